/*
 * Stores fetched Settings in the session on HTTP success. Failure paths only defer to the parent,
 * which hides the loader and shows a toast. Unlike the user loader, the data is saved before the
 * loader is hidden.
 */
package in.bralenex.app.service.callback;

import in.bralenex.app.UserSession;
import in.bralenex.app.activity.BaseActivity;
import in.bralenex.app.service.response.ApiResponse;
import in.bralenex.app.service.response.models.Settings;

import retrofit2.Call;
import retrofit2.Response;

public class SettingsLoaderCallBack extends BaseLoaderCallBack<Settings> {

    public SettingsLoaderCallBack(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void onSuccess(Response<ApiResponse<Settings>> response) {
        // Saving runs before super.onSuccess, so settings are in the session by the time the
        // loader goes away.
        UserSession.getInstance().setSettings(response.body().getData());
        super.onSuccess(response);
    }

    @Override
    protected void onFail(Response<ApiResponse<Settings>> response) {
        super.onFail(response);
    }

    @Override
    protected void onFailed(Call<ApiResponse<Settings>> call, Throwable t) {
        super.onFailed(call, t);
    }
}
