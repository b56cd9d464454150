/*
 * Callbacks for uploading a banner image into a holder or deleting a banner by its path.
 */
package in.welnevia.global.gym.software.interfaces;

import android.widget.ImageView;

public interface BannerUploadListener {

    void uploadImage(ImageView ivPhoto, int holderId);

    void deleteBanner(String imagepath, int holderid);

}
