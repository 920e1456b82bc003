/*
 * A RecyclerView that measures its width with no practical limit, so it reports the full width of
 * its content. The height spec from the parent is passed through unchanged.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class X3MyHorRecyclerview extends RecyclerView {
    public X3MyHorRecyclerview(@NonNull Context context) {
        super(context);
    }

    public X3MyHorRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public X3MyHorRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width spec is ignored. The largest encodable AT_MOST size lets the content
        // width decide.
        super.onMeasure(MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST), heightMeasureSpec);
    }
}
