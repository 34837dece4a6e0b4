/*
 * A title bar with left and right buttons, a row of tab buttons and a CustomViewPage of fragments,
 * all kept in step by tab index. setTabBar must run first: it stores the per-tab arrays and
 * inflates one tab view per entry, with view ids 0 to n-1. setMainView then wires the tab clicks
 * and installs the pager adapter. A tab click goes through changeView, which moves the pager and
 * redraws the icons. Whenever the pager's current page changes, the adapter's startUpdate
 * refreshes the title, icons, both buttons and their click targets, and currenttab records the
 * last page applied.
 */
package com.quanotro.controller;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.myksoar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 此控件提供标题栏的左右按钮和标题，以及与下面tabbar相呼应的功能页
 * 
 * @所需控件 tab按钮、viewpage
 * @所需layout main.xml
 */
public class MainLayout extends LinearLayout {
	/**
	 * -1 matches no page, so the first startUpdate always applies the title bar for the starting
	 * page.
	 */
	int currenttab = -1;
	private ArrayList<Integer> tabViewId = new ArrayList<Integer>();
	private ArrayList<View> tabViewList = new ArrayList<View>();
	private int offset;
	private View tabView;
	private int bmpW;
	private Button left, right;
	private Integer[] hov, nor;// 两套图片
	private String[] tit;// 主界面显示的标题
	/**
	 * The per-tab arrays are indexed by tab position, and only hover, normal and title are
	 * length-checked. The other arrays must each hold at least one entry per tab.
	 */
	private int[] leftFlag, rightFlag, leftshow = null, rightshow = null;
	private Class[] leftC, rightC;// 对应的跳转比如leftC[0],rightC[0]
	private int index;
	private CustomViewPage mViewPager;

	private LinearLayout tabMain;
	private TextView title;

	public MainLayout(Context context) {
		super(context);
		initWorkPlace();
	}

	public MainLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWorkPlace();
	}

	private void initWorkPlace() {
		View view = LayoutInflater.from(getContext())
				.inflate(R.layout.main, null);

		left = (Button) view.findViewById(R.id.leftBtn);
		right = (Button) view.findViewById(R.id.rightBtn);
		mViewPager = (CustomViewPage) view.findViewById(R.id.viewpager);
		tabMain = (LinearLayout) view.findViewById(R.id.tabMain);
		title = (TextView) view.findViewById(R.id.title);

		this.addView(view);
	}

	/**
	 * 初始化左右按钮和tabbar
	 * 
	 * @param hover
	 *            被点选的tabbar图标，type（R.id）
	 * @param normal
	 *            未被点击的tabbar图标,type（R.id）
	 * @param title
	 *            标题
	 * @param l
	 *            左按钮的图标,type（R.id）
	 * @param r
	 *            右按钮的图标,type（R.id）
	 * @param li
	 *            左按钮的可见性，传给setVisibility的值
	 * @param ri
	 *            右按钮的可见性，传给setVisibility的值
	 * @param lC
	 *            左按钮的跳转界面
	 * @param rC
	 *            右按钮的跳转界面
	 */
	public void setTabBar(Integer[] hover, Integer[] normal, String[] title,
			int[] l, int[] r, int[] li, int[] ri, Class[] lC, Class[] rC) {
		// On any length mismatch only a toast is shown, and nothing is stored or inflated.
		// setMainView reads hov.length, so it needs an earlier call to this method that succeeded.
		if (hover.length != normal.length || hover.length != title.length
				|| title.length != normal.length) {
			Toast.makeText(getContext(), "参数不一致", Toast.LENGTH_SHORT).show();// 判断数组size是否一样
		} else {
			hov = hover;
			nor = normal;
			tit = title;
			leftFlag = l;
			rightFlag = r;
			leftshow = li;
			rightshow = ri;
			leftC = lC;
			rightC = rC;
			// _id doubles as the tab index: tab i gets view id i. setMainView and imageMove use
			// that id to look the tab up inside tabMain, and imageMove also compares it with the
			// target tab.
			int _id = 0;
			for (int i = 0; i < hover.length; i++) {
				tabView = LayoutInflater.from(getContext()).inflate(
						R.layout.tabmain, null);
				tabView.setId(_id);
				// A weight of 1 on every tab shares the row width equally among them.
				tabView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 1));
				tabViewId.add(_id);
				_id++;
				tabMain.addView(tabView);
				tabViewList.add(tabView);
			}
		}
	}

	/**
	 * 设置tabbar对应的容器
	 * 
	 * @param list
	 *            每个tab对应的Fragment
	 * @param fm
	 *            FragmentManager
	 */
	public void setMainView(final Context context, List<Fragment> list,
			FragmentManager fm) {

		// The fragment list must have exactly one page per tab, otherwise only a toast is shown
		// and no listeners or adapter are set.
		if (list.size() == hov.length) {// 判断容器size大小是否与图片数量一致
			LinearLayout tabLay;
			index = 0;
			while (index < tabViewId.size()) {
				tabLay = (LinearLayout) tabMain.findViewById(tabViewId.get(index));
				ImageButton img = (ImageButton) tabLay.findViewById(R.id.imb);
				// The tag carries the tab index that the click listener reads back.
				img.setTag(index);// 设置tag
				img.setOnClickListener(listener);// 设置监听
				index++;
			}

			// 为viewpage设置adapter
			mViewPager.setAdapter(new MyFrageStatePagerAdapter(list, fm));
			// Highlights tab 0 before any page update. The adapter's first startUpdate then sets
			// the title and buttons, because currenttab starts at -1.
			imageMove(0);
			mViewPager.setCurrentItem(0, true);// viewpage默认第一个
		} else {
			Toast.makeText(getContext(), "参数不一致", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 给tabbar的一个监听，
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the tab index set in setMainView. For example, the third tab gives 2,
			// which selects tit[2], leftFlag[2], leftshow[2] and so on.
			int tab = (Integer) v.getTag();

			changeView(tab);// 跳转到对应tab界面

			title.setText(tit[tab]);// 设置标题

			// 设置左右按钮
			left.setBackgroundResource(leftFlag[tab]);
			right.setBackgroundResource(rightFlag[tab]);
			left.setVisibility(leftshow[tab]);
			right.setVisibility(rightshow[tab]);
		}
	};

	/**
	 * 切换tab图标，选中的tab显示被点选的图标
	 * 
	 * @param moveToTab
	 *            移动到的tab
	 */
	private void imageMove(int moveToTab) {
		LinearLayout tabLay;
		for (int i = 0; i < tabViewId.size(); i++) {
			tabLay = (LinearLayout) tabMain.findViewById(tabViewId.get(i));
			ImageButton img = (ImageButton) tabLay.findViewById(R.id.imb);

			// Tab ids equal their positions, so only the tab at index moveToTab matches. For
			// example, moveToTab 1 gives tab 1 its hover icon and every other tab its normal icon.
			if (moveToTab == tabViewId.get(i)) {
				img.setBackgroundResource(hov[i]);
			} else {
				img.setBackgroundResource(nor[i]);
			}
		}

	}

	/**
	 * 设置tabbar的背景
	 * 
	 * @param id
	 *            type：R.id
	 */
	public void setTabBarBackgroud(int id) {
		tabMain.setBackgroundResource(id);
	}

	/**
	 * 设置左按钮的背景
	 * 
	 * @param id
	 *            背景
	 * @param clickId
	 *            未使用
	 */
	public void setLeftButtonBackground(int id, int[] clickId) {

		left.setBackgroundResource(id);
	}

	/**
	 * 设置右按钮的背景
	 * 
	 * @param id
	 *            背景
	 * @param clickId
	 *            未使用
	 */
	public void setRightButtonBackground(int id, int[] clickId) {

		right.setBackgroundResource(id);
	}

	/**
	 * 获取tabbar
	 */
	public LinearLayout gettabMainLayout() {

		return tabMain;
	}

	/**
	 * 点击tab对应的跳转
	 * 
	 * @param desTab
	 */
	public void changeView(int desTab) {
		imageMove(desTab);
		// false switches pages without a smooth scroll. The pager's repopulation then reaches
		// startUpdate, which refreshes the title bar for the new page.
		mViewPager.setCurrentItem(desTab, false);
	}

	// 继承fragmentStatePageAdapter
	class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragmentList;

		public MyFrageStatePagerAdapter(List<Fragment> list,
				FragmentManager fm) {
			super(fm);
			this.fragmentList = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 不销毁已创建的页面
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
			// The pager calls startUpdate whenever it begins repopulating, after swipes as well as
			// tab clicks, so both paths update the bar here. The comparison with currenttab skips
			// repeated work while the page stays the same.
			super.startUpdate(container);
			int toCurrentTab = mViewPager.getCurrentItem();
			if (toCurrentTab != currenttab) {
				currenttab = mViewPager.getCurrentItem();
				imageMove(currenttab);

				title.setText(tit[currenttab]);// 设置标题

				// 设置左右按钮
				left.setBackgroundResource(leftFlag[currenttab]);
				right.setBackgroundResource(rightFlag[currenttab]);
				left.setVisibility(leftshow[currenttab]);
				right.setVisibility(rightshow[currenttab]);

				// The listeners read currenttab at click time, so each launches the activity for
				// whichever tab is current. A null class entry leaves that button doing nothing.
				left.setOnClickListener(new OnClickListener() {// 左按钮监听

							@Override
							public void onClick(View v) {
								if (leftC[currenttab] != null) {
									getContext()
											.startActivity(
													new Intent(getContext(),
															leftC[currenttab]));
								}
							}
						});
				right.setOnClickListener(new OnClickListener() {// 右按钮监听

							@Override
							public void onClick(View v) {
								if (rightC[currenttab] != null) {
									getContext()
											.startActivity(
													new Intent(getContext(),
															rightC[currenttab]));
								}

							}
						});

			}

		}

	}

}
