/*
 * Single-method callback that receives one string tag per JavaScript call.
 */
package com.yy.china.baseball.webview;

public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
