/*
 * Holds a shop item's title, price text and image, the image kept either as an int or as a
 * Drawable, all in public fields.
 */
package in.welnevia.global.gym.software.model;

import android.graphics.drawable.Drawable;

public class ShopProduct {
    public String title;
    public String price;
    public int image;
    public Drawable imageDrw;

}
