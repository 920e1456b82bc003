/*
 * Shows a bottom-sheet picker with year, month, optional day and hour wheels. When the OK view is
 * clicked, it reports the choice as zero-padded strings to an OnSelectedDateListener. A
 * constructor parses an optional preset date into the preSelected fields, and initView calls
 * initData to build the option lists from today's date, the locale and offYear before binding them
 * to the wheels. The choice is held in selectY, selectM, selectD and selectH. The year and month
 * listeners rebuild the month and day wheels so that, unless offYear is positive, the current year
 * stops at the current month and the current month stops at today.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3TimeUtils;
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class X3BottomHandDateDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener {

    /**
     * Year labels "1900" through the current year plus offYear, filled once by initData.
     */
    List<String> yearList = new ArrayList<>();
    /**
     * Month labels shown for years other than the current one: "01".."12" in the numeric locales,
     * otherwise the names from R.array.select_month_uk.
     */
    List<String> monthList = new ArrayList<>();
    /**
     * Unpadded "1".."12"; a month wheel position indexes this list to get selectM, so shown month
     * lists must keep the same order.
     */
    List<String> noNationMonthList = new ArrayList<>();
    /**
     * Month labels loaded into the month wheel at startup: all twelve when a preset falls in
     * another year or offYear is positive, otherwise only up to the current month.
     */
    List<String> currentYearMonthList = new ArrayList<>();
    /**
     * Month labels used whenever the current year is picked; capped at the current month unless
     * offYear is positive.
     */
    List<String> onlyCurrentYearMonthList = new ArrayList<>();
    /**
     * Hour labels from R.array.select_hour; selectH is taken directly from this list.
     */
    List<String> hourList = new ArrayList<>();
    List<String> dayList = new ArrayList<>();
    List<String> dayLabelList= new ArrayList<>();
    List<Integer> defaultDayList = new ArrayList<>();
    /**
     * Day labels for the first fill of the day wheel, built in initData.
     */
    List<String> currentDayList= new ArrayList<>();
    /**
     * Unpadded "1".."31"; a day wheel position indexes this list to get selectD.
     */
    List<String> noNationDayList= new ArrayList<>();

    OptionWheelLayout wheel_year;
    OptionWheelLayout wheel_month;
    OptionWheelLayout wheel_day;
    OptionWheelLayout wheel_hour;
    ImageView iv_close;
    TextView rtv_ok;
    TextView tv_title;
    private String preSelectedDate;
    /**
     * -1 marks that no preset was parsed; every preSelected field stays -1 if parsing throws.
     */
    private int preSelectedYear = -1;
    private int preSelectedMonth = -1;
    private int preSelectedDay = -1;
    private int preSelectedHour = -1;
    /**
     * A positive offYear adds years after the current one and lifts the caps at the current month
     * and today.
     */
    private int offYear;
    private int offMonth;
    private String type;
    private String title;
    /**
     * Set only by the date-and-hour constructor; when false, the day wheel is hidden and
     * changeDayWheel returns at once.
     */
    private boolean hasDay;
    /**
     * Today's year, month and day, used to decide where the month and day caps apply.
     */
    int defaultYear;
    int defaultYearIndex;
    int defaultMonth;
    int defaultDay;
    int defaultMonthIndex;
    /**
     * Zero-based positions of today's month and day, restored whenever the current year or current
     * month is picked.
     */
    int onlyDefaultMonthIndex;
    int onlyDefaultDayIndex;

    int selectedMonthIndex;
    int selectedDayIndex;
    int selectedHourIndex;

    /**
     * Current choice as unpadded numbers such as "3", except selectH, which is a label from
     * hourList; onClick pads month and day.
     */
    String selectY;
    String selectM;
    String selectD;
    String selectH;

    /**
     * True for the locales whose months are shown as numbers instead of names.
     */
    boolean zhRCN;

    OnSelectedDateListener listener;

    public interface OnSelectedDateListener {
        public void onSelectedCarDate(String year, String month, String day, String hour);
    }

    public void setOnSelectedDateListener(OnSelectedDateListener listener, String type) {
        this.listener = listener;
        this.type = type;
    }

    /**
     * Parses the preset with a year-month pattern and takes no hour; hasDay stays false, so the
     * day wheel is hidden.
     */
    public X3BottomHandDateDialog(@NonNull Context context, String preSelectedDate, String title) {
        super(context);
        this.preSelectedDate = preSelectedDate;
        this.title = title;

        // If parsing throws, the preSelected fields keep -1 and initData falls back to today.
        try {
            Calendar calendar = X3TimeUtils.getCalenderFromStr(preSelectedDate, "yyyy-MM");
            preSelectedYear = calendar.get(Calendar.YEAR);
            preSelectedMonth = calendar.get(Calendar.MONTH) + 1;
            preSelectedDay = calendar.get(Calendar.DAY_OF_MONTH);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses a "yyyy-MM-dd HH:mm" preset including its hour and enables the day wheel; offYear
     * then shapes the year and month lists in initData.
     */
    public X3BottomHandDateDialog(@NonNull Context context, String preSelectedDate, int offYear, int offMonth,String title) {
        super(context);
        this.preSelectedDate = preSelectedDate;
        this.title = title;
        this.offYear = offYear;
        this.offMonth = offMonth;
        hasDay = true;

        try {
            Calendar calendar = X3TimeUtils.getCalenderFromStr(preSelectedDate, "yyyy-MM-dd HH:mm");
            preSelectedYear = calendar.get(Calendar.YEAR);
            preSelectedMonth = calendar.get(Calendar.MONTH) + 1;
            preSelectedDay = calendar.get(Calendar.DAY_OF_MONTH);
            preSelectedHour = calendar.get(Calendar.HOUR_OF_DAY);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With no preset, every wheel starts on today and the current hour, and the day wheel is
     * hidden.
     */
    public X3BottomHandDateDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {

        // initData must run first, because it builds the lists and indexes that the wheels below
        // are filled with.
        initData();

        wheel_year = findViewById(R.id.wheel_year);
        wheel_month = findViewById(R.id.wheel_month);
        wheel_day = findViewById(R.id.wheel_day);
        wheel_hour = findViewById(R.id.wheel_hour);
        iv_close = findViewById(R.id.iv_close);
        rtv_ok = findViewById(R.id.rtv_ok);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);
        wheel_year.setData(yearList);
        wheel_year.setDefaultPosition(defaultYearIndex);

        wheel_month.setData(currentYearMonthList);
        wheel_month.setDefaultPosition(defaultMonthIndex);

        if (hasDay) {
            wheel_day.setVisibility(View.VISIBLE);
        } else {
            wheel_day.setVisibility(View.GONE);
        }


        // Picking the current year swaps in the capped month list and jumps back to today's month,
        // because a month index kept from a full year could lie past the cap. Any other year shows
        // all twelve months and keeps the previous month position.
        wheel_year.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object item) {
                selectY = yearList.get(position);
                if (selectY.equals(defaultYear+"")) {
                    wheel_month.setData(onlyCurrentYearMonthList);
                    wheel_month.setDefaultPosition(onlyDefaultMonthIndex);
                    selectedMonthIndex = onlyDefaultMonthIndex;
                } else {
                    wheel_month.setData(monthList);
                    wheel_month.setDefaultPosition(selectedMonthIndex);
                }

                // selectM is read by position from the unpadded list, so a name label or "05"
                // still yields "5" for comparison and parsing.
                selectM = noNationMonthList.get(selectedMonthIndex);

                changeDayWheel();

            }
        });
        wheel_month.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object item) {
                selectedMonthIndex = position;

                selectM = noNationMonthList.get(position);

                changeDayWheel();
            }
        });

        wheel_day.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object item) {
                selectedDayIndex = position;
                selectD = noNationDayList.get(selectedDayIndex);
            }
        });

        // The day wheel is filled after its listener is set, using the index initData derived from
        // the preset or today.
        wheel_day.setData(currentDayList);
        wheel_day.setDefaultPosition(selectedDayIndex);


        wheel_hour.setOnOptionSelectedListener(new OnOptionSelectedListener() {

            @Override
            public void onOptionSelected(int position, Object item) {
                selectedHourIndex = position;
                selectH = hourList.get(position);

            }
        });
        wheel_hour.setData(hourList);
        // Starts on the preset or current hour as resolved in initData, or on the first entry if
        // that hour has no label.
        wheel_hour.setDefaultPosition(selectedHourIndex);


        iv_close.setOnClickListener(this);
        rtv_ok.setOnClickListener(this);

        rtv_ok.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.used_car_date_ok));

    }

    /**
     * Rebuilds the day wheel after the year or month changes. In the current year and month, the
     * list stops at today unless offYear is positive, and the selection snaps to today. In any
     * other month, the list covers the whole month, and a selection past its end is pulled back to
     * the last day. Example: with day 31 selected, moving to February 2023 gives 28 labels, so
     * selectedDayIndex becomes 27 and selectD becomes "28".
     */
    private void changeDayWheel() {

        if (!hasDay) {//如果不包含日期就不进行后续的日期配置
            return;
        }

        // Both sides are unpadded numbers, so "5" matches defaultMonth 5.
        if (selectY.equals(defaultYear+"") && selectM.equals(defaultMonth+"")) {
            List<String> dayLabels;
            //去除限购年限内日期逻辑
            if (offYear > 0) {
                dayLabels = getDayLabelList(getDayList(Integer.parseInt(selectY), Integer.parseInt(selectM), false, defaultDay));
            } else {
                dayLabels = getDayLabelList(getDayList(Integer.parseInt(selectY), Integer.parseInt(selectM), true, defaultDay));
            }

            wheel_day.setData(dayLabels);
            selectedDayIndex = onlyDefaultDayIndex;
        } else {

            List<String> dayLabels = getDayLabelList(getDayList(Integer.parseInt(selectY), Integer.parseInt(selectM),false, 0));
            wheel_day.setData(dayLabels);

            if (selectedDayIndex >= dayLabels.size()) {
                selectedDayIndex = dayLabels.size() - 1;
            }

        }
        wheel_day.setDefaultPosition(selectedDayIndex);

        selectD = noNationDayList.get(selectedDayIndex);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_hand_date_dialog;
    }

    private void initData() {
        // These locales get numeric month labels; every other locale gets names from the resource
        // array.
        zhRCN = LanguageUtiles.isZhRCN()
                || LanguageUtiles.isJapanese()
                || LanguageUtiles.isTh()
                || LanguageUtiles.isRU()
                || LanguageUtiles.isKR();

        Calendar calendar = Calendar.getInstance();

        int currentYear = calendar.get(Calendar.YEAR);
        defaultDay = calendar.get(Calendar.DAY_OF_MONTH);

        //默认选中日期
        defaultYear = currentYear;
        // Preset values take precedence over today's; the caps below still use today through the
        // default fields.
        if (preSelectedYear != -1) {
            selectY = preSelectedYear + "";
        } else {
            selectY = defaultYear + "";
        }

        if (preSelectedDay != -1) {
            selectD = preSelectedDay + "";
        } else {
            selectD = defaultDay + "";
        }
        defaultMonth = calendar.get(Calendar.MONTH) + 1;//Calendar.MONTH getMonth()方法返回的月份是从0到11，实际使用时需要再加1
        // Zero-based because wheel positions start at 0.
        defaultMonthIndex = defaultMonth - 1;
        onlyDefaultMonthIndex = defaultMonth - 1;
        onlyDefaultDayIndex = defaultDay - 1;


        if (preSelectedMonth != -1) {
            selectM = preSelectedMonth + "";
        } else {
            selectM = defaultMonth + "";
        }


        //日期 1-31
        for (int i = 1; i <= 31; i++) {
            noNationDayList.add(i+"");
        }

        // Example: in 2024 with offYear 0, i runs 0..124, giving "1900".."2024" and
        // defaultYearIndex 124; offYear 2 adds "2025" and "2026".
        for (int i = 0; i <= (currentYear + offYear) - 1900; i++) {
            yearList.add((1900 + i) + "");
            if (defaultYear == (1900 + i)) {
                defaultYearIndex = i;
            }

        }

        //月份 1-12
        for (int i = 1; i <= 12; i++) {
            noNationMonthList.add(i+"");
        }

        if (zhRCN) {
            for (int i = 1; i <= 12; i++) {
                monthList.add(i + "");
            }
        } else {
            monthList = Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
        }

        // A preset in another year needs all twelve months at startup; otherwise the first month
        // list stops at the current month.
        if (preSelectedMonth != -1 && (preSelectedYear != currentYear)) {
            if (zhRCN) {
                for (int i = 1; i <= 12; i++) {
                    currentYearMonthList.add(i + "");
                }
            } else {
                currentYearMonthList = new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk)));
            }
        } else {

            if (zhRCN) {
                for (int i = 1; i <= defaultMonth; i++) {
                    currentYearMonthList.add(i + "");
                }
            } else {
                List<String> ukMonthNames = Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
                for (int i = 0; i < defaultMonth; i++) {
                    currentYearMonthList.add(ukMonthNames.get(i));
                }
            }
        }


        if (zhRCN) {
            onlyCurrentYearMonthList.clear();
            for (int i = 1; i <= defaultMonth; i++) {
                onlyCurrentYearMonthList.add(i + "");
            }
        } else {
            List<String> ukMonthNames = Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
            onlyCurrentYearMonthList.clear();
            for (int i = 0; i < defaultMonth; i++) {
                onlyCurrentYearMonthList.add(ukMonthNames.get(i));
            }
        }



        // With a positive offYear, the current year is not capped, so both month lists are
        // replaced by all twelve months.
        if (offYear > 0) {
            currentYearMonthList.clear();
            if (zhRCN) {
                for (int i = 1; i <= 12; i++) {
                    currentYearMonthList.add(i + "");
                }
            } else {
                currentYearMonthList = Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
            }

            if (zhRCN) {
                onlyCurrentYearMonthList.clear();
                for (int i = 1; i <= 12; i++) {
                    onlyCurrentYearMonthList.add(i + "");
                }
            } else {
                onlyCurrentYearMonthList.clear();
                onlyCurrentYearMonthList = Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
            }
        }




        // Moves the starting positions to the preset year and month; indexOf on the unpadded lists
        // gives zero-based positions, so month "7" gives 6.
        if (preSelectedYear != -1) {
            defaultYearIndex = yearList.indexOf(selectY);
        }

        if (preSelectedMonth != -1) {
            defaultMonthIndex = noNationMonthList.indexOf(selectM);
        }


        selectedMonthIndex = defaultMonthIndex;

        //如果不是默认日期就没有日期选择限制，如果包含日期但是有购买限制就不需要处理
        boolean hasDeadDayLine = preSelectedYear == -1 ? true : false;

        //去除限购年限内日期逻辑
        hasDeadDayLine = offYear > 0 ? false : hasDeadDayLine;

        // The first day list is capped only when there is no preset and offYear is not positive;
        // the cap is then today, because selectD holds today's day.
        currentDayList = getDayLabelList(getDayList(Integer.parseInt(selectY), Integer.parseInt(selectM), hasDeadDayLine, Integer.parseInt(selectD)));
        // Zero-based position of the chosen day, so "15" gives 14.
        selectedDayIndex = noNationDayList.indexOf(selectD);

        // Single-character labels get a leading zero in place, so numeric months read "01".."09",
        // while the unpadded lists keep "1".."9" for comparison and parsing.
        for (int i = 0; i < onlyCurrentYearMonthList.size(); i++) {
            String m = onlyCurrentYearMonthList.get(i);
            if (m.length()<2) {
                onlyCurrentYearMonthList.remove(i);
                onlyCurrentYearMonthList.add(i, "0"+ m);
            }
        }

        for (int i = 0; i < currentYearMonthList.size(); i++) {
            String m = currentYearMonthList.get(i);
            if (m.length()<2) {
                currentYearMonthList.remove(i);
                currentYearMonthList.add(i, "0"+ m);
            }
        }

        for (int i = 0; i < monthList.size(); i++) {
            String m = monthList.get(i);
            if (m.length()<2) {
                monthList.remove(i);
                monthList.add(i, "0"+ m);
            }
        }



        hourList = Arrays.asList(mContext.getResources().getStringArray(R.array.select_hour));

        int tmpHour =  X3DateUtils.getHourTime();

        String tmpH = "";

        // Builds an "HH:00" label from the preset hour or from X3DateUtils.getHourTime, so that it
        // can be looked up in hourList; for example, hour 7 becomes "07:00".
        if (preSelectedHour > -1) {
            if (preSelectedHour < 10) {
                tmpH = "0" + preSelectedHour + ":00";
            } else {
                tmpH = "" + preSelectedHour + ":00";
            }
        } else if (tmpHour < 10) {
            tmpH = "0" + tmpHour + ":00";
        } else {
            tmpH = "" + tmpHour + ":00";
        }

        selectedHourIndex = hourList.indexOf(tmpH);
        // If the label is missing from the resource array, the wheel falls back to its first
        // entry.
        if (selectedHourIndex < 0) {
            selectedHourIndex = 0;
        }
        selectH = hourList.get(selectedHourIndex);

    }

    @Override
    public void show() {

        super.show();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rtv_cancle ||
        v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.rtv_ok) {

            if (listener != null) {
                Log.e("wheel_day", "d = " + selectD);
                int tmpM = Integer.parseInt(selectM);
                String m = "";
                if (tmpM < 10) {
                    m = "0" + tmpM;
                } else {
                    m = "" + tmpM;

                }

                int tmpD = Integer.parseInt(selectD);
                String day = "";
                if (tmpD < 10) {
                    day = "0" + tmpD;
                } else {
                    day = "" + tmpD;

                }


                listener.onSelectedCarDate(selectY + "", m + "" , day, selectH);
                dismiss();
            }
        }
    }


    /**
     * 获取指定年月的日期列表，hasDeadLine 为 true 时只取到 day 为止
     */
    private List<Integer> getDayList(int year, int month, boolean hasDeadLine, int day) {
        List<Integer> dayList = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, so passing the one-based month selects the following
        // month, and day 0 rolls back to the last day of the requested month under the lenient
        // default Calendar. Example: (2024, 2, 0) lands on 29 February, so dayOfMonth is 29.
        c.set(year, month, 0);
        int dayOfMonth = c.get(Calendar.DATE);

        // With a deadline, the list holds 1 through the smaller of day and the month length; day
        // 15 in a 30-day month gives 1..15.
        if (hasDeadLine) {
            for (int i = 1; i <= dayOfMonth; i++) {
                if (i <= day) {
                    dayList.add(i);
                }
            }
        } else {
            for (int i = 1; i <= dayOfMonth; i++) {
                dayList.add(i);
            }
        }


        return dayList;
    }


    /**
     * Makes one two-digit label per entry, counting from 1 and ignoring the entry values, which
     * matches because getDayList always returns a run starting at 1. Example: twelve entries give
     * "01".."12".
     */
    private List<String> getDayLabelList(List<Integer> dayList) {
        List<String> dayLableList = new ArrayList<>();
        dayLableList.clear();
        for (int i = 1; i <= dayList.size(); i++) {
            if (i < 10) {
                dayLableList.add("0" + i);
            } else {
                dayLableList.add(""+i);
            }
        }

        return dayLableList;
    }

}
