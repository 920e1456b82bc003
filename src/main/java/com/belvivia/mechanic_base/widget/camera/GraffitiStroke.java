/*
 * Holds one drawn stroke, pairing the path's geometry with the paint that styles it.
 */
package com.belvivia.mechanic_base.widget.camera;

import android.graphics.Paint;
import android.graphics.Path;

public class GraffitiStroke {
    public Path path;
    public Paint paint;

    /**
     * Keeps the passed objects themselves, not copies.
     */
    public GraffitiStroke(Path path, Paint paint) {
        this.path = path;
        this.paint = paint;
    }
}
