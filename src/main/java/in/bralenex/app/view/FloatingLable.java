package in.bralenex.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A label shown with a text field (the dedication counter).
 */
public class FloatingLable extends AppCompatTextView {

    /**
     * This is the only constructor, the one used when inflating from XML.
     */
    public FloatingLable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
