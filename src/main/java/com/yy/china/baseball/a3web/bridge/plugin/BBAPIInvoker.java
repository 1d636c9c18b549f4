/*
 * Routes named calls from web pages to native code. call matches the api string against the name
 * fields and passes the BBArgs to the storage, navigation and payment helpers, or handles login,
 * page reload, title, sharing, dialing and image saving itself. Most branches return "success"
 * straight away, even when the real outcome reaches the page later through args.success or
 * args.error. The loginSuccess branch copies the stored token into the HTTP and MTLManager
 * singletons and restores the application user from stored JSON.
 */
package com.yy.china.baseball.a3web.bridge.plugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.a3web.BBUtils;
import com.yy.china.baseball.a3web.bridge.BBArgs;
import com.yy.china.baseball.a3web.bridge.IApiInvoker;
import com.yy.china.baseball.a3web.bridge.window.IWebFragment;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.util.RxImageUtils;
import com.yy.china.baseball.util.mtl.MTLManager;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class BBAPIInvoker extends IApiInvoker {
    /**
     * Package-private instance fields holding the api names that call compares against;
     * "loginSuccess" is matched as a literal instead.
     */
    String GET_STORAGE = "getStorage";
    String SET_STORAGE = "setStorage";
    String CLEAR_STORAGE = "clearStorage";
    String REMOVE_STORAGE = "removeStorage";

    String navigateTo = "navigateTo";
    String navigateBack = "navigateBack";
    String reloadWebview = "reloadWebview";
    String setNav = "setNav";

    String openNativePage = "openNativePage";
    String openIntent = "openIntent";

    String aliPay = "aliPay";
    String wxPay = "wxPay";
    String faceRegister = "faceRegister";

    String saveImageToAlbum = "saveImageToAlbum";
    String dail = "dail";

    String share = "share";

    /**
     * The page must send "getAppVersion", the field's value, not the field name.
     */
    String versionName = "getAppVersion";



    public BBAPIInvoker(IWebFragment fragment, WeakReference<BBActivity> activityWeakReference) {
        super(fragment, activityWeakReference);
    }

    @Override
    public String call(String api, BBArgs args) {
        if ("loginSuccess".equals(api)) {
            // 登录成功
            asyncData(args.getContext());
            return "success";
        } else if (aliPay.equals(api)) {
            // 发起 支付宝 支付
            return BBPayHelper.aliPay(args);
        } else if (versionName.equals(api)) {
            // 获取版本号
            return Configure.getVersionName(args.getContext());
        } else if (wxPay.equals(api)) {
            // 发起 微信 支付
            return BBPayHelper.wxPay(args);
        } else if (GET_STORAGE.equals(api)) {
            // 本地存储
            return BBStorage.getStorage(args);
        } else if (SET_STORAGE.equals(api)) {
            // 本地存储
            return BBStorage.setStorage(args);
        } else if (CLEAR_STORAGE.equals(api)) {
            // 清除缓存
            return BBStorage.clearStorage(args);
        } else if (REMOVE_STORAGE.equals(api)) {
            // 本地存储
            return BBStorage.removeStorage(args);
        } else if (navigateTo.equals(api)) {
            // 普通,跳转
            return BBNavigate.to(args);
        } else if (navigateBack.equals(api)) {
            // 普通,返回
            return BBNavigate.back(args);
        } else if (openNativePage.equals(api)) {
            // 跳到原生
            return BBNavigate.openNative(args);
        } else if (openIntent.equals(api)) {
            // 打开 Intent
            return BBNavigate.openIntent(args);
        } else if (reloadWebview.equals(api)) {
            //刷新界面
            this.mWebView.reLoadWebView();
            // mWebView is inherited from IApiInvoker; reload and setNav act on the web view that
            // owns this invoker.
            return "success";
        } else if (setNav.equals(api)) {
            //设置界面 标题
            this.mWebView.setNav(args.getJSONObject());
            return "success";
        } else if (faceRegister.equals(api)) {
            // 跳到人脸识别
            BBNavigate.toFace(args);
            // The face result is not returned here; it arrives later through the listener that
            // toFace registers, as the "isFace" value.
            return "success";
        }else if(share.equals(api)){
            // shareWX reads content, webUrl and shareType from the args and hands them to
            // BBUtils.wxShare.
            shareWX(args);
            return "success";
        }else if(dail.equals(api)){
            String number = args.getString("number");
            // A null or empty number returns "success" without opening anything.
            if(TextUtils.isEmpty(number)){
                return "success";
            }
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+number));
            args.getContext().startActivity(intent);
            return "success";
        }else if(saveImageToAlbum.equals(api)){
            //保存图片
            String url = args.getString("url");
            try {
                // The page hears "保存成功" only when saving returns true; a false return reports
                // nothing, and only an IOException reports an error.
                if (RxImageUtils.saveImageToGallery(args.getContext(),url)) {
                    args.success("保存成功");
                }
            } catch (IOException e) {
                e.printStackTrace();
                args.error("保存出错");
            }
            return "success";
        }else {
            // Any name not matched above throws instead of returning, so the bridge caller must
            // catch it.
            throw new IllegalStateException("Unexpected value: " + api);
        }
    }

    private void shareWX(BBArgs args){
        String content = args.getString("content");
        String webUrl = args.getString("webUrl");
        int shareType = args.getInteger("shareType");
        BBUtils.wxShare(args.getContext(), shareType, webUrl, content);
    }

    /**
     * 设置AccessToken
     */
    private void asyncData(BBActivity mActivity){
        // The same stored token goes to both HttpDataAccessor and MTLManager, so both send the
        // token saved by the page's setStorage.
        HttpDataAccessor.getInstance().setToken(BBStorage.getToken());
        MTLManager.setToken(BBStorage.getToken());
        String userInfo = (String) BBStorage.getValue("userInfo", mActivity.getApplicationContext());
        // With no stored userInfo the tokens are still updated but the application user is left as
        // it was.
        if(TextUtils.isEmpty(userInfo))
            return;
        Gson gson = new Gson();
        // userInfo is a JSON string that Gson maps onto CSUser fields.
        CSUser user = gson.fromJson(userInfo, CSUser.class);
        BBApplication.getInstance().setUser(user);
    }

}
