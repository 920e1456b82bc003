/*
 * Shows a bottom sheet built from x3_bottom_car_code_dialog whose only wired control, rtv_cancle,
 * closes it. getDialogCancel hands false to the base dialog, and show only delegates to the base
 * class.
 */
package com.belvivia.mechanic_base.widget.usedcar;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;

public class X3BottomCarCodeDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener {


    public X3BottomCarCodeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        View rtv_cancle = findViewById(R.id.rtv_cancle);
        rtv_cancle.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_car_code_dialog;
    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View view) {
        // Only rtv_cancle is registered in initView, so this is the only id that reaches onClick.
        if (view.getId() == R.id.rtv_cancle) {
            dismiss();
        }
    }
}
