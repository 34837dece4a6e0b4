/*
 * Shows a paged list of orders fetched over HTTP, with pull-down refresh and load-more on scroll.
 * Each row's layout and buttons depend on the order's status. The fragment and its inner adapter
 * share one list of string maps (dataList) and one paging state (pageInfo). initView starts the
 * first request. Each reply appends rows to dataList and posts a message to mHandler, which
 * refreshes the adapter and ends the refresh animation. Confirm, cancel and delete actions in the
 * rows call the server and, on success, reset paging and reload from page 1.
 */
package icar.com.icarandroid.activity.business.four;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

public class OrderCaringFragment extends Fragment {
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Holds every row loaded so far, one map per order keyed by server field names. The adapter
     * holds this same list object, so rows appended here are what it displays.
     */
    private List<HashMap<String, String>> dataList;
    /**
     * Paging state shared by the refresh, load-more and reload-after-action paths; each request
     * sends its page index, item count and page size.
     */
    protected PageInfo pageInfo = new PageInfo();
    private CaringListAdapter myAdapter;
    /**
     * The inner ListView inside the pull-to-refresh wrapper; item clicks are registered on it
     * rather than on the wrapper.
     */
    private ListView mListView;


    public OrderCaringFragment() {
        // Required empty public constructor
    }


    /**
     * Inflates without attaching to the container, because the fragment manager adds the returned
     * view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_caring, container, false);
    }


    /**
     * Setup runs here, not in onCreateView, because initView calls getView(), which only returns
     * the layout after onCreateView has returned it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

    }

    /**
     * Wires the pull-down and scroll-to-bottom listeners, starts the first page request, installs
     * the adapter and sets row clicks to open order details.
     */
    private void initView() {
        dataList = new ArrayList<>();

        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.listview2);
        mListView = pullToRefreshListView.getRefreshableView();
        //下拉刷新
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down discards everything loaded so far: back to page 1 with item count 0,
                // then a fresh request.
                pageInfo.setPageIndex(1);
                pageInfo.setItemCount(0);
                dataList.clear();
                // Notifying right after the clear empties the visible list at once, instead of
                // leaving stale rows showing until the reply arrives.
                myAdapter.notifyDataSetChanged();
                initDataList();
            }
        });
        //滑到底部加载下一页
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {


                // The page index is raised before the check. For example, with a page count of 3
                // and index 1, index 2 is requested, and from index 2 the last page, 3. From index 3
                // the index becomes 4, nothing is requested and the toast is shown.
                pageInfo.setPageIndex(pageInfo.getPageIndex() + 1);
                if (pageInfo.getPageCount() >= pageInfo.getPageIndex()) {
                    initDataList();
                } else {
                    // The index stays raised after this toast. With 3 pages, index 4 becomes 5 on
                    // the next scroll and the toast shows again; only a pull-down or a row action
                    // resets it to 1.
                    Toast.makeText(getContext(), "当前没有更多页显示了", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The first page is requested before the adapter exists. The reply is only applied through
        // mHandler, whose message is handled on the fragment's thread after initView returns, so
        // myAdapter is set by then.
        pageInfo.setPageIndex(1);
        pageInfo.setItemCount(0);
        initDataList();
        // The adapter is given dataList itself rather than a copy, so both refer to one list.
        myAdapter = new CaringListAdapter(getActivity(), dataList, "2");
        pullToRefreshListView.setAdapter(myAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are taken as one more than the index in dataList, so one is
                // subtracted; a click at position 1 opens dataList[0].
                HashMap<String, String> map = dataList.get(position-1);
                Intent intent = new Intent();
                // The clicked row's ID is passed as orderId, with index "1", to
                // OrderDetailActivity.
                intent.putExtra("orderId", map.get("ID").toString());
                intent.putExtra("index", "1");
                intent.setClass(getActivity(), OrderDetailActivity.class);
                getActivity().startActivity(intent);
            }
        });


    }

    /**
     * Requests one page using pageInfo's current index, item count and page size. Replies are
     * appended, not swapped in. For example, page 1 with 10 rows and then page 2 with 10 rows
     * leaves 20 rows in dataList. Both callbacks post REFRESH_COMPLETE, so the refresh animation
     * ends whether the request succeeds or fails.
     */
    private void initDataList() {
        //获取订单列表
        HttpUtil.get(getContext()).getCaringOrderList(pageInfo.getPageIndex(), pageInfo.getItemCount(), pageInfo.getPageSize(),
                getActivity(), new NetCallBack<List<HashMap<String, String>>, String>() {


                    @Override
                    public void onSuccess(List<HashMap<String, String>> result) {

                        // The total item count is read only from the first row's PAGE_ITEM_COUNT,
                        // so an empty or null reply leaves the stored count unchanged.
                        if (result != null && result.size() != 0) {
                            try {
                                // A missing key gives Integer.parseInt a null, which throws
                                // NumberFormatException just like non-numeric text. The catch logs
                                // it and keeps the previous count.
                                int count = Integer.parseInt(result.get(0).get("PAGE_ITEM_COUNT"));
                                pageInfo.setItemCount(count);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // A null reply adds nothing, but the completion message below is still
                        // sent.
                        if (result != null) {
                            dataList.addAll(result);
                        }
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
                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The message code for a finished load; handleMessage acts on no other code.
     */
    private final int REFRESH_COMPLETE = 0;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * fragment. Messages run there one at a time, after whatever that thread is already doing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    // initData is given dataList, the list the adapter already holds, so this
                    // call's effect is the notifyDataSetChanged it triggers.
                    myAdapter.initData(dataList);
                    pullToRefreshListView.onRefreshComplete();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    /**
     * Turns each order map into a row view. The layout and buttons are chosen from the STATUS and
     * CMT_STATUS fields, and every row shows ID, date, plate, FSS_NAME, total and up to three
     * services.
     */
    public class CaringListAdapter extends BaseAdapter{
        private Context context;
        private List<HashMap<String, String>> list;
        private String flag;

        /**
         * The list is kept by reference, so getCount and getView always read the list as it is at
         * that moment.
         */
        public CaringListAdapter(Context context, List<HashMap<String, String>> list, String flag) {
            this.context = context;
            this.list = list;
            this.flag = flag;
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
            // The row id is just the position; rows carry no separate numeric id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            // With an empty list or a negative position, no layout is inflated and view stays
            // null.
            if (position >= 0 && list.size() > 0) {
                // Evaluate layout only when STATUS is "3" and CMT_STATUS is "0". STATUS "3" with
                // CMT_STATUS "1" skips this branch and the next two and ends in the normal layout.
                if(list.get(position).get("CMT_STATUS").toString().equals("0") && list.get(position).get("STATUS").toString().equals("3")){
                    view = LayoutInflater.from(context).inflate(R.layout.list_ordertoevaluate_item, null);
                    TextView orderIdTV = (TextView) view.findViewById(R.id.orderID);
                    TextView orderTimeTV = (TextView) view.findViewById(R.id.orderTime);
                    TextView carNumTV = (TextView) view.findViewById(R.id.carNum);
                    TextView fssNameTV = (TextView) view.findViewById(R.id.fssName);
                    TextView totalPriceTV = (TextView) view.findViewById(R.id.total_price);
                    TextView serviceOneTV = (TextView) view.findViewById(R.id.service_tv1);
                    TextView serviceTwoTV = (TextView) view.findViewById(R.id.service_tv2);
                    TextView serviceThreeTV = (TextView) view.findViewById(R.id.service_tv3);
                    CircleImageView headImageView = (CircleImageView) view.findViewById(R.id.cv_header);
                    // Loads the car model image from the MODEL_IMAGE URL into the round header
                    // view, using the application's shared display options and a listener that
                    // animates the first display.
                    ImageLoader.getInstance().displayImage(list.get(position).get("MODEL_IMAGE").toString(), headImageView, myApplication.getCarOptions(), new CommonUtils.AnimateFirstDisplayListener());
                    // All three service labels start hidden, and one is revealed per
                    // comma-separated entry below. A row with fewer services therefore leaves the
                    // extra labels hidden.
                    serviceOneTV.setVisibility(View.INVISIBLE);
                    serviceTwoTV.setVisibility(View.INVISIBLE);
                    serviceThreeTV.setVisibility(View.INVISIBLE);
                    orderIdTV.setText(list.get(position).get("ID").toString());
                    orderTimeTV.setText(list.get(position).get("CREATE_DATE").toString());
                    carNumTV.setText(list.get(position).get("PLATE_NUMBER").toString());
                    fssNameTV.setText(list.get(position).get("FSS_NAME").toString());
                    totalPriceTV.setText("¥" + list.get(position).get("TOTAL_AMOUNT").toString());
                    String serviceStr = list.get(position).get("MTE_TYPE").toString();
                    // For example, "A,B" gives two entries, so labels one and two show while three
                    // stays hidden. An empty MTE_TYPE splits into one empty string, so label one
                    // shows with no text. Entries past the third are not displayed.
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

                    Button evaluateBtn = (Button) view.findViewById(R.id.evaluateBtn);
                    // position is final, so each button's listener reads the row it was built for,
                    // even when clicked later.
                    evaluateBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("orderId",list.get(position).get("ID").toString());
                            // Opens EveOrderActivity with this order's ID as orderId.
                            intent.setClass(getActivity(), EveOrderActivity.class);
                            getActivity().startActivity(intent);
                        }
                    });
                    Button deleteBtn = (Button) view.findViewById(R.id.deleteBtn);
                    deleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil dialogUtil = new DialogUtil();
                            // The server call is made only after the user picks sure in the
                            // warning dialog; cancel does nothing.
                            dialogUtil.show(R.drawable.icon_warning, "是否删除订单?", new DialogButtonListener() {
                                @Override
                                public void sure() {
                                    // Deletes by order ID. The success callback casts the host to
                                    // OrderListActivity to show a toast, so this fragment must sit
                                    // in that activity or a ClassCastException is thrown.
                                    HttpUtil.get(getActivity()).deleteOrderInfo(list.get(position).get("ID").toString(), getActivity(), new NetCallBack<String, String>() {
                                        @Override
                                        public void onSuccess(String result) {
                                            ((OrderListActivity) getActivity()).showToast("删除成功");
                                            // After a successful delete the whole list is rebuilt
                                            // from page 1, like a pull-down, so the deleted order
                                            // disappears and later pages are fetched again.
                                            pageInfo.setPageIndex(1);
                                            pageInfo.setItemCount(0);
                                            dataList.clear();
                                            myAdapter.notifyDataSetChanged();
                                            initDataList();
                                        }

                                        @Override
                                        public void onFailure(String error) {

                                        }
                                    });
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                        }
                    });

                }else if(list.get(position).get("STATUS").toString().equals("2")){
                // STATUS "2" uses the plain order layout. Only the shared fields are filled in,
                // and no buttons are wired.
                view = LayoutInflater.from(context).inflate(R.layout.order_list_item, null);
                TextView orderIdTV = (TextView) view.findViewById(R.id.orderID);
                TextView orderTimeTV = (TextView) view.findViewById(R.id.orderTime);
                TextView carNumTV = (TextView) view.findViewById(R.id.carNum);
                TextView fssNameTV = (TextView) view.findViewById(R.id.fssName);
                TextView totalPriceTV = (TextView) view.findViewById(R.id.total_price);
                TextView serviceOneTV = (TextView) view.findViewById(R.id.service_tv1);
                TextView serviceTwoTV = (TextView) view.findViewById(R.id.service_tv2);
                TextView serviceThreeTV = (TextView) view.findViewById(R.id.service_tv3);
                CircleImageView headImageView = (CircleImageView) view.findViewById(R.id.cv_header);
                ImageLoader.getInstance().displayImage(list.get(position).get("MODEL_IMAGE").toString(), headImageView, myApplication.getCarOptions(), new CommonUtils.AnimateFirstDisplayListener());
                serviceOneTV.setVisibility(View.INVISIBLE);
                serviceTwoTV.setVisibility(View.INVISIBLE);
                serviceThreeTV.setVisibility(View.INVISIBLE);
                orderIdTV.setText(list.get(position).get("ID").toString());
                orderTimeTV.setText(list.get(position).get("CREATE_DATE").toString());
                carNumTV.setText(list.get(position).get("PLATE_NUMBER").toString());
                fssNameTV.setText(list.get(position).get("FSS_NAME").toString());
                totalPriceTV.setText("¥" + list.get(position).get("TOTAL_AMOUNT").toString());
                String serviceStr = list.get(position).get("MTE_TYPE").toString();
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

            }
            else if(list.get(position).get("STATUS").toString().equals("1")){
                // STATUS "1" uses the confirm layout, which has four buttons: details, confirm,
                // cancel and delete.
                view = LayoutInflater.from(context).inflate(R.layout.order_list_confirm_item, null);
                TextView orderIdTV = (TextView) view.findViewById(R.id.orderID);
                TextView orderTimeTV = (TextView) view.findViewById(R.id.orderTime);
                TextView carNumTV = (TextView) view.findViewById(R.id.carNum);
                TextView fssNameTV = (TextView) view.findViewById(R.id.fssName);
                TextView totalPriceTV = (TextView) view.findViewById(R.id.total_price);
                TextView serviceOneTV = (TextView) view.findViewById(R.id.service_tv1);
                TextView serviceTwoTV = (TextView) view.findViewById(R.id.service_tv2);
                TextView serviceThreeTV = (TextView) view.findViewById(R.id.service_tv3);
                CircleImageView headImageView = (CircleImageView) view.findViewById(R.id.cv_header);
                ImageLoader.getInstance().displayImage(list.get(position).get("MODEL_IMAGE").toString(), headImageView, myApplication.getCarOptions(), new CommonUtils.AnimateFirstDisplayListener());
                Button confirmBtn = (Button) view.findViewById(R.id.confirmBtn);
                Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
                Button deleteBtn = (Button) view.findViewById(R.id.deleteBtn);
                Button gotoDetailBtn = (Button)view.findViewById(R.id.goToDetailBtn);
                gotoDetailBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adapter positions start at 0, so here position indexes dataList
                        // directly, with no subtraction.
                        HashMap<String, String> map = dataList.get(position);
                        Intent intent = new Intent();
                        intent.putExtra("orderId",map.get("ID").toString());
                        intent.putExtra("index", "1");
                        intent.setClass(getActivity(), OrderDetailActivity.class);
                        getActivity().startActivity(intent);
                    }
                });
                // Confirm follows the same pattern as delete: a warning dialog, then on sure a
                // server call, and on success a reload from page 1.
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil dialogUtil = new DialogUtil();
                        dialogUtil.show(R.drawable.icon_warning, "是否确认订单?", new DialogButtonListener() {
                            @Override
                            public void sure() {
                                // The confirm request carries only the order ID; the reply string
                                // is not read.
                                HttpUtil.get(getActivity()).confirmOrderInfo(list.get(position).get("ID").toString(), getActivity(), new NetCallBack<String, String>() {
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
                                });
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                });
                // Cancel uses the same dialog, request and reload-on-success sequence, with
                // cancelOrderInfo as the call.
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil dialogUtil = new DialogUtil();
                        dialogUtil.show(R.drawable.icon_warning, "是否取消订单?", new DialogButtonListener() {
                            @Override
                            public void sure() {
                                HttpUtil.get(getActivity()).cancelOrderInfo(list.get(position).get("ID").toString(), getActivity(), new NetCallBack<String, String>() {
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
                                });
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                });
                // Delete on a status "1" row behaves exactly like delete on an evaluate row: a
                // dialog, deleteOrderInfo, and a reload from page 1.
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil dialogUtil = new DialogUtil();
                        dialogUtil.show(R.drawable.icon_warning, "是否删除订单?", new DialogButtonListener() {
                            @Override
                            public void sure() {
                                HttpUtil.get(getActivity()).deleteOrderInfo(list.get(position).get("ID").toString(), getActivity(), new NetCallBack<String, String>() {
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
                                });
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                });
                // The shared fields are filled only after the buttons are wired, using the same
                // hide-then-reveal steps for the service labels.
                serviceOneTV.setVisibility(View.INVISIBLE);
                serviceTwoTV.setVisibility(View.INVISIBLE);
                serviceThreeTV.setVisibility(View.INVISIBLE);
                orderIdTV.setText(list.get(position).get("ID").toString());
                orderTimeTV.setText(list.get(position).get("CREATE_DATE").toString());
                carNumTV.setText(list.get(position).get("PLATE_NUMBER").toString());
                fssNameTV.setText(list.get(position).get("FSS_NAME").toString());
                totalPriceTV.setText("¥" + list.get(position).get("TOTAL_AMOUNT").toString());
                String serviceStr = list.get(position).get("MTE_TYPE").toString();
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
            }else {
                // Fallback layout for any status not handled above, for example "4", or "3" when
                // CMT_STATUS is not "0". Only the shared fields are shown.
                view = LayoutInflater.from(context).inflate(R.layout.order_list_normal_item, null);
                TextView orderIdTV = (TextView) view.findViewById(R.id.orderID);
                TextView orderTimeTV = (TextView) view.findViewById(R.id.orderTime);
                TextView carNumTV = (TextView) view.findViewById(R.id.carNum);
                TextView fssNameTV = (TextView) view.findViewById(R.id.fssName);
                TextView totalPriceTV = (TextView) view.findViewById(R.id.total_price);
                TextView serviceOneTV = (TextView) view.findViewById(R.id.service_tv1);
                TextView serviceTwoTV = (TextView) view.findViewById(R.id.service_tv2);
                TextView serviceThreeTV = (TextView) view.findViewById(R.id.service_tv3);
                CircleImageView headImageView = (CircleImageView) view.findViewById(R.id.cv_header);
                ImageLoader.getInstance().displayImage(list.get(position).get("MODEL_IMAGE").toString(), headImageView, myApplication.getCarOptions(), new CommonUtils.AnimateFirstDisplayListener());
                serviceOneTV.setVisibility(View.INVISIBLE);
                serviceTwoTV.setVisibility(View.INVISIBLE);
                serviceThreeTV.setVisibility(View.INVISIBLE);
                orderIdTV.setText(list.get(position).get("ID").toString());
                orderTimeTV.setText(list.get(position).get("CREATE_DATE").toString());
                carNumTV.setText(list.get(position).get("PLATE_NUMBER").toString());
                fssNameTV.setText(list.get(position).get("FSS_NAME").toString());
                totalPriceTV.setText("¥" + list.get(position).get("TOTAL_AMOUNT").toString());
                String serviceStr = list.get(position).get("MTE_TYPE").toString();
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

            }
            }

            // One row view per call; nothing is cached between calls.
            return view;
        }

        /**
         * Replaces the list reference and redraws. Its one caller in this file passes dataList,
         * which is the list the adapter was built with.
         */
        public void initData(List<HashMap<String, String>> data) {
            this.list = data;
            notifyDataSetChanged();
        }
    }
}
