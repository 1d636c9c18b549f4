/*
 * Lets callers drive either engine through the same calls; getWebView gives the View to add to a
 * layout, and loadJavascript runs script in the page.
 */
package com.yy.china.baseball.a3web.bridge.webview;

import android.view.View;

/**
 * 网页容器：系统 WebView（YYWebView）与 X5 内核（YYX5WebView）的共同接口
 */
public interface IWebView {

    void addJavascriptInterface(Object object, String name);

    void setOnLoadWebListener(OnLoadWebListener onLoadWebListener);

    void loadWebUrl(String url);

    void loadJavascript(String javascript);

    void reLoadWebView();

    View getWebView();

    boolean canGoBack();

    void goBack();
}
