/*
 * Exercises MessageActivity's paged list for a logged-in user. It loads a first page of 10, loads
 * more up to 14, taps an unread message so it is marked read both in the row and on the server,
 * then pulls to refresh and checks that page 1 comes back with the read state kept. The helpers
 * take data-row indexes and turn them into adapter positions and visible child views by adding the
 * header count.
 */
package icar.com.icarandroid.activity.business;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotro.controller.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.Callable;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.login();
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, String> row(ListView list, int i) {
        // Adds the header count so that i = 0 is the first message, not a header.
        return (HashMap<String, String>) list.getAdapter().getItem(i + list.getHeaderViewsCount());
    }

    private static View rowView(ListView list, int i) {
        // getChildAt counts only visible children, so the first visible position is subtracted;
        // this works only while the row is on screen.
        return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private static TextView state(ListView list, int i) {
        return (TextView) rowView(list, i).findViewById(R.id.state_tv);
    }

    private static void waitForRows(final ListView list, final int rows) {
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Counts only message rows, leaving out the headers.
                return list.getAdapter().getCount() - list.getHeaderViewsCount() == rows;
            }
        });
    }

    @Test
    public void pagesRefreshesAndMarksRead() {
        final MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        final PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.listview);
        final ListView list = ptr.getRefreshableView();
        waitForRows(list, 10);
        String first = row(list, 0).get("ID");

        // Load-more: the last row comes into view, the last page (4 rows) is added below.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitForRows(list, 14);
        assertEquals(first, row(list, 0).get("ID"));

        // Tap an unread message: marked read on the server and in the row.
        list.setSelection(0);
        // Runs pending main-looper work so the list is laid out at the top before rows are read.
        shadowOf(a.getMainLooper()).idle();
        int unread = -1;
        // Takes the first of the top five rows whose STATUS is not "R"; the assertion after the
        // loop fails if all five are read.
        for (int i = 0; i < 5 && unread < 0; i++) {
            if (!"R".equals(row(list, i).get("STATUS"))) {
                unread = i;
            }
        }
        assertTrue(unread >= 0);
        final String id = row(list, unread).get("ID");
        assertEquals("未读", state(list, unread).getText().toString());
        // The click position is unread + 1 because the list has one header above the first
        // message.
        list.performItemClick(rowView(list, unread), unread + 1, unread + 1);
        final int index = unread;
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "R".equals(row(list, index).get("STATUS"))
                        && "已读".equals(state(list, index).getText().toString());
            }
        });
        assertEquals(View.GONE, rowView(list, index).findViewById(R.id.point_tv).getVisibility());

        // Pull to refresh: page 1 again, and the server kept the read state.
        ptr.setRefreshing();
        // The rows dropping back to 10 and the refresh flag clearing are waited for separately,
        // since either can happen first.
        waitForRows(list, 10);
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !ptr.isRefreshing();
            }
        });
        // The same ID at the same index shows the refreshed page kept its order, and its STATUS
        // "R" shows the server stored the read state.
        assertEquals(id, row(list, index).get("ID"));
        assertEquals("R", row(list, index).get("STATUS"));
        Screens.failedRefreshEnds(ptr, "GET /api/messages/");
    }
}
