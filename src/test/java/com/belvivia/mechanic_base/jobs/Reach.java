package com.belvivia.mechanic_base.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.belvivia.mechanic_base.example.Device;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What a user's finger cannot reach on a screen: each shown control (a clickable view) that has no size, lies
 * outside the window where no scrolling brings it in, shows no word or picture, or is covered at its middle by
 * another control that takes the touch.
 */
final class Reach {
    private Reach() {
    }

    /** The faults of the top screen and of each dialog shown over it, one line each; empty when all is reachable. */
    static List<String> faults(Activity screen) {
        return Device.onMain(() -> {
            List<String> out = new ArrayList<>();
            check(screen.getWindow().getDecorView(), screen.getClass().getSimpleName(), out);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    check(dialog.getWindow().getDecorView(), screen.getClass().getSimpleName() + "+" + dialog.getClass().getSimpleName(), out);
                }
            }
            return out;
        });
    }

    private static void check(View root, String screen, List<String> out) {
        List<View> controls = new ArrayList<>();
        controls(root, controls);
        Rect window = new Rect(0, 0, root.getWidth(), root.getHeight());
        for (View control : controls) {
            String fault = fault(root, window, control);
            String line = screen + ": " + name(control) + " " + fault;
            if (fault != null && !out.contains(line)) {
                out.add(line);
            }
        }
    }

    private static void controls(View view, List<View> out) {
        if (!view.isShown()) {
            return;
        }
        if (view.isClickable() && view.isEnabled() && view.getId() != com.google.android.material.R.id.touch_outside) {
            out.add(view); // a bottom sheet's touch_outside is the dim area around it, not a control
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                controls(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String fault(View root, Rect window, View control) {
        if (control.getWidth() <= 0 || control.getHeight() <= 0) {
            return "has no size (" + control.getWidth() + "x" + control.getHeight() + ")";
        }
        if (!showsSomething(control)) {
            return "shows no word or picture";
        }
        Rect shown = new Rect();
        if (!control.getGlobalVisibleRect(shown) || !Rect.intersects(shown, window)) {
            return scrolls(control) ? null : "lies outside the window";
        }
        int x = shown.centerX();
        int y = shown.centerY();
        View target = target(root, x, y);
        if (target != null && !within(target, control) && !within(control, target)) {
            return "is covered at its middle by " + name(target);
        }
        return null;
    }

    /** Whether a scrolling parent can bring the view into the window. */
    private static boolean scrolls(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            if (parent.canScrollVertically(1) || parent.canScrollVertically(-1) || parent.canScrollHorizontally(1) || parent.canScrollHorizontally(-1)) {
                return true;
            }
        }
        return false;
    }

    /** The control that a touch at (x, y) in window coordinates goes to, as ViewGroup hands a touch down. */
    private static View target(View view, int x, int y) {
        if (!view.isShown()) {
            return null;
        }
        Rect r = new Rect();
        if (!view.getGlobalVisibleRect(r) || !r.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = target(group.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static boolean within(View inner, View outer) {
        for (View v = inner; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == outer) {
                return true;
            }
        }
        return false;
    }

    /** What Device's tap asks of a view, or a plain shape: a view (not a group) drawn by its background. */
    private static boolean showsSomething(View view) {
        return view.getBackground() != null && !(view instanceof ViewGroup) || Device.showsWhatItIs(view);
    }

    private static String name(View view) {
        if (view.getId() == View.NO_ID) {
            return view.getClass().getSimpleName();
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return view.getClass().getSimpleName() + "#" + view.getId();
        }
    }
}
