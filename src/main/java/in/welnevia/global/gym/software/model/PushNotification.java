package in.welnevia.global.gym.software.model;

/**
 * Gson model for a sent push notification (ApiResponse.PushNotificationsResponse); the field names
 * are the JSON keys. body may hold ":name:", replaced by the member's name when shown to a member.
 * image is a full URL; photo is the recipient's picture under /uploads/user/. count and sent are
 * the totals of an admin's send.
 */
public class PushNotification {
    /**
     * The field names are the JSON keys. Renaming one leaves it null after parsing.
     */
    private String title;
    private String body;
    private String date;
    private String identifier;
    /**
     * Both totals are text and must be parsed before any arithmetic.
     */
    private String count;
    private String sent;
    private String name;
    private String image;
    private String photo;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getCount() {
        return count;
    }

    public String getSent() {
        return sent;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPhoto() {
        return photo;
    }
}
