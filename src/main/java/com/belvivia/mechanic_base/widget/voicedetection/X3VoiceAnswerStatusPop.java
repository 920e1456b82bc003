/*
 * XPopup attach popup offering four status rows: normal, minor, major and dangerous. onCreate
 * wires each row to this class as click handler. A click dismisses the popup and reports one fixed
 * status string to the registered OnOPItemClickListener.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.lxj.xpopup.core.AttachPopupView;

public class X3VoiceAnswerStatusPop extends AttachPopupView implements View.OnClickListener {
    OnOPItemClickListener listener;

    public X3VoiceAnswerStatusPop(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.x3_dialog_voice_answer_status;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // All four rows must exist in x3_dialog_voice_answer_status, or the setOnClickListener
        // calls below throw NullPointerException.
        LinearLayout ll_normal = findViewById(R.id.ll_normal);
        LinearLayout ll_minor = findViewById(R.id.ll_minor);
        LinearLayout ll_major = findViewById(R.id.ll_major);
        LinearLayout ll_dangerous = findViewById(R.id.ll_dangerous);

        ll_normal.setOnClickListener(this);
        ll_minor.setOnClickListener(this);
        ll_major.setOnClickListener(this);
        ll_dangerous.setOnClickListener(this);
    }

    public void setOnOPItemClickListener(OnOPItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener, clicks are ignored and the popup stays open, because dismiss comes
        // after this check.
        if (listener == null) {
            return;
        }
        dismiss();

        // Row to value: ll_normal gives "PASS", ll_minor "MINOR", ll_major "MAJOR", ll_dangerous
        // "DANGEROUS"; any other id only dismisses.
        if (v.getId() == R.id.ll_normal) {
            listener.onPopStatusItemClickListener("PASS");
        } else if (v.getId() == R.id.ll_minor) {
            listener.onPopStatusItemClickListener("MINOR");
        } else if (v.getId() == R.id.ll_major) {
            listener.onPopStatusItemClickListener("MAJOR");
        } else if (v.getId() == R.id.ll_dangerous) {
            listener.onPopStatusItemClickListener("DANGEROUS");
        }

    }

    /**
     * Receives one of the four status strings set in onClick, not a view id, despite the parameter
     * name.
     */
    public interface OnOPItemClickListener {
        void onPopStatusItemClickListener(String id);
    }
}
