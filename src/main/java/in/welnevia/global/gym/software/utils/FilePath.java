package in.welnevia.global.gym.software.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns picked document Uris into names and readable files.
 */
public class FilePath {

    /**
     * A file Uri gives its own path. A content Uri is copied into the cache directory under its
     * display name, and the copy's path is returned, so the caller can read it as a File. Returns
     * null when the Uri cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Only file and content schemes are handled; any other scheme gets null.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        // getName() drops any directory part of the display name, so the copy stays in the cache
        // directory.
        File file = new File(context.getCacheDir(), new File(getFileName(uri, context)).getName());
        // Two picks with the same display name write the same cache file. FileOutputStream
        // truncates it, so the newer copy replaces the older.
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            // A provider may return null here instead of throwing; that counts as unreadable.
            if (inputStream == null) {
                return null;
            }
            // Both streams are closed inside, and a copy error is only logged there, so this catch
            // sees only failures to open.
            copyInputStreamToOutputStream(inputStream, new FileOutputStream(file));
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * The Uri's display name, else its last path segment; never null ("file" as a last resort).
     */
    public static String getFileName(Uri uri, Context context) {
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // try-with-resources closes the cursor and skips the close when query returns null.
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    // getColumnIndex gives -1 when the provider lacks the column.
                    if (index >= 0) {
                        name = cursor.getString(index);
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment();
        }
        return name == null || name.isEmpty() ? "file" : name;
    }

    /**
     * Copies everything and closes both streams. A read or write failure is only logged, so the
     * output may then be incomplete.
     */
    public static void copyInputStreamToOutputStream(InputStream in, OutputStream out) {
        try {
            // read returns -1 only at end of stream. A short read writes just the bytes it got.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each close has its own try, so a failing input close still closes the output.
            try {
                in.close();
            } catch (IOException ignored) {
            }
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
