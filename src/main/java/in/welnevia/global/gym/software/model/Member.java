/*
 * Holds one gym member record as a flat set of nullable strings that can be filled from JSON or
 * carried between Android components. Gson fills the fields by their @SerializedName keys, and the
 * Parcelable half lets the same object go into a Bundle or Intent. Data enters through JSON, one
 * of the constructors, setters or a Parcel via CREATOR, and leaves through getters, JSON or
 * writeToParcel. writeToParcel and the Parcel constructor must handle the same sixty fields in the
 * same order, because a Parcel is read back by position with no keys. Every value, including
 * amounts, dates and flags, is kept as text and is never parsed or checked here.
 */
package in.welnevia.global.gym.software.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Mutable and unsynchronized: each setter overwrites one field with no checks, so an instance
 * shared between threads or screens needs outside coordination.
 */
public class Member implements Parcelable {
    @SerializedName("user_id")
    private String userId;
    /**
     * userId and memberId come from separate keys and are never cross-checked against each other,
     * and equals ignores both.
     */
    @SerializedName("member_id")
    private String memberId;
    @SerializedName("firstname")
    private String firstName;
    @SerializedName("lastname")
    private String lastName;
    @SerializedName("gender")
    private String gender;
    /**
     * The JSON key mHistory fills medicalHistory, so searching a payload for medicalHistory will
     * not find it.
     */
    @SerializedName("mHistory")
    private String medicalHistory;
    /**
     * The key paid_by maps to payedBy, and the getter and setter use the Java spelling.
     */
    @SerializedName("paid_by")
    private String payedBy;
    @SerializedName("check_no")
    private String checkNo;
    @SerializedName("bank_name")
    private String bankName;
    @SerializedName("branch_name")
    private String branchName;
    /**
     * checq_date is the wire key for checkDate; Gson matches this exact spelling.
     */
    @SerializedName("checq_date")
    private String checkDate;
    @SerializedName("user")
    private String user;
    @SerializedName("email_id")
    private String email;
    @SerializedName("contact1")
    private String contact1;
    /**
     * The JSON key contact2 lands in doctorNumber, so that value is reached through
     * getDoctorNumber; no getContact2 accessor exists.
     */
    @SerializedName("contact2")
    private String doctorNumber;
    @SerializedName("home")
    private String home;
    @SerializedName("address")
    private String address;
    /**
     * paddress maps to pAddress, whose accessors are getpAddress and setpAddress with a lowercase
     * p.
     */
    @SerializedName("paddress")
    private String pAddress;

    /**
     * image and the *_file fields hold whatever string the server sends for each upload; nothing
     * here loads, resolves or validates them.
     */
    @SerializedName("image")
    private String image;
    /**
     * The document numbers are stored as given with no masking or format check, and they are
     * written into every Parcel made from this object.
     */
    @SerializedName("aadhar_card_no")
    private String aadharCardNo;
    @SerializedName("aadhar_card_file")
    private String aadharCardFile;
    @SerializedName("pan_card_no")
    private String panCardNo;
    @SerializedName("pan_card_file")
    private String panCardFile;
    @SerializedName("driving_licence_no")
    private String drivingLicenceNo;
    @SerializedName("driving_licence_file")
    private String drivingLicenceFile;

    /**
     * Dates are plain strings in whatever format the server uses. Comparing or sorting them needs
     * parsing by the caller, since string order matches date order only for some formats.
     */
    @SerializedName("birth_date")
    private String birthDate;
    @SerializedName("marital_status")
    private String maritalStatus;
    @SerializedName("marriage_date")
    private String marriageDate;
    @SerializedName("join_date")
    private String joinDate;
    @SerializedName("expire_date")
    private String expireDate;
    /**
     * duration and durationDay are separate keys and are not reconciled; changing one leaves the
     * other as it was.
     */
    @SerializedName("duration")
    private String duration;
    @SerializedName("duration_day")
    private String durationDay;
    @SerializedName("status")
    private String status;
    @SerializedName("regs_no")
    private String regsNo;
    /**
     * pakage_type is the wire key Gson matches for packageType.
     */
    @SerializedName("pakage_type")
    private String packageType;
    @SerializedName("package_id")
    private String packageId;

    /**
     * discount_amount and the later discount key are held in separate fields; neither is derived
     * from the other.
     */
    @SerializedName("discount_amount")
    private String discountAmount;
    @SerializedName("gst_no")
    private String gstNo;
    @SerializedName("gst_type")
    private String gstType;
    @SerializedName("gst_percentage")
    private String gstPercentage;
    @SerializedName("remarks")
    private String remarks;
    @SerializedName("msg_status")
    private String msgStatus;
    @SerializedName("staff_id")
    private String staffId;
    @SerializedName("enq_id")
    private String enqId;
    @SerializedName("machine_id")
    private String machineId;
    @SerializedName("added_by_sid")
    private String addedBySid;
    /**
     * referenceMember and referenceMemberName are set separately, and nothing keeps the name in
     * step with the id.
     */
    @SerializedName("reference_member")
    private String referenceMember;
    @SerializedName("reference_member_name")
    private String referenceMemberName;

    /**
     * isAdmin is text, not a boolean, so callers compare its string value; it is null when the key
     * is absent.
     */
    @SerializedName("is_admin")
    private String isAdmin;
    @SerializedName("shift_id")
    private String shiftId;
    /**
     * total, gstAmount, paid and pending are independent strings; this class does not compute
     * pending from total and paid or check that the amounts add up.
     */
    @SerializedName("total")
    private String total;
    @SerializedName("gst_amount")
    private String gstAmount;
    @SerializedName("paid")
    private String paid;
    @SerializedName("pending")
    private String pending;
    @SerializedName("discount")
    private String discount;

    /**
     * token is set by the 56- and 60-argument constructors, setToken, JSON or a Parcel; the
     * 55-argument constructor leaves it null.
     */
    @SerializedName("token")
    private String token;

    /**
     * These four fields come last in the Parcel order, after token. The 55- and 56-argument
     * constructors never set them, so they stay null unless JSON, a Parcel, the 60-argument
     * constructor or a setter supplies them.
     */
    @SerializedName("aadhar_card_back_file")
    private String aadharCardBackFile;
    @SerializedName("pan_card_back_file")
    private String panCardBackFile;
    @SerializedName("driving_licence_back_file")
    private String drivingLicenceBackFile;
    @SerializedName("payment_expire_date")
    private String paymentExpireDate;

    /**
     * With a no-argument constructor present, Gson creates the object through it and then sets
     * only the fields found in the JSON, leaving the rest null.
     */
    public Member() {
    }


    /**
     * Takes 56 strings in declaration order from userId to token and leaves aadharCardBackFile,
     * panCardBackFile, drivingLicenceBackFile and paymentExpireDate null. Because every parameter
     * is a String, swapping two arguments compiles silently and stores each value in the wrong
     * field.
     */
    public Member(String userId, String memberId, String firstName, String lastName, String gender, String medicalHistory,
                  String payedBy, String checkNo, String bankName, String branchName, String checkDate, String user,
                  String email, String contact1, String doctorNumber, String home, String address, String pAddress,
                  String image, String aadharCardNo, String aadharCardFile, String panCardNo, String panCardFile,
                  String drivingLicenceNo, String drivingLicenceFile, String birthDate, String maritalStatus,
                  String marriageDate, String joinDate, String expireDate, String duration, String durationDay,
                  String status, String regsNo, String packageType, String packageId, String discountAmount,
                  String gstNo, String gstType, String gstPercentage, String remarks, String msgStatus, String staffId,
                  String enqId, String machineId, String addedBySid, String referenceMember, String referenceMemberName,
                  String isAdmin, String shiftId, String total, String gstAmount, String paid, String pending,
                  String discount, String token) {
        this.userId = userId;
        this.memberId = memberId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.medicalHistory = medicalHistory;
        this.payedBy = payedBy;
        this.checkNo = checkNo;
        this.bankName = bankName;
        this.branchName = branchName;
        this.checkDate = checkDate;
        this.user = user;
        this.email = email;
        this.contact1 = contact1;
        this.doctorNumber = doctorNumber;
        this.home = home;
        this.address = address;
        this.pAddress = pAddress;
        this.image = image;
        this.aadharCardNo = aadharCardNo;
        this.aadharCardFile = aadharCardFile;
        this.panCardNo = panCardNo;
        this.panCardFile = panCardFile;
        this.drivingLicenceNo = drivingLicenceNo;
        this.drivingLicenceFile = drivingLicenceFile;
        this.birthDate = birthDate;
        this.maritalStatus = maritalStatus;
        this.marriageDate = marriageDate;
        this.joinDate = joinDate;
        this.expireDate = expireDate;
        this.duration = duration;
        this.durationDay = durationDay;
        this.status = status;
        this.regsNo = regsNo;
        this.packageType = packageType;
        this.packageId = packageId;
        this.discountAmount = discountAmount;
        this.gstNo = gstNo;
        this.gstType = gstType;
        this.gstPercentage = gstPercentage;
        this.remarks = remarks;
        this.msgStatus = msgStatus;
        this.staffId = staffId;
        this.enqId = enqId;
        this.machineId = machineId;
        this.addedBySid = addedBySid;
        this.referenceMember = referenceMember;
        this.referenceMemberName = referenceMemberName;
        this.isAdmin = isAdmin;
        this.shiftId = shiftId;
        this.total = total;
        this.gstAmount = gstAmount;
        this.paid = paid;
        this.pending = pending;
        this.discount = discount;
        this.token = token;
    }

    /**
     * Rebuilds an instance by reading strings in exactly the order writeToParcel writes them. A
     * Parcel carries no field names, so adding, removing or reordering a read without the matching
     * write shifts every later value. For example, inserting one extra read before token would put
     * the token string into the new field and aadharCardBackFile's value into token.
     */
    protected Member(Parcel in) {
        // readString returns null where writeString wrote null, so absent fields come back as null
        // after a round trip.
        userId = in.readString();
        memberId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        gender = in.readString();
        medicalHistory = in.readString();
        payedBy = in.readString();
        checkNo = in.readString();
        bankName = in.readString();
        branchName = in.readString();
        checkDate = in.readString();
        user = in.readString();
        email = in.readString();
        contact1 = in.readString();
        doctorNumber = in.readString();
        home = in.readString();
        address = in.readString();
        pAddress = in.readString();
        image = in.readString();
        aadharCardNo = in.readString();
        aadharCardFile = in.readString();
        panCardNo = in.readString();
        panCardFile = in.readString();
        drivingLicenceNo = in.readString();
        drivingLicenceFile = in.readString();
        birthDate = in.readString();
        maritalStatus = in.readString();
        marriageDate = in.readString();
        joinDate = in.readString();
        expireDate = in.readString();
        duration = in.readString();
        durationDay = in.readString();
        status = in.readString();
        regsNo = in.readString();
        packageType = in.readString();
        packageId = in.readString();
        discountAmount = in.readString();
        gstNo = in.readString();
        gstType = in.readString();
        gstPercentage = in.readString();
        remarks = in.readString();
        msgStatus = in.readString();
        staffId = in.readString();
        enqId = in.readString();
        machineId = in.readString();
        addedBySid = in.readString();
        referenceMember = in.readString();
        referenceMemberName = in.readString();
        isAdmin = in.readString();
        shiftId = in.readString();
        total = in.readString();
        gstAmount = in.readString();
        paid = in.readString();
        pending = in.readString();
        discount = in.readString();
        token = in.readString();
        // The last four reads follow token, matching the tail of writeToParcel.
        aadharCardBackFile = in.readString();
        panCardBackFile = in.readString();
        drivingLicenceBackFile = in.readString();
        paymentExpireDate = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR by reflection to unparcel Member
     * objects, so its name and modifiers must stay as they are.
     */
    public static final Creator<Member> CREATOR = new Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which consumes sixty strings from the
            // current read position.
            return new Member(in);
        }

        @Override
        public Member[] newArray(int size) {
            // Only allocates the array; its slots stay null until the framework fills them with
            // createFromParcel results.
            return new Member[size];
        }
    };

    /**
     * Accessors are plain field reads and writes with no copying, trimming or validation; a getter
     * returns null for any key the source left out.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Setters accept null, which clears the field. writeToParcel carries that null through, while
     * Gson's default toJson leaves a null field out of the output.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * firstName and lastName are kept apart, and any full name is assembled by the caller.
     */
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMedicalHistory() {
        return medicalHistory;
    }

    public void setMedicalHistory(String medicalHistory) {
        this.medicalHistory = medicalHistory;
    }

    public String getPayedBy() {
        return payedBy;
    }

    public void setPayedBy(String payedBy) {
        this.payedBy = payedBy;
    }

    public String getCheckNo() {
        return checkNo;
    }

    public void setCheckNo(String checkNo) {
        this.checkNo = checkNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContact1() {
        return contact1;
    }

    public void setContact1(String contact1) {
        this.contact1 = contact1;
    }

    public String getDoctorNumber() {
        return doctorNumber;
    }

    public void setDoctorNumber(String doctorNumber) {
        this.doctorNumber = doctorNumber;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Callers must use this exact lowercase-p name; there is no getPAddress.
     */
    public String getpAddress() {
        return pAddress;
    }

    public void setpAddress(String pAddress) {
        this.pAddress = pAddress;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAadharCardNo() {
        return aadharCardNo;
    }

    public void setAadharCardNo(String aadharCardNo) {
        this.aadharCardNo = aadharCardNo;
    }

    public String getAadharCardFile() {
        return aadharCardFile;
    }

    public void setAadharCardFile(String aadharCardFile) {
        this.aadharCardFile = aadharCardFile;
    }

    public String getPanCardNo() {
        return panCardNo;
    }

    public void setPanCardNo(String panCardNo) {
        this.panCardNo = panCardNo;
    }

    public String getPanCardFile() {
        return panCardFile;
    }

    public void setPanCardFile(String panCardFile) {
        this.panCardFile = panCardFile;
    }

    public String getDrivingLicenceNo() {
        return drivingLicenceNo;
    }

    public void setDrivingLicenceNo(String drivingLicenceNo) {
        this.drivingLicenceNo = drivingLicenceNo;
    }

    public String getDrivingLicenceFile() {
        return drivingLicenceFile;
    }

    public void setDrivingLicenceFile(String drivingLicenceFile) {
        this.drivingLicenceFile = drivingLicenceFile;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getMarriageDate() {
        return marriageDate;
    }

    public void setMarriageDate(String marriageDate) {
        this.marriageDate = marriageDate;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDurationDay() {
        return durationDay;
    }

    public void setDurationDay(String durationDay) {
        this.durationDay = durationDay;
    }

    /**
     * status is returned as received; this class gives its values no meaning and does not relate
     * it to expireDate.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRegsNo() {
        return regsNo;
    }

    public void setRegsNo(String regsNo) {
        this.regsNo = regsNo;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getGstNo() {
        return gstNo;
    }

    public void setGstNo(String gstNo) {
        this.gstNo = gstNo;
    }

    public String getGstType() {
        return gstType;
    }

    public void setGstType(String gstType) {
        this.gstType = gstType;
    }

    /**
     * gstPercentage, gstAmount and total are stored independently, and no method here applies the
     * percentage to any amount.
     */
    public String getGstPercentage() {
        return gstPercentage;
    }

    public void setGstPercentage(String gstPercentage) {
        this.gstPercentage = gstPercentage;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(String msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getEnqId() {
        return enqId;
    }

    public void setEnqId(String enqId) {
        this.enqId = enqId;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getAddedBySid() {
        return addedBySid;
    }

    public void setAddedBySid(String addedBySid) {
        this.addedBySid = addedBySid;
    }

    public String getReferenceMember() {
        return referenceMember;
    }

    public void setReferenceMember(String referenceMember) {
        this.referenceMember = referenceMember;
    }

    public String getReferenceMemberName() {
        return referenceMemberName;
    }

    public void setReferenceMemberName(String referenceMemberName) {
        this.referenceMemberName = referenceMemberName;
    }

    /**
     * Returns the raw string; nothing here converts it to a boolean, so how it is tested is up to
     * the caller.
     */
    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getGstAmount() {
        return gstAmount;
    }

    public void setGstAmount(String gstAmount) {
        this.gstAmount = gstAmount;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getPending() {
        return pending;
    }

    /**
     * setPending does not update paid or total, so keeping the three consistent is up to the
     * caller.
     */
    public void setPending(String pending) {
        this.pending = pending;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * Returns whatever token was stored, including one read from JSON; the token is also written
     * into every Parcel.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns 0 because no field is a file descriptor; every value is written with writeString.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all sixty fields as strings in the order the Parcel constructor reads them. flags is
     * not used because every field is a String and none is itself Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(memberId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(gender);
        dest.writeString(medicalHistory);
        dest.writeString(payedBy);
        dest.writeString(checkNo);
        dest.writeString(bankName);
        dest.writeString(branchName);
        dest.writeString(checkDate);
        dest.writeString(user);
        dest.writeString(email);
        dest.writeString(contact1);
        dest.writeString(doctorNumber);
        dest.writeString(home);
        dest.writeString(address);
        dest.writeString(pAddress);
        dest.writeString(image);
        dest.writeString(aadharCardNo);
        dest.writeString(aadharCardFile);
        dest.writeString(panCardNo);
        dest.writeString(panCardFile);
        dest.writeString(drivingLicenceNo);
        dest.writeString(drivingLicenceFile);
        dest.writeString(birthDate);
        dest.writeString(maritalStatus);
        dest.writeString(marriageDate);
        dest.writeString(joinDate);
        dest.writeString(expireDate);
        dest.writeString(duration);
        dest.writeString(durationDay);
        dest.writeString(status);
        dest.writeString(regsNo);
        dest.writeString(packageType);
        dest.writeString(packageId);
        dest.writeString(discountAmount);
        dest.writeString(gstNo);
        dest.writeString(gstType);
        dest.writeString(gstPercentage);
        dest.writeString(remarks);
        dest.writeString(msgStatus);
        dest.writeString(staffId);
        dest.writeString(enqId);
        dest.writeString(machineId);
        dest.writeString(addedBySid);
        dest.writeString(referenceMember);
        dest.writeString(referenceMemberName);
        dest.writeString(isAdmin);
        dest.writeString(shiftId);
        dest.writeString(total);
        dest.writeString(gstAmount);
        dest.writeString(paid);
        dest.writeString(pending);
        dest.writeString(discount);
        dest.writeString(token);
        // These four writes must stay after token and in this order, to match the last four reads
        // in the Parcel constructor.
        dest.writeString(aadharCardBackFile);
        dest.writeString(panCardBackFile);
        dest.writeString(drivingLicenceBackFile);
        dest.writeString(paymentExpireDate);
    }

    /**
     * Equality is identity: two Member objects with the same field values, even the same memberId,
     * are unequal unless they are the same reference. hashCode is not overridden, so it stays
     * consistent with this, and collection lookups such as contains or remove find only the exact
     * instance.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        return obj == this;
    }

    /**
     * Takes 55 strings, stopping at discount, and sets neither token nor the four trailing fields,
     * which stay null. The overloads differ only in argument count (55, 56 and 60), so a call
     * resolves by how many strings are passed.
     */
    public Member(String userId, String memberId, String firstName, String lastName, String gender, String medicalHistory,
                  String payedBy, String checkNo, String bankName, String branchName, String checkDate, String user,
                  String email, String contact1, String doctorNumber, String home, String address, String pAddress,
                  String image, String aadharCardNo, String aadharCardFile, String panCardNo, String panCardFile,
                  String drivingLicenceNo, String drivingLicenceFile, String birthDate, String maritalStatus,
                  String marriageDate, String joinDate, String expireDate, String duration, String durationDay,
                  String status, String regsNo, String packageType, String packageId, String discountAmount, String gstNo,
                  String gstType, String gstPercentage, String remarks, String msgStatus, String staffId, String enqId,
                  String machineId, String addedBySid, String referenceMember, String referenceMemberName, String isAdmin,
                  String shiftId, String total, String gstAmount, String paid, String pending, String discount) {
        this.userId = userId;
        this.memberId = memberId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.medicalHistory = medicalHistory;
        this.payedBy = payedBy;
        this.checkNo = checkNo;
        this.bankName = bankName;
        this.branchName = branchName;
        this.checkDate = checkDate;
        this.user = user;
        this.email = email;
        this.contact1 = contact1;
        this.doctorNumber = doctorNumber;
        this.home = home;
        this.address = address;
        this.pAddress = pAddress;
        this.image = image;
        this.aadharCardNo = aadharCardNo;
        this.aadharCardFile = aadharCardFile;
        this.panCardNo = panCardNo;
        this.panCardFile = panCardFile;
        this.drivingLicenceNo = drivingLicenceNo;
        this.drivingLicenceFile = drivingLicenceFile;
        this.birthDate = birthDate;
        this.maritalStatus = maritalStatus;
        this.marriageDate = marriageDate;
        this.joinDate = joinDate;
        this.expireDate = expireDate;
        this.duration = duration;
        this.durationDay = durationDay;
        this.status = status;
        this.regsNo = regsNo;
        this.packageType = packageType;
        this.packageId = packageId;
        this.discountAmount = discountAmount;
        this.gstNo = gstNo;
        this.gstType = gstType;
        this.gstPercentage = gstPercentage;
        this.remarks = remarks;
        this.msgStatus = msgStatus;
        this.staffId = staffId;
        this.enqId = enqId;
        this.machineId = machineId;
        this.addedBySid = addedBySid;
        this.referenceMember = referenceMember;
        this.referenceMemberName = referenceMemberName;
        this.isAdmin = isAdmin;
        this.shiftId = shiftId;
        this.total = total;
        this.gstAmount = gstAmount;
        this.paid = paid;
        this.pending = pending;
        this.discount = discount;
    }

    /**
     * The only constructor that sets all sixty fields, but its parameter order differs from the
     * others. The three back-file arguments come right after drivingLicenceFile, and
     * paymentExpireDate follows token at the end. An argument list written for the 56-argument
     * form with four values appended would therefore put the wrong strings into birthDate and
     * every field after it.
     */
    public Member(String userId, String memberId, String firstName, String lastName, String gender, String medicalHistory, String payedBy, String checkNo, String bankName, String branchName, String checkDate, String user, String email, String contact1, String doctorNumber, String home, String address, String pAddress, String image, String aadharCardNo, String aadharCardFile, String panCardNo, String panCardFile, String drivingLicenceNo, String drivingLicenceFile, String aadharCardBackFile, String panCardBackFile, String drivingLicenceBackFile, String birthDate, String maritalStatus, String marriageDate, String joinDate, String expireDate, String duration, String durationDay, String status, String regsNo, String packageType, String packageId, String discountAmount, String gstNo, String gstType, String gstPercentage, String remarks, String msgStatus, String staffId, String enqId, String machineId, String addedBySid, String referenceMember, String referenceMemberName, String isAdmin, String shiftId, String total, String gstAmount, String paid, String pending, String discount, String token, String paymentExpireDate) {
        this.userId = userId;
        this.memberId = memberId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.medicalHistory = medicalHistory;
        this.payedBy = payedBy;
        this.checkNo = checkNo;
        this.bankName = bankName;
        this.branchName = branchName;
        this.checkDate = checkDate;
        this.user = user;
        this.email = email;
        this.contact1 = contact1;
        this.doctorNumber = doctorNumber;
        this.home = home;
        this.address = address;
        this.pAddress = pAddress;
        this.image = image;
        this.aadharCardNo = aadharCardNo;
        this.aadharCardFile = aadharCardFile;
        this.panCardNo = panCardNo;
        this.panCardFile = panCardFile;
        this.drivingLicenceNo = drivingLicenceNo;
        this.drivingLicenceFile = drivingLicenceFile;
        // The back-file values are assigned here, between the front-file fields and birthDate,
        // following this constructor's parameter order rather than the Parcel order.
        this.aadharCardBackFile = aadharCardBackFile;
        this.panCardBackFile = panCardBackFile;
        this.drivingLicenceBackFile = drivingLicenceBackFile;
        this.birthDate = birthDate;
        this.maritalStatus = maritalStatus;
        this.marriageDate = marriageDate;
        this.joinDate = joinDate;
        this.expireDate = expireDate;
        this.duration = duration;
        this.durationDay = durationDay;
        this.status = status;
        this.regsNo = regsNo;
        this.packageType = packageType;
        this.packageId = packageId;
        this.discountAmount = discountAmount;
        this.gstNo = gstNo;
        this.gstType = gstType;
        this.gstPercentage = gstPercentage;
        this.remarks = remarks;
        this.msgStatus = msgStatus;
        this.staffId = staffId;
        this.enqId = enqId;
        this.machineId = machineId;
        this.addedBySid = addedBySid;
        this.referenceMember = referenceMember;
        this.referenceMemberName = referenceMemberName;
        this.isAdmin = isAdmin;
        this.shiftId = shiftId;
        this.total = total;
        this.gstAmount = gstAmount;
        this.paid = paid;
        this.pending = pending;
        this.discount = discount;
        this.token = token;
        this.paymentExpireDate = paymentExpireDate;
    }

    /**
     * The back-file accessors sit apart from the rest but work the same way: plain reads and
     * writes of nullable strings.
     */
    public String getAadharCardBackFile() {
        return aadharCardBackFile;
    }

    public void setAadharCardBackFile(String aadharCardBackFile) {
        this.aadharCardBackFile = aadharCardBackFile;
    }

    public String getPanCardBackFile() {
        return panCardBackFile;
    }

    public void setPanCardBackFile(String panCardBackFile) {
        this.panCardBackFile = panCardBackFile;
    }

    public String getDrivingLicenceBackFile() {
        return drivingLicenceBackFile;
    }

    public void setDrivingLicenceBackFile(String drivingLicenceBackFile) {
        this.drivingLicenceBackFile = drivingLicenceBackFile;
    }



    /**
     * paymentExpireDate is independent of expireDate; setting one does not change the other.
     */
    public String getPaymentExpireDate() {
        return paymentExpireDate;
    }

    public void setPaymentExpireDate(String paymentExpireDate) {
        this.paymentExpireDate = paymentExpireDate;
    }

    /**
     * Returns the shared CREATOR instance from the static field rather than creating a new one.
     */
    public static Creator<Member> getCREATOR() {
        return CREATOR;
    }
}
