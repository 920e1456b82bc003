/*
 * Paints views' backgrounds with a solid color blended between a start and an end ARGB color by a
 * progress fraction. Each call clamps progress, asks ArgbEvaluator for the per-channel
 * interpolated color and sets it with setBackgroundColor, which replaces the existing background
 * drawable.
 */
package com.belvivia.mechanic_base.utils;

import android.animation.ArgbEvaluator;
import android.view.View;

public class BackgroundColorProgressApplier {
    private final int startColor;
    private final int endColor;
    private final ArgbEvaluator evaluator;

    public BackgroundColorProgressApplier(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.evaluator = new ArgbEvaluator();
    }

    public void applyTo(View view, float progress) {
        // Ensure progress is in [0, 1]
        progress = Math.max(0f, Math.min(1f, progress));

        // Progress 0 gives startColor, 1 gives endColor, and 0.5 puts each channel halfway between
        // the two.
        int color = (int) evaluator.evaluate(progress, startColor, endColor);
        view.setBackgroundColor(color);
    }

    // Alternative method to apply to multiple views
    public void applyToMultiple(float progress, View... views) {
        if (views == null || views.length == 0) return;

        progress = Math.max(0f, Math.min(1f, progress));
        int color = (int) evaluator.evaluate(progress, startColor, endColor);

        for (View view : views) {
            view.setBackgroundColor(color);
        }
    }
}
