/*
 * Stand-in for the Aliyun API gateway SDK: the request's HTTP method (POST_FORM = form-encoded POST).
 */
package com.alibaba.cloudapi.sdk.enums;

public enum HttpMethod {
    GET, POST_FORM
}
