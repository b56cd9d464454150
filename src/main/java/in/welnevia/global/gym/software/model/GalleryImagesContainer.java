package in.welnevia.global.gym.software.model;

import java.util.List;

/**
 * The gallery pictures of one date, built by UploadGalleryFragment. getGalleryImages returns the
 * list it was given, which the fragment keeps adding to.
 */
public class GalleryImagesContainer {
    /**
     * This is the date text shared by every picture in the list, and it is used as the section
     * heading.
     */
    private String date;
    private List<GalleryImage> galleryImages;

    public GalleryImagesContainer(String date, List<GalleryImage> galleryImages) {
        this.date = date;
        this.galleryImages = galleryImages;
    }

    public String getDate() {
        return date;
    }

    public List<GalleryImage> getGalleryImages() {
        return galleryImages;
    }
}
