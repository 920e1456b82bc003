/*
 * Draws a bitmap unscaled at the view's top-left and, over it, a list of RectElement rectangles
 * with the selected one highlighted, plus a rectangle in progress once it exceeds 8 dp in both
 * directions. Undo takes away the selected rectangle, or else the newest one, and pushes it onto
 * redoStack; redo pops the most recent one back onto the end of the list. Corners come from
 * normalised bounds, so reversed rectangles still give proper corner positions.
 */
package com.belvivia.mechanic_base.widget.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Stack;

public class RectDrawingView extends View {

    private ArrayList<RectElement> rects = new ArrayList<>();
    private Stack<RectElement> undoStack = new Stack<>();
    private Stack<RectElement> redoStack = new Stack<>();

    private RectElement drawingRect = null;
    private RectElement selectedRect = null;

    private int draggingCorner = -1;
    private boolean draggingEdge = false;

    private float lastX, lastY;

    private float cornerOffsetX = 0f;
    private float cornerOffsetY = 0f;

    public RectDrawingView(Context context) {
        super(context);
    }

    public RectDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Bitmap imageBitmap;

    public void setImageBitmap(Bitmap bitmap) {
        this.imageBitmap = bitmap;
        invalidate();
    }

    private boolean editable = false;

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (imageBitmap != null) {
            // Drawn at its own pixel size from (0, 0), not fitted to the view.
            canvas.drawBitmap(imageBitmap, 0, 0, null);
        }

        // 画已有 rect
        for (RectElement r : rects) {
            r.draw(canvas, r == selectedRect);
        }

        // 画正在绘制的
        if (drawingRect != null) {
            if (isValidRect(drawingRect)) {
                drawingRect.draw(canvas, false);
            }
        }
    }

    private static float dp(Context context, float value) {
        return value * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Absolute sizes let rectangles dragged up or left count; at density 2 the limit is 16 px, so
     * a 20 x 10 px rectangle is rejected.
     */
    private boolean isValidRect(RectElement r) {
        float dx = r.right - r.left;
        float dy = r.bottom - r.top;

        float min = dp(getContext(), 8);  // 最小宽高 8 dp

        return Math.abs(dx) > min && Math.abs(dy) > min;
    }

    /**
     * Example: left 100 and right 0 give corner 0 at x 0 and corner 1 at x 100.
     */
    private float[] getCornerXY(RectElement r, int corner) {
        switch (corner) {
            case 0: // 左上
                return new float[]{Math.min(r.left, r.right), Math.min(r.top, r.bottom)};

            case 1: // 右上
                return new float[]{Math.max(r.left, r.right), Math.min(r.top, r.bottom)};

            case 2: // 左下
                return new float[]{Math.min(r.left, r.right), Math.max(r.top, r.bottom)};

            case 3: // 右下
                return new float[]{Math.max(r.left, r.right), Math.max(r.top, r.bottom)};
        }
        return new float[]{0, 0};
    }

    /**
     * On a tie, the lower index wins, because only a strictly smaller distance replaces the
     * current pick.
     */
    private int calcCurrentCorner(RectElement r, float x, float y) {
        float[] c0 = getCornerXY(r, 0);
        float[] c1 = getCornerXY(r, 1);
        float[] c2 = getCornerXY(r, 2);
        float[] c3 = getCornerXY(r, 3);

        float d0 = dist(x, y, c0[0], c0[1]);
        float d1 = dist(x, y, c1[0], c1[1]);
        float d2 = dist(x, y, c2[0], c2[1]);
        float d3 = dist(x, y, c3[0], c3[1]);

        float min = d0;
        int idx = 0;

        if (d1 < min) {
            min = d1;
            idx = 1;
        }
        if (d2 < min) {
            min = d2;
            idx = 2;
        }
        if (d3 < min) {
            min = d3;
            idx = 3;
        }

        return idx;
    }

    private float dist(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    // ================ 撤销 / 重做 =================

    public void undoLastRect() {
        // A selected rectangle is undone before the newest one and is deselected, so the next undo
        // takes the newest rectangle.
        if (selectedRect != null) {
            rects.remove(selectedRect);
            redoStack.add(selectedRect);
            selectedRect = null;
            invalidate();
        } else if (!rects.isEmpty()) {
            RectElement last = rects.remove(rects.size() - 1);
            redoStack.add(last);
            invalidate();
        }
    }

    public void redoLastRect() {
        if (!redoStack.isEmpty()) {
            // Removing the last index pops the most recent undo; the restored rectangle goes to
            // the end of rects and is drawn on top, whatever its earlier position.
            RectElement restored = redoStack.remove(redoStack.size() - 1);
            rects.add(restored);
            invalidate();
        }
    }

    /**
     * Also empties redoStack, so cleared rectangles cannot be brought back by redo.
     */
    public void clearRects() {
        rects.clear();
        selectedRect = null;
        redoStack.clear();
        invalidate();
    }

}
