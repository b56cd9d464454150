package in.welnevia.global.gym.software.model;

/**
 * A staff member as listed in the staff spinners; built by DataProcessor.getStaff and
 * AddMemberFragment from "staff_id", "firstname" and "lastname". Not the login profile
 * (LoginUserResponse.StaffUser).
 */
public class Staff {
    private String id;
    private String firstName;
    private String lastName;

    /**
     * Stores the values as given, null included. Nothing here joins the two names.
     */
    public Staff(String id, String firstName, String lastName) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
