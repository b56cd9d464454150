/*
 * Holds a Retrofit client for the configured API address and hands out typed proxies for its
 * endpoint groups. Each nested interface declares POST calls whose target path is passed per call
 * through @Url. Each call carries either url-encoded fields from a map or multipart parts, and
 * lenient Gson turns each JSON reply into the declared model class. initializeRetrofitService
 * returns one shared instance, built on first use, and every service getter creates its proxy from
 * the same static Retrofit. Nothing is sent until the returned Call is executed or enqueued.
 */
package in.welnevia.global.gym.software.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.api.models.AuthenticationApiResponse;
import in.welnevia.global.gym.software.api.models.LoginUserResponse;
import in.welnevia.global.gym.software.api.models.MembersApiResponse;
import in.welnevia.global.gym.software.api.models.NotificationsResponse;
import in.welnevia.global.gym.software.api.models.ReceiptResponse;
import in.welnevia.global.gym.software.api.models.SalesHistoryResponse;
import in.welnevia.global.gym.software.api.models.ShiftsResponse;
import in.welnevia.global.gym.software.session.Preferences;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public class RetrofitService {

    static final String BASE_URL = Config.API_ADDRESS;

    /**
     * Static, so all instances share one client; each constructor call replaces it with a newly
     * built one.
     */
    private static Retrofit retrofit;

    Preferences preferences;

    /**
     * Created by initializeRetrofitService on its first call and returned by every later call.
     */
    private static RetrofitService instance = null;

    public static RetrofitService initializeRetrofitService() {
        if (instance == null) {
            instance = new RetrofitService();
        }
        return instance;
    }

    public RetrofitService() {
        // Lenient mode lets Gson accept replies that strict JSON parsing would reject, such as
        // unquoted names or single-quoted strings.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Successful bodies are converted by Gson into each method's declared type, and a body
        // that cannot be converted fails that Call; for non-2xx statuses Retrofit leaves body()
        // null and keeps the raw errorBody instead.
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Each getter returns a new proxy from retrofit.create; Retrofit caches the parsed annotations
     * per method, so calling a getter again stays cheap.
     */
    public RenewUserApiService renewUserApi() {
        return retrofit.create(RenewUserApiService.class);
    }

    public ShiftsApiService shiftsApi() {
        return retrofit.create(ShiftsApiService.class);
    }

    public NotificationsApiService notificationsApi() {
        return retrofit.create(NotificationsApiService.class);
    }

    public MembersApiService membersApi() {
        return retrofit.create(MembersApiService.class);
    }

    public AuthenticationApiService authenticateApi() {
        return retrofit.create(AuthenticationApiService.class);
    }

    public GeneralApiService getApi() {
        return retrofit.create(GeneralApiService.class);
    }

    public interface RenewUserApiService {
        @FormUrlEncoded
        @POST
        Call<ApiResponse> renewUser(
                @Url String url,
                @FieldMap Map<String, String> values
        );
    }

    public interface NotificationsApiService {
        @FormUrlEncoded
        @POST
        Call<NotificationsResponse> getNotifications(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        /**
         * Same request shape as getNotifications; the two differ only in the path and fields the
         * caller passes in.
         */
        @FormUrlEncoded
        @POST
        Call<NotificationsResponse> getTodayNotifications(
                @Url String url,
                @FieldMap Map<String, String> values
        );
    }

    public interface ShiftsApiService {
        @FormUrlEncoded
        @POST
        Call<ShiftsResponse> getShifts(
                @Url String url,
                @FieldMap Map<String, String> values
        );
    }

    public interface MembersApiService {
        @FormUrlEncoded
        @POST
        Call<MembersApiResponse> getMembers(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        /**
         * Same shape as getMembers, with the url and field map supplied by the caller.
         */
        @FormUrlEncoded
        @POST
        Call<MembersApiResponse> getPagedMembers(
                @Url String url,
                @FieldMap Map<String, String> values
        );
    }

    public interface AuthenticationApiService {
        @FormUrlEncoded
        @POST
        Call<AuthenticationApiResponse> authenticate(
                @Url String url,
                @FieldMap Map<String, String> values
        );
    }

    public interface GeneralApiService {
        @FormUrlEncoded
        @POST
        Call<LoginUserResponse> staffAdminLogin(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse> savePushNotificationToken(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        /**
         * Admin and user notification lists both parse into PushNotificationsResponse, so both
         * replies must follow that model's JSON layout.
         */
        @FormUrlEncoded
        @POST
        Call<ApiResponse.PushNotificationsResponse> getAdminNotifications(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.PushNotificationsResponse> getUserNotifications(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.PushNotificationsResponse> sendLoginDetails(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @Multipart
        @POST
        Call<ApiResponse> sendTargetPushNotification(
                @Url String url,
                @PartMap Map<String, RequestBody> partMap,
                @Part MultipartBody.Part part
        );

        /**
         * Same multipart layout as sendTargetPushNotification, sent to whatever path the caller
         * gives.
         */
        @Multipart
        @POST
        Call<ApiResponse> sendGroupPushNotificationToken(
                @Url String url,
                @PartMap Map<String, RequestBody> partMap,
                @Part MultipartBody.Part part
        );

        @FormUrlEncoded
        @POST
        Call<ReceiptResponse> getUserReceipt(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<SalesHistoryResponse> getUserSalesHistory(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.SingleAttendanceResponse> getSingleAttendance(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.CashBookResponse> cashbook(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.CashBookPaymentModesResponse> cashBookPaymentModes(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.SettingsResponse> getSettings(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.DietExerciseResponse> retrieveDietExercisePlan(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @Multipart
        @POST
        Call<ApiResponse> uploadDietExercisePlan(
                @Url String url,
                @PartMap Map<String, RequestBody> partMap,
                @Part MultipartBody.Part part
        );

        /**
         * Each element of the list becomes its own part, so several images travel in one request;
         * they are written before the map entries because Retrofit adds parts in parameter order.
         */
        @Multipart
        @POST
        Call<ApiResponse> uploadBanners(
                @Url String url,
                @Part List<MultipartBody.Part> file,
                @PartMap Map<String, RequestBody> partMap
        );

        /**
         * Same layout as uploadBanners: the file parts from the list first, then the text parts.
         */
        @Multipart
        @POST
        Call<ApiResponse> uploadGallery(
                @Url String url,
                @Part List<MultipartBody.Part> files,
                @PartMap Map<String, RequestBody> partMap
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse> deleteGalleryImage(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.BookingShiftsResponse> getBookingShifts(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.UserBookingShiftsResponse> getUserBookingShifts(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse> changePassword(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.GalleryResponse> getGallery(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.MeasurementsResponse> retrieveMeasurements(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse> markAttendance(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse> createReceipt(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.LiveAttendanceResponse> getLiveAttendance(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        /**
         * Catch-all call for endpoints whose reply fits the base ApiResponse shape; Gson ignores
         * any JSON members the model does not declare.
         */
        @FormUrlEncoded
        @POST
        Call<ApiResponse> generalRequest(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse> getGymOwner(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        /**
         * Text fields go in the part map; passing null for part sends those fields alone.
         */
        @Multipart
        @POST
        Call<ApiResponse> createEditMember(
                @Url String url,
                @PartMap Map<String, RequestBody> partMap,
                @Part MultipartBody.Part part
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.AllMembersAttendanceResponse> getAllMembersAttendance(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.StaffListResponse> getStaffList(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.PaymentReportResponse> getPaymentReport(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.ReceivedPaymentStatResponse> getReceivedPaymentChartData(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.DuePaymentsResponse> getDuePayments(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.PendingPaymentsResponse> getPendingPayments(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.DashboardBannerResponse> getDashboardBanners(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.SalesHistoryPackageResponse> packageSalesHistory(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        /**
         * Parses its reply with the same model as getDashboardBanners, so the server's answer must
         * fit DashboardBannerResponse.
         */
        @FormUrlEncoded
        @POST
        Call<ApiResponse.DashboardBannerResponse> deleteBanner(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.MonthlyAttendanceResponse> getMonthlyAttendance(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.IdCardResponse> getIdCard(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        @FormUrlEncoded
        @POST
        Call<ApiResponse.PackageResponse> getPackages(
                @Url String url,
                @FieldMap Map<String, String> values
        );

        /**
         * Same multipart layout as createEditMember, with the prebuilt image part written after
         * the map's text parts.
         */
        @Multipart
        @POST
        Call<ApiResponse> addPackage(
                @Url String url,
                @PartMap Map<String, RequestBody> partMap,
                @Part MultipartBody.Part image
        );
    }
}
