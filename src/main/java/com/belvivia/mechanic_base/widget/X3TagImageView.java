/*
 * Draws a tag: a marker dot made of three concentric circles, a translucent rounded box with a
 * white outline holding the text, and an optional 20 dp icon, laid out one of two ways by
 * direction. changeTag sets the text, direction and icon bitmap and redraws; refreshTag(scale)
 * passes through configScale to rescale the dp sizes that onDraw turns into pixels with
 * X3ScreenUtils.dipToPx, so the drawn layout grows with scale. As a touch listener the view also
 * pinch-zooms itself through View scaleX, scaleY and pivot, clamped between SCALE_MIN and
 * SCALE_MAX. The text must be non-null before the first draw, because onDraw measures it with
 * text.length().
 */
package com.belvivia.mechanic_base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

public class X3TagImageView extends View implements View.OnTouchListener {
    /**
     * mPaint1 draws the three marker circles and is recoloured before each one; mPaint2 fills the
     * box and then outlines it; mPaintText draws the text.
     */
    private Paint mPaint, mPaint1, mPaint2,bPaint, mPaintText;
    private ValueAnimator mAnimatorCircle;
    private PathMeasure mPathMeasure;
    public enum Direction {Left, Right}
    private int mRadius = 10;
    private String text;
    private Context mContext;
    private int mWidth, mHeight;
    private Bitmap mBitmap;
    /**
     * onDraw tests only for Right, so a null direction is drawn with the Left layout.
     */
    public Direction direction;
    private boolean flag;
    private Float animatedValue = 0f;
    public void setFlag(boolean flag) {
        this.flag = flag;
    }
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Static, so one change applies to every instance; offSetY is the bottom margin in dp
     * subtracted from the view height for the box bottom and the text baseline.
     */
    public static int offSetX = 10;
    public static int offSetY = 10;
    /**
     * Marker circle radii in dp at scale 1 (outer 10, middle 5, inner 3), rescaled linearly by
     * configScale.
     */
    private int r10 = 10;
    private int r5 = 5;
    private int r3 = 3;
    private int r16 = 16;

    /**
     * Horizontal dp offsets for the Left layout; configScale scales d24 and d25 linearly and grows
     * the others more slowly once the scale is above SCALE_MIN.
     */
    private int d38 = 38;
    private int d24 = 24;
    private int d25 = 25;
    private int d36 = 36;
    private int d48 = 48;
    private int d47 = 47;
    private int d40 = 40;
    /**
     * Vertical centre of the marker in dp for the Left layout, and the base of the pixel y used by
     * the Right layout.
     */
    private int viewH;
    private int textSize14 = 14;

    public X3TagImageView(Context context) {
        this(context, null);
    }

    public X3TagImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; the paints are made once and reused on every draw.
     */
    public X3TagImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        viewH = X3ScreenUtils.dipToPx(52, mContext);
        viewH = 16;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);

        mPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint1.setStyle(Paint.Style.FILL);
        mPaint1.setColor(Color.WHITE); //设置画笔颜色
        mPaint1.setStrokeWidth(2);//设置画笔宽度

        mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint2.setStyle(Paint.Style.FILL);
        mPaint2.setColor(Color.WHITE); //设置画笔颜色
        mPaint2.setStrokeWidth(2);//设置画笔宽度

        bPaint = new Paint();
        bPaint.setStyle(Paint.Style.FILL);
        bPaint.setColor(Color.parseColor("#30000000"));

         mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintText.setStyle(Paint.Style.FILL);
        mPaintText.setColor(Color.WHITE);
    }

    /**
     * Decodes a new bitmap on each call, choosing the resource by direction, then redraws with the
     * new text.
     */
    public void changeTag(String title, Direction direction) {
        this.text = title;
        this.direction = direction;

        if(direction==Direction.Left){
            mBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.x3_pic_scale);
        }else{
            mBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.x3_pic_scale_left);
        }
        invalidate();
    }

    public void refreshTag(){
        invalidate();
    }

    /**
     * Rescales without redrawing; the caller must invalidate later or call the two-argument form
     * with true.
     */
    public void refreshTag(float scale){
        refreshTag(scale,false);
    }

    public void refreshTag(float scale,boolean isRefresh){
        configScale(scale);
        if(isRefresh){
            invalidate();
        }
    }

    /**
     * Example at scale 2: r10=20, r5=10, r3=6, d24=48, d36=(int)(36*1/1.5)+36=60,
     * d47=(int)(47/2.0)+47=70, d48=72, d40=60, textSize14=28.
     */
    private void configScale(float scale) {
        r10 = (int)(10*scale);
        r5 =  (int)(5*scale);
        r3 =  (int)(3*scale);
        r16 =  (int)(16*scale);
        d24 =  (int)(24*scale);
        d25 =  (int)(25*scale);

        // The d36, d47, d40, d48, d38 and y5 values change only when scale is above SCALE_MIN, so
        // at scale 1 or below they keep whatever they last held.
        if(scale>SCALE_MIN){
            d36 =  (int)(36*(scale-SCALE_MIN)/1.5)+36;
        }

        if(scale>SCALE_MIN){
            d47 =  (int)(47*(scale-SCALE_MIN)/2)+47;
        }

        if(scale>SCALE_MIN){
            d40 =  (int)(40*(scale-SCALE_MIN)/2)+40;
        }

        if(scale>SCALE_MIN){
            d48 =  (int)(48*(scale-SCALE_MIN)/2)+48;
        }

        if(scale>SCALE_MIN){
            d38 =  (int)(38*(scale-SCALE_MIN)/2)+38;
        }
        // y5 is how far in dp the text baseline sits above the box's bottom edge, minus half the
        // text height.
        if(scale>SCALE_MIN){
            y5 =  (int)(5*(scale-SCALE_MIN)/1.5)+5;
        }

        textSize14 =  (int)(14*scale);
        // viewH ends as (int)(16*scale) from the last assignment, e.g. 32 at scale 2.
        viewH =  (int)(X3ScreenUtils.dipToPx(52, mContext)*scale);
        viewH = (viewH/2);
        viewH =  (int)(16*scale);

    }

    public String getShare() {
        return text;
    }

    public Direction getDirection() {
        return direction;
    }

    /**
     * Starts at 5 dp and is raised by configScale above SCALE_MIN.
     */
    private int y5 = 5;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The previous draw leaves mPaint2 in STROKE style, so it is set back to FILL before the
        // box fill.
        mPaint2.setStyle(Paint.Style.FILL);
        if (direction == Direction.Right) {
            Log.e("Direction.", Direction.Right + "");
            Rect bounds = new Rect();
            // The text is measured on every draw at the current scaled size; its width sets the
            // box's right edge and the marker's x.
            mPaintText.setTextSize(X3ScreenUtils.dipToPx(textSize14, mContext));
            mPaintText.getTextBounds(text, 0, text.length(), bounds);

            int y;

            // This y is a raw pixel value, not passed through dipToPx as in the Left branch; for
            // the two brands checked it moves down to viewH*3.
            int h = viewH * 2;
            String BRAND = android.os.Build.BRAND;
            if ("HUAWEI".equalsIgnoreCase(BRAND) || "HONOR".equalsIgnoreCase(BRAND)) {
                h = viewH * 3;
                y = h;
            } else {
                y = h;
            }
            mPaint1.setColor(Color.parseColor("#30000000"));
            // The marker sits right of the box at text width plus r10+38 dp; the circles are drawn
            // largest first so each smaller one paints over the last.
            canvas.drawCircle(bounds.width() + X3ScreenUtils.dipToPx(r10 + 38, mContext), y, X3ScreenUtils.dipToPx(r10, mContext), mPaint1);
            mPaint1.setColor(Color.WHITE); //设置画笔颜色
            canvas.drawCircle(bounds.width() + X3ScreenUtils.dipToPx(r10 + 38, mContext), y, X3ScreenUtils.dipToPx(r5, mContext), mPaint1);
            mPaint1.setColor(ContextCompat.getColor(mContext, R.color.cc0077ff)); //设置画笔颜色
            canvas.drawCircle(bounds.width() + X3ScreenUtils.dipToPx(r10 + 38, mContext), y, X3ScreenUtils.dipToPx(r3, mContext), mPaint1);


            mPaint2.setColor(Color.parseColor("#30000000")); //设置画笔颜色
            // The Right box spans fixed dp edges, 5 to text width plus 24, from the top to height
            // minus offSetY, with 16 dp corners.
            canvas.drawRoundRect(X3ScreenUtils.dipToPx(5, mContext), 0, bounds.width() + X3ScreenUtils.dipToPx(24, mContext), this.getHeight() - X3ScreenUtils.dipToPx(offSetY, mContext),X3ScreenUtils.dipToPx(16, mContext)
                    ,X3ScreenUtils.dipToPx(16, mContext), mPaint2);

            mPaint2.setStyle(Paint.Style.STROKE); //设置画笔风格为描边
            mPaint2.setStrokeWidth(X3ScreenUtils.dipToPx(1, mContext));//设置画笔宽度
            mPaint2.setColor(Color.WHITE); //设置画笔颜色
            // The outline is inset 1 dp on each side from the fill drawn above.
            canvas.drawRoundRect(X3ScreenUtils.dipToPx(6, mContext), X3ScreenUtils.dipToPx(1, mContext), bounds.width() + X3ScreenUtils.dipToPx(23, mContext), getHeight() - X3ScreenUtils.dipToPx(offSetY + 1, mContext),X3ScreenUtils.dipToPx(16, mContext)
                    , X3ScreenUtils.dipToPx(16, mContext), mPaint2);
            canvas.drawText(text,  X3ScreenUtils.dipToPx(17, mContext), this.getHeight() - X3ScreenUtils.dipToPx(offSetY, mContext) - bounds.height() / 2-X3ScreenUtils.dipToPx(y5, mContext), mPaintText);

            // The icon is scaled into a 20 dp square at the bottom-left, 5 dp above the bottom;
            // isHindBitmap hides it.
            if (mBitmap != null && !isHindBitmap) {
                Rect rect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                Rect rect2 = new Rect(0, this.getHeight() - X3ScreenUtils.dipToPx(25, mContext), X3ScreenUtils.dipToPx(20, mContext), this.getHeight() - X3ScreenUtils.dipToPx(5, mContext));
                canvas.drawBitmap(mBitmap, rect, rect2, null);
            }
        } else {
            Log.e("Direction.", Direction.Left + "");

            mPaint1.setColor(Color.parseColor("#30000000"));
            // The marker's x equals its outer radius, so the outer circle touches the left edge; y
            // is viewH in dp.
            canvas.drawCircle(X3ScreenUtils.dipToPx(r10, mContext), X3ScreenUtils.dipToPx(viewH, mContext), X3ScreenUtils.dipToPx(r10, mContext), mPaint1);
            mPaint1.setColor(Color.WHITE); //设置画笔颜色
            canvas.drawCircle(X3ScreenUtils.dipToPx(r10, mContext), X3ScreenUtils.dipToPx(viewH, mContext), X3ScreenUtils.dipToPx(r5, mContext), mPaint1);
            mPaint1.setColor(ContextCompat.getColor(mContext, R.color.cc0077ff)); //设置画笔颜色
            canvas.drawCircle(X3ScreenUtils.dipToPx(r10, mContext), X3ScreenUtils.dipToPx(viewH, mContext), X3ScreenUtils.dipToPx(r3, mContext), mPaint1);

            Rect bounds = new Rect();
            mPaintText.setTextSize(X3ScreenUtils.dipToPx(textSize14, mContext));
            mPaintText.getTextBounds(text, 0, text.length(), bounds);
            mPaint2.setColor(Color.parseColor("#30000000")); //设置画笔颜色
            // The Left box runs from d24 to text width plus d48, so at scale 1 it starts just past
            // the 20 dp wide marker.
            canvas.drawRoundRect(X3ScreenUtils.dipToPx(d24 , mContext), 0, bounds.width() + X3ScreenUtils.dipToPx(d48, mContext), this.getHeight() - X3ScreenUtils.dipToPx(offSetY, mContext),X3ScreenUtils.dipToPx(16, mContext)
                    ,X3ScreenUtils.dipToPx(16, mContext), mPaint2);

            mPaint2.setStyle(Paint.Style.STROKE); //设置画笔风格为描边
            mPaint2.setStrokeWidth(X3ScreenUtils.dipToPx(1, mContext));//设置画笔宽度
            mPaint2.setColor(Color.WHITE); //设置画笔颜色
            // At scale 1, d25 and d47 inset the outline exactly 1 dp from the fill's d24 and d48.
            canvas.drawRoundRect(X3ScreenUtils.dipToPx(d25, mContext), X3ScreenUtils.dipToPx(1, mContext), bounds.width() + X3ScreenUtils.dipToPx(d47, mContext), getHeight() - X3ScreenUtils.dipToPx(offSetY, mContext) - X3ScreenUtils.dipToPx(1,mContext),X3ScreenUtils.dipToPx(16, mContext)
                    , X3ScreenUtils.dipToPx(16, mContext), mPaint2);


            canvas.drawText(text, X3ScreenUtils.dipToPx(d36, mContext), this.getHeight() - X3ScreenUtils.dipToPx(offSetY, mContext) - bounds.height() / 2-X3ScreenUtils.dipToPx(y5, mContext), mPaintText);

            if (mBitmap != null&&!isHindBitmap) {
                Rect rect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                // The icon is a 20 dp square starting d40 right of the text width, 10 dp above the
                // bottom.
                Rect rect2 = new Rect(bounds.width()+X3ScreenUtils.dipToPx(d40, mContext),
                        this.getHeight() - X3ScreenUtils.dipToPx(30, mContext),
                        bounds.width()+X3ScreenUtils.dipToPx(d40, mContext)+X3ScreenUtils.dipToPx(20, mContext),
                        this.getHeight() - X3ScreenUtils.dipToPx(10, mContext));
                canvas.drawBitmap(mBitmap, rect, rect2, null);
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the animator, if one exists, so it stops once the view leaves the window.
        if (mAnimatorCircle != null) {

            mAnimatorCircle.cancel();
        }
    }

    public static final String TAG = "ScaleImageView";
    private boolean isCanTouch = false;
    public static final float SCALE_MAX = 5.0f;
    private static final float SCALE_MIN = 1.0f;
    /**
     * oldDist is the finger spacing in pixels from the last pinch event, and the downX/downY
     * fields are the last finger positions, so each move works on deltas.
     */
    private double oldDist = 0;
    private double moveDist = 0;
    private float downX1 = 0;
    private float downX2 = 0;
    private float downY1 = 0;
    private float downY2 = 0;
    public int totalW = 0;
    public boolean isHindBitmap;

    /**
     * 触摸事件-改变缩放
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG, "onTouch isCanTouch= " + isCanTouch);
        int pointCount = event.getPointerCount(); // 获取触控点个数
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:// 多个触控点按下
                // Only a second finger going down starts a pinch; the positions and spacing become
                // the baseline.
                if (pointCount == 2) {
                    downX1 = event.getX(0); // 获取第一个触控点的x坐标
                    downX2 = event.getX(1); // 获取第二个触控点的x坐标
                    downY1 = event.getY(0); // 获取第一个触控点的y坐标
                    downY2 = event.getY(1); // 获取第二个触控点的y坐标
                    oldDist = spacing(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:// 多个触控点滑动

                if (pointCount == 2) {

                    final float x11 = event.getX(0); // 获取第一个触控点的x坐标
                    final float x22 = event.getX(1); // 获取第二个触控点的x坐标
                    final float y11 = event.getY(0); // 获取第一个触控点的y坐标
                    final float y22 = event.getY(1); // 获取第二个触控点的y坐标
                    final double lessX = (x11 - downX1);
                    final double moreX = (x22 - downX2);
                    final double lessY = (y11 - downY1);
                    final double moreY = (y22 - downY2);
                    // While zoomed in, the pivot moves opposite to the average movement of both
                    // fingers; e.g. both moving +10 px in x gives l=10 and shifts the pivot x by
                    // -10.
                    if (getScaleX() > SCALE_MIN) {
                        final float l = (float) ((lessX / 2 + moreX / 2));
                        final float m = (float) ((lessY / 2 + moreY / 2));
                        setSelfPivot(-l, -m);
                    }
                    downX1 = x11;
                    downX2 = x22;
                    downY1 = y11;
                    downY2 = y22;
                    moveDist = spacing(event);
                    // 设置缩放比例
                    final double distChange = moveDist - oldDist;
                    oldDist = moveDist;
                    // The spacing change over the view width becomes the scale change; e.g. width
                    // 200 px and spacing grown by 50 px adds 0.25, then the result is clamped to
                    // 1..5.
                    final float f = (float) (getScaleX() + (distChange / v.getWidth()));
                    if (f < SCALE_MIN) {
                        setScale(SCALE_MIN);
                    } else if (f > SCALE_MAX) {
                        setScale(SCALE_MAX);
                    } else {
                        setScale(f);
                    }
                }
                break;
            case MotionEvent.ACTION_UP: // 多个手指离开屏幕
                if (pointCount == 2) {
                    downX1 = 0;
                    downY1 = 0;
                    downX2 = 0;
                    downY2 = 0;
                }
                break;
            default:
                break;
        }
        // Returns true for every event, so the listener consumes single-finger touches as well.
        return true;
    }

    /**
     * Example: pivot (100,40) with deltas (-120,-50) gives (-20,-10), which the first case pins to
     * (0,0); values past the view's width or height are capped to them.
     */
    private void setSelfPivot(final float less, final float more) {
        float x = 0;
        float y = 0;
        x = getPivotX() + less;
        y = getPivotY() + more;
        if (x < 0 && y < 0) {
            //左上角边界
            x = 0;
            y = 0;
        } else if (x > 0 && y < 0) {
            //上边边界
            y = 0;
            if (x > getWidth()) {
                x = getWidth();
            }
        } else if (x < 0 && y > 0) {
            //左边边界
            x = 0;
            if (y > getHeight()) {
                y = getHeight();
            }
        } else {
            if (x > getWidth()) {
                x = getWidth();
            }
            if (y > getHeight()) {
                y = getHeight();
            }
        }

        setPivot(x, y);
    }

    /**
     * 计算两个手指之间的距离。
     */
    private double spacing(MotionEvent event) {
        // Returns the straight-line distance between the two pointers, e.g. offsets of 3 and 4 px
        // give 5, and 0 for any other pointer count.
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return Math.sqrt(x * x + y * y);
        } else {
            return 0;
        }
    }

    public void setPivot(final float x, final float y) {
        setPivotX(x);
        setPivotY(y);
    }

    /**
     * Scales both axes together so the tag keeps its proportions.
     */
    public void setScale(final float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * Uses the current width and height, so the centred pivot is only meaningful after layout.
     */
    public void setInitScale() {
        setScaleX(SCALE_MIN);
        setScaleY(SCALE_MIN);
        setPivot(this.getWidth() / 2, this.getHeight() / 2);
    }

    public boolean isCanTouch() {
        return isCanTouch;
    }

    public void setCanTouch(boolean canTouch) {
        isCanTouch = canTouch;
    }

    public interface InnerMoveEvent {
        void onInnerMoveEVent(MotionEvent event);
    }

    InnerMoveEvent innerMoveEvent;

    public void setInnerMoveEvent(InnerMoveEvent innerMoveEvent) {
        this.innerMoveEvent = innerMoveEvent;
    }

    /**
     * When true, onDraw skips the icon in both layouts.
     */
    public boolean isHindBitmap() {
        return isHindBitmap;
    }

    public void setHindBitmap(boolean hindBitmap) {
        isHindBitmap = hindBitmap;
    }
}
