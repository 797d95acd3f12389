/*
 * Static contact screen: newInstance creates the fragment and onCreateView only inflates its
 * layout, with no listeners or data loading.
 */
package in.bralenex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import in.bralenex.app.R;

public class FragmentContactUs extends MyCustomFragment {


    public static Fragment newInstance() {
        return new FragmentContactUs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);

        return view;
    }
}
