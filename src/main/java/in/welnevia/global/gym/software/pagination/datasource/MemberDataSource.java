/*
 * Fetches the member list from the server one numbered page at a time for the Paging library. Each
 * load merges a page number with the caller's request data and hands the decoded list to the
 * paging callback, together with the key of the next page to fetch. When a call fails or returns
 * no body, the load is wrapped in a Retryable that repeats the same load, and an error message
 * goes to the listener given to the constructor.
 */
package in.welnevia.global.gym.software.pagination.datasource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.MembersApiResponse;
import in.welnevia.global.gym.software.model.Member;
import in.welnevia.global.gym.software.model.RequestFailure;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MemberDataSource extends PageKeyedDataSource<Integer, Member> {

    public static final int PAGE_SIZE = 10;

    private static final int FIRST_PAGE = 1;

    /**
     * One Retrofit service per data source instance, shared by all three load methods.
     */
    RetrofitService retrofitService = RetrofitService.initializeRetrofitService();

    Map<String,String> requestData;

    /**
     * Receives every failure as a RequestFailure whose retry repeats the load that failed.
     */
    MemberDataSource.Retryable errorListener;

    public MemberDataSource(Map<String,String> requestData, MemberDataSource.Retryable errorListener){
        this.requestData = requestData;
        this.errorListener = errorListener;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, Member> callback) {

        // A new map is built for each request, so the shared requestData map is never changed.
        Map<String, String> map = new HashMap<>();
        map.put("page", "1");

        // This runs after the page entry is set, so a "page" key inside requestData would replace
        // it.
        map.putAll(requestData);

        retrofitService.membersApi().getMembers(Config.API_ADDRESS, map).enqueue(new Callback<MembersApiResponse>() {
            @Override
            public void onResponse(@NonNull Call<MembersApiResponse> call, @NonNull Response<MembersApiResponse> response) {
                // A null body (such as an error status) is reported as a failure, with its retry.
                if (response.body() != null) {
                    // The first page has no previous key, and its next key is 2, which loadAfter
                    // will request.
                    callback.onResult(response.body().getData(), null,  FIRST_PAGE + 1);
                } else {
                    onFailure(call, new HttpException(response));
                }

            }

            @Override
            public void onFailure(@NonNull Call<MembersApiResponse> call, @NonNull Throwable t) {

                // The retry calls loadInitial again with the original params and callback, so the
                // paging list receives the result as if the first attempt had worked.
                Retryable retryable = new Retryable() {
                    @Override
                    public void retry() {
                        // The retry sends a new request through the same path, which may fail
                        // again and report again.
                        loadInitial(params,callback);
                    }

                    @Override
                    public void fetchError(RequestFailure error) {

                    }
                };
                handleError(retryable,t);
            }
        });
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull final LoadCallback<Integer, Member> callback) {

        Map<String, String> map = new HashMap<>();
        // The key is the page number chosen by the previous onResult call.
        map.put("page", params.key.toString());

        map.putAll(requestData);

        retrofitService.membersApi().getMembers(Config.API_ADDRESS, map).enqueue(new Callback<MembersApiResponse>() {
            @Override
            public void onResponse(@NonNull Call<MembersApiResponse> call, @NonNull Response<MembersApiResponse> response) {
                if (response.body() != null) {
                    // While the server reports more data, the previous key counts down, so page 3
                    // leads to page 2. Otherwise a null key ends loading in this direction.
                    Integer key = (response.body().hasMore()) ? params.key - 1 : null;
                   callback.onResult(response.body().getData(), key);
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<MembersApiResponse> call, @NonNull Throwable t) {

                Retryable retryable = new Retryable() {
                    @Override
                    public void retry() {
                        loadBefore(params,callback);
                    }

                    @Override
                    public void fetchError(RequestFailure error) {

                    }
                };
                handleError(retryable,t);

            }
        });
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull final LoadCallback<Integer, Member> callback) {

        Map<String, String> map = new HashMap<>();
        map.put("page", params.key.toString());

        map.putAll(requestData);

        retrofitService.membersApi().getMembers(Config.API_ADDRESS, map).enqueue(new Callback<MembersApiResponse>() {
            @Override
            public void onResponse(@NonNull Call<MembersApiResponse> call, @NonNull Response<MembersApiResponse> response) {
                if (response.body() != null) {
                    // While hasMore is true, page 2 leads to page 3; a null key stops further
                    // loadAfter calls.
                    Integer key = (response.body().hasMore()) ? params.key + 1 : null;
                    callback.onResult(response.body().getData(), key);
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<MembersApiResponse> call, @NonNull Throwable t) {
                Retryable retryable = new Retryable() {
                    @Override
                    public void retry() {
                        loadAfter(params,callback);
                    }

                    @Override
                    public void fetchError(RequestFailure error) {

                    }
                };
                handleError(retryable,t);

            }
        });
    }

    /**
     * Turns a failure into a message for the user. IOException, which Retrofit raises for network
     * problems, gets the connection message. Anything else, including the HttpException built for
     * a missing body, gets "Error " plus its message.
     */
    private void handleError(Retryable retryable, Throwable t) {

        String errorMsg;
        if (t instanceof IOException) {
            errorMsg = "Please check your Internet connection and try again";
        }
        else {
            errorMsg = "Error " + t.getMessage();
        }

        errorListener.fetchError(new RequestFailure(retryable, errorMsg));

    }

    /**
     * Plays two roles here. The object passed to the constructor receives errors through
     * fetchError, while each per-load instance supplies retry.
     */
    public interface Retryable {
        void retry();
        void fetchError(RequestFailure error);
    }
}
