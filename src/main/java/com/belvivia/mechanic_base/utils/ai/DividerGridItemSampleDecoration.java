/*
 * Spaces the cells of a RecyclerView grid apart and paints the gaps in one color. getItemOffsets
 * gives each item half the divider width on every inner side and zero on the outer edges of the
 * grid. onDraw then recomputes the same offsets for each attached child through
 * getItemOffsetsForChild. It paints a bar below each item that has a bottom offset, and then a bar
 * to the right of each item that has a right offset, so the vertical bars are painted over the
 * horizontal ones where they cross. The column count comes from a GridLayoutManager, or is 1 for
 * any other layout manager.
 */
package com.belvivia.mechanic_base.utils.ai;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 示例Item交错线
 */
public class DividerGridItemSampleDecoration extends RecyclerView.ItemDecoration {
    /**
     * Pixel width, computed once in the constructor; offsets use integer halves, so an odd width
     * such as 5 gives 2 px per side and a 4 px gap.
     */
    private int mDividerWidth; // 分割线宽度（像素）
    private Paint mPaint;

    /**
     * @param context  上下文
     * @param dividerWidth 分割线宽度（dp）
     * @param color    分割线颜色资源ID
     */
    public DividerGridItemSampleDecoration(Context context, int dividerWidth, int color) {
        // dividerWidth is taken in dp and rounded to pixels by dpToPx.
        mDividerWidth = dpToPx(context, dividerWidth);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // color is a color resource id, resolved here through ContextCompat, not a literal ARGB
        // value.
        mPaint.setColor(ContextCompat.getColor(context, color));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        
        // A child without an adapter position gets no offsets beyond what super set.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        
        int spanCount = getSpanCount(parent);
        // Requires the RecyclerView to have an adapter attached; the item count decides which row
        // is the last.
        int itemCount = parent.getAdapter().getItemCount();
        
        // Guards the modulo and division below, and leaves items of an empty adapter without
        // offsets.
        if (spanCount == 0 || itemCount == 0) {
            return;
        }
        
        // 计算当前项的列位置
        int spanIndex = position % spanCount;
        
        // 水平方向偏移：第一列左侧不需要分割线，其他列需要，最后一列右侧不需要分割线
        int left = (spanIndex == 0) ? 0 : mDividerWidth / 2; // 第一列左侧不需要分割线
        // With width 8 and 3 columns, column 0 gets left 0 and right 4, column 1 gets 4 and 4, and
        // column 2 gets 4 and 0, so each gap between columns is 8 px. The column comes from the
        // position alone, treating every item as one span wide.
        int right = (spanIndex == spanCount - 1) ? 0 : mDividerWidth / 2; // 最后一列右侧不需要分割线
        
        // 垂直方向偏移：第一行上方不需要分割线，其他行需要，最后一行下方不需要分割线
        boolean isFirstRow = position < spanCount;
        // Ceiling division: 7 items in 3 columns gives (7+2)/3 = 3 rows, so only positions 6 and
        // later fall in the last row; positions 4 and 5 keep a bottom offset.
        int totalRows = (itemCount + spanCount - 1) / spanCount;
        int rowIndex = position / spanCount;
        boolean isLastRow = (rowIndex == totalRows - 1);
        
        int top = isFirstRow ? 0 : mDividerWidth / 2; // 第一行上方不需要分割线
        int bottom = isLastRow ? 0 : mDividerWidth / 2; // 最后一行下方不需要分割线
        
        // Overwrites whatever super put into outRect.
        outRect.set(left, top, right, bottom);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Drawing in onDraw rather than onDrawOver puts the bars beneath the item views.
        super.onDraw(c, parent, state);
        
        // 先绘制水平分割线，再绘制垂直分割线
        // 这样垂直分割线会显示在交叉点，形成交错效果
        
        // 绘制水平分割线
        drawHorizontalLines(c, parent);
        
        // 绘制垂直分割线
        drawVerticalLines(c, parent);
    }
    
    /**
     * 绘制水平分割线
     */
    private void drawHorizontalLines(Canvas canvas, RecyclerView parent) {
        // Only attached children are visited, so bars are painted just for the visible part of the
        // grid.
        int childCount = parent.getChildCount();
        int spanCount = getSpanCount(parent);
        
        if (spanCount == 0) {
            return;
        }
        
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            
            // Cast to RecyclerView.LayoutParams so the child's bottom margin can shift the bar.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Offsets are recomputed with the same rules as getItemOffsets instead of being read
            // back from the layout.
            Rect itemRect = getItemOffsetsForChild(child, parent);
            
            // 绘制底部分割线
            if (itemRect.bottom > 0) {
                // The bar spans the child plus its side offsets, so it reaches into the gaps
                // between columns.
                int left = child.getLeft() - itemRect.left;
                int right = child.getRight() + itemRect.right;
                // This top value is replaced below; only bottom fixes where the bar sits.
                int top = child.getBottom() + layoutParams.bottomMargin + itemRect.bottom;
                int bottom = child.getBottom() + layoutParams.bottomMargin + itemRect.bottom + mDividerWidth / 2;
                // The line is mDividerWidth tall and ends at the far edge of the row gap (this
                // item's bottom offset plus the next row's top offset). For example, width 8, child
                // bottom 100 and no margin give bottom 108 and top 100.
                top = bottom - mDividerWidth;
                
                // Runs only for items with a bottom offset, which excludes the last row.
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }
    
    /**
     * 绘制垂直分割线
     */
    private void drawVerticalLines(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        int spanCount = getSpanCount(parent);
        
        if (spanCount == 0) {
            return;
        }
        
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            Rect itemRect = getItemOffsetsForChild(child, parent);
            
            // 绘制右侧分割线
            if (itemRect.right > 0) {
                // The vertical extent includes the top and bottom offsets, so the bar crosses the
                // row gaps; unlike the horizontal bars, margins are not added here.
                int top = child.getTop() - itemRect.top;
                int bottom = child.getBottom() + itemRect.bottom;
                int left = child.getRight() + layoutParams.rightMargin + itemRect.right;
                int right = child.getRight() + layoutParams.rightMargin + itemRect.right + mDividerWidth / 2;
                // Width 8, child right 200 and no margin give right = 200+4+4 = 208 and left =
                // 200, so the bar fills both halves of the column gap.
                left = right - mDividerWidth;
                
                // Runs only for items with a right offset, which excludes the last column.
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }
    
    /**
     * 获取指定Item的偏移量
     */
    private Rect getItemOffsetsForChild(View view, RecyclerView parent) {
        // Repeats the rules of getItemOffsets; the two must be changed together or the bars stop
        // lining up with the gaps.
        Rect rect = new Rect();
        int position = parent.getChildAdapterPosition(view);
        
        // An empty rect has zero offsets, so neither draw method paints a bar for this child.
        if (position == RecyclerView.NO_POSITION) {
            return rect;
        }
        
        int spanCount = getSpanCount(parent);
        int itemCount = parent.getAdapter().getItemCount();
        
        if (spanCount == 0 || itemCount == 0) {
            return rect;
        }
        
        // 计算当前项的列位置
        int spanIndex = position % spanCount;
        
        // 水平方向偏移：第一列左侧不需要分割线，其他列需要，最后一列右侧不需要分割线
        int left = (spanIndex == 0) ? 0 : mDividerWidth / 2; // 第一列左侧不需要分割线
        int right = (spanIndex == spanCount - 1) ? 0 : mDividerWidth / 2; // 最后一列右侧不需要分割线
        
        // 垂直方向偏移：第一行上方不需要分割线，其他行需要，最后一行下方不需要分割线
        boolean isFirstRow = position < spanCount;
        int totalRows = (itemCount + spanCount - 1) / spanCount;
        int rowIndex = position / spanCount;
        boolean isLastRow = (rowIndex == totalRows - 1);
        
        int top = isFirstRow ? 0 : mDividerWidth / 2; // 第一行上方不需要分割线
        int bottom = isLastRow ? 0 : mDividerWidth / 2; // 最后一行下方不需要分割线
        
        rect.set(left, top, right, bottom);
        return rect;
    }
    
    /**
     * 获取GridLayoutManager的列数
     */
    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Any layout manager that is not a GridLayoutManager is treated as a single column.
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return 1;
    }
    
    /**
     * 将dp转换为px
     */
    private int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 2 dp at density 2.75 is 5.5 +
        // 0.5 = 6 px.
        return (int) (dp * scale + 0.5f);
    }

}
