/*
 * Draws a pill-shaped track with a round thumb whose diameter equals the view's height, and lets
 * the user drag that thumb rightward from the left end. onTouchEvent updates thumbLeft and
 * requests redraws, onDraw paints from thumbLeft and unlocked, and each finished drag reports its
 * outcome to the listener. Once unlocked, the view ignores touches, and no shown method clears
 * that flag.
 */
package com.callebex.gameaccelerater.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动解锁：按住左端的滑块向右拖到尽头松手即解锁（onUnLock(true)），中途松手滑块回到左端（onUnLock(false)）。
 */
public class SlideLockView extends View {

    public interface OnUnLockListener {
        void onUnLock(boolean isLock);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnUnLockListener onUnLockListener;
    /**
     * Thumb's left edge in pixels, kept between 0 and maxThumbLeft.
     */
    private float thumbLeft;
    /**
     * Finger offset inside the thumb during a drag; -1 means no drag is active.
     */
    private float downX = -1;
    private boolean unlocked;

    public SlideLockView(Context context) {
        this(context, null);
    }

    public SlideLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnUnLockListener(OnUnLockListener listener) {
        this.onUnLockListener = listener;
    }

    /**
     * Thumb travel limit: a 300px-wide, 48px-high view gives 252, floored at 0 when the view is
     * narrower than it is tall.
     */
    private float maxThumbLeft() {
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height falls back to 48dp when the spec allows it, for example 96px at density 2 under
        // AT_MOST 200px.
        int fallback = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(fallback, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (unlocked) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 只有按在滑块上才开始拖动
                if (event.getX() < thumbLeft || event.getX() > thumbLeft + getHeight()) return false;
                // Keeping the offset holds the thumb under the same point of the finger. Pressing
                // at x=20 with thumbLeft 0 stores 20, so moving to x=150 sets thumbLeft to 130.
                downX = event.getX() - thumbLeft;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (downX < 0) return false;
                thumbLeft = Math.min(maxThumbLeft(), Math.max(0, event.getX() - downX));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downX < 0) return false;
                downX = -1;
                // Only an UP with the thumb at the far end unlocks. A CANCEL or an early release
                // snaps the thumb back, and the listener is told either outcome.
                unlocked = event.getActionMasked() == MotionEvent.ACTION_UP && thumbLeft >= maxThumbLeft();
                if (!unlocked) thumbLeft = 0;
                invalidate();
                if (onUnLockListener != null) onUnLockListener.onUnLock(unlocked);
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2;
        paint.setColor(Color.parseColor("#33FFFFFF"));
        canvas.drawRoundRect(0, 0, getWidth(), h, r, r, paint);
        paint.setColor(Color.WHITE);
        // With ascent -30 and descent 8, the baseline sits 11px below the middle, which centers
        // the glyphs vertically.
        canvas.drawText(unlocked ? "已解锁" : "向右滑动关闭", getWidth() / 2f, r - (paint.ascent() + paint.descent()) / 2, paint);
        paint.setColor(Color.parseColor("#3DA5FF"));
        canvas.drawCircle(thumbLeft + r, r, r, paint);
    }
}
