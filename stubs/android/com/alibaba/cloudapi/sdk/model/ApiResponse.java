/*
 * Stand-in for the Aliyun API gateway SDK: the gateway's answer, an HTTP status code and the
 * body as UTF-8 bytes (the OCR service answers JSON: {"ret":"200","data":{...}} or a "ret"
 * other than "200" with a "msg").
 */
package com.alibaba.cloudapi.sdk.model;

public class ApiResponse {

    private final int code;
    private final byte[] body;

    public ApiResponse(int code, byte[] body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    /** The body bytes, UTF-8 text. */
    public byte[] getBody() {
        return body;
    }
}
