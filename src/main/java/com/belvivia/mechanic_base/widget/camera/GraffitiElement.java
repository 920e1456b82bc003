/*
 * Records one freehand stroke two ways: as a Path for drawing, and as a parallel list of its
 * points for hit tests and selection dots. The MarkElement base tags it with type 2.
 */
package com.belvivia.mechanic_base.widget.camera;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

// ---------------- 涂鸦元素 ----------------
// 涂鸦轨迹类
public class GraffitiElement extends MarkElement {
    public Path path = new Path();
    public ArrayList<float[]> points = new ArrayList<>();

    public GraffitiElement(float x, float y) {
        type = 2; // 涂鸦类型
        path.moveTo(x, y);
        points.add(new float[]{x, y});
    }

    /**
     * Each call extends the path and the point list together, so the two stay in step.
     */
    public void add(float x, float y) {
        path.lineTo(x, y);
        points.add(new float[]{x, y});
    }

    @Override
    public void draw(Canvas canvas, boolean selected) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xFFFFFF00); // 黄色
        // Sizes here are raw pixels, not dp: a 14 px stroke, 8 px selection dots and a 20 px hit
        // radius.
        p.setStrokeWidth(14);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);

        canvas.drawPath(path, p);

        if (selected && !points.isEmpty()) {
            Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
            circle.setColor(Color.parseColor("#337EFF"));
            // When the stroke is selected, a blue dot is drawn on every recorded point.
            for (float[] pt : points) {
                canvas.drawCircle(pt[0], pt[1], 8, circle);
            }
        }
    }

    @Override
    public boolean hit(float x, float y) {
        for (float[] pt : points) {
            // Only recorded points count, so a touch on a long segment between two points can
            // miss.
            if (Math.hypot(x - pt[0], y - pt[1]) < 20) return true;
        }
        return false;
    }

    /**
     * Path and points are shifted together so hit tests and dots keep matching what is drawn.
     */
    public void move(float dx, float dy) {
        path.offset(dx, dy);
        for (float[] pt : points) {
            pt[0] += dx;
            pt[1] += dy;
        }
    }

    public boolean isValid() {
        // The constructor adds one point, so at least five calls to add are needed to reach six
        // points.
        return points.size() > 5; // 至少需要点的数量
    }
}
