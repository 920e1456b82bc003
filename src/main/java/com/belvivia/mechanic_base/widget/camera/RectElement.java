/*
 * Holds an axis-aligned rectangle as four public edge coordinates that may be stored in any order,
 * and each geometric method sorts them into min/max copies before use. Because of that sorting,
 * corner indices 0–3 mean top-left, top-right, bottom-left and bottom-right in screen coordinates
 * in draw, getAllCorners, hitCorner, calcCurrentCorner, resize and getCornerXY. draw paints the
 * outline and, when selected, a thinner overlay plus handles at the getAllCorners positions.
 * hitCorner, hitEdge and calcCurrentCorner classify touch points, while resize, move and isValid
 * change or check the stored geometry.
 */
package com.belvivia.mechanic_base.widget.camera;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

public class RectElement {
    /**
     * Callers may leave left greater than right or top greater than bottom, for example after a
     * drag past the opposite edge; readers take min/max instead of trusting the field names.
     */
    public float left, top, right, bottom;
    public int color = Color.parseColor("#F64444"); // 默认色
    // 粗细常量（由dp换算为px）
    private static final float RED_STROKE_WIDTH = X3ScreenUtils.dipToPx(4,X3MyApp.getInstance().getApp());  // 红色边框粗细：4dp
    /**
     * Worked number: if 4dp converts to 12px on the device, the selection stroke is 6px.
     */
    private static final float BLUE_STROKE_WIDTH = RED_STROKE_WIDTH / 2;        // 蓝色选中框粗细：红色的一半
    // 四角控制点半径
    private static final float CORNER_RADIUS = X3ScreenUtils.dipToPx(10,X3MyApp.getInstance().getApp());
    public RectElement(float l, float t, float r, float b, int color) {
        left = l; top = t; right = r; bottom = b; this.color = color;
    }
    /** 绘制红色边框，选中时再绘制蓝色边框和四角控制点 */
    public void draw(Canvas canvas, boolean isSelected) {
        // Sorted copies, so drawing stays correct while the stored edges are reversed.
        float L = Math.min(left, right), R = Math.max(left, right);
        float T = Math.min(top, bottom), B = Math.max(top, bottom);

        // 1. 红色边框：粗
        Paint redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setColor(color);
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setStrokeWidth(RED_STROKE_WIDTH); // 粗边框，比蓝色宽一倍

        // 2. 蓝色选中框：细（红色的一半）
        Paint bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bluePaint.setColor(Color.parseColor("#337EFF")); // 蓝色
        bluePaint.setStyle(Paint.Style.STROKE);
        bluePaint.setStrokeWidth(BLUE_STROKE_WIDTH);
        redPaint.setAntiAlias(true); // 开启抗锯齿
        bluePaint.setAntiAlias(true);
        // 始终绘制红色边框
        canvas.drawRect(L, T, R, B, redPaint);

        // 选中状态：绘制「细蓝色描边框」+ 四角控制点
        if (isSelected) {
            // Strokes are centred on the path, so the thick outline reaches RED/2 outside the
            // rectangle; growing the thin one by (RED−BLUE)/2 puts its outer edge at (RED−BLUE)/2
            // + BLUE/2 = RED/2. With 12px and 6px: padding 3, outer edges both at 6px.
            float padding = (RED_STROKE_WIDTH - BLUE_STROKE_WIDTH) / 2; // 让蓝色框外沿与红色框外沿对齐
            RectF blueRect = new RectF(L - padding, T - padding, R + padding, B + padding);
            canvas.drawRect(blueRect, bluePaint);

            // 四角控制点：白色实心圆+蓝色小圆点
            Paint controlOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
            controlOuter.setColor(Color.WHITE);
            controlOuter.setStyle(Paint.Style.FILL); // 白色填充

            Paint controlInner = new Paint(Paint.ANTI_ALIAS_FLAG);
            controlInner.setColor(Color.parseColor("#337EFF"));
            controlInner.setStyle(Paint.Style.FILL); // 蓝色小圆点填充

            // Handles sit at the same sorted corners that hitCorner tests, so what is drawn is
            // what can be grabbed.
            float[][] pts = getAllCorners();
            for (float[] pt : pts) {
                canvas.drawCircle(pt[0], pt[1], CORNER_RADIUS, controlOuter); // 白色圆：大小稍大
                // The white ring left visible is the outer 0.3 of CORNER_RADIUS.
                canvas.drawCircle(pt[0], pt[1], CORNER_RADIUS * 0.7f, controlInner); // 蓝色小圆点：内小一圈
            }
        }
    }

    /** 4个角点坐标: 0=左上,1=右上,2=左下,3=右下 */
    public float[][] getAllCorners() {
        float L = Math.min(left, right), R = Math.max(left, right);
        float T = Math.min(top, bottom), B = Math.max(top, bottom);
        // The order here defines the corner indices used by hitCorner, resize and
        // calcCurrentCorner.
        return new float[][]{{L,T},{R,T},{L,B},{R,B}};
    }

    /** 判断是否点中某角点，返回0-3（左上右上左下右下），没中返回-1 */
    public int hitCorner(float x, float y, float hotRadius) {
        // Squared distances avoid a square root; the first corner in index order within the radius
        // wins. Example: hotRadius 30, touch 20px from a corner gives 400 < 900, a hit; exactly
        // 30px away misses because the test is strict.
        float[][] pts = getAllCorners();
        for (int i = 0; i < pts.length; i++) {
            float dx = x - pts[i][0], dy = y - pts[i][1];
            if (dx*dx + dy*dy < hotRadius*hotRadius) return i;
        }
        return -1;
    }

    /** 判断是否点中四边 返回true/false */
    public boolean hitEdge(float x, float y, float hotWidth) {
        float L = Math.min(left, right), R = Math.max(left, right);
        float T = Math.min(top, bottom), B = Math.max(top, bottom);
        RectF hotRect = new RectF(L - hotWidth, T - hotWidth, R + hotWidth, B + hotWidth);
        // Each edge band stops 1.1 × hotWidth short of both corners. Example hotWidth 20: the left
        // band covers y from T+22 to B−22; a side shorter than 44 has no band at all.
        float innerPadding = hotWidth * 1.1f; // 内缩，避开角点附近的误判区
        if ((Math.abs(x - L) < hotWidth && y > T + innerPadding && y < B - innerPadding) ||
                (Math.abs(x - R) < hotWidth && y > T + innerPadding && y < B - innerPadding) ||
                (Math.abs(y - T) < hotWidth && x > L + innerPadding && x < R - innerPadding) ||
                (Math.abs(y - B) < hotWidth && x > L + innerPadding && x < R - innerPadding)) {
            return hotRect.contains(x, y);
        }
        return false;
    }

    /** 根据拖拽角点更新矩形 */
    public void resize(int corner, float nx, float ny) {
        // The edges are sorted first so the corner index names the same fields as getAllCorners;
        // then the two fields for that corner are written. Any value outside 0–3 leaves the
        // rectangle unchanged apart from the sorting.
        normalize();
        switch(corner){
            case 0: left = nx; top = ny; break; // 左上角
            case 1: right = nx; top = ny; break; // 右上角
            case 2: left = nx; bottom = ny; break; // 左下角
            case 3: right = nx; bottom = ny; break; // 右下角
        }
    }

    /** 计算离当前矩形最近的角点 返回0-3 */
    public int calcCurrentCorner(float x, float y) {
        float[][] pts = getAllCorners();
        // Always returns 0–3, with no distance limit; equal distances keep the lower index because
        // the comparison is strict.
        int minIdx = 0; float minDist = dist(x, y, pts[0][0], pts[0][1]);
        for(int i=1;i<4;i++){
            float d = dist(x, y, pts[i][0], pts[i][1]);
            if(d < minDist){ minDist = d; minIdx = i; }
        }
        return minIdx;
    }

    // 移动矩形 dx/dy是位移距离
    public void move(float dx, float dy) {
        // Shifts both edges of each axis by the same amount, so the size and the stored order are
        // kept.
        left += dx; right += dx;
        top += dy; bottom += dy;
    }

    /** 校验矩形大小是否合法，minSize为最小拖拽限制 */
    public boolean isValid(float minSize) {
        // abs() lets this work on unsorted edges; a side exactly minSize long counts as invalid.
        return Math.abs(right - left) > minSize && Math.abs(bottom - top) > minSize;
    }

    /** 将边按大小重新排列，使角点序号与字段一致（不改变外观） */
    private void normalize() {
        float L = Math.min(left, right), R = Math.max(left, right);
        float T = Math.min(top, bottom), B = Math.max(top, bottom);
        left = L; right = R; top = T; bottom = B;
    }

    /** 两点距离 */
    private float dist(float x1, float y1, float x2, float y2){
        // hypot gives the Euclidean distance between the two points.
        return (float)Math.hypot(x1-x2, y1-y2);
    }

    /** 返回角点真实坐标 */
    public float[] getCornerXY(int corner) {
        float L = Math.min(left, right), R = Math.max(left, right);
        float T = Math.min(top, bottom), B = Math.max(top, bottom);
        switch (corner) {
            case 0: return new float[]{L, T};
            case 1: return new float[]{R, T};
            case 2: return new float[]{L, B};
            case 3: return new float[]{R, B};
        }
        // Any index outside 0–3 returns the origin instead of throwing.
        return new float[]{0, 0};
    }
}
