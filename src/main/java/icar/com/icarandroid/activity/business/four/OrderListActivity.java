/*
 * Shows four order lists as pages of a ViewPager, with four buttons above it acting as tabs. The
 * first page comes from the "INDEX" intent extra. A button click or a swipe moves the pager, and
 * imageMove recolours the buttons and their underline views so that the chosen tab stands out.
 * currenttab is shared by onCreate, the adapter's startUpdate and imageMove, and holds the page
 * last highlighted. Results from screens started here are forwarded to chosen fragments by result
 * code, and shown picks the instance the fragment manager really holds.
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

public class OrderListActivity extends CommonActivity implements View.OnClickListener {

    /**
     * Each button pairs with the underline view of the same number, and both are recoloured
     * together in imageMove.
     */
    Button buttonOne;
    Button buttonTwo;
    Button buttonThree;
    Button buttonFour;
    View  btn1View;
    View  btn2View;
    View  btn3View;
    View  btn4View;
    ViewPager mViewPager;

    /**
     * List order fixes the page positions 0 to 3, which match btn1 to btn4 in onClick and the tab
     * numbers used in onActivityResult.
     */
    List<Fragment> fragmentList;

    /**
     * Stays -1 until onCreate reads the extra, and is later updated only in the adapter's
     * startUpdate.
     */
    int currenttab = -1;

    OrderAllFragment        oneFragment;
    OrderCaringFragment     twoFragment;
    OrderToConfirmFragment  threeFragment;
    OrderToEvaluateFragment fourFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initCommonListener();
        initTitle("订单");
        // Falls back to 0, the first page, when the launching intent has no "INDEX" extra.
        currenttab = getIntent().getIntExtra("INDEX",0);
        initView();
    }

    private void initView() {
        RelativeLayout backll = (RelativeLayout) findViewById(R.id.ll_back);
        backll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Leaving by the back area hands result code 300 with an empty intent to the
                // caller before the activity closes.
                setResult(300, intent);
                finish();
            }
        });
        buttonOne = findButtonById(R.id.btn1);
        buttonTwo = findButtonById(R.id.btn2);
        buttonThree = findButtonById(R.id.btn3);
        buttonFour = findButtonById(R.id.btn4);

        btn1View = findViewById(R.id.btn1_view);
        btn2View = findViewById(R.id.btn2_view);
        btn3View = findViewById(R.id.btn3_view);
        btn4View = findViewById(R.id.btn4_view);

        buttonOne.setOnClickListener(this);
        buttonTwo.setOnClickListener(this);
        buttonThree.setOnClickListener(this);
        buttonFour.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        // The list must be filled before the adapter is set, because getCount and getItem read it
        // directly.
        fragmentList = new ArrayList<>();

        oneFragment = new OrderAllFragment();
        twoFragment = new OrderCaringFragment();
        threeFragment = new OrderToConfirmFragment();
        fourFragment = new OrderToEvaluateFragment();

        fragmentList.add(oneFragment);
        fragmentList.add(twoFragment);
        fragmentList.add(threeFragment);
        fragmentList.add(fourFragment);

        mViewPager.setAdapter(new MyFrageStatePagerAdapter(getSupportFragmentManager()));

        // Highlights the starting tab first and then scrolls the pager there, the same two steps
        // changeView takes for a click.
        imageMove(currenttab);
        mViewPager.setCurrentItem(currenttab, true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                changeView(0);
                break;
            case R.id.btn2:
                changeView(1);
                break;
            case R.id.btn3:
                changeView(2);
                break;
            case R.id.btn4:
                changeView(3);
                break;
        }
    }

    /**
     * Sets only the colours and the page. currenttab catches up when the pager calls startUpdate.
     */
    private void changeView(int desTab) {
        imageMove(desTab);
        mViewPager.setCurrentItem(desTab, true);
    }

    /**
     * The chosen tab gets theme_color text and underline, and the other three get b4b4b4 text and
     * a white underline. Any value other than 0 to 3 matches no branch and leaves every colour as
     * it was.
     */
    private void imageMove(int moveToTab) {

        if(moveToTab == 0) {
            buttonOne.setTextColor(getResources().getColor(R.color.theme_color));
            buttonTwo.setTextColor(getResources().getColor(R.color.b4b4b4));
            buttonThree.setTextColor(getResources().getColor(R.color.b4b4b4));
            buttonFour.setTextColor(getResources().getColor(R.color.b4b4b4));
            btn1View.setBackgroundColor(getResources().getColor(R.color.theme_color));
            btn2View.setBackgroundColor(getResources().getColor(R.color.white));
            btn3View.setBackgroundColor(getResources().getColor(R.color.white));
            btn4View.setBackgroundColor(getResources().getColor(R.color.white));

        }else if(moveToTab == 1) {
            buttonOne.setTextColor(getResources().getColor(R.color.b4b4b4));
            buttonTwo.setTextColor(getResources().getColor(R.color.theme_color));
            buttonThree.setTextColor(getResources().getColor(R.color.b4b4b4));
            buttonFour.setTextColor(getResources().getColor(R.color.b4b4b4));
            btn2View.setBackgroundColor(getResources().getColor(R.color.theme_color));
            btn1View.setBackgroundColor(getResources().getColor(R.color.white));
            btn3View.setBackgroundColor(getResources().getColor(R.color.white));
            btn4View.setBackgroundColor(getResources().getColor(R.color.white));
        }else if(moveToTab == 2) {
            buttonOne.setTextColor(getResources().getColor(R.color.b4b4b4));
            buttonTwo.setTextColor(getResources().getColor(R.color.b4b4b4));
            buttonThree.setTextColor(getResources().getColor(R.color.theme_color));
            buttonFour.setTextColor(getResources().getColor(R.color.b4b4b4));
            btn2View.setBackgroundColor(getResources().getColor(R.color.white));
            btn1View.setBackgroundColor(getResources().getColor(R.color.white));
            btn3View.setBackgroundColor(getResources().getColor(R.color.theme_color));
            btn4View.setBackgroundColor(getResources().getColor(R.color.white));
        }else if(moveToTab == 3) {
            buttonOne.setTextColor(getResources().getColor(R.color.b4b4b4));
            buttonTwo.setTextColor(getResources().getColor(R.color.b4b4b4));
            buttonThree.setTextColor(getResources().getColor(R.color.b4b4b4));
            buttonFour.setTextColor(getResources().getColor(R.color.theme_color));
            btn2View.setBackgroundColor(getResources().getColor(R.color.white));
            btn1View.setBackgroundColor(getResources().getColor(R.color.white));
            btn3View.setBackgroundColor(getResources().getColor(R.color.white));
            btn4View.setBackgroundColor(getResources().getColor(R.color.theme_color));
        }

    }

    /**
     * Serves the fixed instances from fragmentList by position, so its page count is always the
     * list size.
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

            // keep the tab highlight in sync when the page is changed by swiping
            int currentItem = mViewPager.getCurrentItem();

            // Example: swiping from page 0 to page 1 makes the current item 1 while currenttab is
            // still 0, so the tab is saved and recoloured here. After a button click the colours
            // are already set, and this only repeats them.
            if(currentItem != currenttab) {
                currenttab = mViewPager.getCurrentItem();
                imageMove(currenttab);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 500 is passed on only to the fragments at positions 2 and 3. Result 100 is passed
        // on only to those at 0 and 2. Every other code reaches no fragment. A fragment the pager
        // has not added gets nothing: it loads its list in its own initView when it is shown.
        if (resultCode == 500) {
            if (shown(2).isAdded()) shown(2).onActivityResult(requestCode,resultCode,data);
            if (shown(3).isAdded()) shown(3).onActivityResult(requestCode,resultCode,data);
        }

        if (resultCode == 100) {
            if (shown(0).isAdded()) shown(0).onActivityResult(requestCode,resultCode,data);
            if (shown(2).isAdded()) shown(2).onActivityResult(requestCode,resultCode,data);
        }

    }

    /**
     * The fragment the pager holds for this tab: after the activity is recreated, the one the
     * fragment manager restored rather than the new instance in fragmentList.
     */
    private Fragment shown(int tab) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == fragmentList.get(tab).getClass()) {
                return fragment;
            }
        }
        // When the manager holds no fragment of that class, the list's own instance is returned.
        // If that instance is not added, the caller's isAdded check skips it.
        return fragmentList.get(tab);
    }
}
