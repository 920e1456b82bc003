/*
 * LinearLayout subclass that forwards its three constructors to the parent and adds no behaviour
 * of its own.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class X3MyLinearLayout extends LinearLayout {
    public X3MyLinearLayout(Context context) {
        super(context);
    }

    public X3MyLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three-argument form also passes a default style attribute through.
     */
    public X3MyLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }




}
