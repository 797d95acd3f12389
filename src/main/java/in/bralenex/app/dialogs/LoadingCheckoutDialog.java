/*
 * Holds one indeterminate progress dialog for the checkout wait behind a single shared instance.
 * Errors while building or dismissing it are sent to the crash reporter instead of being thrown.
 */
package in.bralenex.app.dialogs;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import in.bralenex.app.R;
import in.bralenex.app.util.FirebaseCrash;

public class LoadingCheckoutDialog {

    private static LoadingCheckoutDialog instance = new LoadingCheckoutDialog();

    private MaterialDialog dialog;

    public static LoadingCheckoutDialog getInstance() {
        return instance;
    }

    public void showLoadingDialog(FragmentActivity activity) {
        // Dismiss any earlier dialog before the field is overwritten; otherwise it would stay on
        // screen with no reference left to close it.
        hideLoadingDialog();
        try {
            dialog = new MaterialDialog.Builder(activity)
                    .title(R.string.progress_dialog)
                    .content(R.string.checkout_wait_loading)
                    .progress(true, 0)
                    .show();
        } catch (Exception e) {
            FirebaseCrash.report(e);
        }
    }

    public void hideLoadingDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            FirebaseCrash.report(e);
        }
    }
}
