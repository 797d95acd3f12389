/*
 * Gives typed access to the activity_select_photos layout: a FrameLayout root, a container
 * FrameLayout found by id, and a fabNext button. bind throws, naming the view, if either child is
 * missing.
 */
package in.bralenex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.bralenex.app.R;

public final class ActivitySelectPhotosBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FloatingActionButton fabNext;

  private ActivitySelectPhotosBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull FloatingActionButton fabNext) {
    this.rootView = rootView;
    this.container = container;
    this.fabNext = fabNext;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectPhotosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used for layout parameters while inflating; the view is added to it only when
   * attachToParent is true, so parent cannot be null then.
   */
  @NonNull
  public static ActivitySelectPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_select_photos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectPhotosBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // container is checked before fabNext; the first missing one sets id and breaks out to the
    // throw, so its resource name appears in the message.
    missingId: {
      // Unlike the root, container is looked up by id; findViewById also matches the root itself
      // if the root carries that id.
      FrameLayout container = rootView.findViewById(R.id.container);
      if (container == null) {
        id = R.id.container;
        break missingId;
      }

      FloatingActionButton fabNext = rootView.findViewById(R.id.fabNext);
      if (fabNext == null) {
        id = R.id.fabNext;
        break missingId;
      }

      return new ActivitySelectPhotosBinding((FrameLayout) rootView, container, fabNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
