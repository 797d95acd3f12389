/*
 * Wraps the checkout_review_item layout: a FrameLayout root holding ivImage, a SimpleDraweeView,
 * and two LinearLayout flaps, leftFlap and rightFlap. The inflate overloads create the tree and
 * delegate to bind. bind resolves all three children by ID before building the binding, so a
 * returned instance has every field set.
 */
package in.bralenex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;

import in.bralenex.app.R;

public final class CheckoutReviewItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SimpleDraweeView ivImage;

  @NonNull
  public final LinearLayout leftFlap;

  @NonNull
  public final LinearLayout rightFlap;

  private CheckoutReviewItemBinding(@NonNull FrameLayout rootView,
      @NonNull SimpleDraweeView ivImage, @NonNull LinearLayout leftFlap,
      @NonNull LinearLayout rightFlap) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.leftFlap = leftFlap;
    this.rightFlap = rightFlap;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckoutReviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckoutReviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.checkout_review_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckoutReviewItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID it is about to look up before searching, so breaking out of this
    // labelled block leaves id naming the first missing view. Lookups run in the order ivImage,
    // leftFlap, rightFlap, so if leftFlap and rightFlap were both absent only leftFlap is
    // reported.
    missingId: {
      id = R.id.ivImage;
      SimpleDraweeView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.leftFlap;
      LinearLayout leftFlap = rootView.findViewById(id);
      if (leftFlap == null) {
        break missingId;
      }

      id = R.id.rightFlap;
      LinearLayout rightFlap = rootView.findViewById(id);
      if (rightFlap == null) {
        break missingId;
      }

      return new CheckoutReviewItemBinding((FrameLayout) rootView, ivImage, leftFlap, rightFlap);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
