/*
 * Shows the photo book as a two-column grid: a full-width title header first, then one cell per
 * ImageList slot, with cells dragged to reorder pages. The adapter is created here but stored on
 * ActivityPhotoBook through setAdapter and read back through getAdapter, so other fragments work
 * on the same instance. Because of the header, adapter positions are ImageList indices plus one,
 * and drags keep both lists in step.
 */
package in.bralenex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import in.bralenex.app.R;
import in.bralenex.app.activity.ActivityPhotoBook;
import in.bralenex.app.adapter.AdapterPhotoBook;
import in.bralenex.app.adapter.ImageItem;
import in.bralenex.app.util.ImageList;
import in.bralenex.app.util.Log;
import in.bralenex.app.util.NameFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentPhotoBook extends BaseFragment {

    private static String TAG = "FragmentPhotoBook";
    private RecyclerView recyclerView;
    private GridLayoutManager manager;
    /**
     * Drag-only callback: the header cannot move or be a drop target, and swiping is never
     * enabled.
     */
    ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.Callback() {

        /**
         * @return whether move can complete successfully
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Position 0 is the header, so a move from or onto it is refused.
            if (source.getAdapterPosition() == 0 || target.getAdapterPosition() == 0) {
                return false;
            }
            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();
            Collections.swap(((AdapterPhotoBook) recyclerView.getAdapter()).getItemList(), from, to);
            // ImageList has no header, hence the minus one: dragging adapter item 3 onto 4 swaps
            // ImageList entries 2 and 3.
            ImageList.swap(from - 1, to - 1);
            getAdapter().notifyItemMoved(from, to);
            // A swap across a row also moves the target page into the source's place.
            if (Math.abs(to - from) > 1) {
                // A swap exchanges two items, but notifyItemMoved means remove and reinsert. For
                // A,B,C at 2,3,4 and a drag from 2 to 4, the data becomes C,B,A; the first notify
                // shows B,C,A, and moving 3 to 2 gives C,B,A.
                getAdapter().notifyItemMoved(to + Integer.signum(from - to), from);
            }
            return true;
        }

        /**
         * @return movement flags
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (viewHolder.getAdapterPosition() == 0) {
                return makeFlag(ItemTouchHelper.ACTION_STATE_IDLE, 0); // Return NO movement direction for the item on top
            } else {
                // All four drag directions but no swipe flags, so onSwiped is never called.
                return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Swipe is not used.
        }

    };

    public FragmentPhotoBook() {

    }

    public static Fragment newInstance() {
        return new FragmentPhotoBook();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_photo_book, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        manager = new GridLayoutManager(getActivity(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() { //Need this to make sure header takes up more room
            @Override
            public int getSpanSize(int position) {
                // The header spans both columns; every other cell takes one.
                return getAdapter().isHeader(position) ? manager.getSpanCount() : 1;
            }
        });

        recyclerView.setLayoutManager(manager);

        // Stored on the activity first, since getAdapter on the next line reads it back from
        // there.
        setAdapter(new AdapterPhotoBook((ActivityPhotoBook) getActivity(), getImageList()));
        recyclerView.setAdapter(getAdapter());

        recyclerView.setItemAnimator(new CustomAnimator());
        new ItemTouchHelper(itemTouchCallback).attachToRecyclerView(recyclerView);

        view.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final int position;
                // Anchors help to a cell below the top: a first fully visible position of 5 gives
                // 6, while 0 (header fully visible) or NO_POSITION (-1) gives 2.
                if (manager.findFirstCompletelyVisibleItemPosition() > 0) {
                    position = manager.findFirstCompletelyVisibleItemPosition() + 1;
                } else {
                    position = 2;
                }
                getAdapter().showHelp(true, manager.findViewByPosition(position));

            }
        });

        return view;
    }


    private List<ImageItem> getImageList() {
        int listSize = ImageList.getSelectedImagesSize();
        Log.d(TAG, "listSize: " + listSize);

        List<ImageItem> list = new ArrayList<>();

        // Header item built from the book title; keeping it at index 0 puts each image item at its
        // ImageList index plus one.
        list.add(new ImageItem(ImageList.getTitle(), true));

        for (String image : ImageList.getSelectedImages()) {
            Log.d(TAG, "image: " + image);
            ImageItem item = new ImageItem(image);
            // EMPTY_IMAGE slots keep their place in the list but get a null path.
            if (ImageList.EMPTY_IMAGE.equals(image)) {
                item.setImagePath(null);
            }
            list.add(item);
        }
        return list;
    }


    @Override
    public void onResume() {
        // FragmentPhotoBook's pager sibling changes the title when it attaches, so the title and
        // action bar are reapplied on each resume.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(NameFragment.getFragmentTitle(getClass()));
        ((ActivityPhotoBook) getActivity()).updateActionBar();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private AdapterPhotoBook getAdapter() {
        return ((ActivityPhotoBook) getActivity()).getAdapter();
    }

    public void setAdapter(AdapterPhotoBook adapter) {
        ((ActivityPhotoBook) getActivity()).setAdapter(adapter);
    }

    /**
     * notifyItemMoved does not rebind holders, so setPage runs on each holder about to animate a
     * move; each moved holder must be an ImageViewHolder.
     */
    private class CustomAnimator extends DefaultItemAnimator {
        @Override
        public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            ((AdapterPhotoBook.ImageViewHolder) holder).setPage();
            return super.animateMove(holder, fromX, fromY, toX, toY);
        }
    }
}
