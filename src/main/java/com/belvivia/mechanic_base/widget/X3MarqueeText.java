/*
 * A TextView that always reports itself focused, so focus-gated behaviour such as marquee
 * scrolling of single-line ellipsized text runs even when the view does not hold real focus.
 */
package com.belvivia.mechanic_base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class X3MarqueeText extends TextView{
    public X3MarqueeText(Context context) {
        super(context);
    }

    public X3MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X3MarqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

}
