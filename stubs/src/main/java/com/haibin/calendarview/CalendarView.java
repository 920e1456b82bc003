// Stand-in for CalendarView (com.haibin.calendarview): week bar, month grid and week row; month paging and day selection.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class CalendarView extends LinearLayout {
    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    /**
     * This stub sets no date range and never calls onCalendarOutOfRange; the library calls it when
     * a tapped day lies outside its minimum and maximum range.
     */
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    int year;
    int month;
    Calendar selected;
    private final MonthViewPager monthViewPager;
    private final WeekViewPager weekViewPager;
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarSelectListener calendarSelectListener;
    private OnWeekChangeListener weekChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        selected = today();
        year = selected.getYear();
        month = selected.getMonth();
        LinearLayout weekBar = new LinearLayout(context);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 1; i <= 7; i++) {
            TextView tv = new TextView(context);
            tv.setText(names[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#707380"));
            weekBar.addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        int row = ScreenUtils.dipToPx(40, context);
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(30, context)));
        monthViewPager = new MonthViewPager(context, this);
        addView(monthViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, row * 6));
        weekViewPager = new WeekViewPager(context, this);
        weekViewPager.setVisibility(GONE);
        addView(weekViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, row));
    }

    Calendar today() {
        return Calendar.of(java.util.Calendar.getInstance());
    }

    List<Calendar> week(Calendar day) {
        java.util.Calendar c = day.toJava();
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        List<Calendar> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            list.add(Calendar.of(c));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    void select(Calendar day, boolean isClick) {
        boolean weekChanged = !week(day).equals(week(selected));
        selected = day;
        if (day.getYear() != year || day.getMonth() != month) {
            year = day.getYear();
            month = day.getMonth();
            if (monthChangeListener != null) {
                monthChangeListener.onMonthChange(year, month);
            }
        }
        monthViewPager.invalidate();
        weekViewPager.invalidate();
        if (calendarSelectListener != null) {
            calendarSelectListener.onCalendarSelect(day, isClick);
        }
        if (weekChanged && weekChangeListener != null) {
            weekChangeListener.onWeekChange(week(day));
        }
    }

    private void moveMonth(int delta) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1 + delta, 1);
        Calendar first = Calendar.of(c);
        Calendar today = today();
        select(today.getYear() == first.getYear() && today.getMonth() == first.getMonth() ? today : first, false);
    }

    public int getCurYear() {
        return today().getYear();
    }

    public int getCurMonth() {
        return today().getMonth();
    }

    public int getCurDay() {
        return today().getDay();
    }

    public void scrollToPre() {
        moveMonth(-1);
    }

    public void scrollToNext() {
        moveMonth(1);
    }

    public MonthViewPager getMonthViewPager() {
        return monthViewPager;
    }

    public WeekViewPager getWeekViewPager() {
        return weekViewPager;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        calendarSelectListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        weekChangeListener = listener;
    }
}
