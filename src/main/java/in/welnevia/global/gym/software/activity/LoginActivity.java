/*
 * Shows the member login screen and signs the user in against the gym API. A tap on the login
 * button runs loginUser, which checks that both fields are filled and then posts a "member-login"
 * form through Retrofit. On success, saveUser copies the returned user into the static Session and
 * into Preferences. If the checkbox was ticked it also saves a remember_me flag, then opens
 * HomeActivity. The screen also resets the shared session-tracker state on create and on resume,
 * and reads the selected gym from Preferences to load its welcome banner.
 */
package in.welnevia.global.gym.software.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.PrefKeys;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.AuthenticationApiResponse;
import in.welnevia.global.gym.software.api.models.SessionUser;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.Gym;
import in.welnevia.global.gym.software.model.User;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.session.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private LinearLayout container;
    private EditText username, password;
    private Button sign_in;
    private TextView sign_up;
    RetrofitService retrofitService;
    private Preferences preferences;
    /**
     * Mirrors the checkbox through setRemember_me's listener and is read only when a login
     * succeeds, so ticking it alone stores nothing.
     */
    private boolean remember = false;
    private CheckBox remember_me;
    private ProgressBar loader;
    private ImageButton eyeButton;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_login);
        // setControls and setInputFields run first because later steps and listeners use the views
        // they look up. eyeButton and remember_me must likewise be found before hideAndShow and
        // setRemember_me attach listeners to them.
        setControls();
        setInputFields();
        // Marks the shared session tracker as not started whenever the login screen is created;
        // onResume does the same on every return.
        Session.isTrackerStarted=false;
        preferences = new Preferences(this);
        retrofitService = RetrofitService.initializeRetrofitService();
        eyeButton = findViewById(R.id.eyeButton);
        remember_me = findViewById(R.id.remember_me);

        // The gym saved under SELECTED_GYM supplies the base URL for the banner: its getUrl()
        // value with "/welcome.png" appended.
        Gym gym = preferences.getObject(PrefKeys.SELECTED_GYM, Gym.class);

        HelperMethods.displayBannerImage(this,
                findViewById(R.id.welcome_img), gym.getUrl() + "/welcome.png");
        hideAndShow();
        setRemember_me();

        sign_up = findViewById(R.id.sign_up);
        sign_up.setOnClickListener(view -> startActivity(new Intent(LoginActivity.this, SignupActivity.class)));

        TextView forgot_password = findViewById(R.id.forgot_password_btn);
        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });

    }



    private void setInputFields(){
        container = findViewById(R.id.root_container);
        username = findViewById(R.id.edtUserName);
        password = findViewById(R.id.edtPassword);
        loader = findViewById(R.id.loader);
    }

    private void setControls(){
        sign_in = findViewById(R.id.btnLogin);
        sign_in.setOnClickListener(view -> loginUser());
    }

    private void setRemember_me(){
        // Only updates the field; the preference is written after a successful response, not when
        // the box is toggled.
        remember_me.setOnCheckedChangeListener((compoundButton, b) -> remember = b);

    }

    // login the user
    private void loginUser(){
        // Both fields are checked even if the first fails, so each empty field gets its own inline
        // error. With both empty, messages holds two entries and the snackbar shows only "Email
        // Address is required".
        boolean login = true;
        ArrayList<String> messages = new ArrayList<>();
        // Only the exact empty string is rejected; text such as a single space passes and is sent
        // untrimmed.
        if(username.getText() == null || username.getText().toString().equals("")){
            login = false;
            username.setError("Email Address is required");
            messages.add("Email Address is required");
        }
        if(password.getText() == null || password.getText().toString().equals("")){
            login = false;
            password.setError("Password is required");
            messages.add("Password is required");
        }
        if(login){
            // Form fields posted to Config.API_ADDRESS; "action" selects the server operation and
            // the field values are sent exactly as typed.
            Map<String, String> data = new HashMap<>();
            data.put("api_key", Config.API_KEY);
            data.put("action", "member-login");
            data.put("email", username.getText().toString());
            data.put("password", password.getText().toString());

            // The loader is shown and the button disabled so a second request can't be sent while
            // one is in flight. Both callbacks undo this before doing anything else.
            loader.setVisibility(View.VISIBLE);
            sign_in.setEnabled(false);

            retrofitService.authenticateApi().authenticate(Config.API_ADDRESS, data)
                    .enqueue(new Callback<AuthenticationApiResponse>() {
                        @Override
                        public void onResponse(Call<AuthenticationApiResponse> call, Response<AuthenticationApiResponse> response) {
                            loader.setVisibility(View.GONE);
                            sign_in.setEnabled(true);
                            // A missing body, for example from an HTTP error status, leaves the
                            // screen as it is once the loader is hidden; no dialog is shown.
                            if(response.body() != null) {
                                if (!response.body().getError()) {
                                    // The user is stored in Session and Preferences before
                                    // HomeActivity starts, so both hold the signed-in user by the
                                    // time the next screen opens.
                                    saveUser(response.body().getUser());
                                    if (remember) {
                                        // Written only when the box is ticked; an unticked login
                                        // does not clear a "yes" saved earlier.
                                        preferences.save("remember_me", "yes");
                                    }
                                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                } else if (response.body().getMsg().equals("Email Address already registered")) {
                                    Dialog.dialogError(LoginActivity.this, "Choose another Email Address or Login instead", response.body().getMsg(), null);
                                } else {
                                    Dialog.dialogError(LoginActivity.this, "", response.body().getMsg(), null);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<AuthenticationApiResponse> call, Throwable t) {
                            loader.setVisibility(View.GONE);
                            sign_in.setEnabled(true);
                            Dialog.dialogError(LoginActivity.this, "Error", t.getMessage(), null);
                        }
                    });
        }
        else{
            // Only the first collected message is shown, in email-then-password order.
            Snackbar.make(container, messages.get(0), Snackbar.LENGTH_LONG)
                    .setBackgroundTint(getResources().getColor(android.R.color.holo_red_dark)).show();
        }
    }



    private void saveUser(SessionUser user){
        // The display name is first and last name joined by one space, so "Jane" and "Doe" give
        // "Jane Doe"; a null part is concatenated as the text "null". The fifth argument is always
        // an empty string.
        Session.authenticated_user = new User(
                user.getUserId(),
                user.getUserIdFk(),
                user.getEmail(),
                user.getUserType(),
                "",
                user.getFirstName()+" "+user.getLastName(),
                user.getMobileNo(),
                user.getRegsNo(),
                user.getToken(),
                user.getTokenType()
        );

        // Mirrors the session user into Preferences under fixed keys. It also stores the image
        // fields that the User object above does not hold.
        preferences.save("log_id", user.getUserId());
        preferences.save("user_id_fk", user.getUserIdFk());
        preferences.save("login_name", user.getEmail());
        preferences.save("user_type", user.getUserType());
        preferences.save("names", user.getFirstName()+" "+user.getLastName());
        preferences.save("image", user.getImage());
        preferences.save("mobile_no", user.getMobileNo());
        preferences.save("user_aadhar_image", user.getAadharImage());
        preferences.save("user_pancard_image", user.getPanCardImage());
        preferences.save("user_driver_license_image", user.getDriverLicenseImage());
        preferences.save("user_aadhar_back_image", user.getAadharBackImage());
        preferences.save("user_pancard_back_image", user.getPanCardBackImage());
        preferences.save("user_driver_license_back_image", user.getDriverLicenseBackImage());
        preferences.save("user_regs_no", user.getRegsNo());
        preferences.save("notification_token", user.getToken());
        preferences.save("notification_type", user.getTokenType());
    }

    public void hideAndShow(){
        // Acts as a press-and-hold reveal: pressing shows the password as plain text and lifting
        // the finger masks it again. Returning true consumes every touch event on the button.
        eyeButton.setOnTouchListener((view, motion) -> {
            int action = motion.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                password.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if (action == MotionEvent.ACTION_UP) {
                password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            return true;
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Runs on every return to this screen. If a session tracker exists, its timer is cancelled
        // so it does not keep running while the user is logged out.
        Session.isTrackerStarted=false;

        if(Session.sessionTracker!=null)
            Session.sessionTracker.cancelTimer();


    }

}
