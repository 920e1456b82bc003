package com.belvivia.mechanic_base.mvp.view.create;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoAdapter;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoCarUserAdapter;
import com.belvivia.mechanic_base.app.IAloneEventCallback;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.VivioSelectReportTypeBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessResBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.mvp.view.camera.X3HomeCameraActivity;
import com.belvivia.mechanic_base.mvp.view.processnew.X3WorkProcessActivity;
import com.belvivia.mechanic_base.service.X3VivioUpLoadClassifiyImgService;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.voicedetection.ServiceInfoPicUploadHelper;
import com.belvivia.mechanic_base.utils.voicedetection.ServiceInfoVoiceRecordHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.widget.X3BottomAddStaffDialog;
import com.belvivia.mechanic_base.widget.X3BottomCreateCarDialog;
import com.belvivia.mechanic_base.widget.X3BottomStaffDialog;
import com.belvivia.mechanic_base.widget.X3PickCarDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioVoiceOnlyTaskDialog;
import com.belvivia.mechanic_base.widget.work.X3BottomBGMDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Route(path = "/serviceinfo/service/X3ServiceInfoActivity")
public class X3ServiceInfoActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements X3ServiceInfoContract.View, ServiceInfoAdapter.IOnClickOrder, X3BottomCreateCarDialog.IOnClickCar, X3BottomAddStaffDialog.IOnRefresh, X3BottomStaffDialog.IOnSaveWorkBase, IAloneEventCallback, ServiceInfoCarUserAdapter.IOnClickCarUser, X3BottomBGMDialog.OnSelectBGMListener, View.OnClickListener, X3PickCarDialog.IBtnClick {
    private static String TAG = "Serice_info";


    /**
     * 已完成绑定上传的图片 uploadId
     */
    private final Set<String> completedUploadIds = new HashSet<>();

    /**
     * 图片上传 ID 与 workBaseId 的映射
     * key: uploadId, value: workBaseId
     */
    private final Map<String, Long> uploadIdWorkBaseIdMap = new HashMap<>();

    /**
     * 图片上传结果广播接收器
     */
    private VivioUploadPicBroadcastReceiver uploadPicReceiver;

    private long receiveBaseId;

    private long carId;

    private X3BottomCreateCarDialog homeCarDialog;

    private String carNum;

    private ArrayList<ProcessResBean> resBeanList = new ArrayList<>();

    private ServiceInfoBean mServiceInfoBean;

    /**
     * 检查并触发自动分类
     * 满足条件后直接执行批量分类
     *
     * @param uploadId 绑定上传的 uploadId
     */
    private void checkAndTriggerAutoClassification(String uploadId) {
        // Every check must pass before classification starts: a non-empty uploadId, that uploadId
        // marked completed, picture data held for it under this receiveBaseId, no picture still
        // uploading, and at least one uploaded resource id. Any failed check returns and waits for
        // a later call.
        if (X3StringUtils.isEmpty(uploadId)) {
            return;
        }
        // 首先检查该 uploadId 是否已完成
        if (!completedUploadIds.contains(uploadId)) {
            X3LogUtils.e(TAG, "checkAndTriggerAutoClassification: uploadId=" + uploadId + " 尚未完成，等待");
            return;
        }

        // 检查 ServiceInfoPicUploadHelper 中是否有该 uploadId 的图片数据
        if (!ServiceInfoPicUploadHelper.getInstance().hasPicData(receiveBaseId, uploadId)) {
            X3LogUtils.e(TAG, "checkAndTriggerAutoClassification: uploadId=" + uploadId + " 无图片数据");
            return;
        }

        // 检查是否还有正在上传的图片（必须该 uploadId 下所有图片都完成上传）
        if (ServiceInfoPicUploadHelper.getInstance().hasUploadingPic(receiveBaseId, uploadId)) {
            X3LogUtils.e(TAG, "checkAndTriggerAutoClassification: uploadId=" + uploadId + " 还有图片正在上传，等待");
            return;
        }

        // 根据 receiveBaseId 和 uploadId 获取已上传的 resourceId 列表
        List<Long> resourceIdList = ServiceInfoPicUploadHelper.getInstance().getUploadedResourceIds(receiveBaseId, uploadId);
        if (resourceIdList.isEmpty()) {
            X3LogUtils.e(TAG, "checkAndTriggerAutoClassification: uploadId=" + uploadId + " 无可分类的图片");
            return;
        }

        X3LogUtils.e(TAG, "checkAndTriggerAutoClassification: 满足条件，执行批量分类, uploadId=" + uploadId + ", resourceIdCount=" + resourceIdList.size());

        // 执行批量分类
        batchClassificationByReceiveBase(uploadId, resourceIdList);
    }

    /**
     * 根据 uploadId 获取 workBaseId，执行批量分类
     *
     * @param uploadId 绑定上传 uploadId
     * @param resourceIdList 需要分类的资源 ID 列表
     */
    private void batchClassificationByReceiveBase(String uploadId, List<Long> resourceIdList) {
        if (X3StringUtils.isEmpty(uploadId) || X3StringUtils.isListEmpty(resourceIdList)) {
            return;
        }
        // 从 uploadIdWorkBaseIdMap 获取 workBaseId
        Long workBaseId = uploadIdWorkBaseIdMap.get(uploadId);
        if (workBaseId == null || workBaseId <= 0) {
            X3LogUtils.e(TAG, "batchClassificationByReceiveBase: 无法获取 workBaseId, uploadId=" + uploadId);
            return;
        }

        X3LogUtils.e(TAG, "batchClassificationByReceiveBase: 开始批量分类, uploadId=" + uploadId + ", workBaseId=" + workBaseId + ", resourceIdCount=" + resourceIdList.size());

        // 标记已触发绑定上传
        ServiceInfoPicUploadHelper.getInstance().markBindingTriggered(receiveBaseId, uploadId, resourceIdList);

        // 直接执行批量分类
        X3VivioUpLoadClassifiyImgService.startBatchClassification(this, false, workBaseId, receiveBaseId, resourceIdList);
    }

    /**
     * 注册图片上传结果广播接收器
     */
    private void registerUploadPicReceiver() {
        // The null check keeps repeated calls from registering a second receiver for the same
        // action.
        if (uploadPicReceiver == null) {
            uploadPicReceiver = new VivioUploadPicBroadcastReceiver();
            IntentFilter filter = new IntentFilter("VIVIO_CLASSIFICATION_UPLOAD_PIC_RESULT");
            LocalBroadcastManager.getInstance(this).registerReceiver(uploadPicReceiver, filter);
            X3LogUtils.e(TAG, "registerUploadPicReceiver: 已注册");
        }
    }

    /**
     * 注销图片上传结果广播接收器
     */
    private void unregisterUploadPicReceiver() {
        if (uploadPicReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadPicReceiver);
            } catch (Exception e) {
                X3LogUtils.e(TAG, "unregisterUploadPicReceiver: 异常 - " + e.getMessage());
            }
            // The field is cleared even when unregistering throws, so a later register call builds
            // and registers a fresh receiver.
            uploadPicReceiver = null;
            X3LogUtils.e(TAG, "unregisterUploadPicReceiver: 已注销");
        }
    }

    /**
     * 跳转到工单进度页面 X3WorkProcessActivity
     *
     * @param workBaseId 工单ID
     */
    private void navigateToWorkProcessActivity(long workBaseId) {
        // An id of zero or below never opens the progress page.
        if (workBaseId <= 0) {
            X3LogUtils.e(TAG, "navigateToWorkProcessActivity: workBaseId 无效");
            return;
        }
        // The stack trace is logged so each launch of the work process page can be traced to its
        // caller.
        X3LogUtils.e("work_process_start", "X3ServiceInfoActivity 启动 X3WorkProcessActivity, workBaseId=" + workBaseId + ", receiveBaseId=" + receiveBaseId + ", 调用栈=" + Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(this, X3WorkProcessActivity.class);
        intent.putExtra("index", 0);
        intent.putExtra("workBaseId", workBaseId);
        intent.putExtra("carId", carId);
        intent.putExtra("carNum", carNum);
        intent.putExtra("receiveBaseId", receiveBaseId);
        // The car, receive-base and resource list extras come from the current fields, so they
        // must be set before navigating.
        intent.putParcelableArrayListExtra("resBeanList", resBeanList);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, 0);
    }

    /**
     * 移除所有流程的 tab 和子项
     */
    private void removeAllTabs() {
        // 移除各个阶段 tab 的子项 fragment
        removeFragmentAndViewByTag("initial_check", R.id.x3_csl_fragment_first);
        removeFragmentAndViewByTag("detection", R.id.x3_csl_fragment_detection);
        removeFragmentAndViewByTag("construction", R.id.x3_csl_fragment_work);
        removeFragmentAndViewByTag("quoted_price", R.id.x3_csl_fragment_quote);
        removeFragmentAndViewByTag("quality_testing", R.id.x3_csl_fragment_qa);
        removeFragmentAndViewByTag("trial_run", R.id.x3_csl_fragment_test_car);

        // 移除各个阶段 tab 标题
        removeViewById(R.id.x3_csl_fragment_first_title);
        removeViewById(R.id.x3_csl_fragment_detection_title);
        removeViewById(R.id.x3_csl_fragment_work_title);
        removeViewById(R.id.x3_csl_fragment_quote_title);
        removeViewById(R.id.x3_csl_fragment_qa_title);
        removeViewById(R.id.x3_csl_fragment_test_car_title);

        // 移除工单 tab 标题区域
        removeViewById(R.id.x3_csl_fragment_order);

    }

    private List<VivioSelectReportTypeBean> existWorkDetectionList = new ArrayList<>();

    /**
     * 获取已有检测报告和完工报告类型列表
     */
    private List<VivioSelectReportTypeBean> getExistWorkDetectionList() {
        // When no report types have been loaded, a two-item default list is built on each call. It
        // is returned without being stored, so the field stays empty and
        // checkExistWorkDetectionList still asks the presenter for the real list.
        if (X3StringUtils.isListEmpty(existWorkDetectionList)){
            VivioSelectReportTypeBean bean = new VivioSelectReportTypeBean();
            bean.setTypeName(X3StringUtils.getInstance().getResourcesString(R.string.x3_car_risk_report));
            bean.setTypeValue("CHECK_REPORT"); // 车检报告
            VivioSelectReportTypeBean bean1 = new VivioSelectReportTypeBean();
            bean1.setTypeName(X3StringUtils.getInstance().getResourcesString(R.string.x3_work_title));
            bean1.setTypeValue("WORK_REPORT"); // 施工报告
            List<VivioSelectReportTypeBean> selectReportTypeBeans = new ArrayList<>();
            selectReportTypeBeans.add(bean);
            selectReportTypeBeans.add(bean1);
            return selectReportTypeBeans;
        }else {
            return existWorkDetectionList;
        }
    }

    /**
     * 检查已有检测报告和完工报告类型列表
     */
    private void checkExistWorkDetectionList() {
        // The presenter is asked for report types only while none are held. Once the list is
        // filled, no further request is made.
        if (X3StringUtils.isListEmpty(existWorkDetectionList)){
            mPresenter.showReportType(receiveBaseId);
        }
    }

    private X3VivioVoiceOnlyTaskDialog voiceOnlyTaskDialog;
    /**
     * 显示仅语音上传任务对话框
     */
    private void showVoiceOnlyTaskDialog() {
        // 检查 Activity 状态，确保安全显示 Dialog
        if (isFinishing() || isDestroyed()) {
            X3LogUtils.e(TAG, "showVoiceOnlyTaskDialog: Activity is finishing or destroyed");
            return;
        }

        // 校验 receiveBaseId
        if (receiveBaseId <= 0) {
            X3LogUtils.e(TAG, "showVoiceOnlyTaskDialog: receiveBaseId 无效, receiveBaseId=" + receiveBaseId);
            return;
        }

        // 获取语音列表
        List<X3VivioAudioRecInfoBean> audioList = ServiceInfoVoiceRecordHelper.getInstance().getVoiceList(receiveBaseId);
        X3LogUtils.e(TAG, "showVoiceOnlyTaskDialog: receiveBaseId=" + receiveBaseId + ", audioList.size=" + (audioList != null ? audioList.size() : 0));
        // Each call builds a new dialog for the current receiveBaseId and keeps it in
        // voiceOnlyTaskDialog, so retry handling updates the dialog that is showing now.
        voiceOnlyTaskDialog = X3VivioVoiceOnlyTaskDialog.newInstance(receiveBaseId);
        voiceOnlyTaskDialog.setAudioList(audioList);
        voiceOnlyTaskDialog.setOnTaskActionListener(new X3VivioVoiceOnlyTaskDialog.OnTaskActionListener() {
            @Override
            public void onTaskClick(X3VivioAudioRecInfoBean bean, int position) {
                X3LogUtils.e(TAG, "voiceOnlyTaskDialog onTaskClick: position=" + position);
            }

            @Override
            public void onRetryTask(X3VivioAudioRecInfoBean bean, int position) {
                X3LogUtils.e(TAG, "voiceOnlyTaskDialog onRetryTask: position=" + position);
                handleVoiceRetry(bean);
            }
        });
        voiceOnlyTaskDialog.showSafely(getSupportFragmentManager());
    }

    /**
     * 处理语音重试上传（优先使用本地文件，本地文件不存在时走 resourceId 重新识别逻辑）
     */
    private void handleVoiceRetry(X3VivioAudioRecInfoBean bean) {
        if (bean == null) {
            return;
        }
        String uploadId = bean.getUploadId();
        String localFilePath = bean.getLocalFilePath();
        String resourceId = bean.getResourceId();
        X3LogUtils.e(TAG, "handleVoiceRetry: uploadId=" + uploadId + ", localFilePath=" + localFilePath + ", resourceId=" + resourceId);

        // 优先尝试本地文件重传
        if (!X3StringUtils.isEmpty(localFilePath)) {
            File file = new File(localFilePath);
            if (file.exists() && file.length() > 0) {
                if (mPresenter != null) {
                    mPresenter.uploadVoiceFile(localFilePath, uploadId);
                }
                return;
            }
        }

        // 本地文件不存在时尝试使用 resourceId 重新识别
        if (!X3StringUtils.isEmpty(resourceId)) {
            try {
                long resId = Long.parseLong(resourceId);
                // 生成新的 upLoadId 重新识别
                String newUploadId = VoiceDetectionHelper.getUpLoadId();
                X3LogUtils.e(TAG, "handleVoiceRetry: 本地文件不存在，使用 resourceId 直接重新识别, newUploadId=" + newUploadId);
                // 更新对话框中的 uploadId
                if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
                    voiceOnlyTaskDialog.updateTaskUploadId(uploadId, newUploadId);
                }
                // 调用 reAssoicate 重新绑定识别
                reAssoicate(resId, newUploadId);
                return;
            } catch (NumberFormatException e) {
                X3LogUtils.e(TAG, "handleVoiceRetry: resourceId 格式错误: " + resourceId);
            }
        }

        // 本地文件和 resourceId 都无效
        X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_file_not_found));
        if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
            voiceOnlyTaskDialog.finishRetry(uploadId);
        }
    }

    /**
     * 跳转 webView 页面进行车辆信息录入
     */
    private void digiteWorkShop() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDark", true);
        bundle.putString("title", getString(R.string.x3_car_info_entry_key));
        // The web page receives the current receiveBaseId as its id query parameter.
        bundle.putString("path", "pickcar/approach/index.html?id=" + receiveBaseId);
        X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
    }

    private void showCarConfigDialog() {
        // A second tap while the car dialog is showing does nothing. With no service info yet the
        // user is told to try again, and once paid the car data can no longer be edited.
        if (this.homeCarDialog != null && this.homeCarDialog.isShowing()) {
            return;
        }
        if (mServiceInfoBean == null) {
            X3ToastUtils.showMessage(getString(R.string.x3_common_try));
            return;
        } else if (mServiceInfoBean.payStatus) {
            X3ToastUtils.showMessage(getString(R.string.x3_car_handle_no_edite));
            return;
        }
        // The loading indicator is shown before the receive-base request. If there is no
        // presenter, no request is made.
        showLoading("");
        if (mPresenter != null) {
            mPresenter.getReceiveBaseV2(receiveBaseId);
        }
    }

    LinearLayout ll_certificate_date_root;
    TextView tv_hand_time_label;

    private void adaptationRuUI() {
        // Outside zh-CN, the date row stacks vertically and the label wraps its content, which
        // leaves room for longer translated text.
        if (!LanguageUtiles.isZhRCN()) {
            // 非中文环境下调整日期区域的布局
            ll_certificate_date_root.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_hand_time_label.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            tv_hand_time_label.setLayoutParams(layoutParams);
            tv_hand_time_label.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
    }

    private void getCarPlan() {
        if (mPresenter != null) {
            showLoading("");
            // The loading indicator is shown only when a presenter exists to make the request.
            mPresenter.getCarPlan(carId, true);
        }
    }

    private void clickCameraToCarNum() {
        XXPermissions.with(this)
            .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"})
            .permission("android.permission.CAMERA")
            .request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    // The camera opens only when every requested permission is granted. A partial
                    // grant or a denial sends the user to the permission settings page.
                    if (all) {
                        // The fast-click check runs after the grant, so a quick second tap cannot
                        // launch the camera twice.
                        if (!X3Utils.isFastClick()) return;
                        String perfixpath = X3FileUtils.getStoragePath(X3ServiceInfoActivity.this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH);
                        // A millisecond timestamp gives each capture its own file name under the
                        // photo storage path.
                        String photoPath2 = perfixpath + "work_tain" + System.currentTimeMillis() + ".jpg";
                        // 进入拍照
                        Intent intent = new Intent(X3ServiceInfoActivity.this, X3HomeCameraActivity.class);
                        intent.putExtra("path", photoPath2);
                        intent.putExtra("title", getString(R.string.x3_recognize_car_number));
                        intent.putExtra("type", true);
                        intent.putExtra("isFromCarNum", true);
                        // The recognized plate result returns under request code 161.
                        startActivityForResult(intent, 161);
                    } else {
                        XXPermissions.startPermissionActivity(X3ServiceInfoActivity.this, permissions);
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3ServiceInfoActivity.this, permissions);
                }
            });
    }
}
