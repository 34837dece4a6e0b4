/*
 * Checks the XML wire format of the httpxml package. HttpHelper writes an HttpMethod as a plain or
 * encrypted request and reads it back into an equal one. It parses response XML, plain or
 * gzip-Base64 encoded through SoarZip, into an HttpResult, and a long answer keeps its multi-byte
 * text. HttpClient.postdata, sent to a closed port, disables the view, calls back with a failure
 * on a worker thread, and then enables the view again on the main looper.
 */
package com.quanotro.util.net.rmi.httpxml;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.quanotro.encrypt.SoarZip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    /**
     * The arguments are read in key, value pairs. With an odd count, kv[i + 1] runs past the end
     * of the array and throws.
     */
    private static HashMap<String, String> row(String... kv) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private static ByteArrayInputStream in(String s) throws Exception {
        return new ByteArrayInputStream(s.getBytes("UTF-8"));
    }

    private static String read(InputStream stream) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bytes are collected first and decoded once as UTF-8, so a multi-byte character is
        // never split while decoding.
        for (int b; (b = stream.read()) >= 0;) {
            out.write(b);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void requestEncodesToXmlThatParsesBack() throws Exception {
        List<HashMap<String, String>> dataset = new ArrayList<HashMap<String, String>>();
        dataset.add(row("NAME", "王小明", "PLATE", "京A12345"));
        // The "&", "<" and ">" in the value check that encoding and parsing escape XML correctly.
        dataset.add(row("NAME", "b&<c>"));
        // The arguments are SQL text, page index 2, page size 10, item count 23, pagination on,
        // the key values and the dataset; the getters below read them back in this order.
        HttpMethod query = new HttpMethod("select * from T where A = ?", 2, 10, 23, true,
                row("A", "1"), dataset);
        for (boolean encrypt : new boolean[] { false, true }) {
            String text = read(new HttpHelper(query).getRequestStream(encrypt));
            // Only the plain request contains readable XML; encryption changes the whole text.
            assertEquals(!encrypt, text.contains("<Root>"));
            // The flag given when reading must match the form the stream was written in.
            HttpMethod back = new HttpHelper(in(text), encrypt).getHttpMethod();
            assertEquals(HttpMethod.SOAR_HTTP_METHOD_ACTION_QUERY, back.getAction());
            assertEquals("select * from T where A = ?", back.getSqlText());
            assertEquals(2, back.getPageIndex());
            assertEquals(10, back.getPageSize());
            assertEquals(23, back.getItemCount());
            assertTrue(back.isPagination());
            assertEquals(row("A", "1"), back.getKvdata());
            assertEquals(dataset, back.getDataset());
        }

        // getRequestText is the encrypted form; an execute request carries its class and method.
        HttpMethod exec = new HttpMethod("com.example.Orders", "insert", row("ID", "7"), null);
        HttpMethod back = new HttpHelper(in(new HttpHelper(exec).getRequestText()), true).getHttpMethod();
        assertEquals(HttpMethod.SOAR_HTTP_METHOD_ACTION_EXEC, back.getAction());
        assertEquals("com.example.Orders", back.getClassPath());
        assertEquals("insert", back.getMethodName());
        // An execute request is never paged.
        assertFalse(back.isPagination());
        assertEquals(row("ID", "7"), back.getKvdata());
        // The shorter query constructors make query requests too.
        back = new HttpHelper(new HttpHelper(new HttpMethod("select 1", 3, 0)).getRequestStream(false), false).getHttpMethod();
        assertEquals(HttpMethod.SOAR_HTTP_METHOD_ACTION_QUERY, back.getAction());
        assertEquals(3, back.getPageIndex());
    }

    @Test
    public void responseXmlParsesIntoHttpResult() throws Exception {
        String xml = "<?xml version='1.0' encoding='UTF-8' ?><Root>"
                + "<result code=\"01\" msg=\"操作成功...\" />"
                + "<kvdata TOTAL=\"2\" />"
                + "<dataset><data PAGE_ITEM_COUNT=\"12\" NAME=\"甲\" /><data NAME=\"乙\" /></dataset></Root>";
        for (boolean encrypt : new boolean[] { false, true }) {
            // The encrypted answer is built with GzipBase64Encoder, so reading with encrypt true
            // has to undo gzip and Base64.
            HttpResult result = new HttpHelper(in(encrypt ? SoarZip.GzipBase64Encoder(xml) : xml), encrypt)
                    .getHttpResult();
            assertEquals(HttpResult.SOAR_HTTP_STATUS_CODE_SUCCESS, result.getResultCode());
            assertEquals(HttpResult.SOAR_HTTP_STATUS_MESSAGE_SUCCESS, result.getResultMessage());
            // The attributes of kvdata become fields looked up by name. Each data element becomes
            // one map in the dataset, and PAGE_ITEM_COUNT stays an ordinary field of its row.
            assertEquals("2", result.getFieldByName("TOTAL"));
            assertEquals(2, result.getDataSet().size());
            assertEquals("12", result.getDataSet().get(0).get("PAGE_ITEM_COUNT"));
            assertEquals("乙", result.getDataSet().get(1).get("NAME"));
        }

    }

    @Test
    public void anAnswerOfManyReadsKeepsItsChineseRows() throws Exception {
        // Five hundred rows with a multi-byte name make a long answer; every row must come back
        // whole.
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8' ?><Root><result code=\"01\" msg=\"\" /><dataset>");
        for (int i = 0; i < 500; i++) {
            xml.append("<data NAME=\"东风日产\" />");
        }
        List<HashMap<String, String>> rows = new HttpHelper(in(xml + "</dataset></Root>"), false).getHttpResult().getDataSet();
        assertEquals(500, rows.size());
        for (HashMap<String, String> row : rows) {
            assertEquals("东风日产", row.get("NAME"));
        }
    }

    @Test
    public void postWithAViewCallsBackAndEndsItsThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final View view = new Button(activity);
        activity.setContentView(view);
        final List<Object> seen = new ArrayList<Object>();
        // Nothing listens on port 1, so the request fails at once.
        HttpClient.postdata(view, new HttpMethod("select 1"), "http://127.0.0.1:1/rmi", false, new HttpCallBack() {
            public void run(HttpResult result) {
                seen.add(result);
                seen.add(Thread.currentThread());
            }
        });
        // While the request runs, postdata keeps the view from being clicked.
        assertFalse(view.isClickable());
        long end = System.currentTimeMillis() + 10000;
        // The callback runs on another thread, so this loop waits in real time instead of idling
        // the looper.
        while (seen.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // A failed connection comes back as result code "99".
        assertEquals("99", ((HttpResult) seen.get(0)).getResultCode());
        Thread worker = (Thread) seen.get(1);
        // The join shows that the worker thread ends after the callback.
        worker.join(5000);
        assertFalse(worker.isAlive());
        // Making the view clickable again is posted to the main looper, so it happens only once
        // that looper is idled.
        ShadowLooper.idleMainLooper();
        assertTrue(view.isClickable());
    }
}
