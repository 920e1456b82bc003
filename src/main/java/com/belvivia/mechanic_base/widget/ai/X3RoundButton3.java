/*
 * Draws a pill-shaped button with centred text whose background depends on two states: the display
 * mode and an active flag. In NORMAL mode the background is a solid colour. In SELECT mode it is a
 * bitmap drawn through a BitmapShader and rotated by a looping ValueAnimator, and while the view
 * is active it is swapped for the active bitmap or colour. Pressing sets the active flag when
 * pressToActive is on, and clicking toggles the mode and reports it to the listener. Every state
 * change goes through applyCurrentBackground or applyModeAndRefresh, which put a shader or colour
 * on bgPaint and start or stop the spin; onDraw rebuilds the shader matrix from the current size
 * and angle.
 */
package com.belvivia.mechanic_base.widget.ai;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.belvivia.mechanic_base.R;

/**
 * 显示模式切换（图片模式=SELECT / 纯色模式=NORMAL）
 * - 点击默认切换模式
 * - 监听器回传当前控件与当前模式
 */
public class X3RoundButton3 extends View {

    // 内部画笔：背景/文字
    private Paint bgPaint;// 背景Paint
    private Paint textPaint;// 文字Paint
    private Bitmap normalBitmap; // 平时背景图（图片模式）
    private Bitmap activeBitmap; // 点击时显示：优先使用图片
    /**
     * Zero means no active colour is set. While active in SELECT mode it then falls through to the
     * spinning bitmap, and in NORMAL mode it is replaced by the default green, so fully
     * transparent black cannot be chosen.
     */
    private int activeSolidColor = 0; // 点击时显示：备选纯色


    // 动画相关
    private BitmapShader shader;// 背景BitmapShader
    private final Matrix matrix = new Matrix();// 背景旋转Matrix
    private boolean isActive = false;// 背景是否激活
    private boolean pressToActive = true;// 按下时切换背景
    private String text = "拍照识别";// 文字
    private int viewHeight;// 控件高度
    private ValueAnimator spinAnim;// 背景旋转动画
    /**
     * Kept across stopSpin, while each new animator starts again from 0.
     */
    private float rotationDegrees = 0f;// 背景旋转角度


    public enum Mode { SELECT, NORMAL }

    public interface OnModeChangeListener {
        void onModeChanged(X3RoundButton3 view, Mode mode);
    }


    /**
     * Starts as NORMAL, so a new button shows the solid colour and does not spin until SELECT is
     * set.
     */
    private Mode currentMode = Mode.NORMAL;

    private boolean clickToggleEnabled = true;// 点击是否切换模式


    private OnModeChangeListener modeChangeListener;// 模式监听器


    public X3RoundButton3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(sp2px(context, 16));
        // Decoded here so SELECT mode has a bitmap even if setNormalDrawable is never called; the
        // call below still renders the solid background because the mode starts as NORMAL.
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.x3_ai_blue_bg);
        applyCurrentBackground();
        // A plain View handles taps only when clickable; without this neither setPressed nor
        // performClick would be driven by touch.
        setClickable(true);

    }


    private boolean spinEnabled = true; // 是否启用旋转动画

    // 统一根据当前状态应用背景
    private void applyCurrentBackground() {
        // Priority while active is active bitmap, then solid colour, then the spinning normal
        // bitmap. In solid mode the mode's solid background is kept instead.
        if (currentMode == Mode.NORMAL) {
            // NORMAL ignores isActive, so pressing a solid button changes nothing visible.
            applyModeAndRefresh();
            return;
        }
        if (isActive) {
            if (activeBitmap != null) {
                applyAsShader(activeBitmap);
                stopSpin();
            } else if (activeSolidColor != 0) {
                applyAsSolid(activeSolidColor);
                stopSpin();
            } else {
                applyAsShader(normalBitmap);
                if (spinEnabled) startSpin();
            }
        } else {
            applyAsShader(normalBitmap);
            if (spinEnabled) startSpin();
        }
        invalidate();
    }

    // 以图片渲染（BitmapShader）
    private void applyAsShader(Bitmap bmp) {
        // A null bitmap leaves the previous shader or colour on bgPaint as it was.
        if (bmp == null) return;
        shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bgPaint.setShader(shader);
        // setColor also sets alpha, so a translucent solid colour set earlier on this shared paint
        // would otherwise dim the bitmap.
        bgPaint.setAlpha(0xFF);
        bgPaint.setColorFilter(null);
        bgPaint.setXfermode(null);
    }

    // 以纯色渲染
    private void applyAsSolid(@ColorInt int color) {
        // A null shader is what tells the matrix update, onDraw, onAttachedToWindow and
        // setSpinEnabled that no bitmap is in use.
        bgPaint.setShader(null);
        bgPaint.setColor(color);
        bgPaint.setColorFilter(null);
        bgPaint.setXfermode(null);
    }

    // 更新 BitmapShader 的缩放与旋转矩阵（仅图片模式使用）
    private void updateShaderMatrixForCurrentState() {
        if (bgPaint.getShader() == null) return;// 纯色模式不需要 Shader 矩阵

        Bitmap bmp = (isActive && activeBitmap != null) ? activeBitmap : normalBitmap;// 取当前要显示的位图
        if (bmp == null || bmp.getWidth() == 0 || bmp.getHeight() == 0) return;// 没有位图或尺寸无效 → 直接跳出
        float vw = getWidth();// 获取控件的实际宽度/高度
        float vh = getHeight();// 获取控件的实际宽度/高度
        float bw = bmp.getWidth();// 获取位图的宽度/高度
        float bh = bmp.getHeight();// 获取位图的宽度/高度

        //  根据位图和控件的宽高，计算出一个能把位图填满控件、并预留旋转空间的缩放倍数
        float baseScale = Math.max(vw / bw, vh / bh) * 1.4142135f;// 计算出一个能把位图填满控件、并预留旋转空间的缩放倍数

        // - 按照这个倍数放大位图之后，它的宽高
        float scaledW = bw * baseScale;
        float scaledH = bh * baseScale;
        // Centres the scaled image: continuing the example, tx = (200 − 283) / 2 ≈ −41 and ty =
        // (80 − 283) / 2 ≈ −101.
        float tx = (vw - scaledW) / 2f;
        float ty = (vh - scaledH) / 2f;

        // Scale, then translate, then rotate about the view centre; with post-concatenation the
        // image stays centred while only the angle changes per frame.
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate(tx, ty);
        matrix.postRotate(rotationDegrees, vw / 2f, vh / 2f);
        shader.setLocalMatrix(matrix);
    }

    // 启动旋转动画
    private void startSpin() {
        // A running animator is kept, so repeated state changes don't stack animators or restart
        // the angle.
        if (spinAnim != null && spinAnim.isRunning()) return;
        spinAnim = ValueAnimator.ofFloat(0f, 360f);
        // 0 to 360 degrees every 3000 ms with a linear interpolator gives a steady 120 degrees per
        // second, repeating until stopSpin.
        spinAnim.setDuration(3000);
        spinAnim.setRepeatCount(ValueAnimator.INFINITE);
        spinAnim.setInterpolator(new LinearInterpolator());
        spinAnim.addUpdateListener(animation -> {
            rotationDegrees = (Float) animation.getAnimatedValue();
            updateShaderMatrixForCurrentState();
            // Schedules the redraw for the next display frame.
            postInvalidateOnAnimation();
        });
        spinAnim.start();
    }


    // 停止旋转动画
    private void stopSpin() {
        if (spinAnim != null) {
            spinAnim.cancel();
            spinAnim = null;
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the spin cancelled in onDetachedFromWindow, but only while a bitmap shader is
        // on bgPaint, so a solid background stays still.
        if (spinEnabled && bgPaint.getShader() != null) startSpin();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the infinite animator so it stops updating and redrawing the view once it leaves
        // the window.
        stopSpin();
        super.onDetachedFromWindow();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader matrix is built from getWidth and getHeight, so it is rebuilt for the new
        // size.
        updateShaderMatrixForCurrentState();
    }


    // 按下时是否切换背景 true:切换背景
    public void setPressToActive(boolean enable) {
        // When false, setPressed no longer touches isActive and the active look comes only from
        // setActive.
        this.pressToActive = enable;
    }

    // 设置激活状态 true:激活
    public void setActive(boolean active) {
        // Only a real change repaints and updates the spin.
        if (this.isActive != active) {
            this.isActive = active;
            applyCurrentBackground();
        }
    }

    public boolean isActive() { return isActive; }


    // 设置正常（未激活）图片
    public void setNormalDrawable(@DrawableRes int resId) {
        normalBitmap = BitmapFactory.decodeResource(getResources(), resId);
        applyCurrentBackground();
    }


    // 设置激活图片（按下/选中时）
    public void setActiveDrawable(@DrawableRes int resId) {
        activeBitmap = BitmapFactory.decodeResource(getResources(), resId);
        // The active bitmap and active colour exclude each other: setting one clears the other.
        activeSolidColor = 0;
        applyCurrentBackground();
    }

    // 设置激活纯色（按下/选中时）
    public void setActiveSolidColor(@ColorInt int color) {
        this.activeSolidColor = color;
        this.activeBitmap = null;
        applyCurrentBackground();
    }

    // 设置图片旋转角度
    public void setRotationDegrees(float degrees) {
        this.rotationDegrees = degrees;
        // Only invalidates; onDraw rebuilds the matrix with this angle, and a running spin
        // overwrites it on its next frame.
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at 40dp whatever heightMeasureSpec says; width is the text width plus
        // 40dp, so 64dp of text gives 104dp before resolveSize applies the parent's limit.
        viewHeight = dp2px(getContext(), 40f);
        float textW = textPaint.measureText(text);
        int desiredW = (int) (textW + dp2px(getContext(), 40f));
        setMeasuredDimension(
                resolveSize(desiredW, widthMeasureSpec),
                viewHeight
        );
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw so size changes and setRotationDegrees show even without the
        // animator.
        if (bgPaint.getShader() != null && shader != null) {
            updateShaderMatrixForCurrentState();
        }
        // A radius of half the height gives the rectangle round ends.
        float r = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, bgPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // top is negative and bottom positive, so this centres the glyph box vertically: height
        // 120, top −40 and bottom 10 give (120 − 10 + 40) / 2 = 75.
        float baseLine = (getHeight() - fm.bottom - fm.top) / 2f;
        canvas.drawText(text, getWidth() / 2f, baseLine, textPaint);
    }

    /* ======================= 模式 API ======================= */

    /** 设置为图片模式 */
    public void setDisplayModeImage(boolean notify) {
        setMode(Mode.SELECT, notify);
    }

    /** 设置为纯色模式 */
    public void setDisplayModeSolid(boolean notify) {
        setMode(Mode.NORMAL, notify);
    }

    /** 设置为纯色模式，并指定纯色 */
    public void setDisplayModeSolid(@ColorInt int color, boolean notify) {
        // The colour is stored and applied first, so it shows even when the mode is already NORMAL
        // and setMode returns early.
        setActiveSolidColor(color);
        setMode(Mode.NORMAL, notify);
    }



    public void setMode(Mode mode, boolean notify) {
        // Null or an unchanged mode does nothing and does not notify.
        if (mode == null || mode == currentMode) return;
        currentMode = mode;
        applyModeAndRefresh();
        if (notify && modeChangeListener != null) {
            modeChangeListener.onModeChanged(this, currentMode);
        }
    }

    public Mode getMode() {
        return currentMode;
    }

    /** 切换当前模式 */
    public void toggleMode(boolean notify) {
        setMode(currentMode == Mode.SELECT ? Mode.NORMAL : Mode.SELECT, notify);
    }

    /** 首次加载默认模式 */
    public void setInitialMode(Mode mode, boolean notify) {
        // Unlike setMode this applies even when the mode is unchanged and turns null into SELECT,
        // so it can force the first render.
        currentMode = (mode == null) ? Mode.SELECT : mode;
        applyModeAndRefresh();
        if (notify && modeChangeListener != null) {
            modeChangeListener.onModeChanged(this, currentMode);
        }
    }

    /** 根据当前模式应用视觉与旋转逻辑 */
    private void applyModeAndRefresh() {
        if (currentMode == Mode.SELECT) {
            // 图片模式：使用图片，启用旋转（遵循 spinEnabled）
            applyAsShader(normalBitmap);
            if (spinEnabled) startSpin();
        } else {
            // 纯色模式：使用纯色，停止旋转
            int color = activeSolidColor != 0 ? activeSolidColor : 0xFF18BE6B;
            applyAsSolid(color);
            stopSpin();
        }

        invalidate();
    }


    /* ======================= 点击切换 ======================= */

    public void setClickToggleEnabled(boolean enabled) {
        this.clickToggleEnabled = enabled;
    }

    public void setOnModeChangeListener(OnModeChangeListener listener) {
        this.modeChangeListener = listener;
    }


    public void setSpinEnabled(boolean enable) {
        this.spinEnabled = enable;
        // The spin only starts while a bitmap shader is present; in every other case any running
        // spin is stopped.
        if (enable && bgPaint.getShader() != null) {
            startSpin();
        } else {
            stopSpin();
        }
    }

    public void setSpinDurationMs(long ms) {
        // 仅停止当前旋转动画，时长参数未使用
        if (spinAnim != null) {
            stopSpin();
        }
    }


    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Mirrors the pressed state into isActive, so SELECT mode shows the active background only
        // while the finger is down.
        if (pressToActive) {
            boolean newActive = pressed;
            if (newActive != isActive) {
                isActive = newActive;
                applyCurrentBackground();
            }
        }
    }

    @Override
    public boolean performClick() {
        // 只要开关开着就切换模式
        if (clickToggleEnabled) {
            // The mode switches and the listener is called before super.performClick runs the
            // OnClickListener, so that listener already sees the new mode.
            setMode(currentMode == Mode.SELECT ? Mode.NORMAL : Mode.SELECT, true);
        }
        return super.performClick();
    }


    /* ======================= 文字与单位换算 ======================= */

    public void setText(String text) {
        this.text = text;
        // requestLayout rather than invalidate, because the measured width depends on the text.
        requestLayout();
    }

    public void setTextColor(@ColorInt int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextSizeSp(float sp) {
        textPaint.setTextSize(sp2px(getContext(), sp));
        requestLayout();
    }

    private static int dp2px(Context ctx, float dp) {
        // Truncates to int: 40dp at density 2.75 gives 110.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    private static float sp2px(Context ctx, float sp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp, ctx.getResources().getDisplayMetrics());
    }
}
