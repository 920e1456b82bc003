/*
 * Shows a bottom sheet with year, month and optional day wheels. The current year's months and the
 * current month's days are capped at today unless offYear is positive. The constructors parse a
 * preselected date, initData builds the option lists and default indexes from it and from today,
 * and initView loads the wheels and wires their listeners. The listeners keep selectY, selectM and
 * selectD as unpadded numbers and rebuild the dependent wheels. OK sends these values to
 * OnSelectedDateListener with the month padded to two digits.
 */
package com.belvivia.mechanic_base.widget.usedcar;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3TimeUtils;
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class X3BottomRegisterDateDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener {


    /**
     * Year labels from 1900 up to the current year plus offYear, one per wheel position.
     */
    List<String> yearList = new ArrayList<>();

    /**
     * Month display lists: monthList is for other years, currentYearMonthList is the initial month
     * wheel and onlyCurrentYearMonthList is used when the current year is picked.
     * noNationMonthList holds the plain numbers 1 to 12 that wheel positions map back to.
     */
    List<String> monthList = new ArrayList<>();
    List<String> noNationMonthList = new ArrayList<>();
    List<String> currentYearMonthList = new ArrayList<>();
    List<String> onlyCurrentYearMonthList = new ArrayList<>();

    List<String> dayList = new ArrayList<>();
    List<String> dayLabelList = new ArrayList<>();

    List<Integer> defaultDayList = new ArrayList<>();
    List<String> currentDayList = new ArrayList<>();

    /**
     * Plain day numbers 1 to 31 indexed by day-wheel position, so position 4 yields "5".
     */
    List<String> noNationDayList = new ArrayList<>();

    OptionWheelLayout wheel_year;
    OptionWheelLayout wheel_month;
    OptionWheelLayout wheel_day;
    ImageView iv_close;
    View rtv_ok;
    TextView tv_title;
    private String type;

    private String preSelectedDate;
    /**
     * -1 marks that no preselected value was parsed, and initData then falls back to today's
     * value.
     */
    private int preSelectedYear = -1;
    private int preSelectedMonth = -1;
    private int preSelectedDay = -1;
    /**
     * Years added past the current one; when positive, the current year's months and today's days
     * are no longer capped.
     */
    private int offYear;
    private int offMonth;

    private String title;
    /**
     * Set only by the constructor taking offYear, which shows the day wheel and parses a full
     * yyyy-MM-dd date.
     */
    private boolean hasDay;

    public X3BottomRegisterDateDialog(@NonNull Context context, String preSelectedDate, String title) {
        super(context);
        this.preSelectedDate = preSelectedDate;
        this.title = title;
        // A parse failure is only printed, and the -1 markers stay, so today's date is used
        // instead.
        try {
            Calendar calendar = X3TimeUtils.getCalenderFromStr(preSelectedDate, "yyyy-MM");
            this.preSelectedYear = calendar.get(Calendar.YEAR);
            this.preSelectedMonth = (calendar.get(Calendar.MONTH) + 1);
            this.preSelectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public X3BottomRegisterDateDialog(@NonNull Context context, String preSelectedDate, int offYear, int offMonth,String title) {
        super(context);
        this.preSelectedDate = preSelectedDate;
        this.title = title;
        this.offYear = offYear;
        this.offMonth = offMonth;
        hasDay = true;
        try {
            Calendar calendar = X3TimeUtils.getCalenderFromStr(preSelectedDate, "yyyy-MM-dd");
            this.preSelectedYear = calendar.get(Calendar.YEAR);
            this.preSelectedMonth = (calendar.get(Calendar.MONTH) + 1);
            this.preSelectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * No preselected date or title is given, so initData starts from today and the day wheel stays
     * hidden.
     */
    public X3BottomRegisterDateDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        // initData must run first because the wheel setup below reads the lists and indexes it
        // fills.
        initData();
        wheel_year=findViewById(R.id.wheel_year);
        wheel_month=findViewById(R.id.wheel_month);
        wheel_day=findViewById(R.id.wheel_day);
        iv_close=findViewById(R.id.iv_close);
        rtv_ok=findViewById(R.id.rtv_ok);
        tv_title=findViewById(R.id.tv_title);

        tv_title.setText(title);


        wheel_year.setData(yearList);
        wheel_year.setDefaultPosition(defaultYearIndex);

        wheel_month.setData(currentYearMonthList);
        wheel_month.setDefaultPosition(defaultMonthIndex);

        if(hasDay){
            wheel_day.setVisibility(View.VISIBLE);
        }else{
            wheel_day.setVisibility(View.GONE);
        }

        wheel_year.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object item) {
                selectY = yearList.get(position);
                // The current year switches the months to onlyCurrentYearMonthList and jumps to
                // today's month. Any other year shows every month and keeps the previous month
                // index.
                if (selectY.equals(defaultYear + "")) {
                    wheel_month.setData(onlyCurrentYearMonthList);
                    wheel_month.setDefaultPosition(onlyDefaultMonthIndex);
                    selectedMonthIndex = onlyDefaultMonthIndex;
                } else {
                    wheel_month.setData(monthList);
                    wheel_month.setDefaultPosition(selectedMonthIndex);
                }
                // selectM is read by index from the plain number list, so it stays unpadded
                // whatever the labels show.
                selectM = noNationMonthList.get(selectedMonthIndex);
                changeDayWheel();
            }
        });

        wheel_month.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object item) {
                // The month position is kept so that a later year change can restore the same
                // month.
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
            }
        });

        // The start position is the preselected day's index or today's index.
        wheel_day.setData(currentDayList);
        wheel_day.setDefaultPosition(selectedDayIndex);

        iv_close.setOnClickListener(this);
        rtv_ok.setOnClickListener(this);

    }

    /**
     * Rebuilds the day list after a year or month change and derives selectD again from the kept
     * day index; it does nothing when the day wheel is hidden.
     */
    private void changeDayWheel() {
        if(!hasDay){
            return;
        }
        // Both sides are unpadded strings here, so month 3 compares as "3" against "3".
        if (selectY.equals(defaultYear + "") && selectM.equals(defaultMonth + "")) {
            // In today's month the days stop at today unless offYear is positive, and the index
            // jumps to today's day.
            if(offYear>0){
                wheel_day.setData(getDayLabelList(getDayList(Integer.parseInt(selectY), Integer.parseInt(selectM), false,defaultDay)));
            }else{
                wheel_day.setData(getDayLabelList(getDayList(Integer.parseInt(selectY), Integer.parseInt(selectM), true,defaultDay)));
            }
            selectedDayIndex=onlyDefaultDayIndex;
        } else {
            // Other months list every day, and an index past the end is clamped: index 30 (day 31)
            // becomes 27 for a 28-day month.
            List<String> tmpList = getDayLabelList(getDayList(Integer.parseInt(selectY), Integer.parseInt(selectM), false,0));
            wheel_day.setData(tmpList);
            if(selectedDayIndex>=tmpList.size()){
                selectedDayIndex=tmpList.size()-1;
            }
        }
        wheel_day.setDefaultPosition(selectedDayIndex);
        // Index 27 yields "28".
        selectD = noNationDayList.get(selectedDayIndex);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_register_date_dialog;
    }

    /**
     * Locale flags read once in initData; only isUk changes the month labels, which then come from
     * the select_month_uk array.
     */
    boolean zhRCN;
    boolean isUk;

    /**
     * Today's values and the indexes derived from them; months and days count from 1 and indexes
     * count from 0, so month 3 has index 2.
     */
    int defaultYear;
    int defaultYearIndex;
    int defaultMonth;
    int defaultDay;
    int defaultMonthIndex;
    int onlyDefaultMonthIndex;
    int onlyDefaultDayIndex;
    int selectedMonthIndex;
    int selectedDayIndex;
    /**
     * The chosen year, month and day as unpadded numbers, such as "2" rather than "02".
     */
    String selectY;
    String selectM;
    String selectD;

    private void initData() {
        zhRCN = LanguageUtiles.isZhRCN();
        isUk = LanguageUtiles.isUk();
        Calendar calendar = Calendar.getInstance();
        int currentYear =  calendar.get(Calendar.YEAR);
        defaultDay=calendar.get(Calendar.DAY_OF_MONTH);
        defaultYear=currentYear;
        if(preSelectedYear!=-1){
            selectY=preSelectedYear+"";
        }else{
            selectY=defaultYear+"";
        }
        if(preSelectedDay!=-1){
            selectD=preSelectedDay+"";
        }else{
            selectD=defaultDay+"";
        }

        defaultMonth = calendar.get(Calendar.MONTH) + 1;
        defaultMonthIndex = defaultMonth - 1;
        onlyDefaultMonthIndex = defaultMonth - 1;
        // Today's day index, used when the current year and month are chosen; day 15 gives index
        // 14.
        onlyDefaultDayIndex =defaultDay-1;
        if(preSelectedMonth!=-1){
            selectM = preSelectedMonth+"";
        }else{
            selectM = defaultMonth+"";
        }

        for (int i = 1; i <= 31; i++) {
            noNationDayList.add(i + "");
        }
        // With offYear 2, the last entry is two years past the current one, and the current year
        // sits at index currentYear - 1900.
        for (int i = 0; i <= currentYear+offYear - 1900; i++) {
            yearList.add((1900 + i) + "");
            if (defaultYear == (1900 + i)) {
                defaultYearIndex=i;
            }
        }

        for (int i = 1; i <= 12; i++) {
            noNationMonthList.add(i + "");
        }
        // The zhRCN and default branches build the same numbers 1 to 12; only the UK branch takes
        // labels from the string array.
        if (zhRCN) {
            for (int i = 1; i <= 12; i++) {
                monthList.add(i + "");
            }
        } else if (isUk) {
            monthList = Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
        } else {
            for (int i = 1; i <= 12; i++) {
                monthList.add(i + "");
            }
        }
        // Otherwise the initial months stop at the current month, giving 5 entries in month 5.
        if(preSelectedMonth!=-1&&preSelectedYear!=currentYear){
            //在历史界面，选择了往年的具体日期，则月份应该展示全部月份
            if (zhRCN) {
                for (int i = 1; i <= 12; i++) {
                    currentYearMonthList.add(i + "");
                }
            } else if (isUk) {
                currentYearMonthList = Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
            } else {
                for (int i = 1; i <= 12; i++) {
                    currentYearMonthList.add(i + "");
                }
            }
        }else{
            if (zhRCN) {
                for (int i = 1; i <= defaultMonth; i++) {
                    currentYearMonthList.add(i + "");
                }
            } else if (isUk) {
                List<String> ukMonthNames = Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
                for (int i=0;i< defaultMonth ;i++) {
                    currentYearMonthList.add(ukMonthNames.get(i));
                }
            } else {
                for (int i = 1; i <= defaultMonth; i++) {
                    currentYearMonthList.add(i + "");
                }
            }
        }


        if (zhRCN) {
            onlyCurrentYearMonthList.clear();
            for (int i = 1; i <= defaultMonth; i++) {
                onlyCurrentYearMonthList.add(i + "");
            }
        } else if (isUk) {
            List<String> ukMonthNames = Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
            onlyCurrentYearMonthList.clear();
            for (int i=0;i< defaultMonth ;i++) {
                onlyCurrentYearMonthList.add(ukMonthNames.get(i));
            }
        } else {
            onlyCurrentYearMonthList.clear();
            for (int i = 1; i <= defaultMonth; i++) {
                onlyCurrentYearMonthList.add(i + "");
            }
        }
        // Runs after the capped lists are built, so it overrides their cap for both month lists.
        if(offYear>0){
            //如果是可以选择几年后的时间，则月份不应该限制只能当前月份
            currentYearMonthList = new ArrayList<>();
            if (zhRCN) {
                for (int i = 1; i <= 12; i++) {
                    currentYearMonthList.add(i + "");
                }
            } else if (isUk) {
                currentYearMonthList = Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
            } else {
                for (int i = 1; i <= 12; i++) {
                    currentYearMonthList.add(i + "");
                }
            }
            if (zhRCN) {
                onlyCurrentYearMonthList.clear();
                for (int i = 1; i <= 12; i++) {
                    onlyCurrentYearMonthList.add(i + "");
                }
            } else if (isUk) {
                onlyCurrentYearMonthList.clear();
                onlyCurrentYearMonthList = Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
            } else {
                onlyCurrentYearMonthList.clear();
                for (int i = 1; i <= 12; i++) {
                    onlyCurrentYearMonthList.add(i + "");
                }
            }
        }
        int preSelectedIndex;
        // A preselected year or month moves the default index to its position; year 1990 is at
        // index 90.
        if(preSelectedYear!=-1){
            preSelectedIndex=yearList.indexOf(selectY);
            defaultYearIndex=preSelectedIndex;
        }
        if(preSelectedMonth!=-1){
            preSelectedIndex = noNationMonthList.indexOf(selectM);
            defaultMonthIndex = preSelectedIndex;
        }
        // Starting from the default index means a year change made before any month change keeps
        // that month.
        selectedMonthIndex=defaultMonthIndex;


        // Today's day cap applies at start only when there is no preselected year and offYear is
        // not positive.
        boolean hasDeadDayLine = false;
        if(preSelectedYear!=-1){
            hasDeadDayLine=false;
        }else{
            hasDeadDayLine=true;
        }
        if(offYear>0){
            hasDeadDayLine=false;
        }
        // With the cap on and today being day 15, getDayList returns days 1 to 15, labelled 01 to
        // 15.
        currentDayList = getDayLabelList(getDayList(Integer.parseInt(selectY), Integer.parseInt(selectM),hasDeadDayLine,Integer.parseInt(selectD)));
        selectedDayIndex = noNationDayList.indexOf(selectD);

        // Single-character labels are replaced in place by zero-padded ones, turning "3" into
        // "03", and longer labels are left as they are. selectM and the indexes are already set
        // from the unpadded noNationMonthList.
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

    }


    @Override
    public void show() {
        super.show();
    }


    @Override
    public void onClick(View view) {
        // Cancel and close dismiss without notifying the listener.
        if (view.getId() == R.id.rtv_cancle || view.getId() == R.id.iv_close) {
            dismiss();
        }
        if (view.getId() == R.id.rtv_ok) {
            // With no listener set, OK neither reports a date nor dismisses the sheet.
            if (listener != null) {

                Log.e("wheel_day","d = "+selectD);
                // Only the month is padded, so "3" is sent as "03" while the year and day are sent
                // as held.
                int tmpM=Integer.parseInt(selectM);
                String m="";
                if(tmpM<10){
                    m="0"+tmpM;
                }else{
                    m=""+tmpM;
                }
                listener.onSelectedCarDate( selectY+"", m + "",selectD, type);
                dismiss();
            }
        }
    }


    public void setOnSelectedDateListener(OnSelectedDateListener listener, String type) {
        this.listener = listener;
        this.type = type;
    }

    /**
     * Calendar months count from 0, so setting the 1-based month with day 0 rolls back to the last
     * day of that month; month 2 of a non-leap year gives 28. With hasDeadLine, only days up to
     * day are kept, so day 15 gives days 1 to 15.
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
     * Labels count positions rather than values, giving "01" up to the list size. They match the
     * days because getDayList always starts at 1 with no gaps.
     */
    private List<String> getDayLabelList(List<Integer> dayList) {
        List<String> dayLableList = new ArrayList<>();
        dayLableList.clear();
        for (int i = 1; i <= dayList.size(); i++) {
            if (i < 10) {
                dayLableList.add("0" + i);
            } else {
                dayLableList.add("" + i);
            }
        }
        return dayLableList;
    }


    OnSelectedDateListener listener;

    /**
     * Receives the unpadded year, the two-digit month, the unpadded day and the type given to
     * setOnSelectedDateListener.
     */
    public interface OnSelectedDateListener {
        void onSelectedCarDate(String selectedY, String selectedM, String selectedD, String type);
    }
}
