/*
 * Opens the new-car detail for model N001 without logging in, waits for the text fields and then
 * the icon to load, and checks the shown values. It then advances main-looper time by hand, so the
 * image pager's automatic cycling can be watched one step at a time.
 */
package icar.com.icarandroid.activity.business.three;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.common.CycleViewPager;

import static icar.com.icarandroid.Screens.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewCarDetailActivityTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void showsTheModelAndCyclesItsImages() {
        Intent intent = new Intent().putExtra("ID", "N001");
        final NewCarDetailActivity a = Robolectric.buildActivity(NewCarDetailActivity.class, intent).setup().get();
        Backend.waitUntil(() -> text(a, R.id.tv0).length() > 0);
        assertEquals("奥迪", text(a, R.id.tv0));
        assertEquals("A4L--2018款 30周年 进取型", text(a, R.id.tv1));
        assertEquals("中规车", text(a, R.id.tv2));
        assertEquals("黑色", text(a, R.id.tv3));
        assertEquals("指导价：46.97万", text(a, R.id.guide_price_tv));
        assertEquals("会员价：40.63万", text(a, R.id.vip_price_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.isSpec_tv).getVisibility());
        assertEquals("A4L 2018款 30周年 进取型，现车充足，会员专享价40.63万。", text(a, R.id.tv4).trim());
        final ImageView icon = (ImageView) a.findViewById(R.id.img0);
        // The icon arrives after the text fields, so it is awaited separately.
        Backend.waitUntil(() -> icon.getDrawable() != null);

        // The ViewPager is the CycleViewPager's first child.
        ViewPager pager = (ViewPager) ((CycleViewPager) a.findViewById(R.id.cycle_view)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // With two images, each 2000 ms of looper time moves one page on, and the step after the
        // last page wraps back to 0.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());
    }
}
