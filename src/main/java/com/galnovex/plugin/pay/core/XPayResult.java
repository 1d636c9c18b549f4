package com.galnovex.plugin.pay.core;

import org.json.JSONObject;

/**
 * Callbacks from a finished payment arrive on a background thread, not the UI thread.
 */
public interface XPayResult {
    /**
     * 支付回调
     *
     * @param code     支付结果码   0 成功，1 失败，-1 未能发起支付
     * @param jobjBody 支付的结果json对象
     */
    void onResult(int code, JSONObject jobjBody);
}
