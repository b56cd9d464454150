/*
 * Decides the first screen at launch. onCreate first handles an exit request. It then copies any
 * saved "api_domain" into Config.API_ADDRESS before Session.setDefaultConfig and the routing run,
 * so later requests use the stored server. Without a chosen gym, it asks the server for the gym
 * list and opens one of two domain setup screens depending on the result. Otherwise, a remembered
 * sign-in with a stored user type goes to HomeActivity, and any other case goes to
 * SelectionActivity.
 */
package in.welnevia.global.gym.software.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.PrefKeys;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.api.APIConnection;
import in.welnevia.global.gym.software.api.APIInterface;
import in.welnevia.global.gym.software.helper.DataProcessor;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.Gym;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.session.Session;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Launcher: restores the saved server address and routes to the gym list, the member/staff choice
 * or, with a remembered sign-in, straight home. Started with "EXIT" = true it closes the app.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check runs before setContentView, so an exit request closes the splash without
        // drawing it or starting another screen.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        HelperMethods.addAnimation(this, findViewById(R.id.splash_logo));

        Preferences preferences = new Preferences(this);
        // Only an existing key overwrites Config.API_ADDRESS; when the key is absent, the value
        // the field already holds stays in use.
        if (preferences.checkIfExist("api_domain")) {
            Config.API_ADDRESS = preferences.get("api_domain");
        }
        Session.setDefaultConfig(this);

        if (!preferences.checkIfExist(PrefKeys.SELECTED_GYM)) {
            loadGymList(preferences);
        } else if (preferences.get("remember_me").equals("yes") && !preferences.get(Session.CURRENT_USER_TYPE).equals("")) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, SelectionActivity.class));
        }
    }

    private void loadGymList(Preferences preferences) {
        // The request carries a single parameter, the action that names the gym list call.
        Map<String, String> map = new HashMap<>();
        map.put("action", "get-gym-clients");
        new APIConnection(new APIInterface() {
            @Override
            public void onSuccess(Object object) {
                // Parsing happens before runOnUiThread; only the choice of screen and the start of
                // that screen are posted to the UI thread.
                Gym gym = DataProcessor.getGymList(object.toString());
                runOnUiThread(() -> {
                    // A null parse result leads to ConfigDomainActivity, the same screen used when
                    // the request fails.
                    if (gym == null) {
                        startActivity(new Intent(SplashActivity.this, ConfigDomainActivity.class));
                        return;
                    }
                    // The single parsed Gym is saved as a one-element list under "gym_list" before
                    // ConfigDomainActivity2 starts, so it is already stored when that screen
                    // opens.
                    preferences.saveObj("gym_list", Collections.singletonList(gym));
                    startActivity(new Intent(SplashActivity.this, ConfigDomainActivity2.class));
                });
            }

            @Override
            public void OnError(String error) {
                // A failed request also opens ConfigDomainActivity; the error text is neither
                // shown nor stored.
                runOnUiThread(() -> startActivity(new Intent(SplashActivity.this, ConfigDomainActivity.class)));
            }
        }).connect(map);
    }

    /**
     * The splash stays under the other screens so that the "EXIT" intent (FLAG_ACTIVITY_CLEAR_TOP)
     * finds it; coming back to it with Back closes the app.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }
}
