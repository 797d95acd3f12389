/*
 * Static, app-wide indeterminate loading dialog tied to the last activity passed in. Callers show
 * it, may change its text while it is visible, and hide it. The remembered activity lets a content
 * update build the dialog when none exists yet.
 */
package in.bralenex.app.dialogs;

import com.afollestad.materialdialogs.MaterialDialog;

import in.bralenex.app.R;
import in.bralenex.app.activity.BaseActivity;

public class LoadingDialog {

    private static MaterialDialog dialog;
    private static BaseActivity activity;

    public static void showLoadingDialog(BaseActivity ctx) {
        activity = ctx;
        hideLoadingDialog();
        try {
            // When the activity reports itself invalid nothing is built, and dialog keeps its
            // earlier reference, which may be null or an already dismissed dialog.
            if (ctx.isActivityValid()) {
                dialog = new MaterialDialog.Builder(ctx)
                        .title(R.string.progress_dialog)
                        .content(R.string.wait_loading)
                        .progress(true, 0)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideLoadingDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void updateDialogContent(CharSequence content) {
        // When no dialog was ever built, this call only shows the default loading text; the passed
        // content is not applied.
        if (dialog == null && activity != null) {
            showLoadingDialog(activity);//show it if it hasn't been created yet
            return;
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.setContent(content);
            }
        }
    }
}
