/*
 * Shows the gym list cached in preferences under "gym_list" and filters it as the user types.
 * Selecting a gym stores its API address and the Gym itself, then opens LoginActivity. onCreate
 * first resets Config.API_ADDRESS to the default resource URL, then wires the views, the search
 * watcher and the adapter, in that order. setSearch only registers the watcher, which reads
 * adapter on text changes; adapter is assigned later by setGymList. Tapping a row opens a detail
 * dialog, and only that dialog's select button changes any settings.
 */
package in.welnevia.global.gym.software.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.PrefKeys;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.GymAdapter;
import in.welnevia.global.gym.software.api.APIConnection;
import in.welnevia.global.gym.software.api.APIInterface;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.helper.SecondaryHelperMethods;
import in.welnevia.global.gym.software.model.Gym;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.widget.TELEToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigDomainActivity2 extends AppCompatActivity {

    /**
     * Callback used by loadUrls. Success only logs the response. An error hides the loader and
     * shows a toast on the UI thread.
     */
    APIConnection apiConnection = new APIConnection(new APIInterface() {
        @Override
        public void onSuccess(Object object) {
            HelperMethods.log(object.toString());
        }

        @Override
        public void OnError(String error) {
            HelperMethods.log(error);
            runOnUiThread(()->{
                loader.setVisibility(View.GONE);
                TELEToast.toastError(ConfigDomainActivity2.this, error);
            });
        }
    });


    private RecyclerView recyclerView;
    private List<Gym> gymList;
    private GymAdapter adapter;
    private EditText et_search;
    private LinearLayout loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_domain2);

        // Replaces any address set before on each creation. The saved "api_domain" preference is
        // not changed here.
        Config.API_ADDRESS = getString(R.string.default_url_api);

        initComponents();
        setSearch();
        setGymList();
    }

    private void setGymList(){
        Preferences preferences = new Preferences(this);
        // Reads the list SplashActivity stored under "gym_list".
        gymList = (List<Gym>) preferences.getList("gym_list", new TypeToken<List<Gym>>(){}.getType());
        // Requires the stored list to hold at least one gym, since get(0) is read for logging.
        HelperMethods.log(gymList.get(0).getCode());
        setAdapter(gymList);
    }

    private void initComponents(){
        loader = findViewById(R.id.loader);
        recyclerView = findViewById(R.id.recyclerView);
        et_search = findViewById(R.id.et_search);

        // A fixed size lets RecyclerView skip measuring itself again when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
    }

    private void setAdapter(List<Gym> myListData){
        adapter = new GymAdapter(myListData, this);
        // A row tap only opens the detail dialog for that gym; nothing is saved until its select
        // button is pressed.
        adapter.setOnItemClickListener((view, obj, position)->{
            showGymDetailDialog(obj);
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the loader and requests the gym client list with action "get-gym-clients". The result
     * goes to the apiConnection callback above.
     */
    private void loadUrls(){
        loader.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        map.put("action", "get-gym-clients");
        apiConnection.connect(map);
    }

    private void setSearch(){
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                HelperMethods.log(s.toString());
                // beforeTextChanged gets the old text, so this call filters by the previous query.
                // The call in onTextChanged then filters by the new text.
                adapter.getFilter().filter(s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

    }

    private void showGymDetailDialog(Gym gym) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_gym_detail);
        // A transparent window background lets the dialog layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        ((TextView)dialog.findViewById(R.id.gym_name)).setText(gym.getName());
        ((TextView)dialog.findViewById(R.id.gym_url)).setText(gym.getUrl());
        ((TextView)dialog.findViewById(R.id.email)).setText(gym.getEmail());
        ((TextView)dialog.findViewById(R.id.contact)).setText(gym.getContact());

        AppCompatButton select_gym = dialog.findViewById(R.id.select_gym);
        select_gym.setOnClickListener(view -> {
            dialog.dismiss();

            Preferences preferences = new Preferences(this);
            // Same rule as a typed domain: gym.getUrl() must end with "/", because "api/" is
            // appended directly.
            String url = String.format("%sapi/", gym.getUrl());
            Config.API_ADDRESS = url;
            // The address is set both in memory and in preferences. The whole Gym is then stored
            // under PrefKeys.SELECTED_GYM for the login screens.
            preferences.save("api_domain", url);
            preferences.saveObj(PrefKeys.SELECTED_GYM, gym);
            SecondaryHelperMethods.startNextActivity(this, LoginActivity.class);
        });

        // Closing only dismisses the dialog and saves nothing.
        dialog.findViewById(R.id.bt_close).setOnClickListener(v-> dialog.dismiss());
        dialog.show();
    }
}
