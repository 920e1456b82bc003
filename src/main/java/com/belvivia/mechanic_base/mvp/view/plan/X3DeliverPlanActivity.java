/*
 * Shows a car's maintenance plans at the vehicle delivery stage and lets the user change each plan
 * through a bottom dialog. The plan list, plate number, car id and receive-base id come from
 * Intent extras; initParams must run before initView builds the adapter from mList. Tapping a row
 * copies its PlanDeliveryBean into a PlanListBean for X3BottomChangePlanDialog. When the dialog or
 * a PlanRefreshBean event asks for a refresh, the presenter fetches the plans again, and the
 * results arrive in getCarPlanSuc. If no plans remain, it posts a pick-car event and closes;
 * otherwise it refills the list and header. EventBus registration in initView is paired with
 * unregistering in onDestroy.
 */
package com.belvivia.mechanic_base.mvp.view.plan;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.plan.X3DeliveryPlanAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AloneTyreBean;
import com.belvivia.mechanic_base.bean.alone.VivioSelectReportTypeBean;
import com.belvivia.mechanic_base.bean.alone.X3HighFrequencyBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.AudioInspectionWorkBaseInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAssociateAudioResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceWebSocketConnectedBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.car.TencentASRConfig;
import com.belvivia.mechanic_base.bean.car.X3DXCustomerNoticeBean;
import com.belvivia.mechanic_base.bean.car.X3PickCarEventBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.create.MapReceiveStatusBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.bean.create.X3FirstAloneKVBean;
import com.belvivia.mechanic_base.bean.even.OptionMainTainPlan;
import com.belvivia.mechanic_base.bean.first.AiFaultLightBean;
import com.belvivia.mechanic_base.bean.first.CarInteriorServiceBean;
import com.belvivia.mechanic_base.bean.first.FirstFaultTypeBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationRequestBean;
import com.belvivia.mechanic_base.bean.first.TyreAgeParamsBean;
import com.belvivia.mechanic_base.bean.main.CarDriLicBean;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.pickcar.PickCarResBean;
import com.belvivia.mechanic_base.bean.plan.PlanDeliveryBean;
import com.belvivia.mechanic_base.bean.plan.PlanListBean;
import com.belvivia.mechanic_base.bean.plan.PlanRefreshBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessExportVideoResBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessVideoBgmBean;
import com.belvivia.mechanic_base.bean.share.MiniProgramBean;
import com.belvivia.mechanic_base.bean.usedcar.CarOpInfoBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3BottomChangePlanDialog;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 交车阶段--养护计划
 */
public class X3DeliverPlanActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements X3ServiceInfoContract.View, View.OnClickListener, X3DeliveryPlanAdapter.OnClickMaintainancePlanListener, X3BottomChangePlanDialog.IOnRefreshPlan {

    private RecyclerView rlv_plan;
    private X3DeliveryPlanAdapter mAdapter;
    private X3BottomChangePlanDialog planDialog;
    /**
     * Holds the plans from the extras and serves as the adapter's starting data; it stays null
     * when the key or bundle is absent. Later refreshes go straight to the adapter, so this field
     * keeps the original list.
     */
    private List<PlanDeliveryBean> mList;
    /**
     * carId is sent with every plan refresh, and receiveBaseId goes into the pick-car event when
     * no plans remain; both stay 0 when the extras are missing.
     */
    private long carId, receiveBaseId;
    private String carNum;
    /**
     * This is the mileage unit read from UserInfoHelper at startup. It is public, so code that
     * holds this activity can read it.
     */
    public String km;
    private TextView tv_plan_name, tv_plan_count, tv_des;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_delivery_plan;
    }

    @Override
    protected void initView() {
        // Registering here is required for onDeliveryPlanRefreshEvent to receive PlanRefreshBean
        // posts, and it must match the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // This must come before the adapter and header setup below, because they read mList and
        // carNum, which this fills.
        initParams();
        // Portrait is requested on every API level except 26 (Android 8.0). That platform level
        // rejects a fixed orientation for translucent activities, and isTransparent returns true
        // here.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        X3StatusBarUtil.darkMode(X3DeliverPlanActivity.this);
        km = UserInfoHelper.getInstance().getMileageUnit();
        rlv_plan = getView(R.id.rlv_plan);
        tv_plan_name = getView(R.id.tv_plan_name);
        tv_plan_count = getView(R.id.tv_plan_count);
        tv_des = getView(R.id.tv_des);
        rlv_plan.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this activity as its row-click listener, so taps reach
        // OnClickMaintainancePlanListener.
        mAdapter = new X3DeliveryPlanAdapter(X3DeliverPlanActivity.this, X3DeliverPlanActivity.this, mList);
        rlv_plan.setAdapter(mAdapter);
        // getNoNUllStr guards the plate number before it is formatted into the description and
        // title strings.
        tv_des.setText(String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_delivery_plan_des), X3StringUtils.getNoNUllStr(carNum)));
        tv_plan_name.setText(String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_car_plan_title), X3StringUtils.getNoNUllStr(carNum)));
        // The count shows "0" when no list was passed; for example, three plans in the extras show
        // "3".
        tv_plan_count.setText(X3StringUtils.getNoNUllStr(mList == null ? "0" : "" + mList.size()));
    }

    private void initParams() {
        // Every guard here leaves the fields at their defaults when data is missing: null for
        // mList and carNum, and 0 for both ids.
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle mBundle = mIntent.getExtras();
            if (mBundle != null) {
                // These keys must match the ones the launching screen puts into the bundle; a key
                // that is absent gives null or 0.
                mList = mBundle.getParcelableArrayList("mList");
                carNum = mBundle.getString("carNum");
                carId = mBundle.getLong("carId");
                receiveBaseId = mBundle.getLong("receiveBaseId");
            }
        }
    }

    @Override
    protected X3ServiceInfoPresenter createPresenter() {
        return new X3ServiceInfoPresenter();
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    //养护计划列表请求
    public void showMainTainPlan(long carId) {
        // Fetches the plan list for carId. bindToLife ties the request to this activity's
        // lifecycle, and defaultComposeRequest applies the shared scheduling. A successful result
        // goes to showPlanInfo, and showError drops any error without telling the user.
        NetWorkHttp.getApi()
                .getCarMaintenancePlanListV2(carId)
                .compose(this.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<X3AllPlanBean>("3287") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                    }

                    @Override
                    protected void onDone(X3AllPlanBean bean) {
                        showPlanInfo(bean);
                    }
                });
    }

    private void showPlanInfo(X3AllPlanBean bean) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //忽略该养护项目
    private void deletePlan() {

    }

    //完成该养护项目
    private void finishPlan() {

    }

    //更新修正养护计划
    private void updatePlan() {

    }

    /**
     * The cast is unchecked, so T comes from the assignment target; if the view has a different
     * type, a ClassCastException is thrown at the caller's assignment.
     */
    public <T extends View> T getView(int viewId) {
        return (T) findViewById(viewId);
    }


    @Override
    public void OnClickMaintainancePlanListener(PlanDeliveryBean deliveryBean) {
        // Converts the tapped row into the bean type the change-plan dialog expects.
        PlanListBean listBean = new PlanListBean();
        listBean.id = deliveryBean.id;
        // The row id fills both id and carMaintencenPlanId, so the dialog sees the same value
        // under both names.
        listBean.carMaintencenPlanId = deliveryBean.id;
        listBean.currentMiles = deliveryBean.currentMiles;
        // Double.parseDouble needs nextReplaceCycleKm to be numeric text; for example, "5000"
        // becomes 5000.0, while null or non-numeric text throws.
        listBean.nextReplaceCycleKm = Double.parseDouble(deliveryBean.nextReplaceCycleKm) ;
        listBean.reductionType = deliveryBean.reductionType;
        listBean.serviceBaseName = deliveryBean.serviceBaseName;
        listBean.warningDate = deliveryBean.warningDate;
        // A new dialog is built on every tap and replaces the previous reference in planDialog.
        planDialog = new X3BottomChangePlanDialog(X3DeliverPlanActivity.this);
        planDialog.show();
        // The plan data and refresh listener are given to the dialog after show, and the dialog
        // calls iOnRefreshPlan back when its change is done.
        planDialog.showChangePlan(listBean);
        planDialog.setiOnRefreshPlan(this);
    }

    @Override
    public void iOnRefreshPlan() {
        // The presenter is null-checked before use. getCarPlan(carId, true) asks for the plans
        // again, and the answer comes back through getCarPlanSuc or getCarPlanFail.
        if(mPresenter!=null){
            mPresenter.getCarPlan(carId,true);
        }
        // Sends OptionMainTainPlan to other subscribers. This activity listens only for
        // PlanRefreshBean, so the post does not loop back into this method.
        OptionMainTainPlan plan = new OptionMainTainPlan();
        EventBus.getDefault().post(plan);
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so the refresh and any later view
     * updates are safe to run here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeliveryPlanRefreshEvent(PlanRefreshBean plan) {
        iOnRefreshPlan();
    }

    @Override
    public void getReceiveSuccess(ServiceInfoBean infoBean) {

    }

    @Override
    public void getTabsSuccess(ServiceInfoBean bean) {

    }

    @Override
    public void getReceiveStatusListSuccess(MapReceiveStatusBean statusBean) {

    }

    @Override
    public void getReceiveBase(HomeMainCarBean mainCarBean) {

    }

    @Override
    public void updateCarTypeSuccess() {

    }

    @Override
    public void updateCarTypeFail() {

    }

    @Override
    public void uploadCarPicSuccess(CarPicAndColorBean colorBean) {

    }

    @Override
    public void getVin(String vin) {

    }

    @Override
    public void closeReceiveBaseSuccess(PickCarResBean bean) {

    }

    @Override
    public void getDetectionFirstInfoSuccess(List<DetectionNewBean> mList) {

    }

    @Override
    public void saveDetectionFirstInfoSuccess() {

    }

    @Override
    public void showTyreBrandSuc(List<CarOpInfoBean.OpBean> mList) {

    }

    @Override
    public void showTyreBrandFail(String error) {

    }

    @Override
    public void getAllTyreParameterSuc(List<AloneTyreBean> mList) {

    }

    @Override
    public void getAllTyreParameterFail(String error) {

    }

    @Override
    public void getAllPlanSuc(X3AllPlanBean bean) {

    }

    @Override
    public void getAllPlanFail(String error) {

    }

    @Override
    public void getSyntheticVideoInfoSuc(ProcessExportVideoResBean bean) {

    }

    @Override
    public void getSyntheticVideoInfoFail(String error) {

    }

    @Override
    public void getVideoBgmSuc(List<ProcessVideoBgmBean> bgmLisg) {

    }

    @Override
    public void getVideoBgmFail(String error) {

    }

    @Override
    public void getMiniProgramShareConfigSuc(MiniProgramBean miniBean) {

    }

    @Override
    public void getReceiveBaseTableInfoAloneWorkSuc(List<ServiceInfoBean.WorkBaseBean> list) {

    }

    @Override
    public void showDetectionFirstTypeSuc(X3FirstAloneKVBean bean) {

    }

    @Override
    public void showDetectionFirstTypeFail(String error) {

    }

    @Override
    public void showDetectionFirstTypeFaultSuc(List<FirstFaultTypeBean> list) {

    }

    @Override
    public void showDetectionFirstTypeFaultFail(String error) {

    }

    @Override
    public void getCarNum(String carNum) {

    }

    @Override
    public void onErrorOp() {

    }

    @Override
    public void onGetDriLicNum(CarDriLicBean driLicBean) {

    }

    @Override
    public void listCarCommonProblemsSuc(List<X3HighFrequencyBean> list) {

    }

    @Override
    public void listCarCommonProblemsFail() {

    }

    /**
     * The parameter mList shadows the field, so the null check and size below refer to the fresh
     * result, not the extras list.
     */
    @Override
    public void getCarPlanSuc(List<PlanDeliveryBean> mList) {
        // An empty result means no plans are left to handle at delivery. The screen then posts
        // X3PickCarEventBean with isFromHome false and this receiveBaseId, and finishes.
        if (X3StringUtils.isListEmpty(mList)) {
            X3PickCarEventBean pickCarEventBean = new X3PickCarEventBean();
            pickCarEventBean.isFromHome = false;
            pickCarEventBean.receiveBaseId = receiveBaseId;
            EventBus.getDefault().post(pickCarEventBean);
            // finish is called after the post, so subscribers get the event even as this screen
            // closes.
            finish();
        } else {
            // Otherwise the adapter gets the new list, and the header is rebuilt the same way as
            // in initView; for example, two returned plans set the count to "2".
            mAdapter.setDataList(mList);
            tv_plan_name.setText(String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_car_plan_title), X3StringUtils.getNoNUllStr(carNum)));
            tv_plan_count.setText(X3StringUtils.getNoNUllStr(mList == null ? "0" : "" + mList.size()));
        }
    }

    @Override
    public void getCarPlanFail(String error) {

    }

    @Override
    public void appearanceRecognitionAllSuc(List<DetectionNewBean.QuestionToItemDetectionBean> list, String originPath, CameraBean cameraBean) {

    }

    @Override
    public void appearanceRecognitionAllFail(String originPath, CameraBean cameraBean) {

    }

    @Override
    public void instrumentPanelRecognitionSuc(List<AiFaultLightBean> list) {

    }

    @Override
    public void instrumentPanelRecognitionFail() {

    }

    @Override
    public void getConfigByTypeSuc(TencentASRConfig configBean) {

    }

    @Override
    public void getConfigByTypeFail() {

    }

    @Override
    public void getAllTyreAgeSuc(TyreAgeParamsBean paramsBean) {

    }

    @Override
    public void getAllTyreAgeFail() {

    }

    @Override
    public void tireIdentificationSuc(TireIdentificationRequestBean inputVO, List<TireIdentificationBean> list) {

    }

    @Override
    public void tireIdentificationFail(TireIdentificationRequestBean inputVO) {

    }

    @Override
    public void instrumentUpholsteryRecognitionSuc(List<DetectionNewBean.QuestionToItemDetectionBean> resultList, String originPath, AwsFileBean awsFileBean) {

    }

    @Override
    public void instrumentUpholsteryRecognitionFail() {

    }

    @Override
    public void showUpholsteryFirstTypeSuc(List<CarInteriorServiceBean> list) {

    }

    @Override
    public void showUpholsteryFirstTypeFail() {

    }

    @Override
    public void startAudioInspectionSuc(AudioInspectionWorkBaseInfoBean bean) {

    }

    @Override
    public void startAudioInspectionFail() {

    }

    @Override
    public void audioStartSuc(X3VoiceWebSocketConnectedBean bean) {

    }

    @Override
    public void audioStartFail() {

    }

    @Override
    public void showReceiveNoticeSuc(List<X3DXCustomerNoticeBean> list) {

    }

    @Override
    public void showReceiveNoticeFail() {

    }

    @Override
    public void getQuestionListByWorkBaseIdSuc(AloneNewBean bean) {

    }

    @Override
    public void getQuestionListByWorkBaseIdFail(String error) {

    }

    @Override
    public void onDetectionWorkAudioFinishSuccess(String uploadId, VivioAssociateAudioResultBean result) {

    }

    @Override
    public void onUploadVoiceFileSuccess(long resourceId, String url, String oldUploadId, String newUploadId) {

    }

    @Override
    public void onUploadVoiceFileFail(String uploadId, String error) {

    }

    @Override
    public void onValidateWorkBaseSuccess(long workBaseId, boolean isContainMe) {

    }

    @Override
    public void onValidateWorkBaseFail(long workBaseId, String error) {

    }

    @Override
    public void showReportTypeSuc(List<VivioSelectReportTypeBean> list) {

    }

    @Override
    public void showReportTypeFail(String error) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from keeping a reference to the destroyed activity and from
        // delivering more PlanRefreshBean events to it.
        EventBus.getDefault().unregister(this);
    }
}
