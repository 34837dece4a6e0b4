/*
 * Exercises the custom widgets of the controller package inside a live FragmentActivity under
 * Robolectric. Each test builds a fresh host, sets a widget as its content, then drives it with
 * clicks, pager moves, looper time or a direct measure and layout. It checks the widget through
 * shadow data: the resource id a background was made from, the text of a canvas description, and
 * the next activity started. Work that the widgets post is run by idling the main looper
 * explicitly. The slider test also waits in real time for a background thread.
 */
package com.quanotro.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.myksoar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    /**
     * setup() takes the activity through create, start and resume. A FragmentActivity is used so
     * that MainLayout can get a support fragment manager.
     */
    private static Activity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Runs every main-looper task that is due now; it does not move the looper clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the drawable resource id that the view's background was created from, so a test can
     * check which image a widget chose.
     */
    private static int resOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void welcomeShowsTheGuideOnceThenTheTimedWelcome() {
        Activity activity = host();
        // A one-element array lets the anonymous callback count its calls, because a captured
        // local variable must be effectively final.
        final int[] called = new int[1];
        WelcomeCallBack callBack = new WelcomeCallBack() {
            public void run() {
                called[0]++;
            }
        };
        WelcomeLayout first = new WelcomeLayout(activity);
        // There are three guide pages and an activity class to open; icon_my is the image the
        // later welcome screen shows.
        first.setData(new int[] { R.drawable.icon, R.drawable.icon_home, R.drawable.icon_car }, Activity.class,
                R.drawable.icon_my, callBack);
        activity.setContentView(first);
        ViewPager pager = (ViewPager) first.findViewById(R.id.whatsnew_viewpager);
        Button enter = (Button) first.findViewById(R.id.btn_enter);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 1 is not the last of the three pages, so the enter button stays GONE; at index 2
        // it becomes VISIBLE.
        pager.setCurrentItem(1);
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        // Enter starts the given activity class and finishes the host activity.
        enter.performClick();
        assertEquals(Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The guide was completed above, so this second layout shows only the welcome image and no
        // pager. The two halves of this test depend on running in this order.
        Activity later = host();
        WelcomeLayout welcome = new WelcomeLayout(later);
        welcome.setData(new int[] { R.drawable.icon }, Activity.class, R.drawable.icon_my, callBack);
        later.setContentView(welcome);
        assertEquals(1, welcome.getChildCount());
        assertEquals(R.drawable.icon_my, resOf(welcome.getChildAt(0)));
        // After 2400 ms the callback has not run, and after 2600 ms it has run once, so the
        // welcome delay lies between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertEquals(0, called[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, called[0]);
    }

    @Test
    public void mainLayoutSwitchesTabs() {
        FragmentActivity activity = (FragmentActivity) host();
        MainLayout main = new MainLayout(activity);
        activity.setContentView(main);
        // Index i of each array belongs to tab i. The arrays hold the selected icons, the
        // unselected icons and the titles, then two background arrays; the fifth is the right
        // button's. Next come the left visibility, a second visibility array and two class arrays;
        // the last gives the right button's target.
        main.setTabBar(new Integer[] { R.drawable.icon_home_on, R.drawable.icon_my_on },
                new Integer[] { R.drawable.icon_home, R.drawable.icon_my }, new String[] { "首页", "我的" },
                new int[] { R.drawable.icon_back, R.drawable.icon_back },
                new int[] { R.drawable.icon_search, R.drawable.icon_car },
                new int[] { View.INVISIBLE, View.VISIBLE }, new int[] { View.VISIBLE, View.VISIBLE },
                new Class[] { null, null }, new Class[] { null, Activity.class });
        main.setMainView(activity, Arrays.asList(new Fragment(), new Fragment()),
                activity.getSupportFragmentManager());
        // Runs whatever the pager and its fragments posted, so the tab bar and title are in place
        // before they are read.
        idle();
        TextView title = (TextView) main.findViewById(R.id.title);
        // The tab bar has one child per tab, and each child's clickable image has the id imb.
        View tab0 = main.gettabMainLayout().getChildAt(0).findViewById(R.id.imb);
        View tab1 = main.gettabMainLayout().getChildAt(1).findViewById(R.id.imb);
        View left = main.findViewById(R.id.leftBtn);
        View right = main.findViewById(R.id.rightBtn);
        assertEquals("首页", title.getText().toString());
        assertEquals(R.drawable.icon_home_on, resOf(tab0));
        assertEquals(R.drawable.icon_my, resOf(tab1));
        assertEquals(View.INVISIBLE, left.getVisibility());

        // Clicking tab 1 moves the pager to page 1. The title, both icons, the left visibility and
        // the right background then switch to their index-1 entries.
        tab1.performClick();
        idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("我的", title.getText().toString());
        assertEquals(R.drawable.icon_home, resOf(tab0));
        assertEquals(R.drawable.icon_my_on, resOf(tab1));
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(R.drawable.icon_car, resOf(right));
        // The explicit setters replace the backgrounds that the tab choice set.
        main.setLeftButtonBackground(R.drawable.icon_search, null);
        main.setRightButtonBackground(R.drawable.icon_back, null);
        assertEquals(R.drawable.icon_search, resOf(left));
        assertEquals(R.drawable.icon_back, resOf(right));
        // On tab 1 the right button starts the class at index 1 of the last class array.
        right.performClick();
        assertEquals(Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adSliderMovesTheFocusedDot() throws Exception {
        Activity activity = host();
        AdSliderLayout slider = new AdSliderLayout(activity);
        activity.setContentView(slider);
        slider.setAdImageView(new Integer[] { R.drawable.icon, R.drawable.icon_home, R.drawable.icon_car });
        ViewGroup dots = (ViewGroup) slider.findViewById(R.id.viewGroup);
        // The pager is the first child of the view_pager_content container, not a view with its
        // own id.
        ViewPager pager = (ViewPager) ((ViewGroup) slider.findViewById(R.id.view_pager_content)).getChildAt(0);
        assertEquals(3, dots.getChildCount());
        // There is one dot per image, and the dot for the current page uses point_focused.
        assertEquals(R.drawable.point_focused, resOf(dots.getChildAt(0)));
        assertEquals(R.drawable.point_unfocused, resOf(dots.getChildAt(1)));

        // The slideshow shows the next page after its 3 s pause.
        long end = System.currentTimeMillis() + 8000;
        // The slideshow runs on its own thread in real time, so this loop idles the main looper to
        // deliver what that thread posts. It gives up after 8 s.
        while (pager.getCurrentItem() != 1 && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.point_unfocused, resOf(dots.getChildAt(0)));
        assertEquals(R.drawable.point_focused, resOf(dots.getChildAt(1)));

        // Moving the pager by hand also moves the focus: dot 1 is unfocused again and dot 2 is
        // focused.
        pager.setCurrentItem(2);
        assertEquals(R.drawable.point_unfocused, resOf(dots.getChildAt(1)));
        assertEquals(R.drawable.point_focused, resOf(dots.getChildAt(2)));

        // Taking the slider off the screen ends its slideshow thread.
        java.lang.reflect.Field field = AdSliderLayout.class.getDeclaredField("thread");
        field.setAccessible(true);
        Thread thread = (Thread) field.get(slider);
        // Replacing the content detaches the slider. The test expects its thread to end within 5 s
        // of that.
        activity.setContentView(new View(activity));
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void listAndGridShowARowPerItem() {
        Activity activity = host();
        String[] names = { "保养", "维修", "洗车" };
        Integer[] icons = { R.drawable.icon, R.drawable.icon_car, R.drawable.icon_home };
        ListViewLayout list = new ListViewLayout(activity);
        GridViewLayout grid = new GridViewLayout(activity);
        GridViewLayout gridHor = new GridViewLayout(activity);
        list.setData(names, icons);
        grid.setData(names, icons, GridViewLayout.VERTICAL);
        gridHor.setData(names, icons, GridViewLayout.HORIZONTAL);
        AbsListView[] views = { list.getListView(), grid.getGridView(), gridHor.getGridView() };
        // Expected row orientations: list rows are horizontal, VERTICAL grid rows are vertical,
        // and HORIZONTAL grid rows are horizontal.
        int[] orientations = { LinearLayout.HORIZONTAL, LinearLayout.VERTICAL, LinearLayout.HORIZONTAL };
        for (int v = 0; v < 3; v++) {
            assertEquals(3, views[v].getAdapter().getCount());
            for (int i = 0; i < 3; i++) {
                // Passing a null convertView makes the adapter build a new row for every position.
                LinearLayout row = (LinearLayout) views[v].getAdapter().getView(i, null, views[v]);
                assertEquals(orientations[v], row.getOrientation());
                assertEquals(names[i], ((TextView) row.findViewById(R.id.function_name)).getText().toString());
                // intValue gives two int arguments, so the long overload of assertEquals is chosen
                // and the call is not ambiguous.
                assertEquals(icons[i].intValue(), shadowOf(((ImageView) row.findViewById(R.id.function_view))
                        .getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void imageTextButtonDrawsItsIcon() {
        Activity activity = host();
        // With an empty attribute set the button still draws drawable/icon, as the first check
        // shows.
        ImageTextButton button = new ImageTextButton(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(button);
        idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        button.draw(canvas);
        assertTrue(shadowOf(canvas).getDescription().contains("drawable/icon at"));
        button.setIcon(R.drawable.icon_car);
        // A new canvas is used because the shadow's description builds up every draw call; reusing
        // the old one would still show the first icon.
        canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        button.draw(canvas);
        assertTrue(shadowOf(canvas).getDescription().contains("drawable/icon_car at"));
    }

    @Test
    public void slideLayoutSnapsToAScreen() {
        Activity activity = host();
        SlideLayout slide = new SlideLayout(activity);
        for (int i = 0; i < 3; i++) {
            slide.addView(new View(activity));
        }
        // The layout is 300 wide, and the children are laid out one screen width apart, so child 2
        // starts at 2 × 300 = 600.
        slide.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        slide.layout(0, 0, 300, 200);
        assertEquals(600, slide.getChildAt(2).getLeft());

        // A snap without animation sets scrollX at once to screen × width, here 2 × 300 = 600.
        slide.snapToScreen(2, false);
        assertEquals(2, slide.getCurrentScreen());
        assertEquals(600, slide.getScrollX());
        // Screen 9 is past the last one, so the snap is clamped to screen 2 and the scroll stays
        // at 600.
        slide.snapToScreen(9, false);
        assertEquals(2, slide.getCurrentScreen());
        assertEquals(600, slide.getScrollX());

        // An animated snap changes the current screen at once, but the scroll moves through the
        // scroller. After 1 s of looper time the animation is over, and one computeScroll lands on
        // 1 × 300 = 300.
        slide.snapToScreen(1, true);
        assertEquals(1, slide.getCurrentScreen());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        slide.computeScroll();
        assertEquals(300, slide.getScrollX());
    }
}
