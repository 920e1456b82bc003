// Stand-in for TagTextView (com.view.text): inserts a drawn tag (box, stroke, text) into a TextView's text.
package com.view.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import com.view.text.config.TagConfig;

public final class TextViewExKt {
    private TextViewExKt() {
    }

    public static TextView addTag(TextView textView, TagConfig config) {
        SpannableStringBuilder sb = new SpannableStringBuilder(textView.getText());
        int pos = Math.max(0, Math.min(config.position, sb.length()));
        sb.insert(pos, "\uFFFC");
        sb.setSpan(new TagSpan(config), pos, pos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sb);
        return textView;
    }

    static final class TagSpan extends ReplacementSpan {
        private final TagConfig c;

        TagSpan(TagConfig config) {
            this.c = config;
        }

        private Paint tagPaint(Paint paint) {
            Paint p = new Paint(paint);
            if (c.textSize != null) {
                p.setTextSize(c.textSize);
            }
            return p;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Paint p = tagPaint(paint);
            return (int) (c.marginLeft + c.leftPadding + p.measureText(c.text) + c.rightPadding + c.strokeWidth * 2);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Paint p = tagPaint(paint);
            Paint.FontMetrics fm = p.getFontMetrics();
            float textWidth = p.measureText(c.text);
            float boxHeight = fm.descent - fm.ascent + c.topPadding + c.bottomPadding;
            float boxBottom = y + fm.descent + c.bottomPadding - c.marginBottom;
            RectF box = new RectF(x + c.marginLeft + c.strokeWidth / 2f, boxBottom - boxHeight,
                    x + c.marginLeft + c.leftPadding + textWidth + c.rightPadding + c.strokeWidth * 1.5f, boxBottom);
            float radius = boxHeight / 4;
            Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
            bg.setColor(c.backgroundColor);
            canvas.drawRoundRect(box, radius, radius, bg);
            if (c.strokeWidth > 0) {
                Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
                stroke.setStyle(Paint.Style.STROKE);
                stroke.setStrokeWidth(c.strokeWidth);
                stroke.setColor(c.strokeColor);
                canvas.drawRoundRect(box, radius, radius, stroke);
            }
            if (c.textColor != null) {
                p.setColor(c.textColor);
            }
            canvas.drawText(c.text, box.left + c.strokeWidth / 2f + c.leftPadding, boxBottom - c.bottomPadding - fm.descent, p);
        }
    }
}
