/*
 * Account settings screen: shows the signed-in email, a logout button, two switches and six
 * numeric gallery settings. The switches write to PrefUtils at once, the image-check bypass also
 * to UserSession, and then relabel themselves. The numeric fields are filled from PrefUtils on
 * view creation and written back only in onDetach through parseOr.
 */
package in.bralenex.app.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import in.bralenex.app.R;
import in.bralenex.app.UserSession;
import in.bralenex.app.activity.MainActivity;
import in.bralenex.app.util.Log;
import in.bralenex.app.util.PrefUtils;
import in.bralenex.app.view.EditText;

public class FragmentAccount extends MyCustomFragment {

    private static final String TAG = "FragmentAccount";

    private SwitchCompat switchWiFi, switchImageCheckBypass;
    private EditText etSettingsIso;
    private EditText etSettingsBrightnessMin;
    private EditText etSettingsBrightnessMax;
    private EditText etSettingsColorCount;
    private EditText etSettingsSizeKB;
    private EditText etSettingsSizePX;

    public static Fragment newInstance() {
        return new FragmentAccount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_account, container, false);
        ((TextView) root.findViewById(R.id.email)).setText(UserSession.getInstance().getUserEmail());
        // Logout requires the host to be MainActivity; the cast fails otherwise.
        root.findViewById(R.id.bLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).logOut();
            }
        });
        // Init WiFi switch
        switchWiFi = root.findViewById(R.id.switchWiFi);
        // Checked means WiFi and mobile data may both be used; unchecked means WiFi only, matching
        // the label chosen below.
        switchWiFi.setChecked(PrefUtils.isWiFiAndMobile());
        // Only on API levels before 21 (Lollipop) is the background replaced with transparent;
        // newer versions keep the theme default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            switchWiFi.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        switchWiFi.setText(
                getString(PrefUtils.isWiFiAndMobile() ? R.string.use_WiFi_or_mobile : R.string.use_WiFi_only));
        switchWiFi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefUtils.setWiFiAndMobile(isChecked);
                // The label is recomputed from the stored preference rather than from isChecked,
                // so it shows what PrefUtils holds after the write.
                switchWiFi.setText(
                        getString(PrefUtils.isWiFiAndMobile() ? R.string.use_WiFi_or_mobile : R.string.use_WiFi_only));
            }
        });

        //Init bypassImageCheck
        switchImageCheckBypass = root.findViewById(R.id.switchImageCheckBypass);
        switchImageCheckBypass.setChecked(UserSession.getInstance().isSkipImageCheckEnabled());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            switchImageCheckBypass.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        switchImageCheckBypass.setText(getString(UserSession.getInstance().isSkipImageCheckEnabled() ?
                R.string.switch_lable_bypass_image_checks_on : R.string.switch_lable_bypass_image_checks_off));
        switchImageCheckBypass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Updates the persisted preference and the live session flag together; the label
                // below reads the session flag.
                PrefUtils.setSkipImageCheckEnabled(isChecked);
                UserSession.getInstance().setSkipImageCheckEnabled(isChecked);
                switchImageCheckBypass.setText(getString(UserSession.getInstance().isSkipImageCheckEnabled() ?
                        R.string.switch_lable_bypass_image_checks_on : R.string.switch_lable_bypass_image_checks_off));
            }
        });

        initGalleryViews(root);
        return root;
    }

    private void initGalleryViews(View root) {
        etSettingsIso = root.findViewById(R.id.etSettingsIso);
        etSettingsBrightnessMin = root.findViewById(R.id.etSettingsBrightnessMin);
        etSettingsBrightnessMax = root.findViewById(R.id.etSettingsBrightnessMax);
        etSettingsColorCount = root.findViewById(R.id.etSettingsColorCount);
        etSettingsSizeKB = root.findViewById(R.id.etSettingsSizeKB);
        etSettingsSizePX = root.findViewById(R.id.etSettingsSizePX);
        // Appending an empty string turns each stored int into its decimal text, e.g. 100 becomes
        // "100".
        etSettingsIso.setText(PrefUtils.getISO() + "");
        etSettingsBrightnessMin.setText(PrefUtils.getBrightnessMin() + "");
        etSettingsBrightnessMax.setText(PrefUtils.getBrightnessMax() + "");
        etSettingsColorCount.setText(PrefUtils.getColorCount() + "");
        etSettingsSizeKB.setText(PrefUtils.getSizeKB() + "");
        etSettingsSizePX.setText(PrefUtils.getSizePX() + "");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "DETACHED");
        // Settings are saved only on detach; an empty or non-numeric field keeps its stored
        // value, and the other fields are still saved.
        PrefUtils.setISO(parseOr(etSettingsIso, PrefUtils.getISO()));
        PrefUtils.setBrightnessMin(parseOr(etSettingsBrightnessMin, PrefUtils.getBrightnessMin()));
        PrefUtils.setBrightnessMax(parseOr(etSettingsBrightnessMax, PrefUtils.getBrightnessMax()));
        PrefUtils.setColorCount(parseOr(etSettingsColorCount, PrefUtils.getColorCount()));
        PrefUtils.setSizeKB(parseOr(etSettingsSizeKB, PrefUtils.getSizeKB()));
        PrefUtils.setSizePX(parseOr(etSettingsSizePX, PrefUtils.getSizePX()));
    }

    /**
     * Returns the field parsed as an int, or stored when the text is empty, non-numeric or outside
     * int range; e.g. "250" gives 250, while "25a" and "" keep the stored value. Surrounding
     * spaces also fall back, since parseInt does not trim, but "-3" parses to -3.
     */
    private static int parseOr(EditText field, int stored) {
        try {
            return Integer.parseInt(field.getText().toString());
        } catch (NumberFormatException e) {
            return stored;
        }
    }
}
