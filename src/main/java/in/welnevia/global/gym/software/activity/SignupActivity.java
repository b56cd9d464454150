/*
 * Registers a new member by validating the form locally, posting it to the API with action
 * "member-register", and on success storing the returned user in Session and Preferences before
 * sending the user to LoginActivity. registerUser records every validation failure but shows only
 * the first in a Snackbar. During the request the loader is shown and the register button is
 * disabled, and both are restored in either callback. The welcome banner needs the selected gym to
 * be in Preferences already.
 */
package in.welnevia.global.gym.software.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.PrefKeys;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.AuthenticationApiResponse;
import in.welnevia.global.gym.software.api.models.SessionUser;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.interfaces.DialogInterface;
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

public class SignupActivity extends AppCompatActivity {

    /**
     * Root view that the validation Snackbar is anchored to.
     */
    private RelativeLayout container;
    private ImageView mLogo;

    private TextInputEditText mEdtFirstName;
    private TextInputEditText mEdtLastName;
    private TextInputEditText edtMobile;
    private TextInputEditText mEdtEmail;
    private TextInputEditText mEdtPassword;
    private TextInputEditText mEdtConfirmPassword;
    private CheckBox termsCheckBox;

    private Button mBtnRegister;
    private TextView mTxtLogin;

    private ProgressBar loader;

    RetrofitService retrofitService;
    private Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        bindViews();
        // Preferences has to exist before the gym is read below and before a successful response
        // reaches saveUser.
        preferences = new Preferences(this);

        final ImageView imgWelcome = findViewById(R.id.welcome_img);
        // The stored gym is used without a null check, so a selection must have been saved first.
        Gym gym = preferences.getObject(PrefKeys.SELECTED_GYM, Gym.class);
        // The banner address is the gym URL with "/welcome.png" appended.
        HelperMethods.displayBannerImage(this, imgWelcome, gym.getUrl() + "/welcome.png");

        retrofitService = RetrofitService.initializeRetrofitService();

        mBtnRegister.setOnClickListener((View v) -> {
            registerUser();
        });

        mTxtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SignupActivity.this, LoginActivity.class));
            }
        });
    }

    private void bindViews() {
        container = findViewById(R.id.root_container);
        mLogo = findViewById(R.id.logo);

        mEdtFirstName = findViewById(R.id.edtFirstName);
        mEdtLastName = findViewById(R.id.edtLastName);
        edtMobile = findViewById(R.id.edtMobile);
        mEdtEmail = findViewById(R.id.edtEmail);
        termsCheckBox = findViewById(R.id.terms_checkBox);
        mEdtPassword = findViewById(R.id.edtPassword);
        mEdtConfirmPassword = findViewById(R.id.edtConfirmPassword);

        mBtnRegister = findViewById(R.id.btnRegister);
        mTxtLogin = findViewById(R.id.txtLogin);

        loader = findViewById(R.id.loader);
    }

    /**
     * Checks the fields in a fixed order and adds each failure to errorMessages, marking the
     * offending field with setError where it has one. Only when nothing failed does it build the
     * request.
     */
    private void registerUser() {
        boolean error = false;

        // Messages keep the order of the checks, and that order decides which message the Snackbar
        // shows.
        ArrayList<String> errorMessages = new ArrayList<>();

        // Only null or exactly empty text fails; a field holding spaces passes and is sent as is.
        if (mEdtFirstName.getText() == null || mEdtFirstName.getText().toString().equals("")) {
            mEdtFirstName.setError("First Name is required");
            errorMessages.add("First Name is required");
            error = true;
        }

        if (mEdtLastName.getText() == null || mEdtLastName.getText().toString().equals("")) {
            mEdtLastName.setError("Last Name is required");
            errorMessages.add("Last Name is required");
            error = true;
        }

        if (edtMobile.getText() == null || edtMobile.getText().toString().equals("")) {
            edtMobile.setError("A Mobile Number is required");
            errorMessages.add("A Mobile Number is required");
            error = true;
        }

        if (mEdtEmail.getText() == null || mEdtEmail.getText().toString().equals("")) {
            mEdtEmail.setError("Email Address is required");
            errorMessages.add("Email Address is required");
            error = true;
        }

        // The password is checked as missing, then too short, then against the confirmation.
        // "abcd" (4 characters) fails the length rule and "abcde" passes.
        if (mEdtPassword.getText() == null || mEdtPassword.getText().toString().equals("")) {
            mEdtPassword.setError("Password is required");
            errorMessages.add("Password is required");
            error = true;
        } else if (mEdtPassword.getText().toString().length() < 5) {
            mEdtPassword.setError("Password minimum of 5 characters is required");
            errorMessages.add("Password minimum of 5 characters is required");
            error = true;
        } else {
            if (mEdtConfirmPassword.getText() == null || mEdtConfirmPassword.getText().toString().equals("")) {
                mEdtConfirmPassword.setError("Confirmation PassWord is required");
                errorMessages.add("Confirmation Password is required");
                error = true;
            } else if (!mEdtPassword.getText().toString().equals(mEdtConfirmPassword.getText().toString())) {
                errorMessages.add("Confirmation Password does not match");
                error = true;
            }
        }

        // This check runs whatever the password outcome, so an empty confirmation gets its field
        // error even when the password itself was missing or too short.
        if (mEdtConfirmPassword.getText() == null || mEdtConfirmPassword.getText().toString().equals("")) {
            mEdtConfirmPassword.setError("Confirmation PassWord is required");
            errorMessages.add("Confirmation Password is required");
            error = true;
        }

        // The terms checkbox has no field error; its failure shows only through the message list.
        if (!termsCheckBox.isChecked()) {
            errorMessages.add("You need to accept terms and conditions to continue.");
            error = true;
        }

        if (!error) {
            // The map holds the API key, the action name and all six entered values, including the
            // confirmation, and is sent as the request fields.
            final Map<String, String> data = new HashMap<>();
            data.put("api_key", Config.API_KEY);
            data.put("action", "member-register");
            data.put("firstname", mEdtFirstName.getText().toString());
            data.put("lastname", mEdtLastName.getText().toString());
            data.put("mobile_no", edtMobile.getText().toString());
            data.put("email", mEdtEmail.getText().toString());
            data.put("password", mEdtPassword.getText().toString());
            data.put("confirm_password", mEdtConfirmPassword.getText().toString());

            loader.setVisibility(View.VISIBLE);
            // The button stays disabled until one of the callbacks runs, so it cannot be pressed
            // again while the request is running.
            mBtnRegister.setEnabled(false);

            retrofitService.authenticateApi()
                    .authenticate(Config.API_ADDRESS, data)
                    .enqueue(new Callback<AuthenticationApiResponse>() {
                        @Override
                        public void onResponse(Call<AuthenticationApiResponse> call, Response<AuthenticationApiResponse> response) {
                            loader.setVisibility(View.GONE);
                            mBtnRegister.setEnabled(true);

                            // Only a null body is tested. Retrofit leaves the body null for
                            // non-2xx replies, so those just restore the button and loader.
                            if (response.body() != null) {
                                if (!response.body().getError()) {
                                    // The user is saved before the dialog opens, so Session and
                                    // Preferences are already filled by the time the login screen
                                    // starts.
                                    saveUser(response.body().getUser());
                                    Log.d("AUTH_SUCCESS", response.body().getUser().toString());

                                    // show a success message, then send the user to the login screen
                                    Dialog.dialogInfo(SignupActivity.this, "Your Registration Done Successfully", "Now you can login using your email id or mobile no",
                                            new DialogInterface() {
                                                @Override
                                                public void dialogOk() {
                                                    // Confirming or cancelling the dialog both open
                                                    // LoginActivity. This activity is not finished, so
                                                    // back returns to the form.
                                                    startActivity(new Intent(SignupActivity.this, LoginActivity.class));
                                                }

                                                @Override
                                                public void canceled() {
                                                    startActivity(new Intent(SignupActivity.this, LoginActivity.class));
                                                }
                                            });
                                } else {
                                    // An exact match on the server's message picks a more specific
                                    // dialog title; every other message gets the generic "Error"
                                    // title.
                                    if (response.body().getMsg().equals("Email Address already registered"))
                                        Dialog.dialogError(SignupActivity.this, "Choose another Email Address or Login instead", response.body().getMsg(), null);
                                    else
                                        Dialog.dialogError(SignupActivity.this, "Error", response.body().getMsg(), null);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<AuthenticationApiResponse> call, Throwable t) {
                            loader.setVisibility(View.GONE);
                            mBtnRegister.setEnabled(true);
                            Dialog.dialogError(SignupActivity.this, "Error", t.getMessage(), null);
                        }
                    });
        } else {
            // Only the first collected message is shown. For example, with both the first name
            // missing and the terms unchecked, it reads "First Name is required".
            Snackbar snackbar = Snackbar
                    .make(container, errorMessages.get(0), Snackbar.LENGTH_LONG)
                    .setBackgroundTint(getResources().getColor(android.R.color.holo_red_dark));
            snackbar.show();
        }
    }

    /**
     * Replaces the static Session.authenticated_user with a User built from the response and
     * writes four of its values to Preferences under fixed keys. Other code reading those keys
     * depends on the exact key names.
     */
    private void saveUser(SessionUser user) {
        // register new instance of user
        Session.authenticated_user = new User(
                user.getUserId(),
                user.getUserIdFk(),
                user.getEmail(),
                user.getUserType(),
                ""
        );

        // save user data
        preferences.save("log_id", user.getUserId());
        preferences.save("user_id_fk", user.getUserIdFk());
        preferences.save("login_name", user.getEmail());
        preferences.save("user_type", user.getUserType());
    }

}
