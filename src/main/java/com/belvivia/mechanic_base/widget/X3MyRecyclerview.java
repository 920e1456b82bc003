/*
 * A RecyclerView that measures its full content height. It ignores the parent's height spec and
 * measures against the largest size a measure spec can hold.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class X3MyRecyclerview extends RecyclerView {
    public X3MyRecyclerview(@NonNull Context context) {
        super(context);
    }

    public X3MyRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public X3MyRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the top value of the spec's size bits, so AT_MOST imposes no
        // real limit.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
