/*
 * Callback to delete a gallery image, given its id, list position, title and the adapter showing
 * it.
 */
package in.welnevia.global.gym.software.interfaces;

import in.welnevia.global.gym.software.adapter.PhotoListAdapter;

public interface DeleteGalleryListener {

    void deleteGalleryImage(String imageId, int position, String imageTitle, PhotoListAdapter adapter);

}
