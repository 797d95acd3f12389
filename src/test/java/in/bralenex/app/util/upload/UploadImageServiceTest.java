/*
 * Runs UploadImageService end to end against the stub server. Each test first completes a paid
 * checkout through the checkout test's helpers and takes the service intent that the result screen
 * started. It then runs the service until it stops itself and inspects the stub's copy of the
 * photo book. The cases are: a full upload, a mobile network while uploads are limited to Wi-Fi,
 * and a missing photo that is uploaded on a later run without resending the others.
 */
package in.bralenex.app.util.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.google.gson.JsonObject;

import in.bralenex.app.Host;
import in.bralenex.app.activity.ActivityCheckoutTest;
import in.bralenex.app.service.response.models.PhotoBook;
import in.bralenex.app.util.PrefUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UploadImageServiceTest {

    @Before
    public void setUp() {
        Host.start();
    }

    /** A paid checkout; answers the upload the result screen started. */
    public static Intent paidUpload() throws Exception {
        // The stub declines every payment unless it is marked first, and without a payment no
        // upload is started.
        StubServer.markNextPaymentPaid();
        ActivityCheckoutTest.pay(ActivityCheckoutTest.toReview("Pune"));
        // peek waits without consuming the intent, so the get below still returns it.
        Host.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    public static void run(Intent intent) {
        ServiceController<UploadImageService> c = Robolectric.buildService(UploadImageService.class, intent)
                .create().startCommand(0, 1);
        // The service runs its work off the calling thread and signals the end with stopSelf, so
        // the test polls for that before inspecting results.
        Host.await(() -> shadowOf(c.get()).isStoppedBySelf());
        // Destroys the service so that the next run in the same test gets a fresh instance.
        c.destroy();
    }

    static byte[] bytes(String path) throws Exception {
        // Photo paths are URI strings, so the scheme is stripped before the file is read.
        return Files.readAllBytes(new File(Uri.parse(path).getPath()).toPath());
    }

    @Test
    public void uploadsEveryPhotoAndSendsTheBookBack() throws Exception {
        Intent intent = paidUpload();
        String id = intent.getStringExtra("objectId");

        run(intent);

        JsonObject book = StubServer.book(id);
        // The checkout helper supplies 31 photos. Each url_i on the server's book must hold
        // exactly the bytes of local photo i.
        for (int i = 0; i < 31; i++) {
            assertArrayEquals(bytes(ActivityCheckoutTest.paths.get(i)),
                    StubServer.uploadedFile(book.get("url_" + i).getAsString()));
        }
        assertEquals(PhotoBook.STATUS_UPLOADED, PhotoBook.getFromLocalByID(id).getStatus());
    }

    @Test
    public void wifiOnlyOnMobileNetworkSendsNothing() throws Exception {
        Intent intent = paidUpload();
        // Changed after the intent is taken but before the service runs, so the service sees
        // Wi-Fi-only while the active network is mobile.
        PrefUtils.setWiFiAndMobile(false);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        run(intent);

        assertFalse(StubServer.book(intent.getStringExtra("objectId")).has("url_0"));
    }

    @Test
    public void missingPhotoIsLeftForReUploadAndUploadedOnesAreNotSentAgain() throws Exception {
        Intent intent = paidUpload();
        String id = intent.getStringExtra("objectId");
        File fifth = new File(Uri.parse(ActivityCheckoutTest.paths.get(5)).getPath());
        // The bytes are saved before the file is deleted, so it can be restored unchanged for the
        // second run.
        byte[] kept = bytes(fifth.getPath());
        fifth.delete();

        run(intent);
        JsonObject first = StubServer.book(id);
        assertFalse(first.has("url_5"));
        assertEquals(PhotoBook.STATUS_RE_UPLOAD, PhotoBook.getFromLocalByID(id).getStatus());

        Files.write(fifth.toPath(), kept);
        run(intent);
        JsonObject second = StubServer.book(id);
        for (int i = 0; i < 31; i++) {
            if (i != 5) {
                // The stub stores every upload under a new random name, so an unchanged URL shows
                // that the photo was not sent again.
                assertEquals(first.get("url_" + i), second.get("url_" + i));
            }
        }
        // Only photo 5 is new on the second run, and its stored bytes must match the restored
        // file.
        assertArrayEquals(kept, StubServer.uploadedFile(second.get("url_5").getAsString()));
    }
}
