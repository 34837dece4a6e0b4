/*
 * Lists the order's coupons from the application-wide list (getCouponList) in the hosting
 * activity's list1. Tapping a row sends that coupon's ID and the activity's "orderID" extra to
 * bindCouponInfo and, on success, reloads. A reload (initCouponList) fetches the order info, saves
 * its "unusedCoupon" array back to myApplication and replaces the adapter's data, so the stored
 * list and the shown list stay the same. setUserVisibleHint also reloads whenever the page becomes
 * visible after onCreate has run. initCouponList uses listAdapter, which initView creates in
 * onActivityCreated.
 */
package icar.com.icarandroid.activity.business.four;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import icar.com.icarandroid.R;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;
import icar.com.icarandroid.mode.myApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCouponOne extends Fragment{
    private JSONArray couponList;
    private List<HashMap<String,String>> dataList = new ArrayList<>();
    private CouponAdapter listAdapter;
    /**
     * Set in onCreate, so visibility hints that arrive before the fragment is created skip the
     * fetch.
     */
    protected boolean isCreated = false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_coupon_one, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // A null stored list is replaced with an empty array, so the adapter starts with a count
        // of 0 rather than failing on length().
        if(myApplication.getCouponList() == null){
            couponList= new JSONArray();
        }else {
            couponList= myApplication.getCouponList();
        }
        // The lookup goes through the activity, so the id must not clash with the second page,
        // which uses list2.
        final ListView list = (ListView)getActivity().findViewById(R.id.list1);
        listAdapter = new CouponAdapter(getActivity(), couponList);
        list.setSelector(R.color.ap_white);
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject object = null;
                try {
                    // The list has no header, so the clicked position is also the index into
                    // couponList.
                    object = couponList.getJSONObject(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String couponID = object.optString("ID");
                // The order id comes from the hosting activity's Intent and is sent together with
                // the tapped coupon's ID.
                HttpUtil.get(getContext()).bindCouponInfo(getActivity().getIntent().getStringExtra("orderID"), couponID, getActivity(), new NetCallBack<JSONObject, String>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        Toast.makeText(getContext(),"选择成功",Toast.LENGTH_SHORT).show();
                        // Reloading after a successful bind replaces the list with the server's
                        // current unused coupons.
                        initCouponList();
                    }

                    @Override
                    public void onFailure(String error) {
                        Toast.makeText(getContext(),error,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }




    /**
     * The result is saved in myApplication as well as shown, so a later initView starts from this
     * array instead of an older one.
     */
    public void initCouponList() {
        HttpUtil.get(getContext()).getOrderInfo(getActivity().getIntent().getStringExtra("orderID"), getActivity(), new NetCallBack<HashMap<String, Object>, String>() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                // The order info map is expected to hold a JSONArray under "unusedCoupon". The
                // cast hands that array to both the application and the adapter.
                couponList= (JSONArray)result.get("unusedCoupon");
                myApplication.setCouponList(couponList);
                listAdapter.initData(couponList);
            }

            // On failure the current list stays as it is and no message appears.
            @Override
            public void onFailure(String error) {

            }
        });
    }

    private class CouponAdapter extends BaseAdapter {
        private Context main;
        private JSONArray list;
        /**
         * One shared field that holds the holder for whichever row getView is binding at the
         * moment.
         */
        private Holder holder = null;
        public CouponAdapter(Context main, JSONArray list) {
            this.main = main;
            this.list = list;
        }
        @Override
        public int getCount() {
            // The row count is the JSONArray's length, which is 0 for the empty fallback array.
            return list.length();
        }

        @Override
        public Object getItem(int position) {
            Object o;
            try {
                o = list.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
                o = null;
            }
            return o;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // For an empty array or a negative position, no row view is built.
            if (position < 0 || list.length() <= 0) {
                return null;
            }
            // New rows inflate list_common_item and cache their three TextViews in the view tag.
            // Recycled rows reuse the cached views instead of looking them up again.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(main).inflate(R.layout.list_common_item, null);
                holder.limitTV = (TextView) convertView.findViewById(R.id.LimitTV);
                holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
                holder.VDTV = (TextView)convertView.findViewById(R.id.VDTV);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            JSONObject object = null;
            try {
                object = list.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Example: LIMIT "50" shows as "¥ 50". optString returns "" for a missing key, so that
            // row shows "¥ " and empty name and validity fields.
            holder.limitTV.setText("¥ " + object.optString("LIMIT"));
            holder.nameTV.setText(object.optString("NAME"));
            holder.VDTV.setText(object.optString("VD"));
            return convertView;
        }

        /**
         * The array is swapped out, not merged, and notifyDataSetChanged redraws every row from
         * the new one.
         */
        public void initData(JSONArray data) {
            this.list = data;
            notifyDataSetChanged();
        }

        private class Holder {
            TextView limitTV;
            TextView nameTV;
            TextView VDTV;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this page becomes visible, for example on a tab switch, the list is fetched
        // again, so a bind made on the other page shows up here.
        if (isCreated && isVisibleToUser) {
            initCouponList();
        }
    }
}
