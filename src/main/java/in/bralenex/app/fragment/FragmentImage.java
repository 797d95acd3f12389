/*
 * Shows one photo-book page full screen, chosen by its index into the shared ImageList, and lets
 * the user clear it. onCreateView reads the index from the arguments, looks up the path and, for a
 * real image, loads it through Fresco and shows a delete button; a null or EMPTY_IMAGE slot hides
 * the button. Deleting updates the book adapter held by ActivityPhotoBook, the ImageList entry,
 * the action bar and the thumbnail strip, then blanks this page. Tapping an empty page leaves for
 * photo selection.
 */
package in.bralenex.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import in.bralenex.app.R;
import in.bralenex.app.activity.ActivityPhotoBook;
import in.bralenex.app.activity.ActivitySelectPhotos;
import in.bralenex.app.adapter.AdapterPhotoBook;
import in.bralenex.app.adapter.ImageItem;
import in.bralenex.app.util.Application;
import in.bralenex.app.util.ImageList;
import in.bralenex.app.util.Log;

public class FragmentImage extends BaseFragment {

    private static final String IMAGE_INDEX = "_index";
    private static final String TAG = "FragmentImage";
    private View ivDeleteImage;
    private String imagePath;
    private SimpleDraweeView ivImage;
    private int imageIndex;

    public FragmentImage() {
    }

    public static Fragment newInstance(int index) {
        FragmentImage fragmentImage = new FragmentImage();
        Bundle args = new Bundle();
        args.putInt(IMAGE_INDEX, index);
        fragmentImage.setArguments(args);
        return fragmentImage;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        ivImage = view.findViewById(R.id.ivImage);
        // Falls back to -1 when the key is missing; the same index is reused later by the delete
        // listener.
        imageIndex = getArguments().getInt(IMAGE_INDEX, -1);
        imagePath = ImageList.get(imageIndex);
        Log.d(TAG, "Image: " + imagePath);
        ivDeleteImage = view.findViewById(R.id.ivDeleteImage);


        // EMPTY_IMAGE marks an unfilled slot and is handled like a null path: nothing is loaded
        // and delete is not offered.
        if (imagePath != null && !ImageList.EMPTY_IMAGE.equals(imagePath)) {
            ivDeleteImage.setVisibility(View.VISIBLE);
            // Decodes at screen width with a 9:16 height, dividing before multiplying: width 1080
            // gives 1080 / 9 * 16 = 1920, but width 1000 gives 111 * 16 = 1776.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imagePath))
                    .setAutoRotateEnabled(true)
                    .setResizeOptions(new ResizeOptions(Application.displayWidth, Application.displayWidth / 9 * 16))
                    .build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .build();
            ivImage.setController(controller);

            ivDeleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires an ActivityPhotoBook host; its adapter is the one
                    // FragmentPhotoBook stores there.
                    AdapterPhotoBook adapterPhotoBook = ((ActivityPhotoBook) getActivity()).getAdapter();
                    if (adapterPhotoBook != null) {
                        ImageItem imageItem = adapterPhotoBook.getItemList().get(imageIndex);
                        // Both the book item and the ImageList entry are cleared before the action
                        // bar and the two adapters refresh, so they read the emptied state.
                        imageItem.setImagePath(null);
                        ImageList.remove(imageIndex);
                        ((ActivityPhotoBook) getActivity()).updateActionBar();

                        adapterPhotoBook.notifyItemChanged(imageIndex);
                        ((ActivityPhotoBook) getActivity()).getHorizontalAdapter().notifyItemChanged(imageIndex);
                        // Nulling imagePath turns this page into an empty slot, so a later tap on
                        // the image opens photo selection.
                        ivDeleteImage.setVisibility(View.GONE);
                        ivImage.setController(null);
                        imagePath = null;
                    } else {
                        // With no adapter nothing changes; the toast is skipped when the fragment
                        // has no activity.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Can't remove image", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else {
            ivDeleteImage.setVisibility(View.GONE);
        }
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty slots react; the current activity is finished after the selection
                // screen starts, so it leaves the back stack.
                if (imagePath == null || ImageList.EMPTY_IMAGE.equals(imagePath)) {
                    Intent intent = new Intent(getActivity(), ActivitySelectPhotos.class);
                    intent.putExtra(FragmentSavedBooks.USE_SAVED, true);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clears the menu so no options show while this page is visible.
        menu.clear();
    }

}
