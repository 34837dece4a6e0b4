/*
 * Runs one shared walk-through over three request list screens and their detail screens, and
 * checks the contacts screen's title. pageThroughAndOpen first checks that a failed
 * pull-to-refresh ends and that a refresh reloads page 1. It then makes the first page-2 request
 * fail, expects the error toast, and scrolls away and back so that page 2 loads. Finally it opens
 * a row's detail. Each test passes the list class, the detail class and the request string that
 * failNext and failedRefreshEnds match on.
 */
package icar.com.icarandroid.activity.business.four;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.quanotro.controller.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.Screens;
import icar.com.icarandroid.activity.business.one.NewCarListActivity;
import icar.com.icarandroid.mode.myApplication;

import static icar.com.icarandroid.Screens.text;
import static icar.com.icarandroid.Screens.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My new-car enquiries, sell-car requests and insurance-renewal requests (12 each, 2 pages); the contacts page. */
@RunWith(RobolectricTestRunner.class)
public class RequestListsTest {

    @Before
    public void setUp() {
        Backend.start();
        // The user is cleared before login so no user set by an earlier test carries over.
        myApplication.setUser(null);
        Backend.login();
    }

    /**
     * Page 1, then scrolling to its last row loads page 2 (the last), also when the first try of
     * a pull or of page 2 fails; the first row opens its detail.
     */
    private static Activity pageThroughAndOpen(Class<? extends Activity> screen, Class<? extends Activity> detail,
            String request) {
        // setup() drives create, start and resume, so the first page load is already under way
        // when the list is read.
        Activity a = Robolectric.buildActivity(screen).setup().get();
        PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.listview);
        ListView list = ptr.getRefreshableView();
        waitForRows(list, 10);
        Screens.failedRefreshEnds(ptr, request);
        ptr.setRefreshing();
        waitForRows(list, 10);
        // Only the next matching request fails, so the later retry of page 2 succeeds.
        Backend.failNext(request);
        // Resetting means the wait below accepts only an error toast raised by this scroll.
        ShadowToast.reset();
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Backend.waitUntil(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
        // Going back to the top makes the next jump to the last row a new scroll, which asks for
        // page 2 again.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 12 rows: 10 from page 1 plus the 2 on page 2, the last.
        waitForRows(list, 12);

        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(detail.getName(), open.getComponent().getClassName());
        Activity d = Robolectric.buildActivity(detail, open).setup().get();
        // The detail loads its record after it opens. A non-empty contact_tv marks that it has
        // been bound before callers read other fields.
        Backend.waitUntil(() -> text(d, R.id.contact_tv).length() > 0);
        return d;
    }

    @Test
    public void newCarEnquiries() {
        Activity d = pageThroughAndOpen(NewCarListActivity.class, NewCarReDetailActivity.class, "GET /api/enquiryrequest/");
        assertEquals("丰田-普拉多-2018款 4.0L 中东版|北京|13800138000",
                text(d, R.id.car_model_title_tv) + "|" + text(d, R.id.city_tv) + "|" + text(d, R.id.contact_no_tv));
    }

    @Test
    public void sellCarRequests() {
        Activity d = pageThroughAndOpen(SellCarListActivity.class, SellCarReDetailActivity.class, "GET /api/sellcarreg/");
        assertEquals("京C24680|2016-05-12|王小明",
                text(d, R.id.plate_number_tv) + "|" + text(d, R.id.reg_date_tv) + "|" + text(d, R.id.contact_tv));
    }

    @Test
    public void insuranceRenewalRequests() {
        Activity d = pageThroughAndOpen(CarInsListActivity.class, CarInsDetailActivity.class, "GET /api/insuranceintention/");
        assertEquals("京C24680|中国人保|中华联合|客户已在其他渠道投保，关闭。", text(d, R.id.plate_num_tv) + "|"
                + text(d, R.id.ins_com_tv) + "|" + text(d, R.id.ins_want_com_tv) + "|" + text(d, R.id.remark_tv));
    }

    @Test
    public void contactsPageOpensWithItsTitle() {
        assertEquals("维保联系人", text(Robolectric.buildActivity(ContactListActivity.class).setup().get(), R.id.title));
    }
}
