/*
 * Drives a screen with a pull-to-refresh, paged list of car entries fetched from the server. Above
 * the list sits a header with shortcut tiles and a swipe pager holding one page per insured car
 * plus an add-car page. initView builds the views once, wires the listeners and starts the first
 * page load; each insured-car response ends in initHeaderLayout, which rebuilds the pager pages
 * and indicator dots. pageInfo is paging state shared by refresh, load-more and initData, and list
 * rows reach the adapter only through mHandler. Moving to a car page shifts the dots and requests
 * that car's violation data.
 */
package icar.com.icarandroid.activity.business;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotro.PageInfo;
import com.quanotro.controller.pulltorefresh.library.PullToRefreshBase;
import com.quanotro.controller.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanotro.util.StringUtils;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.business.four.AccountBalctivity;
import icar.com.icarandroid.activity.business.one.AddNewCarActivity;
import icar.com.icarandroid.activity.business.one.CheckVioActivity;
import icar.com.icarandroid.activity.business.one.ClaimAssisantActivity;
import icar.com.icarandroid.activity.business.one.RenActivity;
import icar.com.icarandroid.activity.business.one.ResReActivity;
import icar.com.icarandroid.activity.business.one.SelectCsCarVIpActivity;
import icar.com.icarandroid.activity.business.one.SellCarActivity;
import icar.com.icarandroid.activity.business.one.ViewPageAddCar;
import icar.com.icarandroid.activity.business.one.ViewPageCarInfo;
import icar.com.icarandroid.activity.business.three.NewCarDetailActivity;
import icar.com.icarandroid.adapter.MyNewsAdapter;
import icar.com.icarandroid.common.CommonUtils;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;
import icar.com.icarandroid.mode.myApplication;
import icar.com.icarandroid.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentOne extends Fragment {

    private PullToRefreshListView pullToRefreshListView;//刷新布局
    private ListView listView;//自定义listView

    /**
     * Receives the user's avatar in onResume and initCsCarList, or the loader's default image when
     * there is no URL or no user.
     */
    private CircleImageView cv_header_top;//HeaderView 头像

    // 第一个header
    private View headerview1;
    /**
     * Holds one indicator dot per pager page; initHeaderLayout empties and refills it on every
     * rebuild.
     */
    private LinearLayout layout_img;

    // 第二个header
    private View headerview2;
    /**
     * Found in the root layout rather than the list, so it stays fixed while the list scrolls;
     * onScroll toggles it.
     */
    private View headerview_in;

    private MyNewsAdapter myAdapter;//自定义适配器
    /**
     * Page index, page count and item count for getCarInfoList; refresh resets it, reaching the
     * last row advances it, and a failed load steps it back.
     */
    protected PageInfo pageInfo = new PageInfo();

    /**
     * Rows in load order; the same list is handed to MyNewsAdapter, and a list position p shows
     * data[p - 3].
     */
    private List<HashMap<String, String>> data;//数据封装
    /**
     * Dot views in page order, so views[i] belongs to fragmentList[i]; imageMove reads it by that
     * index.
     */
    private List<View> views = new ArrayList<>();
    private final int REFRESH_COMPLETE = 0;

    private TextView child_one_red_tv;

    /**
     * Kept after the first inflate, so a recreated view reuses the same tree and initView runs
     * once per fragment instance.
     */
    private View mRoot;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (mRoot == null) {
            // Inflated with no parent; the framework attaches the returned view to the container
            // itself.
            mRoot = inflater.inflate(R.layout.main_fragment_one, null);

            initView();
        }
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initView() {
        data = new ArrayList<>();

        cv_header_top = (CircleImageView) mRoot.findViewById(R.id.cv_header_top);
        headerview_in = mRoot.findViewById(R.id.listview_headerview2);
        pullToRefreshListView = (PullToRefreshListView) mRoot.findViewById(R.id.listview);

        headerview1 = View.inflate(getActivity(), R.layout.main_fragment_one_header, null);

        headerview2 = View.inflate(getActivity(), R.layout.main_fragment_one_list_header, null);

        listView = pullToRefreshListView.getRefreshableView();
        // The headers come before the data rows, and the offset of 3 in the item click handler
        // relies on that.
        listView.addHeaderView(headerview1);
        listView.addHeaderView(headerview2);

        // Built once and placed last in fragmentList on every rebuild, so the add-car page is a
        // single instance that is reused.
        addCarFragment = new ViewPageAddCar();
        layout_img = (LinearLayout) headerview1.findViewById(R.id.RL00);
        mViewPager = (ViewPager) headerview1.findViewById(R.id.viewpager);
        child_one_red_tv = (TextView) headerview1.findViewById(R.id.child_one_red_tv);

        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Once the first visible row index is 2 or more, the fixed header from the root
                // layout shows; above that it is hidden.
                if (firstVisibleItem >= 2) {
                    headerview_in.setVisibility(View.VISIBLE);
                } else {
                    headerview_in.setVisibility(View.GONE);
                }
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                pageInfo.setPageIndex(1);
                pageInfo.setItemCount(0);
                // Cleared before page 1 is requested, so the reload replaces the old rows instead
                // of appending to them.
                data.clear();
                myAdapter.notifyDataSetChanged();

                // The insured-car header is reloaded only when getUserInfo is non-null.
                if (myApplication.getUserInfo() != null) {
                    initCsCarList();
                }
                initData();
            }
        });

        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            /**
             * 底部更多的数据
             */
            @Override
            public void onLastItemVisible() {
                // The index is raised before the check, so pages up to pageCount are requested.
                // With pageCount 3 and index 2, it becomes 3 and the last page loads. Next time it
                // becomes 4, and nothing loads.
                pageInfo.setPageIndex(pageInfo.getPageIndex() + 1);
                if (pageInfo.getPageCount() >= pageInfo.getPageIndex()) {
                    initData();
                }
            }
        });


        initOnIcon();

        // The first request is sent before myAdapter is built on the next step; the loaded rows
        // are handed to the adapter in mHandler.
        initData();

        myAdapter = new MyNewsAdapter(data, getContext());
        pullToRefreshListView.setAdapter(myAdapter);

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions 0 to 2 are treated as header rows and ignored; position 5, for
                // example, opens the entry in data[2].
                if (position < 3) {
                    return;
                }
                Intent intent = new Intent();
                String carId = data.get(position - 3).get("ID");
                intent.setClass(getActivity(), NewCarDetailActivity.class);
                intent.putExtra("ID", carId);
                getActivity().startActivity(intent);

            }
        });

        // A signed-in user gets the insured-car request, whose callback builds the pager; a guest
        // gets only the add-car page and its dot at once.
        if (myApplication.getUserInfo() != null) {
            initCsCarList();
        } else {
            initHeaderLayout(0);
        }


    }

    /**
     * Both the success and failure paths of initData post REFRESH_COMPLETE here, so the refresh
     * indicator stops either way.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    // Passes the same data list the adapter already holds, then ends the
                    // pull-to-refresh animation.
                    myAdapter.initData(data);
                    pullToRefreshListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };


    // 初始化网络请求 获取车型数据
    private void initData() {
        // Sends the current page index, the item count stored from the last response and the page
        // size.
        HttpUtil.get(getContext()).getCarInfoList(pageInfo.getPageIndex(),
                pageInfo.getItemCount(), pageInfo.getPageSize(), "1", "", "", "",
                getActivity(), new NetCallBack<List<HashMap<String, String>>, String>() {

                    @Override
                    public void onSuccess(List<HashMap<String, String>> result) {

                        if (result != null && result.size() != 0) {
                            try {
                                // The total is read only from the first row's PAGE_ITEM_COUNT; a
                                // value that is not a number leaves the previous item count in
                                // place.
                                int count = Integer.parseInt(result.get(0).get("PAGE_ITEM_COUNT"));
                                pageInfo.setItemCount(count);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // New rows are appended, so load-more pages add up below the rows already
                        // shown.
                        data.addAll(result);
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
                }

        );
    }

    // 初始化点击事件
    private void initOnIcon() {
        //违章查询点击操作
        LinearLayout linearLayout_violation = (LinearLayout) headerview1.findViewById(R.id.one_layout_re);
        // Each tile below only starts an activity; some tiles also pass fixed string extras.
        linearLayout_violation.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ResReActivity.class);
                getActivity().startActivity(intent);
            }
        });

        //年检查询
        LinearLayout fragment_one_layout_check = (LinearLayout) headerview1.findViewById(R.id.one_layout_check);
        fragment_one_layout_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // FLAG "0" is passed here; the funds-account tile below passes FLAG "1" together
                // with PRICE "0".
                intent.putExtra("FLAG", "0");
                intent.setClass(getActivity(), CheckVioActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // 查询理赔
        LinearLayout linearLayout_in = (LinearLayout) headerview1.findViewById(R.id.one_layout_info);
        linearLayout_in.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ClaimAssisantActivity.class);
                getActivity().startActivity(intent);
            }
        });

        //资金账户
        LinearLayout linearLayout_or = (LinearLayout) headerview1.findViewById(R.id.one_layout_order);
        linearLayout_or.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AccountBalctivity.class);
                intent.putExtra("PRICE", "0");
                intent.putExtra("FLAG", "1");
                getActivity().startActivity(intent);
            }
        });
        // 车源求助

        LinearLayout linearLayout_ass = (LinearLayout) headerview1.findViewById(R.id.one_layout_ass);
        linearLayout_ass.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SellCarActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // 我的车辆

        LinearLayout linearLayout_car = (LinearLayout) headerview1.findViewById(R.id.one_layout_car);
        linearLayout_car.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AddNewCarActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // 继续保险

        LinearLayout linearLayout_goon = (LinearLayout) headerview1.findViewById(R.id.one_layout_goon);
        linearLayout_goon.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), RenActivity.class);
                getActivity().startActivity(intent);
            }
        });

        //车险特权 我的VIP
        LinearLayout linearLayout_vipLayout = (LinearLayout) headerview1.findViewById(R.id.one_layout_vip);
        // Uses a lambda where the other tiles use anonymous classes; the behavior is the same.
        linearLayout_vipLayout.setOnClickListener(v ->
        {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SelectCsCarVIpActivity.class);
            getActivity().startActivity(intent);
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The avatar is reapplied on every resume, so a changed picture appears after returning
        // from another screen.
        if (myApplication.getUserInfo() != null) {
            String headerUrl = myApplication.getUserInfo().getAvatar();
            if (StringUtils.isNoEmpty(headerUrl))
                ImageLoader.getInstance().displayImage(headerUrl, cv_header_top, myApplication.getOtherOptions(),
                        new CommonUtils.AnimateFirstDisplayListener());
            else
                ImageLoader.getInstance().displayImage(null, cv_header_top, myApplication.getOtherOptions(),
                        new CommonUtils.AnimateFirstDisplayListener());

        } else {
            ImageLoader.getInstance().displayImage(null, cv_header_top, myApplication.getOtherOptions(),
                    new CommonUtils.AnimateFirstDisplayListener());

            // Without a user, the insured cars are dropped and the pager shrinks to the add-car
            // page alone.
            csCarList.clear();
            initHeaderLayout(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Inside this method, data is the result Intent, which hides the list field of the same
        // name.
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 300 reloads the cars and returns to the first page; 400 reloads them and
        // opens the page given by the INDEX extra.
        if (resultCode == 300) {
            HttpUtil.get(getContext()).getCsCarList(getActivity(),
                    new NetCallBack<List<HashMap<String, String>>, String>() {

                        @Override
                        public void onSuccess(
                                List<HashMap<String, String>> result) {
                            csCarList.clear();
                            csCarList.addAll(result);
                            // currenttab is set before the rebuild, so the pager adapter sees no
                            // page change and does not request violations a second time.
                            currenttab = 0;
                            initHeaderLayout(0);

                        }

                        @Override
                        public void onFailure(String error) {
                            initHeaderLayout(0);
                        }
                    });

        } else if (resultCode == 400) {

            // Defaults to 0 when the extra is absent; for example, INDEX 2 opens the third page
            // after the reload.
            final int index = data.getIntExtra("INDEX", 0);

            HttpUtil.get(getContext()).getCsCarList(getActivity(),
                    new NetCallBack<List<HashMap<String, String>>, String>() {

                        @Override
                        public void onSuccess(
                                List<HashMap<String, String>> result) {
                            csCarList.clear();
                            csCarList.addAll(result);
                            currenttab = index;
                            initHeaderLayout(currenttab);
                        }

                        @Override
                        public void onFailure(String error) {
                            // On failure currenttab was never set to index, so the pager reopens
                            // the page that was last selected, using the car rows already held.
                            initHeaderLayout(currenttab);
                        }
                    });
        }
    }

    // 获取未读消息数量 红点
    private void getMessageCount() {
        HttpUtil.get(getContext()).getMessageCount(getActivity(),
                new NetCallBack<String, String>() {

                    @Override
                    public void onSuccess(String result) {

                        // The red dot shows for any non-empty count other than "0", so "3" shows
                        // it and "" or "0" hides it.
                        if (result != null && StringUtils.isNoEmpty(result) && !"0".equals(result)) {
                            child_one_red_tv.setVisibility(View.VISIBLE);
                        } else {
                            child_one_red_tv.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });
    }

    // 网络请求 获取车险保障车辆
    public List<HashMap<String, String>> csCarList = new ArrayList<HashMap<String, String>>();

    /**
     * Requires getUserInfo to be non-null. Every call here checks this first.
     */
    private void initCsCarList() {

        // The user info is dereferenced with no check here, which is why every caller tests it
        // first.
        String headerUrl=myApplication.getUserInfo().getAvatar();

        if (StringUtils.isNoEmpty(headerUrl))
            ImageLoader.getInstance().displayImage(headerUrl, cv_header_top, myApplication.getOtherOptions(),
                    new CommonUtils.AnimateFirstDisplayListener());

            // This request runs whether or not an avatar URL is set; only the display call above
            // depends on the if.
            HttpUtil.get(getContext()).getCsCarList(getActivity(),
                    new NetCallBack<List<HashMap<String, String>>, String>() {

                        @Override
                        public void onSuccess(List<HashMap<String, String>> result) {
                            csCarList.clear();
                            csCarList.addAll(result);
                            // Each reload returns to the first page, whichever page was shown
                            // before.
                            initHeaderLayout(0);
                        }

                        @Override
                        public void onFailure(String error) {
                            // On failure, csCarList keeps its previous rows, so the pager is
                            // rebuilt from the old list.
                            initHeaderLayout(0);
                        }
                    });
    }


    // 请求 违章 数据
    private void initViolationList(final int position) {
        // position must be a car page below csCarList.size(); both callers check this, so the
        // add-car page never reaches this method.
        HashMap<String, String> map = csCarList.get(position);
        HttpUtil.get(getContext()).getViolationInfo(map.get("ID").toString(),
                getActivity(),
                new NetCallBack<HashMap<String, Object>, String>() {

                    @Override
                    public void onSuccess(HashMap<String, Object> result) {
                        // fragmentList is read when the response arrives, and car pages occupy the
                        // same indices as csCarList rows, so the cast holds.
                        ViewPageCarInfo viewPageCarInfo = (ViewPageCarInfo) fragmentList.get(position);
                        viewPageCarInfo.setPointFine(result);
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                }

        );
    }

    /**
     * Assigned in initView from the first header; initHeaderLayout and the pager adapter both read
     * it.
     */
    ViewPager mViewPager;

    /**
     * Serves fragmentList, which initHeaderLayout replaces before it creates a new adapter each
     * time.
     */
    class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

        public MyFrageStatePagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
            // startUpdate runs before the pager updates its pages, so comparing against currenttab
            // detects a swipe to another page.
            int currentItem = mViewPager.getCurrentItem();

            // With two cars there are three pages; moving to page 1 moves the dots and requests
            // violations, while moving to page 2 (add-car) only moves the dots.
            if (currentItem != currenttab) {
                currenttab = mViewPager.getCurrentItem();
                imageMove(currenttab);
                // 请求数据

                if (currentItem < fragmentList.size() - 1) {
                    initViolationList(currentItem);
                }
            }
        }

    }

    /**
     * Car pages in csCarList order, with the add-car page last.
     */
    List<Fragment> fragmentList;
    ViewPageAddCar addCarFragment;
    /**
     * Holds only the car page built last; each page is kept in fragmentList.
     */
    ViewPageCarInfo carInfoFragment;
    /**
     * The page the dots currently mark; startUpdate and onActivityResult update it, while
     * initHeaderLayout leaves it as the caller set it.
     */
    int currenttab = 0;

    /**
     * Rebuilds the pager pages and the indicator dots from scratch, one dot per page: one for each
     * insured car, then one for the add-car page. index may name any page; only a car page
     * requests violations.
     */
    private void initHeaderLayout(int index) {
        //切换页
        fragmentList = new ArrayList<>();
        // Fresh lists and an emptied dot container keep the pages and dots equal in number after
        // each rebuild.
        views = new ArrayList<>();
        layout_img.removeAllViews();

        if (csCarList != null && csCarList.size() != 0) {
            for (int i = 0; i < csCarList.size(); i++) {
                carInfoFragment = new ViewPageCarInfo(csCarList.get(i), i);
                fragmentList.add(carInfoFragment);

                LayoutInflater mLi = LayoutInflater.from(getContext());
                View v = mLi.inflate(R.layout.main_fragment_one_header_img, null);
                views.add(v);
                layout_img.addView(v);
            }
        }
        // Always added, so even with no insured cars the pager has exactly one page.
        fragmentList.add(addCarFragment);

        LayoutInflater mLi_one = LayoutInflater.from(getContext());
        View v_one = mLi_one.inflate(R.layout.main_fragment_one_header_img, null);
        layout_img.addView(v_one);
        views.add(v_one);
        // A new adapter on the child fragment manager makes the pager drop its old pages and read
        // the new fragmentList.
        mViewPager.setAdapter(new MyFrageStatePagerAdapter(getChildFragmentManager()));

        // 圆点移动
        imageMove(index);

        // The dots are set first, so they are already correct when the pager scrolls to index.
        mViewPager.setCurrentItem(index, true);

        // Violations are requested only when index is a car page, not the add-car page.
        if (csCarList != null && index < csCarList.size()) {
            initViolationList(index);
        }

    }

    // 圆点移动
    private void imageMove(int moveToTab) {
        // The dot at moveToTab gets the large drawable and every other dot the small one; with
        // three dots and moveToTab 1, dots 0 and 2 are small, and an index past the end leaves all
        // of them small.
        for (int i = 0; i < views.size(); i++) {
            ImageView img = (ImageView) views.get(i).findViewById(R.id.img_point);
            if (i == moveToTab) {
                img.setBackgroundResource(R.drawable.idot_l);
            } else {
                img.setBackgroundResource(R.drawable.dot_s);
            }
        }
    }
}
