package icar.com.icarandroid.activity.business.four;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import icar.com.icarandroid.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {

    @Test
    public void opensWithItsTitle() {
        ContactListActivity a = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        assertEquals("维保联系人", ((TextView) a.findViewById(R.id.title)).getText().toString());
        a.findViewById(R.id.ll_back).performClick();
        assertEquals(true, a.isFinishing());
    }
}
