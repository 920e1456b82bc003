package com.belvivia.mechanic_base.mvp.view.processnew;

import android.view.View;
import android.widget.CompoundButton;
import androidx.core.content.ContextCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.processnew.ConstructionProcessAdapter;
import com.belvivia.mechanic_base.adapter.processnew.WorkProcessAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessAiBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessAiResponseBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessNewBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.work.AiProcessCustomBean;
import com.belvivia.mechanic_base.bean.work.X3WorkYoutubeDto;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.process.WorkProcessContract;
import com.belvivia.mechanic_base.mvp.presenter.process.WorkProcessPresenter;
import com.belvivia.mechanic_base.utils.FusedLocationUtils;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageDialog;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageNumDialog;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3PointDialog;
import com.belvivia.mechanic_base.widget.work.X3BottomCustomProcessDialog;

import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Work process screen: it receives the adapter, dialog, location and click callbacks it implements
 * and passes add, delete and video requests to the presenter.
 */
public class X3WorkProcessActivity extends X3BaseActivity<WorkProcessPresenter> implements WorkProcessContract.View, WorkProcessAdapter.IOnClickTake, X3BottomAloneImageDialog.IOnClickAloneImage, X3BottomAloneImageNumDialog.IOnSelectImage, FusedLocationUtils.IOnGetLocation,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, ConstructionProcessAdapter.IOnClickTitle, WorkProcessAdapter.IOnClickCustomProcess, WorkProcessAdapter.OnClickDeleteWorkServiceListener {

    
    private WorkProcessAdapter processAdapter;

    
    private long carId;
    private X3PointDialog delDialog;
    private X3BottomCustomProcessDialog currentAddProcessDialog;

    /**
     * Keyed by index + "_" + serviceSn + "_" + technicsTempletSn + "_" + serviceName, for example
     * "2_S1_T1_Brakes", so each service row keeps at most one AI generation request that can still
     * be cancelled.
     */
    private Map<String, Disposable> aiGenWorkProcessDisposableMap = new HashMap<>();

    @Override
    public void iOnClickAddProcess(int index, int ImageIndex, String serviceSn, String technicsTempletSn, String serviceName, String type, List<ProcessAiBean> workReportAIStepVOList) {
        if ("ai_add_cancel".equalsIgnoreCase(type)) {
            // Cancelling disposes the stored request and drops its key, so a later "ai_add" for
            // the same row starts clean.
            if (aiGenWorkProcessDisposableMap.containsKey(index + "_" + serviceSn + "_" + technicsTempletSn + "_" + serviceName)) {
                Disposable oldDisposable = aiGenWorkProcessDisposableMap.get(index + "_" + serviceSn + "_" + technicsTempletSn + "_" + serviceName);
                if (oldDisposable != null) {
                    oldDisposable.dispose();
                }
                aiGenWorkProcessDisposableMap.remove(index + "_" + serviceSn + "_" + technicsTempletSn + "_" + serviceName);
            }
        } else if ("ai_add".equalsIgnoreCase(type)) {
            
            NetWorkHttp.getApi().getWorkServer(serviceName, providerWorkBaseId()).compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<ProcessAiResponseBean>(HttpStatusHelper.getHttpUrlCode("gpt/generateWorkStepV2")) {
                        @Override
                        protected void onDone(ProcessAiResponseBean aiProcessBean) {
                            // A null response or a status other than 1 marks the row GEN_FAIL, and
                            // the server message is shown only when it is non-empty.
                            if (aiProcessBean == null || (aiProcessBean != null && aiProcessBean.status != 1)) {
                                if (aiProcessBean != null && !X3StringUtils.isEmpty(aiProcessBean.message)) {
                                    X3ToastUtils.showMessage(X3StringUtils.getNoNUllStr(aiProcessBean.message));
                                }

                                aiGenWorkProcessResult(index, null, "GEN_FAIL");
                            }

                            // Steps are converted only when the response carries a non-empty list,
                            // and all of them are sent to the presenter in one call.
                            if (aiProcessBean != null && !X3StringUtils.isListEmpty(aiProcessBean.reportStepList)) {
                                List<WorkProcessBean.WorkProcedureTemplateInfoListBean> infoList = new ArrayList<>();
                                WorkProcessBean.WorkProcedureTemplateInfoListBean addBean;
                                for (ProcessAiBean aiBean : aiProcessBean.reportStepList) {
                                    addBean = new WorkProcessBean.WorkProcedureTemplateInfoListBean();
                                    addBean.setName(aiBean.stepName);
                                    addBean.setServiceBaseSn(serviceSn);
                                    addBean.setTechnicsTempletSn(technicsTempletSn);
                                    addBean.setDescribe(aiBean.remark);
                                    addBean.setExecutionMethod(aiBean.executionMethod);
                                    addBean.setUpdateDescribe(true);
                                    addBean.setStandardOrNot(false);
                                    addBean.setNeedPhoto(false);
                                    addBean.setWorkBaseId(providerWorkBaseId());
                                    addBean.setCustomProcess(true);

                                    // Each new step gets a fresh sn, for example serviceSn "S1"
                                    // gives "S1_" followed by a UUID, so repeated generation never
                                    // reuses an sn.
                                    addBean.setSn(serviceSn + "_" + X3Utils.getUUID());
                                    infoList.add(addBean);
                                }

                                if (mPresenter != null) {
                                    // The AI path passes true here, and handleCustomProcess passes
                                    // false for a single manually added step.
                                    mPresenter.addWorkProcedure(infoList, index, true);
                                }
                            }


                        }

                        @Override
                        protected void onCancelNet(Disposable disposable) {
                            // Any earlier request under the same key is disposed before the new
                            // disposable replaces it, so only the latest request per row stays
                            // live.
                            super.onCancelNet(disposable);
                            if (aiGenWorkProcessDisposableMap.containsKey(index + "_" + serviceSn + "_" + technicsTempletSn + "_" + serviceName)) {
                                Disposable oldDisposable = aiGenWorkProcessDisposableMap.get(index + "_" + serviceSn + "_" + technicsTempletSn + "_" + serviceName);
                                if (oldDisposable != null) {
                                    oldDisposable.dispose();
                                }
                            }

                            aiGenWorkProcessDisposableMap.put(index + "_" + serviceSn + "_" + technicsTempletSn + "_" + serviceName, disposable);
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            // Passing an empty list makes aiGenWorkProcessResult keep the row's
                            // current steps and change only its status.
                            aiGenWorkProcessResult(index, new ArrayList<>(), "GEN_FAIL");
                        }

                        @Override
                        protected void showError(String error) {
                            aiGenWorkProcessResult(index, new ArrayList<>(), "GEN_FAIL");
                        }
                    });
        } else if ("add_his".equalsIgnoreCase(type)) {
            // Only the first row whose serviceBaseSn equals serviceSn is matched, and an empty
            // serviceSn matches no row.
            if (!X3StringUtils.isListEmpty(workReportAIStepVOList)) {
                List<WorkProcessBean.WorkProcedureTemplateListBean> showList = processAdapter.getmList();
                WorkProcessBean.WorkProcedureTemplateListBean tempServiceBean = null;
                if (!X3StringUtils.isListEmpty(showList)) {
                    for (WorkProcessBean.WorkProcedureTemplateListBean templateListBean : showList) {
                        if (!X3StringUtils.isEmpty(serviceSn)) {
                            if (serviceSn.equals(templateListBean.getServiceBaseSn())) {
                                tempServiceBean = templateListBean;
                                break;
                            }
                        }
                    }

                    if (tempServiceBean != null) {
                        List<WorkProcessBean.WorkProcedureTemplateInfoListBean> infoList = new ArrayList<>();
                        WorkProcessBean.WorkProcedureTemplateInfoListBean addBean;
                        for (ProcessAiBean aiBean : workReportAIStepVOList) {
                            addBean = new WorkProcessBean.WorkProcedureTemplateInfoListBean();
                            addBean.setName(aiBean.stepName);
                            addBean.setServiceBaseSn(tempServiceBean.getServiceBaseSn());
                            addBean.setTechnicsTempletSn(tempServiceBean.getTechnicTempletSn());
                            addBean.setDescribe(aiBean.remark);
                            addBean.setUpdateDescribe(true);
                            addBean.setStandardOrNot(false);
                            addBean.setNeedPhoto(false);

                            addBean.setSn(tempServiceBean.getServiceBaseSn() + "_" + X3Utils.getUUID());
                            infoList.add(addBean);
                        }

                        // The built steps replace the list of the row at index, while their sn
                        // values come from the matched row. An out-of-range index or a null row
                        // changes nothing.
                        if (!X3StringUtils.isListEmpty(showList) && index < showList.size()) {
                            WorkProcessBean.WorkProcedureTemplateListBean wtb = showList.get(index);
                            if (wtb == null) {
                                return;
                            }
                            wtb.setWorkProcedureTemplateInfoList(infoList);
                            // Removing and then re-adding at the same index keeps the row's
                            // position, and changeDate refreshes only that index.
                            showList.remove(index);
                            showList.add(index, wtb);
                            if (processAdapter != null) {
                                processAdapter.changeDate(showList, index);
                            }
                        }
                    }
                }
            }
        } else {
            // Any type other than "ai_add_cancel", "ai_add" or "add_his" opens the manual add
            // dialog for this row.
            final X3BottomCustomProcessDialog customProcessDialog = new X3BottomCustomProcessDialog(this);
            customProcessDialog.setWorkBaseId(providerWorkBaseId());
            customProcessDialog.setServiceBaseSn(serviceSn);
            customProcessDialog.setTechnicsTempletSn(technicsTempletSn);
            customProcessDialog.setWaitForAddApi(true);

            customProcessDialog.setAdjustInputMethod(true).setBackPressEnable(true)
                    .setAutoShowInputMethod(customProcessDialog.findViewById(R.id.ed_input), false)
                    .setAdjustInputMode(R.id.ed_input, 655360)
                    .showPopupWindow();
            customProcessDialog.setIOnClickOk(new X3BottomCustomProcessDialog.IOnClickOk() {
                @Override
                public void iOnClickOk(String content) {

                }

                @Override
                public void iOnClickOk(String content, int index) {

                }

                @Override
                public void onClickAiProcessListener(AiProcessCustomBean.AiProcessBean aiProcessBean) {

                }

                @Override
                public void onModifyConfirm(String newName, int modifyIndex, X3BottomCustomProcessDialog dialog) {

                }

                @Override
                public void onAddProcessConfirm(String content, X3BottomCustomProcessDialog dialog) {
                    // The confirming dialog is kept in currentAddProcessDialog before the step is
                    // built and sent to the presenter.
                    currentAddProcessDialog = dialog;
                    handleCustomProcess(index, serviceSn, technicsTempletSn, content, "", "");
                }

                @Override
                public void onAiProcessConfirm(AiProcessCustomBean.AiProcessBean aiProcessBean, X3BottomCustomProcessDialog dialog) {
                    currentAddProcessDialog = dialog;
                    // A chosen AI suggestion supplies its execution method and remark, whereas a
                    // typed name passes empty strings for both.
                    handleCustomProcess(index, serviceSn, technicsTempletSn, aiProcessBean.getProcessName(), aiProcessBean.getExecutionMethod(), aiProcessBean.getRemark());
                }
            });
        }
    }

    /**
     * Sets the generation status of the row at index. A null or empty infoList leaves its existing
     * steps untouched. An out-of-range index or a null row changes nothing.
     */
    private void aiGenWorkProcessResult(int index, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> infoList, String aiStatus) {
        List<WorkProcessBean.WorkProcedureTemplateListBean> showList = processAdapter.getmList();
        if (!X3StringUtils.isListEmpty(showList) && index < showList.size()) {
            WorkProcessBean.WorkProcedureTemplateListBean wtb = showList.get(index);
            if (wtb == null) {
                return;
            }

            if (!X3StringUtils.isListEmpty(infoList)) {
                wtb.setWorkProcedureTemplateInfoList(infoList);
            }

            showList.remove(index);
            showList.add(index, wtb);
            wtb.setAiGenProcessStatus(aiStatus);

            if (processAdapter != null) {
                processAdapter.changeDate(showList, index);
            }

        }
    }

    /**
     * Builds one custom, non-standard step that needs no photo. getNoNUllStr turns null method and
     * remark values into strings before the step is stored.
     */
    private void handleCustomProcess(int index, String serviceBaseSn, String technicTempletSn, String processName, String executionMethod, String remark) {
        WorkProcessBean.WorkProcedureTemplateInfoListBean addBean = new WorkProcessBean.WorkProcedureTemplateInfoListBean();
        addBean.setName(processName);
        addBean.setServiceBaseSn(serviceBaseSn);
        addBean.setTechnicsTempletSn(technicTempletSn);
        addBean.setUpdateDescribe(true);
        addBean.setCustomProcess(true);

        addBean.setStandardOrNot(false);
        addBean.setNeedPhoto(false);

        addBean.setExecutionMethod(X3StringUtils.getNoNUllStr(executionMethod));
        addBean.setDescribe(X3StringUtils.getNoNUllStr(remark));

        addBean.setSn(serviceBaseSn + "_" + X3Utils.getUUID());

        addBean.setWorkBaseId(providerWorkBaseId());
        if (mPresenter != null) {
            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> addList = new ArrayList<>();
            addList.add(addBean);
            mPresenter.addWorkProcedure(addList, index, false);
        }
    }

    /**
     * Removes entries with an empty name from pList in place. When isStart is true and the list
     * holds exactly one unnamed entry, that entry is kept. A null or empty list returns at once.
     */
    private void checkWorkProcessList(List<ProcessNewBean.ProcedureTempletEntityListDTO> pList, boolean isStart) {
        if (X3StringUtils.isListEmpty(pList)) {
            return;
        }

        if (pList.size() == 1 && X3StringUtils.isEmpty(pList.get(0).name) && isStart) {
            return;
        }

        Iterator<ProcessNewBean.ProcedureTempletEntityListDTO> iterator = pList.iterator();
        while (iterator.hasNext()) {
            ProcessNewBean.ProcedureTempletEntityListDTO next = iterator.next();
            if (X3StringUtils.isEmpty(next.name)) {
                iterator.remove();
            }
        }
    }


    private String oldName = "";

    @Override
    public void iOnClickTitle(int index, String name, String serviceBaseSn) {
        // Holds the title as it was before the rename dialog opened.
        oldName = name;
        X3BottomCustomProcessDialog nameDialog = new X3BottomCustomProcessDialog(this);
        nameDialog.setOldName(name);
        nameDialog.setWorkBaseId(providerWorkBaseId());
        nameDialog.setServiceBaseSn(serviceBaseSn);
        nameDialog.setModify(true);
        nameDialog.setModifyIndex(index);
        nameDialog.setAdjustInputMethod(true).setBackPressEnable(true)
                .setAutoShowInputMethod(nameDialog.findViewById(R.id.ed_input), false)
                .setAdjustInputMode(R.id.ed_input, 655360)
                .showPopupWindow();
        nameDialog.setIOnClickOk(new X3BottomCustomProcessDialog.IOnClickOk() {
            @Override
            public void iOnClickOk(String content) {

            }

            @Override
            public void iOnClickOk(String content, int index) {

            }

            @Override
            public void onClickAiProcessListener(AiProcessCustomBean.AiProcessBean aiProcessBean) {

            }

            @Override
            public void onModifyConfirm(String newName, int modifyIndex, X3BottomCustomProcessDialog dialog) {

            }

            @Override
            public void onAddProcessConfirm(String content, X3BottomCustomProcessDialog dialog) {

            }

            @Override
            public void onAiProcessConfirm(AiProcessCustomBean.AiProcessBean aiProcessBean, X3BottomCustomProcessDialog dialog) {

            }
        });
    }


    @Override
    public void inOnClickDelete(String imageName, boolean isHavePicture) {
        // A confirmation is asked for only when the step has pictures. The dialog is created once
        // and reused, and its right-click handler is set again on each call so it deletes the
        // current imageName.
        if (isHavePicture) {
            if (delDialog == null) {
                delDialog = new X3PointDialog(this, "",
                        getString(R.string.x3_construction_process_delete_tips),
                        getString(R.string.x3_cancel_info), getString(R.string.x3_affirm_info));
            }
            delDialog.show();
            delDialog.setRightClick(v -> {
                delDialog.dismiss();
                deleteProcess(imageName);

            });
        } else {
            deleteProcess(imageName);
        }
    }

    private void deleteProcess(String imageName) {

    }

    @Override
    public void getWorkProcedureInfoByWorkBaseIdFail(String error) {
        hideLoading();
        // The loading indicator is hidden first, and then the failure is passed on under this
        // call's name.
        mergeProcessAndWorkErrors("getWorkProcedureInfoByWorkBaseIdFail");
    }


    /**
     * Delete the service event
     *
     * @param bean     プロジェクトデータ
     * @param position 位置
     */
    @Override
    public void OnClickDeleteWorkServiceListener(WorkProcessBean.WorkProcedureTemplateListBean bean, int position) {
        X3CommonOpDialog opDialog = new X3CommonOpDialog(this);
        opDialog.show();
        opDialog.init(X3StringUtils.getInstance().getResourcesString(R.string.x3_qa_save_tips),
                String.format(X3StringUtils.getInstance().getResourcesString(R.string.x3_del_work_warning), X3StringUtils.getNoNUllStr(bean.getTechnicTempletName())),
                X3StringUtils.getInstance().getResourcesString(R.string.x3_delete));
        opDialog.setOkColor(ContextCompat.getColor(this, R.color.bg_red_common));
        opDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            @Override
            public void onClickOk() {
                if (mPresenter != null) {
                    // A null bean or an empty receiveVariantId sends nothing. A receiveVariantId
                    // that is not a valid long still sends the request, with an empty id list.
                    if (bean == null || X3StringUtils.isEmpty(bean.getReceiveVariantId())) {
                        return;
                    }
                    List<Long> idList = new ArrayList<>();
                    if (X3StringUtils.isLong(bean.getReceiveVariantId())) {
                        idList.add(Long.valueOf(Long.parseLong(bean.getReceiveVariantId())));
                    }
                    showLoading("");
                    // The service sn and list position go with the ids so the presenter's result
                    // can be matched to the row.
                    mPresenter.obtainCancelWork(idList, bean.getServiceBaseSn(), position);
                }

            }

            @Override
            public void onClickCancel() {

            }
        });

    }

    @Override
    public void OnClickWorkServiceYoutubeListener(WorkProcessBean.WorkProcedureTemplateListBean bean, int position) {
        if (mPresenter != null) {
            // The video lookup is keyed by this screen's carId and the row's template name.
            X3WorkYoutubeDto youTubeBean = new X3WorkYoutubeDto();
            youTubeBean.carId = carId;
            youTubeBean.serverBaseName = bean.getTechnicTempletName();
            showLoading("");
            mPresenter.getWorkYoutubeVideo(youTubeBean);
        }
    }

    
    /**
     * For a single upload (isFromReport false), the item is found by path. Items with a positive
     * id also need a matching awsFileBean id. The item is then replaced at the same position:
     * success stores downloadUrl and id with state 1, and failure stores path twice with id 0 and
     * state 2. No match returns null rather than the list. From a report, addImageList is appended
     * as is. A null targetList is replaced by a new list.
     */
    private List<AloneImageAndRecordBean> updateImageListData(List<AloneImageAndRecordBean> targetList, List<AloneImageAndRecordBean> addImageList, boolean isFromReport, String path, AwsFileBean awsFileBean, boolean suc) {
        if (targetList == null) {
            targetList = new ArrayList<>();
        }
        if (!isFromReport) {
            int matchIndex = -1; 
            for (int i = 0; i < targetList.size(); i++) {
                AloneImageAndRecordBean item = targetList.get(i);
                if (item.getId() > 0 && awsFileBean != null) {
                    if (item.getPath().equals(path) && item.getId() == awsFileBean.id) {
                        matchIndex = i;
                        break;
                    }
                } else if (item.getPath().equals(path)) {
                    matchIndex = i;
                    break;
                }

            }
            if (matchIndex == -1) return null;
            
            targetList.remove(matchIndex);
            if (suc) {
                targetList.add(matchIndex, new AloneImageAndRecordBean(path, awsFileBean.downloadUrl, awsFileBean.id, 1));
            } else {
                targetList.add(matchIndex, new AloneImageAndRecordBean(path, path, 0L, 2));
            }

        } else {
            targetList.addAll(addImageList);
        }
        return targetList;
    }

    /**
     * Immutable set of identifiers for one picture deletion: the resource id, the service and
     * template sns, the step sn and both list indexes.
     */
    private static class PendingDeletePicInfo {
        final long resourceId;
        final int outerIndex;
        final String serviceBaseSn;
        final int clickPosition;
        final String technicsTempletSn;
        final String sn;

        PendingDeletePicInfo(long resourceId, int outerIndex, String serviceBaseSn, int clickPosition, String technicsTempletSn, String sn) {
            this.resourceId = resourceId;
            this.outerIndex = outerIndex;
            this.serviceBaseSn = serviceBaseSn;
            this.clickPosition = clickPosition;
            this.technicsTempletSn = technicsTempletSn;
            this.sn = sn;
        }
    }

}
