/*
 * Shows a transparent navigation screen listing the process items passed in through the "navList"
 * extra, and reports the user's pick back over EventBus before closing. initView reads that list,
 * builds the adapter and routes both outer-item and inner-item taps to backDismiss. The close
 * button also calls backDismiss, but with position -1, so nothing is posted and the screen only
 * closes. backDismiss packs the outer and inner positions and serviceSn values into a
 * ProcessIndexBean, posts it, then finishes with an exit animation. Every WorkProcessContract.View
 * callback has an empty body, so results the presenter sends to this screen are ignored.
 */
package com.belvivia.mechanic_base.mvp.view.processnew;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.work.WorkProcessNavAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAssociateAudioResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PointSortImgBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceWebSocketConnectedBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessIndexBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessItemPicInfoBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessSiveTempLetBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.bean.work.ManageMaintenanceBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkAddProcessResultBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkAssociateImageResultBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkDelImgBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkRenameProcessResultBean;
import com.belvivia.mechanic_base.bean.work.WorkErrorsBean;
import com.belvivia.mechanic_base.bean.work.X3WorkProcessCommentBean;
import com.belvivia.mechanic_base.bean.work.X3WorkYouTubeResult;
import com.belvivia.mechanic_base.mvp.contract.process.WorkProcessContract;
import com.belvivia.mechanic_base.mvp.presenter.process.WorkProcessPresenter;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.widget.SimpleListView;
import com.kproduce.roundcorners.RoundTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements WorkProcessContract.View only so it can hold a WorkProcessPresenter. The screen's
 * only output is the ProcessIndexBean posted from backDismiss.
 */
public class X3ProcessNavActivity extends X3BaseActivity<WorkProcessPresenter> implements WorkProcessContract.View, View.OnClickListener {


    private WorkProcessNavAdapter mAdapter;
    /**
     * Holds whatever the intent carried under "navList". It stays null when there are no extras or
     * no such key, and it is handed to the adapter unchanged.
     */
    private List<ProcessItemPicInfoBean> mList;
    /**
     * Package-private view references; they are null until initializationViews binds them.
     */
    SimpleListView slv_nav;
    RoundTextView rtv_close;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_process_nav;
    }

    @Override
    protected void initializationViews() {
        // The base setup runs before the lookups here, and getFindView reads from whatever layout
        // getLayoutId supplied.
        super.initializationViews();
        slv_nav = this.getFindView(R.id.slv_nav);
        rtv_close = this.getFindView(R.id.rtv_close);
        // Registering this activity as listener is what routes close-button taps into onClick.
        rtv_close.setOnClickListener(this);

    }

    /**
     * Returns a fixed true to the base class's transparency hook, whatever the other state.
     */
    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected WorkProcessPresenter createPresenter() {
        // A new presenter is made for each activity instance, so none of its state is shared with
        // the screen that opened this one.
        return new WorkProcessPresenter();
    }

    @Override
    protected void initView() {
        // Portrait is locked on every SDK level except O (API 26), where the orientation is left
        // alone. That level is known to throw when a translucent activity requests a fixed
        // orientation.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        X3StatusBarUtil.darkMode(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The key must match the one the caller used. A missing key yields null, which is
            // passed to the adapter as is.
            mList = bundle.getParcelableArrayList("navList");
        }
        mAdapter = new WorkProcessNavAdapter(this, mList);
        // The outer and inner callbacks differ only in what they pass as the inner index and inner
        // serviceSn.
        mAdapter.setListener(new WorkProcessNavAdapter.OnItemClickListener() {
            @Override
            public void onClickItemListener(ProcessItemPicInfoBean bean, int pos, String serviceSn) {
                // An outer tap marks "no inner item" with innerPos -1 and an empty innerServiceSn.
                // For example, tapping outer item 2 posts index=2, innerIndex=-1,
                // innerServiceSn="".
                backDismiss(pos, -1, serviceSn,"");
            }

            @Override
            public void onClickInnerItemListener(ProcessItemPicInfoBean bean, ProcessItemPicInfoBean.ProcessBean innerBean, int pos, int innerPos, String serviceSn) {
                // An inner tap carries both positions and both serviceSn values. For example,
                // inner item 3 under outer item 1 posts index=1, innerIndex=3, with innerServiceSn
                // taken from innerBean.
                backDismiss(pos, innerPos, serviceSn,innerBean.serviceSn);
            }
        });
        slv_nav.setAdapter(mAdapter);

    }

    /**
     * From here to getWorkMaintenancePlanListFail, each presenter result callback, success or
     * failure, has an empty body and changes no state.
     */
    @Override
    public void getWorkProcedureInfoByWorkBaseIdSuc(WorkProcessBean processBean) {

    }

    @Override
    public void getWorkProcedureInfoByWorkBaseIdFail(String error) {

    }

    @Override
    public void getAwsSoundIdSuccess(AwsFileBean awsFileBean, String serviceSn, int titleIndex, String title, int imageIndex, String imageName, String path, boolean isWork, String picTechnicsTempletSn, String picSn) {

    }

    @Override
    public void saveWorkProcedureSuc(WorkProcessOwnerBean bean) {

    }

    @Override
    public void saveWorkProcedureFail(String error) {

    }

    @Override
    public void getWorkProblemSuc(List<WorkErrorsBean> list) {

    }

    @Override
    public void getWorkProblemFail() {

    }

    @Override
    public void obtainCancelWorkSuc(String serviceBaseSn, int position) {

    }

    @Override
    public void obtainCancelWorkFail() {

    }

    @Override
    public void getWorkServerListSuc(List<ProcessSiveTempLetBean> list, boolean isOnlyCheck) {

    }

    @Override
    public void getWorkServerListFail() {

    }

    @Override
    public void additionalConstructionItemSuc() {

    }

    @Override
    public void additionalConstructionItemFail() {

    }

    @Override
    public void getProcedureAIStatusSuc(List<X3WorkProcessCommentBean> list) {

    }

    @Override
    public void getProcedureAIStatusFail() {

    }

    @Override
    public void getWorkYoutubeVideoSuc(X3WorkYouTubeResult list) {

    }

    @Override
    public void getWorkYoutubeVideoFail() {

    }

    @Override
    public void audioStartSuc(X3VoiceWebSocketConnectedBean reqeBean) {

    }

    @Override
    public void audioStartFail() {

    }

    @Override
    public void onDetectionWorkAudioFinishSuccess(String uploadId, VivioAssociateAudioResultBean result) {

    }

    @Override
    public void onDetectionWorkAudioFinishFail() {

    }

    @Override
    public void getImgClassificationRelevanceInfoSuc(List<X3PointSortImgBean> list) {

    }

    @Override
    public void getImgClassificationRelevanceInfoFail() {

    }

    @Override
    public void saveImgClassificationRelevanceInfoSuc() {

    }

    @Override
    public void saveImgClassificationRelevanceInfoFail(String error) {

    }

    @Override
    public void listAudioInfoByWorkBaseIdSuc(List<X3VivioAudioRecInfoBean> list) {

    }

    @Override
    public void listAudioInfoByWorkBaseIdFail() {

    }

    @Override
    public void listClassifyInfoByWorkBaseIdSuc(List<X3VivioImgClassifyInfoBean> list) {

    }

    @Override
    public void listClassifyInfoByWorkBaseIdFail() {

    }

    @Override
    public void onUploadVoiceFileSuccess(long resourceId, String url, String oldUploadId, String newUploadId) {

    }

    @Override
    public void onUploadVoiceFileFail(String uploadId, String error) {

    }

    @Override
    public void getDetectionImgClassificationFailedResultSuc(X3ClassificationImgResultBean result) {

    }

    @Override
    public void getDetectionImgClassificationFailedResultFail(String error) {

    }

    @Override
    public void saveWorkProcedureResourceIdSuc(VivioWorkAssociateImageResultBean result, String path, AwsFileBean awsFileBean, int titleIndex, int imageIndex, String picTechnicsTempletSn, String picSn) {

    }

    @Override
    public void saveWorkProcedureResourceIdFail(String error, String path, AwsFileBean awsFileBean, int titleIndex, int imageIndex, String picTechnicsTempletSn, String picSn) {

    }

    @Override
    public void delWorkProcedureResourceIdSuc(VivioWorkDelImgBean result, long resourceId, int index, int imageIndex, int mPosition, String serviceSn, String technicsTempletSn, String sn) {

    }

    @Override
    public void delWorkProcedureResourceIdFail(String error, long resourceId, int index, int imageIndex, int mPosition, String serviceSn, String technicsTempletSn, String sn) {

    }

    @Override
    public void updateWorkProcedureNameSuc(VivioWorkRenameProcessResultBean result, String newName, int index, int imageIndex, String serviceSn, String procedureTempletSn) {

    }

    @Override
    public void updateWorkProcedureNameFail(String error, String newName, int index, int imageIndex, String serviceSn, String procedureTempletSn) {

    }

    @Override
    public void addWorkProcedureSuc(VivioWorkAddProcessResultBean result, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> dtoList, int index, boolean isAiAdd) {

    }

    @Override
    public void addWorkProcedureFail(String error, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> dtoList, int index, boolean isAiAdd) {

    }

    @Override
    public void updateWorkProcedureSortSuc(String serviceSn, int index) {

    }

    @Override
    public void updateWorkProcedureSortFail(String error) {

    }

    @Override
    public void updateWorkProcedureEvaluationSuc(String evaluation, String serviceBaseSn, String procedureTempletSn) {

    }

    @Override
    public void updateWorkProcedureEvaluationFail(String error) {

    }

    @Override
    public void delWorkProcedurePartsSuc(CarPartsOilCategoryBean partsBean) {

    }

    @Override
    public void delWorkProcedurePartsFail(String error) {

    }

    @Override
    public void delWorkProcedureSuc(int index, String title, int imageIndex, String imageTitle, String serviceSn, String sn, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> infoList) {

    }

    @Override
    public void delWorkProcedureFail(String error) {

    }

    @Override
    public void saveCarConfirmEvaluationSuc(String evaluation) {

    }

    @Override
    public void saveCarConfirmEvaluationFail(String error) {

    }

    @Override
    public void getWorkBaseHeaderInfoSuc(WorkBaseHeaderBean headerBean, boolean navigateAfterRequest) {

    }

    @Override
    public void getWorkBaseHeaderInfoFail(boolean navigateAfterRequest) {

    }

    @Override
    public void obtainCompleteWorkVivioSuc(ProcessCompleteWorkBean bean) {

    }

    @Override
    public void obtainCompleteWorkVivioFail(String error) {

    }

    @Override
    public void getWorkPartsListSuc(List<CarPartsOilCategoryBean> list) {

    }

    @Override
    public void getWorkPartsListFail(String error) {

    }

    @Override
    public void getWorkMaintenancePlanListSuc(ManageMaintenanceBean maintenanceBean) {

    }

    @Override
    public void getWorkMaintenancePlanListFail(String error) {

    }

    /**
     * Only the close button is handled; taps from any other view id fall through and do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rtv_close) {
            // Passing pos -1 makes backDismiss skip the event, so the caller gets no
            // ProcessIndexBean and can tell this close apart from a selection.
            backDismiss(-1, -1, "","");
        }
    }

    /**
     * pos == -1 is the only sentinel checked. Any other value, even another negative, posts an
     * event, and innerPos is copied as given, with -1 meaning the outer item itself. The event is
     * posted before finish, so it goes out whichever way the screen then closes.
     */
    private void backDismiss(int pos, int innerPos, String serviceSn,String innerServiceSn) {
        if (pos != -1) {
            ProcessIndexBean pb = new ProcessIndexBean();
            pb.index = pos;
            pb.innerIndex = innerPos;
            pb.serviceSn = serviceSn;
            pb.innerServiceSn = innerServiceSn;
            // Posted to the default EventBus instance; only subscribers registered there for
            // ProcessIndexBean receive it.
            EventBus.getDefault().post(pb);
        }
        // finish runs on both paths, so every tap in the list, as well as the close button, ends
        // this screen.
        finish();
        // Called right after finish so the transition applies to this closing. Enter animation 0
        // means the screen beneath gets none, while this one plays R.anim.activity_exit.
        overridePendingTransition(0, R.anim.activity_exit);
    }
}
