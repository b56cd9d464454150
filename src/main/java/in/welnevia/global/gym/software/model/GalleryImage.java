package in.welnevia.global.gym.software.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one photo-gallery picture (ApiResponse.GalleryResponse). imageName is the stored
 * file under /uploads/user/photo_gallery/ and the value the "delete_gallery" request sends back as
 * "gallery_name"; date groups the pictures into sections and is compared as text.
 */
public class GalleryImage {
    @SerializedName("gallery_name")
    private String imageName;
    /**
     * This is not the name the delete request sends; that is imageName.
     */
    @SerializedName("actual_file_name")
    private String actualFileName;
    /**
     * Pictures of one day group together only if the server sends the exact same text for that
     * day.
     */
    @SerializedName("date")
    private String date;

    public String getImageName() {
        return imageName;
    }

    public String getActualFileName() {
        return actualFileName;
    }

    public String getDate() {
        return date;
    }
}
