/*
 * Mutable holder with public fields; image starts null and color starts at -1.
 */
package in.welnevia.global.gym.software.model;

import android.graphics.drawable.Drawable;

public class Inbox {

    public int id;
    public String email;
    public Drawable imageDrw;
    public Integer image = null;
    public int color = -1;
    public String from;
    public String message;
    public String date;

}
