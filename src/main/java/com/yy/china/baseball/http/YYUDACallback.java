/*
 * Receives either the parsed reply object or a ready-made error message.
 */
package com.yy.china.baseball.http;

import org.json.JSONObject;

public interface YYUDACallback {
    void onResult(JSONObject data);

    void onError(String msg);
}
