/*
 * Paints the text through a LinearGradient shader and slides that gradient across the view on
 * every animation frame, which makes a moving highlight. onSizeChanged builds the gradient for the
 * current width. onAttachedToWindow starts an endless animator that updates mTranslate and
 * invalidates, and onDraw moves the shader by mTranslate before the text is drawn. Detaching
 * cancels the animator.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * des: 闪光文字：一道白色高光从左到右循环扫过文字（语音识别中的提示），显示在窗口上时播放
 */
public class FlashTextView extends AppCompatTextView {
    /**
     * Milliseconds for one left-to-right pass.
     */
    private static final long SWEEP_DURATION = 1500;

    private LinearGradient mGradient;
    private final Matrix mGradientMatrix = new Matrix();
    private ValueAnimator mAnimator;
    private float mTranslate;

    public FlashTextView(Context context) {
        super(context);
    }

    public FlashTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width leaves no gradient, and onDraw then draws the text normally.
        if (w <= 0) {
            return;
        }
        int color = getCurrentTextColor();
        // A band a third of the width: text colour, white, text colour.
        mGradient = new LinearGradient(-w / 3f, 0, 0, 0,
                new int[]{color, Color.WHITE, color}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        getPaint().setShader(mGradient);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is made on each attach, since detaching discards the old one.
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(SWEEP_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            // The band travels from left of the text to past its right edge.
            mTranslate = (float) animation.getAnimatedValue() * getWidth() * 4 / 3f;
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            // Stops the frame callbacks that would keep invalidating a detached view.
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mGradient != null) {
            // The matrix is reused and reset every frame; the shader must move before super.onDraw
            // paints the text.
            mGradientMatrix.setTranslate(mTranslate, 0);
            mGradient.setLocalMatrix(mGradientMatrix);
        }
        super.onDraw(canvas);
    }
}
