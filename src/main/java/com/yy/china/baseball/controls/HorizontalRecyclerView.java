/*
 * A RecyclerView whose touch handling switches off while the view is disabled.
 */
package com.yy.china.baseball.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

class HorizontalRecyclerView extends RecyclerView{
    public HorizontalRecyclerView(Context context) {
        super(context);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * The && short-circuits, so a disabled list never passes the event to RecyclerView, cannot
     * scroll, and returns false, leaving the event unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // 只有当控件可用,即android:enable=true的时候,才派发ACTION_DOWN,ACTION_MOVE,ACTION_UP
        return isEnabled() && super.onTouchEvent(e);
    }

}
