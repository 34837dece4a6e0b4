/*
 * Initializes the shared HTTPS API client once per process; the synchronized flag turns repeated
 * or concurrent init calls into no-ops.
 */
package com.quanotro.aliyun;

import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;

/**
 * 行驶证识别：准备 HTTPS 网关客户端
 */
public class DrivingLicence {
	private static boolean ready = false;

	public static synchronized void init() {
		if (!ready) {
			HttpsApiClient.getInstance().init(new HttpClientBuilderParams());
			ready = true;
		}
	}
}
