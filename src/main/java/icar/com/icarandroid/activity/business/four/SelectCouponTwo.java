/*
 * Lists the order's coupons from the application-wide used-coupon list (getCouponUsedList) in the
 * hosting activity's list2, with gray rows. Tapping a row sends that coupon's ID and the
 * activity's "orderID" extra to bindCouponInfo; on success it shows a message and reloads. A
 * reload fetches the order info, stores its "usedCoupons" array in myApplication and replaces the
 * adapter's data. setUserVisibleHint starts that reload each time the page becomes visible after
 * onCreate, and it depends on listAdapter, which initView builds in onActivityCreated.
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

public class SelectCouponTwo extends Fragment {
    private JSONArray couponList;
    private List<HashMap<String, String>> dataList = new ArrayList<>();
    private CouponAdapter listAdapter;
    /**
     * Becomes true in onCreate, and visibility hints that arrive before then skip the reload.
     */
    protected boolean isCreated = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_coupon_two, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The list is found through the activity's views, so setup waits until the activity is
        // created and this fragment's view is attached.
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // Without a stored list an empty array is used, so the adapter shows no rows instead of
        // reading a null array.
        if (myApplication.getCouponUsedList() == null) {
            couponList = new JSONArray();
        } else {
            couponList = myApplication.getCouponUsedList();
        }
        // The id differs from the first page's list1, since both lookups search the same activity
        // hierarchy.
        ListView list = (ListView) getActivity().findViewById(R.id.list2);
        listAdapter = new CouponAdapter(getActivity(),couponList);
        list.setSelector(R.color.ap_white);
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject object = null;
                try {
                    // With no header in this ListView, the row position indexes couponList
                    // directly.
                    object = couponList.getJSONObject(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String couponID = object.optString("ID");
                // The same bind call as the first page is made, with the order id from the
                // activity's Intent and the tapped coupon's ID.
                HttpUtil.get(getContext()).bindCouponInfo(getActivity().getIntent().getStringExtra("orderID"), couponID, getActivity(), new NetCallBack<JSONObject, String>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        Toast.makeText(getContext(), "解绑成功", Toast.LENGTH_SHORT).show();
                        // After success the list is fetched again, so it matches the server's
                        // current "usedCoupons".
                        initCouponList();
                    }

                    @Override
                    public void onFailure(String error) {
                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


    /**
     * The fetched array replaces couponList and is also saved in myApplication, which initView
     * reads the next time the view is built.
     */
    public void initCouponList() {
        HttpUtil.get(getContext()).getOrderInfo(getActivity().getIntent().getStringExtra("orderID"), getActivity(), new NetCallBack<HashMap<String, Object>, String>() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                // The "usedCoupons" entry of the order info map is cast to a JSONArray and becomes
                // the single array shared by this fragment, the application and the adapter.
                couponList = (JSONArray) result.get("usedCoupons");
                myApplication.setCouponUsedList(couponList);
                listAdapter.initData(couponList);
            }

            // A failed reload keeps the rows already shown and shows nothing to the user.
            @Override
            public void onFailure(String error) {

            }
        });
    }


    private class CouponAdapter extends BaseAdapter {
        private Context main;
        private JSONArray list;
        /**
         * Reused across getView calls; it always points at the holder of the row most recently
         * bound.
         */
        private Holder holder = null;

        public CouponAdapter(Context main, JSONArray list) {
            this.main = main;
            this.list = list;
        }

        @Override
        public int getCount() {
            // Row count follows the array's length, so an empty array gives an empty list.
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
            // A negative position or an empty array yields no row view.
            if (position < 0 || list.length() <= 0) {
                return null;
            }
            // Rows inflate the gray layout list_common_item_gray once and keep their three
            // TextViews in the tag for reuse when the row is recycled.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(main).inflate(R.layout.list_common_item_gray, null);
                holder.limitTV = (TextView) convertView.findViewById(R.id.LimitTV);
                holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
                holder.VDTV = (TextView) convertView.findViewById(R.id.VDTV);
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
            // Example: LIMIT "100" becomes "¥ 100". A missing key gives "" from optString, so the
            // text is just "¥ ".
            holder.limitTV.setText("¥ " + object.optString("LIMIT"));
            holder.nameTV.setText(object.optString("NAME"));
            holder.VDTV.setText(object.optString("VD"));
            return convertView;
        }

        /**
         * The whole array is replaced and the list redrawn; nothing from the old array is kept.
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
        // The page refetches each time it is shown, so the used list catches up with binds made on
        // the first page.
        if (isCreated && isVisibleToUser) {
            initCouponList();
        }
    }
}
