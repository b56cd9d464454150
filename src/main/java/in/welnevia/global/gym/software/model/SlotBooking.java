package in.welnevia.global.gym.software.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one member's booking in a shift (ApiResponse.UserBookingShiftsResponse). expired
 * is the text "true" or "false" and must be present.
 */
public class SlotBooking {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("regs_no")
    private String regsNo;
    @SerializedName("image")
    private String image;
    @SerializedName("duration")
    private String duration;
    /**
     * The JSON key is type_name, but the field is packageName. Gson maps by the annotation, so
     * renaming the field or getter keeps the mapping.
     */
    @SerializedName("type_name")
    private String packageName;
    @SerializedName("join_date")
    private String joinDate;
    @SerializedName("expire_date")
    private String expireDate;
    /**
     * Kept as text rather than boolean; Gson leaves it null when the key is absent.
     */
    @SerializedName("expired")
    private String expired;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegsNo() {
        return regsNo;
    }

    public String getImage() {
        return image;
    }

    public String getDuration() {
        return duration;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getExpired() {
        return expired;
    }
}
