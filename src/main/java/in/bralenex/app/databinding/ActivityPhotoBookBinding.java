/*
 * Wraps the root of the activity_photo_book layout as a plain View with no typed children, so any
 * view type is accepted as root.
 */
package in.bralenex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import in.bralenex.app.R;

public final class ActivityPhotoBookBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ActivityPhotoBookBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Adds the inflated view to parent only when attachToParent is true, which needs a non-null
   * parent.
   */
  @NonNull
  public static ActivityPhotoBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_photo_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoBookBinding bind(@NonNull View rootView) {
    // Apart from a null root, bind cannot fail here, since nothing is looked up or cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityPhotoBookBinding(rootView);
  }
}
