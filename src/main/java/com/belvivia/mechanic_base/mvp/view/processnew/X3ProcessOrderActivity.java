/*
 * Shows a list of work process steps that the user reorders by dragging, then saves the new order
 * and closes. initView reads the steps and their context from the intent extras, sorts the steps,
 * and wires an ItemTouchHelper whose callback reports move statuses to onMoveListener. When that
 * status is 1, the adapter's current order is renumbered into updateList, which the confirm button
 * sends through the presenter's updateWorkProcedureSort. On success the renumbered list is posted
 * on the default EventBus as a WorkProcessOrderUpdateBean and the screen finishes. Of the
 * contract's callbacks, only the sort success and failure callbacks have bodies.
 */
package com.belvivia.mechanic_base.mvp.view.processnew;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.work.WorkProcessOrderAdapter;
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
import com.belvivia.mechanic_base.bean.processsive.ProcessSiveTempLetBean;
import com.belvivia.mechanic_base.bean.processsive.VivioSaveWorkProcessBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOrderBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOrderUpdateBean;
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
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.create.OnRecyclerItemClickListener;
import com.belvivia.mechanic_base.utils.create.WorkProcessRecyItemTouchHelperCallback;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the whole WorkProcessContract.View, but the only presenter request this activity
 * makes is updateWorkProcedureSort, so every other contract callback is left empty.
 */
public class X3ProcessOrderActivity extends X3BaseActivity<WorkProcessPresenter> implements WorkProcessContract.View,
        WorkProcessRecyItemTouchHelperCallback.OnMoveListener, View.OnClickListener {

    /**
     * Steps as received in the extras; sorted in place in initView and handed to the adapter as
     * the same list object.
     */
    private List<WorkProcessOrderBean> orderList;
    private String title;
    private String serviceSn;
    private String technicsTempletSn;
    private long workBaseId;
    /**
     * Position received in the extras; sent along with the sort request and, as echoed back by the
     * presenter, posted as pos on success.
     */
    private int index;
    /**
     * Stays null until a drag reports status 1; while it is null or empty, confirming closes the
     * screen without any request.
     */
    private List<WorkProcessOrderBean> updateList;
    private WorkProcessOrderAdapter mAdapter;
    /**
     * Views bound in initializationViews; package-private and not final.
     */
    RecyclerView rlv_order;
    TextView tv_title;
    RoundTextView rv_affirm;

    @Override
    protected void initializationViews() {
        // Binds the three views before anything else touches them; the confirm button's clicks go
        // to onClick.
        super.initializationViews();
         rlv_order = getFindView(R.id.rlv_order);
         tv_title = getFindView(R.id.tv_title);
         rv_affirm = getFindView(R.id.rv_affirm);
        rv_affirm.setOnClickListener(this);
         rv_affirm.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_affirm_string));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_process_order;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected WorkProcessPresenter createPresenter() {
        return new WorkProcessPresenter();
    }

    @Override
    protected void initView() {
        // Locks the screen to portrait on every API level except 26 (Android O), where the
        // orientation is left as the system sets it.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        X3StatusBarUtil.darkMode(this);
        // The extras are expected to carry orderList, because the sort below needs a non-null
        // list.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderList = bundle.getParcelableArrayList("orderList");
            title = bundle.getString("title");
            serviceSn = bundle.getString("serviceSn");
            technicsTempletSn = bundle.getString("technicsTempletSn");
            workBaseId = bundle.getLong("workBaseId");
            index = bundle.getInt("index");
        }
        tv_title.setText(title);
        // Sorts by WorkProcessOrderBean's natural ordering, so the first screen shows steps in
        // that order rather than the order they were sent in.
        Collections.sort(orderList);

        mAdapter = new WorkProcessOrderAdapter(this, orderList);

        rlv_order.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView its own size does not change with adapter content, so updates skip a
        // full relayout of the parent.
        rlv_order.setHasFixedSize(true);
        // The callback is built on the adapter, and this activity is registered as its listener so
        // finished drags reach onMoveListener.
        WorkProcessRecyItemTouchHelperCallback itemTouchHelperCallback = new WorkProcessRecyItemTouchHelperCallback(mAdapter);
        itemTouchHelperCallback.setListener(this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(rlv_order);
        // Both handlers are empty, so taps and long presses on a row do nothing here; reordering
        // happens only through the ItemTouchHelper.
        rlv_order.addOnItemTouchListener(new OnRecyclerItemClickListener(rlv_order) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
            }

            // Long presses are ignored here as well.
            @Override
            public void onLongClick(RecyclerView.ViewHolder viewHolder) {
            }
        });
        rlv_order.setAdapter(mAdapter);
    }

    /**
     * Empty, as are the other contract callbacks with empty bodies below.
     */
    @Override
    public void getWorkProcedureInfoByWorkBaseIdSuc(WorkProcessBean processBean) {

    }

    @Override
    public void getWorkProcedureInfoByWorkBaseIdFail(String msg) {

    }

    @Override
    public void getAwsSoundIdSuccess(AwsFileBean awsFileBean, String filePath, int size, String fileName,
                                     int index, String pathPic, String audioTime, boolean isWork,
                                     String technicsTempletSn, String workGuideSn) {

    }

    @Override
    public void saveWorkProcedureSuc(WorkProcessOwnerBean workProcessOwnerBean) {

    }

    @Override
    public void saveWorkProcedureFail(String msg) {

    }

    @Override
    public void getWorkProblemSuc(List<WorkErrorsBean> bean) {

    }

    @Override
    public void getWorkProblemFail() {

    }

    @Override
    public void obtainCancelWorkSuc(String s, int index) {

    }

    @Override
    public void obtainCancelWorkFail() {

    }

    @Override
    public void getWorkServerListSuc(List<ProcessSiveTempLetBean> serveBeanList, boolean isOnlySearch) {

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
    public void getWorkYoutubeVideoSuc(X3WorkYouTubeResult x3WorkYouTubeResult) {

    }

    @Override
    public void getWorkYoutubeVideoFail() {

    }

    @Override
    public void audioStartSuc(X3VoiceWebSocketConnectedBean webSocketConnectedBean) {

    }

    @Override
    public void audioStartFail() {

    }

    @Override
    public void onDetectionWorkAudioFinishSuccess(String sn, VivioAssociateAudioResultBean webSocketRecResultBean) {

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
    public void saveImgClassificationRelevanceInfoFail(String msg) {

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
    public void onUploadVoiceFileSuccess(long uid, String fileName, String filePath, String audioTime) {

    }

    @Override
    public void onUploadVoiceFileFail(String filePath, String fileName) {

    }

    @Override
    public void getDetectionImgClassificationFailedResultSuc(X3ClassificationImgResultBean resultBean) {

    }

    @Override
    public void getDetectionImgClassificationFailedResultFail(String serviceSn) {

    }

    @Override
    public void saveWorkProcedureResourceIdSuc(VivioWorkAssociateImageResultBean vivioWorkAssociateImageResultBean, String path, AwsFileBean awsFileBean, int newIndex, int imageIndex, String technicsTempletSn, String serviceSn) {

    }

    @Override
    public void saveWorkProcedureResourceIdFail(String msg, String path, AwsFileBean awsFileBean, int newIndex, int imageIndex, String technicsTempletSn, String serviceSn) {

    }

    @Override
    public void delWorkProcedureResourceIdSuc(VivioWorkDelImgBean vivioWorkDelImgBean, long resourceId, int index, int imageIndex, int baseType, String technicsTempletSn, String sn, String serviceSn) {

    }

    @Override
    public void delWorkProcedureResourceIdFail(String msg, long resourceId, int index, int imageIndex, int procedureIndex, String technicsTempletSn, String sn, String serviceSn) {

    }

    @Override
    public void updateWorkProcedureNameSuc(VivioWorkRenameProcessResultBean vivioWorkRenameProcessResultBean, String newName, int index, int imageIndex, String serviceSn, String technicsTempletSn) {

    }

    @Override
    public void updateWorkProcedureNameFail(String msg, String newName, int index, int imageIndex, String serviceSn, String technicsTempletSn) {

    }

    @Override
    public void addWorkProcedureSuc(VivioWorkAddProcessResultBean vivioWorkAddProcessResultBean, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> addWorkBean, int type, boolean isStatus) {

    }

    @Override
    public void addWorkProcedureFail(String msg, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> addWorkBean, int type, boolean isStatus) {

    }

    /**
     * Only the confirm button is registered with this listener; other view ids fall through with
     * no effect.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rv_affirm) {
            // Confirming without a completed drag, for example opening the screen and pressing
            // confirm at once, leaves updateList null, so the screen closes with the exit
            // animation and nothing is saved.
            if (updateList == null || updateList.isEmpty()) {
                finish();
                overridePendingTransition(0, R.anim.activity_exit);
                return;
            }
            // Builds the save request from the extras and the renumbered list; serviceSn goes in
            // as serviceBaseSn.
            VivioSaveWorkProcessBean processBean = new VivioSaveWorkProcessBean();
            processBean.workBaseId = workBaseId;
            processBean.technicsTempletSn = technicsTempletSn;
            processBean.serviceBaseSn = serviceSn;
            processBean.workProcedureSortList = updateList;
            // With no presenter nothing happens: no loading is shown and the screen stays open.
            if (mPresenter != null) {
                showLoading("");
                // serviceSn and index are passed beside the bean so the presenter can hand them
                // back to updateWorkProcedureSortSuc.
                mPresenter.updateWorkProcedureSort(processBean, serviceSn, index);
            }
        }
        
    }

    /**
     * Runs after the sort is saved; the values it posts come from the presenter's echo, not from
     * the fields.
     */
    @Override
    public void updateWorkProcedureSortSuc(String serviceSn, int index) {
        hideLoading();
        WorkProcessOrderUpdateBean updateBean = new WorkProcessOrderUpdateBean();
        updateBean.serviceSn = serviceSn;
        // Subscribers receive the renumbered list itself, the same bean objects the adapter shows.
        updateBean.mList = updateList;
        updateBean.pos = index;
        // Posted before finish so any subscriber registered at that moment gets the new order
        // while this screen is still closing.
        EventBus.getDefault().post(updateBean);
        finish();
        overridePendingTransition(0, R.anim.activity_exit);
    }

    /**
     * On failure the screen stays open and updateList is kept, so pressing confirm again resends
     * the same order.
     */
    @Override
    public void updateWorkProcedureSortFail(String msg) {
        hideLoading();
        // Empty or null messages are skipped, so a failure with no text only hides the loading
        // dialog.
        if (!X3StringUtils.isEmpty(msg)) {
            X3ToastUtils.showMessage(msg);
        }
    }

    @Override
    public void updateWorkProcedureEvaluationSuc(String evaluation, String serviceSn, String technicsTempletSn) {

    }

    @Override
    public void updateWorkProcedureEvaluationFail(String msg) {

    }

    @Override
    public void delWorkProcedurePartsSuc(CarPartsOilCategoryBean carPartsOilCategoryBean) {

    }

    @Override
    public void delWorkProcedurePartsFail(String msg) {

    }

    @Override
    public void delWorkProcedureSuc(int index, String title, int imageIndex, String imageTitle, String serviceSn, String sn, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> bean) {

    }

    @Override
    public void delWorkProcedureFail(String msg) {

    }

    @Override
    public void saveCarConfirmEvaluationSuc(String result) {

    }

    @Override
    public void saveCarConfirmEvaluationFail(String msg) {

    }

    @Override
    public void getWorkBaseHeaderInfoSuc(WorkBaseHeaderBean workBaseHeaderBean, boolean isOnline) {

    }

    @Override
    public void getWorkBaseHeaderInfoFail(boolean isOnline) {

    }

    @Override
    public void obtainCompleteWorkVivioSuc(ProcessCompleteWorkBean completeWorkBean) {

    }

    @Override
    public void obtainCompleteWorkVivioFail(String msg) {

    }

    @Override
    public void getWorkPartsListSuc(List<CarPartsOilCategoryBean> partsBeanList) {

    }

    @Override
    public void getWorkPartsListFail(String msg) {

    }

    @Override
    public void getWorkMaintenancePlanListSuc(ManageMaintenanceBean manageMaintenanceBean) {

    }

    @Override
    public void getWorkMaintenancePlanListFail(String msg) {

    }

    /**
     * Only status 1 changes anything; every other status is just logged.
     */
    @Override
    public void onMoveListener(int status) {
        Log.e("onMoveListener", "status = " + status);
        if (1 == status) {
            // Reads the rows in the order the adapter holds them after the drag.
            List<WorkProcessOrderBean> mList = mAdapter.getmList();
            List<WorkProcessOrderBean> list = new ArrayList<>();
            // An empty adapter list leaves updateList empty, which confirm treats as no change.
            if (!X3StringUtils.isListEmpty(mList)) {
                for (int i = 0; i < mList.size(); i++) {
                    WorkProcessOrderBean bean = mList.get(i);
                    // priority and sort both become the 1-based row position, overwriting the
                    // received values on the shared bean objects. Example: rows dragged into the
                    // order C, A, B give C 1, A 2, B 3.
                    bean.priority = i + 1;
                    bean.sort = i + 1;
                    list.add(bean);
                }
            }
            // Replaced on every finished drag, so confirm always sends the latest full order, not
            // the individual moves.
            updateList = list;
            // The adapter is reset to the renumbered list so rows and stored numbers stay in step.
            mAdapter.resetData(list);
        }
    }
}
