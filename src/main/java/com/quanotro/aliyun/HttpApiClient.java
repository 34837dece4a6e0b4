/*
 * Extends the cloud API SDK's HttpApiClient. It pins the scheme to HTTPS and the host to a
 * constant gateway before handing the builder params to the SDK's own init. An eagerly created
 * singleton exposes one asynchronous OCR call that posts a picture string as a form field.
 */
package com.quanotro.aliyun;

import com.alibaba.cloudapi.sdk.enums.HttpMethod;
import com.alibaba.cloudapi.sdk.enums.ParamPosition;
import com.alibaba.cloudapi.sdk.enums.Scheme;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;

public class HttpApiClient extends com.alibaba.cloudapi.sdk.client.HttpApiClient{
    public static final String HOST = "api08.aliyun.venuscn.com";
    /**
     * Created when the class loads; init is not called here.
     */
    static HttpApiClient  instance =new HttpApiClient();
    public static HttpApiClient getInstance() {
        return instance;
    }

	@Override
	public void init(HttpClientBuilderParams httpClientBuilderParams){
		httpClientBuilderParams.setScheme(Scheme.HTTPS);
		httpClientBuilderParams.setHost(HOST);
		super.init(httpClientBuilderParams);
	}

    /**
     * HTTP应用的OCR软件开发工具包. 行驶证识别接口. 输入参数：
     * @param pic 图片数据
     * 
     * @param  callback ApiCallback
     */
    public void DrivingLicenceHttp(String pic,ApiCallback callback){
        String path = "/ocr/vehicle-license";
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, path);
        // The picture string goes in the form body under the name "pic".
        request.addParam("pic", pic, ParamPosition.BODY, true);
		// Returns at once; the result arrives through the callback.
		sendAsyncRequest(request, callback);
		
    }


}
