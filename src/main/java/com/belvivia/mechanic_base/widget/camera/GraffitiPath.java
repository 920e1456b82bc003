package com.belvivia.mechanic_base.widget.camera;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One graffiti stroke of GraffitiDrawingView: its path and the paint it is drawn with, held as
 * passed.
 */
public class GraffitiPath {
    public Path path;
    public Paint paint;

    public GraffitiPath(Path path, Paint paint) {
        this.path = path;
        this.paint = paint;
    }
}
