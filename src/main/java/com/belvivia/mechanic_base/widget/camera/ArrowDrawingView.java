/*
 * Renders an optional background bitmap and a list of ArrowElement shapes, and keeps undo/redo
 * history for them. onDraw paints the bitmap at the top-left, then each arrow in list order, adds
 * end handles to the arrow held in selectedArrow, and finally paints any in-progress preview
 * arrow. undoLastArrow and redoLastArrow move arrows between the list and redoStack, then call
 * invalidate so the view repaints.
 */
package com.belvivia.mechanic_base.widget.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ArrowDrawingView extends View {
    /**
     * Arrows are painted in list order, so later entries cover earlier ones. When nothing is
     * selected, undo removes the entry at the end.
     */
    private List<ArrowElement> arrows = new ArrayList<>();
    /**
     * onDraw compares this by reference, not by equals. Undo removes it ahead of the last arrow.
     */
    private ArrowElement selectedArrow = null;
    private boolean draggingHead = false;
    private boolean draggingTail = false;
    private boolean draggingBody = false;
    private float lastX;
    private float lastY;
    private ArrowElement drawingArrow = null;
    private boolean isDrawingNew = false;
    private static final float TOUCH_RADIUS = 30f;
    private final Paint whiteCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint blueCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ArrowDrawingView(Context context) {
        super(context);
        init();
    }

    public ArrowDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private boolean editable = true;

    private Bitmap imageBitmap;

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
        invalidate();
    }
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
    private void init() {
        whiteCirclePaint.setColor(Color.WHITE);
        whiteCirclePaint.setStyle(Paint.Style.FILL);

        // This is the same blue that ArrowElement.draw uses to outline a selected arrow.
        blueCirclePaint.setColor(Color.parseColor("#337EFF"));
        blueCirclePaint.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap is drawn first and unscaled at (0,0), so the arrows land on top of it. With
        // no bitmap set, only the arrows are painted.
        if (imageBitmap != null) {
            canvas.drawBitmap(imageBitmap, 0, 0, null);
        }
        // 绘制所有已完成的箭头
        for (ArrowElement a : arrows) {
            boolean isSelected = (a == selectedArrow);
            a.draw(canvas, isSelected);

            if (isSelected) {
                drawSelectionDecoration(canvas, a);
            }
        }

        // 绘制正在绘制的新箭头（预览状态）
        if (isDrawingNew && drawingArrow != null) {
            // The preview is drawn after the list and never with a selection outline, so it sits
            // on top of every finished arrow.
            drawingArrow.draw(canvas, false);
        }
    }

    /**
     * The handles go on both the tail (start) and the head (end). The 5dp white circle with the
     * 3dp blue circle over it leaves a 2dp white ring.
     */
    private void drawSelectionDecoration(Canvas canvas, ArrowElement arrow) {
        float rOuter = dp(5); // 白色外圈半径
        float rInner = dp(3); // 蓝色内圈半径

        drawDoubleCircle(canvas, arrow.startX, arrow.startY, rOuter, rInner);
        drawDoubleCircle(canvas, arrow.endX, arrow.endY, rOuter, rInner);
    }


    private void drawDoubleCircle(Canvas canvas, float cx, float cy, float rOuter, float rInner) {
        canvas.drawCircle(cx, cy, rOuter, whiteCirclePaint); // 白色外圈
        canvas.drawCircle(cx, cy, rInner, blueCirclePaint);  // 蓝色内圈
    }
    /**
     * This scales by display density. For example, at density 3.0, dp(5) returns 15 px.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                getResources().getDisplayMetrics()
        );
    }

    /**
     * This holds removed arrows last-in, first-out. Only undoLastArrow pushes to it, and only
     * redoLastArrow pops from it.
     */
    private final List<ArrowElement> redoStack = new ArrayList<>();
    public void undoLastArrow() {
        // A selected arrow is undone first, even if it is not the newest one. The selection is
        // then cleared, so the next undo falls back to the end of the list.
        if (selectedArrow != null) {
            arrows.remove(selectedArrow);
            redoStack.add(selectedArrow);
            selectedArrow = null;
            invalidate();
            return;
        }

        if (!arrows.isEmpty()) {
            ArrowElement last = arrows.remove(arrows.size() - 1);
            redoStack.add(last);
            invalidate();
        }
    }
    public void clearArrows() {
        arrows.clear();
        selectedArrow = null;
        invalidate();
    }
    /**
     * The restored arrow is appended at the end of the list. An undo with no selection would
     * therefore remove it again.
     */
    public void redoLastArrow(){
        if (!redoStack.isEmpty()) {
            ArrowElement restored = redoStack.remove(redoStack.size() - 1);
            arrows.add(restored);
            invalidate();
        }
    }
}
