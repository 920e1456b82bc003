/*
 * Shows a single-choice list of X3OpItemBean options in a bottom sheet and reports the chosen bean
 * with the caller's type through a listener. The constructor marks the bean whose label matches
 * selectContent, ignoring case, and remembers it as the current choice. The adapter calls
 * iOnSelectOP when an item is tapped; for most types this reports and closes at once, while the
 * type CREATE_INSURE only stores the tap and waits for the OK button.
 */
package com.belvivia.mechanic_base.widget.create;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.X3SelectedOpItemAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3SelectedInsureDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, X3SelectedOpItemAdapter.IOnSelectOP {

    private RecyclerView rlv_op;
    private TextView tv_title;
    private X3SelectedOpItemAdapter mAdapter;
    private List<X3OpItemBean> mList = new ArrayList<>();
    private TextView rtv_ok;
    private String type;
    private String title;
    OnSelectedItemListener listener;
    /**
     * Current choice; starts as the preselected bean, or null when no label matched.
     */
    X3OpItemBean bean;

    public X3SelectedInsureDialog(@NonNull Context context, List<X3OpItemBean> mList, String type, String selectContent, String title) {
        super(context);
        this.mList.clear();
        this.mList.addAll(mList);
        // Iterates the caller's list, whose beans are the same objects now held in this.mList, so
        // the selected flags set here show in the adapter. If several labels match, each is
        // flagged and the last one becomes bean.
        for (X3OpItemBean bean : mList) {
            if (bean.label.equalsIgnoreCase(selectContent)) {
                bean.selected = true;
                this.bean = bean;
            }
        }
        this.type = type;
        this.title = title;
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
        configRlv();
        tv_title.setText(X3StringUtils.isEmpty(title) ? "" : title);
        rtv_ok.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_selected_op_insure_dialog;
    }

    private void configRlv() {
        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rlv_op.setLayoutManager(manager);
        mAdapter = new X3SelectedOpItemAdapter(mContext);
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
        // bean stays null unless an item is preselected or tapped, so OK can report null. The dialog closes with
        // or without a listener.
        if (R.id.rtv_ok == view.getId()) {
            if (listener != null) {
                listener.onSelectedInfoSubItemClick(bean, type);
            }
            dismiss();
        }
    }

    public interface OnSelectedItemListener {
        void onSelectedInfoSubItemClick(X3OpItemBean bean, String type);
    }

    public void setListener(OnSelectedItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void iOnSelectOP(X3OpItemBean bean) {
        // A tap with no listener registered is dropped entirely and bean keeps its previous value,
        // so OK would report the earlier choice.
        if (listener != null) {
            this.bean = bean;
            // insurance selection is confirmed with the OK button instead of on tap
            if (!"CREATE_INSURE".equals(type)) {
                listener.onSelectedInfoSubItemClick(bean, type);
                dismiss();
            }
        }
    }
}
