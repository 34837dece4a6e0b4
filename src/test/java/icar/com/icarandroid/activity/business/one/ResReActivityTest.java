/*
 * Exercises the reservation screen: picking a car, times and a service station, then the order in
 * which submit checks its fields and the record the server stores. The screen lives in the field
 * a, which each test assigns before it calls submit, pickTime or pickNearestStation. Picking a
 * station is a result round trip. The screen's click starts SelectFssActivity, the test builds it
 * from the started intent and taps a row, and then it passes the picker's result back with
 * receiveResult.
 */
package icar.com.icarandroid.activity.business.one;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.Screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResReActivityTest {

    /**
     * Each test assigns this field, and the helpers read it, so no helper may run before that
     * assignment.
     */
    private ResReActivity a;

    @Before
    public void setUp() {
        Backend.start();
        Backend.login();
    }

    /** Taps submit and returns the toast it gives. */
    private String submit() {
        // The reset makes sure the toast returned belongs to this submit and not to an earlier
        // step.
        ShadowToast.reset();
        a.findViewById(R.id.submit_btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks a day some days ahead (at the current time) in the field's time picker; returns the field's text. */
    private String pickTime(int fieldId, int daysAhead) {
        a.findViewById(fieldId).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        // Calendar months start at 0, hence the + 1 before handing the month to pickDate.
        Screens.pickDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        return Screens.text(a, fieldId);
    }

    /** Picks the station nearest to the device's last known fix in SelectFssActivity. */
    private void pickNearestStation() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.744);
        fix.setLongitude(116.530);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The fix is stored as the last known location before the picker opens, so the picker can
        // send it with its later requests.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        a.findViewById(R.id.select_fss_layout).performClick();
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        SelectFssActivity fss = Robolectric.buildActivity(SelectFssActivity.class, started).setup().get();
        final PullToRefreshListView ptr = (PullToRefreshListView) fss.findViewById(R.id.listview);
        final ListView list = ptr.getRefreshableView();
        // The first page is asked for before the fix arrives (server order); a pull asks with the fix.
        Backend.waitUntil(() -> list.getAdapter().getCount() == 11);
        assertEquals("爱车宝朝阳服务站", ((Map<?, ?>) list.getAdapter().getItem(1)).get("NAME"));
        // setRefreshing triggers a reload, which now carries the fix, and a different station
        // comes first.
        ptr.setRefreshing();
        Backend.waitUntil(() -> list.getAdapter().getCount() == 11
                && "爱车宝房山服务站".equals(((Map<?, ?>) list.getAdapter().getItem(1)).get("NAME")));
        Backend.waitUntil(() -> !ptr.isRefreshing());
        // The refresh has to end and the main looper has to drain before the click, so the tap
        // lands on the reloaded rows.
        ShadowLooper.idleMainLooper();
        list.performItemClick(list.getChildAt(1), 1, 1);
        // 200 is the result code the picker sets when a row is tapped.
        assertEquals(200, shadowOf(fss).getResultCode());
        shadowOf(a).receiveResult(started, 200, shadowOf(fss).getResultIntent());
    }

    @Test
    public void picksAStationFromTheSecondPage() {
        a = Robolectric.buildActivity(ResReActivity.class, new Intent()).setup().get();
        a.findViewById(R.id.select_fss_layout).performClick();
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        SelectFssActivity fss = Robolectric.buildActivity(SelectFssActivity.class, started).setup().get();
        ListView list = ((PullToRefreshListView) fss.findViewById(R.id.listview)).getRefreshableView();
        Backend.waitUntil(() -> list.getCount() > 1);
        // Selecting the last row scrolls to the end, which makes the picker load its next page.
        list.setSelection(list.getCount() - 1);
        Screens.waitForRows(list, 14); // 10 on page 1, the last 4 below them
        // Position 14 is the last of the four rows from the second page.
        list.performItemClick(null, 14, 14);
        shadowOf(a).receiveResult(started, 200, shadowOf(fss).getResultIntent());
        assertEquals("爱车宝回龙观服务站", Screens.text(a, R.id.re_place_tv));
    }

    @Test
    public void checksEachFieldInTurnThenBooks() throws Exception {
        a = Robolectric.buildActivity(ResReActivity.class, new Intent()).setup().get();
        // The toasts that follow fix the order of the checks: car, contact, phone, start time, end
        // time, station. The start-before-end check comes only after a station is chosen, which is
        // why an end earlier than the start passes until then.
        assertEquals("请选择车辆！", submit());
        a.findViewById(R.id.select_textView).performClick();
        Steps.pickCar(a, "京A12345");
        assertEquals("京A12345", Screens.text(a, R.id.car_pro_tv));
        assertEquals("请选择或输入联系人！", submit());
        ((EditText) a.findViewById(R.id.contact_et)).setText("王小明");
        assertEquals("请输入联系人号码！", submit());
        ((EditText) a.findViewById(R.id.contact_num_et)).setText("13800138000");
        assertEquals("请选择起始时间！", submit());
        String begin = pickTime(R.id.beg_time_tv, 1);
        assertEquals("请选择结束时间！", submit());
        pickTime(R.id.end_time_tv, 0);
        assertEquals("请选择维保点！", submit());

        pickNearestStation();
        assertEquals("爱车宝房山服务站", Screens.text(a, R.id.re_place_tv));
        final LinearLayout chips = (LinearLayout) a.findViewById(R.id.linear1);
        // Picking the station loads its five service chips into linear1.
        Backend.waitUntil(() -> chips.getChildCount() == 5);
        assertEquals("开始时间必须小于结束时间！", submit());
        // An end two days ahead now falls after the one-day-ahead start.
        String end = pickTime(R.id.end_time_tv, 2);
        assertEquals("请选择预约服务类型！", submit());

        TextView upkeep = (TextView) chips.getChildAt(0).findViewById(R.id.service_tv);
        TextView wash = (TextView) chips.getChildAt(1).findViewById(R.id.service_tv);
        assertEquals("常规保养", upkeep.getText().toString());
        // Each tap toggles a chip. Upkeep tapped once is selected (white text), wash tapped twice
        // is unselected again (theme colour), and its third tap selects it once more, so both
        // chips are chosen at submit.
        upkeep.performClick();
        wash.performClick();
        wash.performClick();
        assertEquals(Color.WHITE, upkeep.getCurrentTextColor());
        assertEquals(a.getResources().getColor(R.color.theme_color), wash.getCurrentTextColor());
        wash.performClick();
        // Ticking doorService_cb is what gets stored as DOOR_SERVICE "1".
        a.findViewById(R.id.doorService_cb).performClick();
        a.findViewById(R.id.submit_btn).performClick();
        Backend.waitUntil(a::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());

        // Entry 0 of the precontract list is read as the record this submit just made.
        String id = ((JSONArray) Screens.server("precontract")).getJSONObject(0).getString("ID");
        JSONObject saved = (JSONObject) Screens.server("precontract/" + id);
        assertEquals("CAR0001", saved.getString("CAR_ID"));
        // F011 is the station picked from the refreshed list.
        assertEquals("F011", saved.getString("FSS"));
        assertEquals("王小明", saved.getString("CONTACTS"));
        assertEquals("1", saved.getString("DOOR_SERVICE"));
        assertEquals(begin, saved.getString("BEGIN_DATETIME"));
        assertEquals(end, saved.getString("END_DATETIME"));
        // The chosen services are joined in chip order with 、 between them.
        assertEquals("常规保养、洗车", saved.getString("SERVICES"));
    }
}
