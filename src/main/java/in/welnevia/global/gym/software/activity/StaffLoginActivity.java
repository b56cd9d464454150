/*
 * Signs a staff or admin user in by posting the typed username and password and, on success,
 * storing the returned identity in Preferences and opening HomeActivity. onCreate reads the
 * selected Gym from Preferences to show its welcome banner, then wires the views. processLogin
 * checks both fields, locks the inputs while the request runs and unlocks them on every outcome.
 * The remember flag follows the checkbox and is stored as "remember_me" = "yes" only after a
 * successful login with it ticked. Session tracking is reset on create and on each resume.
 */
package in.welnevia.global.gym.software.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.PrefKeys;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.LoginUserResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.helper.SecondaryHelperMethods;
import in.welnevia.global.gym.software.model.Gym;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.session.Session;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StaffLoginActivity extends AppCompatActivity{

    private Button sign_in;
    private EditText username, password;
    private boolean remember = false;
    private CheckBox remember_me;
    RetrofitService retrofitService;
    private ProgressBar loader;
    private Preferences preferences;
    private ImageButton eyeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_login);
        retrofitService = RetrofitService.initializeRetrofitService();
        // Cleared here and again in onResume, so the flag is false whenever this screen is active.
        Session.isTrackerStarted = false;

        preferences = new Preferences(this);
        // A Gym must already be saved under SELECTED_GYM, since its URL is used right away to
        // build the banner address.
        Gym gym = preferences.getObject(PrefKeys.SELECTED_GYM, Gym.class);
        // The banner address is the gym URL with "/welcome.png" appended, e.g. a URL ending in
        // "/gym1" gives ".../gym1/welcome.png".
        HelperMethods.displayBannerImage(this, findViewById(R.id.welcome_img),
                gym.getUrl() + "/welcome.png");

        // initViews must run first because hideAndShow and setRemember_me attach listeners to the
        // views it finds.
        initViews();
        hideAndShow();
        setRemember_me();
    }



    private void initViews() {
        eyeButton = findViewById(R.id.eyeButton);
        remember_me = findViewById(R.id.remember_me);
        username = findViewById(R.id.edtUserName);
        password =  findViewById(R.id.edtPassword);
        loader = findViewById(R.id.loader);
        sign_in = findViewById(R.id.btnLogin);
        sign_in.setOnClickListener(v -> processLogin());
    }

    /**
     * Both fields are checked before any request, each empty one getting its own error, so a form
     * with neither filled shows two errors at once.
     */
    private void processLogin() {
        boolean error = false;
        // Locking at the start stops a second tap from sending a duplicate request while one is in
        // flight.
        toggleInputs(false);

        Map<String, String> datas = new HashMap<>();
        datas.put("api_key", Config.API_KEY);
        datas.put("action", "login");

        // Only emptiness is checked, so a username of spaces passes and is sent as typed.
        if(username.getText() != null &&  !username.getText().toString().isEmpty()) {
            datas.put("username", username.getText().toString());
        }
        else {
            username.setError("Enter A valid username");
            error = true;
        }

        if(password.getText() != null  &&  !password.getText().toString().isEmpty()) {
            datas.put("password", password.getText().toString());
        }
        else {
            password.setError("Enter A valid password");
            error = true;
        }

        if(!error) {
            retrofitService.getApi().staffAdminLogin(Config.API_ADDRESS, datas).enqueue(new Callback<LoginUserResponse>() {
                @Override
                public void onResponse(Call<LoginUserResponse> call, Response<LoginUserResponse> response) {
                    // Unlocked on every answer, so an unsuccessful HTTP status or null body lets
                    // the user try again, and coming back after a login finds the inputs usable.
                    toggleInputs(true);
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // A successful HTTP reply can carry the server's error flag; the
                            // server's message is shown in an alert and nothing is cached.
                            if (response.body().getError()) {
                                Log.d("Login", response.body().toString());
                                SecondaryHelperMethods.sweetAlert(StaffLoginActivity.this, "ERROR", "ERROR", response.body().getMsg(), null);
                            } else {
                                cacheUser(response.body().getData());


                                // remember is read when the answer arrives, so the checkbox state
                                // at that moment decides whether the flag is saved.
                                if (remember) {
                                    preferences.save("remember_me", "yes");
                                }

                                // This activity is not finished, so back from the home screen
                                // returns here.
                                StaffLoginActivity.this.startActivity(new Intent(StaffLoginActivity.this, HomeActivity.class));

                            }
                        }
                    }

                }

                @Override
                public void onFailure(Call<LoginUserResponse> call, Throwable t) {
                    toggleInputs(true);
                    if (t instanceof IOException) {
                        Dialog.dialogError(StaffLoginActivity.this, ": (", "Please check your Internet connection and try again", null);
                    } else {
                        Dialog.dialogError(StaffLoginActivity.this, "Error", t.getMessage(), null);
                    }

                }
            });
        }
        else {
            // A validation failure unlocks the inputs at once, since no request was sent.
            toggleInputs(true);
        }
    }

    private void setRemember_me() {
        remember_me.setOnCheckedChangeListener((buttonView, isChecked) -> remember = isChecked);
    }

    /**
     * false shows the loader and disables the button and both fields; true hides the loader with
     * GONE and re-enables them; the eye button and checkbox are not affected.
     */
    private void toggleInputs(boolean state) {
        if (state) {
            loader.setVisibility(View.GONE);
        } else {
            loader.setVisibility(View.VISIBLE);
        }
        sign_in.setEnabled(state);
        username.setEnabled(state);
        password.setEnabled(state);
    }

    /**
     * Saves four common values, then one profile object chosen by user type; a type matching none
     * of the three saves no profile object, leaving any earlier one in Preferences.
     */
    private void cacheUser(LoginUserResponse.LoginUser loginUser) {
        preferences.save(Session.CURRENT_USER_LOGIN_ID, loginUser.getLoginID());
        preferences.save(Session.CURRENT_USER_ID, loginUser.getUserId());
        preferences.save(Session.CURRENT_USER_EMAIL, loginUser.getEmailOrUsername());
        preferences.save(Session.CURRENT_USER_TYPE, loginUser.getUserType());
        if (loginUser.getUserType().equals(Session.ADMIN_USER_TYPE)) {
            preferences.saveObj(Session.CURRENT_USER_ADMIN_INFO, loginUser.getAdminUser());
        } else if (loginUser.getUserType().equals(Session.STAFF_USER_TYPE)) {
            preferences.saveObj(Session.CURRENT_USER_STAFF_INFO, loginUser.getStaffUser());
        } else if (loginUser.getUserType().equals(Session.MEMBER_USER_TYPE)) {
            preferences.saveObj(Session.CURRENT_USER_MEMBER_INFO, loginUser.getMemberUser());
        }
    }

    /**
     * Press-and-hold reveal: the password shows as plain text while the eye button is down and is
     * masked again on release.
     */
    public void hideAndShow(){

        eyeButton.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    //Show the password
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                case MotionEvent.ACTION_UP:
                    //Hide the password
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    break;
            }
            // Returning true consumes every event so the gesture stays with this listener and its
            // ACTION_UP arrives to mask the text again.
            return true;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Session.isTrackerStarted = false;
        if (Session.sessionTracker != null) {
            Session.sessionTracker.cancelTimer();
        }
    }
}
