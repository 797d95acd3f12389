package in.bralenex.app.service.callback;

import android.widget.Toast;

import in.bralenex.app.activity.BaseActivity;
import in.bralenex.app.service.response.ApiResponse;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shows the activity's loader when constructed, hides it once the call ends, and toasts on HTTP
 * errors and transport failures.
 */
public abstract class BaseLoaderCallBack<T> extends SimpleCallBack<T> {
    private final BaseActivity baseActivity;

    public BaseLoaderCallBack(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        // A null activity is allowed; the loader and the toasts are then skipped.
        if (baseActivity != null) {
            baseActivity.showLoader();
        }
    }

    protected BaseActivity getActivity() {
        return baseActivity;
    }

    @Override
    public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        // isSuccessful here is the HTTP status check, not the status flag inside ApiResponse.
        if (response.isSuccessful()) {
            onSuccess(response);
        } else {
            onFail(response);
            // Runs after onFail, so the loader is hidden before the toast appears; with no activity
            // there is nothing to show it on.
            if (baseActivity != null) {
                Toast.makeText(baseActivity, response.message(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
        // Subclass handling and loader hiding run before the toast is shown.
        onFailed(call, t);
        makeErrorToast(t);
    }

    private void makeErrorToast(Throwable t) {
        String message;
        // A failure message naming the server host means it could not be reached
        if (t != null && t.getMessage() != null && t.getMessage().contains("books-api.example")) {
            message = "Please try again when you are connected to internet.";
        } else {
            message = "Error making request, try later...";
        }
        if (baseActivity != null) {
            Toast.makeText(baseActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSuccess(Response<ApiResponse<T>> response) {
        super.onSuccess(response);
        hideLoader();
    }

    private void hideLoader() {
        // The activity may have gone away while the request was in flight.
        if (baseActivity != null && baseActivity.isActivityValid()) {
            baseActivity.hideLoader();
        }
    }

    @Override
    protected void onFail(Response<ApiResponse<T>> response) {
        super.onFail(response);
        hideLoader();
    }

    @Override
    protected void onFailed(Call<ApiResponse<T>> call, Throwable t) {
        super.onFailed(call, t);
        hideLoader();

    }
}
