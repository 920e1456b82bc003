// Stand-in for NumberPickerView (cn.carbswang.android.numberpickerview.library): a wheel of displayed string values.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Unlike the library's picker, which is a View that draws its own wheel, this stub wraps a
 * WheelView.
 */
public class NumberPickerView extends FrameLayout {
    private final WheelView<String> wheelView;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wheelView = new WheelView<>(context);
        addView(wheelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void refreshByNewDisplayedValues(String[] displayedValues) {
        wheelView.setData(new ArrayList<>(Arrays.asList(displayedValues)));
    }
}
