/*
 * Shows a horizontal strip of photo-book thumbnails, one per slot, that drives a ViewPager. The
 * strip always has MAX_PICTURES_COUNT slots, each read from the global ImageList by index. Empty
 * slots are drawn with EMPTY_IMAGE. Tapping a filled slot moves the pager to the same index, and
 * tapping an empty slot calls the activity's ignoreFragmentCount.
 */
package in.bralenex.app.adapter;

import android.graphics.PointF;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import in.bralenex.app.R;
import in.bralenex.app.activity.ActivityPhotoBook;
import in.bralenex.app.util.ImageCheck;
import in.bralenex.app.util.ImageList;

public class AdapterHorizontalThumbs extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "AdapterHorizontalThumbs";
    private ActivityPhotoBook activity;
    private ViewPager mPager;

    public AdapterHorizontalThumbs(ActivityPhotoBook activity, ViewPager mPager) {
        this.mPager = mPager;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_item_horizontal, parent,
                false);
        return new ImageViewHolder(view);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView ivImage;

        public ImageViewHolder(View itemView) {

            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A slot counts as filled only if it is non-null and not the EMPTY_IMAGE
					// marker. Only filled slots switch the pager, because slot index and page
					// index are the same.
					if (ImageList.get(getAdapterPosition())!=null
							&&
							!ImageList.get(getAdapterPosition()).equals(ImageList.EMPTY_IMAGE))
					{
						mPager.setCurrentItem(getAdapterPosition());
					}
					else
					{
					    activity.ignoreFragmentCount();
					}
				}
            });
			ivImage = itemView.findViewById(R.id.ivImage);
			ivImage.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0.0f));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
	{
        final ImageViewHolder imageHolder = (ImageViewHolder) holder;

        // The thumbnail's 96×72 dp size is converted to pixels for the resize request. At a
        // density of 2.0 that gives 192×144 px.
        int actualWidthDp = 96;
        int actualHeightDp = 72;
        int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, actualWidthDp , activity.getResources().getDisplayMetrics());
        int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, actualHeightDp , activity.getResources().getDisplayMetrics());
        ImageRequest imageRequest = ImageRequestBuilder
				.newBuilderWithSource(Uri.parse(ImageList.get(position) == null ? ImageList.EMPTY_IMAGE : ImageList.get(position)))
				.setAutoRotateEnabled(true)
                .setResizeOptions(new ResizeOptions(width, height))
				.setLocalThumbnailPreviewsEnabled(true)
				.build();

		AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
				.setImageRequest(imageRequest)
				.build();
        imageHolder.ivImage.setController(controller);
    }

	@Override
	public int getItemCount()
	{
		// The count is fixed, not tied to how many images are set. Every slot up to the maximum is
		// shown, whether it is filled or not.
		return ImageCheck.MAX_PICTURES_COUNT;
	}
}
