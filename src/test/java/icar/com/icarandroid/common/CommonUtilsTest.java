package icar.com.icarandroid.common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void endDateIsOneYearAfterTheLaterOfInputAndNowInTheInputsFormat() throws Exception {
        assertEquals("3000-01-02 10:20:30", CommonUtils.getEndDate("2999-01-02 10:20:30"));
        assertEquals("3000-01-02 10:20", CommonUtils.getEndDate("2999-01-02 10:20"));
        assertEquals("3000-01-02 00:00:00", CommonUtils.getEndDate("2999-01-02"));

        // A past date (a car's purchase date) counts from now.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar low = Calendar.getInstance();
        low.add(Calendar.YEAR, 1);
        low.add(Calendar.SECOND, -1);
        long end = f.parse(CommonUtils.getEndDate("2016-05-12")).getTime();
        Calendar high = Calendar.getInstance();
        high.add(Calendar.YEAR, 1);
        assertTrue(end >= low.getTimeInMillis() - 1000 && end <= high.getTimeInMillis());
    }
}
