/*
 * Bottom-sheet picker for a work time within the next fifteen days, in ten-minute steps. Three
 * wheels hold a day label, an hour and a minute. initView builds the full lists. show trims the
 * hour and minute lists so the first day offers only slots after the current time, and the two
 * selection listeners swap between trimmed and full lists as the day and hour change. On confirm
 * the chosen labels are turned back into a date, given a year, and passed as epoch milliseconds to
 * IOnSelectTime before the dialog closes.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class X3BottomWorkTimeDialog extends X3BaseBottomSheetDialog implements View.OnClickListener {
    private WheelView<String> wv_one, wv_two, wv_three;
    private TextView tv_affirm;
    private List<String> oneList;
    private List<String> twoList;
    private List<String> threeList;

    /**
     * Lists used while the first day is selected; they start as the full lists and are narrowed in
     * show.
     */
    private List<String> cHourList;
    private List<String> cMinList;

    private int hour;
    private int minute;
    private String selectTime;

    /**
     * Captured once in initView; month and year are the reference for the year rollover in
     * onClick, and show reads hour and minute from this same instance.
     */
    private Calendar calendar;
    private int month;
    private int year;

    public X3BottomWorkTimeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        wv_one = getView(R.id.wv_one);
        wv_two = getView(R.id.wv_two);
        wv_three = getView(R.id.wv_three);
        tv_affirm = getView(R.id.tv_affirm);
        calendar = Calendar.getInstance();
        month = calendar.get(Calendar.MONTH) + 1;
        year = calendar.get(Calendar.YEAR);
        tv_affirm.setOnClickListener(this);
        //一级数据
        oneList = new ArrayList<>();
        // Fifteen day labels for offsets 0 through 14, so position 0 is the current day.
        for (int i = 0; i <= 14; i++) {
            oneList.add(X3DateUtils.getAddDaysMonthDay(i));
        }
        //二级数据
        twoList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            twoList.add(i + mContext.getString(R.string.staff_work_time_hour));
        }
        //三级数据
        threeList = new ArrayList<>();
        // Six minute steps, 0, 10, 20, 30, 40 and 50, each followed by the minute suffix.
        for (int i = 0; i <= 5; i++) {
            threeList.add(i * 10 + mContext.getString(R.string.staff_work_time_minute));
        }
        cHourList = twoList;
        cMinList = threeList;
        wv_one.setOnItemSelectedListener((wheelView, data, position) -> {
            /**
             * 1、第一项刷新第一项的集合
             * 2、第一项为当天，使用按当前时间截取的集合（满50分则小时顺延一位）
             * 3、不等于第一项则重set全集合
             */
            if (position == 0) {
                wv_two.setData(cHourList);
                wv_three.setData(cMinList);
                wv_two.setSelectedItemPosition(0);
                wv_three.setSelectedItemPosition(0);
            } else {
                wv_two.setData(twoList);
                wv_three.setData(threeList);
                wv_two.setSelectedItemPosition(0);
                wv_three.setSelectedItemPosition(0);
            }
        });
        wv_two.setOnItemSelectedListener((wheelView, data, position) -> {
            // Minutes are restricted only for the first hour of the first day; any later hour or
            // day gets all six steps, and the minute wheel is reset to 0 so its position stays
            // valid after the data swap.
            if (wv_one.getSelectedItemPosition() == 0 && position == 0) {
                wv_three.setData(cMinList);
            } else {
                wv_three.setData(threeList);
            }
            wv_three.setSelectedItemPosition(0);
        });
    }

    @Override
    public void show() {
        super.show();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // From minute 50 on no later ten-minute step remains in this hour, so the hours start at
        // the next hour and cMinList keeps its current contents; e.g. 14:55 gives hours from 15.
        if (minute >= 50) {
            cHourList = twoList.subList(twoList.indexOf(hour + mContext.getString(R.string.staff_work_time_hour)) + 1, twoList.size());
        } else {
            // Integer division gives the current ten-minute step, and the minute list begins one
            // step after it; e.g. 14:37 gives cur 3, hours from 14 and minutes 40 and 50.
            int cur = minute / 10;
            cHourList = twoList.subList(twoList.indexOf(hour + mContext.getString(R.string.staff_work_time_hour)), twoList.size());
            cMinList = threeList.subList(threeList.indexOf(cur * 10 + mContext.getString(R.string.staff_work_time_minute)) + 1, threeList.size());
        }
        // The hour and minute wheels get the trimmed lists so they match the first day label.
        wv_one.setData(oneList);
        wv_two.setData(cHourList);
        wv_three.setData(cMinList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_work_time_layout;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_affirm) {
            try {
                String dayTime = wv_one.getSelectedItemData();
                // The localized suffix is stripped to recover the number; a parse failure lands in
                // the catch, which only prints the trace and leaves the dialog open.
                int th = Integer.parseInt(wv_two.getSelectedItemData().replace(mContext.getString(R.string.staff_work_time_hour), ""));
                int tm = Integer.parseInt(wv_three.getSelectedItemData().replace(mContext.getString(R.string.staff_work_time_minute), ""));
                // Hour and minute are padded to two digits, e.g. 9 and 0 become 09:00, giving the
                // day label, a space and HH:mm for staffStringToDate.
                selectTime = dayTime + " " + (th < 10 ? "0" + th : th) + ":" + (tm < 10 ? "0" + tm : tm);
                //创建时间
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(X3DateUtils.staffStringToDate(selectTime));
                String afterTime = "";
                long afterLongTime = 0l;

                //所选月份小于当前月份（如当前为12月，所选为1月），就说明是明年

                int afterMonth = calendar.get(Calendar.MONTH) + 1;
                // The parsed date's year is replaced in both branches; only a month earlier than
                // the current one moves it to the next year.
                if (afterMonth < month) {
                    calendar.set(Calendar.YEAR, year + 1);
                } else {
                    calendar.set(Calendar.YEAR, year);
                }
                afterLongTime = calendar.getTimeInMillis();
                // The dialog closes even when no callback is set.
                if (iOnSelectTime != null)
                    iOnSelectTime.iOnSelectWorkTime(afterLongTime);
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    IOnSelectTime iOnSelectTime;

    public X3BottomWorkTimeDialog setiOnSelectTime(IOnSelectTime iOnSelectTime) {
        this.iOnSelectTime = iOnSelectTime;
        return this;
    }

    public interface IOnSelectTime {
        public void iOnSelectWorkTime(long afterTime);
    }

}
