package in.welnevia.global.gym.software.model;

/**
 * Gson model for one member notification (NotificationsResponse), such as a birthday or renewal
 * reminder. snake_case fields that match the JSON keys, so Gson maps them without annotations.
 */
public class Notification {
    /**
     * Gson matches these by field name. Renaming one leaves it null after parsing, and the getters
     * keep the same snake_case names.
     */
    private String user_id;
    private String firstname;
    private String lastname;
    private String regs_no;
    private String message;
    private String image;
    /**
     * The date is kept as sent and not parsed here.
     */
    private String notification_date;

    public String getUser_id() {
        return user_id;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getRegs_no() {
        return regs_no;
    }

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }

    public String getNotification_date() {
        return notification_date;
    }
}
