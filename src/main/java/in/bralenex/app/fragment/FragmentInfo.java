/*
 * Shows a static, HTML-formatted info text chosen by a category string and puts that category in
 * the action bar. The category is passed through newInstance and read in onCreate. setTV then
 * matches it against the localized title strings to pick the body text.
 */
package in.bralenex.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import in.bralenex.app.R;

public class FragmentInfo extends MyCustomFragment {

    private static final String INFO_CAT = "category";
    private TextView tv;
    private String infoCategory;

    public FragmentInfo() {
    }

    public static FragmentInfo newInstance(String category) {
        FragmentInfo fragment = new FragmentInfo();
        Bundle args = new Bundle();
        args.putString(INFO_CAT, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when there are no arguments; setTV calls equals on it, so it needs a
            // non-null category from newInstance.
            infoCategory = getArguments().getString(INFO_CAT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        tv = view.findViewById(R.id.tvInfo);
        setTV();
        return view;
    }

    private void setTV() {
        // Matching is exact against the current locale's title strings; a category that matches
        // none of the six leaves the TextView with its layout text.
        if (infoCategory.equals(getString(R.string.title_about))) {
            // Html.fromHtml turns the tags in the string resource into styled text.
            tv.setText(Html.fromHtml(getString(R.string.info_about_us)));
        } else if (infoCategory.equals(getString(R.string.title_contact))) {
            tv.setText(Html.fromHtml(getString(R.string.info_contact_us)));
        } else if (infoCategory.equals(getString(R.string.title_return))) {
            tv.setText(Html.fromHtml(getString(R.string.info_return)));
        } else if (infoCategory.equals(getString(R.string.title_shipping))) {
            tv.setText(Html.fromHtml(getString(R.string.info_shipping)));
        } else if (infoCategory.equals(getString(R.string.title_privacy_policy))) {
            tv.setText(Html.fromHtml(getString(R.string.info_privacy_policy)));
        } else if (infoCategory.equals(getString(R.string.title_terms))) {
            tv.setText(Html.fromHtml(getString(R.string.info_terms_conditions)));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, so the title and up arrow return when this fragment comes back from
        // the back stack.
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null && infoCategory != null) {
                actionBar.setTitle(infoCategory);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }
}
