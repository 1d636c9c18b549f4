/*
 * Holds one JavaScript callback expression and reports results to it as JSON through
 * BBExposedJsApi.callback. Success results carry code 0 and data, error results carry a code and
 * msg, and both carry keepCallback.
 */
package com.yy.china.baseball.a3web.bridge;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class BBApiCallback {
    private static final int SUCCESS = 0;
    private static final String ERROR = "1";
    private String callback = "";
    private String callbackId = "";
    private String callbackName = "";
    private BBExposedJsApi jsApi = null;

    public BBApiCallback(BBExposedJsApi api, String callback) {
        this.jsApi = api;
        this.callback = callback;
    }

    /**
     * Uses the name stored by setCallbackName; if that name is empty, the callbackName key is left
     * out.
     */
    public void success(Object data) {
        success(data, false, this.callbackId, this.callbackName);
    }

    /**
     * Returns the JSON text whether or not the callback was sent, so a partially built object is
     * possible after a JSONException.
     */
    public String success(Object data, boolean keepCallback,
                          String callbackId, String callbackName) {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(callbackName)) {
                json.put("callbackName", callbackName);
            }
            json.put("code", 0);
            json.put("data", data);
            json.put("keepCallback", keepCallback);
            this.jsApi.callback(this.callback, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void error(String errorCode, String errorMsg) {
        error(errorCode, errorMsg, false);
    }

    public void error(String errorCode, String errorInfo, boolean keepCallback) {
        JSONObject json = new JSONObject();
        try {
            // Error codes are sent as strings, such as "1", while success uses the number 0, so
            // JavaScript code that compares with strict equality must allow for both types.
            json.put("code", errorCode);
            json.put("msg", errorInfo);
            json.put("keepCallback", keepCallback);
            this.jsApi.callback(this.callback, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Message-only errors use the default code "1" and do not keep the callback.
     */
    public void error(String errorMsg) {
        error(errorMsg, false);
    }

    public void error(String errorMsg, boolean keepCallback) {
        error(ERROR, errorMsg, keepCallback);
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setCallbackName(String callbackName) {
        this.callbackName = callbackName;
    }
}
