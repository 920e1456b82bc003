/*
 * Shows an attached popup with two language rows and reports the tapped row to a listener.
 * onCreate fills the rows with the fixed text English and the resource string x3_translate_zh.
 * onClick maps the rows to positions 0 and 1, then dismisses the popup.
 */
package com.belvivia.mechanic_base.widget.translate;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.lxj.xpopup.core.AttachPopupView;

public class X3TranslateChangeLanPopup extends AttachPopupView implements View.OnClickListener {


    public X3TranslateChangeLanPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.x3_order_more_op_item;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tv_car_detail = findViewById(R.id.tv_car_detail);
        tv_car_detail.setOnClickListener(this);
        tv_car_detail.setText("English");
        TextView tv_custom = findViewById(R.id.tv_custom);
        tv_custom.setOnClickListener(this);
        tv_custom.setText(X3StringUtils.getInstance().getResourcesString(getContext(),R.string.x3_translate_zh));
    }

    OnOPItemClickListener listener;

    private String type;

    public void setOnOPItemClickListener(OnOPItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap returns here and the popup stays open, so set the listener
        // before showing the popup.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.tv_car_detail) {
            // Position 0 is the English row and 1 is the x3_translate_zh row; type is passed back
            // unchanged.
            listener.onPopMoreItemClick(0,type);
        }
        if (v.getId() == R.id.tv_custom) {
            listener.onPopMoreItemClick(1,type);
        }
        dismiss();
    }


    public interface OnOPItemClickListener {
        void onPopMoreItemClick(int position, String type);
    }

}
