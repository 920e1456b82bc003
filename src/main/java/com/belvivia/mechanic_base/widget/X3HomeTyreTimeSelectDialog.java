/*
 * Bottom-sheet picker for a tyre's year and month, with a check box, limited to dates up to the
 * current month. initView builds years from 1990 to the current year and months from a resource
 * array. A year listener shortens the month wheel when the current year is chosen. setSelect
 * preselects a year and month. Confirming sends IOnClickTyreYear the serial, a display string
 * ordered by language, the check box state and a year-dash-two-digit-month value.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * @description 轮胎年限选择控件
 **/
public class X3HomeTyreTimeSelectDialog extends X3BaseBottomSheetDialog implements
        View.OnClickListener {

    private WheelView<String> wv_year;
    private WheelView<String> wv_month;
    private String sn;
    private TextView tv_title;
    /**
     * Read once in initView; the year listener compares against this value, so it does not change
     * while the dialog object lives.
     */
    private int currentYear;
    private int currentMonth;
    /**
     * The leading currentMonth entries of the month array, shown when the current year is
     * selected.
     */
    private List<String> currentMonthList;
    private LinearLayout ll_select;
    private ImageView iv_select;
    private boolean isSelect;

    public X3HomeTyreTimeSelectDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        TextView tv_affirm = findViewById(R.id.tv_affirm);
        wv_year = findViewById(R.id.wv_year);
        wv_month = findViewById(R.id.wv_month);
        ll_select = findViewById(R.id.ll_select);
        iv_select = findViewById(R.id.iv_select);
        tv_cancel.setOnClickListener(this);
        tv_affirm.setOnClickListener(this);
        ll_select.setOnClickListener(this);

        Calendar ca = Calendar.getInstance();
        currentYear = ca.get(Calendar.YEAR);
        currentMonth = ca.get(Calendar.MONTH) + 1;
        List<String> yearList = new ArrayList<>();
        // 默认选中2010年，不在范围内时选中第一项
        int year = 0;
        // Fixed start year; 2010 sits at index 20 and becomes the first selection.
        for (int i = 0; i <= currentYear - 1990; i++) {
            yearList.add(1990 + i + "");
            if (1990 + i == 2010) {
                year = i;
            }
        }
        List<String> monList = Arrays.asList(mContext.getResources().getStringArray(R.array.select_month));
        currentMonthList = new ArrayList<>();
        // Runs up to monList.size() inclusive, but only indices below currentMonth are read, so
        // they stay within 0 to currentMonth - 1; a current month of 3 adds entries 0, 1 and 2.
        for (int i = 0; i <= monList.size(); i++) {
            if (i < currentMonth) {
                currentMonthList.add(monList.get(i));
            }
        }

        wv_year.setTypeface(ResourcesCompat.getFont(mContext, R.font.din_text_type));
        wv_year.setSoundEffectResource(R.raw.x3_button_choose);
        wv_year.setSoundEffect(true);   //设置音效开关
        wv_year.setPlayVolume(0.5f);    //设置音效大小
        wv_year.setData(yearList);
        wv_year.setSelectedItemPosition(year);
        // Compares the year text directly; any year but the current one brings back all months.
        wv_year.setOnItemSelectedListener((wheelView, data, position) -> {
            if (data.equals(currentYear + "")) {
                wv_month.setData(currentMonthList);
            } else {
                wv_month.setData(monList);
            }
        });
        wv_month.setTypeface(ResourcesCompat.getFont(mContext, R.font.din_text_type));
        wv_month.setSoundEffectResource(R.raw.x3_button_choose);
        wv_month.setSoundEffect(true);   //设置音效开关
        wv_month.setPlayVolume(0.5f);    //设置音效大小
        wv_month.setData(monList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_home_tyre_time_number_picker;
    }

    /**
     * A year not on the wheel falls back to the first entry. The month is padded to two digits, so
     * 4 becomes "04", and compared with the wheel text; it is found only when the wheel shows
     * two-digit strings, otherwise position 0 is chosen.
     */
    public void setSelect(int year, int month) {
        List<String> yearList = wv_year.getData();
        int yearSelect = 0;
        for (int i = 0; i < yearList.size(); i++) {
            if (yearList.get(i).equals(year + "")) {
                yearSelect = i;
            }
        }
        wv_year.setSelectedItemPosition(yearSelect);
        List<String> monthData = wv_month.getData();
        int monthSelect = 0;
        String paddedMonth = month < 10 ? "0" + month : month + "";
        for (int i1 = 0; i1 < monthData.size(); i1++) {
            if (monthData.get(i1).equals(paddedMonth)) {
                monthSelect = i1;
            }
        }
        wv_month.setSelectedItemPosition(monthSelect);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_affirm) {
            dismiss();
            if (iOnClickTyreYear != null) {
                String yearS;
                // Chinese shows year, dash, month; every other language shows month, comma, year.
                boolean zhRCN = LanguageUtiles.isZhRCN();
                if (zhRCN) {
                    yearS = wv_year.getSelectedItemData() + "-" + wv_month.getSelectedItemData();
                } else {
                    yearS = wv_month.getSelectedItemData() + ", " + wv_year.getSelectedItemData();
                }
                // Position plus one is the month number because both month lists start at the
                // first month; position 8 gives "09".
                int i = wv_month.getSelectedItemPosition() + 1;
                String paddedMonth = i < 10 ? "0" + i : i + "";
                iOnClickTyreYear.iOnClickTyreYearGet(sn, yearS, isSelect, wv_year.getSelectedItemData() + "-" + paddedMonth);
            }
        } else if (id == R.id.ll_select) {
            if (isSelect) {
                iv_select.setImageResource(R.mipmap.x3_car_no_select);
            } else {
                iv_select.setImageResource(R.mipmap.x3_car_select);
            }
            // The icon is swapped by the old value before the flag flips, so it shows the new
            // state.
            isSelect = !isSelect;
        }
    }

    public void setShowSn(String sn) {
        this.sn = sn;
    }

    IOnClickTyreYear iOnClickTyreYear;

    public void setiOnClickTyreYear(IOnClickTyreYear iOnClickTyreYear) {
        this.iOnClickTyreYear = iOnClickTyreYear;
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("初检信息选择轮胎年限弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("初检信息选择轮胎年限弹窗");
    }

    /**
     * year is only for display and depends on language, while year2 is always the year, a dash and
     * a two-digit month.
     */
    public interface IOnClickTyreYear {
        /**
         * 选择轮胎年限回调
         *
         * @param sn    设置的SN
         * @param year  显示用的年月
         * @param isNo  勾选状态
         * @param year2 年-两位数字月份
         */
        void iOnClickTyreYearGet(String sn, String year, boolean isNo, String year2);
    }
}
