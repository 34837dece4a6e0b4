/*
 * Stand-in for the Aliyun API gateway SDK: the client's settings (gateway scheme and host, and
 * the app's key and secret that would sign each request).
 */
package com.alibaba.cloudapi.sdk.model;

import com.alibaba.cloudapi.sdk.enums.Scheme;

public class HttpClientBuilderParams {

    private Scheme scheme;
    private String host;
    private String appKey;
    private String appSecret;

    public Scheme getScheme() {
        return scheme;
    }

    public void setScheme(Scheme scheme) {
        this.scheme = scheme;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
