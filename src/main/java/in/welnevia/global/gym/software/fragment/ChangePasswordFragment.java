/*
 * Lets the signed-in user change their password. The button runs changePassword, which checks the
 * three fields and collects an error message for each problem. Only when there are no errors does
 * it send current_password, new_password, api_key, the action "change_password" and the session
 * user's id to the API. The server's reply message appears in a success or error dialog. Failed
 * local checks show only the first collected message, in a red Snackbar. onCreate reads the user
 * from the session before any click can send a request.
 */
package in.welnevia.global.gym.software.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.model.User;
import in.welnevia.global.gym.software.session.Session;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFragment extends Fragment {

    EditText oldPassword;
    EditText newPassword;
    EditText confirmPassword;
    Button changePasswordBtn;
    RetrofitService retrofitService;
    User currentUser;
    LoadingDialog dialog;
    CoordinatorLayout mainLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once, when the fragment is created. Its getUser_id_fk value becomes the user_id
        // parameter of every request.
        currentUser = Session.getAuthenticatedUser(requireActivity());

        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_change_password,
                container,
                false);

        oldPassword = view.findViewById(R.id.old_password);
        newPassword = view.findViewById(R.id.new_password);
        confirmPassword = view.findViewById(R.id.confirm_password);
        changePasswordBtn = view.findViewById(R.id.btn_change_password);
        // Validation errors show their Snackbar in this layout.
        mainLayout = view.findViewById(R.id.main_layout);

        changePasswordBtn.setOnClickListener(v -> changePassword());

        return view;
    }

    private void changePassword() {

        // Any failed check sets this flag. Fields are checked in screen order, so errors.get(0)
        // always belongs to the earliest field that failed.
        boolean errorFound = false;

        List<String> errors = new ArrayList<>();

        Map<String, String> params = new HashMap<>();


        // The null test covers an EditText with no text. An empty current password is rejected,
        // and nothing else about it is checked here.
        if (oldPassword.getText() == null || oldPassword.getText()
                .toString()
                .isEmpty()) {
            errorFound = true;
            errors.add("Please add a valid Current Password");
        } else {
            params.put("current_password",
                    oldPassword.getText()
                            .toString());
        }


        // The confirmation field is compared only when a new password is present. An empty new
        // password adds one error and skips the match test.
        if (newPassword.getText() == null || newPassword.getText()
                .toString()
                .isEmpty()) {
            errorFound = true;
            errors.add("Please add a valid New Password");
        } else {

            // Exact string match. For example, new "abc1" with confirmation "abc1 " differs by the
            // trailing space, so "Confirmation Password do not match" is added and new_password
            // never goes into params.
            if (!newPassword.getText()
                    .toString()
                    .equals(confirmPassword.getText()
                            .toString())) {
                errorFound = true;
                errors.add("Confirmation Password do not match");
            } else {
                params.put("new_password",
                        newPassword.getText()
                                .toString());
            }
        }

        // Both passwords were put into params only on the paths that set no error, so every
        // request that is sent carries both.
        if (!errorFound) {
            dialog = LoadingDialog.show(requireActivity());

            params.put("api_key",
                    Config.API_KEY);

            params.put("action",
                    "change_password");
            // The id of the user read in onCreate decides whose password the server changes.
            params.put("user_id",
                    currentUser.getUser_id_fk());

            retrofitService.getApi().changePassword(Config.API_ADDRESS,
                    params).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(@NotNull Call<ApiResponse> call,
                                       @NotNull Response<ApiResponse> response) {
                    // Once the fragment is detached, requireActivity() throws, so late callbacks
                    // stop here.
                    if (!isAdded()) return;
                    dialog.dismiss();
                    // A non-2xx reply or an empty body only closes the dialog, and the user sees
                    // no message.
                    if (response.isSuccessful() && response.body() != null) {

                        // The error flag picks the info or the error dialog; both show the
                        // server's msg text.
                        if (!response.body()
                                .getError()) {
                            Dialog.dialogInfo(requireActivity(),
                                    "Success",
                                    response.body()
                                            .getMsg(),
                                    null);
                        } else {
                            Dialog.dialogError(requireActivity(),
                                    "Error",
                                    response.body()
                                            .getMsg(),
                                    null);

                        }
                    }
                }

                @Override
                public void onFailure(@NotNull Call<ApiResponse> call,
                                      @NotNull Throwable t) {
                    if (!isAdded()) return;
                    dialog.dismiss();

                    // Network failures arrive as IOException and get the connection hint; anything
                    // else shows its own message.
                    if (t instanceof IOException) {
                        Dialog.dialogError(requireActivity(),
                                ": (",
                                "Please check your Internet connection and try again",
                                null);
                    } else {
                        Dialog.dialogError(requireActivity(),
                                "Error",
                                t.getMessage(),
                                null);
                    }
                }
            });
        } else {
            // For example, an empty current password plus mismatched new passwords gives two
            // errors, but only "Please add a valid Current Password" is shown.
            Snackbar snackbar = Snackbar
                    .make(mainLayout,
                            errors.get(0),
                            Snackbar.LENGTH_LONG);
            // The red background marks the Snackbar as an error message.
            snackbar.setBackgroundTint(getResources().getColor(android.R.color.holo_red_dark));
            snackbar.show();
        }

    }

}
