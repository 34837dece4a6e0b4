/*
 * Shows the expired coupons. Once the host activity is created, initView binds an adapter over
 * dataList and fetches every coupon. The success callback keeps only those whose EXP_DAY starts
 * with "-" and redraws the list. Each row uses the gray item layout with the same LIMIT, NAME, AN,
 * VD and EXP_DAY values as ViewPageOne, which shows the opposite subset.
 */
package icar.com.icarandroid.activity.business.four;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import icar.com.icarandroid.R;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewPageTwo extends Fragment{
    private CouponAdapter listAdapter;
    /**
     * The adapter holds this same list object, so refilling it in place updates what it shows
     * without binding a new adapter.
     */
    private List<HashMap<String, String>> dataList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_viewpagetwo, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // The lookup goes through the activity, so it needs the fragment's view already attached.
        // The id list2 keeps it apart from ViewPageOne's list1.
        ListView list = (ListView) getActivity().findViewById(R.id.list2);
        listAdapter = new CouponAdapter(getActivity(), dataList);

        list.setSelector(R.color.ap_white);
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            }
        });

        initDataList();
    }

    //初始化数据源
    private void initDataList() {
        HttpUtil.get(this.getContext()).getCouponList(getActivity(), new NetCallBack<List<HashMap<String, String>>, String>() {
            @Override
            public void onSuccess(List<HashMap<String, String>> result) {
                // Clearing before refilling stops a second fetch from duplicating rows.
                dataList.clear();
                for(int i = 0; i < result.size(); i++) {
                    HashMap<String, String> map = result.get(i);
                    // A coupon is kept only when EXP_DAY starts with a minus sign. For example,
                    // "-2" is kept here while "3" appears in ViewPageOne.
                    if(map.get("EXP_DAY").toString().substring(0,1).equals("-")) {
                        dataList.add(map);
                    }
                }
                // Redraws the list from the refilled data.
                listAdapter.notifyDataSetChanged();
            }

            // On failure the list keeps its previous rows.
            @Override
            public void onFailure(String error) {
            }
        });
    }

    private class CouponAdapter extends BaseAdapter {
        private Context main;
        /**
         * Scratch reference, set from a new row or from a reused row's tag before each use.
         */
        private Holder holder = null;
        private List<HashMap<String, String>> list;

        public CouponAdapter(Context main, List<HashMap<String, String>> list) {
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Returns null for a negative position or an empty list.
            if(position < 0 || list.size() <= 0) return null;
            if (view == null) {
                holder = new Holder();
                // A new row is built once from the gray layout, with its text views cached in the
                // tag for reuse.
                view = LayoutInflater.from(main).inflate(R.layout.list_common_item_gray, null);
                holder.limitTV = (TextView) view.findViewById(R.id.LimitTV);
                holder.nameTV = (TextView) view.findViewById(R.id.nameTV);
                holder.VDTV = (TextView) view.findViewById(R.id.VDTV);
                holder.titleTV = (TextView) view.findViewById(R.id.coupon_titleTV);

                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.limitTV.setText("¥ " + list.get(position).get("LIMIT"));
            holder.titleTV.setText(list.get(position).get("NAME"));
            // An AN of "0" means no limit. Otherwise the value is shown as the per-use maximum, so
            // "2" allows at most 2 coupons.
            if (list.get(position).get("AN").equals("0")) {
                holder.nameTV.setText("该类优惠券无使用限制");
            } else {
                holder.nameTV.setText("该类优惠券一次最多使用" + list.get(position).get("AN") + "张");
            }
            // Shows VD followed by EXP_DAY in brackets, so "X" and "-2" give "X(-2)".
            holder.VDTV.setText(list.get(position).get("VD") + "(" + list.get(position).get("EXP_DAY") + ")");
            return view;
        }

        private class Holder {
            TextView limitTV;
            TextView nameTV;
            TextView VDTV;
            TextView titleTV;
        }
    }
}
