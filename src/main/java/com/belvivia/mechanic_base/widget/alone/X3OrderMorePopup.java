/*
 * Shows an attached popup with two text items. Clicking either one reports an index to the
 * listener together with the type field, then dismisses the popup. The item tv_car_detail reports
 * 0 and tv_custom reports 1.
 */
package com.belvivia.mechanic_base.widget.alone;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.lxj.xpopup.core.AttachPopupView;

public class X3OrderMorePopup extends AttachPopupView implements View.OnClickListener {
    public X3OrderMorePopup(@NonNull Context context) {
        super(context);
    }

    OnOPItemClickListener listener;
    private String type;

    @Override
    protected int getImplLayoutId() {
        return R.layout.x3_order_more_op_item;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tv_car_detail = findViewById(R.id.tv_car_detail);
        tv_car_detail.setOnClickListener(this);
        TextView tv_custom = findViewById(R.id.tv_custom);
        tv_custom.setOnClickListener(this);
    }

    public void setOnOPItemClickListener(OnOPItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * If no listener is set, the click returns early, and the popup stays open because dismiss is
     * never reached.
     */
    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.tv_car_detail) {
            listener.onPopMoreItemClick(0, type);
        }
        if (v.getId() == R.id.tv_custom) {
            listener.onPopMoreItemClick(1, type);
        }
        dismiss();
    }

    public interface OnOPItemClickListener {
        void onPopMoreItemClick(int popType, String type);
    }
}
