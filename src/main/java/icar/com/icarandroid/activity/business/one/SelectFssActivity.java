/*
 * Lets the user pick a service point from a paged server list and returns the chosen row's ID and
 * NAME to the caller with result code 200. A location client starts when the screen is created,
 * and its listener stores the latest coordinates, which every page request sends as strings.
 * Pulling to refresh resets paging and reloads the first page, while reaching the last item asks
 * for the next page as long as pages remain. The pageInfo object is shared by the scroll listener
 * and the request callbacks: the listener moves its page index forward, and a failed request moves
 * it back.
 */
package icar.com.icarandroid.activity.business.one;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quanotro.PageInfo;
import com.quanotro.controller.pulltorefresh.library.PullToRefreshBase;
import com.quanotro.controller.pulltorefresh.library.PullToRefreshListView;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.adapter.MyListAdapter;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectFssActivity extends CommonActivity {

    /**
     * Paging state read by initDataList for the index and size of each request, and moved by the
     * scroll listener and the failure callback.
     */
    protected PageInfo pageInfo = new PageInfo();
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    /**
     * This one list instance backs the adapter, so it is only changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<HashMap<String,String>> dataList = new ArrayList<HashMap<String,String>>();
    private MyListAdapter listAdapter;

    /**
     * Both start at zero and change only in a successful location callback, so a request sent
     * before a fix sends "0.0" for each.
     */
    private double lngitude = 0;
    private double latitude = 0;

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_fss);
        initCommonListener();
        initTitle("选择维保点");
        initView();
    }

    private void initView(){
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        // Battery-saving mode is used, and the listener below only stores the coordinates each fix
        // reports.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
        mLocationOption.setOnceLocation(true);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        listView = pullToRefreshListView.getRefreshableView();

        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Resets paging to page one and empties the list at once, so old rows are
                        // gone while the new request runs.
                        pageInfo.setPageIndex(1);
                        pageInfo.setItemCount(0);
                        dataList.clear();
                        listAdapter.notifyDataSetChanged();
                        initDataList();
                    }
                });

        pullToRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        // The page index is advanced before the check. A request is made while
                        // the new index is at most the page count; otherwise the user gets a toast.
                        pageInfo.setPageIndex(pageInfo.getPageIndex() + 1);
                        if (pageInfo.getPageCount() >= pageInfo.getPageIndex()) {
                            initDataList();
                        } else {
                            showToast("当前没有更多页显示了");
                        }
                    }
                });

        // Each row shows the NAME value of its map.
        listAdapter = new MyListAdapter(getApplicationContext(),dataList,"NAME");
        pullToRefreshListView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The offset of one skips the header row the pull-to-refresh list places before
                // the data, so position 1 maps to dataList index 0.
                intent.putExtra("ID",dataList.get(position-1).get("ID"));
                intent.putExtra("NAME",dataList.get(position-1).get("NAME"));
                setResult(200,intent);
                finish();
            }
        });

        // The first request goes out right away and can leave before any location fix arrives.
        initDataList();
    }

    private void initDataList(){
        HttpUtil.get(getApplicationContext()).getFssList(pageInfo.getPageIndex(), pageInfo.getPageSize(),""+lngitude,""+latitude, SelectFssActivity.this, new NetCallBack<List<HashMap<String, String>>, String>() {
            @Override
            public void onSuccess(List<HashMap<String, String>> result) {
                // An empty or null result leaves the stored item count unchanged.
                if (result != null && result.size() != 0) {
                    try {
                        // The total item count is read from the first row's PAGE_ITEM_COUNT.
                        int count = Integer.parseInt(result.get(0).get("PAGE_ITEM_COUNT"));
                        pageInfo.setItemCount(count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // Page 1 replaces the rows; a later page is added below them.
                if (pageInfo.getPageIndex() == 1) {
                    dataList.clear();
                }
                dataList.addAll(result);
                listAdapter.notifyDataSetChanged();
                pullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(String error) {
                // The refresh ends and the error shows. A failed page is asked for again on the
                // next scroll.
                if (pageInfo.getPageIndex() > 1) {
                    // This undoes the advance made in onLastItemVisible, and page 1 is never
                    // lowered. For example, if page 3 fails, the index drops back to 2, and the
                    // next scroll raises it to 3 and requests page 3 again.
                    pageInfo.setPageIndex(pageInfo.getPageIndex() - 1);
                }
                listAdapter.notifyDataSetChanged();
                pullToRefreshListView.onRefreshComplete();
                showToast(error);
            }
        });
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A null location or a nonzero error code keeps the previous coordinates.
            if (null != loc) {
                if (loc.getErrorCode() == 0) { // 为0时定位成功
                    latitude = loc.getLatitude();
                    lngitude = loc.getLongitude();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates once the screen is gone.
        mLocationClient.stopLocation();
    }
}
