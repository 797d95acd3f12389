/*
 * Base fragment that records a screen-open event named after the concrete subclass when it is
 * created. It forwards loader and permission requests to the hosting BaseActivity. Subclasses use
 * isActivityValid and isFragmentValid to decide whether UI work still makes sense.
 */
package in.bralenex.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import in.bralenex.app.activity.BaseActivity;
import in.bralenex.app.util.Track;

public class BaseFragment extends Fragment {

    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Casts without a null check, so it must be called only while attached to a BaseActivity.
     */
    public void showLoader() {
        ((BaseActivity) getActivity()).showLoader();
    }

    public void hideLoader() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideLoader();
        }
    }

    /**
     * False when detached, finishing, restricted or being recreated for a configuration change.
     */
    protected boolean isActivityValid() {
        Activity ctx = getActivity();
        if (ctx == null) {
            return false;
        } else if (ctx.isFinishing()) {
            return false;
        } else if (ctx.isRestricted()) {
            return false;
        } else if (ctx.isChangingConfigurations()) {
            return false;
        }
        return true;
    }

    protected boolean isFragmentValid() {
        return getView() != null && isActivityValid();
    }

    public String getFragmentName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Track.trackScreenOpen(getFragmentName());
    }

    /**
     * A host that is not a BaseActivity, including no host at all, counts as granted.
     */
    boolean checkPermissionsGranted(Context context) {
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).checkPermissionsGranted(context);
        }
        return true;
    }
}
