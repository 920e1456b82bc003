package com.belvivia.mechanic_base.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps for a grid: gapHorizontal between columns, gapVertical between rows and edgePadding
 * around the outside (all in dp), with every column given the same width. Without a
 * GridLayoutManager the list counts as one column.
 */
public class AverageGapItemDecoration extends RecyclerView.ItemDecoration {

    private final float gapHorizontalDp;
    private final float gapVerticalDp;
    private final float edgePaddingDp;

    public AverageGapItemDecoration(float gapHorizontalDp, float gapVerticalDp, float edgePaddingDp) {
        this.gapHorizontalDp = gapHorizontalDp;
        this.gapVerticalDp = gapVerticalDp;
        this.edgePaddingDp = edgePaddingDp;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        float gapH = gapHorizontalDp * density;
        float gapV = gapVerticalDp * density;
        float edge = edgePaddingDp * density;

        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        int itemCount = state.getItemCount();
        int column = position % spanCount;
        int row = position / spanCount;
        int lastRow = itemCount <= 0 ? 0 : (itemCount - 1) / spanCount;

        // Each item gives up the same total width; the left share grows by (gap - each) per
        // column, so the outer edges get edgePadding and inner gaps exactly gapHorizontal.
        float eachSpace = (2 * edge + (spanCount - 1) * gapH) / spanCount;
        float left = edge + column * (gapH - eachSpace);
        float right = eachSpace - left;

        outRect.left = Math.round(left);
        outRect.right = Math.round(right);
        outRect.top = Math.round(row == 0 ? edge : gapV);
        outRect.bottom = Math.round(row == lastRow ? edge : 0);
    }
}
