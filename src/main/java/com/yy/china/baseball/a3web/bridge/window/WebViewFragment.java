/*
 * Concrete web fragment that builds a YYWebView, treats its view as a platform WebView and
 * installs a WebChromeClient for file choosing and fullscreen video. A file-chooser request stores
 * the page's callback and opens the image picker. onActivityResult hands the chosen Uri back and
 * clears the stored callback. Fullscreen video is placed in a FullscreenHolder on the window's
 * decor view in landscape. Leaving fullscreen removes it and returns to portrait, and the back key
 * leaves fullscreen before any page navigation.
 */
package com.yy.china.baseball.a3web.bridge.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.a3web.bridge.webview.YYWebView;

public class WebViewFragment extends IWebFragment {
    /**
     * The same full-size params are used for the video inside the holder and for the holder on the
     * decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private WebView mWebView;
    /**
     * Single-Uri callback from the openFileChooser path; mUploadMessageArray holds the multi-Uri
     * callback from onShowFileChooser. Each is set to null once a result is delivered.
     */
    public ValueCallback<Uri> mUploadMessage;
    ValueCallback<Uri[]> mUploadMessageArray;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    //全屏时视频加载view
    private FrameLayout mFullscreenContainer;

    public WebViewFragment() {
    }

    @Override
    public void destroyWebView() {
        if (mWebView != null) {
            // The field is not cleared, so a second call calls destroy again.
            mWebView.destroy();
        }
    }

    @Override
    public View initIWebView(View view) {
        mIWeb = new YYWebView((BBActivity) getPreActivity());
        // Throws ClassCastException if YYWebView.getWebView returns anything but a platform
        // WebView.
        mWebView = (WebView) mIWeb.getWebView();
        mWebView.setWebChromeClient(new WebChromeClient() {
            // These overloads carry no @Override, because they match hidden methods that older
            // platform WebViews call by signature. acceptType and capture are ignored, and the
            // picker is always image-only.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                pickFile();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadMessageArray = filePathCallback;
                pickFile();

                // Returning true commits to calling filePathCallback later, which onActivityResult
                // does, with null on cancel.
                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // If a fullscreen view is already showing, the new one is dismissed at once and
                // the orientation stays unchanged.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                WebViewFragment.this.showCustomView(view, callback);
                getPreActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                WebViewFragment.this.hideCustomView();
                // Always returns to portrait, whatever the orientation was before fullscreen.
                getPreActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        return mIWeb.getWebView();
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // 全屏容器挂到窗口的 decorView 上
        FrameLayout decorView = (FrameLayout) getPreActivity().getWindow().getDecorView();
        this.mFullscreenContainer = new FullscreenHolder(getPreActivity());
        this.mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decorView.addView(this.mFullscreenContainer, COVER_SCREEN_PARAMS);

        mCustomView = view;
        this.mCustomViewCallback = callback;
    }

    private void hideCustomView() {
        if (mCustomView == null) {
            return;
        }

        FrameLayout decorView = (FrameLayout) this.getPreActivity().getWindow().getDecorView();
        decorView.removeView(this.mFullscreenContainer);
        this.mFullscreenContainer = null;
        mCustomView = null;

        // The page is told its custom view is gone only after the holder has been removed from the
        // window.
        mCustomViewCallback.onCustomViewHidden();
        mWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        // While fullscreen video is showing, back only leaves fullscreen and does not reach
        // execBack.
        if (mCustomView != null) {
            hideCustomView();
            return true;
        }
        return super.onKeyDown(keyCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == RESULT_CODE) {
            // If neither callback is pending there is nothing to answer. If both are set, neither
            // branch below runs.
            if (null == mUploadMessage && null == mUploadMessageArray)
                return;
            if (null != mUploadMessage && null == mUploadMessageArray) {
                // A cancelled picker or a missing intent gives null, which still answers the
                // page's request.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else if (null == mUploadMessage && null != mUploadMessageArray) {
                Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
                // For example, a picked content Uri arrives as a one-element array, and a cancel
                // arrives as null.
                if (null != result)
                    mUploadMessageArray.onReceiveValue(new Uri[]{result});
                else mUploadMessageArray.onReceiveValue(null);
                mUploadMessageArray = null;
            }
        }
        if (RESULT_CODE_BACK == requestCode) {
            if (RESULT_CODE_BACK == resultCode) {
                // Tells the page to reload its data when a screen opened with RESULT_CODE_BACK
                // returns that same code.
                mIWeb.loadJavascript("sbPageReload()");
            }
        }
    }

    /**
     * Transparent full-window container for fullscreen video. It consumes every touch, so nothing
     * beneath it receives input.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.transparent));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
}
