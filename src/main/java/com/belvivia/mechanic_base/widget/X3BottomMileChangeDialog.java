/*
 * Bottom sheet for picking a mileage value, kept in step between a wheel of preset values and a
 * text field. initView builds the ascending preset list and adds a wheel listener that copies each
 * wheel selection into the text field. iOnHideKeyBoard, registered as the base sheet's
 * keyboard-hide callback, does the reverse and inserts a typed value into the list when it is
 * absent. showCurrentMiles seeds both views and relies on the fields set in initView. The confirm
 * button dismisses the sheet and reports the wheel's selected value to the IOnGetCurrentMile
 * listener.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义滚动选择框
 */
public class X3BottomMileChangeDialog extends X3BaseBottomSheetDialog implements View.OnClickListener, X3BaseBottomSheetDialog.IOnHideKey {

    private EditText et_input;
    private RelativeLayout rl_input;
    private TextView tv_cancel;
    private TextView tv_affirm;
    private WheelView<Integer> wv_mile;
    /**
     * Ascending list backing the wheel; values inserted by showCurrentMiles or by typed input stay
     * in it for the life of the dialog.
     */
    private List<Integer> milesList;
    private String km;
    private TextView tv_unit;
    private TextView tv_title;
    private int newCurrentMiles;
    private int currentMiles;

    public X3BottomMileChangeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        tv_affirm = getView(R.id.tv_affirm);
        tv_cancel = getView(R.id.tv_cancel);
        tv_title = getView(R.id.tv_title);
        et_input = getView(R.id.et_input);
        rl_input = getView(R.id.rl_input);
        tv_unit = getView(R.id.tv_unit);
        wv_mile = getView(R.id.wv_mile);
        // Unit label read from stored preferences, falling back to "km"; it only changes the label
        // shown, not the numbers.
        km = (String) SpHelper.getData("MileageUnit", "km");
        tv_cancel.setOnClickListener(this);
        tv_affirm.setOnClickListener(this);
        tv_unit.setText(km + "");
        milesList = new ArrayList<>();
        milesList.clear();
        // Builds 200 presets: 0 to 900 by 100, 1000 to 99000 by 1000, then 100000 to 1000000 by
        // 10000, so the list starts out sorted.
        for (int i = 0; i < 10; i++) {
            milesList.add(i * 100);
        }
        for (int i = 1; i < 100; i++) {
            milesList.add(i * 1000);
        }
        for (int i = 10; i <= 100; i++) {
            milesList.add(i * 10000);
        }

        setiOnHideKey(this);

        wv_mile.setData(milesList);
        wv_mile.setTypeface(ResourcesCompat.getFont(mContext, R.font.hos_medium));

        wv_mile.setOnItemSelectedListener((wheelView, data, position) -> {
            newCurrentMiles = data;
            String inputCurrent = et_input.getText().toString();
            // Skips rewriting when the text already shows this value, so the cursor is not moved
            // and a wheel change made by iOnHideKeyBoard is not written back into the field.
            if ((data + "").equals(inputCurrent)) {
                return;
            }
            et_input.setText(data + "");
            et_input.setSelection((data + "").length());
        });
    }

    public void showCurrentMiles(int ceMiles, int miles) {
        // A non-positive value falls back to 80000, which is already a preset (80 × 1000), so no
        // insert happens for it.
        if (ceMiles <= 0) {
            ceMiles = 80000;
        }
        currentMiles = miles;
        et_input.setText(ceMiles + "");
        et_input.setSelection((ceMiles + "").length());
        // A value off the preset grid, e.g. 12345, is appended and the list re-sorted so it lands
        // between 12000 and 13000; the wheel is then given the list again and moved to that index.
        int index = milesList.indexOf(ceMiles);
        if (index < 0) {
            milesList.add(ceMiles);
            Collections.sort(milesList);
            index = milesList.indexOf(ceMiles);
        }
        wv_mile.setData(milesList);
        wv_mile.setSelectedItemPosition(index);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_mile_change_dialog;
    }

    IOnGetCurrentMile iOnGetCurrentMile;

    public void setiOnGetCurrentMile(IOnGetCurrentMile iOnGetCurrentMile) {
        this.iOnGetCurrentMile = iOnGetCurrentMile;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_affirm) {
            dismiss();
            // The reported value comes from the wheel, not the text field; typed text reaches the
            // wheel only through iOnHideKeyBoard.
            Integer data = wv_mile.getSelectedItemData();
            if (currentMiles == 0) {
                if (iOnGetCurrentMile != null) {
                    iOnGetCurrentMile.iOnGetMile(data);
                }
            } else {
                if (iOnGetCurrentMile != null) {
                    iOnGetCurrentMile.iOnGetMile(data);
                }
            }
        }
    }

    @Override
    public void iOnHideKeyBoard() {
        String string = et_input.getText().toString();
        // Empty input is shown as "0" and the wheel is left where it is.
        if (X3StringUtils.isEmpty(string)) {
            et_input.setText("0");
            return;
        }
        if (string.equals(wv_mile.getSelectedItemData() + "")) {
            return;
        }
        // Input above 1000000, the top preset, is clamped to it; e.g. 2500000 becomes 1000000 in
        // both the field and the wheel.
        if (Integer.parseInt(string) > 1000000) {
            et_input.setText("1000000");
            et_input.setSelection("1000000".length());
            string = "1000000";
        }
        int index = milesList.indexOf(Integer.parseInt(string));
        if (index < 0) {
            milesList.add(Integer.parseInt(string));
            Collections.sort(milesList);
            index = milesList.indexOf(Integer.parseInt(string));
        }
        wv_mile.setData(milesList);
        wv_mile.setSelectedItemPosition(index);
    }

    public interface IOnGetCurrentMile {
        void iOnGetMile(int currentMile);
    }
}
