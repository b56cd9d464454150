/*
 * Fetches up to ten members from the API as soon as it is constructed and shows each member's
 * photo as a tappable thumbnail in the given container. The object is its own APIInterface
 * listener: loadData sends the request, and onSuccess parses the response into memberList and
 * switches to the UI thread to build the views. Tapping a thumbnail opens that member's profile
 * with the Member passed as a parcelable extra. Errors are only logged, so the container stays
 * empty.
 */
package in.welnevia.global.gym.software.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.UserProfileActivity;
import in.welnevia.global.gym.software.api.APIConnection;
import in.welnevia.global.gym.software.api.APIInterface;
import in.welnevia.global.gym.software.model.Member;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecentJoinedMembers implements APIInterface {

    private Activity activity;
    private LinearLayout recentMemberContainer;
    private LayoutInflater layoutInflater;
    private List<Member> memberList;
    private APIConnection apiConnection;

    public RecentJoinedMembers(Activity activity, LinearLayout recentMemberContainer) {
        this.activity = activity;
        apiConnection = new APIConnection(this);
        layoutInflater = activity.getLayoutInflater();
        this.recentMemberContainer = recentMemberContainer;
        // The request starts inside the constructor, so apiConnection and the view fields are set
        // before loadData runs.
        loadData();
    }

    private void loadData() {
        Map<String, String> dataToSend = new HashMap<>();
        dataToSend.put("action", "get-members");
        dataToSend.put("limit", "10");
        apiConnection.connect(dataToSend);
    }

    private void setMembers() {
        // Views are appended without clearing the container, so a further successful response
        // would add a second set.
        for (Member m : memberList) {
            String imageUrl = String.format("%s%s",
                    Config.API_ADDRESS.replace("/api", "/uploads/user/"),
                    m.getImage());

            View view = layoutInflater.inflate(R.layout.image_slide_layout, null);
            ImageView imageView = view.findViewById(R.id.image);
            Glide.with(activity).load(imageUrl).centerCrop().placeholder(R.drawable.no_profile).into(imageView);
            view.setOnClickListener(v -> {
                Intent intent = new Intent(activity, UserProfileActivity.class);
                intent.putExtra("PARCELABLE_MEMBER", m);
                activity.startActivity(intent);
            });
            // Sizes are raw pixels, not dp: 250 by 250, with 15 on each side and 10 above and
            // below.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(250, 250);
            layoutParams.setMargins(15, 10, 15, 10);
            view.setLayoutParams(layoutParams);
            recentMemberContainer.addView(view);
        }
    }

    @Override
    public void onSuccess(Object response) {
        memberList = DataProcessor.getMemberList(response.toString());
        // Parsing runs on the calling thread; only the view building is posted to the UI thread.
        activity.runOnUiThread(this::setMembers);
    }

    @Override
    public void OnError(String error) {
        HelperMethods.log(error);
    }

    /**
     * "5" gives "5 Days", "0" or negatives give "", and non-numeric text gives "Days".
     */
    private String getDaysTitle(String d) {
        try {
            int day = Integer.parseInt(d);
            if (day > 0) {
                return d + " Days";
            }
            else return "";
        }
        catch (Exception e) {
            return "Days";
        }
    }
}
