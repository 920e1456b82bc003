// Stand-in for CalendarView (com.haibin.calendarview): the single week row of the selected day.
package com.haibin.calendarview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WeekViewPager extends MonthViewPager {
    WeekViewPager(Context context, CalendarView calendarView) {
        super(context, calendarView);
    }

    @Override
    List<Calendar> days() {
        return calendarView.week(calendarView.selected);
    }
}
