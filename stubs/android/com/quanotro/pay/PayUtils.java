/*
 * Stand-in for the Alipay/WeChat billing SDKs. No payment can be made here: Alipay answers
 * unpaid (onFailure, on the main looper) and the WeChat calls answer false (the device cannot
 * pay). Only a test's own setPaidForTest(true) makes them pay.
 */
package com.quanotro.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PayUtils {

    private static volatile boolean paidForTest;

    private PayUtils() {
    }

    /** The activity would host the payment pages; the stand-in shows none. */
    public static PayUtils get(Activity activity) {
        return new PayUtils();
    }

    /** For tests only: true makes Alipay call onSuccess and the WeChat calls return true. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void alipayOfUrl(String orderInfo, final IPayCallback callback) {
        final boolean paid = paidForTest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    public boolean wxpayByServer(String appid, String noncestr, String packageValue, String partnerid,
                                 String prepayid, String timestamp, String sign) {
        return paidForTest;
    }

    public boolean sendPayReq(String appid, String partnerid, String prepayid, String noncestr, String timestamp) {
        return paidForTest;
    }
}
