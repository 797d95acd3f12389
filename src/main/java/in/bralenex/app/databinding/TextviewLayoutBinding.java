/*
 * Binds the textview_layout layout, a LinearLayout root holding a single TextView, tvCounter. The
 * root is exposed both through getRoot and as llCounter. Both inflate overloads hand the inflated
 * root to bind. bind throws a NullPointerException naming tvCounter when it is absent.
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

public final class TextviewLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, taken from the cast root in bind rather than looked up by id.
   */
  @NonNull
  public final LinearLayout llCounter;

  @NonNull
  public final TextView tvCounter;

  private TextviewLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llCounter,
      @NonNull TextView tvCounter) {
    this.rootView = rootView;
    this.llCounter = llCounter;
    this.tvCounter = tvCounter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so no layout params come from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; addView below attaches by hand and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.textview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextviewLayoutBinding bind(@NonNull View rootView) {
    // The root view is also the counter layout; on a missing view, breaks out with its id.
    LinearLayout llCounter = (LinearLayout) rootView;
    int id;
    // The cast above happens first, so a root of another type throws ClassCastException before
    // tvCounter is searched for.
    missingId: {
      id = R.id.tvCounter;
      TextView tvCounter = rootView.findViewById(id);
      if (tvCounter == null) {
        break missingId;
      }

      return new TextviewLayoutBinding((LinearLayout) rootView, llCounter, tvCounter);
    }
    // The message carries tvCounter's resource name in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
