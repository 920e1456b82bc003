/*
 * Shows a bottom-sheet date picker with year, month, optional day, hour and minute wheels, and
 * reports the chosen values through OnSelectedDateListener. Constructors only parse the
 * preselected date. initView then calls initData, which builds every option list and start index
 * from today's date and that preselection, and binds them to the wheels. Year and month listeners
 * update the shared selectY/selectM/selectD strings and index fields, then rebuild the day wheel
 * through changeDayWheel; for the current year and month, that method stops the day list at today
 * unless offYear is positive. Confirming zero-pads month and day and hands all five strings to the
 * listener.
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
import com.belvivia.mechanic_base.utils.X3TimeUtils;
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * @description 通用弹窗
 */
public class X3BottomDateDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener  {
    /**
     * Year labels from 1900 to the current year plus offYear, filled in initData.
     */
    List<String> yearList =new ArrayList<>();
    /**
     * Month labels for a year other than the current one: numbers, zero-padded later, or the
     * select_month_uk array when isUk.
     */
    List<String> monthList=new ArrayList<>();
    /**
     * Unpadded month numbers "1" to "12". A month wheel position is turned into a month number
     * through this list, whatever labels the wheel shows.
     */
    List<String> noNationMonthList=new ArrayList<>();
    /**
     * Data first bound to the month wheel. It holds all twelve months or only those up to the
     * current month, as decided in initData.
     */
    List<String> currentYearMonthList=new ArrayList<>();
    /**
     * Month labels used whenever the current year is picked on the year wheel. The list ends at
     * the current month unless offYear is positive.
     */
    List<String> onlyCurrentYearMonthList=new ArrayList<>();
    /**
     * Two-digit hour labels "00" to "23". The label itself becomes selectH.
     */
    List<String> hourList=new ArrayList<>();
    List<String> minList=new ArrayList<>();
    List<String> dayList=new ArrayList<>();
    List<String> dayLabelList=new ArrayList<>();

    List<Integer> defaultDayList=new ArrayList<>();
    /**
     * Day labels first bound to the day wheel, built in initData from the starting year, month and
     * day.
     */
    List<String> currentDayList=new ArrayList<>();
    /**
     * Unpadded "1" to "31". Maps a day wheel position to the day number stored in selectD.
     */
    List<String> noNationDayList=new ArrayList<>();
    OptionWheelLayout  wheel_year;
    OptionWheelLayout  wheel_month;
    OptionWheelLayout  wheel_day;
    OptionWheelLayout wheel_hour;
    OptionWheelLayout wheel_min;
    ImageView iv_close;
    View rtv_ok;
    TextView tv_title;
    private String type;


    private String preSelectedDate ;
    /**
     * -1 means nothing was preselected or parsing failed before the field was set. In that case
     * initData falls back to today.
     */
    private int preSelectedYear=-1;
    private int preSelectedMonth=-1;
    private int preSelectedDay=-1;
    private int preSelectedHour=-1;
    private int preSelectedMin=-1;
    /**
     * When positive, adds that many years after the current one and lifts the current-year month
     * and day limits.
     */
    private int offYear;
    private int offMonth;
    private String title;
    /**
     * Only the year-month-day constructor sets this. When false, the day wheel is hidden and
     * changeDayWheel does nothing.
     */
    private boolean hasDay;

    /**
     * 显示年月日
     * @param context
     * @param preSelectedDate 预选日期
     * @param offYear 向后偏移年
     * @param offMonth 向后偏移月
     * @param title 弹窗标题
     */
    public X3BottomDateDialog(@NonNull Context context, String preSelectedDate, int offYear,int offMonth,String title) {
        super(context);
        this.preSelectedDate=preSelectedDate;
        this.title=title;
        this.offYear=offYear;
        this.offMonth=offMonth;
        hasDay=true;
        try{
            // Only year, month and day are taken here, so hour and minute later start at the
            // current time. A parse failure is caught and leaves the remaining fields at -1.
            Calendar calendar= X3TimeUtils.getCalenderFromStr(preSelectedDate,"yyyy-MM-dd HH:mm");
            preSelectedYear=  calendar.get(Calendar.YEAR);
            preSelectedMonth= calendar.get(Calendar.MONTH)+1;
            preSelectedDay=  calendar.get(Calendar.DAY_OF_MONTH);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 显示年月
     * @param context
     * @param preSelectedDate 预选日期
     * @param title 弹窗标题
     */
    public X3BottomDateDialog(@NonNull Context context,String preSelectedDate,String title) {
        super(context);
        this.preSelectedDate=preSelectedDate;
        this.title=title;

        try{
            // Unlike the other constructor, this also reads hour and minute. It leaves hasDay
            // false, so the day wheel stays hidden while selectD still carries the parsed day to
            // the listener.
            Calendar calendar= X3TimeUtils.getCalenderFromStr(preSelectedDate,"yyyy-MM");
            preSelectedYear=  calendar.get(Calendar.YEAR);
            preSelectedMonth= calendar.get(Calendar.MONTH)+1;
            preSelectedDay=  calendar.get(Calendar.DAY_OF_MONTH);
            preSelectedHour=calendar.get(Calendar.HOUR_OF_DAY);
            preSelectedMin=calendar.get(Calendar.MINUTE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Leaves every preselected field at -1 and hasDay false, so the wheels start at today without
     * a day wheel.
     */
    public X3BottomDateDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        // Must come first, because it fills the lists and start indices that the setData and
        // setDefaultPosition calls below read.
        initData();
        wheel_year=findViewById(R.id.wheel_year);
        wheel_month=findViewById(R.id.wheel_month);
        wheel_day=findViewById(R.id.wheel_day);
        wheel_hour=findViewById(R.id.wheel_hour);
        wheel_min=findViewById(R.id.wheel_min);
        this.iv_close=findViewById(R.id.iv_close);
        this.rtv_ok=findViewById(R.id.rtv_ok);
        tv_title=findViewById(R.id.tv_title);
        tv_title.setText(title);
        wheel_year.setData(yearList);
        wheel_year.setDefaultPosition(defaultYearIndex);
        // Starts with currentYearMonthList rather than monthList, so the month range matches the
        // starting year.
        wheel_month.setData(currentYearMonthList);
        wheel_month.setDefaultPosition(defaultMonthIndex);
        if(hasDay){
            wheel_day.setVisibility(View.VISIBLE);
        }else {
            wheel_day.setVisibility(View.GONE);
        }
        wheel_year.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object item) {
                // Picking the current year switches to the shortened month list and jumps to the
                // current month. Any other year shows all months and keeps the previous month
                // position. The month number is then read from noNationMonthList at that index,
                // e.g. index 2 gives "3".
                selectY= yearList.get(position);

                if(selectY.equals(defaultYear+"")){
                    wheel_month.setData(onlyCurrentYearMonthList);
                    wheel_month.setDefaultPosition(onlyDefaultMonthIndex);
                    selectedMonthIndex=onlyDefaultMonthIndex;
                }else {
                    wheel_month.setData(monthList);
                    wheel_month.setDefaultPosition(selectedMonthIndex);
                }
                selectM=noNationMonthList.get(selectedMonthIndex);
                changeDayWheel();
            }
        });

        wheel_month.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object item) {
                // The position doubles as the index into noNationMonthList because every month
                // list starts at January.
                selectedMonthIndex=position;
                selectM= noNationMonthList.get(position);
                changeDayWheel();
            }
        });
        // selectedDayIndex is kept so changeDayWheel can reuse or clamp it when the month or year
        // changes.
        wheel_day.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object item) {
                selectedDayIndex=position;
                selectD= noNationDayList.get(position);
            }
        });
        wheel_day.setData(currentDayList);
        wheel_day.setDefaultPosition(selectedDayIndex);

        wheel_hour.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object item) {
                selectH=hourList.get(position);
            }
        });
        wheel_hour.setData(hourList);
        // selectedHIndex and selectedMinIndex were resolved in initData from the preselected or
        // current time.
        wheel_hour.setDefaultPosition(selectedHIndex);

        wheel_min.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object item) {
                selectMin=minList.get(position);
            }
        });
        wheel_min.setData(minList);
        wheel_min.setDefaultPosition(selectedMinIndex);



        // Only the close icon and the confirm view are wired to onClick here.
        iv_close.setOnClickListener(this);
        rtv_ok.setOnClickListener(this);

    }

    /**
     * Rebuilds the day wheel for selectY/selectM and resyncs selectD with it. It runs after every
     * year or month change.
     */
    private void changeDayWheel(){
        if(!hasDay){
            return;
        }
        // selectM is an unpadded number, so it compares directly with defaultMonth, e.g. "7"
        // against 7+"". For the current month without offYear, the list stops at today and the
        // position resets to today.
        if(selectY.equals(defaultYear+"") && selectM.equals(defaultMonth+"")){
            if(offYear>0){
                wheel_day.setData(getDayLabelList(getDayList(Integer.parseInt(selectY),Integer.parseInt(selectM),false,defaultDay)));
            }else {
                wheel_day.setData(getDayLabelList(getDayList(Integer.parseInt(selectY),Integer.parseInt(selectM),true,defaultDay)));
            }

            selectedDayIndex=onlyDefaultDayIndex;
        }else {
            List<String> dayLabels = getDayLabelList(getDayList(Integer.parseInt(selectY),Integer.parseInt(selectM),false,0));
            wheel_day.setData(dayLabels);
            // Clamps a position the new month doesn't have: day 31 (index 30) moving to a 30-day
            // month becomes index 29, which is day 30.
            if(selectedDayIndex>=dayLabels.size()){
                selectedDayIndex=dayLabels.size()-1;
            }
        }
        wheel_day.setDefaultPosition(selectedDayIndex);
        // selectD comes from the unpadded list, so it holds "30" or "5" rather than a label.
        selectD=noNationDayList.get(selectedDayIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_all_date_dialog;
    }

    /**
     * Today's year, month (1-based) and day of month, set in initData. defaultYearIndex and
     * defaultMonthIndex are the starting wheel positions.
     */
    int defaultYear;
    int defaultYearIndex;
    int defaultMonth;
    int defaultDay;
    int defaultMonthIndex;
    /**
     * Zero-based positions of today's month and day, used when the current year or month is chosen
     * again.
     */
    int onlyDefaultMonthIndex;
    int onlyDefaultDayIndex;

    /**
     * Month position kept across year changes. It is also the index into noNationMonthList.
     */
    int selectedMonthIndex;
    int selectedDayIndex;

    int selectedHIndex;
    int selectedMinIndex;



    /**
     * Current selection as unpadded numbers, read by onClick. Hour and minute are already two
     * digits.
     */
    String selectY;
    String selectM;
    String selectD;

    String selectH;
    String selectMin;
    boolean zhRCN;
    boolean isUk;

    /**
     * Fills every list and index from today's date and any preselection, before initView binds
     * them to the wheels.
     */
    private void initData(){
        zhRCN=LanguageUtiles.isZhRCN();
        isUk=LanguageUtiles.isUk();
        Calendar calendar=Calendar.getInstance();
        int currentYear=calendar.get(Calendar.YEAR);

        defaultDay=calendar.get(Calendar.DAY_OF_MONTH);

        defaultYear=currentYear;
        if(preSelectedYear!=-1){
            selectY=preSelectedYear+"";
        }else {
            selectY=defaultYear+"";
        }
        if(preSelectedDay!=-1){
            selectD=preSelectedDay+"";
        }else {
            selectD=defaultDay+"";
        }
        defaultMonth= calendar.get(Calendar.MONTH)+1;
        defaultMonthIndex=defaultMonth-1;
        onlyDefaultMonthIndex=defaultMonth-1;
        onlyDefaultDayIndex=defaultDay-1;
        if(preSelectedMonth!=-1){
            selectM=preSelectedMonth+"";
        }else {
            selectM=defaultMonth+"";
        }
        for(int i=1;i<=31;i++){
            noNationDayList.add(i+"");
        }
        // Runs currentYear+offYear-1900+1 times, so with offYear 2 the last entry is the current
        // year plus 2.
        for(int i = 0; i<=currentYear+offYear-1900 ; i++){
            yearList.add((1900+i)+"");
            if(defaultYear==1900+i) defaultYearIndex=i;
        }
        for(int i=1;i<=12;i++){
            noNationMonthList.add(i+"");
        }
        // The zhRCN and default branches build the same numeric labels. Only isUk reads month
        // names from resources.
        if(zhRCN){
            for(int i=1;i<=12;i++){
                monthList.add(i+"");
            }
        }else if(isUk){
            monthList= Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
        }else {
            for(int i=1;i<=12;i++){
                monthList.add(i+"");
            }
        }
        // A preselection in another year starts with all twelve months. Otherwise the first month
        // wheel stops at the current month, e.g. months 1 to 5 in May.
        if(preSelectedMonth!=-1 && preSelectedYear!=currentYear){
            if(zhRCN){
                for(int i=1;i<=12;i++){
                    currentYearMonthList.add(i+"");
                }
            }else if(isUk){
                currentYearMonthList= new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk)));
            }else {
                for(int i=1;i<=12;i++){
                    currentYearMonthList.add(i+"");
                }
            }
        }else {
            if(zhRCN){
                for(int i=1;i<=defaultMonth;i++){
                    currentYearMonthList.add(i+"");
                }
            }else if(isUk){
                List<String> ukMonthNames= Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
                for(int i=0;i<defaultMonth;i++){
                    currentYearMonthList.add(ukMonthNames.get(i));
                }
            }else {
                for(int i=1;i<=defaultMonth;i++){
                    currentYearMonthList.add(i+"");
                }
            }
        }
        if(zhRCN){
            onlyCurrentYearMonthList.clear();
            for(int i=1;i<=defaultMonth;i++){
                onlyCurrentYearMonthList.add(i+"");
            }
        }else if(isUk){
            List<String> ukMonthNames= Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
            onlyCurrentYearMonthList.clear();
            for(int i=0;i<defaultMonth;i++){
                onlyCurrentYearMonthList.add(ukMonthNames.get(i));
            }
        }else {
            onlyCurrentYearMonthList.clear();
            for(int i=1;i<=defaultMonth;i++){
                onlyCurrentYearMonthList.add(i+"");
            }
        }

        // A positive offYear allows future months, so both current-year month lists are widened to
        // all twelve.
        if(offYear>0){
            currentYearMonthList.clear();
            if(zhRCN){
                for(int i=1;i<=12;i++){
                    currentYearMonthList.add(i+"");
                }
            }else if(isUk){
                currentYearMonthList= Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
            }else {
                for(int i=1;i<=12;i++){
                    currentYearMonthList.add(i+"");
                }
            }
            if(zhRCN){
                onlyCurrentYearMonthList.clear();
                for(int i=1;i<=12;i++){
                    onlyCurrentYearMonthList.add(i+"");
                }
            }else if(isUk){
                onlyCurrentYearMonthList.clear();
                onlyCurrentYearMonthList= Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
            }else {
                onlyCurrentYearMonthList.clear();
                for(int i=1;i<=12;i++){
                    onlyCurrentYearMonthList.add(i+"");
                }
            }
        }

        // Converts the preselection into wheel positions. Without a preselection, the positions
        // stay at today's.
        if(preSelectedYear!=-1){
            defaultYearIndex=yearList.indexOf(selectY);
        }
        if(preSelectedMonth!=-1){
            defaultMonthIndex=noNationMonthList.indexOf(selectM);
        }
        selectedMonthIndex=defaultMonthIndex;


        // Days are cut at the starting day only when nothing was preselected and offYear isn't
        // positive, so the first day wheel of the current month ends at today.
        boolean hasDeadDayLine=false;
        if(preSelectedYear!=-1){
            hasDeadDayLine=false;
        }else {
            hasDeadDayLine=true;
        }
        if(offYear>0){
            hasDeadDayLine=false;
        }
        // Passes the starting day as the cut-off. It is ignored when hasDeadDayLine is false.
        currentDayList=getDayLabelList(getDayList(Integer.parseInt(selectY),Integer.parseInt(selectM),hasDeadDayLine,Integer.parseInt(selectD)));
        // Day n sits at index n-1 in noNationDayList, e.g. "15" gives 14.
        selectedDayIndex=noNationDayList.indexOf(selectD);

        // Zero-pads single-character labels in place, so "3" becomes "03". Removing and re-adding
        // at the same index keeps the size and order. noNationMonthList is left unpadded for
        // parsing.
        for(int i=0;i<onlyCurrentYearMonthList.size();i++){
            String m=onlyCurrentYearMonthList.get(i);
            if(m.length()<2){
                onlyCurrentYearMonthList.remove(i);
                onlyCurrentYearMonthList.add(i,"0"+m);
            }
        }
        for(int i=0;i<currentYearMonthList.size();i++){
            String m=currentYearMonthList.get(i);
            if(m.length()<2){
                currentYearMonthList.remove(i);
                currentYearMonthList.add(i,"0"+m);
            }
        }
        for(int i=0;i<monthList.size();i++){
            String m=monthList.get(i);
            if(m.length()<2){
                monthList.remove(i);
                monthList.add(i,"0"+m);
            }
        }

        for(int i=0;i<24;i++){
            if(i<10){
                hourList.add("0"+i);
            }else {
                hourList.add(i+"");
            }
        }
        // Falls back to the current hour when none was preselected. An index not found in hourList
        // becomes 0.
        int tmpHour= X3DateUtils.getHourTime();
        String tmpH="";
        if(preSelectedHour>-1){
            if(preSelectedHour<10){
                tmpH="0"+preSelectedHour;
            }else {
                tmpH=""+preSelectedHour;
            }
        }else {
            if(tmpHour<10){
                tmpH="0"+tmpHour;
            }else {
                tmpH=tmpHour+"";
            }
        }
        selectedHIndex=hourList.indexOf(tmpH);
        if(selectedHIndex<0) selectedHIndex=0;
        selectH=hourList.get(selectedHIndex);

        for(int i=0;i<60;i++){
            if(i<10){
                minList.add("0"+i);
            }else {
                minList.add(i+"");
            }
        }
        // Same steps as for the hour: the preselected or current minute is padded and looked up,
        // with 0 as the fallback index.
        int tmpMin= X3DateUtils.getMinTime();
        String tmpM="";
        if(preSelectedMin>-1){
            if(preSelectedMin<10){
                tmpM="0"+preSelectedMin;
            }else {
                tmpM=""+preSelectedMin;
            }
        }else {
            if(tmpMin<10){
                tmpM="0"+tmpMin;
            }else {
                tmpM=tmpMin+"";
            }
        }
        selectedMinIndex=minList.indexOf(tmpM);
        if(selectedMinIndex<0) selectedMinIndex=0;
        selectMin=minList.get(selectedMinIndex);

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Both cancel ids dismiss without notifying the listener.
        if(v.getId()==R.id.rtv_cancle || v.getId()==R.id.iv_close){
            dismiss();
        }else if(v.getId()==R.id.rtv_ok){
            // Without a listener, a confirm tap neither reports nor dismisses.
            if(listener!=null){

                Log.e("wheel_day","d = "+selectD);
                // Month and day are re-padded to two digits, e.g. "3" becomes "03". The year and
                // the already padded hour and minute pass through as they are.
                int tmpM=Integer.parseInt(selectM);
                String m="";
                if(tmpM<10){
                    m="0"+tmpM;
                }else {
                    m=""+tmpM;
                }
                int tmpD=Integer.parseInt(selectD);
                String day="";
                if(tmpD<10){
                    day="0"+tmpD;
                }else {
                    day=""+tmpD;
                }

                listener.onSelectedCarDate(selectY+"",m+"",day,selectH,selectMin);
                dismiss();
            }
        }
    }

    OnSelectedDateListener listener;
    public void setOnSelectedDateListener(OnSelectedDateListener listener,String type){
        this.listener=listener;
        this.type=type;
    }
    /**
     * Receives the year as stored, month and day as two digits, and hour and minute as two-digit
     * labels.
     */
    public interface OnSelectedDateListener{
        void onSelectedCarDate(String year, String month, String day, String h, String min);
    }


    /**
     * Returns days 1 to the month's length, or, with hasDeadLine, only 1 to day. The month is
     * 1-based. A day of 0 with hasDeadLine gives an empty list.
     */
    private List<Integer> getDayList(int year,int month,boolean hasDeadLine,int day){
        List<Integer> dayList=new ArrayList<>();

        Calendar calendar=Calendar.getInstance();
        // day 0 of the next month index yields the last day of the given 1-based month
        calendar.set(year,month,0);
        // For a non-leap February this is 28, and for a leap one 29.
        int dayOfMonth=calendar.get(Calendar.DAY_OF_MONTH);
        if(hasDeadLine){
            for(int i=1;i<=dayOfMonth;i++){
                if(i<=day) dayList.add(i);
            }
        }else {
            for(int i=1;i<=dayOfMonth;i++){
                dayList.add(i);
            }
        }
        return dayList;
    }

    /**
     * Only the size of dayList is used: it returns two-digit labels from "01" up to the count.
     * This matches because getDayList always runs from 1 without gaps. A list of 9 days gives "01"
     * to "09".
     */
    private List<String> getDayLabelList(List<Integer> dayList){
        List<String> dayLableList=new ArrayList<>();
        dayLableList.clear();
        for(int i=1;i<=dayList.size();i++){
            if(i<10){
                dayLableList.add("0"+i);
            }else {
                dayLableList.add(i+"");
            }
        }
        return dayLableList;
    }
}
