/*
 * Stand-in for the Aliyun API gateway SDK: one request (method, path and its parameters by
 * position).
 */
package com.alibaba.cloudapi.sdk.model;

import com.alibaba.cloudapi.sdk.enums.HttpMethod;
import com.alibaba.cloudapi.sdk.enums.ParamPosition;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiRequest {

    private final HttpMethod method;
    private final String path;
    private final Map<ParamPosition, Map<String, String>> params =
            new EnumMap<ParamPosition, Map<String, String>>(ParamPosition.class);

    public ApiRequest(HttpMethod method, String path) {
        this.method = method;
        this.path = path;
    }

    /** required only tells the gateway the parameter is mandatory; the stand-in does not check it. */
    public void addParam(String name, String value, ParamPosition position, boolean required) {
        Map<String, String> atPosition = params.get(position);
        if (atPosition == null) {
            atPosition = new LinkedHashMap<String, String>();
            params.put(position, atPosition);
        }
        atPosition.put(name, value);
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    /** The parameters added at that position, in order; empty when there are none. */
    public Map<String, String> getParams(ParamPosition position) {
        Map<String, String> atPosition = params.get(position);
        return atPosition == null ? Collections.<String, String>emptyMap() : Collections.unmodifiableMap(atPosition);
    }
}
