/*
 * A menu popup with three text items whose taps become position codes 0, 1 and 2 for a listener,
 * after the popup dismisses itself. When it is built with isEnter true, the third item and the
 * divider above it are hidden, so only the first two choices can be picked.
 */
package com.belvivia.mechanic_base.widget.login;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.lxj.xpopup.core.AttachPopupView;

public class X3LoginSetPopup extends AttachPopupView implements View.OnClickListener {


    private String type;
    private boolean isEnter;

    public X3LoginSetPopup(@NonNull Context context, boolean isEnter) {
        super(context);
        this.isEnter = isEnter;
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.x3_login_set_op_item;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tv_change_lan = findViewById(R.id.tv_change_lan);
        tv_change_lan.setOnClickListener(this);

        TextView tv_check_net = findViewById(R.id.tv_check_net);
        tv_check_net.setOnClickListener(this);

        TextView tv_live = findViewById(R.id.tv_live);
        tv_live.setOnClickListener(this);


        View v_divider_2 = findViewById(R.id.v_divider_2);

        // isEnter is read only here in onCreate, so it has to come through the constructor before
        // the popup is first shown.
        if (isEnter) {
            v_divider_2.setVisibility(GONE);
            tv_live.setVisibility(GONE);
        }
    }

    OnOPItemClickListener listener;

    public void setOnOPItemClickListener(OnOPItemClickListener listener) {
        this.listener = listener;

    }

    @Override
    public void onClick(View view) {
        // With no listener set, a tap does nothing at all, not even dismiss the popup.
        if (listener == null) {
            return;
        }
        dismiss();

        if (view.getId() == R.id.tv_change_lan) {
            // The private type field is never assigned in this class, so listeners always receive
            // null as the second argument.
            listener.onPopMoreItemClick(0, type);
        }

        if (view.getId() == R.id.tv_check_net) {
            listener.onPopMoreItemClick(1, type);
        }
        if (view.getId() == R.id.tv_live) {
            listener.onPopMoreItemClick(2, type);
        }

    }

    public interface OnOPItemClickListener {
        void onPopMoreItemClick(int itemPosition, String local);
    }

}
