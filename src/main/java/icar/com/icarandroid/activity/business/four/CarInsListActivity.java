/*
 * Lists renewal records in a paged pull-to-refresh list and opens CarInsDetailActivity for a
 * tapped row. data is the one list shared by the network callback, the adapter and the click
 * handler. Each fetched page is appended to it, and a Handler message then rebinds the adapter and
 * ends the refresh animation. Pulling down resets to page 1 and clears the rows; reaching the last
 * item requests the next page. pageInfo keeps the page index and the total item count reported in
 * the first row's PAGE_ITEM_COUNT.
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

public class CarInsListActivity extends CommonActivity{

    private MyListAdapterOther myAdapter;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    /**
     * The only message code the handler acts on.
     */
    private final int REFRESH_COMPLETE = 0;
    protected PageInfo pageInfo = new PageInfo();
    private  List<HashMap<String,String>> data = new ArrayList<HashMap<String,String>>();
    /**
     * Created during activity construction, so it posts to the main thread, where the adapter and
     * list view may be touched.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case REFRESH_COMPLETE:
                    myAdapter.initData( data);
                    pullToRefreshListView.onRefreshComplete();
                    break;
                default:break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_ins_list);
        initCommonListener();
        initTitle("车辆续保");
        initView();
    }

    private void initView() {
        pullToRefreshListView  = (PullToRefreshListView)findViewById(R.id.listview);
        listView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets the index and count and clears the rows before fetching, so page 1 is not
                // appended after stale rows.
                pageInfo.setPageIndex(1);
                pageInfo.setItemCount(0);
                data.clear();
                myAdapter.notifyDataSetChanged();
                initData();
            }
        });
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // The page index advances first, then a fetch happens only while the page count
                // is at least the new index.
                pageInfo.setPageIndex(pageInfo.getPageIndex()+1);
                if(pageInfo.getPageCount()>= pageInfo.getPageIndex()){
                    initData();
                }

            }
        });
        initData();
        // Each row shows the CREATE_DATE, STATUS and PLATE_NUMBER values of its map.
        myAdapter = new MyListAdapterOther(getApplicationContext(), data, "CREATE_DATE","STATUS","PLATE_NUMBER");
        pullToRefreshListView.setAdapter(myAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position runs one ahead of the data index: position 1 reads data.get(0).
                HashMap<String, String> map = data.get(position - 1);
                Intent intent = new Intent(  );
                intent.putExtra("ID",map.get("ID").toString());
                intent.setClass(CarInsListActivity.this,CarInsDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        HttpUtil.get(getApplicationContext()).getCarInsList(pageInfo.getPageIndex(), pageInfo.getPageSize(),this,new NetCallBack<List<HashMap<String, String>>,String>() {
            @Override
            public void onSuccess(List<HashMap<String, String>> result) {
                if(result != null && result.size()!= 0){
                    try{
                        // The total item count is read from the first row: "45" gives
                        // setItemCount(45). A value that fails to parse leaves the previous count.
                        int pageItemCount = Integer.parseInt(result.get(0).get("PAGE_ITEM_COUNT"));
                        pageInfo.setItemCount(pageItemCount);
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                }

                // Rows are appended, never replaced. Clearing happens only in onRefresh.
                data.addAll(result);
                mHandler.sendEmptyMessage(REFRESH_COMPLETE);
            }

            @Override
            public void onFailure(String data) {
                // The refresh ends and the error shows. A failed page is asked for again on the
                // next scroll.
                if (pageInfo.getPageIndex() > 1) {
                    pageInfo.setPageIndex(pageInfo.getPageIndex() - 1);
                }
                mHandler.sendEmptyMessage(REFRESH_COMPLETE);
                showToast(data);
            }
        });
    }
}
