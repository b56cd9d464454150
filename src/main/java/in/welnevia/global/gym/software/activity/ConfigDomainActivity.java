/*
 * Lets the user type a server domain, tests it with an empty request through APIConnection, and on
 * success stores it and opens LoginActivity. The Save click sets the global Config.API_ADDRESS
 * before connecting. The activity is its own APIInterface callback, so results come back to
 * onSuccess and OnError, and both move to the UI thread. The url field is shared between the
 * click, which builds it, and onSuccess, which saves it. toggleInput hides the form while a
 * request is pending, and either result shows it again.
 */
package in.welnevia.global.gym.software.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.PrefKeys;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.api.APIConnection;
import in.welnevia.global.gym.software.api.APIInterface;
import in.welnevia.global.gym.software.helper.SecondaryHelperMethods;
import in.welnevia.global.gym.software.model.Gym;
import in.welnevia.global.gym.software.session.Preferences;

import java.util.HashMap;

public class ConfigDomainActivity extends AppCompatActivity implements APIInterface {

    private TextView save_domain_address;
    private ProgressBar progress_bar;
    private TextInputEditText domain_url;
    /**
     * Full address built from the typed text plus "api/". It is set on each Save click and saved
     * under "api_domain" only when onSuccess runs.
     */
    private String url;
    private APIConnection apiConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_domain);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initComponents();
        // The activity itself is the callback, so each connect ends in onSuccess or OnError below.
        apiConnection = new APIConnection(this);
    }

    private void initComponents() {
        save_domain_address = findViewById(R.id.save_domain_address);
        domain_url = findViewById(R.id.domain_url);
        progress_bar = findViewById(R.id.progress_bar);

        save_domain_address.setOnClickListener(view -> {
            url = domain_url.getText().toString();
            // "api/" is appended with no separator, so the typed domain must end with "/". For
            // example, "host/" becomes "host/api/", but "host" becomes "hostapi/".
            url = String.format("%sapi/", url);
            // Set globally before the check and left in place even when the check fails.
            Config.API_ADDRESS = url;
            // Hides the input and shows the progress bar until a callback restores it.
            toggleInput(false);
            // An empty parameter map is sent, and the outcome alone picks onSuccess or OnError.
            apiConnection.connect(new HashMap<>());
        });

        setOldUrl();
    }

    /**
     * Prefills the field from the "old_url" preference with "api/" removed, so "host/api/" shows
     * as "host/". String.replace removes every occurrence, not just the trailing one.
     */
    private void setOldUrl(){
        Preferences preferences = new Preferences(this);
        if(preferences.checkIfExist("old_url")){
            String oldUrl = preferences.get("old_url");
            oldUrl = oldUrl.replace("api/", "");
            domain_url.setText(oldUrl);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow returns to SplashActivity with CLEAR_TOP and an "EXIT" extra. Any other
        // item only toasts its title.
        if(item.getItemId() == android.R.id.home){
            Intent i = new Intent(this, SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("EXIT", true);
            this.startActivity(i);
        }else{
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * true shows the field and button and hides the progress bar; false does the reverse.
     */
    private void toggleInput(boolean flag){
        if(flag){
            domain_url.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.GONE);;
            save_domain_address.setVisibility(View.VISIBLE);
        }else{
            domain_url.setVisibility(View.GONE);
            progress_bar.setVisibility(View.VISIBLE);;
            save_domain_address.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(Object object) {
        // Views are touched only inside runOnUiThread, so the callback may arrive on any thread.
        runOnUiThread(()->{
            toggleInput(true);
            // Saves url as built at click time, with "api/" already appended.
            new Preferences(this).save("api_domain", url);
            // The login screens read the chosen gym; the typed domain stands for it.
            String domain = domain_url.getText().toString();
            // The raw typed domain fills two Gym fields, and every other field is an empty string.
            new Preferences(this).saveObj(PrefKeys.SELECTED_GYM, new Gym("", "", domain, "", "", "", "", "", domain, "", ""));
            SecondaryHelperMethods.startNextActivity(this, LoginActivity.class);
        });
    }

    @Override
    public void OnError(String error) {
        runOnUiThread(()->{
            // The form comes back before the alert, so the user can correct the domain.
            toggleInput(true);
            SecondaryHelperMethods.sweetAlert(this, "ERROR", "Connection Error", error, null);
        });
    }
}
