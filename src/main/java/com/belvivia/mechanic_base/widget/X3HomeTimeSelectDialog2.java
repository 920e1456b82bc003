/*
 * Bottom-sheet picker for a year and month that never goes past the current month. initView fills
 * the year wheel from startY up to the current year and the month wheel with twelve localized
 * names. A year listener swaps in a shorter month list whenever the current year is chosen.
 * setSelect and setNewSelect preselect values once the wheels exist. The confirm button reports
 * the year, the shown month text and a two-digit month to IOnClickCar, and the year and month plus
 * the serial from setShowSn to IOnClickTyreYear.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * @description 出厂日期选择控件
 **/
public class X3HomeTimeSelectDialog2 extends X3BaseBottomSheetDialog2 implements
        View.OnClickListener {

    private WheelView<String> wv_year;
    private WheelView<String> wv_month;
    private String sn;
    private TextView tv_title;
    /**
     * Integers 1 to 12, used only by setSelect to turn a month number into a wheel position;
     * inside initView a local list of the same name hides it.
     */
    private List<Integer> monList;
    private int currentYear;
    private int currentMonth;
    /**
     * Localized month names from the first month up to the current month, shown when the current
     * year is picked and zhRCN is false.
     */
    private List<String> currentMonthList;
    /**
     * Always the twelve strings "01" to "12"; onClick and setNewSelect rely on its index matching
     * the position on a full month wheel.
     */
    private List<String> zhMonthList;
    private List<String> zhCurrentMonthList;
    /**
     * True for the languages whose current-year month wheel shows two-digit numbers; set in
     * initView and set again in show.
     */
    private boolean zhRCN;
    /**
     * First year offered; 1990 unless the two-argument constructor supplies another.
     */
    private int startY = 1990;
    private boolean isDe;

    public X3HomeTimeSelectDialog2(@NonNull Context context, int startY) {
        super(context);
        this.startY = startY;
    }

    public X3HomeTimeSelectDialog2(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        TextView tv_affirm = findViewById(R.id.tv_affirm);
        wv_year = findViewById(R.id.wv_year);
        wv_month = findViewById(R.id.wv_month);
        ImageView iv_cancel = findViewById(R.id.iv_cancel);
        tv_affirm.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);

        Calendar ca = Calendar.getInstance();
        currentYear = ca.get(Calendar.YEAR);
        // Calendar months count from 0, so one is added to get 1 to 12.
        currentMonth = ca.get(Calendar.MONTH) + 1;
        currentMonthList = new ArrayList<>();
        zhCurrentMonthList = new ArrayList<>();

        List<String> yearList = new ArrayList<>();
        // 默认选中2010年，不在范围内时选中第一项
        int year = 0;
        // The range includes both ends: startY 2000 with a current year ten later gives 11
        // entries, and 2010 lands at index 10. If startY is later than the current year the list
        // is empty.
        for (int i = 0; i <= currentYear - startY; i++) {
            yearList.add(startY + i + "");
            if (startY + i == 2010) {
                year = i;
            }
        }
        //月份
        monList = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            monList.add(i + 1);
        }
        // These languages share one month array, German has its own, and every other language
        // falls back to the third array.
        zhRCN = LanguageUtiles.isZhRCN() || LanguageUtiles.isJapanese() || LanguageUtiles.isTh() || LanguageUtiles.isRU() || LanguageUtiles.isRtl() || LanguageUtiles.isKR();
        isDe = LanguageUtiles.isDe();
        List<String> monList;
        if (zhRCN) {
            monList = Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_zh));
        } else {
            if (isDe) {
                monList = Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_de));
            } else {
                monList = Arrays.asList(mContext.getResources().getStringArray(R.array.select_month_uk));
            }
        }
        zhMonthList = new ArrayList<>();
        //小于10的月份前面加个0
        for (int i = 1; i <= 12; i++) {
            if (i < 10) {
                zhMonthList.add("0" + i);
            } else {
                zhMonthList.add(i + "");
            }
        }

        // Same two-digit padding, cut off at the current month: a current month of 5 yields "01"
        // to "05".
        for (int i = 1; i <= 12; i++) {
            if (i <= currentMonth) {
                if (i < 10) {
                    zhCurrentMonthList.add("0" + i);
                } else {
                    zhCurrentMonthList.add(i + "");
                }
            }
        }

        // Takes the first currentMonth localized names, so the chosen array must hold at least
        // that many entries.
        for (int i = 1; i <= 12; i++) {
            if (i <= currentMonth) {
                currentMonthList.add(monList.get(i - 1));
            }
        }
        wv_year.setTypeface(ResourcesCompat.getFont(mContext, R.font.din_text_type));
        wv_year.setSoundEffectResource(R.raw.x3_button_choose);
        wv_year.setSoundEffect(true);   //设置音效开关
        wv_year.setPlayVolume(0.5f);    //设置音效大小
        wv_year.setData(yearList);
        wv_year.setSelectedItemPosition(year);
        // Runs on each year change. The current year gets a shortened month list so later months
        // can't be picked, and any other year gets all twelve localized names. The short list is
        // chosen by zhRCN as it reads at that moment.
        wv_year.setOnItemSelectedListener((wheelView, data, position) -> {
            if (!X3StringUtils.isEmpty(data)) {
                if (Integer.parseInt(data) == currentYear) {
                    if (zhRCN) {
                        wv_month.setData(zhCurrentMonthList);
                    } else {
                        wv_month.setData(currentMonthList);
                    }
                } else {
                    wv_month.setData(monList);
                }
            }
        });
        wv_month.setTypeface(ResourcesCompat.getFont(mContext, R.font.din_text_type));
        wv_month.setSoundEffectResource(R.raw.x3_button_choose);
        wv_month.setSoundEffect(true);   //设置音效开关
        wv_month.setPlayVolume(0.5f);    //设置音效大小
        // Starts with all twelve months; the listener replaces this only after a year is selected.
        wv_month.setData(monList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_home_time_number_picker2;
    }

    /**
     * Year 0 selects the entry "2020"; any other year is matched against the wheel text and falls
     * back to the first entry if absent. The month is matched against the 1-to-12 field, so month
     * 7 selects position 6 and a month outside the range selects position 0. Reads the wheels and
     * monList, so initView must have run first.
     */
    public void setSelect(int year, int month, String title) {
        List<String> yearList = wv_year.getData();
        if (year == 0) {
            wv_year.setSelectedItemPosition(yearList.indexOf("2020"));
        } else {
            int yearSelect = 0;
            for (int i = 0; i < yearList.size(); i++) {
                if (yearList.get(i).equals(year + "")) {
                    yearSelect = i;
                }
            }
            wv_year.setSelectedItemPosition(yearSelect);
        }
        int monthSelect = 0;
        for (int i = 0; i < monList.size(); i++) {
            if (monList.get(i).equals(month)) {
                monthSelect = i;
            }
        }
        wv_month.setSelectedItemPosition(monthSelect);
        tv_title.setText(title + "");
    }

    //新年份月份选择调用
    public void setNewSelect(int year, String month) {
        List<String> yearList = wv_year.getData();
        int yearSelect = 0;
        for (int i = 0; i < yearList.size(); i++) {
            if (yearList.get(i).equals(year + "")) {
                yearSelect = i;
            }
        }
        wv_year.setSelectedItemPosition(yearSelect);
        int monthSelect = zhMonthList.indexOf(month);
        if (monthSelect != -1) {
            wv_month.setSelectedItemPosition(monthSelect);
        }
    }

    @Override
    public void show() {
        super.show();
        // Replaces the value set in initView with the Chinese-only check, and the year listener
        // reads this field from then on.
        zhRCN = LanguageUtiles.isZhRCN();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_cancel) {
            dismiss();
        } else if (id == R.id.tv_affirm) {
            // The dialog closes before either callback runs.
            dismiss();
            if (iOnClick != null) {
                int pos = wv_month.getSelectedItemPosition();
                List<String> monthData = wv_month.getData();
                // A full twelve-entry wheel maps through zhMonthList and a shortened one through
                // zhCurrentMonthList; both give the padded month for the same position, so
                // position 2 gives "03".
                if (monthData.size() == 12) {
                    iOnClick.iOnClickSelect(wv_year.getSelectedItemData(), wv_month.getSelectedItemData(), zhMonthList.get(pos));
                } else {
                    iOnClick.iOnClickSelect(wv_year.getSelectedItemData(), wv_month.getSelectedItemData(), zhCurrentMonthList.get(pos));
                }
            }

            if (iOnClickTyreYear != null) {
                // Gets the raw wheel texts, so the month is whatever the wheel shows, a localized
                // name or a number.
                iOnClickTyreYear.iOnClickTyreYearGet(sn, wv_year.getSelectedItemData(), wv_month.getSelectedItemData());
            }
        }
    }

    public void showReferNotice(String referNotice) {
    }

    public void setShowSn(String sn) {
        this.sn = sn;
    }

    IOnClickCar iOnClick;
    IOnClickTyreYear iOnClickTyreYear;

    public void setiOnClick(IOnClickCar iOnClick) {
        this.iOnClick = iOnClick;
    }

    public void setiOnClickTyreYear(IOnClickTyreYear iOnClickTyreYear) {
        this.iOnClickTyreYear = iOnClickTyreYear;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onPageEnd in onStop so the analytics page span covers the time the dialog is
        // on screen.
        MobclickAgent.onPageStart("出厂时间选择弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("出厂时间选择弹窗");
    }

    /**
     * Implemented by the caller to receive the confirmed choice; appearTime always comes from one
     * of the two-digit lists.
     */
    public interface IOnClickCar {
        /**
         * 选择年月回调
         *
         * @param year       年
         * @param month      月
         * @param appearTime 两位数字月份
         */
        void iOnClickSelect(String year, String month, String appearTime);
    }

    /**
     * Unlike IOnClickCar, also carries the serial from setShowSn, which is null if that was never
     * called.
     */
    public interface IOnClickTyreYear {
        /**
         * 选择年月回调
         *
         * @param sn 设置的SN
         */
        void iOnClickTyreYearGet(String sn, String year, String month);
    }

}
