/*
 * Draws five stops along the lower arc of a large circle whose center lies above the view, plus a
 * marker bitmap on the selected stop. onDraw recomputes the center, radius and dot positions on
 * every pass and stores them in fields. onTouchEvent hit-tests taps against those fields, reports
 * the stop index to IOnClickChangeCar and calls startAnim. startAnim's ValueAnimator moves the
 * marker along the ring in whole degrees and invalidates, so onDraw repaints it. Touch handling
 * and animation therefore rely on at least one draw having run.
 */
package com.belvivia.mechanic_base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

public class X3CarPaintView extends View {

    private Paint mPaint;
    //中间点所在的角度
    private int startAngel = 90;
    /**
     * Angle the marker rests at, used as the start of the next animation. It starts at 114, the
     * stop onDraw first places the marker on, and changes only when an animation ends.
     */
    private int startAnimAngel = startAngel + 24;
    //半径
    private int radius;
    //坐标点
    private int centerX;
    private int centerY;
    private Context mContext;


    //map上的点
    private float middleX;
    private float middleY;
    private float rightX;
    private float rightY;
    private float leftX;
    private float leftY;
    private float frontX;
    private float frontY;
    private float backX;
    private float backY;

    //记载车的位置
    private float bitmapY;
    private float bitmapX;
    //绘制底下文字的画笔
    private Paint tPaint;
    private Paint cPaint;

    //车的标记
    private Bitmap noticeBitmap;

    private int clickWidth;
    //车的位置名称
    private String car_back;
    private String car_left;
    private String car_middle;
    private String car_right;
    private String car_front;

    public X3CarPaintView(Context context) {
        this(context, null);
    }

    public X3CarPaintView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public X3CarPaintView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setDither(true);
        mPaint.setStrokeWidth(X3ScreenUtils.dipToPx(1,mContext));


        cPaint = new Paint();
        cPaint.setStyle(Paint.Style.FILL);
        cPaint.setAntiAlias(true);
        cPaint.setColor(Color.parseColor("#0077ff"));
        cPaint.setDither(true);

        tPaint = new Paint();
        tPaint.setStyle(Paint.Style.FILL);
        tPaint.setAntiAlias(true);
        tPaint.setTextSize(X3ScreenUtils.dip2px(12, mContext));
        tPaint.setColor(Color.parseColor("#B1B3BD"));
        tPaint.setDither(true);

        noticeBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.x3_car_alone_select_icon,null);
        car_back = mContext.getString(R.string.x3_car_back);
        car_left = mContext.getString(R.string.x3_car_left);
        car_middle = mContext.getString(R.string.x3_car_middle);
        car_right = mContext.getString(R.string.x3_car_right);
        car_front = mContext.getString(R.string.x3_car_front);
        clickWidth = X3ScreenUtils.dipToPx(30,mContext);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // radius is half of the width plus 300dp, and centerY is height/2 minus radius, so the
        // circle's lowest point lands on the view's vertical middle. Example: width 1080px, 300dp
        // = 900px at density 3, height 400: radius 990, centerY 200 − 990 = −790, lowest point y =
        // 200.
        centerX = getWidth() / 2;
        //球心计算相对封顶的y位移
        centerY = -((getWidth() + X3ScreenUtils.dipToPx(300,mContext)) / 2 - getHeight() / 2);

        radius = (getWidth() + X3ScreenUtils.dipToPx(300,mContext)) / 2;

        // With null positions the 11 colors are spaced 36° apart. Only the sixth, at 5 × 36 =
        // 180°, is opaque; the others are the same blue at zero alpha, so the ring glows around
        // one direction only.
        SweepGradient mSweepGradient = new SweepGradient(centerX, centerY, new int[]{Color.parseColor("#000077ff"),
                Color.parseColor("#000077ff"), Color.parseColor("#000077ff"), Color.parseColor("#000077ff"),
                Color.parseColor("#000077ff"), Color.parseColor("#0077ff"),
                Color.parseColor("#000077ff"), Color.parseColor("#000077ff"),
                Color.parseColor("#000077ff"), Color.parseColor("#000077ff"),
                Color.parseColor("#000077ff")}, null);

        //变色相对的变化，通过矩阵来更改
        Matrix matrix = new Matrix();
        // The sweep starts on the positive x axis and runs clockwise on screen. Rotating it by
        // −90° moves the opaque color from 180° to 90°, onto the middle dot.
        matrix.setRotate(-90, centerX, centerY);
        mSweepGradient.setLocalMatrix(matrix);
        mPaint.setShader(mSweepGradient);

        canvas.drawCircle(centerX, centerY, radius, mPaint);


        cPaint.setColor(Color.parseColor("#0077ff"));
        //以startAngel为中心，计算各个位置点的坐标
        middleX = (float) (centerX + radius * Math.cos(startAngel * Math.PI / 180));
        middleY = (float) (centerY + radius * Math.sin(startAngel * Math.PI / 180));
        canvas.drawCircle(middleX, middleY, X3ScreenUtils.dipToPx(4,mContext), cPaint);

        // Dots further from the middle are drawn smaller and fainter. 78° has the larger cosine,
        // so it lies right of the middle and 102° lies left; 66° and 114° are the outer pair.
        cPaint.setColor(Color.parseColor("#800077ff"));

        rightX = (float) (centerX + radius * Math.cos((startAngel - 12) * Math.PI / 180));
        rightY = (float) (centerY + radius * Math.sin((startAngel - 12) * Math.PI / 180));
        canvas.drawCircle(rightX, rightY, X3ScreenUtils.dipToPx(3,mContext), cPaint);


        leftX = (float) (centerX + radius * Math.cos((startAngel + 12) * Math.PI / 180));
        leftY = (float) (centerY + radius * Math.sin((startAngel + 12) * Math.PI / 180));
        canvas.drawCircle(leftX, leftY, X3ScreenUtils.dipToPx(3,mContext), cPaint);


        cPaint.setColor(Color.parseColor("#600077ff"));

        frontX = (float) (centerX + radius * Math.cos((startAngel - 24) * Math.PI / 180));
        frontY = (float) (centerY + radius * Math.sin((startAngel - 24) * Math.PI / 180));
        canvas.drawCircle(frontX, frontY, X3ScreenUtils.dipToPx(2,mContext), cPaint);


        backX = (float) (centerX + radius * Math.cos((startAngel + 24) * Math.PI / 180));
        backY = (float) (centerY + radius * Math.sin((startAngel + 24) * Math.PI / 180));
        canvas.drawCircle(backX, backY, X3ScreenUtils.dipToPx(2,mContext), cPaint);


        if ( bitmapY == 0 && bitmapX == 0){
            this.bitmapY = backY;
            this.bitmapX = backX;
        }

        //画标记位置图标
        canvas.drawBitmap(noticeBitmap,
                bitmapX - noticeBitmap.getWidth() / 2,
                bitmapY - noticeBitmap.getWidth() / 2,
                mPaint);

        // Each label is measured so it can be centered horizontally under a dot, with its baseline
        // 36dp below the dot's center; one Rect is reused for all five.
        Rect rect = new Rect();
        tPaint.getTextBounds(car_back, 0, car_back.length(), rect);
        canvas.drawText(car_back, middleX - rect.width() / 2, middleY+X3ScreenUtils.dipToPx(36,mContext),tPaint);

        tPaint.getTextBounds(car_front, 0, car_front.length(), rect);
        canvas.drawText(car_front, backX - rect.width() / 2, backY+X3ScreenUtils.dipToPx(36,mContext),tPaint);

        tPaint.getTextBounds(car_left, 0, car_left.length(), rect);
        canvas.drawText(car_left, leftX - rect.width() / 2, leftY+X3ScreenUtils.dipToPx(36,mContext),tPaint);

        tPaint.getTextBounds(car_right, 0, car_right.length(), rect);
        canvas.drawText(car_right, rightX - rect.width() / 2, rightY+X3ScreenUtils.dipToPx(36,mContext),tPaint);

        tPaint.getTextBounds(car_middle, 0, car_middle.length(), rect);
        canvas.drawText(car_middle, frontX - rect.width() / 2, frontY+X3ScreenUtils.dipToPx(36,mContext),tPaint);



    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN){
            float x = event.getX();
            float y = event.getY();

            // Only ACTION_DOWN is handled. Stops are tested in the order middle, back, left,
            // right, front, and the first square of ±clickWidth (30dp) around a dot wins. In the
            // example, neighbouring dots are about 990 × 12 × π/180 ≈ 207px apart and each square
            // reaches 90px, so the squares don't overlap.
            if ( x <= middleX + clickWidth && x>= middleX - clickWidth
                    && y <= middleY + clickWidth && y>= middleY -clickWidth){
                // The listener gets the index before the already-selected check, so it fires even
                // for the stop that already holds the marker.
                if (iOnClickChangeCar != null){
                    iOnClickChangeCar.iOnClickChange(0);
                }
                // Exact float equality holds because the animator uses the same formula and
                // whole-degree angle as onDraw. Returning false leaves the event unconsumed and
                // starts no animation.
                if (bitmapX == middleX && bitmapY == middleY){
                    return false;
                }
                startAnim(90,0);
            }else if ( x <= backX + clickWidth && x>= backX - clickWidth
                    && y <= backY + clickWidth && y>= backY -clickWidth){
                if (iOnClickChangeCar != null){
                    iOnClickChangeCar.iOnClickChange(1);
                }

                if (bitmapX == backX && bitmapY == backY){

                    return false;
                }
                startAnim(114,1);
            }else if ( x <= leftX + clickWidth && x>= leftX - clickWidth
                    && y <= leftY + clickWidth && y>= leftY -clickWidth){
                if (iOnClickChangeCar != null){
                    iOnClickChangeCar.iOnClickChange(2);
                }
                if (bitmapX == leftX && bitmapY == leftY){
                    return false;
                }
                startAnim(102,2);
            }else if ( x <= rightX + clickWidth && x>= rightX - clickWidth
                    && y <= rightY + clickWidth && y>= rightY -clickWidth){
                if (iOnClickChangeCar != null){
                    iOnClickChangeCar.iOnClickChange(3);
                }

                if (bitmapX == rightX && bitmapY == rightY){
                    return false;
                }
                startAnim(78,3);
            }else if ( x <= frontX + clickWidth && x>= frontX - clickWidth
                    && y <= frontY + clickWidth && y>= frontY -clickWidth){
                if (iOnClickChangeCar != null){
                    iOnClickChangeCar.iOnClickChange(4);
                }
                if (bitmapX == frontX && bitmapY == frontY){
                    return false;
                }
                startAnim(66,4);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Animates the marker from startAnimAngel to endAngel, then stores type's angle as the new
     * start; a type outside 0–4 leaves the start unchanged.
     */
    public void startAnim(int endAngel,int type){
        int time = 0;
        // Duration grows with distance: one stop (12°) takes 150ms, two stops 180ms, and more
        // 300ms. For example, from 114 to 66 is 48°, so 300ms.
        int angleDistance = Math.abs(endAngel - startAnimAngel);
        if (angleDistance<= 12){
            time = 150;
        }else if (angleDistance<= 24){
            time = 180;
        }else {
            time = 300;
        }
        ValueAnimator valueY = ValueAnimator.ofInt(startAnimAngel, endAngel);
        valueY.setDuration(time);
        valueY.addUpdateListener(animation -> {
            int angle = (int) animation.getAnimatedValue();
            // Uses centerX and radius from the last onDraw, so the marker stays on the ring as
            // drawn.
            bitmapX = (float) (centerX + radius * Math.cos(angle * Math.PI / 180));
            bitmapY = (float) (centerY + radius * Math.sin(angle * Math.PI / 180));
            invalidate();
        });
        valueY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // startAnimAngel changes only here. A tap during a running animation therefore
                // starts another animator from the previous resting angle while the first keeps
                // moving the marker.
                switch (type){
                    case 0:
                      startAnimAngel = 90;
                      break;
                    case 1:
                        startAnimAngel = 114;
                        break;
                    case 2:
                        startAnimAngel = 102;
                        break;
                    case 3:
                        startAnimAngel = 78;
                        break;
                    case 4:
                        startAnimAngel = 66;
                        break;
                }
            }
        });
        valueY.start();

    }

    IOnClickChangeCar iOnClickChangeCar;
    /**
     * Receives the tapped stop index: 0 middle, 1 back, 2 left, 3 right, 4 front. These are the
     * same numbers startAnim takes as type.
     */
    public interface IOnClickChangeCar{
        void iOnClickChange(int x);
    }

    public void setiOnClickChangeCar(IOnClickChangeCar iOnClickChangeCar) {
        this.iOnClickChangeCar = iOnClickChangeCar;
    }
}
