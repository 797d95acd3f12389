package in.bralenex.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import in.bralenex.app.dialogs.LoadingDialog;
import in.bralenex.app.service.APIService;
import in.bralenex.app.util.Application;

/**
 * Common base of the app's screens: records the display width for image sizing, shows the shared
 * loading dialog and asks for the gallery permission.
 */
public class BaseActivity extends AppCompatActivity {

    private static final int REQUEST_READ_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every creation, so a rotation updates the width.
        Application.displayWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public void showLoader() {
        LoadingDialog.showLoadingDialog(this);
    }

    public void hideLoader() {
        LoadingDialog.hideLoadingDialog();
    }

    public boolean isActivityValid() {
        // Covers both a screen that is closing and one already gone.
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Answers whether the gallery may be read; when not, the permission is requested and false is
     * answered for this call.
     */
    public boolean checkPermissionsGranted(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The answer arrives asynchronously under request code REQUEST_READ_STORAGE; this call has
        // already returned false.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_READ_STORAGE);
        return false;
    }

    protected APIService getAPI() {
        return APIService.getInstance();
    }
}
