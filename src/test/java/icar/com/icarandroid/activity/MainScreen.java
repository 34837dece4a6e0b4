/*
 * Wraps a MainActivity built from the manifest's launcher intent for the tests. launch can mark
 * today's update check as done in the shared preferences before building. The instance methods
 * read views of a fragment's own tree, count list rows below the headers, choose drawer menu items
 * by title and check which screen was started. The static click and settle helpers idle the main
 * looper, so posted work has run before the caller asserts.
 */
package icar.com.icarandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.quanotro.controller.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.common.ParamCommon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the app started as the launcher starts it, its tabs, and the screens it opens. */
public final class MainScreen {
    /**
     * The controller is kept so tests can drive the lifecycle (pause, resume, recreate).
     */
    public final ActivityController<MainActivity> controller;
    /**
     * activity is read once, in the constructor, so after controller.recreate() it still refers to
     * the old instance.
     */
    public final MainActivity activity;

    private MainScreen(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Starts the manifest's LAUNCHER intent; unless checkUpdate, today's update check counts as done. */
    public static MainScreen launch(boolean checkUpdate) {
        Context app = RuntimeEnvironment.getApplication();
        if (!checkUpdate) {
            // commit writes synchronously, so the date is stored before the activity is built
            // below.
            prefs().edit().putString(ParamCommon.APP_CHECK_UPDATE_DATE, DateFormat.getDateInstance().format(new Date())).commit();
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher entry must be MainActivity, so the tests build the same screen a device
        // would open.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity to resumed, so the fragments' views exist when view() is
        // called.
        return new MainScreen(Robolectric.buildActivity(MainActivity.class, launcher).setup());
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(ParamCommon.APP_CACHE_FILE_NAME, Context.MODE_PRIVATE);
    }

    /** A view of tab 0..3 (the fragment's own tree). */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(int tab, int id) {
        // If the fragment's view is not created yet, getView() returns null and this throws; a
        // wrong T shows up as a ClassCastException at the caller.
        return (T) activity.fragment[tab].getView().findViewById(id);
    }

    /** The list of tab 0 or 2, inside its pull-to-refresh wrapper. */
    public ListView list(int tab) {
        return ((PullToRefreshListView) view(tab, R.id.listview)).getRefreshableView();
    }

    /** The rows of that list below its headers. */
    public int rows(int tab) {
        // Header views count in getCount, so they are subtracted: one header with 10 items counts
        // 11 and gives 10.
        return list(tab).getCount() - list(tab).getHeaderViewsCount();
    }

    public void waitForRows(int tab, int rows) {
        Backend.waitUntil(() -> rows(tab) == rows);
    }

    /** Chooses the drawer's menu item with this title. */
    public void select(String title) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // String.valueOf turns a null title into "null", so a null title never matches and
            // never throws.
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                // The item is run as if tapped, and the looper is idled so the screen it starts is
                // recorded before opened() is called.
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // No item with that title fails the test with the title in the message.
        throw new AssertionError("no menu item " + title);
    }

    /** Lets a drawer's slide run to its end, frame by frame (a frame draws and so moves it). */
    public static void settle(View drawer) {
        // 60 frames of 16 ms advance about 960 ms of main-looper time, and computeScroll steps the
        // drawer's scroller once per frame.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        // A final idle runs the callbacks posted when the slide ended.
        ShadowLooper.idleMainLooper();
    }

    public static void click(View v) {
        // The click runs synchronously; the idle then runs anything it posted, such as fragment
        // transactions.
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The next screen the app started, checked to be of the given class and not for a result. */
    public Intent opened(Class<?> type) {
        // -1 is the request code recorded for a plain startActivity.
        return opened(type, -1);
    }

    /** The next screen the app started, checked to be of the given class and request code. */
    public Intent opened(Class<?> type, int requestCode) {
        // This removes the next started activity from the queue; if none was started, r is null
        // and the next line throws.
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(type.getName(), r.intent.getComponent().getClassName());
        assertEquals(requestCode, r.requestCode);
        return r.intent;
    }
}
