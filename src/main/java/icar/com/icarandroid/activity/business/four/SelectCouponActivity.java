/*
 * Shows two coupon pages in a ViewPager, SelectCouponOne at index 0 and SelectCouponTwo at index
 * 1, with two tab buttons above them. Tapping a button goes through changeView, which restyles the
 * tabs with imageMove and then pages the pager. Swipes are caught in the adapter's startUpdate,
 * which compares the pager's current item with currenttab and restyles when they differ. The back
 * area ends the screen with result code 100.
 */
package icar.com.icarandroid.activity.business.four;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectCouponActivity extends CommonActivity implements View.OnClickListener {
    private RelativeLayout backll;
    Button buttonOne, buttonTwo;
    View btn1View, btn2View;
    ViewPager mViewPager;
    SelectCouponOne oneFragment;
    SelectCouponTwo twoFragment;
    List<Fragment> fragmentList;
    /**
     * Starts at -1 so the first startUpdate, with the pager on item 0, counts as a change and
     * styles the tabs once.
     */
    int currenttab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_coupon);
        initTitle("选择优惠券");
        initView();
    }

    private void initView() {
        backll = (RelativeLayout) findViewById(R.id.ll_back);
        backll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The caller receives result code 100 and an Intent with no extras, then this
                // screen closes.
                setResult(100, intent);
                finish();
            }
        });

        buttonOne = findButtonById(R.id.btn1);
        buttonTwo = findButtonById(R.id.btn2);
        btn1View = findViewById(R.id.btn1_view);
        btn2View = findViewById(R.id.btn2_view);

        buttonOne.setOnClickListener(this);
        buttonTwo.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // List order sets the page indexes that onClick and imageMove use: 0 is the first fragment
        // and 1 is the second.
        fragmentList = new ArrayList<>();

        oneFragment = new SelectCouponOne();
        twoFragment = new SelectCouponTwo();
        fragmentList.add(oneFragment);
        fragmentList.add(twoFragment);

        // The adapter reads fragmentList, so the list must be filled before it is attached.
        mViewPager.setAdapter(new MyFrageStatePagerAdapter(getSupportFragmentManager()));
        // Tab 0 is styled directly here. Because currenttab is still -1, the first startUpdate
        // applies the same styling again.
        imageMove(0);
        mViewPager.setCurrentItem(0, true);


    }


    @Override
    public void onClick(View v) {
        // Each button maps to its page index. Clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.btn1:
                changeView(0);
                break;
            case R.id.btn2:
                changeView(1);
                break;
            default:
                break;
        }
    }

    /**
     * Restyling comes before paging. When the pager moves, startUpdate sees the new item and calls
     * imageMove again with the same index, which gives the same colors.
     */
    private void changeView(int desTab) {
        imageMove(desTab);
        mViewPager.setCurrentItem(desTab, true);

    }

    /**
     * Only 0 and 1 change anything; any other value leaves the colors as they are. The active tab
     * gets theme_color for its text and underline view, and the other tab gets b4b4b4 text and a
     * hint-colored underline.
     */
    private void imageMove(int moveToTab) {
        if (moveToTab == 0) {
            buttonOne.setTextColor(getResources().getColor(R.color.theme_color));
            buttonTwo.setTextColor(getResources().getColor(R.color.b4b4b4));
            btn1View.setBackgroundColor(getResources().getColor(R.color.theme_color));
            btn2View.setBackgroundColor(getResources().getColor(R.color.hint));

        }

        if (moveToTab == 1) {
            buttonOne.setTextColor(getResources().getColor(R.color.b4b4b4));
            buttonTwo.setTextColor(getResources().getColor(R.color.theme_color));
            btn2View.setBackgroundColor(getResources().getColor(R.color.theme_color));
            btn1View.setBackgroundColor(getResources().getColor(R.color.hint));

        }
    }

    /**
     * Pages come straight from fragmentList, so the pager always hands back the two fragment
     * instances created in initView.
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

        /**
         * The pager calls startUpdate at the start of each update pass, including after a swipe.
         * This keeps tab styling in step with swipes that onClick never sees.
         */
        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
            int currentItem = mViewPager.getCurrentItem();
            // The comparison limits restyling to passes where the page has actually changed, not
            // every update.
            if (currentItem != currenttab) {
                currenttab = mViewPager.getCurrentItem();
                imageMove(currenttab);
            }
        }

    }
}
