/*
 * Checks under Robolectric that the coupon screen splits its loaded coupons into two lists by the
 * sign of each row's EXP_DAY: four rows with zero or more go to the first list and two below zero
 * go to the second. It also checks that the tab highlight follows the pager, whether the page
 * changes by a button click or by a drag. setUp starts the Backend and logs in before each test,
 * and the test waits on both adapters' counts before it reads any row.
 */
package icar.com.icarandroid.activity.business.four;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.Callable;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.login();
    }

    @SuppressWarnings("unchecked")
    private static String expDay(ListAdapter adapter, int i) {
        // Each row is a HashMap<String,String> whose EXP_DAY is a string, so callers parse it. A
        // row without that key gives null and makes Integer.parseInt throw.
        return ((HashMap<String, String>) adapter.getItem(i)).get("EXP_DAY");
    }

    @Test
    public void splitsValidAndExpiredOnTwoTabs() {
        final CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
        final ListView valid = (ListView) a.findViewById(R.id.list1);
        final ListView expired = (ListView) a.findViewById(R.id.list2);
        // Both counts must hold at once. Waiting on one list alone could pass while the other list
        // is still empty.
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return valid.getAdapter().getCount() == 4 && expired.getAdapter().getCount() == 2;
            }
        });
        for (int i = 0; i < 4; i++) {
            // Zero counts as valid, so a coupon with EXP_DAY 0 belongs on the first tab.
            assertTrue(Integer.parseInt(expDay(valid.getAdapter(), i)) >= 0);
        }
        for (int i = 0; i < 2; i++) {
            assertTrue(Integer.parseInt(expDay(expired.getAdapter(), i)) < 0);
        }
        // Passing a null convertView inflates a fresh row, so VDTV is bound from item 0 rather
        // than read from a row already on screen.
        android.view.View row = valid.getAdapter().getView(0, null, valid);
        assertTrue(((android.widget.TextView) row.findViewById(R.id.VDTV)).getText().toString().startsWith("有效期至"));

        int theme = a.getResources().getColor(R.color.theme_color);
        int grey = a.getResources().getColor(R.color.b4b4b4);
        Button btn1 = (Button) a.findViewById(R.id.btn1);
        Button btn2 = (Button) a.findViewById(R.id.btn2);
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        assertEquals(theme, btn1.getCurrentTextColor());
        // By button.
        btn2.performClick();
        // Idling the main looper runs the posted page change and its listener before the colors
        // are read.
        shadowOf(a.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(theme, btn2.getCurrentTextColor());
        assertEquals(grey, btn1.getCurrentTextColor());
        // By swipe back to the first tab: the highlight follows the page.
        pager.beginFakeDrag();
        // A positive offset moves the content right, toward the previous page. 0.8 of the width is
        // far enough that the pager settles on page 0 instead of snapping back to page 1.
        pager.fakeDragBy(pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        shadowOf(a.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(theme, btn1.getCurrentTextColor());
        assertEquals(grey, btn2.getCurrentTextColor());
    }
}
