/*
 * Shows three step labels and highlights one of them: the first on creation, the second after
 * setReview, the third after setPayment.
 */
package in.bralenex.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.bralenex.app.databinding.PaymentProgressBinding;

/**
 * The checkout steps Delivery, Review and Payment; the current one is bold in the accent colour.
 */
public class PayProgressView extends LinearLayout {
    private PaymentProgressBinding binding;
    /**
     * Stays black when the theme has no colorAccent or it does not resolve to a plain colour
     * value.
     */
    private int accent = Color.BLACK;

    public PayProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            accent = value.data;
        }
        binding = PaymentProgressBinding.inflate(LayoutInflater.from(context), this, true);
        mark(binding.progress1);
    }

    public void setReview() {
        mark(binding.progress2);
    }

    public void setPayment() {
        mark(binding.progress3);
    }

    private void mark(TextView current) {
        // Every step is reset on each call, so setReview followed by setPayment leaves only
        // Payment bold and accented, with the other two grey.
        for (TextView step : new TextView[]{binding.progress1, binding.progress2, binding.progress3}) {
            boolean on = step == current;
            step.setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
            step.setTextColor(on ? accent : Color.GRAY);
        }
    }
}
