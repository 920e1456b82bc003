/*
 * Shows a bottom-sheet mileage picker for one AloneServiceListBean, where the wheel and text field
 * choose a new recommended safe mileage that is written back into the bean on confirm. initView
 * builds the wheel list and listener. changeData must follow initView, since it stores the bean
 * and current mileage that the listener and confirm read. Confirm sets isSave, closes the sheet
 * and calls both iOnAffirmMiles methods. The overridden dismiss reports iOnPickerDismiss only when
 * no save happened, so a cancel tells the listener the sheet closed without a change.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class X3NumberPickerDialog extends X3BaseBottomSheetDialog implements View.OnClickListener, TextWatcher {
    private X3MarqueeText tv_title;
    private TextView tv_cancel;
    private TextView tv_affirm;
    private EditText et_input;
    private TextView tv_show;
    private TextView tv_miles;
    private WheelView<Integer> wv_num;
    private List<Integer> mList;
    /**
     * Bean being edited; set by changeData and updated in place on confirm, so the caller's object
     * carries the new value.
     */
    private AloneServiceListBean modifyBean;
    /**
     * Set on confirm before dismiss, so the overridden dismiss skips iOnPickerDismiss. It is never
     * cleared, so later dismissals of the same instance skip it too.
     */
    private boolean isSave = false;
    private int currentIndex;
    /**
     * Current mileage truncated to int; it is the lower bound in the wheel listener and locates
     * currentIndex.
     */
    private int currentMiles;

    public X3NumberPickerDialog(@NonNull Context context) {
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
        String mileageUnit = (String) SpHelper.getData("MileageUnit", "km");
        tv_miles.setText(mileageUnit);
        et_input.addTextChangedListener(this);
        tv_cancel.setOnClickListener(this);
        tv_affirm.setOnClickListener(this);
        // Ascending presets: 0 to 900 by 100, 1,000 to 99,000 by 1,000 and 100,000 to 1,000,000 by
        // 10,000, which makes 200 values. changeData and setShowIndex may insert more while
        // keeping the order.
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
            // Values at or below the current mileage snap the wheel back to currentIndex and put
            // the current mileage in the input, with the all-miles text in tv_show.
            if(data <= currentMiles) {
                wv_num.setSelectedItemPosition(currentIndex);
                et_input.setText(currentMiles + "");
                et_input.setSelection(et_input.getText().toString().length());
                tv_show.setText(mContext.getString(R.string.x3_current_all_miles));
                return;
            }
            et_input.setText(data + "");
            et_input.setSelection(et_input.getText().toString().length());
            // The day count comes from the bean, so changeData must have run before the wheel is
            // scrolled. With current 10,000 and perMiles 40, picking 12,000 gives 2,000 / 40 = 50
            // days, and any fraction is dropped.
            int afterDay = (int) ((data - modifyBean.getCurrentMiles()) / modifyBean.getPerMiles());
            if(afterDay < 0) {
                // A negative count moves the wheel to the current mileage, except when that value
                // is at position 0.
                int currentMiles = (int) modifyBean.getCurrentMiles();
                int index = mList.indexOf(currentMiles);
                if(index > 0) {
                    wv_num.setSelectedItemPosition(index);
                }
            }else if(afterDay == 0){
                tv_show.setTextColor(Color.parseColor("#F64458"));
                tv_show.setText(mContext.getString(R.string.x3_now_to_work));
            }else {
                String addDaysMonth = X3DateUtils.getAddDaysMonth(afterDay);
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
            // Typed text wins over the wheel. Non-numeric or out-of-int-range text leaves the
            // dialog open.
            if (X3StringUtils.isEmpty(input)) {
                selectedItemData = wv_num.getSelectedItemData();
            }else {
                try {
                    selectedItemData = Integer.parseInt(input);
                } catch (NumberFormatException e) {
                    return;
                }
            }
            // Compared with the bean's own current mileage rather than the truncated int field; an
            // equal value is allowed.
            if(selectedItemData < modifyBean.getCurrentMiles())
                return;
            // The choice is written into the bean before closing, so listeners read the updated
            // recommended mileage.
            modifyBean.setRecommendSafeMiles(selectedItemData);
            isSave = true;
            // Any exception from dismiss or from either callback is caught and dropped. The
            // no-argument callback runs before the one that receives the bean's touchServiceSn.
            try {
                dismiss();
                if (iOnAffirmSelect != null) {
                    iOnAffirmSelect.iOnAffirmMiles();
                }
                if (iOnAffirmSelect != null) {
                    iOnAffirmSelect.iOnAffirmMiles(modifyBean.getTouchServiceSn());
                }
            } catch (Exception e) {
            }

        }
    }

    IOnAffirmSelect iOnAffirmSelect;

    /**
     * Listener for a saved value, through two forms called one after the other, and for a close
     * without saving.
     */
    public interface IOnAffirmSelect {
        void iOnAffirmMiles();

        void iOnAffirmMiles(String touchServiceSn);

        void iOnPickerDismiss();
    }


    public void setiOnAffirmSelect(IOnAffirmSelect iOnAffirmSelect) {
        this.iOnAffirmSelect = iOnAffirmSelect;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * A null bean is ignored and leaves the previous state. The title is the bean's base name, and
     * tv_show is reset to the all-miles text before any schedule text replaces it.
     */
    public void changeData(AloneServiceListBean modifyBean) {
        if(modifyBean == null) return;
        this.modifyBean = modifyBean;
        tv_title.setText(this.modifyBean.getTouchServiceBaseName());
        tv_show.setText(mContext.getString(R.string.x3_current_all_miles));
        int recommendSafeMiles = (int) this.modifyBean.getRecommendSafeMiles();
        currentMiles = (int) modifyBean.getCurrentMiles();
        currentIndex = mList.indexOf(currentMiles);
        int showMiles = 0;
        if(currentIndex < 0) {//当前里程不在预设列表中
            // The current mileage is inserted and the list re-sorted, so currentIndex points at it
            // for the wheel listener's snap-back.
            mList.add(currentMiles);
            Collections.sort(mList);
            currentIndex = mList.indexOf(currentMiles);
        }
        // The wheel shows the recommended mileage, or the current one when they are equal. A
        // recommended value with a positive day count gets a dated schedule in grey, and a count
        // of 0 gets the red now-to-work text.
        if(recommendSafeMiles == currentMiles) {
            showMiles = currentMiles;
        }else {
            showMiles = recommendSafeMiles;
            int afterDay = (int) ((recommendSafeMiles - currentMiles) / this.modifyBean.getPerMiles());
            // A negative count selects the current mileage and returns before setShowIndex. With
            // the current mileage at position 0, it falls through and the recommended value is
            // shown instead.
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
     * Selects miles, adding it to mList and re-sorting first when it is missing.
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

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after every dismiss, including the one from confirm, so isSave decides whether
        // iOnPickerDismiss is reported.
        if(!isSave && iOnAffirmSelect != null) {
            iOnAffirmSelect.iOnPickerDismiss();
        }
    }
}
