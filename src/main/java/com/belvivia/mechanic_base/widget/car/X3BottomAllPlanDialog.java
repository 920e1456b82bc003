/*
 * A bottom sheet that shows a car's maintenance plans. It has a header with up to two recommended
 * services and a list of the car's plans, and each plan can be finished, updated or deleted
 * through network calls. show() registers the dialog with EventBus and fills the list, and
 * dismiss() unregisters it. A long press on a plan opens X3BottomChangePlanDialog, which calls
 * back into iOnRefreshPlan; that repaints the list and broadcasts an OptionMainTainPlan event. The
 * plan currently being handled is kept in listBean, id and carMaintencenPlanId, so the option
 * callbacks act on the last plan that was clicked.
 */
package com.belvivia.mechanic_base.widget.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.maintain.X3MaintainAllPlanAdapter;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.bean.even.OptionMainTainPlan;
import com.belvivia.mechanic_base.bean.maintain.MainTainPlanBean;
import com.belvivia.mechanic_base.bean.plan.PlanListBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.view.create.X3CreatePlanActivity;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3BottomChangePlanDialog;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.X3MaintainPlaneOptionDialog;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.kproduce.roundcorners.RoundRelativeLayout;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class X3BottomAllPlanDialog extends X3BaseBottomSheetDialog implements View.OnClickListener, X3MaintainAllPlanAdapter.IOnLongClickMainTainPlan,
        X3MaintainPlaneOptionDialog.OnItemClick, X3BottomChangePlanDialog.IOnRefreshPlan {

    private RoundTextView rtv_hide;
    private TextView tv_service_name_one;
    private TextView tv_service_des_one;
    private RoundLinearLayout rll_top_two;
    private TextView tv_service_name_two;
    private TextView tv_service_des_two;
    private RoundTextView rtv_show_all;
    private RoundRelativeLayout rrl_top_info;
    private RecyclerView rlv_plan;
    private TextView tv_empty;
    private RelativeLayout rl_main;
    private TextView tv_plan_name;
    private TextView tv_plan_count;
    private RoundTextView rv_affirm;
    private RoundTextView rv_cancel;
    private LinearLayout ll_bottom;

    /**
     * Created on the first plan click and then reused, so every later click shows the same change
     * dialog.
     */
    private X3BottomChangePlanDialog changePlanDialog;
    private X3MaintainAllPlanAdapter planAdapter;
    private long carId;
    private String carName;
    private long carMaintencenPlanId;

    /**
     * Holds both the header services (maintenanceList) and the plans (planList); deletePlan
     * removes entries from planList in place.
     */
    private X3AllPlanBean planBean;
    /**
     * The plan picked in the last iOnClickMainTainPlan call; updatePlan sends it and deletePlan
     * removes it.
     */
    private PlanListBean listBean;
    /**
     * Mileage unit text appended to every recommended cycle in the header.
     */
    private String km;
    /**
     * Id of the last clicked plan, used as the key for deleteCarPlan.
     */
    private long id;


    public X3BottomAllPlanDialog(@NonNull Context context, long carId, String carName, X3AllPlanBean mBean) {
        super(context);
        this.carId = carId;
        this.carName = carName;
        planBean = mBean;
        // Reads the stored "MileageUnit" setting, or "km" when none is saved.
        km = (String) SpHelper.getData("MileageUnit", "km");
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        tv_empty = (TextView) getView(R.id.tv_empty);
        rlv_plan = (RecyclerView) getView(R.id.rlv_plan);
        rv_cancel = (RoundTextView) getView(R.id.rv_cancel);
        rv_affirm = (RoundTextView) getView(R.id.rv_affirm);
        tv_plan_name = (TextView) getView(R.id.tv_plan_name);
        rl_main = (RelativeLayout) getView(R.id.rl_main);
        tv_plan_count = (TextView) getView(R.id.tv_plan_count);
        ll_bottom = (LinearLayout) getView(R.id.ll_bottom);


        tv_service_name_one = (TextView) getView(R.id.tv_service_name_one);
        tv_service_des_one = (TextView) getView(R.id.tv_service_des_one);
        rll_top_two = (RoundLinearLayout) getView(R.id.rll_top_two);
        tv_service_name_two = (TextView) getView(R.id.tv_service_name_two);
        tv_service_des_two = (TextView) getView(R.id.tv_service_des_two);
        rtv_hide = (RoundTextView) getView(R.id.rtv_hide);
        rtv_show_all = (RoundTextView) getView(R.id.rtv_show_all);
        rrl_top_info = (RoundRelativeLayout) getView(R.id.rrl_top_info);

        rlv_plan.setLayoutManager(new LinearLayoutManager(mContext));

        // Passing this makes iOnClickMainTainPlan receive the adapter's plan clicks.
        planAdapter = new X3MaintainAllPlanAdapter(mContext, false, this);
        rlv_plan.setAdapter(planAdapter);
        rv_affirm.setOnClickListener(this);
        rv_cancel.setOnClickListener(this);
        rtv_hide.setOnClickListener(this);
        rtv_show_all.setOnClickListener(this);
        // The bottom confirm/cancel bar starts hidden, and nothing in this class shows it again.
        ll_bottom.setVisibility(View.GONE);

        initTopInfo(planBean);

    }

    /**
     * Fills the two header cards from the first two maintenance entries and ignores any others.
     * With one entry the second card is hidden. With an empty list the whole header is hidden.
     * Each description formats x3_plan_mile with the cycle value joined to the unit, so a cycle of
     * 5000 becomes the single argument "5000km".
     */
    private void initTopInfo(X3AllPlanBean bean) {
        List<X3AllPlanBean.MaintenanceListDTO> mList = bean.maintenanceList;
        if (!X3StringUtils.isListEmpty(mList)) {
            if (mList.size() == 1) {
                rll_top_two.setVisibility(View.GONE);
            }

            for (int i = 0; i < mList.size(); i++) {
                X3AllPlanBean.MaintenanceListDTO dto = mList.get(i);
                if (i == 0) {
                    tv_service_name_one.setText(dto.serviceBaseName);
                    tv_service_des_one.setText(String.format(mContext.getString(R.string.x3_plan_mile), dto.recommendedCycleKm + km));

                } else if (i == 1) {
                    tv_service_name_two.setText(dto.serviceBaseName);
                    tv_service_des_two.setText(String.format(mContext.getString(R.string.x3_plan_mile), dto.recommendedCycleKm + km));

                }
            }
        } else {
            rrl_top_info.setVisibility(View.GONE);
        }
    }

    /**
     * Repaints the title, the count and the list from planBean.planList, which must be non-null.
     * The method is called again after each delete, refresh or event, so it always reflects the
     * list's current contents. The carId argument is not read; the field is used where needed.
     */
    public void showMainTainPlan(long carId) {

        rl_main.setVisibility(View.VISIBLE);
        tv_plan_name.setText(carName + mContext.getResources().getString(R.string.x3_maintain_plan));
        tv_plan_count.setText(String.valueOf(planBean.planList.size()));

        // With zero plans the empty text replaces the list, and the count still shows 0.
        if (planBean.planList.size() == 0) {
            tv_empty.setVisibility(View.VISIBLE);
            rlv_plan.setVisibility(View.GONE);
        } else {
            tv_empty.setVisibility(View.GONE);
            rlv_plan.setVisibility(View.VISIBLE);
        }
        Log.e("all_plan", "showMainTainPlan planBean.planList = " + planBean.planList.size());
        planAdapter.setDataList(planBean.planList);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_all_plan_dialog;
    }

    /**
     * The id checks pick the action. Cancel and any other clicked view fall through to dismiss().
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rv_affirm) {
            X3RouterCenter.startOriginFactoryPlan(carId, mainTainPlanBeanList);
        } else if (v.getId() == R.id.rtv_hide) {
            rrl_top_info.setVisibility(View.GONE);

        } else if (v.getId() == R.id.rtv_show_all) {
            X3ToastUtils.showMessage("查看全部");
            Intent mIntent = new Intent(mContext, X3CreatePlanActivity.class);
            Bundle bundle = new Bundle();

            // putParcelableArrayList needs an ArrayList, so the maintenance entries are copied
            // into one before being sent under the key "plan".
            ArrayList pList = new ArrayList();
            pList.addAll(planBean.maintenanceList);
            bundle.putParcelableArrayList("plan", pList);
            bundle.putLong("carId", carId);
            mIntent.putExtras(bundle);
            mContext.startActivity(mIntent);
        } else {
            dismiss();
        }

    }

    private ArrayList<MainTainPlanBean> mainTainPlanBeanList;

    /**
     * Maps a plan's id to the carMaintencenPlanId it had on its first click, because
     * iOnClickMainTainPlan overwrites that field with the id.
     */
    private final Map<Long, Long> originalPlanIds = new HashMap<>();

    @Override
    public void iOnClickMainTainPlan(PlanListBean obj) {
        // Only the first sighting is stored, so the original value survives repeated clicks.
        // Example: a plan with id 7 and carMaintencenPlanId 42 stores 7→42, the field becomes 42
        // and the bean's value becomes 7. A second click still reads 42 from the map instead of 7.
        if (!originalPlanIds.containsKey(obj.id)) {
            originalPlanIds.put(obj.id, obj.carMaintencenPlanId);
        }
        carMaintencenPlanId = originalPlanIds.get(obj.id);
        id = obj.id;
        obj.carMaintencenPlanId = obj.id;
        listBean = obj;
        if (changePlanDialog == null) {
            changePlanDialog = new X3BottomChangePlanDialog(mContext);
        }
        // The listener is set after showChangePlan, so iOnRefreshPlan reaches this dialog only
        // once setiOnRefreshPlan has run.
        changePlanDialog.show();
        changePlanDialog.showChangePlan(obj);
        changePlanDialog.setiOnRefreshPlan(this);
    }

    @Override
    public void show() {
        super.show();
        // The isRegistered check avoids EventBus's error on registering the same subscriber twice
        // when the dialog is shown again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        showMainTainPlan(carId);
    }

    /**
     * Index 0 finishes, 1 updates and 2 deletes the last clicked plan; any other index does
     * nothing.
     */
    @Override
    public void onItemClick(int index) {
        if (0 == index) {
            finishPlan();
        } else if (1 == index) {
            updatePlan();
        } else if (2 == index) {
            deletePlan();
        }
    }

    private void deletePlan() {
        // The bean is captured now, so a plan clicked while the request is pending does not change
        // which entry is removed.
        final PlanListBean deletedBean = listBean;
        NetWorkHttp.getApi().deleteCarPlan(id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<Object>("3097") {
                    @Override
                    protected void onDone(Object object) {
                        // The list is changed only after the server succeeds. The error handler is
                        // empty, so a failed delete leaves the list unchanged with no message.
                        planBean.planList.remove(deletedBean);
                        showMainTainPlan(carId);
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


    private void finishPlan() {
        // Sends the carMaintencenPlanId saved from the map, not the bean's overwritten value, and
        // closes the dialog on success.
        NetWorkHttp.getApi().finishCarMaintenancePlan(carMaintencenPlanId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<Object>("3205") {
                    @Override
                    protected void onDone(Object o) {
                        X3BottomAllPlanDialog.this.dismiss();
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

    private void updatePlan() {
        // Sends the last clicked bean, whose carMaintencenPlanId now holds its own id. The dialog
        // closes only on success.
        NetWorkHttp.getApi().updateCarMaintenancePlan(listBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<Object>("3206") {
                    @Override
                    protected void onDone(Object o) {
                        X3BottomAllPlanDialog.this.dismiss();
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

    @Override
    public void dismiss() {
        super.dismiss();
        // Undoes the registration made in show(), so a dismissed dialog no longer repaints on
        // OptionMainTainPlan events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void iOnRefreshPlan() {
        // Repaints here, then posts the event. Since this dialog is itself registered, it repaints
        // a second time on the main thread, as do any other subscribers.
        showMainTainPlan(carId);
        OptionMainTainPlan optionMainTainPlan = new OptionMainTainPlan();
        EventBus.getDefault().post(optionMainTainPlan);
    }

    /**
     * Runs on the main thread because showMainTainPlan touches views, whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteMainTainPlan(OptionMainTainPlan optionMainTainPlan) {
        showMainTainPlan(carId);
    }
}
