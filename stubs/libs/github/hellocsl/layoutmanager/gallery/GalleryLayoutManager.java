// Stand-in for GalleryLayoutManager (github.hellocsl, not served): a one-row gallery that centres and snaps items.
package github.hellocsl.layoutmanager.gallery;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lays items out from one scroll offset. onLayoutChildren measures item 0 once, and its length
 * becomes every slot's length. Each scroll clamps the offset between 0 and (count − 1) slots and
 * calls fill again, which places only the items that reach into view. A LinearSnapHelper settles
 * the row on the nearest centred item.
 */
public class GalleryLayoutManager extends RecyclerView.LayoutManager
    implements RecyclerView.SmoothScroller.ScrollVectorProvider {
  public static final int HORIZONTAL = 0;
  public static final int VERTICAL = 1;

  /** Called for each laid-out item; fraction is its distance from the centre in item sizes. */
  public interface ItemTransformer {
    void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
  }

  private final int orientation;
  private final LinearSnapHelper snapHelper = new LinearSnapHelper();
  private ItemTransformer itemTransformer;
  /** How far the row has scrolled: item i's centre sits i * itemSize - offset from the middle. */
  private int offset;
  private int itemSize;
  private int pendingPosition = RecyclerView.NO_POSITION;

  public GalleryLayoutManager(int orientation) {
    this.orientation = orientation;
  }

  /** Puts this manager on the list, snaps items to the centre and starts at that position. */
  public void attach(RecyclerView recyclerView, int selectedPosition) {
    pendingPosition = selectedPosition;
    recyclerView.setLayoutManager(this);
    snapHelper.attachToRecyclerView(recyclerView);
  }

  public void setItemTransformer(ItemTransformer itemTransformer) {
    this.itemTransformer = itemTransformer;
  }

  @Override
  public RecyclerView.LayoutParams generateDefaultLayoutParams() {
    return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public boolean canScrollHorizontally() {
    return orientation == HORIZONTAL;
  }

  @Override
  public boolean canScrollVertically() {
    return orientation == VERTICAL;
  }

  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    if (state.getItemCount() == 0) {
      removeAndRecycleAllViews(recycler);
      offset = 0;
      return;
    }
    detachAndScrapAttachedViews(recycler);
    if (itemSize == 0) {
      View first = recycler.getViewForPosition(0);
      measureChildWithMargins(first, 0, 0);
      itemSize = orientation == HORIZONTAL
          ? getDecoratedMeasuredWidth(first) : getDecoratedMeasuredHeight(first);
      recycler.recycleView(first);
    }
    if (pendingPosition != RecyclerView.NO_POSITION) {
      offset = pendingPosition * itemSize;
      pendingPosition = RecyclerView.NO_POSITION;
    }
    offset = Math.max(0, Math.min(offset, (state.getItemCount() - 1) * itemSize));
    fill(recycler, state);
  }

  @Override
  public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
    return scrollBy(dx, recycler, state);
  }

  @Override
  public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
    return scrollBy(dy, recycler, state);
  }

  @Override
  public void scrollToPosition(int position) {
    pendingPosition = position;
    requestLayout();
  }

  @Override
  public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
    LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
      @Override
      public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
      }

      @Override
      protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return 100f / displayMetrics.densityDpi;
      }
    };
    scroller.setTargetPosition(position);
    startSmoothScroll(scroller);
  }

  @Override
  public PointF computeScrollVectorForPosition(int targetPosition) {
    int direction = Integer.signum(targetPosition * itemSize - offset);
    return orientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
  }

  private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
    if (getChildCount() == 0 || delta == 0) {
      return 0;
    }
    int target = Math.max(0, Math.min(offset + delta, (state.getItemCount() - 1) * itemSize));
    int moved = target - offset;
    offset = target;
    fill(recycler, state);
    return moved;
  }

  /** Lays out the items that reach into the visible row, each centred on its slot. */
  private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
    detachAndScrapAttachedViews(recycler);
    int extent = orientation == HORIZONTAL
        ? getWidth() - getPaddingLeft() - getPaddingRight()
        : getHeight() - getPaddingTop() - getPaddingBottom();
    int centre = (orientation == HORIZONTAL ? getPaddingLeft() : getPaddingTop()) + extent / 2;
    int size = Math.max(itemSize, 1);
    int first = Math.max(0, (offset - extent / 2 - size) / size);
    int last = Math.min(state.getItemCount() - 1, (offset + extent / 2 + size) / size);
    for (int i = first; i <= last; i++) {
      View child = recycler.getViewForPosition(i);
      addView(child);
      measureChildWithMargins(child, 0, 0);
      int w = getDecoratedMeasuredWidth(child);
      int h = getDecoratedMeasuredHeight(child);
      int itemCentre = centre + i * itemSize - offset;
      if (orientation == HORIZONTAL) {
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
        layoutDecorated(child, itemCentre - w / 2, top, itemCentre - w / 2 + w, top + h);
      } else {
        int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - w) / 2;
        layoutDecorated(child, left, itemCentre - h / 2, left + w, itemCentre - h / 2 + h);
      }
      if (itemTransformer != null) {
        itemTransformer.transformItem(this, child, (itemCentre - centre) / (float) size);
      }
    }
    for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
      recycler.recycleView(holder.itemView);
    }
  }
}
