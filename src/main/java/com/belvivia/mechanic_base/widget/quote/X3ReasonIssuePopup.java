/*
 * Shows an attached pop-up with two choices and reports which one was tapped. onCreate connects
 * both rows to onClick. onClick sends position 0 for tv_car_detail or 1 for tv_custom, together
 * with the type field, to the OnOPItemClickListener, then dismisses the pop-up.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.lxj.xpopup.core.AttachPopupView;

public class X3ReasonIssuePopup  extends AttachPopupView implements View.OnClickListener {

    private String type;


    public X3ReasonIssuePopup(@NonNull Context context) {
        super(context);
    }



    @Override
    protected int getImplLayoutId() {
        return R.layout.x3_item_pop_reason_issue;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tv_car_detail = findViewById(R.id.tv_car_detail);
        tv_car_detail.setOnClickListener(this);

        TextView tv_custom = findViewById(R.id.tv_custom);
        tv_custom.setOnClickListener(this);

    }




    OnOPItemClickListener listener;

    public void setOnOPItemClickListener(OnOPItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap neither reports nor dismisses, so the pop-up stays open.
        if(listener == null){
            return;
        }

        if (v.getId() == R.id.tv_car_detail) {
            listener.onPopMoreItemClick(0,type);
        }

        if (v.getId() == R.id.tv_custom) {
            listener.onPopMoreItemClick(1,type);
        }


        // Runs after either report, so the listener is called while the pop-up is still showing.
        dismiss();

    }


    public interface OnOPItemClickListener {
        void onPopMoreItemClick(int position, String type);
    }



}
