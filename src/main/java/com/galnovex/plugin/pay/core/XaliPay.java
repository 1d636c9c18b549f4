/*
 * Runs one Alipay payment per instance. build wraps the activity, setCallBack stores the listener,
 * and extPay does the work. extPay checks two runtime permissions, refuses a second call while a
 * payment is still running, then calls the SDK on a new thread. Result codes follow XPayResult: -1
 * when the payment could not start, 0 when the SDK status is 9000, and 1 for any other status.
 */
package com.galnovex.plugin.pay.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.yy.china.baseball.pay.PayResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class XaliPay {
    /**
     * Error body for the -1 paths. The same object is reused, so a later message overwrites the
     * earlier msg key.
     */
    JSONObject json = new JSONObject();
    Activity activity;
    XPayResult callBack;
    /**
     * Set before the worker thread starts and cleared when it ends. build always creates a fresh
     * instance, so this only guards repeated extPay calls on the same instance.
     */
    boolean paying;

    public XaliPay(Activity activity) {
        this.activity = activity;
    }

    public static XaliPay build(Activity activity) {
        return new XaliPay(activity);
    }

    public XaliPay setCallBack(XPayResult callBack) {
        this.callBack = callBack;
        return this;
    }

    public void extPay(final String orderInfo) {
        // Both permissions must be granted. If either is missing, the callback gets -1 with a msg,
        // and no thread is started.
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (callBack != null) {
                try {
                    json.put("msg", "please check Manifest.permission.READ_PHONE_STATE and Manifest.permission.WRITE_EXTERNAL_STORAGE");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBack.onResult(-1, json);
            }
            return;
        }

        if (paying) {
            try {
                json.put("msg", "正在处理中");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBack.onResult(-1, json);
            return;
        } else {
            paying = true;
        }
        // 支付在后台线程中进行
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    if (callBack != null) {//支付成功
                        callBack.onResult(0, new JSONObject(result));
                    }
                } else if (callBack != null) {
                    callBack.onResult(1, new JSONObject(result));
                }
                // Reset only after the callback returns. A callback that calls extPay again on
                // this instance is therefore rejected as still processing.
                paying = false;
            }
        });
        thread.start();
    }

}
