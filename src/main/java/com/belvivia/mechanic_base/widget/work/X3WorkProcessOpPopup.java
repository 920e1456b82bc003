/*
 * Attach-style XPopup menu with rename, move and delete entries; it reports the tapped entry to a
 * listener as position 0, 1 or 2 together with the type field, then closes itself.
 */
package com.belvivia.mechanic_base.widget.work;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.lxj.xpopup.core.AttachPopupView;

public class X3WorkProcessOpPopup extends AttachPopupView implements View.OnClickListener {
    private String type;
    OnOPItemClickListener listener;

    public X3WorkProcessOpPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.x3_work_process_op_item;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // All three entries share this class's onClick, which tells them apart by view id.
        TextView tv_rename = findViewById(R.id.tv_rename);
        tv_rename.setOnClickListener(this);
        TextView tv_move = findViewById(R.id.tv_move);
        tv_move.setOnClickListener(this);
        TextView tv_del = findViewById(R.id.tv_del);
        tv_del.setOnClickListener(this);
    }

    public void setOnOPItemClickListener(OnOPItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnOPItemClickListener {
        void onPopMoreItemClick(int position, String type);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a tap returns early and the popup stays open.
        if(listener==null){
            return;
        }

        if (v.getId() == R.id.tv_rename) {
            listener.onPopMoreItemClick(0, type);
        }

        if (v.getId() == R.id.tv_move) {
            listener.onPopMoreItemClick(1, type);
        }

        if (v.getId() == R.id.tv_del) {
            listener.onPopMoreItemClick(2, type);
        }

        dismiss();
    }
}
