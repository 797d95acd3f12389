/*
 * Binds the dialog_edittext layout, giving callers its root LinearLayout and the single etCoupon
 * field of the app's own EditText type; both inflate overloads end in bind, which throws if
 * etCoupon is absent from the tree.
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
import in.bralenex.app.view.EditText;

public final class DialogEdittextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etCoupon;

  private DialogEdittextBinding(@NonNull LinearLayout rootView, @NonNull EditText etCoupon) {
    this.rootView = rootView;
    this.etCoupon = etCoupon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEdittextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEdittextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_edittext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEdittextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.etCoupon;
      // findViewById searches the root and all its descendants, so etCoupon may sit at any depth.
      // Its generic return type is inferred as the app's EditText, so a view with this ID of a
      // different class fails with ClassCastException on this assignment.
      EditText etCoupon = rootView.findViewById(id);
      if (etCoupon == null) {
        break missingId;
      }

      return new DialogEdittextBinding((LinearLayout) rootView, etCoupon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
