/*
 * Draws up to 60 delay samples as one stroked line, oldest on the left. Each point is scaled
 * against the largest sample currently kept. addSample drops negatives, evicts the oldest at 60
 * and redraws.
 */
package com.callebex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayDeque;

/**
 * The accelerate page's delay line: the last samples (ms, one per tick) from left to right, scaled
 * to the largest one shown. Negative samples (no reading) are left out.
 */
public class LatencyChartView extends View {
    /**
     * The chart holds at most this many points, and the x step is always width/59, so fewer
     * samples fill only the left part.
     */
    private static final int MAX_SAMPLES = 60;

    private final ArrayDeque<Long> samples = new ArrayDeque<>();
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LatencyChartView(Context context) {
        this(context, null);
    }

    public LatencyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        line.setColor(Color.rgb(0x3D, 0xA5, 0xFF));
    }

    public void addSample(long delayMs) {
        if (delayMs < 0) {
            return;
        }
        // At 60 the oldest sample is removed first, so the deque never grows past MAX_SAMPLES.
        if (samples.size() == MAX_SAMPLES) {
            samples.removeFirst();
        }
        samples.addLast(delayMs);
        invalidate();
    }

    public void clear() {
        samples.clear();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no exact height given, the view asks for 80dp.
        int fallback = (int) (80 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(fallback, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A single point can't form a line, so nothing is drawn.
        if (samples.size() < 2) {
            return;
        }
        // max starts at 1, so all-zero samples avoid a divide by zero and lie on the bottom edge.
        long max = 1;
        for (long s : samples) {
            max = Math.max(max, s);
        }
        float stepX = getWidth() / (float) (MAX_SAMPLES - 1);
        float height = getHeight() - line.getStrokeWidth();
        path.reset();
        int i = 0;
        for (long s : samples) {
            float x = i * stepX;
            // Half a stroke is kept clear at top and bottom. Trace with height 100 and stroke 4:
            // s=max gives y=2, and s=0 gives y=98.
            float y = getHeight() - line.getStrokeWidth() / 2 - height * s / max;
            if (i++ == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, line);
    }
}
