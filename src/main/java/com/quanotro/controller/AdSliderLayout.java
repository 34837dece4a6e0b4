/*
 * A LinearLayout that shows images in a ViewPager carousel with a row of dot indicators, moving to
 * the next page every 3 seconds. A setAdImageView overload inflates the layout, makes one
 * ImageView per image, installs the adapter and page listener, builds the dots, then starts the
 * background thread. The thread and the page listener share atomicInteger as the current page
 * index. The thread advances it, wrapping to 0, and posts it to the main looper; the listener
 * overwrites it with the page actually shown, including user swipes. Detaching from the window
 * interrupts the thread. The thread can be started only once, so call setAdImageView once per
 * instance.
 */
package com.quanotro.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.myksoar.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 滑动轮播广告页面控制器<br>
 * 支持自定义滑动位置及资源解析，配置：<br>
 * <br>
 * 1、扩展AdSliderLayout<br>
 * 2、结合资源文件ad.xml，及对应的布局文件控制位置<br>
 * 3、子类融合后，需注册XML视图中<br>
 * 4、在注册后的视图中加载资源（ad.xml,调用setAdImageView将资源解析）<br>
 * 5、在需要调用时加载视图<br>
 * 
 *
 */
public class AdSliderLayout extends LinearLayout {
	/**
	 * 图片展示宽高比例
	 */
	private static final double PROPORTION = 0.4166666;
	private RelativeLayout ad;
	private Thread thread;
	private ImageView[] imageViews;// 装.点点的ImageView数组  
	private ViewPager adViewPager;
	private List<View> pageViews;
	private LinearLayout pagerLayout;
	private AdPageAdapter adapter;
	private AtomicInteger atomicInteger = new AtomicInteger(0);//保证2个线程访问同一个integer的数据强一致性
	private boolean isContinue = false;
	/**
	 * Page count used by atomicOption to wrap the index.
	 */
	private int Imagesize = 0;
	private ViewGroup group;
	
	public AdSliderLayout(Context context) {
		super(context);
		init();
	}

	public AdSliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	/**
	 * 创建线程--轮播图片
	 */
	private void init(){
		// Created in the constructor but started only by setAdImageView.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop ends when the thread is interrupted, which onDetachedFromWindow does. It
				// pauses only inside atomicOption, which runs once isContinue is true.
				while(!Thread.currentThread().isInterrupted()){
					if(isContinue){
						// Advances and waits 3 s first, then sends the new index, so the page
						// listener's reset to the shown page leaves the index as it is.
						atomicOption(Imagesize);
						// Bound to the main looper, so setCurrentItem runs on the UI thread.
						MyHandler viewHandler =new MyHandler(getContext().getMainLooper());
						Message msg = new Message();
						// The message carries the target page index in what.
						msg.what = atomicInteger.get();
						viewHandler.sendMessage(msg);
					}
				}
			}
		});
	}
	/**
	 * 轮播图控制线程Handler<br>
	 * 更新UI
	 * 
	 *
	 */
	private class MyHandler extends Handler{

		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Selecting the page fires onPageSelected, which writes this same index back into
			// atomicInteger.
			adViewPager.setCurrentItem(msg.what);
		}
	}
	/**
	 * 初始化轮播图、点按钮布局面板
	 * @param proportion 图片长宽比例
	 */
	private void initView(double proportion){
		//获取屏幕宽高
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		System.out.println("当前屏幕宽度："+screenWidth+" 高度："+screenHeight);
		// Height follows the screen width; for example, 1080 px × 0.4166666 = 449.99993, cast down
		// to 449 px.
		int addHeight = (int) (screenWidth * proportion);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.ad, null);
		// Sizes the inflated container, not the ad field.
		RelativeLayout ad = (RelativeLayout) view.findViewById(R.id.ad);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, addHeight);
		ad.setLayoutParams(lp);
		
		pagerLayout = (LinearLayout) view.findViewById(R.id.view_pager_content);
		adViewPager = new ViewPager(getContext());
		pagerLayout.addView(adViewPager);
		group = (ViewGroup) view.findViewById(R.id.viewGroup);
		// Each call adds another inflated copy of the layout to this view.
		addView(view);
	}
	/**
	 * 设置轮播图片及展示比例
	 * @param viewId 图片Id
	 * @param proportion 图片展示的长宽比例
	 */
	public void setAdImageView(Integer[] viewId,double proportion){
		// This overload and the other Integer[] one set drawable resources as backgrounds; the
		// Bitmap[] overloads use setImageBitmap.
		initView(proportion);
		//生成ImageView数组  
        imageViews = new ImageView[viewId.length];  
        pageViews = new ArrayList<View>();
        for (int i = 0; i < viewId.length; i++) {  
        	ImageView v = new ImageView(getContext());
        	v.setBackgroundDrawable(getResources().getDrawable(
					viewId[i]));
        	pageViews.add(v);
        }
        adapter = new AdPageAdapter(pageViews);
		adViewPager.setAdapter(adapter);// 数据适配器  
		adViewPager.setOnPageChangeListener(new AdPageChangeListener());//页面改变的监听事件  
        initCirclePoint(viewId.length);
        // Imagesize is set before isContinue, so the thread has the count by the time it starts
        // advancing. With zero images the index stays at 0.
        Imagesize = viewId.length;
        isContinue = true;
        thread.start();
	}
	/**
	 * 设置轮播图片及展示比例
	 * @param bitmaps 图片资源
	 * @param proportion 图片展示的长宽比例
	 */
	public void setAdImageView(Bitmap[] bitmaps,double proportion){
		initView(proportion);
		
		//生成ImageView数组  
        imageViews = new ImageView[bitmaps.length];  
        pageViews = new ArrayList<View>();
        for (int i = 0; i < bitmaps.length; i++) {  
        	ImageView v = new ImageView(getContext());
        	v.setImageBitmap(bitmaps[i]);
        	pageViews.add(v);
        }
        adapter = new AdPageAdapter(pageViews);
		adViewPager.setAdapter(adapter);// 数据适配器  
		adViewPager.setOnPageChangeListener(new AdPageChangeListener());//页面改变的监听事件  
        initCirclePoint(bitmaps.length);
        Imagesize = bitmaps.length;
        isContinue = true;
        thread.start();
	}
	/**
	 * 设置轮播图片
	 * @param viewId 图片Id
	 */
	public void setAdImageView(Integer[] viewId){
		initView(PROPORTION);
		//生成ImageView数组  
        imageViews = new ImageView[viewId.length];  
        pageViews = new ArrayList<View>();
        for (int i = 0; i < viewId.length; i++) {  
        	ImageView v = new ImageView(getContext());
        	v.setBackgroundDrawable(getResources().getDrawable(
					viewId[i]));
        	pageViews.add(v);
        }
        adapter = new AdPageAdapter(pageViews);
		adViewPager.setAdapter(adapter);// 数据适配器  
		adViewPager.setOnPageChangeListener(new AdPageChangeListener());//页面改变的监听事件  
        initCirclePoint(viewId.length);
        Imagesize = viewId.length;
        isContinue = true;
        thread.start();
	}
	/**
	 * 设置轮播图片
	 * @param bitmaps 图片资源
	 */
	public void setAdImageView(Bitmap[] bitmaps){
		initView(PROPORTION);
		
		//生成ImageView数组  
        imageViews = new ImageView[bitmaps.length];  
        pageViews = new ArrayList<View>();
        for (int i = 0; i < bitmaps.length; i++) {  
        	ImageView v = new ImageView(getContext());
        	v.setImageBitmap(bitmaps[i]);
        	pageViews.add(v);
        }
        adapter = new AdPageAdapter(pageViews);
		adViewPager.setAdapter(adapter);// 数据适配器  
		adViewPager.setOnPageChangeListener(new AdPageChangeListener());//页面改变的监听事件  
        initCirclePoint(bitmaps.length);
        Imagesize = bitmaps.length;
        isContinue = true;
        thread.start();
	}
	
	/**  
     * 初始化圆点  
     */  
    private void initCirclePoint(int size) {
		// Replaces the array allocated by the caller. Only the first dot starts focused.
		imageViews = new ImageView[size];
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(getContext());
			// The dots are 10 × 10 px with a 10 px left margin.
			LayoutParams params = new LayoutParams(10, 10);
			params.setMargins(10, 0, 0, 0);// 设置点点的左外边距为10  
			imageView.setLayoutParams(params);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i]
				          .setBackgroundResource(R.drawable.point_focused);
			} else {
				imageViews[i]
				         .setBackgroundResource(R.drawable.point_unfocused);
			}
			group.addView(imageViews[i]);
		}
	}
	/**
	 * 适配器
	 * 
	 *
	 */
	private final class AdPageAdapter extends PagerAdapter {
		private List<View> views = null;
		private int mChildCount = 0;

		public AdPageAdapter(List<View> views) {
			this.views = views;
		}

		// 表示删除指定View的方法  
		@Override
		public void destroyItem(View container, int position, Object object) {  
			((ViewPager) container).removeView(views.get(position));// 删除页卡  
		}

		/**
		 * 切换页面时调用该方法
		 */
		@Override
		public Object instantiateItem(View container, int position) { 
			((ViewPager) container).addView(views.get(position), 0);// 添加页卡  
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// (只有当view == object的时候才返回true)
			return (view ==object);  
		}

		@Override
		public int getCount() {
			return views.size();// 返回数量
		}
		/**
		 * 先调用getItemPosition后，如果返回POSITION_NONE，
		   就销毁老的视图，调用instantiateItem创建新的视图。
		 */
		@Override
		public void notifyDataSetChanged() {
			// Records the page count so the next getItemPosition calls force a rebuild.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// Example: with 3 pages, the next 3 calls return POSITION_NONE, so each page is
			// destroyed and re-instantiated; after that the default result applies.
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}
	}
	/**
	 * 监听事件
	 * 
	 *
	 */
	private class AdPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * 页面改变
		 */
		@Override
		public void onPageSelected(int position) {
			// Keeps the thread's index in line with the shown page, so auto-advance continues from
			// a swiped-to page.
			atomicInteger.getAndSet(position);  
			// When the loop ends, only the dot at position is focused.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.point_focused);
				if (position != i) {
					imageViews[i]
					          .setBackgroundResource(R.drawable.point_unfocused);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}
	
	/**
	 * 改变共享资源值<br>
	 * 若达到图片总数，则从0开始
	 * @param imageCount 图片总数
	 */
	private void atomicOption(int imageCount){
		// Example: with 3 images, index 2 becomes 3, which is at least 3, so it resets to 0.
		atomicInteger.incrementAndGet();
		if(atomicInteger.get()>=imageCount){
			atomicInteger.getAndSet(0);
		}
		try {
			// Each slide stays for 3000 ms. An interrupt keeps the thread's interrupted flag, which
			// ends the loop.
			Thread.sleep(3000);//停留时间
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 视图移除时结束轮播线程
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Ends the carousel loop; if the thread is sleeping, the catch in atomicOption restores
		// the interrupted flag.
		thread.interrupt();
	}
}
