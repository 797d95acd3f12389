/*
 * Each start queues one book on a single worker thread, so two books never upload at once and they
 * run in the order their starts arrived. The worker looks up the book and the settings, checks the
 * network, posts the file of each empty slot in turn and then sends the book. Each path through
 * upload ends in stopSelf with its own start id. The executor lives from onCreate to onDestroy.
 */
package in.bralenex.app.util.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import in.bralenex.app.UserSession;
import in.bralenex.app.service.APIService;
import in.bralenex.app.service.callback.SimpleCallBack;
import in.bralenex.app.service.response.ApiResponse;
import in.bralenex.app.service.response.models.PhotoBook;
import in.bralenex.app.service.response.models.Settings;
import in.bralenex.app.util.Log;
import in.bralenex.app.util.PrefUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Call;

/**
 * Uploads the photos of a book, one book at a time off the main thread: each slot without a URL
 * is posted as a multipart "file" part to the server named in the settings, which answers the
 * ApiResponse envelope with the stored image's URL as its data. The book is then sent with the
 * new URLs. The service stops once the last started book has been sent.
 */
public class UploadImageService extends Service {

    private static final String TAG = "UploadImageService";
    private static final String EXTRA_OBJECT_ID = "objectId";
    private static final String FILE_PREFIX = "file://";
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");
    private static final Type RESPONSE_TYPE = new TypeToken<ApiResponse<String>>() {
    }.getType();

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    /**
     * Assigned in onCreate, which runs before any onStartCommand, so execute never finds it null.
     */
    private ExecutorService executor;

    /**
     * The string names the book by its objectId; one that names no loaded book uploads nothing.
     */
    public static void startUpload(Context context, String objectId) {
        Intent intent = new Intent(context, UploadImageService.class);
        intent.putExtra(EXTRA_OBJECT_ID, objectId);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The id is read here on the main thread and captured together with startId, so the worker
        // needs nothing from the intent.
        final String objectId = intent == null ? null : intent.getStringExtra(EXTRA_OBJECT_ID);
        executor.execute(() -> upload(objectId, startId));
        // With START_NOT_STICKY, a process killed mid-upload is not recreated to finish this book.
        return START_NOT_STICKY;
    }

    private void upload(String objectId, final int startId) {
        PhotoBook book = PhotoBook.getFromLocalByID(objectId);
        Settings settings = UserSession.getInstance().getSettings();
        if (book == null || settings == null || TextUtils.isEmpty(settings.getServerURL())) {
            Log.d(TAG, "nothing to upload for " + objectId);
            // stopSelf(int) does nothing while a newer start is pending, so books queued behind
            // this one still run.
            stopSelf(startId);
            return;
        }
        // When PrefUtils.isWiFiAndMobile() is false, only a connected Wi-Fi network lets the
        // upload go on. Otherwise the book is left unchanged, and nothing here retries it.
        if (!PrefUtils.isWiFiAndMobile() && !isOnWiFi()) {
            Log.d(TAG, "waiting for Wi-Fi, " + objectId + " not uploaded");
            stopSelf(startId);
            return;
        }
        // files.get(i) is taken as the file of slot i, so the list needs at least getImageCount()
        // entries in slot order. A slot whose upload returns null keeps no URL, and the book is
        // still sent. A later start for the same book posts only such slots again.
        ArrayList<String> files = book.getFilesList();
        for (int i = 0; i < book.getImageCount(); i++) {
            if (!book.hasValue(book.getIndexURL(i))) {
                String url = uploadFile(settings.getServerURL(), files.get(i));
                if (url != null) {
                    book.setImageFileURL(i, url);
                }
            }
        }
        // Both answers stop with this start's id, so the service stays alive until the server has
        // replied to the book update, not just until the loop ends.
        APIService.getInstance().updatePhotoBook(book, new SimpleCallBack<PhotoBook>(this) {
            @Override
            public void onResponse(Call<ApiResponse<PhotoBook>> call,
                                   retrofit2.Response<ApiResponse<PhotoBook>> response) {
                super.onResponse(call, response);
                stopSelf(startId);
            }

            @Override
            public void onFailure(Call<ApiResponse<PhotoBook>> call, Throwable t) {
                super.onFailure(call, t);
                stopSelf(startId);
            }
        });
    }

    private boolean isOnWiFi() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Answers the URL the server gave the file, or null when the file is missing or the upload
     * failed.
     */
    private String uploadFile(String serverURL, String path) {
        File file = new File(path.startsWith(FILE_PREFIX) ? path.substring(FILE_PREFIX.length()) : path);
        if (!file.isFile()) {
            Log.d(TAG, "missing file " + path);
            return null;
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(FILE_TYPE, file))
                .build();
        Request request = new Request.Builder().url(serverURL).post(body).build();
        // execute blocks, which is why this runs on the worker thread. try-with-resources closes
        // the response on every return and exception.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Log.d(TAG, "upload of " + path + " answered " + response.code());
                return null;
            }
            ApiResponse<String> answer = gson.fromJson(response.body().charStream(), RESPONSE_TYPE);
            // An HTTP success is not enough. The envelope must also report success and carry a
            // non-empty URL string.
            if (answer == null || !answer.isSuccessful() || TextUtils.isEmpty(answer.getData())) {
                return null;
            }
            return answer.getData();
        } catch (IOException | JsonParseException e) {
            Log.e(TAG, "upload of " + path + " failed", e);
            return null;
        }
    }

    @Override
    public void onDestroy() {
        // shutdown still runs uploads already queued but accepts no new ones; the next onCreate
        // makes a fresh executor.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
