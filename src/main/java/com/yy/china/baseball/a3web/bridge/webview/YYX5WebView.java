/*
 * Hosts a web page in the SDK WebView behind the IWebView interface, with all settings, the
 * user-agent suffix and a BridgeX5WebViewClient fixed in the constructor. Every URL load goes
 * through loadUrl, including exec and loadWebUrl. loadUrl swaps a bundled asset URL for a copy
 * under the app's files directory when that copy exists. It then copies the cookies held in
 * DbCookieStore into the platform CookieManager before loading. Touch handling asks the
 * grandparent view not to intercept from touch-down on, and gives interception back once a
 * horizontal scroll hits an edge. JavaScript is turned on in addJavascriptInterface.
 */
package com.yy.china.baseball.a3web.bridge.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BuildConfig;

import java.io.File;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.xutils.http.cookie.DbCookieStore;

public class YYX5WebView extends WebView implements IWebView {
    private static final String TAG = "YYX5WebView";
    /**
     * HTML body that loadHtmlDataWithBackURL hands to loadDataWithBaseURL.
     */
    private String mHtml = null;
    /**
     * Load-state flag, changed only through the synchronized setFinish; loadHtmlDataWithBackURL
     * sets it to false.
     */
    private boolean isFinished = true;
    private BBActivity activity = null;
    //根目录
    private String mRootPath;
    /**
     * The leading space keeps the marker apart from the existing user-agent text when the two are
     * joined in the constructor.
     */
    private static final String BB_ANDROID = " bb_Android";
    private WebSettings webSettings;
    private BridgeX5WebViewClient mBridgeX5WebViewClient;

    public YYX5WebView(BBActivity activity) {
        this(activity, null);
    }

    public YYX5WebView(BBActivity activity, AttributeSet attrs) {
        // The view is built on the application context, while the activity is kept in a field for
        // its files directory and as the cookie-sync context.
        super(activity.getApplicationContext(), attrs);
        this.activity = activity;
        // Absolute path of the app's files directory; loadUrl maps asset paths under it to find
        // local copies.
        mRootPath = activity.getFilesDir().getAbsolutePath();
        webSettings = getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        //将图片调整到适合webview的大小
        webSettings.setUseWideViewPort(true);
        // 支持多窗口
        webSettings.setSupportMultipleWindows(true);
        //缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        //支持缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Long.MAX_VALUE sets no practical cap on the app cache size.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        //支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        requestFocus();
        webSettings.setUseWideViewPort(true);
        // Remote debugging of web contents follows the build flag BuildConfig.isWebBebug.
        setWebContentsDebuggingEnabled(BuildConfig.isWebBebug);
        //设置UserAgent
        String ua = getSettings().getUserAgentString();
        // For example, a default agent "X" becomes "X bb_Android".
        getSettings().setUserAgentString(ua + BB_ANDROID);
        // Kept in a field so that setOnLoadWebListener can pass listeners on to this same client.
        mBridgeX5WebViewClient = new BridgeX5WebViewClient();
        setWebViewClient( mBridgeX5WebViewClient);
    }

    /**
     * Session cookies are cleared first, so after this call the store's cookies for this URL
     * replace them. A URL that cannot be parsed, or a failing lookup, yields an empty list, so
     * only the clear and the flush happen.
     */
    private void syncCookie(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);
        cookieManager.removeSessionCookie();
        //设置Cookies
        List<HttpCookie> cookies;
        try {
            cookies = DbCookieStore.INSTANCE.get(new URI(url));
        } catch (Exception e) {
            cookies = Collections.emptyList();
        }
        for (int i = 0; i < cookies.size(); i++) {
            //这是一个Cookie
            HttpCookie sessionCookie = cookies.get(i);
            // Only name and value are copied; path, expiry and other cookie attributes are
            // dropped. Each cookie is set under the host that getDomain derives from the URL.
            String cookieString = sessionCookie.getName() + "=" + sessionCookie.getValue();
            cookieManager.setCookie(getDomain(url), cookieString);
        }
        // On API 22 and up the manager is flushed directly; older versions sync through
        // CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.createInstance(context).sync();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Needs at least two ancestors, or getParent() returns null here. Once a gesture
            // starts, the enclosing container stops stealing it from the page.
            this.getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // clampedX means the horizontal scroll hit an edge, so the enclosing container may take
        // over the swipe.
        if (clampedX) getParent().getParent().requestDisallowInterceptTouchEvent(false);
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        Log.i(TAG, "l:"+l+", t:"+t+", oldl:"+oldl+", oldt"+oldt);

        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Calls onTouchEvent directly, so the touch-down request to the grandparent is made at
        // dispatch time. Its return value is ignored; the result comes from
        // super.dispatchTouchEvent.
        onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    private String getDomain(String url) {
        String r = "";
        r = url.replace("http://", "").replace("https://", "");
        if (r.contains("/")) {
            r = r.substring(0, r.indexOf('/'));
        }
        return r;
    }

    protected synchronized void setFinish(boolean finish) {
        Log.d("runjs", "isFinish from " + isFinished + " to " + finish);
        isFinished = finish;
    }

    @Override
    public void loadUrl(String url) {
        String logPath = mRootPath + url.replace("file:///android_asset/webcontrol/", "/");
        File logFile = new File(logPath);
        boolean bool = logFile.exists();
        if (url.contains("asset") && bool) {
            url = "file://" + logPath;
        }
        // Cookies are synced for the final URL before super.loadUrl, so the load sees them.
        syncCookie(activity.getApplicationContext(), url);
        super.loadUrl(url);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // JavaScript stays off until some interface is added through this method.
        webSettings.setJavaScriptEnabled(true);
        super.addJavascriptInterface(object, name);
    }

    public void loadHtmlDataWithBackURL(String baseUrl, String historyUrl) {
        webSettings.setDefaultTextEncodingName("UTF-8");
        loadDataWithBaseURL(baseUrl, mHtml, "text/html", "UTF-8", historyUrl);
        setFinish(false);
    }

    /**
     * Wraps the script in a "javascript:" URL and sends it through loadUrl, so it also goes
     * through the asset check and the cookie sync.
     */
    public void exec(String method) {
        String url = "javascript:" + method;
        loadUrl(url);
    }

    @Override
    public void reLoadWebView() {
        // Posted to the UI thread, so callers on other threads, such as JavaScript interface
        // callbacks, can trigger a reload.
        activity.runOnUiThread(() -> {
            reload();
        });
    }

    @Override
    public void loadJavascript(String url) {
        Log.d(TAG + "-javascript: ", url);
        // The result of the script is discarded, because the callback is null.
        evaluateJavascript(url, null);
    }

    @Override
    public void loadWebUrl(String url) {
         loadUrl(url);
    }

    @Override
    public void setOnLoadWebListener(OnLoadWebListener onLoadWebListener) {
        mBridgeX5WebViewClient.setOnLoadWebListener(onLoadWebListener);
    }
    @Override
    public View getWebView() {
        return this;
    }
}
