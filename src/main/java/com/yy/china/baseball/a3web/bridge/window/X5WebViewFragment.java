/*
 * Embeds an X5 web view in a fragment and connects it to the hosting activity for file picking and
 * full-screen video. When the page asks for a file, the chrome client stores the engine's callback
 * in one of two fields and calls pickFile. onActivityResult later answers and clears that
 * callback. Full-screen video is shown by placing a holder over the activity's decor view, and it
 * is removed on hide. The stored custom view and callback tie these two steps together. A result
 * with code 545 reloads the page through a JavaScript call.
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
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.a3web.bridge.webview.YYX5WebView;

public class X5WebViewFragment extends  IWebFragment {

    /**
     * Shared match-parent params: the video view fills the holder and the holder fills the decor,
     * so the video covers the whole window.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Filled by the openFileChooser overloads with a callback that takes one URI, and held until
     * onActivityResult answers it.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Filled by onShowFileChooser with a callback that takes an array of URIs; onActivityResult
     * answers only one of the two fields.
     */
    android.webkit.ValueCallback<Uri[]> mUploadMessageArray;

    private View customView;

    private WebView mWebView;

    private FrameLayout fullscreenContainer;


    /**
     * Kept so hideCustomView can tell the engine that the full-screen view was dismissed.
     */
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    @Override
    public View initIWebView(View webView) {
        // The cast requires the hosting activity to be a BBActivity.
        mIWeb = new YYX5WebView((BBActivity) getPreActivity());
        mWebView = (WebView)mIWeb.getWebView();

        mWebView.setWebChromeClient(new WebChromeClient() {

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                pickFile();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                pickFile();
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadMessageArray = filePathCallback;
                pickFile();
                // Returning true tells the engine the chooser is handled, so it waits for the
                // stored callback to be answered.
                return true;
            }

            @Override
            public View getVideoLoadingProgressView() {
                // The loading view is an empty frame that fills its parent.
                FrameLayout frameLayout = new FrameLayout(getPreActivity());
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view,
                                         IX5WebChromeClient.CustomViewCallback callback) {
                showCustomView(view, callback);
                // Orientation is unlocked while the video is full screen and is set back to
                // portrait when it is hidden.
                getPreActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
                getPreActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }



        });


        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Returning false leaves every touch to the web view's own handling.
                return false;
            }
        });

        return mIWeb.getWebView();
    }


    // Shows the video's custom view full screen on top of the decor view
    private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // Only one custom view at a time; dismiss the new one if one is already shown
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        getPreActivity().getWindow().getDecorView();

        // The cast assumes the decor view is a FrameLayout, which lets the holder be stacked on
        // top of the page.
        FrameLayout decor = (FrameLayout) getPreActivity().getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(getPreActivity());
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        // Setting customView is what makes a second show request dismiss at once and lets hide do
        // its work.
        customViewCallback = callback;

    }

    // Removes the full-screen custom view and shows the web view again
    private void hideCustomView() {
        // With nothing shown, hide is a no-op, so repeated hide calls are harmless.
        if (customView == null) {
            return;
        }
        FrameLayout decor = (FrameLayout) getPreActivity().getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The engine is told only after the holder has left the decor.
        customViewCallback.onCustomViewHidden();
        mWebView.setVisibility(View.VISIBLE);

    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void destroyWebView() {
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results with request code 12 are treated as file-chooser results and go to whichever
        // callback is pending.
        if(requestCode == 12) {
            if (mUploadMessage == null && mUploadMessageArray == null) return;

            if (mUploadMessage != null && mUploadMessageArray == null) {
                // Cancel or a missing intent gives null, so the page always gets an answer.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                        : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
            else if (mUploadMessage == null) {
                Uri result = null;
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    result = intent.getData();
                }
                if (result != null) {
                    mUploadMessageArray.onReceiveValue(new Uri[]{result});
                }
                else {
                    mUploadMessageArray.onReceiveValue(null);
                }
                // The callback is cleared after use, so a later result cannot answer the same
                // request twice.
                mUploadMessageArray = null;
            }
        }

        if(requestCode == 545) {
            // A reload happens only when the result code also equals 545.
            if(545 == resultCode) {
                mIWeb.loadJavascript("sbPageReload()");
            }
        }

    }


    /**
     * A transparent layer that returns true from onTouchEvent, so touches stop there and do not
     * reach the page beneath the video.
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
