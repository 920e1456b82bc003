// Stand-in for CalendarView (com.haibin.calendarview): the month grid (6 weeks) that draws days and takes taps.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a plain View here, not a ViewPager as in the library, so swiping does not change months;
 * only scrollToPre and scrollToNext move to another month.
 */
public class MonthViewPager extends View {
    final CalendarView calendarView;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    MonthViewPager(Context context, CalendarView calendarView) {
        super(context);
        this.calendarView = calendarView;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenUtils.dipToPx(14, context));
        selectPaint.setColor(Color.parseColor("#046EFE"));
    }

    /** The days shown, row by row, weeks starting on Sunday. */
    List<Calendar> days() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(calendarView.year, calendarView.month - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        List<Calendar> list = new ArrayList<>();
        for (int i = 0; i < 42; i++) {
            list.add(Calendar.of(c));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<Calendar> days = days();
        int rows = days.size() / 7;
        float cw = getWidth() / 7f;
        float ch = getHeight() / (float) rows;
        Calendar today = calendarView.today();
        for (int i = 0; i < days.size(); i++) {
            Calendar d = days.get(i);
            float cx = (i % 7 + 0.5f) * cw;
            float cy = (i / 7 + 0.5f) * ch;
            boolean selected = d.equals(calendarView.selected);
            if (selected) {
                canvas.drawCircle(cx, cy, Math.min(cw, ch) * 0.4f, selectPaint);
            }
            int color = selected ? Color.WHITE : d.equals(today) ? Color.parseColor("#046EFE")
                    : d.getMonth() == calendarView.month ? Color.parseColor("#313340") : Color.parseColor("#C0C3CC");
            textPaint.setColor(color);
            canvas.drawText(String.valueOf(d.getDay()), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            List<Calendar> days = days();
            int rows = days.size() / 7;
            int col = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / (getHeight() / (float) rows));
            int index = row * 7 + Math.max(0, Math.min(col, 6));
            if (index >= 0 && index < days.size()) {
                calendarView.select(days.get(index), true);
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
