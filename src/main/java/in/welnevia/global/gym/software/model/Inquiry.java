/*
 * Builds a BaseModel from inquiry data by filling seventeen of its inherited fields in the
 * constructor; every other field, including protected ones such as type and amount, stays null,
 * section stays false and TYPE stays 0.
 */
package in.welnevia.global.gym.software.model;

public class Inquiry extends BaseModel {
    /**
     * Argument order must follow this signature, with message last.
     */
    public Inquiry(String id, String firstName, String lastName, String email, String contactNumber,
                   String altNumber, String address, String inquiryFor, String status, String howToKnow,
                   String enqDate, String expJoinDate, String nextFollowUpDate, String memRemark, String addedBy,
                   String followUpStatus, String message) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.contactNumber = contactNumber;
        this.altNumber = altNumber;
        this.address = address;
        this.inquiryFor = inquiryFor;
        this.status = status;
        this.howToKnow = howToKnow;
        this.enqDate = enqDate;
        this.expJoinDate = expJoinDate;
        this.nextFollowUpDate = nextFollowUpDate;
        this.memRemark = memRemark;
        this.addedBy = addedBy;
        this.followUpStatus = followUpStatus;
        this.message = message;
    }
}
