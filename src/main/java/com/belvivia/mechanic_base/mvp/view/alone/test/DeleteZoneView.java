/*
 * Builds a red bar with centered white text that works as a drop target. It fades in and out,
 * turns a darker red when armed, and reports its on-screen bounds so callers can hit-test raw
 * touch coordinates against it.
 */
package com.belvivia.mechanic_base.mvp.view.alone.test;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DeleteZoneView extends FrameLayout {
    private final TextView tv;

    public DeleteZoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#FF3B30"));
        tv = new TextView(context);
        tv.setText("拖到此处删除");
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(tv, lp);
        // The bar starts fully transparent, so the first show() call fades it in from nothing.
        setAlpha(0f);
    }

    public void show() {
        if (getVisibility() != VISIBLE) setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(180).start();
    }

    public void hide() {
        // Visibility switches to GONE only after the fade ends, so the bar stays on screen while
        // it animates out.
        animate().alpha(0f).setDuration(150).withEndAction(() -> setVisibility(GONE)).start();
    }

    public void setArmed(boolean armed) {
        setBackgroundColor(Color.parseColor(armed ? "#D92D20" : "#FF3B30"));
    }

    public Rect getGlobalRect() {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        return new Rect(loc[0], loc[1], loc[0] + getWidth(), loc[1] + getHeight());
    }
}
