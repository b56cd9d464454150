/*
 * Builds a follow-up row for a member with an outstanding amount, filling inherited BaseModel
 * fields.
 */
package in.welnevia.global.gym.software.model;

public class PaymentFollowUp extends BaseModel {

    /**
     * The pending argument is stored in pendingAmount. This constructor does not assign id or
     * image.
     */
    public PaymentFollowUp(String memberId, String name, String mobile, String pending, String levelOfInterest,
                           String followUpDate, String expectedDate, String lastRemark) {
        this.memberId = memberId;
        this.name = name;
        this.mobile = mobile;
        this.pendingAmount = pending;
        this.levelOfInterest = levelOfInterest;
        this.followUpDate = followUpDate;
        this.expectedDate = expectedDate;
        this.lastRemark = lastRemark;
    }
}
