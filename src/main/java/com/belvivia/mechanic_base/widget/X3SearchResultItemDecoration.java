/*
 * Adds vertical gaps between search result rows by giving every item except the first a top
 * offset. The offset is converted from dp to pixels when the decoration is built, and nothing is
 * drawn.
 */
package com.belvivia.mechanic_base.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 搜索结果列表的项间距：除首项外，每项顶部留出间距
 */
public class X3SearchResultItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap in pixels; zero turns off every offset.
     */
    private final int itemSpacing;

    public X3SearchResultItemDecoration() {
        itemSpacing = 0;
    }

    public X3SearchResultItemDecoration(int dp) {
        itemSpacing = dp2px(dp);
    }

    /**
     * Uses the system display metrics; for example, 8 dp at density 2.0 gives 16 px, and the cast
     * drops any fraction.
     */
    private int dp2px(int dp){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Both draw hooks are empty, so the decoration only adds spacing.
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The base implementation leaves the rect at zero, so an item that fails the check below
        // gets no offset.
        super.getItemOffsets(outRect, view, parent, state);
        // right, bottom, left zeros.
        if (itemSpacing > 0 && parent.getChildAdapterPosition(view) > 0) {
            //除首项外，顶部留出间距
            outRect.set(0, itemSpacing, 0, 0);
        }
    }
}
