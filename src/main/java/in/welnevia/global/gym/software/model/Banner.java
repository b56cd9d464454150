package in.welnevia.global.gym.software.model;

import android.net.Uri;

/**
 * One dashboard banner slot, "banner_1" to "banner_10". Gson fills name and image (a file name
 * under /uploads/user/) from ApiResponse.DashboardBannerResponse; the upload screen builds the ten
 * slots itself and keeps a picked, not yet uploaded picture in uri.
 */
public class Banner {
    /**
     * The constructor sets only name, the slot key. image stays null until Gson or setImage fills
     * it, and uri until a picture is picked.
     */
    private String name;
    private String image;
    /**
     * Local only; transient so Gson neither reads nor writes it.
     */
    private transient Uri uri;

    public Banner(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
