/*
 * Builds the account page of the app and routes taps from it to the other screens. The page shows
 * the user's nickname, avatar, balance and coupon count, order-status badges, an unread-message
 * badge and a car panel that can be expanded or collapsed. onCreateView inflates the layout once,
 * and initView binds the views, attaches the click handlers and calls initUserLayout(true), which
 * starts the account, car list and order-count requests. Their callbacks fill dataList and price
 * and redraw through initLayout. onResume and onActivityResult refresh the same views again. The
 * lay_down toggle switches the car panel between one row and all rows, using flag to remember the
 * current state.
 */
package icar.com.icarandroid.activity.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quanotro.util.StringUtils;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.LoginActivity;
import icar.com.icarandroid.activity.business.four.AccountBalctivity;
import icar.com.icarandroid.activity.business.four.CarInfoActivity;
import icar.com.icarandroid.activity.business.four.CarInsListActivity;
import icar.com.icarandroid.activity.business.four.ContactListActivity;
import icar.com.icarandroid.activity.business.four.CouponActivity;
import icar.com.icarandroid.activity.business.four.OrderListActivity;
import icar.com.icarandroid.activity.business.four.RepairHistoryActivity;
import icar.com.icarandroid.activity.business.four.SellCarListActivity;
import icar.com.icarandroid.activity.business.four.UserActivity;
import icar.com.icarandroid.activity.business.one.SelectCsCarVIpActivity;
import icar.com.icarandroid.activity.business.one.AddCarActivity;
import icar.com.icarandroid.activity.business.one.NewCarListActivity;
import icar.com.icarandroid.common.CommonUtils;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;
import icar.com.icarandroid.mode.UserInfo;
import icar.com.icarandroid.mode.myApplication;
import icar.com.icarandroid.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFor extends Fragment {

    /**
     * Cached root view. onCreateView hands back this same tree on later calls, so the bound
     * fields, click listeners and loaded data survive when the fragment's view is created again.
     */
    private View mRoot;
    private TextView car_no_for_tv;
    private ImageView setting, img_down;
    private ImageView message;
    private TextView inProgressTV, toConfirmTV, toEvaluateTV;
    private LinearLayout ll_add;

    private LinearLayout lay1, lay2;
    private LinearLayout layout_contact;
    private LinearLayout layout_eva, layout_all, layout_sure;
    private LinearLayout r4;
    private LinearLayout layout_history;
    private LinearLayout lay_list, lay_down;
    private TextView car_add_tv;
    private LinearLayout car_ins_menu, sell_car_menu, new_car_menu;
    private TextView four_message_count_tv;

    /**
     * Cars from the last successful getCsCarList call, one map per car with keys MODEL_IMAGE,
     * PLATE_NUMBER, CAR_MODEL_TITLE, CAR_BASE_SERVICE_NAME and ID. It is replaced as a whole on
     * each success and cleared when no user is logged in.
     */
    private List<HashMap<String, String>> dataList = new ArrayList<>();
    /**
     * True while the car panel shows only the first car, so the next toggle expands it. setFlag
     * inverts it after every refreshLayout, and onActivityResult sets it back to true.
     */
    private boolean flag = true;
    private List<View> views = new ArrayList<>();

    /**
     * Balance text from the last getAccount response, passed to the balance screen as PRICE. It
     * stays "0" until that request succeeds.
     */
    private String price = "0";

    private TextView tv_view_detail;
    private TextView nick_name_tv, price_account_tv;
    private TextView coupon_account_tv, tv_more;
    private CircleImageView circleImageView;
    private ImageLoadingListener animateFirstListener = new CommonUtils.AnimateFirstDisplayListener();

    /**
     * Snapshot of the logged-in user, taken on each initUserLayout call. It is null when nobody is
     * logged in.
     */
    private UserInfo user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and wired only on the first call. inflate gets a null parent, so
        // the root's own layout parameters from XML are not applied here.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.mian_fragment_for, null);
            initView();
        }
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds every view field, then attaches the click handlers. It ends with initUserLayout(true),
     * so the first display loads cars and order counts as well as the account.
     */
    private void initView() {

        four_message_count_tv = (TextView) mRoot.findViewById(R.id.four_message_count_tv);
        inProgressTV = (TextView) mRoot.findViewById(R.id.in_progress_point);
        toConfirmTV = (TextView) mRoot.findViewById(R.id.to_confirm_point);
        toEvaluateTV = (TextView) mRoot.findViewById(R.id.to_evaluate_point);

        img_down = (ImageView) mRoot.findViewById(R.id.img_down);
        setting = (ImageView) mRoot.findViewById(R.id.setting);
        message = (ImageView) mRoot.findViewById(R.id.message);
        tv_view_detail = (TextView) mRoot.findViewById(R.id.tv_view_detail);
        car_no_for_tv = (TextView) mRoot.findViewById(R.id.car_no_for_tv);
        car_add_tv = (TextView) mRoot.findViewById(R.id.car_add_tv);
        tv_more = (TextView) mRoot.findViewById(R.id.tv_more);
        coupon_account_tv = (TextView) mRoot.findViewById(R.id.coupon_account_tv);
        price_account_tv = (TextView) mRoot.findViewById(R.id.price_account_tv);
        nick_name_tv = (TextView) mRoot.findViewById(R.id.nick_name_tv);
        ll_add = (LinearLayout) mRoot.findViewById(R.id.ll_add);
        layout_eva = (LinearLayout) mRoot.findViewById(R.id.layout_eva);
        layout_all = (LinearLayout) mRoot.findViewById(R.id.layout_all);
        layout_sure = (LinearLayout) mRoot.findViewById(R.id.layout_sure);
        layout_contact = (LinearLayout) mRoot.findViewById(R.id.layout_contact);
        r4 = (LinearLayout) mRoot.findViewById(R.id.r4);
        lay1 = (LinearLayout) mRoot.findViewById(R.id.r1);
        lay2 = (LinearLayout) mRoot.findViewById(R.id.r2);
        lay_list = (LinearLayout) mRoot.findViewById(R.id.lay_list);
        lay_down = (LinearLayout) mRoot.findViewById(R.id.lay_down);
        layout_history = (LinearLayout) mRoot.findViewById(R.id.layout_history);
        car_ins_menu = (LinearLayout) mRoot.findViewById(R.id.car_ins_menu);
        new_car_menu = (LinearLayout) mRoot.findViewById(R.id.new_car_menu);
        sell_car_menu = (LinearLayout) mRoot.findViewById(R.id.sell_car_menu);
        //优惠券入口
        final LinearLayout couponLayout = (LinearLayout) mRoot.findViewById(R.id.ll0);
        circleImageView = (CircleImageView) mRoot.findViewById(R.id.cv_header_for);

        // Every entry that needs a user first checks getUserInfo(). With no user it opens
        // LoginActivity with request code 100 instead of the target screen. The same pattern
        // repeats for each listener below.
        tv_view_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myApplication.getUserInfo() == null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AccountBalctivity.class);
                    intent.putExtra("PRICE", price);
                    intent.putExtra("FLAG", "1");
                    getActivity().startActivity(intent);
                }
            }
        });

        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myApplication.getUserInfo() == null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CouponActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myApplication.getUserInfo() == null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), UserActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        ImageView grade = (ImageView) mRoot.findViewById(R.id.grade_img);
        grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myApplication.getUserInfo() == null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SelectCsCarVIpActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        // ll_add and car_add_tv share intentToCarAdd, which does its own login check.
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentToCarAdd();

            }
        });

        car_add_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentToCarAdd();
            }
        });

        // The toggle does nothing while the car list is empty. This keeps refreshLayout and
        // initOneList from reading dataList.get(0) on an empty list.
        lay_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dataList != null && dataList.size() != 0) {
                    refreshLayout();
                }
            }
        });

        // The order tab is picked by the INDEX extra. tv_more and layout_all open tab 0, r4 opens
        // 1, layout_sure opens 2 and layout_eva opens 3.
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myApplication.getUserInfo() == null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 100);
                } else {
                    intentToOrderListActivity(0);
                }
            }
        });

        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myApplication.getUserInfo() == null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 100);
                } else {
                    intentToOrderListActivity(1);
                }
            }
        });

        layout_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myApplication.getUserInfo() == null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 100);
                } else {
                    intentToOrderListActivity(2);
                }
            }
        });

        layout_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myApplication.getUserInfo() == null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 100);
                } else {
                    intentToOrderListActivity(0);
                }
            }
        });

        layout_eva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myApplication.getUserInfo() == null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 100);
                } else {
                    intentToOrderListActivity(3);
                }
            }
        });

        // The settings entry skips the login check and opens even when nobody is logged in.
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SettingActivity.class);
                getActivity().startActivity(intent);
            }
        });

        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myApplication.getUserInfo() == null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MessageActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        layout_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myApplication.getUserInfo() == null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), RepairHistoryActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        car_ins_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myApplication.getUserInfo() == null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CarInsListActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        sell_car_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myApplication.getUserInfo() == null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SellCarListActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        new_car_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myApplication.getUserInfo() == null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NewCarListActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        layout_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myApplication.getUserInfo() == null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ContactListActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        // Runs last, so every field the network callbacks write to is already bound.
        initUserLayout(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 初始化用户信息、余额和优惠券
     */
    private void initUserLayout(boolean isLoad) {

        user = myApplication.getUserInfo();
        if (user != null) {
            // A null or zero-length nickname is shown as a single space. This still overwrites any
            // name left from an earlier user.
            if (user.getNickName() != null && user.getNickName().length() > 0) {
                nick_name_tv.setText(user.getNickName());
            } else {
                nick_name_tv.setText(" ");
            }
            String headerUrl = user.getAvatar();
            // When the avatar URL is empty, the image view is not touched and keeps whatever
            // picture it showed before.
            if (StringUtils.isNoEmpty(headerUrl)) {
                ImageLoader.getInstance().displayImage(headerUrl, circleImageView, myApplication.getOptions(), animateFirstListener);
            }

//            (获取余额和优惠券数量)
            initCoup();

            initPrice();
            if (isLoad) {
                initCarLayout();
            }
        } else {
            // Logged-out defaults: placeholder name, default avatar, zero coupons, a balance of
            // ¥0.00 and a car count of 0.
            nick_name_tv.setText("注册人名称");
            circleImageView.setImageResource(R.drawable.icon_header);
            coupon_account_tv.setText("0");
            price_account_tv.setText("\u00a50.00");
            car_no_for_tv.setText("0");
            // The badges are set to GONE here, which frees their space. The order-count callback
            // uses INVISIBLE for zero counts, which keeps the space.
            inProgressTV.setVisibility(View.GONE);
            toConfirmTV.setVisibility(View.GONE);
            toEvaluateTV.setVisibility(View.GONE);
            // dataList is cleared before initLayout so that initLayout takes its empty branch and
            // shows the empty car panel lay1.
            dataList.clear();
            initLayout();
        }
    }

    private void initCarLayout() {
        initDataList();
    }

    /**
     * Requests the account summary. On success, BALANCE is stored in price and shown with a ￥
     * prefix, and COUPONS goes into the coupon count. A JSON error only prints the stack trace and
     * leaves the earlier values in place, and a network failure is ignored.
     */
    private void initCoup() {

        HttpUtil.get(getContext()).getAccount(getActivity(), new NetCallBack<JSONObject, String>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // The data field is read as text and parsed again into its own JSONObject, and
                    // BALANCE and COUPONS are read from that inner object.
                    String data = result.getString("data");
                    JSONObject jsonObject = new JSONObject(data);
                    price = jsonObject.getString("BALANCE");
                    String coupons = jsonObject.getString("COUPONS");
                    price_account_tv.setText("￥" + price);
                    coupon_account_tv.setText(coupons);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });

    }

    private void initPrice() {

    }

    /**
     * Starts the order list on the given tab with request code 500. onActivityResult reloads cars
     * and counts for request 500 whatever the result code is.
     */
    private void intentToOrderListActivity(int index) {
        Intent intent = new Intent();
        intent.putExtra("INDEX", index);
        intent.setClass(getActivity(), OrderListActivity.class);
        getActivity().startActivityForResult(intent, 500);
    }

    /**
     * Sends two separate requests. The car list replaces dataList and redraws the panel. On
     * failure the panel is still redrawn from the current dataList, which may be stale or empty.
     * The order counts update the three badges, and a failed count request leaves the badges as
     * they were.
     */
    private void initDataList() {
        HttpUtil.get(getContext()).getCsCarList(getActivity(), new NetCallBack<List<HashMap<String, String>>, String>() {
            @Override
            public void onSuccess(List<HashMap<String, String>> result) {
                dataList.clear();
                dataList.addAll(result);
                initLayout();
            }

            @Override
            public void onFailure(String error) {
                initLayout();
            }
        });

        HttpUtil.get(getContext()).getOrderCountInfo(getActivity(),new NetCallBack<HashMap<String, String>,String>(){

            @Override
            public void onSuccess(HashMap<String, String> result) {
                // Each count arrives as text and is parsed to an int. A positive count shows its
                // number, and zero or a negative count hides the badge while keeping its space.
                // For example, IN_PROGRESS "3" shows a badge reading 3, and "0" makes it
                // invisible.
                String inProgress=result.get("IN_PROGRESS").toString();
                String toEvaluate=result.get("WAIT_EVALUATE").toString();
                String toConfirm=result.get("WAIT_CONFIRM").toString();
                int progressNum=Integer.parseInt(inProgress);
                int toEvaluateNum=Integer.parseInt(toEvaluate);
                int toConfirmNum=Integer.parseInt(toConfirm);
                if(progressNum>0){
                    inProgressTV.setText(inProgress);
                    inProgressTV.setVisibility(View.VISIBLE);
                }else{
                    inProgressTV.setVisibility(View.INVISIBLE);
                }
                if(toConfirmNum>0){
                    toConfirmTV.setText(toConfirm);
                    toConfirmTV.setVisibility(View.VISIBLE);
                }else{
                    toConfirmTV.setVisibility(View.INVISIBLE);
                }
                if(toEvaluateNum>0){
                    toEvaluateTV.setText(toEvaluate);
                    toEvaluateTV.setVisibility(View.VISIBLE);
                }else{
                    toEvaluateTV.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });

    }

    /**
     * Chooses the car panel by list size. With no cars, the count reads 0, lay1 is shown, and lay2
     * and car_add_tv are hidden. With cars, for example three, the count reads "3", lay2 and
     * car_add_tv are shown and initOneList draws only the first car. flag is not changed here.
     */
    private void initLayout() {
        if (dataList == null || dataList.size() == 0) {
            car_no_for_tv.setText("0");
            lay1.setVisibility(View.VISIBLE);
            lay2.setVisibility(View.GONE);
            car_add_tv.setVisibility(View.GONE);
        } else {
            car_no_for_tv.setText("" + dataList.size());
            lay1.setVisibility(View.GONE);
            lay2.setVisibility(View.VISIBLE);
            car_add_tv.setVisibility(View.VISIBLE);
            initOneList();
        }
    }

    /**
     * Expands or collapses the car panel. With flag true, it rebuilds lay_list with one row per
     * car, and each row opens its own car's details. With flag false, it collapses back to the
     * first car. setFlag then inverts the state. Example with three cars starting from flag true:
     * three rows appear, flag becomes false and the arrow points up. The next tap shows one row,
     * sets flag back to true and points the arrow down.
     */
    private void refreshLayout() {
        if (flag) {
            lay_list.removeAllViews();
            views = new ArrayList<View>();
            for (int i = 0; i < dataList.size(); i++) {
                // The loop index is copied into a final local because the anonymous listener needs
                // a fixed value. Each row therefore passes its own position to intentToCarInfo.
                final int j = i;
                View v = LayoutInflater.from(getContext()).inflate(R.layout.car_info_item1, null);
                CircleImageView carImageView = (CircleImageView) v.findViewById(R.id.cv_header);
                // MODEL_IMAGE is turned into a string with toString(), while the three text fields
                // are passed to setText as they are.
                ImageLoader.getInstance().displayImage(dataList.get(i).get("MODEL_IMAGE").toString(), carImageView, myApplication.getCarOptions(), new CommonUtils.AnimateFirstDisplayListener());
                TextView tv1 = (TextView) v.findViewById(R.id.tv1);
                TextView tv2 = (TextView) v.findViewById(R.id.tv2);
                TextView tv3 = (TextView) v.findViewById(R.id.tv3);
                tv1.setText(dataList.get(i).get("PLATE_NUMBER"));
                tv2.setText(dataList.get(i).get("CAR_MODEL_TITLE"));
                tv3.setText(dataList.get(i).get("CAR_BASE_SERVICE_NAME"));
                lay_list.addView(v);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intentToCarInfo(j);
                    }
                });
            }
        } else {
            initOneList();
        }
        setFlag();
    }

    /**
     * Draws only the first car, so it needs a non-empty dataList. Its callers guarantee this:
     * initLayout calls it only in the non-empty branch, and refreshLayout is reached only through
     * the lay_down check.
     */
    private void initOneList() {
        lay_list.removeAllViews();
        views = new ArrayList<View>();
        View v = LayoutInflater.from(getContext()).inflate(R.layout.car_info_item1, null);
        CircleImageView carImageView = (CircleImageView) v.findViewById(R.id.cv_header);
        ImageLoader.getInstance().displayImage(dataList.get(0).get("MODEL_IMAGE").toString(), carImageView, myApplication.getCarOptions(), new CommonUtils.AnimateFirstDisplayListener());
        TextView tv1 = (TextView) v.findViewById(R.id.tv1);
        TextView tv2 = (TextView) v.findViewById(R.id.tv2);
        TextView tv3 = (TextView) v.findViewById(R.id.tv3);
        tv1.setText(dataList.get(0).get("PLATE_NUMBER"));
        tv2.setText(dataList.get(0).get("CAR_MODEL_TITLE"));
        tv3.setText(dataList.get(0).get("CAR_BASE_SERVICE_NAME"));
        lay_list.addView(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentToCarInfo(0);
            }
        });
    }

    /**
     * Inverts flag and swaps the arrow to match. The arrow points up after the panel expands and
     * down after it collapses.
     */
    private void setFlag() {
        if (flag) {
            flag = false;
            img_down.setImageResource(R.drawable.up_arrow);
        } else {
            flag = true;
            img_down.setImageResource(R.drawable.down_arrow);
        }
    }

    /**
     * Opens the details of the car at position i. It passes that car's ID and its position in
     * dataList, and uses request code 100.
     */
    private void intentToCarInfo(int i) {
        String id = dataList.get(i).get("ID");
        Intent intent = new Intent();
        intent.putExtra("ID", id);
//        索引值
        intent.putExtra("INDEX", i);
        intent.setClass(getActivity(), CarInfoActivity.class);
        getActivity().startActivityForResult(intent, 100);
    }

    /**
     * Both branches use request code 100. onActivityResult has no case for that request code on
     * its own, so only a result code of 300 or 400 makes it reload.
     */
    private void intentToCarAdd() {
        if (myApplication.getUserInfo() == null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            getActivity().startActivityForResult(intent, 100);
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), AddCarActivity.class);
            getActivity().startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 300 or 400 from any request, or any result for request code 500, reloads
        // cars and order counts. flag and the arrow are reset first so the redrawn single-car view
        // and the next toggle agree.
        if (resultCode == 300) {
            flag = true;
            img_down.setImageResource(R.drawable.down_arrow);
            // initDataList fetches the car list and the order counts again, but not the balance or
            // the coupon count.
            initDataList();
        } else if (resultCode == 400) {
            flag = true;
            img_down.setImageResource(R.drawable.down_arrow);
            initDataList();
        } else if (requestCode == 500) {
            flag = true;
            img_down.setImageResource(R.drawable.down_arrow);
            initDataList();
        }

    }

    /**
     * Every time the fragment comes back, it refreshes the header and balance without fetching
     * cars (isLoad false). If the user has logged out, this also empties the car panel. The
     * message badge is fetched only while a user is logged in.
     */
    @Override
    public void onResume() {
        super.onResume();
        initUserLayout(false);
        if (myApplication.getUserInfo() != null) {
            getMessageCount();
        }
    }

    /**
     * Updates the unread-message badge. The badge is hidden when the result is null, when
     * StringUtils.isNoEmpty rejects it, or when it is "0". Otherwise it is shown, and results
     * longer than two characters are shortened: "7" shows 7, "12" shows 12 and "105" shows "...".
     * A failed request leaves the badge as it was.
     */
    private void getMessageCount() {
        HttpUtil.get(getContext()).getMessageCount(getActivity(), new NetCallBack<String, String>() {
            @Override
            public void onSuccess(String result) {
                if (result == null || !StringUtils.isNoEmpty(result)||"0".equals(result)) {
                    four_message_count_tv.setVisibility(View.GONE);
                } else {
                    four_message_count_tv.setVisibility(View.VISIBLE);
                    if (result.length() > 2) {
                        four_message_count_tv.setText("...");
                    } else {
                        four_message_count_tv.setText(result);
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
