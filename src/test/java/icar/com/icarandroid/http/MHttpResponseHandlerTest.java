package icar.com.icarandroid.http;

import android.app.Activity;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MHttpResponseHandlerTest {

    @Test
    public void everyAnswerEndsInOneCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        MHttpResponseHandler handler = new MHttpResponseHandler(activity, false) {
            @Override
            public void onSuccess(Header[] headers, JSONObject response) {
                calls.add("ok " + response.optString("data"));
                if ("boom".equals(response.optString("data"))) {
                    throw new IllegalStateException("boom");
                }
            }

            @Override
            public void onFailure(String error) {
                calls.add("fail " + error);
            }
        };
        handler.onSuccess(200, null, new JSONObject("{\"status\":\"OK\",\"data\":\"1\"}"));
        handler.onSuccess(200, null, new JSONObject("{\"status\":\"FAILURE\",\"message\":\"已过期\"}"));
        handler.onSuccess(200, null, new JSONObject("{\"data\":\"2\"}"));
        handler.onSuccess(200, null, new JSONObject("{\"status\":\"OK\",\"data\":\"boom\"}"));
        assertEquals(Arrays.asList("ok 1", "fail 已过期", "fail 解析失败", "ok boom", "fail 解析失败"), calls);
    }
}
