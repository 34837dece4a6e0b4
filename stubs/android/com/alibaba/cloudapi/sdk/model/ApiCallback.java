/*
 * Stand-in for the Aliyun API gateway SDK: the answer to sendAsyncRequest, delivered on a
 * background thread (not the UI thread).
 */
package com.alibaba.cloudapi.sdk.model;

public interface ApiCallback {

    void onFailure(ApiRequest request, Exception e);

    void onResponse(ApiRequest request, ApiResponse response);
}
