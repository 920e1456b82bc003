/*
 * Draws a text label as a rounded box centred at (x, y), with a round dot on the side chosen by
 * leftDot and, when showScaleBtn is set, a button drawable on the opposite side. draw and
 * updateBoxSize both derive boxW and boxH from the text bounds and scale. The hit tests read those
 * cached sizes, so one of the two must run after text or scale changes before hitTextBox, hitDot
 * or hitScaleBtn give current answers. lastSwitchCenterX, canSwitch and lastSwitchDir are not read
 * by this class and are kept for callers.
 */
package com.belvivia.mechanic_base.widget.camera;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class TagElement {
    public float x, y;
    public String text;
    public float scale = 1.0f;
    public boolean leftDot = true;
    public boolean selected = false;
    public float lastSwitchCenterX = -1;  // 最后切换时的中心X坐标（核心锚点）
    public boolean canSwitch = true;      // 是否允许切换（防抖）
    public int lastSwitchDir = 0;

    // 背景色
    public int bgColor = Color.parseColor("#30000000");

    /**
     * Used as a raw pixel offset, not converted with dp(), unlike DOT_RADIUS; FIXED_SCALE_DIST is
     * used the same way.
     */
    public static final float FIXED_DOT_DIST = 22;
    // 控制缩放按钮显隐
    public boolean visible = true;         // 是否可见
    public boolean showScaleBtn = false;   // 按钮是否显示
    public static final float FIXED_SCALE_DIST = 22;

    /**
     * Uses system display metrics, so no Context is needed, and the static radii below are fixed
     * once when the class loads.
     */
    public static float dp(float v) { return v * Resources.getSystem().getDisplayMetrics().density; }
    public static float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, Resources.getSystem().getDisplayMetrics());
    }

    public float boxW, boxH;
    public static final float DOT_RADIUS        = dp(8f);
    public static final float SCALE_BTN_RADIUS  = dp(10f);

    public TagElement(float x, float y, String text) {
        this.x = x;
        this.y = y;
        this.text = text;
    }

    public void draw(Canvas canvas, boolean showDashedBorder,Drawable scaleBtnRight,Drawable scaleBtnLeft) {
        // 1. 计算文字尺寸
        Paint textPaint = getTextPaint();
        Rect textRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        // The text width already grows with scale through the text size, and the padding grows
        // with it too. Example: density 2, scale 1, text 100px wide gives boxW = 100 + 64 = 164.
        boxW = textRect.width() + dp(32) * scale;
        boxH = textRect.height() + dp(12) * scale;
        float radius = dp(20) * scale;
        // 2. 中间矩形容器
        float l = x - boxW / 2;

        Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setColor(bgColor);
        canvas.drawRoundRect(l, y - boxH / 2, l + boxW, y + boxH / 2, radius, radius, rectPaint);

        Paint txtbgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        txtbgPaint.setColor(Color.WHITE);
        txtbgPaint.setStyle(Paint.Style.STROKE);
        txtbgPaint.setStrokeWidth(dp(2));
        canvas.drawRoundRect(l, y - boxH / 2, l + boxW, y + boxH / 2, radius, radius, txtbgPaint);

        // 3. 文字
        float tx = x - textRect.width() / 2f;
        // Centres the text vertically using its bounds height, then lifts it by dp(2) × scale.
        float baseline = y + textRect.height() / 2f - dp(2) * scale;
        textPaint.setColor(Color.WHITE);
        canvas.drawText(text, tx, baseline, textPaint);

        // 4. 侧边白点
        float cx = leftDot ? (l - FIXED_DOT_DIST - DOT_RADIUS) : (l + boxW + FIXED_DOT_DIST + DOT_RADIUS);
        float cy = y;
        Paint boderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boderPaint.setColor(Color.WHITE);
        boderPaint.setStyle(Paint.Style.STROKE);
        boderPaint.setStrokeWidth(dp(2));
        // The ring is drawn first at DOT_RADIUS + dp(1), and the fill drawn after it covers the
        // ring's inner half.
        canvas.drawCircle(cx,cy,DOT_RADIUS+dp(1),boderPaint);
        Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(bgColor);
        dotPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, DOT_RADIUS, dotPaint);

        // 5. 缩放按钮:根据白点位置放在文字框另一侧
        if (showScaleBtn) {
            float btnCx, btnCy;
            if (leftDot) {
                // 白点在左 → 按钮放在文字框右侧
                btnCx = x + boxW/2 + FIXED_SCALE_DIST;
                // The button centre sits 0.8 × SCALE_BTN_RADIUS above the box's bottom edge, next
                // to the box on the side opposite the dot.
                btnCy = y + boxH/2 - SCALE_BTN_RADIUS*0.8f;
            } else {
                // 白点在右 → 按钮放在文字框左侧
                btnCx = x - boxW/2 - FIXED_SCALE_DIST;
                btnCy = y+boxH/2 -SCALE_BTN_RADIUS*0.8f;
            }
            int size = (int)(SCALE_BTN_RADIUS * 2);
            // Only the drawable for the current side is used, and it must be non-null whenever
            // showScaleBtn is true.
            Drawable btnWhere = leftDot ? scaleBtnRight : scaleBtnLeft;
            // Centre and size are truncated to ints for setBounds, so the square can shift by
            // under a pixel.
            int btnLeft = (int)(btnCx - size/2f);
            int btnTop = (int)(btnCy - size/2f);
            btnWhere.setBounds(
                    btnLeft,
                    btnTop,
                    btnLeft + size,
                    btnTop + size
            );
            btnWhere.draw(canvas);
        }
    }

    public Paint getTextPaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.WHITE);
        p.setTextSize(sp(15) * scale);
        return p;
    }

    public boolean hitTextBox(float tx, float ty) {
        float l = x - boxW/2;
        float t = y - boxH/2;
        float r = x + boxW/2;
        float b = y + boxH/2;
        return tx >= l && tx <= r && ty >= t && ty <= b;
    }

    public boolean hitDot(float tx, float ty) {
        // 白点点击热区
        float cx = leftDot ? (x - boxW/2 - FIXED_DOT_DIST - DOT_RADIUS) : (x + boxW/2 + FIXED_DOT_DIST + DOT_RADIUS);
        float cy = y;
        float dx = tx - cx, dy = ty - cy;
        // 2.25 is 1.5 squared, so the hit radius is 1.5 × DOT_RADIUS. Example: DOT_RADIUS 16 gives
        // a 24px zone.
        return dx*dx + dy*dy < DOT_RADIUS * DOT_RADIUS * 2.25f;
    }

    public boolean hitScaleBtn(float tx, float ty) {
        float btnCx, btnCy;
        if (leftDot) {
            btnCx = x + boxW/2 + FIXED_SCALE_DIST;
            btnCy = y + boxH/2 - SCALE_BTN_RADIUS*0.8f;
        } else {
            btnCx = x - boxW/2 - FIXED_SCALE_DIST;
            btnCy = y+boxH/2 -SCALE_BTN_RADIUS*0.8f;
        }
        // The hit area widens by SCALE_BTN_RADIUS + boxH/2 on each side of the button centre and
        // runs vertically from the box top to btnCy + boxH/2. Example: boxH 40, radius 20 gives a
        // band 80px wide.
        float l = btnCx - SCALE_BTN_RADIUS-boxH/2;
        float t = y - boxH/2;
        float r = btnCx + SCALE_BTN_RADIUS+boxH/2;
        float b = btnCy + boxH/2;
        return tx >= l && tx <= r && ty >= t && ty <= b;
    }

    /**
     * Must stay the same formula as in draw, or the hit tests would use a different size from the
     * one drawn.
     */
    public void updateBoxSize(){//  仅更新尺寸，不画任何东西！
        Paint textPaint = getTextPaint();
        Rect textRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        boxW = textRect.width() + dp(32) * scale;  // 根据文字,缩放算宽
        boxH = textRect.height() + dp(12) * scale; // 根据文字,缩放算高
    }
}
