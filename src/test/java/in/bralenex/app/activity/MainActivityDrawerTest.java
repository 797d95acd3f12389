/*
 * Robolectric tests for the main screen's navigation drawer, along with public static helpers that
 * other tests import. startMain signs a reader in, row finds a drawer row by its title, open
 * clicks that row and idles the looper, and page returns the fragment in the container. The tests
 * check that each entry opens the right page under the right title, that back walks through
 * earlier pages, and that the saved book entry appears only once a selection is saved.
 */
package in.bralenex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.bralenex.app.Host;
import in.bralenex.app.Photos;
import in.bralenex.app.R;
import in.bralenex.app.fragment.FragmentAccount;
import in.bralenex.app.fragment.FragmentContactUs;
import in.bralenex.app.fragment.FragmentFAB;
import in.bralenex.app.fragment.FragmentInfo;
import in.bralenex.app.fragment.FragmentOrderedBooks;
import in.bralenex.app.fragment.FragmentSavedBooks;
import in.bralenex.app.util.PrefUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {

    @Before
    public void setUp() {
        Host.start();
    }

    /** Starts the main screen with a saved account, as after sign-in, and waits for the user. */
    public static ActivityController<MainActivity> startMain() {
        // The account is stored before setup so that MainActivity stays open rather than going to
        // sign-in. Callers get the controller only after the user object id is set.
        PrefUtils.setUserAccount("reader@example.com");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.await(() -> PrefUtils.getUserObjectId() != null);
        return controller;
    }

    /** The drawer's row showing the title, scrolled into view, or null. */
    public static View row(MainActivity activity, int title) {
        // Each position is selected and the looper idled so that its row is laid out. The child
        // index is the position minus the first visible position; for example, position 7 with
        // first visible 3 is child 4. Each row is cast to TextView, so every row must be one.
        ListView list = activity.findViewById(R.id.drawerList);
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            View v = list.getChildAt(i - list.getFirstVisiblePosition());
            if (v != null && activity.getString(title).contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        return null;
    }

    /** Clicks the drawer's row showing the title. */
    public static void open(MainActivity activity, int title) {
        // The position comes from the found view, and the adapter's item id at that position is
        // passed along with it.
        ListView list = activity.findViewById(R.id.drawerList);
        View v = row(activity, title);
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the action bar's title, which each opened page is expected to set.
     */
    private static String title(MainActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    public static Fragment page(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Saves a book of 13 photos named Trip under the cache folder's photos directory. The last
     * test shows this makes the saved book entry appear.
     */
    private static void saveBook() {
        Photos.saveBook(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photos"), 13, "Trip");
    }

    @Test
    public void drawerEntriesOpenTheirPagesUnderTheirTitles() {
        saveBook();
        MainActivity activity = startMain().get();
        // Each row holds the entry's title, the fragment class it must show, and, for text pages,
        // the string whose rendered text the page must display; null skips that check.
        Object[][] pages = {
                {R.string.title_saved_book, FragmentSavedBooks.class, null},
                {R.string.title_fragment_ordered_books, FragmentOrderedBooks.class, null},
                {R.string.title_account, FragmentAccount.class, null},
                {R.string.title_contact, FragmentContactUs.class, R.string.checkout_contact},
                {R.string.title_about, FragmentInfo.class, R.string.info_about_us},
                {R.string.title_return, FragmentInfo.class, R.string.info_return},
                {R.string.title_shipping, FragmentInfo.class, R.string.info_shipping},
                {R.string.title_privacy_policy, FragmentInfo.class, R.string.info_privacy_policy},
                {R.string.title_terms, FragmentInfo.class, R.string.info_terms_conditions},
        };
        for (Object[] p : pages) {
            open(activity, (Integer) p[0]);
            Fragment page = page(activity);
            assertEquals(p[1], page.getClass());
            assertEquals(activity.getString((Integer) p[0]), title(activity));
            if (p[2] != null) {
                // Html.fromHtml turns the resource's markup into styled text, and toString drops
                // the styling so it can be compared with the TextView's text.
                String text = Html.fromHtml(activity.getString((Integer) p[2])).toString();
                assertEquals(text, findText(page.getView()).getText().toString());
            }
        }
        // After all nine entries, going home must show FragmentFAB under the main title with an
        // empty back stack.
        open(activity, R.string.drawer_home);
        assertTrue(page(activity) instanceof FragmentFAB);
        assertEquals(activity.getString(R.string.title_activity_activity_main), title(activity));
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * Follows the first child at each level until it reaches a TextView. Any view that is not a
     * TextView is cast to ViewGroup.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        return findText(((android.view.ViewGroup) view).getChildAt(0));
    }

    @Test
    public void backReturnsToThePreviousPageUnderItsTitle() {
        MainActivity activity = startMain().get();
        open(activity, R.string.title_account);
        open(activity, R.string.title_about);
        // Each back press is followed by idling, so the fragment change completes before the page
        // and title are read.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity) instanceof FragmentAccount);
        assertEquals(activity.getString(R.string.title_account), title(activity));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity) instanceof FragmentFAB);
        assertEquals(activity.getString(R.string.title_activity_activity_main), title(activity));
    }

    @Test
    public void savedBookIsListedOnlyWhileASelectionIsSaved() {
        ActivityController<MainActivity> controller = startMain();
        // With no book saved the row is absent. After saving, pause and resume alone must make it
        // appear, so the drawer must be rebuilt on resume.
        assertNull(row(controller.get(), R.string.title_saved_book));
        saveBook();
        controller.pause().resume();
        assertNotNull(row(controller.get(), R.string.title_saved_book));
    }
}
