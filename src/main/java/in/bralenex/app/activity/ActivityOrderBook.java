/*
 * Shows product selection by adding a new FragmentSelectProduct to the container, on first
 * creation only; after recreation the fragment manager restores it.
 */
package in.bralenex.app.activity;

import android.os.Bundle;

import in.bralenex.app.R;
import in.bralenex.app.fragment.FragmentSelectProduct;

public class ActivityOrderBook extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                                                               FragmentSelectProduct.newInstance()).commit();
        }
    }

}
