/*
 * Stores the fetched User in the session on HTTP success. The parent's onSuccess hides the loader
 * before the user is saved.
 */
package in.bralenex.app.service.callback;

import in.bralenex.app.UserSession;
import in.bralenex.app.activity.BaseActivity;
import in.bralenex.app.service.response.ApiResponse;
import in.bralenex.app.service.response.models.User;

import retrofit2.Response;

public class UserLoaderCallBack extends BaseLoaderCallBack<User> {

    public UserLoaderCallBack(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void onSuccess(Response<ApiResponse<User>> response) {
        super.onSuccess(response);
        // Assumes a non-null body whenever the HTTP call succeeded.
        UserSession.getInstance().setUser(response.body().getData());
    }
}
