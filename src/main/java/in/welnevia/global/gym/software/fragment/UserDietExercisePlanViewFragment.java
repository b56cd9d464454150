/*
 * Shows a member's assigned diet or exercise plans in a refreshable list, and opens each plan as
 * an embedded page, a zoomable image or an external PDF view. The plan type arrives as an argument
 * key together with a user id. Both onCreateView and the swipe-refresh listener read those keys
 * and call retrievePlan, which posts the query through Retrofit and passes the returned plans to
 * the adapter. The fragment is also the adapter's DietExerciseListener, so the three overrides at
 * the end are how plan rows reach the dialogs. Loading state lives in the shared dialog field and
 * the swipe spinner, and both Retrofit callbacks clear them.
 */
package in.welnevia.global.gym.software.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jsibbold.zoomage.ZoomageView;
import com.squareup.picasso.Picasso;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.DietExercisePlanAdapter;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.interfaces.DietExerciseListener;
import in.welnevia.global.gym.software.model.DietExercisePlans;
import in.welnevia.global.gym.software.utils.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserDietExercisePlanViewFragment extends Fragment implements DietExerciseListener {

    /**
     * These strings serve two roles: they are the Bundle keys that onCreateView looks for, and
     * they are the type value sent to the server. A plan type passed to newInstance must equal one
     * of them, or nothing is fetched.
     */
    public static String DIET_PLAN_VIEW = "diet";
    public static String EXERCISE_PLAN_VIEW = "exercise";

    RetrofitService retrofitService;
    /**
     * Loading dialog shown by retrievePlan and dismissed in both Retrofit callbacks; each request
     * replaces the reference.
     */
    LoadingDialog dialog;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    DietExercisePlanAdapter adapter;
    /**
     * Empty-state text, made visible only when a successful response carries zero plans.
     */
    TextView planInfo;

    /**
     * Hold the most recently opened video and image dialogs; each open creates a fresh Dialog and
     * overwrites the reference.
     */
    Dialog youtubeDialog;
    Dialog planImageDialog;

    /**
     * The plan type is stored as a key mapped to itself, so onCreateView tests whether the key is
     * present rather than reading a value. For example, newInstance("diet", "7") yields the keys
     * diet and USER_ID, and only diet plans are requested for user 7.
     */
    public static UserDietExercisePlanViewFragment newInstance(String planType, String userId) {
        UserDietExercisePlanViewFragment fragment = new UserDietExercisePlanViewFragment();
        Bundle args = new Bundle();
        args.putString(planType, planType);
        args.putString("USER_ID", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitService = RetrofitService.initializeRetrofitService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diet_exercise_plan_view, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        planInfo = view.findViewById(R.id.plan_info);
        // The adapter must be attached before any request starts, because retrievePlan's callback
        // writes into it.
        initPlanRecyclerView();

        // Each block runs on its own, so arguments holding both plan keys trigger two requests;
        // either request needs USER_ID to be present.
        if (getArguments() != null) {
            if (getArguments().get(DIET_PLAN_VIEW) != null && getArguments().get("USER_ID") != null) {
                retrievePlan(DIET_PLAN_VIEW, getArguments().get("USER_ID").toString());
            }

            if (getArguments().get(EXERCISE_PLAN_VIEW) != null && getArguments().get("USER_ID") != null) {
                retrievePlan(EXERCISE_PLAN_VIEW, getArguments().get("USER_ID").toString());
            }
        }

        // Pull-to-refresh repeats the same argument checks and requests, and the callbacks turn
        // the spinner off.
        swipeRefreshLayout.setOnRefreshListener(() ->{
            if (getArguments() != null) {
                if (getArguments().get(DIET_PLAN_VIEW) != null && getArguments().get("USER_ID") != null) {
                    retrievePlan(DIET_PLAN_VIEW, getArguments().get("USER_ID").toString());
                }

                if (getArguments().get(EXERCISE_PLAN_VIEW) != null && getArguments().get("USER_ID") != null) {
                    retrievePlan(EXERCISE_PLAN_VIEW, getArguments().get("USER_ID").toString());
                }
            }
        });

        return view;
    }

    void initPlanRecyclerView() {
        // The fragment is passed as the adapter's DietExerciseListener, together with the
        // MEMBER_VIEW string as given.
        adapter = new DietExercisePlanAdapter(this, "MEMBER_VIEW");
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the form fields for the retrieve_assigned_user_diet_exercise_plans action from the
     * API key, user id and plan type, then shows the loading dialog. The call is enqueued, so the
     * result arrives asynchronously in the callback below.
     */
    private void retrievePlan(String planType, String userId) {
        Map<String, String> arguments = new HashMap<>();
        arguments.put("api_key", Config.API_KEY);
        arguments.put("user_id", userId);
        arguments.put("action", "retrieve_assigned_user_diet_exercise_plans");
        arguments.put("type", planType);

        dialog = LoadingDialog.show(requireActivity());
        retrofitService.getApi()
                .retrieveDietExercisePlan(Config.API_ADDRESS, arguments)
                .enqueue(new Callback<ApiResponse.DietExerciseResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse.DietExerciseResponse> call, Response<ApiResponse.DietExerciseResponse> response) {
                        // Loading UI is cleared before any branching, so neither the dialog nor
                        // the spinner stays up whatever the response holds.
                        dialog.dismiss();
                        swipeRefreshLayout.setRefreshing(false);

                        // A non-2xx response and a null body are passed over silently; only a body
                        // with its error flag set shows the server's message.
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                if (!response.body().getError()) {
                                    // With zero plans, the empty notice shows and the adapter is
                                    // left untouched; otherwise the notice hides and the plans go
                                    // to adapter.addItems.
                                    if (response.body().getData().size() == 0) {
                                        planInfo.setVisibility(View.VISIBLE);
                                    } else {
                                        planInfo.setVisibility(View.GONE);
                                        adapter.addItems(response.body().getData());
                                    }
                                } else {
                                    in.welnevia.global.gym.software.helper.Dialog.dialogError(requireActivity(), "Error", response.body().getMsg(), null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse.DietExerciseResponse> call, Throwable t) {
                        dialog.dismiss();
                        swipeRefreshLayout.setRefreshing(false);

                        // IOException covers network-level failures such as a lost connection,
                        // which get a fixed connectivity message; any other Throwable shows its
                        // own message.
                        if (t instanceof IOException) {
                            in.welnevia.global.gym.software.helper.Dialog.dialogError(requireActivity(), ": (", "Please check your Internet connection and try again", null);
                        } else {
                            in.welnevia.global.gym.software.helper.Dialog.dialogError(requireActivity(), "Error", t.getMessage(), null);
                        }
                    }
                });

    }

    @Override
    public void openYoutubeDialog(DietExercisePlans youtubeDiet) {
        final Button assignPlan;
        youtubeDialog = new Dialog(requireActivity());
        youtubeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        youtubeDialog.setContentView(R.layout.dialog_plan_webview);
        youtubeDialog.setCancelable(true);
        WebView webview;
        webview = youtubeDialog.findViewById(R.id.plan_web_view);
        TextView planName = youtubeDialog.findViewById(R.id.plan_name);
        planName.setText(youtubeDiet.getChartName() != null ? youtubeDiet.getChartName() : "");
        String iframeStart = "<!DOCTYPE html><html>";
        String head = "<head><meta charset=\"UTF-8\">\n" +
                "<meta name=\"viewport\"\n" +
                " content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\">\n" +
                "<style>iframe{width:100%!important;min-height:auto!important;}</style></head>";
        String iframeEnd = "</body></html>";

        String html_data = iframeStart + head + "<body>" + youtubeDiet.getYoutubeLink() + iframeEnd;
        ProgressBar progressBar = youtubeDialog.findViewById(R.id.plan_progress_bar);
        assignPlan = youtubeDialog.findViewById(R.id.assign_plan);
        // JavaScript is enabled for the loaded page, and overview mode with a wide viewport scales
        // the page to fit the view width.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The spinner hides only if the page reports full progress when it finishes.
                if (webview.getProgress() == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // loadData takes the markup itself rather than a URL, with the text/html type and utf-8
        // encoding.
        webview.loadData(html_data, "text/html", "utf-8");
        // The dialog layout carries an assign button, which this member view hides.
        assignPlan.setVisibility(View.GONE);

        // Attributes are copied from the window, widened to MATCH_PARENT with content height, and
        // applied once show() has run.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(youtubeDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        youtubeDialog.show();
        youtubeDialog.getWindow().setAttributes(lp);
    }

    @Override
    public void showImageDialog(DietExercisePlans imageDiet) {
        ZoomageView zoomageView;
        final Button assignPlan;
        planImageDialog = new Dialog(getActivity());
        planImageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        planImageDialog.setContentView(R.layout.dialog_plan_image);
        planImageDialog.setCancelable(true);
        zoomageView = planImageDialog.findViewById(R.id.plan_zoom_image);
        TextView planName = planImageDialog.findViewById(R.id.plan_name);
        planName.setText(imageDiet.getChartName() != null ? imageDiet.getChartName() : "");
        assignPlan = planImageDialog.findViewById(R.id.assign_plan);
        assignPlan.setVisibility(View.GONE);
        // String.replace swaps every /api in the address for /uploads/exercise/, and the file name
        // is appended. For example, a base ending in /api with file plan.jpg ends in
        // /uploads/exercise/plan.jpg.
        String imageUrl = String.format("%s%s", Config.API_ADDRESS.replace("/api", "/uploads/exercise/"), imageDiet.getFileName());
        // Picasso shows the loading placeholder while fetching and the no_image drawable if
        // loading fails.
        Picasso.get().load(imageUrl).placeholder(R.drawable.loading_placeholder).error(R.drawable.no_image).into(zoomageView);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(planImageDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        planImageDialog.show();
        planImageDialog.getWindow().setAttributes(lp);
    }

    @Override
    public void openPdf(DietExercisePlans pdfDiet) {
        // Builds the same uploads URL as showImageDialog and hands it to whichever app handles
        // ACTION_VIEW for it.
        String url = String.format("%s%s", Config.API_ADDRESS.replace("/api", "/uploads/exercise/"), pdfDiet.getFileName());
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
