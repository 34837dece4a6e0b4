/*
 * Stacks a ViewPager and a bottom row of indicator dots in one frame. setData rebuilds the image
 * and dot lists, installs a new adapter over them and restarts the cycle, and page selection
 * repaints the dots. Auto-advance is a Runnable on a main-thread Handler that reposts itself; the
 * attached flag and startCycle keep at most one post pending, and only while the view is in a
 * window.
 */
package icar.com.icarandroid.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import icar.com.icarandroid.mode.Info;
import icar.com.icarandroid.mode.myApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：ViewPager 加底部指示点，每隔 delay 毫秒翻到下一张，点击回调监听
 */
public class CycleViewPager extends FrameLayout {

    public interface ImageCycleViewListener {
        void onImageClick(Info info, int position, View imageView);
    }

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final List<ImageView> imageViews = new ArrayList<ImageView>();
    private final List<ImageView> indicators = new ArrayList<ImageView>();
    /**
     * Main looper, so the posted task runs on the UI thread, where the ViewPager may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Both are 0 until setIndicators is called; updateIndicators treats 0 as no image and leaves
     * the dots untouched.
     */
    private int selectedRes, unselectedRes;
    private int delay = 3000;
    private boolean attached;

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            if (imageViews.size() > 1) {
                // Wraps around: with 3 images, (2+1)%3 = 0 sends the last page back to the first.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size(), true);
                // Reposts itself with the current delay, so setDelay affects the next step; it
                // stops once at most one image remains.
                handler.postDelayed(this, delay);
            }
        }
    };

    public CycleViewPager(Context context) {
        this(context, null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        // 8 dp is 12 px at density 1.5; dp truncates, so 3 dp at 1.5 gives 4 px.
        lp.bottomMargin = dp(8);
        addView(indicatorLayout, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });
    }

    /**
     * 指示点的选中和未选中图片
     */
    public void setIndicators(int selectedRes, int unselectedRes) {
        this.selectedRes = selectedRes;
        this.unselectedRes = unselectedRes;
        // Repaints the existing dots at once; before setData there are none and the loop does
        // nothing.
        updateIndicators(viewPager.getCurrentItem());
    }

    /**
     * 自动翻页间隔，毫秒
     */
    public void setDelay(int ms) {
        this.delay = ms;
    }

    public void setData(final List<Info> list, final ImageCycleViewListener listener) {
        imageViews.clear();
        indicators.clear();
        indicatorLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Copied to finals so that each click listener reports its own image and position.
            final int position = i;
            final Info info = list.get(i);
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(info, position, imageView);
                    }
                }
            });
            // Loads the image into the view asynchronously, with display options from
            // myApplication.getCarOptions.
            ImageLoader.getInstance().displayImage(info.getImageUrl(), imageView, myApplication.getCarOptions());
            imageViews.add(imageView);

            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            dotLp.leftMargin = dp(3);
            dotLp.rightMargin = dp(3);
            indicatorLayout.addView(dot, dotLp);
            indicators.add(dot);
        }
        // A single image needs no dots and, per startCycle, no auto-advance.
        indicatorLayout.setVisibility(list.size() > 1 ? VISIBLE : GONE);
        // A fresh adapter on each call, so the pager rereads the rebuilt list without
        // notifyDataSetChanged.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = imageViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Marks dot 0 to match the first page of the new adapter.
        updateIndicators(0);
        startCycle();
    }

    private void updateIndicators(int selected) {
        for (int i = 0; i < indicators.size(); i++) {
            int res = i == selected ? selectedRes : unselectedRes;
            if (res != 0) {
                indicators.get(i).setImageResource(res);
            }
        }
    }

    private void startCycle() {
        // Removing first keeps at most one post pending, however often setData or attach runs.
        handler.removeCallbacks(cycleTask);
        // Before attach nothing is posted; onAttachedToWindow starts the cycle later.
        if (attached && imageViews.size() > 1) {
            handler.postDelayed(cycleTask, delay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        // Cancels the pending step so the task stops once the view leaves the window.
        handler.removeCallbacks(cycleTask);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
