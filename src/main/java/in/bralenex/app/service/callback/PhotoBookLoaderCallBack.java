/*
 * Retrofit callback for a list of PhotoBook results. On HTTP success, the parent hook runs first
 * and hides the loader. The list is then written to the session, and the optional listener is
 * called last, so it always sees the new list.
 */
package in.bralenex.app.service.callback;

import in.bralenex.app.UserSession;
import in.bralenex.app.activity.BaseActivity;
import in.bralenex.app.service.response.ApiResponse;
import in.bralenex.app.service.response.models.PhotoBook;

import java.util.List;

import retrofit2.Response;

/**
 * Stores fetched bralenex in UserSession on success, then notifies an optional listener.
 */
public class PhotoBookLoaderCallBack extends BaseLoaderCallBack<List<PhotoBook>> {

    private final OnLoadedCallBack onLoadedCallBack;

    /**
     * The listener may be null; onSuccess checks for null before calling it.
     */
    public PhotoBookLoaderCallBack(BaseActivity baseActivity, OnLoadedCallBack onLoadedCallBack) {
        super(baseActivity);
        this.onLoadedCallBack = onLoadedCallBack;
    }

    /**
     * No listener: success only stores the list in the session.
     */
    public PhotoBookLoaderCallBack(BaseActivity baseActivity) {
        super(baseActivity);
        onLoadedCallBack = null;
    }

    @Override
    protected void onSuccess(Response<ApiResponse<List<PhotoBook>>> response) {
        super.onSuccess(response);
        // Relies on a non-null body for any HTTP-successful response; a null body would throw
        // here.
        UserSession.getInstance().setBralenex(response.body().getData());
        if (onLoadedCallBack != null) {
            onLoadedCallBack.onLoaded();
        }
    }
}
