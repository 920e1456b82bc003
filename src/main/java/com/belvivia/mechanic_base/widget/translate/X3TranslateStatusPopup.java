/*
 * Shows an attached popup with three filter rows and reports which row was tapped. onCreate sets
 * no text and only registers this class as the click handler for tv_all, tv_translate_done and
 * tv_translate_no. onClick maps those rows to positions 0, 1 and 2, then dismisses the popup.
 */
package com.belvivia.mechanic_base.widget.translate;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.lxj.xpopup.core.AttachPopupView;

public class X3TranslateStatusPopup extends AttachPopupView implements View.OnClickListener {


    public X3TranslateStatusPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.x3_translate_status_item;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tv_all = findViewById(R.id.tv_all);
        tv_all.setOnClickListener(this);

        TextView tv_translate_done = findViewById(R.id.tv_translate_done);
        tv_translate_done.setOnClickListener(this);

        TextView tv_translate_no = findViewById(R.id.tv_translate_no);
        tv_translate_no.setOnClickListener(this);
    }

    private String type;
    
    OnOPItemClickListener listener;


    public void setOnOPItemClickListener(OnOPItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored and the popup is not dismissed.
        if (listener == null) {
            return;
        }
        // Each row id matches at most one branch, so a tap reports at most one position, together
        // with the type field.
        if (v.getId() == R.id.tv_all) {
            listener.onPopMoreItemClick(0,type);
        }
        if (v.getId() == R.id.tv_translate_done) {
            listener.onPopMoreItemClick(1,type);
        }
        if (v.getId() == R.id.tv_translate_no) {
            listener.onPopMoreItemClick(2,type);
        }
        dismiss();
    }


    public interface OnOPItemClickListener {
        void onPopMoreItemClick(int position, String type);
    }

}
