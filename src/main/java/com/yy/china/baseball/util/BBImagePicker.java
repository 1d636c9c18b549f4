/*
 * Opens the system image chooser and turns its result into local file paths. choicePhotoWrapper
 * stores the application context and the target folder in static fields, and getSelectedPhotos
 * uses them later when copying content Uris to files. The two calls must therefore come in that
 * order, and a second pick replaces the folder of the first. File Uris and Uris with no scheme are
 * used by their path without copying.
 */
package com.yy.china.baseball.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yy.china.baseball.configure.Configure;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 用系统相册选图：choicePhotoWrapper 打开选择器，getSelectedPhotos 在 onActivityResult 里把选中项读成本地路径。
 * 选择器给的 content Uri 会复制成文件，放在打开时给的目录下（没给目录时放在应用临时图片目录）。
 */
public class BBImagePicker {

    private static Context appContext;
    private static File copyDir;

    public static void choicePhotoWrapper(Activity activity, int requestCode, int maxCount, File dir) {
        choicePhotoWrapper(activity, requestCode, maxCount, dir, null);
    }

    /**
     * @param maxCount 大于 1 时允许多选（系统选择器不限制张数）
     * @param selected 已选的图片；系统选择器不能预先勾选，只作记录不改动
     */
    public static void choicePhotoWrapper(Activity activity, int requestCode, int maxCount, File dir,
                                          ArrayList<String> selected) {
        appContext = activity.getApplicationContext();
        copyDir = dir;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // maxCount only chooses between single and multiple selection. The chooser sets no upper
        // limit on the count.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), requestCode);
    }

    /**
     * 读出选中图片的本地路径，多选时按选择顺序；没有选中或读不出时为空列表。
     */
    public static ArrayList<String> getSelectedPhotos(Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        if (data == null) {
            return paths;
        }
        ClipData clip = data.getClipData();
        // Multiple picks arrive as ClipData. A single pick may come only through getData, so
        // getData is used when ClipData is missing or empty.
        if (clip != null && clip.getItemCount() > 0) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                addPath(paths, clip.getItemAt(i).getUri());
            }
        } else {
            addPath(paths, data.getData());
        }
        return paths;
    }

    private static void addPath(ArrayList<String> paths, Uri uri) {
        if (uri == null) {
            return;
        }
        // A file Uri, or one with no scheme, already names a path and is used as it is. Anything
        // else, such as a content Uri, is copied to a file.
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            paths.add(uri.getPath());
            return;
        }
        String path = copyToFile(uri);
        if (path != null) {
            paths.add(path);
        }
    }

    private static String copyToFile(Uri uri) {
        // appContext is null until choicePhotoWrapper has run, and then a content Uri gives no
        // path.
        if (appContext == null) {
            return null;
        }
        File dir = copyDir;
        // The given folder is used if it exists or can be created. Otherwise the images go to
        // Configure's temp image folder.
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            dir = new File(Configure.getStorageDirectorytemp(appContext));
        }
        // The time in milliseconds plus the Uri's hash keep the names of images copied in the same
        // millisecond apart.
        File file = new File(dir, "pick_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            RxImageUtils.copy(in, out);
            return file.getPath();
        } catch (IOException | SecurityException e) {
            LogMa.e("BBImagePicker", "copy " + uri + ": " + e.getMessage());
            // On a read or permission failure, the partly written file is deleted and that Uri is
            // left out of the result.
            file.delete();
            return null;
        }
    }
}
