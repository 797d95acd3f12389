/*
 * Binds the payment_progress layout, a LinearLayout root with three TextViews, progress1 to
 * progress3. inflate inflates the layout and calls bind, which looks the three up by id in numeric
 * order. The binding is built only when all three exist; otherwise bind throws a
 * NullPointerException carrying the resource name of the first absent one.
 */
package in.bralenex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import in.bralenex.app.R;

public final class PaymentProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView progress1;

  @NonNull
  public final TextView progress2;

  @NonNull
  public final TextView progress3;

  /**
   * Only bind calls this, after null-checking each view, which keeps the NonNull annotations on
   * the fields true.
   */
  private PaymentProgressBinding(@NonNull LinearLayout rootView, @NonNull TextView progress1,
      @NonNull TextView progress2, @NonNull TextView progress3) {
    this.rootView = rootView;
    this.progress1 = progress1;
    this.progress2 = progress2;
    this.progress3 = progress3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; with attachToParent true it must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.payment_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentProgressBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error below.
    int id;
    // If progress2 is absent, progress3 is never looked up and id stays R.id.progress2.
    missingId: {
      id = R.id.progress1;
      TextView progress1 = rootView.findViewById(id);
      if (progress1 == null) {
        break missingId;
      }

      id = R.id.progress2;
      TextView progress2 = rootView.findViewById(id);
      if (progress2 == null) {
        break missingId;
      }

      id = R.id.progress3;
      TextView progress3 = rootView.findViewById(id);
      if (progress3 == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, or it throws ClassCastException.
      return new PaymentProgressBinding((LinearLayout) rootView, progress1, progress2, progress3);
    }
    // getResourceName maps the int id back to its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
