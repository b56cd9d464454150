/*
 * Builds a renewal follow-up row by copying strings into inherited BaseModel fields.
 */
package in.welnevia.global.gym.software.model;

public class RenewalFollowUp extends BaseModel {

    /**
     * The parameter order differs from the field order: expiryDate is stored in expireDate, and
     * lastFollowup in lastFollowUpDate.
     */
    public RenewalFollowUp(String id, String memberId, String name, String image, String mobile, String expiryDate, String levelOfInterest,
                           String lastFollowup, String nextFollowUpDate, String lastRemark) {
        this.id = id;
        this.memberId = memberId;
        this.name = name;
        this.image = image;
        this.mobile = mobile;
        this.expireDate = expiryDate;
        this.lastFollowUpDate = lastFollowup;
        this.levelOfInterest = levelOfInterest;
        this.nextFollowUpDate = nextFollowUpDate;
        this.lastRemark = lastRemark;
    }
}
