/*
 * Lets the user review and change the maintenance plans attached to a quote, then submit them. The
 * quote's PlaneInQuoteBean comes from the launching intent and its planInfoList is shown in a
 * RecyclerView. Row actions from the adapter (FINISH, CREATE, UPDATE, DELETE, IGNORE) edit the
 * item at currentPos in place. CREATE and UPDATE use a mileage/time dialog, IGNORE a reason-input
 * dialog, and DELETE first fetches delete causes from the presenter, then shows them in a pop-up.
 * Save sends the edited bean to the presenter; on success, refresh events go out over EventBus and
 * the screen closes.
 */
package com.belvivia.mechanic_base.mvp.view.plan;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.plan.PlaneInQuoteAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.BusinessModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.car.CarRefreshPlanQuestionBean;
import com.belvivia.mechanic_base.bean.car.RelationShipRefreshBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.plan.PlanDelBean;
import com.belvivia.mechanic_base.bean.plan.PlaneInQuoteBean;
import com.belvivia.mechanic_base.mvp.contract.plan.X3PlaneInQuoteContract;
import com.belvivia.mechanic_base.mvp.presenter.plan.X3PlanInQuotePresenter;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.X3NewBottomMileOrTimeDialog;
import com.belvivia.mechanic_base.widget.plan.X3PlanInQuoteDelReasonPopUpWindow;
import com.belvivia.mechanic_base.widget.service.X3BottomInputReasonDialog;
import com.kproduce.roundcorners.RoundTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class X3EditePlanInQuoteActivity extends X3BaseActivity<X3PlanInQuotePresenter> implements X3PlaneInQuoteContract.View, PlaneInQuoteAdapter.OnPlanOpClickListener , View.OnClickListener {
    RecyclerView rlv_plan;
    RoundTextView rtv_save;
    LinearLayout ll_empty;
    ImageView iv_back;
    /**
     * Shared mutable state: every row action writes straight into this bean's planInfoList, and
     * the same object is what the save button submits, so no separate copy of the edits exists.
     */
    private PlaneInQuoteBean planeInQuoteBean;
    private PlaneInQuoteAdapter adapter;
    private X3NewBottomMileOrTimeDialog mileOrTimeDialog;
    X3PlanInQuoteDelReasonPopUpWindow reasonWindow;
    /**
     * Index of the row last acted on. It is set before each dialog or request starts and read
     * later by the callbacks, so a callback always writes to the most recently tapped row. It
     * stays -1 until the first action.
     */
    int currentPos = -1;
    /**
     * Unit label inserted into the warning texts built in editePlan.
     */
    private String mileUnit;

    @Override
    protected void initializationViews() {
        super.initializationViews();
        rlv_plan = getFindView(R.id.rlv_plan);
        rtv_save = getFindView(R.id.rtv_save);
        ll_empty = getFindView(R.id.ll_empty);
        iv_back = getFindView(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rtv_save.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_x3_edite_plan_quote;
    }

    @Override
    protected void initView() {
        X3StatusBarUtil.darkMode(this);
        // Falls back to "km" when no MileageUnit preference is stored.
        mileUnit = (String) SpHelper.getData("MileageUnit", "km");
        // Must run before viewStatus and the setData call below, since both read planeInQuoteBean.
        initParams();
        rlv_plan.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlaneInQuoteAdapter(this);
        rlv_plan.setAdapter(adapter);
        adapter.setListener(this);
        viewStatus();
        // With a null bean or empty list the adapter gets no data, and viewStatus has already
        // swapped in the empty view.
        if (planeInQuoteBean != null && !X3StringUtils.isListEmpty(planeInQuoteBean.planInfoList)) {
            adapter.setData(planeInQuoteBean.planInfoList);
        }
        rtv_save.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_btn_submit));
    }

    private void viewStatus() {
        // Only called from initView, so visibility reflects the list as it was on entry, not later
        // edits.
        if (planeInQuoteBean == null || X3StringUtils.isListEmpty(planeInQuoteBean.planInfoList)) {
            rlv_plan.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            rlv_plan.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
        }
    }

    @Override
    protected X3PlanInQuotePresenter createPresenter() {
        return new X3PlanInQuotePresenter();
    }

    private void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If the extra is absent, the bean stays null; initView then shows the empty view and
            // save refuses to submit.
            planeInQuoteBean = bundle.getParcelable("planeInQuoteBean");
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
          finish();
        } else if (id == R.id.rtv_save) {
            // Nothing to submit without plans, so the user gets a hint instead of a request.
            if(planeInQuoteBean == null || X3StringUtils.isListEmpty(planeInQuoteBean.planInfoList)){
                    X3ToastUtils.showMessage(getString(R.string.x3_plan_no_plan_tips));
                    return;
            }
            if (mPresenter != null) {
                // The loading indicator is hidden again by updateReceivePricePayStatusSuc or
                // updateReceivePricePayStatusFail.
                showLoading("");
                mPresenter.updateReceivePricePayStatus(planeInQuoteBean);
            }
        }
    }

    @Override
    public void onPlanOpClickListener(PlaneInQuoteBean.PlanInfoListBean bean, String type, int position) {
        // FINISH resets the row: clears its operation status, warning date, delete cause and
        // ignore reason, undoing any earlier CREATE, UPDATE, DELETE or IGNORE on it.
        if("FINISH".equals(type)){
            currentPos = position;
            planeInQuoteBean.planInfoList.get(currentPos).priceOperationStatusEnum = "";
            planeInQuoteBean.planInfoList.get(currentPos).warningDate = "";
            planeInQuoteBean.planInfoList.get(currentPos).delCause = "";
            planeInQuoteBean.planInfoList.get(currentPos).delCauseDesc = "";
            planeInQuoteBean.planInfoList.get(currentPos).noActReason = "";
            adapter.notifyItemChanged(currentPos);
        }else if("CREATE".equals(type)){
            currentPos = position;
            mileOrTimeDialog = new X3NewBottomMileOrTimeDialog(this,1);
            if(mileOrTimeDialog.isShowing()){
                mileOrTimeDialog.dismiss();
            }else{
                mileOrTimeDialog.show();
                // Clearing FLAG_DIM_BEHIND keeps the list behind the dialog undimmed.
                mileOrTimeDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // The dialog gets the vehicle's current mileage and per-period mileage from the quote
            // to compute a new plan; the choice returns through iOnAffirmMiles.
            mileOrTimeDialog.createPlan(planeInQuoteBean.currentMiles,planeInQuoteBean.perMiles);
            mileOrTimeDialog.setiOnAffirmSelect(new X3NewBottomMileOrTimeDialog.IOnAffirmSelect() {
                @Override
                public void iOnAffirmMiles(AloneServiceListBean ab) {
                    editePlan(ab,"CREATE");
                }

                @Override
                public void iOnPickerDismiss() {

                }
            });
        }else if("UPDATE".equals(type)){
            currentPos = position;
            mileOrTimeDialog = new X3NewBottomMileOrTimeDialog(this,2);
            if(mileOrTimeDialog.isShowing()){
                mileOrTimeDialog.dismiss();
            }else{
                mileOrTimeDialog.show();
                mileOrTimeDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // Unlike CREATE, the dialog is seeded with the row's existing cycle, reduction type
            // and warning date (empty string when none), so it opens on the plan's current values.
            mileOrTimeDialog.modifyCurrentMiles(planeInQuoteBean.currentMiles,planeInQuoteBean.perMiles,bean.nextReplaceCycleKm,bean.reductionType,(X3StringUtils.isEmpty(bean.warningDate)? "" : bean.warningDate),true);
            mileOrTimeDialog.setiOnAffirmSelect(new X3NewBottomMileOrTimeDialog.IOnAffirmSelect() {
                @Override
                public void iOnAffirmMiles(AloneServiceListBean ab) {
                    editePlan(ab,"UPDATE");
                }

                @Override
                public void iOnPickerDismiss() {

                }
            });

        }else if("DELETE".equals(type)){
            // Loading is shown while the delete causes are fetched; showDelCauseSuc or
            // showDelCauseFail hides it.
            showLoading("");
            currentPos = position;
            if (mPresenter != null) {
                mPresenter.showDelCause();
            }
        }else if("IGNORE".equals(type)){
            currentPos = position;
            // The dialog is prefilled with the row's existing ignore reason, so re-ignoring edits
            // the earlier text.
            X3BottomInputReasonDialog nameDialog = new X3BottomInputReasonDialog(this, getString(R.string.x3_plan_reason_label), getString(R.string.x3_plan_reason_tips_label), bean.noActReason);
            nameDialog.setAdjustInputMethod(true)
                    .setBackPressEnable(true)
                    .setAutoShowInputMethod((EditText) nameDialog.findViewById(R.id.ed_input), false)
                    .setAdjustInputMode(R.id.ed_input, 655360)
                    .showPopupWindow();
            nameDialog.setIOnClickOk(new X3BottomInputReasonDialog.IOnClickOk() {
                @Override
                public void iOnClickOk(String content) {
                    // Any exception while writing the reason is printed and the row is left as it
                    // was.
                    try {
                        planeInQuoteBean.planInfoList.get(currentPos).noActReason = content;
                        planeInQuoteBean.planInfoList.get(currentPos).priceOperationStatusEnum = "IGNORE";
                        adapter.notifyItemChanged(currentPos);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void iOnClickOk(String content, int position) {

                }

                @Override
                public void onClickReasonCancle() {

                }

            });
        }
    }

    /**
     * Applies a choice from the mileage/time dialog to the row at currentPos: builds its warning
     * text, copies the chosen values, and sets its status to the given type (CREATE or UPDATE).
     */
    private void editePlan(AloneServiceListBean ab,String type){
        try {
            String warningDes = "";
            // TIME plans put the date first, then mileage and unit; others put mileage and unit
            // first, then the date, so the two format strings take their arguments in different
            // orders.
            if("TIME".equals(ab.getReductionType())){
                warningDes = String.format(getString(R.string.x3_plan_reason_time_label),  X3DateUtils.getShowTime(ab.getWarningDate()),ab.getRecommendSafeMiles()+"",mileUnit);
            }else{
                warningDes = String.format(getString(R.string.x3_plan_reason_mile_label),  ab.getRecommendSafeMiles()+"", mileUnit, X3DateUtils.getShowTime(ab.getWarningDate()));
            }
             int afterDay = 0;
             // Remaining periods until the target mileage, e.g. target 12000, current 10000, 50
             // per period gives 2000/50 = 40. A target at or below the current mileage gives 0 or
             // less, and the warning is replaced by the "do it now" text.
             afterDay = X3StringUtils.getInt((ab.getRecommendSafeMiles()- planeInQuoteBean.currentMiles)/ planeInQuoteBean.perMiles);
            if(afterDay<=0){
                warningDes = getString(R.string.x3_now_to_work);
            }
            planeInQuoteBean.planInfoList.get(currentPos).reductionType = ab.getReductionType();
            planeInQuoteBean.planInfoList.get(currentPos).nextReplaceCycleKm = ab.getRecommendSafeMiles();
            planeInQuoteBean.planInfoList.get(currentPos).warningDate = ab.getWarningDate();
            planeInQuoteBean.planInfoList.get(currentPos).warningDes = warningDes;

            // The vehicle-level mileage figures are copied onto the row so it carries the basis
            // its warning was computed from.
            planeInQuoteBean.planInfoList.get(currentPos).currentMiles = planeInQuoteBean.currentMiles;
            planeInQuoteBean.planInfoList.get(currentPos).perMiles = planeInQuoteBean.perMiles;
            // A created or updated plan is no longer ignored, so any earlier ignore reason is
            // dropped.
            planeInQuoteBean.planInfoList.get(currentPos).noActReason = "";
            planeInQuoteBean.planInfoList.get(currentPos).priceOperationStatusEnum = type;
            adapter.notifyItemChanged(currentPos);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showDelCauseSuc(List<PlanDelBean> mList) {
        hideLoading();
        // With no causes returned, no pop-up opens and the row is left unchanged.
        if(X3StringUtils.isListEmpty(mList)){
            return;
        }
        reasonWindow = new X3PlanInQuoteDelReasonPopUpWindow(this, mList);
        reasonWindow.show();
        // The chosen cause's value is stored as delCause and its label as delCauseDesc, alongside
        // the DELETE status.
        reasonWindow.setListener(reason -> {
            try {
                planeInQuoteBean.planInfoList.get(currentPos).delCause = reason.value;
                planeInQuoteBean.planInfoList.get(currentPos).delCauseDesc = reason.label;
                planeInQuoteBean.planInfoList.get(currentPos).noActReason = "";
                planeInQuoteBean.planInfoList.get(currentPos).priceOperationStatusEnum = "DELETE";
                adapter.notifyItemChanged(currentPos);
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    @Override
    public void showDelCauseFail(String error) {
        // Only the loading indicator is cleared; the row stays unchanged and no pop-up is shown.
        hideLoading();
    }

    @Override
    public void updateReceivePricePayStatusFail(String error) {
        // The edits stay in the bean and the screen stays open, so save can be pressed again.
        hideLoading();
    }

    @Override
    public void updateReceivePricePayStatusSuc() {
        // Four events are posted before finish(): a RelationShipRefreshBean typed
        // QUOTE_DEL_OR_CREATE_TYPE, a CarRefreshPlanQuestionBean, a
        // BusinessModelRefreshHomeListBean and the plain string QUOTE_PAY_MARK, each reaching
        // subscribers registered for that type.
        hideLoading();
        RelationShipRefreshBean refreshBean = new RelationShipRefreshBean();
        refreshBean.type = "QUOTE_DEL_OR_CREATE_TYPE";
        EventBus.getDefault().post(refreshBean);

        CarRefreshPlanQuestionBean planQuestionBean = new CarRefreshPlanQuestionBean();
        EventBus.getDefault().post(planQuestionBean);

        BusinessModelRefreshHomeListBean businessModelRefreshHomeListBean = new BusinessModelRefreshHomeListBean();
        EventBus.getDefault().post(businessModelRefreshHomeListBean);
        EventBus.getDefault().post("QUOTE_PAY_MARK");
        finish();
    }
}
