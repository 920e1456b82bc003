/*
 * Draws a dotted divider as a line of filled circles centred across the view. Radius, spacing,
 * colour and direction come from XML attributes in init, and setBgColor can change the colour at
 * runtime. onDraw places circles along the measured length, so the view's size decides how many
 * dots appear.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

public class DashDividerView extends View {

    private float radius; //半径
    /**
     * Step between successive circle centres in pixels, not the empty space between dots. With the
     * defaults of radius 2dp and step 4dp, each dot is 4dp wide, so neighbouring dots just touch.
     */
    private float dividerWidth; //圆点间距
    private Paint mPaint;
    /**
     * This initial colour is always replaced in init, either by the attribute or by its own
     * default.
     */
    private int mColor = Color.parseColor("#ef5350"); //虚线背景色
    private Context mContext;
    /**
     * A value of 1 draws a vertical line; any other value draws a horizontal one.
     */
    private int orientation; //虚线方向

    public DashDividerView(Context context) {
        super(context);
        init(context, null);
    }

    public DashDividerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DashDividerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void init(Context context, @Nullable AttributeSet attrs) {
        mContext = context;
        // Reading through the theme lets styles and theme attributes supply values; recycle in
        // finally returns the TypedArray even if a read throws.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Dash_DividerView, 0, 0);
        try {
            // getDimensionPixelSize rounds to whole pixels, so radius and step are always integers
            // stored as floats.
            radius = ta.getDimensionPixelSize(R.styleable.Dash_DividerView_dash_r, X3ScreenUtils.dip2px(2, mContext));
            dividerWidth = ta.getDimensionPixelSize(R.styleable.Dash_DividerView_dash_Gap, X3ScreenUtils.dip2px(4, mContext));
            mColor = ta.getColor(R.styleable.Dash_DividerView_dash_bg_color, Color.parseColor("#313340"));
            orientation = ta.getInt(R.styleable.Dash_DividerView_dash_divider_orientation, 0);
        } finally {
            ta.recycle();
        }
        mPaint = new Paint();
    }

    /**
     * 设置虚线背景色
     *
     * @param color
     */
    public void setBgColor(int color) {
        mColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        if (orientation == 1) { //纵线
            int height = getMeasuredHeight();
            int startLeft = getMeasuredWidth() / 2;
            // Centres start at radius so the first dot touches the top edge; the loop runs while
            // the centre is inside, so the last dot may be clipped.
            for (float i = radius; i < height; i += dividerWidth) {
                canvas.drawCircle(startLeft, i, radius, mPaint);
            }
        } else { //横线
            int startTop = getMeasuredHeight() / 2;
            int width = getMeasuredWidth();
            // For example, width 20px, radius 2, step 4 gives centres at 2, 6, 10, 14 and 18: five
            // dots.
            for (float i = radius; i < width; i += dividerWidth) {
                canvas.drawCircle(i, startTop, radius, mPaint);
            }
        }
    }
}
