package in.bralenex.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.imagepipeline.core.NativeCodeSetup;

import in.bralenex.app.service.APIService;
import in.bralenex.app.util.ImageList;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * The host's part in tests and in StartApp: starts the API and gateway stand-ins (once per JVM),
 * gives each test a fresh process state, and lets Retrofit answer on the main thread as it does on
 * a device (it looks for the Dalvik VM to choose its Android platform).
 */
public final class Host {
    static {
        // Retrofit picks its platform once, when retrofit2.Platform is initialised. Faking Dalvik
        // for that one load makes it choose Android and deliver callbacks on the main looper.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Host.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            // The real VM name is put back so nothing after this load sees Dalvik.
            System.setProperty("java.vm.name", vm);
        }
    }

    private Host() {
    }

    /** Starts the stand-ins with their seed data and forgets the previous test's session. */
    public static void start() {
        // Fresco's native libraries are not on this host: it resizes and rotates in Java.
        NativeCodeSetup.setUseNativeCode(false);
        // start runs once per JVM. reset gives each test the seed data again.
        StubServer.start();
        StubServer.reset();
        APIService.getInstance().reset();
        ImageList.setSelectedImages(null);
        ImageList.setTitle(null);
        ImageList.setChanged(false);
        try {
            // The UserSession singleton field is cleared by reflection, so no session carries over
            // from the previous test.
            Field instance = UserSession.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs pending main-looper tasks, where Retrofit callbacks land. The sleep below gives
            // background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
