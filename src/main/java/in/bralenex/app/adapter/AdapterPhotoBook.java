/*
 * Shows a photo book as a list of rows, each either a title header or a photo page. Both the row
 * count and the row kinds come from the ImageItem list passed in. Page rows load their photo
 * through Fresco, show their position as the page number, and show the left or right flap by even
 * or odd position. Page clicks open FragmentImagePager, and deleting a page removes it from the
 * shared ImageList; both use the adapter position minus one as the ImageList index. The header
 * opens a dialog that saves the book title into ImageList and into entry 0 of the list. Binding
 * position 2 records that holder and starts the one-time help overlay.
 */
package in.bralenex.app.adapter;

import android.graphics.PointF;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import in.bralenex.app.R;
import in.bralenex.app.activity.ActivityPhotoBook;
import in.bralenex.app.fragment.FragmentImagePager;
import in.bralenex.app.util.Application;
import in.bralenex.app.util.ImageList;
import in.bralenex.app.util.Log;
import in.bralenex.app.view.EditText;
import in.bralenex.app.view.materialshowcaseview.MaterialShowcaseView;

import java.util.List;

public class AdapterPhotoBook extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "AdapterChoosePhotos";
    private static final String PHOTO_HELP = "photo_help";
    private List<ImageItem> imageList;
    private ActivityPhotoBook activity;
    /**
     * Page rows use view type 0 and headers use the literal 1; onCreateViewHolder treats any type
     * other than 0 as a header.
     */
    private int TYPE_IMAGE = 0;
    /**
     * Set only when position 2 is bound; showHelp does nothing while this is still null.
     */
    private ImageViewHolder targetHolder;

    public AdapterPhotoBook(ActivityPhotoBook activity,  List<ImageItem> imageList) {
        this.imageList = imageList;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? 1 : TYPE_IMAGE;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_IMAGE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_item, parent, false);
            return new ImageViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_title_item, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (!isHeader(position)) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            ImageItem item = imageList.get(position);

            // A square decode target of half the display width, e.g. a 1080-pixel-wide display
            // resizes to 540 x 540.
            int targetWidth = Application.displayWidth / 2;
            int targetHeight = Application.displayWidth / 2;

            // When the entry has no path, the request stays null, but a new controller is still
            // built and set, so the recycled view drops its previous controller.
            ImageRequest request = null;
            if (item.getImagePath() != null) {
                request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.getImagePath()))
                        .setAutoRotateEnabled(true)
                        .setResizeOptions(new ResizeOptions(targetWidth, targetHeight))
                        .setLocalThumbnailPreviewsEnabled(true)
                        .build();
            }


            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).build();

            imageViewHolder.ivImage.setController(controller);
            imageViewHolder.tvPageNumber.setText(position+"");

            // The same parity rule as setPage: even positions such as 4 show the left flap, odd
            // ones such as 5 show the right flap.
            if((position % 2) ==0){
                imageViewHolder.rightFlap.setVisibility(View.GONE);
                imageViewHolder.leftFlap.setVisibility(View.VISIBLE);
            } else{
                imageViewHolder.rightFlap.setVisibility(View.VISIBLE);
                imageViewHolder.leftFlap.setVisibility(View.GONE);
            }

            // Position 2 is the anchor for the help overlay; passing false asks for the delayed,
            // single-use variant.
            if(position == 2){
                targetHolder = imageViewHolder;
                showHelp(false, imageViewHolder.ivImage);
            }
        } else {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            if (!TextUtils.isEmpty(imageList.get(position).getHeaderName())) {
                headerViewHolder.tvHeader.setText(imageList.get(position).getHeaderName());
            } else {
                headerViewHolder.tvHeader.setText("Tap to Set");
            }
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {


        private final SimpleDraweeView ivImage;
        private final View ivDelete;
        private final View leftFlap;
        private final View rightFlap;
        private final TextView tvPageNumber;

        public ImageViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageItem item = imageList.get(getAdapterPosition());

                    Log.d(TAG,"path = "+item.getImagePath());

                    // A page with no photo, or with the ImageList.EMPTY_IMAGE marker, sends the
                    // user back through the activity's back handling instead of opening the pager.
                    if (item.getImagePath() == null || ImageList.EMPTY_IMAGE.equals(item.getImagePath())) {
                        activity.onBackPressed();
                    } else {
                        // The pager index is the adapter position minus one, so position 3 opens
                        // pager page 2; addToBackStack lets back return to the book.
                        activity.getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.container, FragmentImagePager.newInstance(getAdapterPosition() - 1)).commit();
                    }
                }
            });

            ivDelete = itemView.findViewById(R.id.ivDeleteImage);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the path on the adapter entry and removes index position minus one
                    // from the shared ImageList. The row is then rebound, so it gets a controller
                    // with no image request, and the activity refreshes its action bar.
                    ImageItem imageItem = imageList.get(getAdapterPosition());
                    imageItem.setImagePath(null);

                    ImageList.remove(getAdapterPosition() - 1);

                    notifyItemChanged(getAdapterPosition());
                    activity.updateActionBar();
                }
            });

            leftFlap = itemView.findViewById(R.id.leftFlap);
            rightFlap = itemView.findViewById(R.id.rightFlap);
            ivImage = itemView.findViewById(R.id.ivImage);
            // Focus point (0.5, 0.0) keeps the horizontal centre and the top edge in view when the
            // photo is cropped.
            ivImage.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0.0f));
            ivImage.setMinimumHeight(Application.displayWidth / 3);
            tvPageNumber = itemView.findViewById(R.id.tvPageNumber);
        }

        /**
         * Recomputes the flap and page number from the holder's current adapter position, using
         * the same even/odd rule as onBindViewHolder.
         */
        public void setPage(){

            if((getAdapterPosition() % 2) ==0){
                rightFlap.setVisibility(View.GONE);
                leftFlap.setVisibility(View.VISIBLE);
            } else{
                rightFlap.setVisibility(View.VISIBLE);
                leftFlap.setVisibility(View.GONE);
            }
            this.tvPageNumber.setText(getAdapterPosition()+"");
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvHeader;
        private final LinearLayout llDedicationLayout;

        /**
         * Reassigned each time the dialog opens; onPositive and the text watcher read whichever
         * views were set last.
         */
        private TextView dedicationCounter;
        private EditText etDedicationContent;
        /**
         * The 31-character limit is used both by the LengthFilter and by the counter text.
         */
        private final static int MAX_CHAR_COUNT_CONTENT = 31;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            llDedicationLayout = itemView.findViewById(R.id.llDedicationLayout);

            tvHeader = itemView.findViewById(R.id.tvHeader);

            // Sizes the dedication box to half by one third of the display width, e.g. 540 x 360
            // on a 1080-pixel-wide display.
            llDedicationLayout.setLayoutParams(new LinearLayout.LayoutParams(Application.displayWidth/2, Application.displayWidth/3));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MaterialDialog dialog = new MaterialDialog.Builder(activity)
                            .title(R.string.dialog_book_title)
                            .customView(R.layout.dialog_book_layout, false)
                            .positiveText(R.string.dialog_ok)
                            .negativeText(R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    // Stores the input widget's text as the ImageList title and
                                    // also writes the dialog's text into entry 0's header name,
                                    // then rebinds row 0 so the header shows it.
                                    super.onPositive(dialog);
                                    ImageList.setTitle(etDedicationContent.getInputWidget().getText().toString());
                                    imageList.get(0).setHeaderName(((EditText) dialog.getCustomView().findViewById(R.id.etDedicationContent)).getText().toString());
                                    notifyItemChanged(0);
                                }
                            })
                            .show();


                    // These lookups run after show(), and they run every time the header is
                    // tapped.
                    dedicationCounter = dialog.getCustomView().findViewById(R.id.dedication_counter);
                    etDedicationContent = dialog.getCustomView().findViewById(R.id.etDedicationContent);
                    //For character counter
                    etDedicationContent.getInputWidget().setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CHAR_COUNT_CONTENT)});
                    //Start a listener for character count
                    etDedicationContent.getInputWidget().addTextChangedListener(new TextWatcher() {

                        public void afterTextChanged(Editable s) {

                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        // An empty field shows the max-length message; 1 to 31 characters show a
                        // counter such as "12/31"; reaching exactly 31 also sets an error on the
                        // field. The LengthFilter stops the text from growing past 31.
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            Log.d("FragmentContact", "s:" + s + " s.length:" + s.length() + " start:" + start + " before:" + before + " count:" + count);
                            if (s.length() == 0) {
                                dedicationCounter.setText(String.format(activity.getString(R.string.dedication_max), MAX_CHAR_COUNT_CONTENT));
                            } else {
                                if (s.length() <= MAX_CHAR_COUNT_CONTENT) {
                                    dedicationCounter.setText(s.length() + "/" + MAX_CHAR_COUNT_CONTENT);
                                    if (s.length() == MAX_CHAR_COUNT_CONTENT) {
                                        etDedicationContent.setError(activity.getString(R.string.contact_max_reached));
                                    }
                                }
                            }
                        }
                    });

                    // Prefills an existing title. Without one, the counter starts with the
                    // photobook max-length message formatted with 31.
                    if (ImageList.getTitle() != null) {
                        etDedicationContent.setText(ImageList.getTitle());
                    } else {
                        dedicationCounter.setText(String.format(activity.getString(R.string.dialog_photobook_dedication_max), MAX_CHAR_COUNT_CONTENT));
                    }
                }

            });
        }


    }


    @Override
    public int getItemCount() {
        // The row count is fixed at 32, so binding and isHeader require imageList to hold at least
        // 32 entries.
        return 32;
    }

    public boolean isHeader(int position) {
        return imageList.get(position).isHeader();
    }

    /**
     * Returns the adapter's own list reference, so changes made through it affect what gets bound.
     */
    public List<ImageItem> getItemList() {
        return imageList;
    }

    /**
     * The overlay targets the given view rather than targetHolder, which only acts as the gate. A
     * first call adds a 250 ms delay and registers the PHOTO_HELP single-use key; a repeated call
     * shows the overlay without either.
     */
    public void showHelp(boolean isRepeatedCall, View target) {
        if(this.targetHolder != null) {
            MaterialShowcaseView.Builder builder = new MaterialShowcaseView.Builder(this.activity)
                    .setTarget(target)
                    .setContentText(this.activity.getString(R.string.help_photo_book))
                    .setDismissOnTouch(true)
                    .setMaskColour(this.activity.getResources().getColor(R.color.colorHalfTransparent))
                    .setUseAutoRadius(true);
            if(!isRepeatedCall) {
                builder.setDelay(250);
                builder.singleUse(PHOTO_HELP);
            }
            builder.show();
        }
    }
}
