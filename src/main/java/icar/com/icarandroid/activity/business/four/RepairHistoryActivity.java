/*
 * Shows the user's maintenance bookings as a paged pull-to-refresh list, optionally filtered by a
 * car chosen on another screen. Every load goes through initDataList, which asks the server for
 * the page at pageInfo's index and size with carId, appends the rows to dataList and posts
 * REFRESH_COMPLETE. The handler then rebinds the adapter and stops the refresh indicator. Pulling
 * down or picking a car resets pageInfo and clears the rows before loading page one, while
 * reaching the last row loads the next page. Each row's button opens a detail screen for its
 * booking.
 */
package icar.com.icarandroid.activity.business.four;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotro.PageInfo;
import com.quanotro.controller.pulltorefresh.library.PullToRefreshBase;
import com.quanotro.controller.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.activity.business.one.ReReadyActivity;
import icar.com.icarandroid.activity.business.one.SelectCsCarActivity;
import icar.com.icarandroid.common.CommonUtils;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;
import icar.com.icarandroid.mode.myApplication;
import icar.com.icarandroid.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 维修历史界面
 */
public class RepairHistoryActivity extends CommonActivity implements View.OnClickListener {
    /**
     * Rows from every page loaded so far. The adapter is given this same list, so clearing it
     * empties the view once notifyDataSetChanged runs.
     */
    private List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    /**
     * Carries the page index, page size and item count between loads; the first load asks for page
     * one.
     */
    protected PageInfo pageInfo = new PageInfo();
    /**
     * Sent to mHandler after each page load.
     */
    private final int REFRESH_COMPLETE = 0x00;
    private MyPrecontractAdapter myAdapter;
    private TextView select_textView;
    /**
     * Car filter sent with every request; it stays empty until a car is picked.
     */
    private String carId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_history);
        initCommonListener();
        initTitle("维保历史");
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView(){
        select_textView = findTextViewById(R.id.select_textView);
        select_textView.setOnClickListener(this);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        listView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull starts over: the index goes back to one and the count and rows are
                // cleared, so the new page one is not appended after the old rows.
                pageInfo.setPageIndex(1);
                pageInfo.setItemCount(0);
                dataList.clear();
                myAdapter.notifyDataSetChanged();
                initDataList();
            }
        });
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The index advances before the check, and it stays advanced even when nothing is
                // loaded. With a page count of 3, reaching the end on page 2 requests page 3. On
                // page 3 the index becomes 4, and only the toast shows.
                pageInfo.setPageIndex(pageInfo.getPageIndex() + 1);
                if (pageInfo.getPageCount() >= pageInfo.getPageIndex()) {
                    initDataList();
                } else {
                    showToast("当前没有更多页显示了");
                }
            }
        });

        // The adapter has to exist before initDataList runs, because the handler calls
        // myAdapter.initData when the load ends.
        myAdapter = new MyPrecontractAdapter(RepairHistoryActivity.this, dataList);
        pullToRefreshListView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        initDataList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_textView:
                Intent intent = new Intent(RepairHistoryActivity.this, SelectCsCarActivity.class);
                // The car picker is opened with request code 100, and its reply is read in
                // onActivityResult.
                startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void initDataList() {
        // Only one page is requested per call, the one at the current index, so callers set
        // pageInfo before calling.
        HttpUtil.get(getApplicationContext()).getPrecontractList(pageInfo.getPageIndex(), pageInfo.getPageSize(),carId,this, new NetCallBack<List<HashMap<String, String>>, String>() {
            @Override
            public void onSuccess(List<HashMap<String, String>> result) {
                if (result != null && result.size() != 0) {
                    try {
                        // The total item count comes on the first row under PAGE_ITEM_COUNT. If
                        // that value is not a number, the stack trace is printed and the old count
                        // stays.
                        int count = Integer.parseInt(result.get(0).get("PAGE_ITEM_COUNT"));
                        pageInfo.setItemCount(count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                dataList.addAll(result);
                // The handler rebinds the adapter and ends the pull-to-refresh indicator.
                mHandler.sendEmptyMessage(REFRESH_COMPLETE);
            }
            @Override
            public void onFailure(String error) {
                // The refresh ends and the error shows. A failed page is asked for again on the
                // next scroll.
                if (pageInfo.getPageIndex() > 1) {
                    // This undoes the advance made when the last row became visible. Page one
                    // stays at one, so the index never goes below it.
                    pageInfo.setPageIndex(pageInfo.getPageIndex() - 1);
                }
                mHandler.sendEmptyMessage(REFRESH_COMPLETE);
                showToast(error);
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 100 carries the chosen car. Its plate is shown, its ID becomes the
        // filter, and the list starts again from page one for that car.
        if(resultCode == 100){
            select_textView.setText(data.getStringExtra("PLATE_NUMBER"));
            carId = data.getStringExtra("ID");
            pageInfo.setPageIndex(1);
            pageInfo.setItemCount(0);
            dataList.clear();
            myAdapter.notifyDataSetChanged();
            initDataList();
        }
    }

    /**
     * Binds each booking map to a row of precontract_list_item. Views are reused through a Holder
     * kept as the view's tag.
     */
    class MyPrecontractAdapter extends BaseAdapter {

        private Context main;
        private List<HashMap<String, String>> list;
        private Holder holder = null;

        public MyPrecontractAdapter(Context main, List<HashMap<String, String>> list) {
            super();
            this.main = main;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (position < 0 || list.size() <= 0) {
                return null;
            }
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(main).inflate(R.layout.precontract_list_item, null);
                holder.updateDateTv = (TextView)convertView.findViewById(R.id.updateDate_tv);
                holder.preId = (TextView) convertView.findViewById(R.id.precontractId_tv);
                holder.plate_num_tv = (TextView) convertView.findViewById(R.id.plate_num_tv);
                holder.re_address_tv = (TextView) convertView.findViewById(R.id.re_address_tv);
                holder.state_tv = (TextView) convertView.findViewById(R.id.state_tv);
                holder.name_tv = (TextView)convertView.findViewById(R.id.name_tv);
                holder.btn = (Button) convertView.findViewById(R.id.detail_btn);
                holder.headImageView = (CircleImageView) convertView.findViewById(R.id.cv_header);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.preId.setText(list.get(position).get("ID"));
            holder.updateDateTv.setText(list.get(position).get("UPDATE_DATE"));
            holder.plate_num_tv.setText(list.get(position).get("PLATE_NUMBER"));
            holder.re_address_tv.setText(list.get(position).get("FSS_ADDRESS"));
            holder.name_tv.setText(list.get(position).get("FSS_NAME"));
            // The car model image is loaded by the shared ImageLoader with the app's car image
            // options.
            ImageLoader.getInstance().displayImage( list.get(position).get("MODEL_IMAGE").toString(), holder.headImageView, myApplication.getCarOptions(), new CommonUtils.AnimateFirstDisplayListener());
            // STATUS codes 0, 1, 2, 3, 4 and 9 each map to a fixed label. Any other code leaves
            // the label showing whatever the recycled view last held.
            final String state = list.get(position).get("STATUS");
            if ("0".equals(state)) {
                holder.state_tv.setText("等待确认");
            } else if ("2".equals(state)) {
                holder.state_tv.setText("正在维保");
            } else if ("1".equals(state)) {
                holder.state_tv.setText("预约成功");
            } else if ("4".equals(state)) {
                holder.state_tv.setText("取消");
            } else if ("9".equals(state)) {
                holder.state_tv.setText(" 完工");
            } else if("3".equals(state)){
                holder.state_tv.setText("预约草稿");
            }
            // position and state are final, so the listener keeps this row's values. The detail
            // screen gets the booking ID, and the status as FLAG, under request code 100.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(main, ReReadyActivity.class);
                    intent.putExtra("ID", list.get(position).get("ID"));
                    intent.putExtra("FLAG", state);
                    startActivityForResult(intent, 100);
                }
            });
            return convertView;
        }

        /**
         * Swaps in the given list and redraws. After each load it is called with the same
         * dataList.
         */
        public void initData(List<HashMap<String, String>> data) {
            list = data;
            notifyDataSetChanged();
        }

        private class Holder {
            TextView name_tv;
            TextView plate_num_tv;
            TextView state_tv;
            TextView re_address_tv;
            TextView preId;
            TextView updateDateTv;
            Button btn;
            CircleImageView headImageView;
        }
    }

    /**
     * Both load callbacks end by posting here, so the adapter rebind and onRefreshComplete run on
     * the thread that created the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    myAdapter.initData(dataList);
                    pullToRefreshListView.onRefreshComplete();
                    break;
            }
        }
    };
}
