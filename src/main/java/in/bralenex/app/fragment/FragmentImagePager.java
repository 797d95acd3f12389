/*
 * Hosts a swipeable pager of FragmentImage pages, one per slot up to
 * ImageCheck.MAX_PICTURES_COUNT, above a horizontal strip of thumbnails. The start page comes from
 * the arguments. The thumbnail adapter is built around the pager and stored on ActivityPhotoBook,
 * where FragmentImage reaches it after a delete. Selecting a page scrolls the strip to match.
 * Attaching raises the activity's FAB and sets the title and up arrow; detaching lowers the FAB.
 */
package in.bralenex.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import in.bralenex.app.R;
import in.bralenex.app.activity.ActivityPhotoBook;
import in.bralenex.app.adapter.AdapterHorizontalThumbs;
import in.bralenex.app.util.ImageCheck;
import in.bralenex.app.util.ImageList;
import in.bralenex.app.util.Log;
import in.bralenex.app.util.NameFragment;

public class FragmentImagePager extends BaseFragment {
    private static final String TAG = "FragmentImagePager";
    private static String INDEX = "_index";
    private ViewPager mPager;
    private ScreenSlidePagerAdapter mPagerAdapter;
    private RecyclerView recyclerView;

    public FragmentImagePager() {
    }


    public static FragmentImagePager newInstance(int index) {
        FragmentImagePager fragment = new FragmentImagePager();
        Bundle args = new Bundle();
        args.putInt(INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_pager, container, false);
        mPager = view.findViewById(R.id.pager);
        // The child fragment manager puts the page fragments under this fragment rather than the
        // activity.
        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        int index = getArguments().getInt(INDEX, 0);
        Log.d(TAG, "index = " + index);
        // Must follow setAdapter, because ViewPager ignores setCurrentItem while it has no
        // adapter. The page listener is added later, so this first jump does not scroll the
        // thumbnail strip.
        mPager.setCurrentItem(index);

        recyclerView = view.findViewById(R.id.imageScrollerRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        ((ActivityPhotoBook) getActivity()).setHorizontalAdapter(new AdapterHorizontalThumbs((ActivityPhotoBook) getActivity(), mPager));
        // Reads back the adapter just stored on the activity, so the strip and FragmentImage's
        // delete handler use the same instance.
        recyclerView.setAdapter(((ActivityPhotoBook) getActivity()).getHorizontalAdapter());

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the selected page's thumbnail in view; swiping to page 7 scrolls the strip
                // until item 7 shows.
                recyclerView.smoothScrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast below requires an ActivityPhotoBook host; the FAB raised here is lowered again
        // in onDetach.
        super.onAttach(activity);
        ((ActivityPhotoBook) activity).pullFABup();
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null && getClass() != null) {
                actionBar.setTitle(NameFragment.getFragmentTitle(getClass()));
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((ActivityPhotoBook) getActivity()).pullFABdown();
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Empties the menu while the pager is shown.
        menu.clear();
    }

    /**
     * FragmentStatePagerAdapter drops page fragments away from the current one and saves their
     * state, so pages are rebuilt through getItem as the user swipes.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Log.d(TAG, "index = " + position + "path=" + ImageList.get(position));
            return FragmentImage.newInstance(position);
        }

        @Override
        public int getCount() {
            // A fixed count means every slot gets a page, filled or not; empty slots appear as
            // pages that open photo selection when tapped.
            return ImageCheck.MAX_PICTURES_COUNT;
        }

    }

}
