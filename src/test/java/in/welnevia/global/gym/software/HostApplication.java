package in.welnevia.global.gym.software;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.lang.reflect.Field;

/**
 * The host's part of the app's start that Robolectric leaves out: a device creates the content
 * providers the manifest declares (Picasso's, the FileProvider) before the app runs, and its VM
 * says it is Dalvik, which makes Retrofit deliver answers on the main thread as on a phone. Each
 * test is a new start, as a new process would be, so Material's snackbar queue (a static that
 * Robolectric keeps from one test to the next) is emptied: a bar an earlier test left showing would
 * hold this test's first bar back, and a bar waiting in that queue is only weakly held, so it could
 * be collected before it shows.
 * robolectric.properties names this class as the application.
 */
public class HostApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Set at the very start of every test's app, before any screen makes its client.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Clearing the static forgets any queue an earlier test left. A renamed field fails
            // the start here instead of carrying bars over.
            Field queue = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            queue.setAccessible(true);
            queue.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        try {
            // Acquiring a client creates the provider, as a device would at start. The client is
            // closed at once because only the creation is wanted.
            for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                ContentProviderClient client = getContentResolver().acquireContentProviderClient(provider.authority);
                // Null when no provider answers the authority.
                if (client != null) {
                    client.close();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
