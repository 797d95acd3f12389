/*
 * Checks that the app's manifest declares services for both Firebase actions and that each handles
 * a start. For each action, the intent is limited to the app's own package, resolved to a service
 * class, and started once with a message extra; the service must then stop itself.
 */
package in.bralenex.app.firebase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    @SuppressWarnings("unchecked")
    public void tokenRefreshAndMessageAreHandledByTheRegisteredServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String action : new String[]{"com.google.firebase.INSTANCE_ID_EVENT", "com.google.firebase.MESSAGING_EVENT"}) {
            Intent intent = new Intent(action).setPackage(app.getPackageName()).putExtra("message", "Your book has shipped");
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            // The service class is loaded by its manifest name through reflection. The cast is
            // unchecked because Class.forName returns Class<?>.
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
            // create and then startCommand run one start of the service, with flags 0 and start id
            // 1.
            Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            assertTrue(shadowOf(service).isStoppedBySelf());
        }
    }
}
