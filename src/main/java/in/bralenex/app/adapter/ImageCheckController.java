/*
 * Runs the image quality checks for one grid item once Fresco has shown its final image. The item
 * is looked up at construction, so the checks write to the item bound at that time, while the
 * captured position serves only the bounds check and the later notifyItemChanged. A bitmap is
 * reloaded through Universal Image Loader, and a worker thread fills file size, EXIF ISO,
 * brightness and color count, each only while it still holds -1. Results return through a static
 * Handler that calls item.update() and rebinds the row.
 */
package in.bralenex.app.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.media.ExifInterface;
import android.os.Handler;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.bralenex.app.UserSession;
import in.bralenex.app.util.Application;
import in.bralenex.app.util.ImageCheck;
import in.bralenex.app.util.Log;

import java.io.File;
import java.io.IOException;

class ImageCheckController extends BaseControllerListener<ImageInfo> {

    private final BaseImageCheckAdapter imageCheckAdapter;
    private static final String TAG = "ImageCheckController";
    /**
     * Shared by all instances and bound to the looper of the thread that first initializes this
     * class, which must have one; every post below runs there.
     */
    private static final Handler handler = new Handler();

    private final BaseImageCheckAdapter.ImageViewHolder holder;
    private final int position;
    private final ImageItem item;

    public ImageCheckController(BaseImageCheckAdapter imageCheckAdapter,
                                BaseImageCheckAdapter.ImageViewHolder imageViewHolder, int position) {
        this.imageCheckAdapter = imageCheckAdapter;
        this.holder = imageViewHolder;
        this.position = position;
        // Throws IndexOutOfBoundsException if position is outside the list at construction.
        this.item = imageCheckAdapter.imageList.get(position);
    }

    @Override
    public void onFinalImageSet(
            String id,
            final ImageInfo imageInfo,
            Animatable anim) {
        if (imageInfo == null) {
            return;
        }
        Log.d("Fresco", "ImageLoaded");


        // Skips the work when the list has shrunk below the captured position since binding.
        if (imageCheckAdapter.getItemCount() > this.position) {
            if (!item.isChecksPerformed() && !UserSession.getInstance().isSkipImageCheckEnabled() && !item.isFolder()) {
                // A separate bitmap of Application.targetSize feeds the measurements; failed and
                // cancelled loads do nothing, leaving the item unchecked.
                ImageLoader.getInstance().loadImage(item.getImagePath(), Application.targetSize, Application.defaultOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                        // Checked again because the checks may have completed while the bitmap was
                        // loading.
                        if (!item.isChecksPerformed()) {
                            new Thread(() -> {
                                checkFileSize(item);
                                checkExifIso(item);
                                // Both bitmap checks run before recycle, which frees the pixels
                                // they read.
                                checkBrightnessLevel(loadedBitmap);

                                checkColorCount(loadedBitmap);
                                loadedBitmap.recycle();
                                handler.post(() -> {
                                    item.update();
                                    imageCheckAdapter.notifyItemChanged(position);
                                });
                            }).start();
                        }
                    }


                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            } else {
                // Nothing to measure: only the overlay icons are refreshed, posted to the
                // handler's thread.
                handler.post(() -> imageCheckAdapter.setHolderChecks(holder, item));
            }
        }
    }

    /**
     * Counts distinct colors once per item; -1 means not yet counted.
     */
    private void checkColorCount(Bitmap loadedBitmap) {
        final long startTime = System.currentTimeMillis();
        if (item.getColorCount() == -1) {
            int colorCount = ImageCheck.getNumberOfColors(loadedBitmap);
            item.setColorCount(colorCount);
            Log.d(TAG, "color number:" + colorCount
                    + "\ntook: " + (System.currentTimeMillis() - startTime) + " ms");
        }
    }


    @Override
    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
        Log.d("Fresco", "Intermediate image received");
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        Log.d("Fresco", getClass() + ": " + throwable + "Error loading:" + id);
    }

    private void checkFileSize(ImageItem item) {
        if (item.getFileSize() == -1) {
            File file = new File(item.getImagePath().replace("file://", ""));

            if (file.exists()) {
                item.setFileSize((int) file.length());
            } else {
                item.setFileSize(ImageCheck.NOT_AVAILABLE);
            }
        }
    }

    /**
     * A read failure also stores NOT_AVAILABLE, so ISO is attempted at most once per item; the
     * return skips that fallback after a successful read, where a missing tag likewise yields
     * NOT_AVAILABLE.
     */
    private void checkExifIso(ImageItem item) {
        if (item.getExifISO() == -1) {
            try {
                ExifInterface exif = new ExifInterface(item.getImagePath().replace("file://", ""));
                item.setExifISO(exif.getAttributeInt(ExifInterface.TAG_ISO_SPEED_RATINGS, ImageCheck.NOT_AVAILABLE));
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
            item.setExifISO(ImageCheck.NOT_AVAILABLE);
        }
    }

    /**
     * Measures brightness on the full bitmap; the tenth-per-side test only rejects tiny images,
     * e.g. 8x600 gives 0 for width/10 and stores 1 without measuring.
     */
    private void checkBrightnessLevel(Bitmap loadedBitmap) {
        if (item.getBrightnessLevel() == -1) {
            final long time = System.currentTimeMillis();
            int brightness = loadedBitmap.getWidth() / 10 > 0 && loadedBitmap.getHeight() / 10 > 0
                    ? ImageCheck.getImageBrightness(loadedBitmap) : 1;
            item.setBrightnessLevel(brightness);
            Log.d(TAG, "brightness :" + brightness + "\ntook: " + (System.currentTimeMillis() - time) + " ms");
        }
    }
}
