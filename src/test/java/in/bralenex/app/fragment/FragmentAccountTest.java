/*
 * Robolectric tests for the account page, reached through MainActivityDrawerTest's helpers. The
 * page must show the email and store the WiFi and image-check bypass switches at once. It saves
 * the six image-check thresholds to PrefUtils and ImageCheck when left, keeps the stored value for
 * a blank field, and signs out only after the logout dialog is confirmed. Because the tests write
 * ImageCheck's static thresholds, those values are captured when each test object is made and put
 * back after each test.
 */
package in.bralenex.app.fragment;

import static in.bralenex.app.activity.MainActivityDrawerTest.open;
import static in.bralenex.app.activity.MainActivityDrawerTest.page;
import static in.bralenex.app.activity.MainActivityDrawerTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import in.bralenex.app.Host;
import in.bralenex.app.R;
import in.bralenex.app.UserSession;
import in.bralenex.app.activity.ActivityLogin;
import in.bralenex.app.activity.MainActivity;
import in.bralenex.app.util.ImageCheck;
import in.bralenex.app.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FragmentAccountTest {

    /**
     * JUnit makes a new instance for each test, so this captures the thresholds as they stand
     * before that test's setUp. The order matches restoreThresholds.
     */
    private final int[] thresholds = {ImageCheck.IMAGE_ISO, ImageCheck.IMAGE_MINIMUM_BRIGHTNESS,
            ImageCheck.IMAGE_MAXIMUM_BRIGHTNESS, ImageCheck.IMAGE_COLOR_COUNT, ImageCheck.IMAGE_SIZE_KB,
            ImageCheck.IMAGE_SIZE_PX};
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        Host.start();
        controller = startMain();
        activity = controller.get();
        open(activity, R.string.title_account);
    }

    /**
     * Without this, thresholds written by one test would remain in ImageCheck's static fields for
     * later tests in the same JVM.
     */
    @After
    public void restoreThresholds() {
        ImageCheck.IMAGE_ISO = thresholds[0];
        ImageCheck.IMAGE_MINIMUM_BRIGHTNESS = thresholds[1];
        ImageCheck.IMAGE_MAXIMUM_BRIGHTNESS = thresholds[2];
        ImageCheck.IMAGE_COLOR_COUNT = thresholds[3];
        ImageCheck.IMAGE_SIZE_KB = thresholds[4];
        ImageCheck.IMAGE_SIZE_PX = thresholds[5];
    }

    /**
     * Looks the id up in whatever page the container holds now, so it works only while the account
     * page is shown.
     */
    private TextView view(int id) {
        return page(activity).getView().findViewById(id);
    }

    /**
     * Leaving by back is when the tests expect the thresholds to be saved. Idling lets the
     * fragment change finish.
     */
    private void leave() {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheAccountAndStoresItsSwitches() {
        assertEquals("reader@example.com", view(R.id.email).getText().toString());
        SwitchCompat wifi = (SwitchCompat) view(R.id.switchWiFi);
        // WiFi-or-mobile starts switched on. One click must both store false and change the label.
        assertTrue(wifi.isChecked());
        assertEquals(activity.getString(R.string.use_WiFi_or_mobile), wifi.getText().toString());
        wifi.performClick();
        assertFalse(PrefUtils.isWiFiAndMobile());
        assertEquals(activity.getString(R.string.use_WiFi_only), wifi.getText().toString());

        SwitchCompat bypass = (SwitchCompat) view(R.id.switchImageCheckBypass);
        assertFalse(bypass.isChecked());
        assertEquals(activity.getString(R.string.switch_lable_bypass_image_checks_off), bypass.getText().toString());
        // The bypass switch must update both the stored preference and the live UserSession.
        bypass.performClick();
        assertTrue(PrefUtils.isSkipImageCheckEnabled());
        assertTrue(UserSession.getInstance().isSkipImageCheckEnabled());
        assertEquals(activity.getString(R.string.switch_lable_bypass_image_checks_on), bypass.getText().toString());
    }

    @Test
    public void thresholdsShowTheStoredValuesAndTakeEffectWhenLeft() {
        int[] ids = {R.id.etSettingsIso, R.id.etSettingsBrightnessMin, R.id.etSettingsBrightnessMax,
                R.id.etSettingsColorCount, R.id.etSettingsSizeKB, R.id.etSettingsSizePX};
        // The values shown when the page is first opened, in the same order as ids.
        String[] shown = {"1600", "80", "250", "994", "65536", "500"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], view(ids[i]).getText().toString());
            // Field i gets 100 + i, for example ISO 100 and size in pixels 105, so each saved
            // value can be matched to its own field.
            view(ids[i]).setText(String.valueOf(100 + i));
        }
        leave();
        assertTrue(page(activity) instanceof FragmentFAB);
        // Each value must reach both PrefUtils and ImageCheck's fields.
        int[] stored = {PrefUtils.getISO(), PrefUtils.getBrightnessMin(), PrefUtils.getBrightnessMax(),
                PrefUtils.getColorCount(), PrefUtils.getSizeKB(), PrefUtils.getSizePX()};
        int[] used = {ImageCheck.IMAGE_ISO, ImageCheck.IMAGE_MINIMUM_BRIGHTNESS, ImageCheck.IMAGE_MAXIMUM_BRIGHTNESS,
                ImageCheck.IMAGE_COLOR_COUNT, ImageCheck.IMAGE_SIZE_KB, ImageCheck.IMAGE_SIZE_PX};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(100 + i, stored[i]);
            assertEquals(100 + i, used[i]);
        }
    }

    @Test
    public void aBlankThresholdKeepsItsStoredValueAndTheRestAreSaved() {
        view(R.id.etSettingsIso).setText("400");
        // Maximum brightness is left blank, so it must keep its stored 250. ISO and color count
        // are saved, and color count must also reach ImageCheck.
        view(R.id.etSettingsBrightnessMax).setText("");
        view(R.id.etSettingsColorCount).setText("2000");
        leave();
        assertEquals(400, PrefUtils.getISO());
        assertEquals(250, PrefUtils.getBrightnessMax());
        assertEquals(2000, PrefUtils.getColorCount());
        assertEquals(2000, ImageCheck.IMAGE_COLOR_COUNT);
    }

    /**
     * Opens the logout dialog, finds it by its tag, checks its message and presses the given
     * button. The looper is idled after each step so the dialog is first shown and then handled.
     */
    private void answerLogOut(DialogAction action) {
        view(R.id.bLogout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("logout");
        MaterialDialog shown = (MaterialDialog) dialog.getDialog();
        assertEquals(activity.getString(R.string.logout_message), shown.getContentView().getText().toString());
        shown.getActionButton(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logOutAsksFirstAndOnlyAConfirmationSignsOut() {
        // The WiFi preference, the bypass and the ISO text are changed first, so a confirmed
        // logout can be seen to reset them.
        PrefUtils.setWiFiAndMobile(false);
        view(R.id.switchImageCheckBypass).performClick();
        view(R.id.etSettingsIso).setText("800");
        // Cancelling must leave the account stored and the activity running.
        answerLogOut(DialogAction.NEGATIVE);
        assertEquals("reader@example.com", PrefUtils.getUserAccount());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Confirming must clear the account and the user id, restore WiFi-or-mobile and turn the
        // bypass off. It must then start sign-in and finish.
        answerLogOut(DialogAction.POSITIVE);
        assertNull(PrefUtils.getUserAccount());
        assertNull(PrefUtils.getUserObjectId());
        assertTrue(PrefUtils.isWiFiAndMobile());
        assertFalse(UserSession.getInstance().isSkipImageCheckEnabled());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The ISO of 800 typed before logout must not be saved when the activity is destroyed, so
        // ISO reads 1600 afterwards.
        controller.destroy();
        assertEquals(1600, PrefUtils.getISO());
    }
}
