/*
 * Home screen fragment whose floating button opens photo selection with the "_useNew" extra set,
 * but only after checkPermissionsGranted passes. A showcase highlighting the button appears
 * automatically after a delay, under the singleUse ID, and again on each tap of help. Tapping the
 * root view shakes the button. Each resume sets the action bar title and hides the up arrow.
 */
package in.bralenex.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import in.bralenex.app.R;
import in.bralenex.app.activity.ActivitySelectPhotos;
import in.bralenex.app.view.materialshowcaseview.MaterialShowcaseView;

public class FragmentFAB extends BaseFragment {

    private View fab;
    private View help;
    private Animation shake;
    /**
     * ID passed to singleUse for the automatic showcase only; manual showings do not use it.
     */
    private static final String SHOWCASE_MAIN_ID = "showcase_main_id";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(v -> {
            // When permissions are not granted, the click starts nothing here.
            if (checkPermissionsGranted(getContext())) {
                Intent intent = new Intent(getActivity(), ActivitySelectPhotos.class);
                intent.putExtra("_useNew", true);
                startActivity(intent);
            }
        });
        help = view.findViewById(R.id.help);
        help.setOnClickListener(v -> showHelp(true));
        // Automatic showing: with manual false, showHelp adds the 500 ms delay and the singleUse
        // ID.
        showHelp(false);

        shake = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.shake_view);
        // A tap anywhere else on the screen shakes the fab, pointing the user at it.
        view.setOnClickListener(v -> {
            fab.startAnimation(shake);
        });
        return view;
    }

    private void showHelp(boolean manual) {
        MaterialShowcaseView.Builder builder = new MaterialShowcaseView.Builder(getActivity())
                .setTarget(fab)
                .setContentText(R.string.help_main_fragment)
                .setDismissOnTouch(true)
                .setMaskColour(getResources().getColor(R.color.colorHalfTransparent))
                .setUseAutoRadius(true);
        if (!manual) {
            builder.setDelay(500);
            builder.singleUse(SHOWCASE_MAIN_ID);
        }
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns early when the fragment is no longer attached, before the activity cast below.
        if (getActivity() == null)
            return;

        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getString(R.string.title_activity_activity_main));
            ab.setDisplayHomeAsUpEnabled(false);
        }
    }
}
