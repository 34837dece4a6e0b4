/*
 * Checks the recharge screen reached through AccountBalctivityTest.openBalance. Picking a tier
 * highlights only that tier and sets the amount and bonus text. Three payment attempts fail in
 * different ways: unpaid Alipay, WeChat not supported, and an amount the server refuses. Reopening
 * the balance at the end confirms nothing was charged. PayUtils keeps its default unpaid flag
 * throughout.
 */
package icar.com.icarandroid.activity.business.four;

import android.content.Intent;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountRecActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.login();
    }

    private static TextView text(AccountRecActivity a, int id) {
        return (TextView) a.findViewById(id);
    }

    private static void submitAndWaitForToast(AccountRecActivity a, String method, final String toast) {
        // Clearing earlier toasts keeps an old message from satisfying the wait; the wait ends
        // only when the newest toast equals the expected text.
        ShadowToast.reset();
        a.findViewById(R.id.submit_pay_tv).performClick();
        AccountBalctivityTest.choose(method);
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void picksTierAndPaysNothingThroughTheStandIn() {
        AccountBalctivity balance = AccountBalctivityTest.openBalance();
        balance.findViewById(R.id.account).performClick();
        Intent rec = shadowOf(balance).getNextStartedActivity();
        final AccountRecActivity a = Robolectric.buildActivity(AccountRecActivity.class, rec).setup().get();
        assertEquals("￥1200.00", text(a, R.id.total_price_tv).getText().toString());

        // Tier: highlight, amount, bonus text (3000 gives 100, 1000 gives 30).
        int theme = a.getResources().getColor(R.color.theme_color);
        int black = a.getResources().getColor(R.color.ap_black);
        a.findViewById(R.id.price_3000_tv).performClick();
        assertEquals("3000", text(a, R.id.price_act_tv).getText().toString());
        assertEquals("充值成功，即可获赠100元通用现金优惠券", text(a, R.id.coup_price_tv).getText().toString());
        assertEquals(theme, text(a, R.id.price_3000_tv).getCurrentTextColor());
        assertEquals(black, text(a, R.id.price_1000_tv).getCurrentTextColor());
        a.findViewById(R.id.price_10000_tv).performClick();
        assertEquals("10000", text(a, R.id.price_act_tv).getText().toString());
        assertEquals("充值成功，即可获赠800元通用现金优惠券", text(a, R.id.coup_price_tv).getText().toString());
        assertEquals(black, text(a, R.id.price_3000_tv).getCurrentTextColor());
        assertEquals(theme, text(a, R.id.price_10000_tv).getCurrentTextColor());
        a.findViewById(R.id.price_1000_tv).performClick();
        assertEquals("充值成功，即可获赠30元通用现金优惠券", text(a, R.id.coup_price_tv).getText().toString());

        // Alipay: the stand-in answers unpaid, the screen stays open without a result.
        ShadowToast.reset();
        a.findViewById(R.id.submit_pay_tv).performClick();
        AccountBalctivityTest.choose("支付宝");
        AccountBalctivityTest.waitForRequest();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // WeChat: the device cannot pay.
        submitAndWaitForToast(a, "微信", "对不起，您的设备不支持微信支付");
        assertFalse(a.isFinishing());
        // An amount the server does not offer: its refusal is shown.
        text(a, R.id.price_act_tv).setText("2000");
        submitAndWaitForToast(a, "支付宝", "不支持的充值金额");

        // Nothing was charged: the balance is still 1200.00.
        AccountBalctivityTest.openBalance();
    }
}
