/*
 * Composes a targeted push notification: a title, a message and an optional image for members
 * chosen from a searchable list. onCreate prepares the Retrofit service and reads the selected gym
 * from preferences. onCreateView wires the views, builds the search adapter and requests the
 * member list from the server to fill it. Typing filters that list, and members passed to the
 * addUserToChips callback become removable chips whose user ids are collected in
 * notificationUsers. Submit checks those ids, the title and the message, copies any picked image
 * into the cache directory and posts everything as one multipart request.
 */
package in.welnevia.global.gym.software.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.PrefKeys;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.NotificationSearchAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.api.models.MembersApiResponse;
import in.welnevia.global.gym.software.helper.Dialog;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.interfaces.NotificationsListener;
import in.welnevia.global.gym.software.model.Gym;
import in.welnevia.global.gym.software.model.Member;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.utils.FilePath;
import in.welnevia.global.gym.software.utils.LineItemDecoration;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComposeNotificationFragment extends Fragment implements NotificationsListener {

    EditText searchView, title, message;
    RecyclerView searchRecyclerView;
    CoordinatorLayout container;
    ChipGroup notificationChips;
    ImageButton searchClose;
    Button submit, chooseNotificationImage;
    RetrofitService retrofitService;
    /**
     * Shared by the member fetch and the send request; each call stores a fresh loading dialog
     * here, and that call's callback dismisses it.
     */
    LoadingDialog dialog;
    /**
     * Read once in onCreate; its code is sent as the "code" part alongside a non-empty message.
     */
    Gym currentGym;

    /**
     * Tags the image chooser request so onActivityResult can tell its result apart from any other.
     */
    final int REQUEST_CODE_NOTIFICATION_IMAGE_PICKER = 1010;

    /**
     * Set from the picker result and read at submit; while it is null no image part is built.
     */
    Uri notificationImageUri;
    ImageView notificationImage;

    /**
     * User ids of the members shown as chips, in the order they were added; submit joins them with
     * commas, so ids 12 and 40 go out as "12,40".
     */
    List<String> notificationUsers = new ArrayList<>();
    private NotificationSearchAdapter searchAdapter;

    public ComposeNotificationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitService = RetrofitService.initializeRetrofitService();
        // requireActivity is usable here because onCreate runs only after the fragment is
        // attached.
        currentGym = new Preferences(requireActivity()).getObject(PrefKeys.SELECTED_GYM, Gym.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_compose_notification, container, false);
        // Order matters: views first, then the adapter that the search listeners and
        // addUserToChips rely on, then the request whose response fills that adapter.
        initViews(view);
        setUpSearchRv();
        fetchSearchResults();
        return view;
    }

    private void initViews(View view) {
        notificationImage = view.findViewById(R.id.notification_image);
        chooseNotificationImage = view.findViewById(R.id.notification_upload_image);
        container = view.findViewById(R.id.main_layout);
        title = view.findViewById(R.id.notification_title);
        message = view.findViewById(R.id.notification_message);
        searchView = view.findViewById(R.id.notification_search);
        searchRecyclerView = view.findViewById(R.id.notifications_search_rv);
        notificationChips = view.findViewById(R.id.notification_chips);
        searchClose = view.findViewById(R.id.notification_search_close);
        submit = view.findViewById(R.id.notification_submit);

        // Filters on every keystroke; the listener is registered before setUpSearchRv creates
        // searchAdapter, which works because it fires only on user input after onCreateView has
        // finished.
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2) {
                searchAdapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(final Editable editable) {

            }
        });

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key re-runs the same filter; returning false leaves the
                // event unconsumed, so the default editor-action handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchAdapter.getFilter().filter(v.getText().toString());
                }
                return false;
            }
        });

        searchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the TextWatcher, so the adapter is filtered with an
                // empty query.
                searchView.setText("");
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitNotification();
            }
        });

        chooseNotificationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createFileChooser(REQUEST_CODE_NOTIFICATION_IMAGE_PICKER);
            }
        });

    }

    public void createFileChooser(int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        String[] mimeTypes = {"image/jpeg", "image/png", "image/jpg", "image/PNG", "image/JPG", "image/JPEG"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(Intent.createChooser(intent, "Select Image"), requestCode);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current image unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // isCamera decides whether the returned Intent carries the image: a null Intent counts
            // as camera, a null action as a content pick, and otherwise only ACTION_IMAGE_CAPTURE
            // counts as camera. A typical content pick returns data with no action, so isCamera is
            // false and its Uri is stored.
            boolean isCamera = true;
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
                // In the camera case the Uri is not replaced, so Glide reloads whatever
                // notificationImageUri already holds, possibly null.
                if (!isCamera) {
                    notificationImageUri = data == null ? null : data.getData();
                }
                Glide.with(requireActivity()).load(notificationImageUri).into(notificationImage);
            }
        }
    }

    private void setUpSearchRv() {
        // Passing this fragment gives the adapter the NotificationsListener whose addUserToChips
        // adds recipients.
        searchAdapter = new NotificationSearchAdapter(this, "TARGET_PUSH_NOTIFICATION");
        searchRecyclerView.setHasFixedSize(false);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        searchRecyclerView.addItemDecoration(new LineItemDecoration(requireActivity(), LinearLayoutManager.VERTICAL));
        searchRecyclerView.setAdapter(searchAdapter);
    }

    private void fetchSearchResults() {
        // Stored in the shared field so the callback below can dismiss it.
        dialog = LoadingDialog.show(requireActivity());
        Map<String, String> params = new HashMap<>();
        params.put("api_key", Config.API_KEY);
        params.put("action", "get-members");
        // Sends the API key and the get-members action to Config.API_ADDRESS; enqueue runs the
        // call off the main thread, and Retrofit on Android delivers the callback on the main
        // thread.
        retrofitService.membersApi().getMembers(Config.API_ADDRESS, params)
                .enqueue(new Callback<MembersApiResponse>() {
                    @Override
                    public void onResponse(Call<MembersApiResponse> call, Response<MembersApiResponse> response) {
                        // A response can arrive after the fragment is detached, when
                        // requireActivity would throw IllegalStateException, so the callback
                        // returns early.
                        if (!isAdded()) return;
                        dialog.dismiss();
                        if (response.isSuccessful() && response.body() != null) {
                            if (!response.body().getError()) {
                                // A null or empty data list adds nothing; an HTTP error status or
                                // a missing body shows no message at all.
                                if (response.body().getData() != null && response.body().getData().size() > 0) {
                                    searchAdapter.addSearchResults(response.body().getData());
                                }
                            } else {
                                Dialog.dialogError(requireActivity(), "Error", response.body().getMsg(), null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<MembersApiResponse> call, Throwable t) {
                        if (!isAdded()) return;
                        dialog.dismiss();
                        // IOException covers network and connection failures and gets the
                        // connectivity message; any other throwable shows its own message.
                        if (t instanceof IOException) {
                            Dialog.dialogError(requireActivity(), ": (",
                                    "Please check your Internet connection and try again", null);
                        } else {
                            Dialog.dialogError(requireActivity(), "Error",
                                    t.getMessage(), null);
                        }
                    }
                });
    }

    /**
     * Of the listener callbacks, only addUserToChips acts here; the three navigation callbacks do
     * nothing on this screen.
     */
    @Override
    public void navigateToUserProfile(String userId) {

    }

    @Override
    public void navigateToTodayNotification() {

    }

    @Override
    public void navigateToAllNotifications() {

    }

    @Override
    public void addUserToChips(Member member) {
        // Members with a null or empty token are refused with a snackbar saying they cannot
        // receive notifications.
        if (member.getToken() != null && !member.getToken().equals("")) {
            // Checks for duplicates by user id, so picking the same member twice still yields one
            // chip and one id.
            boolean alreadyAdded = false;
            for (String memberId : notificationUsers) {
                if (memberId.equals(member.getUserId())) {
                    alreadyAdded = true;
                }
            }

            if (!alreadyAdded) {
                final Chip chip = new Chip(requireActivity());
                chip.setText(String.format("%s %s", member.getFirstName(), member.getLastName()));
                chip.setChipBackgroundColorResource(R.color.colorAccent);
                chip.setCloseIconVisible(true);
                chip.setCloseIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_cancel, null));
                chip.setTextColor(getResources().getColor(R.color.mdtp_white));
                chip.setTag(member);
                notificationUsers.add(member.getUserId());
                notificationChips.addView(chip);

                // Closing a chip removes both the view and the id; List.remove(Object) drops the
                // first equal id, and the duplicate check keeps each id unique, so that is the
                // member's only entry.
                chip.setOnCloseIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        notificationChips.removeView(chip);
                        notificationUsers.remove(member.getUserId());
                    }
                });

                chip.setChipIconTint(ColorStateList.valueOf(Color.WHITE));
            }
        } else {
            Snackbar.make(container, "This Member cannot receive notifications", Snackbar.LENGTH_LONG)
                    .setBackgroundTint(getResources().getColor(R.color.red_300)).show();
        }
    }

    /**
     * Builds every field as a string part, checking recipients, title and message in that order,
     * then shows a snackbar or sends.
     */
    private void submitNotification() {
        Map<String, RequestBody> params = new HashMap<>();
        params.put("api_key", HelperMethods.createStringPart(Config.API_KEY));
        params.put("action", HelperMethods.createStringPart("send_target_push_notifications"));
        // Each failed check overwrites message, so only the last failure is shown: with no
        // recipients, no title and no message, the snackbar reads "Please Insert a Message".
        boolean hasError = false;
        String message = "";

        if (notificationUsers.size() == 0) {
            message = "Please Add at least one user to send this notification";
            hasError = true;
        } else {
            params.put("users", HelperMethods.createStringPart(TextUtils.join(",", notificationUsers)));
        }

        // Only an empty title fails this check; a title of only spaces counts as non-empty and is
        // sent.
        if (title.getText().toString() != null && !title.getText().toString().equals("")) {
            params.put("title", HelperMethods.createStringPart(title.getText().toString()));
        } else {
            message = "Please Insert a Title";
            hasError = true;
        }

        if (this.message.getText().toString() != null && !this.message.getText().toString().equals("")) {
            params.put("body", HelperMethods.createStringPart(this.message.getText().toString()));
            // The gym code is added only together with a non-empty body.
            params.put("code", HelperMethods.createStringPart(currentGym.getCode()));
        } else {
            message = "Please Insert a Message";
            hasError = true;
        }

        // Stays null when no image is picked or when copying fails, and the request then goes out
        // without an image.
        MultipartBody.Part part = null;
        // The image is copied before hasError is checked, so the copy also happens when the form
        // is rejected.
        if (notificationImageUri != null) {
            try {
                ParcelFileDescriptor parcelFileDescriptor = requireActivity().getContentResolver().openFileDescriptor(notificationImageUri,
                        "r", null);
                FileInputStream input = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                // The content Uri is copied into a cache file named after the picked file, because
                // RequestBody.create here takes a File; the form field is "image" and carries that
                // file name.
                File file = new File(requireActivity().getCacheDir(), FilePath.getFileName(notificationImageUri, requireActivity()));

                FileOutputStream fileOutputStream = new FileOutputStream(file);
                FilePath.copyInputStreamToOutputStream(input, fileOutputStream);
                RequestBody requestBody = RequestBody.create(file, MediaType.parse("image/*"));
                part = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
            } catch (Exception e) {
                Toast.makeText(requireActivity(), "Error trying to add image please restart and try again", Toast.LENGTH_SHORT).show();
            }
        }

        if (!hasError) {
            processNotification(params, part);
        } else {
            Snackbar.make(container, message, Snackbar.LENGTH_LONG).setBackgroundTint(getResources().getColor(R.color.red_300)).show();
        }
    }

    /**
     * Stores a new loading dialog in the shared field and posts the fields with the optional image
     * part, then shows the server's msg as an info dialog on success or as an error dialog when
     * its error flag is set.
     */
    private void processNotification(Map<String, RequestBody> params, MultipartBody.Part part) {
        dialog = LoadingDialog.show(requireActivity());
        retrofitService.getApi().sendTargetPushNotification(Config.API_ADDRESS, params, part)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if (!isAdded()) return;
                        dialog.dismiss();
                        // An HTTP error status or a missing body only closes the loading dialog.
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
                        if (!isAdded()) return;
                        dialog.dismiss();
                        // Same split as the member fetch: a connectivity message for IOException,
                        // otherwise the throwable's message.
                        if (t instanceof IOException) {
                            Dialog.dialogError(requireActivity(), ": (",
                                    "Please check your Internet connection and try again", null);
                        } else {
                            Dialog.dialogError(requireActivity(), "Error",
                                    t.getMessage(), null);
                        }
                    }
                });
    }
}
