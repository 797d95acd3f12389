/*
 * Tests the sign-in screen under Robolectric. The FAB opens the account chooser, and the test
 * answers it through receiveResult as if an account were picked. It then checks the stored
 * account, the user record and the next screen. Other tests cover a cancelled or nameless pick, a
 * refused or unreachable server, the callback base class used without an activity, the one-time
 * help hint and the FAB shake. Tests may stop StubServer or bar emails on it, so tearDown starts
 * it again afterwards.
 */
package in.bralenex.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import in.bralenex.app.Host;
import in.bralenex.app.R;
import in.bralenex.app.UserSession;
import in.bralenex.app.service.APIService;
import in.bralenex.app.service.callback.BaseLoaderCallBack;
import in.bralenex.app.service.response.ApiResponse;
import in.bralenex.app.service.response.models.User;
import in.bralenex.app.util.PrefUtils;
import in.bralenex.app.view.materialshowcaseview.MaterialShowcaseView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import retrofit2.Response;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {
    /**
     * Toast text shown when the server cannot be reached at all.
     */
    private static final String CONNECT = "Please try again when you are connected to internet.";

    @Before
    public void setUp() {
        Host.start();
    }

    @After
    public void tearDown() {
        // Starts the stub server again after each test, because some tests stop it.
        StubServer.start();
    }

    @Test
    public void pickedAccountSignsInAndOpensMain() {
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        activity.findViewById(R.id.fab).performClick();
        // The FAB launches the chooser for a result, limited to Google accounts.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", picker.getAction());
        assertArrayEquals(new String[]{"com.google"}, picker.getStringArrayExtra("allowableAccountTypes"));

        // Answers with an OK result naming the account; the activity finishes once sign-in
        // completes.
        answer(activity, picker, Activity.RESULT_OK, "reader@example.com");
        Host.await(activity::isFinishing);

        // Both the account name and the user object id are stored, and the id matches the
        // session's user.
        assertEquals("reader@example.com", PrefUtils.getUserAccount());
        assertNotNull(PrefUtils.getUserObjectId());
        assertEquals(UserSession.getInstance().getUser().getObjectId(), PrefUtils.getUserObjectId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledOrNamelessResultStaysOnScreen() {
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // A cancelled pick and an OK pick with no account name are both ignored.
        pick(activity, Activity.RESULT_CANCELED, "reader@example.com");
        pick(activity, Activity.RESULT_OK, null);
        activity.findViewById(R.id.fab).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An OK result carrying no data at all is ignored as well.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
        // Runs the main looper a second ahead, so any delayed work from these results has run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(activity.isFinishing());
        assertNull(PrefUtils.getUserAccount());
    }

    @Test
    public void refusedSignInShowsTheResponseMessage() {
        // The stub refuses this email. Its response message appears as a toast, and nothing is
        // stored.
        StubServer.barEmail("barred@example.com");
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        pick(activity, Activity.RESULT_OK, "barred@example.com");
        Host.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Unauthorized", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(PrefUtils.getUserAccount());
    }

    @Test
    public void unreachableServerAsksToGetConnected() {
        // With the server stopped, the call fails outright and the connect message is toasted.
        StubServer.stop();
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        pick(activity, Activity.RESULT_OK, "reader@example.com");
        Host.await(() -> ShadowToast.showedToast(CONNECT));

        assertFalse(activity.isFinishing());
        assertNull(PrefUtils.getUserAccount());
    }

    @Test
    public void aCallBackWithoutActivityReportsRefusedAndUnreachableCallsWithoutToasts() {
        StubServer.barEmail("barred@example.com");
        List<String> seen = new ArrayList<>();
        // A callback with a null activity. Each override calls the base method first and then
        // records which failure path ran.
        BaseLoaderCallBack<User> callBack = new BaseLoaderCallBack<User>(null) {
            @Override
            protected void onFail(Response<ApiResponse<User>> response) {
                super.onFail(response);
                seen.add("refused");
            }

            @Override
            protected void onFailed(Call<ApiResponse<User>> call, Throwable t) {
                super.onFailed(call, t);
                seen.add("unreachable");
            }
        };
        APIService.getInstance().getUser("barred@example.com", callBack);
        // The first call is refused by the server and reaches onFail. The second, made after the
        // server stops, reaches onFailed. Without an activity, neither one shows a toast.
        Host.await(() -> seen.size() == 1);
        StubServer.stop();
        APIService.getInstance().getUser("barred@example.com", callBack);
        Host.await(() -> seen.size() == 2);

        assertEquals(List.of("refused", "unreachable"), seen);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void helpHintShowsOncePerInstallAndHelpButtonEveryTime() {
        ActivityLogin first = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // The hint appears after a delay, so the looper runs half a second ahead before the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, hints(first));

        ActivityLogin again = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second launch shows no hint by itself; tapping help shows it again.
        assertEquals(0, hints(again));
        again.findViewById(R.id.help).performClick();
        assertEquals(1, hints(again));
    }

    @Test
    public void tapElsewhereShakesTheFab() {
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // Tapping the content area starts an animation on the FAB, which had none before.
        assertNull(activity.findViewById(R.id.fab).getAnimation());
        activity.findViewById(R.id.content).performClick();
        assertNotNull(activity.findViewById(R.id.fab).getAnimation());
    }

    private static void pick(ActivityLogin activity, int code, String name) {
        // Clicks the FAB, answers the chooser it opened and runs the looper a second ahead so the
        // result is handled.
        activity.findViewById(R.id.fab).performClick();
        answer(activity, shadowOf(activity).getNextStartedActivityForResult().intent, code, name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void answer(ActivityLogin activity, Intent picker, int code, String name) {
        // The result always names the Google account type. The name is added only when given, so
        // null stands for a pick without a name.
        Intent data = new Intent().putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
        if (name != null) {
            data.putExtra(AccountManager.KEY_ACCOUNT_NAME, name);
        }
        shadowOf(activity).receiveResult(picker, code, data);
    }

    private static int hints(Activity activity) {
        // Counts showcase views placed directly in the window's decor view, one for each hint
        // shown.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int n = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            n += decor.getChildAt(i) instanceof MaterialShowcaseView ? 1 : 0;
        }
        return n;
    }
}
