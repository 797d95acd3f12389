/*
 * Exercises the photo picker: its album and month browse views, the per-photo quality checks,
 * selection into ImageList, and the progress shown during a long scan. Each test writes photos
 * into a temporary Camera folder registered with MediaStoreHost. It then opens
 * ActivitySelectPhotos on one browse option and waits for the grid. Other tests also use the
 * public static helpers. tile waits for a photo's checks to finish, so badges are read only after
 * that. Month grids put a header row before each month. In a grid of photos from one month, row 0
 * is therefore the header, and the photos follow from row 1, newest first.
 */
package in.bralenex.app.fragment;

import static in.bralenex.app.MediaStoreHost.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import in.bralenex.app.Host;
import in.bralenex.app.MediaStoreHost;
import in.bralenex.app.Photos;
import in.bralenex.app.R;
import in.bralenex.app.activity.ActivitySelectPhotos;
import in.bralenex.app.adapter.ImageItem;
import in.bralenex.app.util.ImageList;
import in.bralenex.app.util.PrefUtils;
import in.bralenex.app.util.database.ImageData;
import in.bralenex.app.viewmodels.ImageDataViewModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class FragmentSelectPhotosTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File camera;

    @Before
    public void setUp() throws Exception {
        Host.start();
        MediaStoreHost.start();
        // Every photo in a test shares this folder unless a test creates another one, so tiles and
        // stored bucket names read Camera.
        camera = tmp.newFolder("Camera");
    }

    /** Starts the screen and opens one of its two browse options. */
    public static ActivitySelectPhotos open(ActivityController<ActivitySelectPhotos> controller, int option) {
        // setup runs create, start and resume. The click opens the chosen browse option, and the
        // wait ends once the container fragment's grid has at least one item.
        ActivitySelectPhotos act = controller.setup().get();
        act.findViewById(option).performClick();
        Host.await(() -> grid(act) != null && grid(act).getAdapter().getItemCount() > 0);
        return act;
    }

    private static ActivitySelectPhotos open(int option) {
        return open(Robolectric.buildActivity(ActivitySelectPhotos.class), option);
    }

    public static RecyclerView grid(ActivitySelectPhotos act) {
        Fragment f = act.getSupportFragmentManager().findFragmentById(R.id.container);
        // Returns null while the container fragment has no view yet, which lets the awaits keep
        // polling.
        return f.getView() == null ? null : f.getView().findViewById(R.id.recyclerView);
    }

    /** The row at an adapter position, scrolled into view. */
    public static View row(ActivitySelectPhotos act, int position) {
        RecyclerView grid = grid(act);
        grid.scrollToPosition(position);
        // Scrolling alone doesn't create the holder; the wait lets a layout pass bind it.
        Host.await(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A photo or album tile, once its checks are done. */
    public static View tile(ActivitySelectPhotos act, int position) {
        View tile = row(act, position);
        // The needs-checking indicator hides once the photo's checks are done. Reading the badge
        // or selection state earlier could catch an unfinished tile.
        Host.await(() -> tile.findViewById(R.id.ivImageNeedChecking).getVisibility() == View.GONE);
        return tile;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shows(View tile, int id) {
        return tile.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void albumsListOneTilePerBucketLargestFirstAndOpenOnlyItsPhotos() throws Exception {
        File trips = tmp.newFolder("Trips");
        // The trailing numbers are year, month counted from 1, and day. As the later brightness
        // asserts show, a 150 gives a stored brightness between 120 and 160, and a 30 gives one
        // below 40.
        photo(camera, "home.jpg", 150, 2024, 6, 1);
        for (int i = 0; i < 3; i++) {
            photo(trips, "trip" + i + ".jpg", 150, 2024, 5, 10 + i);
        }
        ActivitySelectPhotos act = open(R.id.llAlbum);

        // One tile per folder: Trips, with 3 photos, comes before Camera, with 1.
        assertEquals(2, grid(act).getAdapter().getItemCount());
        assertEquals("Trips: 3", text(tile(act, 0), R.id.tvImageName));
        assertEquals("Camera: 1", text(tile(act, 1), R.id.tvImageName));

        tile(act, 0).performClick();
        Host.await(() -> grid(act) != null && grid(act).getAdapter().getItemCount() > 0);
        // The album opens as a month grid of its own photos only: one May header plus 3 photos
        // makes 4 items.
        assertEquals(4, grid(act).getAdapter().getItemCount());
        assertEquals("Trips", act.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void gridShowsMonthsNewestFirstStoresThemAndTapsSelectThenDeselect() {
        File may20 = photo(camera, "a.jpg", 150, 2024, 5, 20);
        photo(camera, "b.jpg", 150, 2024, 5, 10);
        photo(camera, "c.jpg", 150, 2024, 3, 3);
        ActivitySelectPhotos act = open(R.id.llLocation);

        // Two May photos and one March photo make 5 rows: the May header, two photos, the March
        // header and one photo.
        assertEquals(5, grid(act).getAdapter().getItemCount());
        assertEquals("May 2024", text(row(act, 0), R.id.tvHeader));
        assertEquals("March 2024", text(row(act, 3), R.id.tvHeader));
        assertEquals(View.GONE, act.findViewById(R.id.percentageView).getVisibility());
        // The scan also stores one ImageData row per photo.
        List<ImageData> stored = ImageData.getItems();
        assertEquals(3, stored.size());
        assertEquals("Camera", stored.get(0).getBucketName());
        assertTrue(stored.get(0).isSizeOk());

        View first = tile(act, 1);
        first.performClick();
        assertTrue(shows(first, R.id.ivImageSelected));
        assertEquals(Uri.fromFile(may20).toString(), ImageList.get(0));
        // The counter shows the selected count out of a 31-photo limit, and n/a once nothing is
        // selected.
        assertEquals("1/31", text(act.getWindow().getDecorView(), R.id.tvCounter));
        first.performClick();
        assertFalse(shows(first, R.id.ivImageSelected));
        assertEquals(0, ImageList.getSelectedImagesSize());
        assertEquals("n/a", text(act.getWindow().getDecorView(), R.id.tvCounter));

        // After a rebind, clicking the view held from before leaves the selection empty.
        grid(act).getAdapter().notifyDataSetChanged();
        first.performClick();
        assertEquals(0, ImageList.getSelectedImagesSize());
    }

    @Test
    public void checksMeasureEachPhotoOnceStoreItAndBadgeFailures() {
        File good = photo(camera, "good.jpg", 150, 2024, 5, 20);
        Photos.exif(photo(camera, "iso.jpg", 150, 2024, 5, 19), "ISOSpeedRatings", "3200");
        photo(camera, "dark.jpg", 30, 2024, 5, 18);
        ActivitySelectPhotos act = open(R.id.llLocation);

        // Sorted newest first, good.jpg from the 20th is tile 1, iso.jpg from the 19th is tile 2,
        // and dark.jpg from the 18th is tile 3. The high ISO tag and the low brightness each earn
        // the bad-image badge.
        assertFalse(shows(tile(act, 1), R.id.ivBadImage));
        assertTrue(shows(tile(act, 2), R.id.ivBadImage));
        assertTrue(shows(tile(act, 3), R.id.ivBadImage));
        ImageData data = ImageData.getImageDataFromDBByPath(Uri.fromFile(good).toString());
        assertEquals(good.length(), data.getFileSize());
        // good.jpg carries no ISO tag and stores -2.
        assertEquals(-2, data.getExifISO());
        assertTrue(data.getBrightnessLevel() > 120 && data.getBrightnessLevel() < 160);
        assertTrue(data.getColorCount() >= 1300);
        assertEquals(3200, ImageData.getImageDataFromDBByPath("file://" + camera + "/iso.jpg").getExifISO());
        assertTrue(ImageData.getImageDataFromDBByPath("file://" + camera + "/dark.jpg").getBrightnessLevel() < 40);

        tile(act, 2).performClick();
        // Tapping a tile that failed its checks shows a toast and leaves it unselected.
        assertEquals(act.getString(R.string.check_not_passed), ShadowToast.getTextOfLatestToast());
        assertFalse(shows(tile(act, 2), R.id.ivImageSelected));
        assertEquals(0, ImageList.getSelectedImagesSize());

        // Rewrites good.jpg under the same name with other content. Reopening keeps the stored
        // file size, so a photo already stored is not measured again.
        Photos.jpeg(camera, "good.jpg", 150, 200, 100);
        act = open(R.id.llLocation);
        assertFalse(shows(tile(act, 1), R.id.ivBadImage));
        assertEquals(data.getFileSize(), ImageData.getImageDataFromDBByPath(Uri.fromFile(good).toString()).getFileSize());
    }

    @Test
    public void withBypassNoBadgeShowsAndAnyPhotoCanBeChosen() {
        // With the bypass on, no badge shows, the dark photo can be selected, and its stored
        // brightness stays -1, never measured.
        PrefUtils.setSkipImageCheckEnabled(true);
        photo(camera, "dark.jpg", 30, 2024, 5, 18);
        ActivitySelectPhotos act = open(R.id.llLocation);

        View dark = tile(act, 1);
        assertFalse(shows(dark, R.id.ivBadImage));
        dark.performClick();
        assertTrue(shows(dark, R.id.ivImageSelected));
        assertEquals(1, ImageList.getSelectedImagesSize());
        assertEquals(-1, ImageData.getItems().get(0).getBrightnessLevel());
    }

    @Test
    public void aLongScanShowsItsProgressUntilDone() throws Exception {
        for (int i = 0; i < 260; i++) {
            MediaStoreHost.add(Photos.jpeg(camera, i + ".jpg", 150, 64, 48), 1_700_000_000_000L + i);
        }
        // The onRow callback blocks the scan at row 150 while this thread waits, so it runs on
        // another thread. paused opens once row 150 is reached. goOn holds the scan there until
        // the progress and the posted list have been read.
        CountDownLatch paused = new CountDownLatch(1);
        CountDownLatch goOn = new CountDownLatch(1);
        MediaStoreHost.onRow = row -> {
            try {
                if (row == 150) {
                    paused.countDown();
                    goOn.await();
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the scan's thread still sees the interruption.
                Thread.currentThread().interrupt();
            }
        };
        ActivitySelectPhotos act = open(R.id.llLocation);
        TextView progress = act.findViewById(R.id.percentageView);

        Host.await(() -> progress.getVisibility() == View.VISIBLE);
        // 38% matches 100 of 260 rows, rounded down.
        assertEquals("working: 38%", progress.getText().toString());
        paused.await();
        Fragment shown = act.getSupportFragmentManager().findFragmentById(R.id.container);
        List<ImageItem> posted = ViewModelProviders.of(shown).get(ImageDataViewModel.class).getBrowseListLiveData().getValue();
        // All 260 dates lie milliseconds apart, so they share one month. The 101 posted items are
        // then one header plus 100 photos.
        assertEquals(101, posted.size());
        goOn.countDown();
        Host.await(() -> progress.getVisibility() == View.GONE);
        // Once released, the scan finishes, hides the progress and has stored all 260 photos.
        assertEquals(260, ImageData.getItems().size());
    }

    @Test
    public void a32ndChoiceShowsTheLimitAndIsNotAdded() {
        // 31 photos selected from elsewhere already fill the limit.
        for (int i = 0; i < 31; i++) {
            ImageList.add("file:///elsewhere/" + i + ".jpg");
        }
        File good = photo(camera, "good.jpg", 150, 2024, 5, 20);
        ActivitySelectPhotos act = open(R.id.llLocation);

        tile(act, 1).performClick();
        assertEquals(act.getString(R.string.toast_max_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(ImageList.getSelectedImages().contains(Uri.fromFile(good).toString()));
        assertFalse(shows(tile(act, 1), R.id.ivImageSelected));
    }

    @Test
    public void aPhotoWithoutTakenDateIsFiledUnderItsFileDate() {
        photo(camera, "a.jpg", 150, 2024, 5, 20);
        File undated = Photos.jpeg(camera, "undated.jpg", 150, 64, 48);
        undated.setLastModified(new GregorianCalendar(2023, 11, 24, 12, 0).getTimeInMillis());
        // -1 registers the file with no taken date, so it is filed by its last-modified time.
        // GregorianCalendar counts months from 0, so 11 is December.
        MediaStoreHost.add(undated, -1);
        ActivitySelectPhotos act = open(R.id.llLocation);

        // The rows are the May header, a.jpg, the December header and undated.jpg: 4 rows, with
        // the December header at row 2.
        assertEquals(4, grid(act).getAdapter().getItemCount());
        assertEquals("December 2023", text(row(act, 2), R.id.tvHeader));
    }
}
