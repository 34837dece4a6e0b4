/*
 * Tests MainActivity as the launcher starts it, through MainScreen. The tests cover startup setup,
 * tab switching, the drawer menu (which asks for login when logged out), the update check's
 * dialog, permission and download, and how activity results reload the home and "my" tabs. setUp
 * starts the backend and logs out. Each test that logs in does so midway with Backend.login, so
 * the behaviour before and after login can be compared.
 */
package icar.com.icarandroid.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanotro.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.business.MessageActivity;
import icar.com.icarandroid.activity.business.SettingActivity;
import icar.com.icarandroid.activity.business.four.CarInfoActivity;
import icar.com.icarandroid.activity.business.four.CouponActivity;
import icar.com.icarandroid.activity.business.four.OrderListActivity;
import icar.com.icarandroid.activity.business.four.UserActivity;
import icar.com.icarandroid.common.Exit;
import icar.com.icarandroid.common.ExitMust;
import icar.com.icarandroid.common.FileUtil;
import icar.com.icarandroid.common.ParamCommon;
import icar.com.icarandroid.common.Update;
import icar.com.icarandroid.mode.myApplication;
import stubs.backend.BackendServer;

import static icar.com.icarandroid.activity.MainScreen.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        // Clearing the static user means every test launches logged out.
        myApplication.setUser(null);
    }

    @Test
    public void startsOnTheHomeTab() {
        // launch(false) marks today's update check as done, so no update dialog is started in this
        // test.
        MainScreen main = MainScreen.launch(false);
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(BaseApplication.getAppContext());
        // The address database must already have been written, non-empty, under the app's files
        // directory when setup returns.
        assertTrue(new File(main.activity.getFilesDir(), "icars/databases/address.db").length() > 0);
        // At least one log line tagged JPushInterface shows that push initialization ran during
        // startup.
        assertFalse(ShadowLog.getLogsForTag("JPushInterface").isEmpty());
        // Only fragment 0, the home tab, is visible right after launch.
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 0, main.activity.fragment[i].isVisible());
        }
        // The home list is loaded from the backend, so the test waits until it holds 10 rows below
        // its headers.
        main.waitForRows(0, 10);
    }

    @Test
    public void bottomTabsShowTheirFragmentAndHighlightThemselves() {
        MainScreen main = MainScreen.launch(false);
        int[] icons = {R.id.imb1, R.id.imb2, R.id.imb3, R.id.imb4};
        int[] labels = {R.id.tv_home, R.id.tv_search, R.id.tv_car, R.id.tv_my};
        int[] on = {R.drawable.icon_home_on, R.drawable.icon_search_on, R.drawable.icon_car_on, R.drawable.icon_my_on};
        int theme = ContextCompat.getColor(main.activity, R.color.theme_color);
        int plain = ContextCompat.getColor(main.activity, R.color.main_color);
        // Both sets of controls are tried: first the icon buttons, then the ll1-ll4 containers.
        // Either must switch the tab.
        for (int[] buttons : new int[][]{icons, {R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4}}) {
            // Going from tab 3 down to 0 makes the first click leave the initial tab 0, and every
            // later click changes the tab.
            for (int i = 3; i >= 0; i--) {
                click(main.activity.findViewById(buttons[i]));
                for (int j = 0; j < 4; j++) {
                    assertEquals(i == j, main.activity.fragment[j].isVisible());
                    // Only the selected tab's label uses theme_color; the other three use
                    // main_color.
                    assertEquals(i == j ? theme : plain, ((TextView) main.activity.findViewById(labels[j])).getCurrentTextColor());
                }
                // The clicked icon's background must have been created from its "on" drawable
                // resource.
                assertEquals(on[i], shadowOf(main.activity.findViewById(icons[i]).getBackground()).getCreatedFromResId());
            }
        }
        click(main.activity.findViewById(R.id.imb2));
        assertEquals("发现", ((TextView) main.view(1, R.id.fragment_two_title)).getText().toString());
    }

    @Test
    public void drawerOpensFromTheAvatarAndItsMenuGoesByTitleAndLogin() {
        MainScreen main = MainScreen.launch(false);
        DrawerLayout drawer = (DrawerLayout) main.activity.findViewById(R.id.activity_na);
        NavigationView nav = (NavigationView) main.activity.findViewById(R.id.nav);
        View header = nav.getHeaderView(0);
        View avatar = main.view(0, R.id.cv_header_top);
        // Clicking the avatar toggles the drawer: the first click opens it and the second closes
        // it.
        click(avatar);
        // The drawer slides with an animation, so settle has to run frames before isDrawerOpen
        // reflects the click.
        MainScreen.settle(drawer);
        assertTrue(drawer.isDrawerOpen(nav));
        click(avatar);
        MainScreen.settle(drawer);
        assertFalse(drawer.isDrawerOpen(nav));
        // When logged out, the header shows the placeholder name and signature.
        assertEquals("注册人名称|签名", header(header));
        // When logged out, these three menu items open LoginActivity for request 100 instead of
        // their screens; settings opens without a login.
        for (String title : new String[]{"消息", "优惠券", "订单"}) {
            main.select(title);
            main.opened(LoginActivity.class, 100);
        }
        main.select("设置");
        main.opened(SettingActivity.class);
        // When logged out, the header's person area leads to login too.
        click(header.findViewById(R.id.person));
        main.opened(LoginActivity.class, 100);

        Backend.login();
        myApplication.getUserInfo().setAvatar(""); // nickname and signature show without an avatar too
        // After the login, the header shows the user's nickname and signature.
        click(avatar);
        assertEquals("小王|爱车如家", header(header));
        ((TextView) header.findViewById(R.id.left_nick_name_tv)).setText("");
        main.controller.pause().resume();
        assertEquals("小王|爱车如家", header(header));
        Class<?>[] screens = {MessageActivity.class, CouponActivity.class, OrderListActivity.class, SettingActivity.class};
        String[] titles = {"消息", "优惠券", "订单", "设置"};
        // When logged in, every item opens its own screen as a plain start, so opened(type)
        // expects request code -1.
        for (int i = 0; i < 4; i++) {
            main.select(titles[i]);
            main.opened(screens[i]);
        }
        click(header.findViewById(R.id.person));
        main.opened(UserActivity.class);
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedAfterThePermission() {
        // launch(true) leaves the check date as it is, so the update check runs during startup.
        MainScreen main = MainScreen.launch(true);
        // Exit with FLAG "update" is the optional update dialog.
        Intent dialog = updateDialog(main, Exit.class, "update");
        // the check's own thread has ended
        Backend.waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(e -> e.getClassName().startsWith(MainActivity.class.getName() + "$"))));
        assertEquals(main.activity.getString(R.string.app_solution), dialog.getStringExtra("text"));
        // Confirming returns 200 to MainActivity, which must then ask for storage permission
        // rather than start the download.
        confirm(main, dialog, Robolectric.buildActivity(Exit.class, dialog).setup().get());

        // The permission request uses request code 1, and no service starts until the permission
        // is answered.
        ShadowActivity.PermissionsRequest asked = shadowOf(main.activity).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        assertNull(shadowOf(main.activity).getNextStartedService());
        // Robolectric does not deliver the answer by itself, so the permission is granted and
        // onRequestPermissionsResult is called by hand.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        main.activity.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the permission is granted, the Update service is started with the APK URL in its
        // "url" extra.
        Intent download = shadowOf(main.activity).getNextStartedService();
        assertEquals(Update.class.getName(), download.getComponent().getClassName());
        assertEquals("https://www.update-server.example/icar.apk", download.getStringExtra("url"));

        // create() and startCommand(0, 1) run the service as the system would, with start id 1.
        Robolectric.buildService(Update.class, download).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) main.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download runs in the background; the test waits until notification 0 shows the
        // download-success text.
        Backend.waitUntil(() -> "下载成功，点击安装".equals(String.valueOf(
                shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
        // Tapping the notification must open the downloaded file as an APK for installation.
        Intent install = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(FileUtil.updateFile.length() > 0);
    }

    @Test
    public void sameVersionOffersNothingAndAForcedOneDownloads() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With the installed versionCode set to 2, the check must end without starting any screen.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        MainScreen same = MainScreen.launch(true);
        // The check date is written once the check has finished, so its presence is what the test
        // waits on.
        Backend.waitUntil(() -> !MainScreen.prefs().getString(ParamCommon.APP_CHECK_UPDATE_DATE, "").isEmpty());
        assertNull(shadowOf(same.activity).getNextStartedActivity());

        // versionCode goes back to 1 and the preferences are cleared, so the next launch runs the
        // check again.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
        MainScreen.prefs().edit().clear().commit();
        // A copy of the seed file is written with isMust switched from "N" to "Y"; reset loads the
        // backend data from the stub.data property.
        String seed = System.getProperty("stub.data"); // the stand-in answers isMust "Y" until the next reset
        File data = File.createTempFile("data", ".json");
        Files.write(data.toPath(), new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)
                .replace("\"isMust\":\"N\"", "\"isMust\":\"Y\"").getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.data", data.getPath());
        BackendServer.reset();
        // The original path is restored right after reset, so later resets load the unmodified
        // seed.
        System.setProperty("stub.data", seed);
        MainScreen main = MainScreen.launch(true);
        // With isMust "Y", the dialog is ExitMust with FLAG "mustupdate".
        Intent dialog = updateDialog(main, ExitMust.class, "mustupdate");
        // The permission is granted beforehand, so confirming must start Update at once with no
        // permission request.
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        confirm(main, dialog, Robolectric.buildActivity(ExitMust.class, dialog).setup().get());
        assertEquals(Update.class.getName(), shadowOf(main.activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void resultsReloadTheHomeAndMyTabs() {
        MainScreen main = MainScreen.launch(false);
        main.select("消息");
        // After logging in, delivering result 300 for the login request must reload both tabs: the
        // home pager grows to 4 pages and tab 3's car count shows "3".
        Intent login = main.opened(LoginActivity.class, 100);
        Backend.login();
        shadowOf(main.activity).receiveResult(login, 300, new Intent());
        ViewPager pager = main.view(0, R.id.viewpager);
        TextView cars = main.view(3, R.id.car_no_for_tv);
        Backend.waitUntil(() -> pager.getAdapter().getCount() == 4 && "3".equals(cars.getText().toString()));

        // The first car row opens CarInfoActivity for request 100; result 400 with INDEX 1 must
        // move the home pager to page 1.
        click(((ViewGroup) main.view(3, R.id.lay_list)).getChildAt(0));
        shadowOf(main.activity).receiveResult(main.opened(CarInfoActivity.class, 100), 400, new Intent().putExtra("INDEX", 1));
        Backend.waitUntil(() -> pager.getCurrentItem() == 1);

        click(main.view(3, R.id.tv_more));
        // The order list opens for request 500, and even a cancelled result must reload tab 3,
        // which the test sees when the blanked count is refilled.
        Intent orders = main.opened(OrderListActivity.class, 500);
        cars.setText("");
        shadowOf(main.activity).receiveResult(orders, Activity.RESULT_CANCELED, null);
        Backend.waitUntil(() -> "3".equals(cars.getText().toString()));

        // from the add-car page, a car result whose reload fails keeps that page
        pager.setCurrentItem(3);
        // Idling applies the page change before the failing reload is triggered.
        ShadowLooper.idleMainLooper();
        Backend.failNext("GET /api/cscars/");
        // A new adapter object shows the reload has run, even though its request failed.
        Object before = pager.getAdapter();
        // The fragment's onActivityResult is called directly with a car result (400, INDEX 1)
        // while page 3 is showing.
        main.activity.fragment[0].onActivityResult(100, 400, new Intent().putExtra("INDEX", 1));
        Backend.waitUntil(() -> pager.getAdapter() != before);
        // The failed reload must not move the pager away from page 3, even though INDEX asked for
        // page 1.
        assertEquals(3, pager.getCurrentItem());

        // the home tab's car pages come back when the screen is recreated
        MainActivity again = main.controller.recreate().get();
        Backend.waitUntil(() -> ((ViewPager) again.fragment[0].getView().findViewById(R.id.viewpager)).getAdapter().getCount() == 4);
    }

    /**
     * Name and signature are joined with "|", so one assertion checks both labels.
     */
    private static String header(View header) {
        return ((TextView) header.findViewById(R.id.left_nick_name_tv)).getText() + "|"
                + ((TextView) header.findViewById(R.id.left_sign_tv)).getText();
    }

    /** Waits for the update check's dialog, started for request 200. */
    private static Intent updateDialog(MainScreen main, Class<?> type, String flag) {
        // The check runs off the main thread, so the test waits for an activity started for a
        // result before reading it.
        Backend.waitUntil(() -> shadowOf(main.activity).peekNextStartedActivityForResult() != null);
        Intent dialog = main.opened(type, 200);
        assertEquals(flag, dialog.getStringExtra("FLAG"));
        return dialog;
    }

    /** Confirms the update dialog and hands its answer to MainActivity. */
    private static void confirm(MainScreen main, Intent dialog, Activity shown) {
        // The button row is the third child of t1's parent and the confirm button is its first
        // child, so changing that layout breaks this lookup.
        View buttons = ((ViewGroup) shown.findViewById(R.id.t1).getParent()).getChildAt(2);
        TextView confirm = (TextView) ((ViewGroup) buttons).getChildAt(0);
        assertEquals("确定", confirm.getText().toString());
        click(confirm);
        // 200 must be the dialog's own result code after confirming.
        assertEquals(200, shadowOf(shown).getResultCode());
        // The dialog's result intent is delivered to MainActivity for the dialog's request, as the
        // system would after the dialog closes.
        shadowOf(main.activity).receiveResult(dialog, 200, shadowOf(shown).getResultIntent());
    }
}
