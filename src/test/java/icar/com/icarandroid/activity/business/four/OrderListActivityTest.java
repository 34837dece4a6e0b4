/*
 * Drives the four-tab order list under Robolectric against the stub backend. It covers tab
 * highlighting, paging and pull-to-refresh on each tab, re-creating a dropped tab, paying,
 * confirming, cancelling, deleting and evaluating orders, failed refreshes, recreation and row
 * recycling. BUTTONS, LINES and LISTS are parallel arrays indexed by tab. Each list holds a header
 * at position 0, so the row helpers start at 1 and waitForRows adds one. Every helper reads
 * through the activity field, which open or recreate sets, so a test must open the screen before
 * it calls any helper.
 */
package icar.com.icarandroid.activity.business.four;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotro.controller.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.Screens;
import icar.com.icarandroid.activity.business.one.OrderDetailActivity;
import icar.com.icarandroid.activity.business.one.OrderDetailActivityTest;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    private static final int[] BUTTONS = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4};
    private static final int[] LINES = {R.id.btn1_view, R.id.btn2_view, R.id.btn3_view, R.id.btn4_view};
    /**
     * The list IDs are not in tab order: tab 1 uses listview2 and tab 2 uses listview1. Look up a
     * tab's list only through this array.
     */
    private static final int[] LISTS = {R.id.orderAlllistview, R.id.listview2, R.id.listview1, R.id.listview3};

    private OrderListActivity activity;

    @Before
    public void setUp() {
        Backend.start();
        Backend.login();
    }

    /** Opens the list as FragmentFor does: INDEX names the tab. */
    private void open(int index) {
        // The INDEX extra picks the starting tab, so open(2) starts on the third tab, as the first
        // test asserts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("INDEX", index);
        activity = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
    }

    private ListView list(int tab) {
        // Adapters and selection live on the ListView that getRefreshableView returns, not on the
        // PullToRefreshListView wrapper.
        return ((PullToRefreshListView) activity.findViewById(LISTS[tab])).getRefreshableView();
    }

    /** The order IDs the tab's list holds (after its header row). */
    private List<String> ids(int tab) {
        ListView lv = list(tab);
        List<String> ids = new ArrayList<>();
        for (int i = 1; i < lv.getAdapter().getCount(); i++) {
            // toString is called on the raw value, so a row without an ID throws
            // NullPointerException here.
            ids.add(((HashMap<?, ?>) lv.getAdapter().getItem(i)).get("ID").toString());
        }
        return ids;
    }

    private HashMap<?, ?> order(int tab, String id) {
        ListView lv = list(tab);
        for (int i = 1; i < lv.getAdapter().getCount(); i++) {
            HashMap<?, ?> map = (HashMap<?, ?>) lv.getAdapter().getItem(i);
            if (id.equals(map.get("ID"))) {
                return map;
            }
        }
        // A missing order fails the test with an error that names its ID, instead of returning a
        // null map.
        throw new AssertionError(id + " not listed");
    }

    private void waitForRows(int tab, int rows) {
        // rows counts orders only; the +1 covers the header. For example, waitForRows(0, 10) waits
        // for an adapter count of 11.
        Backend.waitUntil(() -> list(tab).getAdapter().getCount() == rows + 1);
    }

    private void waitForToast(String text) {
        Backend.waitUntil(() -> ShadowToast.showedToast(text));
    }

    /** Scrolls the tab's list to its last row, which calls the load-more listener. */
    private void scrollToEnd(int tab) {
        // count - 1 is the last order's position. Selecting it and then idling the looper is what
        // sets off load-more.
        list(tab).setSelection(list(tab).getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
    }

    /** Clicks a button in the row of this order (a row on screen). */
    private void clickInRow(int tab, String id, int button) {
        ListView lv = list(tab);
        // Child views exist only for rows on screen, so the search walks getChildAt rather than
        // adapter positions. An order that the adapter holds but that is scrolled off screen is
        // reported as not on screen.
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView orderId = (TextView) lv.getChildAt(i).findViewById(R.id.orderID);
            // The null check skips children that have no orderID view.
            if (orderId != null && id.contentEquals(orderId.getText())) {
                lv.getChildAt(i).findViewById(button).performClick();
                return;
            }
        }
        throw new AssertionError(id + " not on screen");
    }

    private void answerDialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is checked before confirming, so a button that opens the wrong prompt fails
        // here instead of performing the wrong action.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The pager settles on its page while frames are drawn. */
    private void settle() {
        // The first idle lets layout give the decor a size; a zero-size decor would make
        // Bitmap.createBitmap throw. The last idle runs callbacks posted while drawing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        decor.draw(canvas);
        decor.draw(canvas);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void assertHighlighted(int tab) {
        assertEquals(tab, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        int theme = activity.getResources().getColor(R.color.theme_color);
        for (int i = 0; i < 4; i++) {
            int text = ((Button) activity.findViewById(BUTTONS[i])).getCurrentTextColor();
            // The underline's background must be a ColorDrawable, or this cast fails.
            int line = ((ColorDrawable) activity.findViewById(LINES[i]).getBackground()).getColor();
            // A tab must use the theme color exactly when it is the current item. A stale
            // highlight on another tab fails just as a missing one does.
            assertEquals("tab " + i, i == tab, text == theme);
            assertEquals("tab " + i, i == tab, line == theme);
        }
    }

    @Test
    public void opensOnTheIndexTabAndTheHighlightFollowsSwipesAndButtons() {
        open(2);
        assertHighlighted(2);
        // a swipe to the left brings the next tab
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        pager.beginFakeDrag();
        // A negative offset moves the content left, toward the next page, so the pager goes from
        // tab 2 to tab 3.
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        settle();
        assertHighlighted(3);
        activity.findViewById(R.id.btn1).performClick();
        ShadowLooper.idleMainLooper();
        assertHighlighted(0);
        activity.findViewById(R.id.btn2).performClick();
        ShadowLooper.idleMainLooper();
        assertHighlighted(1);
    }

    @Test
    public void eachTabListsItsOrdersPageByPage() {
        open(0);
        waitForRows(0, 10);
        assertEquals("201803250024", ids(0).get(0));
        scrollToEnd(0);
        waitForRows(0, 20);
        scrollToEnd(0);
        // With 10 rows a page, the 23 orders arrive in pages of 10, 10 and 3.
        waitForRows(0, 23); // the last page
        // Resetting first means the wait below accepts only a toast raised by this scroll.
        ShadowToast.reset();
        scrollToEnd(0);
        waitForToast("当前没有更多页显示了");
        // The extra scroll added nothing, so the count stays at 23.
        assertEquals(23, ids(0).size());
        // a pull at the top reloads page 1
        list(0).setSelection(0);
        ShadowLooper.idleMainLooper();
        ((PullToRefreshListView) activity.findViewById(LISTS[0])).setRefreshing();
        // A refresh replaces rows rather than appending them: the list drops from 23 orders back
        // to the first page of 10.
        waitForRows(0, 10);

        // Expected IDs for tabs 1 to 3, each holding five orders. Tab t's list is tabs.get(t - 1);
        // for example, tab 1 holds every fifth ID from 201803250024 down.
        List<List<String>> tabs = Arrays.asList(
                Arrays.asList("201803250024", "201803200019", "201803150014", "201803100009", "201803050004"),
                Arrays.asList("201803240023", "201803190018", "201803140013", "201803090008", "201803040003"),
                Arrays.asList("201803230022", "201803180017", "201803130012", "201803080007", "201803030002"));
        for (int tab = 1; tab <= 3; tab++) {
            activity.findViewById(BUTTONS[tab]).performClick();
            waitForRows(tab, 5);
            assertEquals(tabs.get(tab - 1), ids(tab));
            ShadowToast.reset();
            scrollToEnd(tab);
            // Each of these tabs has a single page of five, so a scroll to its end only brings the
            // no-more-pages toast.
            waitForToast("当前没有更多页显示了");
        }
    }

    @Test
    public void aTabPagedToItsEndHasItsRowsWhenShownAgain() {
        open(0);
        waitForRows(0, 10);
        scrollToEnd(0);
        waitForRows(0, 20);
        scrollToEnd(0);
        waitForRows(0, 23);
        // two tabs away the pager drops the all tab; coming back re-creates its view
        activity.findViewById(R.id.btn3).performClick();
        waitForRows(2, 5);
        settle();
        assertEquals(null, activity.findViewById(LISTS[0]));
        activity.findViewById(R.id.btn1).performClick();
        settle();
        // The exact count of 11 adapter items means the re-created tab shows a fresh first page of
        // 10, not the 23 it had paged to.
        waitForRows(0, 10);
    }

    @Test
    public void paysByBalanceAnOrderOpenedFromTheAllTab() throws Exception {
        open(0);
        waitForRows(0, 10);
        // ids leaves out the header, so the adapter position is the index plus one.
        int row = ids(0).indexOf("201803240023") + 1; // unpaid, 659.00
        // The same number is used as a child index. That matches the adapter position only while
        // the list is scrolled to the top.
        list(0).performItemClick(list(0).getChildAt(row), row, row);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The list starts the order detail for a result with request code 100.
        assertEquals(100, started.requestCode);
        OrderDetailActivity detail = OrderDetailActivityTest.open(started.intent);
        OrderDetailActivityTest.pay(detail, "余额(¥1200.00)");
        Backend.waitUntil(detail::isFinishing);
        // The detail's own result code and intent are handed back to the list by hand.
        shadowOf(activity).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        // Paying 659.00 from a balance of 1200.00 leaves 541.00 in the server's account record.
        assertEquals("541.00", ((JSONObject) Screens.server("user/account/")).getString("BALANCE"));
    }

    @Test
    public void confirmsCancelsAndDeletesFromTheRow() {
        open(1);
        waitForRows(1, 5);
        // Tab 1 starts with five orders, and each confirm, cancel or delete takes one off this
        // tab, so the count goes 5, 4, 3, 2.
        clickInRow(1, "201803250024", R.id.confirmBtn);
        answerDialog("是否确认订单?");
        waitForToast("确认成功");
        waitForRows(1, 4);
        clickInRow(1, "201803200019", R.id.cancelBtn);
        answerDialog("是否取消订单?");
        waitForToast("取消成功");
        waitForRows(1, 3);
        clickInRow(1, "201803150014", R.id.deleteBtn);
        answerDialog("是否删除订单?");
        waitForToast("删除成功");
        waitForRows(1, 2);
        assertEquals(Arrays.asList("201803100009", "201803050004"), ids(1));

        // the all tab, reloaded, shows the new states; the deleted order is no longer counted
        activity.findViewById(R.id.btn1).performClick();
        ((PullToRefreshListView) activity.findViewById(LISTS[0])).setRefreshing();
        waitForRows(0, 10);
        // STATUS is the server's code as returned in each row: 2 for the confirmed order and 4 for
        // the cancelled one.
        assertEquals("2", order(0, "201803250024").get("STATUS"));
        assertEquals("4", order(0, "201803200019").get("STATUS"));
        // Any row carries the server's total: the 23 orders less the deleted one give 22.
        assertEquals("22", order(0, "201803250024").get("PAGE_ITEM_COUNT"));
    }

    @Test
    public void evaluatesAnOrderCheckingCommentThenEachRatingAndReloads() {
        open(3);
        waitForRows(3, 5);
        clickInRow(3, "201803230022", R.id.evaluateBtn);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The evaluation screen is started with request code 500, and it finishes with result code
        // 500 below.
        assertEquals(500, started.requestCode);
        EveOrderActivity eve = Robolectric.buildActivity(EveOrderActivity.class, started.intent).setup().get();

        // each refusal names the first missing entry; the entry is then filled in
        View submit = eve.findViewById(R.id.submitBtn);
        // The refusals come in a fixed order: the comment first, then the three ratings. stars[i -
        // 1] fills the rating that refusal i named, so after four refusals every entry is filled
        // and the fifth click submits.
        String[] refusals = {"请输入评价意见", "技术水平请打分", "完成速度请打分", "服务态度请打分"};
        int[] stars = {R.id.img3, R.id.img2_4, R.id.img3_5};
        for (int i = 0; i < refusals.length; i++) {
            submit.performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            assertFalse(eve.isFinishing());
            if (i == 0) {
                ((EditText) eve.findViewById(R.id.et_sign)).setText("师傅很专业");
            } else {
                eve.findViewById(stars[i - 1]).performClick();
            }
        }
        submit.performClick();
        Backend.waitUntil(eve::isFinishing);
        assertTrue(ShadowToast.showedToast("评价成功"));
        assertEquals(500, shadowOf(eve).getResultCode());

        // Feeding result 500 back reloads tab 3. The evaluated order leaves it and the next one
        // stays, leaving four rows.
        shadowOf(activity).receiveResult(started.intent, 500, shadowOf(eve).getResultIntent());
        waitForRows(3, 4);
        assertFalse(ids(3).contains("201803230022"));
        assertTrue(ids(3).contains("201803180017"));
    }

    @Test
    public void everyTabEndsAFailedRefresh() {
        open(0);
        for (int tab = 0; tab < 4; tab++) {
            activity.findViewById(BUTTONS[tab]).performClick();
            // The all tab's first page has 10 rows, and each other tab holds five orders.
            waitForRows(tab, tab == 0 ? 10 : 5);
            // Waiting for the neighbour tab's own load means its request is done before the failed
            // refresh below is checked.
            if (tab < 3) { // the pager's next tab has loaded too
                waitForRows(tab + 1, 5);
            }
            Screens.failedRefreshEnds((PullToRefreshListView) activity.findViewById(LISTS[tab]), "GET /api/orders");
        }
    }

    @Test
    public void aResultReachesTheTabsAfterTheScreenIsRecreated() throws Exception {
        // The controller is kept so the same screen can be recreated, as on a configuration
        // change.
        ActivityController<OrderListActivity> controller = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("INDEX", 2)).setup();
        activity = controller.get();
        waitForRows(2, 5);
        // recreate gives a new instance. activity is reassigned so the helpers read the new
        // screen's views.
        activity = controller.recreate().get();
        waitForRows(2, 5);
        // a confirmed order (result 100) reloads the confirm tab: here the server has one order left
        JSONArray one = new JSONArray().put(((JSONArray) Screens.server("orders?index=1&size=1")).get(0));
        BackendServer.answerNext("GET /api/orders", 200, "{\"status\":\"OK\",\"message\":\"\",\"data\":" + one + "}");
        // This is called on the new instance. Seeing one row on tab 2 proves the reload reached
        // the recreated screen's tab.
        activity.onActivityResult(100, 100, new Intent());
        waitForRows(2, 1);
    }

    @Test
    public void aRecycledRowShowsItsOwnOrder() {
        open(0);
        List<HashMap<String, String>> rows = new ArrayList<>();
        for (String id : new String[] {"A1", "B2"}) {
            HashMap<String, String> row = new HashMap<>();
            // Every text field gets a value unique to its row, such as CREATE_DATEA1, so any value
            // left over from the first row would show.
            for (String key : new String[] {"CREATE_DATE", "PLATE_NUMBER", "FSS_NAME", "TOTAL_AMOUNT", "MTE_TYPE"}) {
                row.put(key, key + id);
            }
            row.put("ID", id);
            row.put("STATUS", "2");
            row.put("CMT_STATUS", "0");
            rows.add(row);
        }
        // ListAdapter is not imported here, so this is the ListAdapter class of this package,
        // built from the activity, the rows and a status string.
        ListAdapter adapter = new ListAdapter(activity, rows, "2");
        // Row 0's fresh view is passed back as convertView for row 1. The recycled view must show
        // B2, so binding has to overwrite what row A1 left.
        View first = adapter.getView(0, null, list(0));
        assertEquals("B2", Screens.text(adapter.getView(1, first, list(0)), R.id.orderID));
    }
}
