/*
 * Immutable holder of the four values that WechatShareTools.shareURL copies into a WeChat web-page
 * message.
 */
package com.yy.china.baseball.util.wechat.share;

/**
 * 分享到微信的网页：地址、标题、描述和缩略图（图片字节，可为 null）。
 */
public class WechatShareModel {
    private final String url;
    private final String title;
    private final String description;
    /**
     * The array is stored as given, so later changes by the caller show through getThumb.
     */
    private final byte[] thumb;

    public WechatShareModel(String url, String title, String description, byte[] thumb) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public byte[] getThumb() {
        return thumb;
    }
}
