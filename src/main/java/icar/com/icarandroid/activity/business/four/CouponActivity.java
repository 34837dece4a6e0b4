/*
 * Shows a two-tab coupon screen made of two buttons, each with an underline view, above a
 * ViewPager that holds two fragments. The selected tab's button text and underline take the theme
 * color, and the other tab's take grey colors. A tap goes through onClick to changeView, which
 * recolors the tabs and scrolls the pager. A swipe reaches the adapter's startUpdate, which
 * compares the pager's page with currenttab and recolors when they differ.
 */
package icar.com.icarandroid.activity.business.four;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;

import java.util.ArrayList;
import java.util.List;

/**
  * @desc 我的优惠券
  */
public class CouponActivity extends CommonActivity implements View.OnClickListener{

	/**
	 * ViewPager当前选中的选项卡
	 */
	int currenttab = -1;
	/**
	 * ViewPager的切换
	 */
	ViewPager mViewPager;
	/**
	 * Pages in order: index 0 and 1 are the same tab numbers passed to changeView and imageMove.
	 */
	List<Fragment> fragmentList;
	/**
	 * 两个Fragment
	 */
	ViewPageOne oneFragment;
	ViewPageTwo twoFragment;
	
	View btn1View;
	View btn2View;

	Button buttonOne;
	Button buttonTwo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		initCommonListener();
		initTitle("我的优惠券");	
		initView();
	}
	
	private void initView(){
		buttonOne = findButtonById(R.id.btn1);
		buttonTwo = findButtonById(R.id.btn2);
		btn1View=findViewById(R.id.btn1_view);
		btn2View=findViewById(R.id.btn2_view);
		buttonOne.setOnClickListener(this);
		buttonTwo.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		
		fragmentList = new ArrayList<>();
		oneFragment = new ViewPageOne();
		twoFragment = new ViewPageTwo();
		fragmentList.add(oneFragment);
		fragmentList.add(twoFragment);

		mViewPager.setAdapter(new MyFrageStatePagerAdapter(getSupportFragmentManager()));

		// Sets the tab colors before any page is shown; startUpdate then keeps them in step with
		// the pager.
		imageMove(0);
		mViewPager.setCurrentItem(0, true);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn1:
			changeView(0);
			break;
		case R.id.btn2:
			changeView(1);
			break;
		}
	}
		
	
	/**
	 * Recolors at once rather than waiting for the scroll; startUpdate then stores the new page in
	 * currenttab and recolors to the same tab, which changes nothing visible.
	 */
	private void changeView(int desTab) {

		imageMove(desTab);
		mViewPager.setCurrentItem(desTab, true);// 当setCurrentItem的第二个参数为true时才会显示滑动的动画
		
	}

	/**
	 * 切换选项卡的选中颜色
	 */
	private void imageMove(int moveToTab) {
		// Only 0 and 1 are handled; any other value leaves both tabs as they were.
		if (moveToTab == 0) {
			buttonOne.setTextColor(getResources().getColor(R.color.theme_color));
			buttonTwo.setTextColor(getResources().getColor(R.color.b4b4b4));
			btn1View.setBackgroundColor(getResources().getColor(R.color.theme_color));//选中状态(原色)
			btn2View.setBackgroundColor(getResources().getColor(R.color.hint));//未选中状态
		}
		if (moveToTab == 1) {
			buttonOne.setTextColor(getResources().getColor(R.color.b4b4b4));
			buttonTwo.setTextColor(getResources().getColor(R.color.theme_color));
			btn2View.setBackgroundColor(getResources().getColor(R.color.theme_color));//选中状态(原色)
			btn1View.setBackgroundColor(getResources().getColor(R.color.hint));//未选中状态
		}
	}

	/**
	 * Serves the two fragment instances built in initView, so getCount is 2 and getItem(1) is
	 * twoFragment.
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
			// 当ViewPager切换时改变选项卡的选中状态
			int currentItem = mViewPager.getCurrentItem();
			// After a swipe from page 0 to 1, currentItem is 1 and currenttab is 0, so currenttab
			// becomes 1 and tab 1 is recolored; later calls on the same page skip this.
			if (currentItem != currenttab) {
				currenttab = mViewPager.getCurrentItem();
				imageMove(currenttab);
			}
		}

	}
	
}
