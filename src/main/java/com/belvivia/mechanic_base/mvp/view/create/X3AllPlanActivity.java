/*
 * Shows one car's maintenance plans on a translucent screen. A top card sums up the recommended
 * services in `maintenanceList` and the estimated current mileage, and a `RecyclerView` lists the
 * entries of `planList`. The first render uses the `planBean` intent extra. Each `onResume` then
 * either redraws that data once, when `sourceType` is "car_info_detail", or fetches fresh data by
 * car id, and `showPlanInfo` replaces `planBean` with the response. When the adapter reports a
 * selected plan, its ids are saved and a change dialog opens. The option callback `onItemClick`
 * then sends a finish, update or delete request built from those saved ids. Refresh events reload
 * the list and post `OptionMainTainPlan` on `EventBus`, and `onDestroy` posts `X3FromPlanBean`.
 */
package com.belvivia.mechanic_base.mvp.view.create;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.maintain.X3MaintainAllPlanAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.bean.create.X3FromPlanBean;
import com.belvivia.mechanic_base.bean.even.OptionMainTainPlan;
import com.belvivia.mechanic_base.bean.maintain.MainTainPlanBean;
import com.belvivia.mechanic_base.bean.plan.PlanListBean;
import com.belvivia.mechanic_base.bean.plan.PlanRefreshBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3BottomChangePlanDialog;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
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

/**
 * Serves as the listener for four sources: its own button clicks, plan selection from the list
 * adapter, position picks from the option dialog and refresh requests from the change-plan dialog.
 */
public class X3AllPlanActivity extends X3BaseActivity
        implements View.OnClickListener, X3MaintainAllPlanAdapter.IOnLongClickMainTainPlan, X3MaintainPlaneOptionDialog.OnItemClick, X3BottomChangePlanDialog.IOnRefreshPlan {

    private long carId;
    private String carName;
    /**
     * Holds the selected plan's first-seen `carMaintencenPlanId`, which `finishPlan` sends; it is
     * looked up in `originalPlanIds` rather than read from the bean.
     */
    private long carMaintencenPlanId;
    /**
     * Maps a list item's id to its `carMaintencenPlanId` as first seen, so a later selection of
     * the same item still finds the first value. For example, an item with id 7 and
     * `carMaintencenPlanId` 3 stores 7→3, and its field then becomes 7. Picking it again still
     * gives 3.
     */
    private final Map<Long, Long> originalPlanIds = new HashMap<>();
    private X3MaintainAllPlanAdapter planAdapter;
    private RecyclerView rlv_plan;
    private TextView tv_plan_name, tv_plan_count;
    private RoundTextView rv_affirm, rv_cancel;
    private LinearLayout ll_bottom;
    private TextView tv_service_name_one,
            tv_service_des_one,
            tv_service_name_two,
            tv_service_des_two,
            tv_empty,
            tv_warning_content;
    private RoundTextView rtv_hide, rtv_show_all, rtv_add_plan;
    private RelativeLayout rl_main;
    private RoundLinearLayout rll_top_two;
    private RoundRelativeLayout rrl_top_info;

    /**
     * The last selected bean, with `carMaintencenPlanId` already set to its own id; `updatePlan`
     * sends it as the request body.
     */
    private PlanListBean listBean;
    /**
     * Id of the last selected item; `deletePlan` sends it.
     */
    private long planId;
    private X3BottomChangePlanDialog planDialog;
    private ArrayList<MainTainPlanBean> mainTainPlanBeanList;
    /**
     * Starts as the intent extra, may be null, and is replaced by each successful response in
     * `showPlanInfo`.
     */
    private X3AllPlanBean planBean;
    /**
     * Unit suffix appended to every mileage number shown; "km" when nothing is stored under
     * "MileageUnit".
     */
    private String km;
    /**
     * Cleared after its first match in `onResume`, so only the first resume reuses intent data.
     */
    private String sourceType;
    /**
     * Mileage and unit joined by a space, set in `initTopInfo` and passed to
     * `X3CreatePlanActivity`; it stays null until a non-empty `maintenanceList` has been shown.
     */
    private String mile;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_all_plan_dialog;
    }

    @Override
    protected void initView() {
        // Portrait is requested on every release except API 26. On that release the platform
        // rejects orientation requests from translucent activities, and `isTransparent` returns
        // true here.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        X3StatusBarUtil.darkMode(this);
        // Read before `initTopInfo` runs, because that method appends this unit to every number it
        // formats.
        km = (String) SpHelper.getData("MileageUnit", "km");

        // Must come before `initTopInfo` and `showMainTainPlan`, which read `planBean` and
        // `carName` from the extras.
        initParams();
        tv_empty = getView(R.id.tv_empty);
        rlv_plan = getView(R.id.rlv_plan);
        rv_cancel = getView(R.id.rv_cancel);
        rv_affirm = getView(R.id.rv_affirm);
        tv_plan_name = getView(R.id.tv_plan_name);
        rl_main = getView(R.id.rl_main);
        tv_plan_count = getView(R.id.tv_plan_count);
        ll_bottom = getView(R.id.ll_bottom);

        tv_service_name_one = getView(R.id.tv_service_name_one);
        tv_service_des_one = getView(R.id.tv_service_des_one);
        rll_top_two = getView(R.id.rll_top_two);
        tv_service_name_two = getView(R.id.tv_service_name_two);
        tv_service_des_two = getView(R.id.tv_service_des_two);
        rtv_hide = getView(R.id.rtv_hide);
        rtv_show_all = getView(R.id.rtv_show_all);
        rrl_top_info = getView(R.id.rrl_top_info);
        tv_warning_content = getView(R.id.tv_warning_content);
        rtv_add_plan = getView(R.id.rtv_add_plan);

        rlv_plan.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed as the adapter's selection callback, which leads to
        // `iOnClickMainTainPlan`.
        planAdapter = new X3MaintainAllPlanAdapter(this, false, this);
        rlv_plan.setAdapter(planAdapter);
        rv_affirm.setOnClickListener(this);
        rv_cancel.setOnClickListener(this);
        rtv_hide.setOnClickListener(this);
        rtv_show_all.setOnClickListener(this);
        rtv_add_plan.setOnClickListener(this);

        ll_bottom.setVisibility(View.GONE);
        // Fills the top card from the intent data; does nothing when that extra is absent.
        initTopInfo(planBean);
        // `EventBus` throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Renders the intent data right away; `onResume` then decides whether to fetch from the
        // server.
        showMainTainPlan();
        rtv_add_plan.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_add_label));
    }

    private void initParams() {
        carId = getIntent().getLongExtra("carId", 0L);
        carName = getIntent().getStringExtra("carName");
        sourceType = getIntent().getStringExtra("sourceType");
        planBean = getIntent().getParcelableExtra("planBean");
    }

    @Override
    protected X3BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Any clicked view id not matched below, such as `rv_cancel`, closes the screen.
        if (v.getId() == R.id.rv_affirm) {
            X3RouterCenter.startOriginFactoryPlan(carId, mainTainPlanBeanList);
        } else if (v.getId() == R.id.rtv_hide) {
            // Hiding the card leaves the screen open only when plans remain below it; with no
            // plans, the card is the only content, so the screen closes instead.
            if (planBean != null && !X3StringUtils.isListEmpty(planBean.planList)) {
                rrl_top_info.setVisibility(View.GONE);
            } else {
                finish();
            }
        } else if (v.getId() == R.id.rtv_show_all) {
            Intent mIntent = new Intent(this, X3CreatePlanActivity.class);
            Bundle bundle = new Bundle();
            // Copied into an `ArrayList`, because `Bundle.putParcelableArrayList` accepts only
            // that type.
            ArrayList<X3AllPlanBean.MaintenanceListDTO> pList = new ArrayList<X3AllPlanBean.MaintenanceListDTO>(planBean.maintenanceList);
            bundle.putParcelableArrayList("plan", pList);
            bundle.putLong("carId", carId);
            bundle.putString("mile", mile);
            mIntent.putExtras(bundle);
            startActivity(mIntent);
        } else if (v.getId() == R.id.rtv_add_plan) {
            Bundle bundle = new Bundle();
            bundle.putLong("carId", carId);
            X3RouterCenter.startNavigate("/newalone/X3WebAloneServiceActivity", bundle);
        } else {
            finish();
        }
    }

    /**
     * Shows at most the first two services by name and cycle, while the count in the tip covers
     * the whole list. A null bean changes nothing, and an empty list hides the card.
     */
    private void initTopInfo(X3AllPlanBean bean) {
        if (bean == null) {
            return;
        }
        List<X3AllPlanBean.MaintenanceListDTO> mList = bean.maintenanceList;
        if (!X3StringUtils.isListEmpty(mList)) {
            rrl_top_info.setVisibility(View.VISIBLE);
            if (mList.size() == 1) {
                rll_top_two.setVisibility(View.GONE);
            }
            for (int i = 0; i < mList.size(); i++) {
                X3AllPlanBean.MaintenanceListDTO dto = mList.get(i);
                if (i == 0) {
                    tv_service_name_one.setText(dto.serviceBaseName);
                    // The cycle text is still formatted below when hidden, so the view holds
                    // stale-free text if later shown.
                    if (dto.recommendedCycleKm <= 0) {
                        tv_service_des_one.setVisibility(View.GONE);
                    } else {
                        tv_service_des_one.setVisibility(View.VISIBLE);
                    }
                    // For example, a cycle of 5000 with unit "km" passes "5000km" as the format
                    // argument.
                    tv_service_des_one.setText(String.format(getString(R.string.x3_plan_mile), dto.recommendedCycleKm + km));
                } else if (i == 1) {
                    tv_service_name_two.setText(dto.serviceBaseName);
                    if (dto.recommendedCycleKm <= 0) {
                        tv_service_des_two.setVisibility(View.GONE);
                    } else {
                        tv_service_des_two.setVisibility(View.VISIBLE);
                    }
                    tv_service_des_two.setText(String.format(getString(R.string.x3_plan_mile), dto.recommendedCycleKm + km));
                }
            }
            // `m` (no space) goes into the tip text, while `mile` (with a space) goes to the next
            // screen.
            String m = bean.estimateCurrentMiles + km;
            mile = bean.estimateCurrentMiles + " " + km;
            String c = mList.size() + "";
            String s = String.format(getString(R.string.x3_select_plan_top_tip), m, c);
            if (X3Constent.isChina()) {
                SpannableString contentSpan = new SpannableString(s);
                // The colored ranges are fixed offsets into the formatted tip. With mileage 5000
                // and unit "km", `m` is "5000km" (6 chars), so the first span covers 12–18. With 3
                // services, `c` is "3", so the second span covers 38–39.
                contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#0077FF")), 12, 12 + m.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#0077FF")), 32 + m.length(), 32 + m.length() + c.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_warning_content.setText(contentSpan);
            } else {
                tv_warning_content.setText(s);
            }
        } else {
            rrl_top_info.setVisibility(View.GONE);
        }
    }

    //计划列表
    public void showMainTainPlan() {
        rl_main.setVisibility(View.VISIBLE);
        tv_plan_name.setText(carName + getResources().getString(R.string.x3_maintain_plan));
        if (planBean == null) {
            return;
        }
        tv_plan_count.setText(String.valueOf(planBean.planList.size()));
        if (planBean.planList.size() == 0) {
            tv_empty.setVisibility(View.GONE);
            rlv_plan.setVisibility(View.GONE);
        } else {
            tv_empty.setVisibility(View.GONE);
            rlv_plan.setVisibility(View.VISIBLE);
        }
        Log.e("all_plan", "showMainTainPlan planBean.planList = " + planBean.planList.size());
        planAdapter.setDataList(planBean.planList);
    }

    /**
     * Shows a loading state, fetches plans for the given car and hands the result to
     * `showPlanInfo`. The done, error and no-network callbacks each hide the loading state.
     */
    public void showMainTainPlan(long carId) {
        showLoading("");
        NetWorkHttp.getApi().getCarMaintenancePlanListV2(carId)
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<X3AllPlanBean>("3287") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(X3AllPlanBean bean) {
                        hideLoading();
                        showPlanInfo(bean);
                    }

                    @Override
                    protected void showError(String error) {
                        hideLoading();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                    }
                });

    }

    /**
     * Replaces `planBean` with the response and redraws both the card and the list. The response's
     * `planList` must be non-null, as its size is read before any empty check.
     */
    private void showPlanInfo(X3AllPlanBean bean) {
        planBean = bean;
        initTopInfo(bean);
        rl_main.setVisibility(View.VISIBLE);
        tv_plan_name.setText(carName + getResources().getString(R.string.x3_maintain_plan));
        tv_plan_count.setText(String.valueOf(planBean.planList.size()));
        if (planBean.planList.size() == 0) {
            tv_empty.setVisibility(View.GONE);
            rlv_plan.setVisibility(View.GONE);
        } else {
            tv_empty.setVisibility(View.GONE);
            rlv_plan.setVisibility(View.VISIBLE);
        }
        // The empty hint appears only when both lists are empty. Otherwise the adapter receives
        // `planList`, even when `planList` is empty but services exist.
        if (X3StringUtils.isListEmpty(planBean.planList) && X3StringUtils.isListEmpty(planBean.maintenanceList)) {
            tv_empty.setVisibility(View.VISIBLE);
        } else {
            planAdapter.setDataList(planBean.planList);
        }
    }

    @Override
    public void iOnClickMainTainPlan(PlanListBean planListBean) {
        // The original carMaintencenPlanId must be read before the next line overwrites it with
        // id. finishPlan uses the saved value, deletePlan uses planId, and updatePlan sends listBean
        // with the overwritten field.
        if (!originalPlanIds.containsKey(planListBean.id)) {
            // Only the first selection of an item records its id; later selections keep that
            // stored value.
            originalPlanIds.put(planListBean.id, planListBean.carMaintencenPlanId);
        }
        carMaintencenPlanId = originalPlanIds.get(planListBean.id);
        planId = planListBean.id;
        planListBean.carMaintencenPlanId = planListBean.id;
        listBean = planListBean;
        // A new dialog is built for each selection, and the refresh callback is attached after it
        // is shown.
        planDialog = new X3BottomChangePlanDialog(this);
        planDialog.show();
        planDialog.showChangePlan(planListBean);
        planDialog.setiOnRefreshPlan(this);

    }

    /**
     * Positions 0, 1 and 2 map to finish, update and delete; any other position does nothing. Each
     * action relies on a prior `iOnClickMainTainPlan` having set the ids it sends.
     */
    @Override
    public void onItemClick(int position) {
        if (0 == position) {
            finishPlan();
        } else if (1 == position) {
            updatePlan();
        } else if (2 == position) {
            deletePlan();
        }
    }

    /**
     * Opened from "car_info_detail" with data, the first resume redraws the intent data and clears
     * `sourceType`, and every later resume fetches from the server. Any other source fetches on
     * every resume, including the first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if ("car_info_detail".equals(sourceType) && planBean != null) {
            sourceType = "";
            showPlanInfo(planBean);
        } else {
            showMainTainPlan(carId);
        }
    }

    //删除养护计划
    private void deletePlan() {
        // On success, reloads the plan list for `carId`; errors are dropped.
        NetWorkHttp.getApi()
                .deleteCarPlan(planId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<Object>("3097") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(Object object) {
                        showMainTainPlan(carId);
                    }

                    @Override
                    protected void showError(String error) {

                    }
                });
    }

    //完成养护计划
    private void finishPlan() {
        // Sends the saved plan-level id, not the item id; neither outcome reloads the list.
        NetWorkHttp.getApi().finishCarMaintenancePlan(carMaintencenPlanId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<Object>("3205") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(Object o) {

                    }

                    @Override
                    protected void showError(String error) {

                    }
                });
    }

    //确认变更养护计划
    private void updatePlan() {
        // Sends the whole selected bean; neither outcome reloads the list.
        NetWorkHttp.getApi().updateCarMaintenancePlan(listBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<Object>("3206") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(Object o) {

                    }

                    @Override
                    protected void showError(String error) {

                    }
                });
    }

    /**
     * Unchecked cast: a view of the wrong type fails with `ClassCastException` where the result is
     * assigned, not here.
     */
    public <T extends View> T getView(int viewId) {
        return (T) findViewById(viewId);
    }

    /**
     * Reloads this screen and posts `OptionMainTainPlan`. This class also subscribes to that event
     * type, and its handler there is empty.
     */
    @Override
    public void iOnRefreshPlan() {
        showMainTainPlan(carId);
        OptionMainTainPlan plan = new OptionMainTainPlan();
        EventBus.getDefault().post(plan);
    }

    /**
     * Delivered on the main thread, so the reload and the re-post run where view updates are
     * allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanRefreshEvent(PlanRefreshBean plan) {
        iOnRefreshPlan();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteMainTainPlan(OptionMainTainPlan autoMainTitainPlan) {

    }

    @Override
    protected void onDestroy() {
        // `X3FromPlanBean` is posted before unregistering, so other subscribers learn this screen
        // has closed.
        super.onDestroy();
        X3FromPlanBean bean = new X3FromPlanBean();
        EventBus.getDefault().post(bean);
        EventBus.getDefault().unregister(this);
    }
}
