/*
 * Stand-in for WrapLayout (am.widget), which no registry serves: lays its children out in rows,
 * starting a new row where the next child no longer fits, with the given spacings between
 * children and rows; each row is placed left, centred or right by the horizontal gravity.
 */
package am.widget.wraplayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class WrapLayout extends ViewGroup {

    private int horizontalSpacing;
    private int verticalSpacing;
    private int gravity = Gravity.START;

    public WrapLayout(Context context) {
        this(context, null);
    }

    /**
     * Spacing and gravity set as XML attributes are not read in this stub, so they stay 0 and
     * START unless the setters are called. The library's WrapLayout reads them from its styled
     * attributes.
     */
    public WrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalSpacing(int pixels) {
        horizontalSpacing = pixels;
        requestLayout();
    }

    public void setVerticalSpacing(int pixels) {
        verticalSpacing = pixels;
        requestLayout();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int maxRowWidth = bounded ? widthSize - getPaddingLeft() - getPaddingRight() : Integer.MAX_VALUE;
        int rowWidth = 0, rowHeight = 0, widest = 0, height = 0;
        boolean firstRow = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            if (rowWidth > 0 && rowWidth + horizontalSpacing + w > maxRowWidth) {
                height += rowHeight + (firstRow ? 0 : verticalSpacing);
                firstRow = false;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? horizontalSpacing : 0) + w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            widest = Math.max(widest, rowWidth);
        }
        if (rowWidth > 0) {
            height += rowHeight + (firstRow ? 0 : verticalSpacing);
        }
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRowWidth = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int start = 0;
        while (start < getChildCount()) {
            // gather one row
            int end = start, rowWidth = 0, rowHeight = 0;
            for (; end < getChildCount(); end++) {
                View child = getChildAt(end);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int w = child.getMeasuredWidth();
                if (rowWidth > 0 && rowWidth + horizontalSpacing + w > maxRowWidth) {
                    break;
                }
                rowWidth += (rowWidth > 0 ? horizontalSpacing : 0) + w;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            int left = getPaddingLeft();
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                left += (maxRowWidth - rowWidth) / 2;
            } else if (horizontal == Gravity.RIGHT) {
                left += maxRowWidth - rowWidth;
            }
            for (int i = start; i < end; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + horizontalSpacing;
            }
            top += rowHeight + verticalSpacing;
            start = end;
        }
    }
}
