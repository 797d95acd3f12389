/*
 * Drives a photo-picker grid that mixes section headers, folder tiles and image tiles, and runs
 * quality checks on images as their tiles load. Binding starts a Fresco load for each tile. When
 * the final image is set, ImageCheckController reloads the file as a bitmap through Universal
 * Image Loader. A worker thread then measures file size, EXIF ISO, brightness and color count into
 * the shared ImageItem. The result is posted back through a Handler, which calls item.update() and
 * notifyItemChanged, so the next bind draws the bad-image or need-checking marks from the stored
 * values. Selection state lives in ImageList and the hosting activity; tapping an image toggles it
 * there, and tapping a folder opens a FragmentSelectPhotos for that bucket or location.
 */
package in.bralenex.app.adapter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.bralenex.app.R;
import in.bralenex.app.UserSession;
import in.bralenex.app.activity.ActivitySelectPhotos;
import in.bralenex.app.fragment.FragmentSelectPhotos;
import in.bralenex.app.util.Application;
import in.bralenex.app.util.ImageCheck;
import in.bralenex.app.util.ImageList;
import in.bralenex.app.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over one flat list whose entries are headers, folders or images; isLocation picks
 * whether folders are labelled and opened by location name or by bucket name.
 */
@Deprecated
abstract class BaseLocationImageCheckAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Log tag used by the check thread inside ImageCheckController.
     */
    private static final String TAG = "BaseImageCheckAdapter";
    /**
     * Backing list shared by reference with ImageCheckController; indexes are adapter positions,
     * so header rows take slots too.
     */
    final List<ImageItem> imageList = new ArrayList<>();
    private final ActivitySelectPhotos activity;
    /**
     * Layout resource ids double as view type values, so getItemViewType and onCreateViewHolder
     * agree without a separate constant.
     */
    private final int TYPE_IMAGE = R.layout.gallery_item;
    private final int TYPE_HEADER = R.layout.gallery_header;
    /**
     * Starts as true but is overwritten by the only constructor.
     */
    private boolean isLocation = true;
    /**
     * Formats header dates as full month name followed by a four-digit year, in the device's
     * default locale.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");

    public BaseLocationImageCheckAdapter(ActivitySelectPhotos activity, boolean isLocation) {
        this.activity = activity;
        this.isLocation = isLocation;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_IMAGE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
            return new ImageViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_header, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Image and folder tiles share ImageViewHolder; the else branch handles header rows.
        if (!isHeader(position)) {
            final ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
            ImageItem currentImageItem = imageList.get(position);
            if (currentImageItem.getImagePath() != null) {
                // A new listener is made per bind and captures this position; it starts the
                // quality checks once Fresco delivers the final image.
                ImageCheckController imageCheckController = new ImageCheckController(this, imageViewHolder, position);

                // Decodes downsampled toward 320x320 for the grid, rotates by EXIF orientation and
                // may show an embedded local thumbnail first.
                ImageRequest imageRequest = ImageRequestBuilder.
                        newBuilderWithSource(Uri.parse(currentImageItem.getImagePath()))
                        .setAutoRotateEnabled(true)
                        .setResizeOptions(new ResizeOptions(320, 320))
                        .setLocalThumbnailPreviewsEnabled(true)
                        .build();
                // Passing the old controller lets Fresco reuse it when the view is recycled
                // instead of building a fresh one.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(imageViewHolder.ivImage.getController())
                        .setControllerListener(imageCheckController)
                        .setImageRequest(imageRequest)
                        .build();

                // Setting the controller starts the load; ImageCheckController runs when it
                // finishes.
                imageViewHolder.ivImage.setController(controller);
            }

            // Folders show the name and image count and never the need-checking mark; for example,
            // a bucket holding 12 images reads its name followed by ": 12".
            if (currentImageItem.isFolder()) {
                if (!isLocation) {
                    imageViewHolder.tvImageName.setText(currentImageItem.getBucketName() + ": " + currentImageItem.count);
                } else {
                    imageViewHolder.tvImageName.setText(currentImageItem.getLocationName() + ": " + currentImageItem.count);
                }
                imageViewHolder.tvImageName.setVisibility(View.VISIBLE);
                imageViewHolder.ivImageNeedChecking.setVisibility(View.GONE);
            } else {
                // Images hide the name label and show overlay marks taken from the stored check
                // results.
                setHolderChecks(imageViewHolder, currentImageItem);
                imageViewHolder.tvImageName.setVisibility(View.GONE);
                // The global selection in ImageList wins: an item still flagged checked whose path
                // is no longer in that selection is unchecked before the tick is drawn.
                if (currentImageItem.isChecked() && !ImageList.getSelectedImages().contains(currentImageItem.getImagePath())) {
                    currentImageItem.setChecked(false);
                }
                // Tick visibility follows the checked flag after that correction.
                imageViewHolder.ivImageSelected.setVisibility(currentImageItem.isChecked() ? View.VISIBLE : View.GONE);
            }
        } else {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
            // Headers with a date show month and year; others fall back to a plain header name.
            if (imageList.get(position).getDate() != null) {

                headerViewHolder.tvHeader.setText(sdf.format(imageList.get(position).getDate()));
            } else {
                headerViewHolder.tvHeader.setText(imageList.get(position).getHeaderName());
            }
        }
    }

    /**
     * Maps the item's check state to the overlay icons: folders show neither mark, unchecked items
     * show only need-checking, and checked items show the bad-image mark only when isOkToSelect is
     * false. Also called from ImageCheckController.
     */
    private void setHolderChecks(ImageViewHolder imageViewHolder, ImageItem currentImageItem) {
        if (currentImageItem.isFolder()) {
            imageViewHolder.ivImageNeedChecking.setVisibility(View.GONE);
            return;
        }
        if (currentImageItem.isChecksPerformed()) {
            imageViewHolder.ivImageNeedChecking.setVisibility(View.GONE);
            if (currentImageItem.isOkToSelect()) {
                imageViewHolder.ivBadImage.setVisibility(View.GONE);
            } else {
                imageViewHolder.ivBadImage.setVisibility(View.VISIBLE);
            }
        } else {
            imageViewHolder.ivBadImage.setVisibility(View.GONE);
            imageViewHolder.ivImageNeedChecking.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills file size and EXIF ISO only where they still hold -1, the not-yet-measured value, so
     * repeat calls skip finished work. Runs on the check thread.
     */
    private void checkFileSizeAndIso(ImageItem item) {
        if (item.getFileSize() == -1) {
            File file = new File(item.getImagePath().replace("file://", ""));

            if (file.exists()) {
                item.setFileSize((int) file.length());
            } else {
                // A missing file records NOT_AVAILABLE instead of -1, so it is not looked up
                // again.
                item.setFileSize(ImageCheck.NOT_AVAILABLE);
            }
        }
        if (item.getExifISO() == -1) {
            try {
                ExifInterface exif = new ExifInterface(item.getImagePath().replace("file://", ""));
                // An image with no ISO tag gets NOT_AVAILABLE; an IOException leaves the value at
                // -1, so the next check pass tries again.
                item.setExifISO(exif.getAttributeInt(ExifInterface.TAG_ISO_SPEED_RATINGS, ImageCheck.NOT_AVAILABLE));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    /**
     * Builds a debug summary of the stored metrics. File size is shown in kilobytes by dividing by
     * 1000, e.g. 245760 bytes gives 245 kb, while -1 stays -1.
     */
    private void showStatistics(ImageItem item) {
        String message = "ISO: " + item.getExifISO() +
                "\nBright: " + item.getBrightnessLevel() +
                "\nColors: " + item.getColorCount() +
                "\nF-size: " + (item.getFileSize() != -1 ? item.getFileSize() / 1000 : -1) + " kb" +
                "\nW-H : " + item.getWidth() + "-" + item.getHeight() +
                "\nPath: " + item.getImagePath();
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Header rows are flagged on the item itself, so this also decides the view type.
     */
    public boolean isHeader(int pos) {
        return imageList.get(pos).isHeader();
    }

    /**
     * Replaces the whole list without notifying, so callers need to call a notify method
     * afterwards; a pending ImageCheckController that still holds an old position will read the
     * new list.
     */
    public void addAll(ArrayList<ImageItem> imageItems) {
        imageList.clear();
        imageList.addAll(imageItems);
    }

    /**
     * Header rows hold only one text view, for the month or the header name.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvHeader;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tvHeader);
        }
    }

    /**
     * Inner class so the click listener can reach the enclosing adapter's imageList, activity and
     * isLocation.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView ivImage;
        private final ImageView ivImageSelected;
        private final ImageView ivBadImage;
        private final View ivImageNeedChecking;
        public TextView tvImageName;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // One listener per holder, set at creation; it reads the current adapter position on
            // each click, so a recycled holder acts on the item it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION occurs when the row was removed or the data changed before
                    // layout ran; indexing with it would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ImageItem item = imageList.get(getAdapterPosition());
                    if (!item.isFolder()) {
                        // Warns when the selection is full and this image is not in it; the
                        // activity's addSelectedItem below still decides whether the add happens.
                        if (!ImageList.getSelectedImages().contains(item.getImagePath())
                                && ImageList.getSelectedImagesSize() >= ImageCheck.MAX_PICTURES_COUNT) {
                            Toast.makeText(activity, activity.getString(R.string.toast_max_selected), Toast.LENGTH_SHORT).show();
                        }
                        // Already selected: tapping removes it from the activity's selection and
                        // hides the tick.
                        if (ImageList.getSelectedImages().contains(item.getImagePath())) {
                            activity.removeSelectedImage(item.getImagePath());
                            item.setChecked(false);
                            ivImageSelected.setVisibility(View.GONE);
                        } else if (item.isOkToSelect()) {
                            // The tick is shown only if the activity accepts the path, so a
                            // refused add leaves the tile unchecked.
                            if (activity.addSelectedItem(item.getImagePath())) {
                                item.setChecked(true);
                                ivImageSelected.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A failed check explains itself with a toast; a tap on an item that
                            // is not ok to select and not yet checked does nothing.
                            if (item.isChecksPerformed())
                                Toast.makeText(activity, activity.getString(R.string.check_not_passed), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Folders open a nested picker; addToBackStack lets Back return to this
                        // grid.
                        if (!isLocation) {
                            activity.getSupportFragmentManager().beginTransaction()
                                    .addToBackStack(null)
                                    .replace(R.id.container, FragmentSelectPhotos.newInstance(item.getBucketName()))
                                    .commit();
                        } else {
                            activity.getSupportFragmentManager().beginTransaction()
                                    .addToBackStack(null)
                                    .replace(R.id.container, FragmentSelectPhotos.newInstance(item.getLocationName(), true))
                                    .commit();
                        }
                    }
                }
            });
            tvImageName = itemView.findViewById(R.id.tvImageName);
            ivImage = itemView.findViewById(R.id.ivImage);
            // Sets the focus point to top centre, which Fresco uses when cropping with focus-crop
            // scaling.
            ivImage.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0.0f));
            ivBadImage = itemView.findViewById(R.id.ivBadImage);
            ivImageSelected = itemView.findViewById(R.id.ivImageSelected);
            ivImageNeedChecking = itemView.findViewById(R.id.ivImageNeedChecking);
        }
    }

    /**
     * Fresco listener tied to one bind: it remembers the adapter, holder and position, then
     * triggers the image checks once the final image is shown.
     */
    static class ImageCheckController extends BaseControllerListener<ImageInfo> {

        private final BaseLocationImageCheckAdapter imageCheckAdapter;
        private final ImageViewHolder holder;
        private final List<ImageItem> imageList;
        private final int position;

        public ImageCheckController(BaseLocationImageCheckAdapter imageCheckAdapter,
                                    ImageViewHolder imageViewHolder, int position) {
            this.imageCheckAdapter = imageCheckAdapter;
            this.holder = imageViewHolder;
            // Holds the adapter's live list, so later addAll calls are seen here.
            this.imageList = imageCheckAdapter.imageList;
            this.position = position;
        }

        @Override
        public void onFinalImageSet(
                String id,
                final ImageInfo imageInfo,
                Animatable anim) {
            // Null info means there is no image to check.
            if (imageInfo == null) {
                return;
            }
            Log.d("Fresco", "ImageLoaded");
            // The position was captured at bind time; this guard skips it when the list has shrunk
            // since, though the item now at that index may differ from the one bound.
            if (imageCheckAdapter.getItemCount() > position) {
                final ImageItem item = imageList.get(this.position);
                // skip if already checked, checks are disabled or the item is a folder
                if (!item.isChecksPerformed() && !UserSession.getInstance().isSkipImageCheckEnabled()
                        && !item.isFolder()) {
                    // Fresco's decoded image is not reused; a separate bitmap of
                    // Application.targetSize feeds the measurements. Failure and cancellation do
                    // nothing, so the item keeps its need-checking mark.
                    ImageLoader.getInstance().loadImage(imageList.get(position).getImagePath(),
                            Application.targetSize, Application.defaultOptions, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                                    // Checked again because another bind of the same item may have
                                    // finished the checks while this bitmap loaded.
                                    if (!item.isChecksPerformed()) {
                                        final long time = System.currentTimeMillis();
                                        // Created on the thread that delivers onLoadingComplete,
                                        // so results posted through it run on that thread's looper
                                        // rather than on the worker.
                                        final Handler handler = new Handler();
                                        new Thread(() -> {
                                            imageCheckAdapter.checkFileSizeAndIso(item);
                                            // -1 means not yet measured. The bitmap is shrunk to a
                                            // tenth per side before measuring, e.g. 640x480
                                            // becomes 64x48; if either side is under 10 pixels,
                                            // brightness is set to 1 instead. The setter runs
                                            // while building the log message, so removing the
                                            // Log.d call would drop the measurement.
                                            if (item.getBrightnessLevel() == -1) {
                                                Log.d(TAG, loadedBitmap.getWidth() / 10 > 0 && loadedBitmap.getHeight() / 10 > 0
                                                        ? "brightness :" + item.setBrightnessLevel(ImageCheck.getImageBrightness(Bitmap.createScaledBitmap(loadedBitmap, loadedBitmap.getWidth() / 10, loadedBitmap.getHeight() / 10, true)))
                                                        + "\ntook: " + (System.currentTimeMillis() - time) + " ms"
                                                        : "brightness :" + item.setBrightnessLevel(1));
                                            }
                                            // Color count uses the full loaded bitmap, again only
                                            // while still -1; as with brightness, the setter call
                                            // sits inside the log argument.
                                            if (item.getColorCount() == -1) {
                                                Log.d(TAG, "color number:" + item.setColorCount(ImageCheck.getNumberOfColors(loadedBitmap))
                                                        + "\ntook: " + (System.currentTimeMillis() - time) + " ms");
                                            }
                                            // Recycled only after both measurements, since both
                                            // read its pixels.
                                            loadedBitmap.recycle();
                                            handler.post(() -> {
                                                item.update();
                                                // Rebinds by position, as the holder may be showing
                                                // a different item by now.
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
                    // Checks already done, disabled or not applicable: only refresh the overlay
                    // icons on the bound holder.
                    imageCheckAdapter.setHolderChecks(holder, item);
                }
            }
        }

        @Override
        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
            Log.d("Fresco", "Intermediate image received");
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            android.util.Log.d("Fresco", getClass() + ": " + throwable + "Error loading:" + id);
        }
    }
}
