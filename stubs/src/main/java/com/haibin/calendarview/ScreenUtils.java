// Stand-in for CalendarView (com.haibin.calendarview): screen size helpers.
package com.haibin.calendarview;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dipToPx(float dpValue, Context context) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
