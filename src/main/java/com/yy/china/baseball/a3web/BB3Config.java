/*
 * Holds app-wide settings in static fields seeded from BuildConfig, and reads text and JSON from
 * the asset folder. getAssetsFileToJson parses the text that getAssetsByFileToString returns, and
 * both are synchronized on the class. setConfig can later overwrite the seeded debug flags and
 * prefix for every caller.
 */
package com.yy.china.baseball.a3web;

import android.content.Context;

import com.yy.china.baseball.BuildConfig;

import java.io.InputStream;

import org.json.JSONObject;

public class BB3Config {

    public static String WX_APP_ID = "YOUR_WX_APP_ID";

    private static boolean mIsDebug = BuildConfig.isDebuggable;
    private static boolean mIsWebDebug = BuildConfig.isWebBebug;
    private static String mAppPrefix = BuildConfig.APP_PREFIX;

    public synchronized static JSONObject getAssetsFileToJson(Context context, String fileName) {
        JSONObject jsonObj = null;
        try {
            // If the asset cannot be read, the reader returns an empty string, which JSONObject
            // rejects, so this method returns null.
            jsonObj = new JSONObject(getAssetsByFileToString(context, fileName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    public synchronized static String getAssetsByFileToString(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        InputStream in;
        try {
            in = context.getAssets().open(fileName);
            // The buffer is sized from available(), and the loop appends each chunk that is read
            // until the stream reports its end.
            int length = in.available();
            byte[] buffer = new byte[length];
            int len;
            while ((len = in.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, len));
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to open or read the asset yields an empty string rather than an
            // exception.
            return "";
        }
        return sb.toString();
    }

    public static boolean isDebuggable() {
        return mIsDebug;
    }

    public static boolean isWebViewDebuggable() {
        return mIsWebDebug;
    }

    public static String getAppPrefix() {
        return mAppPrefix;
    }

    public static void setConfig(boolean isDebug, boolean isWebDebug, String appPrefix) {
        mIsDebug = isDebug;
        mIsWebDebug = isWebDebug;
        mAppPrefix = appPrefix;
    }
}
