/*
 * Shows a drawable scaled to fit the view and lets the user zoom and pan it. baseMatrix holds the
 * fit transform, zoomMatrix accumulates user scaling and panning in view coordinates, and
 * drawMatrix combines the two and is what gets rendered. Every gesture edits zoomMatrix and then
 * calls applyMatrix, which pulls the image back inside the view and stores that correction.
 */
package com.callebex.notice;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 引导大图：居中适配显示，双指缩放（1～4 倍）、放大后可拖动，双击在原尺寸与 2 倍间切换。
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getZoom();
                // Clamps this step so the total zoom stays between 1 and MAX_SCALE. At zoom 3, a
                // pinch factor of 1.5 becomes 4/3 and lands exactly on 4.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are previous minus current position, so negating them moves the
                // image with the finger.
                zoomMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getZoom() > 1f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }
        });
    }

    /** 当前相对适配尺寸的放大倍数。 */
    public float getZoom() {
        // zoomMatrix only ever receives uniform scales and translations, so its X scale entry is
        // the zoom factor.
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image starts unzoomed, because the previous pan and zoom were fitted to other
        // dimensions.
        zoomMatrix.reset();
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the base transform is rebuilt on a resize, so the user's zoom survives it.
        fitCenter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) return false;
        scaleDetector.onTouchEvent(event);
        // Pan and double tap are skipped during a pinch so that the two fingers do not also scroll
        // the image.
        if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
        // 已放大时不让 ViewPager 抢走拖动
        getParent().requestDisallowInterceptTouchEvent(getZoom() > 1f);
        return true;
    }

    private void fitCenter() {
        Drawable d = getDrawable();
        // Before layout the size is 0, so fitting waits for onSizeChanged.
        if (d == null || getWidth() == 0 || getHeight() == 0) return;
        // Example: a 1000x500 image in a 500x500 view scales by 0.5 to 500x250 and is placed 125px
        // down.
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    /** 缩放后把图片限制在视图内：比视图小的方向居中，否则边缘不留空。 */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null) return;
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        // In a 500px-wide view, content spanning 40 to 1040 gives dx -40, which closes the left
        // gap. Content spanning -600 to 400 gives dx 100, which closes the right gap.
        float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
                : Math.min(0, -rect.left) + Math.max(0, getWidth() - rect.right);
        float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
                : Math.min(0, -rect.top) + Math.max(0, getHeight() - rect.bottom);
        // Posting the correction to zoomMatrix makes the next gesture start from the clamped
        // position, and posting it to drawMatrix makes this frame show it.
        zoomMatrix.postTranslate(dx, dy);
        drawMatrix.postTranslate(dx, dy);
        setImageMatrix(drawMatrix);
    }
}
