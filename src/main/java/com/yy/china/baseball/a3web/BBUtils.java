/*
 * Shares a link to WeChat with a title, a summary and a thumbnail. The short overload fills in a
 * fixed title and the bundled logo, while the long one uses the logo only when no thumbnail is
 * given. An empty path becomes a fixed download page, and any other path becomes a full URL
 * through HttpConfig.
 */
package com.yy.china.baseball.a3web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.yy.china.baseball.R;
import com.yy.china.baseball.a3web.http.HttpConfig;
import com.yy.china.baseball.util.wechat.share.WechatShareModel;
import com.yy.china.baseball.util.wechat.share.WechatShareTools;

import java.io.ByteArrayOutputStream;

public class BBUtils {

    public static void wxShare(Context context, int shareType, String path, String summary) {
        wxShare(context, "中国棒垒球", shareType, path, summary, null);
    }

    public static void wxShare(Context context, String title, int shareType, String path, String summary, byte[] thumb) {

        byte[] imageData;
        if (thumb == null) {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
            imageData = bmpToByteArray(bmp);
        } else {
            imageData = thumb;
        }

        final String url = TextUtils.isEmpty(path) ? "http://app.example/res/download.html" : HttpConfig.getUrlPath(path);
        // A shareType of 1 posts to the Zone place; every other value goes to Friend.
        WechatShareTools.shareURL(
                new WechatShareModel(
                        url,
                        title,
                        summary,
                        imageData),
                shareType == 1 ? WechatShareTools.SharePlace.Zone : WechatShareTools.SharePlace.Friend);
    }

    /**
     * Encodes the bitmap as PNG at quality 100 and then recycles it, so the caller must not use
     * the bitmap afterwards.
     */
    private static byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        bmp.recycle();
        final byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
