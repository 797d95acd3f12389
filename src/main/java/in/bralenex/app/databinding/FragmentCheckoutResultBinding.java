/*
 * Binds the fragment_checkout_result screen: a FrameLayout root with a FloatingActionButton, two
 * LinearLayout groups llContact and llSuccess, and three TextViews. inflate passes the tree to
 * bind, which requires all six children and names the first missing one. The binding only exposes
 * the views; which group is shown and what the texts say is set by its caller.
 */
package in.bralenex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.bralenex.app.R;

public final class FragmentCheckoutResultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final LinearLayout llContact;

  @NonNull
  public final LinearLayout llSuccess;

  @NonNull
  public final TextView tvContact;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvSuccess;

  private FragmentCheckoutResultBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull LinearLayout llContact,
      @NonNull LinearLayout llSuccess, @NonNull TextView tvContact, @NonNull TextView tvResult,
      @NonNull TextView tvSuccess) {
    this.rootView = rootView;
    this.fab = fab;
    this.llContact = llContact;
    this.llSuccess = llSuccess;
    this.tvContact = tvContact;
    this.tvResult = tvResult;
    this.tvSuccess = tvSuccess;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCheckoutResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCheckoutResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_checkout_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCheckoutResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups go fab, llContact, llSuccess, tvContact, tvResult, tvSuccess; a tree missing both
      // tvResult and tvSuccess reports tvResult, since the block is left at the first null.
      id = R.id.fab;
      FloatingActionButton fab = rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.llContact;
      LinearLayout llContact = rootView.findViewById(id);
      if (llContact == null) {
        break missingId;
      }

      id = R.id.llSuccess;
      LinearLayout llSuccess = rootView.findViewById(id);
      if (llSuccess == null) {
        break missingId;
      }

      id = R.id.tvContact;
      TextView tvContact = rootView.findViewById(id);
      if (tvContact == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = rootView.findViewById(id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tvSuccess;
      TextView tvSuccess = rootView.findViewById(id);
      if (tvSuccess == null) {
        break missingId;
      }

      // Adding a child to this binding needs a matching field, constructor parameter, lookup and
      // argument here; the lookup order decides which missing ID is reported.
      return new FragmentCheckoutResultBinding((FrameLayout) rootView, fab, llContact, llSuccess,
          tvContact, tvResult, tvSuccess);
    }
    // The exception carries the full resource name, of the form package:id/tvSuccess, so the
    // failing layout ID can be read from the log.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
