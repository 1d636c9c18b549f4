/*
 * File helpers: an existence check that treats blank paths as missing, and a recursive delete that
 * empties a directory.
 */
package com.yy.china.baseball.util;

import java.io.File;

/**
 * 文件工具。
 */
public class YYFileUtil {

    /**
     * 路径所指的文件或目录是否存在；路径为空时为 false。
     */
    public static boolean exists(String path) {
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 删除目录里的全部内容（含子目录），目录本身保留；传入普通文件时删除该文件。
     */
    public static void deleteFileDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        if (dir.isFile()) {
            dir.delete();
            return;
        }
        // listFiles returns null if the path cannot be listed, and then nothing is deleted.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A child directory is emptied first because File.delete fails on a non-empty
                // directory. delete results are ignored, so failures are silent.
                deleteFileDir(file);
            }
            file.delete();
        }
    }
}
