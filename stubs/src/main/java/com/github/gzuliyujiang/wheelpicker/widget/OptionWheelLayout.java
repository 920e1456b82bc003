// Stand-in for AndroidPicker WheelPicker (com.github.gzuliyujiang.wheelpicker.widget): one option wheel in a LinearLayout.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class OptionWheelLayout extends LinearLayout {
    private final WheelView<Object> wheelView;
    private int defaultPosition;

    public OptionWheelLayout(Context context) {
        this(context, null);
    }

    public OptionWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        wheelView = new WheelView<>(context);
        addView(wheelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(List<?> data) {
        wheelView.setData(new ArrayList<Object>(data));
        wheelView.setSelectedItemPosition(defaultPosition);
    }

    public void setDefaultPosition(int position) {
        defaultPosition = position;
        wheelView.setSelectedItemPosition(position);
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        wheelView.setOnItemSelectedListener(listener == null ? null
                : (wheel, item, position) -> listener.onOptionSelected(position, item));
    }
}
