package com.belvivia.mechanic_base.mvp.view.processnew;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.processnew.ConstructionProcessAdapter;
import com.belvivia.mechanic_base.adapter.processnew.WorkProcessAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessItemPicInfoBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.processsive.WorkServiceItemInfoBean;
import com.belvivia.mechanic_base.bean.work.WorkErrorsBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.gen.WorkProcessInfoBean;
import com.belvivia.mechanic_base.mvp.contract.process.WorkProcessContract;
import com.belvivia.mechanic_base.mvp.presenter.process.WorkProcessPresenter;
import com.belvivia.mechanic_base.utils.FusedLocationUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.work.WorkProcessPlanHelper;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageDialog;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageNumDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class X3WorkProcessActivity extends X3BaseActivity<WorkProcessPresenter> implements WorkProcessContract.View, WorkProcessAdapter.IOnClickTake, X3BottomAloneImageDialog.IOnClickAloneImage, X3BottomAloneImageNumDialog.IOnSelectImage, FusedLocationUtils.IOnGetLocation, View.OnClickListener, CompoundButton.OnCheckedChangeListener, ConstructionProcessAdapter.IOnClickTitle, WorkProcessAdapter.IOnClickCustomProcess, WorkProcessAdapter.OnClickDeleteWorkServiceListener {

    RecyclerView rlv_work;
    private boolean isShowRequired = true;
    private WorkProcessAdapter processAdapter;
    private int currentIndex = -1;
    WorkProcessBean currentShowProcessBean;
    private List<WorkErrorsBean> mWorkErrorsBeanList;

    private boolean isNeedShowNewProblem = false; //是否需要显示新增问题
    private boolean isAiSolutionPolling;
    /**
     * Bound to the main looper, so the polling runnable runs on the UI thread.
     */
    private Handler aiSolutionHandler = new Handler(Looper.getMainLooper());
    private Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            performPollingTask();
            // Reposts itself every 8 seconds until stopAiSolutionPolling removes the callback.
            aiSolutionHandler.postDelayed(this, 8000);
        }
    };
    private boolean isDefaultProcessCommentPolling;
    private int commentPollingCount;
    private boolean isAddNewWorkService;

    private int addNewWorkServiceIndex = -1;

    /**
     * Clears the flag and removes any queued run; calling it while not polling is harmless.
     */
    public void stopAiSolutionPolling() {
        isAiSolutionPolling = false;
        aiSolutionHandler.removeCallbacks(pollingRunnable);
    }

    private void performPollingTask() {
        X3LogUtils.e("Polling", "执行轮询任务：" + System.currentTimeMillis());
        if (mPresenter != null) {
            mPresenter.getWorkProblem(providerWorkBaseId());
        }
    }


    private void mergeProcessAndWorkErrors(String errorType) {
        // If the process fetch fails, the merge still runs without the error-list check so the
        // page can render and the loading indicator is hidden.
        if ("getWorkProcedureInfoByWorkBaseIdFail".equals(errorType)) {
            hideLoading();
            mergeProcessAndWorkErrorsData(currentShowProcessBean);
            return;
        }
        // The merge needs both the error list and the process bean, so whichever response arrives
        // second triggers it.
        if (mWorkErrorsBeanList == null || currentShowProcessBean == null) return;
        hideLoading();
        mergeProcessAndWorkErrorsData(currentShowProcessBean);
    }

    private void mergeProcessAndWorkErrorsData(WorkProcessBean workProcessBean) {
        processAdapter.setDate(dealData(workProcessBean, mWorkErrorsBeanList));

        checkAiGenDefaultProcessComment(workProcessBean);

        if (isAddNewWorkService) {
            //服务工序类新增之后滚动到新增位置
            getLocCacheData();
            if (addNewWorkServiceIndex != -1) {
                //延迟滚动，等待列表布局完成
                rlv_work.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //这种滚法，能保证要滚的item在可视区最上沿
                            ((LinearLayoutManager) rlv_work.getLayoutManager()).scrollToPositionWithOffset(addNewWorkServiceIndex, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reset so a later merge does not scroll to the same row again.
                        addNewWorkServiceIndex = -1;
                    }
                }, 250);
            }
        }
        //显示界面后 滚动到焦点位置
        if (currentIndex != -1) {
            ((LinearLayoutManager) rlv_work.getLayoutManager()).scrollToPositionWithOffset(currentIndex, 0);
            // Cleared after one use so later refreshes keep the user's scroll position.
            currentIndex = -1;
            //上述代码处理完后 需要重置标志位
            carConfirmHasPic = false;
        }
        if (isNeedShowNewProblem) {
            isNeedShowNewProblem = false; //重置状态
            //滚动到新增问题
            try {
                ((LinearLayoutManager) rlv_work.getLayoutManager()).scrollToPositionWithOffset(processAdapter.getItemCount() - 1, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 生成导航数据，并计算新增服务项的滚动位置
     */
    private ArrayList<ProcessItemPicInfoBean> getLocCacheData() {
        ArrayList<ProcessItemPicInfoBean> navList = new ArrayList<>();
        //故障问题、评价放数组末尾
        ArrayList<ProcessItemPicInfoBean> lastList = new ArrayList<>();


        List<WorkProcessBean.WorkProcedureTemplateListBean> processList = null;
        if (processAdapter != null) {
            processList = processAdapter.getmList();
        }
        if (X3StringUtils.isListEmpty(processList)) {
            // With no rows yet, a newly added service scrolls to position 0.
            addNewWorkServiceIndex = 0;
            return navList;
        }
        // Start from the full row count and subtract each special section, so only ordinary
        // service items remain; six rows holding car, errors and comment sections give 3.
        addNewWorkServiceIndex = processList.size();

        for (int i = 0; i < processList.size(); i++) {
            WorkProcessBean.WorkProcedureTemplateListBean prInfoBean = processList.get(i);
            if (prInfoBean == null) continue;
            String serviceBaseSn = prInfoBean.getServiceBaseSn();
            if ("car_service_sn".equals(serviceBaseSn)) {
                addNewWorkServiceIndex--;
                continue;
            }
            if ("maintenance_service_sn".equals(serviceBaseSn)) {
                //跳过保养提醒
                addNewWorkServiceIndex--;
                continue;
            }
            //记录故障问题
            if ("Record_Errors_Issues".equals(serviceBaseSn)) {
                ProcessItemPicInfoBean carBean = new ProcessItemPicInfoBean();
                carBean.itemName = getString(R.string.x3_record_errors_issues);
                carBean.index = i;
                carBean.serviceSn = serviceBaseSn;
                lastList.add(carBean);
                addNewWorkServiceIndex--;
                continue;
            }


            if ("comment_service_sn".equals(serviceBaseSn)) {
                ProcessItemPicInfoBean carBean = new ProcessItemPicInfoBean();
                carBean.itemName = getString(R.string.x3_user_comments);
                carBean.index = i;
                carBean.serviceSn = serviceBaseSn;
                lastList.add(carBean);
                addNewWorkServiceIndex--;
                continue;
            }

            ProcessItemPicInfoBean pInfoBean = new ProcessItemPicInfoBean();
            pInfoBean.itemName = prInfoBean.getTechnicTempletName();
            pInfoBean.index = i;
            List<ProcessItemPicInfoBean.ProcessBean> processBeanList = new ArrayList<>();

            //内部的细步骤
            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = prInfoBean.getWorkProcedureTemplateInfoList();
            if (!X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) {
                for (int k = 0; k < workProcedureTemplateInfoList.size(); k++) {
                    WorkProcessBean.WorkProcedureTemplateInfoListBean lb = workProcedureTemplateInfoList.get(k);
                    if (lb == null) continue;
                    ProcessItemPicInfoBean.ProcessBean pInnerBean = new ProcessItemPicInfoBean.ProcessBean();
                    // Every step allows up to 9 photos in the navigation.
                    pInnerBean.totalPicCount = 9;
                    pInnerBean.takePicCount = X3StringUtils.isListEmpty(lb.getUrlList()) ? 0 : lb.getUrlList().size();
                    pInnerBean.index = k;
                    // Photo-required steps get the extra label appended to their name.
                    pInnerBean.processName = lb.getName() + (lb.isNeedPhoto() ? getString(R.string.x3_work_voice_comment_need_des) : "");
                    pInnerBean.serviceSn = serviceBaseSn;
                    processBeanList.add(pInnerBean);
                }
            }
            pInfoBean.processBeanList = processBeanList;
            pInfoBean.serviceSn = serviceBaseSn;
            navList.add(pInfoBean);
        }

        //故障问题、评价放数组末尾
        navList.addAll(lastList);
        return navList;
    }

    /**
     * 默认工序的描述正在由AI生成时，开始轮询
     */
    private void checkAiGenDefaultProcessComment(WorkProcessBean workProcessBean) {
        // This runs dealData a second time on the same bean; the error and comment items added by
        // the first run are now in the list, so they are not added twice.
        List<WorkProcessBean.WorkProcedureTemplateListBean> tmpList = dealData(workProcessBean, mWorkErrorsBeanList);
        if (X3StringUtils.isListEmpty(tmpList)) {
            return;
        }
        for (WorkProcessBean.WorkProcedureTemplateListBean templateBean : tmpList) {
            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> tmpProcessBeanList = templateBean.getWorkProcedureTemplateInfoList();
            if (X3StringUtils.isListEmpty(tmpProcessBeanList)) {
                continue;
            }
            for (WorkProcessBean.WorkProcedureTemplateInfoListBean tmpProcessInfoBean : tmpProcessBeanList) {
                // A step counts as still generating only when its sn has the default-name prefix,
                // its description is empty and its AI flag is set.
                if (!X3StringUtils.isEmpty(tmpProcessInfoBean.getSn()) &&
                        tmpProcessInfoBean.getSn().startsWith("work_step_default_name") &&
                        X3StringUtils.isEmpty(tmpProcessInfoBean.getDescribe()) && tmpProcessInfoBean.isDescribeAi()) {
                    //AI生成中
                    stopDefaultProcessCommentPolling();
                    startDefaultProcessCommentPolling();
                    // One step still waiting on AI text is enough to poll, so the scan ends at the
                    // first match.
                    return;
                }
            }
        }
    }

    /**
     * Main-looper handler, so the runnable and the adapter refresh it can trigger run on the UI
     * thread.
     */
    private Handler defaultProcessCommentHandler = new Handler(Looper.getMainLooper());
    private Runnable pollingDefaultProcessCommentRunnable = new Runnable() {
        @Override
        public void run() {
            //轮询次数用完后 停止并取消AI生成状态
            if (commentPollingCount > 3) {
                stopDefaultProcessCommentPolling();
                setGenCommentStatus();
            } else {
                commentPollingCount = commentPollingCount + 1;
                performDefaultProcessCommentPollingTask();
                defaultProcessCommentHandler.postDelayed(this, 5000);
            }
        }
    };

    /**
     * The flag keeps repeat calls from queueing a second runnable; the first poll happens after
     * five seconds.
     */
    public void startDefaultProcessCommentPolling() {
        if (!isDefaultProcessCommentPolling) {
            isDefaultProcessCommentPolling = true;
            defaultProcessCommentHandler.postDelayed(pollingDefaultProcessCommentRunnable, 5000);
        }
    }

    public void stopDefaultProcessCommentPolling() {
        isDefaultProcessCommentPolling = false;
        defaultProcessCommentHandler.removeCallbacks(pollingDefaultProcessCommentRunnable);
    }

    private void performDefaultProcessCommentPollingTask() {
        X3LogUtils.e("Polling", "执行轮询任务：" + System.currentTimeMillis());
        if (mPresenter != null) {
            mPresenter.getProcedureAIStatus(providerWorkBaseId());
        }
    }

    /**
     * Clears the AI flag on every step so no row keeps showing generation in progress, then
     * redraws the whole list.
     */
    private void setGenCommentStatus() {
        List<WorkProcessBean.WorkProcedureTemplateListBean> workProcedureTemplateList = processAdapter.getmList();
        if (!X3StringUtils.isListEmpty(workProcedureTemplateList)) {
            for (WorkProcessBean.WorkProcedureTemplateListBean templateListBean : workProcedureTemplateList) {
                List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = templateListBean.getWorkProcedureTemplateInfoList();
                if (!X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) {
                    for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoListBean : workProcedureTemplateInfoList) {
                        infoListBean.setDescribeAi(false);
                    }
                }
            }
        }
        processAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the save payload from the local database and leaves out the car, maintenance and
     * error sections.
     */
    private WorkProcessBean getSaveData() {
        WorkProcessBean saveBean = new WorkProcessBean();

        // Rows are looked up by the work base id turned into a string.
        List<WorkProcessInfoBean> processList = DaoSessionUtils.getInstance().searchAllExpandWorkProcessBean(providerWorkBaseId() + "");
        List<WorkProcessBean.WorkProcedureTemplateListBean> workProcedureTemplateList = new ArrayList<>();
        workProcedureTemplateList.clear();
        for (WorkProcessInfoBean prInfoBean : processList) {
            if ("car_service_sn".equals(prInfoBean.serviceBaseSn)) {//车辆确认单不处理
                continue;
            }
            if ("maintenance_service_sn".equals(prInfoBean.serviceBaseSn)) {//保养提醒不处理
                continue;
            }
            if ("comment_service_sn".equals(prInfoBean.serviceBaseSn)) {
                if (prInfoBean.getEvaluationBean() != null) {
                    // A missing comment section or an empty evaluation is saved as an empty
                    // string; with no comment section at all, the evaluation is never set.
                    saveBean.setEvaluation(X3StringUtils.isEmpty(prInfoBean.getEvaluationBean().evaluation) ? "" : prInfoBean.getEvaluationBean().evaluation);
                } else {
                    saveBean.setEvaluation("");
                }
                continue;
            }
            //记录故障问题
            if ("Record_Errors_Issues".equals(prInfoBean.serviceBaseSn)) {
                //记录问题无需处理
                continue;
            }
            WorkProcessBean.WorkProcedureTemplateListBean tmpListBean = new WorkProcessBean.WorkProcedureTemplateListBean();
            tmpListBean.setServiceBaseSn(prInfoBean.getServiceBaseSn());
            tmpListBean.setTechnicTempletSn(prInfoBean.getTechnicTempletSn());
            tmpListBean.setTechnicTempletName(prInfoBean.getTechnicTempletName());
            tmpListBean.setWorkProcedureTemplateInfoList(prInfoBean.getWorkProcedureTemplateInfoList());
            workProcedureTemplateList.add(tmpListBean);
        }
        saveBean.setWorkBaseId(providerWorkBaseId());
        saveBean.setWorkProcedureTemplateList(workProcedureTemplateList);

        return saveBean;
    }

    private boolean carConfirmHasPic = false;

    /**
     * 整理展示数据：补充故障问题与评价项，并填充工序图片
     */
    private List<WorkProcessBean.WorkProcedureTemplateListBean> dealData(WorkProcessBean workProcessBean, List<WorkErrorsBean> workErrorsBeanList) {
        List<WorkProcessBean.WorkProcedureTemplateListBean> workProcedureTemplateList = workProcessBean.getWorkProcedureTemplateList();
        if (!X3StringUtils.isListEmpty(workProcedureTemplateList)) {
            // The shared helper list is cleared and refilled only when templates exist; with none,
            // it keeps its earlier contents.
            WorkProcessPlanHelper.getInstance().getmList().clear();
            for (WorkProcessBean.WorkProcedureTemplateListBean tb : workProcedureTemplateList) {
                WorkServiceItemInfoBean infoBean = new WorkServiceItemInfoBean();
                infoBean.serviceName = tb.getTechnicTempletName();
                infoBean.serviceSn = tb.getTechnicTempletSn();
                WorkProcessPlanHelper.getInstance().getmList().add(infoBean);
            }
        }
        boolean hasErrorIssues = false;
        boolean hasStaffComment = false;
        for (WorkProcessBean.WorkProcedureTemplateListBean existBean : workProcedureTemplateList) {
            if (existBean == null) continue;
            if ("Record_Errors_Issues".equals(existBean.getServiceBaseSn())) {
                hasErrorIssues = true;
                // The current error list is attached again on every call, so the section always
                // shows the latest errors.
                existBean.setWorkErrorsBeanList(workErrorsBeanList);
            }
            if ("comment_service_sn".equals(existBean.getServiceBaseSn())) {
                hasStaffComment = true;
                WorkProcessBean.WorkEvaluation existEBean = existBean.getEvaluationBean();
                if (existEBean == null) {
                    existEBean = new WorkProcessBean.WorkEvaluation();
                }
                // The comment text is always taken from the bean's evaluation, replacing whatever
                // the section held.
                existEBean.evaluation = workProcessBean.getEvaluation();
                existBean.setEvaluationBean(existEBean);
            }
        }
        //没有故障问题项时补上
        if (!hasErrorIssues) {
            WorkProcessBean.WorkProcedureTemplateListBean issuesTempBean = new WorkProcessBean.WorkProcedureTemplateListBean();
            issuesTempBean.setTechnicTempletName(X3StringUtils.getInstance().getResourcesString(R.string.x3_record_errors_issues));
            issuesTempBean.setServiceBaseSn("Record_Errors_Issues");
            issuesTempBean.setWorkErrorsBeanList(workErrorsBeanList);
            issuesTempBean.setViewType(103);
            workProcedureTemplateList.add(issuesTempBean);
        }
        //没有评价项时补上
        if (!hasStaffComment) {
            WorkProcessBean.WorkProcedureTemplateListBean commentBean = new WorkProcessBean.WorkProcedureTemplateListBean();
            commentBean.setTechnicTempletName(getString(R.string.x3_user_comments));
            commentBean.setServiceBaseSn("comment_service_sn");
            WorkProcessBean.WorkEvaluation eBean = new WorkProcessBean.WorkEvaluation();
            eBean.evaluation = workProcessBean.getEvaluation();
            commentBean.setEvaluationBean(eBean);
            commentBean.setViewType(102);
            workProcedureTemplateList.add(commentBean);
        }
        for (int i = 0; i < workProcedureTemplateList.size(); i++) {
            WorkProcessBean.WorkProcedureTemplateListBean wtb = workProcedureTemplateList.get(i);
            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = wtb.getWorkProcedureTemplateInfoList();
            if (!X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) {
                for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoBean : workProcedureTemplateInfoList) {
                    // Photo URLs are reloaded for every step on each call, replacing the previous
                    // lists.
                    infoBean.setUrlList(getWorkPic(infoBean));
                }
            }
        }
        // Filtering changes the bean's own template list in place and returns it.
        return filterShowOrHideMust(workProcedureTemplateList);
    }

    private Map<String, String> defaultProcessDesMap = new HashMap<>();
    private boolean mShouldScroll;
    private int mToPosition;

    //保存工序已有的描述
    private void addDefaultProcessComment(WorkProcessBean workProcessBean) {
        List<WorkProcessBean.WorkProcedureTemplateListBean> workProcedureTemplateList = workProcessBean.getWorkProcedureTemplateList();
        if (!X3StringUtils.isListEmpty(workProcedureTemplateList)) {
            for (WorkProcessBean.WorkProcedureTemplateListBean templateListBean : workProcedureTemplateList) {
                List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = templateListBean.getWorkProcedureTemplateInfoList();
                if (!X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) {
                    for (WorkProcessBean.WorkProcedureTemplateInfoListBean innerBean : workProcedureTemplateInfoList) {
                        if (!X3StringUtils.isEmpty(innerBean.getDescribe())) {
                            // The key joins the service base sn and the step sn as strings; a null
                            // part becomes the text "null".
                            defaultProcessDesMap.put(innerBean.getServiceBaseSn() + "" + innerBean.getSn(), innerBean.getDescribe());
                        }
                    }
                }
            }
        }
    }

    /**
     * Delegates with add set to false.
     */
    private void insertDB(List<WorkProcessBean.WorkProcedureTemplateListBean> workProcedureTemplateList) {
        insertDB(workProcedureTemplateList, false);
    }

    private void insertDB(List<WorkProcessBean.WorkProcedureTemplateListBean> workProcedureTemplateList, boolean add) {
    }

    /**
     * 数据展示前 过滤出必拍与非必拍
     *
     * @param workProcedureTemplateList
     */
    private List<WorkProcessBean.WorkProcedureTemplateListBean> filterShowOrHideMust(List<WorkProcessBean.WorkProcedureTemplateListBean> workProcedureTemplateList) {
        // With isShowRequired off, the list comes back unchanged; the car, maintenance, comment
        // and error sections are never filtered.
        if (isShowRequired && !X3StringUtils.isListEmpty(workProcedureTemplateList)) {
            for (WorkProcessBean.WorkProcedureTemplateListBean tb : workProcedureTemplateList) {
                if (!"maintenance_service_sn".equals(tb.getServiceBaseSn())
                        && !"car_service_sn".equals(tb.getServiceBaseSn())
                        && !"comment_service_sn".equals(tb.getServiceBaseSn())
                        && !"Record_Errors_Issues".equals(tb.getServiceBaseSn())//记录故障问题
                ) {

                    List<WorkProcessBean.WorkProcedureTemplateInfoListBean> infoList = tb.getWorkProcedureTemplateInfoList();
                    if (!X3StringUtils.isListEmpty(infoList)) {
                        List<WorkProcessBean.WorkProcedureTemplateInfoListBean> tmpInfoList = new ArrayList<>();
                        for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoBean : infoList) {
                            //只保留必拍
                            if (isShowRequired && infoBean.isNeedPhoto()) {
                                tmpInfoList.add(infoBean);
                            }
                        }
                        // Each step list is replaced by a new list holding only photo-required
                        // steps, and it may end up empty.
                        tb.setWorkProcedureTemplateInfoList(tmpInfoList);
                    }
                }
            }
        }
        return workProcedureTemplateList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartsOptionEvent(CarPartsOilCategoryBean bean) {
        //去掉搜索高亮标签
        String tmpName = bean.name;
        // Removes search-highlight tags so the stored name is plain text.
        tmpName = tmpName.replaceAll("<em>", "").replaceAll("</em>", "");
        bean.name = tmpName;
        // "del" matches in any case, "add" only in lower case; any other value is ignored.
        if ("del".equalsIgnoreCase(bean.partsOpType)) {
            // Without a presenter nothing happens and no loading indicator is shown.
            if (mPresenter != null) {
                showLoading("");
                mPresenter.delWorkProcedureParts(bean);
            }
        } else if ("add".equals(bean.partsOpType)) {
            // An added part only updates local data, with no request or loading indicator.
            updatePartsDataLocally(bean, true);
        }
    }

}
