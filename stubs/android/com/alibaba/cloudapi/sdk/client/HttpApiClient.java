/*
 * Stand-in for the Aliyun API gateway SDK client and the driving-licence OCR service behind it.
 * Nothing is sent: it cannot read photos, so every request is answered (on a background thread,
 * HTTP 200) as the service answers an unreadable image, {"ret":"400","msg":"无法识别"}, unless a
 * test has set the recognised fields with setRecognised: then {"ret":"200","data":<those fields>}.
 */
package com.alibaba.cloudapi.sdk.client;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;

import java.nio.charset.Charset;

public class HttpApiClient {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String UNREADABLE = "{\"ret\":\"400\",\"msg\":\"无法识别\"}";

    private static volatile String recognised;

    private volatile HttpClientBuilderParams params;

    /**
     * For tests only: the JSON object the service "reads" from any photo from now on; null makes
     * photos unreadable again. AddCarActivity reads all of engineno, vin, owner, usetype, lsnum,
     * issuedate and regdate (dates as yyyyMMdd), e.g.
     * {"engineno":"E1","vin":"V1","owner":"张三","usetype":"非营运","lsnum":"苏B12345","issuedate":"20150308","regdate":"20150308"}.
     */
    public static void setRecognised(String dataJson) {
        recognised = dataJson;
    }

    public void init(HttpClientBuilderParams params) {
        this.params = params;
    }

    /** Answers through the callback on a new thread; onFailure when init was never called. */
    public void sendAsyncRequest(final ApiRequest request, final ApiCallback callback) {
        final String data = recognised;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (params == null || params.getHost() == null) {
                    callback.onFailure(request, new IllegalStateException("client not initialised: no gateway host"));
                    return;
                }
                String body = data != null ? "{\"ret\":\"200\",\"data\":" + data + "}" : UNREADABLE;
                callback.onResponse(request, new ApiResponse(200, body.getBytes(UTF_8)));
            }
        }, "api-gateway-stand-in").start();
    }
}
