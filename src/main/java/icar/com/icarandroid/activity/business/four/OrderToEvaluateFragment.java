/*
 * Shows a paged, pull-to-refresh list of orders fetched from the server, and lets the user open,
 * evaluate, confirm, cancel or delete them. initView wires the list and sends the first request.
 * initDataList asks HttpUtil for the page held in pageInfo, appends the returned rows to dataList
 * and posts REFRESH_COMPLETE to mHandler, which hands the list to EvaluateListAdapter and ends the
 * refresh animation. Pull-to-refresh, a successful order action and a result code of 500 each
 * reset pageInfo to page 1, clear dataList and reload, while reaching the last row advances one
 * page. The fragment and the adapter share the same dataList object, so clearing it empties the
 * screen.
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

/**
 * A simple {@link Fragment} subclass.
 */
public class OrderToEvaluateFragment extends Fragment {
    /**
     * Assigned in initView after the first request has been sent. It wraps the same list object as
     * dataList, so changes to dataList appear once notifyDataSetChanged runs.
     */
    private EvaluateListAdapter myAdapter;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * The inner ListView of the pull-to-refresh widget. Item clicks are registered here rather
     * than on the wrapper.
     */
    private ListView mListView;
    /**
     * Holds the page index, the item count last reported by the server and the page size, and
     * every request reads all three. Each reload path resets the index to 1 and the count to 0
     * before calling initDataList.
     */
    protected PageInfo pageInfo = new PageInfo();

    /**
     * This is the only message code mHandler acts on. Other what values are ignored.
     */
    private final int REFRESH_COMPLETE = 0;
    /**
     * Collects rows across pages in load order. Each row maps server field names such as ID,
     * STATUS and MTE_TYPE to string values. Only a reload clears it, and it is never trimmed page
     * by page.
     */
    private List<HashMap<String, String>> dataList;

    public OrderToEvaluateFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_order_to_evaluate, container, false);
    }

    /**
     * initView runs here rather than in onCreateView because it calls getView(), which is only set
     * once onCreateView has returned.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }
    /**
     * Wires the listeners, sends the first page request and then attaches the adapter. Each call
     * replaces dataList with a new empty list.
     */
    private void initView() {
        dataList=new ArrayList<HashMap<String, String>>();
        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.listview3);
        mListView=pullToRefreshListView.getRefreshableView();
        // A pull-down refresh discards every loaded page and reloads from the first.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The order matters here. The index and count go back to the first page before the
                // request reads them, and clearing then notifying empties the visible rows while
                // the new page loads.
                pageInfo.setPageIndex(1);
                pageInfo.setItemCount(0);
                dataList.clear();
                myAdapter.notifyDataSetChanged();
                initDataList();
            }
        });
        // Fires when the last row scrolls into view, and moves paging forward one page at a time.
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                pageInfo.setPageIndex(pageInfo.getPageIndex()+1);
                // The index is advanced before the check, so the comparison is against the page
                // that would be requested next. With a page count of 3, the first scroll to the
                // end moves the index to 2 and loads it, the next to 3 and loads the last page, the
                // next to 4 and shows the toast instead. The index stays advanced either way.
                if(pageInfo.getPageCount()>=pageInfo.getPageIndex()) {
                    initDataList();
                }else{
                    Toast.makeText(getContext(),"当前没有更多页显示了",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Starts from page 1 with an item count of 0, the same state that the refresh and reload
        // paths restore.
        pageInfo.setPageIndex(1);
        pageInfo.setItemCount(0);
        initDataList();

        // The adapter receives dataList itself rather than a separate list. That is why
        // dataList.clear() followed by notifyDataSetChanged empties the rows on screen.
        myAdapter=new EvaluateListAdapter(getActivity(),dataList,"2");
        pullToRefreshListView.setAdapter(myAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the pull-to-refresh header occupies the first list position
                HashMap<String,String> map=dataList.get(position-1);
                // index is "3" for a row tap, while the detail button on confirm rows sends "1".
                // Both reach OrderDetailActivity as string extras.
                Intent intent=new Intent();
                intent.putExtra("orderId",map.get("ID").toString());
                intent.putExtra("index","3");
                intent.setClass(getActivity(),OrderDetailActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }
    /**
     * Handles messages on the thread that created the fragment. REFRESH_COMPLETE pushes dataList
     * into the adapter and stops the pull-to-refresh spinner. Both the success and the failure
     * callbacks send it, so the spinner stops whichever way a request answers.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    // initData reassigns the adapter's list to dataList, which is already the same
                    // object, then calls notifyDataSetChanged so the appended rows appear.
                    myAdapter.initData(dataList);
                    pullToRefreshListView.onRefreshComplete();
                    break;
            }
        }
    };
    private void initDataList() {
        // Sends the current page index, the item count the server reported and the page size.
        // Results are appended and never replace earlier rows, so a reload must clear dataList
        // first or rows would repeat.
        HttpUtil.get(getContext()).getToEvaluateOrderList(pageInfo.getPageIndex(), pageInfo.getItemCount(), pageInfo.getPageSize(), getActivity(), new NetCallBack<List<HashMap<String, String>>, String>() {
            @Override
            public void onSuccess(List<HashMap<String, String>> result) {
                // A null or empty result leaves the item count unchanged.
                if (result != null && result.size() != 0) {
                    try {
                        // The total is read only from the PAGE_ITEM_COUNT field of the first row.
                        // For example, a first row holding "23" sets the item count to 23, and
                        // later requests send that back. A non-numeric value leaves the previous
                        // count in place.
                        int count = Integer.parseInt(result.get(0).get("PAGE_ITEM_COUNT"));
                        pageInfo.setItemCount(count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                dataList.addAll(result);
                // Posting to mHandler moves the adapter update and onRefreshComplete onto the
                // handler's thread. The handler is built with no looper argument while the
                // fragment is created, so that thread is the one that created the fragment.
                mHandler.sendEmptyMessage(REFRESH_COMPLETE);
            }

            @Override
            public void onFailure(String error) {
                // The refresh ends and the error shows. A failed page is asked for again on the
                // next scroll.
                if (pageInfo.getPageIndex() > 1) {
                    // Stepping back undoes the advance made in onLastItemVisible. Page 1 is never
                    // decremented, so the index stays at 1 or above.
                    pageInfo.setPageIndex(pageInfo.getPageIndex() - 1);
                }
                mHandler.sendEmptyMessage(REFRESH_COMPLETE);
                // The error string from the callback is shown exactly as received.
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Builds one row per order and picks one of four layouts from the row's STATUS and CMT_STATUS
     * strings. Rows whose layout has action buttons call the server and, on success, reload the
     * fragment's list from page 1.
     */
    public class EvaluateListAdapter extends BaseAdapter {
        private Context main;
        private List<HashMap<String, String>> list;
        private String flag;

        /**
         * list is kept by reference, and main is the context used to inflate each row.
         */
        public EvaluateListAdapter(Context main, List<HashMap<String, String>> list, String flag) {
            this.main = main;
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
            // Item ids are simply positions, so they change when rows shift after a reload.
            return position;
        }

        /**
         * Inflates a new row on every call and ignores convertView, so no state carries over
         * between recycled rows. Each layout calls toString on ID, CREATE_DATE, PLATE_NUMBER,
         * FSS_NAME, TOTAL_AMOUNT, MODEL_IMAGE and MTE_TYPE, so every row map needs each of these
         * keys.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            TextView orderIdTV;
            TextView carNumTV;
            TextView orderTimeTV;
            TextView fssNameTV;
            TextView totalPriceTV;
            TextView serviceOneTV;
            TextView serviceTwoTV;
            TextView serviceThreeTV;
            CircleImageView headImageView;
            Button confirmBtn;
            Button cancelBtn;
            Button goToDetailBtn;
            Button deleteBtn;
            Button evaluateBtn;
            // A negative position or an empty list yields a null view.
            if (position < 0 || list.size() <= 0) {
                view = null;
            } else {
                // The branches are checked in order. CMT_STATUS "0" together with STATUS "3" takes
                // the evaluate layout. Otherwise STATUS "2" takes the plain layout, STATUS "1" the
                // confirm layout, and anything else the normal layout. For example, STATUS "3"
                // with CMT_STATUS "1" falls through to the normal layout.
                if (list.get(position).get("CMT_STATUS").toString().equals("0") && list.get(position).get("STATUS").toString().equals("3")) {
                    view = LayoutInflater.from(main).inflate(R.layout.list_ordertoevaluate_item, null);
                    orderIdTV = (TextView) view.findViewById(R.id.orderID);
                    orderTimeTV = (TextView) view.findViewById(R.id.orderTime);
                    carNumTV = (TextView) view.findViewById(R.id.carNum);
                    fssNameTV = (TextView) view.findViewById(R.id.fssName);
                    totalPriceTV = (TextView) view.findViewById(R.id.total_price);
                    serviceOneTV = (TextView) view.findViewById(R.id.service_tv1);
                    serviceTwoTV = (TextView) view.findViewById(R.id.service_tv2);
                    serviceThreeTV = (TextView) view.findViewById(R.id.service_tv3);
                    headImageView = (CircleImageView) view.findViewById(R.id.cv_header);
                    // The image URL comes from MODEL_IMAGE and loads with the application's car
                    // display options and a listener that animates the first display.
                    ImageLoader.getInstance().displayImage(list.get(position).get("MODEL_IMAGE").toString(), headImageView, myApplication.getCarOptions(), new CommonUtils.AnimateFirstDisplayListener());
                    // All three service labels start hidden, and only those with a matching part
                    // are shown. A row with fewer services leaves the remaining labels invisible,
                    // and they still take up layout space.
                    serviceOneTV.setVisibility(View.INVISIBLE);
                    serviceTwoTV.setVisibility(View.INVISIBLE);
                    serviceThreeTV.setVisibility(View.INVISIBLE);
                    orderIdTV.setText(list.get(position).get("ID").toString());
                    orderTimeTV.setText(list.get(position).get("CREATE_DATE").toString());
                    carNumTV.setText(list.get(position).get("PLATE_NUMBER").toString());
                    fssNameTV.setText(list.get(position).get("FSS_NAME").toString());
                    totalPriceTV.setText("¥" + list.get(position).get("TOTAL_AMOUNT").toString());
                    // MTE_TYPE is a comma-separated list, and only its first three parts are
                    // shown. For "wash,wax" the first two labels show and the third stays hidden.
                    // An empty string splits into one empty part, so the first label shows with no
                    // text.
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
                    // Opens EveOrderActivity for this row's ID through the hosting activity's
                    // startActivityForResult, using request code 500.
                    evaluateBtn = (Button) view.findViewById(R.id.evaluateBtn);
                    evaluateBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("orderId", list.get(position).get("ID").toString());
                            intent.setClass(getActivity(), EveOrderActivity.class);
                            getActivity().startActivityForResult(intent, 500);
                        }
                    });
                    // Deleting asks for confirmation first, and the request is sent only from
                    // sure().
                    deleteBtn = (Button) view.findViewById(R.id.deleteBtn);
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
                                            // After a successful delete the fragment reloads from
                                            // page 1, the same way a pull-to-refresh does. The
                                            // host activity must be an OrderListActivity for the
                                            // toast call that comes before this.
                                            pageInfo.setPageIndex(1);
                                            pageInfo.setItemCount(0);
                                            dataList.clear();
                                            myAdapter.notifyDataSetChanged();
                                            initDataList();
                                        }

                                        // A failed request leaves the list unchanged and shows no
                                        // message.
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
                    // STATUS "2" rows use order_list_item, which sets only the shared fields and
                    // service labels and wires no button handlers.
                    view = LayoutInflater.from(main).inflate(R.layout.order_list_item, null);

                    orderIdTV = (TextView) view.findViewById(R.id.orderID);
                    orderTimeTV = (TextView) view.findViewById(R.id.orderTime);
                    carNumTV = (TextView) view.findViewById(R.id.carNum);
                    fssNameTV = (TextView) view.findViewById(R.id.fssName);
                    totalPriceTV = (TextView) view.findViewById(R.id.total_price);
                    serviceOneTV = (TextView) view.findViewById(R.id.service_tv1);
                    serviceTwoTV = (TextView) view.findViewById(R.id.service_tv2);
                    serviceThreeTV = (TextView) view.findViewById(R.id.service_tv3);
                    headImageView = (CircleImageView) view.findViewById(R.id.cv_header);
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
                } else if (list.get(position).get("STATUS").toString().equals("1")) {
                    // STATUS "1" rows use the confirm layout, which has four buttons: detail,
                    // confirm, cancel and delete.
                    view = LayoutInflater.from(main).inflate(R.layout.order_list_confirm_item, null);
                    orderIdTV = (TextView) view.findViewById(R.id.orderID);
                    orderTimeTV = (TextView) view.findViewById(R.id.orderTime);
                    carNumTV = (TextView) view.findViewById(R.id.carNum);
                    fssNameTV = (TextView) view.findViewById(R.id.fssName);
                    totalPriceTV = (TextView) view.findViewById(R.id.total_price);
                    serviceOneTV = (TextView) view.findViewById(R.id.service_tv1);
                    serviceTwoTV = (TextView) view.findViewById(R.id.service_tv2);
                    serviceThreeTV = (TextView) view.findViewById(R.id.service_tv3);
                    headImageView = (CircleImageView) view.findViewById(R.id.cv_header);
                    ImageLoader.getInstance().displayImage(list.get(position).get("MODEL_IMAGE").toString(), headImageView, myApplication.getCarOptions(), new CommonUtils.AnimateFirstDisplayListener());
                    confirmBtn = (Button) view.findViewById(R.id.confirmBtn);
                    cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
                    deleteBtn = (Button) view.findViewById(R.id.deleteBtn);
                    goToDetailBtn = (Button) view.findViewById(R.id.goToDetailBtn);
                    goToDetailBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the row click, no header offset is subtracted here, because
                            // position is the adapter's own index.
                            HashMap<String, String> map = dataList.get(position);
                            Intent intent = new Intent();
                            intent.putExtra("orderId", map.get("ID").toString());
                            intent.putExtra("index", "1");
                            intent.setClass(getActivity(), OrderDetailActivity.class);
                            getActivity().startActivity(intent);
                        }
                    });
                    // Confirm and cancel follow the same pattern as delete: a dialog, a server
                    // call from sure(), and a reload from page 1 on success.
                    confirmBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil dialogUtil = new DialogUtil();
                            dialogUtil.show(R.drawable.icon_warning, "是否确认订单?", new DialogButtonListener() {
                                @Override
                                public void sure() {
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

                    // In this layout the labels are hidden after the button setup, then filled the
                    // same way as in the other layouts.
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
                    // The fallback layout for every other status, including STATUS "3" rows whose
                    // CMT_STATUS is not "0". It sets the shared fields but wires no buttons.
                    view = LayoutInflater.from(main).inflate(R.layout.order_list_normal_item, null);
                    orderIdTV = (TextView) view.findViewById(R.id.orderID);
                    orderTimeTV = (TextView) view.findViewById(R.id.orderTime);
                    carNumTV = (TextView) view.findViewById(R.id.carNum);
                    fssNameTV = (TextView) view.findViewById(R.id.fssName);
                    totalPriceTV = (TextView) view.findViewById(R.id.total_price);
                    serviceOneTV = (TextView) view.findViewById(R.id.service_tv1);
                    serviceTwoTV = (TextView) view.findViewById(R.id.service_tv2);
                    serviceThreeTV = (TextView) view.findViewById(R.id.service_tv3);
                    headImageView = (CircleImageView) view.findViewById(R.id.cv_header);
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
            return view;
        }
        /**
         * Replaces the backing list reference and redraws. If it were passed a list other than
         * dataList, later changes to dataList would no longer reach the view.
         */
        public void initData(List<HashMap<String, String>> data) {
            this.list = data;
            this.notifyDataSetChanged();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode rather than requestCode. Any result of 500 that reaches this
        // fragment triggers a full reload from page 1, whichever request it answers.
        switch (resultCode) {
            case 500:
                pageInfo.setPageIndex(1);
                pageInfo.setItemCount(0);
                dataList.clear();
                myAdapter.notifyDataSetChanged();
                initDataList();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
