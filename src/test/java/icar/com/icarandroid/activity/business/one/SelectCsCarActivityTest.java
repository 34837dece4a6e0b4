/*
 * Opens the car picker, waits for its three cars to load and be laid out, then taps the row
 * showing one plate. It checks that the picker finishes with result code 100 and hands the car's
 * fields back as string extras.
 */
package icar.com.icarandroid.activity.business.one;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectCsCarActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.login();
    }

    @Test
    public void listsTheCarsAndHandsTheChosenOneBack() {
        final SelectCsCarActivity a = Robolectric.buildActivity(SelectCsCarActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.list);
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Both counts are needed: the adapter count shows the data has arrived, and the
                // child count shows that row views exist for getChildAt.
                return list.getAdapter().getCount() == 3 && list.getChildCount() == 3;
            }
        });
        int pick = -1;
        // Rows are searched by their shown plate, so the test does not depend on the order in
        // which the server returns the cars.
        for (int i = 0; i < 3; i++) {
            TextView plate = (TextView) list.getChildAt(i).findViewById(R.id.list_text_item_tv1);
            if ("京B67890".equals(plate.getText().toString())) {
                pick = i;
            }
        }
        assertTrue(pick >= 0);
        list.performItemClick(list.getChildAt(pick), pick, pick);
        assertTrue(a.isFinishing());
        assertEquals(100, shadowOf(a).getResultCode());
        Intent data = shadowOf(a).getResultIntent();
        assertEquals("CAR0002", data.getStringExtra("ID"));
        assertEquals("京B67890", data.getStringExtra("PLATE_NUMBER"));
        // Each of these extras must be non-empty, and the key serves as the failure message.
        for (String key : new String[]{"CAR_MODEL_ID", "CAR_MODEL_TITLE", "REG_DATE", "MODEL_IMAGE"}) {
            assertFalse(key, data.getStringExtra(key).isEmpty());
        }
    }
}
