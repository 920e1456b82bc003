/*
 * Holds a list of GraffitiPath strokes along with a redo stack and offers undo, redo and clear
 * over them. Each change calls invalidate to request a repaint.
 */
package com.belvivia.mechanic_base.widget.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class GraffitiDrawingView extends View {
    /**
     * Undo removes from the end of this list, and redo appends to it.
     */
    private final ArrayList<GraffitiPath> paths = new ArrayList<>();
    private final ArrayList<GraffitiPath> redoStack = new ArrayList<>();
    private GraffitiPath currentPath = null;
    private float lastX, lastY;

    public GraffitiDrawingView(Context context) {
        super(context);
    }

    public GraffitiDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean editable = false;

    private Bitmap imageBitmap;

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
        invalidate();
    }
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }




    /**
     * The newest stroke moves onto redoStack. When the list is empty, nothing happens.
     */
    public void undoLastGraffiti() {
        if (!paths.isEmpty()) {
            GraffitiPath last = paths.remove(paths.size() - 1);
            redoStack.add(last);
            invalidate();
        }
    }

    /**
     * The most recently undone stroke goes back to the end of paths.
     */
    public void redoLastGraffiti() {
        if (!redoStack.isEmpty()) {
            GraffitiPath restored = redoStack.remove(redoStack.size() - 1);
            paths.add(restored);
            invalidate();
        }
    }

    /**
     * Both lists are emptied, so strokes cleared here cannot be brought back with redo.
     */
    public void clearGraffiti() {
        paths.clear();
        redoStack.clear();
        invalidate();
    }


}
