/*
 * Wraps the checkout_result_contact layout, whose child views are not referenced, so the binding
 * only holds its root LinearLayout; the inflate overloads build the tree and pass it to bind,
 * which wraps the root it is given.
 */
package in.bralenex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import in.bralenex.app.R;

public final class CheckoutResultContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private CheckoutResultContactBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckoutResultContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckoutResultContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.checkout_result_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckoutResultContactBinding bind(@NonNull View rootView) {
    // Casting null to LinearLayout would succeed, so this explicit check is what stops a binding
    // with a null root; a non-null root of another type fails at the cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CheckoutResultContactBinding((LinearLayout) rootView);
  }
}
