/*
 * Lists new-car price inquiries page by page, with pull-to-refresh and loading more on scroll.
 * pageInfo holds the page index and item count. One data list is shared by the adapter and the
 * network callbacks. Each response is appended to data, and a REFRESH_COMPLETE message then passes
 * the list to the adapter and ends the refresh indicator on the main thread. Tapping a row opens
 * NewCarReDetailActivity with that row's ID.
 */
package icar.com.icarandroid.activity.business.one;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanotro.PageInfo;
import com.quanotro.controller.pulltorefresh.library.PullToRefreshBase;
import com.quanotro.controller.pulltorefresh.library.PullToRefreshListView;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.activity.business.four.NewCarReDetailActivity;
import icar.com.icarandroid.adapter.MyListAdapterOther;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*******************
 * 新车列表
 ******************/

public class NewCarListActivity extends CommonActivity {

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private MyListAdapterOther myAdapter;
    private final int REFRESH_COMPLETE = 0;
    /**
     * The item count is set from each response's PAGE_ITEM_COUNT; the page index moves with
     * refresh, scrolling and failures.
     */
    protected PageInfo pageInfo = new PageInfo();
    /**
     * The adapter is built on this same list object. Refresh clears it, and each successful page
     * is appended to it.
     */
    private List<HashMap<String, String>> data = new ArrayList<>();
    /**
     * The Handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there too, even when a network callback posts from another thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    // The whole accumulated list goes to the adapter each time, not only the
                    // newest page.
                    myAdapter.initData(data);
                    pullToRefreshListView.onRefreshComplete();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_car_list);
        initCommonListener();
        initTitle("新车询价");
        initView();
    }

    private void initView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        listView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Index and count are reset before the list is cleared, so the reload asks for
                // page 1.
                pageInfo.setPageIndex(1);
                pageInfo.setItemCount(0);
                data.clear();
                // The list is shown empty right away, before the first page comes back.
                myAdapter.notifyDataSetChanged();
                initData();
            }
        });

        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {

                // The index goes up on every call, even when nothing is fetched. A page loads only
                // while its index is at most getPageCount(). For example, with a count of 3,
                // reaching the bottom on page 2 loads page 3; the next time the index becomes 4
                // and nothing loads.
                pageInfo.setPageIndex(pageInfo.getPageIndex() + 1);
                if (pageInfo.getPageCount() >= pageInfo.getPageIndex()) {
                    initData();
                }
            }
        });
        // The first request starts before myAdapter is assigned. handleMessage uses myAdapter, so
        // the adapter must exist before a REFRESH_COMPLETE message is handled.
        initData();
        // These keys are the row fields the adapter shows: creation date, status and contact.
        myAdapter = new MyListAdapterOther(getApplicationContext(), data, "CREATE_DATE", "STATUS", "CONTACT");
        pullToRefreshListView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Click positions are one higher than data indexes (position 1 maps to data[0]).
                // The code assumes a single header row above the items.
                HashMap<String, String> map = data.get(i - 1);
                Intent intent = new Intent();
                // Each row must carry an ID; toString is called on the value.
                intent.putExtra("ID", map.get("ID").toString());
                intent.setClass(NewCarListActivity.this,
                        NewCarReDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        HttpUtil.get(getApplicationContext()).getNewCarList(pageInfo.getPageIndex(), pageInfo.getPageSize(), this, new NetCallBack<List<HashMap<String, String>>, String>() {
            @Override
            public void onSuccess(List<HashMap<String, String>> res) {
                // The total count is read only from the first row's PAGE_ITEM_COUNT. A value that
                // is not a number is logged, and the previous count stays.
                if (null != res && 0 != res.size()) {
                    try {
                        int count = Integer.parseInt(res.get(0).get(
                                "PAGE_ITEM_COUNT"));
                        pageInfo.setItemCount(count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // Rows are appended, so pages accumulate in the order they arrive.
                data.addAll(res);
                // The adapter and the refresh indicator are updated through mHandler rather than
                // in this callback.
                mHandler.sendEmptyMessage(REFRESH_COMPLETE);
            }

            @Override
            public void onFailure(String errorMsg) {
                // The refresh ends and the error shows. A failed page is asked for again on the
                // next scroll.
                if (pageInfo.getPageIndex() > 1) {
                    pageInfo.setPageIndex(pageInfo.getPageIndex() - 1);
                }
                mHandler.sendEmptyMessage(REFRESH_COMPLETE);
                showToast(errorMsg);
            }
        });
    }
}
