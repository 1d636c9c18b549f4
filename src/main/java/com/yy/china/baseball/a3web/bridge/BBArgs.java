/*
 * Wraps one call from the page to native code. The constructor parses the argument string and
 * hands callbackId and callbackName to the callback. The success and error methods then answer
 * through that callback, or, for a synchronous call or when there is no callback, success returns
 * a JSON string.
 */
package com.yy.china.baseball.a3web.bridge;

import com.yy.china.baseball.BBActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面调用原生接口时的参数：解析页面传来的 JSON 参数，并通过 BBApiCallback 回复页面。
 * 同步调用（callSync）没有回调，结果作为返回值交给页面。
 */
public class BBArgs {
    private final BBActivity mContext;
    private final BBApiCallback mCallback;
    private final boolean mIsSync;
    private JSONObject mJson;
    private final String mCallbackId;
    private final String mCallbackName;

    public BBArgs(BBActivity context, String callArgs, BBApiCallback callback, boolean isSync) {
        this.mContext = context;
        this.mCallback = callback;
        this.mIsSync = isSync;
        // A null or malformed argument string leaves an empty object, so the getters fall back to
        // their defaults: "", 0 or null.
        try {
            mJson = new JSONObject(callArgs);
        } catch (JSONException | NullPointerException e) {
            mJson = new JSONObject();
        }
        mCallbackId = mJson.optString("callbackId");
        mCallbackName = mJson.optString("callbackName");
        // The callback keeps the ids so that its error method can address the page without them
        // being passed again.
        if (callback != null) {
            callback.setCallbackId(mCallbackId);
            callback.setCallbackName(mCallbackName);
        }
    }

    public BBActivity getContext() {
        return mContext;
    }

    public String getString(String key) {
        return mJson.optString(key);
    }

    public String getString(String key, String def) {
        return mJson.optString(key, def);
    }

    public int getInteger(String key) {
        return mJson.optInt(key);
    }

    public Object getObject(String key) {
        return mJson.opt(key);
    }

    public JSONObject getJSONObject() {
        return mJson;
    }

    public JSONObject getJson(String key) {
        return mJson.optJSONObject(key);
    }

    /**
     * 成功：异步调用回调页面；同步调用只返回结果
     */
    public String success(Object data) {
        // Builds a JSON string with code 0, the data and keepCallback false; the page reads it as
        // the call's return value.
        if (mIsSync || mCallback == null) {
            JSONObject json = new JSONObject();
            try {
                json.put("code", 0);
                json.put("data", data);
                json.put("keepCallback", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
        return mCallback.success(data, false, mCallbackId, mCallbackName);
    }

    /**
     * 成功：data 为 {key: value}，keepCallback 为 true 时页面的回调可再次收到结果
     */
    public String success(String key, Object value, boolean keepCallback) {
        JSONObject data = new JSONObject();
        try {
            data.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A synchronous call ignores keepCallback and returns {key: value} wrapped by
        // success(Object).
        if (mIsSync || mCallback == null) {
            return success(data);
        }
        return mCallback.success(data, keepCallback, mCallbackId, mCallbackName);
    }

    /**
     * 失败：异步调用回调页面（code 为 "1"）；同步调用没有回调，无从回复
     */
    public void error(String errorMsg) {
        // With no callback, the error is dropped.
        if (mCallback != null) {
            mCallback.error(errorMsg);
        }
    }
}
