/*
 * Shows a chosen car's traffic-violation lookup: a header with plate, model, query city and model
 * image, above a ViewPager. The car comes from the launching intent when FLAG is "1", or from
 * SelectCsCarActivity through onActivityResult. Both paths end in initCheckVio, which fills the
 * header and rebuilds the pager with a single ViewPageViolation built from the car id. The pager
 * fields stay null until initCheckVio has run once.
 */
package icar.com.icarandroid.activity.business.one;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.common.CommonUtils;
import icar.com.icarandroid.mode.myApplication;
import icar.com.icarandroid.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/************************
 * 车辆查违章
 ***********************/

public class CheckVioActivity extends CommonActivity implements View.OnClickListener {

    private LinearLayout selectCarLL;
    private CircleImageView headImageView;
    private TextView tv1, tv2, tv3;
    /**
     * Only the value "1" makes the intent's car extras prefill the screen; any other value,
     * including null, leaves the header empty until a car is picked.
     */
    String flag = "";
    private String carId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_vio);
        initCommonListener();
        initTitle("车辆查违章");
        // FLAG is read before initView because initView branches on it.
        flag = getIntent().getStringExtra("FLAG");
        initView();
    }

    private void initView() {
        selectCarLL = (LinearLayout) findViewById(R.id.selecCar_ll);
        headImageView = (CircleImageView) findViewById(R.id.cv_header);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        selectCarLL.setOnClickListener(this);
        // Writing "1".equals(flag) keeps a missing FLAG extra (null) from throwing.
        if ("1".equals(flag)) {
            String plateNumber = getIntent().getStringExtra("PLATE_NUMBER");
            String id = getIntent().getStringExtra("ID");
            String carModelTitle = getIntent().getStringExtra("CAR_MODEL_TITLE");
            String modelImage = getIntent().getStringExtra("MODEL_IMAGE");
            initCheckVio(plateNumber, carModelTitle, modelImage, id);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selecCar_ll:
                Intent intentSelect = new Intent(this, SelectCsCarActivity.class);
                // Request code 100 is sent, but onActivityResult tests the result code, not this
                // request code.
                startActivityForResult(intentSelect, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The data intent's extras use the same keys as the launching intent, so both paths feed
        // initCheckVio alike.
        if (resultCode == 100) {
            initCheckVio(data.getStringExtra("PLATE_NUMBER"), data.getStringExtra("CAR_MODEL_TITLE"), data.getStringExtra("MODEL_IMAGE"), data.getStringExtra("ID"));
        }
    }

    /**
     * Each call makes a new fragment list and a new adapter. Picking another car therefore
     * replaces the single page instead of adding a second one.
     */
    private void initCheckVio(String plateNumber, String carModelTitle, String modelImage, String id) {
        tv1.setText(plateNumber);
        tv2.setText(carModelTitle);
        // The query city is fixed text: nationwide.
        tv3.setText("查询城市：全国");
        ImageLoader.getInstance().displayImage(modelImage, headImageView,
                myApplication.getCarOptions(),
                new CommonUtils.AnimateFirstDisplayListener());
        carId = id;
        // The ViewPager is looked up here rather than in initView, so mViewPager is null until a
        // car has been set.
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        fragmentList = new ArrayList<>();
        oneFragment = new ViewPageViolation(carId);
        fragmentList.add(oneFragment);
        mViewPager.setAdapter(new MyFrageStatePagerAdapter(
                getSupportFragmentManager()));
        mViewPager.setCurrentItem(0, true);
    }

    /**
     * These pager fields are assigned only inside initCheckVio.
     */
    ViewPager mViewPager;
    List<Fragment> fragmentList;
    ViewPageViolation oneFragment;

    /**
     * The adapter reads the outer fragmentList on every call. With the list built in initCheckVio,
     * getCount returns 1 and getItem(0) returns the ViewPageViolation.
     */
    class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

        public MyFrageStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragmentList.get(arg0);
        }

        /**
         * Before each pager update, this copies the pager's current page index into currenttab
         * whenever the two differ.
         */
        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);

            int nowcurrentItem = mViewPager.getCurrentItem();
            if (nowcurrentItem != currenttab) {
                currenttab = mViewPager.getCurrentItem();
            }

        }
    }

    /**
     * Holds -1 until the first startUpdate records a page index.
     */
    int currenttab = -1;
}
