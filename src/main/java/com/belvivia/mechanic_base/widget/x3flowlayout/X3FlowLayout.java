/*
 * Measures and places children in rows, starting a new row whenever the next child plus its
 * margins would pass the width inside the padding. onMeasure runs this wrap rule to find the
 * widest row and the sum of the row heights. onLayout runs the same rule again on the measured
 * sizes and stores the rows in mAllViews and their heights in mLineHeight for subclasses. It then
 * places each row under the previous one. Every child must carry MarginLayoutParams, which the
 * layout-params overrides provide.
 */
package com.belvivia.mechanic_base.widget.x3flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 流式布局，子 View 从左到右排列，一行放不下时换行
 */
public class X3FlowLayout extends ViewGroup {

    /**
     * Children of each line, and the height of each line, as found by the last layout pass.
     */
    protected List<List<View>> mAllViews = new ArrayList<>();
    /**
     * Parallel to mAllViews: entry i is the height of the tallest child of row i, including its
     * vertical margins.
     */
    protected List<Integer> mLineHeight = new ArrayList<>();
    /**
     * The row being filled during onLayout; it is handed to mAllViews when the row closes.
     */
    private List<View> lineViews = new ArrayList<>();

    public X3FlowLayout(Context context) {
        this(context, null);
    }

    public X3FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public X3FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // The widest line and the sum of the line heights give the wrap_content size.
        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        // Width the rows may fill. Under an UNSPECIFIED spec the size is often 0, and then each
        // child gets a row of its own.
        int available = sizeWidth - getPaddingLeft() - getPaddingRight();
        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // measureChild takes off the padding but not the margins, which are added just below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // A child moves to a new row only when the current row already holds something, so a
            // child wider than the space is still placed. Example: with 300 available, a row at
            // 250 and a child of 80 give 330, so a new row starts at width 80.
            if (lineWidth + childWidth > available && lineWidth > 0) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // Closes the last row, which the loop itself never closes.
        width = Math.max(width, lineWidth);
        height += lineHeight;

        // Only EXACTLY uses the given size; AT_MOST and UNSPECIFIED both report the content size
        // plus padding.
        setMeasuredDimension(
                modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width + getPaddingLeft() + getPaddingRight(),
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are rebuilt from scratch on each layout pass.
        mAllViews.clear();
        mLineHeight.clear();
        lineViews.clear();

        // The final width, so rows wrap against what the parent granted rather than against what
        // onMeasure counted.
        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        int cCount = getChildCount();

        // First split the children into lines, the same way onMeasure counted them.
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Same wrap rule as onMeasure, with the margins added to the measured width.
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()
                    && lineWidth > 0) {
                mLineHeight.add(lineHeight);
                mAllViews.add(lineViews);
                lineWidth = 0;
                lineHeight = 0;
                lineViews = new ArrayList<>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);
        }
        // Adds the last row even when it is empty, so with no visible children there is one empty
        // row of height 0.
        mLineHeight.add(lineHeight);
        mAllViews.add(lineViews);

        // Then place each line below the previous one, from the left.
        int top = getPaddingTop();
        for (int i = 0; i < mAllViews.size(); i++) {
            List<View> views = mAllViews.get(i);
            int left = getPaddingLeft();
            for (View child : views) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // Margins offset the child inside its slot. Rows are top-aligned, so a shorter
                // child sits at the top of its row.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                child.layout(lc, tc, lc + child.getMeasuredWidth(), tc + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // The next row starts below the full height of this one.
            top += mLineHeight.get(i);
        }
        // A fresh list, so the one now stored as the last row in mAllViews is not cleared at the
        // start of the next pass.
        lineViews = new ArrayList<>();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // A child added without params wraps both dimensions.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejected params are converted by generateLayoutParams(LayoutParams), which keeps the
        // casts to MarginLayoutParams valid.
        return p instanceof MarginLayoutParams;
    }
}
