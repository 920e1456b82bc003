package com.belvivia.mechanic_base.mvp.view.create;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoAdapter;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoCarUserAdapter;
import com.belvivia.mechanic_base.app.IAloneEventCallback;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAssociateAudioResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VoiceUpLoadRetryBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.service.VivioAssociatedAudioPollingService;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.voicedetection.ServiceInfoVoiceRecordHelper;
import com.belvivia.mechanic_base.widget.X3BottomAddStaffDialog;
import com.belvivia.mechanic_base.widget.X3BottomCreateCarDialog;
import com.belvivia.mechanic_base.widget.X3BottomStaffDialog;
import com.belvivia.mechanic_base.widget.X3PickCarDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3EllipticalProgressView;
import com.belvivia.mechanic_base.widget.work.X3BottomBGMDialog;
import com.kproduce.roundcorners.RoundLinearLayout;
import java.util.HashMap;
import java.util.Map;

@Route(path = "/serviceinfo/service/X3ServiceInfoActivity")
public class X3ServiceInfoActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements X3ServiceInfoContract.View, ServiceInfoAdapter.IOnClickOrder, X3BottomCreateCarDialog.IOnClickCar, X3BottomAddStaffDialog.IOnRefresh, X3BottomStaffDialog.IOnSaveWorkBase, IAloneEventCallback, ServiceInfoCarUserAdapter.IOnClickCarUser, X3BottomBGMDialog.OnSelectBGMListener, View.OnClickListener, X3PickCarDialog.IBtnClick 
{
    private static String TAG = "Serice_info";

    /**
     * Keyed by uploadId and filled only by handleGenerateDone after the source, receiveBaseId and
     * result checks pass.
     */
    private final Map<String, Long> uploadIdWorkBaseIdMap = new HashMap<>();

    private final Map<String, String> uploadIdTypeMap = new HashMap<>();
    
    private void handleUploadFailed(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            X3LogUtils.e(TAG, "handleUploadFailed: bundle is null");
            return;
        }

        long receiveBaseId = bundle.getLong("KEY_RECEIVE_BASE_ID", 0);
        String oldUploadId = bundle.getString("KEY_OLD_UPLOAD_ID");
        String error = bundle.getString("KEY_ERROR_MSG");
        
        X3LogUtils.e(TAG, "handleUploadFailed: receiveBaseId=" + receiveBaseId
                + ", oldUploadId=" + oldUploadId
                + ", error=" + error);
        
        // Failures for another receive base are dropped. A missing KEY_RECEIVE_BASE_ID reads as 0
        // and matches only a page whose receiveBaseId is 0.
        if (receiveBaseId != this.receiveBaseId) {
            X3LogUtils.e(TAG, "handleUploadFailed: receiveBaseId 不匹配");
            return;
        }
        
    }

    private void handleGenerateDone(Intent intent) {
        if (intent == null) {
            X3LogUtils.e(TAG, "handleGenerateDone: intent is null");
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            X3LogUtils.e(TAG, "handleGenerateDone: bundle is null");
            return;
        }

        // 检查广播来源，如果是 X3WorkProcessActivity 发送的，跳过保存到 map
        String source = bundle.getString("KEY_SOURCE", "DEFAULT");
        if ("X3WorkProcessActivity".equals(source)) {
            X3LogUtils.e(TAG, "handleGenerateDone: 来源是 X3WorkProcessActivity，跳过保存到 map");
            return;
        }

        // A missing KEY_WORK_BASE_ID reads as 0. Such a broadcast is kept only while this page's
        // receiveBaseId is also 0.
        long broadcastReceiveBaseId = bundle.getLong("KEY_WORK_BASE_ID", 0);
        if (broadcastReceiveBaseId != this.receiveBaseId) {
            X3LogUtils.e(TAG, "handleGenerateDone: receiveBaseId 不匹配, 广播的="
                    + broadcastReceiveBaseId + ", 当前页面的=" + this.receiveBaseId);
            return;
        }

        String uploadId = bundle.getString("KEY_UPLOAD_ID");
        if (X3StringUtils.isEmpty(uploadId)) {
            X3LogUtils.e(TAG, "handleGenerateDone: uploadId 为空");
            return;
        }

        // The result comes as a binder, not as parcelled fields. A binder of another type throws
        // ClassCastException here, so only the polling service should send this extra on this
        // action.
        VivioAssociatedAudioPollingService.GenerateResultBinder binder =
            (VivioAssociatedAudioPollingService.GenerateResultBinder) bundle.getBinder("KEY_RESULT_BINDER");

        if (binder == null) {
            X3LogUtils.e(TAG, "handleGenerateDone: binder is null, uploadId=" + uploadId);
            return;
        }

        VivioAssociateAudioResultBean allResult = binder.getAssociateAudioResultBean();
        if (allResult == null) {
            X3LogUtils.e(TAG, "handleGenerateDone: result is null, uploadId=" + uploadId);
            return;
        }

        X3LogUtils.e(TAG, "handleGenerateDone: receiveBaseId=" + this.receiveBaseId +
                ", uploadId=" + uploadId +
                ", workBaseId=" + allResult.workBaseId +
                ", type=" + allResult.type +
                ", source=" + source);

        // 缓存 workBaseId，只有 workBaseId > 0 时才保存
        if (allResult.workBaseId > 0) {
            // A later result for the same uploadId overwrites the earlier workBaseId.
            uploadIdWorkBaseIdMap.put(uploadId, allResult.workBaseId);
            X3LogUtils.e(TAG, "handleGenerateDone: 已保存 workBaseId=" + allResult.workBaseId +
                    " 到 uploadIdWorkBaseIdMap, uploadId=" + uploadId);
        } else {
            X3LogUtils.e(TAG, "handleGenerateDone: workBaseId <= 0，跳过保存, uploadId=" + uploadId);
        }

        // 缓存 type
        if (!X3StringUtils.isEmpty(allResult.type)) {
            // An empty type leaves any type cached earlier for this uploadId in place.
            uploadIdTypeMap.put(uploadId, allResult.type);
            X3LogUtils.e(TAG, "handleGenerateDone: 已保存 type=" + allResult.type +
                    " 到 uploadIdTypeMap, uploadId=" + uploadId);
        } else {
            X3LogUtils.e(TAG, "handleGenerateDone: type 为空，跳过保存, uploadId=" + uploadId);
        }
    }

    /**
     * 注册广播接收器
     */
    private void registerPollingReceiver() {
        // The action must match the one the polling service broadcasts. Each registration needs a
        // matching unregisterPollingReceiver call, or the activity stays referenced by
        // LocalBroadcastManager.
        IntentFilter filter = new IntentFilter("VIVIO_ASSOCIATED_AUDIO_POLLING_RESULT");
        LocalBroadcastManager
            .getInstance(this)
            .registerReceiver(pollingReceiver, filter);
        X3LogUtils.e("X3ServiceInfoActivity", "registerPollingReceiver: registered");
    }

    /**
     * 取消注册广播接收器
     */
    private void unregisterPollingReceiver() {
        // Errors are logged and swallowed so teardown can continue.
        try {
            LocalBroadcastManager
                .getInstance(this)
                .unregisterReceiver(pollingReceiver);
            X3LogUtils.e("X3ServiceInfoActivity", "unregisterPollingReceiver: unregistered");
        } catch (Exception e) {
            X3LogUtils.e("X3ServiceInfoActivity", "unregisterPollingReceiver error: " + e.getMessage());
        }
    }

    /**
     * Restarts generation for one upload with ifFinish set, tied to this page's receiveBaseId. Its
     * result comes back through handleGenerateDone. The task is given the application context
     * rather than this activity.
     */
    private void reAssoicate(long resourceId,String uploadId) {
        VoiceUpLoadRetryBean voiceUpLoadRetryBean = new VoiceUpLoadRetryBean();
        voiceUpLoadRetryBean.ifFinish = true;
        voiceUpLoadRetryBean.receiveBaseId = receiveBaseId;
        voiceUpLoadRetryBean.resourceId = resourceId;
        voiceUpLoadRetryBean.uploadId = uploadId;
        VivioAssociatedAudioPollingService.startGenerateTask(
            X3MyApp.getInstance().getApp(),
            voiceUpLoadRetryBean
        );
    }

    private boolean payStatus ;
    private boolean isFromeCreateCarShowLoading ; // 为 true 时分析指示器始终显示加载状态

    /**
     * Rules: a null view does nothing, and paid always hides. Unpaid with recorded voices or
     * isFromeCreateCarShowLoading shows the view. Otherwise it is hidden. Visibility is set only
     * when it differs from the current value.
     */
    private void updateAnalyzingCircleUI() {
        if (fl_analyzing_circle != null) {
            if (payStatus) {
                // 如果已付费，隐藏指示器
                if (fl_analyzing_circle.getVisibility() != View.GONE) {
                    fl_analyzing_circle.setVisibility(View.GONE);
                }
            } else {
                if ((ServiceInfoVoiceRecordHelper.getInstance().getVoiceCount(receiveBaseId) !=0) || isFromeCreateCarShowLoading) {
                    if (fl_analyzing_circle.getVisibility() != View.VISIBLE) {
                        fl_analyzing_circle.setVisibility(View.VISIBLE);
                    }
                    // Loading is shown while a parsing task exists within the 5L timeout passed to
                    // the helper. The create-car flag forces loading regardless.
                    boolean stillAnalyzing = ServiceInfoVoiceRecordHelper.getInstance().hasParsingTaskWithTimeout(receiveBaseId, 5L);
                    if (isFromeCreateCarShowLoading) {
                        stillAnalyzing = true;
                    }
                    setAnalyzingCircleLoadingInternal(stillAnalyzing);
                }else {
                    if (fl_analyzing_circle.getVisibility() != View.GONE) {
                        fl_analyzing_circle.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 设置分析圆圈的加载状态
     *
     * @param loading 是否显示加载动画
     */
    private void setAnalyzingCircleLoadingInternal(boolean loading) {
        // Both views must be non-null, or neither the size nor the animation changes. Loading uses
        // 84x64 dp with one background and idle uses 68x48 dp with another. Size, background and
        // animation always switch together.
        if (fl_analyzing_circle != null && progress_elliptical != null) {

            ViewGroup.LayoutParams params = fl_analyzing_circle.getLayoutParams();
            if (loading){
                params.width = X3ScreenUtils.dipToPx(84,this);
                params.height = X3ScreenUtils.dipToPx(64,this);
                fl_analyzing_circle.setBackground(ContextCompat.getDrawable(X3MyApp.getInstance().getApp(),R.drawable.x3_vivio_home_add_bg4));
            }else {
                params.width = X3ScreenUtils.dipToPx(68,this);
                params.height = X3ScreenUtils.dipToPx(48,this);
                fl_analyzing_circle.setBackground(ContextCompat.getDrawable(X3MyApp.getInstance().getApp(),R.drawable.x3_common_f5f5f7_25_bg));
            }

            fl_analyzing_circle.setLayoutParams(params);
            progress_elliptical.setLoading(loading);
        }
    }

    private void handleHighTxtColor(TextView tv){
        int colorAlpha10=Color.parseColor("#8010A0FF");
        int colorAlpha60=Color.parseColor("#80D56EF0");
        int colorAlpha80=Color.parseColor("#80FEA907");
        int colorAlpha100=Color.parseColor("#80FEA907");
        int[]colors=new int[]{colorAlpha10,colorAlpha60,colorAlpha80,colorAlpha100};
        float[]position=new float[]{0,0.5f,0.8f,1.0f};
        // The gradient width estimates the text width as text size times character count. For
        // example, 14 px text of 10 characters gives 140 px. Stops sit at 0, 0.5, 0.8 and 1.0, and
        // past the end CLAMP repeats the last colour. Call this again after the text changes,
        // because the width is computed from the current text.
        LinearGradient  linearGradient=new LinearGradient(0f,0f,tv.getTextSize()*tv.getText().length(),0f,colors,position, Shader.TileMode.CLAMP);
        tv.getPaint().setShader(linearGradient);
        tv.invalidate();
    }

    private void highFrequencyVisiable(boolean flag){
        // The cast requires the parent of rl_high_frequency_fault to be a LinearLayout. The view
        // is 240 dp when expanded and 48 dp when collapsed. The divider, content and check-all
        // views follow the same flag.
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) rl_high_frequency_fault.getLayoutParams();
        para.height = flag?X3ScreenUtils.dipToPx(240,this):X3ScreenUtils.dipToPx(48,this);
        rl_high_frequency_fault.setLayoutParams(para);

        v_high_divider.setVisibility(flag?View.VISIBLE:View.GONE);
        ll_high_content.setVisibility(flag?View.VISIBLE:View.GONE);
        rll_check_all.setVisibility(flag?View.VISIBLE:View.GONE);
    }

    RelativeLayout rl_high_frequency_fault;
    View v_high_divider;
    LinearLayout ll_high_content;
    RoundLinearLayout rll_check_all;
    X3EllipticalProgressView progress_elliptical;
    FrameLayout fl_analyzing_circle;

    private long receiveBaseId;
}
