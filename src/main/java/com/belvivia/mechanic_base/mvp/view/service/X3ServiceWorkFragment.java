/*
 * Shows the maintenance work items of one receive order on a view-pager page. newInstance stores
 * the order id in the fragment arguments, lazyInit reads it back and asks the presenter for the
 * order, and getReceiveSuccess keeps the returned bean, switches between the list and an empty
 * placeholder and hands the list and pay state to the adapter. Tapping the add row opens
 * SelectWorkActivity for the same order unless the loaded order is paid. Most contract and adapter
 * callbacks have empty bodies, so those results and clicks are dropped here.
 */
package com.belvivia.mechanic_base.mvp.view.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoAdapter;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoFirstAdapter;
import com.belvivia.mechanic_base.base.X3BaseViewPagerLazyFragment;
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
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.create.MapReceiveStatusBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.bean.create.X3FirstAloneKVBean;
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
import com.belvivia.mechanic_base.bean.main.HomeSearchKeyWordBean;
import com.belvivia.mechanic_base.bean.main.MainDaysAndMobileBean;
import com.belvivia.mechanic_base.bean.pickcar.PickCarResBean;
import com.belvivia.mechanic_base.bean.plan.PlanDeliveryBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessExportVideoResBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessVideoBgmBean;
import com.belvivia.mechanic_base.bean.share.MiniProgramBean;
import com.belvivia.mechanic_base.bean.usedcar.CarOpInfoBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.mvp.view.create.SelectWorkActivity;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view, as the click target for both adapter interfaces and as the click
 * listener for the add row, so all of these callbacks end up in this one class.
 */
public class X3ServiceWorkFragment extends X3BaseViewPagerLazyFragment<X3ServiceInfoPresenter>
        implements X3ServiceInfoContract.View, ServiceInfoFirstAdapter.IOnClickJumpFirst, ServiceInfoAdapter.IOnClickOrder, View.OnClickListener {
    /**
     * Stays 0 until lazyInit copies it from the arguments, and onClick forwards whatever value it
     * holds at that moment.
     */
    private long receiveBaseId;//工单id
    /**
     * Container for the empty-state placeholder, found in initializationViews and filled by
     * showEmptyWork.
     */
    FrameLayout fl_work;
    RecyclerView rlv_item;
    RelativeLayout rl_alone_add;
    /**
     * Replaced by reference with the bean's maintenance list on each successful load, not copied
     * or merged.
     */
    private List<ServiceInfoBean.WorkBaseBean> workList = new ArrayList<>();
    /**
     * Copy of the loaded bean's pay flag, passed to the adapter; onClick reads the flag from
     * infoBean instead.
     */
    private boolean payStatus;
    /**
     * Null until the first non-null load result, so the paid-order guard in onClick cannot block
     * anything before data arrives.
     */
    private ServiceInfoBean infoBean;
    private ServiceInfoAdapter infoAdapter;

    @Override
    protected int getLayoutId() {
        EventBus.getDefault().register(this);
        return R.layout.fragment_service_work;
    }

    /**
     * The key "receiveBaseId" must match the one lazyInit reads; for example, newInstance(1024)
     * makes lazyInit request order 1024.
     */
    public static X3ServiceWorkFragment newInstance(long receiveBaseId) {
        X3ServiceWorkFragment fragment = new X3ServiceWorkFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("receiveBaseId", receiveBaseId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * rlv_item is assigned in initializationViews, so this must run after that method or the calls
     * here throw NullPointerException.
     */
    @Override
    protected void initView(View view) {
        rlv_item.setLayoutManager(new LinearLayoutManager(getActivity()));
        infoAdapter = new ServiceInfoAdapter(getActivity());
        rlv_item.setAdapter(infoAdapter);
        // Adapter clicks are routed to this fragment, where iOnClickOrder and the other
        // IOnClickOrder methods are empty, so item taps have no effect.
        infoAdapter.setiOnClickOrder(this);
    }

    /**
     * Left empty because the order id is read from getArguments in lazyInit instead.
     */
    @Override
    public void getBundle(Bundle bundle) {

    }

    @Override
    protected X3ServiceInfoPresenter createPresenter() {
        return new X3ServiceInfoPresenter();
    }

    /**
     * getArguments is only non-null when the fragment was built through newInstance, and a missing
     * key makes getLong return 0.
     */
    @Override
    protected void lazyInit() {
        receiveBaseId = getArguments().getLong("receiveBaseId");
        // getReceiveSuccess is the callback in this class that consumes the loaded
        // ServiceInfoBean.
        mPresenter.getReceiveForMechanic(receiveBaseId);
    }

    /**
     * The super call comes first, and the three view fields are looked up before any load result
     * can touch them.
     */
    @Override
    protected void initializationViews(View mRootView) {
        super.initializationViews(mRootView);
        fl_work = mRootView.findViewById(R.id.fl_work);
        rlv_item = mRootView.findViewById(R.id.rlv_item);
        rl_alone_add = mRootView.findViewById(R.id.rl_alone_add);
        rl_alone_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_alone_add) {
            // Only a loaded, paid order blocks adding; with infoBean still null the check passes
            // and the activity opens.
            if (infoBean != null && infoBean.payStatus) {
                return;//为支付状态不允许添加单项
            }
            // Passes the same order id and a false isDetection, the same false that
            // getReceiveSuccess gives showEmptyWork.
            Intent intent = new Intent(getActivity(), SelectWorkActivity.class);
            intent.putExtra("receiveBaseId", receiveBaseId);
            intent.putExtra("isDetection", false);
            startActivity(intent);
        }
    }

    /**
     * Runs on the main thread when a HomeSearchKeyWordBean is posted, but does nothing; it exists
     * so the registration in getLayoutId succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrderStatus(HomeSearchKeyWordBean event) {

    }

    /**
     * Public but empty, so a caller handing in a MainDaysAndMobileBean changes nothing.
     */
    public void setShowMobile(MainDaysAndMobileBean mobileBean) {

    }

    /**
     * Empty, so the page does no work on its repeated init hook and reloads only through lazyInit.
     */
    @Override
    protected void everyInit() {

    }

    /**
     * A null result returns early and keeps the previous bean, list and views unchanged.
     */
    @Override
    public void getReceiveSuccess(ServiceInfoBean infoBean) {
        if (infoBean == null) {
            return;
        }
        this.infoBean = infoBean;
        payStatus = infoBean.payStatus;
        // Only workBaseVOListMaintain is shown; no other list on the bean is read here.
        workList = infoBean.workBaseVOListMaintain;
        // The list and the placeholder are set to opposite visibility, so only one of them shows
        // at a time.
        rlv_item.setVisibility(X3StringUtils.isListEmpty(workList) ? View.GONE : View.VISIBLE);
        showEmptyWork(false, workList);
        // Guards against a result arriving before initView has created the adapter; the views and
        // workList are still updated in that case.
        if (infoAdapter != null) {
            infoAdapter.changeServiceList(workList, true, payStatus);
        }
    }


    /**
     * Empty, so tab data returned through the shared contract is ignored on this page.
     */
    @Override
    public void getTabsSuccess(ServiceInfoBean receiveTableVoList) {

    }

    /**
     * A non-empty list just hides the container; an empty one rebuilds the placeholder from
     * scratch each time.
     */
    private void showEmptyWork(boolean isDetection, List<ServiceInfoBean.WorkBaseBean> mList) {
        if (!X3StringUtils.isListEmpty(mList)) {
            fl_work.setVisibility(View.GONE);
            return;
        }
        fl_work.setVisibility(View.VISIBLE);
        // Clearing first keeps repeated empty results from stacking several placeholders in the
        // container.
        fl_work.removeAllViews();
        View emptyView = View.inflate(getActivity(), R.layout.x3_empty_layout, null);
        TextView tv_empty = emptyView.findViewById(R.id.tv_empty);
        ImageView iv_empty = emptyView.findViewById(R.id.iv_empty);
        iv_empty.setImageResource(R.mipmap.x3_home_no_order);
        // getReceiveSuccess always passes false, so this page shows not_have_work_order and never
        // not_have_alone_order.
        tv_empty.setText(isDetection ? getString(R.string.not_have_alone_order) : getString(R.string.not_have_work_order));

        // These RelativeLayout params fit only if the icon's parent in x3_empty_layout is a
        // RelativeLayout; they make the icon 100dp square, 30dp from the top and centred
        // horizontally.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(X3ScreenUtils.dipToPx(100, getActivity()),
                X3ScreenUtils.dipToPx(100, getActivity()));
        layoutParams.topMargin = X3ScreenUtils.dipToPx(30, getActivity());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        iv_empty.setLayoutParams(layoutParams);

        // The inflated placeholder takes the container's full width, wraps its content height and
        // keeps 20dp below it.
        LinearLayout.LayoutParams emptyLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        emptyLayout.bottomMargin = X3ScreenUtils.dipToPx(20, getActivity());
        fl_work.addView(emptyView, emptyLayout);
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


    /**
     * Empty, so the first-page jump from ServiceInfoFirstAdapter is a no-op here.
     */
    @Override
    public void iOnClickJumpFirst() {
    }

    @Override
    public void iOnClickToSign(String url, String storeName) {

    }

    /**
     * Empty, so tapping a work item in the list does not open anything from this page.
     */
    @Override
    public void iOnClickOrder(long workBaseId, boolean isDetection) {

    }

    @Override
    public void getAllPlanSuc(X3AllPlanBean bean) {

    }

    @Override
    public void getAllPlanFail(String error) {

    }

    /**
     * Save, assign-staff, report and redo callbacks from the adapter are all empty here.
     */
    @Override
    public void iOnSaveWork(ServiceInfoBean.WorkBaseBean workBaseBean) {

    }

    @Override
    public void iOnAssignStaff(ServiceInfoBean.WorkBaseBean workBaseBean) {

    }

    @Override
    public void iOnJumpToReport(ServiceInfoBean.WorkBaseBean workBaseBean, boolean isDetection) {

    }

    @Override
    public void iOnClickReAlone(View view, long workBaseId, int position, boolean isDetection, ServiceInfoBean.WorkBaseBean workBaseBean) {

    }

    @Override
    public void showReportTypeSuc(List<VivioSelectReportTypeBean> mList) {

    }

    @Override
    public void showReportTypeFail(String error) {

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
    public void getMiniProgramShareConfigSuc(MiniProgramBean bean) {

    }

    /**
     * Empty, so single-item work lists from this presenter call never reach the adapter; only
     * getReceiveSuccess updates it.
     */
    @Override
    public void getReceiveBaseTableInfoAloneWorkSuc(List<ServiceInfoBean.WorkBaseBean> workBaseList) {

    }

    @Override
    public void showDetectionFirstTypeSuc(X3FirstAloneKVBean mMapBeanKV) {

    }

    @Override
    public void showDetectionFirstTypeFail(String error) {

    }

    @Override
    public void showDetectionFirstTypeFaultSuc(List<FirstFaultTypeBean> mMapBeanKV) {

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
    public void onGetDriLicNum(CarDriLicBean bean) {

    }

    @Override
    public void listCarCommonProblemsSuc(List<X3HighFrequencyBean> mList) {

    }

    @Override
    public void listCarCommonProblemsFail() {

    }

    @Override
    public void getCarPlanSuc(List<PlanDeliveryBean> mList) {

    }

    @Override
    public void getCarPlanFail(String error) {

    }

    /**
     * Recognition, tyre, audio and notice results from the shared contract are all ignored on this
     * page.
     */
    @Override
    public void appearanceRecognitionAllSuc(List<DetectionNewBean.QuestionToItemDetectionBean> mList, String originPath, CameraBean cameraBean) {

    }

    @Override
    public void appearanceRecognitionAllFail(String originPath, CameraBean cameraBean) {

    }

    @Override
    public void instrumentPanelRecognitionSuc(List<AiFaultLightBean> mList) {

    }

    @Override
    public void instrumentPanelRecognitionFail() {

    }

    @Override
    public void getConfigByTypeSuc(TencentASRConfig bean) {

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
    public void tireIdentificationSuc(TireIdentificationRequestBean tireAgeRequestBean, List<TireIdentificationBean> mList) {

    }

    @Override
    public void tireIdentificationFail(TireIdentificationRequestBean tireAgeRequestBean) {

    }

    @Override
    public void instrumentUpholsteryRecognitionSuc(List<DetectionNewBean.QuestionToItemDetectionBean> mList, String originPath, AwsFileBean bean) {

    }

    @Override
    public void instrumentUpholsteryRecognitionFail() {

    }

    @Override
    public void showUpholsteryFirstTypeSuc(List<CarInteriorServiceBean> mList) {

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
    public void showReceiveNoticeSuc(List<X3DXCustomerNoticeBean> noticeList) {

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

    /**
     * Work-base validation results, success or failure, are dropped, so nothing on this page
     * depends on them.
     */
    @Override
    public void onValidateWorkBaseSuccess(long workBaseId, boolean isContainMe) {

    }

    @Override
    public void onValidateWorkBaseFail(long workBaseId, String error) {

    }
}
