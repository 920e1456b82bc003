package com.belvivia.mechanic_base.utils.shape;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * GradientPro（无 AndroidX 依赖）：
 * - Gradient + Ripple + 描边 + 多圆角 + Inner 顶部高光 + OuterGlow
 */
public class GradientProBuilder {

    // 设置背景的目标 View
    private final View target;

    /** 每个状态至少两个点（[start, end]）。支持中间色（stops>=3）。 */
    private int[] normalColors   = new int[]{Color.parseColor("#4DA9FF"), Color.parseColor("#1E7DFF")};
    private int[] pressedColors  = new int[]{Color.parseColor("#3E91F5"), Color.parseColor("#176BEF")};
    private int[] disabledColors = new int[]{Color.parseColor("#D8E8FF"), Color.parseColor("#C9DBFF")};

    /** 颜色方向：默认“左右” */
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;

    /** 统一圆角（px）；若 radii 非 null，则优先（0/2/4/6 顺序） */
    private float cornerRadiusPx = dp(24);
    private float[] radii = null;

    /** 描边 */
    private int strokeColor = Color.TRANSPARENT;
    private int strokeWidthPx = 0;

    /** Inner 顶部高光（内阴影效果） */
    private int innerStrokeColor = Color.TRANSPARENT;
    private int innerStrokeWidthPx = 0;


    /** 外发光/景深阴影 */
    private boolean hasOuterGlow = false;
    private int     glowColor = Color.TRANSPARENT;
    private float   glowBlurRadiusPx = 0f;
    private int     glowSpreadPx = 0;

    /** ripple（API 21+ 生效） */
    private boolean enableRipple = true;
    private int rippleColor = Color.TRANSPARENT;

    public GradientProBuilder(View target) {
        this.target = target;
    }

    // ==== 基础配置 ====
    public GradientProBuilder normal(int... colors)   { if (ok(colors)) normalColors = colors;   return this; }
    public GradientProBuilder pressed(int... colors)  { if (ok(colors)) pressedColors = colors;  return this; }
    public GradientProBuilder disabled(int... colors) { if (ok(colors)) disabledColors = colors; return this; }

    public GradientProBuilder orientation(GradientDrawable.Orientation o) {
        if (o != null) this.orientation = o; return this;
    }

    public GradientProBuilder corner(float radiusDp) {
        this.cornerRadiusPx = dp(radiusDp);
        // Clears radii so later builds and the outline clipping use the uniform radius again.
        this.radii = null;
        return this;
    }
    public GradientProBuilder corner(float ltDp, float rtDp, float rbDp, float lbDp) {
        float lt = dp(ltDp), rt = dp(rtDp), rb = dp(rbDp), lb = dp(lbDp);
        // Eight values: an x/y pair per corner, clockwise from top-left. For example corner(4, 4,
        // 0, 0) gives {12,12, 12,12, 0,0, 0,0} at density 3. Once set, radii take priority over cornerRadiusPx.
        this.radii = new float[]{ lt, lt,  rt, rt,  rb, rb,  lb, lb };
        return this;
    }

    public GradientProBuilder stroke(int color, float widthDp) {
        this.strokeColor = color;
        this.strokeWidthPx = (int) dp(widthDp);
        return this;
    }


    public GradientProBuilder innerStroke(int color, float widthDp) {
        this.innerStrokeColor = color;
        this.innerStrokeWidthPx = (int) dp(widthDp);
        return this;
    }

    /** 外发光/景深阴影。blurRadiusDp 影响发光模糊；spreadDp 为发光外扩。 */
    public GradientProBuilder outerGlow(int color, float blurRadiusDp, float spreadDp) {
        this.hasOuterGlow = true;
        this.glowColor = color;
        this.glowBlurRadiusPx = dp(blurRadiusDp);
        this.glowSpreadPx = (int) dp(spreadDp);
        return this;
    }

    public GradientProBuilder ripple(boolean enable, Integer colorOrNull) {
        this.enableRipple = enable;
        // Null keeps the current ripple colour.
        if (colorOrNull != null) this.rippleColor = colorOrNull;
        return this;
    }

    public void apply() {
        target.setBackground(build());
        ensureClippingForRipple();
    }
    public Drawable build() {
        // selector（按压/选中/聚焦/禁用/普通）
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so pressed, selected and
        // focused all win over disabled. The empty state set matches everything and has to stay
        // last or it hides the entries after it.
        states.addState(new int[]{ android.R.attr.state_pressed }, baseGradient(pressedColors));
        states.addState(new int[]{ android.R.attr.state_selected }, baseGradient(pressedColors));
        states.addState(new int[]{ android.R.attr.state_focused }, baseGradient(pressedColors));
        states.addState(new int[]{ -android.R.attr.state_enabled }, baseGradient(disabledColors));
        states.addState(new int[]{ }, baseGradient(normalColors));

        // ripple 容器
        Drawable top = states;
        if (enableRipple && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Color.TRANSPARENT means "auto": the first pressed colour at alpha 64 (about 25%).
            int rc = (rippleColor != Color.TRANSPARENT) ? rippleColor : autoRipple(pressedColors);
            // Only the mask's opaque area matters, so the ripple stays inside the same rounded
            // shape as the background.
            Drawable mask = roundedMask();
            top = new RippleDrawable(ColorStateList.valueOf(rc), states, mask);
        }

        // 追加 Inner 顶部 & OuterGlow
        if (!hasOuterGlow && innerStrokeWidthPx <= 0) {
            return top;
        } else {
            Drawable[] layers;
            int idx = 0;
            if (hasOuterGlow && innerStrokeWidthPx > 0){
                 layers = new Drawable[3];
                // The glow is layer 0, so it draws underneath the content and the inner stroke.
                layers[idx++] = new OuterGlowDrawable(glowColor, getRadiiOrSingle(), glowBlurRadiusPx); // 外发光，自适应形状
                layers[idx++] = top; // 原有 Gradient/Ripple
                layers[idx] = topInnerStroke(); // 顶部微光 Inner 描边

            }else if (hasOuterGlow){
                 layers = new Drawable[2];
                layers[idx++] = new OuterGlowDrawable(glowColor, getRadiiOrSingle(), glowBlurRadiusPx);
                layers[idx++] = top;
            }else{
                 layers = new Drawable[2];
                layers[idx++] = top;
                layers[idx] = topInnerStroke();

            }
            LayerDrawable layer = new LayerDrawable(layers);
            // 给发光图层留出外扩空间（探出形状外）
            if(hasOuterGlow) {
                int pad = glowSpreadPx; // 像 spread 外扩
                // Layer 0 is always the glow in this branch and fills the bounds. The content, and
                // the inner stroke on top of it, are inset by glowSpreadPx on every side, e.g. a
                // spread of 2 dp gives 6 px at density 3, so the glow shows around them.
                layer.setLayerInset(0, 0, 0, 0, 0);
                int contentIndex = hasOuterGlow ? 1 : 0;
                layer.setLayerInset(contentIndex, pad, pad, pad, pad);
                if (innerStrokeWidthPx > 0) {
                    layer.setLayerInset(contentIndex + 1, pad, pad, pad, pad);
                }
            }
            return layer;
        }
    }
    /** 基底渐变（普通/按压/禁用共用，仅换色）：兼容 >2 stops */
    private GradientDrawable baseGradient(int[] stops) {
        GradientDrawable d = new GradientDrawable(orientation, stops);
        if (radii != null) d.setCornerRadii(radii); else d.setCornerRadius(cornerRadiusPx);
        // The width is truncated to int, so widths under 1 px after scaling draw no stroke, e.g.
        // 0.3 dp at density 3 gives 0.9, which becomes 0.
        if (strokeWidthPx > 0) d.setStroke(strokeWidthPx, strokeColor);
        return d;
    }

    private Drawable topInnerStroke() {

        GradientDrawable d = new GradientDrawable();
        // A transparent fill means only the stroke paints over the content. It runs around the
        // whole outline, not only the top edge.
        d.setColor(Color.TRANSPARENT);
        if (radii != null) d.setCornerRadii(radii);
        else d.setCornerRadius(cornerRadiusPx);

        if(innerStrokeWidthPx > 0){
            d.setStroke(innerStrokeWidthPx, innerStrokeColor);
        }

        return d;
    }

    /** 用于 RippleDrawable 的 mask（不透明即可） */
    private Drawable roundedMask() {
        GradientDrawable m = new GradientDrawable();
        m.setColor(Color.WHITE);
        if (radii != null) m.setCornerRadii(radii);
        else m.setCornerRadius(cornerRadiusPx);
        return m;
    }

    /** 给 OuterGlowDrawable 提供“8 值 radii”千万别 null（矩形传 cornerRadiusPx 全部即可） */
    private float[] getRadiiOrSingle() {
        // The glow gets its own copy, so a later corner() call does not change an already built
        // glow.
        if (radii != null) return radii.clone();
        return new float[]{ cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx,
                cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx };
    }

    /**
     * Null or single-colour input is ignored, and the previous colours stay.
     */
    private static boolean ok(int[] arr) { return arr != null && arr.length >= 2; }
    private static int autoRipple(int[] pressed) {
        int base = (pressed != null && pressed.length > 0) ? pressed[0] : Color.BLACK;
        // 取第一个颜色，透明度约 25%
        return Color.argb(64, Color.red(base), Color.green(base), Color.blue(base));
    }

    /**
     * Uses the system display density, e.g. dp(24) = 72 px at density 3. The dp(View, float) overload
     * below reads the density from the view's resources.
     */
    private static float dp(float dp) { return (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private void ensureClippingForRipple() {
        // Outline clipping is set only for a uniform radius. With per-corner radii clipping to
        // the outline is turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && radii == null) {
            target.setClipToOutline(true);
            target.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The view's current size is read on each call, so the outline follows
                    // resizes.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadiusPx);
                }
            });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            target.setClipToOutline(false);
        }
    }

    public static float dp(View v, float dp) {
        return dp * v.getResources().getDisplayMetrics().density;
    }

}
