/*
 * Main screen of the app: four tab fragments with a bottom bar, plus a left drawer for account
 * pages. On creation it writes a not-first-start flag to the shared preferences file, starts JPush
 * and builds the views. Once per calendar day, when a network is connected, a background thread
 * reads version data from the update server. If it finds a higher version code, it opens a prompt
 * activity; the result of that prompt, plus storage permission, starts the Update download
 * service. onActivityResult also forwards results from other screens to the first and fourth tab
 * fragments.
 */
package icar.com.icarandroid.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanotro.util.StringUtils;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.business.MessageActivity;
import icar.com.icarandroid.activity.business.SettingActivity;
import icar.com.icarandroid.activity.business.four.CouponActivity;
import icar.com.icarandroid.activity.business.four.OrderListActivity;
import icar.com.icarandroid.activity.business.four.UserActivity;
import icar.com.icarandroid.common.AddressDBManager;
import icar.com.icarandroid.common.CommonUtils;
import icar.com.icarandroid.common.Config;
import icar.com.icarandroid.common.Exit;
import icar.com.icarandroid.common.ExitMust;
import icar.com.icarandroid.common.NetworkTool;
import icar.com.icarandroid.common.ParamCommon;
import icar.com.icarandroid.common.Update;
import icar.com.icarandroid.mode.myApplication;
import icar.com.icarandroid.view.CircleImageView;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as click listener only for the drawer header avatar and the top header button; the bottom
 * bar uses the inner mylistener class instead.
 */
public class MainActivity extends CommonActivity implements View.OnClickListener{

    /**左抽屉部分*/
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    View headerView;
    CircleImageView menu,person;
    /**
     * Version code read from the server; compared against Config.getVerCode to decide whether to
     * prompt.
     */
    private int newVerCode = 0;//最新版本
    /**
     * Server flag: exactly "Y" routes to the forced-update prompt, any other value to the optional
     * one.
     */
    private String isMust;//是否强制更新
    SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * Today's date as formatted by the default-locale DateFormat; stored after a successful check
     * and compared on the next launch.
     */
    private String tody;//系统日期
    /**
     * Index of the visible tab, 0 to 3, matching positions in the fragment array.
     */
    private int indexCode=0;//底部用
    /**底部控制用*/
    public Fragment[] fragment ;
    /**
     * Kept so the bottom-bar listener can start a new transaction on every tab switch.
     */
    private FragmentManager fragmentManager;
    /**
     * Reassigned on every tab switch; each transaction is committed at once and never reused.
     */
    private FragmentTransaction fragmentTransaction;
    private TextView tv1,tv2,tv3,tv4;
    private ImageButton imgBtn1,imgBtn2, imgBtn3,imgBtn4;
    private View ll1,ll2,ll3,ll4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        //软键盘弹出时不调整布局
        Window win = getWindow();
        win.getAttributes();
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        new AddressDBManager().initialization(MainActivity.this);
        // Same preferences file and editor that checkVersion later uses to store the check date.
        pref = getSharedPreferences(ParamCommon.APP_CACHE_FILE_NAME,
                Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putBoolean(ParamCommon.APP_START_FIRST_NAME, false); // 设置存储参数
        editor.commit();
        //初始化极光推送
        JPushInterface.setDebugMode(true);
        // JPush is initialised with this activity as context, after debug logging is enabled.
        JPushInterface.init(this);
        //初始化组件
        initView();

    }

    /**
     * Order matters: the drawer is set up first, then the bottom bar, then the fragments, and the
     * update check comes last because it needs pref and editor.
     */
    private void initView() {
        //1.实例化左部抽屉
        initLayout();

        //2.底部导航用
        imgBtn1=(ImageButton)findViewById(R.id.imb1);
        imgBtn2=(ImageButton)findViewById(R.id.imb2);
        imgBtn3=(ImageButton)findViewById(R.id.imb3);
        imgBtn4=(ImageButton)findViewById(R.id.imb4);
        ll1=(LinearLayout)findViewById(R.id.ll1);
        ll2=(LinearLayout)findViewById(R.id.ll2);
        ll3=(LinearLayout)findViewById(R.id.ll3);
        ll4=(LinearLayout)findViewById(R.id.ll4);
        tv1=findTextViewById(R.id.tv_home);
        tv2=findTextViewById(R.id.tv_search);
        tv3=findTextViewById(R.id.tv_car);
        tv4=findTextViewById(R.id.tv_my);

        //3.实例化四个fragement
        fragment = new Fragment[4];
        // The four tabs are fragments declared in the layout, looked up by id rather than created
        // here, so a missing id gives a null entry and the hide calls below fail.
        fragmentManager = getSupportFragmentManager();

        fragment[0] = fragmentManager.findFragmentById(R.id.fragement_one);
        fragment[1] = fragmentManager.findFragmentById(R.id.fragement_two);
        fragment[2] = fragmentManager.findFragmentById(R.id.fragement_three);
        fragment[3] = fragmentManager.findFragmentById(R.id.fragement_four);

        // Hiding all four and then showing only fragment[indexCode] leaves exactly one tab
        // visible; at start indexCode is 0, so the first tab shows.
        fragmentTransaction = fragmentManager.beginTransaction()
                .hide(fragment[0]).hide(fragment[1]).hide(fragment[2]).hide(fragment[3]);

        fragmentTransaction.show(fragment[indexCode]).commit();
        // Each tab has a clickable area and an icon button; all eight views get a listener so a
        // tap on either one switches tabs.
        imgBtn1.setOnClickListener(new mylistener());
        imgBtn2.setOnClickListener(new mylistener());
        imgBtn3.setOnClickListener(new mylistener());
        imgBtn4.setOnClickListener(new mylistener());
        ll1.setOnClickListener(new mylistener());
        ll2.setOnClickListener(new mylistener());
        ll3.setOnClickListener(new mylistener());
        ll4.setOnClickListener(new mylistener());
        pref = getSharedPreferences(ParamCommon.APP_CACHE_FILE_NAME,
                Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putBoolean(ParamCommon.APP_START_FIRST_NAME, false); // 设置存储参数
        editor.commit();

        // 获取日期变量
        Date now = new Date();
        // Uses the default-locale date format, so the stored value and this one match only when
        // both were formatted under the same locale.
        DateFormat d1 = DateFormat.getDateInstance();
        tody = d1.format(now);
        boolean isUpdate;
        // Defaults to "" when no check has been saved, so a first launch never matches today and a
        // check runs.
        String checkDate = pref.getString(
                ParamCommon.APP_CHECK_UPDATE_DATE, "");

        // 判断checkDate是否为空或与当前日期不同
        if (checkDate.equals(tody)) {
            // Already checked today; for example a stored value equal to today's formatted date
            // skips the network call entirely.
            isUpdate = false;
        } else {
            isUpdate = true;
        }

        if (isUpdate) {
            // 建立新线程检测版本更新
            if (isNetworkAvailable()) {
                // Runs the check off the main thread because getServerVerCode does a blocking
                // network read.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 消息循环队列
                        Looper.prepare();
                        // flag is accepted but not read inside checkVersion; false is passed here.
                        checkVersion(false);
                        // The loop handles what the check posted, then ends with the thread.
                        Looper.myLooper().quitSafely();
                        // 消息循环队列
                        Looper.loop();
                    }
                }).start();
            }
        }
    }
    /**左侧界面组件初始化*/
    private void initLayout() {
        // The drawer's lock mode follows its state through the listener below.
        drawerLayout = (DrawerLayout) findViewById(R.id.activity_na);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // While the drawer is open, the user can swipe it closed.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // After closing, edge swipes no longer open it; only the header button's
                // openDrawer call does, because lock mode affects user gestures and not
                // programmatic opening.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        navigationView = (NavigationView) findViewById(R.id.nav);
        menu = (CircleImageView) findViewById(R.id.cv_header_top);
        // The avatar and the nickname and signature views live in the navigation header, so they
        // are found through the header view, not the activity.
        headerView=navigationView.getHeaderView(0);
        person = (CircleImageView) headerView.findViewById(R.id.person);
        person.setOnClickListener(this);
        menu.setOnClickListener(this);
        //NavigationView。OnNavigationItemSelectedListener, NavigationView中item点击回调接口
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            /**
             * 按item的标题跳转，未登录时进入登录界面
             * @param item NavigationView中的item
             * @return
             */
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Messages, coupons and orders each need a logged-in user; without one, the item
                // falls through to the final branch.
                if ("消息".equals(item.getTitle())&&myApplication.getUserInfo() != null){
                    Intent intent = new Intent(MainActivity.this, MessageActivity.class);
                    startActivity(intent);
                }else if ("优惠券".equals(item.getTitle())&&myApplication.getUserInfo() != null){
                    Intent intent = new Intent(MainActivity.this, CouponActivity.class);
                    startActivity(intent);
                }else if ("订单".equals(item.getTitle())&&myApplication.getUserInfo() != null){
                    Intent intent = new Intent(MainActivity.this, OrderListActivity.class);
                    startActivity(intent);
                }else  if ("设置".equals(item.getTitle())){
                    // Settings is the only item that opens without a user.
                    Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                    startActivity(intent);
                } else {
                    // Any other title, or a gated item tapped while logged out, opens the login
                    // page with request code 100; for example tapping 订单 with no user lands here.
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 100);
                }
                // The drawer closes after every item, whichever branch ran, and true marks the
                // item as handled.
                drawerLayout.closeDrawer(navigationView);
                return true;
            }
        });

    }

    /**
     * The check date is saved only when the server data parsed, so a failed fetch leaves the
     * stored date unchanged and the check runs again on the next launch.
     */
    public void checkVersion(boolean flag) {
        if (getServerVerCode()) { // 从接口获取版本信息
            // 保存当前日期值为检查更新日期
            editor.putString(ParamCommon.APP_CHECK_UPDATE_DATE, tody);

            // Example: with server verCode 12 and installed code 11, the prompt opens; with equal
            // codes nothing is shown, but today's date is still committed.
            int vercode = Config.getVerCode(this); // 获取当前版本号

            if (newVerCode > vercode) { // 如果版本号有更新
                doNewVersionUpdate();
            }
            // Commit comes after the prompt is started, so the date is saved whether or not an
            // update was found.
            editor.commit();
        }
    }
    /**
     * Builds the prompt intent; the FLAG extra sent here is the value onActivityResult later reads
     * back to decide whether to download.
     */
    private void doNewVersionUpdate() {

        Intent intent;
        // Example: isMust "Y" opens ExitMust with "mustupdate"; "N", "" or any other value opens
        // Exit with "update".
        if ("Y".equals(isMust)) {
            intent = new Intent(this, ExitMust.class);
            // 判断更新标志
            intent.putExtra("FLAG", "mustupdate");
        } else {
            intent = new Intent(this, Exit.class);
            // 判断更新标志
            intent.putExtra("FLAG", "update");
        }
        // The prompt's body text comes from the app_solution string resource.
        String appSolution = this.getResources().getString(
                R.string.app_solution);
        intent.putExtra("text", appSolution);

        // Request code 200 is sent; onActivityResult starts the download when the prompt returns
        // result code 200.
        startActivityForResult(intent, 200);
    }

    /**
     * 获取服务器版本信息
     */
    private boolean getServerVerCode() {
        // Expects a JSON array whose first object has string fields verCode and isMust; any
        // exception from the fetch or from parsing returns false.
        try {

            String uri = "https://www.update-server.example/icar.json";

            // 调用接口获取版本信息
            String verjson = NetworkTool.getContent(uri);

            // A body that is not a JSON array throws here and the method returns false.
            JSONArray array = new JSONArray(verjson);

            // An empty array skips the parse but still returns true, so newVerCode keeps its
            // previous value, 0 on a fresh activity, and no prompt opens unless that value exceeds
            // the installed code.
            if (array.length() > 0) {
                JSONObject obj = array.getJSONObject(0);
                try {
                    // verCode is read as a string and parsed; for example "12" gives 12, while
                    // "1.2" throws and goes to the catch below.
                    newVerCode = Integer.parseInt(obj.getString("verCode"));
                    isMust = obj.getString("isMust");
                } catch (Exception e) {
                    // A missing or non-numeric field resets both values, so no prompt can follow
                    // from this read.
                    newVerCode = -1;
                    isMust = "";
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 检测网络是否可用
     */
    private boolean isNetworkAvailable() {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true as soon as any network reports CONNECTED and false when there is no
        // manager, no network list or no connected entry.
        if (connectivity != null) {
            // 获取所有网络连接信息
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                // Any connected type counts, Wi-Fi or mobile alike.
                for (int i = 0; i < info.length; i++) {
                    // 判断是否有网络已经连接
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: a result with request code 500 and result code 400 reaches only the fourth
        // fragment through the 500 branch, because that test comes before the 400 test.
        super.onActivityResult(requestCode, resultCode, data);
        // Branches are tested in order on resultCode, except the 500 test, which uses requestCode.
        // A result of 200 therefore wins over the others. FLAG "update" (Exit) and "mustupdate"
        // (ExitMust) both start the download.
        if (resultCode == 200) {
            // The prompt returns the same FLAG it was given, read here from the result intent's
            // extras.
            String flag = data.getExtras().getString("FLAG");
            if ("update".equals(flag) || "mustupdate".equals(flag)) {
                // Without storage permission this asks for it, with request code 1, and
                // onRequestPermissionsResult starts the download once it is granted.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // If the permission is denied, nothing starts; the prompt is not shown again
                    // until a later check finds a newer version.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }else{
                    startUpdate();
                }
            }
        }else if(resultCode==300){
            // Result 300 is passed on to the first and fourth tab fragments with the original
            // codes.
            fragment[0].onActivityResult(requestCode, resultCode, data);
            fragment[3].onActivityResult(requestCode, resultCode, data);
        }else if(requestCode==500){
            // Request 500 goes only to the fourth fragment, whatever its result code.
            fragment[3].onActivityResult(requestCode, resultCode, data);
        }else if(resultCode==400){
            // Same forwarding as for 300, reached only when the request code is not 500.
            fragment[0].onActivityResult(requestCode, resultCode, data);
            fragment[3].onActivityResult(requestCode, resultCode, data);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the storage request made in onActivityResult; a denied or empty result
        // leaves the download unstarted.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startUpdate();
        }
    }

    private void startUpdate() {
        // The Update service gets the file name and the download URL as extras and performs the
        // download itself.
        Intent updateIntent = new Intent(this, Update.class);
        updateIntent.putExtra("app_name", "icar.apk");
        // 下载地址URL
        updateIntent.putExtra("url",
                "https://www.update-server.example/icar.apk");
        startService(updateIntent);
    }

    @Override
    public void onClick(View v) {
        // Only the drawer avatar and the top header button are registered on this listener; other
        // ids do nothing.
        switch (v.getId()){
            case R.id.person:
                // A logged-in user goes to the profile page; otherwise login opens with request
                // code 100, the same code the drawer items use.
                if (myApplication.getUserInfo()!=null){
                    Intent intent=new Intent();
                    intent.setClass(MainActivity.this, UserActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent=new Intent();
                    intent.setClass(MainActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.cv_header_top:
                // Header button toggles the drawer. With a user, nickname and signature are
                // refreshed before opening, and the avatar too when its URL is non-empty.
                // Otherwise the texts keep whatever they last showed.
                if (drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.closeDrawer(navigationView);
                } else {
                    if (myApplication.getUserInfo() != null) {
                        String headerUrl = myApplication.getUserInfo().getAvatar();
                        if (StringUtils.isNoEmpty(headerUrl)) {
                            ImageLoader.getInstance().displayImage(headerUrl,
                            person, myApplication.getOptions(), new CommonUtils.AnimateFirstDisplayListener());
                        }
                        //设置昵称签名
                        ((TextView)headerView.findViewById(R.id.left_nick_name_tv)).setText(myApplication.getUserInfo().getNickName());
                        ((TextView)headerView.findViewById(R.id.left_sign_tv)).setText(myApplication.getUserInfo().getSign());
                    }
                    drawerLayout.openDrawer(navigationView);

                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onResume() {
        // Refreshes the drawer header every time the activity returns to the front, so a login or
        // profile edit made elsewhere shows up here.
        if (myApplication.getUserInfo() != null) {
            String headerUrl = myApplication.getUserInfo().getAvatar();
            if (StringUtils.isNoEmpty(headerUrl)) {
                ImageLoader.getInstance().displayImage(headerUrl,
                (CircleImageView) headerView.findViewById(R.id.person), myApplication.getOptions(), new CommonUtils.AnimateFirstDisplayListener());
            }
            //设置昵称签名
            ((TextView)headerView.findViewById(R.id.left_nick_name_tv)).setText(myApplication.getUserInfo().getNickName());
            ((TextView)headerView.findViewById(R.id.left_sign_tv)).setText(myApplication.getUserInfo().getSign());
        } else{
            // With no user, a null image URL is passed and the texts are reset to the placeholder
            // name and signature.
            ImageLoader.getInstance().displayImage(null,
                    (CircleImageView) headerView.findViewById(R.id.person), myApplication.getOptions(), new CommonUtils.AnimateFirstDisplayListener());
            //设置昵称签名
            ((TextView)headerView.findViewById(R.id.left_nick_name_tv)).setText("注册人名称");
            ((TextView)headerView.findViewById(R.id.left_sign_tv)).setText("签名");
        }


        // super.onResume is called after the header refresh.
        super.onResume();
    }

    /**
     * Handles the eight bottom-bar views; each tab's area and icon button share the same steps, so
     * changing a tab means editing two cases.
     */
    private class mylistener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Every case sets indexCode, hides all four fragments, shows one, gives that tab the
            // "_on" icon and the theme color, and resets the other three to their plain icons and
            // main color.
            switch (v.getId()) {
                case R.id.ll1:
                    // The first tab's area; the imb1 case below repeats these steps exactly.
                    indexCode=0;
                    // All four hides come before the show, so the previous tab is hidden without
                    // first looking up which one was visible.
                    fragmentTransaction = fragmentManager.beginTransaction().hide(fragment[0]).hide(fragment[1]).hide(fragment[2]).hide(fragment[3]);
                    fragmentTransaction.show(fragment[0]).commit();
                    ((ImageButton)findViewById(R.id.imb1)).setBackgroundResource(R.drawable.icon_home_on);
                    ((ImageButton)findViewById(R.id.imb2)).setBackgroundResource(R.drawable.icon_search);
                    ((ImageButton)findViewById(R.id.imb3)).setBackgroundResource(R.drawable.icon_car);
                    ((ImageButton)findViewById(R.id.imb4)).setBackgroundResource(R.drawable.icon_my);
                    // Text colors are set for all four labels, not only the two that change, so
                    // the bar stays consistent whatever tab was showing before.
                    tv1.setTextColor(getResources().getColor(R.color.theme_color));
                    tv2.setTextColor(getResources().getColor(R.color.main_color));
                    tv3.setTextColor(getResources().getColor(R.color.main_color));
                    tv4.setTextColor(getResources().getColor(R.color.main_color));
                    break;
                case R.id.ll2:
                    indexCode=1;
                    fragmentTransaction = fragmentManager.beginTransaction().hide(fragment[0]).hide(fragment[1]).hide(fragment[2]).hide(fragment[3]);
                    fragmentTransaction.show(fragment[1]).commit();
                    ((ImageButton)findViewById(R.id.imb1)).setBackgroundResource(R.drawable.icon_home);
                    ((ImageButton)findViewById(R.id.imb2)).setBackgroundResource(R.drawable.icon_search_on);
                    ((ImageButton)findViewById(R.id.imb3)).setBackgroundResource(R.drawable.icon_car);
                    ((ImageButton)findViewById(R.id.imb4)).setBackgroundResource(R.drawable.icon_my);
                    tv2.setTextColor(getResources().getColor(R.color.theme_color));
                    tv1.setTextColor(getResources().getColor(R.color.main_color));
                    tv3.setTextColor(getResources().getColor(R.color.main_color));
                    tv4.setTextColor(getResources().getColor(R.color.main_color));
                    break;
                case R.id.ll3:
                    indexCode=2;
                    fragmentTransaction = fragmentManager.beginTransaction().hide(fragment[0]).hide(fragment[1]).hide(fragment[2]).hide(fragment[3]);
                    fragmentTransaction.show(fragment[2]).commit();
                    ((ImageButton)findViewById(R.id.imb1)).setBackgroundResource(R.drawable.icon_home);
                    ((ImageButton)findViewById(R.id.imb2)).setBackgroundResource(R.drawable.icon_search);
                    ((ImageButton)findViewById(R.id.imb3)).setBackgroundResource(R.drawable.icon_car_on);
                    ((ImageButton)findViewById(R.id.imb4)).setBackgroundResource(R.drawable.icon_my);
                    tv3.setTextColor(getResources().getColor(R.color.theme_color));
                    tv2.setTextColor(getResources().getColor(R.color.main_color));
                    tv1.setTextColor(getResources().getColor(R.color.main_color));
                    tv4.setTextColor(getResources().getColor(R.color.main_color));

                    break;
                case R.id.ll4:
                    indexCode=3;
                    fragmentTransaction = fragmentManager.beginTransaction().hide(fragment[0]).hide(fragment[1]).hide(fragment[2]).hide(fragment[3]);
                    fragmentTransaction.show(fragment[3]).commit();
                    ((ImageButton)findViewById(R.id.imb1)).setBackgroundResource(R.drawable.icon_home);
                    ((ImageButton)findViewById(R.id.imb2)).setBackgroundResource(R.drawable.icon_search);
                    ((ImageButton)findViewById(R.id.imb3)).setBackgroundResource(R.drawable.icon_car);
                    ((ImageButton)findViewById(R.id.imb4)).setBackgroundResource(R.drawable.icon_my_on);
                    tv4.setTextColor(getResources().getColor(R.color.theme_color));
                    tv2.setTextColor(getResources().getColor(R.color.main_color));
                    tv3.setTextColor(getResources().getColor(R.color.main_color));
                    tv1.setTextColor(getResources().getColor(R.color.main_color));
                    break;
                // The icon button for the first tab; same effect as tapping its area.
                case R.id.imb1:
                    indexCode=0;
                    fragmentTransaction = fragmentManager.beginTransaction().hide(fragment[0]).hide(fragment[1]).hide(fragment[2]).hide(fragment[3]);
                    fragmentTransaction.show(fragment[0]).commit();
                    ((ImageButton)findViewById(R.id.imb1)).setBackgroundResource(R.drawable.icon_home_on);
                    ((ImageButton)findViewById(R.id.imb2)).setBackgroundResource(R.drawable.icon_search);
                    ((ImageButton)findViewById(R.id.imb3)).setBackgroundResource(R.drawable.icon_car);
                    ((ImageButton)findViewById(R.id.imb4)).setBackgroundResource(R.drawable.icon_my);
                    tv1.setTextColor(getResources().getColor(R.color.theme_color));
                    tv2.setTextColor(getResources().getColor(R.color.main_color));
                    tv3.setTextColor(getResources().getColor(R.color.main_color));
                    tv4.setTextColor(getResources().getColor(R.color.main_color));
                    break;
                case R.id.imb2:
                    indexCode=1;
                    fragmentTransaction = fragmentManager.beginTransaction().hide(fragment[0]).hide(fragment[1]).hide(fragment[2]).hide(fragment[3]);
                    fragmentTransaction.show(fragment[1]).commit();
                    ((ImageButton)findViewById(R.id.imb1)).setBackgroundResource(R.drawable.icon_home);
                    ((ImageButton)findViewById(R.id.imb2)).setBackgroundResource(R.drawable.icon_search_on);
                    ((ImageButton)findViewById(R.id.imb3)).setBackgroundResource(R.drawable.icon_car);
                    ((ImageButton)findViewById(R.id.imb4)).setBackgroundResource(R.drawable.icon_my);
                    tv2.setTextColor(getResources().getColor(R.color.theme_color));
                    tv1.setTextColor(getResources().getColor(R.color.main_color));
                    tv3.setTextColor(getResources().getColor(R.color.main_color));
                    tv4.setTextColor(getResources().getColor(R.color.main_color));
                    break;
                case R.id.imb3:
                    indexCode=2;
                    fragmentTransaction = fragmentManager.beginTransaction().hide(fragment[0]).hide(fragment[1]).hide(fragment[2]).hide(fragment[3]);
                    fragmentTransaction.show(fragment[2]).commit();
                    ((ImageButton)findViewById(R.id.imb1)).setBackgroundResource(R.drawable.icon_home);
                    ((ImageButton)findViewById(R.id.imb2)).setBackgroundResource(R.drawable.icon_search);
                    ((ImageButton)findViewById(R.id.imb3)).setBackgroundResource(R.drawable.icon_car_on);
                    ((ImageButton)findViewById(R.id.imb4)).setBackgroundResource(R.drawable.icon_my);
                    tv3.setTextColor(getResources().getColor(R.color.theme_color));
                    tv2.setTextColor(getResources().getColor(R.color.main_color));
                    tv1.setTextColor(getResources().getColor(R.color.main_color));
                    tv4.setTextColor(getResources().getColor(R.color.main_color));

                    break;
                case R.id.imb4:
                    indexCode=3;
                    fragmentTransaction = fragmentManager.beginTransaction().hide(fragment[0]).hide(fragment[1]).hide(fragment[2]).hide(fragment[3]);
                    fragmentTransaction.show(fragment[3]).commit();
                    ((ImageButton)findViewById(R.id.imb1)).setBackgroundResource(R.drawable.icon_home);
                    ((ImageButton)findViewById(R.id.imb2)).setBackgroundResource(R.drawable.icon_search);
                    ((ImageButton)findViewById(R.id.imb3)).setBackgroundResource(R.drawable.icon_car);
                    ((ImageButton)findViewById(R.id.imb4)).setBackgroundResource(R.drawable.icon_my_on);
                    tv4.setTextColor(getResources().getColor(R.color.theme_color));
                    tv2.setTextColor(getResources().getColor(R.color.main_color));
                    tv3.setTextColor(getResources().getColor(R.color.main_color));
                    tv1.setTextColor(getResources().getColor(R.color.main_color));
                    break;
            }
        }
    }
}
