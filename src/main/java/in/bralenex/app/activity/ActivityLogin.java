/*
 * Signs the user in with a Google account on the device. The FAB opens the account chooser, the
 * result launcher reads the chosen account name, and that email is sent to the API to fetch the
 * user. On success the user is stored in UserSession and MainActivity replaces this screen; on an
 * error response or a failure, a toast shows the message. A showcase hint pointing at the FAB
 * appears automatically on start or from the help button, and tapping elsewhere in the content
 * shakes the FAB.
 */
package in.bralenex.app.activity;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.common.AccountPicker;

import in.bralenex.app.R;
import in.bralenex.app.UserSession;
import in.bralenex.app.service.callback.UserLoaderCallBack;
import in.bralenex.app.service.response.ApiResponse;
import in.bralenex.app.service.response.models.User;
import in.bralenex.app.util.Log;
import in.bralenex.app.util.Track;
import in.bralenex.app.view.materialshowcaseview.MaterialShowcaseView;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityLogin extends BaseActivity {
    private static final String SHOWCASE_LOGIN_ID = "showcase_login";
    private View fab;
    private View help;
    private Animation shake;
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity starts. A cancelled picker, or a result without the account name, does
     * nothing.
     */
    ActivityResultLauncher<Intent>  accountPickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null && data.getExtras()!=null) {
                        Bundle extras = data.getExtras();
                        if (extras.containsKey(AccountManager.KEY_ACCOUNT_NAME)) {
                            String email = extras.getString(AccountManager.KEY_ACCOUNT_NAME);
                            Log.d("Login", "onActivityResult() called with: email = [" + email + "]");
                            startLogIn(email);
                        }
                    }
                }
            });
    /**
     * Without force, the hint waits 500 ms and is passed to singleUse under SHOWCASE_LOGIN_ID; the
     * help button passes true and skips both.
     */
    private void showHelp(boolean force) {
        Track.trackEvent(Track.ON_EVENT, "Show Help");
        MaterialShowcaseView.Builder builder = new MaterialShowcaseView.Builder(this)
                .setTarget(fab)
                .setContentText("Tap Contact Icon to Sign Up")
                .setDismissOnTouch(true)
                .setMaskColour(getResources().getColor(R.color.colorHalfTransparent));
        if (!force) {
            builder.setDelay(500);
            builder.singleUse(SHOWCASE_LOGIN_ID);
        }
        builder.show();
    }

    private void shakeFab() {
        Track.trackEvent(Track.ON_EVENT, "Shake FAB");
        fab.startAnimation(shake);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        fab = findViewById(R.id.fab);
        help = findViewById(R.id.help);
        fab.setOnClickListener((v) -> pickAccount());
        help.setOnClickListener((v) -> showHelp(true));
        findViewById(R.id.content).setOnClickListener((v) -> shakeFab());
        // Loaded after the listeners are attached, but shakeFab only runs on a click after
        // onCreate returns, so shake is set by then.
        shake = AnimationUtils.loadAnimation(getBaseContext(), R.anim.shake_view);
        showHelp(false);
    }

    private void pickAccount() {
        // Limits the chooser to "com.google" accounts, with no preselected account and the other
        // options left null.
        Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null,
                                                             null, null, null);
        accountPickerLauncher.launch(intent);
    }

    private void startLogIn(final String email) {
        Track.trackEvent(Track.ON_EVENT, "Start Login");
        showLoader();
        // Each override calls super first, so the base callback's handling runs before this screen
        // reacts.
        getAPI().getUser(email, new UserLoaderCallBack(ActivityLogin.this) {
            @Override
            protected void onSuccess(Response<ApiResponse<User>> response) {
                super.onSuccess(response);
                // The user is taken from the data field of the ApiResponse wrapper.
                User user = response.body().getData();
                UserSession.getInstance().setUser(user);
                startMain();
            }

            @Override
            protected void onFail(Response<ApiResponse<User>> response) {
                super.onFail(response);
                Toast.makeText(getBaseContext(), response.message(), Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onFailed(Call<ApiResponse<User>> call, Throwable t) {
                super.onFailed(call, t);
                t.printStackTrace();
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startMain() {
        Track.trackEvent(Track.ON_EVENT, "Start Main Activity");
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the login screen, so back from MainActivity does not return here.
        finish();
    }


}
