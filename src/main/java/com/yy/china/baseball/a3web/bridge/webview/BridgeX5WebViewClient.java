/*
 * Relays X5 page-load events: each override runs the default handling first, then tells the
 * listener, if one is set.
 */
package com.yy.china.baseball.a3web.bridge.webview;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5 内核的 WebViewClient：页面在本 WebView 内打开，并把加载开始、结束告诉监听者
 */
public class BridgeX5WebViewClient extends WebViewClient {
    /**
     * May stay null; both events are then handled only by the base client.
     */
    private OnLoadWebListener mOnLoadWebListener;

    /**
     * Replaces any earlier listener.
     */
    public void setOnLoadWebListener(OnLoadWebListener onLoadWebListener) {
        this.mOnLoadWebListener = onLoadWebListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mOnLoadWebListener != null) {
            mOnLoadWebListener.onLoadStart();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mOnLoadWebListener != null) {
            mOnLoadWebListener.onLoadFinished();
        }
    }
}
