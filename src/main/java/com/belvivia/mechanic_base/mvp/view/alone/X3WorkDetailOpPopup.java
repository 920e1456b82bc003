/*
 * Shows a popup attached to an anchor with one tappable option, and reports taps and closing to a
 * single registered listener. A tap on the option closes the popup first and then reports the tap,
 * so the listener hears onPopItemClickDismiss before onPopItemClick. Any dismissal through
 * dismiss() also reports to the listener when one is set.
 */
package com.belvivia.mechanic_base.mvp.view.alone;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.lxj.xpopup.core.AttachPopupView;

public class X3WorkDetailOpPopup extends AttachPopupView implements View.OnClickListener {

    // 显示类型
    private String type;

    private long picId;
    OnOPItemClickListener listener;

    public X3WorkDetailOpPopup(@NonNull Context context) {
        super(context);
        this.picId = picId;
    }

    public X3WorkDetailOpPopup(@NonNull Context context, String type) {
        super(context);
        this.picId = picId;
        this.type = type;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.x3_work_op_item;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The option's click listener is attached once, when the popup is created.
        TextView tv_op = findViewById(R.id.tv_op);
        tv_op.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onPopItemClickDismiss();
        }
    }

    public void setOnOPItemClickListener(OnOPItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnOPItemClickListener {

        void onPopItemClick();

        void onPopItemClickDismiss();
    }


    @Override
    public void onClick(View view) {
        // With no listener set, a tap does nothing, and the popup does not close either.
        if (listener == null) {
            return;
        }
        dismiss();
        if (view.getId() == R.id.tv_op) {
            listener.onPopItemClick();
        }
    }
}
