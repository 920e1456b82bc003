/*
 * Draws a camera scanning overlay. It dims everything outside a centred frame, draws a corner
 * bitmap at the frame's top-left, centres a bold tip text above it, and animates a gradient sweep
 * that grows across the frame and then restarts. init and changeScanRect compute the frame from
 * the screen size and write the shared positions that onDraw reads. changeScanRect swaps the
 * frame's width and height and rotates the corner bitmap when the orientation flips. onDraw
 * requests another frame every time it runs, so the animation keeps going while the view is drawn,
 * and getCenter exposes the current frame.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class X3ScanVinView extends View {
    private String textStr;
    private Paint area;
    private Context mContext;

    /**
     * Pixels the sweep advances on each drawn frame.
     */
    private static final int SPEED = 5;//扫描速度
    /**
     * Current length of the sweep measured from the frame's leading edge, reset when it reaches
     * the far edge.
     */
    private int lineX = 0;
    private int centerLeft;
    private int centerTop;
    private Rect center;
    private Paint tPaint;

    private int screenHeight;
    private int screenWidth;
    private int textTop;//扫描框上方文字显示位置
    private String textTops;
    private int textTopTips;//扫描框上方文字显示位置
    private Paint line;
    private Paint tpPaint;
    private Bitmap scan_line;
    private Matrix matrix;
    /**
     * Starts true, which matches the landscape-shaped frame that init builds.
     */
    private boolean isHorizontal = true;//横屏竖屏标志

    public X3ScanVinView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Every constructor sets up the paints, bitmap and frame that onDraw reads through init.
     */
    public X3ScanVinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        textStr = mContext.getString(R.string.scan_vin_tips);
        textTops = "";
        area = new Paint(Paint.ANTI_ALIAS_FLAG);
        area.setStyle(Paint.Style.FILL);
        // Black at alpha 100 out of 255 gives a translucent shade over the camera preview.
        area.setColor(Color.parseColor("#000000"));
        area.setAlpha(100);

        tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tPaint.setColor(Color.WHITE);
        tPaint.setTextSize(X3ScreenUtils.dipToPx(14, context));
        tpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tpPaint.setColor(Color.WHITE);
        tpPaint.setTextSize(X3ScreenUtils.dipToPx(24, context));
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        tpPaint.setTypeface(font);
        screenHeight = X3ScreenUtils.getScreenHeight2(context);
        screenWidth = X3ScreenUtils.getScreenWidth(context);
        // The initial frame is 80dp tall and 280dp wide.
        center = getCenterRect(context, 80, 280,true);

        line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.FILL);

        // Decoded once in its horizontal orientation; changeScanRect later rotates this same
        // bitmap in place of re-decoding it.
        scan_line = BitmapFactory.decodeResource(getResources(), R.mipmap.x3_home_vin_line);
        matrix = new Matrix();
    }

    public X3ScanVinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void changeText(String text) {
        textStr = text;
        // textTops is the string onDraw centres above the frame.
        textTops = text;
        invalidate();
    }

    public Rect getCenter() {
        return center;
    }

    /**
     * 横竖屏切换扫描框
     */
    public void changeScanRect(boolean isHorizontal){
        // The bitmap is rotated only when the orientation actually changes.
        boolean changed = this.isHorizontal != isHorizontal;
        this.isHorizontal = isHorizontal;
        if (isHorizontal){
            // The horizontal frame is 80dp high by 280dp wide, and the vertical one swaps to 280dp
            // by 80dp. Rotating -90 when returning to horizontal undoes the +90 applied when
            // leaving it.
            center = getCenterRect(getContext(),80,280,isHorizontal);
            if (changed) scan_line = adjustPhotoRotation(scan_line, -90);
        }else {
            center = getCenterRect(getContext(),280,80,isHorizontal);
            if (changed) scan_line = adjustPhotoRotation(scan_line, 90);
        }
        invalidate();
    }

    /**
     * 绘制中间扫描框矩形位置
     */
    private Rect getCenterRect(Context context, int height, int width,boolean isHorizontal) {
        // Worked case: a 1080x2340 screen at 3x density gives a 840x240 horizontal frame with left
        // (1080-840)/2 = 120 and top (2340-240)/2 - 240 = 810, one frame height above centre. The
        // tip baseline is then 810 - 279 = 531. It also writes centerLeft, centerTop, textTop and
        // textTopTips as side effects, which onDraw reads.
        height = X3ScreenUtils.dipToPx(height, context);
        width = X3ScreenUtils.dipToPx(width, context);
        Rect rect = new Rect();
        centerLeft = (screenWidth - width) / 2;
        centerTop = isHorizontal?(screenHeight - height) / 2 - height:(screenHeight - height) / 2;
        textTop = centerTop - X3ScreenUtils.dipToPx(63, context);
        textTopTips = isHorizontal?centerTop - X3ScreenUtils.dipToPx(93, context):centerTop - X3ScreenUtils.dipToPx(73, context);
        rect.set(centerLeft, centerTop, centerLeft + width, centerTop + height);
        return rect;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Four bands shade the screen around the frame, leaving the frame plus a one-pixel margin
        // on each side unshaded.
        canvas.drawRect(0, 0, screenWidth, center.top-1, area);
        canvas.drawRect(0, center.bottom+1, screenWidth, screenHeight, area);
        canvas.drawRect(0, center.top-1, center.left-1, center.bottom+1, area);
        canvas.drawRect(center.right+1, center.top-1, screenWidth, center.bottom+1, area);

        //绘制中间矩形四个角
        if (isHorizontal) {
            // Offsets of 7dp/10dp horizontally and 10dp/8dp vertically pull the corner bitmap up
            // and left so it sits over the frame's top-left edge.
            matrix.setTranslate(centerLeft - X3ScreenUtils.dipToPx(7, mContext), centerTop - X3ScreenUtils.dipToPx(10, mContext));
            canvas.drawBitmap(scan_line, matrix, tPaint);
        }else {
            matrix.setTranslate(centerLeft - X3ScreenUtils.dipToPx(10, mContext), centerTop - X3ScreenUtils.dipToPx(8, mContext));
            canvas.drawBitmap(scan_line, matrix, tPaint);
        }


        //扫描框上方提示语
        Rect rectTips = new Rect();
        // The text is measured on every frame so it stays horizontally centred after changeText;
        // textTopTips is its baseline y.
        tpPaint.getTextBounds(textTops, 0, textTops.length(), rectTips);
        int wtips = rectTips.width();
        canvas.drawText(textTops, (screenWidth - wtips) / 2, textTopTips, tpPaint);

        //绘制扫描线
        lineX += SPEED;

        if (isHorizontal){
            // The sweep grows 5px per frame and resets to 5 once it reaches the right edge, so in
            // an 840px frame it runs 5, 10, … 835 and then starts again.
            if (center.left + lineX >= center.right) {
                lineX = SPEED;
            }
            // The gradient spans only the current sweep, faint over its first half and brightening
            // toward the leading edge.
            LinearGradient linearGradient = new LinearGradient(center.left, center.top, center.left + lineX, center.top,
                    new int[]{Color.parseColor("#10ffffff"), Color.parseColor("#8086FFE1")},
                    new float[]{0.5f, 1.0f}, Shader.TileMode.MIRROR);
            line.setShader(linearGradient);

            canvas.drawRect(center.left, center.top, center.left + lineX, center.bottom,line);
        }else {
            // Same cycle as the horizontal case, but the sweep grows downward and resets when it
            // reaches the bottom edge.
            if (center.top + lineX >= center.bottom) {
                lineX = SPEED;
            }
            LinearGradient linearGradient = new LinearGradient(center.left, center.top, center.left , center.top + lineX,
                    new int[]{Color.parseColor("#10ffffff"), Color.parseColor("#8086FFE1")},
                    new float[]{0.5f, 1.0f}, Shader.TileMode.MIRROR);
            line.setShader(linearGradient);

            canvas.drawRect(center.left, center.top, center.right, center.top + lineX,line);
        }


        // Scheduling another draw from inside onDraw keeps the animation running continuously.
        postInvalidate();


    }

    private Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
        Matrix m = new Matrix();
        // Rotates about the bitmap's centre and builds a filtered copy; returns null if allocation
        // throws OutOfMemoryError.
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
        try {
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);

        } catch (OutOfMemoryError ex) {
        }
        return null;
    }
}
