/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). A billing service is not rebuilt:
 * payV2 always answers unpaid (resultStatus "6001", the payment not completed). Only a test's own
 * call to setPaidForTest may make it answer paid ("9000"); no setting, file or intent can.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether payV2 answers paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Pays the order; answers with the keys resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // Arguments are ignored; the SDK's payV2 blocks while Alipay handles the order.
        Map<String, String> result = new HashMap<>();
        if (paidForTest) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "支付未完成");
        }
        result.put("result", "");
        return result;
    }
}
