/*
 * Stand-in for the Aliyun API gateway SDK: the protocol used to reach the gateway.
 */
package com.alibaba.cloudapi.sdk.enums;

public enum Scheme {
    HTTP, HTTPS
}
