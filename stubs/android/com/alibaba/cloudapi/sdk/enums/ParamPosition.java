/*
 * Stand-in for the Aliyun API gateway SDK: where a request parameter goes.
 */
package com.alibaba.cloudapi.sdk.enums;

public enum ParamPosition {
    QUERY, BODY
}
