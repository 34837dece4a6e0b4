/*
 * Robolectric tests of the violation screen in its two entry modes. With FLAG "0" it starts with
 * no car and the user picks one. With FLAG "1" it gets the car from its intent extras. Once a car
 * is set, its violations load from Backend into a pull-to-refresh list whose first row is a
 * header. The totals of points and fines are shown alongside. A helper waits for the rows and
 * returns the first violation row.
 */
package icar.com.icarandroid.activity.business.one;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotro.controller.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;

import static icar.com.icarandroid.Screens.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CheckVioActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.login();
    }

    /** Waits for the violation rows (after the list's own header row) and returns the first one on screen. */
    private static View firstRow(CheckVioActivity a, final int rows) {
        // The inner ListView is reached through getRefreshableView.
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
        // The adapter count includes the header row, hence rows + 1, and more than one child must
        // be laid out before index 1 is read.
        Backend.waitUntil(() -> list.getAdapter().getCount() == rows + 1 && list.getChildCount() > 1);
        return list.getChildAt(1);
    }

    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void flag0PicksACarAndListsItsViolations() {
        CheckVioActivity a = Robolectric.buildActivity(CheckVioActivity.class, new Intent().putExtra("FLAG", "0")).setup().get();
        assertEquals("请选择车辆", text(a, R.id.tv1));
        a.findViewById(R.id.selecCar_ll).performClick();
        // Steps.pickCar chooses the car by plate from the picker that the click opened.
        Steps.pickCar(a, "京A12345");
        assertEquals("京A12345", text(a, R.id.tv1));
        assertEquals("大众-帕萨特-2018款 330TSI DSG 御尊版", text(a, R.id.tv2));
        assertEquals("查询城市：全国", text(a, R.id.tv3));

        // This car has three violations; the first alone is 3 points and 200 yuan, while the
        // totals are 6 and 550.
        View row = firstRow(a, 3);
        assertEquals("2018-03-02 08:15:00", cell(row, R.id.date_TV));
        assertEquals("北京市朝阳区东三环中路", cell(row, R.id.area_TV));
        assertEquals("扣3分", cell(row, R.id.point_TV));
        assertEquals("罚200元", cell(row, R.id.fine_TV));
        assertEquals("机动车违反禁止标线指示", cell(row, R.id.content_TV));
        assertEquals("合计扣分：6", text(a, R.id.total_point_tv));
        assertEquals("合计罚款：550", text(a, R.id.total_money_tv));
    }

    @Test
    public void flag1ShowsTheGivenCarAtOnce() {
        // The extras carry the car's id, plate, model title and an empty image.
        Intent intent = new Intent().putExtra("FLAG", "1").putExtra("ID", "CAR0002").putExtra("PLATE_NUMBER", "京B67890")
                .putExtra("CAR_MODEL_TITLE", "丰田-卡罗拉-2018款 1.2T CVT GL").putExtra("MODEL_IMAGE", "");
        ActivityController<CheckVioActivity> controller = Robolectric.buildActivity(CheckVioActivity.class, intent).setup();
        CheckVioActivity a = controller.get();
        assertEquals("京B67890", text(a, R.id.tv1));
        assertEquals("不按导向车道行驶", cell(firstRow(a, 1), R.id.content_TV));
        assertEquals("合计扣分：2", text(a, R.id.total_point_tv));
        assertEquals("合计罚款：100", text(a, R.id.total_money_tv));
        // recreated, as after a rotation, it shows the same car's violations
        CheckVioActivity again = controller.recreate().get();
        assertEquals("不按导向车道行驶", cell(firstRow(again, 1), R.id.content_TV));
    }
}
