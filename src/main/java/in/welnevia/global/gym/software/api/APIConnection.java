/*
 * Sends POST requests to the configured API address with OkHttp and hands each outcome to a
 * listener asynchronously. Plain form requests and single-image uploads pass the raw response text
 * to an APIInterface. KYC image uploads parse the reply into an ApiResponse and report to a
 * KYCAPIInterface. Each constructor sets only one of the two listeners, so build the instance with
 * the listener type that matches the methods you will call. Every request carries the configured
 * API key next to the caller's entries, and the callbacks run on OkHttp's worker thread, not on
 * the caller's thread.
 */
package in.welnevia.global.gym.software.api;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.HelperMethods;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class APIConnection {

    /**
     * Shared client used by connect; the two upload methods each build their own client per call.
     */
    private OkHttpClient okHttpClient;
    /**
     * Set only by the APIInterface constructor and left null otherwise; connect and uploadImage
     * report to it.
     */
    private APIInterface apiInterface;
    /**
     * Set only by the KYCAPIInterface constructor; uploadKycImages is the one method that reports
     * to it.
     */
    private KYCAPIInterface apiResponseInterface;

    /**
     * Listener for KYC uploads: success receives the parsed error flag and message, and failure
     * receives an exception message.
     */
    public interface KYCAPIInterface{
        void onSuccess(ApiResponse response);
        void OnError(String error);
    }

    public APIConnection(APIInterface apiInterface) {
        this.apiInterface = apiInterface;
        okHttpClient = new OkHttpClient();
    }

    public APIConnection(KYCAPIInterface apiInterface){
        this.apiResponseInterface = apiInterface;
        okHttpClient = new OkHttpClient();
    }

    /**
     * Returns at once after queuing the request; the result arrives later through apiInterface,
     * and the map's iteration order decides the order of the form fields.
     */
    public void connect(Map<String, String> data) {
        FormBody.Builder fromBuilder = getFromBuilder(data);
        FormBody body = fromBuilder.build();
        Request request = new Request.Builder()
                .url(Config.API_ADDRESS)
                .post(body)
                .build();

        // enqueue runs the call on OkHttp's dispatcher thread, so neither callback fires on the
        // thread that called connect.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network-level failures such as no connection or a timeout land here; only the
                // message text is passed on, and getMessage may return null.
                apiInterface.OnError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Every HTTP status, error codes included, arrives here; the whole body is read
                // into one string and handed on unparsed as an Object.
                apiInterface.onSuccess(response.body().string());
            }
        });
    }

    /**
     * Builds one multipart form in this order: the file as uploaded_file, a fixed result field,
     * the API key, then each caller entry as a text field.
     */
    public void uploadImage(File sourceFile, Map<String, String> data) {
        HelperMethods.log("File...::::" + sourceFile + " : " + sourceFile.exists());

        String type;
        // The suffix test is case-sensitive and checks letters only: 'photo.png' gets image/png,
        // while 'photo.PNG' or 'photo.gif' fall through to image/jpeg.
        type = sourceFile.getName().endsWith("png") ? "image/png" : "image/jpeg";

        MediaType MEDIA_TYPE = MediaType.parse(type);
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
        requestBodyBuilder.setType(MultipartBody.FORM)
                .addFormDataPart("uploaded_file", sourceFile.getName(),
                        RequestBody.create(MEDIA_TYPE, sourceFile))
                .addFormDataPart("result", "my_image");
        requestBodyBuilder.addFormDataPart("api_key", Config.API_KEY);
        for (String key : data.keySet()) {
            requestBodyBuilder.addFormDataPart(key, data.get(key));
        }
        RequestBody requestBody = requestBodyBuilder.build();

        Request request = new Request.Builder()
                .url(Config.API_ADDRESS)
                .post(requestBody)
                .build();

        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                apiInterface.OnError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                apiInterface.onSuccess(response.body().string());
            }
        });

    }

    /**
     * Adds the API key first and each map entry after it; FormBody keeps repeated names, so a
     * caller entry named api_key adds a second field instead of replacing the first.
     */
    private FormBody.Builder getFromBuilder(Map<String, String> data) {
        FormBody.Builder fromBuilder = new FormBody.Builder();
        fromBuilder.add("api_key", Config.API_KEY);
        for (String key : data.keySet()) {
            fromBuilder.add(key, data.get(key));
        }
        HelperMethods.log(";;;;;;;;;;;;;;;;;;;;;;;;;;;;;;");
        fromBuilder.toString();
        HelperMethods.log(";;;;;;;;;;;;;;;;;;;;;;;;;;;;;;");
        return fromBuilder;
    }

    /**
     * Sends several files in one multipart request, each part named by its map key, followed by
     * the API key, the member id and the fixed upload-user-kyc-info action; the reply is parsed
     * before it reaches apiResponseInterface.
     */
    public void uploadKycImages(Map<String, File> data, String userId) {

        String type;
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
        for (String key : data.keySet()) {
            File sourceFile = data.get(key);
            HelperMethods.log("File...::::" + sourceFile.getName() + " : " + sourceFile.exists());
            if (sourceFile.getName().endsWith("png")) {
                type = "image/png";
            } else if (sourceFile.getName().endsWith("jpeg")) {
                type = "image/jpeg";
            } else if (sourceFile.getName().endsWith("jpg")) {
                type = "image/jpg";
            } else if (sourceFile.getName().endsWith("PNG")) {
                type = "image/PNG";
            } else if (sourceFile.getName().endsWith("JPG")) {
                type = "image/JPG";
            } else if (sourceFile.getName().endsWith("JPEG")) {
                type = "image/JPEG";
            }else
                type="image/*";
            MediaType MEDIA_TYPE = MediaType.parse(type);

            // setType runs on every pass with the same value; with an empty map the loop never
            // runs, so the builder keeps OkHttp's default multipart/mixed type.
            requestBodyBuilder.setType(MultipartBody.FORM)
                    .addFormDataPart(key, sourceFile.getName(),
                            RequestBody.create(MEDIA_TYPE, sourceFile));
        }
        requestBodyBuilder.addFormDataPart("api_key", Config.API_KEY);
        requestBodyBuilder.addFormDataPart("member_id", userId);
        requestBodyBuilder.addFormDataPart("action", "upload-user-kyc-info");
        RequestBody requestBody = requestBodyBuilder.build();

        Request request = new Request.Builder()
                .url(Config.API_ADDRESS)
                .post(requestBody)
                .build();

        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                apiResponseInterface.OnError(e.getMessage());
                HelperMethods.log("File...:::: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // requireNonNull turns a missing body into a NullPointerException here instead
                    // of handing null to processResponseMsg; a reply that is not the expected JSON
                    // goes to OnError through the catch below.
                    apiResponseInterface.onSuccess(processResponseMsg(Objects.requireNonNull(response.body()).string()));
                } catch (JSONException e) {
                    apiResponseInterface.OnError(e.getMessage());
                }
                HelperMethods.log("File...::::  SUCCESS UPLOADING KYC IMAGES");
            }
        });

    }

    /**
     * Expects a JSON object with a boolean error and a string msg, so {"error":false,"msg":"done"}
     * gives ApiResponse(false, "done"); a missing key or non-JSON text throws JSONException.
     */
    private ApiResponse processResponseMsg(String string) throws JSONException {

        JSONObject jsonObject=new JSONObject(string);
        Boolean error=jsonObject.getBoolean("error");
        String message=jsonObject.getString("msg");

        return new ApiResponse(error,message);
    }
}
