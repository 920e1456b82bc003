/*
 * A bottom popup where the user marks how a work order's problems are repaired: either tick the
 * immediate-repair option or pick services from a list. setRepairServerList builds the list and
 * its adapter, and it must run after onViewCreated. setWorkErrorsBean must supply the work order
 * before submitting. The two choices exclude each other: ticking immediate repair clears every
 * service selection, and selecting a service unticks it. The submit button is enabled only while a
 * choice exists. Submitting sends either a null list or the selected services to
 * repairWorkProblem. On success that method notifies the listener and dismisses; on failure it
 * re-enables the button.
 */
package com.belvivia.mechanic_base.widget.work;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.work.X3MarkRepairServiceAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.work.RepairErrorsRequestBean;
import com.belvivia.mechanic_base.bean.work.WorkErrorsBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.X3SwipeBackLayout;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AlphaConfig;
import razerdp.util.animation.AnimationHelper;

public class X3WorkMarkRepairDialog extends BasePopupWindow implements View.OnClickListener, X3MemberButtonView.IOnClickAffirm {

    private X3SwipeBackLayout sl_view;
    private RoundTextView rv_cancel;
    RecyclerView rlv_repair_service;
    ImageView iv_repair_immediate;
    RelativeLayout rl_repair_immediate;

    X3MemberButtonView btn_submit;
    // mark bean
    WorkErrorsBean mWorkErrorsBean;
    List<WorkErrorsBean.RepairServerBean> repairServerList;

    X3MarkRepairServiceAdapter markRepairServiceAdapter;
    /**
     * When true, submit sends a null service list instead of the selected services.
     */
    private boolean isSelectedRepairImmediate;

    public X3WorkMarkRepairDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {

        return createPopupById(R.layout.x3_bottom_mark_error_dialog);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        sl_view = findViewById(R.id.sl_view);
        rv_cancel = findViewById(R.id.rv_cancel);
        rlv_repair_service = findViewById(R.id.rlv_repair_service);
        iv_repair_immediate = findViewById(R.id.iv_repair_immediate);
        rl_repair_immediate = findViewById(R.id.rl_repair_immediate);

        btn_submit = findViewById(R.id.btn_submit);
        // The submit button starts disabled and unclickable until a choice is made.
        if (btn_submit != null){
            btn_submit.setClick(false);
            btn_submit.changeBtnStatus(false);
        }
        btn_submit.setiOnClickAffirm(this);

        sl_view.setIsBackToEnd(false);
        sl_view.setSwipeBackListener(new X3SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onViewPositionChanged(View mView, float swipeBackFraction, float
                    swipeBackFactor) {
                // A drag past half the distance counts as finished, e.g. a fraction of 0.6
                // dismisses the popup at once.
                if (swipeBackFraction >= 0.5) {
                    onViewSwipeFinished(mView, true);
                }
            }

            @Override
            public void onViewSwipeFinished(View mView, boolean isEnd) {
                if (isEnd) {
                    dismiss();
                }
            }

            @Override
            public void onViewBack() {

            }
        });
        rv_cancel.setOnClickListener(this);

        rl_repair_immediate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectedRepairImmediate = !isSelectedRepairImmediate;
                iv_repair_immediate.setImageResource(isSelectedRepairImmediate ? R.mipmap.x3_quote_product_selected_icon : R.mipmap.x3_quote_product_normal_icon);
                //make all to normal status
                if (isSelectedRepairImmediate && !X3StringUtils.isListEmpty(repairServerList)) {
                    for (WorkErrorsBean.RepairServerBean repairServerBean : repairServerList) {
                        repairServerBean.isSaveWorkBase = false;
                        repairServerBean.isSelect = false;
                    }
                    if (markRepairServiceAdapter != null) {
                        markRepairServiceAdapter.changeData(repairServerList);
                    }
                }
                // Because ticking cleared all services, unticking leaves nothing chosen, and the
                // button is disabled.
                btn_submit.changeBtnStatus(isSelectedRepairImmediate);
            }
        });


    }

    /**
     * 请求维修方案类型
     */

    public void getWorkProblemServer(long workBaseId) {
        NetWorkHttp.getApi()
                .getWorkProblemServer(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<WorkErrorsBean.RepairServerBean>>(HttpStatusHelper.getHttpUrlCode("aiWorkBase/repairWorkProblem")) {
                    @Override
                    protected void onDone(List<WorkErrorsBean.RepairServerBean> repairServerBeanList) {
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();

                    }

                    @Override
                    protected void showError(String error) {

                    }
                });

    }

    /**
     * 保存工单选中的维修方案 list
     */

    public void repairWorkProblem(long workBaseId, List<WorkErrorsBean.RepairServerBean> repairServerList, OnClickMarkErrorsListener markErrorsListener) {
        // A null list means immediate repair. The listener then receives that same null list.
        RepairErrorsRequestBean requestBean = new RepairErrorsRequestBean();
        requestBean.id = workBaseId;
        requestBean.repairServerList = repairServerList;
        NetWorkHttp.getApi()
                .repairWorkProblem(requestBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("aiWorkBase/repairWorkProblem")) {
                    @Override
                    protected void onDone(Object o) {
                        // The listener is notified before the popup is dismissed, and only when
                        // the server reports success.
                        if (markErrorsListener != null) {
                            markErrorsListener.onClickMarkErrorsListener(repairServerList);
                        }
                        dismiss();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        // Re-enabling the button here and in showError lets the user retry after a
                        // failed submit.
                        btn_submit.resetAndClick(true);
                    }

                    @Override
                    protected void showError(String error) {
                        btn_submit.resetAndClick(true);

                    }
                });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rv_cancel) {
            dismiss();
        }
    }

    public OnClickMarkErrorsListener markErrorsListener;

    public void setOnClickMarkErrorsListener(OnClickMarkErrorsListener markErrorsListener) {
        this.markErrorsListener = markErrorsListener;
    }

    /**
     * This detached view only serves as the key for the fast-click check. It is built from the
     * application context, so it can be created before any popup layout exists.
     */
    View doubleClickView = new View(X3MyApp.getInstance().getApp());

    @Override
    public void iOnClickAffirm() {
        // Rapid repeat taps are ignored. The button then stays unclickable until
        // repairWorkProblem's callbacks reset it.
        if (X3Utils.isFastClickView(doubleClickView)) return;
        btn_submit.setClick(false);
        if (isSelectedRepairImmediate) {
            // mWorkErrorsBean must already be set; its id is sent as the work base id.
            repairWorkProblem(mWorkErrorsBean.id, null, markErrorsListener);
        } else {
            // This needs the adapter that setRepairServerList creates. Selected services are
            // collected in adapter order, e.g. with three services where the second and third are
            // selected, the request carries those two.
            List<WorkErrorsBean.RepairServerBean> tmpList = markRepairServiceAdapter.getmList();
            List<WorkErrorsBean.RepairServerBean> selectList = new ArrayList<>();

            if (!X3StringUtils.isListEmpty(tmpList)) {
                boolean isEnable = false;
                for (WorkErrorsBean.RepairServerBean repairServerBean : tmpList) {
                    if (repairServerBean.isSelect) {
                        selectList.add(repairServerBean);
                    }
                }
            }
            repairWorkProblem(mWorkErrorsBean.id, selectList, markErrorsListener);
        }

    }


    @Override
    protected Animation onCreateShowAnimation() {
        // A zero-length alpha animation makes the popup appear and disappear without a visible
        // fade.
        return AnimationHelper.asAnimation()
                .withAlpha(AlphaConfig.IN
                        .duration(0)).toShow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected Animation onCreateDismissAnimation() {

        return AnimationHelper.asAnimation()
                .withAlpha(AlphaConfig.OUT
                        .duration(0)).toDismiss();


    }


    public WorkErrorsBean getWorkErrorsBean() {
        return mWorkErrorsBean;
    }

    public void setWorkErrorsBean(WorkErrorsBean mWorkErrorsBean) {
        this.mWorkErrorsBean = mWorkErrorsBean;
    }

    public List<WorkErrorsBean.RepairServerBean> getRepairServerList() {
        return repairServerList;
    }

    /**
     * Each call builds a new layout manager and adapter from the application context, discarding
     * the previous adapter's listener.
     */
    public void setRepairServerList(List<WorkErrorsBean.RepairServerBean> repairServerList) {
        this.repairServerList = repairServerList;
        rlv_repair_service.setLayoutManager(new LinearLayoutManager(X3MyApp.getInstance().getApp()));
        markRepairServiceAdapter = new X3MarkRepairServiceAdapter(X3MyApp.getInstance().getApp(), repairServerList);
        rlv_repair_service.setAdapter(markRepairServiceAdapter);
        markRepairServiceAdapter.setOnClickDeleteSolutionListener(new X3MarkRepairServiceAdapter.OnClickRepairServiceListener() {
            @Override
            public void onClickRepairServiceListener(boolean isSelectSolution) {
                // Selecting a service unticks the immediate-repair option; deselecting one leaves
                // that option as it is.
                if (isSelectSolution) {
                    isSelectedRepairImmediate = false;
                    iv_repair_immediate.setImageResource(R.mipmap.x3_quote_product_normal_icon);
                }
                List<WorkErrorsBean.RepairServerBean> tmpList = markRepairServiceAdapter.getmList();
                //check btn can used?
                if (!X3StringUtils.isListEmpty(tmpList)) {
                    boolean isEnable = false;
                    for (WorkErrorsBean.RepairServerBean repairServerBean : tmpList) {
                        if (repairServerBean.isSelect) {
                            isEnable = true;
                            break;
                        }
                    }
                    btn_submit.changeBtnStatus(isEnable);
                }
            }
        });
    }


    /**
     * The callback receives the list that was submitted, which is null for immediate repair.
     */
    public interface OnClickMarkErrorsListener {
        void onClickMarkErrorsListener(List<WorkErrorsBean.RepairServerBean> repairServerBeanList);
    }

}
