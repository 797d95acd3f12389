/*
 * Screen for building a photo book. On creation it loads the saved image selection, adds
 * FragmentPhotoBook and sets up the Next FAB that leads to ActivityCheckout. updateActionBar shows
 * the selected count against ImageCheck.MAX_PICTURES_COUNT and slides the FAB in only once that
 * count is reached, hiding it otherwise. pullFABup and pullFABdown bounce the FAB 40dp and then
 * set its bottom margin to 60dp or 20dp. Back pops the fragment back stack when it has entries;
 * otherwise it finishes and, while useSaved is true, opens ActivitySelectPhotos in saved-books
 * mode.
 */
package in.bralenex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.bralenex.app.R;
import in.bralenex.app.adapter.AdapterHorizontalThumbs;
import in.bralenex.app.adapter.AdapterPhotoBook;
import in.bralenex.app.fragment.FragmentPhotoBook;
import in.bralenex.app.fragment.FragmentSavedBooks;
import in.bralenex.app.util.ImageCheck;
import in.bralenex.app.util.ImageList;
import in.bralenex.app.util.Log;
import in.bralenex.app.util.PrefUtils;

public class ActivityPhotoBook extends BaseActivity {
    /**
     * Duration in milliseconds of the FAB up and down bounce.
     */
    private static final int UP_DOWN_ANIMATION = 500;
    private String TAG = "ActivityPhotoBook";
    /**
     * useSaved makes leaving reopen ActivitySelectPhotos with USE_SAVED set; ignoreFragmentCount
     * makes back leave even when fragments are on the back stack.
     */
    private boolean useSaved, ignoreFragmentCount;
    private TextView tvPhotoCounter;
    private AdapterPhotoBook adapter;
    private AdapterHorizontalThumbs horizontalAdapter;
    private FloatingActionButton fabNext;
    private Animation makeInAnimation,makeOutAnimation;
    /**
     * Normal FAB size in pixels, reused when the layout params are rebuilt after a bounce.
     */
    private int fabSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photos);
        fabSize = getResources().getDimensionPixelSize(R.dimen.design_fab_size_normal);
        fabNext = findViewById(R.id.fabNext);
        fabNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout starts only when PrefUtils.setUploadList() returns true and a title is
                // saved. Otherwise the branches below show a toast naming the first check that
                // failed, and setUploadList is called a second time when it is tested again.
                if (PrefUtils.setUploadList() && !TextUtils.isEmpty(PrefUtils.getSavedSelectedTitle())) {
                    startActivity(new Intent(ActivityPhotoBook.this, ActivityCheckout.class));
                } else if (!PrefUtils.setUploadList()) {
                    Toast.makeText(ActivityPhotoBook.this, "Have you removed any images?",Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(PrefUtils.getSavedSelectedTitle())){
                    Toast.makeText(ActivityPhotoBook.this, "Have you entered a book title?",Toast.LENGTH_LONG).show();
                }
                     // Runs on every tap, whichever branch was taken.
                     Log.e(TAG, "PrefUtils.getSavedSelectedTitle() " + PrefUtils.getSavedSelectedTitle());

            }
        });
        // Slides in from the right (fromLeft is false); its listener makes the FAB visible as soon
        // as the animation starts.
        makeInAnimation = AnimationUtils.makeInAnimation(getBaseContext(), false);
        makeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                fabNext.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Slides out to the right; the FAB becomes INVISIBLE only when the animation ends, so it
        // stays drawn while it moves.
        makeOutAnimation = AnimationUtils.makeOutAnimation(getBaseContext(), true);
        makeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(TAG, "started");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fabNext.setVisibility(View.INVISIBLE);
                Log.d(TAG, "end");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d(TAG, "repeated");
            }
        });
        // Set on every creation, so leaving with an empty back stack always reopens the
        // saved-books screen.
        useSaved = true;
        // Loaded before FragmentPhotoBook is added, so ImageList already holds the selection when
        // the fragment starts.
        ImageList.loadSelectedImages(true);

        // First creation only; on recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, FragmentPhotoBook.newInstance()).commit();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_select_photos, menu);
        // The counter TextView sits inside the action view of the action_counter item.
        // updateActionBar runs once it is found, because earlier calls skip the text while
        // tvPhotoCounter is null.
        MenuItem item = menu.findItem(R.id.action_counter);
        Log.d("ASP", "item = " + item);
        View rootView = item.getActionView();
        rootView = rootView.findViewById(R.id.llCounter);
        Log.d("ASP", "rootView = " + rootView);
        tvPhotoCounter = rootView.findViewById(R.id.tvCounter);
        Log.d("ASP", "tvPhotoCounter = " + tvPhotoCounter);
        updateActionBar();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Normally pops one fragment; once ignoreFragmentCount is set, popping is skipped even
        // when entries remain.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0 && !ignoreFragmentCount) {
            super.onBackPressed();
            Log.d("back", "1");
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0
                || ignoreFragmentCount) {
            // Reached with an empty back stack or with ignoreFragmentCount set. finish is called
            // first, and the next activity still starts afterwards.
            Log.d("back", "2: " + useSaved);
            finish();
            if (useSaved) {
                Log.d("back", "3");
                Intent intent = new Intent(this, ActivitySelectPhotos.class);
                intent.putExtra(FragmentSavedBooks.USE_SAVED, true);
                startActivity(intent);
            }
        }
    }

    /**
     * The flag is never reset in this class, so this press and every later back press leave the
     * activity whatever the back stack holds.
     */
    public void ignoreFragmentCount() {
        ignoreFragmentCount = true;
        onBackPressed();
    }

    public void updateActionBar() {
        fabNext = findViewById(R.id.fabNext);
        Log.d(TAG, "selectedImagesSize = " + ImageList.getSelectedImagesSize());
        if (tvPhotoCounter != null) {
            // An empty selection shows "n/a"; for example, 3 selected images show "3/" followed by
            // MAX_PICTURES_COUNT.
            if (ImageList.getSelectedImagesSize() == 0) {
                tvPhotoCounter.setText("n/a");
            } else {
                tvPhotoCounter.setText(ImageList.getSelectedImagesSize() + "/" + ImageCheck.MAX_PICTURES_COUNT);
            }
        }
        // The FAB appears only when the selection reaches the maximum; any smaller count hides it.
        if (ImageList.getSelectedImagesSize() >= ImageCheck.MAX_PICTURES_COUNT) {
            if (!fabNext.isShown()) {
                // A hidden view is not drawn, so it is shown before its animation starts.
                fabNext.setVisibility(View.VISIBLE);
                fabNext.startAnimation(makeInAnimation);
            }
        } else {
            hideFAB();
        }
    }

    public void hideFAB() {
        Log.d(TAG,"hideFAB()");
        // A visible FAB slides out, and the out listener sets it INVISIBLE at the end; a FAB that
        // is not shown gets FloatingActionButton.hide() directly.
        if (fabNext.isShown()) {
            Log.d(TAG,"isShown()");
            fabNext.startAnimation(makeOutAnimation);
        } else {
            Log.d(TAG,"!isShown()");
            fabNext.hide();
        }
    }

    public AdapterPhotoBook getAdapter() {
        return adapter;
    }

    public void setAdapter(AdapterPhotoBook adapter) {
        this.adapter = adapter;
    }

    public AdapterHorizontalThumbs getHorizontalAdapter() {
        return horizontalAdapter;
    }

    public void setHorizontalAdapter(AdapterHorizontalThumbs horizontalAdapter) {
        this.horizontalAdapter = horizontalAdapter;
    }

    /**
     * Runs only while the FAB is visible. It bounces up 40dp over UP_DOWN_ANIMATION ms; fill-after
     * is off, so the end listener gives the raised position through a 60dp bottom margin.
     */
    public void pullFABup(){
        if (fabNext!= null && fabNext.isShown()) {
            // A negative Y delta moves the view up; 40dp is converted to pixels for the screen
            // density, for example 80px at density 2.0.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
            translateAnimation.setDuration(UP_DOWN_ANIMATION);
            translateAnimation.setFillAfter(false);
            translateAnimation.setInterpolator(new BounceInterpolator());
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation is cleared before the params change, so the final position
                    // comes from the margins alone.
                    fabNext.clearAnimation();
                    FrameLayout.LayoutParams layoutParams =
                            new FrameLayout.LayoutParams(
                                    fabSize, fabSize, Gravity.BOTTOM | Gravity.RIGHT);
                    // Right margin 20dp and bottom margin 60dp; at density 2.0 that gives 40px and
                    // 120px.
                    layoutParams.setMargins(0, 0,
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()),
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));
                    fabNext.setLayoutParams(layoutParams);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            fabNext.startAnimation(translateAnimation);
        }
    }

    /**
     * Mirrors pullFABup but moves down 40dp, then settles with a 20dp bottom margin that matches
     * the right margin.
     */
    public void pullFABdown() {
        if (fabNext.isShown()) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
            translateAnimation.setDuration(UP_DOWN_ANIMATION);
            translateAnimation.setFillAfter(false);
            translateAnimation.setInterpolator(new BounceInterpolator());
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fabNext.clearAnimation();
                    FrameLayout.LayoutParams layoutParams =
                            new FrameLayout.LayoutParams(
                                    fabSize,
                                    fabSize,
                                    Gravity.BOTTOM | Gravity.RIGHT);
                    // At density 2.0 both margins become 40px, which puts the FAB back in its
                    // lower resting position.
                    layoutParams.setMargins(0, 0,
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()),
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                    fabNext.setLayoutParams(layoutParams);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            fabNext.startAnimation(translateAnimation);
        }
    }
}
