/*
 * Car-info editing variant of the affirm-car dialog: it sets formSource, runs the parent's setup,
 * then hides the mileage divider, gender, name, user-name, third-row and operation sections.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

public class X3BottomEditeCarInfoDialog extends X3BottomAffirmCarDialog {
    public X3BottomEditeCarInfoDialog(@NonNull Context context) {
        super(context);
    }

    public X3BottomEditeCarInfoDialog(@NonNull Context context, Activity mActivity) {
        super(context, mActivity);
    }

    @Override
    public void initView() {
        // Assigned before super.initView() so the value is in place while the parent's setup runs.
        formSource = "edite_car_info";
        super.initView();
        //隐藏不需要的项
        v_divider_mile.setVisibility(View.GONE);
        ll_sex.setVisibility(View.GONE);
        ll_name.setVisibility(View.GONE);
        fl_use_name.setVisibility(View.GONE);
        rl_three.setVisibility(View.GONE);
        ll_op_parent.setVisibility(View.GONE);
    }

}
