/*
 * A bottom sheet that lists a car's risk data. The CarRiskBean passed to the constructor goes
 * straight to X3CarRiskAdapter, and the close text dismisses the sheet.
 */
package com.belvivia.mechanic_base.widget.car;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.car.X3CarRiskAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.car.CarRiskBean;

public class X3BottomRiskDialog extends X3BaseBottomSheetDialog2 {

    private X3CarRiskAdapter adapter;
    private RecyclerView rlv_rick;
    private CarRiskBean carRiskBean;
    private TextView rtv_close;


    public X3BottomRiskDialog(@NonNull Context context, CarRiskBean carRiskBean) {
        super(context);
        // Kept only until initView hands it to the adapter; nothing else reads or replaces it.
        this.carRiskBean = carRiskBean;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rlv_rick = (RecyclerView) getView(R.id.rlv_rick);
        rtv_close = (TextView) getView(R.id.rtv_close);
        // The close text is the only control in this class that dismisses the sheet.
        rtv_close.setOnClickListener(v-> dismiss());
        rlv_rick.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new X3CarRiskAdapter(getContext(), carRiskBean);
        rlv_rick.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_car_risk_dialog;
    }
}
