package icar.com.icarandroid.activity.business.four;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotro.pay.PayUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountBalctivityTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.login();
    }

    @After
    public void tearDown() {
        // The paid flag is static, so without this reset a later test would see payments succeed.
        PayUtils.setPaidForTest(false);
    }

    /** Opens the balance screen as the home tab does and waits for the balance. */
    static AccountBalctivity openBalance() {
        // PRICE "0" and FLAG "1" are the extras the home tab's balance tile sends. The helper
        // returns only after the logged-in user's balance ￥1200.00 is shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountBalctivity.class);
        intent.putExtra("PRICE", "0");
        intent.putExtra("FLAG", "1");
        final AccountBalctivity activity = Robolectric.buildActivity(AccountBalctivity.class, intent).setup().get();
        waitForText(activity, R.id.total_price_tv, "￥1200.00");
        return activity;
    }

    static void waitForText(final Activity activity, final int id, final String text) {
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }

    /** Picks an entry of the latest list dialog (DialogItem) by its label. */
    static void choose(String label) {
        // The latest dialog must be an AlertDialog list. Entries are compared by String.valueOf of
        // each adapter item, and a missing label fails at once instead of waiting.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no dialog entry " + label);
    }

    /** Waits until the request started by the last dialog choice has come back (its progress dialog closed). */
    static void waitForRequest() {
        // Counts the dialogs already shown when called, so it waits for one shown after this call
        // and returns once the newest dialog has closed. Idling the looper afterwards runs the
        // callbacks posted when the request finished.
        final int shown = ShadowDialog.getShownDialogs().size();
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                List<Dialog> d = ShadowDialog.getShownDialogs();
                return d.size() > shown && !d.get(d.size() - 1).isShowing();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsBalanceOpensRechargeWithBonusesAndReloadsAfterPayment() {
        AccountBalctivity balance = openBalance();
        balance.findViewById(R.id.account).performClick();
        Intent rec = shadowOf(balance).getNextStartedActivity();
        assertEquals(AccountRecActivity.class.getName(), rec.getComponent().getClassName());
        assertEquals("1200.00", rec.getStringExtra("PRICE"));
        // Each bonus tier is passed as an extra keyed by its amount: 1000 gives 30, 3000 gives
        // 100, 5000 gives 300 and 10000 gives 800.
        assertEquals("30", rec.getStringExtra("1000"));
        assertEquals("100", rec.getStringExtra("3000"));
        assertEquals("300", rec.getStringExtra("5000"));
        assertEquals("800", rec.getStringExtra("10000"));

        // A paid top-up: the billing stand-in pays, the screen closes with 200.
        PayUtils.setPaidForTest(true);
        final AccountRecActivity recharge = Robolectric.buildActivity(AccountRecActivity.class, rec).setup().get();
        recharge.findViewById(R.id.price_3000_tv).performClick();
        recharge.findViewById(R.id.submit_pay_tv).performClick();
        choose("支付宝");
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return recharge.isFinishing();
            }
        });
        // With the paid flag set, choosing Alipay ends the recharge screen with result 200.
        assertEquals(200, shadowOf(recharge).getResultCode());
        // The payment provider confirms the payment to the server.
        final boolean[] notified = {false};
        // Calls paynotify directly as the payment provider would and waits for the success
        // callback; a failure callback fails the test.
        HttpUtil.get(balance).paynotify(balance, "U0001", "1000", balance, new NetCallBack<JSONObject, String>() {
            public void onSuccess(JSONObject json) {
                notified[0] = true;
            }

            public void onFailure(String msg) {
                throw new AssertionError(msg);
            }
        });
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return notified[0];
            }
        });
        // Hands the recharge result back to the balance screen, which reloads: 1200.00 plus the
        // 3000 tier gives ￥4200.00.
        shadowOf(balance).receiveResult(rec, 200, shadowOf(recharge).getResultIntent());
        waitForText(balance, R.id.total_price_tv, "￥4200.00");

        // An account without bonus tiers still shows its balance, and recharge gets it.
        BackendServer.answerNext("GET /api/user/account/", 200,
                "{\"status\":\"OK\",\"message\":\"\",\"data\":{\"BALANCE\":\"88.00\"}}");
        // No PRICE extra here; the 88.00 sent to recharge must come from the loaded balance.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountBalctivity.class).putExtra("FLAG", "1");
        AccountBalctivity plain = Robolectric.buildActivity(AccountBalctivity.class, intent).setup().get();
        waitForText(plain, R.id.total_price_tv, "￥88.00");
        plain.findViewById(R.id.account).performClick();
        assertEquals("88.00", shadowOf(plain).getNextStartedActivity().getStringExtra("PRICE"));
    }
}
