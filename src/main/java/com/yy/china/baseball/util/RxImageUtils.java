/*
 * Saves an image to the system gallery, either downloaded from a URL or given as a Bitmap, and
 * copies one stream into another. The URL variant decodes the download and then delegates to the
 * Bitmap variant.
 */
package com.yy.china.baseball.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 图片保存到相册与流复制。
 */
public class RxImageUtils {

    /**
     * 下载 url 指向的图片并存入相册。会访问网络，要在子线程调用（网页桥接口的调用本就在子线程）。
     *
     * @return 存入成功为 true；图片解码失败为 false
     * @throws IOException 下载出错
     */
    public static boolean saveImageToGallery(Context context, String url) throws IOException {
        Bitmap bitmap;
        // The address goes through BBitmapUtil.translateImageUrl first. try-with-resources closes
        // the stream even if decoding throws.
        try (InputStream in = new URL(BBitmapUtil.translateImageUrl(url, true)).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        // decodeStream returns null when the bytes are not a decodable image.
        if (bitmap == null) {
            return false;
        }
        return saveImageToGallery(context, bitmap);
    }

    /**
     * 把图片写入系统相册（MediaStore），成功返回 true。
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        // The millisecond timestamp serves as both title and description, so two saves in the same
        // millisecond get the same name.
        String name = "IMG_" + System.currentTimeMillis();
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, name);
        // insertImage returns null when the insert fails.
        return uri != null;
    }

    /**
     * 把 in 全部写入 out，两个流都不关闭。
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads 8 KB at a time until read returns -1, writing only the len bytes actually read.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
