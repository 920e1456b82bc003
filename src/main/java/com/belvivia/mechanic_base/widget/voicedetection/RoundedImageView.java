/*
 * Clips an image view's drawing to a rounded rectangle that covers the full view bounds. The clip
 * path is rebuilt lazily in onDraw, only when a radius or size change has set pathNeedsUpdate, and
 * a radius of zero or less skips clipping altogether.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF rectF = new RectF();
    private float cornerRadius = 0;

    // 标记是否需要重新计算路径
    private boolean pathNeedsUpdate = true;

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A hardware layer is set on every instance so the path clip is drawn into its own layer.
     */
    private void init() {
        // 如果需要硬件加速下的 clipPath 支持，可以设置层类型
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    /**
     * 设置圆角半径（像素值）
     */
    public void setCornerRadius(float radius) {
        // Setting the same radius again changes nothing and causes no redraw.
        if (this.cornerRadius != radius) {
            this.cornerRadius = radius;
            this.pathNeedsUpdate = true;
            invalidate();
        }
    }

    /**
     * 设置圆角半径（dp值）
     */
    public void setCornerRadiusDp(float radiusDp) {
        // Converts with the display density: 8dp at density 2.0 gives 16px.
        float density = getResources().getDisplayMetrics().density;
        float radiusPx = radiusDp * density;
        setCornerRadius(radiusPx);
    }

    /**
     * 获取圆角半径
     */
    public float getCornerRadius() {
        return this.cornerRadius;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 尺寸变化时需要更新路径
        if (w > 0 && h > 0) {
            // A zero size leaves the flag unchanged; updateClipPath rechecks the size anyway.
            pathNeedsUpdate = true;
        }
    }

    /**
     * 更新裁剪路径
     */
    private void updateClipPath() {
        if (!pathNeedsUpdate) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        // The flag stays set here, so a later draw with a real size retries the rebuild.
        if (width <= 0 || height <= 0) {
            return;
        }

        rectF.set(0, 0, width, height);
        clipPath.reset();

        if (cornerRadius > 0) {
            // 创建圆角矩形路径
            clipPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
        } else {
            // 无圆角时直接添加矩形
            clipPath.addRect(rectF, Path.Direction.CW);
        }

        pathNeedsUpdate = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius > 0) {
            updateClipPath();
            // Save and restore keep the clip from affecting anything drawn on the canvas after the
            // image.
            int saveCount = canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restoreToCount(saveCount);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void invalidate() {
        // 避免不必要的重绘
        if (getVisibility() == VISIBLE && getParent() != null) {
            super.invalidate();
        }
    }
}
