package icar.com.icarandroid.activity.business.one;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CheckVioActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.login();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits for the violation rows (after the list's own header row) and the first one on screen. */
    private static ListView violations(CommonActivity a, final int rows) {
        final ListView list = (ListView) ((com.quanotro.controller.pulltorefresh.library.PullToRefreshListView)
                a.findViewById(R.id.listview)).getRefreshableView();
        Backend.waitUntil(() -> list.getAdapter().getCount() == rows + 1 && list.getChildCount() > 1);
        return list;
    }

    @Test
    public void flag0PicksACarAndListsItsViolations() {
        CheckVioActivity a = Robolectric.buildActivity(CheckVioActivity.class, new Intent().putExtra("FLAG", "0")).setup().get();
        assertEquals("请选择车辆", text(a.getWindow().getDecorView(), R.id.tv1));
        a.findViewById(R.id.selecCar_ll).performClick();
        Screens.pickCar(a, "京A12345");
        assertEquals("京A12345", text(a.getWindow().getDecorView(), R.id.tv1));
        assertEquals("大众-帕萨特-2018款 330TSI DSG 御尊版", text(a.getWindow().getDecorView(), R.id.tv2));
        assertEquals("查询城市：全国", text(a.getWindow().getDecorView(), R.id.tv3));

        ListView list = violations(a, 3);
        View row = list.getChildAt(1);
        assertEquals("2018-03-02 08:15:00", text(row, R.id.date_TV));
        assertEquals("北京市朝阳区东三环中路", text(row, R.id.area_TV));
        assertEquals("扣3分", text(row, R.id.point_TV));
        assertEquals("罚200元", text(row, R.id.fine_TV));
        assertEquals("机动车违反禁止标线指示", text(row, R.id.content_TV));
        assertEquals("合计扣分：6", text(a.getWindow().getDecorView(), R.id.total_point_tv));
        assertEquals("合计罚款：550", text(a.getWindow().getDecorView(), R.id.total_money_tv));
    }

    @Test
    public void flag1ShowsTheGivenCarAtOnce() {
        Intent intent = new Intent().putExtra("FLAG", "1").putExtra("ID", "CAR0002").putExtra("PLATE_NUMBER", "京B67890")
                .putExtra("CAR_MODEL_TITLE", "丰田-卡罗拉-2018款 1.2T CVT GL").putExtra("MODEL_IMAGE", "");
        CheckVioActivity a = Robolectric.buildActivity(CheckVioActivity.class, intent).setup().get();
        assertEquals("京B67890", text(a.getWindow().getDecorView(), R.id.tv1));
        ListView list = violations(a, 1);
        assertEquals("不按导向车道行驶", text(list.getChildAt(1), R.id.content_TV));
        assertEquals("合计扣分：2", text(a.getWindow().getDecorView(), R.id.total_point_tv));
        assertEquals("合计罚款：100", text(a.getWindow().getDecorView(), R.id.total_money_tv));
    }
}
