/*
 * Runs PictureScanService over 101 registered photos and checks what it stores per photo and its
 * notification. The photo with GPS tags gets coordinates and a city name. The one without keeps
 * zero coordinates and the no-location marker. A MediaStoreHost hook samples the notification
 * count each time a photo is opened. The test expects one notification at the last photo opened
 * and none once the service is destroyed.
 */
package in.bralenex.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.net.Uri;

import in.bralenex.app.Host;
import in.bralenex.app.MediaStoreHost;
import in.bralenex.app.Photos;
import in.bralenex.app.util.LocationUtil;
import in.bralenex.app.util.database.ImageData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PictureScanServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        Host.start();
        MediaStoreHost.start();
    }

    private static ImageData stored(File file) {
        return ImageData.getImageDataFromDBByPath(Uri.fromFile(file).toString());
    }

    @Test
    public void gpsPhotosGetTheNearestCityWhileProgressShowsUntilTheEnd() throws Exception {
        File dir = tmp.newFolder("Camera");
        // EXIF stores degrees, minutes and seconds as rationals. Latitude is 19 + 4/60 + 30/3600 =
        // 19.075 north, and longitude is 72 + 52/60 + 48/3600 = 72.88 east.
        File gps = MediaStoreHost.add(Photos.exif(Photos.jpeg(dir, "gps.jpg", 150, 64, 48),
                "GPSLatitude", "19/1,4/1,30/1", "GPSLatitudeRef", "N",
                "GPSLongitude", "72/1,52/1,48/1", "GPSLongitudeRef", "E"), 1000);
        File plain = MediaStoreHost.add(Photos.jpeg(dir, "plain.jpg", 150, 64, 48), 2000);
        for (int i = 0; i < 99; i++) {
            MediaStoreHost.add(Photos.jpeg(dir, "f" + i + ".jpg", 150, 16, 16), 3000 + i);
        }
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        boolean[] shownAtLastPhoto = new boolean[1];
        // Each open overwrites the flag, so after the scan it holds the value seen when the last
        // photo was opened.
        MediaStoreHost.onOpen = uri -> shownAtLastPhoto[0] = shadowOf(notifications).size() == 1;

        ServiceController<PictureScanService> scan = Robolectric.buildService(PictureScanService.class).create();
        scan.startCommand(0, 1);
        // Waits until the GPS photo has a stored city name, then destroys the service. The
        // assertions below run only after the destroy, so the final zero count is checked on a
        // stopped service.
        Host.await(() -> stored(gps).getLocationName() != null);
        scan.destroy();

        assertEquals("Mumbai", stored(gps).getLocationName());
        assertEquals(19.075, stored(gps).getLat(), 1e-4);
        assertEquals(72.88, stored(gps).getLng(), 1e-4);
        assertEquals(0, stored(plain).getLat(), 0);
        assertEquals(0, stored(plain).getLng(), 0);
        assertEquals(LocationUtil.NO_LOCATION, stored(plain).getLocationName());
        assertTrue(shownAtLastPhoto[0]);
        assertEquals(0, shadowOf(notifications).size());
    }
}
