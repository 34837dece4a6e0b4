package icar.com.icarandroid.activity.business.one;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.LoginActivity;
import icar.com.icarandroid.activity.business.four.CarInfoActivity;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.mode.myApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home header's pager pages (ViewPageCarInfo, ViewPageAddCar), hosted as the home tab hosts them. */
@RunWith(RobolectricTestRunner.class)
public class HeaderPagesTest {

    private FragmentActivity host;

    @Before
    public void setUp() {
        Backend.start();
        myApplication.setUser(null);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private void show(Fragment page) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    }

    private String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static int badge(Fragment page) {
        return shadowOf(page.getView().findViewById(R.id.grade_img).getBackground()).getCreatedFromResId();
    }

    private List<HashMap<String, String>> cars() {
        return Steps.answer(cb -> HttpUtil.get(host).getCsCarList(host, cb));
    }

    @Test
    public void carPageShowsTheCarAndOpensCarInfoAndViolations() {
        Backend.login();
        HashMap<String, String> car = cars().get(0);
        final ViewPageCarInfo page = new ViewPageCarInfo(car, 0);
        show(page);
        assertEquals("京A12345", text(page, R.id.one_title_tv));
        assertEquals("会员等级：黄金会员", text(page, R.id.one_vip_grade_tv));
        assertEquals("车辆所属：王小明", text(page, R.id.one_owner_tv));
        assertEquals("上牌日期：2016-05-12", text(page, R.id.one_reg_date_tv));
        assertEquals("上次更新：2018-04-20", text(page, R.id.last_update_date_tv));
        assertEquals(R.drawable.grade03, badge(page));
        final ImageView image = (ImageView) page.getView().findViewById(R.id.img_car_view_info);
        Backend.waitUntil(() -> image.getDrawable() != null);

        // The home tab asks for the car's violations and hands them to its page.
        page.setPointFine(Steps.answer(cb -> HttpUtil.get(host).getViolationInfo(car.get("ID"), host, cb)));
        assertEquals("扣6分", text(page, R.id.pointTV));
        assertEquals("罚550元", text(page, R.id.fineTV));

        page.getView().findViewById(R.id.top_blue_layout).performClick();
        ShadowActivity.IntentForResult info = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CarInfoActivity.class.getName(), info.intent.getComponent().getClassName());
        assertEquals("CAR0001", info.intent.getStringExtra("ID"));
        assertEquals(0, info.intent.getIntExtra("INDEX", -1));
        assertEquals(100, info.requestCode);

        page.getView().findViewById(R.id.bottom_blue_layout).performClick();
        Intent vio = shadowOf(host).getNextStartedActivity();
        assertEquals(CheckVioActivity.class.getName(), vio.getComponent().getClassName());
        assertEquals("1", vio.getStringExtra("FLAG"));
        assertEquals("CAR0001", vio.getStringExtra("ID"));
    }

    @Test
    public void gradeBadgeFollowsTheLevelName() {
        Backend.login();
        HashMap<String, String> car = cars().get(0);
        String[] names = {"普通会员", "白银会员", "黄金会员", "钻石会员", "其他"};
        int[] badges = {R.drawable.grade01, R.drawable.grade02, R.drawable.grade03, R.drawable.grade05, R.drawable.grade04};
        for (int i = 0; i < names.length; i++) {
            HashMap<String, String> map = new HashMap<>(car);
            map.put("CAR_BASE_SERVICE_NAME", names[i]);
            ViewPageCarInfo page = new ViewPageCarInfo(map, i);
            show(page);
            assertEquals(names[i], badges[i], badge(page));
        }
    }

    @Test
    public void addPageOpensLoginWhenLoggedOutElseAddCar() {
        ViewPageAddCar page = new ViewPageAddCar();
        show(page);
        page.getView().findViewById(R.id.img_fra_one_car_add).performClick();
        ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(100, login.requestCode);

        Backend.login();
        page.getView().findViewById(R.id.tv_fra_one_car_add).performClick();
        ShadowActivity.IntentForResult add = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AddCarActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(100, add.requestCode);
    }
}
