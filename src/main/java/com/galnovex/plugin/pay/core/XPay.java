/*
 * Starts an Alipay payment for an order string and reports the outcome through the given result
 * callback.
 */
package com.galnovex.plugin.pay.core;

import android.app.Activity;

/**
 * 支付封装类
 */
public class XPay {

    /**
     * 阿里支付
     */
    public static void alipay(Activity activity, String orderInfo, XPayResult xPayResult) {
        XaliPay.build(activity)
                .setCallBack(xPayResult)
                .extPay(orderInfo);
    }

}
