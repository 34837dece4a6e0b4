/*
 * Shows every order of the user as a paged list with pull-to-refresh, fetched page by page through
 * HttpUtil.getAllOrderList. The shared state is pageInfo, which holds the page index and the
 * server's item count, and dataList, which the fragment and its adapter hold as the same list
 * object. Each reset path follows the same steps: page index 1, item count 0, clear dataList,
 * notify the adapter, then call initDataList. Every response is appended to dataList, after which
 * a REFRESH_COMPLETE message to mHandler rebinds the adapter and ends the refresh indicator. The
 * adapter picks each row's layout and buttons from the row's STATUS and CMT_STATUS strings.
 */
package icar.com.icarandroid.activity.business.four;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotro.PageInfo;
import com.quanotro.controller.pulltorefresh.library.PullToRefreshBase;
import com.quanotro.controller.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.business.one.OrderDetailActivity;
import icar.com.icarandroid.common.CommonUtils;
import icar.com.icarandroid.common.DialogButtonListener;
import icar.com.icarandroid.common.DialogUtil;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;
import icar.com.icarandroid.mode.myApplication;
import icar.com.icarandroid.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the order list. The numbered request and result code 100 ties the detail screen back to a
 * reload of the list.
 */
public class OrderAllFragment extends Fragment {
    private ListView mListView;
    /**
     * Rows as returned by the server, one map per order. The adapter keeps this same reference, so
     * clearing it here empties the visible rows too.
     */
    private List<HashMap<String, String>> dataList;
    private ALLListAdapter myAdapter;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * The page index is 1-based. The item count comes from the first row's PAGE_ITEM_COUNT and is
     * sent back with each later request.
     */
    protected PageInfo pageInfo = new PageInfo();

    /**
     * The what value of the message that tells mHandler a page request has finished.
     */
    private final int REFRESH_COMPLETE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.list_common, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because initView calls getView(), which returns
        // null until onCreateView has returned.
        initView();
    }

    /**
     * Wires up the pull-to-refresh listeners, starts the first page request, installs the adapter
     * and handles row taps. It recreates dataList, so it must run before any request callback
     * appends to it.
     */
    private void initView() {
        dataList = new ArrayList<HashMap<String, String>>();
        pullToRefreshListView = (PullToRefreshListView) getView()
                .findViewById(R.id.orderAlllistview);
        mListView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A pull restarts from page 1. The list is cleared and notified before the
                        // request, so old rows are not shown while the new page loads.
                        pageInfo.setPageIndex(1);
                        pageInfo.setItemCount(0);
                        dataList.clear();
                        myAdapter.notifyDataSetChanged();
                        initDataList();
                    }
                });
        pullToRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        // The index is advanced before the check and is not rolled back. For
                        // example, with a page count of 3 and the index at 2, it becomes 3, 3 >= 3
                        // holds and the last page loads; from 3 it becomes 4 and only the toast shows.
                        pageInfo.setPageIndex(pageInfo.getPageIndex() + 1);
                        if (pageInfo.getPageCount() >= pageInfo.getPageIndex()) {
                            initDataList();
                        } else {
                            // Shown instead of a request once the advanced index passes the page
                            // count.
                            Toast.makeText(getContext(), "当前没有更多页显示了",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // Sets up the first load the same way a pull does, but without clearing, since dataList is
        // new and empty.
        pageInfo.setPageIndex(1);
        pageInfo.setItemCount(0);
        initDataList();
        myAdapter = new ALLListAdapter(getActivity(), dataList, "2");
        pullToRefreshListView.setAdapter(myAdapter);
        // Opens the order's detail screen. Each row map must hold ID and STATUS, or toString()
        // throws.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // the pull-to-refresh header occupies position 0
                HashMap<String, String> map = dataList.get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("orderId", map.get("ID").toString());
                // Maps STATUS to the detail tab index: "1" gives "1", "2" gives "2", and any other
                // value, for example "3", gives "3".
                if (map.get("STATUS").toString().equals("1")) {
                    intent.putExtra("index", "1");
                } else if (map.get("STATUS").toString().equals("2")) {
                    intent.putExtra("index", "2");
                } else {
                    intent.putExtra("index", "3");
                }

                intent.setClass(getActivity(), OrderDetailActivity.class);
                // Started on the activity, so the result is delivered to the activity. This
                // fragment's onActivityResult runs only if the activity passes the result on.
                getActivity().startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Requests the page named by pageInfo, sending index, item count and page size. The reply
     * comes back through the NetCallBack.
     */
    private void initDataList() {
        HttpUtil.get(getContext()).getAllOrderList(pageInfo.getPageIndex(), pageInfo.getItemCount(),
                pageInfo.getPageSize(), getActivity(), new NetCallBack<List<HashMap<String, String>>, String>() {
                    @Override
                    public void onSuccess(List<HashMap<String, String>> result) {
                        // Only the first row is read for the total. If PAGE_ITEM_COUNT is missing
                        // or not numeric, parseInt throws NumberFormatException, which is logged,
                        // and the previous count is kept.
                        if (result != null && result.size() != 0) {
                            try {
                                int count = Integer.parseInt(result.get(0).get("PAGE_ITEM_COUNT"));
                                pageInfo.setItemCount(count);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (result != null) {
                            // Appends rather than replaces, which is why every reset path clears
                            // dataList before asking for page 1 again.
                            dataList.addAll(result);
                        }
                        // The adapter and list update go through mHandler, so they run on the
                        // looper of the thread that constructed this fragment.
                        mHandler.sendEmptyMessage(REFRESH_COMPLETE);
                    }

                    @Override
                    public void onFailure(String error) {
                        // The refresh ends and the error shows. A failed page is asked for again on the
                        // next scroll.
                        if (pageInfo.getPageIndex() > 1) {
                            pageInfo.setPageIndex(pageInfo.getPageIndex() - 1);
                        }
                        mHandler.sendEmptyMessage(REFRESH_COMPLETE);
                        // The error text from the callback is shown as is, after the refresh has
                        // been ended.
                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is checked, not the request code. Any result of 100 reloads the whole
        // list from page 1.
        if (resultCode == 100) {
            pageInfo.setPageIndex(1);
            pageInfo.setItemCount(0);
            dataList.clear();
            myAdapter.notifyDataSetChanged();
            initDataList();
        }
    }

    @Override
    public void onResume() {
        // Does no work of its own here. The list reloads only on pull, result 100, or a successful
        // row action.
        super.onResume();
    }

    /**
     * Handles only REFRESH_COMPLETE. Any other what value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case REFRESH_COMPLETE:
                    // Passes the same dataList object, so this sets the flag and calls
                    // notifyDataSetChanged so the rows redraw.
                    myAdapter.initData(dataList);
                    // Ends the refresh header after a pull, a first load, a next-page load or a
                    // failure alike.
                    pullToRefreshListView.onRefreshComplete();
                    break;
            }
        }
    };

    /**
     * Builds each row from its order map, inflating a fresh view on every call. It attaches
     * buttons according to the order's state, and their actions reload the list through the
     * fragment's pageInfo and dataList.
     */
    public class ALLListAdapter extends BaseAdapter {
        private Context main;
        private List<HashMap<String, String>> list;
        private String flag;

        public ALLListAdapter(Context main,
                              List<HashMap<String, String>> list, String flag) {
            this.main = main;
            this.list = list;
            this.flag = flag;

        }

        @Override
        public int getCount() {
            // One row per order map, with no header or footer of its own. The list view adds the
            // pull header outside this count.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change when rows shift after a reload.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // v stays null when the position is negative or the list is empty, and null is then
            // returned.
            View v = null;
            if (position >= 0 && list.size() > 0) {
                // Layout choice, checked in order. CMT_STATUS "0" with STATUS "3" gives the
                // evaluate layout, then STATUS "2", then STATUS "1", and anything else gives the
                // normal layout. For example, STATUS "3" with CMT_STATUS "1" falls through to the
                // normal layout.
                if (list.get(position).get("CMT_STATUS").toString().equals("0") && list.get(position).get("STATUS").toString().equals("3")) {
                    v = LayoutInflater.from(main).inflate(
                            R.layout.list_ordertoevaluate_item, null);
                } else if (list.get(position).get("STATUS").toString().equals("2")) {
                    v = LayoutInflater.from(main).inflate(
                            R.layout.order_list_item, null);
                } else if (list.get(position).get("STATUS").toString().equals("1")) {
                    v = LayoutInflater.from(main).inflate(
                            R.layout.order_list_confirm_item, null);
                } else {
                    v = LayoutInflater.from(main).inflate(
                            R.layout.order_list_normal_item, null);
                }
                // These ids are looked up in whichever layout was inflated, so every one of the
                // four layouts must contain them.
                final TextView orderIdTV = (TextView) v
                        .findViewById(R.id.orderID);
                final TextView orderTimeTV = (TextView) v
                        .findViewById(R.id.orderTime);
                final TextView carNumTV = (TextView) v
                        .findViewById(R.id.carNum);
                final TextView fssNameTV = (TextView) v
                        .findViewById(R.id.fssName);
                final TextView totalPriceTV = (TextView) v
                        .findViewById(R.id.total_price);
                final TextView serviceOneTV = (TextView) v
                        .findViewById(R.id.service_tv1);
                final TextView serviceTwoTV = (TextView) v
                        .findViewById(R.id.service_tv2);
                final TextView serviceThreeTV = (TextView) v
                        .findViewById(R.id.service_tv3);
                final CircleImageView headImageView = (CircleImageView) v
                        .findViewById(R.id.cv_header);
                // The car model picture loads asynchronously from the MODEL_IMAGE URL into the
                // round header view, using the application's car display options.
                ImageLoader.getInstance().displayImage(
                        list.get(position).get("MODEL_IMAGE").toString(),
                        headImageView, myApplication.getCarOptions(),
                        new CommonUtils.AnimateFirstDisplayListener());
                // All three service labels are hidden first, and only as many as MTE_TYPE holds
                // are shown again.
                serviceOneTV.setVisibility(View.INVISIBLE);
                serviceTwoTV.setVisibility(View.INVISIBLE);
                serviceThreeTV.setVisibility(View.INVISIBLE);

                orderIdTV.setText(list.get(position).get("ID").toString());
                orderTimeTV.setText(list.get(position).get("CREATE_DATE")
                        .toString());
                carNumTV.setText(list.get(position).get("PLATE_NUMBER")
                        .toString());
                fssNameTV.setText(list.get(position).get("FSS_NAME").toString());
                // The amount string is shown unchanged after a yuan sign, with no number
                // formatting.
                totalPriceTV.setText("¥"
                        + list.get(position).get("TOTAL_AMOUNT").toString());
                String serviceStr = list.get(position).get("MTE_TYPE")
                        .toString();
                // Example: "A,B" shows two labels and leaves the third hidden. An empty string
                // splits to one empty element, so the first label shows blank text. Entries after
                // the third are not shown.
                String[] service = serviceStr.split(",");
                if (service.length >= 1) {
                    serviceOneTV.setVisibility(View.VISIBLE);
                    serviceOneTV.setText(service[0]);
                }
                if (service.length >= 2) {
                    serviceTwoTV.setVisibility(View.VISIBLE);
                    serviceTwoTV.setText(service[1]);
                }
                if (service.length >= 3) {
                    serviceThreeTV.setVisibility(View.VISIBLE);
                    serviceThreeTV.setText(service[2]);
                }
                // Uses the same test as the layout choice, so the buttons looked up below exist in
                // the inflated layout.
                if (list.get(position).get("CMT_STATUS").toString().equals("0")  && list.get(position).get("STATUS").toString().equals("3")) {
                    Button evaluateBtn = (Button) v.findViewById(R.id.evaluateBtn);
                    evaluateBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("orderId", list.get(position).get("ID").toString());
                            // Opens the evaluation screen with startActivity, so returning from it
                            // does not reload the list.
                            intent.setClass(getActivity(), EveOrderActivity.class);
                            getActivity().startActivity(intent);
                        }
                    });

                    // Deletes the order after the warning dialog's sure(). cancel() closes without
                    // a request.
                    v.findViewById(R.id.deleteBtn).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil dialogUtil = new DialogUtil();
                                    dialogUtil.show(R.drawable.icon_warning, "是否删除订单?", new DialogButtonListener() {
                                        @Override
                                        public void sure() {
                                            HttpUtil.get(getActivity()).deleteOrderInfo(
                                                    list.get(position).get("ID").toString(),
                                                    getActivity(), new NetCallBack<String, String>() {
                                                        @Override
                                                        public void onSuccess(String result) {
                                                            ((OrderListActivity) getActivity()).showToast("删除成功");
                                                            // Reloads from page 1 so the deleted order drops out
                                                            // and the item count is refreshed.
                                                            pageInfo.setPageIndex(1);
                                                            pageInfo.setItemCount(0);
                                                            dataList.clear();
                                                            myAdapter.notifyDataSetChanged();
                                                            initDataList();
                                                        }
                                                        // A failed delete shows nothing and leaves the list
                                                        // as it was. The confirm and cancel handlers below
                                                        // behave the same way.
                                                        @Override
                                                        public void onFailure(String error) {
                                                        }
                                                    }
                                            );
                                        }
                                        @Override
                                        public void cancel() {
                                        }
                                    });

                                }
                            });

                } else if (list.get(position).get("STATUS").toString()
                        .equals("2")) {

                } else if (list.get(position).get("STATUS").toString()
                        .equals("1")) {
                    // The confirm layout carries four buttons: detail, confirm, cancel and delete.
                    Button confirmBtn = (Button) v
                            .findViewById(R.id.confirmBtn);
                    Button cancelBtn = (Button) v.findViewById(R.id.cancelBtn);
                    Button deleteBtn = (Button) v.findViewById(R.id.deleteBtn);
                    Button gotoDetailBtn = (Button) v.findViewById(R.id.goToDetailBtn);
                    gotoDetailBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses position without the header offset, because this is an adapter
                            // position and dataList is the same list the adapter reads.
                            HashMap<String, String> map = dataList.get(position);
                            Intent intent = new Intent();
                            intent.putExtra("orderId", map.get("ID").toString());
                            // Tab "1" matches what a row tap gives for STATUS "1". It is started
                            // without a result, so returning does not reload.
                            intent.putExtra("index", "1");
                            intent.setClass(getActivity(), OrderDetailActivity.class);
                            getActivity().startActivity(intent);
                        }
                    });
                    confirmBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil dialogUtil = new DialogUtil();
                            dialogUtil.show(R.drawable.icon_warning, "是否确认订单?", new DialogButtonListener() {
                                @Override
                                public void sure() {
                                    // Sent only after sure() is chosen. On success the list
                                    // reloads from page 1, as after a delete.
                                    HttpUtil.get(getActivity()).confirmOrderInfo(
                                            list.get(position).get("ID").toString(),
                                            getActivity(), new NetCallBack<String, String>() {
                                                @Override
                                                public void onSuccess(String result) {
                                                    ((OrderListActivity) getActivity()).showToast("确认成功");
                                                    pageInfo.setPageIndex(1);
                                                    pageInfo.setItemCount(0);
                                                    dataList.clear();
                                                    myAdapter.notifyDataSetChanged();
                                                    initDataList();
                                                }
                                                @Override
                                                public void onFailure(String error) {
                                                }
                                            }
                                    );
                                }
                                @Override
                                public void cancel() {
                                }
                            });
                        }
                    });
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil dialogUtil = new DialogUtil();
                            dialogUtil.show(R.drawable.icon_warning, "是否取消订单?", new DialogButtonListener() {
                                @Override
                                public void sure() {
                                    // Cancels the order by its ID. On success the list reloads
                                    // from page 1, so the order shows its new state.
                                    HttpUtil.get(getActivity()).cancelOrderInfo(
                                            list.get(position).get("ID").toString(),
                                            getActivity(), new NetCallBack<String, String>() {
                                                @Override
                                                public void onSuccess(String result) {
                                                    ((OrderListActivity) getActivity()).showToast("取消成功");
                                                    pageInfo.setPageIndex(1);
                                                    pageInfo.setItemCount(0);
                                                    dataList.clear();
                                                    myAdapter.notifyDataSetChanged();
                                                    initDataList();
                                                }
                                                @Override
                                                public void onFailure(String error) {
                                                }
                                            }
                                    );
                                }
                                @Override
                                public void cancel() {
                                }
                            });
                        }
                    });
                    deleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil dialogUtil = new DialogUtil();
                            dialogUtil.show(R.drawable.icon_warning, "是否删除订单?", new DialogButtonListener() {
                                @Override
                                public void sure() {
                                    // The same delete request and reload as in the evaluate
                                    // layout, bound to this layout's delete button.
                                    HttpUtil.get(getActivity()).deleteOrderInfo(
                                            list.get(position).get("ID").toString(),
                                            getActivity(), new NetCallBack<String, String>() {
                                                @Override
                                                public void onSuccess(String result) {
                                                    ((OrderListActivity) getActivity()).showToast("删除成功");
                                                    pageInfo.setPageIndex(1);
                                                    pageInfo.setItemCount(0);
                                                    dataList.clear();
                                                    myAdapter.notifyDataSetChanged();
                                                    initDataList();
                                                }
                                                @Override
                                                public void onFailure(String error) {
                                                }
                                            }
                                    );
                                }
                                @Override
                                public void cancel() {
                                }
                            });
                        }
                    });
                }
            }
            // When v is not null, it was inflated on this call. convertView is not reused.
            return v;
        }


        /**
         * Swaps in the given list, resets flag to "2" and redraws. Its one caller here passes
         * dataList, so the reference stays the same.
         */
        public void initData(List<HashMap<String, String>> list) {
            this.list = list;
            this.flag = "2";
            notifyDataSetChanged();
        }
    }
}
