/*
 * Photo selection screen. onCreate loads the saved or current selection into ImageList, adds the
 * browse fragment on first creation and starts a gated media rescan. The fragments call
 * addSelectedItem and removeSelectedImage, which change ImageList and then refresh the counter and
 * the next button through updateActionBar. The selection is written to preferences on pause and
 * before moving on to the book screen.
 */
package in.bralenex.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.bralenex.app.R;
import in.bralenex.app.fragment.FragmentBrowseOptions;
import in.bralenex.app.fragment.FragmentSavedBooks;
import in.bralenex.app.util.ImageCheck;
import in.bralenex.app.util.ImageList;
import in.bralenex.app.util.LocationUtil;
import in.bralenex.app.util.Log;
import in.bralenex.app.util.PrefUtils;
import in.bralenex.app.viewmodels.ImageDataViewModel;

import java.util.concurrent.TimeUnit;

/**
 * Photo picking screen: browses the gallery, keeps the selection in ImageList and shows the next
 * button once enough images are chosen to save the book.
 */
public class ActivitySelectPhotos extends BaseActivity {
    private static final String TAG = "ActivitySelectPhotos";
    /**
     * One day in milliseconds, passed to PrefUtils.shouldScanMediaDelay.
     */
    private static final long MEDIA_SCAN_DELAY = TimeUnit.DAYS.toMillis(1);
    /**
     * Set only in onCreateOptionsMenu, so it stays null until the menu is built.
     */
    private TextView tvPhotoCounter;
    private FloatingActionButton fabNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photos);
        fabNext = findViewById(R.id.fabNext);
        fabNext.setOnClickListener(v -> {
            // The selection is saved before the next screen starts, and finish keeps this screen
            // off the back stack.
            ImageList.saveToPrefs();
            startActivity(new Intent(ActivitySelectPhotos.this, ActivityPhotoBook.class));
            finish();
        });

        boolean useSaved = getIntent().getBooleanExtra(FragmentSavedBooks.USE_SAVED, false);
        // The selection is loaded before the browse fragment is added, so the fragment starts with
        // the right list.
        ImageList.loadSelectedImages(useSaved);

        // After recreation the fragment manager restores the fragment, so it is added only on
        // first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                    FragmentBrowseOptions.newInstance()).commit();
        }
        rescanMedia();
    }

    /**
     * Image files on disk that the media store does not list yet are handed to the media scanner,
     * at most once a day.
     */
    private void rescanMedia() {
        ImageDataViewModel viewModel = ViewModelProviders.of(this).get(ImageDataViewModel.class);
        // The observer is tied to this activity's lifecycle; an empty result triggers no scan.
        viewModel.getFileListLiveData().observe(this, files -> {
            Log.d(TAG, "new image files: " + files.length);
            if (files.length > 0) {
                MediaScannerConnection.scanFile(getApplicationContext(), files, null, null);
            }
        });
        // The scan query needs both the read permission and PrefUtils to allow a scan for the
        // one-day delay.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && PrefUtils.shouldScanMediaDelay(MEDIA_SCAN_DELAY)) {
            Cursor cursor = LocationUtil.getCursorQuery(this);
            // A null cursor means the new-file check is skipped.
            if (cursor != null) {
                viewModel.detectNewImageFiles(cursor);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select_photos, menu);
        MenuItem item = menu.findItem(R.id.action_counter);
        // The counter text view lives inside the menu item's action view.
        View rootView = item.getActionView().findViewById(R.id.llCounter);
        tvPhotoCounter = rootView.findViewById(R.id.tvCounter);
        // Fills in the counter as soon as it exists, using the selection already loaded.
        updateActionBar();
        return true;
    }

    public void addFragment(Fragment fragment) {
        // Added to the back stack so that back returns to the previous browse page.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * Answers false, adding nothing, when the book is already full.
     */
    public boolean addSelectedItem(String path) {
        // Once the selection has reached the maximum count, the path is refused.
        if (ImageList.getSelectedImagesSize() >= ImageCheck.MAX_PICTURES_COUNT) {
            return false;
        }
        ImageList.add(path);
        updateActionBar();
        return true;
    }

    public void removeSelectedImage(String path) {
        ImageList.remove(path);
        updateActionBar();
    }

    /**
     * Shows n/a for zero images, otherwise the count out of 31; the next button shows from the
     * count at which the selection can be saved.
     */
    public void updateActionBar() {
        int size = ImageList.getSelectedImagesSize();
        // Before the menu exists only the next button is updated.
        if (tvPhotoCounter != null) {
            tvPhotoCounter.setText(size == 0 ? "n/a" : size + "/" + ImageCheck.MAX_PICTURES_COUNT);
        }
        if (size >= ImageCheck.MAX_PICTURES_COUNT_BEFORE_SAVE) {
            fabNext.show();
        } else {
            fabNext.hide();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the selection whenever the screen leaves the foreground, not only when next is
        // pressed.
        ImageList.saveToPrefs();
    }
}
