/*
 * Logs a user in by sending a login form as a POST to the configured API address and reporting the
 * result to the LoginInterface given at construction. apiAuth builds the form and enqueues the
 * call, so it returns before any answer arrives; OkHttp then runs one callback on its own worker
 * thread. A readable body goes through processResponse, which turns the first entry of the JSON
 * data array into a User.
 */
package in.welnevia.global.gym.software.auth;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.User;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Authentication {

    private LoginInterface loginInterface;

    public Authentication(LoginInterface loginInterface) {
        this.loginInterface = loginInterface;
    }

    public void apiAuth(String username, String password) {

        OkHttpClient okHttpClient = new OkHttpClient();

        FormBody requestBody = new FormBody.Builder()
                .add("action", "login")
                .add("username", username)
                .add("api_key", Config.API_KEY)
                .add("password", password)
                .build();

        Request request = new Request.Builder()
                .url(Config.API_ADDRESS)
                .post(requestBody)
                .build();

        // The HTTP status is not checked: any body that parses as expected counts as a login, and
        // any body that does not is reported as a failed login.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loginInterface.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Only JSONException is caught here; a null body makes requireNonNull throw
                    // instead.
                    loginInterface.onSuccess(processResponse(Objects.requireNonNull(response.body()).string()));
                } catch (JSONException e) {
                    loginInterface.onError("Invalid Username or Password");
                }
            }
        });

    }

    private User processResponse(String string) throws JSONException {
        HelperMethods.log(Config.API_ADDRESS);
        HelperMethods.log(string);
        // Expects {"data":[{...}]}; a missing data key, an empty array or any missing field below
        // throws JSONException.
        JSONObject jsonObject = new JSONObject(string).getJSONArray("data").getJSONObject(0);

        return new User(
                "" + jsonObject.getString("log_id"),
                "" + jsonObject.getString("user_id_fk"),
                "" + jsonObject.getString("login_name"),
                "" + jsonObject.getString("user_type"),
                ""
        );
    }
}
