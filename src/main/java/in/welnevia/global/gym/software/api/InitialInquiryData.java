/*
 * Fetches the form's dropdown choices from the API with OkHttp and reports them asynchronously
 * through an APIInterface. getInitialData posts the form-metadata action and turns the reply's
 * data object into a map of string arrays keyed states, interest_level and mainGroups; JSON errors
 * are reported as failures. getSelectionData posts a caller-chosen action with a JSON search
 * filter. processSpinnerData maps a cities or sub-groups reply to an array of names. Both requests
 * send the API key from Config.
 */
package in.welnevia.global.gym.software.api;

import in.welnevia.global.gym.software.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitialInquiryData {

    private APIInterface apiInterface;
    /**
     * One client, reused for every request this instance makes.
     */
    private OkHttpClient httpClient;

    public InitialInquiryData(APIInterface apiInterface) {
        this.apiInterface = apiInterface;
        httpClient = new OkHttpClient();
    }

    public void getInitialData() {
        FormBody body = new FormBody.Builder()
                .add("action", "form-metadata")
                .add("api_key", Config.API_KEY)
                .build();

        Request request = new Request.Builder()
                .url(Config.API_ADDRESS)
                .post(body)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                apiInterface.OnError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The map reaches the listener typed as Object, so the listener must cast it
                    // back to Map<String, String[]>.
                    apiInterface.onSuccess(processResponse(Objects.requireNonNull(response.body()).string()));
                } catch (JSONException e) {
                    apiInterface.OnError(e.getMessage());
                }
            }
        });
    }

    /**
     * Expects {"data":{"states":[...],"groups":[...],"interest_level":[...]}}; a missing array or
     * field throws JSONException, which the caller reports as an error.
     */
    private Map<String, String[]> processResponse(String response) throws JSONException {
        Map<String, String[]> data = new HashMap<>();
        JSONObject object = new JSONObject(response);
        object = object.getJSONObject("data");
        JSONArray states = object.getJSONArray("states");
        JSONArray allGroups = object.getJSONArray("groups");
        JSONArray interestLevel = object.getJSONArray("interest_level");

        // Groups with parent id "0" are top-level groups, the rest are sub-groups
        List<String> mainGroups = new ArrayList<>();
        List<String> subGroups = new ArrayList<>();
        // For example, groups
        // [{"g_parent_id":"0","g_name":"Cardio"},{"g_parent_id":"2","g_name":"Spin"}] put Cardio
        // in mainGroups and Spin in subGroups.
        for (int i = 0; i < allGroups.length(); i++) {
            JSONObject groupOb = allGroups.getJSONObject(i);
            if (groupOb.getString("g_parent_id").equals("0"))
                mainGroups.add(groupOb.getString("g_name"));
            else
                subGroups.add(groupOb.getString("g_name"));
        }
        data.put("states", getStringArray(states, "state_name"));
        data.put("interest_level", getStringArray(interestLevel, "ints_level"));
        data.put("mainGroups", mainGroups.toArray(new String[0]));
        return data;
    }

    /**
     * Reads one string field from each object and keeps the array's order; an empty array yields
     * an empty String[], and an element without the field throws JSONException.
     */
    private String[] getStringArray(JSONArray array, String value) throws JSONException {
        String[] arr = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            arr[i] = array.getJSONObject(i).getString(value);
        }
        return arr;
    }

    /**
     * When value is not a JSON object the method returns without sending anything and without
     * calling the listener.
     */
    public void getSelectionData(String value, final String action) {
        JSONObject searchOb;
        try {
            searchOb = new JSONObject(value);
            searchOb.toString();
        } catch (JSONException e) {
            return;
        }

        // The search field carries the re-serialized object, so spacing in the input is
        // normalized: '{ "state" : "5" }' is sent as '{"state":"5"}'.
        FormBody body = new FormBody.Builder()
                .add("action", action)
                .add("api_key", Config.API_KEY)
                .add("search", searchOb.toString())
                .build();
        Request request = new Request.Builder()
                .url(Config.API_ADDRESS)
                .post(body)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                apiInterface.OnError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }

    /**
     * Chooses the array and the name field by action: get-cities reads data.cities and each
     * city_name, and get-subgroup reads data.sub_groups and each g_name.
     */
    private String[] processSpinnerData(String response, String action) throws JSONException {
        JSONObject object = new JSONObject(response);
        String key = "";
        if (action.equals("get-cities"))
            key = "city_name";
        else if (action.equals("get-subgroup"))
            key = "g_name";
        object = object.getJSONObject("data");
        JSONArray jsonArray;
        if (action.equals("get-cities"))
            jsonArray = object.getJSONArray("cities");
        else if (action.equals("get-subgroup"))
            jsonArray = object.getJSONArray("sub_groups");
        else
            jsonArray = object.getJSONArray("");
        return getStringArray(jsonArray, key);
    }

}
