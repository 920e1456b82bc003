// Stand-in for FloatWindow (com.yhao.floatwindow): builds and keeps floating windows by tag.
package com.yhao.floatwindow;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class FloatWindow {
    public static final int MOVE_TYPE_FIXED = 0;
    public static final int MOVE_TYPE_SLIDE = 3;
    private static final String DEFAULT_TAG = "default_float_window_tag";
    private static final Map<String, IFloatWindow> WINDOWS = new HashMap<>();

    private FloatWindow() {
    }

    public static B with(Context context) {
        return new B(context);
    }

    public static IFloatWindow get(String tag) {
        return WINDOWS.get(tag);
    }

    public static void destroy(String tag) {
        IFloatWindow window = WINDOWS.remove(tag);
        if (window != null) {
            window.dismiss();
        }
    }

    public static final class B {
        final Context context;
        View view;
        int parentHeight = Integer.MAX_VALUE;
        String tag = DEFAULT_TAG;
        int moveType = MOVE_TYPE_SLIDE;
        int x;
        int y;
        boolean desktopShow;

        B(Context context) {
            this.context = context;
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        public B setParentHeight(int parentHeight) {
            this.parentHeight = parentHeight;
            return this;
        }

        public B setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public B setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        public B setX(int x) {
            this.x = x;
            return this;
        }

        public B setY(int y) {
            this.y = y;
            return this;
        }

        /** Kept; this stand-in shows the window only while the caller shows it. */
        public B setDesktopShow(boolean desktopShow) {
            this.desktopShow = desktopShow;
            return this;
        }

        public void build() {
            if (view == null) {
                throw new IllegalArgumentException("View has not been set");
            }
            if (WINDOWS.containsKey(tag)) {
                throw new IllegalArgumentException("FloatWindow of this tag has been added: " + tag);
            }
            WINDOWS.put(tag, new IFloatWindowImpl(this));
        }
    }
}
