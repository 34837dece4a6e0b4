/*
 * Robolectric tests that two pages load texts from Backend config entries and show them. The claim
 * assistant fills three text views and dials the number it shows, and about us shows its HTML
 * text. Only Backend.start is needed; neither page requires a login.
 */
package icar.com.icarandroid.activity.business.one;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pages that show config texts: the claim assistant (C005..C007) and about us (C008). */
@RunWith(RobolectricTestRunner.class)
public class ConfigPagesTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void claimAssistantShowsItsTextsAndDialsANumber() {
        ClaimAssisantActivity a = Robolectric.buildActivity(ClaimAssisantActivity.class, new Intent()).setup().get();
        final TextView tv1 = (TextView) a.findViewById(R.id.tv1), tv2 = (TextView) a.findViewById(R.id.tv2);
        final TextView html = (TextView) a.findViewById(R.id.ass_html);
        // The three texts arrive asynchronously, so the test waits until all of them are
        // non-empty.
        Backend.waitUntil(() -> tv1.length() > 0 && tv2.length() > 0 && html.length() > 0);
        assertTrue(tv1.getText().toString().startsWith("出险后请先确保人员安全"));
        assertTrue(tv2.getText().toString().startsWith("拨打保险公司报案电话"));
        // The HTML is rendered as styled text, so its tags such as <li> must not appear in it.
        assertTrue(html.getText().toString().contains("理赔所需材料") && !html.getText().toString().contains("<li>"));

        TextView number = (TextView) a.findViewById(R.id.tv3);
        number.performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial Uri is built from the number shown on the page, prefixed with "tel:".
        assertEquals(Uri.parse("tel:" + number.getText()), dial.getData());
    }

    @Test
    public void aboutUsShowsConfigC008() {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class, new Intent()).setup().get();
        // The title is set at once, while the HTML text needs a wait.
        assertEquals("关于我们", ((TextView) a.findViewById(R.id.title)).getText().toString());
        final TextView html = (TextView) a.findViewById(R.id.html_tv);
        Backend.waitUntil(() -> html.length() > 0);
        assertTrue(html.getText().toString().contains("爱车宝是一站式汽车服务平台"));
    }
}
