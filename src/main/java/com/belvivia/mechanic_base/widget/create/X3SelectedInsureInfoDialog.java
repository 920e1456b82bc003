/*
 * Shows a two-step bottom sheet for choosing an insurer and then an insurance end date. In step
 * one a RecyclerView lists the X3OpItemBean options, and adapter taps update currentOpBean. In
 * step two year, month and day wheels appear, with their ranges built once by initDataConfig from
 * the current date, the previous date and offYear. The isSelectedCompany flag records the step,
 * and the two buttons either move between steps or confirm. On confirm the picked date is written
 * into currentOpBean as yyyy-MM-dd and sent to the listener together with the constructor's type.
 */
package com.belvivia.mechanic_base.widget.create;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.X3SelectedOpItemAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.alone.AloneTyreBean;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3TimeUtils;
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.kproduce.roundcorners.RoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class X3SelectedInsureInfoDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, X3SelectedOpItemAdapter.IOnSelectOP {
    //选择 保险公司 dialog
    public interface OpType {
        String SelectInsureCompany = "SelectInsureCompany";
        String SelectInsureDate = "SelectInsureDate";
    }

    private RecyclerView rlv_op;
    private RoundButton rv_left, rv_right;
    private TextView tv_dia_title;
    private RelativeLayout rl_params;
    private X3SelectedOpItemAdapter mAdapter;
    private List<X3OpItemBean> mList = new ArrayList<>();
    private List<AloneTyreBean> tyreParamList = new ArrayList<>();
    private String type;
    /**
     * True while the insurer list is showing and false on the date step; both buttons branch on
     * it.
     */
    private boolean isSelectedCompany = true;
    /**
     * Id of the insurer chosen earlier; configRlv uses it to pre-mark the matching list item.
     */
    private long selectInsureId;
    /**
     * Bean that is handed to the listener. It is set by configRlv or by adapter taps, and it stays
     * null if nothing matched and nothing was tapped.
     */
    private X3OpItemBean currentOpBean;
    /**
     * Must be set through setOpType before initView runs, because initView only reads it then to
     * decide whether to jump to the date step.
     */
    private String opType;


    OnSelectedItemListener listener;

    public interface OnSelectedItemListener {
        void onInsureOpClick(X3OpItemBean bean, String type);
    }

    /**
     * selectedDate is expected as yyyy-MM-dd. offYear sets how many years past the current year
     * the year wheel reaches. The given list is copied into this.mList, but its beans are shared,
     * so configRlv changes the caller's objects.
     */
    public X3SelectedInsureInfoDialog(@NonNull Context context, List<X3OpItemBean> mList,
                                      String selectedDate, long selectId, int offYear,
                                      int offMonth, String type) {
        super(context);
        this.mList.clear();
        if (!X3StringUtils.isListEmpty(mList)) {
            this.mList.addAll(mList);
        }
        this.type = type;
        this.offYear = offYear;
        this.offMonth = offMonth;
        this.selectInsureId = selectId;
        this.preSelectedDate = selectedDate;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rlv_op = findViewById(R.id.rlv_op);
        rv_left = findViewById(R.id.rv_left);
        rv_right = findViewById(R.id.rv_right);
        wheel_year = findViewById(R.id.wheel_year);
        wheel_month = findViewById(R.id.wheel_month);
        wheel_day = findViewById(R.id.wheel_day);
        rl_params = findViewById(R.id.rl_params);
        tv_dia_title = findViewById(R.id.tv_dia_title);

        rlv_op.setVisibility(View.VISIBLE);
        rl_params.setVisibility(View.GONE);
        rv_left.setOnClickListener(this);
        rv_right.setOnClickListener(this);
        configRlv();

        // The wheel data must be built here, after the views are found, because initDateViews
        // binds the wheels straight to the lists.
        initDateInfo(preSelectedDate, offYear, offMonth);

        rv_left.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_cancel_info));
        rv_right.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_btn_register_text));
        // post queues the click on the button's message queue, so it runs after initView returns
        // and the dialog switches to the date step with the normal step-two titles and labels.
        if (OpType.SelectInsureDate.equalsIgnoreCase(opType)) {
            rv_right.post(() -> {
                rv_right.performClick();
            });
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_selected_op_insure_dialog;
    }


    /**
     * Marks every bean whose id equals selectInsureId as selected and clears the rest. If several
     * share that id, all are marked and the last one becomes currentOpBean.
     */
    private void configRlv() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rlv_op.setLayoutManager(manager);
        mAdapter = new X3SelectedOpItemAdapter(mContext);
        rlv_op.setAdapter(mAdapter);
        if (!X3StringUtils.isListEmpty(mList)) {
            for (X3OpItemBean tb : mList) {
                if (selectInsureId == tb.id) {
                    tb.selected = true;
                    currentOpBean = tb;
                } else {
                    tb.selected = false;
                }
            }
        }
        mAdapter.changeData(mList);
        mAdapter.setOnSelectOP(this);
    }

    @Override
    public void show() {
        super.show();
    }



    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rv_left) {
            // On step one the left button closes the dialog. On step two it goes back to the list
            // and restores the step-one title and button labels.
            if (isSelectedCompany) {
                dismiss();
            } else {
                //返回上一页
                tv_dia_title.setText(mContext.getString(R.string.x3_create_insure_company));
                isSelectedCompany = true;
                //展示列表
                rlv_op.setVisibility(View.VISIBLE);
                rl_params.setVisibility(View.GONE);
                rv_left.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_cancel_info));
                rv_right.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_btn_register_text));
            }
        } else if (view.getId() == R.id.rv_right) {
            // On step one the right button only switches views. Nothing is validated, so the date
            // step can be reached with currentOpBean still null.
            if (isSelectedCompany) {
                //接下来 展示 选择保险结束日期
                tv_dia_title.setText(mContext.getString(R.string.x3_create_insure_deadline));
                isSelectedCompany = false;
                //展示日期选择
                rlv_op.setVisibility(View.GONE);
                rl_params.setVisibility(View.VISIBLE);
                rv_left.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_pre_step));
                rv_right.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_affirm_string));
            } else {
                //选择保险截止日期
                if (listener != null) {
                    dismiss();
                    // selectM and selectD hold plain numbers such as "3" and "15", never padded
                    // labels. They are zero-padded here, so year "2026", month "3" and day "15"
                    // become "2026-03-15".
                    int tmpM = Integer.parseInt(selectM);
                    String m = "";
                    if (tmpM < 10) {
                        m = "0" + tmpM;
                    } else {
                        m = "" + tmpM;
                    }
                    int tmpD = Integer.parseInt(selectD);
                    String d = "";
                    if (tmpD < 10) {
                        d = "0" + tmpD;
                    } else {
                        d = "" + tmpD;
                    }
                    // In SelectInsureDate mode a missing bean is created so the date is never
                    // lost. In company mode the date is only stored on an existing bean, and the
                    // listener may receive null.
                    if (OpType.SelectInsureDate.equalsIgnoreCase(opType)) {
                        if (currentOpBean == null) {
                            currentOpBean = new X3OpItemBean();
                        }
                        currentOpBean.insureDate = selectY + "-" + m + "-" + d;
                    } else {
                        if (currentOpBean != null) {
                            currentOpBean.insureDate = selectY + "-" + m + "-" + d;
                        }
                    }
                    listener.onInsureOpClick(currentOpBean, type);
                }

            }
        }
    }

    public void setListener(OnSelectedItemListener listener) {
        this.listener = listener;
    }


    @Override
    public void iOnSelectOP(X3OpItemBean bean) {
        currentOpBean = bean;
    }


    //选择年月日
    ArrayList<String> yearList = new ArrayList<>();//年
    /**
     * Month labels shown for years other than the current year: padded numbers, or the UK names
     * from select_month_uk.
     */
    ArrayList<String> monthList = new ArrayList<>();
    /**
     * Plain month numbers "1" to "12". A month wheel position is turned into selectM through this
     * list whatever labels are shown.
     */
    ArrayList<String> noNationMonthList = new ArrayList<>();
    /**
     * First data for the month wheel: all 12 months when a previous date in another year exists or
     * offYear is above 0, otherwise only January up to the current month.
     */
    ArrayList<String> currentYearMonthList = new ArrayList<>();
    /**
     * Months offered whenever the current year is picked again: up to the current month, or all 12
     * when offYear is above 0.
     */
    ArrayList<String> onlyCurrentYearMonthList = new ArrayList<>();
    ArrayList<String> dayList = new ArrayList<>();
    ArrayList<String> dayLabelList = new ArrayList<>();
    ArrayList<Integer> defaultDayList = new ArrayList<>();
    /**
     * First data for the day wheel, built by initDataConfig for the starting year and month.
     */
    ArrayList<String> currentDayList = new ArrayList<>();
    /**
     * Plain day numbers "1" to "31", used to turn a day wheel position into selectD.
     */
    ArrayList<String> noNationDayList = new ArrayList<>();

    OptionWheelLayout wheel_year;
    OptionWheelLayout wheel_month;
    OptionWheelLayout wheel_day;

    View rtv_ok;

    private String preSelectedDate;
    //上一次选择的 年月日  没有的话就是-1
    private int preSelectedYear = -1;
    private int preSelectedMonth = -1;
    private int preSelectedDay = -1;
    private int offYear;//年差
    private int offMonth;//月差
    private boolean hasDay;//是否展示天

    private void initDateInfo(String preSelectedDate, int offYear, int offMonth) {
        this.preSelectedDate = preSelectedDate;
        this.offYear = offYear;
        this.offMonth = offMonth;
        // hasDay is always set to true here, so the day wheel is shown and changeDayWheel always
        // runs in the shown code.
        hasDay = true;
        try {
            Calendar calendar = X3TimeUtils.getCalenderFromStr(preSelectedDate, "yyyy-MM-dd");
            preSelectedYear = calendar.get(Calendar.YEAR);
            preSelectedMonth = calendar.get(Calendar.MONTH) + 1;
            preSelectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initDataConfig();
        initDateViews();
    }

    private void initDateViews() {
        wheel_year = findViewById(R.id.wheel_year);
        wheel_month = findViewById(R.id.wheel_month);
        wheel_day = findViewById(R.id.wheel_day);

        wheel_year.setData(yearList);
        wheel_year.setDefaultPosition(defaultYearIndex);
        wheel_month.setData(currentYearMonthList);
        wheel_month.setDefaultPosition(defaultMonthIndex);
        if (hasDay) {
            wheel_day.setVisibility(View.VISIBLE);
        } else {
            wheel_day.setVisibility(View.GONE);
        }

        // Picking the current year limits the months to onlyCurrentYearMonthList and jumps to the
        // current month. Any other year shows all months and keeps the month index. The day wheel
        // is then rebuilt for the new pair.
        wheel_year.setOnOptionSelectedListener((position, item) -> {

            selectY = yearList.get(position);
            if (selectY.equals(defaultYear + "")) {
                //虽然年相同，但是月份可能不是同一个月,如果月份也相同，那就只显示今天
                wheel_month.setData(onlyCurrentYearMonthList);
                wheel_month.setDefaultPosition(onlyDefaultMonthIndex);
                selectedMonthIndex = onlyDefaultMonthIndex;
            } else {
                wheel_month.setData(monthList);
                wheel_month.setDefaultPosition(selectedMonthIndex);
            }
            selectM = noNationMonthList.get(selectedMonthIndex);
            changeDayWheel();
        });
        // The wheel position maps directly onto noNationMonthList, so position 2 gives selectM
        // "3".
        wheel_month.setOnOptionSelectedListener((position, item) -> {
            selectedMonthIndex = position;
            selectM = noNationMonthList.get(position);
            changeDayWheel();
        });
        wheel_day.setOnOptionSelectedListener((position, item) -> {
            selectedDayIndex = position;
            selectD = noNationDayList.get(position);
        });
        wheel_day.setData(currentDayList);
        wheel_day.setDefaultPosition(selectedDayIndex);
    }

    /**
     * Rebuilds the day wheel for selectY and selectM and sets selectD to the day that ends up
     * selected.
     */
    private void changeDayWheel() {
        if (!hasDay) {
            return;
        }
        // In the current month the days stop at today unless offYear is above 0, and the selection
        // jumps to today.
        if (selectY.equals(defaultYear + "") && selectM.equals(defaultMonth + "")) {
            //当选中的年份 和 月份都和默认相同的时候
            //判断offYear 是否大于0 大于0的话展示该月全部天数
            if (offYear > 0) {
                List<Integer> dayList = getDayList(Integer.parseInt(selectY), Integer.parseInt(selectM), false, defaultDay);
                wheel_day.setData(getDayLabelList(dayList));
            } else {
                //只显示当前为止的 天数， 不包括之后的
                List<Integer> dayList = getDayList(Integer.parseInt(selectY), Integer.parseInt(selectM), true, defaultDay);
                wheel_day.setData(getDayLabelList(dayList));
            }
            selectedDayIndex = onlyDefaultDayIndex;
        } else {
            //根据选中的月份展示天数，那么需要获取该月份具体多少天
            List<Integer> dayList = getDayList(Integer.parseInt(selectY), Integer.parseInt(selectM), false, 0);
            List<String> tmpList = getDayLabelList(dayList);
            wheel_day.setData(tmpList);
            // The old index is clamped to the new month's length. For example, index 30 (day 31)
            // becomes 27 (day 28) when a 28-day February is picked.
            if (selectedDayIndex >= tmpList.size()) {
                selectedDayIndex = tmpList.size() - 1;
            }
        }
        wheel_day.setDefaultPosition(selectedDayIndex);
        selectD = noNationDayList.get(selectedDayIndex);
    }

    /**
     * These fields hold today's year, month and day together with the wheel indexes and the
     * current selection; the wheel listeners and onClick share them.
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
    String selectY;
    String selectM;
    String selectD;
    boolean zhRCN;
    boolean isUk;

    private void initDataConfig() {
        zhRCN = LanguageUtiles.isZhRCN();
        isUk = LanguageUtiles.isUk();
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        defaultDay = calendar.get(Calendar.DAY_OF_MONTH);
        defaultYear = currentYear;
        // The starting selection comes from the previous date where it parsed, otherwise from
        // today.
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
        // Month indexes are zero-based, so the current month 5 gives index 4.
        defaultMonthIndex = defaultMonth - 1;
        onlyDefaultMonthIndex = defaultMonth - 1;
        onlyDefaultDayIndex = defaultDay - 1;
        if (preSelectedMonth != -1) {
            selectM = preSelectedMonth + "";
        } else {
            selectM = defaultMonth + "";
        }
        //无论是否有上一次选中的月份都显示 1- 12 月，无论那年是几月份，只有是 默认年份的时候才去
        //获取默认年，默认月份，默认天数，然后设置默认年月日的索引
        for (int i = 1; i <= 31; i++) {
            noNationDayList.add(i + "");
        }
        // Years run from 2022 to the current year plus offYear, inclusive; with offYear 2 that is
        // two years past the current year. defaultYearIndex points at the current year.
        for (int i = 0; i <= (currentYear + offYear) - 2022; i++) {
            yearList.add((2022 + i) + "");
            if (defaultYear == (2022 + i)) {
                defaultYearIndex = i;
            }
        }
        for (int i = 1; i <= 12; i++) {
            noNationMonthList.add(i + "");
        }

        if (zhRCN) {
            for (int i = 1; i <= 12; i++) {
                monthList.add(i + "");
            }
        } else {
            if (isUk) {
                monthList = new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk)));
            } else {
                for (int i = 1; i <= 12; i++) {
                    monthList.add(i + "");
                }
            }
        }

        // A previous date in a past year needs all 12 months to be reachable, so it gets the full
        // month list.
        if (preSelectedMonth != -1 && preSelectedYear != currentYear) {
            if (zhRCN) {
                for (int i = 1; i <= 12; i++) {
                    currentYearMonthList.add(i + "");
                }
            } else if (isUk) {
                currentYearMonthList = new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk)));
            } else {
                for (int i = 1; i <= 12; i++) {
                    currentYearMonthList.add(i + "");
                }
            }
        } else {
            if (zhRCN) {
                for (int i = 1; i <= defaultMonth; i++) {
                    currentYearMonthList.add(i + "");
                }
            } else if (isUk) {
                List<String> ukMonthNames = Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
                for (int i = 0; i < defaultMonth; i++) {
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
            for (int i = 0; i < defaultMonth; i++) {
                onlyCurrentYearMonthList.add(ukMonthNames.get(i));
            }
        } else {
            onlyCurrentYearMonthList.clear();
            for (int i = 1; i <= defaultMonth; i++) {
                onlyCurrentYearMonthList.add(i + "");
            }
        }
        // A positive offYear allows end dates in the future, so even the current year shows all 12
        // months.
        if (offYear > 0) {
            currentYearMonthList.clear();
            if (zhRCN) {
                for (int i = 1; i <= 12; i++) {
                    currentYearMonthList.add(i + "");
                }
            } else if (isUk) {
                currentYearMonthList = new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk)));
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
                onlyCurrentYearMonthList = new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk)));
            } else {
                onlyCurrentYearMonthList.clear();
                for (int i = 1; i <= 12; i++) {
                    onlyCurrentYearMonthList.add(i + "");
                }
            }
        }

        // If the previous year is outside the wheel's range, selectY falls back to the current
        // year, and defaultYearIndex still points there.
        if (preSelectedYear != -1) {
            int preYearIndex = yearList.indexOf(selectY);
            if (preYearIndex != -1) {
                defaultYearIndex = preYearIndex;
            } else {
                selectY = defaultYear + "";
            }
        }
        if (preSelectedMonth != -1) {
            defaultMonthIndex = noNationMonthList.indexOf(selectM);
        }
        selectedMonthIndex = defaultMonthIndex;
        boolean hasDeadDayLine = false;
        // Days are cut off at today only when no previous date exists and offYear is not positive.
        if (preSelectedYear != -1) {
            hasDeadDayLine = false;
        } else {
            hasDeadDayLine = true;
        }

        if (offYear > 0) {
            hasDeadDayLine = false;
        }
        List<Integer> dayList = getDayList(Integer.parseInt(selectY), Integer.parseInt(selectM), hasDeadDayLine, Integer.parseInt(selectD));
        currentDayList = getDayLabelList(dayList);
        // selectD "15" gives index 14 in the 1 to 31 list.
        selectedDayIndex = noNationDayList.indexOf(selectD);
        // One-character entries are padded in place, so "7" becomes "07". UK month names are
        // longer and are left unchanged.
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


    /**
     * Calendar months are zero-based, so month (one-based) names the next month. Day 0 of that
     * month rolls back to the last day of the month asked for, so month 2 in a leap year gives 29.
     * With hasDeadLine set, only days 1 to min(day, month length) are kept.
     */
    private List<Integer> getDayList(int year, int month, boolean hasDeadLine, int day) {
        //获取当前月份或者会根据年月份获取相关月份，然后确定月份的天数
        List<Integer> dayList = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.set(year, month, 0); //输入类型为int类型
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        if (hasDeadLine) {
            //说明需要看一下当前天数，然后只显示当前天以前的天数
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
     * Only the size of dayList is used. Every list from getDayList starts at 1 with no gaps, so
     * the labels "01" to "NN" match its values.
     */
    private ArrayList<String> getDayLabelList(List<Integer> dayList) {
        ArrayList<String> dayLableList = new ArrayList<>();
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


    public String getOpType() {
        return opType;
    }

    /**
     * Call this before the dialog's initView runs. SelectInsureDate makes the dialog open on the
     * date step and always deliver a bean.
     */
    public void setOpType(String opType) {
        this.opType = opType;
    }
}
