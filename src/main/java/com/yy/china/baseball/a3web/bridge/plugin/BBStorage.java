/*
 * Key-value store for the page's storage calls and the login token, kept in the private
 * SharedPreferences file "sb_local". One static SharedPreferences is loaded from the first Context
 * given and reused afterwards. Reads return values in their stored types, and writes keep only
 * String, Integer, Long and Boolean.
 */
package com.yy.china.baseball.a3web.bridge.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.a3web.bridge.BBArgs;
import com.yy.china.baseball.model.CSUser;

import java.util.Map;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class BBStorage {
    /**
     * Every method reassigns this through getShare, which returns the cached instance once it is
     * set.
     */
    private static SharedPreferences mShare;
    private final static String BB_LOCAL_FILE = "sb_local";
    private static final String KEY = "key";
    private static final String VALUE = "value";

    /* 本地存储 */
    public static String getStorage(BBArgs args) {
        // A missing key gives null to args.success.
        return args.success(getValue(args.getString("key"), args.getContext()));
    }

    public static String getToken(){
        return (String) BBStorage.getValue("token", BBApplication.getInstance());
    }

    public static Object getValue(String key, Context mActivity) {
        mShare = getShare(mActivity);
        // Reads through getAll, so the value comes back in whatever type it was written with.
        Map<String, ?> map = mShare.getAll();
        return map.get(key);
    }

    /* 本地存储 */
    public static String setStorage(BBArgs args) {
        // Values of other types, such as a Double, a JSON object or null, write nothing, yet the
        // page still gets "success".
        setValue(args.getString("key"), args.getObject("value"), args.getContext());
        return args.success("success");
    }

    public static void setValue(String key, Object value, Context mActivity) {
        mShare = getShare(mActivity);
        if (value instanceof String) {
            mShare.edit().putString(key, (String) value).apply();
        } else if (value instanceof Integer) {
            mShare.edit().putInt(key, (int) value).apply();
        } else if (value instanceof Long) {
            mShare.edit().putLong(key, (long) value).apply();
        } else if (value instanceof Boolean) {
            mShare.edit().putBoolean(key, (boolean) value).apply();
        }
    }

    protected static SharedPreferences getShare(Context mActivity) {
        if (mShare == null) {
            mShare = mActivity.getSharedPreferences(BB_LOCAL_FILE, Context.MODE_PRIVATE);
        }
        return mShare;
    }

    public static String clearStorage(BBArgs args) {
        // Clears the web view cache, then this file and the application user, then the activity's
        // own storage.
        WebViewCacheInterceptorInst.getInstance().clearCache();
        BBStorage.clearStorage(args.getContext());
        args.getContext().clearStorage();
        return args.success("success");
    }

    public static void clearStorage(Context mActivity) {
        mShare = getShare(mActivity);
        mShare.edit().clear().apply();
        //清理application中的user和用户身份
        ((BBApplication) mActivity.getApplicationContext()).setUser(new CSUser());
    }

    public static String removeStorage(BBArgs args) {
        String key = args.getString("key");
        mShare = getShare(args.getContext());
        // Removing a key that does not exist changes nothing and still returns "success".
        mShare.edit().remove(key).apply();
        return "success";
    }

    /**
     * 获取 long 类型的值，不存在时返回 0
     */
    public static long getValueLong(String key, Context mActivity) {
        mShare = getShare(mActivity);
        Map<String, ?> map = mShare.getAll();
        Object data = map.get(key);
        // The stored value must be a Long; a missing key gives 0.
        return data == null ? 0 : (long) data;
    }

}
