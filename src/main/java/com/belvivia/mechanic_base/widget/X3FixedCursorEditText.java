/*
 * An EditText that paints its own hint, right-aligned and vertically centred, while the text is
 * empty. init saves the XML hint and clears the base hint so the framework draws nothing. It also
 * builds a paint sized like the text. onDraw then draws the saved hint on top of the normal
 * drawing, coloured from the current hint colour state.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.R;

/**
 * 自定义hint居右EditText
 */
public class X3FixedCursorEditText extends AppCompatEditText {


    /**
     * Read once in init; a later setHint goes to the base class, not to this field.
     */
    private CharSequence mHint;
    private Paint mHintPaint;
    /**
     * Colour last applied to mHintPaint, so setColor runs only when the resolved state colour
     * changes.
     */
    private int mCurHintTextColor;

    public X3FixedCursorEditText(Context context) {
        this(context, null);
    }


    public X3FixedCursorEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public X3FixedCursorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        mHint = getHint();
        // Without this the base class would draw its own left-aligned hint under the right-aligned
        // copy.
        setHint("");

        mHintPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // Copied once, so a later setTextSize does not resize the hint.
        mHintPaint.setTextSize(getTextSize());
        mHintPaint.setTextAlign(Paint.Align.RIGHT);
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (!TextUtils.isEmpty(mHint)) {
            if (TextUtils.isEmpty(getText())) {
                canvas.save();

                ColorStateList hintColor = getHintTextColors();
                if (hintColor != null) {
                    final int currentColor = hintColor.getColorForState(
                            getDrawableState(), 0);
                    if (currentColor != mCurHintTextColor) {
                        mCurHintTextColor = currentColor;
                        mHintPaint.setColor(mCurHintTextColor);
                    }
                }

                Paint.FontMetricsInt fm = mHintPaint.getFontMetricsInt();
                // Centres the font box: height 100, top -30, bottom 8 gives (100 - 8 - 30) / 2 +
                // 30 = 61 as the baseline.
                int y = (getHeight() - fm.bottom + fm.top) / 2 - fm.top;
                // The canvas is already shifted by the scroll offset, so adding getScrollX keeps
                // the hint pinned to the right padding edge.
                canvas.drawText(mHint, 0, mHint.length(),
                        getWidth() - getPaddingRight() + getScrollX(), y, mHintPaint);

                canvas.restore();
            }
        }
    }
}
