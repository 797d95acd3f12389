/*
 * Tests the book screen. It shows a grid whose first item is the title header and whose next 31
 * items are the pages, plus a counter of filled pages. A Next button appears only when the book is
 * full. The tests cover dragging to swap pages, deleting a page and the title dialog. open saves a
 * selection to storage and clears ImageList's in-memory list and title, so the screen must load
 * them back. The touch helpers feed MotionEvents to the grid, run the main looper and draw a frame
 * after each step. The last test calls ImageList directly to check when the selection is written
 * to preferences.
 */
package in.bralenex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;

import in.bralenex.app.Host;
import in.bralenex.app.Photos;
import in.bralenex.app.R;
import in.bralenex.app.fragment.FragmentSavedBooks;
import in.bralenex.app.util.ImageList;
import in.bralenex.app.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityPhotoBookTest {
    /**
     * Photo paths from the latest open, in page order; page p shows paths.get(p - 1).
     */
    private List<String> paths;
    /**
     * Kept so a test can pause and resume the same activity.
     */
    private ActivityController<ActivityPhotoBook> controller;
    private ActivityPhotoBook book;
    /**
     * Set by open; counterShowsNaWithNothingSelected leaves it unset.
     */
    private RecyclerView grid;

    @Before
    public void setUp() {
        Host.start();
    }

    /** Saves n photos under the title, forgets them in memory (as a new process) and opens the book. */
    private void open(int n, String title) {
        paths = Photos.saveBook(RuntimeEnvironment.getApplication().getCacheDir(), n, title);
        // Clearing both makes the screen load the saved selection and title instead of using any
        // copy held in memory.
        ImageList.setSelectedImages(null);
        ImageList.setTitle(null);
        controller = Robolectric.buildActivity(ActivityPhotoBook.class).setup();
        book = controller.get();
        grid = book.findViewById(R.id.recyclerView);
        idle(0);
    }

    private static void idle(long ms) {
        // Runs 50 ms past the given time, so work posted with exactly that delay also runs;
        // idle(0) advances 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms + 50));
    }

    private View page(int position) {
        // An item that is not laid out has no holder, so this throws. Tests scroll a far page into
        // view before asking for it.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private String counter() {
        return ((TextView) book.findViewById(R.id.tvCounter)).getText().toString();
    }

    /** A finger long-presses the view's centre, moves by (dx, dy) and lifts. */
    private void drag(View from, int dx, int dy) {
        // The centre is in the grid's coordinates, taken from the view's left and top within it.
        float x = from.getLeft() + from.getWidth() / 2f;
        float y = from.getTop() + from.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x, y);
        // Holding still for a second passes the long-press timeout, which is what starts the drag.
        idle(1000);
        // Ten equal steps: a dx of 170 moves 17 px per step.
        for (int i = 1; i <= 10; i++) {
            touch(down, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f);
        }
        touch(down, MotionEvent.ACTION_UP, x + dx, y + dy);
        idle(1000);
        frame();
    }

    /** The host draws a frame of the grid (ItemTouchHelper settles its views while drawn). */
    private void frame() {
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void touch(long down, int action, float x, float y) {
        // Every event shares the gesture's down time. The pooled event is recycled once
        // dispatched.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
        idle(0);
        frame();
    }

    public static void assertOpensPhotoChoice(Activity book) {
        // Back and a tap on an empty page both lead here. The photo choice screen opens with
        // USE_SAVED true, and the book screen finishes.
        Intent next = shadowOf(book).getNextStartedActivity();
        assertEquals(ActivitySelectPhotos.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(FragmentSavedBooks.USE_SAVED, false));
        assertTrue(book.isFinishing());
    }

    @Test
    public void showsTitleAndNumberedPagesOfSavedSelection() {
        open(31, "Trip");

        // 31 pages plus the header give 32 items, and pages are numbered from 1 at position 1.
        assertEquals(32, grid.getAdapter().getItemCount());
        assertEquals("Trip", ((TextView) page(0).findViewById(R.id.tvHeader)).getText().toString());
        for (int p = 1; p <= 4; p++) {
            assertEquals("" + p, ((TextView) page(p).findViewById(R.id.tvPageNumber)).getText().toString());
        }
        assertEquals("31/31", counter());
        assertEquals("Your book", book.getSupportActionBar().getTitle().toString());
        assertTrue(book.findViewById(R.id.fabNext).isShown());
        // Waits until the first photo is decoded into Fresco's bitmap memory cache.
        Host.await(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(paths.get(0))));
    }

    @Test
    public void titleDialogCountsStopsAtLimitAndStoresTitle() {
        open(31, null);
        assertEquals("Tap to Set", ((TextView) page(0).findViewById(R.id.tvHeader)).getText().toString());
        page(0).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.getCustomView().findViewById(R.id.etDedicationContent);
        TextView count = dialog.getCustomView().findViewById(R.id.dedication_counter);
        // The limit is 31 characters, and the counter then reads typed/31.
        assertEquals("Up to 31 characters", count.getText().toString());

        input.getText().append("Summer");
        assertEquals("6/31", count.getText().toString());
        assertNull(input.getError());
        // 6 + 25 = 31 characters reaches the limit, so the counter is full and the error is shown.
        input.getText().append(" by the sea in Goa, 2026!");
        assertEquals("31/31", count.getText().toString());
        assertEquals("Maximum length reached", input.getError().toString());
        // A further character is refused, leaving the text unchanged.
        input.getText().append("?");
        assertEquals("Summer by the sea in Goa, 2026!", input.getText().toString());

        // The positive button stores the title in ImageList and redraws the header.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle(0);
        assertEquals("Summer by the sea in Goa, 2026!", ImageList.getTitle());
        assertEquals("Summer by the sea in Goa, 2026!", ((TextView) page(0).findViewById(R.id.tvHeader)).getText().toString());
    }

    @Test
    public void titleDialogShowsKeptTitleAndCancelKeepsIt() {
        open(31, "Trip");
        page(0).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.getCustomView().findViewById(R.id.etDedicationContent);
        assertEquals("Trip", input.getText().toString());
        // "Trip" is 4 characters.
        assertEquals("4/31", ((TextView) dialog.getCustomView().findViewById(R.id.dedication_counter)).getText().toString());
        input.getText().append(" to Goa");
        // The negative button discards the edit, so the kept title stays.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        idle(0);
        assertEquals("Trip", ImageList.getTitle());
    }

    @Test
    public void draggingPageOntoPageSwapsThemButHeaderNeverMoves() {
        // Frames only as the clock moves: a page held past the top edge scrolls on every frame.
        ShadowChoreographer.setPaused(true);
        open(31, "Trip");
        // Page 1 dragged 170 px to the right lands on page 2, swapping the first two photos. Page
        // number 1 stays with the position, not the photo.
        drag(page(1), 170, 0);
        assertEquals(paths.get(1), ImageList.get(0));
        assertEquals(paths.get(0), ImageList.get(1));
        assertEquals("1", ((TextView) page(1).findViewById(R.id.tvPageNumber)).getText().toString());

        // Dragging page 2 up toward the header, and then the header itself down, changes nothing.
        // The header keeps position 0, and the photos stay in order.
        drag(page(2), 0, -150);
        drag(page(0), 0, 200);
        assertEquals(paths.get(1), ImageList.get(0));
        assertEquals(paths.get(0), ImageList.get(1));
        assertEquals(paths.get(2), ImageList.get(2));
        assertEquals("Trip", ((TextView) grid.getChildAt(0).findViewById(R.id.tvHeader)).getText().toString());

        View one = page(1);
        View two = page(2);
        View three = page(3);
        // Page 1 dragged down by its own height lands on page 3. Indices 0 and 2 swap while index
        // 1 stays, and the same view objects move along with their photos.
        drag(one, 0, one.getHeight());
        assertEquals(paths.get(2), ImageList.get(0));
        assertEquals(paths.get(0), ImageList.get(1));
        assertEquals(paths.get(1), ImageList.get(2));
        assertSame(three, page(1));
        assertSame(two, page(2));
        assertSame(one, page(3));
    }

    @Test
    public void deletingPageEmptiesSlotDropsCounterAndHidesNextUntilFullAgain() {
        open(31, "Trip");
        // Deleting page 2 leaves an empty slot at index 1 instead of shifting the later pages up.
        page(2).findViewById(R.id.ivDeleteImage).performClick();
        idle(0);

        assertEquals(ImageList.EMPTY_IMAGE, ImageList.get(1));
        assertEquals(30, ImageList.getSelectedImagesSize());
        assertEquals("30/31", counter());
        assertFalse(book.findViewById(R.id.fabNext).isShown());

        // Adding a photo back brings the count to 31, and the screen shows this after a pause and
        // resume.
        ImageList.add(paths.get(1));
        controller.pause().resume();
        idle(0);
        assertEquals("31/31", counter());
        assertTrue(book.findViewById(R.id.fabNext).isShown());
    }

    @Test
    public void emptyPageSendsBackToPhotoChoiceAndNextStaysHidden() {
        open(30, "Trip");
        assertEquals("30/31", counter());
        assertFalse(book.findViewById(R.id.fabNext).isShown());
        // Page 31, the empty last slot with 30 photos, is scrolled into view so its holder exists.
        grid.scrollToPosition(31);
        idle(0);

        page(31).performClick();
        idle(0);
        assertOpensPhotoChoice(book);
    }

    @Test
    public void nextWithTitleOpensCheckout() {
        open(31, "Trip");
        book.findViewById(R.id.fabNext).performClick();

        Intent next = shadowOf(book).getNextStartedActivity();
        assertEquals(ActivityCheckout.class.getName(), next.getComponent().getClassName());
        // Next stores the page list for upload, in page order.
        assertEquals(paths, PrefUtils.getUploadList());
    }

    @Test
    public void nextWithoutTitleAsksForOneAndTitleTypedLaterIsSaved() {
        open(31, null);
        book.findViewById(R.id.fabNext).performClick();
        // Without a title, Next shows a toast and starts nothing.
        assertEquals("Have you entered a book title?", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(book).getNextStartedActivity());

        page(0).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.etDedicationContent)).getText().append("Goa");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        book.findViewById(R.id.fabNext).performClick();
        // A title typed afterwards is saved to preferences when Next is tapped again.
        assertEquals("Goa", PrefUtils.getSavedSelectedTitle());
        assertEquals(ActivityCheckout.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensPhotoChoiceWithSavedListAndFinishes() {
        open(31, "Trip");
        book.onBackPressed();
        assertOpensPhotoChoice(book);
    }

    @Test
    public void counterShowsNaWithNothingSelected() {
        // Built without open, so this test saves no selection before the screen starts.
        book = Robolectric.buildActivity(ActivityPhotoBook.class).setup().get();
        idle(0);
        assertEquals("n/a", counter());
        assertFalse(book.findViewById(R.id.fabNext).isShown());
    }

    @Test
    public void selectionIsSavedOnlyWhenChangedWithThirteenOrMorePages() {
        // Twelve photos are below the threshold, so saving writes nothing and the list stays
        // marked as changed.
        for (int i = 0; i < 12; i++) {
            ImageList.add("file:///p" + i);
        }
        ImageList.saveToPrefs();
        assertTrue(PrefUtils.getSavedSelectedList().isEmpty());
        assertTrue(ImageList.isChanged());

        // A thirteenth photo and a swap of the first and thirteenth get saved. The stored list has
        // 31 entries, with p12 first and p0 at index 12, and the changed flag clears.
        ImageList.add("file:///p12");
        ImageList.swap(0, 12);
        ImageList.saveToPrefs();
        List<String> saved = PrefUtils.getSavedSelectedList();
        assertEquals(31, saved.size());
        assertEquals("file:///p12", saved.get(0));
        assertEquals("file:///p0", saved.get(12));
        assertFalse(ImageList.isChanged());

        // With preferences emptied and nothing changed since the last save, saving writes nothing.
        PrefUtils.saveBookImages(new ArrayList<>(), null);
        ImageList.saveToPrefs();
        assertTrue(PrefUtils.getSavedSelectedList().isEmpty());
        // Removing index 5 leaves an empty slot and marks the list changed. With only 12 photos
        // left, nothing is written.
        ImageList.remove(5);
        ImageList.saveToPrefs();
        assertEquals(ImageList.EMPTY_IMAGE, ImageList.get(5));
        assertTrue(PrefUtils.getSavedSelectedList().isEmpty());
        assertTrue(ImageList.isChanged());
    }
}
