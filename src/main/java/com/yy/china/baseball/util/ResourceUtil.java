/*
 * Looks up resource IDs by name at run time through Resources.getIdentifier in the app's own
 * package, with one thin getter per resource type feeding the shared private lookup. It also
 * strips extensions and directories from file names and converts color strings to ARGB ints.
 */
package com.yy.china.baseball.util;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import java.util.StringTokenizer;

/**
 * 系统资源ID查找工具类
 */
public class ResourceUtil {
    private static final String TAG = "ResourceUtil";

    /**
     * getIdentifier returns 0 when no resource matches, so callers get 0 on a miss and -1 only
     * when the lookup throws. Both cases are logged.
     */
    private static int getResourceIdByType(Context context, String resName, String resType) {
        int id = -1;
        try {
            id = context.getResources().getIdentifier(resName, resType, context.getPackageName());
            if (id <= 0) {
                Log.d(TAG, "no found - " + resName + "[" + resType + "]");
            }
        } catch (Exception e) {
            Log.d(TAG, "no found - " + resName + "[" + resType + "]");
            Log.d(TAG, e.getMessage());
        }
        return id;
    }

    public static int getLayoutId(Context context, String label) {
        return getResourceIdByType(context, label, "layout");
    }

    public static int getStringId(Context context, String label) {
        return getResourceIdByType(context, label, "string");
    }

    public static int getDrawableId(Context context, String label) {
        return getResourceIdByType(context, label, "drawable");
    }

    public static int getStyleId(Context context, String label) {
        return getResourceIdByType(context, label, "style");
    }

    public static int getId(Context context, String label) {
        return getResourceIdByType(context, label, "id");
    }

    public static int getColorId(Context context, String label) {
        return getResourceIdByType(context, label, "color");
    }

    public static int getAnimId(Context context, String label) {
        return getResourceIdByType(context, label, "anim");
    }

    public static int getRaw(Context context, String label) {
        return getResourceIdByType(context, label, "raw");
    }

    /**
     * 获得不带后缀名的文件
     * 
     * @param fileName
     * @return
     */
    public static String getFileName(String fileName, boolean has9) {
        // When has9 is false, the extension is removed, together with a preceding .9 for
        // nine-patch names. In either case, any leading directories are dropped afterwards.
        if (!has9) {
            int aim = fileName.indexOf('.');
            int end = 0;
            // end 定位到最后一个 '.' 之后
            while (aim >= 0) {
                end += aim + 1;
                aim = fileName.substring(end).indexOf(".");
            }
            // Example: for a/b.9.png the loop ends with end = 6 and name a/b.9. The two characters
            // before the last dot are .9, so the result is a/b before the path step reduces it to
            // b. For icon.png, end = 5 and the check reads "on", giving icon.
            if (end > 0) {
                String name = fileName.substring(0, end - 1);
                int iEnd = end - 3;
                if (iEnd >= 0) {
                    String nineSpritr = fileName.substring(iEnd, end - 1);
                    if (nineSpritr.equals(".9"))
                        fileName = fileName.substring(0, iEnd);
                    else
                        fileName = name;
                } else
                    fileName = name;
            }
        }
        // StringTokenizer skips empty tokens, so the last non-empty segment wins: a/b/ gives b,
        // and a string of only slashes gives null.
        if (fileName.contains("/")) {
            StringTokenizer tokenizer = new StringTokenizer(fileName, "/");
            fileName = null;
            while (tokenizer.hasMoreElements())
                fileName = tokenizer.nextToken();
        }
        return fileName;
    }

    /**
     * Returns 0 when Color.parseColor rejects the string, for example an unknown name or a
     * malformed hex value.
     */
    public static int getColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return 0;
        }
    }

}
