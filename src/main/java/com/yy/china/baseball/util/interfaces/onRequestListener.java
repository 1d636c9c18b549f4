/*
 * A pair of callbacks for an asynchronous request, each receiving a message text.
 */
package com.yy.china.baseball.util.interfaces;

/**
 * 异步请求（如微信支付）的结果回调。
 */
public interface onRequestListener {
    void onSuccess(String msg);

    void onError(String msg);
}
