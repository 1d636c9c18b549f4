/*
 * Opens screens for the bridge: web pages in BBWebActivity, arbitrary intents, activities of this
 * app by class name, and the face screen, and closes the current page. JSON parameters are copied
 * into intent extras by type. Web and face screens start with request code 545, and back sets 545
 * as its result code.
 */
package com.yy.china.baseball.a3web.bridge.plugin;

import android.content.Intent;
import android.net.Uri;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBDiaFace;
import com.yy.china.baseball.a3web.bridge.BBArgs;
import com.yy.china.baseball.a3web.bridge.window.BBWebActivity;
import com.yy.china.baseball.a3web.http.HttpConfig;

import java.util.Iterator;

import org.json.JSONObject;

public class BBNavigate {
    /* 普通,跳转 */
    public static String to(BBArgs args) {
        String url = args.getString("url");
        // 打开web页面
        openWebAct(args.getContext(), url, args.getJSONObject());
        return "success";
    }

    /**
     * Each JSON value becomes an extra: String, Integer and Boolean keep their types, and any
     * other value is stored as its toString, so 3.5 arrives as "3.5" and a nested object as its
     * JSON text.
     */
    private static void openWebAct(BBActivity mActivity, String pageUrl, JSONObject params) {
        Intent intent = new Intent(mActivity, BBWebActivity.class);
        Iterator<String> it = params.keys();
        while (it.hasNext()) {
            String key = it.next();
            Object object = params.opt(key);
            if (object instanceof String) {
                intent.putExtra(key, (String) object);
            } else if (object instanceof Integer) {
                intent.putExtra(key, ((Integer) object).intValue());
            } else if (object instanceof Boolean) {
                intent.putExtra(key, (Boolean) object);
            } else if (object instanceof Object) {
                intent.putExtra(key, object.toString());
            }
        }
        // Put after the loop, so this url replaces any "url" key in params; it is passed as given,
        // unlike the public overload.
        intent.putExtra("url", pageUrl);
        mActivity.startActivityForResult(intent, 545);
    }

    public static void openWebAct(BBActivity mActivity, String pageUrl, String title,Boolean listenerGoBack){
        Intent intent = new Intent(mActivity, BBWebActivity.class);
        // This overload runs the url through HttpConfig.getUrlPath before passing it on.
        intent.putExtra("url", HttpConfig.getUrlPath(pageUrl));
        intent.putExtra("title", title);
        intent.putExtra("listenerGoBack", listenerGoBack);
        mActivity.startActivityForResult(intent, 545);
    }

    public static String openIntent(BBArgs args) {
        Intent intent = new Intent();
        // The action defaults to ACTION_VIEW when the page gives none.
        intent.setAction(args.getString("action",Intent.ACTION_VIEW));
        intent.setData(Uri.parse(args.getString("url")));
        args.getContext().startActivity(intent);
        return "success";
    }

    /**
     * 跳原生页面
     */
    public static String openNative(BBArgs args) {
        // page is a fully qualified class name with any "()" removed, so "a.b.Home()" becomes
        // "a.b.Home"; missing gives "".
        String page = args.getString("page","").replace("()","");
        JSONObject params = args.getJson("params");
        Intent intent = new Intent();
        // Combined with this app's package name, so only activities in this app are targeted.
        intent.setClassName(args.getContext().getPackageName(), page);
        if(params!=null){
            Iterator<String> it = params.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object object = params.opt(key);
                // Here Booleans have no branch of their own and become the strings "true" or
                // "false".
                if (object instanceof String) {
                    intent.putExtra(key, (String) object);
                } else if (object instanceof Integer) {
                    intent.putExtra(key, ((Integer) object).intValue());
                } else if (object instanceof Object) {
                    intent.putExtra(key, object.toString());
                }
            }
        }
        args.getContext().startActivity(intent);
        return "success";
    }

    public static String back(BBArgs args) {
        // 返回上一页面
        args.getContext().setResult(545);
        args.getContext().finish();
        return "success";
    }


    /**
     * 跳转人脸识别
     */
    public static void toFace(BBArgs args) {
        Intent intent = new Intent(args.getContext(), BBDiaFace.class);

        String name = args.getString("name");
        String idNum = args.getString("idNum");

        intent.putExtra("name",name);
        // The page's idNum is passed under the extra key "idcard".
        intent.putExtra("idcard",idNum);

        args.getContext().startActivityForResult(intent, 545);

        // Registered after the start call; it reports isFace true on any result, whatever the
        // request or result code.
        args.getContext().setOnActForResultLister((requestCode, resultCode, data) -> args.success("isFace",true,false));
    }
}
