/*
 * Saves a rendered View as a PNG under the app's external Pictures folder and reports the outcome
 * as a map of strings. downloadView builds the file name through downloadViewFilename, captures
 * the view's drawing cache and writes it to disk. It then fills the keys error, msg and path for
 * the caller to show or use.
 */
package in.welnevia.global.gym.software.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DownloadUtil {

    public static Map<String,String> downloadView(View v, String type, String curDate) {

        // curDate becomes the trailing part of the name. For type gym_qr the name gets the image_
        // prefix, since downloadViewFilename only recognises receipt and id_card.
        String filename = downloadViewFilename(type, curDate);
        Map<String,String> result = new HashMap<>();

        try {
            v.setDrawingCacheEnabled(true);
            Bitmap bitmap = v.getDrawingCache();

            File rootDir = new File(v.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "GlobalGymSoftware");
            if (!rootDir.exists()) { rootDir.mkdirs(); }

            String fpath = rootDir.getAbsolutePath() + File.separator + filename;
            File file = new File(fpath);

            FileOutputStream outStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.close();

            result.put("error", "false");

            // Only receipt, id_card and gym_qr get a msg entry, here and in the catch branch; any
            // other type returns a map without msg.
            if(type.equals("receipt")) {
                result.put("msg", "Success Downloading Receipt.");
            } else if(type.equals("id_card")){
                result.put("msg", "Success Downloading ID Card.");
            } else if(type.equals("gym_qr")){
                result.put("msg", "Success Downloading GYM QR-CODE.");
            }
            // path is put only after the file is written, so a failed save returns error "true"
            // with no path.
            result.put("path", fpath);

        } catch (Exception e) {
            e.printStackTrace();
            result.put("error", "true");
            if(type.equals("receipt")) {
                result.put("msg", "Failed to Download Receipt. Please try again later");
            } else if(type.equals("id_card")){
                result.put("msg", "Failed to Download ID Card. Please try again later");
            } else if(type.equals("gym_qr")){
                result.put("msg", "Failed to Download GYM QR-CODE. Please try again later");
            }
        }
        return result;
    }

    public static String downloadViewFilename(String type, String name) {

        String output;

        // hh is the 12-hour clock with no AM/PM marker, so 14:05:09 and 02:05:09 both give
        // 02_05_09.
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss", Locale.ENGLISH).format(new Date());

        if(type.equals("receipt")) {
            output = "receipt_" + timeStamp + "_" + name + ".png";
        } else if(type.equals("id_card")){
            output = "id_card" + timeStamp + "_" + name + ".png";
        } else {
            output = "image_" + timeStamp + "_" + name + ".png";
        }

        return output;
    }

}
