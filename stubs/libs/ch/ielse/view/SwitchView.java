// Stand-in for SwitchView (ch.ielse.view, not served): an on/off switch that draws its state and flips on a tap.
package ch.ielse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a rounded track, green when opened and grey when closed, with a white knob at that end; a
 * tap flips the state before the click listener runs.
 */
public class SwitchView extends View {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF track = new RectF();
  private boolean opened;

  public SwitchView(Context context) {
    this(context, null);
  }

  public SwitchView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setClickable(true);
  }

  public boolean isOpened() {
    return opened;
  }

  public void setOpened(boolean opened) {
    this.opened = opened;
    invalidate();
  }

  /** A tap flips the state first, so the click listener reads the new one. */
  @Override
  public boolean performClick() {
    setOpened(!opened);
    return super.performClick();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    float density = getResources().getDisplayMetrics().density;
    setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
        resolveSize((int) (32 * density), heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float h = Math.min(getHeight(), getWidth() / 2f);
    float w = h * 1.65f;
    float left = getWidth() - w;
    float top = (getHeight() - h) / 2f;
    track.set(left, top, left + w, top + h);
    paint.setColor(opened ? Color.rgb(0x4E, 0xBB, 0x7F) : Color.rgb(0xE3, 0xE3, 0xE3));
    canvas.drawRoundRect(track, h / 2f, h / 2f, paint);
    float r = h / 2f - h / 12f;
    float cx = opened ? track.right - h / 2f : track.left + h / 2f;
    paint.setColor(Color.WHITE);
    canvas.drawCircle(cx, top + h / 2f, r, paint);
  }
}
