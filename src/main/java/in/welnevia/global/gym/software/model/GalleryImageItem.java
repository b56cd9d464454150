package in.welnevia.global.gym.software.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture for the full-screen viewer: the stored file name (null for KYC and profile pictures,
 * which cannot be deleted there) and the full URL to load. Parcelable so GalleryImageItemList can
 * carry a list of them in fragment arguments.
 */
public class GalleryImageItem implements Parcelable {
    private String imageName;
    private String imageUrl;

    public GalleryImageItem(String imageName, String imageUrl) {
        this.imageName = imageName;
        this.imageUrl = imageUrl;
    }

    /**
     * Parcel keeps a null String as null, so a KYC or profile picture still has no file name after
     * the round trip.
     */
    protected GalleryImageItem(Parcel in) {
        imageName = in.readString();
        imageUrl = in.readString();
    }

    /**
     * Android looks this factory up by the field name CREATOR.
     */
    public static final Creator<GalleryImageItem> CREATOR = new Creator<GalleryImageItem>() {
        @Override
        public GalleryImageItem createFromParcel(Parcel in) {
            return new GalleryImageItem(in);
        }

        @Override
        public GalleryImageItem[] newArray(int size) {
            return new GalleryImageItem[size];
        }
    };

    public String getImageName() {
        return imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(imageName);
        dest.writeString(imageUrl);
    }
}
