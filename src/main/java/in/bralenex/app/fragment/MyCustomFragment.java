package in.bralenex.app.fragment;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import in.bralenex.app.util.NameFragment;

/**
 * A page of the main screen whose action bar title follows its class, as NameFragment maps it.
 */
public class MyCustomFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        // getActivity() is null once the fragment is detached. The cast assumes the host is an
        // AppCompatActivity.
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                // The title is looked up by the runtime class, so each subclass gets its own
                // mapped title.
                actionBar.setTitle(NameFragment.getFragmentTitle(getClass()));
            }
        }
    }
}
