package in.welnevia.global.gym.software;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

/**
 * The host's part of the app's start that Robolectric leaves out: a device creates the content
 * providers the manifest declares (Picasso's, the FileProvider) before the app runs, and its VM
 * says it is Dalvik, which makes Retrofit deliver answers on the main thread as on a phone.
 * robolectric.properties names this class as the application.
 */
public class HostApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        System.setProperty("java.vm.name", "Dalvik");
        try {
            for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                ContentProviderClient client = getContentResolver().acquireContentProviderClient(provider.authority);
                if (client != null) {
                    client.close();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
