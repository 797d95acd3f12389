/*
 * Shows two tiles for choosing how to browse photos: one opens the album list and the other opens
 * a picker over all pictures. While the view is built, setSortingImage scans the device image
 * cursor to pick a thumbnail and caption for each tile. The album tile is filled first, so the
 * all-pictures tile can avoid reusing its image. A 200 ms timer then calls showHelp, which shows a
 * two-step showcase hint and starts a second timer that hides the first step after 2 seconds. The
 * shared timer and showcase fields are cancelled or hidden in onPause and onResume, so nothing
 * fires on a paused screen.
 */
package in.bralenex.app.fragment;

import android.database.Cursor;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import in.bralenex.app.R;
import in.bralenex.app.activity.ActivitySelectPhotos;
import in.bralenex.app.adapter.ImageItem;
import in.bralenex.app.util.ImageCheck;
import in.bralenex.app.util.LocationUtil;
import in.bralenex.app.util.Log;
import in.bralenex.app.util.NameFragment;
import in.bralenex.app.util.Track;
import in.bralenex.app.view.materialshowcaseview.IShowcaseListener;
import in.bralenex.app.view.materialshowcaseview.MaterialShowcaseView;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentBrowseOptions extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "FragmentBrowseOptions";
    private static final String BROWSE_FOLDER = "folder";
    /**
     * Path of the cursor row being read; it is overwritten on every iteration of the scan in
     * setSortingImage.
     */
    private String folderImage;
    /**
     * Holds the one live java.util.Timer. A cancelled Timer cannot schedule again, so each use
     * creates a new one and replaces this field.
     */
    private Timer timer;

    private FrameLayout llAlbum, llLocation;
    private SimpleDraweeView ivImageAlbum, ivImageLocation;
    private TextView tvTitleAlbum, tvAdditionalDataAlbum, tvTitleLocation, tvAdditionalDataLocation;
    /**
     * Showcase returned by the last showHelp call, kept so the hide timer and the lifecycle
     * callbacks can hide it.
     */
    private MaterialShowcaseView sc;

    public FragmentBrowseOptions() {

    }

    public static Fragment newInstance() {
        return new FragmentBrowseOptions();
    }

    /**
     * showNow is true when the help button asks for the hint and false for the automatic one from
     * onCreateView. Only the automatic path adds the 500 ms delay and the BROWSE_FOLDER single-use
     * key.
     */
    private void showHelp(boolean showNow) {
        Track.trackEvent(Track.ON_EVENT, "Show Help");
        try {
            MaterialShowcaseView.Builder builder = new MaterialShowcaseView.Builder(getActivity())
                    .setTarget(tvTitleAlbum)
                    .setContentText(getString(R.string.help_browse_options, ImageCheck.MAX_PICTURES_COUNT))
                    .setMaskColour(getResources().getColor(R.color.colorHalfTransparent))
                    .setUseAutoRadius(true)
                    .setListener(new IShowcaseListener() {
                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                            // The dismiss callback can arrive after the fragment is gone, so the
                            // second step, which targets the location tile, is shown only while
                            // the fragment is still valid.
                            if (isFragmentValid()) {
                                new MaterialShowcaseView.Builder(getActivity())
                                        .setTarget(tvTitleLocation)
                                        .setContentText(getString(R.string.help_browse_options, ImageCheck.MAX_PICTURES_COUNT))
                                        .setDismissOnTouch(true)
                                        .setMaskColour(getResources().getColor(R.color.colorHalfTransparent))
                                        .setUseAutoRadius(true)
                                        .show();
                            }
                        }

                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {

                        }
                    });
            if (!showNow) {
                builder.setDelay(500);
                builder.singleUse(BROWSE_FOLDER);
            }
            sc = builder.show();
            // Timer tasks run on the timer's background thread, so hiding the showcase is posted
            // to the UI thread. The hide is skipped when the fragment is no longer attached to an
            // activity.
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (sc != null) {
                                    sc.hide();
                                }
                            }
                        });
                    }
                }
            };
            // The earlier timer is cancelled before the field is overwritten, so onPause cancels
            // the only one left.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // Hides the first showcase 2000 ms after show() was called. The second step opened on
            // dismissal is not tied to this timer; it stays until it is touched.
            timer.schedule(timerTask, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_select_browse_option, container, false);

        llAlbum = v.findViewById(R.id.llAlbum);
        llAlbum.setOnClickListener(this);
        tvTitleAlbum = llAlbum.findViewById(R.id.tvSortingTitle);
        tvTitleAlbum.setText(getString(R.string.title_order_by_album));
        tvAdditionalDataAlbum = llAlbum.findViewById(R.id.tvAdditionalData);
        ivImageAlbum = llAlbum.findViewById(R.id.ivImage);
        // A focus point at the horizontal centre and top edge keeps the top of the picture in view
        // when the thumbnail is cropped.
        ivImageAlbum.getHierarchy().setActualImageFocusPoint(new PointF(.5f, 0.0f));
        // The album tile is filled before the location tile, so albumImagePath is already set when
        // the all-images pass looks for a different picture.
        setSortingImage(ivImageAlbum, LocationUtil.CursorType.ALBUMS);
        llLocation = v.findViewById(R.id.llLocation);
        llLocation.setOnClickListener(this);
        tvTitleLocation = llLocation.findViewById(R.id.tvSortingTitle);
        tvTitleLocation.setText(getString(R.string.title_show_all_pictures));
        tvAdditionalDataLocation = llLocation.findViewById(R.id.tvAdditionalData);
        ivImageLocation = llLocation.findViewById(R.id.ivImage);
        ivImageLocation.getHierarchy().setActualImageFocusPoint(new PointF(.5f, 0.0f));
        setSortingImage(ivImageLocation, LocationUtil.CursorType.ALL_IMAGES);
        v.findViewById(R.id.help).setOnClickListener(v1 -> showHelp(true));

        TimerTask showHint = new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showHelp(false));
                }
            }
        };
        // Replaces any timer from an earlier view of this fragment. onPause cancels whichever
        // timer this field holds last.
        timer = new Timer();
        timer.schedule(showHint, 200);

        return v;
    }

    /**
     * Thumbnail chosen for the album tile. The all-images pass skips any image with this same
     * path, so the two tiles differ.
     */
    String albumImagePath = null;

    /**
     * Needs read access to images. Without granted permissions it returns early and leaves the
     * tile's image and caption unset.
     */
    private void setSortingImage(SimpleDraweeView imageView, LocationUtil.CursorType cursorType) {
        if (!checkPermissionsGranted(getContext())) {
            return;
        }

        String imagePath = null;
        String additionalData = null;
        // A null cursor also leaves the tile untouched. The cursor is closed only on paths that
        // get past this check.
        Cursor imageCursor = LocationUtil.getCursorQuery(getContext());
        if (imageCursor == null) return;

        if (imageCursor.getCount() > 0) {
            int dataColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int albumColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            // Walks rows in cursor order and stops at the first image whose isBrightnessOK() is
            // true and that fits the tile type. For ALBUMS that is the first such image, captioned
            // with its bucket name. For ALL_IMAGES it is the first one whose path differs from
            // albumImagePath, captioned with R.string.option_folders. Example: if rows 1 and 2
            // pass the brightness check and row 1 became the album thumbnail, the location tile
            // uses row 2.
            while (imageCursor.moveToNext()) {
                folderImage = imageCursor.getString(dataColumn);
                ImageItem image = new ImageItem("file://" + folderImage);
                if (image.isBrightnessOK()) {
                    if (LocationUtil.CursorType.ALBUMS == cursorType) {
                        Log.d(TAG, "isBrightnessOK() = true");
                        imagePath = image.getImagePath();
                        albumImagePath = image.getImagePath();
                        additionalData = imageCursor.getString(albumColumn);
                        break;
                    } else if (LocationUtil.CursorType.ALL_IMAGES == cursorType) {
                        if (folderImage != null && image.getImagePath() != null && !image.getImagePath().equals(albumImagePath)) {
                            imagePath = image.getImagePath();
                            image.setLocation(getContext(), imageCursor);
                            additionalData = getString(R.string.option_folders);
                            break;
                        }
                    }
                } else {
                    Log.d(TAG, "isBrightnessOK() = false");
                }
            }
            // The caption is set even when no row matched, in which case additionalData is null.
            if (cursorType == LocationUtil.CursorType.ALBUMS) {
                tvAdditionalDataAlbum.setText(additionalData);
            } else {
                tvAdditionalDataLocation.setText(additionalData);
            }
        } else {
            // An empty cursor only shows a toast. imagePath stays null, so the fallback below
            // still runs for the location tile.
            showNoImagesToast();
        }
        imageCursor.close();
        Log.d("getImageList", "path: " + imagePath);
        // A found path is loaded into the tile. Otherwise a non-album tile retries as ALBUMS on
        // the same view. An ALBUMS call never recurses, so this stops after one extra pass, which
        // also overwrites albumImagePath.
        if (imagePath != null) {
            // Requests a version resized toward 320x320 with EXIF rotation applied, which is
            // enough for a tile, and allows a local thumbnail preview while it loads.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imagePath))
                    .setAutoRotateEnabled(true)
                    .setResizeOptions(new ResizeOptions(320, 320))
                    .setLocalThumbnailPreviewsEnabled(true)
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .build();
            imageView.setController(controller);
            Log.d("getImageList", "path: " + imagePath + " cursorType: " + cursorType);
        } else if (cursorType != LocationUtil.CursorType.ALBUMS) {
            // fall back to the album image
            setSortingImage(imageView, LocationUtil.CursorType.ALBUMS);
        }
    }

    private void showNoImagesToast() {
        Toast.makeText(getActivity(), "are there any images?", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Both branches cast the host to ActivitySelectPhotos, so this fragment must be shown
        // inside that activity. The location tile opens FragmentSelectPhotos with a null argument.
        switch (v.getId()) {
            case R.id.llAlbum:
                Track.trackEvent(Track.ON_CLICK, "Albums");
                ((ActivitySelectPhotos) getActivity()).addFragment(FolderListFragment.newInstance());
                break;

            case R.id.llLocation:
                Track.trackEvent(Track.ON_CLICK, "Cities");
                ((ActivitySelectPhotos) getActivity()).addFragment(FragmentSelectPhotos.newInstance(null));
                break;
        }
    }

    public interface ImageLoadedCallBack {
        void onLoaded();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title lookup and the AppCompat cast are wrapped, so a host without a support action
        // bar only prints the error.
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(NameFragment.getFragmentTitle(this.getClass()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A showcase left over from before the pause is hidden on return instead of staying on
        // screen.
        if (sc != null) {
            sc.hide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling stops a pending automatic hint or hide task from running while paused. Resume
        // does not reschedule the hint; only a newly created view does.
        if (timer != null) {
            timer.cancel();
        }

        if (sc != null) {
            sc.hide();
        }
    }
}
