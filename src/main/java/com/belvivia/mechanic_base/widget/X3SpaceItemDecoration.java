/*
 * Gives every RecyclerView item the same right and bottom offset, which separates columns and
 * rows.
 */
package com.belvivia.mechanic_base.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列间距
 */

public class X3SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Applied as raw pixels, without any dp conversion.
     */
    private int space;

    public X3SpaceItemDecoration(int space) {
        this.space = space;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Left and top are not set here, so only the right and bottom edges of each item get the
        // gap.
        outRect.right = space;
        outRect.bottom = space;
    }
}
