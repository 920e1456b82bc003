package com.belvivia.mechanic_base.mvp.view.processnew;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.processnew.ConstructionProcessAdapter;
import com.belvivia.mechanic_base.adapter.processnew.WorkProcessAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.BusinessModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.alone.SimpleModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkAddProcessResultBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkRenameProcessResultBean;
import com.belvivia.mechanic_base.mvp.contract.process.WorkProcessContract;
import com.belvivia.mechanic_base.mvp.presenter.process.WorkProcessPresenter;
import com.belvivia.mechanic_base.utils.FusedLocationUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageDialog;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageNumDialog;
import com.belvivia.mechanic_base.widget.work.X3BottomCustomProcessDialog;
import com.kproduce.roundcorners.RoundImageView;
import com.kproduce.roundcorners.RoundLinearLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * View side of WorkProcessContract. Presenter results are applied to the in-memory lists and to
 * any open dialog.
 */
public class X3WorkProcessActivity extends X3BaseActivity<WorkProcessPresenter> implements WorkProcessContract.View, WorkProcessAdapter.IOnClickTake, X3BottomAloneImageDialog.IOnClickAloneImage,
        X3BottomAloneImageNumDialog.IOnSelectImage, FusedLocationUtils.IOnGetLocation, View.OnClickListener, CompoundButton.OnCheckedChangeListener, ConstructionProcessAdapter.IOnClickTitle,
        WorkProcessAdapter.IOnClickCustomProcess, WorkProcessAdapter.OnClickDeleteWorkServiceListener {

    private WorkProcessAdapter processAdapter;

    private long carId; // 车辆ID
    private long receiveBaseId;
    /**
     * Cleared only after a successful rename; kept after a failure so the same dialog can be
     * retried.
     */
    private X3BottomCustomProcessDialog currentRenameDialog; // 当前操作的重命名对话框（用于API回调结果展示）
    /**
     * Cleared only after a successful manual add; kept after a failure so the same dialog can be
     * retried.
     */
    private X3BottomCustomProcessDialog currentAddProcessDialog; // 当前操作的上传自定义工序对话框（用于API回调结果展示）
    private String carNum; //车牌号
    private TextView tvAudioBadge; // 录音数量小红点
    private TextView tvPicBadge;    // 照片数量小红点

    // 照片分类提示区
    private RoundLinearLayout slPhotoClassificationTips;
    private TextView tvPhotoTipsCount;
    private RoundImageView ivPhotoThumbnail1;
    private RoundImageView ivPhotoThumbnail2;
    private RoundImageView ivPhotoThumbnail3;
    /**
     * Stays 0 until a header request succeeds.
     */
    private long workBaseStatus=0;

    private WorkBaseHeaderBean cachedWorkBaseHeaderBean = null;

    private String reportUrl; // 报告地址
    private String shareCarNum; // 分享用的车牌号
    /**
     * Held separately from the adapter's list; delete and describe results are written into both.
     */
    WorkProcessBean currentShowProcessBean;

    /**
     * index addresses the adapter's group list and imageIndex the item list inside that group. If
     * either is out of range or a list is empty, the name is left unchanged but the dialog is
     * still dismissed. Only the adapter's list is edited; currentShowProcessBean is left as is.
     */
    @Override
    public void updateWorkProcedureNameSuc(VivioWorkRenameProcessResultBean result, String newName, int index, int imageIndex, String serviceSn, String procedureTempletSn) {
        // 在内存数据源中替换工序名称
        if (processAdapter != null) {
            List<WorkProcessBean.WorkProcedureTemplateListBean> mList = processAdapter.getmList();
            if (!X3StringUtils.isListEmpty(mList) && index < mList.size()) {
                WorkProcessBean.WorkProcedureTemplateListBean wtb = mList.get(index);
                if (wtb != null) {
                    List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = wtb.getWorkProcedureTemplateInfoList();
                    if (!X3StringUtils.isListEmpty(workProcedureTemplateInfoList) && imageIndex < workProcedureTemplateInfoList.size()) {
                        WorkProcessBean.WorkProcedureTemplateInfoListBean ib = workProcedureTemplateInfoList.get(imageIndex);
                        // Removing and re-inserting at the same position keeps the item order
                        // unchanged.
                        ib.setName(newName);
                        workProcedureTemplateInfoList.remove(imageIndex);
                        workProcedureTemplateInfoList.add(imageIndex, ib);
                        wtb.setWorkProcedureTemplateInfoList(workProcedureTemplateInfoList);
                        mList.remove(index);
                        mList.add(index, wtb);
                        processAdapter.changeDate(mList, index);
                    }
                }
            }
        }
        // 通知对话框更新成功状态
        if (currentRenameDialog != null) {
            // Cleared after dismissal so a later callback cannot reach the closed dialog.
            currentRenameDialog.dismissOnSuccess(newName);
            currentRenameDialog = null;
        }
    }

    @Override
    public void updateWorkProcedureNameFail(String error, String newName, int index, int imageIndex, String serviceSn, String procedureTempletSn) {
        // 通知对话框重置提交按钮
        if (currentRenameDialog != null) {
            // The reference is kept on failure so the open dialog can be resubmitted and a later
            // success can still dismiss it.
            currentRenameDialog.onApiFailed();
        }
        if (!X3StringUtils.isEmpty(error)) {
            X3ToastUtils.showMessage(error);
        }
    }

    /**
     * AI adds pass the result to aiGenWorkProcessResult with "GEN_SUC". Other adds append the new
     * items to the group at index and close the add dialog. firstProcessName stays empty when
     * addBeanList is empty.
     */
    @Override
    public void addWorkProcedureSuc(VivioWorkAddProcessResultBean result, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> addBeanList, int index, boolean isAiAdd) {
        //要将数据添加到对应位置的工序列表中
        String firstProcessName = "";
        if (!X3StringUtils.isListEmpty(addBeanList)) {
            firstProcessName = addBeanList.get(0).getName();
        }
        if (isAiAdd) {
            //aiGen
            aiGenWorkProcessResult(index, addBeanList, "GEN_SUC");
        } else {
            List<WorkProcessBean.WorkProcedureTemplateListBean> mList = processAdapter.getmList();
            if (!X3StringUtils.isListEmpty(mList) && index < mList.size()) {
                WorkProcessBean.WorkProcedureTemplateListBean wtb = mList.get(index);
                // A null group still closes the dialog so it is not left open.
                if (wtb == null) {
                    // 数据异常，直接通知对话框完成
                    if (currentAddProcessDialog != null) {
                        currentAddProcessDialog.dismissOnSuccess(firstProcessName);
                        currentAddProcessDialog = null;
                    }
                    return;
                }
                List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = wtb.getWorkProcedureTemplateInfoList();
                // A missing item list is replaced with a new list attached to the group, so the
                // appended items stay in that group.
                if (workProcedureTemplateInfoList == null) {
                    workProcedureTemplateInfoList = new ArrayList<>();
                    wtb.setWorkProcedureTemplateInfoList(workProcedureTemplateInfoList);
                }
                workProcedureTemplateInfoList.addAll(addBeanList);
                if (processAdapter != null) {
                    processAdapter.changeDate(mList, index);
                }
            }
            // Also reached when index is out of range, so the dialog closes even though nothing
            // was added.
            if (currentAddProcessDialog != null) {
                currentAddProcessDialog.dismissOnSuccess(firstProcessName);
                currentAddProcessDialog = null;
            }
        }
    }

    @Override
    public void addWorkProcedureFail(String error, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> dtoList, int index, boolean isAiAdd) {
        // AI failures are reported with an empty list and "GEN_FAIL" and show no toast. Manual
        // failures keep the dialog open and show the error only if there is one.
        if (isAiAdd) {
            //aiGen
            aiGenWorkProcessResult(index, new ArrayList<>(), "GEN_FAIL");
        } else {
            // 通知对话框重置提交按钮
            if (currentAddProcessDialog != null) {
                currentAddProcessDialog.onApiFailed();
            }
            if (!X3StringUtils.isEmpty(error)) {
                X3ToastUtils.showMessage(error);
            }
        }
    }
    @Override
    public void updateWorkProcedureSortSuc(String serviceSn, int index) {
    }

    @Override
    public void updateWorkProcedureSortFail(String error) {
    }

    @Override
    public void updateWorkProcedureEvaluationSuc(String evaluation, String serviceBaseSn, String procedureTempletSn) {

        // 更新 currentShowProcessBean 中对应描述
        syncEvaluationToDataSource(evaluation, serviceBaseSn, procedureTempletSn);


    }

    @Override
    public void updateWorkProcedureEvaluationFail(String error) {
        if (!X3StringUtils.isEmpty(error)) {
            X3ToastUtils.showMessage(error);
        }
    }




    @Override
    public void delWorkProcedurePartsSuc(CarPartsOilCategoryBean partsBean) {
        hideLoading();
        updatePartsDataLocally(partsBean, false);

    }

    @Override
    public void delWorkProcedurePartsFail(String error) {
        hideLoading();
        if (!X3StringUtils.isEmpty(error)) {
            X3ToastUtils.showMessage(error);
        }
    }

    /**
     * Removes the deleted item from two lists: from currentShowProcessBean, where the group is
     * found by serviceSn, and from the adapter's list, where the group is found by index. Items
     * match by sn ignoring case, and only the first match in each list is removed.
     */
    @Override
    public void delWorkProcedureSuc(int index, String title, int imageIndex, String imageTitle, String serviceSn, String sn, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> infoList) {
        hideLoading();
        //在内存中移除已删除的工序项，从当前展示的流程数据中定位并删除
        if (currentShowProcessBean != null && !X3StringUtils.isEmpty(serviceSn) && !X3StringUtils.isEmpty(sn)) {
            List<WorkProcessBean.WorkProcedureTemplateListBean> sourceList = currentShowProcessBean.getWorkProcedureTemplateList();
            if (!X3StringUtils.isListEmpty(sourceList)) {
                for (WorkProcessBean.WorkProcedureTemplateListBean sourceTemplateBean : sourceList) {
                    if (sourceTemplateBean != null && serviceSn.equals(sourceTemplateBean.getServiceBaseSn())) {
                        List<WorkProcessBean.WorkProcedureTemplateInfoListBean> sourceInfoList = sourceTemplateBean.getWorkProcedureTemplateInfoList();
                        if (!X3StringUtils.isListEmpty(sourceInfoList)) {
                            Iterator<WorkProcessBean.WorkProcedureTemplateInfoListBean> iterator = sourceInfoList.iterator();
                            while (iterator.hasNext()) {
                                WorkProcessBean.WorkProcedureTemplateInfoListBean infoBean = iterator.next();
                                if (infoBean != null && sn.equalsIgnoreCase(infoBean.getSn())) {
                                    // Removing through the iterator avoids the
                                    // ConcurrentModificationException that removing inside a
                                    // for-each loop would throw.
                                    iterator.remove();
                                    break;
                                }
                            }
                        }
                        // Stops at the first group whose serviceBaseSn matches, whether or not an
                        // item was removed from it.
                        break;
                    }
                }
            }
        }

        if (processAdapter != null) {
            List<WorkProcessBean.WorkProcedureTemplateListBean> mList = processAdapter.getmList();
            if (!X3StringUtils.isListEmpty(mList) && index >= 0 && index < mList.size()) {
                WorkProcessBean.WorkProcedureTemplateListBean wtb = mList.get(index);
                if (wtb != null) {
                    List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList =
                            wtb.getWorkProcedureTemplateInfoList();
                    if (!X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) {
                        Iterator<WorkProcessBean.WorkProcedureTemplateInfoListBean> iterator = workProcedureTemplateInfoList.iterator();
                        while (iterator.hasNext()) {
                            WorkProcessBean.WorkProcedureTemplateInfoListBean infoBean = iterator.next();
                            if (infoBean != null && sn.equalsIgnoreCase(infoBean.getSn())) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    // Runs even when no item matched, so the row at index is redrawn with the list
                    // as it stands.
                    processAdapter.changeDate(mList, index);
                }
            }
        }

    }

    @Override
    public void delWorkProcedureFail(String error) {
        hideLoading();
        if (!X3StringUtils.isEmpty(error)) {
            X3ToastUtils.showMessage(error);
        }
    }

    @Override
    public void saveCarConfirmEvaluationSuc(String evaluation) {

    }

    @Override
    public void saveCarConfirmEvaluationFail(String error) {
        if (!X3StringUtils.isEmpty(error)) {
            X3ToastUtils.showMessage(error);
        }
    }

    /**
     * Caches the header and the values the finish screen needs later. Loading is hidden and
     * navigation happens only when navigateAfterRequest is set.
     */
    @Override
    public void getWorkBaseHeaderInfoSuc(WorkBaseHeaderBean headerBean, boolean navigateAfterRequest) {
        cachedWorkBaseHeaderBean = headerBean;
        workBaseStatus=headerBean.getWorkBaseStatus();
        reportUrl=headerBean.getReportUrl();
        shareCarNum=headerBean.starNum;
        if (navigateAfterRequest) {
            hideLoading();
            navigateToProcessSetActivity();
        }
    }

    @Override
    public void getWorkBaseHeaderInfoFail(boolean navigateAfterRequest) {
        // Only the cached header is cleared; workBaseStatus, reportUrl and shareCarNum keep values
        // from any earlier success. Navigation still goes ahead, so the next screen opens with or
        // without header data.
        cachedWorkBaseHeaderBean = null;
        if (navigateAfterRequest) {
            hideLoading();
            navigateToProcessSetActivity();
        }
    }

    /**
     * Order: post the result, open the finish screen, post refresh events for both home lists,
     * then close this screen. shareCarNum and reportUrl are null here if the header never loaded.
     */
    @Override
    public void obtainCompleteWorkVivioSuc(ProcessCompleteWorkBean bean) {
        hideLoading();
        EventBus.getDefault().post(bean);
        Bundle bundle = new Bundle();
        bundle.putLong("workBaseId", providerWorkBaseId());
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putLong("carId", carId);
        bundle.putString("carNum", carNum);
        bundle.putString("shareCarNum", shareCarNum);
        bundle.putString("reportUrl", reportUrl);
        bundle.putString("aloneNames", "施工");
        X3RouterCenter.startNavigate("/work/finish/X3WorkFinishActivityNew", bundle);
        X3LogUtils.e("req_tag_", "++++++++++++++发送——请求工单5555555");
        SimpleModelRefreshHomeListBean simpleModelRefreshHomeListBean = new SimpleModelRefreshHomeListBean();
        EventBus.getDefault().post(simpleModelRefreshHomeListBean);
        BusinessModelRefreshHomeListBean businessModelRefreshHomeListBean = new BusinessModelRefreshHomeListBean();
        EventBus.getDefault().post(businessModelRefreshHomeListBean);
        // Closes this screen so it is removed from the back stack behind the finish screen.
        finish();
    }

    @Override
    public void obtainCompleteWorkVivioFail(String error) {
        // Failure only hides the loading indicator; no message is shown.
        hideLoading();
    }

    /**
     * 将服务端确认的描述结果同步到当前数据源。
     */
    private void syncEvaluationToDataSource(String evaluation,
                                            String serviceBaseSn,
                                            String procedureTempletSn) {
        // Both keys are required; if either is empty, neither list is touched. Matching here is
        // case-sensitive on both keys, while the delete callback compares sn ignoring case.
        if (X3StringUtils.isEmpty(serviceBaseSn) || X3StringUtils.isEmpty(procedureTempletSn)) {
            return;
        }

        if (currentShowProcessBean != null) {
            List<WorkProcessBean.WorkProcedureTemplateListBean> sourceList =
                    currentShowProcessBean.getWorkProcedureTemplateList();
            if (!X3StringUtils.isListEmpty(sourceList)) {
                for (WorkProcessBean.WorkProcedureTemplateListBean templateBean : sourceList) {
                    if (templateBean == null
                            || !serviceBaseSn.equals(templateBean.getServiceBaseSn())) {
                        continue;
                    }

                    List<WorkProcessBean.WorkProcedureTemplateInfoListBean> infoList =
                            templateBean.getWorkProcedureTemplateInfoList();
                    if (!X3StringUtils.isListEmpty(infoList)) {
                        for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoBean : infoList) {
                            if (infoBean == null
                                    || !procedureTempletSn.equals(infoBean.getSn())) {
                                continue;
                            }
                            infoBean.setDescribe(evaluation);
                            break;
                        }
                    }
                    // Only the first group with this serviceBaseSn is searched, and only the first
                    // matching item gets the new text.
                    break;
                }
            }
        }

        // The same edit is repeated on the adapter's list. Where both lists hold the same objects,
        // the second write sets the same value again. No redraw is requested here.
        if (processAdapter != null) {
            List<WorkProcessBean.WorkProcedureTemplateListBean> adapterList =
                    processAdapter.getmList();
            if (!X3StringUtils.isListEmpty(adapterList)) {
                for (WorkProcessBean.WorkProcedureTemplateListBean templateBean : adapterList) {
                    if (templateBean == null
                            || !serviceBaseSn.equals(templateBean.getServiceBaseSn())) {
                        continue;
                    }

                    List<WorkProcessBean.WorkProcedureTemplateInfoListBean> infoList =
                            templateBean.getWorkProcedureTemplateInfoList();
                    if (!X3StringUtils.isListEmpty(infoList)) {
                        for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoBean : infoList) {
                            if (infoBean == null
                                    || !procedureTempletSn.equals(infoBean.getSn())) {
                                continue;
                            }
                            infoBean.setDescribe(evaluation);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * 将分类结果中的未分类图片转换为前端统一的数据结构。
     *
     * @param result 分类结果
     * @return 未分类图片列表
     */
    private List<X3ClassifyPicUpLoadStatusBean> convertToUnclassifiedList(X3ClassificationImgResultBean result) {
        // Never returns null: a null result or an empty classification list gives an empty list.
        List<X3ClassifyPicUpLoadStatusBean> unclassifiedList = new ArrayList<>();
        if (result == null || X3StringUtils.isListEmpty(result.getAllDetectionImgClassificationList())) {
            return unclassifiedList;
        }

        for (X3ClassificationImgResultBean.DetectionImgClassificationListBean item : result.getAllDetectionImgClassificationList()) {
            // Items with classificationStatus true are already classified and are skipped, as are
            // null items.
            if (item == null || item.classificationStatus) {
                continue;
            }

            X3ClassifyPicUpLoadStatusBean bean = new X3ClassifyPicUpLoadStatusBean();
            bean.resourceId = item.resourceId;
            bean.itemId = item.itemId;
            bean.downloadUrl = item.url;
            // workBaseId is taken from the result, not from this screen.
            bean.workBaseId = result.getWorkBaseId();
            bean.isUpLoadSuc = true;
            unclassifiedList.add(bean);

            X3LogUtils.e("x3_work_process",
                    "convertToUnclassifiedList: 未分类图片 - resourceId=" + item.resourceId +
                    ", itemId=" + item.itemId);
        }

        X3LogUtils.e("x3_work_process",
                "convertToUnclassifiedList: 共 " + unclassifiedList.size() + " 张图片未分类");
        return unclassifiedList;
    }

    // ==================== 照片分类提示区相关方法 ====================

    /**
     * 更新照片分类提示区UI
     *
     * 根据未分类图片数量决定是否显示提示区：
     * - 数量 > 0：显示提示区，更新数量文案和缩略图
     * - 数量 = 0：隐藏提示区
     *
     * @param unclassifiedList 未分类图片实体列表
     */
    private void updatePhotoClassificationTipsUI(List<X3ClassifyPicUpLoadStatusBean> unclassifiedList) {
        // Does nothing until the tips views are bound.
        if (slPhotoClassificationTips == null) return;

        // A null or empty list counts as zero and hides the whole area.
        int photoCount = X3StringUtils.isListEmpty(unclassifiedList) ? 0 : unclassifiedList.size();

        if (photoCount <= 0) {
            // 无未分类图片，隐藏整个提示区
            hidePhotoClassificationTips();
            return;
        }

        // 有未分类图片，显示提示区
        if (slPhotoClassificationTips.getVisibility() != View.VISIBLE) {
            slPhotoClassificationTips.setVisibility(View.VISIBLE);
        }

        // 更新数量文案
        if (tvPhotoTipsCount != null) {
            // photoCount is filled into the x3_photo_pending_count string resource.
            String countText = String.format(
                    X3StringUtils.getInstance().getResourcesString(R.string.x3_photo_pending_count),
                    photoCount);
            tvPhotoTipsCount.setText(countText);
        }

        // 更新缩略图（最多显示前 3 张）
        updatePhotoThumbnails(unclassifiedList);
    }

    /**
     * 隐藏照片分类提示区
     */
    private void hidePhotoClassificationTips() {
        if (slPhotoClassificationTips != null && slPhotoClassificationTips.getVisibility() != View.GONE) {
            slPhotoClassificationTips.setVisibility(View.GONE);
        }
    }

    /**
     * 更新照片缩略图
     *
     * 显示前 1~3 张图片的缩略图，不足的位置隐藏
     *
     * @param photoList 未分类图片实体列表
     */
    private void updatePhotoThumbnails(List<X3ClassifyPicUpLoadStatusBean> photoList) {
        // Three fixed slots show the first three photos. For example, 2 photos show slots 1 and 2
        // and hide slot 3, while 5 photos show only the first three. A slot with an empty URL is
        // still made visible without a new load, so it keeps whatever image it showed before.
        int count = X3StringUtils.isListEmpty(photoList) ? 0 : photoList.size();

        // 第 1 张缩略图
        if (ivPhotoThumbnail1 != null) {
            if (count >= 1) {
                ivPhotoThumbnail1.setVisibility(View.VISIBLE);
                String url = photoList.get(0).downloadUrl;
                if (!X3StringUtils.isEmpty(url)) {
                    X3GlideNewUtils.loadNormalImage(X3MyApp.getInstance().getApp(),
                            X3StringUtils.getImageUrl(url), ivPhotoThumbnail1);
                }
            } else {
                ivPhotoThumbnail1.setVisibility(View.GONE);
            }
        }

        // 第 2 张缩略图
        if (ivPhotoThumbnail2 != null) {
            if (count >= 2) {
                ivPhotoThumbnail2.setVisibility(View.VISIBLE);
                String url = photoList.get(1).downloadUrl;
                if (!X3StringUtils.isEmpty(url)) {
                    X3GlideNewUtils.loadNormalImage(X3MyApp.getInstance().getApp(),
                            X3StringUtils.getImageUrl(url), ivPhotoThumbnail2);
                }
            } else {
                ivPhotoThumbnail2.setVisibility(View.GONE);
            }
        }

        // 第 3 张缩略图
        if (ivPhotoThumbnail3 != null) {
            if (count >= 3) {
                ivPhotoThumbnail3.setVisibility(View.VISIBLE);
                String url = photoList.get(2).downloadUrl;
                if (!X3StringUtils.isEmpty(url)) {
                    X3GlideNewUtils.loadNormalImage(X3MyApp.getInstance().getApp(),
                            X3StringUtils.getImageUrl(url), ivPhotoThumbnail3);
                }
            } else {
                ivPhotoThumbnail3.setVisibility(View.GONE);
            }
        }
    }

    // ==================== 小红点相关方法 ====================

    /**
     * 更新录音数量小红点
     *
     * - count > 0：显示数字（最大99+）
     * - count <= 0：隐藏小红点
     *
     * @param count 录音文件数量
     */
    private void updateAudioBadgeCount(int count) {
        updateBadgeCount(tvAudioBadge, count);
    }

    /**
     * 更新照片数量小红点
     *
     * - count > 0：显示数字（最大99+）
     * - count <= 0：隐藏小红点
     *
     * @param count 图片数量
     */
    private void updatePicBadgeCount(int count) {
        updateBadgeCount(tvPicBadge, count);
    }

    /**
     * 通用小红点更新方法
     *
     * <p>
     * 根据数量显示/隐藏小红点，数量超过99时显示"99+"。
     * </p>
     *
     * @param badge 小红点 TextView
     * @param count 数量
     */
    private void updateBadgeCount(TextView badge, int count) {
        // For example, 5 shows "5" and 100 shows "99+". A count of 0 or less hides the badge, and
        // the old text stays on the hidden badge.
        if (badge == null) return;

        if (count <= 0) {
            // 数量为0，隐藏小红点
            if (badge.getVisibility() != View.GONE) {
                badge.setVisibility(View.GONE);
            }
        } else {
            // 数量大于0，显示数字
            String text = count > 99 ? "99+" : String.valueOf(count);
            badge.setText(text);
            if (badge.getVisibility() != View.VISIBLE) {
                badge.setVisibility(View.VISIBLE);
            }
        }
    }


}
