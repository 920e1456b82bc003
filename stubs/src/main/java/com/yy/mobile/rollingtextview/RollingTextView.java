// Stand-in for RollingText (com.yy.mobile.rollingtextview): a text view whose changed characters roll to the new text.
package com.yy.mobile.rollingtextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class RollingTextView extends View {
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private CharSequence oldText = "";
    private float progress = 1f;
    private ValueAnimator animator;

    public RollingTextView(Context context) {
        this(context, null);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        paint.setTextSize(a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
        paint.setColor(a.getColor(1, Color.BLACK));
        CharSequence initial = a.getText(2);
        a.recycle();
        if (initial != null) {
            text = oldText = initial;
        }
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence newText) {
        CharSequence value = newText == null ? "" : newText;
        if (value.toString().contentEquals(text)) {
            return;
        }
        oldText = text;
        text = value;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(750);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        progress = 0f;
        requestLayout();
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int w = (int) Math.ceil(Math.max(paint.measureText(text.toString()), paint.measureText(oldText.toString())));
        int h = (int) Math.ceil(fm.bottom - fm.top);
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.bottom - fm.top;
        float baseline = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - (fm.ascent + fm.descent) / 2f;
        String now = text.toString();
        String before = oldText.toString();
        int n = Math.max(now.length(), before.length());
        float x = getPaddingLeft();
        canvas.save();
        canvas.clipRect(0, getPaddingTop(), getWidth(), getHeight() - getPaddingBottom());
        for (int i = 0; i < n; i++) {
            String cNew = i < now.length() ? String.valueOf(now.charAt(i)) : "";
            String cOld = i < before.length() ? String.valueOf(before.charAt(i)) : "";
            if (cNew.equals(cOld) || progress >= 1f) {
                canvas.drawText(cNew, x, baseline, paint);
            } else {
                float shift = lineHeight * progress;
                canvas.drawText(cOld, x, baseline - shift, paint);
                canvas.drawText(cNew, x, baseline + lineHeight - shift, paint);
            }
            x += Math.max(paint.measureText(cNew), progress >= 1f ? 0 : paint.measureText(cOld));
        }
        canvas.restore();
    }
}
