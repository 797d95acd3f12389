/*
 * Drives the main screen's floating action button and its first-run help hint under Robolectric.
 * Each test starts a fresh MainActivity through startMain and reads what the shadows recorded. For
 * the button, that is the requested permissions and the started activities. For the hint, it is
 * the decor view's children. The last test checks the button's animation after a tap on the page
 * around it.
 */
package in.bralenex.app.fragment;

import static in.bralenex.app.activity.MainActivityDrawerTest.page;
import static in.bralenex.app.activity.MainActivityDrawerTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.bralenex.app.Host;
import in.bralenex.app.R;
import in.bralenex.app.activity.ActivitySelectPhotos;
import in.bralenex.app.activity.MainActivity;
import in.bralenex.app.view.materialshowcaseview.MaterialShowcaseView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentFABTest {

    @Before
    public void setUp() {
        Host.start();
    }

    /**
     * Advances the main looper's clock by one second so that a hint posted with a delay gets
     * attached. Then returns the first MaterialShowcaseView among the decor view's direct
     * children, or null when there is none.
     */
    private static MaterialShowcaseView hint(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof MaterialShowcaseView) {
                return (MaterialShowcaseView) decor.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void fabAsksForTheGalleryFirstThenStartsANewSelection() {
        MainActivity activity = startMain().get();
        View fab = activity.findViewById(R.id.fab);
        fab.performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission dialog as a started activity, so it is the first
        // queued entry. The null that follows shows the click started nothing else while the
        // permission was missing.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        fab.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Once the permission is granted, the same click reaches the selection screen, flagged as
        // a new selection.
        assertEquals(ActivitySelectPhotos.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("_useNew", false));
    }

    @Test
    public void helpHintShowsOncePerInstallAndTheHelpButtonShowsItAgain() {
        MainActivity first = startMain().get();
        MaterialShowcaseView hint = hint(first);
        assertEquals(first.getString(R.string.help_main_fragment),
                ((TextView) hint.findViewById(R.id.tv_content)).getText().toString());
        hint.findViewById(R.id.tv_dismiss).performClick();
        assertNull(hint(first));

        // After the dismiss, a second activity in the same install shows no hint until its help
        // button is clicked.
        MainActivity again = startMain().get();
        assertNull(hint(again));
        again.findViewById(R.id.help).performClick();
        assertNotNull(hint(again));
    }

    @Test
    public void aTapBesideTheFabShakesIt() {
        MainActivity activity = startMain().get();
        View fab = activity.findViewById(R.id.fab);
        assertNull(fab.getAnimation());
        // The fragment's root view is the area beside the button, and the button has no animation
        // before this click.
        page(activity).getView().performClick();
        assertNotNull(fab.getAnimation());
    }
}
