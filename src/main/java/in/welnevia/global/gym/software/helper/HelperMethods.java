/*
 * Collects stateless static helpers that screens call directly. They build multipart text parts,
 * show alert, progress, bottom-sheet and date-picker dialogs, and load remote images with Picasso.
 * They also format and parse date strings, clean text taken from JSON responses, and launch
 * dialer, browser, gallery and camera intents. No field is shared between calls: each method works
 * only on its arguments, the shared Config and Preferences values, and objects it creates itself.
 * The date pickers write a zero-padded year-month-day string into the given view, and some also
 * hand a string to a DateCallback or MonthYearDateCallback. Image URLs are built by rewriting the
 * configured API address or the stored "api_domain" preference.
 */
package in.welnevia.global.gym.software.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.squareup.picasso.Picasso;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.utils.FilePath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelperMethods {

    /**
     * Wraps the string as a body with the multipart form-data media type, for use as a plain text
     * field in a multipart upload.
     */
    public static RequestBody createStringPart(String val) {
        return MultipartBody.create(val, MultipartBody.FORM);
    }

    /**
     * Builds a one-button dialog whose neutral "OK" button only dismisses it, so no result reaches
     * the caller.
     */
    public static void alert(Context context, String title, String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> dialog.dismiss());
        alertDialog.show();
    }

    public static void addAnimation(Context context, View view) {
        // Loads the animation fresh on each call, so views never share one Animation instance.
        Animation a = AnimationUtils.loadAnimation(context, R.anim.splash_anim);
        view.startAnimation(a);
    }

    /**
     * Returns the first address line for the coordinates, or an empty string when the geocoder
     * throws an IOException or finds no address.
     */
    public static String getGeoLocation(Context context, double lat, double lng) {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // Asks for at most one result, so only the first match's first address line can ever
            // be returned.
            addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses
                        .get(0)
                        .getAddressLine(0);
            }
        } catch (IOException ignore) {

        }
        // Reached both on IOException and when no address matches, so callers cannot tell the two
        // cases apart.
        return "";
    }

    public static String getTimeStamp() {
        // Formats the current moment in the device's time zone as year-month-day
        // hour:minute:second on a 24-hour clock.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        df.setTimeZone(TimeZone.getDefault());
        return df.format(new Date());
    }

    public static String getCurrentDate() {
        // Same as getTimeStamp without the time part; a new formatter is built on every call, so
        // no SimpleDateFormat is shared between threads.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        df.setTimeZone(TimeZone.getDefault());
        return df.format(new Date());
    }

    public static void makeCall(Activity activity, String mobile) {
        // ACTION_DIAL only opens the dialer with the number filled in and the user still places
        // the call, so no call permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + mobile));
        activity.startActivity(callIntent);
    }

    public static void setProfilePic(Context ctx, String img, ImageView imageView) {
        // String.replace rewrites every "/api" in the configured address, so a base ending in
        // "/api" becomes a base ending in "/uploads/user/" with the image name appended. The same
        // placeholder shows while loading and on failure, and the image is scaled and cropped to
        // 400 by 400 pixels.
        String url = String.format("%s%s", Config.API_ADDRESS.replace("/api", "/uploads/user/"), img);
        Picasso.get().load(url).placeholder(R.drawable.no_profile).error(R.drawable.no_profile).resize(400, 400).centerCrop().into(imageView);
    }

    public static void setLogo(ImageView imageView, String path) {
        // Every occurrence of "api" in the stored domain is removed, not only a trailing one,
        // before the path is appended.
        String url = String.format("%s%s",
                new Preferences(imageView.getContext())
                        .get("api_domain")
                        .replace("api", ""), path);
        log(url);
        Picasso.get()
                .load(url)
                .into(imageView);
    }

    public static void displayGalleryImage(Context ctx, ImageView img, String image) {
        try {
            // Any exception thrown while starting the load, such as Picasso rejecting an empty
            // path, is swallowed and the view keeps its current content.
            Picasso.get().load(image).placeholder(R.drawable.loading_placeholder).resize(400, 400).centerCrop().into(img);
        } catch (Exception ignore) {

        }
    }

    public static void displayBannerImage(Context ctx, ImageView img, String image) {
        try {
            // fit() sizes the image to the view's measured bounds instead of a fixed size, so
            // Picasso waits until the view has been laid out.
            Picasso.get().load(image).placeholder(R.drawable.loading_placeholder).fit().into(img);
        } catch (Exception ignore) {

        }
    }

    public static void log(Object msg) {
        // msg.toString() throws NullPointerException when msg is null, which is why getString
        // prefixes the message with "".
        Log.d("RAJ", msg.toString());
    }

    public static View generateListItem(Context context, String property, String value) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the XML root's layout parameters are not applied until the
        // caller adds the item to a container.
        @SuppressLint("InflateParams") LinearLayout listItem = (LinearLayout) inflater.inflate(R.layout.inquiry_detail_list_item, null);
        // Relies on the layout's shape: the first child must be a LinearLayout whose first two
        // children are the label and value TextViews; a changed layout breaks these casts.
        LinearLayout child = (LinearLayout) listItem.getChildAt(0);
        TextView data = (TextView) child.getChildAt(0);
        TextView val = (TextView) child.getChildAt(1);
        data.setText(property);
        val.setText(value);
        return listItem;
    }

    public static BottomSheetDialog showBottomSheetDialog(View bottom_sheet, View[] content, String title, String date, String layoutSize) {
        // BottomSheetBehavior.from throws IllegalArgumentException when bottom_sheet is not a
        // CoordinatorLayout child carrying a bottom-sheet behavior.
        BottomSheetBehavior bo = BottomSheetBehavior.from(bottom_sheet);
        // An expanded host sheet is collapsed before the dialog opens.
        if (bo.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bo.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        int design = R.layout.sheet_basic;
        // layoutSize must not be null; any value other than "SMALL" selects the regular layout.
        if (layoutSize.equals("SMALL")) {
            design = R.layout.sheet_basic_small;
        }
        View sheetView = LayoutInflater.from(bottom_sheet.getContext()).inflate(design, null);
        ((TextView) sheetView.findViewById(R.id.name)).setText(title);
        ((TextView) sheetView.findViewById(R.id.date)).setText(date);
        LinearLayout linearLayout = sheetView.findViewById(R.id.elements_content);
        // Each content view is added to this sheet, so a view that still has a parent throws
        // IllegalStateException; freshly built views such as those from generateListItem fit.
        for (View elements : content) {
            linearLayout.addView(elements);
        }
        // A one-element array lets the listener lambdas read and later clear the dialog reference,
        // which a captured local variable could not allow.
        final BottomSheetDialog[] mBottomSheetDialog = {new BottomSheetDialog(bottom_sheet.getContext())};
        sheetView.findViewById(R.id.bt_close).setOnClickListener(v -> mBottomSheetDialog[0].dismiss());
        mBottomSheetDialog[0].setContentView(sheetView);
        // The translucent status flag lets the sheet's window draw under the status bar.
        mBottomSheetDialog[0].getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mBottomSheetDialog[0].show();
        // Clears only the array slot on dismiss; the reference returned to the caller is
        // unaffected.
        mBottomSheetDialog[0].setOnDismissListener(dialog -> mBottomSheetDialog[0] = null);
        return mBottomSheetDialog[0];
    }


    /**
     * Concatenates entries with no separator, so ["Name required","Phone required"] gives "Name
     * requiredPhone required"; throws JSONException if an entry cannot be read.
     */
    public static String getErrors(JSONArray jsArray) throws JSONException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < jsArray.length(); i++) {
            sb.append(jsArray.getString(i));
        }
        return sb.toString();
    }

    /**
     * Opens on today's date and writes the chosen day into the field as zero-padded
     * year-month-day; cancelling the dialog leaves the field unchanged.
     */
    public static void dialogDatePickerLight(final Activity activity, final TextInputEditText dt) {
        final Calendar myCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {

                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                // Locale.ENGLISH keeps ASCII digits in the text whatever the device locale.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
                dt.setText(sdf.format(myCalendar.getTime()));
            }

        };
        DatePickerDialog dpd = new DatePickerDialog(activity,
                R.style.DatePickerDialogTheme,
                dateSetListener,
                myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }

    /**
     * Like the two-argument version, but first hands the callback a year-month-day string from
     * getFormattedDateTime; the current hour, minute and second are passed along but do not appear
     * in that string.
     */
    public static void dialogDatePickerLight(final Activity activity, final TextInputEditText dt, final DateCallback dateCallback) {
        final Calendar myCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {

                if (dateCallback != null) {
                    // Runs before myCalendar is updated, so the picked date reaches the callback
                    // only through the listener's arguments.
                    dateCallback.date(getFormattedDateTime(
                            year,
                            monthOfYear,
                            dayOfMonth,
                            myCalendar.get(Calendar.HOUR),
                            myCalendar.get(Calendar.MINUTE),
                            myCalendar.get(Calendar.SECOND)));
                }

                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
                dt.setText(sdf.format(myCalendar.getTime()));
            }

        };
        DatePickerDialog dpd = new DatePickerDialog(activity,
                R.style.DatePickerDialogTheme,
                dateSetListener,
                myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }

    /**
     * Same flow for a Button, so the chosen date replaces the button's label.
     */
    public static void dialogDatePickerLight(final Activity activity, final Button dt, final DateCallback dateCallback) {
        final Calendar myCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {

                if (dateCallback != null) {
                    dateCallback.date(getFormattedDateTime(
                            year,
                            monthOfYear,
                            dayOfMonth,
                            myCalendar.get(Calendar.HOUR),
                            myCalendar.get(Calendar.MINUTE),
                            myCalendar.get(Calendar.SECOND)));
                }

                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
                dt.setText(sdf.format(myCalendar.getTime()));
            }

        };
        DatePickerDialog dpd = new DatePickerDialog(activity,
                R.style.DatePickerDialogTheme,
                dateSetListener,
                myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }

    /**
     * The callback receives the month as Calendar's zero-based index, so picking March passes "2"
     * along with the four-digit year, while the field shows the padded year-month-day.
     */
    public static void dialogDateMonthYearPicker(
            final Activity activity,
            final TextInputEditText dt,
            final MonthYearDateCallback dateCallback) {

        final Calendar myCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener dateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
            dt.setText(sdf.format(myCalendar.getTime()));
            // Runs after the calendar is updated, unlike the other pickers, so the month and year
            // read back from it are the chosen ones.
            if (dateCallback != null) {
                dateCallback.dateMonthYear(
                        String.valueOf(myCalendar.get(Calendar.MONTH)),
                        String.valueOf(myCalendar.get(Calendar.YEAR)));
            }
        };
        DatePickerDialog dpd = new DatePickerDialog(activity,
                R.style.DatePickerDialogTheme,
                dateSetListener,
                myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }

    public static long generateId() {
        // Uses the current epoch milliseconds, so two calls in the same millisecond return the
        // same value.
        return Calendar.getInstance().getTimeInMillis();
    }

    public static SweetAlertDialog getProgressDialog(Context context) {
        // The dialog is returned unshown and cannot be cancelled by the back key or an outside
        // touch, so the caller must call show() and later dismiss it.
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        return pDialog;
    }

    public static String getFormattedDateTime(int year, int monthOfYear, int dayOfMonth, int hours, int min, int sec) {
        String year_str = year + "";
        // Converts Calendar's zero-based month to the range 1 to 12 and pads one-digit months and
        // days, so month 0 and day 5 yield "01" and "05".
        int month = monthOfYear + 1;
        String month_str = month < 10 ? "0" + month : month + "";
        String day_str = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";

        return year_str + "-" + month_str + "-" + day_str;
    }

    public static String getFormattedDate(int year, int monthOfYear, int dayOfMonth) {
        String year_str = year + "";
        int month = monthOfYear + 1;
        String month_str = month < 10 ? "0" + month : month + "";
        String day_str = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
        // Orders the parts day-month-year, the format isDatePassed parses, so month index 11 and
        // day 9 give "09-12-" followed by the year.
        return day_str + "-" + month_str + "-" + year_str;
    }

    public static String getFormattedTime(int hours, int min, int sec) {
        // Pads each part to at least two digits, so 7, 5 and 0 give "07:05:00".
        String hours_str = hours < 10 ? "0" + hours : hours + "";
        String min_str = min < 10 ? "0" + min : min + "";
        String sec_str = sec < 10 ? "0" + sec : sec + "";
        return String.format("%s:%s:%s", hours_str, min_str, sec_str);
    }

    public interface DateCallback {
        void date(String dateTime);
    }

    public interface MonthYearDateCallback {
        void dateMonthYear(String month, String year);
    }

    /**
     * Each field gets its own listener that opens the plain date picker, replacing any click
     * listener the field had before.
     */
    public static void setDateListener(final Activity activity, final TextInputEditText... textInputEditTexts) {
        for (TextInputEditText textInputEditText : textInputEditTexts) {
            textInputEditText.setOnClickListener(v -> {
                dialogDatePickerLight(activity, textInputEditText);
            });
        }
    }

    public static String getString(JSONObject jb, String key) {
        try {
            // A missing key gives ""; a JSON null value comes back as the text "null", which
            // cleanText turns into "".
            return jb.getString(key);
        } catch (JSONException e) {
            log("" + e.getMessage());
            return "";
        }
    }

    public static void setAdapters(Spinner spinner, String[] data) {
        // Uses the platform's simple spinner layouts for both the closed item and the dropdown
        // rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(spinner.getContext(), android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public static void setAdapters(Spinner spinner, List<String> data) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(spinner.getContext(), android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * A view's tag names a boolean preference key; when that preference is false the view's parent
     * is hidden, so the view and its siblings disappear together. Views without a tag are left
     * alone, and each parent must be a View for the cast.
     */
    public static void setInputVisibility(Preferences preferences, View... views) {
        for (View actionItem : views) {
            Object permission = actionItem.getTag();
            if (permission != null) {
                if (!preferences.getBoolean(permission.toString())) {
                    log(actionItem.getParent());
                    ((View) actionItem.getParent()).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Null, "" and the literal "null" from JSON all map to ""; any other text, including
     * whitespace, is returned unchanged.
     */
    public static String cleanText(String text) {
        if (text == null) {
            return "";
        }
        if (text.equals("null") || text.equals("")) {
            return "";
        }
        return text;
    }

    public static String getNumberString(String txtN) {
        try {
            // Normalizes by parsing as an int, so "007" gives "7", while null, "", "1.5" or a
            // value beyond int range give "0".
            return String.valueOf(Integer.parseInt(txtN));
        } catch (Exception e) {
            return "0";
        }
    }

    public static String getFirstLetter(String text) {
        // Null input throws NullPointerException; "" returns "" and "abc" returns "A".
        if (!text.equals("")) {
            return text.substring(0, 1).toUpperCase();
        }
        return text;
    }

    public static String cleanTextHolder(String text) {
        if (text == null) {
            return "N/A";
        }
        // Trims only for the check, so " x " comes back untrimmed while "  " or " null " become
        // "N/A".
        if (text.trim().equals("null") || text.trim().equals("")) {
            return "N/A";
        }
        return text;
    }

    public static void directLinkToBrowser(Activity activity, String url) {
        try {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // startActivity throws ActivityNotFoundException when no app handles the URL, and the
            // catch turns that into a toast.
            activity.startActivity(in);
        } catch (Exception e) {
            Toast.makeText(activity, "Ops, Cannot open url", Toast.LENGTH_LONG).show();
        }
    }

    public static String getTime(String timeStamp) {
        // Expects "date time" text such as getTimeStamp's output and returns the part after the
        // first space; text with no space returns "".
        String[] stamp = timeStamp.split(" ");
        if (stamp.length > 1) return stamp[1];
        else return "";
    }

    public static ArrayAdapter<String> getSpinnerAdapter(Context context, String[] data) {
        // Same setup as setAdapters, but the adapter is returned for the caller to attach.
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, data);
        stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return stringArrayAdapter;
    }

    public static void takeScreenshot(View v, Uri pathTo) {
        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
        log("Screen shot");
        try {
            v.setDrawingCacheEnabled(true);
            // getDrawingCache returns null for a view that has not been laid out, and the
            // resulting exception is caught below.
            Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);
            // Resolves the target Uri to a file path; a null path returns quietly with no file
            // written.
            String path = FilePath.getPath(v.getContext(), pathTo);
            if (path == null) return;
            File imageFile = new File(path);
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            // Quality 100 is the highest JPEG quality; the stored file is always JPEG whatever the
            // target's extension.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

        } catch (Throwable e) {
            log(e.getMessage());
            // Several error may come out with file handling or OOM
            e.printStackTrace();
        }
    }

    public static void openScreenshot(Activity activity, File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(imageFile);
        // From Android N on, a FileProvider content Uri replaces the file Uri, since passing file
        // Uris to another app throws FileUriExposedException there; the authority must match a
        // provider declared by the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            uri = FileProvider.getUriForFile(activity, "in.welnevia.global.gym.software.fileprovider", imageFile);
        intent.setDataAndType(uri, "image/*");
        // The viewer may read the content URI only with this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }


    public static boolean isDatePassed(String sDate) {
        Date date1;
        // Parses "dd-MM-yyyy" as local midnight, so today's date counts as passed once the day has
        // started, and unparseable text gives false. The parser is lenient by default, so
        // out-of-range parts roll over instead of failing.
        SimpleDateFormat dates = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        try {
            date1 = dates.parse(sDate);
            Date date2 = new Date();

            if (date1 == null) {
                return false;
            }
            return date1.before(date2);
        } catch (ParseException e) {
            return false;
        }
    }

    public static void createFileChooser(int REQUEST_CODE, Activity activity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/jpg", "image/PNG",
                "image/JPG", "image/JPEG", "application/pdf"});
        activity.startActivityForResult(Intent.createChooser(intent, "Select File"), REQUEST_CODE);
    }

    /**
     * Returns the Uri the camera will write to, or null when no camera app resolves or the file
     * cannot be created. The caller keeps this Uri to read the photo, because a camera given
     * EXTRA_OUTPUT returns no data Uri.
     */
    public static Uri createCameraFileChooser(int REQUEST_CODE, Activity activity) {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        Uri photoURI = null;
        if (camera.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile(activity);
            } catch (IOException ignore) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                photoURI = FileProvider.getUriForFile(activity,
                        "in.welnevia.global.gym.software.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            }

        }
        // The chooser wraps the camera intent, which the next lines turn into a gallery pick, and
        // lists the capture intent as an extra first choice.
        Intent chooser = Intent.createChooser(camera, "Select Image");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePictureIntent});
        camera.setType("image/*");
        camera.setAction(Intent.ACTION_GET_CONTENT);
        camera.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/jpg", "image/PNG",
                "image/JPG", "image/JPEG"});
        activity.startActivityForResult(chooser, REQUEST_CODE);
        return photoURI;
    }

    /**
     * createTempFile adds a unique number after the prefix and throws IOException on failure; if
     * getExternalFilesDir returns null, the system temp directory is used instead.
     */
    private static File createImageFile(Activity activity) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Get dir to save file
        File storageDir = activity.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }
}
