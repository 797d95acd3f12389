/*
 * Checks the Ordered books list, opened from the main activity's drawer, against books that
 * checkout and upload helpers create and StubServer serves. The static helpers open, row and tap
 * work on ActivityCheckoutTest.main. So before using them, a test runs a checkout or upload helper
 * that sets up that activity with one book. Tapping a row answers according to the book's state. A
 * shipping URL opens a view intent. A plain tracking code or a status message shows as a toast. A
 * book that needs a re-upload starts the upload service and the main screen returns to
 * FragmentFAB.
 */
package in.bralenex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import in.bralenex.app.Host;
import in.bralenex.app.R;
import in.bralenex.app.activity.ActivityCheckoutTest;
import in.bralenex.app.activity.MainActivity;
import in.bralenex.app.adapter.DrawerItem;
import in.bralenex.app.service.response.models.PhotoBook;
import in.bralenex.app.util.PayU.OrderState;
import in.bralenex.app.util.upload.UploadImageService;
import in.bralenex.app.util.upload.UploadImageServiceTest;

import java.text.SimpleDateFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentOrderedBooksTest {

    @Before
    public void setUp() {
        Host.start();
    }

    /** Opens Ordered books from the drawer and waits for the user's books. */
    static ListView open() {
        MainActivity main = ActivityCheckoutTest.main;
        ListView drawer = main.findViewById(R.id.drawerList);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Compares each drawer entry's title resource id with the Ordered books string id and
            // clicks the entry that matches. The row view passed to the click is built fresh.
            if (((DrawerItem) drawer.getAdapter().getItem(i)).getTitle() == R.string.title_fragment_ordered_books) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            }
        }
        // Waits until the container holds FragmentOrderedBooks and its list has exactly one book;
        // any other count keeps waiting.
        Host.await(() -> {
            ListAdapter books = main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentOrderedBooks
                    ? ((ListView) main.findViewById(R.id.listView)).getAdapter() : null;
            return books != null && books.getCount() == 1;
        });
        return main.findViewById(R.id.listView);
    }

    static View row(ListView list) {
        // Builds row 0 with no view to recycle, so its text reflects the adapter's current data.
        return list.getAdapter().getView(0, null, list);
    }

    static String tap(ListView list) {
        // Counts toasts before the click so an older toast isn't mistaken for this tap's; returns
        // null when the tap shows no new toast.
        int toasts = ShadowToast.shownToastCount();
        list.performItemClick(row(list), 0, 0);
        return ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : null;
    }

    @Test
    public void listsTheUsersBooksWithOrderNumberDateAndStatus() {
        ActivityCheckoutTest.toReview("Pune");
        PhotoBook book = OrderState.getInstance().getPhotoBook();

        View row = row(open());

        assertEquals(book.getOrderNumber(), ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        // Both sides format the date in the default locale and time zone, so only the pattern has
        // to agree.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(book.getCreatedAt()),
                ((TextView) row.findViewById(R.id.tvDate)).getText().toString());
        // The book left by checkout is listed with the re-upload status.
        assertEquals(PhotoBook.STATUS_RE_UPLOAD, ((TextView) row.findViewById(R.id.tvStatus)).getText().toString());
    }

    @Test
    public void shippedBookOpensWebTrackingOrShowsTrackingNumber() {
        ActivityCheckoutTest.toReview("Pune");
        String id = OrderState.getInstance().getPhotoBook().getObjectId();

        StubServer.shipBook(id, "https://track.example/parcel/1001");
        // open is called again after each shipBook so the list reloads the book's new tracking
        // value.
        tap(open());
        Intent view = shadowOf(ActivityCheckoutTest.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://track.example/parcel/1001", view.getDataString());

        StubServer.shipBook(id, "TRK1001");
        // A tracking value that isn't a URL comes back as the toast text instead.
        assertEquals("TRK1001", tap(open()));
    }

    @Test
    public void uploadedBookShowsItsStatusMessage() throws Exception {
        UploadImageServiceTest.run(UploadImageServiceTest.paidUpload());

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ordered_books_status_uploaded), tap(open()));
    }

    @Test
    public void bookMissingPhotosStartsReUploadAndClosesTheList() {
        ActivityCheckoutTest.toReview("Pune");
        MainActivity main = ActivityCheckoutTest.main;

        assertEquals("Reupload has been started", tap(open()));
        Host.await(() -> true);

        // After the toast, the upload service has been started for this book's object id, and the
        // container has gone back to FragmentFAB.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadImageService.class.getName(), upload.getComponent().getClassName());
        assertEquals(OrderState.getInstance().getPhotoBook().getObjectId(), upload.getStringExtra("objectId"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentFAB);
    }
}
