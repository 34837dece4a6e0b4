/*
 * Robolectric tests for BaseActivity, run through a small subclass, covering paging with four
 * buttons, registered option menu items, the dialog helpers with their callbacks, and the contacts
 * queries. Each test gets a freshly set up PagedActivity. Callbacks append strings to calls, so
 * one assertion checks both their order and their arguments. press() clicks a dialog button and
 * drains the main looper before anything is asserted.
 */
package com.quanotro;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.myksoar.R;
import com.quanotro.callback.CallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * View ids for the four paging buttons, in the order passed to getPageInfo. The clicks below
     * treat them as first, previous, next and last.
     */
    private static final int[] BAR = { 101, 102, 103, 104 };

    /** A screen with the four paging buttons that records each refresh. */
    public static class PagedActivity extends BaseActivity {
        /**
         * Page index received by each refresh call, in call order.
         */
        final List<Integer> refreshed = new ArrayList<Integer>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout bar = new LinearLayout(this);
            // Added after super.onCreate and set as content, so getPageInfo can find the buttons
            // by id.
            for (int id : BAR) {
                ImageButton button = new ImageButton(this);
                button.setId(id);
                bar.addView(button);
            }
            setContentView(bar);
        }

        @Override
        protected void refresh(View view, PageInfo pageInfo) {
            refreshed.add(pageInfo.getPageIndex());
        }
    }

    /** A contacts provider with one contact and one number; it counts the cursors left open. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so it is shared across tests; the contacts test resets it after registering the
         * provider.
         */
        static int open;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            boolean phones = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            MatrixCursor c = new MatrixCursor(phones
                    ? new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE }
                    : new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.Contacts.HAS_PHONE_NUMBER }) {
                @Override
                public void close() {
                    // Closing an already closed cursor is not counted twice.
                    if (!isClosed()) {
                        open--;
                    }
                    super.close();
                }
            };
            // One row either way. The contact's _ID 7 is the id that getPhoneDetailList is queried
            // with below.
            c.addRow(phones ? new Object[] { "13800138000", "2" } : new Object[] { "7", "王小明", 1 });
            open++;
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private PagedActivity activity;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the paging bar exists before each test.
        activity = Robolectric.buildActivity(PagedActivity.class).setup().get();
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void press(int which) {
        latest().getButton(which).performClick();
        // Dialog button handlers run through the main looper, so idling runs the callback and the
        // dismissal before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CallBack.DialogCallBack record(final String name) {
        return new CallBack.DialogCallBack() {
            public void run(BaseActivity sender, int which) {
                // Entries read name, which, then whether sender is the activity; the positive
                // button's which is -1, giving ok-1true.
                calls.add(name + which + (sender == activity));
            }
        };
    }

    @Test
    public void pagingBarMovesWithinThePageCount() {
        PageInfo page = activity.getPageInfo(BAR);
        // A second call returns the same PageInfo and ignores the new, empty id array.
        assertSame(page, activity.getPageInfo(new int[0]));
        assertEquals(1, page.getPageIndex());
        assertEquals(0, page.getPageCount());
        // These counts imply ten items a page: 10 gives 1, 11 gives 2 and 25 gives 3.
        page.setItemCount(10);
        assertEquals(1, page.getPageCount());
        page.setItemCount(11);
        assertEquals(2, page.getPageCount());
        page.setItemCount(25);
        assertEquals(3, page.getPageCount());

        // From page 1, next three times gives 2, 3, then 3 again at the end. Previous gives 2,
        // first gives 1, previous stays at 1, and last gives 3. Each click refreshes even when the
        // page does not change.
        for (int id : new int[] { BAR[2], BAR[2], BAR[2], BAR[1], BAR[0], BAR[1], BAR[3] }) {
            activity.findViewById(id).performClick();
        }
        assertEquals(Arrays.asList(2, 3, 3, 2, 1, 1, 3), activity.refreshed);
    }

    @Test
    public void optionMenuRunsTheChosenCallback() {
        CallBack.MenuCallBack callback = new CallBack.MenuCallBack() {
            public void run(BaseActivity sender, MenuItem item) {
                calls.add(item.getItemId() + ":" + (sender == activity));
            }
        };
        activity.setOptionMenu(activity, "刷新", R.drawable.icon, callback);
        // The second registration gets item id 1, and menu order follows registration order.
        activity.setOptionMenu(activity, "退出", R.drawable.icon_back, callback);
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(2, menu.size());
        assertEquals("退出", menu.getItem(1).getTitle().toString());
        assertEquals(R.drawable.icon_back, shadowOf(menu.getItem(1).getIcon()).getCreatedFromResId());

        assertTrue(shadowOf(activity).clickMenuItem(1));
        assertEquals(Arrays.asList("1:true"), calls);
        // An id with no registered item produces an error dialog instead of a callback.
        shadowOf(activity).clickMenuItem(5);
        assertTrue(shadowOf(latest()).getMessage().toString().startsWith("系统异常！"));
    }

    @Test
    public void dialogsHandBackTheChoice() {
        activity.showDialog("标题", "内容");
        assertEquals("标题", shadowOf(latest()).getTitle().toString());
        assertEquals("内容", shadowOf(latest()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(latest().isShowing());

        activity.showDialog(activity, "删除", "确定删除？", record("ok"));
        // With a single callback only the positive button reaches it, so this negative press adds
        // nothing to calls.
        press(DialogInterface.BUTTON_NEGATIVE);
        activity.showDialog(activity, "删除", "确定删除？", record("ok"));
        press(DialogInterface.BUTTON_POSITIVE);
        activity.showDialog(activity, "退出", "确定退出？", record("yes"), record("no"));
        // With two callbacks the negative button runs the second one, giving no-2true.
        press(DialogInterface.BUTTON_NEGATIVE);
        activity.showItemDialog(activity, "选择", null, new String[] { "拍照", "相册" }, record("item"));
        // The tapped position arrives as which.
        shadowOf(latest()).clickOnItem(1);
        activity.showsetSingleChoiceDialog(activity, "性别", new String[] { "男", "女" }, 0, record("choice"));
        shadowOf(latest()).clickOnItem(1);
        // Choosing an option also closes the single-choice dialog.
        assertFalse(latest().isShowing());
        assertEquals(Arrays.asList("ok-1true", "no-2true", "item1true", "choice1true"), calls);

        // The dialog's custom view is an EditText, and its text reaches the callback when the
        // positive button is pressed.
        activity.showInputDialog(activity, "姓名", null, new CallBack.InputCallBack() {
            public void run(BaseActivity sender, String value) {
                calls.add("input " + value);
            }
        });
        ((EditText) shadowOf(latest()).getView()).setText("王小明");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("input 王小明", calls.get(calls.size() - 1));
    }

    @Test
    public void contactListsCloseEveryCursor() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Reset after registering, since the static counter may hold counts from earlier queries.
        Contacts.open = 0;
        HashMap<String, String> contact = activity.fillMaps("王").get(0);
        assertEquals("王小明", contact.get("NAME"));
        assertEquals("13800138000", contact.get("ALL_PHONE"));
        assertEquals("13800138000", activity.getPhoneList("王").get(0).get("PERS_PHONE"));
        assertEquals("2", activity.getPhoneDetailList("7").get(0).get("TYPE"));
        // Zero means every cursor opened by fillMaps, getPhoneList and getPhoneDetailList was
        // closed.
        assertEquals(0, Contacts.open);
    }
}
