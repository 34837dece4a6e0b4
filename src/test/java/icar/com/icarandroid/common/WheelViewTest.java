package icar.com.icarandroid.common;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private static void touch(WheelView wheel, int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 10, y, 0);
        wheel.onTouchEvent(event);
        event.recycle();
    }

    private static String centre(WheelView wheel) {
        return ((TextView) wheel.getChildAt(2)).getText().toString();
    }

    @Test
    public void currentItemMovesAndTellsTheListeners() {
        final List<String> events = new ArrayList<String>();
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setViewAdapter(new WheelView.ListAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList("2015", "2016", "2017", "2018", "2019", "2020")));
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView w, int oldValue, int newValue) {
                events.add(oldValue + ">" + newValue);
            }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView w) {
                events.add("start");
            }

            public void onScrollingFinished(WheelView w) {
                events.add("end");
            }
        });
        assertEquals(0, wheel.getCurrentItem());
        assertEquals("2015", centre(wheel));

        wheel.setCurrentItem(3);
        wheel.setCurrentItem(3);
        wheel.setCurrentItem(99);
        assertEquals(5, wheel.getCurrentItem());
        assertEquals("2020", centre(wheel));
        assertEquals(Arrays.asList("0>3", "3>5"), events);

        // Five rows of 100 px: dragging up by two rows moves two items on.
        events.clear();
        wheel.setCurrentItem(1);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 200, 500);
        touch(wheel, MotionEvent.ACTION_DOWN, 250);
        touch(wheel, MotionEvent.ACTION_MOVE, 40);
        touch(wheel, MotionEvent.ACTION_UP, 40);
        assertEquals(3, wheel.getCurrentItem());
        assertEquals("2018", centre(wheel));
        assertEquals(Arrays.asList("5>1", "start", "1>3", "end"), events);
    }
}
