package com.belvivia.mechanic_base.mvp.view.create;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoAdapter;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoCarUserAdapter;
import com.belvivia.mechanic_base.app.IAloneEventCallback;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneTyreBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAudioAnalyzeResultRefreshBean;
import com.belvivia.mechanic_base.bean.car.CarDeliverNotifyBean;
import com.belvivia.mechanic_base.bean.create.MapReceiveStatusBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.bean.create.X3GwOrderBean;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.main.NoCloseFillReasonBean;
import com.belvivia.mechanic_base.bean.pickcar.PickCarResBean;
import com.belvivia.mechanic_base.bean.pickcar.PickCarSucBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessExportVideoResBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessNewBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessResBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessVideoBgmBean;
import com.belvivia.mechanic_base.bean.share.MiniProgramBean;
import com.belvivia.mechanic_base.bean.usedcar.CarOpInfoBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.utils.WxConfigHelper;
import com.belvivia.mechanic_base.utils.X3CarServiceInfoTabHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.car.CarCreateConfigHelper;
import com.belvivia.mechanic_base.widget.X3BottomAddStaffDialog;
import com.belvivia.mechanic_base.widget.X3BottomCreateCarDialog;
import com.belvivia.mechanic_base.widget.X3BottomStaffDialog;
import com.belvivia.mechanic_base.widget.X3PickCarDialog;
import com.belvivia.mechanic_base.widget.car.X3BottomServiceStatusDialog;
import com.belvivia.mechanic_base.widget.work.X3BottomBGMDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/serviceinfo/service/X3ServiceInfoActivity")
public class X3ServiceInfoActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements X3ServiceInfoContract.View, ServiceInfoAdapter.IOnClickOrder, X3BottomCreateCarDialog.IOnClickCar, X3BottomAddStaffDialog.IOnRefresh, X3BottomStaffDialog.IOnSaveWorkBase, IAloneEventCallback, ServiceInfoCarUserAdapter.IOnClickCarUser, X3BottomBGMDialog.OnSelectBGMListener, View.OnClickListener, X3PickCarDialog.IBtnClick {


    private long receiveBaseId;
    private List<ServiceInfoBean.WorkBaseBean> aloneList = new ArrayList<>();
    private List<ServiceInfoBean.WorkBaseBean> workList = new ArrayList<>();
    private ServiceInfoBean infoBean;
    private long carId;

    private boolean detectionFirstOrNot;
    private X3BottomCreateCarDialog homeCarDialog;
    private String carNum;
    private String curentStoreBaseName;
    private String entryReportUrl;

    private X3AllPlanBean allPlanBean;
    private boolean isPlanNoShow;
    private boolean isClickPlan;
    private boolean isCarCreate;
    private boolean haveQualityControl;
    private boolean payStatus;
    private String deliveTime;
    private String notice;

    private ArrayList<ProcessResBean> resBeanList = new ArrayList<>();


    private boolean isShowServiceStatus;

    private boolean initTabs;
    private long storeBaseId;
    /**
     * This starts from the last fold type in the shared helper and is replaced by bean.fold on
     * load.
     */
    private String tabCollapseType = X3CarServiceInfoTabHelper.getInstance().getCollapseType();

    TextView tv_title;


    TextView tv_hand_time_label;
    TextView tv_hand_time_op;

    TextView tv_hand_car;
    ImageView iv_hand_car;

    SmartRefreshLayout sl_view;
    RelativeLayout ll_input_fault_entrance;
    private String from_type;
    private boolean hasRequestReceive;
    private ServiceInfoBean mServiceInfoBean;
    /**
     * The flag starts true, so plan results are accepted before anything changes it.
     */
    private boolean isForeground = true;
    /**
     * The handler is bound to the looper of the thread that builds the activity, so delayed posts
     * run there.
     */
    private Handler handler = new Handler();
    private boolean isModifyCarInfo;

    @Override
    public void getReceiveSuccess(ServiceInfoBean bean) {
        // The loading view and the pull-to-refresh state are cleared even when the bean is null.
        X3LogUtils.e("hide_loading", "getReceiveSuccess 3333");
        hideLoading();
        sl_view.finishRefresh();
        if (bean != null) {
            infoBean = bean;
            notice = bean.notice;
            carId = bean.carId;
            carNum = bean.carNum;
            entryReportUrl = bean.reportUrl;//维保报告
            curentStoreBaseName = bean.storeBaseName;
            haveQualityControl = bean.haveQualityControl;
            payStatus = bean.payStatus;
            aloneList = bean.workBaseVOListDetection;
            workList = bean.workBaseVOListMaintain;

            tabCollapseType = bean.fold;
            // The fold type is stored in the shared helper, and new instances read it in the
            // tabCollapseType initializer.
            X3CarServiceInfoTabHelper.getInstance().setCollapseType(bean.fold);

            tv_title.setText(carNum);
            if (payStatus) {
                ll_input_fault_entrance.setVisibility(View.GONE);
            } else {
                ll_input_fault_entrance.setVisibility(View.GONE);
            }

            if (bean.payStatus) {
                tv_hand_time_label.setVisibility(View.VISIBLE);
                tv_hand_time_op.setVisibility(View.GONE);
                tv_hand_time_label.setText(getString(R.string.x3_car_info_has_hand_car));
            } else {
                if (!X3StringUtils.isEmpty(bean.predictCollectionTime)) {
                    deliveTime = bean.predictCollectionTime;
                    tv_hand_time_label.setText(nationDate(deliveTime));
                    tv_hand_time_label.setVisibility(View.VISIBLE);
                    tv_hand_time_op.setVisibility(View.VISIBLE);
                    tv_hand_time_op.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_modify_label));

                    adaptationRuUI();
                } else {
                    tv_hand_time_label.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_handle_car_no_date));
                    tv_hand_time_op.setVisibility(View.VISIBLE);
                    tv_hand_time_op.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_set));
                    adaptationRuUI();
                }
            }
            CarDeliverNotifyBean carDeliverNotifyBean = new CarDeliverNotifyBean();
            carDeliverNotifyBean.payStatus = payStatus;
            // Every successful load posts the current payStatus, including repeat loads.
            EventBus.getDefault().post(carDeliverNotifyBean);
            if (payStatus) {
                tv_hand_car.setText(getString(R.string.x3_service_hand_car_record));
                iv_hand_car.setImageResource(R.mipmap.x3_car_info_pick_car_record_icon);
            } else {
                iv_hand_car.setImageResource(R.mipmap.x3_car_qr);
            }
            // Null or empty lists become fresh lists, so changeStaffList and later code never see
            // null.
            if (X3StringUtils.isListEmpty(aloneList)) {
                aloneList = new ArrayList<>();
            }
            if (X3StringUtils.isListEmpty(workList)) {
                workList = new ArrayList<>();
            }
            changeStaffList();
            hasRequestReceive = true;
            mServiceInfoBean = bean;


            getTabsSuccess(bean);


            //换色，换车型
            if (bean.needUpdateCarStyle) {
                // This keeps repeated loads from stacking a second car dialog while one is still
                // showing.
                if (homeCarDialog == null || !homeCarDialog.isShowing()) {
                    homeCarDialog = new X3BottomCreateCarDialog(this, this);
                    homeCarDialog.show();
                    homeCarDialog.setReceiveId(receiveBaseId, bean.carNum);
                    homeCarDialog.setChangeCarType();
                    homeCarDialog.setiOnClick(this);
                    if (mPresenter != null) {
                        mPresenter.getReceiveBase(receiveBaseId);
                    }
                }
            }

        }
    }

    /**
     * 选择完车的绑定车主信息
     *
     * @param bindOwnerInfo
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindOwnerPhone(CarSelectBean.BindOwnerInfo bindOwnerInfo) {
        // The owner info is used only while a car dialog exists. Otherwise the event is ignored.
        if (homeCarDialog != null) {
            homeCarDialog.setBindOwnerInfo(bindOwnerInfo);
        }
    }


    @Override
    public void getTabsSuccess(ServiceInfoBean bean) {
        if (!X3StringUtils.isListEmpty(bean.receiveTableVoList)) {
            // Tabs are built only once per load cycle. onPickShowConvertEvent resets initTabs so
            // they are rebuilt after a car pickup.
            if (!initTabs) {
                // This sorts the bean's own list in place, which needs a Comparable element type.
                // showTabs receives it already ordered.
                Collections.sort(bean.receiveTableVoList);
                // A fragment transaction after onSaveInstanceState throws IllegalStateException,
                // so showTabs is skipped then. initTabs is still set, so the tabs stay unbuilt
                // until initTabs is reset.
                if (!getSupportFragmentManager().isStateSaved()) {
                    showTabs(bean.receiveTableVoList, bean);
                }
                initTabs = true;
            }
        }
        // This runs on every load, whether or not the tabs were built.
        showCarOrderInfo(bean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onX3GwOrderBeanEvent(X3GwOrderBean events) {

    }


    @Override
    public void getReceiveStatusListSuccess(MapReceiveStatusBean bean) {
        if (bean != null) {
            // An empty status list shows nothing and leaves isShowServiceStatus set.
            if (X3StringUtils.isListEmpty(bean.receiveGraphEntityList)) {

            } else {
                // This is a one-shot flag: the status dialog opens only if it was requested. The
                // flag is cleared after showing, so later responses do not reopen it.
                if (!isShowServiceStatus) {
                    return;
                }
                X3BottomServiceStatusDialog statusDialog = new X3BottomServiceStatusDialog(this);
                statusDialog.setStatusList(bean.receiveGraphEntityList);
                statusDialog.setCarId(carId);
                statusDialog.setStoreBaseId(storeBaseId);
                statusDialog.show();
                isShowServiceStatus = false;
            }
        }
    }

    @Override
    public void getReceiveBase(HomeMainCarBean bean) {
        // bean is read without a null check.
        detectionFirstOrNot = bean.isDetectionFirstOrNot();
        CarCreateConfigHelper helper = new CarCreateConfigHelper();
        // The listener fires once the create-car config is known. The edit screen opens in edit
        // mode with the current receive id.
        helper.setOnCreateCarShowConfigListener(carCreateConfig -> {

            hindLoading();
            Intent intent = new Intent(this, X3AiCreateCarActivity.class);
            Bundle bundle = new Bundle();
            // Data is passed under these extra keys. Renaming one breaks the receiving screen.
            bundle.putParcelable("carCreateConfig", carCreateConfig);
            bundle.putSerializable("edite_receiveBaseCarInfo", bean);
            bundle.putString("from_type", CarCreateConfigHelper.EDITE_CAR_INFO);
            bundle.putLong("receiveBaseId", receiveBaseId);
            bundle.putBoolean("isEditeCarInfo", true);
            intent.putExtras(bundle);
            startActivity(intent);
        });
        // The config lookup is keyed by the device's unique id.
        helper.getIfShowConfig(X3StringUtils.getSysUniqueId());
    }

    @Override
    public void updateCarTypeSuccess() {
        hindLoading();
        X3LogUtils.e("hide_loading", "updateCarTypeSuccess 2222");
        if (homeCarDialog != null) {
            homeCarDialog.dismiss();
        }
        if (mPresenter != null) {
            // After a car info edit, this does a full reload, fetches common problems and
            // refreshes the home list, then clears the flag. Otherwise only the receive data is
            // fetched again.
            if (isModifyCarInfo) {
                requestInitData();
                mPresenter.listCarCommonProblems(receiveBaseId);
                notifyRefreshHomeList();
                isModifyCarInfo = false;
            } else
                mPresenter.getReceiveForMechanic(receiveBaseId);
        }
    }

    @Override
    public void updateCarTypeFail() {
        hindLoading();
        X3LogUtils.e("hide_loading", "updateCarTypeFail 4444");
        if (homeCarDialog != null) {
            homeCarDialog.resetBtn();
        }
    }

    @Override
    public void uploadCarPicSuccess(CarPicAndColorBean bean) {
        hindLoading();
        X3LogUtils.e("hide_loading", "uploadCarPicSuccess 5555");
        // A failed cut shows a toast and still passes null to the dialog, so the dialog is told in
        // both cases.
        if (bean == null) {
            X3ToastUtils.showMessage(getString(R.string.x3_car_cut_fail));
            if (homeCarDialog != null) {
                homeCarDialog.uploadCarCutSuccess(null);
            }
        } else {
            if (homeCarDialog != null) {
                homeCarDialog.uploadCarCutSuccess(bean);
            }
        }
    }

    @Override
    public void getVin(String vin) {
        if (X3StringUtils.isEmpty(vin)) {
            X3ToastUtils.showMessage(new StringBuilder().append("").append(getString(R.string.x3_no_recognize_vin)).toString());
        } else {
            if (homeCarDialog != null) {
                homeCarDialog.setVin(vin);
            }
        }
    }

    /**
     * 交车成功
     *
     * @param bean
     */
    @Override
    public void closeReceiveBaseSuccess(PickCarResBean bean) {
        // This reuses the pickup handler, which resets initTabs and reloads the order, before the
        // string and refresh events are posted.
        onPickShowConvertEvent(new PickCarSucBean());
        X3ToastUtils.showMessage(getString(R.string.x3_service_hand_car_suc));
        EventBus.getDefault().post("DELIVERY_CAR_REFRESH_TYPE");
        VivioAudioAnalyzeResultRefreshBean refreshBean = new VivioAudioAnalyzeResultRefreshBean();
        EventBus.getDefault().post(refreshBean);
    }

    //接车成功通知,刷新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPickShowConvertEvent(PickCarSucBean pickCarSucBean) {
        // The reset happens only when a presenter exists. Without one, initTabs keeps its value.
        if (mPresenter != null) {
            initTabs = false;
            mPresenter.getReceiveForMechanic(receiveBaseId);
        }
    }

    /**
     * 通知刷新车辆工单信息接口
     *
     * @param noCloseFillReasonBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDeliveryCarReason(NoCloseFillReasonBean noCloseFillReasonBean) {
        refreshCarOrderInfo(receiveBaseId);
    }


    @Override
    public void getDetectionFirstInfoSuccess(List<DetectionNewBean> beanList) {

    }

    @Override
    public void saveDetectionFirstInfoSuccess() {

    }

    @Override
    public void showTyreBrandSuc(List<CarOpInfoBean.OpBean> opBeanList) {

    }

    @Override
    public void showTyreBrandFail(String message) {

    }

    @Override
    public void getAllTyreParameterSuc(List<AloneTyreBean> aloneTyreBeanList) {

    }

    @Override
    public void getAllTyreParameterFail(String message) {

    }

    @Override
    public void getAllPlanSuc(X3AllPlanBean allPlanBean) {
        // Results that arrive in the background, or with no plan request pending, are dropped.
        // These early returns leave isPlanNoShow unchanged.
        if (!isForeground) {
            return;
        }
        if (!isPlanNoShow) {
            return;
        }
        this.allPlanBean = allPlanBean;
        if (allPlanBean != null) {
            // With no maintenance and no plans, the plan dialog shows only after an explicit plan
            // click. The exception is a car created outside the VIVIO_AUDIO flow, which goes to
            // checkAutoShowVisiable instead.
            if (X3StringUtils.isListEmpty(allPlanBean.maintenanceList) && X3StringUtils.isListEmpty(allPlanBean.planList)) {
                //无计划
                if (isCarCreate && !CarCreateConfigHelper.VIVIO_AUDIO_ADDITIONAL_INFORMATION_CREATE_CAR.equals(from_type)) {
                    //车辆信息完善部分已经判断
                    checkAutoShowVisiable(infoBean);
                } else {
                    if (isClickPlan) {//是否点击了计划
                        isClickPlan = false;
                        showAllPlan(allPlanBean);
                    }
                }
            } else {
                //有计划
                showAllPlan(allPlanBean);
            }
        } else {
            if (isCarCreate && !CarCreateConfigHelper.VIVIO_AUDIO_ADDITIONAL_INFORMATION_CREATE_CAR.equals(from_type)) {
                //车辆信息完善部分已经判断
                checkAutoShowVisiable(infoBean);
            }
        }
        // Only one plan result is handled per request. Later results return early until
        // isPlanNoShow is set again.
        isPlanNoShow = false;
    }

    @Override
    public void getAllPlanFail(String message) {
    }

    @Override
    public void getSyntheticVideoInfoSuc(ProcessExportVideoResBean bean) {
        if (bean == null) {
            return;
        }
        // Results from an earlier call are discarded, so the list holds only this response.
        resBeanList.clear();
        List<String> serviceBaseNameList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(bean.dataList)) {
            for (ProcessNewBean newBean : bean.dataList) {
                ProcessResBean resBean = new ProcessResBean();

                // Each service item gets its own list, because resBean keeps a reference to it.
                ArrayList<ProcessResBean.ProcessUrlComment> processUrlCommentsList = new ArrayList<>();
                processUrlCommentsList.clear();
                serviceBaseNameList.add(newBean.serviceBaseShort.serviceBaseName);
                //这个是环车评论的图片
                try {
                    // A missing resource entity or tuple list is caught here and skips only the
                    // walk-around images. serviceBaseShort is read without a guard, so a null
                    // there ends the whole method.
                    handleResCommentList(processUrlCommentsList, newBean.workProcedureResourceEntity.carConfirmMimeTupleList, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (!X3StringUtils.isListEmpty(newBean.procedureTempletEntityList)) {
                    for (ProcessNewBean.ProcedureTempletEntityListDTO templetEntityListDTO : newBean.procedureTempletEntityList) {
                        handleResCommentList(processUrlCommentsList, templetEntityListDTO.mimeTupleList, templetEntityListDTO.evaluation);
                    }
                }
                resBean.itemName = newBean.serviceBaseShort.serviceBaseName;
                resBean.resCommentList = processUrlCommentsList;

                resBeanList.add(resBean);

            }

        }
        ProcessCompleteWorkBean completeWorkBean = new ProcessCompleteWorkBean();
        completeWorkBean.brandUrl = bean.brandUrl;
        completeWorkBean.carBrandName = bean.carBrandName;
        completeWorkBean.carStyleName = bean.carStyleName;
        completeWorkBean.storeBaseName = bean.storeBaseName;
        completeWorkBean.reportUrl = bean.reportUrl;
        completeWorkBean.storeBaseMobile = bean.storeBaseMobile;
        completeWorkBean.storeBaseAddress = bean.storeBaseAddress;
        completeWorkBean.completeTime = bean.completeTime;
        completeWorkBean.serviceBaseNameList = serviceBaseNameList;
        completeWorkBean.isOld = true;

        EventBus.getDefault().post(completeWorkBean);
        // The list is posted 20 ms after the summary bean and the export broadcast goes out at 50
        // ms, so subscribers get the summary, then the item list, then the broadcast. The posted
        // object is the field itself, so a later call's clear() empties what subscribers hold.
        handler.postDelayed(() -> EventBus.getDefault().post(resBeanList), 20);

        handler.postDelayed(() -> {
            Intent intent = new Intent();
            intent.setAction(X3Constent.EXPORT_BROADCAST_URI);
            LocalBroadcastManager.getInstance(X3ServiceInfoActivity.this).sendBroadcast(intent);
        }, 50);
    }

    @Override
    public void getSyntheticVideoInfoFail(String message) {

    }

    @Override
    public void getVideoBgmSuc(List<ProcessVideoBgmBean> bgmBeans) {
        X3BottomBGMDialog bottomDialog = new X3BottomBGMDialog(this);
        bottomDialog.show();
        bottomDialog.showBgmList(bgmBeans);
        bottomDialog.setOnChangeStaffListener(this);

    }

    @Override
    public void getVideoBgmFail(String message) {

    }

    @Override
    public void getReceiveBaseTableInfoAloneWorkSuc(List<ServiceInfoBean.WorkBaseBean> beanList) {

    }


    @Override
    public void getMiniProgramShareConfigSuc(MiniProgramBean miniProgramBean) {
        WxConfigHelper.getInstance().setWxConfig(miniProgramBean);
    }


}
