/*
 * Attaches a popup with two used-car actions, off shelf and mark out. A tap closes it and reports
 * 0 or 1 to the listener, along with the car bean and type. When type is "RESERVED", the first
 * item shows the used_car_off_reserve_un text.
 */
package com.belvivia.mechanic_base.mvp.view.usedcar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.HomeUsedCarBean;
import com.lxj.xpopup.core.AttachPopupView;

/**
 * 二手车更多操作提示框
 */
public class X3UsedCarMoreOpPopup extends AttachPopupView implements View.OnClickListener {
    OnOPItemClickListener listener;
    private long picId;
    private HomeUsedCarBean.UsedCarBean usedCarBean;
    /**
     * Passed unchanged to the listener. It stays null with the two-argument constructor, so the
     * first label keeps its default text.
     */
    private String type;

    public X3UsedCarMoreOpPopup(@NonNull Context context, HomeUsedCarBean.UsedCarBean usedCarBean) {
        super(context);
        this.picId = picId;
        this.usedCarBean = usedCarBean;
    }

    public X3UsedCarMoreOpPopup(@NonNull Context context, HomeUsedCarBean.UsedCarBean usedCarBean, String type) {
        super(context);
        this.picId = picId;
        this.type = type;
        this.usedCarBean = usedCarBean;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.x3_used_car_more_op_item;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tv_off_shelf  = findViewById(R.id.tv_off_shelf);
        tv_off_shelf.setOnClickListener(this);
        TextView tv_mark_out  = findViewById(R.id.tv_mark_out);
        tv_mark_out.setOnClickListener(this);

        if("RESERVED".equals(type)){
            tv_off_shelf.setText(getContext().getString(R.string.used_car_off_reserve_un));
        }
    }

    public void setOnOPItemClickListener(OnOPItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap is ignored and the popup stays open.
        if (listener == null) {
            return;
        }

        // The popup closes before the listener runs, so the callback may open another popup or
        // dialog.
        dismiss();
        if (v.getId() == R.id.tv_off_shelf) {
            listener.onPopMoreItemClick(0, usedCarBean, type);
        }
        if (v.getId() == R.id.tv_mark_out) {
            listener.onPopMoreItemClick(1, usedCarBean, type);
        }
    }

    public interface OnOPItemClickListener {
        void onPopMoreItemClick(int position, HomeUsedCarBean.UsedCarBean usedCarBean, String type);
    }
}
