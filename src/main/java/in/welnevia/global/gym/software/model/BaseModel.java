/*
 * Abstract base that gathers, in one flat set of mostly string fields, values for several kinds of
 * record, of which Inquiry is one, so lists can hold mixed entries as one type. Subclasses fill
 * only the fields they need in their constructors, and every unset field stays null, so callers of
 * any getter must expect null. Most fields are public and can be written directly, while the
 * protected ones can only be assigned by subclasses or classes in this package and are read
 * through getters.
 */
package in.welnevia.global.gym.software.model;

public abstract class BaseModel {
    /**
     * The protected fields here and below (type, receiptType, amount, remarks, date) have getters
     * but no setters, so outside this package only subclasses can assign them.
     */
    protected String type;
    public String packageType;
    protected String receiptType;
    protected String amount;
    public String id;
    public String image;

    public String message;
    public String total;
    public String paid;
    public String discount;
    public String mobile;
    public String pendingAmount;

    public String followUpDate;
    public String expectedDate;
    public String inquiryFor;
    public String status;

    public String followUpStatus;
    public String createDate;

    public String name;
    public String memberId;
    public String expireDate;
    public String regNo;

    public String joinDate;
    public String enqDate;

    public String paymentId;
    public String nextFollowUpDate;

    public String addedBy;


    public String firstName;
    public String lastName;
    public String email;
    public String contactNumber;
    public String altNumber;
    public String address;
    public String howToKnow;

    public String levelOfInterest;
    public String expJoinDate;

    public String memRemark;

    protected String remarks;

    protected String date;

    /**
     * section starts false and TYPE starts at 0; Inquiry sets neither, and TYPE is exposed only as
     * a public field, with no getter.
     */
    public boolean section = false;
    public String srNo;
    public String gst;
    public int TYPE;
    /**
     * alternateNumber is a separate field from altNumber; Inquiry's constructor sets only
     * altNumber, so getAlternateNumber returns null for a freshly built Inquiry.
     */
    public String alternateNumber;
    public String lastRemark;
    public String lastFollowUpDate;

    public String getId() {
        return id;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPendingAmount() {
        return pendingAmount;
    }


    public String getLevelOfInterest() {
        return levelOfInterest;
    }

    public String getFollowUpDate() {
        return followUpDate;
    }

    public String getExpectedDate() {
        return expectedDate;
    }

    public String getLastRemark() {
        return lastRemark;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getAltNumber() {
        return altNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getInquiryFor() {
        return inquiryFor;
    }

    public String getStatus() {
        return status;
    }

    public String getHowToKnow() {
        return howToKnow;
    }

    public String getEnqDate() {
        return enqDate;
    }

    public String getExpJoinDate() {
        return expJoinDate;
    }

    public String getNextFollowUpDate() {
        return nextFollowUpDate;
    }

    public String getMemRemark() {
        return memRemark;
    }


    public String getAddedBy() {
        return addedBy;
    }

    public String getFollowUpStatus() {
        return followUpStatus;
    }

    public String getName() {
        return name;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getAlternateNumber() {
        return alternateNumber;
    }

    public String getLastFollowUpDate() {
        return lastFollowUpDate;
    }


    public String getImage() {
        return image;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getMessage() {
        return message;
    }

    public String getTotal() {
        return total;
    }

    public String getPaid() {
        return paid;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public String getDiscount() {
        return discount;
    }

    public String getSrNo() {
        return srNo;
    }

    public String getPackageType() {
        return packageType;
    }

    /**
     * Only boolean accessor here; it returns false unless some code sets the public field.
     */
    public boolean isSection() {
        return section;
    }

    public String getReceiptType() {
        return receiptType;
    }

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getGst() {
        return gst;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getRegNo() {
        return regNo;
    }


}
