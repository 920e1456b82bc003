/*
 * Bottom sheet dialog that lists rows in a vertical RecyclerView backed by
 * X3MaintenancePlanAdapter, with its layout and cancel setting supplied through the base class's
 * hooks.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3MaintenancePlanAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class X3MaintenancePlanDialog extends X3BaseBottomSheetDialog {
  private   RecyclerView recyclerview;

    public X3MaintenancePlanDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        // Answers false to the base class's cancel hook; how that value is applied is decided in
        // the base class.
        return false;
    }

    @Override
    protected void initView() {
         recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        X3MaintenancePlanAdapter maintenancePlanAdapter = new X3MaintenancePlanAdapter(mContext);
        recyclerview.setAdapter(maintenancePlanAdapter);
        // The adapter is fed a fixed two-entry list, "1" and "2", so the sheet is given two rows.
        List<String> list = new ArrayList<>();
        list.add("1");
        list.add("2");
        maintenancePlanAdapter.setDataList(list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_maintenanceplan;
    }
}
