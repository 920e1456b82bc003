/*
 * Shows a bottom-sheet picker where a mileage for one service item is chosen on a wheel of preset
 * values or typed in, and hands the confirmed number to an IOnAffirmSelect listener. initView
 * builds the wheel list and its selection listener. changeData must come after initView, since it
 * reads and may grow mList. changeData also stores the current mileage and per-day mileage that
 * the listener uses to turn a chosen value into a day count. Confirming accepts only a value at or
 * above the current mileage, closes the sheet and then reports the number.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：   管理员修改单个保养项的弹窗
 */
public class X3NumberAdminServiceDialog extends X3BaseBottomSheetDialog implements View.OnClickListener {
    private X3MarqueeText tv_title;
    private TextView tv_cancel;
    private TextView tv_affirm;
    private EditText et_input;
    private TextView tv_show;
    private TextView tv_miles;
    private WheelView<Integer> wv_num;
    private List<Integer> mList;
    private boolean isSave = false;
    /**
     * Position of currentMiles in mList, set in changeData after any insertion; the wheel snaps
     * back here when a value at or below the current mileage is chosen.
     */
    private int currentIndex;
    private int currentMiles;
    private int recommendSafeMiles;
    /**
     * Mileage covered per day, used as the divisor that turns a mileage gap into a whole number of
     * days.
     */
    private double perMiles;
    /**
     * Last string returned by X3DateUtils.getAddDaysMonth in the wheel listener.
     */
    private String addDaysMonth;

    public X3NumberAdminServiceDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        wv_num = findViewById(R.id.wv_num);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_affirm = findViewById(R.id.tv_affirm);
        et_input = findViewById(R.id.et_input);
        tv_show = findViewById(R.id.tv_show);
        tv_miles = findViewById(R.id.tv_miles);
        // The unit label is read from SpHelper under "MileageUnit" and falls back to "km"; the
        // numbers themselves are never converted.
        String mileageUnit = (String) SpHelper.getData("MileageUnit", "km");
        tv_miles.setText(mileageUnit);
        tv_cancel.setOnClickListener(this);
        tv_affirm.setOnClickListener(this);
        // Preset wheel values in ascending order: 0 to 900 by 100, 1,000 to 99,000 by 1,000, then
        // 100,000 to 1,000,000 by 10,000, which makes 200 entries before changeData or
        // setShowIndex add any missing value.
        mList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            mList.add(i * 100);
        }
        for (int i = 1; i < 100; i++) {
            mList.add(i * 1000);
        }
        for (int i = 10; i <= 100; i++) {
            mList.add(i * 10000);
        }
        wv_num.setData(mList);
        wv_num.setTypeface(ResourcesCompat.getFont(mContext, R.font.din_text_type));
        wv_num.setOnItemSelectedListener((wheelView, o, i) -> {
            Integer data = o;
            // A value at or below the current mileage is rejected: the wheel goes back to
            // currentIndex, the input shows the current mileage and tv_show gets the all-miles
            // text.
            if(data <= currentMiles) {
                wv_num.setSelectedItemPosition(currentIndex);
                et_input.setText(currentMiles + "");
                et_input.setSelection(et_input.getText().toString().length());
                tv_show.setText(mContext.getString(R.string.x3_current_all_miles));
                return;
            }
            et_input.setText(data + "");
            et_input.setSelection(et_input.getText().toString().length());
            // The gap is divided by perMiles and truncated toward zero. With currentMiles 5,000
            // and perMiles 50, picking 8,000 gives 3,000 / 50 = 60 days, shown as a grey schedule.
            // A gap that divides to 0 days shows the now-to-work text in red.
            int afterDay = (int) ((data - currentMiles) / perMiles);
            addDaysMonth = X3DateUtils.getAddDaysMonth(afterDay);
            if(afterDay < 0) {
                // A negative day count moves the wheel to the current mileage, but only when that
                // value is not at position 0.
                int currentMilesPosition = mList.indexOf(currentMiles);
                if(currentMilesPosition > 0) {
                    wv_num.setSelectedItemPosition(currentMilesPosition);
                }
            }else if(afterDay == 0){
                tv_show.setTextColor(Color.parseColor("#F64458"));
                tv_show.setText(mContext.getString(R.string.x3_now_to_work));
            }else {
                tv_show.setTextColor(Color.parseColor("#666666"));
                tv_show.setText(String.format(mContext.getString(R.string.x3_schedule_time), addDaysMonth));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_number_picker_dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_affirm) {
            Integer selectedItemData = 0;
            String input = et_input.getText().toString();
            // Typed text wins over the wheel, which is only read when the input is empty.
            // Non-numeric or out-of-int-range text leaves the dialog open with no callback.
            if (X3StringUtils.isEmpty(input)) {
                selectedItemData = wv_num.getSelectedItemData();
            }else {
                try {
                    selectedItemData = Integer.parseInt(input);
                } catch (NumberFormatException e) {
                    return;
                }
            }
            // A value equal to the current mileage is accepted; anything lower keeps the dialog
            // open and calls nothing.
            if(selectedItemData < currentMiles)
                return;
            // The sheet closes before the listener runs, and the wheel or typed value is passed on
            // unchanged.
            dismiss();
            if (iOnAffirmSelect != null) {
                iOnAffirmSelect.iOnAffirmMiles(selectedItemData);
            }

        }
    }

    /**
     * Receiver of the confirmed mileage; when none is set, confirm only closes the sheet.
     */
    IOnAffirmSelect iOnAffirmSelect;

    public interface IOnAffirmSelect {
        void iOnAffirmMiles(int miles);
    }


    public void setiOnAffirmSelect(IOnAffirmSelect iOnAffirmSelect) {
        this.iOnAffirmSelect = iOnAffirmSelect;
    }

    /**
     * Loads one item. The title is the service name with sn in parentheses, and the hint text is
     * reset before any schedule text replaces it.
     */
    public void changeData(String serviceName, String sn, int recommendMiles, int currentMiles, double perMile) {
        tv_title.setText(serviceName + "(" + sn + ")");
        tv_show.setText(mContext.getString(R.string.x3_to_tain_miles));
        recommendSafeMiles = recommendMiles;
        this.currentMiles = currentMiles;
        this.perMiles = perMile;
        this.currentIndex = mList.indexOf(currentMiles);
        int showMiles = 0;
        if(currentIndex < 0) {//当前里程不在预设列表中
            // Adding the current mileage keeps currentIndex valid for the wheel listener's
            // snap-back, and re-sorting keeps the wheel ascending.
            mList.add(currentMiles);
            Collections.sort(mList);
            currentIndex = mList.indexOf(currentMiles);
        }
        // The wheel lands on the recommended mileage, or on the current one when they match, and
        // tv_show gets the schedule worked out from the recommended value.
        if(recommendSafeMiles == currentMiles) {
            showMiles = currentMiles;
        }else {
            showMiles = recommendSafeMiles;
            int afterDay = (int) ((recommendSafeMiles - currentMiles) / perMiles);
            // A negative day count selects the current mileage and returns before setShowIndex,
            // which leaves the reset hint text. If the current mileage sits at position 0, this
            // branch falls through and the recommended value is selected instead, inserted first
            // if it is absent.
            if(afterDay < 0) {
                int index = mList.indexOf(currentMiles);
                if(index > 0) {
                    wv_num.setSelectedItemPosition(index);
                    return;
                }
            }else if(afterDay == 0){
                tv_show.setTextColor(Color.parseColor("#F64458"));
                tv_show.setText(mContext.getString(R.string.x3_now_to_work));
            }else {
                String addDaysMonth = X3DateUtils.getAddDaysMonth(afterDay);
                tv_show.setTextColor(Color.parseColor("#666666"));
                tv_show.setText(String.format(mContext.getString(R.string.x3_schedule_time), addDaysMonth));
            }
        }
        setShowIndex(showMiles);
    }

    /**
     * Selects miles on the wheel, adding it to mList and re-sorting first when it is absent. With
     * no earlier insertions, a value like 1,550 ends up between 1,000 and 2,000.
     */
    private void setShowIndex(int miles) {
        int i = mList.indexOf(miles);
        if(i >= 0) {
            wv_num.setSelectedItemPosition(i);
        }else {
            mList.add(miles);
            Collections.sort(mList);
            i = mList.indexOf(miles);
            wv_num.setSelectedItemPosition(i);
        }
    }
}
