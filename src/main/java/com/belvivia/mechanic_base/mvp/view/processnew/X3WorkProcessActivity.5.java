package com.belvivia.mechanic_base.mvp.view.processnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.processnew.ConstructionProcessAdapter;
import com.belvivia.mechanic_base.adapter.processnew.WorkProcessAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PointSortImgBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessIndexBean;
import com.belvivia.mechanic_base.bean.processsive.WorkEvaluationInfoBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOrderBean;
import com.belvivia.mechanic_base.bean.processsive.X3WorkPartsOilOpBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.gen.VivioWorkProcessInfoBean;
import com.belvivia.mechanic_base.mvp.contract.process.WorkProcessContract;
import com.belvivia.mechanic_base.mvp.presenter.process.WorkProcessPresenter;
import com.belvivia.mechanic_base.utils.FusedLocationUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageDialog;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageNumDialog;
import com.belvivia.mechanic_base.widget.X3PointDialog;
import com.belvivia.mechanic_base.widget.dialog.X3PhotoManualClassificationDialog;
import com.belvivia.mechanic_base.widget.work.X3WorkPartsOilSearchDialog;
import com.belvivia.mechanic_base.widget.work.X3WorkProcessDelDialog;
import com.belvivia.mechanic_base.widget.work.X3WorkProcessOpPopup;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 工单过程
 */
public class X3WorkProcessActivity extends X3BaseActivity<WorkProcessPresenter> implements
        WorkProcessContract.View, WorkProcessAdapter.IOnClickTake,
        X3BottomAloneImageDialog.IOnClickAloneImage,
        X3BottomAloneImageNumDialog.IOnSelectImage,
        FusedLocationUtils.IOnGetLocation, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        ConstructionProcessAdapter.IOnClickTitle,
        WorkProcessAdapter.IOnClickCustomProcess,
        WorkProcessAdapter.OnClickDeleteWorkServiceListener {

        RecyclerView rlv_work;
        private WorkProcessAdapter processAdapter;
        private X3PointDialog delDialog;// 删除工单提示框
        WorkProcessBean currentShowProcessBean;
        /**
         * This list is handed to every classification dialog as the set of available categories.
         */
        private List<X3PointSortImgBean> imgClassificationRelevanceInfoList = new ArrayList<>(); // 分类映射信息列表

        private X3PhotoManualClassificationDialog currentClassificationDialog;

        // 暂存删除操作信息
        private PendingDeletePicInfo pendingDeletePicInfo;

        // 待删除的图片信息
        private static class PendingDeletePicInfo {
                /**
                 * Captures the image the user opened in the big-image dialog, so a later delete
                 * can locate it by resource id, row and process sns.
                 */
                final long resourceId;
                final int outerIndex;
                final String serviceBaseSn;
                final int clickPosition;
                final String technicsTempletSn;
                final String sn;

                PendingDeletePicInfo(long resourceId, int outerIndex, String serviceBaseSn,
                                     int clickPosition, String technicsTempletSn, String sn) {
                        this.resourceId = resourceId;
                        this.outerIndex = outerIndex;
                        this.serviceBaseSn = serviceBaseSn;
                        this.clickPosition = clickPosition;
                        this.technicsTempletSn = technicsTempletSn;
                        this.sn = sn;
                }
        }

        /**
         * Finds the first template info whose serviceBaseSn and sn match the bean's serviceBaseSn
         * and procedureTempletSn, adds or removes the part there, and refreshes the adapter. Does
         * nothing when the bean or adapter is null or the list is empty.
         */
        private void updatePartsDataLocally(CarPartsOilCategoryBean bean, boolean isAdd) {
                if (bean == null || processAdapter == null) return;
                boolean updated = false;
                List<WorkProcessBean.WorkProcedureTemplateListBean> mList = processAdapter.getmList();
                if (X3StringUtils.isListEmpty(mList)) return;

                for (WorkProcessBean.WorkProcedureTemplateListBean tb : mList) {
                        if (updated) break;
                        // View types of 100 and above are skipped, so only ordinary process rows
                        // are searched.
                        if (tb.getViewType() >= 100) continue;

                        List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = tb.getWorkProcedureTemplateInfoList();
                        if (X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) continue;

                        for (WorkProcessBean.WorkProcedureTemplateInfoListBean ib : workProcedureTemplateInfoList) {
                                if (updated) break;
                                // Both comparisons ignore case. Note that procedureTempletSn is
                                // matched against the info bean's own sn, not its
                                // technicsTempletSn.
                                if (X3StringUtils.safeEqualsIgnoreCase(bean.serviceBaseSn, ib.getServiceBaseSn()) &&
                                        X3StringUtils.safeEqualsIgnoreCase(bean.procedureTempletSn, ib.getSn())) {

                                        List<CarPartsOilCategoryBean> workProcedureStepPartsInfoVoList = ib.getWorkProcedureStepPartsInfoVoList();
                                        // A missing list is created here and written back below,
                                        // so the first added part still lands on the bean.
                                        if (workProcedureStepPartsInfoVoList == null) {
                                                workProcedureStepPartsInfoVoList = new ArrayList<>();
                                        }

                                        if (isAdd) {
                                                // 添加新项
                                                workProcedureStepPartsInfoVoList.add(bean);
                                        } else {
                                                // 删除项：在List中删除
                                                if (!X3StringUtils.isListEmpty(workProcedureStepPartsInfoVoList)) {
                                                        // An item is removed only when locUUID, partsNo,
                                                        // productCategorySn and brand all match. Every such
                                                        // match is removed, not just the first.
                                                        for (Iterator<CarPartsOilCategoryBean> mIterator = workProcedureStepPartsInfoVoList.listIterator(); mIterator.hasNext(); ) {
                                                                CarPartsOilCategoryBean tccp = mIterator.next();
                                                                if (X3StringUtils.safeEqualsIgnoreCase(bean.locUUID, tccp.locUUID) &&
                                                                        X3StringUtils.safeEqualsIgnoreCase(bean.partsNo, tccp.partsNo) &&
                                                                        X3StringUtils.safeEqualsIgnoreCase(bean.productCategorySn, tccp.productCategorySn) &&
                                                                        X3StringUtils.safeEqualsIgnoreCase(bean.brand, tccp.brand)) {
                                                                        mIterator.remove();
                                                                }
                                                        }
                                                }
                                        }
                                        // The list is written back in both branches, so a list
                                        // created above is stored even when nothing was removed
                                        // from it.
                                        ib.setWorkProcedureStepPartsInfoVoList(workProcedureStepPartsInfoVoList);
                                        processAdapter.setDate(mList); // 更新adapter数据
                                        updated = true;
                                        // Only the first matching info bean is changed. The
                                        // updated flag then stops the outer loop as well.
                                        break; // 内层循环更新完成，跳出内层循环
                                }
                        }
                }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onPartsOilEvent(X3WorkPartsOilOpBean bean) {
                // Only add events are handled here: they open the search dialog scoped to this
                // work order, service and procedure. Events with isAdd false do nothing in this
                // handler.
                if (bean.isAdd) {
                        X3WorkPartsOilSearchDialog oilSearchDialog = new X3WorkPartsOilSearchDialog(X3WorkProcessActivity.this
                                , bean.procedureName
                                , providerWorkBaseId(), bean.serviceBaseSn, bean.procedureTempletSn);
                        oilSearchDialog.show();
                }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onShortChangeEvent(WorkProcessBean.WorkProcedureShortList bean) {
        }

        /**
         * 处理评价变更事件
         * @param bean 评价信息实体
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvaluationChangeEvent(WorkEvaluationInfoBean bean) {
                // A null bean or an empty evaluation is ignored, so neither the local data nor the
                // server is touched.
                if (bean == null || X3StringUtils.isEmpty(bean.evaluation)) {
                        return;
                }
                // 1. 本地组装数据源：只更新车辆确认工序的评价内容
                syncCarConfirmEvaluationToDataSource(bean.evaluation);

                // 2. 调用保存车辆确认的评价内容接口
                if (mPresenter != null) {
                        // The local data source is updated before this request, so the page shows
                        // the new text whatever the request returns.
                        mPresenter.saveCarConfirmEvaluation(bean.evaluation, providerWorkBaseId());
                }
        }

        /**
         * 同步评价内容到当前页面的数据源（仅更新车辆确认工序）
         * @param evaluation 评价内容
         */
        private void syncCarConfirmEvaluationToDataSource(String evaluation) {
                // 更新当前页面数据源
                if (currentShowProcessBean != null) {
                        currentShowProcessBean.setEvaluation(evaluation);
                }

                // 只更新车辆确认工序的评价（comment_service_sn）
                if (processAdapter != null) {
                        List<WorkProcessBean.WorkProcedureTemplateListBean> mList = processAdapter.getmList();
                        if (!X3StringUtils.isListEmpty(mList)) {
                                for (WorkProcessBean.WorkProcedureTemplateListBean templateBean : mList) {
                                        // The comparison is exact and case-sensitive. Only the
                                        // first row with this serviceBaseSn is updated.
                                        if (templateBean != null && "comment_service_sn".equals(templateBean.getServiceBaseSn())) {
                                                WorkProcessBean.WorkEvaluation evaluationBean = templateBean.getEvaluationBean();
                                                // Creates the evaluation holder when the row has
                                                // none, so the text is never dropped.
                                                if (evaluationBean == null) {
                                                        evaluationBean = new WorkProcessBean.WorkEvaluation();
                                                }
                                                evaluationBean.evaluation = evaluation;
                                                templateBean.setEvaluationBean(evaluationBean);
                                                break;
                                        }
                                }
                        }
                }
        }


        /**
         * Builds the image list from server resources first, then appends local images that were
         * not uploaded successfully.
         */
        private List<AloneImageAndRecordBean> getWorkPic(WorkProcessBean.WorkProcedureTemplateInfoListBean infoBean) {
                List<CommonResourceInfoBean> resourceInfoList = infoBean.getResourceInfoList();
                List<AloneImageAndRecordBean> imgList = new ArrayList<>();
                if (X3StringUtils.isListEmpty(resourceInfoList)) {
                        return imgList;
                }
                for (int index = 0; index < resourceInfoList.size(); index++) {
                        CommonResourceInfoBean picInfo = resourceInfoList.get(index);
                        // Entries with no resource id are skipped. Ids that do not parse as a long
                        // are also dropped, through the catch below.
                        if (picInfo == null || X3StringUtils.isEmpty(picInfo.getResourceId()))
                                continue;
                        long resourceId;
                        try {
                                resourceId = Long.parseLong(picInfo.getResourceId());
                                imgList.add(new AloneImageAndRecordBean(picInfo.getUrl(), picInfo.getUrl(), resourceId, 1));
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
                // The local record key is plain concatenation with no separator. For example, work
                // base id 12 with "T1" and "S2" gives "12T1S2".
                VivioWorkProcessInfoBean vivioWorkProcessInfoBean = DaoSessionUtils.getInstance().searchVivioWorkProcessBean
                        (providerWorkBaseId() + infoBean.getTechnicsTempletSn() + infoBean.getSn());
                if (vivioWorkProcessInfoBean != null) {
                        List<AloneImageAndRecordBean> localImageList = vivioWorkProcessInfoBean.getImageList();
                        if (!X3StringUtils.isListEmpty(localImageList)) {
                                for (AloneImageAndRecordBean localImg : localImageList) {
                                        // 已上传成功的本地图片不再重复添加，其余标记为上传失败
                                        if (localImg == null || localImg.uploadStatus == 1)
                                                continue;
                                        // Every local image that is not at status 1 is shown as
                                        // status 2, whatever status it had before.
                                        localImg.setUploadStatus(2);
                                        imgList.add(localImg);
                                }
                        }
                }
                return imgList;
        }

        @Override
        public void iOnOpClickListener(int index, String title, int imageIndex, String imageTitle, String serviceSn,
                                       String sn, View anchorView, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> infoList, int opType) {
                // opType 2 renames, 3 deletes, and 1 opens a menu offering rename, reorder and
                // delete.
                if (2 == opType) {
                        reNameProcess(index, title, imageIndex, imageTitle, serviceSn, sn, anchorView);
                } else if (3 == opType) {
                        // When checkPicListIsEmpty returns true, the user must confirm first.
                        // Otherwise the deletion is sent at once. The same rule applies to menu
                        // item 2 below.
                        if (checkPicListIsEmpty(index, title, imageIndex, imageTitle, serviceSn, sn, anchorView, infoList)) {
                                X3WorkProcessDelDialog delDialog = new X3WorkProcessDelDialog(X3WorkProcessActivity.this);
                                delDialog.show();
                                delDialog.changePassDialog(getString(R.string.x3_process_del), String.format
                                        (getString(R.string.x3_process_del_content), imageTitle), false);
                                delDialog.setiBtnClick(() -> {
                                        if (mPresenter != null) {
                                                showLoading("");
                                                // The indexes, titles and infoList go to the
                                                // presenter along with the ids, so the result can be
                                                // matched to the row that was deleted.
                                                mPresenter.delWorkProcedure(sn, serviceSn, providerWorkBaseId(), index, title, imageIndex, imageTitle, infoList);
                                        }
                                });
                        } else {
                                if (mPresenter != null) {
                                        showLoading("");
                                        mPresenter.delWorkProcedure(sn, serviceSn, providerWorkBaseId(), index, title, imageIndex, imageTitle, infoList);
                                }
                        }
                } else if (1 == opType) {
                        X3WorkProcessOpPopup opPopup = new X3WorkProcessOpPopup(X3WorkProcessActivity.this);
                        opPopup.setOnOPItemClickListener((opIndex, type) -> {
                                if (opIndex == 0) {
                                        reNameProcess(index, title, imageIndex, imageTitle, serviceSn, sn, anchorView);
                                } else if (opIndex == 1) {
                                        Intent mIntent = new Intent(X3WorkProcessActivity.this, X3ProcessOrderActivity.class);
                                        Bundle bundle = new Bundle();
                                        ArrayList<WorkProcessOrderBean> orderList = new ArrayList<>();
                                        String technicsTempletSn = "";
                                        if (!X3StringUtils.isListEmpty(infoList)) {
                                                for (int i = 0; i < infoList.size(); i++) {
                                                        WorkProcessBean.WorkProcedureTemplateInfoListBean infoBean = infoList.get(i);
                                                        if (X3StringUtils.isEmpty(technicsTempletSn)) {
                                                                // The template sn is taken from the first item that
                                                                // has one, including standard items, because this
                                                                // runs before the standard check.
                                                                technicsTempletSn = infoBean.getTechnicsTempletSn();
                                                        }
                                                        // Standard steps are left out of the reorder list.
                                                        if (infoBean.isStandardOrNot())
                                                                continue;
                                                        WorkProcessOrderBean orderBean = new WorkProcessOrderBean();
                                                        orderBean.label = infoBean.getName();
                                                        orderBean.serviceSn = infoBean.getServiceBaseSn();
                                                        orderBean.sn = infoBean.getSn();
                                                        orderBean.procedureTempletSn = infoBean.getSn();
                                                        // priority and sort come from the position in the
                                                        // full infoList, so skipped standard steps leave
                                                        // gaps. For example, [standard, custom, custom]
                                                        // gives 2 and 3.
                                                        orderBean.priority = i + 1;
                                                        orderBean.sort = i + 1;
                                                        orderList.add(orderBean);
                                                }
                                        }
                                        bundle.putParcelableArrayList("orderList", orderList);
                                        bundle.putString("title", title);
                                        bundle.putString("serviceSn", serviceSn);
                                        bundle.putString("technicsTempletSn", technicsTempletSn);
                                        bundle.putLong("workBaseId", providerWorkBaseId());
                                        bundle.putInt("index", index);
                                        mIntent.putExtras(bundle);
                                        startActivity(mIntent);
                                        overridePendingTransition(R.anim.activity_enter, 0);
                                } else if (opIndex == 2) {
                                        // 删除项目
                                        if (checkPicListIsEmpty(index, title, imageIndex, imageTitle, serviceSn, sn, anchorView, infoList)) {
                                                X3WorkProcessDelDialog confirmDialog = new X3WorkProcessDelDialog(X3WorkProcessActivity.this);
                                                confirmDialog.show();
                                                confirmDialog.changePassDialog(getString(R.string.x3_process_del), String.format
                                                        (getString(R.string.x3_process_del_content), imageTitle), false);
                                                confirmDialog.setiBtnClick(new X3WorkProcessDelDialog.IBtnClick() {
                                                        @Override
                                                        public void iBtnAffirmClick() {
                                                                if (mPresenter != null) {
                                                                        showLoading("");
                                                                        mPresenter.delWorkProcedure(sn, serviceSn, providerWorkBaseId(), index, title, imageIndex, imageTitle, infoList);
                                                                }
                                                        }
                                                });
                                        } else {
                                                if (mPresenter != null) {
                                                        showLoading("");
                                                        mPresenter.delWorkProcedure(sn, serviceSn, providerWorkBaseId(), index, title, imageIndex, imageTitle, infoList);
                                                }
                                        }
                                }
                        });
                        // isDestroyOnDismiss(true) means the popup is rebuilt on every click. It
                        // is placed at the anchor and shifted down 20dp.
                        new XPopup.Builder(X3WorkProcessActivity.this).isDestroyOnDismiss(true).atView(anchorView).isViewMode(true).offsetY(UIUtil.dip2px(this, 20))
                                .setPopupCallback(new SimpleCallback() {
                                        @Override
                                        public void beforeDismiss(BasePopupView popupView) {
                                                super.beforeDismiss(popupView);
                                        }
                                })
                                .hasShadowBg(false).asCustom(opPopup).show();
                }
        }

        // 滚动相关的状态
        private boolean mShouldScroll;
        private int mToPosition;

        /**
         * 处理查看大图点击事件
         *
         * @param imgList        图片列表
         * @param clickPosition  点击位置
         * @param outerIndex     外层index
         * @param innerIndex     内层index
         * @param serviceName    服务名称
         * @param serviceBaseSn  服务基础编号
         * @param technicsTempletSn 工艺模板编号
         * @param sn            序列号
         */
        @Override
        public void iOnClickShowBigImg(List<AloneImageAndRecordBean>
                                               imgList, int clickPosition, int outerIndex, int innerIndex, String
                                               serviceName, String serviceBaseSn, String technicsTempletSn,
                                       String sn) {
                onClickShowBigImgForWork(imgList, clickPosition, outerIndex,
                        innerIndex,
                        serviceName,
                        serviceBaseSn,
                        technicsTempletSn,
                        sn);
        }

        /**
         * 工单查看大图逻辑处理
         *
         * @param imgList        原始图片列表
         * @param clickPosition  点击位置
         * @param outerIndex     外层index
         * @param innerIndex     内层index
         * @param serviceName    服务名称
         * @param serviceBaseSn  服务基础编号
         * @param technicsTempletSn 工艺模板编号
         * @param sn            序列号
         */
        private void onClickShowBigImgForWork(List<AloneImageAndRecordBean> imgList, int clickPosition, int 
                outerIndex, int innerIndex, String serviceName, String serviceBaseSn, String technicsTempletSn, String 
                sn) {
                // 1. 边界检查
                if (X3StringUtils.isListEmpty(imgList)) return;
                
                // 2. 获取当前点击的图片
                AloneImageAndRecordBean recordBean = imgList.get(clickPosition);
                
                // 3. 转换数据 - 创建新的集合进行转换
                List<X3ClassifyPicUpLoadStatusBean> photoList = new ArrayList<>();
                // Only the clicked image is converted, so the dialog always receives a one-item
                // list.
                X3ClassifyPicUpLoadStatusBean classifyImgBean = new X3ClassifyPicUpLoadStatusBean();
                classifyImgBean.originPath = recordBean.getPath();
                classifyImgBean.downloadUrl = recordBean.getHttpPath();
                classifyImgBean.resourceId = recordBean.getId();
                classifyImgBean.workBaseId = providerWorkBaseId();
                // uploadTime is the moment of opening, not when the image was taken or uploaded.
                classifyImgBean.uploadTime = System.currentTimeMillis();
                classifyImgBean.isUpLoadSuc = true;
                photoList.add(classifyImgBean);
                
                // 确保启动位置在有效范围内
                int safePosition = Math.max(0, Math.min(clickPosition, photoList.size() - 1));
                
                // 4. 记录待删除的图片信息
                pendingDeletePicInfo = new PendingDeletePicInfo(recordBean.getId(), outerIndex, serviceBaseSn, clickPosition, technicsTempletSn, sn);
                
                // photoList has exactly one item, so the start position computed above is always
                // 0, whatever clickPosition was.
                X3PhotoManualClassificationDialog dialog = X3PhotoManualClassificationDialog.newInstance(
                        photoList,
                        imgClassificationRelevanceInfoList,
                        safePosition,
                        "SHOW_BIG_PIC");
                dialog.setWorkType("WORK");
                // 5. 监听分类操作
                dialog.setOnClassificationListener(new X3PhotoManualClassificationDialog.OnClassificationListener() {
                        @Override
                        public void onClassificationConfirm(X3ClassifyPicUpLoadStatusBean photoBean, X3PointSortImgBean point) {
                                // 处理分类确认 - 不做任何操作
                        }

                        @Override
                        public void onSaveClassification(List<X3ClassifyPicUpLoadStatusBean> associatedList, X3PhotoManualClassificationDialog dialogInstance) {
                                // 保存分类映射关系
                                currentClassificationDialog = dialogInstance;
                                showLoading("");
                                if (mPresenter != null) {
                                        if (!X3StringUtils.isListEmpty(associatedList)) {
                                                for (X3ClassifyPicUpLoadStatusBean bean : associatedList) {
                                                        // Each bean is marked as not a detection and gets
                                                        // itemId copied from id before saving.
                                                        bean.setIfDetection(false);
                                                        bean.itemId = bean.id; // 使用id作为itemId
                                                }
                                        }
                                        mPresenter.saveImgClassificationRelevanceInfo(associatedList);
                                } else {
                                        // With no presenter, failure is reported at once so the
                                        // dialog does not wait on a request that was never sent.
                                        dialogInstance.onSaveFailed("");
                                }
                        }

                        @Override
                        public void onAllClassificationCompleted() {
                                X3LogUtils.e("x3_work_process", "图片分类保存成功");
                        }

                        @Override
                        public void onClassificationCancelled() {
                                // 清除待删除信息
                                pendingDeletePicInfo = null;
                        }
                });
                dialog.showSafely(getSupportFragmentManager());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onProcessOrderEvent(ProcessIndexBean bean) {
                // The cast assumes rlv_work uses a LinearLayoutManager. The jump has no animation
                // and places the item at the top edge.
                LinearLayoutManager layoutManager = (LinearLayoutManager) rlv_work.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(bean.index, 0);
        }

        /**
         * Scrolls so the target item ends at the top of the list, choosing a strategy based on
         * where the item sits relative to the visible children.
         */
        private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
                int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
                int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
                if (position < firstItem) {
                        // A target above the first visible item scrolls up until it appears.
                        mRecyclerView.smoothScrollToPosition(position);
                } else if (position <= lastItem) {
                        // For a visible item, its child index is its adapter position minus the
                        // first visible position. Scrolling by that child's top aligns it to the
                        // top edge.
                        int movePosition = position - firstItem;
                        if (0 <= movePosition && movePosition < mRecyclerView.getChildCount()) {
                                int top = mRecyclerView.getChildAt(movePosition).getTop();
                                mRecyclerView.smoothScrollBy(0, top);
                        }
                } else {
                        // smoothScrollToPosition only scrolls until the item becomes visible, so
                        // the target and flag are kept in mToPosition and mShouldScroll.
                        mRecyclerView.smoothScrollToPosition(position);
                        mToPosition = position;
                        mShouldScroll = true;
                }
        }

}
