/*
 * Holds one configurable setting exchanged as JSON through Gson, with keys fixed by each
 * @SerializedName. The value is always a String, whatever settingType says, so callers interpret
 * it themselves. The class has only a constructor and getters and setters for single fields.
 */
package in.welnevia.global.gym.software.model;

import com.google.gson.annotations.SerializedName;

public class Setting {

    @SerializedName("setting_id")
    private String settingId;

    @SerializedName("setting_label")
    private String settingLabel;

    /**
     * settingName and settingLabel are separate values, carried under "setting_name" and
     * "setting_label".
     */
    @SerializedName("setting_name")
    private String settingName;

    /**
     * The value is kept as raw text and is neither converted nor checked against settingType.
     */
    @SerializedName("setting_value")
    private String settingValue;

    @SerializedName("setting_type")
    private String settingType;

    /**
     * All five parameters are Strings in field order, so swapped arguments are not caught at
     * compile time.
     */
    public Setting(String settingId, String settingLabel, String settingName, String settingValue, String settingType) {
        this.settingId = settingId;
        this.settingLabel = settingLabel;
        this.settingName = settingName;
        this.settingValue = settingValue;
        this.settingType = settingType;
    }

    public String getSettingId() {
        return settingId;
    }

    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }

    public String getSettingLabel() {
        return settingLabel;
    }

    public void setSettingLabel(String settingLabel) {
        this.settingLabel = settingLabel;
    }

    public String getSettingName() {
        return settingName;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }

    public String getSettingValue() {
        return settingValue;
    }

    public void setSettingValue(String settingValue) {
        this.settingValue = settingValue;
    }

    public String getSettingType() {
        return settingType;
    }

    public void setSettingType(String settingType) {
        this.settingType = settingType;
    }
}
