/*
 * Binds the fragment_account screen: a ScrollView root with a logout Button, an email TextView,
 * six settings fields of the app's EditText type and two SwitchCompat toggles. Both inflate
 * overloads feed the tree to bind, which looks up all ten children in a fixed order. bind builds
 * the binding only if every one exists, otherwise naming the first missing ID. The public final
 * fields keep the same view objects for the binding's lifetime, so re-inflating the layout needs a
 * new binding.
 */
package in.bralenex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import in.bralenex.app.R;
import in.bralenex.app.view.EditText;

public final class FragmentAccountBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button bLogout;

  @NonNull
  public final TextView email;

  /**
   * Each etSettings field has the app's own EditText type from in.bralenex.app.view, imported in
   * place of the platform widget, so its API is whatever that class declares.
   */
  @NonNull
  public final EditText etSettingsBrightnessMax;

  @NonNull
  public final EditText etSettingsBrightnessMin;

  @NonNull
  public final EditText etSettingsColorCount;

  @NonNull
  public final EditText etSettingsIso;

  @NonNull
  public final EditText etSettingsSizeKB;

  @NonNull
  public final EditText etSettingsSizePX;

  /**
   * SwitchCompat comes from AndroidX appcompat; the layout must use that class or a subclass for
   * these IDs, since the lookups below assign straight to SwitchCompat.
   */
  @NonNull
  public final SwitchCompat switchImageCheckBypass;

  @NonNull
  public final SwitchCompat switchWiFi;

  private FragmentAccountBinding(@NonNull ScrollView rootView, @NonNull Button bLogout,
      @NonNull TextView email, @NonNull EditText etSettingsBrightnessMax,
      @NonNull EditText etSettingsBrightnessMin, @NonNull EditText etSettingsColorCount,
      @NonNull EditText etSettingsIso, @NonNull EditText etSettingsSizeKB,
      @NonNull EditText etSettingsSizePX, @NonNull SwitchCompat switchImageCheckBypass,
      @NonNull SwitchCompat switchWiFi) {
    this.rootView = rootView;
    this.bLogout = bLogout;
    this.email = email;
    this.etSettingsBrightnessMax = etSettingsBrightnessMax;
    this.etSettingsBrightnessMin = etSettingsBrightnessMin;
    this.etSettingsColorCount = etSettingsColorCount;
    this.etSettingsIso = etSettingsIso;
    this.etSettingsSizeKB = etSettingsSizeKB;
    this.etSettingsSizePX = etSettingsSizePX;
    this.switchImageCheckBypass = switchImageCheckBypass;
    this.switchWiFi = switchWiFi;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    int id;
    // Ten lookups share one labelled block: each sets id before searching and breaks on null, so
    // the code after the block runs only on failure and knows which ID to report. For example, a
    // layout lacking both etSettingsIso and switchWiFi fails on etSettingsIso, the sixth lookup,
    // and the message names only that ID.
    missingId: {
      id = R.id.bLogout;
      Button bLogout = rootView.findViewById(id);
      if (bLogout == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      id = R.id.etSettingsBrightnessMax;
      EditText etSettingsBrightnessMax = rootView.findViewById(id);
      if (etSettingsBrightnessMax == null) {
        break missingId;
      }

      id = R.id.etSettingsBrightnessMin;
      EditText etSettingsBrightnessMin = rootView.findViewById(id);
      if (etSettingsBrightnessMin == null) {
        break missingId;
      }

      id = R.id.etSettingsColorCount;
      EditText etSettingsColorCount = rootView.findViewById(id);
      if (etSettingsColorCount == null) {
        break missingId;
      }

      id = R.id.etSettingsIso;
      EditText etSettingsIso = rootView.findViewById(id);
      if (etSettingsIso == null) {
        break missingId;
      }

      id = R.id.etSettingsSizeKB;
      EditText etSettingsSizeKB = rootView.findViewById(id);
      if (etSettingsSizeKB == null) {
        break missingId;
      }

      id = R.id.etSettingsSizePX;
      EditText etSettingsSizePX = rootView.findViewById(id);
      if (etSettingsSizePX == null) {
        break missingId;
      }

      id = R.id.switchImageCheckBypass;
      SwitchCompat switchImageCheckBypass = rootView.findViewById(id);
      if (switchImageCheckBypass == null) {
        break missingId;
      }

      id = R.id.switchWiFi;
      SwitchCompat switchWiFi = rootView.findViewById(id);
      if (switchWiFi == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned views; the root cast to ScrollView is not
      // checked in advance.
      return new FragmentAccountBinding((ScrollView) rootView, bLogout, email,
          etSettingsBrightnessMax, etSettingsBrightnessMin, etSettingsColorCount, etSettingsIso,
          etSettingsSizeKB, etSettingsSizePX, switchImageCheckBypass, switchWiFi);
    }
    // The String local reuses the label's name, which Java allows because labels and variables
    // live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
