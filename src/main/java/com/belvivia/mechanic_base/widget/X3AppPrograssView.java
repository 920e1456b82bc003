/*
 * Draws a circular progress ring: a faint full circle as the track, then a colored arc whose sweep
 * follows a percentage. The three-argument constructor reads the stroke width and arc color from
 * XML attributes. A single Paint is set up once and recolored on each draw. setCurrentPrograss
 * stores the value and triggers the redraw.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

public class X3AppPrograssView extends View {
    private Paint mPaint;
    private int stoke_color;
    private float stoke_width;
    private Context mContext;
    private double prograss =0;

    public X3AppPrograssView(Context context) {
        this(context,null);
    }

    public X3AppPrograssView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public X3AppPrograssView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.AppPrograssView,0,0);
         // Falls back to 5dp, converted to pixels, when the layout gives no stroke width.
         stoke_width = typedArray.getDimension(R.styleable.AppPrograssView_stoke_width, X3ScreenUtils.dipToPx(5,mContext));
         stoke_color = typedArray.getColor(R.styleable.AppPrograssView_stoke_color,Color.parseColor("#0077ff"));
        typedArray.recycle();
        initView();
    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);//设置空心 默认是实心填充的

        mPaint.setStrokeWidth(stoke_width);//设置画笔的粗细
        mPaint.setAntiAlias(true);//设置抗锯齿
        mPaint.setStrokeJoin(Paint.Join.ROUND);// 定义线段断电形状为圆弧
        mPaint.setStrokeCap(Paint.Cap.ROUND);//使笔刷为圆形 但是对于矩形或者三角形会被进行遮挡 效果不明显
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subtracting the full stroke width keeps the ring inside the view, so a 100 px wide view
        // with a 10 px stroke gives radius 40. Only the width sizes the circle, so the view's
        // height does not change the radius.
        int radius_width =  (int)(getWidth() / 2 - stoke_width) ;//圆的半径
        int center_x =  getWidth() / 2 ;
        int center_y = getHeight() / 2 ;
        // ARGB color with a low alpha value, so the track shows as translucent white behind the
        // arc.
        mPaint.setColor(Color.parseColor("#20ffffff"));
        canvas.drawCircle(center_x,center_y,radius_width,mPaint);//画整个圆
        mPaint.setColor(stoke_color);
        // The arc bounds are the circle's bounds shrunk by 1 px on each side.
        RectF  rect = new RectF(center_x - radius_width + 1,
                center_y-radius_width + 1,
                center_x + radius_width-1,
                center_y + radius_width-1
                );
        // Starts at 270 degrees, the top of the circle, and sweeps clockwise. The value is read as
        // a percentage, so 25 gives a 90 degree sweep and 100 gives a full ring.
        canvas.drawArc(rect,270,(float)(prograss*0.01)*360,false,mPaint);//画圆内线条
    }

    public void setCurrentPrograss(double prograss){
        this.prograss = prograss;
        invalidate();
    }
}
