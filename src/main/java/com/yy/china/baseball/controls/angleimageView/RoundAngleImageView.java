/*
 * Clips the image to a rounded rectangle. The corner radius is fixed in pixels when the view is
 * built, the clip path follows the view's size in onSizeChanged, and onDraw applies that path
 * around the normal ImageView drawing.
 */
package com.yy.china.baseball.controls.angleimageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 四角为圆角的 ImageView（头像等），圆角半径 10dp。
 */
public class RoundAngleImageView extends ImageView {

    private static final float RADIUS_DP = 10f;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 10dp becomes pixels through the screen density, e.g. 10 × 3.0 = 30px on a density-3
        // screen.
        radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        clipPath.reset();
        // The path is rebuilt only when the size changes, so onDraw reuses it without allocating.
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        // The clip must be set before super.onDraw so the image is cut at the corners; restoring
        // to the saved count keeps the clip off any later drawing.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
