/*
 * Shows image folders in a two-column grid whose header rows span the full width. On view creation
 * it asks a FolderImageDataViewModel to load folders and observes its live list, handing each
 * emitted list to the FolderAdapter. On resume it sets the action bar title, lets the host
 * activity refresh its bar, and rebinds all rows when ImageList reports a change.
 */
package in.bralenex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.bralenex.app.R;
import in.bralenex.app.activity.ActivityPhotoBook;
import in.bralenex.app.activity.ActivitySelectPhotos;
import in.bralenex.app.adapter.FolderAdapter;
import in.bralenex.app.adapter.ImageItem;
import in.bralenex.app.util.ImageList;
import in.bralenex.app.util.Log;
import in.bralenex.app.viewmodels.FolderImageDataViewModel;

import java.util.ArrayList;

public class FolderListFragment extends BaseFragment {

    final int SPAN_COUNT = 2;
    private FolderAdapter adapter;
    private TextView percentageView;
    private RecyclerView recyclerView;
    private FolderImageDataViewModel imageViewModel;
    private final String TAG = "FolderListFragment";

    public static Fragment newInstance() {
        return new FolderListFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_photos, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        // With no item animator, data-set and range changes redraw rows without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        percentageView = view.findViewById(R.id.percentageView);
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With SPAN_COUNT 2, a header takes both columns and each folder item takes one,
                // so two folders share a row.
                return adapter.isHeader(position) ? manager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        // Requires the host to be an ActivitySelectPhotos; any other host fails here with a
        // ClassCastException.
        adapter = new FolderAdapter((ActivitySelectPhotos) getActivity());
        recyclerView.setAdapter(adapter);
        // The ViewModel is scoped to this fragment, and the folder load is requested again on
        // every view creation.
        imageViewModel = ViewModelProviders.of(this).get(FolderImageDataViewModel.class);
        imageViewModel.getFolderList(getContext());
        // Observing with the view lifecycle owner stops updates once the view is destroyed and
        // avoids stacking observers when the view is recreated.
        imageViewModel.getBrowseImageListFolderLiveData().observe(getViewLifecycleOwner(), imageItems -> addImagesToRecyclerView(imageItems));
        return view;
    }

    private void addImagesToRecyclerView(ArrayList<ImageItem> imageItems) {
        Log.d(TAG, "addImagesToRecyclerView() called with: imageItems.size = [" + imageItems.size() + "]");
        // The whole list is redrawn afterwards because no changed range is tracked.
        adapter.addAll(imageItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        String title = getString(R.string.option_folders);

        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setTitle(title);
        if (getActivity() instanceof ActivitySelectPhotos) {
            ((ActivitySelectPhotos) getActivity()).updateActionBar();
        } else if (getActivity() instanceof ActivityPhotoBook) {
            ((ActivityPhotoBook) getActivity()).updateActionBar();
        }
        // Rebinds every existing row without changing the item count.
        if (ImageList.isChanged()) {
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }
}
