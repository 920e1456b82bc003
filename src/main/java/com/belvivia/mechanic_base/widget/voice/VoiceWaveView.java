/*
 * Draws a sine wave across the full width, centred vertically, and animates it while running.
 * start() begins a self-reposting Runnable on a Handler that advances phase and invalidates about
 * every 16 ms until stop() clears the flag. onDraw reads phase on each frame, so the wave appears
 * to slide sideways.
 */
package com.belvivia.mechanic_base.widget.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class VoiceWaveView extends View {

    private Paint paint;
    private float phase = 0;
    private boolean isRunning = false;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view.
     */
    private Handler handler = new Handler();
    private Runnable waveRunnable;

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#4285F4"));
        paint.setStrokeWidth(5f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        waveRunnable = new Runnable() {
            @Override
            public void run() {
                phase += 0.1f;
                invalidate();
                // Reposts only while running, so stop() ends the loop even if a run is already in
                // progress.
                if (isRunning) handler.postDelayed(this, 16);
            }
        };
    }

    public void start() {
        isRunning = true;
        // Removing first prevents two loops running at once when start() is called twice.
        handler.removeCallbacks(waveRunnable);
        handler.post(waveRunnable);
        setVisibility(VISIBLE);
    }

    public void stop() {
        isRunning = false;
        handler.removeCallbacks(waveRunnable);
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        float centerY = height / 2f;

        float amplitude = 30f;
        // 0.05 rad per pixel gives one wave period of about 126 px; with phase advancing 0.1 per
        // tick the wave shifts 2 px per frame.
        float frequency = 0.05f;

        Path path = new Path();
        path.moveTo(0, centerY);

        for (int x = 0; x <= width; x++) {
            // Samples one point per pixel column, offset up to 30 px above and below the centre
            // line.
            float y = (float) (amplitude * Math.sin(frequency * x + phase)) + centerY;
            path.lineTo(x, y);
        }

        canvas.drawPath(path, paint);
    }
}
