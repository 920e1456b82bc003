/*
 * Extends the JZVideo standard player so that a long press on the player reaches a listener. init
 * creates a GestureDetector whose long-press callback calls the registered listener. onTouch feeds
 * each event to that detector first and then returns whatever the player's own onTouch returns, so
 * the player's touch handling is unchanged.
 */
package com.belvivia.mechanic_base.widget.jz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * des: 示例视频播放器：长按画面时通过 OnResLongClickListener 回调
 */
public class JZVideoPlayerStandard3 extends JZVideoPlayerStandard {

    private OnResLongClickListener onResLongClickListener;
    /**
     * Null until init has run, which is why onTouch checks it.
     */
    private GestureDetector gestureDetector;

    public interface OnResLongClickListener {
        void onResLongClick();
    }

    public JZVideoPlayerStandard3(Context context) {
        super(context);
    }

    public JZVideoPlayerStandard3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // With no listener set, the long press is dropped.
                if (onResLongClickListener != null) {
                    onResLongClickListener.onResLongClick();
                }
            }
        });
    }

    /**
     * The player handles the touches of its surface itself, so the long press is read from them
     * before they go on to the player.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector != null) {
            // The detector's result is ignored; it only watches the event stream.
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouch(v, event);
    }

    public void setOnResLongClickListener(OnResLongClickListener onResLongClickListener) {
        this.onResLongClickListener = onResLongClickListener;
    }
}
