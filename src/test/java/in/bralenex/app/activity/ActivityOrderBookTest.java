/*
 * Opens the product choice from the main screen's drawer and checks the screen it starts.
 * ActivityOrderBook must carry the entry's title and list each cover type followed by its five
 * priced paper options.
 */
package in.bralenex.app.activity;

import static in.bralenex.app.activity.MainActivityDrawerTest.open;
import static in.bralenex.app.activity.MainActivityDrawerTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import in.bralenex.app.Host;
import in.bralenex.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityOrderBookTest {

    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void productsListEachCoverFollowedByItsFivePricedPapers() {
        MainActivity main = startMain().get();
        // open and startMain come from MainActivityDrawerTest. Choosing this drawer entry starts
        // ActivityOrderBook, and its intent is reused to build the activity.
        open(main, R.string.title_fragment_select_product);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityOrderBook.class.getName(), next.getComponent().getClassName());

        ActivityOrderBook activity = Robolectric.buildActivity(ActivityOrderBook.class, next).setup().get();
        assertEquals(activity.getString(R.string.title_fragment_select_product),
                activity.getSupportActionBar().getTitle().toString());
        ListView list = activity.findViewById(R.id.listView);
        // There are twelve rows: two covers, each with one header row plus five paper rows. Cover
        // c sits at row c * 6 and its paper p at c * 6 + 1 + p, so the last Hard Cover paper is
        // row 11.
        assertEquals(12, list.getCount());
        String[] covers = {"Soft Cover", "Hard Cover"};
        String[] prices = {"200", "300", "400", "500", "1000"};
        for (int c = 0; c < covers.length; c++) {
            assertEquals(covers[c], list.getItemAtPosition(c * 6).toString().trim());
            for (int p = 0; p < prices.length; p++) {
                String row = list.getItemAtPosition(c * 6 + 1 + p).toString();
                // Paper rows are matched loosely: any row mentioning paper in any case, with its
                // price written as "Rs – 200 )".
                assertTrue(row, row.toLowerCase().contains("paper") && row.contains("Rs – " + prices[p] + " )"));
            }
        }
    }
}
