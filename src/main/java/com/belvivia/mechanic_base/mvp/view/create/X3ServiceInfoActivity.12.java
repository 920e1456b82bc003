package com.belvivia.mechanic_base.mvp.view.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoAdapter;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoCarUserAdapter;
import com.belvivia.mechanic_base.adapter.maintain.WorkFinishBean;
import com.belvivia.mechanic_base.app.IAloneEventCallback;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.DetectionServiceCreateBean;
import com.belvivia.mechanic_base.bean.alone.X3HighFrequencyBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.car.CarRefreshPlanQuestionBean;
import com.belvivia.mechanic_base.bean.car.ChangeCarBranRefreshFaultBean;
import com.belvivia.mechanic_base.bean.car.TencentASRConfig;
import com.belvivia.mechanic_base.bean.car.X3PickCarEventBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.ServiceRefreshTabsOrderBean;
import com.belvivia.mechanic_base.bean.create.ServiceTabsOrderBean;
import com.belvivia.mechanic_base.bean.create.X3FirstAloneKVBean;
import com.belvivia.mechanic_base.bean.create.X3FromPlanBean;
import com.belvivia.mechanic_base.bean.create.X3ServiceEditeFirstBean;
import com.belvivia.mechanic_base.bean.create.X3ServiceOnResumeBean;
import com.belvivia.mechanic_base.bean.create.X3ServiceOnResumeRefreshFirstBean;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.bean.even.OptionMainTainPlan;
import com.belvivia.mechanic_base.bean.first.AiFaultLightBean;
import com.belvivia.mechanic_base.bean.first.CarInteriorServiceBean;
import com.belvivia.mechanic_base.bean.first.FirstFaultTypeBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationRequestBean;
import com.belvivia.mechanic_base.bean.first.TyreAgeParamsBean;
import com.belvivia.mechanic_base.bean.main.CarDriLicBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.bean.plan.PlanDeliveryBean;
import com.belvivia.mechanic_base.init.AutoX3SDK;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.mvp.view.plan.X3DeliverPlanActivity;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.X3BottomAddStaffDialog;
import com.belvivia.mechanic_base.widget.X3BottomCreateCarDialog;
import com.belvivia.mechanic_base.widget.X3BottomStaffDialog;
import com.belvivia.mechanic_base.widget.X3PickCarDialog;
import com.belvivia.mechanic_base.widget.X3ReAloneWindow;
import com.belvivia.mechanic_base.widget.work.X3BottomBGMDialog;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ARouter resolves this screen by this exact path string, so any caller navigating by path must
 * use the same value.
 */
@Route(path = "/serviceinfo/service/X3ServiceInfoActivity")
public class X3ServiceInfoActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements X3ServiceInfoContract.View,
        ServiceInfoAdapter.IOnClickOrder, X3BottomCreateCarDialog.IOnClickCar, X3BottomAddStaffDialog.IOnRefresh,
        X3BottomStaffDialog.IOnSaveWorkBase, IAloneEventCallback, ServiceInfoCarUserAdapter.IOnClickCarUser,
        X3BottomBGMDialog.OnSelectBGMListener, View.OnClickListener, X3PickCarDialog.IBtnClick {
    /**
     * Indexed by the popup's row position in reAlone, so its order must match the rows the adapter
     * shows.
     */
    private List<ServiceInfoBean.WorkBaseBean> aloneList = new ArrayList<>();
    /**
     * Indexed by the popup's row position in reWork, in the same way as aloneList.
     */
    private List<ServiceInfoBean.WorkBaseBean> workList = new ArrayList<>();
    private long receiveBaseId;
    private X3BottomStaffDialog staffDialog;
    private String title;
    private long carId;
    private X3BottomCreateCarDialog homeCarDialog;
    private String carNum;
    public boolean isDetection = true;
    private boolean isFromPlan, isFromWorkFinish;
    /**
     * Set only when a video export is requested, so the work order is still known after
     * getVideoBgm is called.
     */
    long currentWorkBaseId;
    @Override
    public void showDetectionFirstTypeSuc(X3FirstAloneKVBean bean) {

    }

    @Override
    public void showDetectionFirstTypeFail(String message) {

    }

    @Override
    public void showDetectionFirstTypeFaultSuc(List<FirstFaultTypeBean> bean) {

    }

    @Override
    public void showDetectionFirstTypeFaultFail(String message) {

    }

    @Override
    public void getCarNum(String carNum) {
        homeCarDialog.setRecognitionCarNum(carNum);
    }

    @Override
    public void onErrorOp() {

    }

    @Override
    public void onGetDriLicNum(CarDriLicBean entity) {
        homeCarDialog.setRecognitionCarNum(entity.carNum);
    }

    List<X3HighFrequencyBean> highFrequencyFaultList;

    @Override
    public void listCarCommonProblemsSuc(List<X3HighFrequencyBean> highFrequencyFaultList) {
        this.highFrequencyFaultList = highFrequencyFaultList;
        if (!X3StringUtils.isListEmpty(highFrequencyFaultList)) {

        } else {

        }

    }

    @Override
    public void listCarCommonProblemsFail() {

    }

    /**
     * An empty plan list skips the plan screen and goes straight to the pick-car flow. Otherwise
     * the plans go to X3DeliverPlanActivity together with the car and reception ids.
     */
    @Override
    public void getCarPlanSuc(List<PlanDeliveryBean> mList) {
        hideLoading();
        if (X3StringUtils.isListEmpty(mList)) {
            handlePicCar();
            return;
        }
        Intent intent = new Intent(this, X3DeliverPlanActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("carNum", carNum);
        bundle.putLong("carId", carId);
        bundle.putLong("receiveBaseId", receiveBaseId);
        // putParcelableArrayList takes an ArrayList, so the incoming List is copied into one.
        bundle.putParcelableArrayList("mList", new ArrayList<>(mList));
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, 0);

    }

    /**
     * With QR pick-car enabled, the QR screen opens with isFromHome false. Without it, a local
     * dialog opens and reports button clicks back through IBtnClick.
     */
    public void handlePicCar() {
        if (UserInfoHelper.isEnableQrPickCar()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromHome", false);
            bundle.putLong("receiveBaseId", receiveBaseId);
            X3RouterCenter.startNavigate("/main/QrHandCarActivity", bundle);
        } else {
            X3PickCarDialog x3PickCarDialog = new X3PickCarDialog(this);
            x3PickCarDialog.show();
            x3PickCarDialog.setiBtnClick(this);
        }
    }

    /**
     * This lets the plan delivery screen send the user back into the same pick-car flow when it
     * finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeliverPickCarEvent(X3PickCarEventBean bean) {
        handlePicCar();
    }

    @Override
    public void getCarPlanFail(String message) {
        hideLoading();
    }

    @Override
    public void appearanceRecognitionAllSuc(List<DetectionNewBean.QuestionToItemDetectionBean> visionOp, String photoRes, CameraBean cameraBean) {

    }

    @Override
    public void appearanceRecognitionAllFail(String message, CameraBean cameraBean) {

    }

    @Override
    public void instrumentPanelRecognitionSuc(List<AiFaultLightBean> mList) {

    }

    @Override
    public void instrumentPanelRecognitionFail() {

    }

    /**
     * The cache key ends with the login enterprise, area code and mobile, so each signed-in
     * account keeps its own ASR config.
     */
    @Override
    public void getConfigByTypeSuc(TencentASRConfig bean) {
        String json = JSON.toJSONString(bean);
        SpHelper.saveData("TENCENT_ASR_CONFIG" + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile(), json);
    }

    @Override
    public void getConfigByTypeFail() {

    }

    @Override
    public void getAllTyreAgeSuc(TyreAgeParamsBean bean) {

    }

    @Override
    public void getAllTyreAgeFail() {

    }

    @Override
    public void tireIdentificationSuc(TireIdentificationRequestBean bean, List<TireIdentificationBean> data) {

    }

    @Override
    public void tireIdentificationFail(TireIdentificationRequestBean bean) {

    }

    @Override
    public void instrumentUpholsteryRecognitionSuc(List<DetectionNewBean.QuestionToItemDetectionBean> visionOp, String photoRes, AwsFileBean awsFileBean) {

    }

    @Override
    public void instrumentUpholsteryRecognitionFail() {

    }

    @Override
    public void showUpholsteryFirstTypeSuc(List<CarInteriorServiceBean> bean) {

    }

    @Override
    public void showUpholsteryFirstTypeFail() {

    }
    private boolean isForeground = true; // 默认为前台
    private int currentFuelType;


    @Override
    public void startAudioInspectionFail() {
    }

    /**
     * Both branches hand the app-wide callback to the SDK, not this activity, so results reach
     * whatever X3MyApp currently holds.
     */
    @Override
    public void iOnClickOrder(long workBaseId, boolean isHealthCheck) {
        if (isHealthCheck) {
            AutoX3SDK.startHealthCheck(workBaseId, receiveBaseId, X3MyApp.getInstance().iAloneEventCallback);
        } else {
            AutoX3SDK.startWorkOrder(workBaseId, receiveBaseId, X3MyApp.getInstance().iAloneEventCallback);
        }

    }

    /**
     * The staff dialog is created once and reused, so the flag and listener are set only when it
     * is first built.
     */
    @Override
    public void iOnSaveWork(ServiceInfoBean.WorkBaseBean bean) {
        if (staffDialog == null) {//默认创建分配员工
            staffDialog = new X3BottomStaffDialog(this);
            staffDialog.ifServiceListItemAddStaff = true;
            staffDialog.setiOnSaveWork(this);
        }
        staffDialog.show();
        staffDialog.giveServiceVariantBean(receiveBaseId, bean, isDetection);

    }

    /**
     * Unlike iOnSaveWork, this always builds a new dialog and replaces the stored one.
     */
    @Override
    public void iOnAssignStaff(ServiceInfoBean.WorkBaseBean bean) {
        X3BottomStaffDialog x3BottomStaffDialog = new X3BottomStaffDialog(this);
        staffDialog = x3BottomStaffDialog;
        x3BottomStaffDialog.ifServiceListItemAddStaff = true;
        x3BottomStaffDialog.setiOnSaveWork(this);
        x3BottomStaffDialog.show();
        x3BottomStaffDialog.assignStaffFromServiceDetail(bean, isDetection, true, true);
    }

    @Override
    public void iOnJumpToReport(ServiceInfoBean.WorkBaseBean bean, boolean isDetection) {
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("isDark", true);

        mBundle.putString("title", isDetection ? "查看检测报告页" : "查看施工报告页");
        // The detection report URL takes workBaseId and carNum as query parameters. The
        // construction report takes the same id as id.
        mBundle.putString("path", isDetection ? "report/report-index.html?workBaseId=" + bean.workBaseId + "&carNum=" + carNum : "construction/detail/detail.html?id=" + bean.workBaseId);
        X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", mBundle);

    }

    /**
     * reAlone and reWork look up the bean by position in aloneList or workList, so position must
     * be in range for that list.
     */
    @Override
    public void iOnClickReAlone(View anchorView, long workBaseId, int position, boolean isDetection, ServiceInfoBean.WorkBaseBean bean) {
        X3ReAloneWindow x3ReAloneWindow = new X3ReAloneWindow(this, isDetection);
        x3ReAloneWindow.setiOnPopClick(new X3ReAloneWindow.IPopClick() {
            @Override
            public void onPopDismiss() {
            }

            @Override
            public void reAlone() {
                staffDialog = new X3BottomStaffDialog(X3ServiceInfoActivity.this);
                staffDialog.ifServiceListItemAddStaff = true;
                staffDialog.setiOnSaveWork(X3ServiceInfoActivity.this);
                staffDialog.show();
                staffDialog.giveServiceVariantBean(receiveBaseId, aloneList.get(position), isDetection, true);
            }

            @Override
            public void reWork() {
                staffDialog = new X3BottomStaffDialog(X3ServiceInfoActivity.this);
                staffDialog.ifServiceListItemAddStaff = true;
                staffDialog.setiOnSaveWork(X3ServiceInfoActivity.this);
                staffDialog.show();
                staffDialog.giveServiceVariantBean(receiveBaseId, workList.get(position), isDetection, true);            }

            @Override
            public void exportVideo() {
                if (mPresenter != null) {
                    currentWorkBaseId = workBaseId;
                    mPresenter.getVideoBgm();
                }
            }
        });
        x3ReAloneWindow.showPopupWindow(anchorView, false);
    }

    /**
     * A brand change can change the common problems, so they are reloaded and the home list is
     * told to refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeCarBranRefreshFaultEvent(ChangeCarBranRefreshFaultBean bean) {
        mPresenter.listCarCommonProblems(receiveBaseId);
        notifyRefreshHomeList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditeFirst(X3ServiceEditeFirstBean bean) {
        startToFirstAlone(bean.fuelType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkFinish(WorkFinishBean bean) {
        isFromWorkFinish = true;
    }

    private boolean initTabs;
    private boolean needEditeTabOrder;

    /**
     * Clears initTabs and flags that the tab order needs editing. Then it rebuilds
     * refreshTabOrderList from scratch using only the tabs whose status is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTabs(ServiceRefreshTabsOrderBean bean) {
        initTabs = false;
        needEditeTabOrder = true;
        refreshTabOrderList.clear();
        if (!X3StringUtils.isListEmpty(bean.mList)) {
            for (ServiceTabsOrderBean serviceTabsOrderBean : bean.mList) {
                try {
                    if (serviceTabsOrderBean.status) {
                        // Clones are stored so that later changes to the event's list do not
                        // change the saved order.
                        refreshTabOrderList.add(serviceTabsOrderBean.clone());
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private List<ServiceTabsOrderBean> refreshTabOrderList = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshPlanQueCountEvent(CarRefreshPlanQuestionBean event) {
        refreshCarOrderInfo(receiveBaseId);
    }


    /**
     * Receivers and the EventBus subscription are released before super.onDestroy(). The page name
     * and fuel type are also reset, because they are shared with other screens.
     */
    @Override
    public void onDestroy() {
        unregisterPollingReceiver();
        unregisterUploadPicReceiver();
        X3Constent.currentPageName = "";
        isForeground = false;
        currentFuelType = 0;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFromPlan(X3FromPlanBean bean) {
        isFromPlan = true;
    }

    /**
     * A null event or one with an empty type is ignored, and any type not listed here does
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWork(DeleteFriends friends) {
        if (friends == null || X3StringUtils.isEmpty(friends.getType())) {
            return;
        }
        String type = friends.getType();
        switch (type) {
            // These types all take the same path. First refreshLastPage runs, then
            // X3ServiceOnResumeBean is posted for other subscribers, and then the reception data
            // is fetched again.
            case "REFRESH_TASK":
            case "REFRESH_GROUND":
            case "UPDATE_START_ORDER":
            case "UPDATE_CNACEL_ORDER":
            case "CREATE_TASK_START":
            case "CAR_BIND_CODE":
                refreshLastPage();
                if (mPresenter != null) {
                    X3LogUtils.e("check_first", "type 22= " + type);
                    X3ServiceOnResumeBean x3ServiceOnResumeBean = new X3ServiceOnResumeBean();
                    EventBus.getDefault().post(x3ServiceOnResumeBean);
                    mPresenter.getReceiveForMechanic(receiveBaseId);
                }
                break;
            // This type only posts the refresh event and does not fetch the reception data.
            case "Refresh_First_Alone":
                if (mPresenter != null) {
                    X3ServiceOnResumeRefreshFirstBean x3ServiceOnResumeRefreshFirstBean = new X3ServiceOnResumeRefreshFirstBean();
                    EventBus.getDefault().post(x3ServiceOnResumeRefreshFirstBean);
                    X3LogUtils.e("interface_call_tag", "serviceinfo_Refresh_First_Alone_getDetectionFirstInfoDetail_V230412");

                }
                break;
            case "Refresh_Service":
                if (mPresenter != null) {
                    X3LogUtils.e("check_first", "type = " + type);
                    X3ServiceOnResumeBean x3ServiceOnResumeBean = new X3ServiceOnResumeBean();
                    EventBus.getDefault().post(x3ServiceOnResumeBean);
                    mPresenter.getReceiveForMechanic(receiveBaseId);
                }
                break;
            // Only non-detection orders set a type on the create event. Detection orders post it
            // with the bean's default type.
            case "Create_Work_Order":
                X3LogUtils.e("check_first", "type 333= " + type);

                X3LogUtils.e("table_tag_", "onGetWork = " + type + " content.isDetection = " + friends.isDetection);
                DetectionServiceCreateBean detectionServiceCreateBean = new DetectionServiceCreateBean();
                if (!friends.isDetection) {
                    detectionServiceCreateBean.type = "WORK_CREATE_ORDER_TYPE";
                }
                EventBus.getDefault().post(detectionServiceCreateBean);

                // isDetection is updated only after the create event has been posted.
                isDetection = friends.isDetection;
                break;
            // The local carId and carNum come from the event and hide the fields of the same name,
            // so the activity's own car fields stay unchanged.
            case "CarCut":
                String imgUrl = friends.getImgPath();
                long carId = friends.getCarId();
                String carNum = friends.getCarNum();
                // The toast, the dialog update and the upload all need an open car dialog. Without
                // one, the event is dropped.
                if (homeCarDialog != null) {
                    X3ToastUtils.showMessage(getString(R.string.x3_upload_car_cut_notice));
                    homeCarDialog.changeLastCarCut(imgUrl + "");
                    if (mPresenter != null) {
                        mPresenter.uploadCarPic(carId, imgUrl, carNum);
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteMainTainPlan(OptionMainTainPlan plan) {
        if (mPresenter != null) {
            // Set before the reload so the response is handled as coming from a plan change.
            isFromPlan = true;
            mPresenter.getReceiveForMechanic(receiveBaseId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (X3StringUtils.isEmpty(title)) {
            MobclickAgent.onPageEnd(title);
        }

    }

    /**
     * Cleared here as well as in onDestroy, so a stopped activity no longer counts as foreground.
     */
    @Override
    public void onStop() {
        super.onStop();
        isForeground = false;
    }
}
