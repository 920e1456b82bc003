/*
 * Shows a bottom-sheet picker with five OptionWheelLayout wheels for year, month, day, hour and
 * minute, and reports the picked values to a listener. initView first calls initData, which takes
 * today's date, builds every label list and starting index, and uses a preselected date from the
 * constructor when it parsed. Picking a year reloads the month wheel and then the day wheel;
 * picking a day rebuilds the hour wheel; picking an hour rebuilds the minute wheel. When the
 * selection is today and offYear is not positive, the lower wheels are cut at the current moment.
 * The wheels share state through the selectY, selectM, selectD, selectH and selectMin strings and
 * the selected*Index fields, which the OK handler formats and sends to the listener.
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

public class X3BottomDateDialog2 extends X3BaseBottomSheetDialog2 implements View.OnClickListener {

    /**
     * Gets the picked values when OK is tapped; while it is null, OK neither reports nor
     * dismisses.
     */
    OnSelectedDateListener listener;
    private String preSelectedDate;//选中的时间
    /**
     * Set in initData from LanguageUtiles; together they choose between numeric month labels and
     * the select_month_uk string array.
     */
    boolean zhRCN, isUk;

    OptionWheelLayout wheel_year, wheel_month, wheel_day, wheel_hour, wheel_min;
    ImageView iv_close;
    TextView tv_title;
    View rtv_ok;
    private String title;
    /**
     * Today's year, month and day from Calendar.getInstance; most "is this today" checks compare
     * the selection strings against these.
     */
    int defaultYear;
    int defaultYearIndex;
    int defaultMonth;
    int defaultDay;

    List<String> yearList = new ArrayList<>();
    List<String> monthList = new ArrayList<>();
    /**
     * Always "1".."12"; maps a month wheel position to a month number, so selectM never holds a
     * localized label.
     */
    List<String> noNationMonthList = new ArrayList<>();
    /**
     * Initial month wheel data: months up to the current one, or all twelve when offYear is
     * positive or a month was preselected in another year.
     */
    List<String> currentYearMonthList = new ArrayList<>();
    /**
     * Month data used when the year wheel comes back to the current year.
     */
    List<String> onlyCurrentYearMonthList = new ArrayList<>();

    List<String> hourList = new ArrayList<>();
    List<String> minList = new ArrayList<>();
    /**
     * Hour and minute lists used only when the selection is today and offYear is not positive.
     */
    List<String> currentHourList = new ArrayList<>();
    List<String> currentMinList = new ArrayList<>();
    List<String> dayList = new ArrayList<>();
    List<String> dayLabelList = new ArrayList<>();
    List<Integer> defaultDayList = new ArrayList<>();
    List<String> currentDayList = new ArrayList<>();

    /**
     * "1".."31"; maps a day wheel position to a day number, so selectD is unpadded.
     */
    List<String> noNationDayList = new ArrayList<>();
    int defaultMonthIndex;
    int onlyDefaultMonthIndex;
    int onlyDefaultDayIndex;
    int selectedMonthIndex;


    /**
     * selectY, selectM and selectD hold unpadded numbers; selectH and selectMin hold padded labels
     * taken from hourList and minList.
     */
    String selectY, selectM, selectD, selectH, selectMin;


    int defaultHour;
    int onlyDefaultHourIndex;
    int onlyDefaultMinIndex;
    String defaultMin;
    private String type;
    /**
     * -1 means nothing was preselected; these are set only when a constructor parses its date
     * string.
     */
    private int preSelectedYear = -1;
    private int preSelectedMonth = -1;
    private int preSelectedDay = -1;
    private int preSelectedHour = -1;
    private String preSelectedMin;
    /**
     * Years added after the current one; any positive value also lifts the today cut-off on
     * months, days, hours and minutes.
     */
    private int offYear;
    private int offMonth;
    /**
     * Only the first constructor sets this; when false, the day wheel is hidden and the three
     * change methods return at once.
     */
    private boolean hasDay;
    int selectedDayIndex;
    int selectedHourIndex;
    int selectedMinIndex;


    /**
     * Parses the date with the "yyyy-MM-dd HH:mm" pattern; minutes are not taken from it, so
     * preSelectedMin stays null unless setPreSelectedMin is called. If parsing throws, the
     * preselected fields keep -1 and today is used instead.
     */
    public X3BottomDateDialog2(@NonNull Context context, String preSelectedDate, int offYear, int offMonth, String title) {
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
     * Parses with the "yyyy-MM" pattern and leaves hasDay false and offYear 0, so the day wheel is
     * hidden and no future years are listed.
     */
    public X3BottomDateDialog2(@NonNull Context context, String preSelectedDate, String title) {
        super(context);
        this.preSelectedDate = preSelectedDate;
        this.title = title;

        try {
            Calendar calendar = X3TimeUtils.getCalenderFromStr(preSelectedDate, "yyyy-MM");
            preSelectedYear = calendar.get(Calendar.YEAR);
            preSelectedMonth = calendar.get(Calendar.MONTH) + 1;
            preSelectedDay = calendar.get(Calendar.DAY_OF_MONTH);
            preSelectedHour = calendar.get(Calendar.HOUR_OF_DAY);
            preSelectedMin = calendar.get(Calendar.MINUTE) + "";

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public X3BottomDateDialog2(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        // Must run before any wheel gets data, since it builds every list and index read below.
        initData();
        wheel_year = findViewById(R.id.wheel_year);
        wheel_month = findViewById(R.id.wheel_month);
        wheel_day = findViewById(R.id.wheel_day);
        wheel_hour = findViewById(R.id.wheel_hour);
        wheel_min = findViewById(R.id.wheel_min);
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


        wheel_year.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object item) {

                //判断是否切换了年份,
                selectY = yearList.get(position);
                // Back on the current year the month list is capped and the selection jumps to
                // this month; for other years the full list keeps the previous index. selectM then
                // comes from noNationMonthList by index, e.g. index 2 gives "3".
                if (selectY.equals(defaultYear + "")) {
                    wheel_month.setData(onlyCurrentYearMonthList);
                    wheel_month.setDefaultPosition(onlyDefaultMonthIndex);
                    selectedMonthIndex = onlyDefaultMonthIndex;
                } else {
                    wheel_month.setData(monthList);
                    wheel_month.setDefaultPosition(selectedMonthIndex);
                }
                selectM = noNationMonthList.get(selectedMonthIndex);
                changeDayWheel();
            }
        });
        wheel_month.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object item) {
                // The position equals the month minus one, because every month list starts at the
                // first month.
                selectedMonthIndex = position;
                selectM = noNationMonthList.get(position);

                changeDayWheel();
            }
        });
        wheel_day.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object item) {
                selectedDayIndex = position;
                selectD = noNationDayList.get(position);

                changeHourWheel();
            }
        });
        // Data and index come from initData, so the first day list may already be cut at today or
        // at the preselected day.
        wheel_day.setData(currentDayList);
        wheel_day.setDefaultPosition(selectedDayIndex);


        wheel_hour.setOnOptionSelectedListener(new OnOptionSelectedListener() {

            @Override
            public void onOptionSelected(int position, Object item) {

                selectedHourIndex = position;
                selectH = hourList.get(position);
                changeMinWheel();
            }
        });
        // The full 24 hours are shown unless offYear is not positive and the selection is exactly
        // today; in that case only hours up to now are shown.
        if (offYear > 0 || (!selectY.equals(defaultYear + "") || !selectM.equals(defaultMonth + "") || !selectD.equals(defaultDay + ""))) {
            wheel_hour.setData(hourList);
        } else {
            wheel_hour.setData(currentHourList);
        }
        wheel_hour.setDefaultPosition(selectedHourIndex);

        wheel_min.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object item) {
                selectMin = minList.get(position);
            }
        });
        // Same rule as for hours, also requiring the current hour; parseInt turns a label such as
        // "09" into 9 for the comparison with defaultHour.
        if (offYear > 0 || (!selectY.equals(defaultYear + "") || !selectM.equals(defaultMonth + "") || !selectD.equals(defaultDay + "") || Integer.parseInt(selectH) != defaultHour)) {
            wheel_min.setData(minList);
        } else {
            wheel_min.setData(currentMinList);
        }
        wheel_min.setDefaultPosition(selectedMinIndex);

        iv_close.setOnClickListener(this);
        rtv_ok.setOnClickListener(this);
    }

    /**
     * For the current year and month, all days are listed when offYear is positive; otherwise days
     * run only up to today, and the selection jumps to today. For any other month the full month
     * is listed and the old index is clamped, e.g. index 30 (the 31st) on a 28-day February
     * becomes 27, giving day "28".
     */
    private void changeDayWheel() {
        if (!hasDay) {
            return;
        }
        if (selectY.equals(defaultYear + "") && selectM.equals(defaultMonth + "")) {

            if (offYear > 0) {
                wheel_day.setData(getDayLabelList(getDayList(Integer.parseInt(selectY), Integer.parseInt(selectM), false, defaultDay)));
            } else {
                wheel_day.setData(getDayLabelList(getDayList(Integer.parseInt(selectY), Integer.parseInt(selectM), true, defaultDay)));
            }

            selectedDayIndex = onlyDefaultDayIndex;
        } else {
            List<String> dayLabels = getDayLabelList(getDayList(Integer.parseInt(selectY), Integer.parseInt(selectM), false, 0));
            wheel_day.setData(dayLabels);
            if (selectedDayIndex >= dayLabels.size()) {
                selectedDayIndex = dayLabels.size() - 1;
            }
        }
        wheel_day.setDefaultPosition(selectedDayIndex);
        // Positions match day numbers minus one, because the labels always run from "01" without
        // gaps.
        selectD = noNationDayList.get(selectedDayIndex);
    }

    /**
     * Works like changeDayWheel one level down; selectH reads hourList by index, which also
     * matches currentHourList positions, since both start at "00".
     */
    private void changeHourWheel() {
        if (!hasDay) {
            return;
        }
        if (selectY.equals(defaultYear + "") && selectM.equals(defaultMonth + "") && selectD.equals(defaultDay + "")) {
            if (offYear > 0) {
                wheel_hour.setData(hourList);
            } else {
                wheel_hour.setData(currentHourList);
            }

            selectedHourIndex = onlyDefaultHourIndex;
        } else {
            wheel_hour.setData(hourList);
            if (selectedHourIndex >= hourList.size()) {
                selectedHourIndex = hourList.size() - 1;
            }
        }
        wheel_hour.setDefaultPosition(selectedHourIndex);
        selectH = hourList.get(selectedHourIndex);
    }

    /**
     * Works like changeHourWheel; the minute index is reused when another hour is picked and reset
     * to the current slot when the selection returns to the current hour of today.
     */
    private void changeMinWheel() {
        if (!hasDay) {
            return;
        }
        if (selectY.equals(defaultYear + "") && selectM.equals(defaultMonth + "") && selectD.equals(defaultDay + "") && Integer.parseInt(selectH) == defaultHour) {
            if (offYear > 0) {
                wheel_min.setData(minList);
            } else {
                wheel_min.setData(currentMinList);
            }
            selectedMinIndex = onlyDefaultMinIndex;
        } else {
            wheel_min.setData(minList);
            if (selectedMinIndex >= minList.size()) {
                selectedMinIndex = minList.size() - 1;
            }
        }
        wheel_min.setDefaultPosition(selectedMinIndex);
        selectMin = minList.get(selectedMinIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_all_date_dialog;
    }

    /**
     * Fills every list and index read by initView and the change methods; it runs once per
     * initView, and the list builders add to the fields without clearing them first.
     */
    private void initData() {
        zhRCN = LanguageUtiles.isZhRCN();
        isUk = LanguageUtiles.isUk();
        Calendar calendar = Calendar.getInstance();
        defaultYear = calendar.get(Calendar.YEAR);
        defaultDay = calendar.get(Calendar.DAY_OF_MONTH);

        int currentYear = defaultYear;

        // Each part falls back to today when the constructor did not set it.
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
        defaultMonth = calendar.get(Calendar.MONTH) + 1;
        // Derived from today, e.g. the 15th of March gives defaultMonthIndex 2 and
        // onlyDefaultDayIndex 14.
        defaultMonthIndex = defaultMonth - 1;
        onlyDefaultMonthIndex = defaultMonth - 1;
        onlyDefaultDayIndex = defaultDay - 1;

        if (preSelectedMonth != -1) {
            selectM = preSelectedMonth + "";
        } else {
            selectM = defaultMonth + "";
        }

        //时间
        defaultHour = X3DateUtils.getCurrentHour();
        // The hour works as its own index, because hourList starts at "00".
        onlyDefaultHourIndex = defaultHour;

        defaultMin = X3DateUtils.getMinuteSlot();

        // The position of the current minute slot within the slots before now; indexOf returns -1
        // if the slot is absent.
        onlyDefaultMinIndex = X3DateUtils.getMinuteSlotsBeforeNow().indexOf(X3DateUtils.getMinuteSlot());

        for (int i = 1; i <= 31; i++) {
            noNationDayList.add(i + "");
        }

        // Years run from 1900 through the current year plus offYear, so there are (current year -
        // 1900 + offYear + 1) entries; defaultYearIndex points at the current year.
        for (int i = 0; i <= currentYear + offYear - 1900; i++) {
            yearList.add(1900 + i + "");
            if (defaultYear == (1900 + i)) {
                defaultYearIndex = i;

            }
        }

        // 月份
        for (int i = 1; i <= 12; i++) {
            noNationMonthList.add(i + "");
        }

        if (zhRCN) {//中文
            for (int i = 1; i <= 12; i++) {
                monthList.add(i + "");
            }
        } else {//其它语言
            if (isUk) {
                monthList = Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
            } else {
                //英文
                for (int i = 1; i <= 12; i++) {
                    monthList.add(i + "");
                }
            }
        }
        //当前年月
        if (preSelectedMonth != -1 && preSelectedYear != currentYear) {
            if (zhRCN) {//中文
                for (int i = 1; i <= 12; i++) {
                    currentYearMonthList.add(i + "");
                }
            } else {//其它语言
                if (isUk) {
                    currentYearMonthList = Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
                } else {
                    //英文
                    for (int i = 1; i <= 12; i++) {
                        currentYearMonthList.add(i + "");
                    }
                }
            }
        } else {
            if (zhRCN) {//中文
                for (int i = 1; i <= defaultMonth; i++) {
                    currentYearMonthList.add(i + "");
                }
            } else {//其它语言
                if (isUk) {
                    List<String> ukMonthNames = Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
                    for (int i = 0; i < defaultMonth; i++) {
                        currentYearMonthList.add(ukMonthNames.get(i));
                    }
                } else {
                    //英文
                    for (int i = 1; i <= defaultMonth; i++) {
                        currentYearMonthList.add(i + "");
                    }
                }
            }
        }

        if (zhRCN) {//中文
            onlyCurrentYearMonthList.clear();
            for (int i = 1; i <= defaultMonth; i++) {
                onlyCurrentYearMonthList.add(i + "");
            }
        } else {//其它语言
            if (isUk) {
                List<String> ukMonthNames = Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
                onlyCurrentYearMonthList.clear();
                for (int i = 0; i < defaultMonth; i++) {
                    onlyCurrentYearMonthList.add(ukMonthNames.get(i));
                }
            } else {
                //英文
                onlyCurrentYearMonthList.clear();
                for (int i = 1; i <= defaultMonth; i++) {
                    onlyCurrentYearMonthList.add(i + "");
                }
            }
        }
        //offset
        if (offYear > 0) {
            currentYearMonthList = new ArrayList<>();
            if (zhRCN) {//中文
                for (int i = 1; i <= 12; i++) {
                    currentYearMonthList.add(i + "");
                }
            } else {//其它语言
                if (isUk) {
                    currentYearMonthList = Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
                } else {
                    //英文
                    for (int i = 1; i <= 12; i++) {
                        currentYearMonthList.add(i + "");
                    }
                }
            }

            if (zhRCN) {//中文
                onlyCurrentYearMonthList.clear();
                for (int i = 1; i <= 12; i++) {
                    onlyCurrentYearMonthList.add(i + "");
                }
            } else {//其它语言
                if (isUk) {
                    onlyCurrentYearMonthList.clear();
                    onlyCurrentYearMonthList = Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
                } else {
                    //英文
                    onlyCurrentYearMonthList.clear();
                    for (int i = 1; i <= 12; i++) {
                        onlyCurrentYearMonthList.add(i + "");
                    }
                }
            }
        }

        // These re-derive the start positions from the preselection; indexOf gives -1 for a value
        // that is not in the list.
        if (preSelectedYear != -1) {
            defaultYearIndex = yearList.indexOf(selectY);
        }
        if (preSelectedMonth != -1) {
            defaultMonthIndex = noNationMonthList.indexOf(selectM);
        }

        selectedMonthIndex = defaultMonthIndex;

        //未预选年份时，天数只列到所选日期
        boolean hasDeadDayLine = preSelectedYear == -1;
        if (offYear > 0) {
            hasDeadDayLine = false;
        }
        if (selectY.equals(defaultYear + "") && selectM.equals(defaultMonth + "")) {
            // For the current month, the cut-off is the later of today and the selected day, so a
            // preselected day later in the month still shows.
            currentDayList = getDayLabelList(getDayList(Integer.parseInt(selectY), Integer.parseInt(selectM), offYear <= 0, Math.max(defaultDay, Integer.parseInt(selectD))));
        } else {
            currentDayList = getDayLabelList(getDayList(Integer.parseInt(selectY), Integer.parseInt(selectM), hasDeadDayLine, Integer.parseInt(selectD)));
        }
        // Because noNationDayList is "1".."31", this equals the day minus one.
        selectedDayIndex = noNationDayList.indexOf(selectD);


        //不完整的补齐


        for (int i = 0; i < onlyCurrentYearMonthList.size(); i++) {
            String m = onlyCurrentYearMonthList.get(i);
            if (m.length() < 2) {
                onlyCurrentYearMonthList.remove(i);
                onlyCurrentYearMonthList.add(i, "0" + m);
            }
        }
        for (int i = 0; i < currentYearMonthList.size(); i++) {
            String m = currentYearMonthList.get(i);
            if (m.length() < 2) {
                currentYearMonthList.remove(i);
                currentYearMonthList.add(i, "0" + m);
            }
        }

        for (int i = 0; i < monthList.size(); i++) {
            String m = monthList.get(i);
            if (m.length() < 2) {
                monthList.remove(i);
                monthList.add(i, "0" + m);
            }
        }

        //时间
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add("" + i);
            }
        }
        if (offYear > 0) {
            for (int i = 0; i < 24; i++) {
                if (i < 10) {
                    currentHourList.add("0" + i);
                } else {
                    currentHourList.add("" + i);
                }
            }
        } else {
            // "00" through the current hour, inclusive.
            for (int i = 0; i <= X3DateUtils.getCurrentHour(); i++) {
                if (i < 10) {
                    currentHourList.add("0" + i);
                } else {
                    currentHourList.add("" + i);
                }
            }
        }

        // The starting hour is the preselected hour, or else X3DateUtils.getHourTime(), padded to
        // match hourList; a value not found falls back to index 0.
        int tmpHour = X3DateUtils.getHourTime();
        String tmpH = "";
        if (preSelectedHour > -1) {
            if (preSelectedHour < 10) {
                tmpH = "0" + preSelectedHour;
            } else {
                tmpH = preSelectedHour + "";
            }
        } else {
            if (tmpHour < 10) {
                tmpH = "0" + tmpHour;
            } else {
                tmpH = tmpHour + "";
            }
        }
        selectedHourIndex = hourList.indexOf(tmpH);

        if (selectedHourIndex < 0) {
            selectedHourIndex = 0;
        }
        selectH = hourList.get(selectedHourIndex);
        //分钟10分钟一个阶梯
        minList.add("00");
        minList.add("10");
        minList.add("20");
        minList.add("30");
        minList.add("40");
        minList.add("50");
        if (offYear > 0) {
            currentMinList.add("00");
            currentMinList.add("10");
            currentMinList.add("20");
            currentMinList.add("30");
            currentMinList.add("40");
            currentMinList.add("50");
        } else {
            currentMinList = X3DateUtils.getMinuteSlotsBeforeNow();
        }
        X3DateUtils.getMinTime();
        // The preselected minute must match a slot label exactly; e.g. "5" is not found, gives -1,
        // and falls back to index 0, "00".
        if (!X3StringUtils.isEmpty(preSelectedMin)) {
            selectedMinIndex = minList.indexOf(preSelectedMin);
        } else {
            selectedMinIndex = onlyDefaultMinIndex;
        }
        if (selectedMinIndex < 0) {//没找到
            selectedMinIndex = 0;
        }
        selectMin = minList.get(selectedMinIndex);

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View view) {
        // Only iv_close and rtv_ok get this listener in initView.
        if (view.getId() == R.id.rtv_cancle || view.getId() == R.id.iv_close) {
            dismiss();
        } else if (view.getId() == R.id.rtv_ok) {
            if (listener != null) {
                Log.e("wheel_day", "d = " + selectD);
                // Month and day are padded here because selectM and selectD are unpadded, e.g. "3"
                // becomes "03"; hour and minute are already padded labels.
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

                listener.onSelectedCarDate(selectY + "", m + "", day, selectH, selectMin);
                dismiss();
            }
        }
    }

    public void setOnSelectedDateListener(OnSelectedDateListener listener, String type) {
        this.listener = listener;
        this.type = type;
    }

    public interface OnSelectedDateListener {

        void onSelectedCarDate(String year, String month, String day, String hour, String min);

    }

    /**
     * With a 1-based month, set(year, month, 0) lands on day 0 of the following zero-based month,
     * which is the last day of the given month; e.g. month 2 yields 28 or 29. With hasDeadLine,
     * only days 1..day are kept, e.g. day 15 keeps 1..15.
     */
    private List<Integer> getDayList(int year, int month, boolean hasDeadLine, int day) {
        List<Integer> dayList = new ArrayList<>();

        Calendar c = Calendar.getInstance();
        c.set(year, month, 0);
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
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
     * Only the size of the input list is used; labels always run "01", "02", ... up to that size.
     */
    private List<String> getDayLabelList(List<Integer> dayList) {
        List<String> dayLableList = new ArrayList<>();
        dayLableList.clear();
        for (int i = 1; i <= dayList.size(); i++) {
            if (i < 10)
                dayLableList.add("0" + i);
            else {
                dayLableList.add("" + i);
            }
        }
        return dayLableList;
    }

    public String getPreSelectedMin() {
        return preSelectedMin;
    }

    /**
     * initData reads this value, so it must be set before the view is built to take effect.
     */
    public void setPreSelectedMin(String preSelectedMin) {
        this.preSelectedMin = preSelectedMin;
    }
}
