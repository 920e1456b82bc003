// Stand-in for FloatWindow, fork with setiOnClickFloat (com.yhao.floatwindow): a view in a WindowManager overlay, draggable, clickable.
package com.yhao.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class IFloatWindowImpl extends IFloatWindow {
    /** Told when the floating view is tapped (not dragged). */
    public interface IOnClickFloat {
        void onClickFloat();
    }

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final FloatWindow.B builder;
    private boolean added;
    private boolean showing;
    private IOnClickFloat onClickFloat;

    IFloatWindowImpl(FloatWindow.B builder) {
        this.builder = builder;
        windowManager = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = builder.x;
        params.y = builder.y;
        setupTouch();
    }

    public void setiOnClickFloat(IOnClickFloat listener) {
        onClickFloat = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouch() {
        int slop = ViewConfiguration.get(builder.context).getScaledTouchSlop();
        builder.view.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY;
            int startX, startY;
            boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = e.getRawX();
                        downY = e.getRawY();
                        startX = params.x;
                        startY = params.y;
                        moved = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = e.getRawX() - downX;
                        float dy = e.getRawY() - downY;
                        if (Math.abs(dx) > slop || Math.abs(dy) > slop) {
                            moved = true;
                        }
                        if (moved && builder.moveType != FloatWindow.MOVE_TYPE_FIXED) {
                            params.x = startX + (int) dx;
                            params.y = Math.max(0, Math.min(startY + (int) dy, builder.parentHeight - v.getHeight()));
                            update();
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (!moved) {
                            if (onClickFloat != null) {
                                onClickFloat.onClickFloat();
                            }
                        } else if (builder.moveType == FloatWindow.MOVE_TYPE_SLIDE) {
                            int screen = v.getResources().getDisplayMetrics().widthPixels;
                            // The view jumps straight to the nearer screen edge (left edge at 0,
                            // right edge at screen width minus view width), whereas the library
                            // animates this move.
                            params.x = params.x + v.getWidth() / 2 < screen / 2 ? 0 : screen - v.getWidth();
                            update();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    private void update() {
        if (added) {
            windowManager.updateViewLayout(builder.view, params);
        }
    }

    @Override
    public void show() {
        if (!added) {
            windowManager.addView(builder.view, params);
            added = true;
        }
        builder.view.setVisibility(View.VISIBLE);
        showing = true;
    }

    @Override
    public void hide() {
        builder.view.setVisibility(View.GONE);
        showing = false;
    }

    @Override
    public boolean isShow() {
        return showing;
    }

    @Override
    public View getView() {
        return builder.view;
    }

    @Override
    void dismiss() {
        if (added) {
            windowManager.removeView(builder.view);
            added = false;
        }
        showing = false;
    }
}
