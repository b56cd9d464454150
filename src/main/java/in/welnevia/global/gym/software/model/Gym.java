package in.welnevia.global.gym.software.model;

import com.google.gson.annotations.SerializedName;

/**
 * The gym client the app is set up for. DataProcessor.getGymList builds it from "get-gym-clients";
 * it is stored in preferences with Gson (PrefKeys.SELECTED_GYM) and read back, and its JSON is the
 * text of the gym's attendance QR code. url is the gym's site address; ConfigDomainActivity2 appends
 * "api/" to it for the API address.
 * personalTrainerId and personalTrainerName are set only in a trainer's QR code.
 */
public class Gym {
    /**
     * These key names are also stored in preferences and printed in QR codes. Renaming one makes
     * saved gyms and existing QR codes read back with that value null.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("code")
    private String code;
    @SerializedName("gym_name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("contact")
    private String contact;
    @SerializedName("city")
    private String city;
    @SerializedName("area")
    private String area;
    @SerializedName("location")
    private String location;
    /**
     * "api/" is appended directly, so the value needs its trailing slash. Without it, "api/" runs
     * into the last part of the address.
     */
    @SerializedName("url")
    private String url;
    /**
     * Gson leaves both null when the keys are absent. A plain gym QR code therefore reads back
     * with no trainer.
     */
    @SerializedName("personal_trainer_id")
    private String personalTrainerId;
    @SerializedName("personal_trainer_name")
    private String personalTrainerName;

    /**
     * All eleven arguments are Strings, so a wrong order still compiles. Keep to this order.
     */
    public Gym(String id, String code, String name, String email, String contact, String city, String area,
               String location, String url, String personalTrainerId, String personalTrainerName) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.email = email;
        this.contact = contact;
        this.city = city;
        this.area = area;
        this.location = location;
        this.url = url;
        this.personalTrainerId = personalTrainerId;
        this.personalTrainerName = personalTrainerName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getContact() {
        return contact;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getLocation() {
        return location;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPersonalTrainerId() {
        return personalTrainerId;
    }

    public void setPersonalTrainerId(String personalTrainerId) {
        this.personalTrainerId = personalTrainerId;
    }

    public String getPersonalTrainerName() {
        return personalTrainerName;
    }

    public void setPersonalTrainerName(String personalTrainerName) {
        this.personalTrainerName = personalTrainerName;
    }
}
