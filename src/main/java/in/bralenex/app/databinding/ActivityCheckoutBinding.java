/*
 * Gives typed access to the activity_checkout layout: a LinearLayout root, a content LinearLayout,
 * and a PayProgressView. Both inflate overloads end in bind, which resolves and checks the views.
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
import in.bralenex.app.view.PayProgressView;

public final class ActivityCheckoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LinearLayout contentResult;

  @NonNull
  public final PayProgressView progressView;

  private ActivityCheckoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout content,
      @NonNull LinearLayout contentResult, @NonNull PayProgressView progressView) {
    this.rootView = rootView;
    this.content = content;
    this.contentResult = contentResult;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent for layout parameters only, then adds the view to parent only when
   * attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static ActivityCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup that fails records its id and breaks out of this block to the throw below, so
    // only the first missing view is reported, checking content before progressView.
    missingId: {
      LinearLayout content = rootView.findViewById(R.id.content);
      if (content == null) {
        id = R.id.content;
        break missingId;
      }
      // contentResult is not looked up: it is the root view itself, so contentResult and getRoot()
      // return the same LinearLayout.
      LinearLayout contentResult = (LinearLayout) rootView;

      PayProgressView progressView = rootView.findViewById(R.id.progressView);
      if (progressView == null) {
        id = R.id.progressView;
        break missingId;
      }

      return new ActivityCheckoutBinding((LinearLayout) rootView, content, contentResult,
          progressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
