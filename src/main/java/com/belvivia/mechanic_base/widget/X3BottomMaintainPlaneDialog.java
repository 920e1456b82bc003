/*
 * Bottom sheet listing a car's maintenance plans. show() registers for EventBus and starts two
 * independent requests. One fills the plan list and header. The other decides whether the affirm
 * button appears and keeps the list that button hands to the router. Tapping a plan records its
 * ids and opens X3BottomChangePlanDialog. onItemClick then finishes, updates or deletes that plan
 * using those recorded ids. A refresh from the change dialog reloads the list and posts
 * OptionMainTainPlan. dismiss unregisters from EventBus. The supplied Context must implement
 * X3IBaseView because every request casts mContext to it.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.maintain.X3MaintainPlanAdapter;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.even.OptionMainTainPlan;
import com.belvivia.mechanic_base.bean.maintain.MainTainPlanBean;
import com.belvivia.mechanic_base.bean.plan.PlanListBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3BottomChangePlanDialog;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description:保养方案
 */
public class X3BottomMaintainPlaneDialog extends X3BaseBottomSheetDialog implements View.OnClickListener, X3MaintainPlanAdapter.IOnLongClickMainTainPlan, X3MaintainPlaneOptionDialog.OnItemClick, X3BottomChangePlanDialog.IOnRefreshPlan {

    private RecyclerView rlv_plan;
    private long carId;
    private TextView tv_plan_name;
    private TextView tv_plan_count;
    private TextView tv_empty;
    private X3MaintainPlanAdapter planAdapter;
    private RoundTextView rv_cancel, rv_affirm;
    private RelativeLayout rl_main;
    private LinearLayout ll_bottom;
    private long carMaintencenPlanId;
    private PlanListBean listBean;
    private long planId;
    private String carName;
    private X3BottomChangePlanDialog planDialog;
    private ArrayList<MainTainPlanBean> mainTainPlanBeanList;
    private boolean isPickCarKey;
    /**
     * Keyed by object identity, so lookups still work after the bean's fields are changed and
     * equal-looking beans stay separate. Holds each tapped bean's carMaintencenPlanId from before
     * iOnClickMainTainPlan overwrote it.
     */
    private final Map<PlanListBean, Long> originalPlanIds = new IdentityHashMap<>();

    public X3BottomMaintainPlaneDialog(@NonNull Context context, long carId, String carName) {
        super(context);
        this.carId = carId;
        this.carName = carName;
    }
    /**
     * The three-argument constructor leaves isPickCarKey false; passing true makes the list
     * read-only and hides the bottom bar.
     */
    public X3BottomMaintainPlaneDialog(@NonNull Context context, long carId, String carName,boolean isPickCarKey) {
        super(context);
        this.carId = carId;
        this.carName = carName;
        this.isPickCarKey = isPickCarKey;
    }
    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        tv_empty = getView(R.id.tv_empty);
        rlv_plan = getView(R.id.rlv_plan);
        rv_cancel = getView(R.id.rv_cancel);
        rv_affirm = getView(R.id.rv_affirm);
        tv_plan_name = getView(R.id.tv_plan_name);
        rl_main = getView(R.id.rl_main);
        tv_plan_count = getView(R.id.tv_plan_count);
        ll_bottom = getView(R.id.ll_bottom);
        rlv_plan.setLayoutManager(new LinearLayoutManager(mContext));
        planAdapter = new X3MaintainPlanAdapter(mContext,isPickCarKey,this);
        rlv_plan.setAdapter(planAdapter);
        rv_affirm.setOnClickListener(this);
        rv_cancel.setOnClickListener(this);
        if(isPickCarKey){
            // INVISIBLE rather than GONE, so the bar's space stays in the layout.
            ll_bottom.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Its result only drives the affirm button and is stored for the router call; the visible list
     * comes from showMainTainPlan.
     */
    private void checkPlanList(long carId) {
        NetWorkHttp.getApi().listMaintenanceServcieByCarId(carId).compose(RxSchedulersHelper.<ArrayList<MainTainPlanBean>>defaultComposeRequest()).compose(((X3IBaseView) mContext).<ArrayList<MainTainPlanBean>>bindToLife())
                .subscribe(new HttpCallBack<ArrayList<MainTainPlanBean>>("3239"){
                    @Override
                    protected void showError(String error) {
                    }

                    @Override
                    protected void onDone(final ArrayList<MainTainPlanBean> list) {
                        // Cancel stays visible; affirm shows only when this list is non-empty, for
                        // example hidden at size 0 and shown at size 1.
                        bottomBtnVisiable(list.size());
                        mainTainPlanBeanList=list;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }

    public void showMainTainPlan(long carId) {
        NetWorkHttp.getApi().getCarMaintenancePlanList(carId).compose(RxSchedulersHelper.<List<PlanListBean>>defaultComposeRequest()).compose(((X3IBaseView) mContext).<List<PlanListBean>>bindToLife())
                .subscribe(new HttpCallBack<List<PlanListBean>>("3098") {
                    @Override
                    protected void onDone(List<PlanListBean> planLists) {
                        // A null result leaves the previous contents untouched; an empty one shows
                        // tv_empty instead of the list.
                        if(planLists!=null){
                            rl_main.setVisibility(View.VISIBLE);
                            tv_plan_name.setText(carName + mContext.getResources().getString(R.string.x3_maintain_plan));
                            tv_plan_count.setText(String.valueOf(planLists.size()));
                            if (planLists.size() == 0) {
                                tv_empty.setVisibility(View.VISIBLE);
                                rlv_plan.setVisibility(View.GONE);
                            } else {
                                tv_empty.setVisibility(View.GONE);
                                rlv_plan.setVisibility(View.VISIBLE);
                            }
                            // The new list brings new bean objects, so ids saved for the old ones
                            // are dropped.
                            originalPlanIds.clear();
                            planAdapter.setDataList(planLists);
                        }
                    }

                    @Override
                    protected void showError(String error) {

                    }
                });
    }

    private void bottomBtnVisiable(int size) {
        rv_cancel.setVisibility(View.VISIBLE);
        if(size==0){
            rv_affirm.setVisibility(View.GONE);
        }else{
            rv_affirm.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_maintain_plan_dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rv_affirm) {
            // Passes the list stored by checkPlanList; any other clicked view, in practice cancel,
            // just dismisses.
            X3RouterCenter.startOriginFactoryPlan(carId, mainTainPlanBeanList);
        } else {
            dismiss();
        }
    }

    @Override
    public void iOnClickMainTainPlan(PlanListBean planBean) {
        // Pick-car-key mode ignores taps, so no ids are recorded and no change dialog opens.
        if(isPickCarKey){
            return;
        }
        // Example: a bean with carMaintencenPlanId 7 and id 3. The first tap saves 7 and sets the
        // field to 3. A second tap reads 7 from the map, not the overwritten 3.
        Long originalPlanId = originalPlanIds.get(planBean);
        if (originalPlanId == null) {
            originalPlanId = planBean.carMaintencenPlanId;
            originalPlanIds.put(planBean, originalPlanId);
        }
        carMaintencenPlanId = originalPlanId;
        planId = planBean.id;
        // The bean now carries its own id in this field; updatePlan later sends this modified
        // bean.
        planBean.carMaintencenPlanId=planBean.id;
        listBean = planBean;
        // Created once and reused; the listener is set again on each tap.
        if (planDialog == null)
            planDialog = new X3BottomChangePlanDialog(mContext);
        planDialog.show();
        planDialog.showChangePlan(planBean);
        planDialog.setiOnRefreshPlan(this);
    }

    @Override
    public void show() {
        super.show();
        // The guard avoids registering twice if show() runs again.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The two requests are independent, so their results may arrive in either order.
        showMainTainPlan(carId);
        checkPlanList(carId);
    }

    @Override
    public void onItemClick(int index) {
        // Index 0 finishes by the saved original id and 1 updates by sending listBean. Index 2
        // deletes by planId. All three use whatever the last iOnClickMainTainPlan stored.
        if (0 == index) {
            finishPlan();
        } else if (1 == index) {  //编辑
            updatePlan();
        } else if (2 == index) {//删除
            deletePlan();
        }
    }

    private void deletePlan() {
        NetWorkHttp.getApi().deleteCarPlan(planId).compose(RxSchedulersHelper.<Object>defaultComposeRequest()).compose(((X3IBaseView) mContext).<Object>bindToLife())
                .subscribe(new HttpCallBack<Object>("3097") {
                    @Override
                    protected void showError(String error) {
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(Object obj) {
                        // Delete reloads the list and keeps the sheet open, whereas finish and
                        // update dismiss it.
                        showMainTainPlan(carId);
                    }
                });
    }

    private void finishPlan() {
        NetWorkHttp.getApi().finishCarMaintenancePlan(carMaintencenPlanId).compose(RxSchedulersHelper.<Object>defaultComposeRequest()).compose(((X3IBaseView) mContext).<Object>bindToLife())
                .subscribe(new HttpCallBack<Object>("3205") {
                    @Override
                    protected void showError(String error) {
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(Object obj) {
                        dismiss();
                    }
                });
    }

    private void updatePlan() {
        NetWorkHttp.getApi().updateCarMaintenancePlan(listBean).compose(RxSchedulersHelper.<Object>defaultComposeRequest()).compose(((X3IBaseView) mContext).<Object>bindToLife())
                .subscribe(new HttpCallBack<Object>("3206") {
                    @Override
                    protected void showError(String error) {
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(Object object) {
                        dismiss();
                    }
                });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pairs with the registration in show(), so events stop reaching this dialog once it is
        // closed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void iOnRefreshPlan() {
        showMainTainPlan(carId);
        // While this dialog is shown it is registered, so this event also reaches
        // onDeleteMainTainPlan below, which loads the list a second time.
        OptionMainTainPlan plan = new OptionMainTainPlan();
        EventBus.getDefault().post(plan);
    }

    /**
     * Delivered on the main thread, so the view updates in showMainTainPlan's callback are made
     * there; any poster of OptionMainTainPlan triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteMainTainPlan(OptionMainTainPlan plan) {
        showMainTainPlan(carId);
    }
}
