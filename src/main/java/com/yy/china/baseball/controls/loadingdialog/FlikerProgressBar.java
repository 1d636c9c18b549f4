/*
 * Draws a rounded progress bar whose fill, percentage text and moving highlight are all derived
 * from progress and finished at draw time. setProgress and finishLoad only store values and
 * invalidate, and onDraw re-clips the canvas for each layer. While progress is above 0 and not
 * finished, onDraw schedules the next frame itself, so the highlight animates without a timer;
 * finishLoad ends that loop.
 */
package com.yy.china.baseball.controls.loadingdialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度条：圆角框里按进度填色，中间写“下载中 N%”，已填部分有一道来回扫过的亮光；
 * finishLoad 后填满并写“下载完成”。
 */
public class FlikerProgressBar extends View {

    private static final int BAR_COLOR = 0xFF3A7BD5;
    private static final int TEXT_COLOR_ON_EMPTY = 0xFF3A7BD5;
    private static final int TEXT_COLOR_ON_FILL = 0xFFFFFFFF;
    /**
     * One sweep of the highlight takes this many milliseconds of the uptime clock, so every bar on
     * screen is in the same phase.
     */
    private static final long FLIKER_PERIOD = 1200;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint flikerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private int progress = 0;
    private boolean finished = false;

    public FlikerProgressBar(Context context) {
        this(context, null);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(BAR_COLOR);
        fillPaint.setColor(BAR_COLOR);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param value 0-100，超出的按边界算
     */
    public void setProgress(int value) {
        progress = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public void finishLoad() {
        finished = true;
        progress = 100;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 36dp is the wanted height, narrowed by the parent's spec, then passed down as an exact
        // height.
        int height = resolveSize((int) (36 * density), heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = density / 2;
        // Inset by half the stroke width so the border, which is centered on the rect's edge, is
        // not cut off at the view's edges.
        rect.set(half, half, getWidth() - half, getHeight() - half);
        float radius = rect.height() / 2;
        canvas.drawRoundRect(rect, radius, radius, borderPaint);

        // At 40% on a rect 200px wide starting at 0.5, this is 0.5 + 80 = 80.5.
        float fillRight = rect.left + rect.width() * progress / 100f;
        int save = canvas.save();
        canvas.clipRect(rect.left, rect.top, fillRight, rect.bottom);
        // The whole rounded rect is drawn under the clip, so the fill keeps its rounded left end
        // while its right end is cut straight.
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        if (!finished && progress > 0) {
            // 亮光在已填部分里从左到右扫过
            float band = rect.height() * 2;
            float phase = (SystemClock.uptimeMillis() % FLIKER_PERIOD) / (float) FLIKER_PERIOD;
            // x runs from one band width left of the bar to the fill's right edge, so the band
            // enters hidden and leaves fully past the fill; halfway through a period on a
            // 36px-tall bar (band 72) filled from 0 to 100, x = −72 + 172 × 0.5 = 14.
            float x = rect.left - band + (fillRight - rect.left + band) * phase;
            flikerPaint.setShader(new LinearGradient(x, 0, x + band, 0,
                    new int[]{0x00FFFFFF, 0x66FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
            canvas.drawRect(x, rect.top, x + band, rect.bottom, flikerPaint);
            // Requests the next frame from within drawing; once finished is set or progress is 0,
            // no frame is requested and the animation stops.
            postInvalidateOnAnimation();
        }
        canvas.restoreToCount(save);

        String text = finished ? "下载完成" : "下载中 " + progress + "%";
        // ascent is negative, so subtracting the mean of descent and ascent centers the glyphs
        // vertically on the bar.
        float baseline = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        // 文字在已填部分为白色，在未填部分为进度条色
        save = canvas.save();
        // Drawing twice under opposite clips at fillRight splits any letter crossed by the fill
        // edge between the two colors.
        canvas.clipRect(fillRight, rect.top, rect.right, rect.bottom);
        textPaint.setColor(TEXT_COLOR_ON_EMPTY);
        canvas.drawText(text, rect.centerX(), baseline, textPaint);
        canvas.restoreToCount(save);
        save = canvas.save();
        canvas.clipRect(rect.left, rect.top, fillRight, rect.bottom);
        textPaint.setColor(TEXT_COLOR_ON_FILL);
        canvas.drawText(text, rect.centerX(), baseline, textPaint);
        canvas.restoreToCount(save);
    }
}
