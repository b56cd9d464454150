/*
 * Collects an email address and asks the remote API to start a password reset, showing the
 * server's answer in a dialog. onCreate wires the button to resetPassword, which checks the field,
 * opens a loading dialog and posts an api_key/action/email map through the Retrofit service. The
 * asynchronous callback always closes that loading dialog first, then shows an info dialog, an
 * error dialog or nothing, depending on the outcome.
 */
package in.welnevia.global.gym.software.activity;

import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity {

    CoordinatorLayout mainLayout;
    TextInputEditText resetEmail;
    /**
     * Held as a field so the asynchronous callbacks can dismiss the same loading dialog that
     * resetPassword opened.
     */
    LoadingDialog dialog;
    RetrofitService retrofitService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Must be set before the button can fire, because resetPassword dereferences it.
        retrofitService= RetrofitService.initializeRetrofitService();
        mainLayout = findViewById(R.id.main_layout);
        resetEmail = findViewById(R.id.reset_email);
        Button resetPasswordBtn = findViewById(R.id.reset_password_btn);
        resetPasswordBtn.setOnClickListener(v -> resetPassword());
    }

    private void resetPassword() {
        boolean cancel = false;
        // getText() may return null, so null and empty text both stop the request; only emptiness
        // is tested, so any non-empty text, even spaces, is sent as is.
        if (resetEmail.getText() == null || resetEmail.getText().toString().isEmpty()) {
            Snackbar.make(mainLayout, "Insert a valid Email Address to continue.", Snackbar.LENGTH_LONG).setBackgroundTint(getResources().getColor(android.R.color.holo_red_dark)).show();
            cancel = true;
        }
        if (!cancel){
            dialog = LoadingDialog.show(ForgotPasswordActivity.this);
            Map<String, String> apiRequest = new HashMap<>();
            apiRequest.put("api_key", Config.API_KEY);
            apiRequest.put("action", "reset-password");
            apiRequest.put("email", resetEmail.getText().toString());

            // enqueue runs the call off the main thread, and Retrofit on Android delivers these
            // callbacks back on the main thread, so they can show dialogs directly.
            retrofitService.getApi().generalRequest(Config.API_ADDRESS,apiRequest).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
                    dialog.dismiss();
                    // For a non-2xx status or an empty body, only the loading dialog is closed and
                    // nothing else is shown.
                    if (response.isSuccessful() && response.body() != null) {
                        // A false error flag means the reset was accepted and its message goes
                        // into an untitled info dialog; otherwise the server's message is shown as
                        // an error.
                        if (!response.body().getError()) {
                            Dialog.dialogInfo(ForgotPasswordActivity.this,"",response.body().getMsg(),null );
                        } else {
                            Dialog.dialogError(ForgotPasswordActivity.this,"Error",response.body().getMsg(),null );
                        }

                    }
                }

                @Override
                public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
                    dialog.dismiss();
                    // IOException covers network problems such as no connection or a timeout; any
                    // other throwable shows its own message.
                    if (t instanceof IOException) {
                        Dialog.dialogError(ForgotPasswordActivity.this,": (","Please check your Internet connection and try again",null );
                    } else {
                        Dialog.dialogError(ForgotPasswordActivity.this,"Error",t.getMessage(),null );
                    }
                }
            });
        }
    }
}
