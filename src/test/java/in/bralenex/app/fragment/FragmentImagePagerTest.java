/*
 * Opens a saved photo book, taps one of its grid pages and checks the pager screen that replaces
 * the grid. openPage sets the fields book, pager and strip, so each test calls it before any other
 * helper. The tests move between pages by swiping, tapping thumbnails and tapping pages. They
 * check that the pager, the thumbnail strip, the shared ImageList and the counter stay in step. As
 * the expected current items show, grid position p opens pager page p - 1: position 3 opens page
 * 2, and position 30 opens page 29.
 */
package in.bralenex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;

import in.bralenex.app.Host;
import in.bralenex.app.Photos;
import in.bralenex.app.R;
import in.bralenex.app.activity.ActivityPhotoBook;
import in.bralenex.app.activity.ActivityPhotoBookTest;
import in.bralenex.app.util.ImageList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FragmentImagePagerTest {
    private ActivityPhotoBook book;
    private ViewPager pager;
    private RecyclerView strip;

    @Before
    public void setUp() {
        Host.start();
    }

    /** Saves n photos, opens the book and taps its page at the given position. */
    private void openPage(int n, int position) {
        Photos.saveBook(RuntimeEnvironment.getApplication().getCacheDir(), n, "Trip");
        book = Robolectric.buildActivity(ActivityPhotoBook.class).setup().get();
        idle(0);
        RecyclerView grid = book.findViewById(R.id.recyclerView);
        // The grid's target row must be laid out before findViewHolderForAdapterPosition returns a
        // holder, hence the scroll followed by an idle.
        grid.scrollToPosition(position);
        idle(0);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Waits one second after the tap before the pager and strip are looked up.
        idle(1000);
        pager = book.findViewById(R.id.pager);
        strip = book.findViewById(R.id.imageScrollerRecyclerView);
    }

    private static void idle(long ms) {
        // The extra 50 ms means even idle(0) advances the clock, so tasks posted with a short
        // delay also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms + 50));
    }

    /** The host draws a frame (a ViewPager settles its scroll while drawn). */
    private static void frame(View view) {
        // Renders into an off-screen bitmap the size of the view; only the draw pass matters, not
        // the pixels.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private View shownPage() {
        // Asks the pager's adapter for the fragment at the current item and returns that
        // fragment's view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private View thumb(int position) {
        strip.scrollToPosition(position);
        idle(0);
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger swipes from right to left across the pager. */
    private void swipeLeft() {
        long down = SystemClock.uptimeMillis();
        int y = pager.getHeight() / 2;
        for (int i = 0; i <= 8; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Sends nine events at mid height. The finger goes down at width - 20, makes seven
            // moves of 30 px each further left, and lifts at width - 260. That is 240 px of travel
            // leftward.
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, pager.getWidth() - 20 - i * 30, y, 0);
            pager.dispatchTouchEvent(event);
            event.recycle();
            idle(0);
        }
        // Two half-second waits, each followed by a drawn frame of the parent, let the pager's
        // settling scroll run to its end.
        for (int i = 0; i < 2; i++) {
            idle(500);
            frame((View) pager.getParent());
        }
    }

    @Test
    public void filledPageOpensPagerAtThatPage() {
        openPage(31, 3);

        assertTrue(book.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentImagePager);
        // Grid position 3 opens page 2, which holds a photo, so its delete button is visible; the
        // strip lists all 31 slots.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, shownPage().findViewById(R.id.ivDeleteImage).getVisibility());
        assertEquals(31, strip.getAdapter().getItemCount());
        assertEquals("Pages", book.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void swipingMovesPagerAndThumbnailStrip() {
        openPage(31, 3);
        LinearLayoutManager layout = (LinearLayoutManager) strip.getLayoutManager();
        // Before swiping, thumbnail 4 is not completely visible. Two swipes from page 2 land on
        // page 4, and the strip scrolls to show it.
        assertTrue(layout.findLastCompletelyVisibleItemPosition() < 4);

        swipeLeft();
        swipeLeft();
        assertEquals(4, pager.getCurrentItem());
        assertTrue(layout.findLastCompletelyVisibleItemPosition() >= 4);
    }

    @Test
    public void thumbnailTapMovesPager() {
        openPage(31, 1);
        thumb(5).performClick();
        idle(0);
        assertEquals(5, pager.getCurrentItem());
        assertFalse(book.isFinishing());
    }

    @Test
    public void emptyThumbnailTapClosesToPhotoChoice() {
        // With 30 photos, slots 0 to 29 are filled and thumbnail 30 is the empty last slot.
        openPage(30, 1);
        thumb(30).performClick();
        idle(0);
        ActivityPhotoBookTest.assertOpensPhotoChoice(book);
    }

    @Test
    public void deleteOnPageEmptiesSlotUpdatesCounterAndHidesDelete() {
        openPage(31, 3);
        View delete = shownPage().findViewById(R.id.ivDeleteImage);
        delete.performClick();
        idle(0);

        // Deleting on page 2 empties slot 2 of ImageList. The 31 selected photos drop to 30, the
        // counter reads 30/31, delete hides and the image view loses its controller.
        assertEquals(ImageList.EMPTY_IMAGE, ImageList.get(2));
        assertEquals(30, ImageList.getSelectedImagesSize());
        assertEquals("30/31", ((TextView) book.findViewById(R.id.tvCounter)).getText().toString());
        assertEquals(View.GONE, delete.getVisibility());
        assertNull(((SimpleDraweeView) shownPage().findViewById(R.id.ivImage)).getController());
    }

    @Test
    public void tapOnEmptyPageOpensPhotoChoiceAndFinishes() {
        // Grid position 30 opens page 29, the last photo, and one swipe reaches page 30, the empty
        // slot.
        openPage(30, 30);
        assertEquals(29, pager.getCurrentItem());
        swipeLeft();
        assertEquals(30, pager.getCurrentItem());
        assertEquals(View.GONE, shownPage().findViewById(R.id.ivDeleteImage).getVisibility());

        shownPage().findViewById(R.id.ivImage).performClick();
        ActivityPhotoBookTest.assertOpensPhotoChoice(book);
    }

    @Test
    public void backWithPagerOpenReturnsToBook() {
        openPage(31, 3);
        // Back pops the pager and returns to the book grid without finishing the activity or
        // starting another.
        book.onBackPressed();
        idle(0);

        assertTrue(book.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentPhotoBook);
        assertFalse(book.isFinishing());
        assertNull(shadowOf(book).getNextStartedActivity());
    }
}
