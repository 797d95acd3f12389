/*
 * Binds the dialog_book_layout view tree, a LinearLayout root containing the etDedicationContent
 * text field and the dedicationCounter FloatingLable, both of app-specific view classes. Inflating
 * goes through bind, which requires both children and reports the first one it cannot find by
 * resource name.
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
import in.bralenex.app.view.FloatingLable;

public final class DialogBookLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingLable dedicationCounter;

  @NonNull
  public final EditText etDedicationContent;

  private DialogBookLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingLable dedicationCounter, @NonNull EditText etDedicationContent) {
    this.rootView = rootView;
    this.dedicationCounter = dedicationCounter;
    this.etDedicationContent = etDedicationContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBookLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBookLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_book_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBookLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only lookup whose resource ID, dedication_counter, differs in spelling from
      // the field it fills, so searching the layout for the field name will not find it.
      id = R.id.dedication_counter;
      FloatingLable dedicationCounter = rootView.findViewById(id);
      if (dedicationCounter == null) {
        break missingId;
      }

      id = R.id.etDedicationContent;
      EditText etDedicationContent = rootView.findViewById(id);
      if (etDedicationContent == null) {
        break missingId;
      }

      // The root is cast without a check, so bind on a tree whose root is not a LinearLayout
      // throws ClassCastException only after both child lookups have succeeded.
      return new DialogBookLayoutBinding((LinearLayout) rootView, dedicationCounter,
          etDedicationContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
