/*
 * Wraps AlertDialog.Builder and Toast for common prompts: a dialog with one OK button, OK/cancel
 * with default or caller-given labels, a dialog around a caller's view, a list picker, and toasts
 * with optional placement. The short OK/cancel form delegates to the labelled one, and both placed
 * toasts go through showGravity. Each method shows at once and returns nothing, so callers react
 * only through the listeners.
 */
package com.yy.china.baseball.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 提示框与 Toast：标题、图标、文字与按钮都由调用方给出。
 */
public class ToastUtils {

    /**
     * 只有一个“确定”按钮的提示框；不能点外面或返回键关掉，所以 okListener 总会被调用。
     */
    public static void showDialog(Context context, int icon, String title, String msg,
                                  DialogInterface.OnClickListener okListener) {
        // The button label is fixed as 确定. A null okListener leaves a button that only dismisses
        // the dialog.
        new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", okListener)
                .show();
    }

    /**
     * “确定 / 取消”选择框。
     */
    public static void showDialogOkCancel(Context context, int icon, String title, String msg,
                                          DialogInterface.OnClickListener okListener,
                                          DialogInterface.OnClickListener cancelListener) {
        // Passes 确定 and 取消 as the labels, so the two overloads differ only in their text.
        showDialogOkCancel(context, icon, title, msg, "确定", "取消", okListener, cancelListener);
    }

    /**
     * 按钮文字由调用方给出的选择框。
     */
    public static void showDialogOkCancel(Context context, int icon, String title, String msg,
                                          String okText, String cancelText,
                                          DialogInterface.OnClickListener okListener,
                                          DialogInterface.OnClickListener cancelListener) {
        // Because the dialog is not cancelable, back and outside taps do nothing, and it closes
        // only through one of the two buttons.
        new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, cancelListener)
                .show();
    }

    /**
     * 带输入控件的框：第一个文字配第一个监听，第二个文字配第二个监听。
     * 控件若还挂在上一个框里，先把它取下来。
     */
    public static void showDialogEditOkCancel(Context context, int icon, String title, View view,
                                              String firstText, String secondText,
                                              DialogInterface.OnClickListener firstListener,
                                              DialogInterface.OnClickListener secondListener) {
        // A View can have only one parent, and adding an attached view to a new dialog throws
        // IllegalStateException. Detaching it first lets callers reuse the same input view across
        // dialogs.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The view takes the place of a message. Reading its input is left to the listeners.
        new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(firstText, firstListener)
                .setNegativeButton(secondText, secondListener)
                .show();
    }

    /**
     * 列表单选框，listener 的 which 为选中项的下标。
     */
    public static void showDialogListSelect(Context context, String title, String[] items,
                                            DialogInterface.OnClickListener listener) {
        // Unlike the other dialogs this one stays cancelable, so back or an outside tap closes it
        // without calling listener. Tapping an item calls listener and closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, listener)
                .show();
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes a string resource id, not text.
     */
    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showGravityShort(Context context, String msg, int gravity, int xOffset, int yOffset) {
        showGravity(context, msg, Toast.LENGTH_SHORT, gravity, xOffset, yOffset);
    }

    public static void showGravityLong(Context context, String msg, int gravity, int xOffset, int yOffset) {
        showGravity(context, msg, Toast.LENGTH_LONG, gravity, xOffset, yOffset);
    }

    private static void showGravity(Context context, String msg, int duration, int gravity, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(context, msg, duration);
        // gravity takes Gravity constants, and the offsets are pixels from that position.
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
