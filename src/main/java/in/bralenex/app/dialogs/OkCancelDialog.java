/*
 * Confirmation dialog fragment with a title, a message and two buttons whose clicks are forwarded
 * to a caller-supplied callback. Its configuration lives in static fields that the factory methods
 * write and onCreateDialog reads, so whichever instance builds its dialog next uses the latest
 * values set. Custom button labels stay in effect for later calls of the three-argument factory.
 */
package in.bralenex.app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.AlertDialogWrapper;

import in.bralenex.app.R;

public class OkCancelDialog extends DialogFragment {

    public interface OkCancelDialogCallback {
        void onConfirmed();

        void onCancelled();
    }

    private String TAG = "OkCancelDialog";
    private static OkCancelDialogCallback callback;
    private static String title;
    private static String message;
    private static String positiveButtonText;
    private static String negativeButtonText;

    /**
     * Stores the button labels first, then delegates to the three-argument factory for the
     * callback, title and message.
     */
    public static DialogFragment newInstance(OkCancelDialogCallback callback, String title,
                                             String message, String pButtonText,
                                             String nButtonText) {
        positiveButtonText = pButtonText;
        negativeButtonText = nButtonText;
        return newInstance(callback, title, message);
    }


    public static DialogFragment newInstance(OkCancelDialogCallback callback, String title,
                                             String message) {
        OkCancelDialog frag = new OkCancelDialog();
        // These writes go through the instance but set the static fields shared by every instance;
        // nothing is put into the fragment arguments.
        frag.callback = callback;
        frag.title = title;
        frag.message = message;
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null label falls back to the cancel and confirm string resources; a label set by an
        // earlier call stays in use.
        String nText = negativeButtonText == null ? getString(R.string.cancel) : negativeButtonText;
        String pText = positiveButtonText == null ? getString(R.string.confirm) : positiveButtonText;

        AlertDialogWrapper.Builder alertDialogBuilder = new AlertDialogWrapper.Builder(getActivity());
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setNegativeButton(nText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (callback != null) {
                    callback.onCancelled();
                }
            }
        });
        alertDialogBuilder.setPositiveButton(pText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (callback != null) {
                    callback.onConfirmed();
                }
            }
        });
        return alertDialogBuilder.create();
    }
}
