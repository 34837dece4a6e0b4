/*
 * Shows a paged, pull-to-refresh list of cars fetched through HttpUtil, with a search box, a
 * drawer of filters (a special-price toggle, two car-type toggles and a brand picked from a
 * letter-grouped list) and a row of sales staff whose numbers open the dialer. initView wires
 * every listener and starts the first load. initData sends the current page info, filter strings,
 * search text and brand id, and its callback fills the shared data list before mHandler hands that
 * list to the adapter and ends the refresh animation. Toggle taps only flip boolean flags and
 * change the look; the flags become the query strings isSpecStr and ctype only when save is
 * pressed. Opening the drawer redraws the toggles from those flags and reloads the brand list into
 * ShowAdapter.
 */
package icar.com.icarandroid.activity.business;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotro.PageInfo;
import com.quanotro.controller.pulltorefresh.library.PullToRefreshBase;
import com.quanotro.controller.pulltorefresh.library.PullToRefreshListView;
import com.quanotro.letter.LetterBaseListAdapter;
import com.quanotro.letter.LetterListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanotro.util.StringUtils;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.business.three.NewCarDetailActivity;
import icar.com.icarandroid.adapter.MyNewsAdapter;
import icar.com.icarandroid.common.CommonUtils;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;
import icar.com.icarandroid.mode.myApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentThree extends Fragment {
    /**
     * Page index, item count and page size sent with every list request; pull-to-refresh, search
     * and save all reset it to page 1 with a count of 0 before asking again.
     */
    protected PageInfo pageInfoThree = new PageInfo();
    private View mRoot;
    private PullToRefreshListView pullToRefreshListView;
    private EditText search_et;
    private TextView search_tv;
    private ListView listView;
    private MyNewsAdapter myAdapter;
    /**
     * Rows shown in the car list, shared with myAdapter; cleared on pull-to-refresh and whenever a
     * page-1 result arrives, appended to for later pages.
     */
    private List<HashMap<String, String>> data;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TextView filter_car_type_zg_tv, filter_car_type_px_tv, filter_car_brand_tv, filter_car_sp_tv,
            save_filter_tv, rest_filter_tv, filter_tv;
    /**
     * The only message code mHandler acts on; any other what value is ignored.
     */
    private final int REFRESH_COMPLETE = 0;
    private boolean isSpec, isIn, isNormal;// isSpec:true为只显示特价车辆
    /**
     * The brand id is read each time a request is built, so once a brand row is tapped it applies
     * to the next scroll, search or save, without waiting for save.
     */
    private String selectCarBrand = "", selectCarBrandId = "";
    LetterListView letterListView;
    /**
     * Brand rows from the server, read by ShowAdapter.init; empty until the drawer is first opened
     * and the brand request succeeds.
     */
    private List<HashMap<String, String>> dataBranList = new ArrayList<HashMap<String, String>>();
    ShowAdapter adapter;
    private LinearLayout saleLayout;
    private List<HashMap<String, String>> dataSaleList = new ArrayList<HashMap<String, String>>();
    /**
     * Query values sent with each request; only save and reset change them, so toggling without
     * saving leaves the current query as it is.
     */
    private String isSpecStr = "", ctype = "";
    private int selectIndex = 0;

    public FragmentThree() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept, so when the view is created again the same root is returned
        // and initView does not run again, leaving listeners and loaded rows in place.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.main_fragment_three, null);
            initView();
        }
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initView() {
        // The list must exist before initData runs, because the request callback clears and fills
        // it.
        data = new ArrayList<HashMap<String, String>>();
        search_et = (EditText) mRoot.findViewById(R.id.search_et);
        search_tv = (TextView) mRoot.findViewById(R.id.search_tv);
        pullToRefreshListView = (PullToRefreshListView) mRoot.findViewById(R.id.listview);
        listView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pageInfoThree.setPageIndex(1);
                pageInfoThree.setItemCount(0);
                data.clear();
                // Clearing and notifying first empties the screen at once, so old rows are not
                // shown while the new first page loads.
                myAdapter.notifyDataSetChanged();
                initData();
            }
        });
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The page index moves forward before the check and keeps moving on every call,
                // even when nothing is requested. With a page count of 3, reaching the end from
                // page 2 asks for page 3, and later calls ask for nothing because 3 >= 4 is false.
                pageInfoThree.setPageIndex(pageInfoThree.getPageIndex() + 1);
                if (pageInfoThree.getPageCount()>=pageInfoThree.getPageIndex() ){
                    initData();
                }
            }
        });
        // The adapter is created only after this request starts; rows reach the adapter through a
        // message to mHandler, whose handler runs on the main thread after initView has returned.
        initData();
        myAdapter = new MyNewsAdapter(data, getContext());
        pullToRefreshListView.setAdapter(myAdapter);
        /**
         * 为listView添加itemKlistener
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The refreshable list counts a header row ahead of the data, so tapping position
                // 1 opens data row 0.
                String carId = data.get(position - 1).get("ID");
                intent.setClass(getActivity(), NewCarDetailActivity.class);
                intent.putExtra("ID", carId);
                getActivity().startActivity(intent);
            }
        });
        /**
         * 筛选隐藏
         */
        drawerLayout = (DrawerLayout) mRoot.findViewById(R.id.fragement_three_activity_na);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Each opening redraws the toggles from the current flags and asks for the brand
                // list again, so the drawer reflects flags changed but not saved.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                initRightView();
                initDataList();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        navigationView = (NavigationView) mRoot.findViewById(R.id.fragement_three_activity_nav);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Any menu item only closes the drawer; no item is handled separately.
                        drawerLayout.closeDrawer(navigationView);
                        return true;
                    }
                });
        save_filter_tv = (TextView) mRoot.findViewById(R.id.save_filter_tv);
        rest_filter_tv = (TextView) mRoot.findViewById(R.id.rest_filter_tv);
        filter_car_brand_tv = (TextView) mRoot.findViewById(R.id.filter_car_brand_tv);
        filter_car_sp_tv = (TextView) mRoot.findViewById(R.id.filter_car_sp_tv);
        filter_car_type_zg_tv = (TextView) mRoot.findViewById(R.id.filter_car_type_zg_tv);
        filter_car_type_px_tv = (TextView) mRoot.findViewById(R.id.filter_car_type_px_tv);
        filter_tv = (TextView) mRoot.findViewById(R.id.filter_tv);
        filter_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter text works as an open/close switch for the drawer.
                if (drawerLayout.isDrawerOpen(navigationView))
                    drawerLayout.closeDrawer(navigationView);
                else
                    drawerLayout.openDrawer(navigationView);
            }
        });

        filter_car_sp_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag and the look change here; nothing is requested until save copies
                // the flag into isSpecStr.
                if (isSpec) {
                    isSpec = false;
                    filter_car_sp_tv.setTextColor(getResources().getColor(R.color.ap_black));
                    filter_car_sp_tv.setBackgroundResource(R.drawable.common_5_gray_shape);
                } else {
                    isSpec = true;
                    filter_car_sp_tv.setTextColor(getResources().getColor(R.color.theme_color));
                    filter_car_sp_tv.setBackgroundResource(R.drawable.blue_stroke_shape_white);
                }
            }
        });
        filter_car_type_zg_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNormal) {
                    isNormal = false;
                    filter_car_type_zg_tv.setTextColor(getResources().getColor(R.color.ap_black));
                    filter_car_type_zg_tv.setBackgroundResource(R.drawable.common_5_gray_shape);
                } else {
                    isNormal = true;
                    filter_car_type_zg_tv.setTextColor(getResources().getColor(R.color.theme_color));
                    filter_car_type_zg_tv.setBackgroundResource(R.drawable.blue_stroke_shape_white);
                }
            }
        });
        filter_car_type_px_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isIn) {
                    isIn = false;
                    filter_car_type_px_tv.setTextColor(getResources().getColor(R.color.ap_black));
                    filter_car_type_px_tv.setBackgroundResource(R.drawable.common_5_gray_shape);
                } else {
                    isIn = true;
                    filter_car_type_px_tv.setTextColor(getResources().getColor(R.color.theme_color));
                    filter_car_type_px_tv.setBackgroundResource(R.drawable.blue_stroke_shape_white);
                }
            }
        });
        // Reset returns every toggle to the unselected look and clears flags, query strings and
        // brand, but sends no request, so the list keeps its results until the next load.
        rest_filter_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filter_car_type_px_tv.setTextColor(getResources().getColor(R.color.ap_black));
                filter_car_type_px_tv.setBackgroundResource(R.drawable.common_5_gray_shape);
                filter_car_type_zg_tv.setTextColor(getResources().getColor(R.color.ap_black));
                filter_car_type_zg_tv.setBackgroundResource(R.drawable.common_5_gray_shape);
                filter_car_sp_tv.setTextColor(getResources().getColor(R.color.ap_black));
                filter_car_sp_tv.setBackgroundResource(R.drawable.common_5_gray_shape);

                isIn = false;
                isNormal = false;
                isSpec = false;
                selectCarBrand = "";
                selectCarBrandId = "";
                isSpecStr="";
                ctype="";
                filter_car_brand_tv.setText(selectCarBrand);
            }
        });
        search_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search text is read when the request is built. A new search starts from
                // page 1.
                pageInfoThree.setPageIndex(1);
                pageInfoThree.setItemCount(0);
                initData();
            }
        });
        save_filter_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Special price becomes "1", or an empty string when off.
                if (isSpec == true){
                    isSpecStr = "1";
                }else{
                    isSpecStr = "";
                }
                // 只选一种车型时才按类型过滤，两种都选或都不选时不过滤
                if (isNormal == true){
                    if ( isIn == true){
                        ctype = "";
                    }else {
                        ctype = "0";
                    }
                }else {
                    if ( isIn == true){
                        ctype = "1";
                    }else {
                        ctype = "";
                    }
                }
                // Saving closes the drawer and reloads from page 1 with the new query values.
                drawerLayout.closeDrawer(navigationView);
                pageInfoThree.setPageIndex(1);
                pageInfoThree.setItemCount(0);
                initData();
            }
        });
        /**
         * 一些初始化内容
         */
        letterListView = (LetterListView) mRoot.findViewById(R.id.letterListView);
        adapter = new ShowAdapter();
        letterListView.setAdapter(adapter);
        letterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows with an entry in the adapter's indexMap are letter headers and are ignored;
                // any other position is a brand whose ID and NAME are taken from letterList at the
                // same position.
                if (adapter.indexMap.get(position) == null) {
                    selectCarBrandId = adapter.letterList.get(position).get("ID");
                    selectCarBrand = adapter.letterList.get(position).get("NAME");
                    filter_car_brand_tv.setText(selectCarBrand);
                    adapter.setSelectItem(position);
                    // Invalidating forces every visible row to be rebuilt, so the highlight moves
                    // from the old selection to the new one.
                    adapter.notifyDataSetInvalidated();
                }
            }
        });
        saleLayout = (LinearLayout) mRoot.findViewById(R.id.three_sale_lay);
        // Sales staff are requested once, when the view is first built.
        initSaleList();
    }
    /**
     * Sets each toggle's text color and background from its flag, and puts the chosen brand name
     * in the brand label, so the drawer matches the state kept in the fields.
     */
    private void initRightView(){
        if (isIn == false){
            filter_car_type_px_tv.setTextColor(getResources().getColor(R.color.ap_black));
            filter_car_type_px_tv.setBackgroundResource(R.drawable.common_5_gray_shape);
        }else {
            filter_car_type_px_tv.setTextColor(getResources().getColor(R.color.theme_color));
            filter_car_type_px_tv.setBackgroundResource(R.drawable.blue_stroke_shape_white);
        }

        if (isNormal == false){
            filter_car_type_zg_tv.setTextColor(getResources().getColor(R.color.ap_black));
            filter_car_type_zg_tv.setBackgroundResource(R.drawable.common_5_gray_shape);
        }else {
            filter_car_type_zg_tv.setTextColor(getResources().getColor(R.color.theme_color));
            filter_car_type_zg_tv.setBackgroundResource(R.drawable.blue_stroke_shape_white);
        }
        if (isSpec == false){
            filter_car_sp_tv.setTextColor(getResources().getColor(R.color.ap_black));
            filter_car_sp_tv.setBackgroundResource(R.drawable.common_5_gray_shape);
        }else {
            filter_car_sp_tv.setTextColor(getResources().getColor(R.color.theme_color));
            filter_car_sp_tv.setBackgroundResource(R.drawable.blue_stroke_shape_white);
        }
        filter_car_brand_tv.setText(selectCarBrand);
    }
    /**
     * 营业员
     */
    private void initSaleList() {
        // On failure nothing happens, so the staff row keeps whatever it showed before.
        HttpUtil.get(getContext()).getCarSalesInfoList(getActivity(), new NetCallBack<List<HashMap<String, String>>, String>() {
            @Override
            public void onSuccess(List<HashMap<String, String>> result) {
                dataSaleList.clear();
                dataSaleList.addAll(result);
                initSaleView();
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    private void initSaleView() {
        // Old rows are removed first so a second result replaces the staff list instead of adding
        // to it.
        saleLayout.removeAllViews();
        for (int i = 0; i < dataSaleList.size(); i++) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.main_fragment_three_tel_child, null);
            TextView tv1 = (TextView) v.findViewById(R.id.three_sale_t1);
            TextView tv2 = (TextView) v.findViewById(R.id.three_sale_t2);
            // The number is kept in a final local so each row's click listener dials its own staff
            // member.
            final String phone = dataSaleList.get(i).get("SALE_PHONE");
            tv1.setText(dataSaleList.get(i).get("SALE_NAME"));
            tv2.setText(phone);
            tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            });
            saleLayout.addView(v);
        }
    }

    private void initDataList() {
        // On success the brand list is replaced in place and the letter adapter rebuilds its
        // grouping from it; failures are ignored.
        HttpUtil.get(getContext()).getNewCarBrandList(getActivity(), new NetCallBack<List<HashMap<String, String>>, String>() {
            @Override
            public void onSuccess(List<HashMap<String, String>> result) {
                dataBranList.clear();
                dataBranList.addAll(result);
                adapter.refresh();
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    private void initData() {
        // The search text is read live from the box, so typing without pressing search still
        // changes later page loads.
        HttpUtil.get(getContext()).getCarInfoList(pageInfoThree.getPageIndex(),
                pageInfoThree.getItemCount(), pageInfoThree.getPageSize(),
                isSpecStr, ctype, search_et.getText().toString(), selectCarBrandId, getActivity(),  new NetCallBack<List<HashMap<String, String>>, String>() {
            @Override
            public void onSuccess(List<HashMap<String, String>> result) {
                if (result!=null&&result.size()!=0){
                    try {
                        // The total count comes from the first row's PAGE_ITEM_COUNT; a missing or
                        // non-numeric value throws NumberFormatException and leaves the old count
                        // in place.
                        int count = Integer.parseInt(result.get(0).get("PAGE_ITEM_COUNT"));
                        pageInfoThree.setItemCount(count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }

                // Page 1 replaces the whole list; a later page is appended to the rows already
                // shown.
                if (pageInfoThree.getPageIndex() <= 1) {
                    data.clear();
                }
                data.addAll(result);
                // The adapter update and the end of the refresh animation are done by mHandler
                // rather than in this callback.
                mHandler.sendEmptyMessage(REFRESH_COMPLETE);
            }

            @Override
            public void onFailure(String error) {
                // The refresh ends and the error shows. A failed page is asked for again on the
                // next scroll.
                if (pageInfoThree.getPageIndex() > 1) {
                    // Stepping the index back undoes the increment made on scroll, so the same
                    // page number is asked for again; page 1 is never stepped below 1.
                    pageInfoThree.setPageIndex(pageInfoThree.getPageIndex() - 1);
                }
                mHandler.sendEmptyMessage(REFRESH_COMPLETE);
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Created with no looper argument, this handler uses the looper of the thread that builds the
     * fragment; each REFRESH_COMPLETE gives the adapter the shared data list and ends the
     * pull-to-refresh state.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    myAdapter.initData(data);
                    pullToRefreshListView.onRefreshComplete();
                    break;
            }
        }
    };

    /**
     * A callback type that a host activity could implement to receive a Uri from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Feeds the brand picker: it turns dataBranList into name/value pairs, lets
     * LetterBaseListAdapter merge them with generated letter headers, and draws headers as plain
     * text and brands as name-plus-icon rows with one highlighted selection.
     */
    class ShowAdapter extends LetterBaseListAdapter<NameValuePair> {
        /**
         * Header items use this fixed name, while brand items are named by their index, which is
         * how isLetter tells the two kinds apart.
         */
        private static final String LETTER_KEY = "letter";

        private Holder holder = null;

        /**
         * -1 means no row is highlighted; a brand tap sets the selected position.
         */
        private int selectItem = -1;

        public ShowAdapter() {
            init();
        }

        public void init() {
            // Each brand becomes a pair named by its index in dataBranList and valued by its NAME;
            // an empty or null brand list gives an empty list with no headers.
            List<NameValuePair> dataList = new ArrayList<NameValuePair>();
            if (dataBranList != null && dataBranList.size() != 0) {
                for (int i = 0; i < dataBranList.size(); i++) {
                    NameValuePair pair = new BasicNameValuePair(String.valueOf(i), dataBranList.get(i).get("NAME"));
                    dataList.add(pair);
                }
            }
            // 设置要显示的内容，依次传入显示内容列表和对应的品牌数据
            setContainerList(dataList, dataBranList);
        }

        // 注意：如果dataBranList中的内容发生了改变，那么可以调用重置刷新方法
        public void refresh() {
            init(); // 新的数据初始化
            notifyDataSetChanged(); // 告诉组件适配器自身的数据已经更改，需要刷新显示了
        }

        /**
         * 该方法负责获取指定位置上的内容项显示数据
         *
         * @param i 位置索引
         * @return 返回相应的内容数据
         */
        @Override
        public Object getItem(int i) {
            // Reads from the merged list of headers and brands kept by the base class, so i counts
            // header rows too.
            return list.get(i);
        }

        /**
         * 该方法负责返回指定位置上的内容项ID数据
         *
         * @param position 位置索引
         * @return 内容项的ID信息
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 该方法负责让子类提供内容项的显示方式
         *
         * @param nameValuePair 指定位置的内容数据
         * @return 负责该内容项的显示文字
         */
        @Override
        public String getItemString(NameValuePair nameValuePair) {
            // The display text, a brand's NAME, is what the base class groups and orders under
            // letters.
            return nameValuePair.getValue();
        }

        /**
         * 该方法负责让子类提供字母项的生成方式
         *
         * @param letter 指定的字符
         * @return 一个指定字符的字母项数据
         */
        @Override
        public NameValuePair create(char letter) {
            // Builds a header item whose value is the letter shown above its group.
            return new BasicNameValuePair(LETTER_KEY, String.valueOf(letter));
        }

        /**
         * 该方法让子类判断指定的项是否是一个字母项
         *
         * @param item 指定的项
         * @return 是否是字母项
         */
        @Override
        public boolean isLetter(NameValuePair item) {
            return item.getName().equals(LETTER_KEY);
        }

        /**
         * 获取分组头的显示Item，此处获取TextView，并设置显示文字
         *
         * @param position    分组头部位置
         * @param convertView 该分组项的容器控件，若为空则新建，否则直接进行设置文字
         * @param parent      父容器
         * @return 分组头的View
         */
        @Override
        public View getLetterView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new header view is only a vertically centered TextView; recycled headers just
                // get new text.
                convertView = new TextView(getActivity());
                ((TextView) convertView).setGravity(Gravity.CENTER_VERTICAL);
            }
            ((TextView) convertView).setText(list.get(position).getValue());
            return convertView;
        }

        /**
         * 获取普通内容项Item，显示品牌名称和图标，并标记选中项
         *
         * @param position    内容项位置
         * @param convertView 对应的内容项容器，若为空，则新建，否则直接设置文字
         * @param parent      父容器
         * @return 内容项View
         */
        @Override
        public View getContainerView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The holder is stored as the view tag, so recycled rows skip the findViewById
                // lookups.
                holder = new Holder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.car_brand_item, null);
                holder.title_v = (TextView) convertView.findViewById(R.id.title_tv);
                holder.img_v = (ImageView) convertView.findViewById(R.id.image_view);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.title_v.setText(letterList.get(position).get("NAME"));
            String url = letterList.get(position).get("ICON");
            // An icon is only requested when the brand has a non-empty ICON URL.
            if (StringUtils.isNoEmpty(url)){
                ImageLoader.getInstance().displayImage(url, holder.img_v,myApplication.getOptions(), new CommonUtils.AnimateFirstDisplayListener());
            }
            // Only the row at selectItem gets the line_view color; all others are reset to
            // transparent so recycled views drop an old highlight.
            if (position == selectItem) {
                convertView.setBackgroundColor(getResources().getColor(R.color.line_view));
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }
            return convertView;

        }


        /**
         * Only records the position; the caller must invalidate or notify the adapter for the
         * highlight to show.
         */
        public void setSelectItem(int position) {
            selectItem = position;
        }

        private class Holder {
            TextView title_v;
            ImageView img_v;
        }

    }


}
