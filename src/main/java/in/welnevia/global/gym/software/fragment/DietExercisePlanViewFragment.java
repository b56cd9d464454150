/*
 * Lists diet or exercise plans fetched from the server and lets an admin open a plan as embedded
 * video, zoomable image or PDF, then assign it to chosen members. The plan type comes from the
 * fragment arguments and drives retrievePlan on creation and on each swipe refresh. Members are
 * fetched once into assignPlanAdapter for the assign dialog's search, and addUserToChips records
 * each picked member in planUsers and planChips, both reset whenever that dialog opens. The dialog
 * field is shared by all requests as the current loading indicator, and every callback returns
 * early once the fragment is no longer added.
 */
package in.welnevia.global.gym.software.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;
import com.jsibbold.zoomage.ZoomageView;
import com.squareup.picasso.Picasso;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.DietExercisePlanAdapter;
import in.welnevia.global.gym.software.adapter.NotificationSearchAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.api.models.MembersApiResponse;
import in.welnevia.global.gym.software.interfaces.DietExerciseListener;
import in.welnevia.global.gym.software.interfaces.NotificationsListener;
import in.welnevia.global.gym.software.model.DietExercisePlans;
import in.welnevia.global.gym.software.model.Member;
import in.welnevia.global.gym.software.utils.LineItemDecoration;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DietExercisePlanViewFragment extends Fragment implements DietExerciseListener, NotificationsListener {


    /**
     * Used both as the argument key that newInstance stores and as the type value sent to the
     * server, so the string passed to newInstance must equal one of these for a plan to load.
     */
    public static String DIET_PLAN_VIEW = "diet";
    public static String EXERCISE_PLAN_VIEW = "exercise";
    RecyclerView recyclerView;
    DietExercisePlanAdapter adapter;
    NotificationSearchAdapter assignPlanAdapter;
    RetrofitService retrofitService;
    LoadingDialog dialog;
    /**
     * Kept as fields so the success callback of an assignment can close whichever plan dialog is
     * open.
     */
    Dialog youtubeDialog, planImageDialog;
    ChipGroup planChips;

    /**
     * User ids of members picked in the assign dialog; joined with commas into the request and
     * kept in step with the chips in planChips.
     */
    List<String> planUsers = new ArrayList<>();

    SwipeRefreshLayout swipeRefreshLayout;

    public DietExercisePlanViewFragment() {
        // Required empty public constructor
    }

    /**
     * @param type of Plan
     * @return A new instance of fragment DietExercisePlanViewFragment.
     */
    public static DietExercisePlanViewFragment newInstance(String type) {
        DietExercisePlanViewFragment fragment = new DietExercisePlanViewFragment();
        Bundle args = new Bundle();
        // The type string is both key and value, e.g. newInstance("diet") stores "diet" under
        // "diet", which is the key onCreateView looks up.
        args.putString(type, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because every request the view starts goes through
        // it.
        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_diet_exercise_plan_view, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);

        // The adapters must exist before any request starts, since the callbacks write into them.
        initPlanRecyclerView();

        // Each type present in the arguments is loaded; with no arguments the list stays empty.
        if (getArguments() != null) {
            if (getArguments().get(DIET_PLAN_VIEW) != null) {
                retrievePlan(DIET_PLAN_VIEW);
            }
            if (getArguments().get(EXERCISE_PLAN_VIEW) != null) {
                retrievePlan(EXERCISE_PLAN_VIEW);
            }
        }

        // A pull to refresh repeats the same loads; each callback stops the refresh spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (getArguments() != null) {
                    if (getArguments().get(DIET_PLAN_VIEW) != null) {
                        retrievePlan(DIET_PLAN_VIEW);
                    }

                    if (getArguments().get(EXERCISE_PLAN_VIEW) != null) {
                        retrievePlan(EXERCISE_PLAN_VIEW);
                    }
                }
            }
        });

        // Members are loaded once per view, ahead of any assign dialog, so searching there filters
        // a list that is already filled.
        fetchSearchResults();

        return view;
    }

    void initPlanRecyclerView() {
        // Both adapters get this fragment as listener: one drives the plan list, the other is
        // reused by every assign dialog's search list.
        adapter = new DietExercisePlanAdapter(this, "ADMIN_VIEW");
        assignPlanAdapter = new NotificationSearchAdapter(this, "ASSIGN_DIET");
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Posts the plan request for one type; on success the returned plans go to the list adapter,
     * otherwise an error dialog is shown.
     */
    private void retrievePlan(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("api_key", Config.API_KEY);
        map.put("action", "retrieve_diet_exercise_plan");
        map.put("type", type);

        // The shared field now holds this request's loading dialog; a later callback dismisses
        // whatever the field holds at that time.
        dialog = LoadingDialog.show(requireActivity());

        retrofitService.getApi()
                .retrieveDietExercisePlan(Config.API_ADDRESS, map)
                .enqueue(new Callback<ApiResponse.DietExerciseResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse.DietExerciseResponse> call, Response<ApiResponse.DietExerciseResponse> response) {
                        // Callbacks can arrive after the fragment is detached, when
                        // requireActivity would throw, so they stop here.
                        if (!isAdded()) return;
                        dialog.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                        // A non-2xx or empty body leaves the list unchanged with no message; a
                        // server-reported error shows the server's message.
                        if (response.isSuccessful() && response.body() != null) {
                            if (!response.body().getError()) {
                                adapter.addItems(response.body().getData());
                            } else {
                                in.welnevia.global.gym.software.helper.Dialog.dialogError(requireActivity(), "Error", response.body().getMsg(), null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse.DietExerciseResponse> call, Throwable t) {
                        if (!isAdded()) return;
                        dialog.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                        // An IOException means the request did not complete over the network, so a
                        // connection hint is shown instead of the raw message.
                        if (t instanceof IOException) {
                            in.welnevia.global.gym.software.helper.Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                        } else {
                            in.welnevia.global.gym.software.helper.Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                        }
                    }
                });
    }

    @Override
    public void openYoutubeDialog(DietExercisePlans plan) {

        // A new dialog per call; the field keeps the latest one so an assignment can close it.
        youtubeDialog = new Dialog(requireActivity());

        youtubeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        youtubeDialog.setContentView(R.layout.dialog_plan_webview);
        youtubeDialog.setCancelable(true);

        final WebView webview = youtubeDialog.findViewById(R.id.plan_web_view);
        TextView planName = youtubeDialog.findViewById(R.id.plan_name);
        ProgressBar progressBar = youtubeDialog.findViewById(R.id.plan_progress_bar);
        Button assignPlan = youtubeDialog.findViewById(R.id.assign_plan);

        planName.setText(plan.getChartName() != null ? plan.getChartName() : "");

        // The value of getYoutubeLink is placed as-is in the body as HTML markup, and the style
        // stretches any iframe in it to the full WebView width.
        String youtubeHtml = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">" +
                "\n" +
                "<meta name=\"viewport\"\n" +
                " content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\">\n" +
                "<style>iframe{width:100%!important;min-height:auto!important;}</style></head><body>" + plan.getYoutubeLink() + "</body></html>";

        // JavaScript lets embedded players run; overview mode and wide viewport fit the page to
        // the dialog width.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The spinner is hidden only once the reported progress reaches 100.
                if (webview.getProgress() == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webview.loadData(youtubeHtml, "text/html", "utf-8");

        assignPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignPlanToUser(plan);
            }
        });

        // The window's current attributes are copied and widened to the full screen width, then
        // applied after show() so the shown window picks them up.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(youtubeDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        youtubeDialog.show();
        youtubeDialog.getWindow().setAttributes(lp);
    }

    /**
     * Opens a member picker for this plan and, on OK, sends the picked user ids with the plan id
     * to the server.
     */
    private void assignPlanToUser(DietExercisePlans plan) {

        // Built fresh each time, but shares assignPlanAdapter and planUsers with earlier assign
        // dialogs.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());
        alertDialogBuilder.setTitle("Assign Plan");
        // Each dialog starts with no chips, so with no members chosen either.
        planUsers.clear();
        // getView() is passed only for layout parameters; false keeps the view unattached so the
        // AlertDialog can own it.
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_assign_plan, (ViewGroup) getView(), false);
        alertDialogBuilder.setView(view);

        EditText planSearch = view.findViewById(R.id.plan_search);
        ImageView planSearchClose = view.findViewById(R.id.plan_search_close);
        // planChips is rebound to this dialog's group, so addUserToChips adds chips to the dialog
        // that is open now.
        planChips = view.findViewById(R.id.plan_chips);
        RecyclerView planSearchRv = view.findViewById(R.id.plan_search_rv);
        planSearchRv.setHasFixedSize(false);
        planSearchRv.setLayoutManager(new LinearLayoutManager(requireActivity()));
        planSearchRv.addItemDecoration(new LineItemDecoration(requireActivity(), LinearLayoutManager.VERTICAL));
        planSearchRv.setAdapter(assignPlanAdapter);

        // Each keystroke refilters the member list with the whole current text.
        planSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                assignPlanAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        planSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing search refilters too; returning false leaves the key event to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    assignPlanAdapter.getFilter().filter(v.getText().toString());
                }
                return false;
            }
        });
        planSearchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which refilters with an empty query.
                planSearch.setText("");
            }
        });

        alertDialogBuilder.setPositiveButton(android.R.string.ok, (dialogInterface, which) -> {

            // Shown before the check so both branches dismiss it; with no users picked it closes
            // at once and a snackbar asks for a user.
            dialog = LoadingDialog.show(requireActivity());

            if (planUsers.size() == 0) {
                dialog.dismiss();
                Snackbar.make(getView(), "Please Add at least one user to send this notification.", Snackbar.LENGTH_LONG).show();
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("api_key", Config.API_KEY);
                map.put("action", "assign_diet_exercise_plans");
                // Picked ids joined by commas, e.g. ids 12 and 40 become "12,40".
                map.put("users", TextUtils.join(",", planUsers));
                map.put("plan_id", plan.getId());

                retrofitService.getApi()
                        .generalRequest(Config.API_ADDRESS, map)
                        .enqueue(new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                if (!isAdded()) return;
                                dialog.dismiss();

                                if (response.isSuccessful() && response.body() != null) {
                                    if (!response.body().getError()) {
                                        // Whether the success message is confirmed or cancelled,
                                        // any open plan dialog is closed; the assign dialog has
                                        // already closed on the OK press.
                                        in.welnevia.global.gym.software.helper.Dialog.dialogInfo(requireActivity(), "Success", response.body().getMsg(), new in.welnevia.global.gym.software.interfaces.DialogInterface() {
                                            @Override
                                            public void dialogOk() {
                                                if (youtubeDialog != null) {
                                                    youtubeDialog.dismiss();
                                                }
                                                if (planImageDialog != null) {
                                                    planImageDialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public void canceled() {
                                                if (youtubeDialog != null) {
                                                    youtubeDialog.dismiss();
                                                }
                                                if (planImageDialog != null) {
                                                    planImageDialog.dismiss();
                                                }
                                            }
                                        });

                                    } else {
                                        in.welnevia.global.gym.software.helper.Dialog.dialogError(requireActivity(), "Error", response.body().getMsg(), null);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable t) {
                                if (!isAdded()) return;
                                dialog.dismiss();
                                if (t instanceof IOException) {
                                    in.welnevia.global.gym.software.helper.Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                                } else {
                                    in.welnevia.global.gym.software.helper.Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                                }
                            }
                        });
            }
        });
        // The lambda's dialog parameter is the AlertDialog itself, not the loading dialog field.
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());

        alertDialogBuilder.show();
    }

    @Override
    public void addUserToChips(Member member) {

        // Every picked id is scanned; e.g. if id 12 is already in planUsers, choosing that member
        // again adds no second chip.
        boolean userPresent = false;

        for (String userId : planUsers) {
            if (userId.equals(member.getUserId())) {
                userPresent = true;
            }
        }

        if (!userPresent) {
            Chip chip = new Chip(requireActivity());
            chip.setText(String.format("%s %s", member.getFirstName(), member.getLastName()));
            chip.setChipBackgroundColorResource(R.color.colorAccent);
            chip.setCloseIconVisible(true);
            chip.setCloseIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_cancel, null));
            chip.setTextColor(getResources().getColor(R.color.mdtp_white));
            // The member travels with the chip as its tag.
            chip.setTag(member);
            planUsers.add(member.getUserId());
            planChips.addView(chip);


            // Removing the chip also drops its id, keeping planUsers and the visible chips in
            // step; remove(Object) takes out the first equal id.
            chip.setOnCloseIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    planChips.removeView(chip);
                    planUsers.remove(member.getUserId());
                }
            });
            chip.setChipIconTint(ColorStateList.valueOf(Color.WHITE));
        }
    }

    /**
     * Fetches all members through the get-members action for the assign search; a null or empty
     * list leaves the search adapter as it was.
     */
    private void fetchSearchResults() {

        Map<String, String> map = new HashMap<>();
        map.put("api_key", Config.API_KEY);
        map.put("action", "get-members");

        retrofitService.membersApi()
                .getMembers(Config.API_ADDRESS, map)
                .enqueue(new Callback<MembersApiResponse>() {
                    @Override
                    public void onResponse(Call<MembersApiResponse> call, Response<MembersApiResponse> response) {
                        if (!isAdded()) return;
                        // Dismisses the loading dialog currently held in the shared field.
                        dialog.dismiss();
                        if (response.isSuccessful() && response.body() != null) {
                            if (!response.body().getError()) {
                                if (response.body().getData() != null && response.body().getData().size() > 0) {
                                    assignPlanAdapter.addSearchResults(response.body().getData());
                                }

                            } else {
                                in.welnevia.global.gym.software.helper.Dialog.dialogError(requireActivity(), "Error", response.body().getMsg(), null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<MembersApiResponse> call, Throwable t) {
                        if (!isAdded()) return;

                        dialog.dismiss();
                        if (t instanceof IOException) {
                            in.welnevia.global.gym.software.helper.Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                        } else {
                            in.welnevia.global.gym.software.helper.Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                        }

                    }
                });
    }

    @Override
    public void showImageDialog(DietExercisePlans plan) {

        // Like the video dialog, kept in a field so a successful assignment can close it.
        planImageDialog = new Dialog(getActivity());

        planImageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        planImageDialog.setContentView(R.layout.dialog_plan_image);
        planImageDialog.setCancelable(true);

        ZoomageView zoomImage = planImageDialog.findViewById(R.id.plan_zoom_image);
        TextView planName = planImageDialog.findViewById(R.id.plan_name);

        planName.setText(plan.getChartName() != null ? plan.getChartName() : "");

        Button assignPlan = planImageDialog.findViewById(R.id.assign_plan);

        assignPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignPlanToUser(plan);
            }
        });

        // The API address is turned into the uploads folder by replacing each "/api" with
        // "/uploads/exercise/", then the file name is appended; e.g. an address ending ".../api"
        // and file "chart.png" give ".../uploads/exercise/chart.png".
        final String imageUrl = String.format("%s%s",
                Config.API_ADDRESS.replace("/api", "/uploads/exercise/"), plan.getFileName());

        // Picasso shows a placeholder while loading and the no_image drawable if the load fails.
        Picasso.get().load(imageUrl)
                .placeholder(R.drawable.loading_placeholder)
                .error(R.drawable.no_image)
                .into(zoomImage);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(planImageDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        planImageDialog.show();
        planImageDialog.getWindow().setAttributes(lp);
    }

    @Override
    public void openPdf(DietExercisePlans plan) {
        // Same file URL rule as the image dialog; the PDF is handed to whatever app handles a VIEW
        // intent for that URI.
        String pdfUrl = String.format("%s%s",
                Config.API_ADDRESS.replace("/api", "/uploads/exercise/"), plan.getFileName());

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
        startActivity(intent);
    }

    /**
     * The three navigation callbacks of NotificationsListener do nothing in this screen.
     */
    @Override
    public void navigateToAllNotifications() {

    }

    @Override
    public void navigateToTodayNotification() {

    }

    @Override
    public void navigateToUserProfile(String userId) {

    }

}
