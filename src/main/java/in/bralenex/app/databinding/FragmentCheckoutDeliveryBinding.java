/*
 * Binds the fragment_checkout_delivery form: a FrameLayout root holding the cbDeliverySave
 * CheckBox, six fields of the app's EditText type and a material FloatingActionButton. The inflate
 * overloads create the tree and pass it to bind. bind resolves the eight children in declaration
 * order and throws naming the first ID that is absent. Callers reach the form only through these
 * public final fields, which stay bound to the same views.
 */
package in.bralenex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.bralenex.app.R;
import in.bralenex.app.view.EditText;

public final class FragmentCheckoutDeliveryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox cbDeliverySave;

  @NonNull
  public final EditText etDeliveryCity;

  @NonNull
  public final EditText etDeliveryFullName;

  @NonNull
  public final EditText etDeliveryPhone;

  @NonNull
  public final EditText etDeliveryShippingAddress;

  @NonNull
  public final EditText etDeliveryZipCode;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * pickerDeliveryState has the same EditText type as the other delivery fields, so bind treats it
   * like them; it is looked up last, after fab.
   */
  @NonNull
  public final EditText pickerDeliveryState;

  private FragmentCheckoutDeliveryBinding(@NonNull FrameLayout rootView,
      @NonNull CheckBox cbDeliverySave, @NonNull EditText etDeliveryCity,
      @NonNull EditText etDeliveryFullName, @NonNull EditText etDeliveryPhone,
      @NonNull EditText etDeliveryShippingAddress, @NonNull EditText etDeliveryZipCode,
      @NonNull FloatingActionButton fab, @NonNull EditText pickerDeliveryState) {
    this.rootView = rootView;
    this.cbDeliverySave = cbDeliverySave;
    this.etDeliveryCity = etDeliveryCity;
    this.etDeliveryFullName = etDeliveryFullName;
    this.etDeliveryPhone = etDeliveryPhone;
    this.etDeliveryShippingAddress = etDeliveryShippingAddress;
    this.etDeliveryZipCode = etDeliveryZipCode;
    this.fab = fab;
    this.pickerDeliveryState = pickerDeliveryState;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCheckoutDeliveryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCheckoutDeliveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_checkout_delivery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCheckoutDeliveryBinding bind(@NonNull View rootView) {
    int id;
    // If rootView is not a complete fragment_checkout_delivery tree, the first ID it lacks is
    // reported, starting with cbDeliverySave; for example, a tree that has every field but the zip
    // code fails on etDeliveryZipCode after five successful lookups.
    missingId: {
      id = R.id.cbDeliverySave;
      CheckBox cbDeliverySave = rootView.findViewById(id);
      if (cbDeliverySave == null) {
        break missingId;
      }

      id = R.id.etDeliveryCity;
      EditText etDeliveryCity = rootView.findViewById(id);
      if (etDeliveryCity == null) {
        break missingId;
      }

      id = R.id.etDeliveryFullName;
      EditText etDeliveryFullName = rootView.findViewById(id);
      if (etDeliveryFullName == null) {
        break missingId;
      }

      id = R.id.etDeliveryPhone;
      EditText etDeliveryPhone = rootView.findViewById(id);
      if (etDeliveryPhone == null) {
        break missingId;
      }

      id = R.id.etDeliveryShippingAddress;
      EditText etDeliveryShippingAddress = rootView.findViewById(id);
      if (etDeliveryShippingAddress == null) {
        break missingId;
      }

      id = R.id.etDeliveryZipCode;
      EditText etDeliveryZipCode = rootView.findViewById(id);
      if (etDeliveryZipCode == null) {
        break missingId;
      }

      // The fab ID is also used by fragment_checkout_result; each binding searches only its own
      // root, so the shared name does not make them collide.
      id = R.id.fab;
      FloatingActionButton fab = rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.pickerDeliveryState;
      EditText pickerDeliveryState = rootView.findViewById(id);
      if (pickerDeliveryState == null) {
        break missingId;
      }

      // Only reachable after all eight lookups succeed; casting the root to FrameLayout is the
      // last step that can still fail.
      return new FragmentCheckoutDeliveryBinding((FrameLayout) rootView, cbDeliverySave,
          etDeliveryCity, etDeliveryFullName, etDeliveryPhone, etDeliveryShippingAddress,
          etDeliveryZipCode, fab, pickerDeliveryState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
