/*
 * Fills a 25 dp by 450 dp rectangle centred in the view and rotated 45 degrees about that centre,
 * giving a diagonal stripe. init builds the paint, the path object and the pixel sizes once.
 * onDraw rebuilds the path from the current view size on every pass.
 */
package com.belvivia.mechanic_base.widget.ai;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class SlantedRectangleView extends View {
    private Paint paint;
    private Path path;
    private int rectangleWidth;
    private int rectangleHeight;

    public SlantedRectangleView(Context context) {
        super(context);
        init();
    }

    public SlantedRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlantedRectangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 初始化画笔
        paint = new Paint();
        paint.setColor(Color.parseColor("#33F5F5F7")); // 半透明浅灰
        paint.setStyle(Paint.Style.FILL);

        // 初始化路径
        path = new Path();

        // 矩形宽 25dp，高 450dp
        rectangleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        // Sizes are converted once at construction with the display metrics, so they stay fixed
        // whatever size the view is laid out at.
        rectangleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 450, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        // 绘制矩形
        path.reset();
        // 定义矩形的四个顶点
        int left = centerX - rectangleWidth / 2;
        // When the view is shorter than 450 dp, top is negative and bottom exceeds the height.
        // After rotation, the parts outside the view's bounds are not visible.
        int top = centerY - rectangleHeight / 2;
        int right = centerX + rectangleWidth / 2;
        int bottom = centerY + rectangleHeight / 2;
        // 绘制矩形路径
        path.moveTo(left, top);
        path.lineTo(right, top);
        path.lineTo(right, bottom);
        path.lineTo(left, bottom);
        path.close();

        // 旋转画布
        canvas.rotate(45, centerX, centerY);

        // 绘制旋转后的矩形
        canvas.drawPath(path, paint);
    }
}
