/*
 * Lets the user build a color from a hue ring and a black-to-white shade bar, then reports it
 * through OnColorChangedListener. The dialog only wraps PickerView, which holds the state:
 * hueColor, a hue at full saturation and value, and shade, a position on the bar. Each touch
 * updates one of the two, and updateCenter mixes them into the center paint. A tap on the center
 * at touch-down hands that paint's color to the listener and closes the dialog. The initial color
 * is split into hue and shade once, in the PickerView constructor.
 */
package com.yy.china.baseball.controls.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * 选色框：外圈选色相，下方色条从黑经该色到白选深浅，中间圆显示结果，点中间圆确定。
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private final OnColorChangedListener listener;
    private final int initialColor;

    public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor) {
        super(context);
        this.listener = listener;
        this.initialColor = initialColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择颜色（点中间圆确定）");
        setContentView(new PickerView(getContext(), initialColor));
    }

    private class PickerView extends View {
        /**
         * Seven stops with red at both ends let the sweep gradient close without a seam, and
         * interpolate reads the same array, so the ring as drawn and the hue picked agree.
         */
        private final int[] hues = {Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED};
        private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        private final float ringRadius, ringWidth, centerRadius, barHeight, gap;
        private final RectF barRect = new RectF();
        private int hueColor;
        /** 0 为黑，0.5 为纯色，1 为白 */
        private float shade = 0.5f;
        /**
         * Set on each touch-down and kept for the rest of the gesture, so a drag that starts on
         * the bar keeps setting shade even if it strays up toward the ring.
         */
        private boolean touchingBar;

        PickerView(Context context, int color) {
            super(context);
            density = context.getResources().getDisplayMetrics().density;
            ringRadius = 100 * density;
            ringWidth = 28 * density;
            centerRadius = 36 * density;
            barHeight = 28 * density;
            gap = 16 * density;
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(ringWidth);
            markPaint.setStyle(Paint.Style.STROKE);
            markPaint.setStrokeWidth(2 * density);
            markPaint.setColor(Color.DKGRAY);
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            // Only the hue survives here; saturation and value go into shade below.
            hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
            // 把初始颜色放到色条上最接近的位置：暗的放左半，浅的放右半
            shade = hsv[1] < 1f && hsv[2] >= 1f ? 1f - hsv[1] / 2f : hsv[2] / 2f;
            updateCenter();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The measure specs are ignored: width is the ring's outer diameter plus a gap on each
            // side, e.g. 2 × (100 + 14) + 2 × 16 = 260dp, and height adds the bar and one more
            // gap, 260 + 28 + 16 = 304dp.
            int size = (int) (2 * (ringRadius + ringWidth / 2) + 2 * gap);
            setMeasuredDimension(size, (int) (size + barHeight + gap));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = gap + ringRadius + ringWidth / 2;
            ringPaint.setShader(new SweepGradient(cx, cy, hues, null));
            canvas.drawCircle(cx, cy, ringRadius, ringPaint);
            canvas.drawCircle(cx, cy, centerRadius, centerPaint);

            // barRect is computed here rather than on layout, and onTouchEvent reads it, so
            // touches are judged against the bar as last drawn.
            barRect.set(gap, cy + ringRadius + ringWidth / 2 + gap, getWidth() - gap,
                    cy + ringRadius + ringWidth / 2 + gap + barHeight);
            barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0,
                    new int[]{Color.BLACK, hueColor, Color.WHITE}, null, Shader.TileMode.CLAMP));
            canvas.drawRect(barRect, barPaint);
            // Shade 0 puts the mark on the bar's left edge, 1 on its right, and 0.5 in the middle
            // over the pure hue.
            float markX = barRect.left + barRect.width() * shade;
            canvas.drawRect(markX - 2 * density, barRect.top, markX + 2 * density, barRect.bottom, markPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float cx = getWidth() / 2f;
            float cy = gap + ringRadius + ringWidth / 2;
            float dx = event.getX() - cx, dy = event.getY() - cy;
            double dist = Math.sqrt(dx * dx + dy * dy);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Anything lower than half a gap above the bar counts as a bar touch; otherwise a
                // touch inside the center circle confirms, returning before shade or hue can
                // change.
                touchingBar = event.getY() >= barRect.top - gap / 2;
                if (!touchingBar && dist <= centerRadius) {
                    listener.colorChanged(centerPaint.getColor());
                    dismiss();
                    return true;
                }
            }
            if (touchingBar) {
                // Clamped to 0..1, so dragging past either end of the bar holds black or white.
                shade = Math.max(0f, Math.min(1f, (event.getX() - barRect.left) / barRect.width()));
            } else if (dist > centerRadius) {
                // 角度转成色环上的位置（SweepGradient 从 3 点钟方向顺时针）
                float unit = (float) (Math.atan2(dy, dx) / (2 * Math.PI));
                // atan2 returns −π..π, so negative fractions are wrapped into 0..1.
                if (unit < 0) unit += 1;
                hueColor = interpolate(unit);
            }
            updateCenter();
            invalidate();
            return true;
        }

        private int interpolate(float unit) {
            // Maps unit onto the six segments between the seven stops: unit 0.25 gives p = 1.5,
            // halfway from MAGENTA to BLUE.
            float p = unit * (hues.length - 1);
            int i = (int) p;
            // Guards unit = 1, where i + 1 would index past the last stop.
            if (i >= hues.length - 1) return hues[hues.length - 1];
            return blend(hues[i], hues[i + 1], p - i);
        }

        private void updateCenter() {
            // Shade 0..0.5 runs from black to the hue and 0.5..1 from the hue to white, matching
            // the bar's three-stop gradient; e.g. shade 0.8 is the hue mixed 60% toward white.
            int color = shade <= 0.5f ? blend(Color.BLACK, hueColor, shade * 2)
                    : blend(hueColor, Color.WHITE, (shade - 0.5f) * 2);
            centerPaint.setColor(color);
        }

        private int blend(int from, int to, float t) {
            // Each RGB channel is mixed linearly and rounded; the result is opaque because
            // Color.rgb sets full alpha.
            return Color.rgb(
                    Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                    Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                    Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
        }
    }
}
