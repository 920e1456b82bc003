/*
 * Shows an attached popup with edit and delete entries from its layout; a click on either reports
 * OP_EDIT or OP_DELETE to the listener set through setOnOpItemClickListener and then dismisses the
 * popup.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.lxj.xpopup.core.AttachPopupView;

/**
 * desc    : x3 检测点操作（编辑/删除）弹窗
 */
public class X3DetectionPointOpPopup extends AttachPopupView implements View.OnClickListener {

    /**
     * Indexes passed to onOpItemClick.
     */
    public static final int OP_EDIT = 0;
    public static final int OP_DELETE = 1;

    public interface OnOpItemClickListener {
        void onOpItemClick(int index);
    }

    private OnOpItemClickListener listener;

    public X3DetectionPointOpPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.x3_detection_point_op_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvEdit = findViewById(R.id.tv_edit);
        tvEdit.setOnClickListener(this);

        TextView tvDelete = findViewById(R.id.tv_delete);
        tvDelete.setOnClickListener(this);
    }

    public void setOnOpItemClickListener(OnOpItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks return early and the popup stays open.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.tv_edit) {
            listener.onOpItemClick(OP_EDIT);
        } else if (v.getId() == R.id.tv_delete) {
            listener.onOpItemClick(OP_DELETE);
        }
        // Dismisses after any click once a listener is set, including clicks from views other than
        // the two entries.
        dismiss();
    }
}
