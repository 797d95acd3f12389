/*
 * Base adapter for photo-picking grids that mixes header rows with image and folder cells from one
 * owned list, replaced through addAll. Headers show the entry's month and year, or else its header
 * name. Image cells load a 320 x 320 thumbnail through Fresco with an ImageCheckController as the
 * load listener. Their badges follow the entry's check results and the user session's skip-checks
 * setting. A click on an image toggles its selection through the activity against ImageList's
 * selected paths, and a click on a folder opens FragmentSelectPhotos for that bucket.
 */
package in.bralenex.app.adapter;

import android.graphics.PointF;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import in.bralenex.app.R;
import in.bralenex.app.UserSession;
import in.bralenex.app.activity.ActivitySelectPhotos;
import in.bralenex.app.fragment.FragmentSelectPhotos;
import in.bralenex.app.util.ImageCheck;
import in.bralenex.app.util.ImageList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

abstract class BaseImageCheckAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "BaseImageCheckAdapter";
    /**
     * Owned by this adapter and filled through addAll; getItemCount, isHeader and binding all
     * index into it.
     */
    final List<ImageItem> imageList = new ArrayList<>();
    /**
     * The view types are the layout resource ids themselves, which keeps the two types distinct
     * without a separate mapping.
     */
    private final int TYPE_IMAGE = R.layout.gallery_item;
    private final int TYPE_HEADER = R.layout.gallery_header;
    private final Handler handler;
    private final ActivitySelectPhotos activity;

    BaseImageCheckAdapter(ActivitySelectPhotos activity) {
        handler = new Handler();
        this.activity = activity;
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ImageItem item = imageList.get(position);

        if (!isHeader(position)) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            imageViewHolder.onBind(item, position);
        } else {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.onBind(item);
        }
    }

    /**
     * Rules are applied in this order. A folder hides only the needs-checking badge. With
     * skip-checks enabled, both badges are hidden. When checks are done, only the bad badge can
     * show, and only if the item is not ok. Otherwise only the needs-checking badge shows.
     */
    void setHolderChecks(ImageViewHolder holder, ImageItem item) {
        if(item.isFolder()) {
            holder.ivImageNeedChecking.setVisibility(View.GONE);
            return;
        }
        if(UserSession.getInstance().isSkipImageCheckEnabled()){
            holder.ivBadImage.setVisibility(View.GONE);
            holder.ivImageNeedChecking.setVisibility(View.GONE);
            return;
        }
        if (item.isChecksPerformed()) {
            holder.ivImageNeedChecking.setVisibility(View.GONE);
            if (item.isOkToSelect()) {
                holder.ivBadImage.setVisibility(View.GONE);
            } else {
                holder.ivBadImage.setVisibility(View.VISIBLE);
            }
        } else {
            holder.ivBadImage.setVisibility(View.GONE);
            holder.ivImageNeedChecking.setVisibility(View.VISIBLE);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvHeader;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tvHeader);
        }

        /**
         * A date takes priority over the header name and is formatted with the shared "MMMM yyyy"
         * pattern: full month name and four-digit year.
         */
        public void onBind(ImageItem item) {
            if (item.getDate() != null) {
                tvHeader.setText(sdf.format(item.getDate()));
            } else {
                tvHeader.setText(item.getHeaderName());
            }
        }
    }

    static SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public TextView tvImageName;
        private final SimpleDraweeView ivImage;
        private final ImageView ivBadImage;
        private final ImageView ivImageSelected;
        private final View ivImageNeedChecking;

        public ImageViewHolder(View itemView) {
            super(itemView);

            tvImageName = itemView.findViewById(R.id.tvImageName);

            ivImage = itemView.findViewById(R.id.ivImage);
            ivImage.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0.0f));

            ivBadImage = itemView.findViewById(R.id.ivBadImage);
            ivImageSelected = itemView.findViewById(R.id.ivImageSelected);
            ivImageNeedChecking = itemView.findViewById(R.id.ivImageNeedChecking);
            //To select Image
            itemView.setOnClickListener(clickedView -> {
                // While the list is being changed the holder has no position yet.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                ImageItem item = imageList.get(getAdapterPosition());
                if (!item.isFolder()) {
                    // At the limit this toast only warns. The add branch below still runs, and the
                    // item is marked checked only when addSelectedItem returns true.
                    if(!ImageList.getSelectedImages().contains(item.getImagePath())
                            && ImageList.getSelectedImagesSize() >= ImageCheck.MAX_PICTURES_COUNT){
                        Toast.makeText(activity, activity.getString(R.string.toast_max_selected), Toast.LENGTH_SHORT).show();
                    }
                    // Selection is keyed by image path in ImageList, so tapping an
                    // already-selected path deselects it.
                    if(ImageList.getSelectedImages().contains(item.getImagePath())) {
                        activity.removeSelectedImage(item.getImagePath());
                        item.setChecked(false);
                        ivImageSelected.setVisibility(View.GONE);
                    } else if (item.isOkToSelect()) {
                        if (activity.addSelectedItem(item.getImagePath())) {
                            item.setChecked(true);
                            ivImageSelected.setVisibility(View.VISIBLE);
                        }
                    } else if(item.isChecksPerformed()) {
                        Toast.makeText(activity, activity.getString(R.string.check_not_passed), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    activity.getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.container, FragmentSelectPhotos.newInstance(item.getBucketName())).commit();
                }
            });
        }

        public void onBind(ImageItem item, int position) {
            if (item.getImagePath() != null) {
                // ImageCheckController is handed this adapter, this holder and the bound position,
                // and receives Fresco's load callbacks for this request.
                ImageCheckController controller = new ImageCheckController(BaseImageCheckAdapter.this, ImageViewHolder.this, position);

                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.getImagePath()))
                        .setAutoRotateEnabled(true)
                        .setResizeOptions(new ResizeOptions(320, 320))
                        .setLocalThumbnailPreviewsEnabled(true)
                        .build();

                AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setOldController(ivImage.getController())
                        .setControllerListener(controller)
                        .setImageRequest(request)
                        .build();

                ivImage.setController(draweeController);
            }

            //To handle Folder images
            if (item.isFolder()) {
                // Folder cells show a label such as "Camera: 42", made from the bucket name and
                // its count.
                tvImageName.setText(item.getBucketName() +": "+ item.count);
                tvImageName.setVisibility(View.VISIBLE);
                ivImageNeedChecking.setVisibility(View.GONE);
            } else {
                setHolderChecks(this, item);
                tvImageName.setVisibility(View.GONE);
                // Clears a stale checked flag when the path is no longer in ImageList's selection,
                // so the selected badge below matches the shared selection.
                if(item.isChecked() && !ImageList.getSelectedImages().contains(item.getImagePath())){
                    item.setChecked(false);
                }
                ivImageSelected.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
            }
        }
    }

    //For debugging image stats
    private void showStatistics(ImageItem item) {
        // File size is divided by 1000 for the kb figure, e.g. 250000 shows as 250; a value of -1
        // is printed as -1.
        String info = "ISO: " + item.getExifISO() + "\n"
                + "Bright: " + item.getBrightnessLevel() + "\n"
                + "Colors: " + item.getColorCount() + "\n"
                + "F-size: " + (item.getFileSize() != -1 ? item.getFileSize() / 1000 : -1) + " kb" + "\n"
                + "W-H : " + item.getWidth() + "-" + item.getHeight() + "\n"
                + "Path: " + item.getImagePath();
        Toast.makeText(activity, info, Toast.LENGTH_LONG).show();
    }


    public boolean isHeader(int position) {
        return imageList.get(position).isHeader();
    }

    /**
     * Replaces the contents without notifying observers, so the caller has to call a notify method
     * for the change to show.
     */
    public void addAll(ArrayList<ImageItem> list) {
        imageList.clear();
        imageList.addAll(list);
    }
}
