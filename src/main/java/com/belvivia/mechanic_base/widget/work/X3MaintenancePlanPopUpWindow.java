/*
 * Bottom sheet that shows a work order's maintenance plan and saves it. The constructor stores the
 * activity, the work id and the plan bean; initView turns the bean's service list into name and
 * serial items and gives them, with its procedure list, to WorkMaintenancePlanAdapter. OK sends
 * the adapter's current procedure list to the server through updateWorkMaintenancePlan, and the
 * dialog closes only when that call succeeds. Cancel and a successful save both notify the same
 * listener before dismissing.
 */
package com.belvivia.mechanic_base.widget.work;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.work.WorkMaintenancePlanAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.processsive.WorkServiceItemInfoBean;
import com.belvivia.mechanic_base.bean.work.ManageMaintenanceBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

public class X3MaintenancePlanPopUpWindow extends X3BaseBottomSheetDialog2 implements X3MemberButtonView.IOnClickAffirm {
    RecyclerView rlv_plan;
    TextView rtv_cancel;
    RoundTextView rtv_ok;
    View         v_bottom_margin;
    /**
     * The Activity passed in, kept so loading indicators can be shown when it is an
     * X3BaseActivity.
     */
    private Activity                     mContext;
    WorkMaintenancePlanAdapter mAdapter;
    private ManageMaintenanceBean        maintenanceBean;
    private long                         workBaseId;

    /**
     * maintenanceBean must be non-null, since initView reads its lists without a null check.
     */
    public X3MaintenancePlanPopUpWindow(Activity context, long workBaseId, ManageMaintenanceBean maintenanceBean) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.maintenanceBean = maintenanceBean;
        this.workBaseId = workBaseId;
    }


    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rlv_plan = (RecyclerView) getView(R.id.rlv_plan);
        rtv_cancel = (TextView) getView(R.id.rtv_cancel);
        rtv_ok = (RoundTextView) getView(R.id.rtv_ok);
        v_bottom_margin = getView(R.id.v_bottom_margin);
        rlv_plan.setLayoutManager(new LinearLayoutManager(mContext));

        List<WorkServiceItemInfoBean> workServiceList = new ArrayList<>();
        // Each service base entry becomes one item with only its name and serial number set; a
        // null or empty service list gives an empty item list.
        if (!X3StringUtils.isListEmpty(maintenanceBean.serviceBaseList)) {
            for (WorkProcessBean.ServiceBaseListBean serviceBaseListBean : maintenanceBean.serviceBaseList) {
                WorkServiceItemInfoBean itemInfoBean = new WorkServiceItemInfoBean();
                itemInfoBean.serviceName = serviceBaseListBean.getServiceBaseName();
                itemInfoBean.serviceSn = serviceBaseListBean.getServiceBaseSn();
                workServiceList.add(itemInfoBean);
            }
        }
        mAdapter = new WorkMaintenancePlanAdapter(mContext, workBaseId, maintenanceBean.workProcedureShortList, workServiceList);
        rlv_plan.setAdapter(mAdapter);
        // Cancel also calls manageMaintenancePlanListener, so the listener is told on cancel as
        // well as after a successful save.
        rtv_cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.manageMaintenancePlanListener();
            }
            dismiss();
        });
        rtv_ok.setBackgroundColor(Color.parseColor("#0077FF"));
        rtv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the procedure list as the adapter holds it now; a null or empty list sends
                // nothing and leaves the dialog open.
                List<WorkProcessBean.WorkProcedureShortList> shortList = mAdapter.getmList();
                if (!X3StringUtils.isListEmpty(shortList)) {
                    updateWorkMaintenancePlan(workBaseId, shortList);
                }
            }
        });
        // The bottom spacer is made visible only when X3Utils.isAndroid15() is true; otherwise its
        // layout visibility is kept.
        if (X3Utils.isAndroid15()) {
            v_bottom_margin.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows the loading indicator, then calls the update endpoint with the work id and procedure
     * list through the default request composition. Success calls hideLoading, notifies the
     * listener and dismisses; no network or an error only calls hideLoading, so the dialog stays
     * open and OK can be tapped again.
     */
    public void updateWorkMaintenancePlan(long workBaseId, List<WorkProcessBean.WorkProcedureShortList> workProcedureShortList) {
        showLoading();
        NetWorkHttp.getApi().updateWorkMaintenancePlan(workBaseId, workProcedureShortList).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("aiWorkBase/updateWorkMaintenancePlan")) {
                    @Override
                    protected void onDone(Object bean) {
                        hideLoading();
                        if (X3MaintenancePlanPopUpWindow.this.listener != null) {
                            X3MaintenancePlanPopUpWindow.this.listener.manageMaintenancePlanListener();
                        }
                        X3MaintenancePlanPopUpWindow.this.dismiss();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                    }

                    @Override
                    protected void showError(String error) {
                        hideLoading();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_maintenance_plan;
    }

    /**
     * Does nothing when the dialog was built with an Activity that is not an X3BaseActivity.
     */
    private void showLoading() {
        if (mContext instanceof X3BaseActivity) {
            ((X3BaseActivity)mContext).showLoading("");
        }
    }

    private void dismissLoading() {
        if (mContext instanceof X3BaseActivity) {
            ((X3BaseActivity)mContext).hideLoading();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Confirm from the member button view only dismisses, without saving or notifying the
     * listener.
     */
    @Override
    public void iOnClickAffirm() {
        dismiss();
    }


    public interface ManageMaintenancePlanListener {
        void manageMaintenancePlanListener();
    }

    /**
     * Optional; each use checks it for null first.
     */
    private ManageMaintenancePlanListener listener;

    public void setManageMaintenancePlanListener(ManageMaintenancePlanListener listener) {
        this.listener = listener;
    }
}
