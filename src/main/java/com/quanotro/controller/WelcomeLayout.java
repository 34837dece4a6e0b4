/*
 * A welcome screen that behaves differently on the app's first launch. Construction reads a
 * boolean from the ANDROIDTOOL preferences. On first launch it inflates a guide pager with an
 * enter button and immediately records that the first launch has happened. setData must follow: on
 * first launch it fills the pager with one page per image and makes the enter button open the
 * given activity. On later launches it shows a single background image and calls the callback
 * after 2.5 seconds.
 */
package com.quanotro.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.myksoar.R;
import com.quanotro.controller.adapter.MyPagerAdapter;

import java.util.ArrayList;

/**
 * 此控件可以设置进入到首页的跳转方法
 * 
 * @所需控件 ViewPager
 * @所需layout welcome.xml，welcomemain.xml
 * @所需图片 欢迎页面图片
 * 
 */
public class WelcomeLayout extends LinearLayout {
	/**
	 * Created during construction, so it posts to the looper of the constructing thread.
	 */
	private Handler handler = new Handler();
	// 进入首页跳转界面
	private Class desC;
	// 首次引导界面的图片id
	private int[] ids;
	// 欢迎界面的view
	private View welView;
	private boolean misScrolled = true;
	// 布尔变量值用来保存是否判断用户是首次登录还是非首次登录
	private boolean isFirstIn;
	public static String APP_START_FIRST_NAME = "IS_FIRST_START";
	public static final String APP_IS_AUTO_LOGIN = "IS_AUTO";
	public static String APP_PRE = "ANDROIDTOOL";

	private SharedPreferences pref;
	// 第一次开启欢迎界面view
	private ViewPager mViewPager;
	private Button btn_enter;

	public WelcomeLayout(Context context) {
		super(context);
		initWorkPlaceById();
	}

	public WelcomeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWorkPlaceById();
	}

	public WelcomeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWorkPlaceById();
	}

	/**
	 * 填充数据
	 * 
	 * @param id
	 *            首次进入欢迎页面时的图片id
	 * @param des
	 *            首次进入时，点击进入按钮后跳转的activity
	 * @param welId
	 *            非首次进入此页面后的欢迎界面的背景图片id
	 * @param callBack
	 *            非首次进入此页面，欢迎界面停留一段时间后调用，由外部实现跳转到相应的activity
	 */
	public void setData(int[] id, Class des, int welId,
			final WelcomeCallBack callBack) {
		// ids is stored before branching because the page change listener reads ids.length.
		this.ids = id;
		this.desC = des;
		if (isFirstIn) {
			LayoutInflater mLi = LayoutInflater.from(getContext());
			ArrayList<View> views = new ArrayList<View>();
			ArrayList<String> titles = new ArrayList<String>();
			View view;
			for (int i = 0; i < id.length; i++) {
				view = mLi.inflate(R.layout.welcome, null);
				view.setBackgroundResource(id[i]);
				views.add(view);
				// Page titles are only "tab0", "tab1" and so on, one for each image.
				titles.add("tab" + String.valueOf(i));
			}
			MyPagerAdapter mPagerAdapter = new MyPagerAdapter(
					views, titles);
			mViewPager.setAdapter(mPagerAdapter);
			btn_enter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The hosting context must be an Activity for the cast. Finishing it closes
					// the welcome screen once the target activity starts.
					getContext().startActivity(
							new Intent(getContext(), desC));
					((Activity) getContext()).finish();

				}
			});
		} else {

			// On later launches the whole view is one full-size page showing welId.
			welView = LayoutInflater.from(getContext()).inflate(R.layout.welcome, null);
			welView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			welView.setBackgroundResource(welId);// 欢迎页面的图片
			this.addView(welView);

			// 欢迎界面展示2.5秒后，进入下一个界面
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					callBack.run();
				}
			}, 2500);
		}

	}

	/**
	 * 首次进入首页后，进入首页的按钮背景
	 * 
	 * @param resId
	 *            type：R.drawable
	 */
	public void setStartBackground(int resId) {
		// btn_enter is found only during first-launch construction, so the check keeps this call
		// from touching it on later launches.
		if (isFirstIn) {
			btn_enter.setBackgroundResource(resId);
		}
	}

	@SuppressWarnings("deprecation")
	private void initWorkPlaceById() {
		// 获取preference中的信息，判断程序是否第一次启动
		pref = this.getContext().getSharedPreferences("ANDROIDTOOL", Context.MODE_PRIVATE);
		// A missing key reads as true, so a fresh install gets the guide.
		isFirstIn = pref.getBoolean(APP_START_FIRST_NAME, true);

		// 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
		if (isFirstIn) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.welcomemain, null);
			mViewPager = (ViewPager) view.findViewById(R.id.whatsnew_viewpager);
			btn_enter = (Button) view.findViewById(R.id.btn_enter);
			RelativeLayout bottomLayout = (RelativeLayout) view
					.findViewById(R.id.RelativeLayoutBottom);
			// The bottom strip is fixed at 100 pixels tall and pinned to the bottom of its parent.
			RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 100);
			bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomLayout.setLayoutParams(bottomParams);

			RelativeLayout enterLayout = (RelativeLayout) view
					.findViewById(R.id.RelativeLayoutenter);
			RelativeLayout.LayoutParams enterParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The enter area sits directly above the bottom strip.
			enterParams.addRule(RelativeLayout.ABOVE, R.id.RelativeLayoutBottom);
			enterLayout.setLayoutParams(enterParams);
			mViewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							// 最后一页才显示进入按钮
							if (position == ids.length - 1) {
								btn_enter.setVisibility(View.VISIBLE);
							} else {
								btn_enter.setVisibility(View.GONE);
							}
						}

						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}
					});

			// 将isFirstIn置为false，用来判断用户不是第一次登录
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(APP_START_FIRST_NAME, false);
			editor.commit();
			this.addView(view);
		}

	}

}
