/*
 * Lets a user compose a push notification for a chosen member group, optionally with an image, and
 * send it as one multipart request. The submit button runs submitNotification, which checks the
 * radio group, title and message. It then turns the image URI stored by onActivityResult into a
 * cached file part. Finally it either hands everything to processNotification or shows the
 * validation error in a Snackbar. processNotification posts the parts to Config.API_ADDRESS and
 * shows the server's message in a dialog, and the gym loaded in onCreate supplies the code sent
 * with each notification.
 */
package in.welnevia.global.gym.software.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.PrefKeys;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.Gym;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.utils.FilePath;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SentNotificationFragment extends Fragment {

    /**
     * Request code passed to the image chooser and matched again in onActivityResult.
     */
    final int REQUEST_CODE_NOTIFICATION_IMAGE_PICKER = 1011;
    RetrofitService retrofitService;

    ImageView notificationImage;
    Button chooseNotificationImage;
    /**
     * Null until an image is picked and never cleared afterwards, so later sends from this screen
     * reuse the same image until another one is picked.
     */
    Uri notificationImageUri = null;

    CoordinatorLayout container;
    RadioGroup type;
    EditText  title, message;
    Button submit;

    LoadingDialog dialog;
    /**
     * Gym read from preferences in onCreate; its code goes into the "code" part of every
     * notification.
     */
    Gym currentGym;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        retrofitService = RetrofitService.initializeRetrofitService();
        Preferences preferences = new Preferences(requireActivity());
        currentGym = preferences.getObject(PrefKeys.SELECTED_GYM, Gym.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sent_notification, container, false);

        initViews(root);

        return root;
    }

    private void initViews(View root) {

        notificationImage = root.findViewById(R.id.notification_image);
        chooseNotificationImage = root.findViewById(R.id.notification_upload_image);

        container = root.findViewById(R.id.main_layout);

        title = root.findViewById(R.id.notification_title);
        message = root.findViewById(R.id.notification_message);

        submit = root.findViewById(R.id.notification_submit);
        type = root.findViewById(R.id.notification_type);


        submit.setOnClickListener(v -> submitNotification());

        chooseNotificationImage.setOnClickListener(v -> {
            createFileChooser(REQUEST_CODE_NOTIFICATION_IMAGE_PICKER);
        });

    }


    public void createFileChooser(int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        String[] mimetypes = {"image/jpeg", "image/png", "image/jpg", "image/PNG", "image/JPG", "image/JPEG"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        startActivityForResult(Intent.createChooser(intent, "Select Image"), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a non-OK result and leaves the stored image untouched.
        if (resultCode == Activity.RESULT_OK) {

            // A null intent, or one whose action is MediaStore.ACTION_IMAGE_CAPTURE, counts as a
            // camera result. A content pick normally has no action and counts as non-camera.
            boolean isCamera;
            if (data == null) {
                isCamera = true;
            } else {
                final String action = data.getAction();
                if (action == null) {
                    isCamera = false;
                } else {
                    isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                }
            }

            if (requestCode == REQUEST_CODE_NOTIFICATION_IMAGE_PICKER) {
                // Only a non-camera result replaces the stored URI; here data is non-null, because
                // a null intent was classed as camera above.
                if (!isCamera) {
                    notificationImageUri = data == null ? null : data.getData();
                }
                // The preview always loads the stored URI, so a camera result redisplays the
                // previously picked image.
                Glide.with(requireActivity())
                        .load(notificationImageUri)
                        .into(notificationImage);
            }

        }
    }

    /**
     * Builds the text parts and validates the group, then the title, then the message. Each failed
     * check overwrites errMsg, so the Snackbar shows the last failure. With no group and no title,
     * for example, it shows "Please Insert a Title".
     */
    private void submitNotification() {

        Map<String, RequestBody> values = new HashMap<>();
        values.put("api_key", HelperMethods.createStringPart(Config.API_KEY));
        values.put("action", HelperMethods.createStringPart("send_group_push_notifications"));

        boolean error = false;
        String errMsg = "";

        int selectedId = type.getCheckedRadioButtonId();
        RadioButton radioButton =  type.findViewById(selectedId);
        // The type is chosen by the checked button's position among the group's children, not by
        // its id. For example, the third child (index 2) sends IRREGULAR_MEMBER_NOTIFICATION.
        int idx = type.indexOfChild(radioButton);

        // NO_ID means no button is checked.
        if(selectedId != View.NO_ID) {
            // An index outside 0 to 6 adds no type part, yet passes validation.
            switch (idx) {
                case 0:
                    values.put("type", HelperMethods.createStringPart("ACTIVE_MEMBER_NOTIFICATION"));
                    break;
                case 1:
                    values.put("type", HelperMethods.createStringPart("IN_ACTIVE_MEMBER_NOTIFICATION"));
                    break;
                case 2:
                    values.put("type", HelperMethods.createStringPart("IRREGULAR_MEMBER_NOTIFICATION"));
                    break;
                case 3:
                    values.put("type", HelperMethods.createStringPart("REGULAR_MEMBER_NOTIFICATION"));
                    break;
                case 4:
                    values.put("type", HelperMethods.createStringPart("ALL_MEMBERS_NOTIFICATION"));
                    break;
                case 5:
                    values.put("type", HelperMethods.createStringPart("ACTIVE_PENDING_PAYMENTS_NOTIFICATION"));
                    break;
                case 6:
                    values.put("type", HelperMethods.createStringPart("PENDING_PAYMENTS_NOTIFICATION"));
                    break;
            }
        } else {
            error = true;
            errMsg = "Please Check at least one Notification Group";
        }

        if (title.getText() != null && !title.getText().toString().equals("")) {
            values.put("title", HelperMethods.createStringPart(title.getText().toString()));
        } else {
            error = true;
            errMsg = "Please Insert a Title";
        }

        if (message.getText() != null && !message.getText().toString().equals("")) {
            values.put("body", HelperMethods.createStringPart(message.getText().toString()));
            // The gym code is added only together with the body, so it is sent only when the
            // message check passes.
            values.put("code", HelperMethods.createStringPart(currentGym.getCode()));
        } else {
            error = true;
            errMsg = "Please Insert a Message";
        }

        MultipartBody.Part imageFile = null;

        if(notificationImageUri != null) {
            try {
                ParcelFileDescriptor parcelFileDescriptor =
                        requireActivity().getContentResolver().openFileDescriptor(notificationImageUri, "r", null);

                FileInputStream inputStream =
                        new FileInputStream(parcelFileDescriptor.getFileDescriptor());

                File file = new File(requireActivity().getCacheDir(), FilePath.getFileName(notificationImageUri, requireActivity()));
                OutputStream outputStream = new FileOutputStream(file);
                FilePath.copyInputStreamToOutputStream(inputStream, outputStream);

                RequestBody requestBody = RequestBody.create(file, MediaType.parse("image/*"));
                imageFile = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
            } catch (Exception e) {
                // After a copy failure imageFile stays null, and the notification is still sent
                // without an image if the text checks pass.
                Toast.makeText(requireActivity(), "Error trying to add image please restart and try again", Toast.LENGTH_SHORT).show();
            }
        }

        if(!error) {
            processNotification(values, imageFile);
        } else {
            Snackbar.make(container, errMsg, Snackbar.LENGTH_LONG).setBackgroundTint(getResources().getColor(R.color.red_300)).show();
        }
    }

    /**
     * Sends the text parts and the image part, null when there is none, in one enqueued call. The
     * loading dialog stays up until one of the callbacks dismisses it.
     */
    private void processNotification(Map<String, RequestBody> notificationData, MultipartBody.Part imageData) {

        dialog = LoadingDialog.show(requireActivity());

        retrofitService.getApi().sendGroupPushNotificationToken(
                Config.API_ADDRESS,
                notificationData,
                imageData
        ).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                dialog.dismiss();

                // A non-2xx reply or an empty body only closes the loader, with no dialog.
                if (response.isSuccessful() && response.body() != null) {

                    if (!response.body().getError()) {

                        Dialog.dialogInfo(requireActivity(), "Success", response.body().getMsg(), null);

                    } else {
                        Dialog.dialogError(requireActivity(), "Error", response.body().getMsg(), null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                dialog.dismiss();

                // IOException covers network problems such as no connection or a timeout; other
                // throwables show their own message.
                if (t instanceof IOException) {
                    Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                } else {
                    Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                }

            }
        });
    }
}
