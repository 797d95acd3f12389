/*
 * Binds the gallery_item_sorting layout, a LinearLayout root with a SimpleDraweeView image and a
 * title TextView. Both inflate overloads inflate the layout and pass its root to bind. bind
 * resolves ivImage and then tvSortingTitle by id, and throws a NullPointerException naming the
 * first one it cannot find.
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

import com.facebook.drawee.view.SimpleDraweeView;

import in.bralenex.app.R;

public final class GalleryItemSortingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView ivImage;

  @NonNull
  public final TextView tvSortingTitle;

  private GalleryItemSortingBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView ivImage, @NonNull TextView tvSortingTitle) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.tvSortingTitle = tvSortingTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryItemSortingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryItemSortingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params only; attaching happens afterwards through addView, which
    // fails on a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.gallery_item_sorting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryItemSortingBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error below.
    int id;
    // id is set before each lookup, so after a break it names the view that was not found.
    missingId: {
      id = R.id.ivImage;
      SimpleDraweeView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tvSortingTitle;
      TextView tvSortingTitle = rootView.findViewById(id);
      if (tvSortingTitle == null) {
        break missingId;
      }

      // Both children were checked above; the cast still needs the root to be a LinearLayout.
      return new GalleryItemSortingBinding((LinearLayout) rootView, ivImage, tvSortingTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
