/*
 * Shows the traffic violations of one car as a pull-to-refresh list, with fine and point totals
 * above it. The car ID arrives through the constructor, is stored in the fragment arguments, and
 * onCreate reads it back from there. Once the activity is created, initView wires the list to a
 * ViolationAdapter that shares dataList, then initDataList fetches the records. The network
 * callback refills dataList and dataMap and sends REFRESH_COMPLETE, and mHandler pushes both into
 * the views.
 */
package icar.com.icarandroid.activity.business.one;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotro.controller.pulltorefresh.library.PullToRefreshBase;
import com.quanotro.controller.pulltorefresh.library.PullToRefreshListView;

import icar.com.icarandroid.R;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewPageViolation extends Fragment {
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private ViolationAdapter myAdapter;
    private TextView total_money_tv, total_point_tv;
    private String carId = "";


    public ViewPageViolation(String carid) {
        this.carId = carid;
        // Kept in the arguments too, so the page the system creates again after a restart has it.
        Bundle args = new Bundle();
        args.putString("ID", carid);
        setArguments(args);
    }

    /**
     * Used when the system recreates the fragment; carId then comes only from the arguments
     * restored for it.
     */
    public ViewPageViolation() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the ID from the arguments rather than trusting the field, so an instance built
        // with the no-argument constructor still gets the same car.
        carId = getArguments().getString("ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_page_violation, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because initView looks up views through both getView and getActivity, which
        // need the fragment's layout and its host activity to exist.
        initView();
    }

    /**
     * dataList is the same list object the adapter holds, so it is cleared and refilled in place;
     * dataMap holds only the two totals and is replaced on each successful load.
     */
    private List<HashMap<String,String>> dataList=new ArrayList<>();
    private HashMap<String,String> dataMap=new HashMap<>();
    private void initView() {
        total_point_tv = (TextView) getView().findViewById(R.id.total_point_tv);
        total_money_tv = (TextView) getView().findViewById(R.id.total_money_tv);
        pullToRefreshListView = (PullToRefreshListView) getActivity().findViewById(R.id.listview);
        listView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull does not start a new request; it re-applies the data already held and
                // ends the refresh animation through the handler.
                mHandler.sendEmptyMessage(REFRESH_COMPLETE);
            }
        });
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });
        myAdapter=new ViolationAdapter(getActivity(),dataList);
        pullToRefreshListView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        initDataList();
    }

    /**
     * Message code for mHandler: push dataList and dataMap to the views and end the refresh.
     */
    private final int REFRESH_COMPLETE = 0;
    /**
     * Created during construction, so it is bound to the thread that built the fragment and runs
     * the view updates there, whichever thread the network callback used.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    myAdapter.initData(dataList);
                    // Before the first successful load dataMap is empty, so a pull at that point
                    // shows each label followed by the text null.
                    total_money_tv.setText("合计罚款："+dataMap.get("totalFine"));
                    total_point_tv.setText("合计扣分："+dataMap.get("totalPoints"));
                    pullToRefreshListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    private void initDataList() {
        HttpUtil.get(getContext()).getViolationInfo(carId, getActivity(), new NetCallBack<HashMap<String, Object>, String>() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                // Clears and refills the shared list instead of replacing it, so the adapter,
                // which holds the same reference, sees the new rows. The result must carry a
                // violations list and both totals; a missing total makes toString throw before the
                // handler is messaged.
                dataList.clear();
                dataMap=new HashMap<>();
                dataList.addAll((List<HashMap<String, String>>) result.get("violations"));
                dataMap.put("totalFine",result.get("totalFine").toString());
                dataMap.put("totalPoints",result.get("totalPoints").toString());
                mHandler.sendEmptyMessage(REFRESH_COMPLETE);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Binds each violation map to a row of date, area, points, fine and description, reusing
     * recycled rows through the Holder stored in their tag.
     */
    class ViolationAdapter extends BaseAdapter {
        private Context main;
        private List<HashMap<String, String>> list;
        private Holder holder = null;
        private HashMap<String, String> map;

        public ViolationAdapter(Context main, List<HashMap<String, String>> list) {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // No row is built for a negative position or an empty list.
            if (position < 0 || list.size() <= 0)
                return null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(main).inflate(R.layout.listitem_violation, null);
                holder.dateTV = (TextView) convertView.findViewById(R.id.date_TV);
                holder.areaTV = (TextView) convertView.findViewById(R.id.area_TV);
                holder.pointTV = (TextView) convertView.findViewById(R.id.point_TV);
                holder.fineTV = (TextView) convertView.findViewById(R.id.fine_TV);
                holder.contentTV = (TextView) convertView.findViewById(R.id.content_TV);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            map = list.get(position);
            holder.dateTV.setText(map.get("TFC_VLO_DATE"));
            holder.areaTV.setText(map.get("TFC_VLO_AREA"));
            // Wraps the raw values into text, so FEN "3" becomes 扣3分 and MONEY "200" becomes
            // 罚200元.
            holder.pointTV.setText("扣"+map.get("FEN")+"分");
            holder.fineTV.setText("罚"+map.get("MONEY")+"元");
            holder.contentTV.setText(map.get("TFC_VLO_ACT"));
            return convertView;
        }

        /**
         * In this fragment it is handed the list it already holds, so its effect is to redraw the
         * rows.
         */
        public void initData(List<HashMap<String, String>> mylist) {
            this.list = mylist;
            this.notifyDataSetChanged();
        }

        private class Holder {
            TextView dateTV, areaTV, pointTV, fineTV, contentTV;
        }
    }
}
