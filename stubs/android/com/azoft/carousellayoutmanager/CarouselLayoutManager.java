/*
 * Stands in for Azoft CarouselLayoutManager (com.azoft.carousellayoutmanager:carousel 1.2/1.3, not
 * served): a RecyclerView layout manager that lays equal-sized items in one row (or column) with
 * the centre item in the middle of the list, scrolls them (wrapping round when circleLayout), lets
 * a PostLayoutListener scale/shift each item by its distance from the centre, and reports the
 * centre item.
 */
package com.azoft.carousellayoutmanager;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CarouselLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int INVALID_POSITION = -1;

    /** Gives each laid-out item its scale and shift from its distance to the centre (in items). */
    public interface PostLayoutListener {
        ItemTransformation transformChild(@NonNull View child, float itemPositionToCenterDiff, int orientation);
    }

    private final int orientation;
    private final boolean circleLayout;
    private PostLayoutListener postLayoutListener;
    private int itemWidth;
    private int itemHeight;
    /** How far the list is scrolled, in px: the centre item's position times the item size. */
    private float scrollOffset;

    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("orientation should be HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
        this.circleLayout = circleLayout;
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL && getChildCount() > 0;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL && getChildCount() > 0;
    }

    /** The adapter position of the item nearest the centre, or INVALID_POSITION when empty. */
    public int getCenterItemPosition() {
        int count = getItemCount();
        if (count == 0) {
            return INVALID_POSITION;
        }
        int size = itemSize();
        int position = size == 0 ? 0 : Math.round(scrollOffset / size);
        return circleLayout ? Math.floorMod(position, count) : Math.max(0, Math.min(count - 1, position));
    }

    /** The scroll (px) that brings the item nearest the centre exactly to the centre. */
    public int getOffsetCenterView() {
        int size = itemSize();
        if (size == 0) {
            return 0;
        }
        return Math.round(Math.round(scrollOffset / size) * (float) size - scrollOffset);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            scrollOffset = 0;
            return;
        }
        if (itemWidth == 0 || itemHeight == 0) {
            View view = recycler.getViewForPosition(0);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            itemWidth = getDecoratedMeasuredWidth(view);
            itemHeight = getDecoratedMeasuredHeight(view);
            removeAndRecycleView(view, recycler);
        }
        scrollOffset = limitOffset(scrollOffset, count);
        fill(recycler, count);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return orientation == HORIZONTAL ? scrollBy(dx, recycler, state) : 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return orientation == VERTICAL ? scrollBy(dy, recycler, state) : 0;
    }

    @Override
    public void scrollToPosition(int position) {
        // A negative position is not rejected here, while Azoft's CarouselLayoutManager throws
        // IllegalArgumentException for it. The offset is also computed from the item size at once,
        // so a call made before the first layout, when the item size is still 0, scrolls to the
        // start; the library instead keeps the position pending until layout.
        scrollOffset = position * (float) itemSize();
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        float direction = Math.signum(targetPosition * (float) itemSize() - scrollOffset);
        return orientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (getChildCount() == 0 || delta == 0 || count == 0) {
            return 0;
        }
        float newOffset = limitOffset(scrollOffset + delta, count);
        int consumed = circleLayout ? delta : Math.round(newOffset - scrollOffset);
        scrollOffset = newOffset;
        fill(recycler, count);
        return consumed;
    }

    /** Keeps a plain list within its ends; a circle wraps round after its last item. */
    private float limitOffset(float offset, int count) {
        float length = itemSize() * (float) count;
        if (circleLayout) {
            return length == 0 ? 0 : ((offset % length) + length) % length;
        }
        return Math.max(0, Math.min(length - itemSize(), offset));
    }

    private int itemSize() {
        return orientation == HORIZONTAL ? itemWidth : itemHeight;
    }

    /**
     * Lays out the items around the centre one, each adapter position at most once; the items
     * nearer the centre are added later, so they are drawn on top.
     */
    private void fill(RecyclerView.Recycler recycler, int count) {
        detachAndScrapAttachedViews(recycler);
        int size = itemSize();
        if (size == 0) {
            return;
        }
        float center = scrollOffset / size;
        int centerPosition = Math.round(center);
        int space = orientation == HORIZONTAL ? getWidth() : getHeight();
        int half = space / size / 2 + 2;
        int first;
        int last;
        if (circleLayout) {
            first = centerPosition - Math.min(half, (count - 1) / 2);
            last = Math.min(centerPosition + half, first + count - 1);
        } else {
            first = Math.max(0, centerPosition - half);
            last = Math.min(count - 1, centerPosition + half);
        }
        List<Integer> order = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            order.add(i);
        }
        order.sort((a, b) -> Float.compare(Math.abs(b - center), Math.abs(a - center)));
        for (int i : order) {
            View view = recycler.getViewForPosition(circleLayout ? Math.floorMod(i, count) : i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            float diff = i - center;
            int left;
            int top;
            if (orientation == HORIZONTAL) {
                left = Math.round(getWidth() / 2f - width / 2f + diff * size);
                top = (getHeight() - height) / 2;
            } else {
                left = (getWidth() - width) / 2;
                top = Math.round(getHeight() / 2f - height / 2f + diff * size);
            }
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            ItemTransformation transformation = postLayoutListener == null
                    ? null : postLayoutListener.transformChild(view, diff, orientation);
            view.setScaleX(transformation == null ? 1 : transformation.getScaleX());
            view.setScaleY(transformation == null ? 1 : transformation.getScaleY());
            view.setTranslationX(transformation == null ? 0 : transformation.getTranslationX());
            view.setTranslationY(transformation == null ? 0 : transformation.getTranslationY());
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }
}
