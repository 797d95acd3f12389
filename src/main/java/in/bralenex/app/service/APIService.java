/*
 * Gives the app one shared Retrofit client for the books API and wraps each endpoint in a method
 * that queues the call asynchronously. getService builds the client lazily. It logs full request
 * and response bodies, adds HTTP Basic credentials made from the user's email and a password
 * derived from it, and sets 30 second timeouts. getUser and reset clear the cached client so that
 * the next call rebuilds it with new credentials; every other call reuses the existing client.
 * Results are passed unchanged to the caller's callback.
 */
package in.bralenex.app.service;

import android.text.TextUtils;
import android.util.Base64;

import in.bralenex.app.UserSession;
import in.bralenex.app.service.callback.BaseLoaderCallBack;
import in.bralenex.app.service.callback.PhotoBookLoaderCallBack;
import in.bralenex.app.service.callback.SettingsLoaderCallBack;
import in.bralenex.app.service.callback.SimpleCallBack;
import in.bralenex.app.service.exception.APIException;
import in.bralenex.app.service.response.ApiResponse;
import in.bralenex.app.service.response.models.Coupon;
import in.bralenex.app.service.response.models.Order;
import in.bralenex.app.service.response.models.PhotoBook;
import in.bralenex.app.service.response.models.Settings;
import in.bralenex.app.service.response.models.User;
import in.bralenex.app.util.DigestUtils;
import in.bralenex.app.util.Log;
import in.bralenex.app.util.Track;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIService {
    /**
     * Created lazily and shared by the whole process; only getInstance assigns it.
     */
    private static APIService instance;
    /**
     * Basic auth user name and password; both are null until getService or getUser fills them, and
     * again after reset.
     */
    private String apiKey;
    private String apiToken;
    /**
     * Cached Retrofit proxy; null means the next getService call builds a new client with the
     * current credentials.
     */
    private BooksService booksService;

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized APIService getInstance() {
        if (instance == null) {
            instance = new APIService();
        }
        return instance;
    }

    /**
     * The password is the first eight characters of the hex SHA digest of the value, so the same
     * email always gives the same password.
     */
    private static String getPassword(String value) {
        return DigestUtils.shaHex(value).substring(0, 8);
    }

    /**
     * Synchronized so that concurrent callers share a single build of the client.
     */
    public synchronized BooksService getService() {
        if (booksService == null) {

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.addInterceptor(logging);

            // Falls back to the signed-in user's email when getUser has not set a key.
            if (TextUtils.isEmpty(apiKey)) {
                apiKey = UserSession.getInstance().getUserEmail();
                apiToken = getPassword(apiKey);
            }
            Log.d("SERVICE", "key:" + apiKey);
            // The auth interceptor is added only when both key and token are non-null; otherwise
            // requests go out without an Authorization header.
            if ((apiKey != null) && (apiToken != null))
                try {
                    httpClient.addInterceptor(new AuthInterceptor(apiKey, apiToken));
                } catch (UnsupportedEncodingException e) {
                }

            httpClient.connectTimeout(30, TimeUnit.SECONDS);
            httpClient.readTimeout(30, TimeUnit.SECONDS);
            httpClient.writeTimeout(30, TimeUnit.SECONDS);
            OkHttpClient client = httpClient.build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConfig.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();

            booksService = retrofit.create(BooksService.class);
        }

        return booksService;
    }

    public void getUser(String email, BaseLoaderCallBack callBack) {
        // Clearing the cached client makes getService rebuild it with this email's credentials.
        // Those credentials stay in use for later calls until reset or the next getUser.
        booksService = null;
        apiKey = email;
        apiToken = getPassword(apiKey);
        Call<ApiResponse<User>> userResponseCall = getService().getUser();
        Log.d("SERVICE - getUser", apiKey);
        doAPICallResponse(userResponseCall, callBack);
    }

    public void getSettings(SettingsLoaderCallBack callBack) {
        Call<ApiResponse<Settings>> getSettings = getService().getSettings();
        doAPICallResponse(getSettings, callBack);
    }

    public void getBraleNex(PhotoBookLoaderCallBack callBack) {
        Call<ApiResponse<List<PhotoBook>>> getBraleNex = getService().getBraleNex();
        doAPICallResponse(getBraleNex, callBack);
    }

    public void getBookOrderById(int id, BaseLoaderCallBack<Order> callBack) {
        Call<ApiResponse<Order>> getBookOrderById = getService().getBookOrderById(id);
        doAPICallResponse(getBookOrderById, callBack);
    }

    public void getBookOrderByObjectId(String objectId, BaseLoaderCallBack<List<Order>> callBack) {
        Call<ApiResponse<List<Order>>> getBookOrderByObjectId = getService().getBookOrderByObjectId(objectId);
        doAPICallResponse(getBookOrderByObjectId, callBack);
    }

    public void makeBookOrder(String status, String orderId, BaseLoaderCallBack<String> callBack) {
        Call<ApiResponse<String>> makeBookOrder = getService().makeBookOrder(status, orderId);
        doAPICallResponse(makeBookOrder, callBack);
    }

    public void updatePhotoBook(PhotoBook photoBook, SimpleCallBack callBack) {
        Call<ApiResponse<PhotoBook>> updatePhotoBook = getService().updatePhotoBook(photoBook.getId(),
                photoBook);
        doAPICallResponse(updatePhotoBook, callBack);
    }

    public void updateBookOrder(Order bookOrder, BaseLoaderCallBack callBack) {
        Call<ApiResponse<Order>> updateBookOrder = getService().updateBookOrder(bookOrder.getId(),
                bookOrder);
        doAPICallResponse(updateBookOrder, callBack);
    }

    public void createPhotoBook(PhotoBook photoBook, BaseLoaderCallBack<PhotoBook> callBack) {
        Call<ApiResponse<PhotoBook>> createPhotoBook = getService().createPhotoBook(photoBook);
        doAPICallResponse(createPhotoBook, callBack);
    }

    public void getCouponByCode(String code, SimpleCallBack<List<Coupon>> callBack) {
        Call<ApiResponse<List<Coupon>>> getCoupons = getService().getCouponByCode(code);
        doAPICallResponse(getCoupons, callBack);
    }

    // Logging HTTP Logger
    private static class HttpLogger implements HttpLoggingInterceptor.Logger {
        @Override
        public void log(String message) {
            Log.d("SERVICE", message);
        }
    }

    private <T> void doAPICallResponse(Call<T> apiCall, final SimpleCallBack callBack)
            throws APIException {
        // Records the request URL before queueing the call.
        Track.trackEvent(Track.ON_API, "URL: " + apiCall.request().url());
        // enqueue runs the request off the calling thread. Success and failure are forwarded
        // unchanged, so HTTP error statuses also reach onResponse and the callback must check the
        // response itself.
        apiCall.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                callBack.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                callBack.onFailure(call, t);
            }
        });
    }

    /**
     * Drops the credentials and the client, so the next getService reads the session email again.
     */
    public void reset() {
        apiKey = null;
        apiToken = null;
        booksService = null;
    }

    private static class AuthInterceptor implements Interceptor {

        private final String basic;

        /**
         * Example: user "a" and password "b" become "a:b", which is encoded as one Base64 line
         * (NO_WRAP adds no newline) and prefixed with "Basic ".
         */
        AuthInterceptor(String username, String password) throws UnsupportedEncodingException {
            String creds = String.format("%s:%s", username, password);
            String auth = Base64.encodeToString(creds.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
            basic = "Basic " + auth;
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // header replaces any existing Authorization or Accept value rather than adding a
            // second one; the method and body are copied unchanged.
            Request.Builder builder = request.newBuilder()
                    .header("Authorization", basic)
                    .header("Accept", "application/json")
                    .method(request.method(), request.body());

            request = builder.build();
            return chain.proceed(request);
        }
    }

}
