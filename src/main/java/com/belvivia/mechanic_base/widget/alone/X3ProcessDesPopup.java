/*
 * Shows an attached popup with a description text and an optional title. The constructors store
 * the strings and onCreate writes them into the layout. A click on the close icon is forwarded to
 * the listener. The popup does not dismiss itself on that click, so closing is left to the
 * listener.
 */
package com.belvivia.mechanic_base.widget.alone;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.lxj.xpopup.core.AttachPopupView;

public class X3ProcessDesPopup extends AttachPopupView implements View.OnClickListener {
    public X3ProcessDesPopup(@NonNull Context context, String des) {
        super(context);
        this.des = des;
    }

    public X3ProcessDesPopup(@NonNull Context context, String title, String des) {
        super(context);
        this.des = des;
        this.title = title;
    }

    OnOPItemClickListener listener;
    private String des;
    private TextView tv_car_detail;
    private ImageView iv_des_close;
    private String title;

    @Override
    protected int getImplLayoutId() {
        return R.layout.x3_process_des_op_item;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_car_detail = findViewById(R.id.tv_car_detail);
        tv_car_detail.setText(X3StringUtils.getNoNUllStr(des));
        iv_des_close = findViewById(R.id.iv_des_close);
        iv_des_close.setOnClickListener(this);
        // The title is replaced only when the utility reports it non-empty; otherwise the layout's
        // own title text stays.
        if (!X3StringUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
    }

    public void setOnOPItemClickListener(OnOPItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the close icon's id triggers the callback, and only when a listener has been set.
        if (iv_des_close.getId() == v.getId() && listener != null) {
            listener.onPopMoreItemClick();
        }
    }

    public interface OnOPItemClickListener {
        void onPopMoreItemClick();
    }
}
