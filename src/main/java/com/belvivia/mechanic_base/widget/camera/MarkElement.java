/*
 * Base for marks that can draw themselves on a canvas and test whether a point hits them.
 */
package com.belvivia.mechanic_base.widget.camera;

import android.graphics.Canvas;

public abstract class MarkElement {
    public int type;
    public boolean isSelected = false;
    public abstract void draw(Canvas canvas, boolean selected);
    public abstract boolean hit(float x, float y);
}
