/*
 * Popup attached to an anchor view that shows two text options from its layout, both handled by
 * onClick. The first reports source type 0 and the second 1, each together with the type field,
 * and the popup then dismisses. With no listener set, clicks do nothing and the popup stays open.
 */
package com.belvivia.mechanic_base.widget.camera;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.lxj.xpopup.core.AttachPopupView;

public class X3DetectionUpLoadTypePopup extends AttachPopupView implements View.OnClickListener {
    public X3DetectionUpLoadTypePopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.x3_order_more_op_item;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tv_car_detail=findViewById(R.id.tv_car_detail);
        tv_car_detail.setOnClickListener(this);
        tv_car_detail.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_up_load_and_ai));
        TextView tv_custom=findViewById(R.id.tv_custom);
        tv_custom.setOnClickListener(this);
        tv_custom.setText(X3StringUtils.getInstance().getResourcesString(getContext(),R.string.x3_only_up));
    }

    private String type;

    OnOPItemClickListener listener;

    public interface OnOPItemClickListener {
        void onPopMoreItemClick(int sourceType,String type);
    }

    public void setOnOPItemClickListener(OnOPItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Returning here also skips dismiss(), so without a listener the popup stays open.
        if (listener == null) return;

        if (v.getId()==R.id.tv_car_detail){
            listener.onPopMoreItemClick(0,type);
        }

        if (v.getId()==R.id.tv_custom){
            listener.onPopMoreItemClick(1,type);
        }
        // Runs after either option once a listener exists; only these two views have this click
        // handler.
        dismiss();
    }
}
