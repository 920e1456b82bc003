/*
 * An image span that centers its drawable between the font's ascent and descent lines rather than
 * sitting it on the baseline.
 */
package com.belvivia.mechanic_base.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class X3CenterImageSpan extends ImageSpan {
    public X3CenterImageSpan(Drawable b) {
        super(b);
    }

    public X3CenterImageSpan(Bitmap b) {
        super(b);
    }

    // Draws the drawable vertically centered on the text line
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = ((DynamicDrawableSpan) this).getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // This is twice the text's vertical middle: with baseline 100, ascent -40 and descent 10
        // it gives 170, so the middle is 85.
        int transY = ((y + fm.descent) + y) + fm.ascent;
        canvas.save();
        // Subtracting half the bounds bottom puts a 30-pixel drawable at 85-15=70.
        canvas.translate(x, (float) ((transY / 2) - (b.getBounds().bottom / 2)));
        b.draw(canvas);
        canvas.restore();
    }
}
