/*
 * Draws a pill-shaped button with centred text. Its background depends on a mode and a
 * pressed/active state. In SELECT mode the background is a rotating bitmap shader, and the active
 * state can switch it to activeBitmap or activeSolidColor; NORMAL mode uses a solid colour.
 * Pressing sets isActive through setPressed, and a click toggles the mode through performClick.
 * Both routes end in applyCurrentBackground or applyModeAndRefresh, which set bgPaint and start or
 * stop the spin animator. onDraw recomputes the shader matrix for the current angle and bitmap
 * before drawing the background and the text.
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

public class X3RoundButton2 extends View {
    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 图片模式使用的背景（可选） */
    private Bitmap normalBitmap;
    /** 按下/激活状态的背景（可选）；若为 null 再看 activeSolidColor */
    private Bitmap activeBitmap;
    /** 纯色模式（可选）；为 0 表示不使用纯色 */
    private int activeSolidColor = 0;

    private BitmapShader shader;
    private final Matrix matrix = new Matrix();
    private boolean isActive = false;                 // 按下/激活状态
    private boolean pressToActive = true;             // 按下时是否进入激活态（默认开启）

    private String text = "拍照识别";
    /**
     * Set to 40 dp in onMeasure and used as the fixed measured height.
     */
    private int viewHeight;

    // ----- 模式：SELECT（选择模式，图片） / NORMAL（普通模式，纯色） -----
    public enum Mode { SELECT, NORMAL }
    public interface OnModeChangeListener {
        void onModeChanged(X3RoundButton2 v, Mode mode);
    }

    /**
     * init applies the background for this value, so NORMAL shows its solid look from the start.
     */
    private Mode currentMode = Mode.NORMAL; // 默认普通模式

    /** 点击是否自动切换模式（默认 true） */
    private boolean clickToggleEnabled = true;
    /** 监听器 */
    private OnModeChangeListener modeChangeListener;

    public X3RoundButton2(Context context,  AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(sp2px(context, 16));

        // 默认图片作为普通态背景
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.x3_ai_blue_bg);
        // The spin fields are declared further down, but Java runs all field initializers before
        // this body, so spinEnabled is already true here. With the default NORMAL mode, this
        // paints the solid colour and leaves no animator running.
        applyModeAndRefresh();
        setClickable(true);
    }
    private boolean spinEnabled = true;     // 是否开启旋转
    private android.animation.ValueAnimator spinAnim;
    private float rotationDegrees = 0f;


    /**
     * Only the branches that show normalBitmap keep the spin running. An active bitmap or an
     * active colour is shown still.
     */
    private void applyCurrentBackground() {
        // In NORMAL (solid) mode the mode's solid background is kept, also while pressed.
        if (currentMode == Mode.NORMAL) {
            applyModeAndRefresh();
            return;
        }
        if (isActive) {
            // 激活态优先用 activeBitmap → activeSolidColor → 回退 normalBitmap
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
            // 普通态使用 normalBitmap
            applyAsShader(normalBitmap);
            if (spinEnabled) startSpin(); // 普通状态也转
        }
        invalidate();
    }
    private void applyAsShader(Bitmap bmp) {
        if (bmp == null) return;
        shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bgPaint.setShader(shader);
        bgPaint.setAlpha(255);
        bgPaint.setColorFilter(null);
        bgPaint.setXfermode(null);
    }

    private void applyAsSolid(@ColorInt int color) {
        bgPaint.setShader(null);
        bgPaint.setColor(color); // ARGB
        bgPaint.setColorFilter(null);
        bgPaint.setXfermode(null);
    }
    /** 根据当前 shader 和 rotationDegrees 重建 local matrix（裁剪 + 旋转） */
    private void updateShaderMatrixForCurrentState() {
        if (bgPaint.getShader() == null) return;

        // 取当前用于绘制的位图（激活态优先，否则普通图）
        Bitmap bmp = (isActive && activeBitmap != null) ? activeBitmap : normalBitmap;
        if (bmp == null || bmp.getWidth() == 0 || bmp.getHeight() == 0) return;

        float vw = getWidth();
        float vh = getHeight();
        float bw = bmp.getWidth();
        float bh = bmp.getHeight();

        // 基础：center-crop 缩放
        float pad = 1.4142135f; // ≈sqrt(2)，足够覆盖对角
        // Example: for a 184x120 px view and a 100x100 bitmap, scale = max(1.84, 1.2)*1.414 ≈
        // 2.60, so the image becomes about 260 px square. dx ≈ -38 and dy ≈ -70 centre it.
        float scale = Math.max(vw / bw, vh / bh)*pad;
        float dx = (vw - bw * scale) / 2f;
        float dy = (vh - bh * scale) / 2f;

        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(dx, dy);
        // 绕中心旋转
        matrix.postRotate(rotationDegrees, vw / 2f, vh / 2f);

        shader.setLocalMatrix(matrix);
    }

    /** 启动旋转动画（已在运行时不重复启动） */
    private void startSpin() {
        // Prevents a second animator when setActive, setPressed, mode changes and attaching all
        // call this.
        if (spinAnim != null && spinAnim.isRunning()) return;

        spinAnim = android.animation.ValueAnimator.ofFloat(0f, 360f);
        spinAnim.setDuration(3000);
        spinAnim.setRepeatCount(android.animation.ValueAnimator.INFINITE);
        spinAnim.setInterpolator(new LinearInterpolator());
        spinAnim.addUpdateListener(a -> {
            rotationDegrees = (float) a.getAnimatedValue();
            updateShaderMatrixForCurrentState();
            // 按动画帧刷新
            postInvalidateOnAnimation();
        });
        spinAnim.start();
    }

    /** 停止旋转动画 */
    private void stopSpin() {
        if (spinAnim != null) {
            spinAnim.cancel();
            spinAnim = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 有图片 shader 时继续旋转
        if (spinEnabled && bgPaint.getShader() != null) {
            // Resumes only when the paint holds a shader, so a solid background stays still after
            // reattaching.
            startSpin();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped on detach so the infinite animator stops requesting frames once the view leaves
        // the window.
        stopSpin();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 尺寸变化后重算一次矩阵
        updateShaderMatrixForCurrentState();
    }
    // ================= 激活态 API =================

    /** 按下是否变成 active 态（默认 true） */
    public void setPressToActive(boolean enable) { this.pressToActive = enable; }

    public void setActive(boolean active) {
        // Rebuilds only on a real state change, so repeated calls neither recreate the shader nor
        // restart the animator.
        if (isActive != active) {
            isActive = active;
            applyCurrentBackground();
        }
    }
    public boolean isActive() { return isActive; }

    public void setNormalDrawable(@DrawableRes int resId) {
        normalBitmap = BitmapFactory.decodeResource(getResources(), resId);
        applyCurrentBackground();
    }
    public void setActiveDrawable(@DrawableRes int resId) {
        activeBitmap = BitmapFactory.decodeResource(getResources(), resId);
        // activeBitmap and activeSolidColor exclude each other: setting one clears the other.
        activeSolidColor = 0;
        applyCurrentBackground();
    }
    public void setActiveSolidColor(@ColorInt int color) {
        this.activeSolidColor = color;
        this.activeBitmap = null;
        applyCurrentBackground();
    }

    public void setRotationDegrees(float angle) {
        // A running spin overwrites this angle on its next frame. onDraw applies the angle through
        // the shader matrix.
        this.rotationDegrees = angle;
        invalidate();
    }

    // =====================  绘制  =====================
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always 40 dp, whatever heightMeasureSpec says. Width is the text width plus 40
        // dp, resolved against the width spec. Example: 64 px of text at density 3 wants 64 + 120
        // = 184 px, and under AT_MOST 150 it gets 150.
        viewHeight = dp2px(getContext(), 40);

        float textWidth = textPaint.measureText(text);
        int desiredWidth = (int) (textWidth + dp2px(getContext(), 40));
        int width = resolveSize(desiredWidth, widthMeasureSpec);
        int height = viewHeight;

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 每次重绘前都确保 matrix 是最新的（尤其旋转时）
        if (bgPaint.getShader() != null && shader != null) {
            updateShaderMatrixForCurrentState();
        }

        float cornerRadius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), cornerRadius, cornerRadius, bgPaint);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float x = getWidth() / 2f;
        // The font's top is negative and its bottom positive, so this baseline centres the font
        // box vertically. Example: height 120, top -40 and bottom 10 give y = 75, which places the
        // box from 35 to 85 around the middle at 60.
        float y = (getHeight() - fm.bottom - fm.top) / 2f;
        canvas.drawText(text, x, y, textPaint);
    }

    // =====================  模式管理 =====================

    /** 设置当前模式并可选择是否回调监听器 */
    public void setMode(Mode mode, boolean invokeCallback) {
        // A null or unchanged mode returns without refreshing or calling the listener.
        if (mode == null || mode == currentMode) return;
        currentMode = mode;
        applyModeAndRefresh();
        if (invokeCallback && modeChangeListener != null) {
            modeChangeListener.onModeChanged(this, currentMode);
        }
    }

    public Mode getMode() { return currentMode; }

    public void toggleMode(boolean invokeCallback) {
        // Flips between the two modes: SELECT becomes NORMAL and NORMAL becomes SELECT.
        setMode(currentMode == Mode.SELECT ? Mode.NORMAL : Mode.SELECT, invokeCallback);
    }

    /** 构造后设置初始模式（可选择是否回调） */
    public void setInitialMode(Mode mode, boolean invokeCallback) {
        // A null mode falls back to SELECT here, while the field starts as NORMAL. Unlike setMode,
        // this re-applies even an unchanged mode.
        currentMode = (mode == null) ? Mode.SELECT : mode;
        applyModeAndRefresh();
        if (invokeCallback && modeChangeListener != null) {
            modeChangeListener.onModeChanged(this, currentMode);
        }
    }

    private void applyModeAndRefresh() {
        // SELECT shows normalBitmap here whatever the active state is. applyCurrentBackground is
        // the path that picks the active bitmap or colour.
        if (currentMode == Mode.SELECT) {
            // 选择模式 -> 图片背景（普通态）
            applyAsShader(normalBitmap);
            if (spinEnabled) startSpin();
        } else {
            // 普通模式 -> 纯色
            applyAsSolid(activeSolidColor != 0 ? activeSolidColor : 0xFF18BE6B);
            stopSpin();
        }
        invalidate();
    }

    /** 是否点击自动切换模式（默认 true） */
    public void setClickToggleEnabled(boolean enabled) { this.clickToggleEnabled = enabled; }

    /** 监听模式切换 */
    public void setOnModeChangeListener(OnModeChangeListener l) { this.modeChangeListener = l; }

    // =====================  触摸交互 =====================
    /** 对外开关旋转 */
    public void setSpinEnabled(boolean enable) {
        this.spinEnabled = enable;
        // Whether the spin runs depends on whether the paint currently has a shader, not on the
        // mode.
        if (enable && bgPaint.getShader() != null) startSpin();
        else stopSpin();
    }

    /** 停止当前旋转动画（时长参数未使用） */
    public void setSpinDurationMs(long durationMs) {
        if (spinAnim != null) {
            stopSpin();
        }
    }
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // 按下变 active
        if (pressToActive && pressed != isActive) {
            isActive = pressed;
            applyCurrentBackground();
        }
    }

    @Override
    public boolean performClick() {
        // 点击切换模式（受开关控制），并触发回调
        if (clickToggleEnabled) {
            // The mode flips and the listener fires before super.performClick runs any attached
            // click listener.
            toggleMode(true);
        }
        return super.performClick();
    }

    // =====================  工具/可变文案 =====================
    public void setText(String text) {
        this.text = text;
        // The layout is requested again because the measured width depends on the text width.
        requestLayout();
    }

    public void setTextColor(@ColorInt int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextSizeSp(float sizeSp) {
        textPaint.setTextSize(sp2px(getContext(), sizeSp));
        // A new text size changes the measured text width, so the layout is requested again.
        requestLayout();
    }

    private static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    private static float sp2px(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }
}
