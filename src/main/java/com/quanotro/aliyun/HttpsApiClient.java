/*
 * Extends the cloud API SDK's HttpApiClient in the same way as the sibling client. It forces HTTPS
 * and the constant host in init, then delegates to the SDK. One static instance, created at class
 * load, offers a single non-blocking OCR request carrying a picture string in its form body.
 */
package com.quanotro.aliyun;

import com.alibaba.cloudapi.sdk.enums.HttpMethod;
import com.alibaba.cloudapi.sdk.enums.ParamPosition;
import com.alibaba.cloudapi.sdk.enums.Scheme;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;

public class HttpsApiClient extends com.alibaba.cloudapi.sdk.client.HttpApiClient{
    public static final String HOST = "api08.aliyun.venuscn.com";
    /**
     * Eager singleton; init is still left to the caller.
     */
    static HttpsApiClient  instance =new HttpsApiClient();
    public static HttpsApiClient getInstance() {
        return instance;
    }

	@Override
	public void init(HttpClientBuilderParams httpClientBuilderParams) {
		// 设置使用的协议类型
		httpClientBuilderParams.setScheme(Scheme.HTTPS);
		// 设置请求的服务器网关地址
		httpClientBuilderParams.setHost(HOST);
		super.init(httpClientBuilderParams);
	}

    /**
     * HTTPS应用的OCR软件开发工具包. 行驶证识别接口. 输入参数：
     * @param pic 图片数据
     * 
     * @param  callback ApiCallback 异步回调函数
     */
    public void DrivingLicenceHttps(String pic,ApiCallback callback){
        String path = "/ocr/vehicle-license";
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, path);
        // The picture is added as the body form field "pic" of a POST_FORM request.
        request.addParam("pic", pic, ParamPosition.BODY, true);
		// Does not block; the response or failure is delivered to the callback.
		sendAsyncRequest(request, callback);
    }

}
