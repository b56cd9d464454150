package in.welnevia.global.gym.software.api.models;

import com.google.gson.annotations.SerializedName;

import in.welnevia.global.gym.software.model.Member;

import java.util.List;

/**
 * Reply of "get-members": one page of members under "data", and whether another page follows
 * (MemberDataSource stops paging when it is false or missing).
 */
public class MembersApiResponse extends ApiResponse {
    private List<Member> data;
    /**
     * A primitive boolean, so a missing key reads as false, never null.
     */
    @SerializedName("has_more")
    private boolean hasMore;

    MembersApiResponse(Boolean error, String msg, List<Member> data, boolean hasMore) {
        super(error, msg);
        this.data = data;
        this.hasMore = hasMore;
    }

    /**
     * Null when the reply has no "data"; an empty JSON array gives an empty list.
     */
    public List<Member> getData() {
        return data;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
