/*
 * Shares a web page to a WeChat chat or to Moments. init creates a static IWXAPI, or shareURL
 * creates one on first use from RxUtils' Application and BB3Config.WX_APP_ID. shareURL then builds
 * a web-page message, shrinks an oversized thumbnail, picks the scene from SharePlace, and logs
 * whether the SDK accepted the request.
 */
package com.yy.china.baseball.util.wechat.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yy.china.baseball.a3web.BB3Config;
import com.yy.china.baseball.util.LogMa;
import com.yy.china.baseball.util.RxUtils;

import java.io.ByteArrayOutputStream;

/**
 * 通过微信 SDK 把网页分享给好友或朋友圈。
 */
public class WechatShareTools {

    /** 分享去处：好友会话或朋友圈 */
    public enum SharePlace {
        Friend, Zone
    }

    private static final String TAG = "WechatShareTools";
    /** 微信缩略图边长（像素） */
    private static final int THUMB_SIZE = 120;
    /**
     * Shared by all calls. Both creation paths run under the class lock.
     */
    private static IWXAPI api;

    /**
     * 向微信注册应用。
     */
    public static synchronized void init(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    /**
     * 分享网页；没有 init 过时用 BB3Config.WX_APP_ID 先注册。发送结果由微信 SDK 决定（没装微信时不会发出）。
     */
    public static void shareURL(WechatShareModel model, SharePlace place) {
        // Locking on the class matches init's static synchronized lock, so two first shares racing
        // each other create only one instance.
        synchronized (WechatShareTools.class) {
            if (api == null) {
                // Depends on RxUtils.init having stored the Application.
                init(RxUtils.getContext(), BB3Config.WX_APP_ID);
            }
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = model.getUrl();
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = model.getTitle();
        msg.description = model.getDescription();
        msg.thumbData = fitThumb(model.getThumb());

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp gives each request its own transaction id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Zone goes to Moments (the timeline). Friend and a null place both go to a chat session.
        req.scene = place == SharePlace.Zone ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        boolean sent = api.sendReq(req);
        LogMa.d(TAG, "shareURL " + model.getUrl() + " sent=" + sent);
    }

    /**
     * 微信要求缩略图不超过 32KB：超出时缩成 120 像素见方的 JPEG；解不出图片时不带缩略图。
     */
    private static byte[] fitThumb(byte[] thumb) {
        // Null data, or data within WeChat's limit, is passed through unchanged.
        if (thumb == null || thumb.length <= WXMediaMessage.THUMB_LENGTH_LIMIT) {
            return thumb;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        if (bitmap == null) {
            return null;
        }
        // Scales to 120×120 whatever the aspect ratio, so images that are not square get
        // stretched.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The re-encoded bytes are not checked against the limit again.
        small.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
