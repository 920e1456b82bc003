package com.belvivia.mechanic_base.mvp.view.processnew;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.processnew.ConstructionProcessAdapter;
import com.belvivia.mechanic_base.adapter.processnew.WorkProcessAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAssociateAudioResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceWebSocketConnectedBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.bean.main.AddMorWorkServiceUpdateEventBean;
import com.belvivia.mechanic_base.bean.main.MainUpdateUnWorkBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessSiveTempLetBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOrderBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOrderUpdateBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.bean.work.AiProcessCustomBean;
import com.belvivia.mechanic_base.bean.work.DeleteAllWorkServiceEventBean;
import com.belvivia.mechanic_base.bean.work.WorkAddProgressBean;
import com.belvivia.mechanic_base.bean.work.X3WorkProcessCommentBean;
import com.belvivia.mechanic_base.bean.work.X3WorkYouTubeResult;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.gen.VivioWorkProcessInfoBean;
import com.belvivia.mechanic_base.mvp.contract.process.WorkProcessContract;
import com.belvivia.mechanic_base.mvp.presenter.process.WorkProcessPresenter;
import com.belvivia.mechanic_base.mvp.view.create.SelectWorkActivity;
import com.belvivia.mechanic_base.utils.FusedLocationUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageDialog;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageNumDialog;
import com.belvivia.mechanic_base.widget.vivio.X3VivioClassifyPicAllSucCompleteDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3EllipticalProgressView;
import com.belvivia.mechanic_base.widget.work.X3BottomCustomProcessDialog;
import com.belvivia.mechanic_base.widget.work.X3WorkYoutubeDialog;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class X3WorkProcessActivity extends X3BaseActivity<WorkProcessPresenter> implements
        WorkProcessContract.View,
        WorkProcessAdapter.IOnClickTake,
        X3BottomAloneImageDialog.IOnClickAloneImage, X3BottomAloneImageNumDialog.IOnSelectImage,
        FusedLocationUtils.IOnGetLocation, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        ConstructionProcessAdapter.IOnClickTitle, WorkProcessAdapter.IOnClickCustomProcess,
        WorkProcessAdapter.OnClickDeleteWorkServiceListener {
    private WorkProcessAdapter processAdapter;
    private long receiveBaseId;
    private X3BottomCustomProcessDialog currentRenameDialog;
    WorkProcessBean currentShowProcessBean;

    /**
     * 流程排序变更通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpDateProcessOrderEvent(WorkProcessOrderUpdateBean updateBean) {
        // Rebuilds the step order of one service group when a reorder event arrives. It does
        // nothing if the event, its serviceSn or its order list is missing or empty.
        if (updateBean == null || X3StringUtils.isEmpty(updateBean.serviceSn) || X3StringUtils.isListEmpty(updateBean.mList))
            return;

        String targetServiceBaseSn = updateBean.serviceSn;
        List<WorkProcessOrderBean> mList = updateBean.mList;

        // 更新 currentShowProcessBean
        if (currentShowProcessBean != null) {
            List<WorkProcessBean.WorkProcedureTemplateListBean> workProcedureTemplateList = currentShowProcessBean.getWorkProcedureTemplateList();
            if (!X3StringUtils.isListEmpty(workProcedureTemplateList)) {
                for (WorkProcessBean.WorkProcedureTemplateListBean workProcedureTemplateListBean : workProcedureTemplateList) {
                    if (workProcedureTemplateListBean == null) {
                        continue;
                    }
                    String serviceBaseSn = workProcedureTemplateListBean.getServiceBaseSn();
                    if (targetServiceBaseSn.equals(serviceBaseSn)) {
                        List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList =
                                workProcedureTemplateListBean.getWorkProcedureTemplateInfoList();
                        if (!X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) {
                            // Standard items keep their current relative order and always come
                            // first. Custom items follow in the order given by the event. Example:
                            // items [A std, B, C std, D] with order [D, B] become [A, C, D, B].
                            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> normalList = new ArrayList<>();
                            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> customList = new ArrayList<>();
                            // 规则项
                            for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoListBean : workProcedureTemplateInfoList) {
                                boolean standardOrNot = infoListBean.isStandardOrNot();
                                if (standardOrNot) {
                                    normalList.add(infoListBean);
                                }
                            }
                            // Order entries are matched to items by sn, ignoring case, and only
                            // the first match counts. An item whose sn is not in the order list is
                            // left out of the result. A repeated sn in the order adds its item
                            // again. A standard item whose sn is also in the order list lands in
                            // both parts.
                            for (WorkProcessOrderBean workProcessOrderBean : mList) {
                                for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoListBean : workProcedureTemplateInfoList) {
                                    if (!X3StringUtils.isEmpty(workProcessOrderBean.sn) && workProcessOrderBean.sn.equalsIgnoreCase(infoListBean.getSn())) {
                                        customList.add(infoListBean);
                                        break;
                                    }
                                }
                            }
                            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> list = new ArrayList<>();
                            list.addAll(normalList);
                            list.addAll(customList);
                            workProcedureTemplateListBean.setWorkProcedureTemplateInfoList(list);
                        }
                        // Only the first group whose serviceBaseSn matches is reordered.
                        break;
                    }
                }
            }
        }
        // 更新 adapter
        if (processAdapter != null) {
            List<WorkProcessBean.WorkProcedureTemplateListBean> mList2 = processAdapter.getmList();
            if (!X3StringUtils.isListEmpty(mList2)) {
                for (int i = 0; i < mList2.size(); i++) {
                    WorkProcessBean.WorkProcedureTemplateListBean workProcedureTemplateListBean = mList2.get(i);
                    if (workProcedureTemplateListBean == null) {
                        continue;
                    }
                    String serviceBaseSn = workProcedureTemplateListBean.getServiceBaseSn();
                    if (targetServiceBaseSn.equals(serviceBaseSn)) {
                        List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList =
                                workProcedureTemplateListBean.getWorkProcedureTemplateInfoList();
                        if (!X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) {
                            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> normalList = new ArrayList<>();
                            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> customList = new ArrayList<>();
                            // 规则项
                            for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoListBean : workProcedureTemplateInfoList) {
                                boolean standardOrNot = infoListBean.isStandardOrNot();
                                if (standardOrNot) {
                                    normalList.add(infoListBean);
                                }
                            }
                            for (WorkProcessOrderBean workProcessOrderBean : mList) {
                                for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoListBean : workProcedureTemplateInfoList) {
                                    if (!X3StringUtils.isEmpty(workProcessOrderBean.sn) && workProcessOrderBean.sn.equalsIgnoreCase(infoListBean.getSn())) {
                                        customList.add(infoListBean);
                                        break;
                                    }
                                }
                            }
                            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> list = new ArrayList<>();
                            list.addAll(normalList);
                            list.addAll(customList);
                            workProcedureTemplateListBean.setWorkProcedureTemplateInfoList(list);
                        }
                        // The adapter is told about this index even when the group had no items to
                        // reorder.
                        processAdapter.changeDate(mList2, i);
                        break;
                    }
                }
            }
        }
    }
    X3EllipticalProgressView progress_elliptical_audio;

    private boolean checkPicListIsEmpty(int serverType, String basePictureBeanSn,
                                        int position, String itemName, String serviceBaseSn,
                                        String workProcedureTemplateSn, View view,
                                        List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoListBeans) {
        // Returns true only when the item whose sn matches workProcedureTemplateSn (ignoring case)
        // has at least one url. It returns false for an empty list, a blank sn or no match. Only
        // the first matching item is checked.
        if (X3StringUtils.isListEmpty(workProcedureTemplateInfoListBeans) || X3StringUtils.isEmpty(workProcedureTemplateSn)) return false;
        for (int i = 0; i < workProcedureTemplateInfoListBeans.size(); i++) {
            WorkProcessBean.WorkProcedureTemplateInfoListBean itemList = workProcedureTemplateInfoListBeans.get(i);
            if (itemList == null) continue;
            if (workProcedureTemplateSn.equalsIgnoreCase(itemList.getSn())) {
                return !X3StringUtils.isListEmpty(itemList.getUrlList());
            }
        }
        return false;
    }

    private void reNameProcess(int serverType, String basePictureBeanSn, int position, String nodeDescribe,
                               String serviceBaseSn, String procedureTempletSn, View view) {
        // Opens the dialog in modify mode, prefilled with the current name and tied to this work
        // and service group.
        X3BottomCustomProcessDialog mRenameDialog = new X3BottomCustomProcessDialog(this);
        mRenameDialog.setOldName(nodeDescribe);
        mRenameDialog.setWorkBaseId(providerWorkBaseId());
        mRenameDialog.setServiceBaseSn(serviceBaseSn);
        mRenameDialog.setModifyIndex(position);
        mRenameDialog.setModify(true);
        mRenameDialog
                .setAdjustInputMethod(true)
                .setBackPressEnable(true)
                .setAutoShowInputMethod((EditText) mRenameDialog.findViewById(R.id.ed_input), false)
                .setAdjustInputMode(R.id.ed_input, 655360)
                .showPopupWindow();
        // Only onModifyConfirm acts. The other callbacks of the shared dialog interface are not
        // used in rename mode.
        mRenameDialog.setIOnClickOk(new X3BottomCustomProcessDialog.IOnClickOk() {
            @Override
            public void iOnClickOk(String content) {

            }

            @Override
            public void iOnClickOk(String content, int type) {

            }

            @Override
            public void onClickAiProcessListener(AiProcessCustomBean.AiProcessBean mBean) {
            }

            @Override
            public void onModifyConfirm(String newName, int modifyIndex, X3BottomCustomProcessDialog dialog) {
                // The dialog is kept in a field because the presenter call below does not receive
                // it. The request uses the position captured when the dialog was opened, not
                // modifyIndex.
                currentRenameDialog = dialog;
                if (mPresenter != null) {
                    mPresenter.updateWorkProcedureName(newName, providerWorkBaseId(), serviceBaseSn, serverType, position, procedureTempletSn);
                }
            }

            @Override
            public void onAddProcessConfirm(String title, X3BottomCustomProcessDialog dialog) {

            }

            @Override
            public void onAiProcessConfirm(AiProcessCustomBean.AiProcessBean mAiProcessBean, X3BottomCustomProcessDialog simpleAddProcessDialog) {

            }
        });
    }


    @Override
    public void getAwsSoundIdSuccess(AwsFileBean awsFileBean, String serviceBaseSn, int nodeType,
                                     String nodeName, int workProcedureTemplateType, String workPicturePath, String imagePath, boolean fromWorkExplain, String workProcedureTemplateSn, String justSn) {
        // The local record key joins workBaseId, template sn and justSn with no separator. For
        // example 12, "a" and "b" give "12ab".
        VivioWorkProcessInfoBean vivioWorkProcessInfoBean = DaoSessionUtils.getInstance().searchVivioWorkProcessBean(providerWorkBaseId() + workProcedureTemplateSn + justSn);

        List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
        // With no uploaded file there is no id to save. The record is given an empty image list
        // and false, and the presenter is not called.
        if (null == awsFileBean) {
            updateUploadingStatus(vivioWorkProcessInfoBean, addImageList, imagePath, awsFileBean, nodeType, workProcedureTemplateType, false, workProcedureTemplateSn, justSn);
            return;
        }

        if (mPresenter != null) mPresenter.saveWorkProcedureResourceId(awsFileBean.id, providerWorkBaseId(), serviceBaseSn, justSn, workProcedureTemplateSn, imagePath, nodeType, workProcedureTemplateType, awsFileBean);

    }


    @Override
    public void saveWorkProcedureSuc(WorkProcessOwnerBean bean) {
        // When the procedure belongs to the current user the screen just closes. Otherwise the
        // hint is shown and the bean is posted before finishing, so subscribers receive it while
        // this screen is still alive.
        if (bean.myself) {
            finish();
        } else {
            if (!X3StringUtils.isEmpty(bean.hintInfo)) {
                X3ToastUtils.showMessage(bean.hintInfo);
            }
            EventBus.getDefault().post(bean);
            finish();
        }
    }

    @Override
    public void saveWorkProcedureFail(String message) {

    }

    @Override
    public void getWorkProblemFail() {
        mergeProcessAndWorkErrors("getWorkProcedureInfoByWorkBaseIdFail");
    }

    @Override
    public void obtainCancelWorkSuc(String serviceBaseSn, int position) {
        hideLoading();
        boolean bResult = false;
        if (processAdapter != null && !X3StringUtils.isEmpty(serviceBaseSn)) {
            List<WorkProcessBean.WorkProcedureTemplateListBean> mList = processAdapter.getmList();
            if (!X3StringUtils.isListEmpty(mList)) {
                // Removing through the iterator avoids a ConcurrentModificationException. Only the
                // first group with this serviceBaseSn is removed.
                for (Iterator<WorkProcessBean.WorkProcedureTemplateListBean> it = mList.iterator(); it.hasNext();) {
                    WorkProcessBean.WorkProcedureTemplateListBean servOuterBean = it.next();
                    if (servOuterBean == null) {
                        continue;
                    }
                    String serviceBaseSn1 = servOuterBean.getServiceBaseSn();
                    if (serviceBaseSn.equals(serviceBaseSn1)) {
                        it.remove();
                        bResult = true;
                        break;
                    }
                }
            }
        }
        if (bResult && processAdapter != null) {
            processAdapter.notifyDataSetChanged();
        }
        // The list is always re-requested with isType false, even if nothing was removed locally.
        // An empty reply then closes the screen.
        if (mPresenter != null) mPresenter.getWorkServer(providerWorkBaseId(), false);
    }

    @Override
    public void obtainCancelWorkFail() {
        hideLoading();
        X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_cancel_work_fail));
    }

    private boolean isAddNewWorkService;

    @Override
    public void getWorkServerListSuc(List<ProcessSiveTempLetBean> workLetBeans, boolean isType) {
        hideLoading();
        // isType true means the service picker is being opened. false means this is a refresh
        // after a cancel.
        if (isType) {
            // An empty list opens no picker and leaves the previous selection snapshot untouched.
            if (X3StringUtils.isListEmpty(workLetBeans)) return;
            // The snapshot is rebuilt on every call. addServiceCurrentSnList is what
            // onActivityResult later uses to tell new selections from existing ones.
            addServiceList.clear();
            addServiceCurrentSnList.clear();
            addServiceAllList.clear();
            addServiceAllList.addAll(workLetBeans);
            if (!X3StringUtils.isListEmpty(workLetBeans)) {
                for (ProcessSiveTempLetBean workLetBean : workLetBeans) {
                    if (!X3StringUtils.isEmpty(workLetBean.sn)) {
                        SelectWorkBean.ServiceBaseEntityBean bean = new SelectWorkBean.ServiceBaseEntityBean();
                        bean.sn = workLetBean.sn;
                        bean.name = workLetBean.name;
                        addServiceList.add(bean);
                        addServiceCurrentSnList.add(workLetBean.sn);
                    }
                }
            }
            Intent intent = new Intent(this, SelectWorkActivity.class);
            intent.putExtra("receiveBaseId", receiveBaseId);
            intent.putExtra("isDetection", false);
            intent.putExtra("isAddMore", true);
            // Clones are passed so edits in the picker cannot change addServiceList. An entry
            // whose clone fails is left out.
            List<SelectWorkBean.ServiceBaseEntityBean> mList = new ArrayList<>();
            if (!X3StringUtils.isListEmpty(addServiceList)) {
                for (SelectWorkBean.ServiceBaseEntityBean serviceBaseEntityBean : addServiceList) {
                    try {
                        mList.add(serviceBaseEntityBean.clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
            intent.putExtra("sList", (Serializable) mList);
            // The request code must match the one checked in onActivityResult.
            startActivityForResult(intent, 11001);
        } else {
            if (X3StringUtils.isListEmpty(workLetBeans)) {
                // No services left: every subscriber is told all services are gone, and this
                // screen closes.
                DeleteAllWorkServiceEventBean deleteAllWorkServiceEventBean = new DeleteAllWorkServiceEventBean();
                EventBus.getDefault().post(deleteAllWorkServiceEventBean);
                finish();
            } else {
                X3LogUtils.e("getNotWorkList_", "55555555-2222222 发送刷新 EventBus刷新");
                MainUpdateUnWorkBean unWorkBean = new MainUpdateUnWorkBean();
                EventBus.getDefault().post(unWorkBean);
            }
        }
    }

    /**
     * These three lists are refilled each time the picker is opened from getWorkServerListSuc.
     */
    private List<SelectWorkBean.ServiceBaseEntityBean> addServiceList = new ArrayList<>();
    private List<String> addServiceCurrentSnList = new ArrayList<>();
    private List<ProcessSiveTempLetBean> addServiceAllList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Any returned intent with a non-empty list is processed.
        if (data != null) {
            if (requestCode == 11001) {
                List<SelectWorkBean.ServiceBaseEntityBean> list = (List<SelectWorkBean.ServiceBaseEntityBean>) data.getSerializableExtra("sList");
                if (X3StringUtils.isListEmpty(list)) return;
                List<String> currentSnList = new ArrayList<>();
                currentSnList.clear();
                WorkAddProgressBean mBean = new WorkAddProgressBean();
                mBean.workBaseId = providerWorkBaseId();
                List<String> mList = new ArrayList<>();
                // Only services that were not already on the work when the picker opened are sent.
                // Loading is shown only when at least one new service is requested.
                for (SelectWorkBean.ServiceBaseEntityBean selectBean : list) {
                    if (!addServiceCurrentSnList.contains(selectBean.sn)) {
                        mList.add(selectBean.sn);
                    }
                }
                mBean.serviceBaseSn = mList;
                if (!X3StringUtils.isListEmpty(mList)) {
                    if (mPresenter != null) {
                        showLoading("");
                        mPresenter.additionalConstructionItem(mBean);
                    }
                }
            }
        }
    }

    private int addNewWorkServiceIndex = -1;

    @Override
    public void getWorkServerListFail() {
        hideLoading();
    }

    X3VivioClassifyPicAllSucCompleteDialog classifyPicAllSucCompleteDialog;

    @Override
    public void additionalConstructionItemSuc() {
        // The flag is set before requestAll so the reload can see it was triggered by adding
        // services.
        isAddNewWorkService = true;
        requestAll();
        AddMorWorkServiceUpdateEventBean bean = new AddMorWorkServiceUpdateEventBean();
        EventBus.getDefault().post(bean);
        if (mPresenter != null) mPresenter.getImgClassificationRelevanceInfo(providerWorkBaseId());
    }

    @Override
    public void additionalConstructionItemFail() {
        hideLoading();
    }

    @Override
    public void getProcedureAIStatusSuc(List<X3WorkProcessCommentBean> workProcessCommentBeans){
        if(X3StringUtils.isListEmpty(workProcessCommentBeans)) return;
        // Polling stops only when no entry still has describeAi set. While any entry is still
        // generating, nothing on screen changes.
        boolean isGenOver = true;
        for(X3WorkProcessCommentBean processCommentBean : workProcessCommentBeans){
            if(processCommentBean!=null && processCommentBean.isDescribeAi()){
                isGenOver = false;
                break;
            }
        }
        if(isGenOver){
            // 停止轮询
            stopDefaultProcessCommentPolling();
            // 通知ui
            List<WorkProcessBean.WorkProcedureTemplateListBean> workProcedureTemplateList = processAdapter.getmList();
            if(!X3StringUtils.isListEmpty(workProcedureTemplateList)){
                for(WorkProcessBean.WorkProcedureTemplateListBean templateListBean : workProcedureTemplateList){
                    List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = templateListBean.getWorkProcedureTemplateInfoList();
                    if(!X3StringUtils.isListEmpty(workProcedureTemplateInfoList)){
                        for(WorkProcessBean.WorkProcedureTemplateInfoListBean infoListBean : workProcedureTemplateInfoList){
                            for(X3WorkProcessCommentBean processCommentBean : workProcessCommentBeans) {
                                // An item is filled only if it is still waiting for AI text and
                                // has no description yet. Its sn must match procedureTempletSn and
                                // its group must match serviceBaseSn, both ignoring case, and the
                                // reply must carry text. Items with no match keep their describeAi
                                // flag.
                                if (infoListBean.isDescribeAi()
                                        && X3StringUtils.isEmpty(infoListBean.getDescribe())
                                        && !X3StringUtils.isEmpty(infoListBean.getSn())
                                        && infoListBean.getSn().equalsIgnoreCase(processCommentBean.getProcedureTempletSn())
                                        && !X3StringUtils.isEmpty(processCommentBean.getServiceBaseSn())
                                        && processCommentBean.getServiceBaseSn().equalsIgnoreCase(infoListBean.getServiceBaseSn())
                                        && !X3StringUtils.isEmpty(processCommentBean.getDescribe())) { // 命中
                                    // Clearing the flag stops this item from being matched again.
                                    // Only the first matching reply is used.
                                    infoListBean.setDescribeAi(false);
                                    infoListBean.setDescribe(processCommentBean.getDescribe());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // The whole list is refreshed because any group may have changed.
            processAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getProcedureAIStatusFail(){

    }

    @Override
    public void getWorkYoutubeVideoSuc(X3WorkYouTubeResult youTubeResult) {
        hideLoading();
        if (youTubeResult == null) return;
        X3WorkYoutubeDialog youtubeDialog = new X3WorkYoutubeDialog(this, youTubeResult);
        youtubeDialog.show();
    }

    @Override
    public void getWorkYoutubeVideoFail() {
        hideLoading();
    }

    @Override
    public void audioStartSuc(X3VoiceWebSocketConnectedBean reqeBean) {
        X3LogUtils.e("x3_work_process", "audioStartSuc: uploadId=" + reqeBean.upLoadId);
    }

    @Override
    public void audioStartFail() {
        X3LogUtils.e("x3_work_process", "audioStartFail");
    }

    @Override
    public void onDetectionWorkAudioFinishSuccess(String uploadId, VivioAssociateAudioResultBean bean) {
        X3LogUtils.e("x3_work_process", "onDetectionWorkAudioFinishSuccess: uploadId=" + uploadId + ", workBaseId=" + (bean != null ? bean.workBaseId : 0L));
    }

    @Override
    public void onDetectionWorkAudioFinishFail() {
        X3LogUtils.e("x3_work_process", "onDetectionWorkAudioFinishFail");
        // On failure the progress view leaves its loading state and shows the track again.
        if (progress_elliptical_audio != null) {
            progress_elliptical_audio.setLoading(false);
            progress_elliptical_audio.setShowTrack(true);
        }
    }
}
