/*
 * A bottom-sheet menu for one maintenance plan, with four actions: view its inspection report in a
 * web page, mark it fulfilled, edit its mileage or time trigger, and start deletion by fetching
 * reasons and opening a reason-picking activity. showChangePlan supplies the PlanListBean, and
 * every action reads or changes that shared bean. onClick always dismisses the sheet first, then
 * runs the chosen action. The network calls assume mContext also implements X3IBaseView. On
 * success they notify the optional IOnRefreshPlan listener so the caller can reload its list. The
 * class also listens to X3BottomDeletePlanDialog, and a cause of 0 from it routes into the same
 * finishPlan request.
 */
package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.create.ServiceConvertReasonBean;
import com.belvivia.mechanic_base.bean.plan.PlanListBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.view.create.X3PlanDeleteReasonActivity;
import com.belvivia.mechanic_base.widget.X3NewBottomMileOrTimeDialog;
import com.belvivia.mechanic_base.widget.X3PointDialog;

import java.util.ArrayList;
import java.util.List;

public class X3BottomChangePlanDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, X3BottomDeletePlanDialog.IOnDeletePlan {

    /**
     * Set only by the activity constructor; with the Context constructor it stays null, and
     * showReqLoading and dismissReqLoading then do nothing.
     */
    private X3BaseActivity mActivity;
    private RelativeLayout rl_check, rl_run, rl_edit, rl_delete;
    private X3NewBottomMileOrTimeDialog mileOrTimeDialog;
    private PlanListBean listBean;
    private X3BottomDeletePlanDialog deletePlanDialog;
    private X3PointDialog pointDialog;
    private View v_line;
    /**
     * Read by finishPlan's success handler: true when the finish request comes from the delete
     * flow, so the delete-success toast is shown.
     */
    private boolean toastDeleteOnFinish;

    public X3BottomChangePlanDialog(@NonNull X3BaseActivity mActivity) {
        // The theme is picked at construction: the wrap-content sheet style when
        // X3Utils.isAndroid15() returns true, otherwise the match style.
        super(mActivity, X3Utils.isAndroid15() ? R.style.BottomSheetDialogWrapContent : R.style.MatchBottomSheetDialog);
        this.mActivity=mActivity;
    }

    public X3BottomChangePlanDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rl_check = getView(R.id.rl_check);
        rl_run = getView(R.id.rl_run);
        rl_edit = getView(R.id.rl_edit);
        rl_delete = getView(R.id.rl_delete);
        v_line = getView(R.id.v_line);
        rl_check.setOnClickListener(this);
        rl_run.setOnClickListener(this);
        rl_edit.setOnClickListener(this);
        rl_delete.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_change_plan_dialog;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The same label is passed to onPageStart here and to onPageEnd in onStop, so the start
        // and end calls pair up for one showing of the sheet.
        MobclickAgent.onPageStart("保养计划编辑与履行弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("保养计划编辑与履行弹窗");
    }


    /**
     * Relies on the views bound in initView. The bean is stored before the null check, so a null
     * argument also clears the previous plan, and later clicks would then fail on listBean.
     */
    public void showChangePlan(PlanListBean listBean) {
        this.listBean = listBean;
        if (listBean == null) return;
        // A workBaseId of 0 means there is no report to open, so the report row and its divider
        // are hidden together; any other value shows both.
        rl_check.setVisibility(listBean.workBaseId == 0 ? View.GONE : View.VISIBLE);
        v_line.setVisibility(listBean.workBaseId == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismissing before the branch means the sheet closes whichever row was tapped, including
        // a tap that only opens another dialog.
        dismiss();
        if (id == R.id.rl_check) {
            Bundle bundle = new Bundle();
            // For example, workBaseId 12 and carNum "A1" give the path
            // "report/report-index.html?workBaseId=12&carNum=A1"; carNum is appended without URL
            // encoding.
            bundle.putString("path", "report/report-index.html?workBaseId=" + listBean.workBaseId+"&carNum="+listBean.carNum);
            bundle.putBoolean("isDark", true);
            bundle.putString("title", "查看检测报告页");
            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
        } else if (id == R.id.rl_run) {
            pointDialog = new X3PointDialog(mContext, X3StringUtils.getInstance().getResourcesString(R.string.x3_qa_save_tips),
                    mContext.getString(R.string.plan_run_title),
                    mContext.getString(R.string.x3_cancel_info),
                    mContext.getString(R.string.x3_affirm_string));
            pointDialog.show();
            pointDialog.setRightClick(view -> {
                pointDialog.dismiss();
                // Cleared before the request so a plain fulfil shows no delete-success toast, even
                // if an earlier delete flow had set the flag.
                toastDeleteOnFinish = false;
                finishPlan();
            });
        } else if (id == R.id.rl_edit) {
            mileOrTimeDialog = new X3NewBottomMileOrTimeDialog(mContext, 1);
            if (mileOrTimeDialog.isShowing()) {
                mileOrTimeDialog.dismiss();
            } else {
                mileOrTimeDialog.show();
                mileOrTimeDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // When warningDate is empty, the plan's date is passed as the fallback starting value.
            mileOrTimeDialog.modifyCurrentMiles(listBean.currentMiles, listBean.perMiles, listBean.nextReplaceCycleKm, listBean.reductionType, X3StringUtils.isEmpty(listBean.warningDate) ? listBean.date : listBean.warningDate);
            mileOrTimeDialog.setiOnAffirmMile((time, consume, flag) -> {
                // The update request is sent with the whole bean, so the plan id is copied into id
                // before the edited fields are written back.
                listBean.id = listBean.carMaintencenPlanId;
                listBean.warningDate = time;
                // consume must parse as a number; a non-numeric string throws
                // NumberFormatException before updatePlan runs.
                listBean.nextReplaceCycleKm = Double.parseDouble(consume);
                // Flag 0 maps to "MILE", and every other flag value maps to "TIME".
                listBean.reductionType = (flag == 0 ? "MILE" : "TIME");
                updatePlan();
            });
        } else if (id == R.id.rl_delete) {
            deletePlanReason();
        }
    }

    private void updatePlan() {
        // Throws ClassCastException if mContext does not implement X3IBaseView. showError is
        // empty, so a failed update leaves the plan unchanged and sends no refresh.
        NetWorkHttp.getApi().updateCarMaintenancePlan(listBean).compose(RxSchedulersHelper.defaultComposeRequest()).compose(((X3IBaseView) mContext).bindToLife()).subscribe(new HttpCallBack<Object>("3206") {
            @Override
            protected void onDone(Object s) {
                dismiss();
                if (iOnRefreshPlan != null) iOnRefreshPlan.iOnRefreshPlan();
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void showError(String error) {

            }
        });
    }

    private void deletePlan() {
        // Created once and reused; the listener and service name are set again on every call
        // because the bean may have changed.
        if (deletePlanDialog == null) {
            deletePlanDialog = new X3BottomDeletePlanDialog(mContext);
        }
        deletePlanDialog.show();
        deletePlanDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        deletePlanDialog.showServiceName(listBean.serviceBaseName);
        deletePlanDialog.setiOnDeletePlan(this);
    }

    /**
     * Marks the plan finished by id. Success closes the sheet, shows the delete-success toast when
     * requested, and triggers the optional refresh.
     */
    private void finishPlan() {
        // Finishes the plan by carMaintencenPlanId, not by id. A failure goes to the empty
        // showError, so neither the toast nor the refresh happens.
        NetWorkHttp.getApi().finishCarMaintenancePlan(listBean.carMaintencenPlanId).compose(RxSchedulersHelper.defaultComposeRequest()).compose(((X3IBaseView) mContext).bindToLife()).subscribe(new HttpCallBack<Object>("3205") {
            @Override
            protected void onDone(Object s) {
                dismiss();
                if (toastDeleteOnFinish) X3ToastUtils.showMessage(mContext.getString(R.string.delete_success));
                if (iOnRefreshPlan != null) iOnRefreshPlan.iOnRefreshPlan();
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void showError(String error) {

            }
        });
    }

    private void deletePlanReason() {
        // The loading indicator is shown before the request, and each outcome below (success,
        // error, no network) hides it again.
        showReqLoading();
        NetWorkHttp.getApi().showUnCompleteReasonEnum().compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<List<ServiceConvertReasonBean>>("3311") {
                    @Override
                    protected void onDone(List<ServiceConvertReasonBean> list) {
                        dismissReqLoading();
                        showDelReasonDialog(list, listBean.carMaintencenPlanId);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        dismissReqLoading();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        dismissReqLoading();
                    }
                });
    }

    private void showDelReasonDialog(List<ServiceConvertReasonBean> list, long carMaintencenPlanId) {
        Intent mIntent = new Intent(mContext, X3PlanDeleteReasonActivity.class);
        Bundle mBundle = new Bundle();
        // putParcelableArrayList requires an ArrayList, so the received List is copied into one. A
        // null list here would throw.
        mBundle.putParcelableArrayList("reasonlList", new ArrayList<>(list));
        mBundle.putLong("carMaintencenPlanId", carMaintencenPlanId);
        mIntent.putExtras(mBundle);
        mContext.startActivity(mIntent);
        // The enter animation is applied to the current top activity held by X3MyApp, because this
        // dialog has no activity of its own to call it on.
        X3MyApp.getInstance().getTopActivity().overridePendingTransition(R.anim.activity_enter, 0);
    }

    private void showReqLoading() {
        if(mActivity != null) {
            mActivity.showLoading("");
        }
    }

    private void dismissReqLoading() {
        if(mActivity != null) {
            mActivity.hideLoading();
        }
    }

    /**
     * Optional; each success handler checks it for null before calling it.
     */
    IOnRefreshPlan iOnRefreshPlan;

    public X3BottomChangePlanDialog setiOnRefreshPlan(IOnRefreshPlan iOnRefreshPlan) {
        this.iOnRefreshPlan = iOnRefreshPlan;
        return this;
    }

    public interface IOnRefreshPlan {
        void iOnRefreshPlan();
    }

    @Override
    public void iOnDeletePlanAfter(int cause) {
        // Only cause 0 acts: it finishes the plan, and the delete-success toast shows once the
        // request succeeds. Cause 1 does nothing here.
        if (cause == 0) {
            // Set before the request starts because finishPlan's success handler reads it later,
            // when the response arrives.
            toastDeleteOnFinish = true;
            finishPlan();
        }
    }
}
