/*
 * Gives native code static access to BBStorage's key-value store through its inherited getValue,
 * setValue and getShare helpers. Reads replace a missing entry with a default.
 */
package com.yy.china.baseball.util;

import android.content.Context;

import com.yy.china.baseball.a3web.bridge.plugin.BBStorage;

/**
 * 原生页面的本地存储：与网页的 getStorage/setStorage（BBStorage）同一份 SharedPreferences，
 * 所以页面设置的值（如 "_debug_ip"、"isDebug"、"prefix"）原生也能读到。
 */
public class YYUDALocal extends BBStorage {

    /**
     * 读取字符串，不存在时返回 ""
     */
    public static String getAppLocal(Context context, String key) {
        Object value = getValue(key, context);
        // toString turns a stored Boolean true into "true".
        return value == null ? "" : value.toString();
    }

    /**
     * 读取原值（String、Boolean 等），不存在时返回 defValue
     */
    public static Object getAppLocal(Context context, String key, Object defValue) {
        Object value = getValue(key, context);
        return value == null ? defValue : value;
    }

    public static void setAppLocal(Context context, String key, String value) {
        setValue(key, value, context);
    }

    public static void deleteAppLocal(Context context, String key) {
        // apply writes to disk in the background, but the in-memory preferences reflect the
        // removal at once.
        getShare(context).edit().remove(key).apply();
    }
}
