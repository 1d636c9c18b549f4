/*
 * Image helpers. The glideLoadImg variants build Glide RequestOptions and load through
 * translateImageUrl, which turns server-relative paths into full addresses. compressImage decodes
 * a file with power-of-two subsampling, scales it and rotates it by its EXIF orientation. It then
 * writes a JPEG under a name from getExternalStorageRandomFileName in the temp image folder.
 * writeJpeg does the writing for both compressImage and bitmap2File.
 */
package com.yy.china.baseball.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.yy.china.baseball.configure.Configure;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/**
 * 图片工具：用 Glide 加载（服务器相对路径先转成完整地址）、生成临时文件名、压缩与保存 Bitmap。
 */
public class BBitmapUtil {

    /** 服务器给缩略图文件名加的前缀，去掉即为原图 */
    private static final String THUMB_MARK = "SM_";
    /** compressImage 的 size 不大于 0 时，长边压到的像素 */
    private static final int DEFAULT_MAX_SIDE = 1280;
    /**
     * One Random shared by all file names. Each name also contains the current time in
     * milliseconds.
     */
    private static final Random RANDOM = new Random();

    public static void glideLoadImg(Context context, ImageView imageView, String url) {
        glideLoadImg(context, imageView, url, -1, -1);
    }

    public static void glideLoadImg(Context context, ImageView imageView, String url, int placeholder) {
        glideLoadImg(context, imageView, url, placeholder, placeholder);
    }

    /**
     * @param placeholder 加载中显示的图片资源，不大于 0 表示不设
     * @param error       加载失败显示的图片资源，不大于 0 表示不设
     */
    public static void glideLoadImg(Context context, ImageView imageView, String url, int placeholder, int error) {
        RequestOptions options = new RequestOptions();
        // Android resource ids are positive, so the -1 passed by the shorter overload sets no
        // placeholder and no error image.
        if (placeholder > 0) options = options.placeholder(placeholder);
        if (error > 0) options = options.error(error);
        Glide.with(context).load(translateImageUrl(url)).apply(options).into(imageView);
    }

    /**
     * @param skipCache 为 true 时不用内存和磁盘缓存，每次都重新取（如服务器即时生成的二维码）
     */
    public static void glideLoadImg(Context context, ImageView imageView, String url, boolean skipCache) {
        RequestOptions options = new RequestOptions();
        if (skipCache) {
            // With both caches skipped, every load fetches the image again from its source.
            options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        Glide.with(context).load(translateImageUrl(url)).apply(options).into(imageView);
    }

    /**
     * 列表里用：所在 Activity 已关闭时不再加载（Glide 对已销毁的 Activity 会抛异常）。
     */
    public static void glideLoadImgAct(Context context, ImageView imageView, String url, int placeholder, int error) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        glideLoadImg(context, imageView, url, placeholder, error);
    }

    public static String translateImageUrl(String url) {
        return translateImageUrl(url, false);
    }

    /**
     * 服务器返回的相对路径（如 "upload/SM_a.jpg"、"qr/team?id=3"）拼上 Configure.getIP()；
     * 完整地址与本机文件（"/" 开头、file:、content:）原样返回。
     *
     * @param big 为 true 时去掉缩略图前缀 "SM_"，取原图
     */
    public static String translateImageUrl(String url, boolean big) {
        // Local paths and Uris pass through unchanged. For example, "upload/SM_a.jpg" with big
        // true becomes getIP() + "upload/a.jpg". replace removes every "SM_" in the full address,
        // not only the prefix of the file name.
        if (StringUtils.isEmpty(url) || url.startsWith("/") || url.startsWith("file:")
                || url.startsWith("content:")) {
            return url;
        }
        // The "http" prefix check also matches https addresses, so those are kept as they are.
        String full = url.startsWith("http") ? url : Configure.getIP() + url;
        return big ? full.replace(THUMB_MARK, "") : full;
    }

    public static String getExternalStorageRandomFileName(Context context) {
        return getExternalStorageRandomFileName(context, "jpg").getPath();
    }

    /**
     * 应用临时图片目录（Configure.getStorageDirectorytemp，清缓存时一并删除）下一个新的随机文件名，文件本身不创建。
     */
    public static File getExternalStorageRandomFileName(Context context, String ext) {
        // Milliseconds plus a random hex int make name clashes unlikely. No file is created here;
        // writeJpeg creates the folder when it writes.
        String name = System.currentTimeMillis() + "_" + Integer.toHexString(RANDOM.nextInt()) + "." + ext;
        return new File(Configure.getStorageDirectorytemp(context), name);
    }

    /**
     * 把图片按拍摄方向摆正、长边压到 size 像素以内（size 不大于 0 时为 1280），另存为 JPEG。
     *
     * @return 压缩后文件的路径；读不出图片或写入失败时返回原路径
     */
    public static String compressImage(Context context, String path, int size) {
        int maxSide = size > 0 ? size : DEFAULT_MAX_SIDE;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This first pass reads only the size, so no pixels are allocated. A file that is not an
        // image leaves the width at -1, and the path is returned unchanged.
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return path;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        // inSampleSize doubles while halving again still keeps the long side at least maxSide. For
        // a 5000 px side and 1280: 5000/2 = 2500 is at least 1280, so the size becomes 2. Then
        // 5000/4 = 1250 is below 1280, so the loop stops and the image decodes at about 2500 px.
        while (longSide / (opts.inSampleSize * 2) >= maxSide) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return path;
        }
        // The exact scale then brings the long side down: 1280/2500 = 0.512. An image already
        // within maxSide keeps scale 1 and is never enlarged.
        float scale = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The new JPEG carries no orientation tag, so the EXIF rotation is applied to the pixels
        // here to keep the photo upright.
        matrix.postRotate(readDegree(path));
        Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File file = getExternalStorageRandomFileName(context, "jpg");
        // Quality 85 is used for the compressed copy. If writing fails, the caller still gets the
        // original path.
        if (!writeJpeg(file, out, 85)) {
            return path;
        }
        return file.getPath();
    }

    /**
     * 把 bitmap 按 scale 缩放后以 JPEG 写到 path。
     */
    public static void bitmap2File(String path, float scale, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        Bitmap out = bitmap;
        // With a scale of exactly 1, the bitmap is written as it is and no scaled copy is made.
        if (scale != 1.0f) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        writeJpeg(new File(path), out, 100);
    }

    private static boolean writeJpeg(File file, Bitmap bitmap, int quality) {
        File dir = file.getParentFile();
        // Missing parent folders are created first so that FileOutputStream can open the file.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            // compress returns false when the bitmap cannot be encoded. Both that result and an
            // IOException lead to false, and compressImage then falls back to the original path.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        } catch (IOException e) {
            LogMa.e("BBitmapUtil", "write " + file + ": " + e.getMessage());
            return false;
        }
    }

    private static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are mapped. Flipped or transposed orientations, and
            // files whose EXIF cannot be read, count as 0 degrees.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
