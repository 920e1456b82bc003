// Stand-in for ChipsLayoutManager (com.beloo.widget.chipslayoutmanager): lays items out in wrapping rows, scrolls vertically.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChipsLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    private int childGravity = Gravity.START;
    private boolean scrollingEnabled = true;
    private int orientation = HORIZONTAL;
    private int scrollOffset;
    private int contentHeight;

    private ChipsLayoutManager() {
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here; the library builds its manager from it.
        return new Builder();
    }

    public static class Builder {
        private final ChipsLayoutManager manager = new ChipsLayoutManager();

        public Builder setChildGravity(int gravity) {
            manager.childGravity = gravity;
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            manager.scrollingEnabled = enabled;
            return this;
        }

        public Builder setOrientation(int orientation) {
            manager.orientation = orientation;
            return this;
        }

        public ChipsLayoutManager build() {
            return manager;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        boolean alignEnd = Gravity.getAbsoluteGravity(childGravity, getLayoutDirection()) == Gravity.RIGHT ^ rtl;
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        int rowStart = 0;
        // Every item is bound, attached and laid out on each pass, not only those in view as in
        // the library, so nothing is recycled while scrolling.
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            if (orientation == HORIZONTAL && x > 0 && x + w > width) {
                placeRow(rowStart, i, y, rtl, alignEnd, width);
                y += rowHeight;
                x = 0;
                rowHeight = 0;
                rowStart = i;
            }
            layoutDecorated(child, x, y, x + w, y + h);
            if (orientation == HORIZONTAL) {
                x += w;
                rowHeight = Math.max(rowHeight, h);
            } else {
                // With VERTICAL this stub stacks one item per row, whereas the library lays items
                // out in columns.
                y += h;
            }
        }
        if (orientation == HORIZONTAL) {
            placeRow(rowStart, getChildCount(), y, rtl, alignEnd, width);
            y += rowHeight;
        }
        contentHeight = y + getPaddingBottom();
        scrollOffset = Math.max(0, Math.min(scrollOffset, contentHeight - getHeight()));
        offsetChildrenVertical(-scrollOffset);
    }

    /** Shifts one row from the provisional left-packed x to its final x (start or end, LTR or RTL). */
    private void placeRow(int from, int to, int y, boolean rtl, boolean alignEnd, int width) {
        int used = 0;
        for (int i = from; i < to; i++) {
            used += getDecoratedMeasuredWidth(getChildAt(i));
        }
        int x = alignEnd != rtl ? width - used : 0;
        for (int i = from; i < to; i++) {
            View child = getChildAt(i);
            int w = getDecoratedMeasuredWidth(child);
            int left = getPaddingLeft() + (rtl ? width - x - w : x);
            layoutDecorated(child, left, getDecoratedTop(child), left + w, getDecoratedTop(child) + getDecoratedMeasuredHeight(child));
            x += w;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, contentHeight - getHeight());
        int target = Math.max(0, Math.min(scrollOffset + dy, max));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
