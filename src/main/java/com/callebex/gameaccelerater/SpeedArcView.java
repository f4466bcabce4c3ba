/*
 * Draws a circular acceleration progress ring whose arc grows from 0° to 360° while a
 * java.util.Timer ticks on its own background thread. showSpeed or start creates a SpeedTask that
 * adds one degree every 19 ms. Each tick posts invalidate to the UI thread through
 * CallebexApplication.activity, so that activity must be set before any start, stop or reset call.
 * onDraw reads the flags isIdle and isAccelerating to choose what to draw and whether the
 * activity's idle view is shown. A full sweep takes 361 ticks, about 360 × 19 = 6840 ms.
 */
package com.callebex.gameaccelerater;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 环形加速条。
 */
public class SpeedArcView extends View {

    private final String tag = "StepArcView";
    public static ValueAnimator animator;
    private PointF tempPoint;
    /**
     * While true, onDraw adds the percentage and status text on top of the arc.
     */
    public boolean isAccelerating = false;
    /**
     * While true, onDraw shows the activity's idle view and skips the grey ring behind the arc;
     * while false, it hides that view and draws the ring.
     */
    public boolean isIdle = true;
    public boolean isDone = true;


    public SpeedArcView(Context context) {
        super(context);
        init();
    }

    public SpeedArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpeedArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 是否完成动画
     */
    public boolean isFinished() {
        // Becomes true after reset, stop or showSpeed(-1/-2), and from the timer task once the
        // angle reaches 360.
        return isDone;
    }

    private void init() {

        tempPoint = new PointF();
        // Field initializers run before the constructor body, so these calls override the defaults
        // of 38, 3 and 10 declared below.
        setBorderWidth(dpToPx(12));
        setBorderWidthw(1);
        setMarginWidth(3);

    }

    private float borderWidth = 38;
    /**
     * Computed once at construction from the display density; for example, 22 dp at density 2.0
     * gives 44 px. It is both the stroke width and the inset of the arc rectangle, so half the
     * stroke stays inside the view.
     */
    private float arcWidth = dpToPx(22);
    private float borderWidthw = 3;
    private float marginWidth = 10;
    private float textMargin = 0;

    private int speedLevel;
    private float centerCoord;
    private String valueText = "0";
    /**
     * Canvas angles are measured clockwise from 3 o'clock, so 90 makes every arc begin at the
     * bottom of the circle.
     */
    private float startAngle = 90f;
    private float tickRadius;
    private float sweepAngle = 360f;
    /**
     * Sweep in degrees, from 0 to 360; the timer thread writes it and onDraw reads it.
     */
    private float currentAngle = 0;
    private Bitmap bitmap;


    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public float getBorderWidthw() {
        return borderWidthw;
    }

    public void setBorderWidthw(float borderWidthw) {
        this.borderWidthw = borderWidthw;
    }

    public float getMarginWidth() {
        return marginWidth;
    }

    public void setMarginWidth(float marginWidth) {
        this.marginWidth = marginWidth;
    }

    // 动画持续时长
    private int animDuration = 6000;

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Integer division on the width alone; width 301 gives 150. The rectangles below use this
        // value for both axes, so the drawing fits only when the height is at least the width.
        centerCoord = getWidth() / 2;
        RectF rectF = new RectF(0 + borderWidthw, 0 + borderWidthw, centerCoord * 2 - borderWidthw,
                centerCoord * 2 - borderWidthw);

        // 最内的方形区域
        RectF centerRectF = new RectF(0 + borderWidth + marginWidth, 0 + borderWidth + marginWidth,
                centerCoord * 2 - borderWidth - marginWidth, centerCoord * 2 - borderWidth - marginWidth);

        RectF arcRectF = new RectF(0 + arcWidth, 0 + arcWidth, centerCoord * 2 - arcWidth,
                centerCoord * 2 - arcWidth);

        if (isIdle) {
            // 空闲状态
            if (CallebexApplication.activity != null && CallebexApplication.activity.viewHolder != null) {
                if (CallebexApplication.activity.viewHolder.idleView != null) {
                    CallebexApplication.activity.viewHolder.idleView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // 已经隐藏
            if (CallebexApplication.activity != null && CallebexApplication.activity.viewHolder != null) {
                if (CallebexApplication.activity.viewHolder.idleView != null) {
                    CallebexApplication.activity.viewHolder.idleView.setVisibility(View.GONE);
                }
            }
            drawOuterRing(canvas, arcRectF);
        }

        // The progress arc is drawn in every state; a currentAngle of 360 (set by showSpeed(-2))
        // shows a full ring.
        drawProgressArc(canvas, arcRectF);
        if (isAccelerating) {
            drawPercentText(canvas, centerCoord);//绘制中间百分比
            drawStatusText(canvas, centerCoord);//状态文字
        }


    }

    /**
     * 进度条所在的背景圆环
     */
    private void drawBackgroundArc(Canvas canvas, RectF rectF) {
        Paint bgPaint = new Paint();
        bgPaint.setColor(getResources().getColor(R.color.arc_bg_color));
        bgPaint.setStrokeJoin(Paint.Join.ROUND);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(borderWidth);
        canvas.drawArc(rectF, startAngle, sweepAngle, false, bgPaint);
    }

    /**
     * 进度条
     */
    private void drawProgressArc(Canvas canvas, RectF arcRect) {

        Paint progressPaint = new Paint();
        progressPaint.setStrokeJoin(Paint.Join.ROUND);


        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(arcWidth);
        int[] gradientColor = new int[]{getResources().getColor(R.color.color_start),
                getResources().getColor(R.color.color_end),
                getResources().getColor(R.color.color_start),
                getResources().getColor(R.color.color_start)};
        // With null positions, the four colours are spaced evenly around the centre starting at 3
        // o'clock, not at startAngle, so color_end peaks 120° clockwise from 3 o'clock.
        SweepGradient sweepGradient = new SweepGradient(centerCoord, centerCoord, gradientColor, null);
        progressPaint.setShader(sweepGradient);
        canvas.drawArc(arcRect, startAngle, this.currentAngle, false, progressPaint);
    }


    /**
     * 进度条的背景圆环及外圈
     */
    private void drawOuterRing(Canvas canvas, RectF arcRect) {
        Paint ringPaint = new Paint();
        ringPaint.setStrokeJoin(Paint.Join.ROUND);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(getResources().getColor(R.color.speed_arc_bg_color));
        ringPaint.setStrokeWidth(arcWidth);
        canvas.drawArc(arcRect, startAngle, 360, false, ringPaint);

        // The thin outer ring sits 20 dp outside the arc rectangle; because that rectangle is
        // inset 22 dp, the ring lies 2 dp from the view's edge.
        ringPaint.setStrokeWidth(dpToPx(2));
        ringPaint.setColor(getResources().getColor(R.color.speed_ard_bg_outer_color));
        RectF outerRingRectF = new RectF();
        outerRingRectF.left = arcRect.left - dpToPx(20);
        outerRingRectF.top = arcRect.top - dpToPx(20);
        outerRingRectF.right = arcRect.right + dpToPx(20);
        outerRingRectF.bottom = arcRect.bottom + dpToPx(20);
        canvas.drawArc(outerRingRectF, startAngle, 360, false, ringPaint);
    }

    private void drawStatusText(Canvas canvas, float cenPointF) {
        //设置画笔属性
        Paint mPaint = new Paint();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(dpToPx(18));
        mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        mPaint.setColor(getResources().getColor(R.color.speed_bottom_text_color));
        String speededStr = getResources().getString(R.string.is_accelerate);
        Rect rect = new Rect();//设置矩形
        mPaint.getTextBounds(speededStr, 0, speededStr.length(), rect);  //获取文本的高
        // The baseline sits below the centre by the text's own height plus 20 dp, which places the
        // status line under the large percentage.
        canvas.drawText(speededStr, cenPointF, getHeight() / 2 + rect.height() + dpToPx(20), mPaint);
    }

    private void drawPercentText(Canvas canvas, float cenPointF) {
        //设置画笔属性
        Paint mPaint = new Paint();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(dpToPx(80));
        mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        mPaint.setColor(getResources().getColor(R.color.speed_center_text_color));
        // Maps degrees to whole percent by rounding down: 180° gives 50, 359° gives 99, and only
        // 360° gives 100.
        int number = (int) Math.floor(this.currentAngle / 360f * 100);//向下取整
        String string = "" + number;

        Rect rect = new Rect();//设置矩形
        mPaint.getTextBounds(string, 0, string.length(), rect);  //获取文本的高
        canvas.drawText(string, cenPointF, getHeight() / 2 + dpToPx(10), mPaint);
    }


    /**
     * 画刻度
     */
    private void drawTicks(Canvas canvas) {

        Paint progressPaint = new Paint();

        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(dpToPx(2));
        progressPaint.setColor(getResources().getColor(R.color.arc_bg_color));

        // 每个tick的长度
        int tickLength = dpToPx(8);

        // 画整体的tick radius
        tickRadius = centerCoord - marginWidth - borderWidthw - borderWidth - marginWidth
                - tickLength + 5;

        PointF start = new PointF();
        PointF end = new PointF();

        // Places 60 ticks at 6° steps, each running inward by tickLength from tickRadius around
        // the centre.
        for (int i = 0; i < 60; i++) {
            start.x = centerCoord + ((float) Math.cos(6 * i * (Math.PI / 180))) * tickRadius;
            start.y = centerCoord + ((float) Math.sin(6 * i * (Math.PI / 180))) * tickRadius;
            end.x = centerCoord + ((float) Math.cos(6 * i * (Math.PI / 180))) * (tickRadius - tickLength);
            end.y = centerCoord + ((float) Math.sin(6 * i * (Math.PI / 180))) * (tickRadius - tickLength);
            canvas.drawLine(start.x, start.y, end.x, end.y, progressPaint);
        }
    }


    /**
     * 根据字体大小获取文字高度
     */
    public int measureTextHeight(float textSize) {
        Paint p = new Paint();
        p.setTextSize(textSize);
        Rect rectF = new Rect();
        // The height measured is always that of valueText at the given size, not of any caller's
        // text.
        p.getTextBounds(valueText, 0, valueText.length(), rectF);
        return rectF.height();
    }


    private int dpToPx(float dp) {
        float densityDpi = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero; for example, 1 dp at density 2.625 gives 2.625 + 0.5 =
        // 3.125, which truncates to 3 px.
        float temp = dp * densityDpi + (dp >= 0 ? 0.5f : -0.5f);
        return (int) temp;
    }


    /**
     * 开始加速进度；level 为 -1 时重置为空闲，为 -2 时直接显示满圈
     *
     * @param level     加速等级
     * @param textSize  按其位数设置文字边距
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void showSpeed(int level, int textSize) {
        // -1 gives the same end state as reset(): idle, empty arc, timer stopped. -2 stops the
        // timer but leaves a full, non-idle ring with no text.
        if (level == -1) {
            stopTimer();
            isDone = true;
            isAccelerating = false;
            isIdle = true;
            progressValue = 0;
            currentAngle = 0;
            // May be called off the UI thread, so the redraw is posted; this requires
            // CallebexApplication.activity to be non-null.
            CallebexApplication.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
            return;
        } else if (level == -2) {
            stopTimer();
            isDone = true;
            isAccelerating = false;
            isIdle = false;
            progressValue = 0;
            currentAngle = 360;
            CallebexApplication.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
            return;
        }
        this.speedLevel = level;
        setTextSize(textSize);
        isDone = false;
        isAccelerating = true;
        isIdle = false;
        // startSweep only calls start(), which zeroes currentAngle and begins ticking, so the
        // range and duration passed here do not change the sweep.
        startSweep(0, currentAngle, animDuration);
    }


    private void startSweep(float start, float end, int dur) {
        start();
    }

    public void stop() {
        stopTimer();
        isDone = true;
        // The arc freezes at its current angle with the outer ring still drawn (isIdle stays
        // false), while the text disappears.
        isIdle = false;
        isAccelerating = false;
        CallebexApplication.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }


    public static float progressValue = 0;
    /**
     * The task currently in charge; each run compares itself against this so that a run from a
     * task already replaced or cancelled does nothing.
     */
    TimerTask tickTask = null;
    Timer tickTimer = null;

    public class SpeedTask extends TimerTask {
        public float angle = 0.0f;

        public SpeedTask() {
            super();
            angle = 0;
        }

        @Override
        public synchronized void run() {
            // start and stopTimer are synchronized on the view, so taking that lock here keeps a
            // tick from interleaving with starting or stopping.
            synchronized (SpeedArcView.this) {
            if (tickTask != this) {
                return;
            }
            angle += 1.00f;

            // The 361st tick clamps to 360 and ends the timer, so the last frame shows exactly
            // 100%.
            if (angle >= 361.0f) {
                angle = 360f;
                // Cancelling from inside the task is allowed; the current run still finishes and
                // publishes angle 360.
                stopTimer();
                isDone = true;
            }

            currentAngle = angle;
            CallebexApplication.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
            }
        }
    }

    public synchronized void start() {
        // Does nothing while a timer is running, so repeated showSpeed calls do not restart an
        // ongoing sweep.
        if (tickTimer == null) {
            progressValue = 0;
            currentAngle = 0;
            CallebexApplication.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
            tickTask = new SpeedTask();
            tickTimer = new Timer();
            // Fixed rate with no initial delay: the first tick runs at once, then every 19 ms on
            // the Timer's own thread.
            tickTimer.scheduleAtFixedRate(tickTask, 0, 19);
        }
    }

    public synchronized void stopTimer() {
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
        // Both references are cleared, so the next start() sees tickTimer as null and creates a
        // fresh task and timer.
        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }

    }

    public void reset() {
        stopTimer();
        isDone = true;
        isAccelerating = false;
        isIdle = true;
        progressValue = 0;
        currentAngle = 0;
        CallebexApplication.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    private float current;

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void animateSweep(float start, float end, int dur) {

        // Animates currentAngle from start to end over dur milliseconds and redraws on each frame;
        // it calls invalidate directly, so it must run on the UI thread.
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(dur);
        animator.setTarget(currentAngle);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        float animatedFraction = animator.getAnimatedFraction();

    }


    public void setTextSize(int number) {
        // Picks the margin by the number's character count, sign included; for example, 12345 has
        // 5 digits and gives 20 dp, and -1 counts as 2 and gives 30 dp.
        int length = String.valueOf(number).length();
        if (length <= 4) {
            textMargin = dpToPx(30);
        } else if (length > 4 && length <= 6) {
            textMargin = dpToPx(20);
        } else if (length > 6 && length <= 8) {
            textMargin = dpToPx(15);
        } else if (length > 8) {
            textMargin = dpToPx(10);
        }

    }
}
