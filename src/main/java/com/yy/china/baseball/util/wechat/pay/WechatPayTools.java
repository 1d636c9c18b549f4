/*
 * Parses a server-signed order, registers the app with the WeChat SDK, checks that WeChat is
 * installed, and sends a PayReq built from the order's fields. Each of these paths ends in one
 * call to the listener.
 */
package com.yy.china.baseball.util.wechat.pay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yy.china.baseball.a3web.BB3Config;
import com.yy.china.baseball.util.interfaces.onRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用服务器签好的订单调起微信支付。
 */
public class WechatPayTools {

    /**
     * @param signedOrder 服务器返回的签名订单 JSON：appid、partnerid、prepayid、package、noncestr、timestamp、sign
     * @param listener    微信收下支付请求时 onSuccess；订单不对、没装微信或调起失败时 onError（都带提示文字）
     */
    public static void wechatSignPayApp(Context context, String signedOrder, onRequestListener listener) {
        JSONObject order;
        try {
            order = new JSONObject(signedOrder);
        } catch (JSONException | NullPointerException e) {
            listener.onError("支付订单数据错误");
            return;
        }
        // The order's own appid is used. BB3Config.WX_APP_ID applies only when that key is absent.
        String appId = order.optString("appid", BB3Config.WX_APP_ID);
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            listener.onError("未安装微信，无法使用微信支付");
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        // optString turns missing fields into empty strings, so the request is still sent and
        // WeChat judges it.
        req.partnerId = order.optString("partnerid");
        req.prepayId = order.optString("prepayid");
        req.packageValue = order.optString("package");
        req.nonceStr = order.optString("noncestr");
        req.timeStamp = order.optString("timestamp");
        req.sign = order.optString("sign");
        // A true result only means WeChat accepted the request, not that the payment went through.
        if (api.sendReq(req)) {
            listener.onSuccess("已打开微信支付，请在微信中完成付款");
        } else {
            listener.onError("微信支付调起失败");
        }
    }
}
