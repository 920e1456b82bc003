/*
 * Shows a popup attached to another view, with four menu entries. onCreate routes their taps to
 * onClick, which dismisses the popup and reports the entry's index to OnOPItemClickListener.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.lxj.xpopup.core.AttachPopupView;

public class X3QuoteOpPopup extends AttachPopupView implements View.OnClickListener {

    private long picId;
    private String type;
    public X3QuoteOpPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.x3_quote_op_item;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tv_add = findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        TextView tv_service = findViewById(R.id.tv_service);
        TextView tv_work = findViewById(R.id.tv_work);
        TextView tv_ai = findViewById(R.id.tv_ai);
        tv_service.setOnClickListener(this);
        tv_work.setOnClickListener(this);
        tv_ai.setOnClickListener(this);
    }

    OnOPItemClickListener listener;
    public void setOnOPItemClickListener(OnOPItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap does nothing, and the popup is not even dismissed.
        if (listener==null)
            return;
        dismiss();
        // Index mapping: tv_add is 0, tv_service is 1, tv_work is 2, tv_ai is 3.
        if (v.getId()==R.id.tv_add){
            listener.onPopItemClick(0);
        }
        if (v.getId()==R.id.tv_service){
            listener.onPopItemClick(1);
        }
        if (v.getId()==R.id.tv_work){
            listener.onPopItemClick(2);
        }
        if (v.getId()==R.id.tv_ai){
            listener.onPopItemClick(3);
        }
    }

    public interface OnOPItemClickListener{
        void onPopItemClick(int position);
    }
}
