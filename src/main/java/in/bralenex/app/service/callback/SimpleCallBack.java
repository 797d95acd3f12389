/*
 * Base Retrofit callback for ApiResponse-wrapped calls. It routes each HTTP result to one of three
 * hooks that subclasses override. onSuccess and onFail are empty here, and onFailed prints the
 * stack trace. Only the HTTP status decides the route; the body's own status flag is not checked.
 */
package in.bralenex.app.service.callback;

import in.bralenex.app.service.response.ApiResponse;
import in.bralenex.app.util.upload.UploadImageService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SimpleCallBack<T> implements Callback<ApiResponse<T>> {

    private UploadImageService uploadImageService;

    public SimpleCallBack(UploadImageService uploadImageService) {
        this.uploadImageService = uploadImageService;
    }

    public SimpleCallBack() {
    }

    @Override
    public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        // This is Retrofit's HTTP-level check (2xx), not ApiResponse.isSuccessful.
        if (response.isSuccessful()) {
            onSuccess(response);
        } else {
            onFail(response);
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
        // The hook runs first; with the default onFailed the trace is printed twice.
        onFailed(call, t);
        t.printStackTrace();
    }

    protected void onFailed(Call<ApiResponse<T>> call, Throwable t) {
        t.printStackTrace();
    }

    protected void onSuccess(Response<ApiResponse<T>> response) {

    }

    protected void onFail(Response<ApiResponse<T>> response) {

    }
}
