package icar.com.icarandroid.activity.business.one;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.ServerState;
import icar.com.icarandroid.mode.myApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReReadyActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        myApplication.setUser(null);
        Backend.login();
    }

    private static String text(ReReadyActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBookingDialsNavigatesAndDeletes() throws Exception {
        // as the booking history's row button starts it
        Intent intent = new Intent().putExtra("ID", "PC0001").putExtra("FLAG", "0");
        final ReReadyActivity a = Robolectric.buildActivity(ReReadyActivity.class, intent).setup().get();
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, R.id.fss_name_tv).length() > 0;
            }
        });
        assertEquals("等待确认", text(a, R.id.re_title_tv));
        assertEquals("京A12345", text(a, R.id.car_no_tv));
        assertEquals("2018-04-01 09:00 至 2018-04-01 11:30", text(a, R.id.re_time_tv));
        assertEquals("常规保养", text(a, R.id.service_tv));
        assertEquals("爱车宝朝阳服务站", text(a, R.id.fss_name_tv));
        assertEquals("陈经理", text(a, R.id.con_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_can).getVisibility());

        a.findViewById(R.id.tel).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-61235678", dial.getData().toString());

        a.findViewById(R.id.map).performClick();
        Intent nav = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        String geo = nav.getData().toString();
        assertTrue(geo, geo.startsWith("geo:39.82") && geo.contains(",116.49")
                && geo.endsWith("(" + Uri.encode("北京市朝阳区汽修路11号") + ")"));

        a.findViewById(R.id.btn_can).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(100, shadowOf(a).getResultCode());
        JSONArray left = (JSONArray) ServerState.get("precontract?index=1&size=20");
        assertEquals(13, left.length());
        assertTrue(left.toString(), !left.toString().contains("\"PC0001\""));
    }
}
