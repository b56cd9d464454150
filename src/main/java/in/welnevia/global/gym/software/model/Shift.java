package in.welnevia.global.gym.software.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A batch (shift) of the gym. Gson fills it from the shift lists (BookingShiftsResponse,
 * ShiftsResponse); DataProcessor and AddMemberFragment build it from id and name only, so the
 * other fields stay null there. Parcelable because it is passed in fragment arguments.
 */
public class Shift implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("shift_name")
    private String name;
    /**
     * Same key the add-shift request sends.
     */
    @SerializedName("shift_duration")
    private String duration;
    @SerializedName("shift_student_no")
    private String studentNo;
    @SerializedName("available_slots")
    private String available_slots;
    /**
     * "FULL" when no slot is left; callers compare it with equals, so it must be non-null in
     * replies that fill it.
     */
    @SerializedName("availability")
    private String availability;

    /**
     * Leaves duration, studentNo, available_slots and availability null. writeString accepts null,
     * so such a Shift still survives the parcel round trip.
     */
    public Shift(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected Shift(Parcel in) {
        // Adding a field means adding it at the same position here and in writeToParcel. Otherwise
        // every later field is read into the wrong member.
        id = in.readString();
        name = in.readString();
        duration = in.readString();
        studentNo = in.readString();
        available_slots = in.readString();
        availability = in.readString();
    }

    /**
     * Android looks this up by the name CREATOR when the Shift is read back from fragment
     * arguments, so it must stay public static final.
     */
    public static final Creator<Shift> CREATOR = new Creator<Shift>() {
        @Override
        public Shift createFromParcel(Parcel in) {
            return new Shift(in);
        }

        @Override
        public Shift[] newArray(int size) {
            return new Shift[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDuration() {
        return duration;
    }

    public String getStudentNo() {
        return studentNo;
    }

    public String getAvailable_slots() {
        return available_slots;
    }

    public String getAvailability() {
        return availability;
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(duration);
        dest.writeString(studentNo);
        dest.writeString(available_slots);
        dest.writeString(availability);
    }
}
