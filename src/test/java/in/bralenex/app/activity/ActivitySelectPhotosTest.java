/*
 * Robolectric tests for the photo-choosing screen: its two option cards and their covers, the
 * empty and no-permission cases, the one-time hints, ticking photos until the next button shows,
 * keeping a choice across screens, and rescanning the gallery. Photos are written as small JPEGs
 * into a temporary folder and registered with MediaStoreHost under a taken time. The row, tile,
 * text and open helpers from FragmentSelectPhotosTest drive the grid. Waiting helpers let both
 * real time and looper time pass, because the hints depend on both.
 */
package in.bralenex.app.activity;

import static in.bralenex.app.MediaStoreHost.photo;
import static in.bralenex.app.fragment.FragmentSelectPhotosTest.open;
import static in.bralenex.app.fragment.FragmentSelectPhotosTest.row;
import static in.bralenex.app.fragment.FragmentSelectPhotosTest.text;
import static in.bralenex.app.fragment.FragmentSelectPhotosTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;

import in.bralenex.app.Host;
import in.bralenex.app.MediaStoreHost;
import in.bralenex.app.Photos;
import in.bralenex.app.R;
import in.bralenex.app.fragment.FragmentSavedBooks;
import in.bralenex.app.util.ImageList;
import in.bralenex.app.util.PrefUtils;
import in.bralenex.app.util.database.ImageData;
import in.bralenex.app.view.materialshowcaseview.MaterialShowcaseView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivitySelectPhotosTest {
    /**
     * JUnit deletes this folder after each test, so every test starts with empty photo folders.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File camera;

    @Before
    public void setUp() throws Exception {
        Host.start();
        MediaStoreHost.start();
        // The album card's caption asserted below is this folder's name, Camera.
        camera = tmp.newFolder("Camera");
    }

    /**
     * Writes a 64 by 48 JPEG of the given brightness into dir, registers it with MediaStoreHost
     * under the taken time, and returns whatever MediaStoreHost.add gives back.
     */
    private File small(File dir, String name, int brightness, long taken) {
        return MediaStoreHost.add(Photos.jpeg(dir, name, brightness, 64, 48), taken);
    }

    /** Waits until the cover has loaded and answers what its controller shows. */
    private static String cover(SimpleDraweeView view) {
        // Reading the controller before hasImage is true could catch the view before its image is
        // set. Callers only check that the string contains a file path or URI.
        Host.await(() -> view.getHierarchy().hasImage());
        return view.getController().toString();
    }

    /** Lets real and looper time pass (the hints use both). */
    private static void pass(long millis) throws InterruptedException {
        // Each round advances the main looper 50 ms and then sleeps 20 ms, until the wall-clock
        // time is used up. For example, pass(100) runs about five rounds and so moves looper time
        // about 250 ms, more than the real time spent.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Searches only the direct children of the decor view and returns the first showcase view
     * among them, or null when none is attached.
     */
    private static MaterialShowcaseView hint(Activity act) {
        ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof MaterialShowcaseView) {
                return (MaterialShowcaseView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Polls at most 100 times with pass(100), about ten seconds of wall time, for a hint that is
     * attached and is not previous. If time runs out it returns whatever is attached, which may be
     * null or previous itself.
     */
    private static MaterialShowcaseView nextHint(Activity act, MaterialShowcaseView previous) throws Exception {
        for (int i = 0; i < 100 && (hint(act) == null || hint(act) == previous); i++) {
            pass(100);
        }
        return hint(act);
    }

    @Test
    public void optionsShowTwoDifferentPassingCoversCaptionedWithBucketAndAlbums() throws Exception {
        // The dark photo is the newest, taken at 3000, and also has a stored record with
        // brightness level 25. Yet the covers expected below are first and second, so it must not
        // be chosen for either card.
        File dark = small(tmp.newFolder("Night"), "dark.jpg", 30, 3000);
        ImageData stored = new ImageData(Uri.fromFile(dark).toString());
        stored.setBrightnessLevel(25);
        stored.create();
        // The first photo (Camera, taken 2000) is newer than the second (Trips, taken 1000). The
        // album card must show first and the all-folders card second, so the two covers differ.
        File first = small(camera, "first.jpg", 150, 2000);
        File second = small(tmp.newFolder("Trips"), "second.jpg", 150, 1000);
        ActivitySelectPhotos act = Robolectric.buildActivity(ActivitySelectPhotos.class).setup().get();

        View album = act.findViewById(R.id.llAlbum);
        View all = act.findViewById(R.id.llLocation);
        assertEquals("Camera", text(album, R.id.tvAdditionalData));
        assertEquals(act.getString(R.string.option_folders), text(all, R.id.tvAdditionalData));
        assertTrue(cover(album.findViewById(R.id.ivImage)).contains(first.getPath()));
        assertTrue(cover(all.findViewById(R.id.ivImage)).contains(second.getPath()));
    }

    @Test
    public void noImagesAsksWhetherThereAreAny() {
        // With no photo registered, setup alone must raise this toast.
        Robolectric.buildActivity(ActivitySelectPhotos.class).setup();
        assertEquals("are there any images?", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPermissionNoCoverIsReadAndItIsAskedFor() {
        // Permission is denied before the activity is built, so its start already lacks it. A
        // query count of 0 means the media store was never read, and the album cover gets no
        // controller.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        small(camera, "first.jpg", 150, 1000);
        ActivitySelectPhotos act = Robolectric.buildActivity(ActivitySelectPhotos.class).setup().get();

        assertEquals(0, MediaStoreHost.queries);
        assertNull(((SimpleDraweeView) act.findViewById(R.id.llAlbum).findViewById(R.id.ivImage)).getController());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void hintsShowOneAfterTheOtherOnceThenNeverAgain() throws Exception {
        small(camera, "first.jpg", 150, 1000);
        ActivityController<ActivitySelectPhotos> c = Robolectric.buildActivity(ActivitySelectPhotos.class).setup();

        // The first hint can appear only after a delay, so nextHint waits for it. Its text is
        // help_browse_options formatted with 31.
        MaterialShowcaseView first = nextHint(c.get(), null);
        assertEquals(c.get().getString(R.string.help_browse_options, 31),
                text(first, R.id.tv_content));
        // Dismissing the first hint must attach the second one at once, because hint is read here
        // without any wait.
        first.findViewById(R.id.tv_dismiss).performClick();
        MaterialShowcaseView second = hint(c.get());
        assertNotSame(first, second);
        // A click on the second hint's own view must remove it and leave no hint.
        second.performClick();
        assertNull(hint(c.get()));
        // A fresh activity started after the old one is destroyed shows no hint within three
        // seconds, so the shown state must outlive the activity instance.
        c.pause().stop().destroy();

        ActivitySelectPhotos again = Robolectric.buildActivity(ActivitySelectPhotos.class).setup().get();
        pass(3000);
        assertNull(hint(again));
    }

    /**
     * Makes thirteen photos in Camera, opens the all-folders option through
     * FragmentSelectPhotosTest.open, and ticks tiles 1 to count. Tiles are counted from 1.
     */
    private ActivityController<ActivitySelectPhotos> choose(int count) {
        for (int i = 0; i < 13; i++) {
            photo(camera, "p" + i + ".jpg", 150, 2024, 5, 20 - i);
        }
        ActivityController<ActivitySelectPhotos> c = Robolectric.buildActivity(ActivitySelectPhotos.class);
        open(c, R.id.llLocation);
        for (int i = 1; i <= count; i++) {
            tile(c.get(), i).performClick();
        }
        return c;
    }

    @Test
    public void fabNextShowsFrom13ChosenSavesThemAndOpensThePhotoBook() {
        ActivitySelectPhotos act = choose(12).get();
        View fab = act.findViewById(R.id.fabNext);
        // A second of looper time is idled before each visibility check, so a delayed show would
        // already have happened. With 12 photos ticked, the button must stay hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(fab.isShown());

        tile(act, 13).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(fab.isShown());
        assertEquals("13/31", text(act.getWindow().getDecorView(), R.id.tvCounter));
        // Clicking next must save all 13 to ImageList, start ActivityPhotoBook and finish this
        // screen.
        fab.performClick();
        assertEquals(13, ImageList.getSavedSelectedImagesSize());
        assertEquals(ActivityPhotoBook.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    @Test
    public void leavingSavesTheChoice() {
        // Pausing alone, without touching the next button, must save the 13 ticked photos.
        ActivityController<ActivitySelectPhotos> c = choose(13);
        c.pause();
        assertEquals(13, ImageList.getSavedSelectedImagesSize());
    }

    @Test
    public void savedSelectionCardShowsTwoOfItsPhotosAndReopensItTicked() {
        List<String> chosen = new ArrayList<>();
        // Taken times fall by one per photo, starting from 1_700_000_000_000, so p0 is the newest.
        // Each URI is added to ImageList in that order.
        for (int i = 0; i < 13; i++) {
            chosen.add(Uri.fromFile(small(camera, "p" + i + ".jpg", 150, 1_700_000_000_000L - i)).toString());
            ImageList.add(chosen.get(i));
        }
        // After saving, the in-memory selection is set to null, so what follows relies on the
        // stored copy.
        ImageList.saveToPrefs();
        ImageList.setSelectedImages(null);
        // A stored account keeps MainActivity from going to sign-in and finishing, as
        // MainActivityTest checks.
        PrefUtils.setUserAccount("reader@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ListView drawer = main.findViewById(R.id.drawerList);
        // Drawer position 1 is clicked with its own row view. The card on the resulting page must
        // show the second and third chosen photos, chosen.get(1) and chosen.get(2).
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        View card = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertTrue(cover(card.findViewById(R.id.ivImage)).contains(chosen.get(1)));
        assertTrue(cover(card.findViewById(R.id.ivImage1)).contains(chosen.get(2)));

        card.performClick();
        // The card's intent must carry USE_SAVED as true. Starting the select screen with that
        // intent and opening the all-folders option must show 13/31, with rows 1 and 13 ticked.
        Intent reopen = shadowOf(main).getNextStartedActivity();
        assertTrue(reopen.getBooleanExtra(FragmentSavedBooks.USE_SAVED, false));
        ActivitySelectPhotos act = open(Robolectric.buildActivity(ActivitySelectPhotos.class, reopen), R.id.llLocation);
        assertEquals("13/31", text(act.getWindow().getDecorView(), R.id.tvCounter));
        assertTrue(row(act, 1).findViewById(R.id.ivImageSelected).isShown());
        assertTrue(row(act, 13).findViewById(R.id.ivImageSelected).isShown());
    }

    @Test
    public void rescanHandsUnlistedGalleryImagesToTheScannerOnceADay() throws Exception {
        // Only listed.jpg is registered with MediaStoreHost. new.jpg lies beside it only on disk,
        // notes.txt is not an image, and elsewhere.jpg is in another folder.
        small(camera, "listed.jpg", 150, 1000);
        File unlisted = Photos.jpeg(camera, "new.jpg", 150, 64, 48);
        new File(camera, "notes.txt").createNewFile();
        Photos.jpeg(tmp.newFolder("Other"), "elsewhere.jpg", 150, 64, 48);
        Robolectric.buildActivity(ActivitySelectPhotos.class).setup();
        // Waits until the scanner has received paths, then expects exactly new.jpg's path and
        // nothing else.
        Host.await(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        assertEquals(Collections.singleton(unlisted.getPath()), ShadowMediaScannerConnection.getSavedPaths());

        // After the recorded paths are cleared, a second launch in the same test must hand nothing
        // to the scanner within 500 ms.
        ShadowMediaScannerConnection.reset();
        Robolectric.buildActivity(ActivitySelectPhotos.class).setup();
        pass(500);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }
}
