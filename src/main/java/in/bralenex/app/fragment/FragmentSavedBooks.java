/*
 * Shows a card previewing two photos from the saved selection. A tap anywhere opens
 * ActivitySelectPhotos with the USE_SAVED extra set to true. Both previews are decoded small
 * through Fresco, with the crop anchored at the top centre.
 */
package in.bralenex.app.fragment;

import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import in.bralenex.app.R;
import in.bralenex.app.activity.ActivitySelectPhotos;
import in.bralenex.app.util.PrefUtils;

public class FragmentSavedBooks extends MyCustomFragment {


    /**
     * Intent extra keys; FragmentImage also sends USE_SAVED when an empty page is tapped.
     */
    public static final String USE_NEW = "_useNew";
    public static String USE_SAVED = "_useSaved";
    private SimpleDraweeView ivImage;
    private SimpleDraweeView ivImage1;

    public FragmentSavedBooks() {
    }

    public static Fragment newInstance() {
        return new FragmentSavedBooks();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_book, container, false);

        ivImage = view.findViewById(R.id.ivImage);

        final GenericDraweeHierarchy hierarchy = ivImage.getHierarchy();
        // A focus point of (0.5, 0) means horizontal centre and top edge, so a focus crop keeps
        // the top of the photo.
        hierarchy.setActualImageFocusPoint(new PointF(0.5f, 0));

        ivImage1 = view.findViewById(R.id.ivImage1);

        final GenericDraweeHierarchy hierarchy1 = ivImage1.getHierarchy();
        hierarchy1.setActualImageFocusPoint(new PointF(0.5f, 0));

        // Reads entries 1 and 2 of the saved list, so it needs at least three entries; entry 0 is
        // not previewed. Each is decoded at about 320 by 320, and for local files an embedded
        // thumbnail may show first.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(PrefUtils.getSavedSelectedList().get(1)))
                .setAutoRotateEnabled(true)
                .setResizeOptions(new ResizeOptions(320, 320))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .build();

        ivImage.setController(controller);
        ImageRequest request1 = ImageRequestBuilder.newBuilderWithSource(Uri.parse(PrefUtils.getSavedSelectedList().get(2)))
                .setAutoRotateEnabled(true)
                .setResizeOptions(new ResizeOptions(320, 320))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        AbstractDraweeController controller1 = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request1)
                .build();

        ivImage1.setController(controller1);

        // The listener sits on the root view, so a tap anywhere on the card counts.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike FragmentImage, this does not finish the current activity, so Back returns
                // here.
                Intent intent = new Intent(getActivity(), ActivitySelectPhotos.class);
                intent.putExtra(USE_SAVED, true);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
