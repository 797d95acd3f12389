/*
 * Shows a grid of photos, folder tiles and header rows for choosing pictures, and checks each
 * photo's quality in the background. Binding loads a 320×320 thumbnail with Fresco. Once that
 * thumbnail is final, an unchecked photo is loaded again through Universal Image Loader. A worker
 * thread then measures its file size, EXIF ISO, brightness and colour count, and posts the badge
 * update back to the thread that started it. A tap either adds or removes the photo's path through
 * the activity's selection, or opens a folder or location as a new FragmentSelectPhotos on the
 * back stack. The global ImageList selection and UserSession's skip-check flag are read throughout
 * to decide what each tile shows.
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

public class AdapterChoosePhotos extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

	private static final String TAG = "AdapterChoosePhotos";
	private ActivitySelectPhotos activity;
	private boolean isLocation;
	
	/**
	 * Date Format
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");

	/**
	 * Backing rows for the grid. A row is either a header or an image item, which may also be a
	 * folder. addAll replaces its contents.
	 */
	private final List<ImageItem> imageList = new ArrayList<>();
	private int TYPE_IMAGE = 0;

	@Override
	public int getItemViewType(int position)
	{
		// Header rows report view type 1 and every other row reports TYPE_IMAGE.
		// onCreateViewHolder builds a header holder for any type that is not TYPE_IMAGE.
		return isHeader(position) ? 1 : TYPE_IMAGE;
	}

	public AdapterChoosePhotos(ActivitySelectPhotos activity, boolean isLocation)
	{
		this.activity = activity;
		this.isLocation = isLocation;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder holder = null;
		if (viewType == TYPE_IMAGE)
		{
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent,
					false);
			holder = new ImageViewHolder(v);
		}
		else
		{
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_header, parent,
					false);
			holder = new HeaderViewHolder(v);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
	{
		if (!isHeader(position))
		{
			final ImageViewHolder imageHolder = (ImageViewHolder) holder;
			final ImageItem item = imageList.get(position);
			if (item.getImagePath() != null)
			{
				// Runs after Fresco sets the thumbnail. Quality checks start only at that point,
				// so they happen only for tiles that have actually been displayed.
				BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>()
				{
					@Override
					public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable)
					{
						if (imageInfo == null)
						{
							return;
						}
						Log.d(TAG, "ImageLoaded");
						// The position was captured at bind time, and the list may have been
						// replaced or shortened since then. The item is therefore re-read only
						// while that index still exists.
						if (getItemCount() > position)
						{
							final ImageItem item = imageList.get(position);
							// Checks run only for non-folder items that have not been checked yet,
							// and only when checking is not switched off. Otherwise the badges are
							// refreshed straight from the item's stored state.
							if (!item.isChecksPerformed() && !UserSession.getInstance().isSkipImageCheckEnabled() && !item.isFolder())
							{
								ImageLoader.getInstance().loadImage(imageList.get(position).getImagePath(), Application.targetSize, Application.defaultOptions,
										new ImageLoadingListener()
										{
											@Override
											public void onLoadingStarted(String imageUri, View view)
											{

											}

											@Override
											public void onLoadingFailed(String imageUri, View view, FailReason failReason)
											{

											}

											@Override
											public void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage)
											{
												// Checked again because another load of the same
												// item may have finished the checks while this load
												// was in progress.
												if (!item.isChecksPerformed())
												{
													final long startTime = System.currentTimeMillis();
													final Handler myHandler = new Handler();
													// Image checks run off the UI thread; results are applied back on it
													Thread thread = new Thread(new Runnable()
													{
														@Override
														public void run()
														{
															checkFileSizeAndIso(imageHolder, item);
															// A value of -1 means "not measured yet". Each
															// metric is computed only once and kept on the item.
															if (item.getBrightnessLevel() == -1)
															{
																String debug = "";
																// Brightness is measured on a copy scaled to a tenth
																// of each side, so 4000×3000 becomes 400×300. If
																// either side is under 10 px, the tenth would be 0
																// and no bitmap could be created, so brightness is
																// set to 1 instead. The setter's return value is
																// what gets logged.
																if (loadedImage.getWidth() / 10 > 0 && loadedImage.getHeight() / 10 > 0)
																{
																	debug = "brightness :" +
																			item.setBrightnessLevel(
																					ImageCheck.getImageBrightness(Bitmap.createScaledBitmap(
																							loadedImage,
																							loadedImage.getWidth() / 10,
																							loadedImage.getHeight() / 10, true)))
																			+ "\ntook: " + (System.currentTimeMillis() - startTime) + " ms";
																}
																else
																{
																	debug = "brightness :" + item.setBrightnessLevel(1);
																}
																Log.d(TAG, debug);
															}
															if (item.getColorCount() == -1)
															{
																Log.d(TAG, "color number:" +
																		item.setColorCount(ImageCheck.getNumberOfColors(loadedImage))
																		+ "\ntook: " + (System.currentTimeMillis() - startTime) + " ms");
															}
															// Both metrics have been read from the bitmap by
															// this point, so it can be freed here. Nothing else
															// touches it afterwards.
															loadedImage.recycle();
															myHandler.post(new Runnable()
															{
																@Override
																public void run()
																{
																	// Runs on the thread whose Handler was created in
																	// onLoadingComplete. The item is updated first, then
																	// its badges are redrawn for the holder that started
																	// the load.
																	item.update();
																	setHolderChecks(imageHolder, item);
																}
															});
														}
													});
													thread.start();
												}
											}

											@Override
											public void onLoadingCancelled(String imageUri, View view)
											{

											}
										});
							}
							else
							{
								setHolderChecks(imageHolder, item);
							}
						}
					}

					@Override
					public void onIntermediateImageSet(String id, ImageInfo imageInfo)
					{
						Log.d("Fresco", "Intermediate image received");
					}

					@Override
					public void onFailure(String id, Throwable throwable)
					{
						android.util.Log.d("Fresco", getClass() + ": " + throwable + "Error loading:" + id);
					}
				};

				// The request is downscaled to 320×320, follows EXIF rotation, and allows a local
				// thumbnail preview to appear first.
				ImageRequest firstRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.getImagePath()))
						.setAutoRotateEnabled(true)
						.setResizeOptions(new ResizeOptions(320, 320))
						.setLocalThumbnailPreviewsEnabled(true).build();

				// Passing the holder's old controller lets Fresco reuse it when a recycled tile is
				// bound to a new image.
				AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
						.setOldController(imageHolder.ivImage.getController())
						.setControllerListener(controllerListener)
						.setImageRequest(firstRequest)
						.build();
				imageHolder.ivImage.setController(controller);
			}

			if (item.isFolder())
			{
				if (!isLocation)
				{
					// Folder tiles show their bucket name, or their location name in location
					// mode, followed by the item count.
					imageHolder.tvImageName.setText(item.getBucketName() + ": " + item.count);
				}
				else
				{
					imageHolder.tvImageName.setText(item.getLocationName() + ": " + item.count);
				}
				imageHolder.tvImageName.setVisibility(View.VISIBLE);
				imageHolder.ivImageNeedChecking.setVisibility(View.GONE);
			}
			else
			{
				setHolderChecks(imageHolder, item);
				imageHolder.tvImageName.setVisibility(View.GONE);
				// The global ImageList selection is authoritative. An item still marked checked
				// whose path is no longer selected is unchecked here, so the tick disappears.
				if (item.isChecked() && !ImageList.getSelectedImages().contains(item.getImagePath()))
				{
					item.setChecked(false);
				}
				imageHolder.ivImageSelected.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
			}
		}
		else
		{
			final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
			if (imageList.get(position).getDate() != null)
			{
				headerHolder.tvHeader.setText(sdf.format(imageList.get(position).getDate()));
			}
			else
			{
				headerHolder.tvHeader.setText(imageList.get(position).getHeaderName());
			}
		}
	}

	/**
	 * The order of steps matters, because later branches override the bad-image badge set earlier.
	 * Step one: the size result sets the badge. Step two: if the full checks have run, their
	 * overall result replaces it. Step three: if they have not run, the badge is hidden and the
	 * "needs checking" marker is shown. Folders never show that marker.
	 */
	private void setHolderChecks(ImageViewHolder imageHolder, ImageItem item)
	{
		if (!UserSession.getInstance().isSkipImageCheckEnabled())
		{

			if (!item.isImageSizeOk())
			{
				imageHolder.ivBadImage.setVisibility(View.VISIBLE);
			}
			else
			{
				imageHolder.ivBadImage.setVisibility(View.GONE);
			}

			if (item.isChecksPerformed())
			{
				imageHolder.ivImageNeedChecking.setVisibility(View.GONE);
				if (item.isOkToSelect())
				{
					imageHolder.ivBadImage.setVisibility(View.GONE);
				}
				else
				{
					imageHolder.ivBadImage.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				imageHolder.ivBadImage.setVisibility(View.GONE);
				imageHolder.ivImageNeedChecking.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			imageHolder.ivImageNeedChecking.setVisibility(View.GONE);
			imageHolder.ivBadImage.setVisibility(View.GONE);
		}
		if (item.isFolder()) {
			imageHolder.ivImageNeedChecking.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on the worker thread. Both values use -1 as "not read yet".
	 */
	private void checkFileSizeAndIso(ImageViewHolder imageHolder, ImageItem item)
	{
		if (item.getFileSize() == -1)
		{
			File file = new File(item.getImagePath().replace("file://", ""));
			if (file.exists())
			{
				item.setFileSize((int) file.length());
			}
			else
			{
				item.setFileSize(ImageCheck.NOT_AVAILABLE);
			}

		}

		// If the EXIF read throws an IOException, the ISO stays at -1, so a later check will try
		// to read it again.
		if (item.getExifISO() == -1)
		{
			ExifInterface exif = null;
			try
			{
				exif = new ExifInterface(item.getImagePath().replace("file://", ""));
				item.setExifISO(exif.getAttributeInt(ExifInterface.TAG_ISO_SPEED_RATINGS, ImageCheck.NOT_AVAILABLE));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getItemCount()
	{
		return imageList.size();
	}

	/**
	 * Builds a multi-line summary of the item's metrics and shows it as a long Toast. File size is
	 * shown in units of 1000 bytes, so 2,500,000 bytes is reported as 2500 kb. A size of -1 is
	 * shown unchanged.
	 */
	private void showStatistics(ImageItem item)
	{
		StringBuilder builder = new StringBuilder();
		builder.append("ISO: ").append(item.getExifISO())
				.append("\nBright: ").append(item.getBrightnessLevel())
				.append("\nColors: ").append(item.getColorCount())
				.append("\nF-size: ").append(item.getFileSize() != -1 ? item.getFileSize() / 1000 : -1).append(" kb")
				.append("\nW-H : ").append(item.getWidth()).append("-").append(item.getHeight())
				.append("\nPath: ").append(item.getImagePath());
		Toast.makeText(activity, builder.toString(), Toast.LENGTH_LONG).show();
	}

	/**
	 * Expects a valid index, because it reads the row directly from imageList.
	 */
	public boolean isHeader(int position)
	{
		return imageList.get(position).isHeader();
	}

	public void addAll(ArrayList<ImageItem> list)
	{
		imageList.clear();
		imageList.addAll(list);
	}

	public class ImageViewHolder extends RecyclerView.ViewHolder
	{
		public TextView tvImageName;
		private final SimpleDraweeView ivImage;
		private final ImageView ivBadImage;
		private final ImageView ivImageSelected;
		private final View ivImageNeedChecking;

		/**
		 * The tap handler looks up the current row by adapter position, so it stays correct after
		 * the list changes.
		 */
		public ImageViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// While the list is being changed the holder has no position yet.
					if (getAdapterPosition() == RecyclerView.NO_POSITION)
					{
						return;
					}
					ImageItem item = imageList.get(getAdapterPosition());
					if (!item.isFolder())
					{
						// When the selection is already full, tapping an unselected photo shows a
						// toast. The add is still attempted below, and the tick appears only if
						// addSelectedItem returns true.
						if (!ImageList.getSelectedImages().contains(item.getImagePath()))
						{
							if (ImageList.getSelectedImagesSize() >= ImageCheck.MAX_PICTURES_COUNT)
							{
								Toast.makeText(activity, activity.getString(R.string.toast_max_selected), Toast.LENGTH_SHORT).show();
							}
						}
						// A tap on a photo that is already selected deselects it and stops there.
						if (ImageList.getSelectedImages().contains(item.getImagePath()))
						{
							activity.removeSelectedImage(item.getImagePath());
							item.setChecked(false);
							ivImageSelected.setVisibility(View.GONE);
							return;
						}
						if (item.isOkToSelect())
						{
							if (activity.addSelectedItem(item.getImagePath()))
							{
								item.setChecked(true);
								ivImageSelected.setVisibility(View.VISIBLE);
							}
							return;
						}
						else
						{
							// A photo that failed its checks gets a toast. A photo whose checks
							// have not run yet gives no feedback.
							if (item.isChecksPerformed())
							{
								Toast.makeText(activity, activity.getString(R.string.check_not_passed), Toast.LENGTH_SHORT).show();
							}
						}
					}
					else
					{
						// Opening a folder pushes a new FragmentSelectPhotos onto the back stack,
						// so Back returns to this grid. It is filtered by bucket name, or by
						// location name in location mode.
						if (!isLocation)
						{
							activity.getSupportFragmentManager().beginTransaction()
									.addToBackStack(null)
									.replace(R.id.container, FragmentSelectPhotos.newInstance(item.getBucketName()))
									.commit();
						}
						else
						{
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
			// Keeps the top-centre of the photo in view when Fresco applies a focus crop.
			ivImage.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0.0f));
			ivBadImage = itemView.findViewById(R.id.ivBadImage);
			ivImageSelected = itemView.findViewById(R.id.ivImageSelected);
			ivImageNeedChecking = itemView.findViewById(R.id.ivImageNeedChecking);
		}
	}

	private static class HeaderViewHolder extends RecyclerView.ViewHolder
	{
		private final TextView tvHeader;

		public HeaderViewHolder(View view)
		{
			super(view);
			tvHeader = itemView.findViewById(R.id.tvHeader);
		}
	}

}
