/*
 * Binds the gallery_item layout, whose root is a SquareFrameLayout, to five children: two
 * ImageViews, a Fresco SimpleDraweeView, a ProgressBar and a TextView. inflate creates the view
 * tree and defers to bind, which checks the children in a fixed order and stops at the first
 * absent one. Only bind calls the private constructor, so every field of a returned instance is
 * non-null.
 */
package in.bralenex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;

import in.bralenex.app.R;
import in.bralenex.app.view.SquareFrameLayout;

public final class GalleryItemBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as SquareFrameLayout, so callers get that type without casting.
   */
  @NonNull
  private final SquareFrameLayout rootView;

  @NonNull
  public final ImageView ivBadImage;

  @NonNull
  public final SimpleDraweeView ivImage;

  @NonNull
  public final ProgressBar ivImageNeedChecking;

  @NonNull
  public final ImageView ivImageSelected;

  @NonNull
  public final TextView tvImageName;

  private GalleryItemBinding(@NonNull SquareFrameLayout rootView, @NonNull ImageView ivBadImage,
      @NonNull SimpleDraweeView ivImage, @NonNull ProgressBar ivImageNeedChecking,
      @NonNull ImageView ivImageSelected, @NonNull TextView tvImageName) {
    this.rootView = rootView;
    this.ivBadImage = ivBadImage;
    this.ivImage = ivImage;
    this.ivImageNeedChecking = ivImageNeedChecking;
    this.ivImageSelected = ivImageSelected;
    this.tvImageName = tvImageName;
  }

  @Override
  @NonNull
  public SquareFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the parent only supplies layout params, and the addView
    // that follows needs a non-null parent.
    View root = inflater.inflate(R.layout.gallery_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryItemBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error below.
    int id;
    // Lookups run ivBadImage, ivImage, ivImageNeedChecking, ivImageSelected, tvImageName; if two
    // of these are absent, only the earlier one is reported.
    missingId: {
      id = R.id.ivBadImage;
      ImageView ivBadImage = rootView.findViewById(id);
      if (ivBadImage == null) {
        break missingId;
      }

      id = R.id.ivImage;
      SimpleDraweeView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivImageNeedChecking;
      ProgressBar ivImageNeedChecking = rootView.findViewById(id);
      if (ivImageNeedChecking == null) {
        break missingId;
      }

      id = R.id.ivImageSelected;
      ImageView ivImageSelected = rootView.findViewById(id);
      if (ivImageSelected == null) {
        break missingId;
      }

      id = R.id.tvImageName;
      TextView tvImageName = rootView.findViewById(id);
      if (tvImageName == null) {
        break missingId;
      }

      return new GalleryItemBinding((SquareFrameLayout) rootView, ivBadImage, ivImage,
          ivImageNeedChecking, ivImageSelected, tvImageName);
    }
    // Example: with ivImage absent, id is R.id.ivImage, so the exception reads "Missing required
    // view with ID: " followed by a name like package:id/ivImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
