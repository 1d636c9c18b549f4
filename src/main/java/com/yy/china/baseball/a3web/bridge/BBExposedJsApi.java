/*
 * JavaScript bridge for a WebView. callSync and call are exposed to page scripts and forward the
 * module name and argument string to a BBAPIInvoker. Async calls wrap the page's callback in a
 * BBApiCallback, which later returns results through callback(). The activity and web fragment are
 * held only weakly.
 */
package com.yy.china.baseball.a3web.bridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.a3web.bridge.plugin.BBAPIInvoker;
import com.yy.china.baseball.a3web.bridge.window.IWebFragment;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class BBExposedJsApi {
    private static final String TAG = "MTLExposedJsApi";
    private WeakReference<BBActivity> mCtx = null;
    private WeakReference<IWebFragment> mWebView = null;
    private final IApiInvoker invoker;

    public BBExposedJsApi(BBActivity context, IWebFragment view) {
        // A null activity is only logged, and construction continues.
        if (context == null) {
            Log.w(TAG, "ERROR - ctx is not activity");
        }
        this.mWebView = new WeakReference<>(view);
        this.mCtx = new WeakReference<>(context);
        this.invoker = new BBAPIInvoker(this.mWebView.get(), this.mCtx);
    }


    @JavascriptInterface
    public String callSync(String module, String callContext) {
        // Sync calls have no callback object, and the invoker's return string goes straight back
        // to the script.
        return this.invoker.call(this.mCtx.get(), module, callContext, null, true);
    }

    @JavascriptInterface
    public String call(String module, String callContext, String callback) {
        BBApiCallback callbackInstance = new BBApiCallback(this, callback);
        return this.invoker.call(this.mCtx.get(), module, callContext, callbackInstance, false);
    }

    public void callback(final String callback, final JSONObject callContext) {
        // If the activity or the web fragment has been collected, the result is dropped silently.
        if (this.mCtx.get() == null) {
            return;
        }
        if (this.mWebView.get() == null) {
            return;
        }
        final String callbackStr = callContext.toString();
        // JavascriptInterface methods run off the UI thread, so the script is loaded on the UI
        // thread.
        this.mCtx.get().runOnUiThread(() -> {
            // Example: the callback "app.done()" with {"code":0} becomes "app.done({"code":0})".
            // Only the literal "()" is replaced.
            String funcName = callback.replace("()", "(" + callbackStr + ")");
            funcName = funcName.replaceAll("%5C", "/").replaceAll("%0A", "");
            final String js = "try{" +
                    funcName +
                    "}catch(e){console.error(e)}";
            mWebView.get().loadJavascript(js);
        });
    }
}
