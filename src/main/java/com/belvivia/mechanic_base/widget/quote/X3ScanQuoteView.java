/*
 * Draws an animated scan band: a translucent gradient rectangle that grows downward from the top
 * of a fixed region and restarts at the top once it reaches the bottom. init prepares the paints,
 * reads the screen size once and computes that region through getCenterRect. onDraw advances the
 * band by SPEED pixels and calls postInvalidate, so each frame schedules the next. changeText
 * replaces the stored text and requests a redraw.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

public class X3ScanQuoteView extends View {
    private Paint area,line,tPaint, tpPaint;
    /**
     * Current height in pixels of the band below center.top; onDraw advances it and resets it.
     */
    private int lineX = 0;
    private Bitmap scan_line;
    /**
     * Pixels the band grows per frame.
     */
    private static final int SPEED =5;
    private String textStr,textTops ;
    private int textTopTips;
    private int textTop;
    private boolean isHorizontal = false;
    private Matrix matrix;
    private int screenHeight,screenWidth;
    private Context mContext;

    private Rect center;
    private int centerLeft,centerTop;


    public X3ScanQuoteView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Every constructor calls init, which sets up the paints, text and scan area that onDraw reads.
     */
    public X3ScanQuoteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        textStr=mContext.getString(R.string.scan_vin_tips);
        textTops="";

        area = new Paint(Paint.ANTI_ALIAS_FLAG);
        area.setStyle(Paint.Style.FILL);
        area.setColor(Color.parseColor("#000000"));
        area.setAlpha(100);

        tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tPaint.setColor(Color.WHITE);

        tPaint.setTextSize(X3ScreenUtils.dipToPx(14,context));

        tpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tpPaint.setColor(Color.WHITE);

        tpPaint.setTextSize(X3ScreenUtils.dipToPx(24,context));
        Typeface font   = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        tpPaint.setTypeface(font);

             screenHeight = X3ScreenUtils.getScreenHeight(context);
             screenWidth = X3ScreenUtils.getScreenWidth(context);

          // The region is computed once here from the screen size, not the view size, so later
          // resizing or rotation does not move it.
          center = getCenterRect(context,80,280,true);

        line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.FILL);

        matrix = new Matrix();
    }

    public X3ScanQuoteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Stores the text and calls invalidate so the view is redrawn.
     */
    public void changeText(String text){
        textStr=text;
        invalidate();
    }

    private Rect getCenterRect(Context context,int w, int h, boolean isHorizontal){
        w = X3ScreenUtils.dipToPx(w, context);
        h = X3ScreenUtils.dipToPx(h, context);
        Rect mRect = new Rect();
        //计算出绘制的长宽高实际值
            centerLeft = 0;

            // The region's height is the screen width minus 32dp, centred vertically and then
            // pushed down 16dp. For example, at 1080x2340 px and density 3, the height is
            // 1080-96=984 and the top is (2340-984)/2+48=726, so the rect runs from (0,726) to
            // (1080,1710).
            centerTop = ((screenHeight-(screenWidth-X3ScreenUtils.dipToPx(32,context)))/2)+ X3ScreenUtils.dipToPx(16,context);

        mRect.set(centerLeft, centerTop, screenWidth, centerTop+(screenWidth-X3ScreenUtils.dipToPx(32,context)));
        return mRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The scan gradient grows downward each frame and restarts at the top once it reaches the bottom
        lineX += SPEED;
        // With a 984 px region, lineX reaches 980 after 196 frames and 985 on the next, which is
        // at least 984, so it drops back to SPEED and the band restarts.
        if (center.top + lineX >= center.bottom) {
            lineX = SPEED;
        }

        // A new gradient is built every frame because its end point follows lineX. With stops 0.5
        // and 1.0, the upper half of the band is the faint colour, and it blends to the stronger
        // colour at the leading edge.
        LinearGradient linearGradient= new LinearGradient(center.left,center.top,center.left, center.top+lineX,
                new int[]{Color.parseColor("#10ffffff"), Color.parseColor("#8086FFE1")},
                new float[]{0.5f,1.0f},Shader.TileMode.MIRROR);
        line.setShader(linearGradient);

        canvas.drawRect(center.left, center.top,center.right, center.top+lineX, line);

        // Requesting another draw from inside onDraw keeps the animation running for as long as
        // the view is drawn.
        postInvalidate();
    }


    /**
     * Rotates the bitmap about its centre into a new bitmap. It returns null when memory runs out,
     * so a caller must check for null.
     */
    private Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
        Matrix m = new Matrix();
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
        try {
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);

        } catch (OutOfMemoryError ex) {
        }
        return null;

    }


}
