/*
 * Drives MainActivity through MainScreen after Backend.start, clicking the home tab (fragment 0),
 * new-car tab (fragment 2) and my tab (fragment 3), and checks which screen each tap opens and
 * with which extras. List checks poll with Backend.waitUntil until a server page has arrived,
 * since pages load asynchronously. On the new-car tab, filter applies the filter drawer, and
 * waitForCars then polls until the row count and per-field values match. setUp clears the user, so
 * tests that need one call Backend.login before MainScreen.launch.
 */
package icar.com.icarandroid.activity.business;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotro.controller.pulltorefresh.library.PullToRefreshListView;
import com.quanotro.letter.LetterBaseListAdapter;
import com.quanotro.letter.LetterListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.Screens;
import icar.com.icarandroid.activity.LoginActivity;
import icar.com.icarandroid.activity.MainScreen;
import icar.com.icarandroid.activity.business.four.*;
import icar.com.icarandroid.activity.business.one.*;
import icar.com.icarandroid.activity.business.three.NewCarDetailActivity;
import icar.com.icarandroid.common.ParamCommon;
import icar.com.icarandroid.mode.myApplication;

import static icar.com.icarandroid.activity.MainScreen.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home, new-car and my tabs of MainActivity, and the settings page. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Order matters: the first twelve ids pair by index with MY_SCREENS. The five after them
     * (tv_more, layout_all, r4, layout_sure, layout_eva, indexes 12 to 16) open OrderListActivity,
     * and the logged-in test works out each one's tab from the index.
     */
    private static final int[] MY_ENTRIES = {R.id.tv_view_detail, R.id.ll0, R.id.cv_header_for, R.id.grade_img, R.id.ll_add,
            R.id.car_add_tv, R.id.message, R.id.layout_history, R.id.car_ins_menu, R.id.sell_car_menu, R.id.new_car_menu,
            R.id.layout_contact, R.id.tv_more, R.id.layout_all, R.id.r4, R.id.layout_sure, R.id.layout_eva};
    /**
     * AddCarActivity appears twice because ll_add and car_add_tv both lead to it, and only those
     * two are expected to be opened with request code 100.
     */
    private static final Class<?>[] MY_SCREENS = {AccountBalctivity.class, CouponActivity.class, UserActivity.class,
            SelectCsCarVIpActivity.class, AddCarActivity.class, AddCarActivity.class, MessageActivity.class,
            RepairHistoryActivity.class, CarInsListActivity.class, SellCarListActivity.class, NewCarListActivity.class,
            ContactListActivity.class};

    /**
     * Runs before every test; with the user set to null, a test that skips Backend.login sees the
     * logged-out my tab.
     */
    @Before
    public void setUp() {
        Backend.start();
        myApplication.setUser(null);
    }

    @Test
    public void homeTilesAndSpecialOffers() {
        MainScreen main = MainScreen.launch(false);
        int[] tiles = {R.id.one_layout_re, R.id.one_layout_check, R.id.one_layout_info, R.id.one_layout_order,
                R.id.one_layout_ass, R.id.one_layout_car, R.id.one_layout_goon, R.id.one_layout_vip};
        Class<?>[] screens = {ResReActivity.class, CheckVioActivity.class, ClaimAssisantActivity.class, AccountBalctivity.class,
                SellCarActivity.class, AddNewCarActivity.class, RenActivity.class, SelectCsCarVIpActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(main.view(0, tiles[i]));
            Intent intent = main.opened(screens[i]);
            // FLAG is "0" only for the second tile (CheckVioActivity) and "1" only for the fourth
            // (AccountBalctivity); PRICE is "0" only for that balance tile; every other tile sends
            // neither. AccountBalctivityTest.openBalance rebuilds the same extras.
            assertEquals(i == 1 ? "0" : i == 3 ? "1" : null, intent.getStringExtra("FLAG"));
            assertEquals(i == 3 ? "0" : null, intent.getStringExtra("PRICE"));
        }

        // The first page holds 10 rows, and values() collapses their SPECIAL fields to a set, so a
        // singleton {"1"} means every row is a special offer.
        main.waitForRows(0, 10);
        ListView list = main.list(0);
        assertEquals(Collections.singleton("1"), values(list, "SPECIAL"));
        // Bringing the last row into view triggers load-more.
        list.setSelection(list.getCount() - 1);
        main.waitForRows(0, 13); // 13 special cars: the second page is the last one
        PullToRefreshListView refresh = main.view(0, R.id.listview);
        refresh.setRefreshing();
        // the refresh ends when page 1 is back; with all its rows in view the list may go on to page 2 at once
        Backend.waitUntil(() -> !refresh.isRefreshing());
        assertTrue(main.rows(0) == 10 || main.rows(0) == 13);
        list.performItemClick(null, 3, 0); // below the list's own header and the fragment's two
        // Position 3 is the first data row after the three header rows, so its ID must be the one
        // the detail screen is opened with.
        assertEquals(((Map<?, ?>) list.getItemAtPosition(3)).get("ID"), main.opened(NewCarDetailActivity.class).getStringExtra("ID"));
        Screens.failedRefreshEnds(refresh, "GET /api/carinfo/");
    }

    @Test
    public void newCarListLoadsMoreSearchesFromPageOneAndDialsTheHotlines() {
        // newCarTab has already waited for the first 10 rows.
        MainScreen main = newCarTab();
        ListView list = main.list(2);
        list.setSelection(list.getCount() - 1);
        main.waitForRows(2, 20); // the second page, the last one, follows the first
        Screens.failedRefreshEnds((PullToRefreshListView) main.view(2, R.id.listview), "GET /api/carinfo/");
        ((EditText) main.view(2, R.id.search_et)).setText("宝马");
        click(main.view(2, R.id.search_tv));
        main.waitForRows(2, 3);

        LinearLayout sales = main.view(2, R.id.three_sale_lay);
        // The sales contacts come in asynchronously; four child rows means they have all been
        // added. Tapping the second field of the first row must start ACTION_DIAL with a tel: URI
        // for that contact.
        Backend.waitUntil(() -> sales.getChildCount() == 4);
        assertEquals("张经理", text(sales.getChildAt(0), R.id.three_sale_t1));
        click(sales.getChildAt(0).findViewById(R.id.three_sale_t2));
        Intent dial = shadowOf(main.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13911112222", dial.getDataString());
    }

    @Test
    public void newCarFilterSavesSpecialTypeAndBrandAndResets() {
        MainScreen main = newCarTab();
        // Turns on the special toggle and the parallel-import (px) toggle, then saves; the special
        // label switching to theme_color shows it is selected.
        filter(main, R.id.filter_car_sp_tv, R.id.filter_car_type_px_tv);
        assertEquals(ContextCompat.getColor(main.activity, R.color.theme_color),
                ((TextView) main.view(2, R.id.filter_car_sp_tv)).getCurrentTextColor());
        waitForCars(main, 3, "SPECIAL", "1", "CTYPE", "1"); // special "1", ctype "1"
        // Tapping the special toggle again turns it off, so SPECIAL must hold mixed values while
        // CTYPE stays "1".
        filter(main, R.id.filter_car_sp_tv);
        waitForCars(main, 5, "SPECIAL", "", "CTYPE", "1"); // 平行进口 only: ctype "1"
        // px off and zg on flips CTYPE to "0" for all 10 rows; px on again at the next step leaves
        // both types, so CTYPE becomes mixed.
        filter(main, R.id.filter_car_type_px_tv, R.id.filter_car_type_zg_tv);
        waitForCars(main, 10, "CTYPE", "0"); // 中规 only: ctype "0"
        filter(main, R.id.filter_car_type_px_tv);
        waitForCars(main, 10, "CTYPE", ""); // both: no ctype

        // No taps: the drawer is opened but not saved, so it stays open for the brand pick below.
        filter(main);
        // The brand ListView is the first child of the LetterListView; its count is zero until the
        // brands have loaded.
        ListView brands = (ListView) ((LetterListView) main.view(2, R.id.letterListView)).getChildAt(0);
        Backend.waitUntil(() -> brands.getCount() > 0);
        LetterBaseListAdapter<?> adapter = (LetterBaseListAdapter<?>) brands.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matches on NAME over the adapter's own positions and clicks every row that matches.
            if ("宝马".equals(adapter.letterList.get(i).get("NAME"))) {
                brands.performItemClick(null, i, i);
            }
        }
        assertEquals("宝马", text(main.view(2, R.id.filter_car_brand_tv)));
        click(main.view(2, R.id.save_filter_tv));
        waitForCars(main, 3, "BRAND_NAME", "宝马");

        // Reset as the first tap makes filter skip the save, so the cleared brand and the
        // un-highlighted zg color can be checked before saving by hand; the unfiltered list is 10
        // rows with both SPECIAL and CTYPE mixed.
        filter(main, R.id.rest_filter_tv);
        assertEquals("", text(main.view(2, R.id.filter_car_brand_tv)));
        assertEquals(ContextCompat.getColor(main.activity, R.color.ap_black),
                ((TextView) main.view(2, R.id.filter_car_type_zg_tv)).getCurrentTextColor());
        click(main.view(2, R.id.save_filter_tv));
        waitForCars(main, 10, "SPECIAL", "", "CTYPE", "");
    }

    @Test
    public void myTabLoggedOutAsksForLoginFirst() {
        MainScreen main = MainScreen.launch(false);
        // Logged out, the tab shows placeholder texts: the name label, coupon count 0, balance
        // ¥0.00 and car count 0.
        assertEquals("注册人名称|0|\u00a50.00|0", text(main.view(3, R.id.nick_name_tv)) + "|" + text(main.view(3, R.id.coupon_account_tv))
                + "|" + text(main.view(3, R.id.price_account_tv)) + "|" + text(main.view(3, R.id.car_no_for_tv)));
        assertEquals(View.VISIBLE, main.view(3, R.id.r1).getVisibility());
        assertEquals(View.GONE, main.view(3, R.id.r2).getVisibility());
        // Every my-tab entry needs a user, so each tap must open LoginActivity with request code
        // 100. The settings entry opens without a login.
        for (int id : MY_ENTRIES) {
            click(main.view(3, id));
            main.opened(LoginActivity.class, 100);
        }
        click(main.view(3, R.id.setting));
        main.opened(SettingActivity.class);
    }

    @Test
    public void myTabShowsProfileCarsOrderCountsAndOpensEveryEntry() {
        // The joined string is compared as a whole, so the wait ends only once name, balance,
        // coupons, car count, message count and the three order-state counts have all loaded.
        Backend.login();
        MainScreen main = MainScreen.launch(false);
        View my = main.activity.fragment[3].getView();
        Backend.waitUntil(() -> ("小王|￥1200.00|4|3|6|5|5|5").equals(text(my, R.id.nick_name_tv) + "|" + text(my, R.id.price_account_tv)
                + "|" + text(my, R.id.coupon_account_tv) + "|" + text(my, R.id.car_no_for_tv) + "|" + text(my, R.id.four_message_count_tv)
                + "|" + text(my, R.id.in_progress_point) + "|" + text(my, R.id.to_confirm_point) + "|" + text(my, R.id.to_evaluate_point)));

        LinearLayout cars = main.view(3, R.id.lay_list);
        ImageView arrow = main.view(3, R.id.img_down);
        // Of the user's 3 cars, the collapsed list shows 1. Each lay_down tap toggles between all
        // 3 and 1 and swaps the arrow between up_arrow and down_arrow.
        assertEquals(1, cars.getChildCount());
        click(main.view(3, R.id.lay_down));
        assertEquals(3, cars.getChildCount());
        assertEquals(R.drawable.up_arrow, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        click(main.view(3, R.id.lay_down));
        assertEquals(1, cars.getChildCount());
        assertEquals(R.drawable.down_arrow, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        assertEquals("京A12345", text(cars.getChildAt(0), R.id.tv1));
        // A car row opens CarInfoActivity for request 100, with the car's ID and its row INDEX 0.
        click(cars.getChildAt(0));
        Intent carInfo = main.opened(CarInfoActivity.class, 100);
        assertEquals("CAR0001", carInfo.getStringExtra("ID"));
        assertEquals(0, carInfo.getIntExtra("INDEX", -1));

        for (int i = 0; i < MY_ENTRIES.length; i++) {
            click(main.view(3, MY_ENTRIES[i]));
            if (i < MY_SCREENS.length) {
                // AddCarActivity is expected with request code 100 and the others with -1. PRICE
                // "1200.00" (the logged-in user's balance) is expected only for the first entry,
                // the balance.
                Intent intent = main.opened(MY_SCREENS[i], MY_SCREENS[i] == AddCarActivity.class ? 100 : -1);
                assertEquals(i == 0 ? "1200.00" : null, intent.getStringExtra("PRICE"));
            } else { // the order list on the tab of the entry
                // Worked indexes: with 12 screens, i = 12 and 13 both give tab 0, and i = 14, 15
                // and 16 give tabs 1, 2 and 3 (i - 13).
                assertEquals(Math.max(0, i - MY_SCREENS.length - 1), main.opened(OrderListActivity.class, 500).getIntExtra("INDEX", -1));
            }
        }
    }

    @Test
    public void settingsNotificationsAboutUsAndLogOut() {
        Backend.login();
        MainScreen main = MainScreen.launch(false);
        // Waiting for car count "3" ensures the profile has loaded before settings is opened.
        Backend.waitUntil(() -> "3".equals(text(main.view(3, R.id.car_no_for_tv))));
        click(main.view(3, R.id.setting));
        // The settings screen is built from the intent MainActivity started; the result is a
        // separate activity that the test drives directly.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, main.opened(SettingActivity.class)).setup().get();
        assertEquals("设置", text(setting.findViewById(R.id.title)));
        click(setting.findViewById(R.id.setting_notice_tv));
        Intent notice = shadowOf(setting).getNextStartedActivity();
        assertEquals("通知设置", text(Robolectric.buildActivity(NoticeSettingActivity.class, notice).setup().get().findViewById(R.id.title)));
        click(setting.findViewById(R.id.setting_about_tv));
        View about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get()
                .findViewById(R.id.html_tv);
        // The about-us text arrives asynchronously, so the test polls for its content.
        Backend.waitUntil(() -> text(about).contains("关于爱车宝"));

        // After login a cookie is stored under APP_COOKIES_NAME; logout must clear the user,
        // remove that key and finish settings.
        assertFalse(MainScreen.prefs().getString(ParamCommon.APP_COOKIES_NAME, "").isEmpty());
        click(setting.findViewById(R.id.setting_logout_tv));
        assertNull(myApplication.getUserInfo());
        assertFalse(MainScreen.prefs().contains(ParamCommon.APP_COOKIES_NAME));
        assertTrue(setting.isFinishing());
        // Pausing and resuming MainActivity makes it redraw the drawer header and my tab with the
        // logged-out placeholders.
        main.controller.pause().resume();
        View header = ((NavigationView) main.activity.findViewById(R.id.nav)).getHeaderView(0);
        assertEquals("注册人名称|签名|注册人名称|0", text(header, R.id.left_nick_name_tv) + "|" + text(header, R.id.left_sign_tv)
                + "|" + text(main.view(3, R.id.nick_name_tv)) + "|" + text(main.view(3, R.id.car_no_for_tv)));
    }

    private static MainScreen newCarTab() {
        // imb3 is the bottom button that brings up fragment 2. The helper returns once its first
        // page of 10 rows is in.
        MainScreen main = MainScreen.launch(false);
        click(main.activity.findViewById(R.id.imb3));
        main.waitForRows(2, 10);
        return main;
    }

    /** Opens the filter drawer and taps the given views; saves unless nothing or reset was tapped. */
    private static void filter(MainScreen main, int... taps) {
        View drawer = main.activity.fragment[2].getView(); // the tab's root is its filter drawer
        click(main.view(2, R.id.filter_tv));
        // settle is called after the drawer opens and again after the taps, so each later view
        // lookup sees the drawer's final state.
        MainScreen.settle(drawer);
        for (int id : taps) {
            click(main.view(2, id));
        }
        // Saves only when at least one tap was given and the first tap is not reset. With no taps
        // the drawer stays open; after a reset the caller saves.
        if (taps.length > 0 && taps[0] != R.id.rest_filter_tv) {
            click(main.view(2, R.id.save_filter_tv));
        }
        MainScreen.settle(drawer);
    }

    /** Waits for that many cars whose fields hold the given values ("" for: mixed values). */
    private static void waitForCars(MainScreen main, int rows, String... keyValues) {
        // Polls until the row count matches and then each key/value pair holds, so keyValues must
        // come in pairs. Example: (5, "SPECIAL", "", "CTYPE", "1") passes once there are 5 rows,
        // SPECIAL has at least two distinct values, and every CTYPE equals "1".
        Backend.waitUntil(() -> {
            boolean match = main.rows(2) == rows;
            for (int k = 0; match && k < keyValues.length; k += 2) {
                Set<Object> set = values(main.list(2), keyValues[k]);
                match = keyValues[k + 1].isEmpty() ? set.size() > 1 : set.equals(Collections.singleton(keyValues[k + 1]));
            }
            return match;
        });
    }

    private static Set<Object> values(ListView list, String key) {
        Set<Object> set = new HashSet<>();
        // Starts after the header rows. Rows without the key add null to the set.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            set.add(((Map<?, ?>) list.getItemAtPosition(i)).get(key));
        }
        return set;
    }

    private static String text(View v) {
        // The view must be a TextView, otherwise the cast throws.
        return ((TextView) v).getText().toString();
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }
}
