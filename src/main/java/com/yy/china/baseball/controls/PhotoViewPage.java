/*
 * Hands touch handling to ViewPager and turns an IllegalArgumentException from either the
 * intercept or the touch method into a false result.
 */
package com.yy.china.baseball.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 看大图用的 ViewPager。PhotoView 双指缩放时 ViewPager 拦截触摸可能抛出
 * IllegalArgumentException（pointerIndex out of range），这里吞掉它，手势照常进行。
 */
public class PhotoViewPage extends ViewPager {

    public PhotoViewPage(Context context) {
        super(context);
    }

    public PhotoViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager does not intercept, so the gesture stays with the
            // child view, such as the zoomed photo.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // false reports this event as not handled by the pager.
            return false;
        }
    }
}
