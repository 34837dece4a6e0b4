/*
 * Drives the order detail screen under Robolectric against the test backend, which every test
 * starts and logs into before any screen is built. Screens open through open, which records in the
 * static dialogsBefore how many dialogs already exist, so that idle later looks only at the
 * progress dialogs this screen's requests showed. Waiting for the order id and for idle together
 * is how a test knows that both the balance request and the order request have ended. rows and
 * find read views back, while payChoices and pay press the pay button and pick an entry from the
 * AlertDialog it shows. open and pay are public so other tests can reuse them.
 */
package icar.com.icarandroid.activity.business.one;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.business.four.SelectCouponActivity;
import icar.com.icarandroid.mode.myApplication;

import static icar.com.icarandroid.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    /** How many dialogs were shown before the screen under test opened. */
    private static int dialogsBefore;

    @Before
    public void setUp() {
        // The backend has to be running and logged in before a screen is built, because building
        // the screen fires its requests at once.
        Backend.start();
        Backend.login();
    }

    /** Opens the detail as the order tabs do (orderId, index) and waits for the balance and the order. */
    private static OrderDetailActivity open(String orderId, String index) {
        return open(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("orderId", orderId).putExtra("index", index));
    }

    /** Opens the detail with the intent a list started. */
    public static OrderDetailActivity open(Intent intent) {
        // The count is taken before the build because the build itself shows the progress dialogs
        // that idle must then wait on.
        dialogsBefore = ShadowDialog.getShownDialogs().size();
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The order id field fills only once the order has loaded, and idle also waits for the
        // balance request's progress dialog to close, so both answers are in before the test reads
        // anything.
        Backend.waitUntil(() -> text(activity, R.id.orderid_tv).equals(intent.getStringExtra("orderId")) && idle());
        return activity;
    }

    @Test
    public void couponPageKeepsUsedAndUnusedCouponsApart() throws Exception {
        // as the order detail left them: CP001 free, CP004 bound to the order
        myApplication.setCouponList(new JSONArray("[{\"ID\":\"CP001\"}]"));
        myApplication.setCouponUsedList(new JSONArray("[{\"ID\":\"CP004\"}]"));
        // The two coupon lists are static state on myApplication, seeded just above, so the coupon
        // page starts from them rather than from an opened order.
        SelectCouponActivity a = Robolectric.buildActivity(SelectCouponActivity.class,
                new Intent().putExtra("orderID", "201803240023")).setup().get();
        ListView used = (ListView) a.findViewById(R.id.list2);
        // One row in the used list means CP004 has been loaded there.
        Backend.waitUntil(() -> used.getAdapter().getCount() == 1);
        used.performItemClick(null, 0, 0);
        // Tapping the used coupon must empty the used list. The free list must stay exactly the
        // single CP001, so CP004 is not moved into it.
        Backend.waitUntil(() -> myApplication.getCouponUsedList().length() == 0);
        assertEquals("[{\"ID\":\"CP001\"}]", myApplication.getCouponList().toString());
    }

    /** No request of the screen is running: every progress dialog (a plain Dialog) its requests showed is gone. */
    private static boolean idle() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // subList from dialogsBefore limits the check to the dialogs shown since the current
        // screen opened.
        for (Dialog dialog : dialogs.subList(dialogsBefore, dialogs.size())) {
            // The exact class is compared rather than using instanceof. AlertDialogs, such as the
            // payment choices, are subclasses and so never count as a running request.
            if (dialog.getClass() == Dialog.class && dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /** The rows of an item section: "name|brand spec|unit price|count|money". */
    private static List<String> rows(OrderDetailActivity activity, int list) {
        LinearLayout layout = (LinearLayout) activity.findViewById(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View row = layout.getChildAt(i);
            // Each child of the section layout is one row, and its five fields are joined with |
            // in a fixed order, so an empty field still keeps its slot.
            rows.add(text(row, R.id.groupName_tv) + "|" + text(row, R.id.lmName_tv) + "|" + text(row, R.id.unitPrice_tv)
                    + "|" + text(row, R.id.amount_tv) + "|" + text(row, R.id.price));
        }
        return rows;
    }

    /**
     * Searches depth-first from view and returns the first view of the given type whose text
     * equals text, or any view of that type when text is null. Returns null when nothing matches.
     * With a non-null text the type must be TextView or a subclass, because the match casts to
     * TextView.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses pay and returns the payment choices offered. */
    private static ListView payChoices(OrderDetailActivity activity) {
        activity.findViewById(R.id.pay).performClick();
        // Expects the pay click to have made an AlertDialog the newest dialog; if it did not, the
        // cast throws.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    public static void pay(OrderDetailActivity activity, String choice) {
        ListView choices = payChoices(activity);
        // Choices are matched on the adapter item's toString, so the label must be given exactly
        // as shown, balance amount included. At most one item is clicked, and the test fails when
        // none matches.
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (choices.getAdapter().getItem(i).toString().equals(choice)) {
                choices.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(choice + " not offered");
    }

    @Test
    public void showsTheOrderItsItemsByTypeAndItsPrices() {
        OrderDetailActivity unpaid = open("201803240023", "2");
        assertEquals("京B67890", text(unpaid, R.id.carnum_tv));
        assertEquals("2018-03-24 09:07:00", text(unpaid, R.id.ordertime_tv));
        assertEquals("√常规保养", text(unpaid, R.id.service_tv1));
        assertEquals("√燃油系统清洗", text(unpaid, R.id.service_tv2));
        assertEquals(View.INVISIBLE, unpaid.findViewById(R.id.service_tv3).getVisibility());
        assertEquals("托修方:王小明", text(unpaid, R.id.contact_tv));
        assertEquals("进厂里程:31550km", text(unpaid, R.id.inmiles_tv));
        assertEquals(Arrays.asList("机油|嘉实多 极护 5W-30 4L|¥368.00|*1|¥368.00", "机油滤清器|曼牌 W719/30|¥45.00|*1|¥45.00",
                "空气滤清器|曼牌 C27009|¥68.00|*1|¥68.00"), rows(unpaid, R.id.lay_list1));
        assertEquals(Arrays.asList("保养工时| 标准工时|¥120.00|*1|¥120.00"), rows(unpaid, R.id.lay_list2));
        assertEquals(Arrays.asList("燃油系统清洗剂|3M 300ml|¥98.00|*1|¥98.00"), rows(unpaid, R.id.lay_list0));
        for (int section : new int[]{R.id.l7, R.id.l8, R.id.l9}) {
            assertEquals(View.VISIBLE, unpaid.findViewById(section).getVisibility());
        }
        assertEquals(View.GONE, unpaid.findViewById(R.id.l18).getVisibility());
        assertEquals(View.GONE, unpaid.findViewById(R.id.l28).getVisibility());
        // The expected figures add up: 368 + 45 + 68 + 120 + 98 = 699 for origin_price, and the
        // total of 659 equals 699 − 30 − 10.
        assertEquals("¥699.00", text(unpaid, R.id.origin_price));
        assertEquals("¥10.00", text(unpaid, R.id.price_product));
        assertEquals("-30.00", text(unpaid, R.id.price_coupon));
        assertEquals("¥659.00", text(unpaid, R.id.price_product_total));
        assertEquals("¥659.00", text(unpaid, R.id.paycount_tv));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.ll1).getVisibility());

        // an order in service: outsourced and other items, no coupon choice, no payment
        OrderDetailActivity inService = open("201803150014", "1");
        assertEquals(Arrays.asList("外协钣金| 前保险杠|¥600.00|*1|¥600.00"), rows(inService, R.id.lay_list12));
        assertEquals(Arrays.asList("洗车| 标准洗车|¥30.00|*1|¥30.00"), rows(inService, R.id.lay_list22));
        assertEquals(View.GONE, inService.findViewById(R.id.l7).getVisibility());
        // The items add to 600 + 30 = 630, and the expected total of 610 is 20 below that.
        assertEquals("¥630.00", text(inService, R.id.origin_price));
        assertEquals("¥610.00", text(inService, R.id.price_product_total));
        assertEquals(View.GONE, inService.findViewById(R.id.ll1).getVisibility());
        assertEquals(View.INVISIBLE, inService.findViewById(R.id.img_name).getVisibility());
    }

    @Test
    public void ticksAndUnticksCouponsUpToTheOrdersMaximum() {
        OrderDetailActivity activity = open("201803240023", "2");
        activity.findViewById(R.id.price_coupon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView coupons = find(dialog.getWindow().getDecorView(), ListView.class, null);
        // Five child rows mean the dialog's list has loaded and been laid out, which the
        // getChildAt calls below need.
        Backend.waitUntil(() -> coupons.getChildCount() == 5);
        // unbound CP001 50, CP002 20, CP003 100, CP008 200, then the bound CP004 30; the maximum is 100
        int[] taps = {0, 1, 2, 4};
        boolean[] ticked = {true, true, false, false};
        // Trace of the taps: the bound CP004 (30) starts ticked. Tap 0 adds 50 for 80, and tap 1
        // adds 20 for exactly 100, still allowed. Tap 2 would reach 200, so it is refused with a
        // toast and stays unticked. Tap 4 unticks CP004, which leaves 50 + 20 = 70.
        for (int i = 0; i < taps.length; i++) {
            CheckBox box = (CheckBox) coupons.getChildAt(taps[i]).findViewById(R.id.dialog_checkbox_item_checkbox);
            coupons.performItemClick(coupons.getChildAt(taps[i]), taps[i], taps[i]);
            if (taps[i] == 2) { // 30 + 50 + 20 + 100 would pass the maximum
                assertEquals("亲，优惠券不找零哦，可以省点用，不要浪费吧！", ShadowToast.getTextOfLatestToast());
            }
            boolean expected = ticked[i];
            // idle is waited on as well, so that any request a tick starts has closed its progress
            // dialog before the next tap.
            Backend.waitUntil(() -> box.isChecked() == expected && idle());
        }
        find(dialog.getWindow().getDecorView(), Button.class, "确定").performClick();
        // After confirming, the coupon line shows the 70 from the trace above, and both totals
        // fall to 699 − 10 − 70 = 619.
        Backend.waitUntil(() -> text(activity, R.id.price_coupon).equals("-70.00") && idle());
        assertEquals("¥619.00", text(activity, R.id.paycount_tv));
        assertEquals("¥619.00", text(activity, R.id.price_product_total));
    }

    @Test
    public void paysByBalanceOnlyWhenTheBalanceCoversTheAmount() {
        // Without the order's amount nothing is offered for payment.
        Backend.failNext("GET /api/orders/201803240023");
        // The screen is built directly rather than through open, because open waits for an order
        // id that the failed request never fills. dialogsBefore is set by hand so idle still looks
        // only at this screen's dialogs.
        dialogsBefore = ShadowDialog.getShownDialogs().size();
        OrderDetailActivity noOrder = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderId", "201803240023").putExtra("index", "2")).setup().get();
        // both requests, the balance and the failing order, have ended
        Backend.waitUntil(() -> ShadowDialog.getShownDialogs().size() >= dialogsBefore + 2 && idle());
        noOrder.findViewById(R.id.pay).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        OrderDetailActivity tooDear = open("201803040003", "2"); // 3630.00
        // 3630 exceeds the 1200 balance, so the payment is refused with a toast and the screen
        // stays open.
        pay(tooDear, "余额(¥1200.00)");
        assertEquals("余额不足，支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(tooDear.isFinishing());

        OrderDetailActivity activity = open("201803240023", "2"); // 659.00
        pay(activity, "余额(¥1200.00)");
        // 659 fits within the 1200 balance, so the screen closes itself and sets result code 500.
        Backend.waitUntil(activity::isFinishing);
        assertTrue(ShadowToast.showedToast("支付成功"));
        assertEquals(500, shadowOf(activity).getResultCode());

        ListView choices = payChoices(open("201803190018", "2"));
        // Position 2 of the choices is the balance entry. 541 is the 1200 balance less the 659
        // just paid, so the next screen shows the reduced balance.
        assertEquals("余额(¥541.00)", choices.getAdapter().getItem(2).toString());
    }

    @Test
    public void onlinePaymentsAreAnsweredUnpaid() {
        OrderDetailActivity activity = open("201803240023", "2");
        int shown = ShadowDialog.getShownDialogs().size();
        pay(activity, "支付宝");
        // the choice and the request's progress dialog have shown, and the request is answered
        Backend.waitUntil(() -> ShadowDialog.getShownDialogs().size() == shown + 2 && idle());
        // The online answer is unpaid, so the screen stays open after the first online choice.
        assertFalse(activity.isFinishing());
        pay(activity, "微信");
        Backend.waitUntil(() -> ShadowToast.showedToast("对不起，您的设备不支持微信支付"));
        assertFalse(activity.isFinishing());
        // Result code 0 shows that neither online attempt set a result.
        assertEquals(0, shadowOf(activity).getResultCode());
    }
}
