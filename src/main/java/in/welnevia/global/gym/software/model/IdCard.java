/*
 * Carries a member's ID-card details, filled from JSON through Gson and passed between Android
 * components as a Parcelable. Gson keys such as contact1, regs_no and pakage_type fill the
 * id-prefixed fields, while idName has no annotation. writeToParcel and the Parcel constructor
 * move all twelve strings in one fixed order. getIdName builds the name from first_name and
 * last_name rather than returning idName.
 */
package in.welnevia.global.gym.software.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IdCard implements Parcelable {

  @SerializedName("image")
  private String idImage;
  /**
   * idName is unannotated, so Gson looks for a key named idName; it is still carried through the
   * parcel, but getIdName does not read it.
   */
  private String idName;
  @SerializedName("contact1")
  private String idMobile;
  @SerializedName("regs_no")
  private String idNo;
  @SerializedName("join_date")
  private String idJoinDate;
  @SerializedName("birth_date")
  private String idDateOfBirth;
  @SerializedName("expire_date")
  private String idExpireDate;
  @SerializedName("pakage_type")
  private String idPackageName;
  @SerializedName("site_address")
  private String idAddress;
  @SerializedName("firstname")
  private String first_name;
  @SerializedName("lastname")
  private String last_name;
  @SerializedName("email_id")
  private String idEmail;

  /**
   * Parameter order here matches the parcel order, not the field declaration order, which puts
   * first_name and last_name near the end.
   */
  public IdCard(String idImage, String first_name, String last_name, String idName, String idEmail,
      String idMobile, String idNo, String idJoinDate, String idDateOfBirth, String idExpireDate,
      String idPackageName, String idAddress) {
    this.idImage = idImage;
    this.first_name = first_name;
    this.last_name = last_name;
    this.idName = idName;
    this.idEmail = idEmail;
    this.idMobile = idMobile;
    this.idNo = idNo;
    this.idJoinDate = idJoinDate;
    this.idDateOfBirth = idDateOfBirth;
    this.idExpireDate = idExpireDate;
    this.idPackageName = idPackageName;
    this.idAddress = idAddress;
  }

  /**
   * Reads fields in the same order writeToParcel writes them; adding, removing or reordering a
   * field on one side only shifts every later value into the wrong field.
   */
  protected IdCard(Parcel in) {
    idImage = in.readString();
    first_name = in.readString();
    last_name = in.readString();
    idName = in.readString();
    idEmail = in.readString();
    idMobile = in.readString();
    idNo = in.readString();
    idJoinDate = in.readString();
    idDateOfBirth = in.readString();
    idExpireDate = in.readString();
    idPackageName = in.readString();
    idAddress = in.readString();
  }

  public static final Creator<IdCard> CREATOR = new Creator<IdCard>() {
    @Override
    public IdCard createFromParcel(Parcel in) {
      return new IdCard(in);
    }

    @Override
    public IdCard[] newArray(int size) {
      return new IdCard[size];
    }
  };

  public String getIdImage() {
    return idImage;
  }

  public void setIdImage(String image) {
    this.idImage = image;
  }

  public String getFirst_name() {
    return first_name;
  }

  public void setFirst_name(String first_name) {
    this.first_name = first_name;
  }

  public String getLast_name() {
    return last_name;
  }

  public void setLast_name(String last_name) {
    this.last_name = last_name;
  }

  /**
   * Joins first and last name with one space; a null part becomes the text null, so first "X" and
   * last null gives "X null".
   */
  public String getIdName() {
    return first_name+" "+last_name;
  }

  /**
   * Only changes idName, which getIdName ignores, so this does not change the name getIdName
   * returns.
   */
  public void setIdName(String name) {
    this.idName = name;
  }

  public String getIdEmail() {
    return idEmail;
  }

  public void setIdEmail(String idEmail) {
    this.idEmail = idEmail;
  }

  public String getIdMobile() {
    return idMobile;
  }

  public void setIdMobile(String idMobile) {
    this.idMobile = idMobile;
  }

  public String getIdNo() {
    return idNo;
  }

  public void setIdNo(String idNo) {
    this.idNo = idNo;
  }

  public String getIdJoinDate() {
    return idJoinDate;
  }

  public void setIdJoinDate(String idJoinDate) {
    this.idJoinDate = idJoinDate;
  }

  public String getIdDateOfBirth() {
    return idDateOfBirth;
  }

  public void setIdDateOfBirth(String idDateOfBirth) {
    this.idDateOfBirth = idDateOfBirth;
  }

  public String getIdExpireDate() {
    return idExpireDate;
  }

  public void setIdExpireDate(String idExpireDate) {
    this.idExpireDate = idExpireDate;
  }

  public String getIdPackageName() {
    return idPackageName;
  }

  public void setIdPackageName(String idPackageName) {
    this.idPackageName = idPackageName;
  }

  public String getIdAddress() {
    return idAddress;
  }

  public void setIdAddress(String idAddress) {
    this.idAddress = idAddress;
  }

  /**
   * Returns 0 because no field is a file descriptor.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(idImage);
    dest.writeString(first_name);
    dest.writeString(last_name);
    dest.writeString(idName);
    dest.writeString(idEmail);
    dest.writeString(idMobile);
    dest.writeString(idNo);
    dest.writeString(idJoinDate);
    dest.writeString(idDateOfBirth);
    dest.writeString(idExpireDate);
    dest.writeString(idPackageName);
    dest.writeString(idAddress);
  }
}
