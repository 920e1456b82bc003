/*
 * A RecyclerView whose height is capped by the maxHeight attribute read at inflation. onMeasure
 * swaps in an AT_MOST spec of that size, so the list wraps short content and stops growing at the
 * cap.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;

public class X3MaxHeightRecyclerView extends RecyclerView {


    /**
     * Stays 0 when the attribute is absent or when the one-argument constructor is used, and 0
     * means no cap.
     */
    private int mMaxHeight;

    public X3MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public X3MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(context, attrs);
    }

    public X3MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize(context, attrs);
    }


    private void initialize(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);

        // getLayoutDimension also returns the negative constants for match_parent and
        // wrap_content; those fail the check in onMeasure and leave the height uncapped.
        mMaxHeight = typedArray.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, mMaxHeight);

        typedArray.recycle();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (mMaxHeight > 0) {
            // The parent's height spec is discarded entirely, even when the parent offers less
            // than the cap.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
