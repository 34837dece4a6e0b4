/*
 * Shows the user's messages as a paged list backed by one shared list of rows. initData asks the
 * server for the page held in pageInfo. Its callback fills data and posts REFRESH_COMPLETE to
 * mHandler, which gives the rows to the adapter and ends the refresh indicator. Pulling down
 * starts again from page 1, and reaching the last row asks for the next page while one remains.
 * Tapping a row whose STATUS is not R reports it to the server and, on success, marks it R
 * locally.
 */
package icar.com.icarandroid.activity.business;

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
import icar.com.icarandroid.adapter.MyMessageAdapter;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息Activity
 *
 */
public class MessageActivity extends CommonActivity {

    private ListView listView;

    private PullToRefreshListView pullToRefreshListView;

    private MyMessageAdapter myAdapter;

    /**
     * Message code used on mHandler to signal that data now holds the latest rows.
     */
    private final int REFRESH_COMPLETE = 0;

    /**
     * Rows shown by the adapter, each a map that the click handler reads for ID and STATUS; page
     * callbacks add to it and the click handler changes it by position.
     */
    private List<HashMap<String, String>> data;

    /**
     * Holds the current page index and page size, plus the total item count reported by the
     * server, which the last-page check relies on.
     */
    protected PageInfo pageInfo = new PageInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        initCommonListener();

        initTitle("消息列表");

        initView();
    }

    private void initView() {
        data = new ArrayList<HashMap<String, String>>();

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        listView = pullToRefreshListView.getRefreshableView();

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                pageInfo.setPageIndex(1);
                pageInfo.setItemCount(0);
                // Clearing before the request empties the list on screen at once, so old rows do
                // not stay visible until page 1 arrives.
                data.clear();
                myAdapter.notifyDataSetChanged();
                initData();
            }
        });

        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                pageInfo.setPageIndex(pageInfo.getPageIndex() + 1);

                // A page is requested while the new index is within pageCount, the last page
                // included. The count comes from PAGE_ITEM_COUNT via setItemCount.
                if (pageInfo.getPageCount() >= pageInfo.getPageIndex()) {
                    initData();
                }
            }
        });
        // The first load starts before myAdapter exists. This works because the callback only
        // posts to mHandler, and the adapter is used when that message is handled, after onCreate
        // has returned.
        initData();
        myAdapter = new MyMessageAdapter(data,getApplicationContext());
        pullToRefreshListView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the pull-to-refresh header occupies the first list position
                final int index = position-1;
                final HashMap<String, String> dataMap = data.get(index);
                String messageId = dataMap.get("ID");
                String state = dataMap.get("STATUS");


                // Rows already marked R are left alone, so tapping a read message sends no
                // request.
                if(!"R".equals(state)){
                    HttpUtil.get(getApplicationContext()).updateMessageStatus(messageId, MessageActivity.this, new NetCallBack<String, String>() {
                        @Override
                        public void onSuccess(String result) {
                            // dataMap is the same object that is stored in data, so the put
                            // already changes the row; the set and initData hand the list back to
                            // the adapter so it redraws the row as read.
                            dataMap.put("STATUS","R");
                            data.set(index,dataMap);
                            myAdapter.initData(data);
                            //更改MESSAGE
                        }

                        @Override
                        public void onFailure(String msg) {

                        }
                    });

                }

            }
        });

    }


    /**
     * Bound to the thread that creates the activity, the main thread, so adapter updates and
     * onRefreshComplete run there whichever thread posts the message.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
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
    /**
     * Requests the page at pageInfo's current index; callers set the index first, to 1 on refresh
     * or one higher on scroll.
     */
    private void initData() {

        HttpUtil.get(getApplicationContext()).getMessageList(pageInfo.getPageIndex(), pageInfo.getPageSize(), this,
                new NetCallBack<List<HashMap<String, String>>, String>() {
                    @Override
                    public void onSuccess(List<HashMap<String, String>> data) {
                        if (data != null && data.size() != 0) {
                            try {
                                // The first row carries PAGE_ITEM_COUNT, the total number of
                                // messages; an empty page or a number that fails to parse leaves
                                // the stored count as it was.
                                int total_count = Integer.parseInt(data.get(0).get("PAGE_ITEM_COUNT"));
                                pageInfo.setItemCount(total_count);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // The parameter shadows the field, hence the qualified name. Page 1
                        // replaces the list; a later page is added below the rows already shown.
                        if (pageInfo.getPageIndex() <= 1) {
                            MessageActivity.this.data.clear();
                        }
                        MessageActivity.this.data.addAll(data);
                        mHandler.sendEmptyMessage(REFRESH_COMPLETE);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The refresh ends and the error shows. A failed page is asked for again on the
                        // next scroll.
                        if (pageInfo.getPageIndex() > 1) {
                            // Example: a scroll moves the index from 2 to 3 and page 3 fails; the
                            // index goes back to 2, so the next scroll asks for 3 again.
                            pageInfo.setPageIndex(pageInfo.getPageIndex() - 1);
                        }
                        mHandler.sendEmptyMessage(REFRESH_COMPLETE);
                        showToast(msg);
                    }
                });
    }
}
