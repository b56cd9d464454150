/*
 * Builds a pending-payment row for a member by copying strings into inherited BaseModel fields.
 */
package in.welnevia.global.gym.software.model;

public class PendingPayment extends BaseModel {

    public PendingPayment(String memberId, String user_id, String name, String image, String mobile, String pendingAmount,
                       String levelOfInterest, String followUpDate, String expectedDate, String lastRemark) {
        this.memberId = memberId;
        // The user_id argument goes into the inherited id field, while memberId is kept
        // separately, so the two identifiers must not be swapped.
        this.id = user_id;
        this.name = name;
        this.image = image;
        this.mobile = mobile;
        this.pendingAmount = pendingAmount;
        this.levelOfInterest = levelOfInterest;
        this.followUpDate = followUpDate;
        this.expectedDate = expectedDate;
        this.lastRemark = lastRemark;
    }
}
