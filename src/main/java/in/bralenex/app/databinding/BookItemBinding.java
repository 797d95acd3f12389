/*
 * Gives typed access to the book_item layout: a LinearLayout root, a delete ImageView, an image
 * view of type SimpleDraweeView, left and right flap LinearLayouts, and a page-number TextView.
 * inflate and bind both end in one lookup sequence that fails on the first missing view.
 */
package in.bralenex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;

import in.bralenex.app.R;

public final class BookItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDeleteImage;

  @NonNull
  public final SimpleDraweeView ivImage;

  @NonNull
  public final LinearLayout leftFlap;

  @NonNull
  public final LinearLayout rightFlap;

  @NonNull
  public final TextView tvPageNumber;

  private BookItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDeleteImage,
      @NonNull SimpleDraweeView ivImage, @NonNull LinearLayout leftFlap,
      @NonNull LinearLayout rightFlap, @NonNull TextView tvPageNumber) {
    this.rootView = rootView;
    this.ivDeleteImage = ivDeleteImage;
    this.ivImage = ivImage;
    this.leftFlap = leftFlap;
    this.rightFlap = rightFlap;
    this.tvPageNumber = tvPageNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout parameters during inflation; the view is attached only when
   * attachToParent is true, and parent must then be non-null.
   */
  @NonNull
  public static BookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.book_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Five lookups run in a fixed order: ivDeleteImage, ivImage, leftFlap, rightFlap,
    // tvPageNumber. The first null stores its id and breaks to the code after this block, which
    // throws a NullPointerException with that id's resource name. For example, a layout without
    // leftFlap reports leftFlap even if tvPageNumber is also missing.
    missingId: {
      ImageView ivDeleteImage = rootView.findViewById(R.id.ivDeleteImage);
      if (ivDeleteImage == null) {
        id = R.id.ivDeleteImage;
        break missingId;
      }

      SimpleDraweeView ivImage = rootView.findViewById(R.id.ivImage);
      if (ivImage == null) {
        id = R.id.ivImage;
        break missingId;
      }

      LinearLayout leftFlap = rootView.findViewById(R.id.leftFlap);
      if (leftFlap == null) {
        id = R.id.leftFlap;
        break missingId;
      }

      LinearLayout rightFlap = rootView.findViewById(R.id.rightFlap);
      if (rightFlap == null) {
        id = R.id.rightFlap;
        break missingId;
      }

      TextView tvPageNumber = rootView.findViewById(R.id.tvPageNumber);
      if (tvPageNumber == null) {
        id = R.id.tvPageNumber;
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every child is found, so a root of
      // another type fails with a ClassCastException at this point.
      return new BookItemBinding((LinearLayout) rootView, ivDeleteImage, ivImage, leftFlap,
          rightFlap, tvPageNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
