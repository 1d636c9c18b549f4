/*
 * Base class for API dispatch that packs the activity, raw argument string, callback and sync flag
 * into a BBArgs and hands it to the subclass's call(api, args).
 */
package com.yy.china.baseball.a3web.bridge;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.a3web.bridge.window.IWebFragment;

import java.lang.ref.WeakReference;

public abstract class IApiInvoker {
    protected IWebFragment mWebView;
    protected BBActivity mActivity;

    public IApiInvoker(IWebFragment theWebView, WeakReference<BBActivity> context) {
        this.mWebView = theWebView;
        // The weak reference is resolved once, here, so mActivity is null if the activity was
        // already gone and stays a strong reference after that.
        this.mActivity = context.get();
    }

    public String call(BBActivity context, String api, String callArgs,
                       BBApiCallback callback, boolean isSync) {
        BBArgs args = new BBArgs(context, callArgs, callback, isSync);
        return call(api, args);
    }

    public abstract String call(String api, BBArgs args);
}
