/*
 * Fills a closed shape whose right side is a curve through three points taken from the first three
 * values, each value divided by maxValue and scaled across the view's width. The points sit on the
 * top edge, halfway down and on the bottom edge, joined by quadratic curves whose control points
 * lie at one and three quarters of the height. Straight edges then close the shape along the
 * bottom, left and top. update replaces the data and requests a redraw, and onDraw recomputes the
 * points from the measured size on every draw.
 */
package com.belvivia.mechanic_base.widget.alone;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

//自定义View

public class TyreView extends View {

    /**
     * Public, so callers can restyle the fill directly; its style is FILL, so the path is filled.
     */
    public Paint linePaint;

    private Paint shadowPaint;

    private Path baseLinePath;
    private Path shadowLinePath;

    private float sumHeight;
    private float sumWidth;

    private float oneHeight;
    private float oneWidth;

    //折线数据
    private ArrayList<Float> valueList = new ArrayList<>();
    private ArrayList<PointF> xyList = new ArrayList<>();

    /**
     * Divisor for every value; 7 until setMaxValue is called.
     */
    private float maxValue;

    private float smoothness = 0.8f;

    private float topHeight;


    public TyreView(Context context) {
        super(context);
        initPaint();
    }

    public TyreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TyreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
        linePaint.setColor(Color.parseColor("#17CAAA"));//设置颜色
        linePaint.setStrokeWidth(dp2px(getContext(), 2f));//设置画笔宽度
        linePaint.setStyle(Paint.Style.FILL);//设置为实心
        linePaint.setStrokeCap(Paint.Cap.ROUND);//设置线帽为圆形


        shadowPaint = new Paint();
        shadowPaint.setColor(Color.parseColor("#CBF2ED"));
        shadowPaint.setAntiAlias(true);


        maxValue = 7f;//给个初始值吧

        baseLinePath = new Path();
        shadowLinePath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for onDraw, which builds every coordinate from these sizes.
        sumHeight = getMeasuredHeight();//高度，就是控件高度
        sumWidth = getMeasuredWidth();//宽度，应该就是控件宽度
    }

    public void update(List<Float> list) {
        valueList.clear();
        // Copies the elements, so later changes to the caller's list are not seen.
        valueList.addAll(list);
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        measureUnit();
        initPointXY();
        //绘制填充的曲线路径
        toDrawLine2(canvas);
    }

    private void measureUnit() {
        //计算每格占多大，整个图片高的长度除以 最大数值，就是每一格占多大
        oneHeight = sumHeight / maxValue;
        //每格宽度计算，因为不知道从哪开始画，假设左边从0开始，右边结束，就+1
        oneWidth = sumWidth / (valueList.size() + 1);
    }

    private void initPointXY() {
        // Indexes 0 to 2 are read below, so three values are needed; values after the third are
        // ignored.
        if (X3StringUtils.isListEmpty(valueList)) return;//判空

        xyList.clear();

        //点1  百分比和 宽度相乘即可，高度为0
        xyList.add(new PointF(sumWidth * (valueList.get(0) / maxValue), 0));

        //辅助点1  控制 点1 到 点2 之间的曲线，x 取绝对值，高度 1/4
        float x0 = Math.abs((valueList.get(0) / maxValue) - sumWidth * (valueList.get(1) / maxValue));
        xyList.add(new PointF(x0, sumHeight * 0.25f));


        //点2  百分比和 宽度相乘即可，高度 1/2
        xyList.add(new PointF(sumWidth * (valueList.get(1) / maxValue), sumHeight * 0.5f));


        //辅助点2  控制 点2 到 点3 之间的曲线，x 取绝对值，高度 3/4
        float x1 = Math.abs((valueList.get(1) / maxValue) - sumWidth * (valueList.get(2) / maxValue));
        xyList.add(new PointF(x1, sumHeight * 0.75f));

        //点3 百分比和 宽度相乘即可，高度  1
        xyList.add(new PointF(sumWidth * (valueList.get(2) / maxValue), sumHeight));
    }

    private void toDrawLine2(Canvas canvas) {
        // xyList stays empty until initPointXY has run with data, so nothing is drawn before that.
        if (null == xyList || xyList.size() == 0) return;//判空

        try {
            PointF point1 = xyList.get(0);//点1
            PointF point1Back = xyList.get(1);//点1 的辅助点坐标
            PointF point2 = xyList.get(2);//点2
            PointF point2Back = xyList.get(3);//点2 的辅助点坐标
            PointF point3 = xyList.get(4);//点3

            // Reset on each draw so the shape is rebuilt instead of appended to the last one.
            baseLinePath.reset();

            //移动到点1位置，开始画线
            baseLinePath.moveTo(point1.x, point1.y);
            //从点1 画到点 2
            baseLinePath.quadTo(point1Back.x, point1Back.y, point2.x, point2.y);
            //再从点2 画到 点 3
            baseLinePath.quadTo(point2Back.x, point2Back.y, point3.x, point3.y);
            //从点3 连到左下角
            baseLinePath.quadTo(0, sumHeight, 0, sumHeight);
            //沿左边连到左上角
            baseLinePath.quadTo(0, 0, 0, 0);
            //回到点1
            baseLinePath.quadTo(point1.x, point1.y, point1.x, point1.y);

            //拼接完毕，关闭图形渲染
            baseLinePath.close();

            //渲染最终实体
            canvas.drawPath(baseLinePath, linePaint);
        } catch (Exception e) {
            // A failure while building the path is printed and the shape is skipped for that
            // frame.
            e.printStackTrace();
        }

    }


    public int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 2dp at density 2.75 is 5.5 +
        // 0.5, giving 6.
        return (int) (dpValue * scale + 0.5f);
    }

    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // Returns a float with the 0.5 rounding offset added but not truncated.
        return dp * scale + 0.5f;
    }

    public float sp2px(Resources resources, float sp) {
        // Uses scaledDensity, so the result follows the user's font size setting.
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        // Takes effect on the next draw; no redraw is requested here.
        this.maxValue = maxValue;
    }
}
