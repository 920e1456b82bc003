/*
 * Draws a camera-scanner overlay. It dims everything outside a 234dp square centred on the screen,
 * and fills the square with a gradient bar that grows downward from the top edge. init measures
 * the screen and builds the square once. onDraw paints four dim bands around the square and the
 * bar. Each onDraw ends by calling postInvalidate, so the view redraws itself continuously and the
 * bar grows 5 pixels per frame.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.utils.X3ScreenUtils;

public class X3LiveScanFinderView extends View {

    //屏幕边框区域画笔
    private Paint area;

    //中间线区域
    private Rect center;

    //扫描线的画笔以及渐变
    private Paint line;
    /**
     * The current height in pixels of the gradient bar, measured down from center.top. Despite the
     * name, it is not an x-coordinate.
     */
    private int lineX = 0;
    //扫描的高度
    private static final int SPEED = 5;

    private int screenHeight;
    private int screenWidth;
    private int centerLeft;
    private int centerTop;
    private int textTop;

    private Context mContext;

    public X3LiveScanFinderView(Context context) {
        super(context);
        init(context);
    }

    /**
     * This is the constructor used when the view is inflated from layout XML. Like the other
     * constructors, it calls init, which sets up everything onDraw uses.
     */
    public X3LiveScanFinderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Screen height and width must be set before getCenterRect runs, because it centres the square
     * against them. It uses the whole screen size, not the view's measured size, so the overlay
     * lines up only when the view fills the screen.
     */
    private void init(Context context) {
        mContext = context;
        area = new Paint(Paint.ANTI_ALIAS_FLAG);
        area.setStyle(Paint.Style.FILL);
        area.setColor(Color.parseColor("#000000"));
        area.setAlpha(40);
        screenHeight = X3ScreenUtils.getScreenHeight2(context);
        screenWidth = X3ScreenUtils.getScreenWidth(context);
        center = getCenterRect(context, 234, 234);

        line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.FILL);
    }


    public X3LiveScanFinderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * For example, at 3 pixels per dp the square is 702px. On a 1080px-wide screen, centerLeft is
     * (1080 − 702) / 2 = 189. The method also stores centerLeft and centerTop as fields.
     */
    private Rect getCenterRect(Context context, int height, int width) {
        height = X3ScreenUtils.dipToPx(height, context);
        width = X3ScreenUtils.dipToPx(width, context);
        Rect rect = new Rect();
        centerLeft = (screenWidth - width) / 2;
        centerTop = (screenHeight - height) / 2;
        rect.set(centerLeft, centerTop, centerLeft + width, centerTop + height);

        return rect;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The four bands stop one pixel short of each side of the square, so the dim area leaves a
        // thin undimmed outline around the square.
        canvas.drawRect(0, 0, screenWidth, center.top - 1, area);
        canvas.drawRect(0, center.bottom + 1, screenWidth, screenHeight, area);
        canvas.drawRect(0, center.top - 1, center.left - 1, center.bottom + 1, area);
        canvas.drawRect(center.right + 1, center.top - 1, screenWidth, center.bottom + 1, area);

        lineX += SPEED;
        // With a 702px square, the bar grows 5, 10, and so on up to 700. The next step reaches
        // 705, which is at least 702, so it resets to 5 and the bar never covers the full square.
        // A new gradient is built every frame because its end point moves with lineX.
        if ((center.top + lineX) >= center.bottom)
            lineX = SPEED;//重新滚动
        //设置渐变色  两个Color 分别是起始颜色和终止颜色 TileMode 表示平铺方式
        LinearGradient linearGradient = new LinearGradient(center.left, center.top, center.left, (center.top + lineX), new int[]{Color.parseColor("#10ffffff"), Color.parseColor("#8086FFE1")}, new float[]{0.5F, 1.0F}, Shader.TileMode.MIRROR);
        line.setShader(linearGradient);
        canvas.drawRect(center.left, center.top, center.right, (center.top + lineX), line);


        // Requests the next frame from inside onDraw, which keeps the animation running for as
        // long as the view is drawn.
        postInvalidate();
    }
}
