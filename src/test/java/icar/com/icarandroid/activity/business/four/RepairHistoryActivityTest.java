/*
 * Checks the booking history list and the booking detail it opens, under Robolectric against the
 * stub backend. The first test pages the list from 10 to 14 rows and checks that a failed refresh
 * ends. It then filters by a car chosen in SelectCsCarActivity, whose result is handed back by
 * hand, and checks the intent sent by a row's detail button. The second test opens ReReadyActivity
 * for PC0001 and checks its fields, its dial and map intents, and deletion.
 */
package icar.com.icarandroid.activity.business.four;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.quanotro.controller.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.Screens;
import icar.com.icarandroid.activity.business.one.ReReadyActivity;
import icar.com.icarandroid.activity.business.one.SelectCsCarActivity;
import icar.com.icarandroid.mode.myApplication;

import static icar.com.icarandroid.Screens.server;
import static icar.com.icarandroid.Screens.text;
import static icar.com.icarandroid.Screens.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RepairHistoryActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        // Clearing the user first makes login set it anew rather than keep one left by an earlier
        // test.
        myApplication.setUser(null);
        Backend.login();
    }

    @SuppressWarnings("unchecked")
    private static String row(ListView list, int i, String key) {
        // The data index is shifted past any header views, so i = 0 is always the first data row.
        return ((HashMap<String, String>) list.getItemAtPosition(i + list.getHeaderViewsCount())).get(key);
    }

    @Test
    public void pagesFiltersByCarAndOpensTheBookingDetail() {
        RepairHistoryActivity a = Robolectric.buildActivity(RepairHistoryActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
        waitForRows(list, 10);
        list.setSelection(list.getCount() - 1);
        // Idling 100 ms lets the scroll's posted work run so that page 2 is requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 14 rows: ten from page 1 and four from page 2.
        waitForRows(list, 14);
        Screens.failedRefreshEnds((PullToRefreshListView) a.findViewById(R.id.listview), "GET /api/precontract/");

        // the car picker hands back CAR0001: its 5 bookings
        a.findViewById(R.id.select_textView).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        SelectCsCarActivity picker = Robolectric.buildActivity(SelectCsCarActivity.class, pick.intent).setup().get();
        ListView cars = (ListView) picker.findViewById(R.id.list);
        waitForRows(cars, 3);
        // The picker's order of cars is not fixed, so CAR0001's index is looked up among its three
        // rows. If neither of the first two rows matches, row 2 is taken.
        int car = "CAR0001".equals(row(cars, 0, "ID")) ? 0 : "CAR0001".equals(row(cars, 1, "ID")) ? 1 : 2;
        cars.performItemClick(null, car, car);
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("京A12345", text(a, R.id.select_textView));
        // The list reloads with that car's five bookings, and each must carry the chosen plate.
        waitForRows(list, 5);
        for (int i = 0; i < 5; i++) {
            assertEquals("京A12345", row(list, i, "PLATE_NUMBER"));
        }

        // a row's button opens its detail with the booking's status
        list.getAdapter().getView(1, null, list).findViewById(R.id.detail_btn).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        // The booking's ID and its STATUS travel as the ID and FLAG extras. Joining the three
        // values into one string puts them all in a single failure message.
        assertEquals(ReReadyActivity.class.getName() + " " + row(list, 0, "ID") + " " + row(list, 0, "STATUS"),
                detail.getComponent().getClassName() + " " + detail.getStringExtra("ID") + " " + detail.getStringExtra("FLAG"));
    }

    @Test
    public void bookingDetailShowsBookingAndStationDialsNavigatesAndDeletes() {
        // as a row's button starts it
        Intent intent = new Intent().putExtra("ID", "PC0001").putExtra("FLAG", "0");
        ReReadyActivity a = Robolectric.buildActivity(ReReadyActivity.class, intent).setup().get();
        // a tap on the map before the detail has come opens nothing
        a.findViewById(R.id.map).performClick();
        Backend.waitUntil(() -> text(a, R.id.fss_name_tv).length() > 0);
        // Checked only after the detail has loaded: no intent was queued by the earlier tap on the
        // map.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("等待确认|京A12345|2018-04-01 09:00 至 2018-04-01 11:30|常规保养|爱车宝朝阳服务站|陈经理",
                text(a, R.id.re_title_tv) + "|" + text(a, R.id.car_no_tv) + "|" + text(a, R.id.re_time_tv) + "|"
                        + text(a, R.id.service_tv) + "|" + text(a, R.id.fss_name_tv) + "|" + text(a, R.id.con_tv));

        a.findViewById(R.id.tel).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:010-61235678", dial.getAction() + " " + dial.getData());
        a.findViewById(R.id.map).performClick();
        Intent nav = shadowOf(a).getNextStartedActivity();
        String geo = nav.getData().toString();
        // The geo URI must be a VIEW intent that starts with the latitude, contains the longitude
        // and ends with the encoded address in parentheses. Only prefixes of the coordinates are
        // compared.
        assertTrue(geo, Intent.ACTION_VIEW.equals(nav.getAction()) && geo.startsWith("geo:39.82") && geo.contains(",116.49")
                && geo.endsWith("(" + Uri.encode("北京市朝阳区汽修路11号") + ")"));

        a.findViewById(R.id.btn_can).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion runs after the dialog's positive button, so the test waits for the screen to
        // finish before it reads the toast and result code 100.
        Backend.waitUntil(a::isFinishing);
        assertEquals("删除成功 100", ShadowToast.getTextOfLatestToast() + " " + shadowOf(a).getResultCode());
        JSONArray left = (JSONArray) server("precontract?index=1&size=20");
        // The server then holds 13 bookings, which is 14 minus PC0001, and none with that ID.
        assertTrue(left.toString(), left.length() == 13 && !left.toString().contains("\"PC0001\""));
    }
}
