/*
 * A bottom-sheet dialog that lists key/value options in a RecyclerView and reports the chosen one,
 * together with the caller's type string, to an OnSelectedItemListener. The constructor copies the
 * options and marks the one whose value matches selectContent. Without the OK button, a tap on an
 * item reports it and closes the dialog at once. With the OK button, taps only update
 * currentSelect and OK does the reporting. Nothing is reported or closed while no listener is set.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3GestureOpItemAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3GestureOpDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, X3GestureOpItemAdapter.IOnSelectOP {
    OnSelectedItemListener listener;
    private RecyclerView rlv_op;
    private X3GestureOpItemAdapter mAdapter;
    private List<CommonKVParamBean> mList = new ArrayList<>();
    private TextView tv_title;
    private TextView rtv_ok;
    /**
     * An opaque tag handed back unchanged with every selection, so a single listener can tell
     * several dialogs apart.
     */
    private String type;
    private String title;
    /**
     * Stays null when no value matched, in which case OK reports null until an item is tapped.
     */
    private CommonKVParamBean currentSelect;
    private boolean isShowOk;

    public X3GestureOpDialog(@NonNull Context context, List<CommonKVParamBean> list, String type,
                             String selectContent, String title) {
        this(context, list, type, selectContent, title, false);
    }

    public X3GestureOpDialog(@NonNull Context context, List<CommonKVParamBean> list, String type,
                             String selectContent, String title, boolean isShowOk) {
        super(context);
        mList.clear();
        // Only references are copied, so the selected flags set below also change the caller's own
        // beans.
        mList.addAll(list);
        if (!X3StringUtils.isListEmpty(mList)) {
            for (CommonKVParamBean bean : mList) {
                // The match ignores case and each bean needs a non-null value; a null
                // selectContent matches nothing, and if several values match, all are flagged but
                // currentSelect ends at the last one.
                if (bean.value.equalsIgnoreCase(selectContent)) {
                    bean.selected = true;
                    currentSelect = bean;
                } else {
                    bean.selected = false;
                }
            }
        }
        this.type = type;
        this.title = title;
        this.isShowOk = isShowOk;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rlv_op = findViewById(R.id.rlv_op);
        tv_title = findViewById(R.id.tv_title);
        rtv_ok = findViewById(R.id.rtv_ok);
        rtv_ok.setOnClickListener(this);
        configRlv();
        tv_title.setText(X3StringUtils.isEmpty(title) ? "" : title);
        // With isShowOk false the OK button is hidden, so iOnSelectOP is the only path that
        // reports a selection.
        if (!isShowOk) {
            rtv_ok.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_selected_op_dialog2;
    }

    private void configRlv() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rlv_op.setLayoutManager(manager);
        mAdapter = new X3GestureOpItemAdapter(mContext);
        rlv_op.setAdapter(mAdapter);
        mAdapter.changeData(mList);
        mAdapter.setOnSelectOP(this);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rtv_ok) {
            // dismiss sits inside the null check, so without a listener an OK tap neither reports
            // nor closes.
            if (listener != null) {
                listener.onSelectedInfoSubItemClick(currentSelect, type);
                dismiss();
            }
        }
    }

    public void setListener(OnSelectedItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void iOnSelectOP(CommonKVParamBean bean) {
        // In single-tap mode a tap reports and closes immediately; in OK mode it is only
        // remembered for onClick.
        if (!isShowOk) {
            if (listener != null) {
                listener.onSelectedInfoSubItemClick(bean, type);
                dismiss();
            }
        } else {
            currentSelect = bean;
        }
    }

    public interface OnSelectedItemListener {
        void onSelectedInfoSubItemClick(CommonKVParamBean bean, String type);
    }
}
