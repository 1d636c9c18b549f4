/*
 * Converts dp to pixels using the display density, and gives the screen width in pixels.
 */
package com.yy.china.baseball.util;

import android.content.Context;

/**
 * dp 与像素换算、屏幕尺寸。
 */
public class DensityUtil {

    /**
     * dp 转像素，四舍五入。
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5, which gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕宽度（像素）。
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
