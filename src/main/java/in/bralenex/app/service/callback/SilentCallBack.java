/*
 * Callback that ignores every outcome: no hooks, logging, loader or toasts run.
 */
package in.bralenex.app.service.callback;

import in.bralenex.app.service.response.ApiResponse;

import retrofit2.Call;
import retrofit2.Response;

public class SilentCallBack<T> extends SimpleCallBack<T> {
    @Override
    public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
    }

    @Override
    public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
    }
}
