/*
 * Shows the images of one folder in a three-column grid with full-width header rows, plus a
 * progress label while the images load. onCreateView reads the folder and location flag from the
 * arguments, builds the grid and its adapter, asks ImageDataViewModel to load the folder's images,
 * and observes two LiveData streams. The image list goes to the adapter, and the job percentage
 * drives the label. onPause and onResume switch the view model's image-list loading off and on.
 * onResume also sets the action bar title and rebinds every item when ImageList reports a change
 * made elsewhere.
 */
package in.bralenex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.bralenex.app.R;
import in.bralenex.app.activity.ActivityPhotoBook;
import in.bralenex.app.activity.ActivitySelectPhotos;
import in.bralenex.app.adapter.FolderImageAdapter;
import in.bralenex.app.adapter.ImageItem;
import in.bralenex.app.util.ImageList;
import in.bralenex.app.util.Log;
import in.bralenex.app.viewmodels.ImageDataViewModel;

import java.util.ArrayList;

public class FragmentSelectPhotos extends BaseFragment {


    private static final String EXTRA_FOLDER = "folder";
    private static final String EXTRA_IS_LOCATION = "isLocation";

    /**
     * Number of grid columns; a header row spans all of them.
     */
    static final int IMAGE_SELECTION_SPAN_COUNT = 3;
    private ImageDataViewModel folderImageViewModel;
    //to setup recycler view
    private RecyclerView recyclerView;
    private FolderImageAdapter adapter;
    private TextView percentageView;
    /**
     * Null when no folder was given; onResume then picks a fixed title and onDetach skips its
     * cleanup.
     */
    String folder = null;
    /**
     * Holds true only until onCreateView copies the argument; newInstance(folder) passes false.
     */
    private boolean isLocation = true;

    private String TAG = FragmentSelectPhotos.class.getSimpleName();

    public FragmentSelectPhotos() {

    }

    /**
     * Both values go into the arguments bundle, so they are kept when the system recreates the
     * fragment and are read back in onCreateView.
     */
    public static Fragment newInstance(String folder, boolean isLocation) {
        FragmentSelectPhotos fragment = new FragmentSelectPhotos();
        Bundle args = new Bundle();
        args.putString(EXTRA_FOLDER, folder);
        args.putBoolean(EXTRA_IS_LOCATION, isLocation);
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment newInstance(String folder) {
        return newInstance(folder, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here rather than in onCreate, so folder and isLocation are set only
        // once the view is created; onResume relies on them.
        if (getArguments() != null) {
            folder = getArguments().getString(EXTRA_FOLDER);
            isLocation = getArguments().getBoolean(EXTRA_IS_LOCATION);
        }
        View rootView = inflater.inflate(R.layout.fragment_select_photos, container, false);
        //initialize the recycler view
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        percentageView = rootView.findViewById(R.id.percentageView);


        final GridLayoutManager manager = new GridLayoutManager(getActivity(), IMAGE_SELECTION_SPAN_COUNT);

        // Header positions take the whole row (3 spans) and image cells take one span, so a header
        // is followed by rows of three images.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // adapter is assigned further down in this method, before the grid lays out any
                // item.
                return adapter.isHeader(position) ? manager.getSpanCount() : 1;
            }
        });

        recyclerView.setLayoutManager(manager);
        //initializing recyclerAdapter and setting it to recyclerView
        adapter = new FolderImageAdapter((ActivitySelectPhotos) getActivity());
        recyclerView.setAdapter(adapter);
        //load the folder's images and observe the results

        folderImageViewModel = ViewModelProviders.of(this).get(ImageDataViewModel.class);
        // Starts loading the images for folder, which may be null, inside the view model; the
        // results arrive through the LiveData observed next.
        folderImageViewModel.getFolderImageList(getContext(), folder);
        // The observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are registered again with the new view.
        folderImageViewModel.getBrowseListLiveData().observe(getViewLifecycleOwner(), imageItems -> addImagesToRecyclerView(imageItems));
        folderImageViewModel.getJobPercentageLiveData().observe(getViewLifecycleOwner(), percentage -> updateJobPercentage(percentage));

        return rootView;
    }

    private void updateJobPercentage(int percentage) {
        // Example: 42 shows "working: 42%", while 100 or any negative value hides the label.
        if (percentage >= 0 && percentage < 100) {
            percentageView.setVisibility(View.VISIBLE);
            percentageView.setText("working: " + percentage + "%");
        } else {
            percentageView.setVisibility(View.GONE);
        }
    }

    private void addImagesToRecyclerView(ArrayList<ImageItem> imageItems) {
        Log.d(TAG, "addImagesToRecyclerView() called with: imageItems.size = [" + imageItems.size() + "]");
        // The whole grid is redrawn after each batch, because no changed range is known here.
        adapter.addAll(imageItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        // Stops the view model's image-list job while the fragment is paused; onResume turns it
        // back on.
        folderImageViewModel.setShouldExecuteGetImageList(false);
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only a fragment showing a named folder drops its adapter and grid and runs onDestroy
        // here.
        if (folder != null) {
            adapter = null;
            recyclerView = null;
            this.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        folderImageViewModel.setShouldExecuteGetImageList(true);
        // The title is the folder name; without a folder it is the cities label when isLocation is
        // true, and otherwise the all-pictures label.
        String title = folder;
        if (folder == null)
            title = isLocation ? getString(R.string.option_cities) : getString(R.string.title_show_all_pictures);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        // Each of the two known host activities refreshes its own action bar; any other host is
        // left as it is.
        if (getActivity() instanceof ActivitySelectPhotos) {
            ((ActivitySelectPhotos) getActivity()).updateActionBar();
        } else if (getActivity() instanceof ActivityPhotoBook) {
            ((ActivityPhotoBook) getActivity()).updateActionBar();
        }
        //Update recyclerview item which are selected or unselected  from another fragments
        if (ImageList.isChanged()) {
            // Rebinds every item so that selection marks changed in other fragments show up here.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }
}
