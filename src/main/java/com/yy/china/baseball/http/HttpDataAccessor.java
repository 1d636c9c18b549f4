/*
 * Sends HTTP GET and POST requests through xUtils to the app server and hands each reply to a
 * YYUDACallback as a JSONObject. The static request methods fetch the singleton, set the url for
 * the calling thread, then call get or post. Those build RequestParams from the url, the data map,
 * the timeout, the multipart flag and the token. SimpleResult turns the raw reply text or the
 * failure into the callback's onResult or onError.
 */
package com.yy.china.baseball.http;

import android.text.TextUtils;
import android.util.Log;

import com.yy.china.baseball.a3web.BB3Config;
import com.yy.china.baseball.configure.NewConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Process-wide singleton; post handle, token and settings are shared by every request, so a
 * request started later replaces the cancel target of the one before it. The url is kept per
 * thread, from setUrl to the request built from it, so requests of other threads leave it alone.
 */
public class HttpDataAccessor {
    private final ThreadLocal<String> url = new ThreadLocal<>();
    private static HttpDataAccessor httpDataAccessor;
    private boolean multipart;
    /**
     * Connect timeout in milliseconds. setTimeout takes seconds, so setTimeout(15) stores 15000,
     * and a value of zero or less leaves the xUtils default in place.
     */
    private int mConnectTimeout = 1000000;
    private Callback.Cancelable post;
    private String token = "";

    private HttpDataAccessor() {
    }

    public static HttpDataAccessor getInstance() {
        if (httpDataAccessor == null)
            httpDataAccessor = new HttpDataAccessor();
        return httpDataAccessor;
    }

    /**
     * A callback without data sends a GET with an empty map.
     */
    public static void request(String url, YYUDACallback callback) {
        request(url, new HashMap<>(), callback, "get");
    }

    /**
     * POST with no callback: the reply still arrives, but SimpleResult drops it.
     */
    public static void request(String url, HashMap<String, ?> data) {
        request(url, data, null, "post");
    }

    public static void request(String url, HashMap<String, ?> data, YYUDACallback callback) {
        request(url, data, callback, "post");
    }

    public static void request(String url, HashMap<String, ?> data, YYUDACallback callback, String method) {
        HttpDataAccessor accessor = HttpDataAccessor.getInstance();
        accessor.setUrl(url);
        // Only the exact string "get" sends a GET; any other method string, including "GET",
        // posts.
        if (method.equals("get")) {
            accessor.get(data, callback);
        } else {
            accessor.post(data, callback);
        }
    }

    public static boolean isSuccess(JSONObject data) {
        // A missing code counts as failure. optString turns a numeric 0 into "0", so both
        // {"code":0} and {"code":"0"} count as success.
        String s = data.optString("code", "1");
        return s.equals("0");
    }

    public void cancel() {
        // Only the most recent POST is stored, so GET requests and earlier posts are not cancelled
        // here.
        if (post != null && !post.isCancelled()) {
            post.cancel();
        }
    }

    public void setUrl(String url) {
        // Relative paths get the server base from NewConfig.getIP(); anything starting with http,
        // including https, is used as is.
        if (!url.startsWith("http")) {
            url = NewConfig.getIP() + url;
        }
        if (BB3Config.isDebuggable()) {
            Log.d("bb_Request_url", url);
        }
        this.url.set(url);
    }

    public void get(HashMap<String, ?> data, YYUDACallback callback) {
        RequestParams requestParams = getRequestParams(data);
        x.http().get(requestParams, new SimpleResult(callback, this));
    }

    public void post(Map<String, ?> data, YYUDACallback callback) {
        RequestParams requestParams = getRequestParams(data);
        // Keeping the Cancelable lets cancel() abort this post.
        post = x.http().post(requestParams, new SimpleResult(callback, this));
    }

    private RequestParams getRequestParams(Map<String, ?> data) {
        RequestParams requestParams = new RequestParams(getURL());
        // Starts from the instance flag; a "multipart" entry in the data overrides it and is not
        // sent as a parameter.
        boolean multimedia = this.multipart;
        for (String key : data.keySet()) {
            if (key.equals("multipart")) {
                multimedia = (boolean) data.get(key);
            } else {
                requestParams.addBodyParameter(key, data.get(key));
                // xUtils sends a File as its path unless the body is multipart.
                multimedia |= data.get(key) instanceof java.io.File;
            }
        }
        if (mConnectTimeout > 0)
            requestParams.setConnectTimeout(mConnectTimeout);
        // setMultipart is called only with true, so a false result leaves the params at their
        // default.
        if (multimedia)
            requestParams.setMultipart(multimedia);
        // The token header is added only once setToken has stored a non-empty value, and it then
        // goes on every later request from any thread.
        if (!TextUtils.isEmpty(token))
            requestParams.addHeader("xtoken", token);
        return requestParams;
    }

    /**
     * Adapts the xUtils string callbacks to YYUDACallback and does nothing when no callback was
     * given.
     */
    private static class SimpleResult implements Callback.CommonCallback<String> {
        private final YYUDACallback callback;
        private final HttpDataAccessor accessor;

        public SimpleResult(YYUDACallback callback, HttpDataAccessor accessor) {
            this.callback = callback;
            this.accessor = accessor;
        }

        @Override
        public void onSuccess(String result) {
            if (callback == null) {
                return;
            }
            JSONObject data = null;
            try {
                // An empty body becomes an empty object, which isSuccess treats as failure because
                // it has no code.
                data = result.equals("") ? new JSONObject() : new JSONObject(result);
                callback.onResult(data);
            } catch (JSONException e) {
                Log.d("yyHttpResult", e.getMessage());
                // Non-JSON text is wrapped as {"code":1,"msg":<raw text>}, so callers still get an
                // object and see a failure.
                data = new JSONObject();
                try {
                    data.put("code", 1);
                    data.put("msg", result);
                    callback.onResult(data);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }

            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (callback == null) {
                return;
            }
            String className = ex.getClass().getName();
            String err;
            // Matched by exact class name: a SocketTimeoutException gets the timeout message,
            // while every other error, subclasses included, gets the general connection-failure
            // message.
            if (className.equals("java.net.SocketTimeoutException")) {
                err = "服务器链接超时";
            } else {
                err = "服务器连接失败";
            }
            callback.onError(err);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }

    public void setTimeout(int timeout) {
        mConnectTimeout = timeout * 1000;
    }

    public String getURL() {
        return url.get();
    }

    public void setMultipart(boolean _multipart) {
        multipart = _multipart;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
