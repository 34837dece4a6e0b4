/*
 * Shows one car model's details, looked up by the "ID" extra of the starting intent. onCreate sets
 * up the title, then initView finds the views, sizes the image carousel to the screen width and
 * calls initData. The network callback fills the text views, loads the brand icon and turns the
 * result's IMAGES list into Info slides for the carousel.
 */
package icar.com.icarandroid.activity.business.three;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.common.CommonUtils;
import icar.com.icarandroid.common.CycleViewPager;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;
import icar.com.icarandroid.mode.Info;
import icar.com.icarandroid.mode.myApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewCarDetailActivity extends CommonActivity {
    private String id = "";
    private ImageView imageView;
    private TextView tv0, tv1, tv2, tv3, tv4, guide_price_tv, vip_price_tv, isSpec_tv;
    private CycleViewPager mCycleViewPager;
    /**
     * Height-to-width ratio for the carousel, applied in initView.
     */
    private final static double PROPORTION = 0.52152;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_car_detail);
        initCommonListener();
        initTitle("车型详情");
        id = getIntent().getStringExtra("ID");
        initView();
    }

    private void initView() {
        tv0 = findTextViewById(R.id.tv0);
        tv1 = findTextViewById(R.id.tv1);
        tv2 = findTextViewById(R.id.tv2);
        tv3 = findTextViewById(R.id.tv3);
        tv4 = findTextViewById(R.id.tv4);
        guide_price_tv = findTextViewById(R.id.guide_price_tv);
        vip_price_tv = findTextViewById(R.id.vip_price_tv);
        isSpec_tv = findTextViewById(R.id.isSpec_tv);
        imageView = (ImageView) findViewById(R.id.img0);

        mCycleViewPager = (CycleViewPager) findViewById(R.id.cycle_view);
        assert mCycleViewPager != null;
        mCycleViewPager.setIndicators(R.drawable.idot_l, R.drawable.dot_s);
        mCycleViewPager.setDelay(2000);

        this.getWindowManager();
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // The carousel is as wide as the screen and proportionally tall plus 30 pixels: on a
        // 1080-pixel-wide screen, 1080 × 0.52152 = 563.24, truncated to 563, gives a height of
        // 593.
        int addHeight = (int) (screenWidth * PROPORTION) + 30;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, addHeight);
        mCycleViewPager.setLayoutParams(lp);
        initData();
    }

    private void initData() {
        HttpUtil.get(getApplicationContext()).getCarInfoById(id, this, new NetCallBack<HashMap<String, Object>, String>() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                // A null or empty result leaves every view as laid out.
                if (result != null && result.size() != 0) {
                    // Each field is read with toString, so a result without one of these keys
                    // throws before the carousel is filled.
                    String spec_str = result.get("SPECIAL").toString();
                    // Only the exact string "0" hides the special tag; any other value shows it.
                    if ("0".equals(spec_str)) {
                        isSpec_tv.setVisibility(View.GONE);
                    } else {
                        isSpec_tv.setVisibility(View.VISIBLE);
                    }
                    tv0.setText(result.get("BRAND_NAME").toString());
                    tv1.setText(result.get("SERIES_NAME").toString()+ "--"+ result.get("MODEL_NAME").toString());
                    String ctype_str = result.get("CTYPE").toString();
                    // CTYPE "0" gives 中规车 and every other value 平行进口车, whereas MyNewsAdapter
                    // leaves the label empty for codes other than "0" and "1".
                    if ("0".equals(ctype_str)) {
                        tv2.setText("中规车");
                    } else {
                        tv2.setText("平行进口车");
                    }
                    tv3.setText(result.get("COLOR").toString());
                    // REMARK is rendered as HTML, so its markup shows as formatting rather than as
                    // text.
                    tv4.setText(Html.fromHtml(result.get("REMARK").toString()));
                    //显示品牌图标
                    ImageLoader.getInstance().displayImage(result.get("BRAND_ICON").toString(),
                            imageView, myApplication.getCarBrandOptions(), new CommonUtils.AnimateFirstDisplayListener());
                    guide_price_tv.setText("指导价："+result.get("GUIDE_PRICE").toString()+"万");
                    vip_price_tv.setText("会员价："+result.get("VIP_PRICE").toString()+"万");
                    // Each image map gives one slide, titled TITLE0, TITLE1 and so on by its
                    // index, pointing at its IMAGE_URL.
                    List<HashMap<String,String>> dataList= (List<HashMap<String, String>>) result.get("IMAGES");
                    for(int i=0; i<dataList.size(); i++){
                        String title="TITLE"+i;
                        Info info=new Info(title,dataList.get(i).get("IMAGE_URL"));
                        mList.add(info);
                    }
                    mCycleViewPager.setData(mList, mAdCycleViewListener);

                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Only grows: slides are appended and never cleared, so it holds one load's images because
     * initData runs once per onCreate.
     */
    List<Info> mList = new ArrayList<>();
    /**
     * 轮播控件的监听事件
     *
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        // Clicking a slide does nothing.
        @Override
        public void onImageClick(Info info, int position, View imageView) {


        }

    };
}
