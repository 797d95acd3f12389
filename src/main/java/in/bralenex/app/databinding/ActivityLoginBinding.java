/*
 * Gives typed access to the activity_login layout: a FrameLayout root that also serves as content,
 * two floating action buttons (fab, help), and an ImageView. bind resolves them and reports the
 * first one it cannot find.
 */
package in.bralenex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.bralenex.app.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final FloatingActionButton help;

  @NonNull
  public final ImageView imageView;

  private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout content,
      @NonNull FloatingActionButton fab, @NonNull FloatingActionButton help,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.content = content;
    this.fab = fab;
    this.help = help;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters while inflating; attaching happens here only when
   * attachToParent is true, and then parent must not be null.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Checks fab, then help, then imageView; the first missing one sets id and breaks to the throw
    // after the block, which names it in the exception message.
    missingId: {
      // content is the root cast to FrameLayout, not a child found by id, so content and getRoot()
      // are the same object.
      FrameLayout content = (FrameLayout) rootView;

      FloatingActionButton fab = rootView.findViewById(R.id.fab);
      if (fab == null) {
        id = R.id.fab;
        break missingId;
      }

      FloatingActionButton help = rootView.findViewById(R.id.help);
      if (help == null) {
        id = R.id.help;
        break missingId;
      }

      ImageView imageView = rootView.findViewById(R.id.imageView);
      if (imageView == null) {
        id = R.id.imageView;
        break missingId;
      }

      return new ActivityLoginBinding((FrameLayout) rootView, content, fab, help, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
