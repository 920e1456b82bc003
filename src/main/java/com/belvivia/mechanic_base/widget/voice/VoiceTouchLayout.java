/*
 * Turns a single TextView child into a press-and-hold voice button and reports each gesture to one
 * optional listener. The listener gets onStart on press and onMoveOutside while the finger is
 * dragged far enough upward. The gesture ends with onCancel or onFinish on release or system
 * cancel, chosen by the isCancelled flag from the latest move. startY anchors the vertical
 * distance for the whole gesture, and the label text changes with each state.
 */
package com.belvivia.mechanic_base.widget.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class VoiceTouchLayout extends FrameLayout {

    private TextView button;
    private float startY;
    /**
     * Reflects only the most recent move event, so sliding back down below the threshold
     * un-cancels the gesture before release.
     */
    private boolean isCancelled = false;

    /**
     * May stay null; every callback site checks it before calling.
     */
    private OnVoiceTouchListener listener;

    public interface OnVoiceTouchListener {
        void onStart();

        void onCancel();

        void onFinish();

        void onMoveOutside();
    }

    public void setOnVoiceTouchListener(OnVoiceTouchListener listener) {
        this.listener = listener;
    }

    public VoiceTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        button = new TextView(getContext());
        button.setText("按住说话");
        button.setBackgroundColor(0xFFCCCCCC);
        button.setGravity(Gravity.CENTER);
        button.setPadding(40, 20, 40, 20);
        button.setTextSize(18f);
        button.setTextColor(0xFF000000);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(lp);

        addView(button);

        // Returning true on ACTION_DOWN is what keeps the following MOVE and UP events coming to
        // this button.
        button.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isCancelled = false;
                    startY = event.getY();
                    button.setText("松开结束");
                    if (listener != null) {
                        listener.onStart();
                    }
                    return true;

                case MotionEvent.ACTION_MOVE:
                    // Positive when the finger has moved up, e.g. startY 400 and current y 230
                    // give 170, which is past the 150 px threshold and marks the gesture
                    // cancelled.
                    float deltaY = startY - event.getY();
                    if (deltaY > 150) {
                        isCancelled = true;
                        button.setText("松开发送取消");
                        if (listener != null) {
                            // Fires on every move event beyond the threshold, not once per
                            // crossing.
                            listener.onMoveOutside();
                        }
                    } else {
                        isCancelled = false;
                        button.setText("松开结束");
                    }
                    return true;

                case MotionEvent.ACTION_UP:
                // CANCEL is handled like UP so the listener always gets a closing onCancel or
                // onFinish and the label is reset.
                case MotionEvent.ACTION_CANCEL:
                    if (isCancelled) {
                        if (listener != null) listener.onCancel();
                    } else {
                        if (listener != null) listener.onFinish();
                    }
                    button.setText("按住说话");
                    return true;
            }
            return false;
        });
    }
}
