/*
 * Shows a one-off message dialog with a title, body text and a single OK button that only closes
 * it; nothing is returned or kept.
 */
package in.bralenex.app.dialogs;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import in.bralenex.app.R;

public class InfoDialog {

    public static void showDialog(Context context, String title, String content) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(R.string.dialog_ok)
                .show();
    }
}
