package in.bralenex.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's text field; it is its own input widget.
 */
public class EditText extends AppCompatEditText {

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Callers asking for the input widget get the field itself.
     */
    public EditText getInputWidget() {
        return this;
    }
}
