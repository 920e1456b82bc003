/*
 * Recolors the fill of views whose background is a GradientDrawable, using a color interpolated
 * between start and end by progress clamped to [0, 1]. setColor keeps the drawable's shape,
 * corners and stroke. Views with any other background are skipped.
 */
package com.belvivia.mechanic_base.utils;

import android.animation.ArgbEvaluator;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ColorProgressApplier {
    private final int startColor;
    private final int endColor;
    private final ArgbEvaluator evaluator;

    public ColorProgressApplier(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.evaluator = new ArgbEvaluator();
    }

    public void applyToMultiple(float progress, View... views) {
        if (views == null || views.length == 0) return;

        progress = Math.max(0f, Math.min(1f, progress));
        int color = (int) evaluator.evaluate(progress, startColor, endColor);

        for (View view : views) {
            if (view.getBackground() instanceof GradientDrawable) {
                GradientDrawable background = (GradientDrawable) view.getBackground();
                background.setColor(color);
            }
        }
    }
}
