/*
 * Shows a paged list of orders loaded through HttpUtil in a pull-to-refresh list, with one row
 * layout per order status and buttons that confirm, cancel, delete, pay for or evaluate an order.
 * initView wires the list and loads page 1. initDataList asks for the page held in pageInfo,
 * appends the rows to dataList, and posts message 2 so mHandler rebinds the adapter and ends the
 * refresh. The adapter holds the same list object as dataList, so clearing or appending to
 * dataList changes what it shows once notifyDataSetChanged runs. A pull-down, result code 100 or
 * 500, or a successful confirm, cancel or delete resets pageInfo to page 1, clears dataList and
 * reloads; reaching the last row asks for the next page.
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
 * Keeps the paging state, the row list and the adapter in fields, so the listeners, network
 * callbacks and mHandler all work on the same objects.
 */
public class OrderToConfirmFragment extends Fragment {
    /**
     * Paging cursor shared by every load. pageIndex is the page to fetch next, itemCount is sent
     * with each request and is overwritten from PAGE_ITEM_COUNT of the first returned row, and
     * getPageCount bounds the last-row scroll.
     */
    protected PageInfo pageInfo = new PageInfo();
    private ListView mListView;
    /**
     * One map of string fields per order: ID, STATUS, CMT_STATUS, MTE_TYPE and the other keys read
     * by the adapter. It is cleared and appended in place rather than replaced, because the
     * adapter reads this same object.
     */
    private List<HashMap<String, String>> dataList;
    private ConfirmListAdapter myAdapter;
    private PullToRefreshListView pullToRefreshListView;
    private final int REFRESH_COMPLETE = 0;

    /**
     * A Handler built without a looper binds to the thread that constructs the fragment, so the
     * adapter and widget updates below run there. Only message 2 is handled.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2:
                    // initData points the adapter at dataList again and calls
                    // notifyDataSetChanged, so rows appended by initDataList appear.
                    myAdapter.initData(dataList);
                    // Both the success and the failure callback post message 2, so a pull-down or
                    // a last-row load ends its spinner either way.
                    pullToRefreshListView.onRefreshComplete();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_order_to_confirm, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here rather than in onCreateView because it finds views through getView(),
        // which is only set after onCreateView has returned.
        initView();
    }

    /**
     * Steps run in a fixed order: dataList first, since both listeners and the adapter use it,
     * then the refresh and scroll listeners, the first load of page 1, the adapter, and last the
     * row click handler.
     */
    private void initView() {
        dataList = new ArrayList<>();
        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.listview1);
        // The inner ListView is kept for the item click listener, while the adapter is set on the
        // pull-to-refresh wrapper.
        mListView = pullToRefreshListView.getRefreshableView();
        //设置下拉刷新、上拉加载的监听
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts paging at page 1 with itemCount 0. Result codes and
                // successful order actions use the same reset.
                pageInfo.setPageIndex(1);
                pageInfo.setItemCount(0);
                // Clearing and notifying before the request empties the list at once, so old rows
                // do not stay on screen while page 1 loads again.
                dataList.clear();
                myAdapter.notifyDataSetChanged();
                initDataList();
            }
        });
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // The index is incremented before the check and stays incremented even when no
                // load follows. A page is fetched while the new index is at most getPageCount(),
                // so the last page is loaded too.
                pageInfo.setPageIndex(pageInfo.getPageIndex() + 1);
                // Example: with getPageCount() at 3 and the index at 3 before the scroll, the
                // index becomes 4, 3 >= 4 fails and the toast shows. With the index at 2 it
                // becomes 3, and page 3 is fetched and appended.
                if (pageInfo.getPageCount() >= pageInfo.getPageIndex()) {
                    initDataList();
                } else {
                    // Shows a short notice that there are no more pages to display.
                    Toast.makeText(getContext(), "当前没有更多页显示了", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The first load starts before myAdapter exists. This works because onSuccess only posts
        // message 2 to mHandler, and that message is handled after initView returns and myAdapter
        // has been assigned.
        pageInfo.setPageIndex(1);
        pageInfo.setItemCount(0);
        initDataList();
        // The adapter gets the dataList object itself, so rows that initDataList adds are the rows
        // getView reads.
        myAdapter = new ConfirmListAdapter(getActivity(), dataList, "2");
        pullToRefreshListView.setAdapter(myAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The clicked position is one higher than the dataList index: position 1 maps to
                // dataList.get(0). The detail screen receives the order ID and index "2" and is
                // started for a result with request code 100.
                HashMap<String, String> map = dataList.get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("orderId", map.get("ID").toString());
                intent.putExtra("index", "2");
                intent.setClass(getActivity(), OrderDetailActivity.class);
                getActivity().startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Requests the page named by pageInfo (index, item count and page size) and appends its rows.
     * It never clears dataList itself, so each caller that wants a fresh list clears it first.
     * Both callbacks post message 2 instead of touching the adapter directly.
     */
    public void initDataList() {
        HttpUtil.get(getContext()).getToConfirmOrderList(pageInfo.getPageIndex(), pageInfo.getItemCount(), pageInfo.getPageSize(),getActivity(), new NetCallBack<List<HashMap<String, String>>, String>() {
            @Override
            public void onSuccess(List<HashMap<String, String>> result) {
                // The count is read only when at least one row came back, and only from the first
                // row.
                if (result != null && result.size() != 0) {
                    try {
                        // A value that is not a number throws NumberFormatException, which is
                        // caught here. itemCount then keeps its old value, and the rows are still
                        // appended below.
                        int count = Integer.parseInt(result.get(0).get("PAGE_ITEM_COUNT"));
                        pageInfo.setItemCount(count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();    //控制转换异常
                    }
                }
                // Appending keeps earlier pages. If each page held 10 rows, dataList would hold 20
                // rows after pages 1 and 2, in page order.
                dataList.addAll(result);
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onFailure(String error) {
                // The refresh ends and the error shows. A failed page is asked for again on the
                // next scroll.
                if (pageInfo.getPageIndex() > 1) {
                    // Example: a failed request for page 3 sets the index back to 2, so the next
                    // last-row scroll raises it to 3 and asks again. Page 1 is never lowered to 0.
                    pageInfo.setPageIndex(pageInfo.getPageIndex() - 1);
                }
                mHandler.sendEmptyMessage(2);
                // error is the string passed to onFailure and is shown as it is.
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked; requestCode and data are ignored. Any other result,
        // including RESULT_CANCELED (0) from a back press, leaves the list unchanged.
        if (resultCode == 500 || resultCode == 100) {
            pageInfo.setPageIndex(1);
            pageInfo.setItemCount(0);
            dataList.clear();
            myAdapter.notifyDataSetChanged();
            initDataList();
        }
    }

    @Override
    public void onResume() {
        // Nothing reloads on resume. The list changes only through a pull-down, a last-row scroll,
        // onActivityResult and the row action callbacks.
        super.onResume();
    }


    /**
     * Picks one of four row layouts per order from its STATUS and CMT_STATUS fields and wires that
     * layout's buttons to order actions. Its callbacks reach the fragment's pageInfo, dataList,
     * myAdapter and getActivity(), which needs a non-static inner class.
     */
    public class ConfirmListAdapter extends BaseAdapter {
        /**
         * main is used only to get the LayoutInflater for each row.
         */
        private Context main;
        private List<HashMap<String, String>> list;
        private String flag;

        public ConfirmListAdapter(Context main, List<HashMap<String, String>> list, String flag) {
            this.main = main;
            this.list = list;
            this.flag = flag;
        }

        @Override
        public int getCount() {
            // Counts the rows in list, so the count drops to 0 as soon as dataList is cleared and
            // the adapter is notified.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as its ID.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View view = null;
            // With an empty list, view stays null and null is returned.
            if (position >= 0 && list.size() > 0) {
                // This test runs first for every row, so each row map needs CMT_STATUS. STATUS is
                // then read here or in the tests below, so each row needs it too.
                if (list.get(position).get("CMT_STATUS").toString().equals("0") && list.get(position).get("STATUS").toString().equals("3")) {
                    //待评价
                    view = LayoutInflater.from(main).inflate(
                            R.layout.list_ordertoevaluate_item, null);
                    TextView orderIdTV = (TextView) view.findViewById(R.id.orderID);
                    TextView orderTimeTV = (TextView) view.findViewById(R.id.orderTime);
                    TextView carNumTV = (TextView) view.findViewById(R.id.carNum);
                    TextView fssNameTV = (TextView) view.findViewById(R.id.fssName);
                    TextView totalPriceTV = (TextView) view.findViewById(R.id.total_price);
                    TextView serviceOneTV = (TextView) view.findViewById(R.id.service_tv1);
                    TextView serviceTwoTV = (TextView) view.findViewById(R.id.service_tv2);
                    TextView serviceThreeTV = (TextView) view.findViewById(R.id.service_tv3);

                    CircleImageView headImageView = (CircleImageView) view.findViewById(R.id.cv_header);
                    // MODEL_IMAGE is passed to ImageLoader as the image URI, together with the
                    // shared car display options.
                    ImageLoader.getInstance().displayImage(list.get(position).get("MODEL_IMAGE").toString(),headImageView, myApplication.getCarOptions(), new CommonUtils.AnimateFirstDisplayListener());
                    // All three service labels start hidden and are shown only for the parts
                    // MTE_TYPE splits into.
                    serviceOneTV.setVisibility(View.INVISIBLE);
                    serviceTwoTV.setVisibility(View.INVISIBLE);
                    serviceThreeTV.setVisibility(View.INVISIBLE);
                    orderIdTV.setText(list.get(position).get("ID").toString());
                    orderTimeTV.setText(list.get(position).get("CREATE_DATE").toString());
                    carNumTV.setText(list.get(position).get("PLATE_NUMBER").toString());
                    fssNameTV.setText(list.get(position).get("FSS_NAME").toString());
                    // TOTAL_AMOUNT is shown as received, with only the ¥ sign put in front.
                    totalPriceTV.setText("¥" + list.get(position).get("TOTAL_AMOUNT").toString());
                    String serviceStr = list.get(position).get("MTE_TYPE").toString();
                    // Example: "A,B" splits into two parts, so the first two labels show A and B
                    // and the third stays hidden. Parts after the third are not shown. An empty
                    // MTE_TYPE gives one empty part, so the first label becomes visible with no
                    // text.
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
                    evaluateBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // The order ID is read from list when the button is clicked, using the
                            // position captured when this row was built.
                            intent.putExtra("orderId", list.get(position).get("ID").toString());
                            intent.setClass(getActivity(), EveOrderActivity.class);
                            // Started with startActivity, so no result comes back and the list
                            // does not reload when that screen closes.
                            getActivity().startActivity(intent);
                        }
                    });
                    Button deleteBtn = (Button) view.findViewById(R.id.deleteBtn);
                    deleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil dialogUtil = new DialogUtil();
                            // The delete runs only from the dialog's sure callback; cancel does
                            // nothing.
                            dialogUtil.show(R.drawable.icon_warning, "是否删除订单?", new DialogButtonListener() {
                                @Override
                                public void sure() {
                                    // On success the host activity is cast to OrderListActivity to
                                    // show the toast, so this fragment must be hosted by that
                                    // activity.
                                    HttpUtil.get(getActivity()).deleteOrderInfo(list.get(position).get("ID").toString(), getActivity(), new NetCallBack<String, String>() {
                                        @Override
                                        public void onSuccess(String result) {
                                            ((OrderListActivity) getActivity()).showToast("删除成功");
                                            // Same reset as a pull-down: page 1, itemCount 0, an
                                            // emptied list, then a fresh load.
                                            pageInfo.setPageIndex(1);
                                            pageInfo.setItemCount(0);
                                            dataList.clear();
                                            myAdapter.notifyDataSetChanged();
                                            initDataList();
                                        }

                                        // On failure the list is left as it is.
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
                } else if (list.get(position).get("STATUS").toString().equals("2")) {
                    //待付款
                    view = LayoutInflater.from(main).inflate(
                            R.layout.order_list_item, null);
                    // The layout for STATUS "2" adds a pay button to the same order fields shown
                    // by the other layouts.
                    Button confirmPayBtn = (Button) view.findViewById(R.id.confirmPayBtn);
                    TextView orderIdTV = (TextView) view.findViewById(R.id.orderID);
                    TextView orderTimeTV = (TextView) view.findViewById(R.id.orderTime);
                    TextView carNumTV = (TextView) view.findViewById(R.id.carNum);
                    TextView fssNameTV = (TextView) view.findViewById(R.id.fssName);
                    TextView totalPriceTV = (TextView) view.findViewById(R.id.total_price);
                    TextView serviceOneTV = (TextView) view.findViewById(R.id.service_tv1);
                    TextView serviceTwoTV = (TextView) view.findViewById(R.id.service_tv2);
                    TextView serviceThreeTV = (TextView) view.findViewById(R.id.service_tv3);
                    CircleImageView headImageView = (CircleImageView) view.findViewById(R.id.cv_header);
                    ImageLoader.getInstance().displayImage(list.get(position).get("MODEL_IMAGE").toString(),headImageView, myApplication.getCarOptions(), new CommonUtils.AnimateFirstDisplayListener());

                    // Same label filling as in the first branch: hidden first, then shown per
                    // MTE_TYPE part.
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
                    // The pay button does not call the network itself. It opens the detail screen,
                    // and the list reloads only if onActivityResult gets result code 100 or 500.
                    confirmPayBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> map = list.get(position);
                            Intent intent = new Intent();
                            intent.putExtra("orderId", map.get("ID").toString());
                            intent.putExtra("index", "2");
                            intent.setClass(getActivity(), OrderDetailActivity.class);
                            // Index "2" and request code 500 are passed to the detail screen.
                            getActivity().startActivityForResult(intent, 500);
                        }
                    });
                } else if (list.get(position).get("STATUS").toString().equals("1")) {
                    //待确认
                    view = LayoutInflater.from(main).inflate(
                            R.layout.order_list_confirm_item, null);
                    TextView orderIdTV = (TextView) view.findViewById(R.id.orderID);
                    TextView orderTimeTV = (TextView) view.findViewById(R.id.orderTime);
                    TextView carNumTV = (TextView) view.findViewById(R.id.carNum);
                    TextView fssNameTV = (TextView) view.findViewById(R.id.fssName);
                    TextView totalPriceTV = (TextView) view.findViewById(R.id.total_price);
                    TextView serviceOneTV = (TextView) view.findViewById(R.id.service_tv1);
                    TextView serviceTwoTV = (TextView) view.findViewById(R.id.service_tv2);
                    TextView serviceThreeTV = (TextView) view.findViewById(R.id.service_tv3);
                    CircleImageView headImageView = (CircleImageView) view.findViewById(R.id.cv_header);
                    ImageLoader.getInstance().displayImage(list.get(position).get("MODEL_IMAGE").toString(),headImageView, myApplication.getCarOptions(), new CommonUtils.AnimateFirstDisplayListener());
                    // The layout for STATUS "1" offers four actions: open the details, confirm,
                    // cancel and delete.
                    Button confirmBtn = (Button) view.findViewById(R.id.confirmBtn);
                    Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
                    Button deleteBtn = (Button) view.findViewById(R.id.deleteBtn);
                    Button gotoDetailBtn = (Button) view.findViewById(R.id.goToDetailBtn);

                    gotoDetailBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // dataList and list are the same object, so this reads the same row
                            // the other buttons read through list.
                            HashMap<String, String> map = dataList.get(position);
                            Intent intent = new Intent();
                            intent.putExtra("orderId", map.get("ID").toString());
                            // Index "1" is passed here, unlike the "2" used by the row click and
                            // the pay button, and no result is awaited.
                            intent.putExtra("index", "1");
                            intent.setClass(getActivity(), OrderDetailActivity.class);
                            getActivity().startActivity(intent);
                        }
                    });
                    // Confirm, cancel and delete follow one pattern: a warning dialog, a call with
                    // the order ID on sure, and on success a toast through OrderListActivity and a
                    // reload from page 1.
                    confirmBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil dialogUtil = new DialogUtil();
                            dialogUtil.show(R.drawable.icon_warning, "是否确认订单?", new DialogButtonListener() {
                                @Override
                                public void sure() {
                                    // confirmOrderInfo gets the order ID from list at the captured
                                    // position.
                                    HttpUtil.get(getActivity()).confirmOrderInfo(list.get(position).get("ID").toString(), getActivity(), new NetCallBack<String, String>() {
                                        @Override
                                        public void onSuccess(String result) {
                                            ((OrderListActivity) getActivity()).showToast("确认成功");
                                            // Same page 1 reset and reload as after a pull-down.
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
                    // Works like confirm but calls cancelOrderInfo and shows the cancel message on
                    // success.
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
                                            // Same page 1 reset and reload as after confirm.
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
                    // Same delete flow as in the awaiting-evaluation row, with the same dialog and
                    // the same reload on success.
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
                                            // Same page 1 reset and reload as after confirm and
                                            // cancel.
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
                    // Here the labels are filled after the listeners are set. The order has no
                    // effect, since every value comes from the same row map.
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
                } else {
                    // Fallback for any other status: shows the order fields, image and services,
                    // and attaches no click listeners.
                    view = LayoutInflater.from(main).inflate(
                            R.layout.order_list_normal_item, null);
                    TextView orderIdTV = (TextView) view.findViewById(R.id.orderID);
                    TextView orderTimeTV = (TextView) view.findViewById(R.id.orderTime);
                    TextView carNumTV = (TextView) view.findViewById(R.id.carNum);
                    TextView fssNameTV = (TextView) view.findViewById(R.id.fssName);
                    TextView totalPriceTV = (TextView) view.findViewById(R.id.total_price);
                    TextView serviceOneTV = (TextView) view.findViewById(R.id.service_tv1);
                    TextView serviceTwoTV = (TextView) view.findViewById(R.id.service_tv2);
                    TextView serviceThreeTV = (TextView) view.findViewById(R.id.service_tv3);
                    CircleImageView headImageView = (CircleImageView) view.findViewById(R.id.cv_header);
                    ImageLoader.getInstance().displayImage(list.get(position).get("MODEL_IMAGE").toString(),headImageView, myApplication.getCarOptions(), new CommonUtils.AnimateFirstDisplayListener());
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

            // Each call returns a newly inflated row matched to that row's status.
            return view;
        }

        /**
         * Replaces the list reference and refreshes. mHandler passes dataList, which is the list
         * the adapter already holds, so the call mostly serves to trigger notifyDataSetChanged.
         */
        public void initData(List<HashMap<String, String>> data) {
            list = data;
            notifyDataSetChanged();
        }
    }

}
