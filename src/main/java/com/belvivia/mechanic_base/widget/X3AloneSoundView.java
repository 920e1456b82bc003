/*
 * Draws an animated waveform made of one full-width sine line and two fainter sine lines whose
 * amplitude fades to zero at the left and right edges. startAnim queues a RefreshRunnable that
 * shifts the shared phase, invalidates the view and reposts itself every 130 ms, so each frame
 * redraws all three lines with the wave moved along. stopAnim clears the view's handler queue. The
 * context and the view are held through weak references so the queued runnable does not keep them
 * alive.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.utils.X3ScreenUtils;

import java.lang.ref.WeakReference;

public class X3AloneSoundView extends View {
    private WeakReference<Context> mContext;
    private Paint mPaint;
    private float phase = 0;
    private float midWidth;
    /**
     * The three arrays give each secondary line its stroke width, amplitude factor and pixel
     * offset along x; they are indexed together and must have equal length.
     */
    private float[] waveWidth;
    private float[] waveAmplitude;
    private int[] wavePhase;

    public X3AloneSoundView(Context context) {
        this(context, null);
    }

    public X3AloneSoundView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public X3AloneSoundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=new WeakReference<Context>(context);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        Context ctx = mContext.get();
        if (ctx != null) {
            mPaint.setStrokeWidth(X3ScreenUtils.dipToPx(1, ctx));
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#0077FF"));

        waveWidth = new float[]{1.0f, 1.0f};
        DisplayMetrics metric = getResources().getDisplayMetrics();
        float density = metric.density;
        for (int i = 0; i < waveWidth.length; i++) {
            // Secondary strokes are half a dp wide; for example, density 3.0 gives 1.5 px.
            waveWidth[i] = waveWidth[i] * density / 2;
        }
        waveAmplitude = new float[]{0.7f, 0.4f};
        wavePhase = new int[]{6, 12};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float period = 1.5f;
        // setColor also resets alpha to opaque, which undoes the 153 alpha left by the previous
        // frame's secondary lines.
        mPaint.setColor(Color.parseColor("#0077FF"));
        if(mContext.get()==null){
            return;
        }
        mPaint.setStrokeWidth(X3ScreenUtils.dipToPx(1, mContext.get()));
        int width = getWidth();
        int height = getHeight();
        midWidth = width / 2.0f;
        float midHeight = (height - X3ScreenUtils.dipToPx(4, mContext.get())) / 2.0f;
        // midHeight is (height - 4 dp)/2 and the origin moves down by midHeight + 2 dp, which is
        // exactly height/2. With amplitude midHeight, the main line therefore stays 2 dp clear of
        // the top and bottom edges.
        canvas.translate(midWidth, midHeight+X3ScreenUtils.dipToPx(2, mContext.get()));

        // 主正弦线,贯穿整个宽度
        Path sinPath = new Path();
        sinPath.moveTo(-midWidth, X3ScreenUtils.dipToPx(10, mContext.get()));
        for (float x = -midWidth; x < midWidth; x += 1) {
            // The angle is 2π·1.5·(x+phase)/width, and x spans width pixels, so period 1.5 draws
            // 1.5 full cycles across the view.
            double sine = Math.sin(Math.PI * 2 * period * ((x + phase) / width));
            float y = (float) (midHeight * sine);
            sinPath.lineTo(x, y);
        }
        canvas.drawPath(sinPath, mPaint);

        // 其余正弦线,振幅向两端衰减
        for (int i = 0; i < waveWidth.length; i++) {
            mPaint.setStrokeWidth(waveWidth[i]);
            // 153 is 60% of 255.
            mPaint.setAlpha(153);
            sinPath.reset();
            sinPath.moveTo(-midWidth, 0);
            for (float x = -midWidth; x < midWidth; x += 1) {
                // 1 - (x/midWidth)^2 is 1 at the centre and 0 at both ends (0.75 halfway to an
                // edge), which tapers these lines.
                double scaling = 1 - Math.pow(1 / midWidth * x, 2);
                double sine = Math.sin(Math.PI * 2 * period * ((x + phase + wavePhase[i]) / width));
                // Before tapering, the first line reaches 0.7·midHeight and the second
                // 0.4·(midHeight + 2 dp).
                float y = (float) ((midHeight +i*X3ScreenUtils.dipToPx(2, mContext.get())) * sine *scaling* waveAmplitude[i]);
                sinPath.lineTo(x, y);
            }
            canvas.drawPath(sinPath, mPaint);
        }
    }

    Handler handler = new Handler();
    // 不断的修改相位
    static class RefreshRunnable implements Runnable {
        WeakReference<Context> ctx;
        WeakReference<X3AloneSoundView> mX3AloneSoundView;

        public RefreshRunnable(Context ctx, X3AloneSoundView mX3AloneSoundView) {
            this.ctx = new WeakReference<>(ctx);
            this.mX3AloneSoundView = new WeakReference<X3AloneSoundView>(mX3AloneSoundView);
        }

        @Override
        public void run() {
            if (ctx.get() == null || mX3AloneSoundView.get() == null) {
                return;
            }
            // Lowering phase by d gives each point the value the point d pixels to its left had,
            // so the pattern moves right by d per tick. d comes from the screen width, not the
            // view width.
            mX3AloneSoundView.get().phase -= X3ScreenUtils.getScreenWidth(ctx.get()) / 10;
            mX3AloneSoundView.get().invalidate();
            // Reposting on the view's own handler keeps the loop alive until stopAnim clears the
            // queue or either weak reference is cleared.
            mX3AloneSoundView.get().handler.postDelayed(this, 130);
        }
    }

    public void startAnim() {
        // Each call starts another independent loop, so two calls double the step rate until
        // stopAnim.
        handler.post(new RefreshRunnable(mContext.get(), this));
    }

    public void stopAnim() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
