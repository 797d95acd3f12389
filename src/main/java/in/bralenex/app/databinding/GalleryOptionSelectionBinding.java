/*
 * Binds the gallery_option_selection layout, a FrameLayout root with a SimpleDraweeView image and
 * two TextViews, one for a title and one for additional data. inflate builds the tree, and bind
 * fetches the three children by id in order. It returns a binding only when all three are found;
 * otherwise it throws with the name of the first absent id. The private constructor keeps every
 * instance fully populated.
 */
package in.bralenex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;

import in.bralenex.app.R;

public final class GalleryOptionSelectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SimpleDraweeView ivImage;

  @NonNull
  public final TextView tvAdditionalData;

  @NonNull
  public final TextView tvSortingTitle;

  private GalleryOptionSelectionBinding(@NonNull FrameLayout rootView,
      @NonNull SimpleDraweeView ivImage, @NonNull TextView tvAdditionalData,
      @NonNull TextView tvSortingTitle) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.tvAdditionalData = tvAdditionalData;
    this.tvSortingTitle = tvSortingTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryOptionSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryOptionSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent when one is given; attaching is done by hand on the next
    // lines.
    View root = inflater.inflate(R.layout.gallery_option_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryOptionSelectionBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error below.
    int id;
    // The order is ivImage, tvAdditionalData, tvSortingTitle; findViewById searches the root and
    // its descendants, and a break leaves id on the failed lookup.
    missingId: {
      id = R.id.ivImage;
      SimpleDraweeView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tvAdditionalData;
      TextView tvAdditionalData = rootView.findViewById(id);
      if (tvAdditionalData == null) {
        break missingId;
      }

      id = R.id.tvSortingTitle;
      TextView tvSortingTitle = rootView.findViewById(id);
      if (tvSortingTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a FrameLayout.
      return new GalleryOptionSelectionBinding((FrameLayout) rootView, ivImage, tvAdditionalData,
          tvSortingTitle);
    }
    // getResourceName turns the int id into a readable name, such as package:id/tvAdditionalData
    // when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
