/*
 * Shows a short custom toast whose background colour marks its level, using the Application saved
 * by RxUtils.init instead of a caller's Context. Calls from other threads are reposted to the main
 * looper, so the view is built on the main thread. RxUtils.init must run first, because getContext
 * returns null until then.
 */
package com.yy.china.baseball.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 不需要 Context 的 Toast（用 RxUtils.init 保存的 Application）。
 * 四种级别用底色区分：信息蓝、警告橙、错误红、成功绿；任何线程都可调用。
 */
public class RxToast {

    /**
     * The colours are ARGB with full alpha in the high byte.
     */
    private static final int INFO = 0xFF3A7BD5;
    private static final int WARNING = 0xFFF0A020;
    private static final int ERROR = 0xFFD93C3C;
    private static final int SUCCESS = 0xFF2E9E4F;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void info(String msg) {
        show(msg, INFO);
    }

    public static void warning(String msg) {
        show(msg, WARNING);
    }

    public static void error(String msg) {
        show(msg, ERROR);
    }

    public static void success(String msg) {
        show(msg, SUCCESS);
    }

    private static void show(final String msg, final int color) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Reposts the same call. On the main thread the looper check passes and the toast is
            // built.
            MAIN.post(() -> show(msg, color));
            return;
        }
        android.content.Context context = RxUtils.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // dp values are multiplied by the density and then truncated: at density 2 this gives 32
        // px horizontal and 20 px vertical padding.
        int padH = (int) (16 * density), padV = (int) (10 * density);
        text.setPadding(padH, padV, padH, padV);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(8 * density);
        text.setBackground(bg);

        // The toast is created with a custom view through setView, not with makeText, so it has no
        // default text layout.
        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
