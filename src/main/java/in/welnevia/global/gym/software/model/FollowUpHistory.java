/*
 * Immutable record of one follow-up entry: the constructor sets all ten string fields and the
 * class exposes only getters, so a changed value needs a new instance. Dates and time are kept as
 * given, with no parsing or validation, and field names keep their snake_case form.
 */
package in.welnevia.global.gym.software.model;

public class FollowUpHistory {

    private String id;
    private String inquiry_id;
    private String message;
    private String status;
    private String next_follow_up;
    private String interest_level;
    private String inquiry_status;
    private String next_pay_date;
    private String time;
    private String created_date;
    /**
     * Argument order must match this signature; status and inquiry_status are distinct fields, as
     * are next_follow_up and next_pay_date, so swapping them compiles but stores values in the
     * wrong place.
     */
    public FollowUpHistory(String id, String inquiry_id, String message, String status, String next_follow_up, String interest_level,
                           String inquiry_status, String next_pay_date, String time, String created_date){
         this.id = id;
         this.inquiry_id = inquiry_id;
         this.message = message;
         this.status = status;
         this.next_follow_up = next_follow_up;
         this.interest_level = interest_level;
         this.inquiry_status = inquiry_status;
         this.next_pay_date = next_pay_date;
         this.time = time;
         this.created_date = created_date;

    }

    public String getId() {
        return id;
    }

    public String getInquiry_id() {
        return inquiry_id;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getNext_follow_up() {
        return next_follow_up;
    }

    public String getInterest_level() {
        return interest_level;
    }

    public String getInquiry_status() {
        return inquiry_status;
    }

    public String getNext_pay_date() {
        return next_pay_date;
    }

    public String getTime() {
        return time;
    }

    public String getCreated_date() {
        return created_date;
    }

}
