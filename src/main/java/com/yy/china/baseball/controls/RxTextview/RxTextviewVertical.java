/*
 * Cycles through a list of strings in a TextSwitcher. The factory builds single-line TextViews
 * styled from the current size, padding and colour, and applyAnimations slides new text in from
 * below and old text out upward. setTextList shows the first item at once. startAutoScroll then
 * posts scrollTask, which shows the next item and reposts itself every textStillTime until
 * stopAutoScroll or detaching from the window removes it.
 */
package com.yy.china.baseball.controls.RxTextview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向自动滚动的单行文字列表（如中奖名单）：每条停留 textStillTime 毫秒，再用 animTime 毫秒从下往上换到下一条。
 */
public class RxTextviewVertical extends TextSwitcher {

    public interface OnItemClickListener {
        /** position 为当前显示的条目在列表中的下标 */
        void onItemClick(int position);
    }

    /**
     * Bound to the main looper, so scrollTask always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> textList = new ArrayList<>();
    /**
     * -1 means nothing is shown yet; the first showNextText moves it to 0.
     */
    private int currentIndex = -1;
    private float textSize = 16;
    private int padding = 5;
    private int textColor = Color.BLACK;
    private long textStillTime = 3000;
    private long animTime = 300;
    /**
     * Keeps startAutoScroll from posting a second, parallel copy of scrollTask.
     */
    private boolean scrolling = false;
    private OnItemClickListener itemClickListener;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            showNextText();
            // textStillTime is read on every repost, so a new still time applies from the next
            // switch.
            handler.postDelayed(this, textStillTime);
        }
    };

    public RxTextviewVertical(Context context) {
        this(context, null);
    }

    public RxTextviewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(() -> {
            TextView t = new TextView(getContext());
            t.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            t.setMaxLines(1);
            t.setEllipsize(TextUtils.TruncateAt.END);
            applyStyle(t);
            t.setOnClickListener(v -> {
                // The index is taken modulo the size because the list is kept by reference and may
                // have shrunk since this item was shown.
                if (itemClickListener != null && currentIndex >= 0 && !textList.isEmpty()) {
                    itemClickListener.onItemClick(currentIndex % textList.size());
                }
            });
            return t;
        });
        applyAnimations();
    }

    /**
     * 换成新的列表（保留引用，之后对它的改动也会显示），从第一条开始。
     */
    public void setTextList(List<String> list) {
        textList = list == null ? new ArrayList<>() : list;
        currentIndex = -1;
        showNextText();
    }

    /**
     * @param size    字号（sp）
     * @param padding 内边距（px）
     * @param color   文字颜色
     */
    public void setText(float size, int padding, int color) {
        this.textSize = size;
        this.padding = padding;
        this.textColor = color;
        // Restyles the views the factory has already made; views made later get the new fields
        // through applyStyle.
        for (int i = 0; i < getChildCount(); i++) {
            applyStyle((TextView) getChildAt(i));
        }
    }

    public void setTextStillTime(long time) {
        // Takes effect at the next repost of scrollTask, not for a delay that is already waiting.
        this.textStillTime = time;
    }

    public void setAnimTime(long time) {
        this.animTime = time;
        // The animations are rebuilt because the existing ones keep the old duration.
        applyAnimations();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void startAutoScroll() {
        if (scrolling) {
            return;
        }
        scrolling = true;
        handler.postDelayed(scrollTask, textStillTime);
    }

    public void stopAutoScroll() {
        scrolling = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    private void showNextText() {
        if (textList.isEmpty()) {
            return;
        }
        // Example: with three items, index 2 wraps to 0.
        currentIndex = (currentIndex + 1) % textList.size();
        setText(textList.get(currentIndex));
    }

    private void applyStyle(TextView t) {
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        t.setPadding(padding, padding, padding, padding);
        t.setTextColor(textColor);
    }

    private void applyAnimations() {
        // With RELATIVE_TO_PARENT, y going from 1 to 0 slides the new text in from one full height
        // below; the out animation goes from 0 to -1, one height upward.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0);
        in.setDuration(animTime);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1f);
        out.setDuration(animTime);
        setInAnimation(in);
        setOutAnimation(out);
    }
}
