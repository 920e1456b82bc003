/*
 * A bottom sheet that lists the deletion-reason beans given to its constructor in a vertical
 * recycler view and reports the one the user taps. The list reference is handed to the adapter in
 * initView. Picking an item dismisses the dialog and passes the chosen bean to the listener set
 * through setListener.
 */
package com.belvivia.mechanic_base.widget.plan;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.plan.PlanDelReasonItemAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.plan.PlanDelBean;

import java.util.List;

public class X3PlanInQuoteDelReasonPopUpWindow extends X3BaseBottomSheetDialog2 {

    RecyclerView rlv_reason;
    TextView tv_title;
    TextView tv_des;
    PlanDelReasonItemAdapter adapter;
    private Activity mContext;
    List<PlanDelBean> list;

    public X3PlanInQuoteDelReasonPopUpWindow(Activity context, List<PlanDelBean> list) {
        super(context, R.style.dialog);
        // The Activity is kept so that initView, which runs after construction, can build the
        // layout manager and adapter with it.
        this.mContext = context;
        this.list = list;

    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rlv_reason = (RecyclerView) getView(R.id.rlv_reason);
        tv_title = (TextView) getView(R.id.tv_title);
        tv_des = (TextView) getView(R.id.tv_des);
        rlv_reason.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new PlanDelReasonItemAdapter(mContext, list);
        rlv_reason.setAdapter(adapter);
        // When no listener is registered, a tap on a reason neither dismisses the dialog nor
        // reports anything.
        adapter.setListener(bean -> {
            if (listener != null) {
                dismiss();
                listener.onReasonClickListener(bean);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_plan_del_reason_dialog;
    }

    OnReasonClickListener listener;

    public void setListener(OnReasonClickListener listener) {
        this.listener = listener;
    }

    public interface OnReasonClickListener {
        void onReasonClickListener(PlanDelBean bean);
    }
}
