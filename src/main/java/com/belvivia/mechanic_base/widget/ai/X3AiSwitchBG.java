/*
 * Draws a pill-shaped background in one of two modes. IMAGE fills the shape with a bitmap shader
 * that rotates continuously, and SOLID fills it with one colour and stops the rotation. Every mode
 * change goes through applyModeAndRefresh, which sets up bgPaint, starts or stops the spin
 * animator and invalidates; onDraw then refreshes the shader matrix and draws the rounded
 * rectangle. The animator's update listener feeds rotationDegrees into the shader matrix each
 * frame. Attaching and detaching start and stop the animator, so nothing spins while the view is
 * off the window.
 */
package com.belvivia.mechanic_base.widget.ai;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.belvivia.mechanic_base.R;

public class X3AiSwitchBG extends View {

    public enum Mode {IMAGE, SOLID}

    public interface OnModeChangeListener {
        void onModeChanged(X3AiSwitchBG view, Mode mode);
    }

    private Mode currentMode = Mode.IMAGE;
    private OnModeChangeListener modeChangeListener;
    private boolean clickToggleEnabled = true;

    // ---------- 画笔与图像 ----------
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);     // 背景绘制
    private Bitmap normalBitmap;                                        // 图片模式的底图
    private BitmapShader shader;                                        // 把底图做成 shader（图片模式用）
    private final Matrix matrix = new Matrix();                         // shader 的 local matrix（裁剪+旋转）

    // 纯色模式
    private int activeSolidColor = 0;   // 为 0 表示“未指定”，此时使用默认颜色

    // ---------- 旋转动画 ----------
    private boolean spinEnabled = true;    // 是否开启旋转
    private ValueAnimator spinAnim;
    /**
     * Holds the last angle set by the animator. Stopping the spin leaves the image at that angle,
     * and a restart begins again from 0.
     */
    private float rotationDegrees = 0f;

    public X3AiSwitchBG(Context context) {
        this(context, null);
    }

    public X3AiSwitchBG(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public X3AiSwitchBG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The bitmap is decoded before applyModeAndRefresh because the default IMAGE mode needs it
        // to build the shader.
        normalBitmap = BitmapFactory.decodeResource(
                getResources(), R.mipmap.x3_ai_blue_bg
        );
        applyModeAndRefresh(); // 初始化画笔状态
        setClickable(true);
    }

    // ---------------- 公共 API ----------------

    /** 设置初始显示模式（构造后调用），可选择是否回调 */
    public void setInitialMode(Mode mode, boolean invokeCallback) {
        // Unlike setMode, this re-applies the look even when the mode is unchanged. A null mode
        // falls back to IMAGE.
        currentMode = (mode == null) ? Mode.IMAGE : mode;
        applyModeAndRefresh();
        if (invokeCallback && modeChangeListener != null) {
            modeChangeListener.onModeChanged(this, currentMode);
        }
    }

    /** 切换到指定模式 */
    public void setMode(Mode mode, boolean invokeCallback) {
        // A null or unchanged mode returns without refreshing or calling the listener.
        if (mode == null || mode == currentMode) return;
        currentMode = mode;
        applyModeAndRefresh();
        if (invokeCallback && modeChangeListener != null) {
            modeChangeListener.onModeChanged(this, currentMode);
        }
    }

    /** 切换到图片模式（不回调） */
    public void setDisplayModeImage() {
        setMode(Mode.IMAGE, false);
    }

    /** 切换到图片模式（可选回调） */
    public void setDisplayModeImage(boolean invokeCallback) {
        setMode(Mode.IMAGE, invokeCallback);
    }

    /** 切换到纯色模式,@param solidColor 设置 Solid color (ARGB)（不回调） */
    public void setDisplayModeSolid(@ColorInt int solidColor) {
        setDisplayModeSolid(solidColor, false);
    }

    /** 切换到纯色模式,@param solidColor 设置 Solid color (ARGB)（可选回调） */
    public void setDisplayModeSolid(@ColorInt int solidColor, boolean invokeCallback) {
        // The colour is stored before setMode. If the view is already SOLID, setMode returns early,
        // so the new colour is applied here.
        this.activeSolidColor=solidColor;
        if (currentMode == Mode.SOLID) applyModeAndRefresh();
        setMode(Mode.SOLID, invokeCallback);
    }

    /**
     * Only stores the colour. It shows on the next applyModeAndRefresh in SOLID mode, for example
     * through setDisplayModeSolid or setInitialMode.
     */
    public void setActiveSolidColor(@ColorInt int color) {
        this.activeSolidColor = color;
    }
    /** 获取当前模式 */
    public Mode getMode() { return currentMode; }
    /** 设置点击切换开关（默认 true） */
    public void setClickToggleEnabled(boolean enabled) {
        this.clickToggleEnabled = enabled;
    }
    /** 设置切换监听 */
    public void setOnModeChangeListener(OnModeChangeListener l) {
        this.modeChangeListener = l;
    }
    /** 是否开启旋转动画（图片模式有效） */
    public void setSpinEnabled(boolean enable) {
        this.spinEnabled = enable;
        // Enabling starts the spin only in IMAGE mode. Disabling it, or enabling it in SOLID mode,
        // stops the spin.
        if (enable && currentMode == Mode.IMAGE) startSpin();
        else stopSpin();
    }

    /** 自定义“图片模式”的底图（可选） */
    public void setNormalDrawable(@DrawableRes int resId) {
        // The new bitmap is shown at once only in IMAGE mode. In SOLID mode it is kept for the
        // next switch to IMAGE.
        normalBitmap = BitmapFactory.decodeResource(getResources(), resId);
        if (currentMode == Mode.IMAGE) applyModeAndRefresh();
    }

    // ---------------- 内部逻辑 ----------------

    private void applyModeAndRefresh() {
        if (currentMode == Mode.IMAGE) {
            // 图片模式：做 shader + 旋转
            applyAsShader(normalBitmap);
            if (spinEnabled) startSpin();
        } else {
            // 纯色模式：实心填充 + 关闭旋转
            int color = activeSolidColor != 0 ? activeSolidColor : 0xFF18BE6B; // 默认绿
            applyAsSolid(color);
            stopSpin();
        }
        invalidate();
    }

    private void applyAsShader(Bitmap bmp) {
        // With a null bitmap the paint keeps whatever shader or colour it had before.
        if (bmp == null) return;
        // CLAMP repeats the bitmap's edge pixels beyond its bounds, filling any area the scaled
        // and rotated image leaves uncovered.
        shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bgPaint.setShader(shader);
        bgPaint.setAlpha(255);
        bgPaint.setColorFilter(null);
        bgPaint.setXfermode(null);
    }

    private void applyAsSolid(@ColorInt int color) {
        // Clearing the shader makes onDraw skip the matrix update and fill with the plain colour.
        bgPaint.setShader(null);
        bgPaint.setColor(color);
        bgPaint.setColorFilter(null);
        bgPaint.setXfermode(null);
    }

    // 旋转动画（用于图片模式）
    private void startSpin() {
        // The guard keeps repeated calls, such as from applyModeAndRefresh and onAttachedToWindow,
        // from stacking a second animator.
        if (spinAnim != null && spinAnim.isRunning()) return;
        // One 360-degree turn every 3000 ms, linear and repeated forever, which is 120 degrees per
        // second.
        spinAnim = ValueAnimator.ofFloat(0f, 360f);
        spinAnim.setDuration(3000);
        spinAnim.setRepeatCount(ValueAnimator.INFINITE);
        spinAnim.setInterpolator(new LinearInterpolator());
        spinAnim.addUpdateListener(a -> {
            rotationDegrees = (float) a.getAnimatedValue();
            updateShaderMatrixForCurrentState();
            postInvalidateOnAnimation();
        });
        spinAnim.start();
    }

    public void stopSpin() {
        if (spinAnim != null) {
            // Cancelling and dropping the animator lets the next startSpin build a fresh one.
            spinAnim.cancel();
            spinAnim = null;
        }
    }

    private void updateShaderMatrixForCurrentState() {
        if (bgPaint.getShader() == null || normalBitmap == null) return;

        float vw = getWidth();
        float vh = getHeight();
        float bw = normalBitmap.getWidth();
        float bh = normalBitmap.getHeight();

        // The √2 pad enlarges the centre-crop scale so the image still reaches the corners while
        // it rotates. Example: for a 120x40 view and a 100x100 bitmap, scale = max(1.2, 0.4)*1.414
        // ≈ 1.697, so the image becomes about 169.7 px square. dx ≈ -24.85 and dy ≈ -64.85 centre
        // it, and the rotation then turns it about (60, 20).
        float pad = 1.4142135f;
        float scale = Math.max(vw / bw, vh / bh) * pad;
        float dx = (vw - bw * scale) / 2f;
        float dy = (vh - bh * scale) / 2f;

        // Post-multiplying applies the steps in sequence: scale first, then centre, then rotate
        // about the view centre.
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(dx, dy);
        matrix.postRotate(rotationDegrees, vw / 2f, vh / 2f);
        shader.setLocalMatrix(matrix);
    }

    // ---------------- 生命周期 ----------------

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the spin that onDetachedFromWindow stopped.
        if (spinEnabled && currentMode == Mode.IMAGE) startSpin();
    }

    @Override protected void onDetachedFromWindow() {
        // Stopped before detaching so the infinite animator does not keep running for a view that
        // is off the window.
        stopSpin();
        super.onDetachedFromWindow();
    }

    /** 未指定确切尺寸时默认 40dp（AT_MOST 时不超过可用尺寸） */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wm = MeasureSpec.getMode(widthMeasureSpec);
        int hm = MeasureSpec.getMode(heightMeasureSpec);
        int ws = MeasureSpec.getSize(widthMeasureSpec);
        int hs = MeasureSpec.getSize(heightMeasureSpec);

        int defaultSize = dp2px(getContext(), 40);

        // EXACTLY takes the given size, AT_MOST takes 40 dp unless less is available, and
        // UNSPECIFIED takes 40 dp. Example: AT_MOST 30 dp gives 30 dp.
        int wOut = (wm == MeasureSpec.EXACTLY) ? ws
                : (wm == MeasureSpec.AT_MOST) ? Math.min(defaultSize, ws) : defaultSize;

        int hOut = (hm == MeasureSpec.EXACTLY) ? hs
                : (hm == MeasureSpec.AT_MOST) ? Math.min(defaultSize, hs) : defaultSize;

        setMeasuredDimension(wOut, hOut);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 背景始终由自身绘制（图片模式=shader；纯色模式=solid）
        if (bgPaint.getShader() != null && shader != null) {
            // Recomputed on every draw so that any size change since the last frame is reflected.
            updateShaderMatrixForCurrentState();
        }
        // 以半高为圆角绘制背景
        final float cornerRadius = getHeight() / 2f;
        // A corner radius of half the height makes the ends fully round, and a square view draws
        // as a circle.
        RectF rect = new RectF(0f, 0f, getWidth(), getHeight());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bgPaint);
    }

    // ---------- 工具 ----------

    private int dp2px(Context ctx, float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

}
