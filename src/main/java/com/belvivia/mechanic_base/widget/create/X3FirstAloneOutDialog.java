/*
 * Shows a bottom sheet built from the x3_bottom_out_detail layout; it reports false for the base
 * class's cancel flag and adds no view setup or behaviour of its own.
 */
package com.belvivia.mechanic_base.widget.create;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;

public class X3FirstAloneOutDialog extends X3BaseBottomSheetDialog2 {

    public X3FirstAloneOutDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_out_detail;
    }

    @Override
    public void show() {
        super.show();
    }
}
