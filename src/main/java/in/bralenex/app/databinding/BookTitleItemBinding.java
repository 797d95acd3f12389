/*
 * Wraps the book_title_item layout so callers reach its root LinearLayout, the llDedicationLayout
 * container and the tvHeader text without their own lookups. Both inflate overloads build the view
 * tree and hand it to bind. bind finds each child by ID and constructs the binding only when both
 * are present. bind can also be called directly on a tree inflated elsewhere.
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

public final class BookTitleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llDedicationLayout;

  @NonNull
  public final TextView tvHeader;

  private BookTitleItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llDedicationLayout, @NonNull TextView tvHeader) {
    this.rootView = rootView;
    this.llDedicationLayout = llDedicationLayout;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here in every case, because inflating with true would return the
    // parent instead of the inflated root that bind needs. A non-null parent still supplies layout
    // params, and attachment happens in the addView below, which throws if attachToParent is true
    // and parent is null.
    View root = inflater.inflate(R.layout.book_title_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookTitleItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.llDedicationLayout;
      LinearLayout llDedicationLayout = rootView.findViewById(id);
      if (llDedicationLayout == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = rootView.findViewById(id);
      if (tvHeader == null) {
        break missingId;
      }

      return new BookTitleItemBinding((LinearLayout) rootView, llDedicationLayout, tvHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
