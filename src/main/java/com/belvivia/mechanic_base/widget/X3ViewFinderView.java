/*
 * Draws a camera scan overlay: a dark translucent mask around a centered box, a frame bitmap
 * placed at the box's top-left, and a gradient bar that grows across the box one step per frame
 * and then restarts. getCenterRect computes the box and also writes the shared fields centerLeft,
 * centerTop, textTop and textTop2, so screenWidth and screenHeight must be set before it runs.
 * changeScanRect and changeDriLicScanRect switch the mode flags, box and frame bitmap, then
 * invalidate. onDraw picks the license, UK VIN or plain branch and ends with postInvalidate, so it
 * keeps redrawing.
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
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

/**
 * @Desc 自定义扫描界面
 */
public class X3ViewFinderView extends View {
    /**
     * Fill paint for the four mask rectangles that surround centerRect.
     */
    private Paint area;
    /**
     * Scan box in view pixels, rebuilt by getCenterRect whenever the mode or orientation changes
     * and read by every onDraw branch.
     */
    private Rect centerRect;
    private Paint line;
    /**
     * Frame bitmap drawn over the box; it is reloaded from resources on each mode change, so the
     * rotations applied in changeScanRect never stack.
     */
    private Bitmap out_line;

    /**
     * Current length in pixels of the scan bar, grown by SPEED each frame; all modes and
     * orientations share it, and it is reset to SPEED once it reaches the box's far edge.
     */
    private int lineX = 0;
    // 扫描头的移动速度
    private static final int SPEED = 5;
    // 扫描提示字体
    private Paint tPaint;
    private Paint tPaint2;
    /**
     * Text baselines above the box, set by getCenterRect to dipToPx(55) and dipToPx(25) above
     * centerTop normally, or dipToPx(88) and dipToPx(46) in license mode.
     */
    private int textTop;
    private int textTop2;
    private String textStr;
    private boolean isVertical = false;
    /**
     * Badge drawn inside the license box and loaded by changeDriLicScanRect(true);
     * setDrivingLicense does not load it, so the license branch of onDraw needs it set beforehand.
     */
    private Bitmap licBadge;
    /**
     * isUkScanVin selects the UK VIN branch of onDraw, which also needs textStr from
     * changeScanRect.
     */
    private boolean isDrivingLicense = false,isUkScanVin;
    /**
     * Reused on each draw to translate the frame and badge, so no new Matrix is needed for them
     * per frame.
     */
    private Matrix matrix;
    private Context mContext;
    /**
     * Screen size from X3ScreenUtils, used both to center the box and as the far edges of the mask
     * rectangles.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Top-left of the latest box, kept next to centerRect so onDraw can offset the frame and badge
     * from it.
     */
    private int centerTop;
    private int centerLeft;



    public X3ViewFinderView(Context context) {
        this(context, null);
    }

    public X3ViewFinderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        area = new Paint(Paint.ANTI_ALIAS_FLAG);
        area.setStyle(Paint.Style.FILL);
        // Mask color that covers everything outside the box.
        area.setColor(Color.parseColor("#9C000000"));

        //提示文字
        tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tPaint.setColor(Color.WHITE);
        tPaint.setTypeface(Typeface.DEFAULT_BOLD);
        tPaint.setTextSize(X3ScreenUtils.dipToPx(18,context));

        //副提示文字
        tPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        tPaint2.setColor(Color.parseColor("#ffffff"));
        tPaint2.setTextSize(X3ScreenUtils.dipToPx(14,context));

        // Screen size has to be read before getCenterRect below, because that method centers the
        // box against these values.
        screenHeight=X3ScreenUtils.getScreenHeight(context);
         screenWidth=X3ScreenUtils.getScreenWidth(context);

        // Both flags still hold their field defaults (false) at this point, so the box starts
        // horizontal: vinShortEdge (140) tall and 280 wide before conversion.
        if (isDrivingLicense) {
            centerRect = getCenterRect(context,200, 300);
        } else {
            if (isVertical) {
                centerRect = getCenterRect(context,280, 80);
            } else {//横屏扫描
                centerRect = getCenterRect(context,vinShortEdge, 280);
            }
        }
        line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.FILL);
        if (isDrivingLicense) {
            out_line = BitmapFactory.decodeResource(getResources(), R.mipmap.x3_home_camera_line_drilic);
            licBadge= BitmapFactory.decodeResource(getResources(), R.mipmap.x3_car_licen);
        } else {
            out_line = BitmapFactory.decodeResource(getResources(), R.mipmap.x3_home_camera_line_drilic);
        }
        matrix=new Matrix();
    }

    public X3ViewFinderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 获取居中的扫描框区域，并计算提示文字的位置
     */
    private Rect getCenterRect(Context context,int height, int width) {
        // Both sizes go through X3ScreenUtils.dipToPx before use; height is the first argument, so
        // (vinShortEdge, vinLongEdge) yields a box wider than tall.
        height = X3ScreenUtils.dipToPx(height,context);
        width = X3ScreenUtils.dipToPx(width,context);
        Rect result = new Rect();
        //布局居中
        //扫描框显示宽度
        centerLeft = (screenWidth - width) / 2;
        // License mode centers the box vertically; otherwise a vertical box is centered and a
        // horizontal one is lifted dipToPx(50) above center. Example: screenWidth 1080 and a
        // converted width of 840 give centerLeft (1080 - 840) / 2 = 120.
        if (isDrivingLicense) {
            centerTop = (screenHeight - height) / 2;
            textTop=centerTop-X3ScreenUtils.dipToPx(88,context);
            textTop2=centerTop-X3ScreenUtils.dipToPx(46,context);
        } else {
            centerTop = isVertical?(screenHeight - height) / 2:(screenHeight - height) / 2 - X3ScreenUtils.dipToPx(50,X3MyApp.getInstance().getApp());
            textTop=centerTop-X3ScreenUtils.dipToPx(55,context);
            textTop2=centerTop-X3ScreenUtils.dipToPx(25,context);
        }

        // Right and bottom are built from the centerLeft and centerTop just stored, so the fields
        // and the returned Rect agree until the next call.
        result.set(centerLeft, centerTop, centerLeft + width, centerTop + height);
        return result;
    }

    /**
     * Box edge lengths for VIN scanning, passed to getCenterRect; changeScanRect lowers
     * vinShortEdge to 80 for UK VIN and nothing in this class raises it again, so later layouts
     * keep the thinner box.
     */
    private int vinShortEdge=140;
    private int vinLongEdge=280;
    /**
     * 更改扫描界面
     *
     * @param isVertical 是横屏还是竖屏扫描
     * @param isInit     是否为初始化
     */
    public void changeScanRect(boolean isVertical,boolean isInit,String tip,boolean isUkScanVin) {
        this.isVertical = isVertical;
        this.isUkScanVin=isUkScanVin;
        // Any VIN layout clears license mode so onDraw leaves the license branch.
        isDrivingLicense = false;
        if (isUkScanVin){//解析UKvin扫描效果
            //提示文字
            textStr=tip;
            vinShortEdge=80;
            // This box is replaced by the orientation block below, which uses the updated
            // vinShortEdge.
            centerRect = isVertical?getCenterRect(getContext(),280,80):getCenterRect(getContext(),vinShortEdge,280);
            // The frame is reloaded on every call, so the rotation below always starts from the
            // unrotated resource.
            out_line = BitmapFactory.decodeResource(getResources(), R.mipmap.x3_home_camera_line);
        }else {
            out_line = BitmapFactory.decodeResource(getResources(), R.mipmap.x3_home_camera_line_drilic);
        }

        // Horizontal: the box is vinShortEdge tall and vinLongEdge wide, and the frame is turned
        // 180 degrees except on the initial call. Vertical: the edges swap and the frame is turned
        // 90 degrees.
        if (!isVertical) {//横屏扫描
            centerRect = getCenterRect(getContext(),vinShortEdge, vinLongEdge);
            if (!isInit) {
                out_line = adjustPhotoRotation(out_line, -180);
            }
        } else {
            centerRect = getCenterRect(getContext(),vinLongEdge, vinShortEdge);
            out_line = adjustPhotoRotation(out_line, 90);
        }
        invalidate();
    }

    public void changeDriLicScanRect(boolean isDrivingLicense) {
        this.isDrivingLicense = isDrivingLicense;
        //换成驾驶证扫描图标
        if (isDrivingLicense) {
            // License box is 200 tall and 300 wide before conversion. With false only the flag
            // changes, and the previous box and bitmaps stay in place.
            centerRect = getCenterRect(getContext(),200, 300);
            out_line = BitmapFactory.decodeResource(getResources(), R.mipmap.x3_home_camera_line_drilic);
            licBadge= BitmapFactory.decodeResource(getResources(), R.mipmap.x3_car_licen);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // License mode nudges the mask edges a few pixels relative to the box (top+4, bottom+2,
        // right-2), draws the frame dipToPx(3) left of the box and the badge at dipToPx(16),
        // dipToPx(113) inside it.
        if ((isDrivingLicense)) {//扫描证件效果
                canvas.drawRect(0, 0, screenWidth, centerRect.top+4, area);
                canvas.drawRect(0, centerRect.bottom+2, screenWidth, screenHeight, area);
                canvas.drawRect(0, centerRect.top+4, centerRect.left+0, centerRect.bottom+2, area);
                canvas.drawRect(centerRect.right-2, centerRect.top+4, screenWidth, centerRect.bottom+2, area);
                matrix.setTranslate(centerLeft-X3ScreenUtils.dipToPx(3,mContext),centerTop-X3ScreenUtils.dipToPx(0,mContext));
                canvas.drawBitmap(out_line, matrix, tPaint);
                matrix.setTranslate(centerLeft+X3ScreenUtils.dipToPx(16,mContext),centerTop+X3ScreenUtils.dipToPx(113,mContext));
                canvas.drawBitmap(licBadge, matrix, tPaint);
            // Example: with a box 840 px wide the bar reaches 840 after 168 frames, the check
            // resets it to 5, so drawn lengths run from 5 to 835 and then repeat.
            lineX = lineX + SPEED;
            if (centerRect.left + lineX >= centerRect.right) {
                lineX = SPEED;
            }
            // Gradient runs from the box start to the bar's leading edge: the first color holds up
            // to the midpoint, then blends into the second at the edge, and MIRROR repeats it
            // beyond those points.
            LinearGradient linearGradient = new LinearGradient(centerRect.left+X3ScreenUtils.dipToPx(2,mContext), centerRect.top +X3ScreenUtils.dipToPx(2,mContext),
                    centerRect.left + lineX, centerRect.top,
                    new int[]{Color.parseColor("#10ffffff"), Color.parseColor("#8086FFE1")}, new float[]{0.5f, 1f},
                    Shader.TileMode.MIRROR);
            line.setShader(linearGradient);
            // The license bar starts dipToPx(8) inside the left edge and ends dipToPx(5) short of
            // lineX.
            canvas.drawRect(centerRect.left+X3ScreenUtils.dipToPx(8,mContext), centerRect.top +X3ScreenUtils.dipToPx(2,mContext),
                    centerRect.left + lineX-X3ScreenUtils.dipToPx(5,mContext), centerRect.bottom, line);

        } else if (isUkScanVin){//解析ukvin扫描效果
            // The mask stops one pixel outside the box on every side, leaving the box interior
            // uncovered.
            canvas.drawRect(0, 0, screenWidth, centerRect.top-1, area);
            canvas.drawRect(0, centerRect.bottom+1, screenWidth, screenHeight, area);
            canvas.drawRect(0, centerRect.top-1, centerRect.left-1, centerRect.bottom+1, area);
            canvas.drawRect(centerRect.right+1, centerRect.top-1, screenWidth, centerRect.bottom+1, area);
            matrix.setTranslate(centerLeft-X3ScreenUtils.dipToPx(7,mContext),centerTop-X3ScreenUtils.dipToPx(10,mContext));
            canvas.drawBitmap(out_line, matrix, tPaint);

            //提示文字
            Rect rect = new Rect();
            // textStr is set by changeScanRect when isUkScanVin is true and must be non-null here;
            // its measured width centers it, so a 400 px tip on a 1080 px screen starts at x 340.
            tPaint.getTextBounds(textStr, 0, textStr.length(), rect);
            int w = rect.width();
            int textX = (screenWidth - w) / 2;
            canvas.drawText(textStr, textX, textTop , tPaint);

            lineX = lineX + SPEED;
            // Vertical boxes grow the bar downward from the top edge, horizontal ones rightward
            // from the left edge, and each resets against its own far edge.
            if (isVertical){
                if (centerRect.top + lineX >= centerRect.bottom) {
                    lineX = SPEED;
                }
                LinearGradient linearGradient = new LinearGradient(centerRect.left, centerRect.top,
                        centerRect.left, centerRect.top + lineX,
                        new int[]{Color.parseColor("#10ffffff"), Color.parseColor("#8086FFE1")}, new float[]{0.5f, 1f},
                        Shader.TileMode.MIRROR);
                line.setShader(linearGradient);
                canvas.drawRect(centerRect.left, centerRect.top, centerRect.right,
                        centerRect.top+ lineX, line);
            }else {
                if (centerRect.left + lineX >= centerRect.right) {
                    lineX = SPEED;
                }
                LinearGradient linearGradient = new LinearGradient(centerRect.left, centerRect.top,
                        centerRect.left + lineX, centerRect.top,
                        new int[]{Color.parseColor("#10ffffff"), Color.parseColor("#8086FFE1")}, new float[]{0.5f, 1f},
                        Shader.TileMode.MIRROR);
                line.setShader(linearGradient);
                canvas.drawRect(centerRect.left, centerRect.top, centerRect.left + lineX,
                        centerRect.bottom, line);
            }


        } else {//扫描普通基础效果
            // Plain mode uses the same one-pixel mask as UK VIN mode but draws no tip.
            canvas.drawRect(0, 0, screenWidth, centerRect.top-1, area);
            canvas.drawRect(0, centerRect.bottom+1, screenWidth, screenHeight, area);
            canvas.drawRect(0, centerRect.top-1, centerRect.left-1, centerRect.bottom+1, area);
            canvas.drawRect(centerRect.right+1, centerRect.top-1, screenWidth, centerRect.bottom+1, area);
            matrix.setTranslate(centerLeft-X3ScreenUtils.dipToPx(5,mContext),centerTop-X3ScreenUtils.dipToPx(7,mContext));
            // A copy of out_line scaled to 95% width and 75% height is built on every frame and
            // drawn dipToPx(5) left of and dipToPx(7) above the box.
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale(0.95f,0.75f);//放大缩小
            Bitmap resizedBitmap = Bitmap.createBitmap(out_line, 0, 0, out_line.getWidth(), out_line.getHeight(),
                    scaleMatrix, true);//true表示缩放时进行过滤
            canvas.drawBitmap(resizedBitmap, matrix, tPaint);
            lineX = lineX + SPEED;
            if (isVertical){
                if (centerRect.top + lineX >= centerRect.bottom) {
                    lineX = SPEED;
                }
                LinearGradient linearGradient = new LinearGradient(centerRect.left, centerRect.top,
                        centerRect.left, centerRect.top + lineX,
                        new int[]{Color.parseColor("#10ffffff"), Color.parseColor("#8086FFE1")}, new float[]{0.5f, 1f},
                        Shader.TileMode.MIRROR);
                line.setShader(linearGradient);
                canvas.drawRect(centerRect.left, centerRect.top, centerRect.right,
                        centerRect.top+ lineX, line);
            }else {
                if (centerRect.left + lineX >= centerRect.right) {
                    lineX = SPEED;
                }
                LinearGradient linearGradient = new LinearGradient(centerRect.left, centerRect.top,
                        centerRect.left + lineX, centerRect.top,
                        new int[]{Color.parseColor("#10ffffff"), Color.parseColor("#8086FFE1")}, new float[]{0.5f, 1f},
                        Shader.TileMode.MIRROR);
                line.setShader(linearGradient);
                canvas.drawRect(centerRect.left, centerRect.top, centerRect.left + lineX,
                        centerRect.bottom, line);
            }

        }
        // Requests the next frame, so the bar animation continues without any timer.
        postInvalidate();
    }

    /**
     * 旋转图片
     *
     * @param bm                旋转的图片
     * @param orientationDegree 旋转角度
     * @return 旋转后的图片，内存不足时为null
     */
    private Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
        // Rotation is about the bitmap's center; createBitmap sizes the result to the rotated
        // bounds, so 90 degrees swaps width and height while 180 keeps them.
        Matrix m = new Matrix();
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
        try {
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);

        } catch (OutOfMemoryError ex) {
        }
        return null;
    }

    //获取驾驶证扫描
    public boolean isDrivingLicense() {
        return isDrivingLicense;
    }

    //设置驾驶证扫描
    public void setDrivingLicense(boolean drivingLicense) {
        // Only flips the flag: unlike changeDriLicScanRect it does not rebuild the box, load the
        // frame or badge, or invalidate.
        isDrivingLicense = drivingLicense;
    }


}
