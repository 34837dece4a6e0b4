/*
 * Shows a paged, pull-to-refresh list of sell-car records. initData asks getSellCarList for the
 * page in pageInfo and appends the rows to data. It then posts REFRESH_COMPLETE to mHandler, which
 * hands data to the adapter and ends the refresh spinner. Pulling down resets to page 1 and an
 * empty list; reaching the last row advances the page index. Tapping a row opens
 * SellCarReDetailActivity with that record's "ID".
 */
package icar.com.icarandroid.activity.business.four;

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
import icar.com.icarandroid.adapter.MyListAdapterOther;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SellCarListActivity extends CommonActivity {
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private MyListAdapterOther myAdapter;
    private Handler mHandler;
    /**
     * The only message code mHandler acts on; both fetch outcomes send it.
     */
    private final int REFRESH_COMPLETE = 0;
    /**
     * Holds the page index and size sent with each request, and the item count read from
     * PAGE_ITEM_COUNT. Its getPageCount decides whether scrolling fetches more.
     */
    protected PageInfo pageInfo = new PageInfo();
    /**
     * Rows from every fetched page collect here in order. Refresh clears the list, and each
     * completed fetch passes it to the adapter.
     */
    private List<HashMap<String, String>> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_car_list);
        initCommonListener();
        initTitle("高价卖车");
        initView();
    }

    private void initView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        listView = pullToRefreshListView.getRefreshableView();
        // Built on the main thread, so messages posted from the network callbacks update the
        // adapter and spinner on the main looper.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case REFRESH_COMPLETE:
                        myAdapter.initData(data);
                        pullToRefreshListView.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            }
        };

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh starts over from page 1 with a zero item count and no rows.
                pageInfo.setPageIndex(1);
                pageInfo.setItemCount(0);
                data.clear();
                // The adapter is told about the cleared list right away, so old rows vanish before
                // the new fetch returns.
                myAdapter.notifyDataSetChanged();
                initData();
            }

        });

        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The index is bumped first. A fetch happens only while getPageCount is still
                // at least the new index.
                pageInfo.setPageIndex(pageInfo.getPageIndex() + 1);
                // Example: with 3 pages, the scroll that raises the index to 4 fetches nothing.
                // Each later scroll raises it again without fetching, until a pull-to-refresh sets
                // it back to 1.
                if (pageInfo.getPageCount() >= pageInfo.getPageIndex()) {
                    initData();
                }
            }
        });

        // The first fetch starts before myAdapter exists. This works because sendEmptyMessage only
        // queues the message, and the handler runs it after initView has returned and the adapter
        // is assigned.
        initData();
        // The three strings are the row keys passed to the adapter for each list item.
        myAdapter = new MyListAdapterOther(getApplicationContext(),
                data, "CREATE_DATE",
                "STATUS", "PLATE_NUMBER");
        pullToRefreshListView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the pull-to-refresh header takes list position 0
                HashMap<String, String> map = data.get(position - 1);
                Intent intent = new Intent();
                // The detail screen reads this "ID" extra in its onCreate.
                intent.putExtra("ID", map.get("ID").toString());
                intent.setClass(SellCarListActivity.this, SellCarReDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // Requests the page number and page size currently held in pageInfo.
        HttpUtil.get(getApplicationContext()).getSellCarList(pageInfo.getPageIndex(), pageInfo.getPageSize(), this, new NetCallBack<List<HashMap<String, String>>, String>() {
            @Override
            public void onSuccess(List<HashMap<String, String>> result) {
                if (result != null && result.size() != 0) {
                    try {
                        // The total item count is read from the first row's PAGE_ITEM_COUNT. A
                        // missing or non-numeric value throws NumberFormatException, which is
                        // caught, and the earlier count stays.
                        int count = Integer.parseInt(result.get(0).get("PAGE_ITEM_COUNT"));
                        pageInfo.setItemCount(count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // The new page is appended, so scrolling builds up one growing list.
                data.addAll(result);
                mHandler.sendEmptyMessage(REFRESH_COMPLETE);
            }

            @Override
            public void onFailure(String error) {
                // The refresh ends and the error shows. A failed page is asked for again on the
                // next scroll.
                if (pageInfo.getPageIndex() > 1) {
                    // Example: if page 3 fails, the index drops back to 2, so the next last-item
                    // scroll raises it to 3 and asks for that page again. A failed page 1 stays at
                    // 1.
                    pageInfo.setPageIndex(pageInfo.getPageIndex() - 1);
                }
                mHandler.sendEmptyMessage(REFRESH_COMPLETE);
                showToast(error);
            }
        });

    }

}
