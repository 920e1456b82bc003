/*
 * Draws a scrolling bar wave from amplitude samples. addAmplitude maps each sample to a height
 * factor and appends a bar just past one edge. The repeating runnable started by startAutoScroll
 * shifts every bar on each tick and drops the oldest bar once it has crossed the opposite edge.
 * amplitudes and positions are parallel lists: index i in one pairs with index i in the other, and
 * every add, remove and clear touches both. When LanguageUtiles.isAR() is true, bars enter at the
 * left and travel right instead.
 */
package com.belvivia.mechanic_base.widget.ai;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioVoiceWaveView extends View {
    private Paint paint;
    private List<Float> amplitudes = new ArrayList<>();
    private List<Float> positions = new ArrayList<>();
    private int maxAmplitude = 200;
    private int lineWidth = 10;
    private int lineSpacing = 10;
    private int normalHeight;

    private float stepSize = lineWidth + lineSpacing;

    public AudioVoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineWidth = X3ScreenUtils.dip2px(2f, X3MyApp.getInstance().getApp());
        lineSpacing = X3ScreenUtils.dip2px(2f, X3MyApp.getInstance().getApp());
        maxAmplitude = X3ScreenUtils.dip2px(24f, X3MyApp.getInstance().getApp());
        normalHeight = X3ScreenUtils.dip2px(8f, X3MyApp.getInstance().getApp());
        // Recomputed here because the field initializer ran with the old pixel defaults, before
        // the dp conversions above.
        stepSize = lineWidth + lineSpacing;
        paint = new Paint();
        paint.setStrokeWidth(lineWidth);

    }

    public void addAmplitude(int amplitude) {
        // Samples of 10 or below become 0, and mapToRange2 then clamps anything under 40 up to 40,
        // so they draw as flat bars. Example: 60 gives (60-40)/40*2.5 = 1.25, and 80 or more gives
        // 2.5.
        if (amplitude <= 10) {
            amplitude = 0;
        }
        amplitudes.add(mapToRange2(amplitude));

        // Each new bar goes one stepSize beyond the last one. The first bar starts just outside
        // the right edge, or at -stepSize, just outside the left edge, when isAR() is true.
        float lastX = positions.isEmpty() ? getWidth() : positions.get(positions.size() - 1);
        if (LanguageUtiles.isAR()) {
            lastX = positions.isEmpty() ? 0 : positions.get(positions.size() - 1);
            positions.add(lastX - stepSize);
        } else {
            positions.add(lastX + stepSize);
        }
    }

    public float mapToRange(float originalValue) {
        return (originalValue / 80) * 2;// (0,80)->(0,2)
    }

    public static float mapToRange2(float originalValue) {
        float minRange = 40;
        float maxRange = 80;
        originalValue = Math.max(originalValue, minRange);
        originalValue = Math.min(originalValue, maxRange);
        return ((originalValue - minRange) / (maxRange - minRange)) * 2.5f;
    }

    public Handler handler = new Handler();

    /**
     * Runs the first step after 50 ms and then reposts itself every 16 ms until resetWave removes
     * the handler's callbacks. Each call posts its own repeating runnable.
     */
    public void startAutoScroll() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LanguageUtiles.isAR()) {
                    moveRight();
                } else {
                    moveLeft();
                }
                handler.postDelayed(this, 16);
            }
        }, 50);
    }

    private void moveLeft() {
        for (int i = 0; i < positions.size(); i++) {
            // Each tick moves every bar by stepSize/2.4, so a bar covers one full step in 2.4
            // ticks.
            positions.set(i, positions.get(i) - stepSize / 2.4f);
        }
        // Index 0 holds the oldest bar, which is the furthest along. At most one bar is dropped
        // per tick, and only after its x has passed the edge.
        if (!positions.isEmpty() && positions.get(0) < 0) {
            positions.remove(0);
            amplitudes.remove(0);
        }
        invalidate();
    }

    private void moveRight() {
        for (int i = 0; i < positions.size(); i++) {
            positions.set(i, positions.get(i) + stepSize / 2.4f);
        }
        if (!positions.isEmpty() && positions.get(0) > getWidth()) {
            positions.remove(0);
            amplitudes.remove(0);
        }
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        for (int i = 0; i < amplitudes.size(); i++) {
            float x = positions.get(i);
            // Height is factor*normalHeight + normalHeight, so a factor of 0 gives the flat
            // normalHeight bar in the first colour. Example: with normalHeight 8 dp, factor 1.25
            // gives 18 dp, while factor 2.5 gives 28 dp, which is capped to maxAmplitude (24 dp).
            float amp = amplitudes.get(i) * normalHeight;
            amp = amp + normalHeight;
            float lineHeight;
            if (amp < normalHeight) {
                lineHeight = normalHeight;
                paint.setColor(Color.parseColor("#D7D7DB"));
            } else if (amp == normalHeight) {
                paint.setColor(Color.parseColor("#D7D7DB"));
                lineHeight = amp;
            } else {
                lineHeight = amp > maxAmplitude ? maxAmplitude : amp;
                paint.setColor(Color.parseColor("#313340"));
            }

            paint.setStrokeCap(Paint.Cap.ROUND);
            // Each bar is a vertical line, lineWidth thick with rounded caps, centred on the
            // view's horizontal midline.
            canvas.drawLine(x, viewHeight / 2 - lineHeight / 2, x, viewHeight / 2 + lineHeight / 2, paint);
        }
    }

    public void resetWave() {
        handler.removeCallbacksAndMessages(null);
        amplitudes.clear();
        positions.clear();
        invalidate();
    }
}
