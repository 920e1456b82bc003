/*
 * A bottom sheet that asks why a maintenance plan is being removed, using two mutually exclusive
 * choices. The choice is held in cause: -1 for none, 0 for tv_work, 1 for tv_other. Each call to
 * show resets the choice and its styling. The confirm button passes the chosen cause to an
 * optional IOnDeletePlan listener and then closes. With no choice made, the confirm button does
 * nothing.
 */
package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;

public class X3BottomDeletePlanDialog extends X3BaseBottomSheetDialog implements View.OnClickListener {
    private TextView tv_cancel,tv_work,tv_other,tv_service_name;
    private Button btn_create;
    /**
     * -1 means no choice yet; btn_create ignores clicks while it holds this value.
     */
    private int cause = -1;


    public X3BottomDeletePlanDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        tv_cancel = getView(R.id.tv_cancel);
        tv_work = getView(R.id.tv_work);
        tv_other = getView(R.id.tv_other);
        btn_create = getView(R.id.btn_create);
        tv_service_name = getView(R.id.tv_service_name);
        tv_cancel.setOnClickListener(this);
        btn_create.setOnClickListener(this);
        tv_work.setOnClickListener(this);
        tv_other.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_delete_plan_dialog;
    }

    public void showServiceName(String name){
        // An empty or missing name hides the label entirely, rather than showing a blank line.
        if (X3StringUtils.isEmpty(name)){
            tv_service_name.setVisibility(View.GONE);
            return;
        }
        tv_service_name.setVisibility(View.VISIBLE);
        tv_service_name.setText(name);
    }


    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("标记删除保养计划弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("标记删除保养计划弹窗");
    }

    @Override
    public void show() {
        super.show();
        // Reset runs after super.show, so a reused instance never opens with the previous choice
        // still selected.
        reset();
    }

    private void reset(){
        cause = -1;
        // Restores both options to the unselected background and text colour, matching the state
        // where cause is -1.
        tv_other.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_alone_add_new_service_item));
        tv_work.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_alone_add_new_service_item));
        tv_other.setTextColor(ContextCompat.getColor(mContext, R.color.c333));
        tv_work.setTextColor(ContextCompat.getColor(mContext, R.color.c333));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        }  else if (id == R.id.tv_work) {
            // Selecting one option also restyles the other as unselected, so only one option ever
            // looks selected.
            cause = 0;
            tv_work.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_delete_plan_select_bg));
            tv_other.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_alone_add_new_service_item));
            tv_work.setTextColor(ContextCompat.getColor(mContext, R.color.bg_0077FF));
            tv_other.setTextColor(ContextCompat.getColor(mContext, R.color.c333));
        } else if (id == R.id.tv_other) {
            cause = 1;
            tv_work.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_alone_add_new_service_item));
            tv_other.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_delete_plan_select_bg));
            tv_other.setTextColor(ContextCompat.getColor(mContext, R.color.bg_0077FF));
            tv_work.setTextColor(ContextCompat.getColor(mContext, R.color.c333));

        }  else if (id == R.id.btn_create) {
            // Without a choice the sheet stays open and the listener is not called.
            if (cause == -1) return;
            // The listener runs before dismiss, so it sees the dialog still showing.
            if (iOnDeletePlan != null) iOnDeletePlan.iOnDeletePlanAfter(cause);
            dismiss();
        }
    }

    public X3BottomDeletePlanDialog setiOnDeletePlan(IOnDeletePlan iOnDeletePlan) {
        this.iOnDeletePlan = iOnDeletePlan;
        return this;
    }

    IOnDeletePlan iOnDeletePlan;

    public interface IOnDeletePlan {
        void iOnDeletePlanAfter(int cause);
    }
}
