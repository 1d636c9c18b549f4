/*
 * Opens a page in BBWebActivity with the stored token appended as a query parameter. setToken
 * keeps the token in a static field until it is replaced.
 */
package com.yy.china.baseball.util.mtl;

import android.content.Context;
import android.content.Intent;

import com.yy.china.baseball.a3web.bridge.window.BBWebActivity;
import com.yy.china.baseball.util.StringUtils;

/**
 * 在应用自己的网页窗口（BBWebActivity）里打开移动端网页，并带上登录 token。
 */
public class MTLManager {

    private static String token;

    /**
     * 保存登录后的 token；可以带上更多参数，如 "abc&userId=3"，原样拼进地址。
     */
    public static void setToken(String value) {
        token = value;
    }

    /**
     * 打开 url，地址后加 "token=..."（已有 "?" 时用 "&" 连接）；还没有 token 时原样打开。
     */
    public static void openMtlWeb(Context context, String url, String title) {
        String pageUrl = url;
        if (!StringUtils.isEmpty(token)) {
            pageUrl = url + (url.contains("?") ? "&" : "?") + "token=" + token;
        }
        Intent intent = new Intent(context, BBWebActivity.class);
        intent.putExtra(BBWebActivity.URL, pageUrl);
        intent.putExtra(BBWebActivity.TITLE, title);
        context.startActivity(intent);
    }
}
