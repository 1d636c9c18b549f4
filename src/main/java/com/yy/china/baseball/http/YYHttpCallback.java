/*
 * Splits replies between onSuccess, called only when isSuccess accepts the code, and complete,
 * called once for every reply and every error with the JSON text or the error message.
 */
package com.yy.china.baseball.http;

import org.json.JSONObject;

public abstract class YYHttpCallback implements YYUDACallback {

    public abstract void onSuccess(JSONObject data);

    public abstract void complete(String msg);

    @Override
    public void onResult(JSONObject data) {
        if (HttpDataAccessor.isSuccess(data)) {
            onSuccess(data);
        }
        complete(data.toString());
    }

    @Override
    public void onError(String msg) {
        complete(msg);
    }
}
