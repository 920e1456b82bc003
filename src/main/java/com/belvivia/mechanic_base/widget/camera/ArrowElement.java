/*
 * Describes one arrow from a tail point (start) to a head point (end) and turns it into a Path
 * made of two closed outlines: a tapered body and a triangular head. Every size is a dp constant
 * that is converted through the stored Context on each call, so the shape follows screen density.
 * The hit methods tell a caller whether a touch is on the head, the tail or the body. The public
 * coordinates can be changed directly, and the next getArrowPath call picks up the new values.
 */
package com.belvivia.mechanic_base.widget.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;

public class ArrowElement {
    public float startX, startY, endX, endY; // 起点（尾），终点（头）
    private final Paint paint;
    public static final Paint whiteCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint blueCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is read only in the constructor. Changing it through setArrowColor therefore affects
     * arrows created afterwards, not existing ones.
     */
    public static int paintColor = Color.parseColor("#F64444");
    private static final float STROKE_WIDTH_DP = 1.5f;

    // 尾部宽度 (外侧、内侧)
    private static final float TAIL_INNER_WIDTH_DP = 4.5f;
    private static final float TAIL_OUTER_WIDTH_DP = 12f;

    // 中间箭身宽度
    private static final float SHAFT_WIDTH_DP = 10.5f;
    // 箭头部分
    private static final float HEAD_WIDTH_DP = 19.5f;
    private static final float HEAD_LENGTH_DP = 19.5f;



    // 触摸判定范围
    private static final float HIT_HEAD_TAIL_DP = 13f;
    private static final float HIT_HEAD_TAIL_MIN_DIST_DP = 20f;

    private  Context context;

    public static float dp2px(Context context, float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dpValue,context.getResources().getDisplayMetrics());
    }

    public ArrowElement(Context context, float startX, float startY, float endX, float endY) {
        this.context = context;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(paintColor);
        paint.setStyle(Paint.Style.FILL);
    }

    public static void setArrowColor(int color){
        paintColor = color;
    }

    /**
     * The path is filled in the arrow colour. When the arrow is selected, the same path is rebuilt
     * and stroked with a 1.5dp blue outline over the fill.
     */
    public void draw(Canvas canvas, boolean isSelected) {
        canvas.drawPath(getArrowPath(), paint);

        if (isSelected) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(Color.parseColor("#337EFF"));// 选中时的轮廓颜色（蓝色）
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(dp2px(context,STROKE_WIDTH_DP));
            canvas.drawPath(getArrowPath(), borderPaint);
        }

    }

    public Path getArrowPath() {
        Path path = new Path();
        // A zero-length arrow has no direction, so an empty path is returned before atan2 is
        // reached.
        if (startX == endX && startY == endY) return path;

        double angle = Math.atan2(endY - startY, endX - startX);
        float dx = (float) Math.cos(angle);
        float dy = (float) Math.sin(angle);
        // (nx, ny) is the unit direction rotated by 90 degrees. Every width is laid out along this
        // normal, split evenly on both sides of the axis.
        float nx = -dy;
        float ny = dx;
        float tailInnerWidth  = dp2px(context, TAIL_INNER_WIDTH_DP);
        float tailOuterWidth   = dp2px(context, TAIL_OUTER_WIDTH_DP);
        float shaftWidth  = dp2px(context, SHAFT_WIDTH_DP);
        float headWidth   = dp2px(context, HEAD_WIDTH_DP);
        float headLength  = dp2px(context, HEAD_LENGTH_DP);
        float totalLength = (float) Math.hypot(endX - startX, endY - startY);
        // An arrow shorter than the 19.5dp head would get a negative shaft length, so nothing is
        // drawn.
        if (totalLength < headLength) return path; // 太短不绘制

        // Example at density 1, from (0,0) to (100,0): the direction is (1,0) and the normal is
        // (0,1). The shaft end lies at 100 - 19.5 = 80.5.
        float shaftLength = totalLength - headLength;

        // 箭身末端（箭头底部中心）
        float shaftEndX = startX + dx * shaftLength;
        float shaftEndY = startY + dy * shaftLength;

        // 尾部外侧与内侧的点
        float tailOuterLeftX  = startX - nx * tailOuterWidth / 2f;
        float tailOuterLeftY  = startY - ny * tailOuterWidth / 2f;
        float tailOuterRightX = startX + nx * tailOuterWidth / 2f;
        float tailOuterRightY = startY + ny * tailOuterWidth / 2f;
        float tailInnerLeftX  = startX - nx * tailInnerWidth / 2f;
        float tailInnerLeftY  = startY - ny * tailInnerWidth / 2f;
        float tailInnerRightX = startX + nx * tailInnerWidth / 2f;
        float tailInnerRightY = startY + ny * tailInnerWidth / 2f;

        // 中间细长体
        float shaftFrontLeftX  = shaftEndX - nx * shaftWidth / 2f;
        float shaftFrontLeftY  = shaftEndY - ny * shaftWidth / 2f;
        float shaftFrontRightX = shaftEndX + nx * shaftWidth / 2f;
        float shaftFrontRightY = shaftEndY + ny * shaftWidth / 2f;

        // 箭头大三角
        float headBaseLeftX  = shaftEndX - nx * headWidth / 2f;
        float headBaseLeftY  = shaftEndY - ny * headWidth / 2f;
        float headBaseRightX = shaftEndX + nx * headWidth / 2f;
        float headBaseRightY = shaftEndY + ny * headWidth / 2f;

        // 尾部与箭身
        path.moveTo(tailOuterLeftX, tailOuterLeftY); // 外左
        path.lineTo(tailInnerLeftX, tailInnerLeftY); // 内左
        path.lineTo(shaftFrontLeftX, shaftFrontLeftY); // 衔接中身左前
        path.lineTo(shaftFrontRightX, shaftFrontRightY); // 中身右前
        path.lineTo(tailInnerRightX, tailInnerRightY); // 内右
        path.lineTo(tailOuterRightX, tailOuterRightY); // 外右
        path.close();

        // 箭头三角
        path.moveTo(endX, endY); // 箭头尖尖
        path.lineTo(headBaseLeftX, headBaseLeftY);
        path.lineTo(headBaseRightX, headBaseRightY);
        path.close();

        return path;
    }

    /**
     * A touch hits the head when it is within 13dp of the head and more than 20dp from the tail.
     * The second check keeps a touch near both ends of a short arrow from counting as the head.
     */
    public boolean hitHead(float x, float y) {
        float minDistanceToTail = dp2px(context,HIT_HEAD_TAIL_MIN_DIST_DP);
        float distToTail = (float) Math.hypot(x - startX, y - startY);
        float distToHead = (float) Math.hypot(x - endX, y - endY);
        return distToHead < dp2px(context,HIT_HEAD_TAIL_DP) && distToTail > minDistanceToTail;
    }

    /**
     * This mirrors hitHead with the ends swapped: within 13dp of the tail and more than 20dp from
     * the head.
     */
    public boolean hitTail(float x, float y) {
        float minDistanceToHead = dp2px(context,HIT_HEAD_TAIL_MIN_DIST_DP);
        float distToHead = (float) Math.hypot(x - endX, y - endY);
        float distToTail = (float) Math.hypot(x - startX, y - startY);
        return distToTail < dp2px(context,HIT_HEAD_TAIL_DP) && distToHead > minDistanceToHead;
    }

    public boolean hitCenter(float x, float y) {
        float dx = endX - startX;
        float dy = endY - startY;
        float length = (float) Math.hypot(dx, dy);
        // A zero length would divide by zero when building the unit vector, so it is treated as a
        // miss.
        if (length == 0) return false;

        float ux = dx / length; // 单位方向向量
        float uy = dy / length;

        float px = x - startX;
        float py = y - startY;

        // 投影点到直线起点的距离
        float proj = px * ux + py * uy;
        float edge = dp2px(context,HIT_HEAD_TAIL_DP);
        // Touches that project within 13dp of either end are rejected, leaving those zones to the
        // head and tail tests. An arrow shorter than 26dp never hits here. In the example, proj 5
        // is below 13, so the result is false.
        if (proj < edge|| proj > length - edge) return false;

        float projX = startX + proj * ux;
        float projY = startY + proj * uy;

        float distanceToLine = (float) Math.hypot(x - projX, y - projY);
        // Example: a touch at (50,5) projects to (50,0), 5 px from the line. That is under 13dp,
        // so it counts as a body hit.
        return distanceToLine < edge;
    }
}
