/*
 * Robolectric test of the membership grade flow. The car picker's list loads from Backend and the
 * gold car is chosen by its plate. The grade page it opens is checked for its level tiles,
 * privilege texts and the states of its upgrade button, then the payment step. The helpers tap a
 * tile and wait for its privileges, or check the refused button and its toast. The steps run in
 * order on one activity, since each tile tap changes which level the button refers to.
 */
package icar.com.icarandroid.activity.business.four;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.business.one.SelectCsCarVIpActivity;

import static icar.com.icarandroid.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipGradeActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        // Unlike the profile tests, the cached user is not cleared before login.
        Backend.login();
    }

    /** Taps a level tile and waits for its privileges. */
    private static void tapLevel(final VipGradeActivity a, int i, final String privilege) {
        ((LinearLayout) a.findViewById(R.id.RelativeLayout5)).getChildAt(i).performClick();
        // Privileges arrive asynchronously after a tile tap, so the helper waits until the content
        // text holds the expected one.
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, R.id.select_vip_content).contains(privilege);
            }
        });
    }

    private static void upgradeRefused(VipGradeActivity a, String message) {
        // Both refused states show the same button text; only the toast tells them apart.
        assertEquals("不可升级会员", text(a, R.id.lev_btn));
        a.findViewById(R.id.lev_btn).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedCarShowsGradeLevelsAndUpgrade() {
        // The picker, as the home tab opens it: the gold car opens its grade page.
        final SelectCsCarVIpActivity picker = Robolectric.buildActivity(SelectCsCarVIpActivity.class).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.list);
        // The list fills after a network answer, so the test waits for all three car rows.
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 3;
            }
        });
        int gold = -1;
        // The gold car's row is found by its plate instead of a fixed position, and that row's
        // grade text is checked.
        for (int i = 0; i < 3; i++) {
            if ("京A12345".equals(((TextView) list.getChildAt(i).findViewById(R.id.list_text_item_tv1)).getText().toString())) {
                gold = i;
                assertEquals("黄金会员", ((TextView) list.getChildAt(i).findViewById(R.id.list_text_item_tv2)).getText().toString());
            }
        }
        // The click starts the grade page, and its intent is then used unchanged to build that
        // page.
        list.performItemClick(list.getChildAt(gold), gold, gold);
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(VipGradeActivity.class.getName(), intent.getComponent().getClassName());

        final VipGradeActivity a = Robolectric.buildActivity(VipGradeActivity.class, intent).setup().get();
        final LinearLayout levels = (LinearLayout) a.findViewById(R.id.RelativeLayout5);
        // The page is ready once it has three tiles and the current level's content.
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return levels.getChildCount() == 3 && text(a, R.id.vip_content).contains("免费道路救援");
            }
        });
        assertEquals("京A12345", text(a, R.id.car_no_tv));
        assertEquals("黄金会员", text(a, R.id.vip_grade_tv));
        assertTrue(text(a, R.id.vip_content).startsWith("1.免费违章查询\n"));
        // The third tile's name view is kept so its colour can be checked after it is selected.
        TextView diamondName = (TextView) levels.getChildAt(2).findViewById(R.id.child_vip_name);
        assertEquals("钻石", diamondName.getText().toString());
        assertEquals("998.00", ((TextView) levels.getChildAt(2).findViewById(R.id.child_vip_price)).getText().toString());

        // Enable states: lower level, own level, higher level.
        tapLevel(a, 0, "每年免费洗车6次");
        upgradeRefused(a, "会员不能降级");
        tapLevel(a, 1, "每年免费洗车12次");
        upgradeRefused(a, "当前不需要升级");
        tapLevel(a, 2, "专属客户经理上门取送车");
        assertEquals("可升级钻石会员", text(a, R.id.lev_btn));
        // The selected higher tile's name turns red_ff514f.
        assertEquals(a.getResources().getColor(R.color.red_ff514f), diamondName.getCurrentTextColor());

        // Buying: the server takes the upgrade price, the billing stand-in answers unpaid / cannot pay.
        ShadowToast.reset();
        a.findViewById(R.id.lev_btn).performClick();
        // choose and waitForRequest come from AccountBalctivityTest; the first choice sends a
        // request and leaves the page open.
        AccountBalctivityTest.choose("支付宝");
        AccountBalctivityTest.waitForRequest();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.lev_btn).performClick();
        AccountBalctivityTest.choose("微信");
        // The second choice ends with the device-not-supported toast, and the page still stays
        // open.
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "对不起，您的设备不支持微信支付".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(a.isFinishing());
    }
}
