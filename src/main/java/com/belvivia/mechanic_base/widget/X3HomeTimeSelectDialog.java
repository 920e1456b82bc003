/*
 * Lets the user pick a year and a month on two wheel views and reports the choice through up to
 * two callbacks. initView builds the year range from startY to the current year. It also builds
 * several parallel month lists: localized names, two-digit numbers, and versions cut off at the
 * current month. Choosing the current year swaps the month wheel to the shortened list. Confirming
 * returns the wheel texts plus a two-digit month taken from the numeric list that matches the
 * month wheel's length.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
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

public class X3HomeTimeSelectDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_affirm;
    private WheelView<String> wv_year;
    private WheelView<String> wv_month;
    private int currentYear;
    private int currentMonth;
    private X3MarqueeText tv_notice;
    private String sn;

    /**
     * First year on the year wheel. The one-argument constructor keeps 1990.
     */
    private int startY = 1990;

    public X3HomeTimeSelectDialog(@NonNull Context context, int startY) {
        super(context);
        this.startY = startY;
    }

    public X3HomeTimeSelectDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_affirm = findViewById(R.id.tv_affirm);
        wv_year = findViewById(R.id.wv_year);
        wv_month = findViewById(R.id.wv_month);
        tv_notice = findViewById(R.id.tv_notice);
        tv_cancel.setOnClickListener(this);
        tv_affirm.setOnClickListener(this);


        Calendar calendar = Calendar.getInstance();
        // 当前年
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12. That range is used as a cutoff
        // in the lists below.
        currentMonth = calendar.get(Calendar.MONTH) + 1;


        List<String> yearList = new ArrayList<>();
        int selectYear = 0;
        // Builds the years from startY up to and including the current year. With startY 2005 the
        // list starts "2005", "2006", and so on, and "2010" sits at index 5.
        for (int i = 0; i <= (currentYear - startY); i++) {
            yearList.add((startY + i) + "");
            // The wheel starts on 2010 when that year falls in range. Otherwise selectYear stays 0
            // and the wheel starts on startY.
            if ((startY + i) == 2010) {
                selectYear = i;
            }
        }


        // Numbers 1 to 12 stored by position, so month m maps to wheel position m - 1 in
        // setSelect.
        monList = new ArrayList<>();
        for (int i = 0; i < 12; i++) monList.add((i + 1));

        // Several languages share the zh month array here. show() later overwrites this flag with
        // the isZhRCN check alone.
        zhRCN = LanguageUtiles.isZhRCN() || LanguageUtiles.isJapanese() || LanguageUtiles.isTh() || LanguageUtiles.isRU() || LanguageUtiles.isRtl() || LanguageUtiles.isKR();
        isDe = LanguageUtiles.isDe();

        List<String> monthList;

        if (zhRCN) {
            String[] name_normal = mContext.getResources().getStringArray(R.array.select_month_zh);
            monthList = Arrays.asList(name_normal);
        } else if (isDe) {
            String[] name_de = mContext.getResources().getStringArray(R.array.select_month_de);
            monthList = Arrays.asList(name_de);
        } else {
            String[] name_uk = mContext.getResources().getStringArray(R.array.select_month_uk);
            monthList = Arrays.asList(name_uk);
        }

        // Numbers "01" to "12", aligned by index with a full month wheel. It is used for the
        // confirm callback and for lookups in setNewSelect.
        zhMonthList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            if (i < 10) {
                zhMonthList.add("0" + i);
            } else {
                zhMonthList.add(i + "");
            }
        }


        // "01" up to the current month. With current month 3 it holds "01", "02", "03".
        zhCurrentMonthList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            if (i <= currentMonth) {
                if (i < 10) {
                    zhCurrentMonthList.add("0" + i);
                } else {
                    zhCurrentMonthList.add(i + "");
                }
            }
        }

        // Localized names cut off at the current month, in the same order as monthList.
        currentMonthList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            if (i <= currentMonth) {
                currentMonthList.add(monthList.get(i - 1));
            }
        }

        wv_year.setTypeface(ResourcesCompat.getFont(mContext, R.font.din_text_type));
        wv_year.setSoundEffectResource(R.raw.x3_button_choose);
        wv_year.setSoundEffect(true);//设置是否开启音效
        wv_year.setPlayVolume(0.50f);//设置音量大小[0.0-1.0]
        wv_year.setData(yearList);
        wv_year.setSelectedItemPosition(selectYear);
        // Selecting the current year limits the month wheel to months up to now. Any other year
        // puts back the full localized monthList.
        wv_year.setOnItemSelectedListener((wheelView, item, position) -> {
            String data = item;
            if (X3StringUtils.isEmpty(data)) {
                return;
            }
            // Year items are plain digit strings from yearList, so parseInt succeeds on them.
            if (Integer.parseInt(data) == currentYear) {
                // 当前的月份
                if (zhRCN) {
                    wv_month.setData(zhCurrentMonthList);
                } else {
                    wv_month.setData(currentMonthList);
                }
            } else {
                // 全月份
                wv_month.setData(monthList);
            }
        });

        wv_month.setTypeface(ResourcesCompat.getFont(mContext, R.font.din_text_type));
        wv_month.setSoundEffectResource(R.raw.x3_button_choose);
        wv_month.setSoundEffect(true);//设置是否开启音效
        wv_month.setPlayVolume(0.50f);//设置音量大小[0.0-1.0]
        wv_month.setData(monthList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_home_time_number_picker;
    }

    private List<Integer> monList;

    /**
     * Selects a year and a month by value and sets the title. Year 0 falls back to 2012. A year or
     * month not found leaves position 0, which is the first year or January.
     */
    public void setSelect(int year, int month, String title) {
        List<String> data = wv_year.getData();
        if (year == 0) {
            wv_year.setSelectedItemPosition(data.indexOf("2012"));
        } else {
            int yearPosition = 0;
            // The loop does not stop early. Year texts are unique, so the single match wins.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).equals(year + "")) {
                    yearPosition = i;
                }
            }
            wv_year.setSelectedItemPosition(yearPosition);
        }

        int monthPosition = 0;
        for (int i = 0; i < monList.size(); i++) {
            if (monList.get(i).equals(month)) {
                monthPosition = i;
            }
        }

        wv_month.setSelectedItemPosition(monthPosition);
        tv_title.setText(title + "");
    }


    private List<String> currentMonthList;
    private List<String> zhMonthList;
    private List<String> zhCurrentMonthList;
    private boolean zhRCN;
    private boolean isDe;

    /**
     * Takes the month as a two-digit string such as "03". A string not in zhMonthList leaves the
     * month wheel where it is.
     */
    public void setNewSelect(int year, String month) {
        List<String> data = wv_year.getData();
        int yearPosition = 0;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).equals(year + "")) {
                yearPosition = i;
            }
        }

        wv_year.setSelectedItemPosition(yearPosition);

        int i = zhMonthList.indexOf(month);
        if (i != -1) {
            wv_month.setSelectedItemPosition(i);
        }

    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() and narrows zhRCN to isZhRCN. This decides which shortened month
        // list later selections of the current year use.
        zhRCN = LanguageUtiles.isZhRCN();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (view.getId() == R.id.tv_affirm) {
            // 确定
            dismiss();
            if (null != iOnClick) {

                // Both numeric lists start at "01", so position p gives month p + 1 with two
                // digits. Position 2 gives "03".
                int selectedItemPosition = wv_month.getSelectedItemPosition();
                List<String> data = wv_month.getData();
                // A 12-entry month wheel means the full-year list is showing, so zhMonthList is
                // used. Otherwise the wheel holds the shortened current-year list.
                if (data.size() == 12) {
                    iOnClick.iOnClickSelect(wv_year.getSelectedItemData(), wv_month.getSelectedItemData(), zhMonthList.get(selectedItemPosition));
                } else {
                    iOnClick.iOnClickSelect(wv_year.getSelectedItemData(), wv_month.getSelectedItemData(), zhCurrentMonthList.get(selectedItemPosition));
                }
            }
            // The second listener gets the sn set by setShowSn with the displayed year and month
            // texts. Both listeners may be set and fire together.
            if (null != iOnClickTyreYear) {
                iOnClickTyreYear.iOnClickTyreYearGet(sn, wv_year.getSelectedItemData(), wv_month.getSelectedItemData());
            }
        }
    }


    public void showReferNotice(String referNotice) {
        if (X3StringUtils.isEmpty(referNotice)) {
            // INVISIBLE rather than GONE, so the notice keeps its layout space when empty.
            tv_notice.setVisibility(View.INVISIBLE);
        } else {
            tv_notice.setVisibility(View.VISIBLE);
            tv_notice.setText(String.format(mContext.getString(R.string.x3_refer_notice), referNotice));
        }
    }


    /**
     * Gets the year text, the month wheel text and a two-digit month. It may stay null.
     */
    IOnClickCar iOnClick;

    public void setShowSn(String sn) {
        this.sn = sn;
    }

    public interface IOnClickCar {
        void iOnClickSelect(String year, String month, String strMonth);
    }

    public void setiOnClick(IOnClickCar iOnClick) {
        this.iOnClick = iOnClick;
    }


    IOnClickTyreYear iOnClickTyreYear;

    public interface IOnClickTyreYear {
        void iOnClickTyreYearGet(String sn, String year, String month);
    }

    public void setiOnClickTyreYear(IOnClickTyreYear iOnClickTyreYear) {
        this.iOnClickTyreYear = iOnClickTyreYear;
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("出厂时间选择弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("出厂时间选择弹窗");
    }
}
