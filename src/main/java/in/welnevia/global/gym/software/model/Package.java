package in.welnevia.global.gym.software.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one row of "get-package-list" (ApiResponse.PackageResponse), the keys the
 * add-package request sends. duration is the number of months and durationDay the extra days, both
 * as whole-number text. Parcelable because it is passed in fragment arguments and intents.
 * <p>
 * The name shadows java.lang.Package: a file outside this package that uses it must import it (or
 * write the full name), or "Package" silently means java.lang.Package.
 */
public class Package implements Parcelable {
    @SerializedName("type_id")
    private String id;
    @SerializedName("type_name")
    private String name;
    /**
     * Both are whole-number text. For example, duration "3" with durationDay "5" is a three-month,
     * five-day package, which GymPackage shows as "3 Months 5 Days".
     */
    @SerializedName("duration")
    private String duration;
    @SerializedName("duration_day")
    private String durationDay;
    @SerializedName("price")
    private String price;
    @SerializedName("description")
    private String description;
    /**
     * File name under /uploads/user/.
     */
    @SerializedName("image")
    private String image;

    /**
     * For GymPackage, which DataProcessor fills from the same rows; description and image stay
     * null.
     */
    protected Package(String id, String name, String duration, String durationDay, String price) {
        this.id = id;
        this.name = name;
        this.duration = duration;
        this.durationDay = durationDay;
        this.price = price;
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected Package(Parcel in) {
        // Seven Strings are read in writeToParcel's order. A mismatch raises no error and just
        // swaps values.
        id = in.readString();
        name = in.readString();
        duration = in.readString();
        durationDay = in.readString();
        price = in.readString();
        description = in.readString();
        image = in.readString();
    }

    /**
     * This always builds a plain Package, whatever subclass was written. Subclass fields and
     * overrides are lost.
     */
    public static final Creator<Package> CREATOR = new Creator<Package>() {
        @Override
        public Package createFromParcel(Parcel in) {
            return new Package(in);
        }

        @Override
        public Package[] newArray(int size) {
            return new Package[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * GymPackage overrides this to return readable text. Code that parses the result as a month
     * count must not be given a GymPackage.
     */
    public String getDuration() {
        return duration;
    }

    public String getDurationDay() {
        return durationDay;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        // Nothing here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // description and image are written even when null, and Parcel gives null back.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(duration);
        dest.writeString(durationDay);
        dest.writeString(price);
        dest.writeString(description);
        dest.writeString(image);
    }
}
