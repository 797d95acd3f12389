/*
 * Pass-through callback: every hook defers to BaseLoaderCallBack, so it shows the activity's
 * loader when constructed, hides it on any outcome and toasts on failure. It adds no handling of
 * its own and suits calls whose result needs no processing.
 */
package in.bralenex.app.service.callback;

import in.bralenex.app.activity.BaseActivity;
import in.bralenex.app.service.response.ApiResponse;

import retrofit2.Call;
import retrofit2.Response;

public class BaseCallBack<T> extends BaseLoaderCallBack<T> {
    public BaseCallBack(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void onSuccess(Response<ApiResponse<T>> response) {
        super.onSuccess(response);
    }

    @Override
    protected void onFail(Response<ApiResponse<T>> response) {
        super.onFail(response);
    }

    @Override
    protected void onFailed(Call<ApiResponse<T>> call, Throwable t) {
        super.onFailed(call, t);
    }
}
