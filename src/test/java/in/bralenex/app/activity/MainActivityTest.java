/*
 * Robolectric tests for how the main screen starts. With no stored account it must start
 * ActivityLogin and finish. With a stored account it must stay open, load the user and the
 * settings, show the home page under the main title, and start PictureScanService.
 */
package in.bralenex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;



import in.bralenex.app.Host;
import in.bralenex.app.R;
import in.bralenex.app.UserSession;
import in.bralenex.app.fragment.FragmentFAB;
import in.bralenex.app.service.PictureScanService;
import in.bralenex.app.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void withoutSavedAccountOpensSignInAndFinishes() {
        // No account is stored in this test, so setup alone must lead to sign-in.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withSavedAccountLoadsUserAndSettingsAndShowsHome() {
        // Read permission is granted before setup; with it, the test expects PictureScanService to
        // be started.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PrefUtils.setUserAccount("reader@example.com");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserSession session = UserSession.getInstance();
        // The user and the settings load after setup returns, so the test waits until both the
        // settings and the user object id are present.
        Host.await(() -> session.getSettings() != null && PrefUtils.getUserObjectId() != null);

        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("reader@example.com", session.getUser().getEmail());
        // The book price is a floating-point value, compared with 499 within 0.001.
        assertEquals(499, session.getSettings().getBookPrice(), 0.001);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentFAB);
        assertEquals(activity.getString(R.string.title_activity_activity_main),
                activity.getSupportActionBar().getTitle().toString());
        assertEquals(PictureScanService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }
}
