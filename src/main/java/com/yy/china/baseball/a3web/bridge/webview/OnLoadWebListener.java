/*
 * Called at page start and at page finish by the engines' web view clients.
 */
package com.yy.china.baseball.a3web.bridge.webview;

/**
 * 网页加载开始、结束的监听
 */
public interface OnLoadWebListener {

    void onLoadStart();

    void onLoadFinished();
}
