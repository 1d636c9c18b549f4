/*
 * The constructor configures a system WebView for the app's pages and installs a client that
 * forwards page start and finish to the listener. Each http or https load first copies the cookies
 * that xUtils stored for that URL into the WebView's CookieManager, so the page is sent the same
 * cookies as native requests. loadWebUrl goes through this same path.
 */
package com.yy.china.baseball.a3web.bridge.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yy.china.baseball.a3web.BB3Config;

import java.net.HttpCookie;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.xutils.http.cookie.DbCookieStore;

/**
 * 系统内核的 WebView（YYX5WebView 的系统版）：网页窗口（WebViewFragment）与新闻详情等页面共用。
 * 带上原生请求的 Cookie 打开页面，页面在本 WebView 内跳转。
 */
public class YYWebView extends WebView implements IWebView {
    private static final String TAG = "YYWebView";
    private static final String BB_ANDROID = " bb_Android";
    private final Activity activity;
    private OnLoadWebListener mOnLoadWebListener;

    public YYWebView(Activity activity) {
        super(activity);
        this.activity = activity;
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        //将图片调整到适合webview的大小
        webSettings.setUseWideViewPort(true);
        //缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes each load come from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setWebContentsDebuggingEnabled(BB3Config.isWebViewDebuggable());
        //设置UserAgent
        webSettings.setUserAgentString(webSettings.getUserAgentString() + BB_ANDROID);
        requestFocus();
        // Installing any WebViewClient keeps link navigation inside this view; the overrides only
        // add the listener calls.
        setWebViewClient(new WebViewClient() {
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
        });
    }

    /**
     * 把原生请求（xUtils）保存的 Cookie 设置给页面的域名
     */
    private void syncCookie(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String domain = url.replace("http://", "").replace("https://", "");
        if (domain.contains("/")) {
            domain = domain.substring(0, domain.indexOf('/'));
        }
        List<HttpCookie> cookies;
        try {
            // URI.create throws IllegalArgumentException on a malformed URL; no cookies are set in
            // that case.
            cookies = DbCookieStore.INSTANCE.get(URI.create(url));
        } catch (IllegalArgumentException e) {
            cookies = Collections.emptyList();
        }
        for (HttpCookie cookie : cookies) {
            // Only name=value is copied; path, expiry and the other attributes are not carried
            // over.
            cookieManager.setCookie(domain, cookie.getName() + "=" + cookie.getValue());
        }
        cookieManager.flush();
    }

    @Override
    public void loadUrl(String url) {
        // Only URLs starting with "http" sync cookies; javascript: or file: URLs load directly,
        // and null reaches super unchanged.
        if (url != null && url.startsWith("http")) {
            syncCookie(url);
        }
        super.loadUrl(url);
    }

    @Override
    public void loadWebUrl(String url) {
        loadUrl(url);
    }

    @Override
    public void loadJavascript(String javascript) {
        Log.d(TAG + "-javascript: ", javascript);
        // A null callback discards the script's result.
        evaluateJavascript(javascript, null);
    }

    @Override
    public void reLoadWebView() {
        // Posted to the UI thread because WebView methods must run there, while a JavaScript
        // interface call arrives on another thread.
        activity.runOnUiThread(this::reload);
    }

    @Override
    public void setOnLoadWebListener(OnLoadWebListener onLoadWebListener) {
        this.mOnLoadWebListener = onLoadWebListener;
    }

    @Override
    public View getWebView() {
        return this;
    }
}
