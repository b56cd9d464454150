/*
 * Holds one body-measurement record for a member and is exchanged as JSON through Gson. Each
 * field's @SerializedName gives its JSON key, so a Java field can be renamed freely, but changing
 * a key breaks both parsing and serialization. Every value is kept as a String, numeric readings
 * included, so callers parse numbers and handle units themselves. The class has only a constructor
 * and plain getters and setters, with no validation or conversion.
 */
package in.welnevia.global.gym.software.model;

import com.google.gson.annotations.SerializedName;

public class Measurement {

    /**
     * The record's identifier travels under the key "health_id", not "id". If that key is absent
     * from the JSON, Gson leaves this field null.
     */
    @SerializedName("health_id")
    private String id;

    /**
     * The date is kept in whatever text format the JSON carries; nothing here parses or checks it.
     */
    @SerializedName("entry_date")
    private String entryDate;

    @SerializedName("neck")
    private String neck;

    @SerializedName("left_arm")
    private String leftArm;

    @SerializedName("right_arm")
    private String rightArm;

    /**
     * The Java name chest reads from and writes to the JSON key "bust". Code that builds or reads
     * this JSON by hand must use "bust".
     */
    @SerializedName("bust")
    private String chest;

    @SerializedName("upper_waist")
    private String upperWaist;

    @SerializedName("lower_waist")
    private String lowerWaist;

    @SerializedName("hips")
    private String hips;

    @SerializedName("left_thigh")
    private String leftThigh;

    @SerializedName("right_thigh")
    private String rightThigh;

    @SerializedName("calf")
    private String calf;

    @SerializedName("weight")
    private String weight;

    @SerializedName("height")
    private String height;

    @SerializedName("shoulder")
    private String shoulder;

    /**
     * body_fat, vis_fat and sub_fat are stored as separate strings exactly as received. A missing
     * key leaves the matching field null, so display code should not assume a value is present.
     */
    @SerializedName("body_fat")
    private String bodyFat;

    @SerializedName("vis_fat")
    private String visFat;

    @SerializedName("sub_fat")
    private String subFat;

    /**
     * bmi is taken as sent and is not computed from weight and height here. Changing weight or
     * height through the setters leaves this value unchanged.
     */
    @SerializedName("bmi")
    private String bmi;

    @SerializedName("bmr")
    private String bmr;

    @SerializedName("mmp")
    private String mmp;

    @SerializedName("remarks")
    private String remarks;

    /**
     * Takes the 22 values in the same order as the fields above. Because every parameter is a
     * String, the compiler cannot catch swapped arguments such as leftArm and rightArm or
     * leftThigh and rightThigh, so callers must match this order exactly.
     */
    public Measurement(String id, String entryDate, String neck, String leftArm, String rightArm, String chest, String upperWaist, String lowerWaist, String hips, String leftThigh, String rightThigh, String calf, String weight, String height, String shoulder, String bodyFat, String visFat, String subFat, String bmi, String bmr, String mmp, String remarks) {
        this.id = id;
        this.entryDate = entryDate;
        this.neck = neck;
        this.leftArm = leftArm;
        this.rightArm = rightArm;
        this.chest = chest;
        this.upperWaist = upperWaist;
        this.lowerWaist = lowerWaist;
        this.hips = hips;
        this.leftThigh = leftThigh;
        this.rightThigh = rightThigh;
        this.calf = calf;
        this.weight = weight;
        this.height = height;
        this.shoulder = shoulder;
        this.bodyFat = bodyFat;
        this.visFat = visFat;
        this.subFat = subFat;
        this.bmi = bmi;
        this.bmr = bmr;
        this.mmp = mmp;
        this.remarks = remarks;
    }

    /**
     * Returns the value bound to the JSON key "health_id".
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public String getNeck() {
        return neck;
    }

    public void setNeck(String neck) {
        this.neck = neck;
    }

    public String getLeftArm() {
        return leftArm;
    }

    public void setLeftArm(String leftArm) {
        this.leftArm = leftArm;
    }

    public String getRightArm() {
        return rightArm;
    }

    public void setRightArm(String rightArm) {
        this.rightArm = rightArm;
    }

    /**
     * Returns the value bound to the JSON key "bust".
     */
    public String getChest() {
        return chest;
    }

    public void setChest(String chest) {
        this.chest = chest;
    }

    public String getUpperWaist() {
        return upperWaist;
    }

    public void setUpperWaist(String upperWaist) {
        this.upperWaist = upperWaist;
    }

    public String getLowerWaist() {
        return lowerWaist;
    }

    public void setLowerWaist(String lowerWaist) {
        this.lowerWaist = lowerWaist;
    }

    public String getHips() {
        return hips;
    }

    public void setHips(String hips) {
        this.hips = hips;
    }

    public String getLeftThigh() {
        return leftThigh;
    }

    public void setLeftThigh(String leftThigh) {
        this.leftThigh = leftThigh;
    }

    public String getRightThigh() {
        return rightThigh;
    }

    public void setRightThigh(String rightThigh) {
        this.rightThigh = rightThigh;
    }

    public String getCalf() {
        return calf;
    }

    public void setCalf(String calf) {
        this.calf = calf;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getShoulder() {
        return shoulder;
    }

    public void setShoulder(String shoulder) {
        this.shoulder = shoulder;
    }

    public String getBodyFat() {
        return bodyFat;
    }

    public void setBodyFat(String bodyFat) {
        this.bodyFat = bodyFat;
    }

    public String getVisFat() {
        return visFat;
    }

    public void setVisFat(String visFat) {
        this.visFat = visFat;
    }

    public String getSubFat() {
        return subFat;
    }

    public void setSubFat(String subFat) {
        this.subFat = subFat;
    }

    public String getBmi() {
        return bmi;
    }

    /**
     * Only replaces the stored text; bmr and the other derived readings are not recalculated.
     */
    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public String getBmr() {
        return bmr;
    }

    public void setBmr(String bmr) {
        this.bmr = bmr;
    }

    public String getMmp() {
        return mmp;
    }

    public void setMmp(String mmp) {
        this.mmp = mmp;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
