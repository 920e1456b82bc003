/*
 * Draws a dimmed layer over the whole view with a centred rounded-rectangle hole, a white border
 * around the hole and, when enabled, a blurred scan line sweeping inside it. The public mode
 * methods animate the hole's width and height with ValueAnimators. Their update listeners write
 * rectWidth and rectHeight and call invalidate, and onDraw reads those fields each frame and
 * stores the hole as transparentRectF. When a height animation ends, its listener turns on
 * showScanLine and starts an endless sweep whose range is taken from transparentRectF, so at least
 * one draw must already have happened. onSizeChanged sets the reference sizes that every mode
 * animates between.
 */
package com.belvivia.mechanic_base.widget.create;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

public class OverlayView extends View {
    private Paint overlayPaint, clearPaint;
    private Paint borderPaint;
    private Paint scanLinePaint;
    /**
     * Rebuilt on every onDraw and null until the first draw; both sweep starters return without
     * animating while it is null, and otherwise take their travel range from it.
     */
    private RectF transparentRectF;
    /**
     * These dp sizes are converted to pixels once, when the view is constructed, through the
     * application instance.
     */
    private float cornerRadius = X3ScreenUtils.dip2px(12, X3MyApp.getInstance().getApp()); // 圆角半径
    private float borderLength = X3ScreenUtils.dip2px(6, X3MyApp.getInstance().getApp()); // 边角线的长度
    private float borderStrokeWidth = X3ScreenUtils.dip2px(2, X3MyApp.getInstance().getApp()); // 边框线的宽度
    // 扫描线相关
    private float scanLineWidth = X3ScreenUtils.dip2px(5, X3MyApp.getInstance().getApp());
    /**
     * Inset applied at both ends of the sweep's travel in vertical mode, and at the top and bottom
     * of the bar drawn in horizontal mode.
     */
    private float scanLineVerticalMargin = X3ScreenUtils.dip2px(16, X3MyApp.getInstance().getApp()); // 上下留空
    /**
     * Current centre X of the vertical bar drawn in horizontal mode, written only by
     * scanAnimator's update listener.
     */
    private float scanLinePosX = 0;
    private ValueAnimator scanAnimator;
    private boolean showScanLine = false;
    /**
     * Current hole height in pixels; animators write it and onDraw reads it, keeping the hole
     * centred vertically at this height.
     */
    private float rectHeight;
    private float initialRectHeight; // 初始高度
    /**
     * Height that both horizontal modes and showScanWithRectAnimation animate to, set to 80 dp.
     */
    private float targetRectHeight;  // 目标高度
    private ValueAnimator heightAnimator;
    /**
     * Picks which sweep onDraw renders: false gives a vertical bar moving left to right via
     * scanLinePosX, true gives a horizontal bar moving top to bottom via scanLinePosY.
     */
    private boolean isVerticalMode = false; // 标记是否是竖屏模式
    // 宽度相关字段
    private float rectWidth;
    private float initialRectWidth; // 初始宽度
    /**
     * Width the vertical modes shrink the hole to, also 80 dp; the horizontal modes animate back
     * to initialRectWidth instead.
     */
    private float targetRectWidth;  // 目标宽度
    private ValueAnimator widthAnimator;
    private float scanLinePosY = 0; // 竖屏扫描线Y位置
    private ValueAnimator scanAnimatorY; // 竖屏扫描动画
    /**
     * Zero until onSizeChanged sets it to 58% of the view height.
     */
    private float targetVerticalRectHeight; // 竖屏目标高度

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds the four paints and seeds the size fields; the fields derived from getWidth and
     * getHeight are replaced by onSizeChanged once the view has been measured.
     */
    private void init() {
        // 灰色半透明背景
        overlayPaint = new Paint();
        overlayPaint.setColor(0x99000000); // 约60%不透明度的黑色
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setAntiAlias(true);
        // 透明矩形Paint
        clearPaint = new Paint();
        // CLEAR sets every covered pixel to fully transparent, which is how onDraw punches the
        // hole out of the dimmed fill.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setAntiAlias(true);
        // 边框线Paint
        borderPaint = new Paint();
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A stroke is centred on its path, so half of this width lies inside the hole and half
        // over the dimmed area.
        borderPaint.setStrokeWidth(borderStrokeWidth);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        // 扫描线Paint
        scanLinePaint = new Paint();
        scanLinePaint.setAntiAlias(true);
        // Makes sure the framework calls onDraw for this view.
        setWillNotDraw(false);
        // 初始化默认高度为视图高度的1/4
        initialRectHeight = getHeight() * 0.25f;
        rectHeight = initialRectHeight;
        // 初始化目标高度为标准尺寸
        targetRectHeight = X3ScreenUtils.dip2px(80, X3MyApp.getInstance().getApp());
        // 初始化宽度相关字段
        initialRectWidth = getWidth() * 0.8f;
        rectWidth = initialRectWidth;
        targetRectWidth = X3ScreenUtils.dip2px(80, X3MyApp.getInstance().getApp());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing into an offscreen layer confines the CLEAR paint to this layer's own pixels;
        // restoreToCount then composites the dimmed layer, hole included, over whatever lies
        // beneath the view.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
        // 计算透明矩形大小和位置
        float width = rectWidth; // 使用动画宽度
        float height = rectHeight;
        // With a 1080 x 1920 view at its initial size the hole is 864 x 480, so left = (1080 -
        // 864) / 2 = 108 and top = (1920 - 480) / 2 = 720.
        float left = (getWidth() - width) / 2f;
        float top = (getHeight() - height) / 2f;
        transparentRectF = new RectF(left, top, left + width, top + height);
        // 使用Path实现圆角透明区域
        Path roundPath = new Path();
        // Eight values give an x and a y radius for each of the four corners, starting top-left
        // and going clockwise; all are equal here.
        float[] radii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        roundPath.addRoundRect(transparentRectF, radii, Path.Direction.CW);
        // Drawn after the dim fill and before the border and scan line, so those two stay visible
        // inside the cleared area.
        canvas.drawPath(roundPath, clearPaint);
        // 绘制白色圆角边框
        canvas.drawRoundRect(transparentRectF, cornerRadius, cornerRadius, borderPaint);
        // 画扫描线
        if (showScanLine) {
            // Vertical mode draws a horizontal bar that moves down; the other mode draws a
            // vertical bar that moves across.
            if (isVerticalMode) {
                // 竖屏模式画横向扫描线
                drawHorizontalScanLine(canvas, transparentRectF);
            } else {
                // 横屏模式画竖向扫描线
                drawScanLine(canvas, transparentRectF);
            }
        }
        // 恢复画布
        canvas.restoreToCount(saveCount);
    }

    /**
     * Animates the hole over 300 ms to targetRectWidth by targetVerticalRectHeight, then shows the
     * scan line and starts the vertical sweep.
     */
    public void switchToVerticalScanMode() {
        // Returns only when already vertical and the height equals its exact end value, which a
        // finished ValueAnimator leaves behind; a call during the 300 ms transition restarts both
        // animations from the current size.
        if (isVerticalMode && rectHeight == targetVerticalRectHeight) return;
        // 立即停止并清空所有动画和状态
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
        isVerticalMode = true;
        // Hidden for the whole resize, and shown again only by the end listener below.
        showScanLine = false;
        // 动画切换宽度和高度到竖屏扫描尺寸
        float startW = rectWidth;
        float endW = targetRectWidth; // 使用固定宽度
        float startH = rectHeight;
        float endH = targetVerticalRectHeight;
        // Width animators carry only update listeners, so cancelling one needs no listener
        // removal; the new animator starts from whatever width the cancelled one reached.
        if (widthAnimator != null && widthAnimator.isRunning()) widthAnimator.cancel();
        widthAnimator = ValueAnimator.ofFloat(startW, endW);
        widthAnimator.setDuration(300);
        widthAnimator.setInterpolator(new android.view.animation.LinearInterpolator());
        widthAnimator.addUpdateListener(a -> {
            rectWidth = (float) a.getAnimatedValue();
            invalidate();
        });
        widthAnimator.start();
        // A running height animator has its listeners removed before it is cancelled here, so its
        // end listener does not run.
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.removeAllListeners();
            heightAnimator.cancel();
        }
        heightAnimator = ValueAnimator.ofFloat(startH, endH);
        heightAnimator.setDuration(300);
        heightAnimator.setInterpolator(new android.view.animation.LinearInterpolator());
        heightAnimator.addUpdateListener(a -> {
            rectHeight = (float) a.getAnimatedValue();
            invalidate();
        });
        // Starting the sweep after the resize lets startVerticalScanAnimation take its range from
        // the most recently drawn rectangle rather than from the pre-switch size.
        heightAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                showScanLine = true;
                startVerticalScanAnimation();
            }
        });
        heightAnimator.start();
    }

    /**
     * Mirror of switchToVerticalScanMode: the hole returns over 300 ms to initialRectWidth by
     * targetRectHeight, and then the horizontal sweep starts.
     */
    public void switchToHorizontalScanMode() {
        if (!isVerticalMode && rectHeight == targetRectHeight) return;
        // Only the vertical sweep is stopped; a horizontal sweep still running is kept, and
        // startScanAnimation then returns without resetting its range.
        if (scanAnimatorY != null) {
            scanAnimatorY.cancel();
            scanAnimatorY = null;
        }
        isVerticalMode = false;
        showScanLine = false;
        // 动画切换宽度和高度到横屏扫描尺寸
        float startW = rectWidth;
        float endW = initialRectWidth;
        float startH = rectHeight;
        float endH = targetRectHeight;
        if (widthAnimator != null && widthAnimator.isRunning()) widthAnimator.cancel();
        widthAnimator = ValueAnimator.ofFloat(startW, endW);
        widthAnimator.setDuration(300);
        widthAnimator.setInterpolator(new android.view.animation.LinearInterpolator());
        widthAnimator.addUpdateListener(a -> {
            rectWidth = (float) a.getAnimatedValue();
            invalidate();
        });
        widthAnimator.start();
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.removeAllListeners();
            heightAnimator.cancel();
        }
        heightAnimator = ValueAnimator.ofFloat(startH, endH);
        heightAnimator.setDuration(300);
        heightAnimator.setInterpolator(new android.view.animation.LinearInterpolator());
        heightAnimator.addUpdateListener(a -> {
            rectHeight = (float) a.getAnimatedValue();
            invalidate();
        });
        heightAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                showScanLine = true;
                startScanAnimation();
            }
        });
        heightAnimator.start();
    }

    /**
     * 终止扫码动画，恢复到初始编辑状态，并清除扫码线
     */
    public void resetToInitialState() {
        // 停止并重置扫描动画
        isVerticalMode = false;
        // Both sweeps are cancelled at once rather than at the end of the resize, so the line
        // disappears immediately while the hole grows or shrinks back over 300 ms to
        // initialRectWidth by initialRectHeight.
        if (scanAnimator != null) {
            scanAnimator.cancel();  // 立即停止动画
            scanAnimator = null;    // 释放资源
        }
        if (scanAnimatorY != null) {
            scanAnimatorY.cancel();
            scanAnimatorY = null;
        }
        showScanLine = false; // 清除扫描线
        float startW = rectWidth;
        float endW = initialRectWidth;
        float startH = rectHeight;
        float endH = initialRectHeight;
        // 1. 开启矩形宽度恢复动画
        if (widthAnimator != null && widthAnimator.isRunning()) {
            widthAnimator.cancel();
        }
        widthAnimator = ValueAnimator.ofFloat(startW, endW);
        widthAnimator.setDuration(300);
        widthAnimator.setInterpolator(new LinearInterpolator());
        widthAnimator.addUpdateListener(a -> {
            rectWidth = (float) a.getAnimatedValue();
            invalidate();
        });
        widthAnimator.start();
        // 2. 开启矩形高度恢复动画
        if (heightAnimator != null && heightAnimator.isRunning()) {
            // Removing listeners first keeps a pending end listener from an earlier mode switch
            // from turning the line back on and starting a sweep after this reset.
            heightAnimator.removeAllListeners();
            heightAnimator.cancel();
        }
        heightAnimator = ValueAnimator.ofFloat(startH, endH);
        heightAnimator.setDuration(300);
        heightAnimator.setInterpolator(new LinearInterpolator());
        heightAnimator.addUpdateListener(a -> {
            rectHeight = (float) a.getAnimatedValue();
            invalidate();
        });
        heightAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // 确保动画完成后状态正确
                showScanLine = false;
            }
        });
        heightAnimator.start();
    }

    /**
     * 可配置的动画时长（毫秒）
     */
    private int heightAnimatorDuration = 250;

    /**
     * 显示扫码模式，矩形长高动画，扫描线动画
     */
    public void showScanWithRectAnimation() {
        // Ignores the call while any height animation is running, including one from a mode
        // switch, rather than interrupting it. Only the height changes, toward targetRectHeight
        // over heightAnimatorDuration; the width stays where it is.
        if (heightAnimator != null && heightAnimator.isRunning()) return;
        float start = rectHeight;
        float end = targetRectHeight;
        heightAnimator = ValueAnimator.ofFloat(start, end);
        heightAnimator.setDuration(heightAnimatorDuration); // 可配置动画时长
        heightAnimator.setInterpolator(new android.view.animation.LinearInterpolator()); // 动画曲线
        heightAnimator.addUpdateListener(animation -> {
            rectHeight = (float) animation.getAnimatedValue();
            invalidate();
        });
        heightAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Once the height settles, the horizontal sweep starts unless one is already
                // running.
                showScanLine = true;
                startScanAnimation();
            }
        });
        heightAnimator.start();
    }

    /**
     * 恢复矩形和扫码线为初始状态
     */
    public void resetRectAndHideScan() {
        // Same guard as showScanWithRectAnimation. The scan line stays visible and keeps sweeping
        // over its old range while the height shrinks, and is removed only when the shrink
        // completes.
        if (heightAnimator != null && heightAnimator.isRunning()) return;
        float start = rectHeight;
        float end = initialRectHeight;
        heightAnimator = ValueAnimator.ofFloat(start, end);
        heightAnimator.setDuration(heightAnimatorDuration); // 可配置动画时长
        heightAnimator.setInterpolator(new android.view.animation.LinearInterpolator()); // 动画曲线
        heightAnimator.addUpdateListener(animation -> {
            rectHeight = (float) animation.getAnimatedValue();
            invalidate();
        });
        heightAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                showScanLine = false;
                // Both scan animators are stopped here.
                if (scanAnimator != null) {
                    scanAnimator.cancel();
                    scanAnimator = null;
                }
                if (scanAnimatorY != null) {
                    scanAnimatorY.cancel();
                    scanAnimatorY = null;
                }
            }
        });
        heightAnimator.start();
    }

    /**
     * Guarded by the mode flag alone: a second call while already vertical does nothing, whatever
     * the current size. The resize targets and the end action match switchToVerticalScanMode.
     */
    public void switchToVerticalMode() {
        if (isVerticalMode) return;
        isVerticalMode = true;
        // 停止横向动画
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
        showScanLine = false;
        // 动画宽高切换
        float startW = rectWidth;
        float endW = targetRectWidth;
        if (widthAnimator != null && widthAnimator.isRunning()) widthAnimator.cancel();
        widthAnimator = ValueAnimator.ofFloat(startW, endW);
        widthAnimator.setDuration(300);
        widthAnimator.setInterpolator(new android.view.animation.LinearInterpolator());
        widthAnimator.addUpdateListener(a -> {
            rectWidth = (float) a.getAnimatedValue();
            invalidate();
        });
        widthAnimator.start();
        float startH = rectHeight;
        float endH = targetVerticalRectHeight;
        if (heightAnimator != null && heightAnimator.isRunning()) heightAnimator.cancel();
        heightAnimator = ValueAnimator.ofFloat(startH, endH);
        heightAnimator.setDuration(300);
        heightAnimator.setInterpolator(new android.view.animation.LinearInterpolator());
        heightAnimator.addUpdateListener(a -> {
            rectHeight = (float) a.getAnimatedValue();
            invalidate();
        });
        heightAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                showScanLine = true;
                startVerticalScanAnimation();
            }
        });
        heightAnimator.start();
    }

    /**
     * Returns the hole to initialRectWidth by initialRectHeight rather than to targetRectHeight,
     * and still starts the horizontal sweep when the height animation ends.
     */
    public void switchToHorizontalMode() {
        if (!isVerticalMode) return;
        isVerticalMode = false;
        // 停止竖向动画
        if (scanAnimatorY != null) {
            scanAnimatorY.cancel();
            scanAnimatorY = null;
        }
        showScanLine = false;
        // 动画宽高切换
        float startW = rectWidth;
        float endW = initialRectWidth;
        if (widthAnimator != null && widthAnimator.isRunning()) widthAnimator.cancel();
        widthAnimator = ValueAnimator.ofFloat(startW, endW);
        widthAnimator.setDuration(300);
        widthAnimator.setInterpolator(new android.view.animation.LinearInterpolator());
        widthAnimator.addUpdateListener(a -> {
            rectWidth = (float) a.getAnimatedValue();
            invalidate();
        });
        widthAnimator.start();
        float startH = rectHeight;
        float endH = initialRectHeight;
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.removeAllListeners();
            heightAnimator.cancel();
        }
        heightAnimator = ValueAnimator.ofFloat(startH, endH);
        heightAnimator.setDuration(300);
        heightAnimator.setInterpolator(new android.view.animation.LinearInterpolator());
        heightAnimator.addUpdateListener(a -> {
            rectHeight = (float) a.getAnimatedValue();
            invalidate();
        });
        heightAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                showScanLine = true;
                startScanAnimation();
            }
        });
        heightAnimator.start();
    }

    /**
     * Same resize as switchToHorizontalMode, but its end listener keeps the scan line hidden and
     * starts no sweep.
     */
    public void switchToHorizontalModeAndResetHeight() {
        if (!isVerticalMode) return;
        isVerticalMode = false;
        // 停止竖向动画
        if (scanAnimatorY != null) {
            scanAnimatorY.cancel();
            scanAnimatorY = null;
        }
        showScanLine = false;
        // 动画宽高切换
        float startW = rectWidth;
        float endW = initialRectWidth;
        if (widthAnimator != null && widthAnimator.isRunning()) widthAnimator.cancel();
        widthAnimator = ValueAnimator.ofFloat(startW, endW);
        widthAnimator.setDuration(300);
        widthAnimator.setInterpolator(new android.view.animation.LinearInterpolator());
        widthAnimator.addUpdateListener(a -> {
            rectWidth = (float) a.getAnimatedValue();
            invalidate();
        });
        widthAnimator.start();
        float startH = rectHeight;
        float endH = initialRectHeight;
        if (heightAnimator != null && heightAnimator.isRunning()) heightAnimator.cancel();
        heightAnimator = ValueAnimator.ofFloat(startH, endH);
        heightAnimator.setDuration(300);
        heightAnimator.setInterpolator(new android.view.animation.LinearInterpolator());
        heightAnimator.addUpdateListener(a -> {
            rectHeight = (float) a.getAnimatedValue();
            invalidate();
        });
        heightAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                showScanLine = false;
            }
        });
        heightAnimator.start();
    }

    /**
     * Sweeps scanLinePosY from top + scanLineVerticalMargin to bottom - scanLineVerticalMargin of
     * the last drawn hole every 1600 ms, jumping back to the top at each repeat. With the hole
     * spanning 403.2 to 1516.8 and a 48 px margin, the line travels from 451.2 to 1468.8. The
     * range is fixed when the animator is built, so later resizes do not change it.
     */
    private void startVerticalScanAnimation() {
        if (scanAnimatorY != null && scanAnimatorY.isRunning()) return;
        if (transparentRectF == null) return;
        float scanAreaTop = transparentRectF.top + scanLineVerticalMargin;
        float scanAreaBottom = transparentRectF.bottom - scanLineVerticalMargin;
        scanAnimatorY = ValueAnimator.ofFloat(scanAreaTop, scanAreaBottom);
        scanAnimatorY.setDuration(1600);
        scanAnimatorY.setInterpolator(new android.view.animation.LinearInterpolator());
        scanAnimatorY.setRepeatMode(ValueAnimator.RESTART);
        scanAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimatorY.addUpdateListener(animation -> {
            scanLinePosY = (float) animation.getAnimatedValue();
            invalidate();
        });
        scanAnimatorY.start();
    }

    /**
     * Draws a horizontal glowing bar centred on scanLinePosY: an oval that spans the hole's width
     * less 6 dp on each side and is scanLineWidth * 1.2 tall.
     */
    private void drawHorizontalScanLine(Canvas canvas, RectF rect) {
        // 横向扫描线不设上下留空，左右各内缩6dp
        float scanAreaLeft = rect.left + X3ScreenUtils.dip2px(6, X3MyApp.getInstance().getApp());
        float scanAreaRight = rect.right - X3ScreenUtils.dip2px(6, X3MyApp.getInstance().getApp());
        float scanAreaWidth = scanAreaRight - scanAreaLeft;
        float centerY = scanLinePosY;
        float ovalWidth = scanAreaWidth; // 横向扫描线占满扫描区域宽度
        float ovalHeight = scanLineWidth * 1.2F; // 横扫描线矮一些
        RectF ovalRect = new RectF(
                (scanAreaLeft + scanAreaRight) / 2f - ovalWidth / 2f,
                centerY - ovalHeight / 2f,
                (scanAreaLeft + scanAreaRight) / 2f + ovalWidth / 2f,
                centerY + ovalHeight / 2f
        );
        // The gradient runs top to bottom across the oval, so the bar fades at its upper and lower
        // edges while staying solid along its length.
        LinearGradient gradient = new LinearGradient(
                ovalRect.left, ovalRect.top, ovalRect.left, ovalRect.bottom,
                // 渐变边缘透明，中间白色
                new int[]{0x00000000, 0x55FFFFFF, 0xFFFFFFFF, 0x55FFFFFF, 0x00000000},
                new float[]{0f, 0.22f, 0.5f, 0.78f, 1f},
                Shader.TileMode.CLAMP);
        scanLinePaint.setShader(gradient);
        float blurRadius = scanLineWidth * 1.2f;
        // The blur radius equals the oval's height, so the glow spreads well past the oval's
        // outline.
        scanLinePaint.setMaskFilter(new android.graphics.BlurMaskFilter(blurRadius, android.graphics.BlurMaskFilter.Blur.NORMAL));
        canvas.drawOval(ovalRect, scanLinePaint);
        // scanLinePaint is shared by both bar styles, so its shader and mask filter are cleared
        // after each draw.
        scanLinePaint.setShader(null);
        scanLinePaint.setMaskFilter(null);
    }
    private void drawHorizontalScanLine2(Canvas canvas, RectF rect) {
        float scanAreaLeft = rect.left + scanLineVerticalMargin;
        float scanAreaRight = rect.right - scanLineVerticalMargin;
        float scanAreaWidth = scanAreaRight - scanAreaLeft;
        float centerY = scanLinePosY;
        float ovalWidth = scanAreaWidth * 0.18f;
        float ovalHeight = scanLineWidth * 2.6f;
        RectF ovalRect = new RectF(
                (scanAreaLeft + scanAreaRight) / 2f - ovalWidth / 2f,
                centerY - ovalHeight / 2f,
                (scanAreaLeft + scanAreaRight) / 2f + ovalWidth / 2f,
                centerY + ovalHeight / 2f
        );
        LinearGradient gradient = new LinearGradient(
                ovalRect.left, ovalRect.top, ovalRect.right, ovalRect.top,
                new int[]{0x00000000, 0x55FFFFFF, 0xFFFFFFFF, 0x55FFFFFF, 0x00000000},
                new float[]{0f, 0.22f, 0.5f, 0.78f, 1f},
                Shader.TileMode.CLAMP);
        scanLinePaint.setShader(gradient);
        float blurRadius = scanLineWidth * 1.2f;
        scanLinePaint.setMaskFilter(new android.graphics.BlurMaskFilter(blurRadius, android.graphics.BlurMaskFilter.Blur.NORMAL));
        canvas.drawOval(ovalRect, scanLinePaint);
        scanLinePaint.setShader(null);
        scanLinePaint.setMaskFilter(null);
    }

    /**
     * Draws a vertical glowing bar centred on scanLinePosX, scanLineWidth * 1.1 wide and running
     * from top + scanLineVerticalMargin to bottom - scanLineVerticalMargin of the hole.
     */
    private void drawScanLine(Canvas canvas, RectF rect) {
        float scanAreaLeft = rect.left;
        float scanAreaRight = rect.right;
        float scanLineTop = rect.top + scanLineVerticalMargin;
        float scanLineBottom = rect.bottom - scanLineVerticalMargin;
        float scanLineHeight = scanLineBottom - scanLineTop;
        float centerX = scanLinePosX;
        float ovalWidth = scanLineWidth * 1.1f;
        float ovalHeight = scanLineHeight;
        RectF ovalRect = new RectF(
                centerX - ovalWidth / 2,
                scanLineTop,
                centerX + ovalWidth / 2,
                scanLineBottom
        );
        // The gradient runs left to right across the narrow oval, so the bar fades at its sides;
        // the 0.12 and 0.88 stops give a shorter fade than the horizontal bar's 0.22 and 0.78.
        LinearGradient gradient = new LinearGradient(
                ovalRect.left, 0, ovalRect.right, 0,
                new int[]{0x00000000, 0x55FFFFFF, 0xFFFFFFFF, 0x55FFFFFF, 0x00000000},
                new float[]{0f, 0.12f, 0.5f, 0.88f, 1f},
                Shader.TileMode.CLAMP);
        scanLinePaint.setShader(gradient);
        float blurRadius = scanLineWidth * 1.2f;
        scanLinePaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        canvas.drawOval(ovalRect, scanLinePaint);
        scanLinePaint.setShader(null);
        scanLinePaint.setMaskFilter(null);
    }

    private void drawScanLine1(Canvas canvas, RectF rect) {
        float scanAreaLeft = rect.left;
        float scanAreaRight = rect.right;
        float scanLineTop = rect.top + scanLineVerticalMargin;
        float scanLineBottom = rect.bottom - scanLineVerticalMargin;
        float scanLineHeight = scanLineBottom - scanLineTop;
        float centerX = scanLinePosX;
        float ovalWidth = scanLineWidth * 1.1f;
        float ovalHeight = scanLineHeight;
        RectF ovalRect = new RectF(
                centerX - ovalWidth / 2,
                scanLineTop,
                centerX + ovalWidth / 2,
                scanLineBottom
        );
        LinearGradient gradient = new LinearGradient(
                ovalRect.left, 0, ovalRect.right, 0,
                new int[]{0x00000000, 0x66FFFFFF, 0xFFFFFFFF, 0x66FFFFFF, 0x00000000},
                new float[]{0f, 0.12f, 0.5f, 0.88f, 1f},
                Shader.TileMode.CLAMP);
        scanLinePaint.setShader(gradient);
        canvas.drawOval(ovalRect, scanLinePaint);
        scanLinePaint.setShader(null);
    }

    /**
     * Sweeps scanLinePosX across the last drawn hole, inset by half a line width at each end. With
     * the hole spanning 108 to 972 and a 15 px line, the centre moves from 115.5 to 964.5 every
     * 1600 ms and then jumps back to the start.
     */
    private void startScanAnimation() {
        if (scanAnimator != null && scanAnimator.isRunning()) return;
        if (transparentRectF == null) return;
        float scanAreaLeft = transparentRectF.left + scanLineWidth / 2f;
        float scanAreaRight = transparentRectF.right - scanLineWidth / 2f;
        scanAnimator = ValueAnimator.ofFloat(scanAreaLeft, scanAreaRight);
        scanAnimator.setDuration(1600);
        scanAnimator.setInterpolator(new android.view.animation.LinearInterpolator()); // 使用线性插值器，速度稳定
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE); // 持续滚动
        scanAnimator.addUpdateListener(animation -> {
            scanLinePosX = (float) animation.getAnimatedValue();
            invalidate();
        });
        scanAnimator.start();
    }

    /**
     * Sets every reference size from the measured view and snaps the current width and height to
     * the initial size without animating; the mode flag and any running animators are left as they
     * are. For a 1080 x 1920 view this gives 864 wide, 480 tall, and 1113.6 for the vertical-mode
     * height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 更新高度和宽度参考值
        initialRectHeight = h * 0.25f; // 初始高度为视图高度的1/4
        rectHeight = initialRectHeight;
        targetRectHeight = X3ScreenUtils.dip2px(80, getContext()); // 目标高度为标准尺寸
        initialRectWidth = w * 0.8f; // 初始宽度为视图宽度的80%
        rectWidth = initialRectWidth;
        targetRectWidth = X3ScreenUtils.dip2px(80, getContext()); // 目标宽度为标准尺寸
        targetVerticalRectHeight = h * 0.58f; // 竖屏扫描模式下高度为视图高度的58%
    }

    /**
     * Stops both endless sweeps, whose update listeners would otherwise keep calling invalidate on
     * the detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
        if (scanAnimatorY != null) {
            scanAnimatorY.cancel();
            scanAnimatorY = null;
        }
        super.onDetachedFromWindow();
    }
}
