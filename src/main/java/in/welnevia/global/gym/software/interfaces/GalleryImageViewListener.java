/*
 * Single callback to delete a gallery image identified only by its id.
 */
package in.welnevia.global.gym.software.interfaces;

public interface GalleryImageViewListener {

    void deleteGalleryImage(String imageId);

}
