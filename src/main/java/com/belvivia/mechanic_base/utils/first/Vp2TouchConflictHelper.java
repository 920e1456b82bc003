package com.belvivia.mechanic_base.utils.first;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Keeps a ViewPager2 from taking over vertical scrolls of views on its pages (such as wheels):
 * while a finger is down on one of them, the pager's swiping is switched off and its parents are
 * asked not to intercept; lifting or cancelling switches it back on.
 */
public class Vp2TouchConflictHelper {

    @SuppressLint("ClickableViewAccessibility")
    public static void attachAll(ViewPager2 viewPager2, View... views) {
        if (viewPager2 == null || views == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnTouchListener((v, event) -> {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        viewPager2.setUserInputEnabled(false);
                        disallowIntercept(v, true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        viewPager2.setUserInputEnabled(true);
                        disallowIntercept(v, false);
                        break;
                    default:
                        break;
                }
                // The view still handles the touch itself.
                return false;
            });
        }
    }

    private static void disallowIntercept(View view, boolean disallow) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
