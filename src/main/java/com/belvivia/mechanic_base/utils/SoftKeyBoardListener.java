package com.belvivia.mechanic_base.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

import androidx.annotation.RequiresApi;

/**
 * Reports the soft keyboard opening and closing on an activity, with its height in px.
 * <p>
 * setListener (or the constructor) watches the visible frame of the window: when it shrinks by more
 * than 200 px the keyboard is taken as shown, when it grows back by more than 200 px as hidden.
 * From Android 11, android11 reads the IME inset of the window instead.
 */
public class SoftKeyBoardListener {

    /**
     * Share of the screen height assumed for the keyboard before a real height is known.
     */
    private static final float KEYBOARD_SCALE_RATE = 0.4f;

    private static final int MIN_KEYBOARD_CHANGE = 200;

    private final View rootView;
    /** Visible height of the window at the last layout. */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                if (rootViewVisibleHeight - visibleHeight > MIN_KEYBOARD_CHANGE) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (visibleHeight - rootViewVisibleHeight > MIN_KEYBOARD_CHANGE) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    /**
     * Android 11 and later: reports the keyboard from the window's IME inset, which also works when
     * the window does not resize for the keyboard. The height passed is the IME inset minus the
     * navigation bar.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public void android11(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        final boolean[] shown = {false};
        decorView.setOnApplyWindowInsetsListener((v, insets) -> {
            boolean imeVisible = insets.isVisible(WindowInsets.Type.ime());
            int imeHeight = insets.getInsets(WindowInsets.Type.ime()).bottom
                    - insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
            if (imeVisible && !shown[0]) {
                shown[0] = true;
                if (onSoftKeyBoardChangeListener != null) {
                    onSoftKeyBoardChangeListener.keyBoardShow(Math.max(imeHeight, 0));
                }
            } else if (!imeVisible && shown[0]) {
                shown[0] = false;
                if (onSoftKeyBoardChangeListener != null) {
                    onSoftKeyBoardChangeListener.keyBoardHide(0);
                }
            }
            return v.onApplyWindowInsets(insets);
        });
        decorView.requestApplyInsets();
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        if (activity == null) {
            return;
        }
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
    }

    /**
     * Share of the screen height to assume for the keyboard when no height is known yet.
     */
    public static float scaleRate() {
        return KEYBOARD_SCALE_RATE;
    }

    /**
     * A keyboard height in px for when none has been measured: the last one saved under
     * "KEY_BOARD_HEIGHT", else scaleRate() of the screen height.
     */
    public static int getKeyboardHeightFallback() {
        Object saved = SpHelper.getData("KEY_BOARD_HEIGHT", 0);
        if (saved instanceof Integer && (Integer) saved > 0) {
            return (Integer) saved;
        }
        return (int) (Resources.getSystem().getDisplayMetrics().heightPixels * KEYBOARD_SCALE_RATE);
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
