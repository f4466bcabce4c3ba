/*
 * Draws only while startedAt is set: each frame takes the time since startWave, spaces three rings
 * evenly through a 2.4-second cycle and requests another frame. stopWave clears the time, so the
 * next draw paints nothing and stops requesting frames.
 */
package com.callebex.gameaccelerater;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The accelerate page's connected animation: rings that grow from the centre and fade out, drawn
 * while the wave runs (startWave) and gone after stopWave.
 */
public class WaveView extends View {
    private static final int RINGS = 3;
    private static final long PERIOD_MS = 2400L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startedAt = -1L;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void startWave() {
        startedAt = SystemClock.uptimeMillis();
        postInvalidateOnAnimation();
    }

    public void stopWave() {
        startedAt = -1L;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Used when the layout gives no exact size: 160 dp, cut down to any at-most limit the
        // parent sets.
        int fallback = (int) (160 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(fallback, widthMeasureSpec), resolveSize(fallback, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (startedAt < 0) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long elapsed = SystemClock.uptimeMillis() - startedAt;
        for (int i = 0; i < RINGS; i++) {
            // The rings are offset by a third of the period, so at 0 ms their phases are 0, 1/3
            // and 2/3; at 400 ms ring 1 is at phase 0.5, drawn at half of maxRadius with alpha
            // 127, so each ring fades as it grows.
            float phase = ((elapsed + i * PERIOD_MS / RINGS) % PERIOD_MS) / (float) PERIOD_MS;
            paint.setColor(Color.argb((int) (255 * (1 - phase)), 0x3D, 0xA5, 0xFF));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * phase, paint);
        }
        postInvalidateOnAnimation();
    }
}
