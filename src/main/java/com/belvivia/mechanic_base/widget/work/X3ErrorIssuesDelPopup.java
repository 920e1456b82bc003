/*
 * Centered confirmation popup with a content text and cancel and confirm buttons; onCreate looks
 * up the views and routes both buttons to onClick, which forwards each tap to the matching
 * listener method. The popup does not close itself, so the listener decides what happens next.
 */
package com.belvivia.mechanic_base.widget.work;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.lxj.xpopup.core.CenterPopupView;

public class X3ErrorIssuesDelPopup extends CenterPopupView implements View.OnClickListener {

    TextView tv_content;

    Button btn_cancel, btn_affirm;

    public X3ErrorIssuesDelPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.x3_error_del_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_content = findViewById(R.id.tv_content);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_affirm = findViewById(R.id.btn_affirm);

        btn_affirm.setOnClickListener(this);

        btn_cancel.setOnClickListener(this);
    }

    /**
     * Read only at click time, so it can be set before or after the popup is created.
     */
    OnOPItemClickListener listener;

    public void setOnOPItemClickListener(OnOPItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The buttons are told apart by view id; with no listener set, either tap does nothing.
        if (btn_affirm.getId() == view.getId()) {
            if (listener != null) {
                listener.onPopDelItemClickConfirm();
            }
        } else if (btn_cancel.getId() == view.getId()) {
            if (listener != null) {
                listener.onPopDelItemClickCancle();
            }
        }
    }

    public interface OnOPItemClickListener {
        void onPopDelItemClickConfirm();

        void onPopDelItemClickCancle();
    }
}
