/*
 * Stand-in for the Alipay/WeChat billing SDKs: the outcome of an Alipay payment.
 */
package com.quanotro.pay;

public interface IPayCallback {

    void onSuccess();

    void onFailure();
}
