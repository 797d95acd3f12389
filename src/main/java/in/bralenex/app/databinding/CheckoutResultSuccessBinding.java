/*
 * Holds the root LinearLayout of the checkout_result_success layout, which has no child views
 * referenced here; inflate creates the tree, optionally adds it to a parent, and passes it to
 * bind, which only checks and casts the root.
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

public final class CheckoutResultSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private CheckoutResultSuccessBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckoutResultSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckoutResultSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater compute the root's layout params while false defers
    // attachment to the addView call, so both overloads produce the same tree and differ only in
    // whether it is added.
    View root = inflater.inflate(R.layout.checkout_result_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckoutResultSuccessBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CheckoutResultSuccessBinding((LinearLayout) rootView);
  }
}
