/*
 * Drives the app from its splash screen through each screen it opens, then reports where it
 * stopped. Every 100 ms the loop runs the main looper's queued work and checks whether the current
 * activity has started another; if it has, that activity is built from its intent and becomes
 * current. The run ends after 30 polls in a row with no new start, which is about three seconds of
 * quiet. It then prints the last screen's class and visible texts and draws its decor view into a
 * PNG.
 */
package in.welnevia.global.gym.software;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import in.welnevia.global.gym.software.activity.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: hosts the app under Robolectric the way a device would. Builds SplashActivity,
 * follows each activity it starts while running the main looper until the screen settles, prints
 * the screen reached and its texts, and saves a screenshot as target/launch.png. Surefire's default
 * run skips it; scripts/start.sh runs it against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp")
public class Launch {

    @Test
    public void start() throws Exception {
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Counts empty polls in a row. It resets to 0 on each start, so a chain of screens keeps
        // the loop alive: a start found after 29 quiet polls means 30 more are needed.
        for (int quiet = 0; quiet < 30; ) {
            // The real sleep gives other threads time to post their results before the main looper
            // runs what is queued.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // Reading the next started intent consumes it, so each start is followed once.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                quiet++;
                continue;
            }
            // The class comes from the intent's explicit component. An intent without one would
            // fail here with a NullPointerException.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The intent is passed so the new activity gets its extras. The earlier activity is
            // neither finished nor destroyed here.
            current = Robolectric.buildActivity(type, next).setup().get();
            quiet = 0;
        }
        System.out.println("Screen: " + current.getClass().getSimpleName());
        View root = current.getWindow().getDecorView();
        printTexts(root);
        // createBitmap throws on a zero width or height, so the decor view must already be laid
        // out at the configured screen size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Depth-first walk of the view tree. A view that is not VISIBLE is skipped along with
     * everything under it.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // A non-empty text is printed as is. An empty field with a hint prints as "[hint]",
            // and an empty field with no hint prints nothing.
            if (text.length() > 0 || hint != null) {
                System.out.println("  " + (text.length() > 0 ? text : "[" + hint + "]"));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
