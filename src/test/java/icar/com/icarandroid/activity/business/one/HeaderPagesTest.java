/*
 * Robolectric tests of the home tab's car pager and its pages. Some tests launch MainScreen and
 * read tab 0's pager. Another attaches single ViewPageCarInfo pages to a bare FragmentActivity
 * host to check the badge drawable for each level name. Car data comes from Backend through
 * HttpUtil, so the checks first wait until the pager has its pages.
 */
package icar.com.icarandroid.activity.business.one;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.LoginActivity;
import icar.com.icarandroid.activity.MainScreen;
import icar.com.icarandroid.activity.business.four.CarInfoActivity;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.mode.myApplication;

import static icar.com.icarandroid.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's car pager: a page per car (ViewPageCarInfo), then the add page (ViewPageAddCar); the grade badge rule on its own page. */
@RunWith(RobolectricTestRunner.class)
public class HeaderPagesTest {

    /**
     * A bare host is built fresh per test, only to attach a single page fragment.
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        Backend.start();
        // There is no login here; the logged-out test depends on that, and the other tests log in
        // themselves.
        myApplication.setUser(null);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private void show(Fragment page) {
        // commitNow attaches the page at once, so its view exists when badge reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    }

    private static int badge(Fragment page) {
        // The result is the drawable resource the badge's background was created from.
        return shadowOf(page.getView().findViewById(R.id.grade_img).getBackground()).getCreatedFromResId();
    }

    private List<HashMap<String, String>> cars() {
        // Steps.answer turns the callback-style car list call into a returned list.
        return Steps.answer(cb -> HttpUtil.get(host).getCsCarList(host, cb));
    }

    @Test
    public void carPageShowsTheCarAndOpensCarInfoAndViolations() {
        Backend.login();
        MainScreen main = MainScreen.launch(false);
        ViewPager pager = main.view(0, R.id.viewpager);
        // Four pages are three cars plus the add page; the fine text is awaited too, since
        // violation data arrive separately.
        Backend.waitUntil(() -> pager.getAdapter().getCount() == 4 && "罚550元".equals(text(pager, R.id.fineTV)));
        assertEquals("京A12345", text(pager, R.id.one_title_tv));
        assertEquals("会员等级：黄金会员", text(pager, R.id.one_vip_grade_tv));
        assertEquals("车辆所属：王小明", text(pager, R.id.one_owner_tv));
        assertEquals("上牌日期：2016-05-12", text(pager, R.id.one_reg_date_tv));
        assertEquals("上次更新：2018-04-20", text(pager, R.id.last_update_date_tv));
        assertEquals("扣6分", text(pager, R.id.pointTV));
        assertEquals(R.drawable.grade03, shadowOf(pager.findViewById(R.id.grade_img).getBackground()).getCreatedFromResId());
        final ImageView image = (ImageView) pager.findViewById(R.id.img_car_view_info);
        Backend.waitUntil(() -> image.getDrawable() != null);

        MainScreen.click(pager.findViewById(R.id.top_blue_layout));
        // The car info screen is opened for request code 100 with the page's position 0 as INDEX.
        Intent info = main.opened(CarInfoActivity.class, 100);
        assertEquals("CAR0001", info.getStringExtra("ID"));
        assertEquals(0, info.getIntExtra("INDEX", -1));
        MainScreen.click(pager.findViewById(R.id.bottom_blue_layout));
        Intent vio = main.opened(CheckVioActivity.class);
        // FLAG "1" sends the car itself, so the violation screen needs no picker.
        assertEquals("1", vio.getStringExtra("FLAG"));
        assertEquals("CAR0001", vio.getStringExtra("ID"));
    }

    @Test
    public void gradeBadgeFollowsTheLevelName() {
        Backend.login();
        HashMap<String, String> car = cars().get(0);
        String[] names = {"普通会员", "白银会员", "黄金会员", "钻石会员", "其他"};
        // Names and badges pair by index: "钻石会员" gives grade05, and an unknown name such as "其他"
        // falls to grade04.
        int[] badges = {R.drawable.grade01, R.drawable.grade02, R.drawable.grade03, R.drawable.grade05, R.drawable.grade04};
        for (int i = 0; i < names.length; i++) {
            HashMap<String, String> map = new HashMap<>(car);
            map.put("CAR_BASE_SERVICE_NAME", names[i]);
            ViewPageCarInfo page = new ViewPageCarInfo(map, i);
            show(page);
            // The level name is the assertion message, so a failure shows which level went wrong.
            assertEquals(names[i], badges[i], badge(page));
        }
    }

    @Test
    public void addPageOpensLoginWhenLoggedOutElseAddCar() {
        MainScreen main = MainScreen.launch(false);
        // When logged out, the pager holds only the add page.
        assertEquals(1, ((ViewPager) main.view(0, R.id.viewpager)).getAdapter().getCount());
        MainScreen.click(main.view(0, R.id.img_fra_one_car_add));
        main.opened(LoginActivity.class, 100);

        Backend.login();
        // MainScreen is launched again after login, so the pager now loads the cars.
        main = MainScreen.launch(false);
        ViewPager pager = main.view(0, R.id.viewpager);
        Backend.waitUntil(() -> pager.getAdapter().getCount() == 4);
        // Page 3 is the add page after three cars; the looper is idled so that page is laid out
        // before its button is looked up.
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        MainScreen.click(pager.findViewById(R.id.tv_fra_one_car_add));
        main.opened(AddCarActivity.class, 100);
    }
}
