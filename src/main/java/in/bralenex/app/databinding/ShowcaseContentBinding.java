/*
 * Binds the showcase_content layout, a LinearLayout root holding two TextViews, one for content
 * and one for dismiss. The root itself is exposed twice, through getRoot and as contentBox.
 * inflate inflates the layout and defers to bind, which resolves tv_content and then tv_dismiss
 * and throws a NullPointerException naming the first absent one.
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

public final class ShowcaseContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, taken from the cast root in bind rather than looked up by id.
   */
  @NonNull
  public final LinearLayout contentBox;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDismiss;

  private ShowcaseContentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentBox, @NonNull TextView tvContent, @NonNull TextView tvDismiss) {
    this.rootView = rootView;
    this.contentBox = contentBox;
    this.tvContent = tvContent;
    this.tvDismiss = tvDismiss;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShowcaseContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowcaseContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; addView below attaches by hand and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.showcase_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowcaseContentBinding bind(@NonNull View rootView) {
    // The root view is also the content box; on a missing view, breaks out with its id.
    LinearLayout contentBox = (LinearLayout) rootView;
    int id;
    // The cast above runs before any lookup, so a root that is not a LinearLayout fails with
    // ClassCastException before any id is checked.
    missingId: {
      // The layout ids are tv_content and tv_dismiss, while the fields are named tvContent and
      // tvDismiss.
      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_dismiss;
      TextView tvDismiss = rootView.findViewById(id);
      if (tvDismiss == null) {
        break missingId;
      }

      return new ShowcaseContentBinding((LinearLayout) rootView, contentBox, tvContent, tvDismiss);
    }
    // Example: if tv_content is found and tv_dismiss is absent, id is left at R.id.tv_dismiss and
    // the message names tv_dismiss.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
