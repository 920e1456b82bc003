/*
 * Bottom-sheet dialog that starts, resumes or re-runs a voice inspection by launching
 * X3AudioStreamFgService with intent extras built from the ids, language and upload id held in its
 * fields. initView loads the saved records for workBaseId, shows at most two of them with a link
 * to X3VoiceRecStatusDialog for the rest, and picks the visible panel from sourceType. On API 31+
 * it also animates a feathered blur over fl_blur_mask. A click either asks the server for a work
 * id first (SERVICE_INFO_CREATE) or starts the service directly. Tapping a record re-uploads its
 * file and can trigger a re-parse.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.BlendMode;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.mapi.api.AudioWsClient;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.voicedetection.X3VoiceAnalysisRecordAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.alone.voicedetection.AudioInspectionWorkBaseInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.DetectionVoiceStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.StartAudioInspectionReqBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VoiceUpLoadRetryBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.service.X3AudioStreamFgService;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.upload.UpLoadVoiceHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VoiceFileStatusHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能语音识别
 */
public class X3VoiceDetectionDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, X3VoiceAnalysisRecordAdapter.OnClickVoiceListener {

    /**
     * Start button on the initial panel; what its click does depends on sourceType.
     */
    private X3StartVoiceButtonView svb_start;
    /**
     * Continue button on the recognizing panel; its click always starts the service with the
     * current workBaseId.
     */
    private X3StartVoiceButtonView svb_goon_start;
    /**
     * Read only as the key passed to the 2000 ms repeat-click check in onClick.
     */
    private View v_line;
    private RelativeLayout rl_voice_init;
    private RelativeLayout rl_voice_recognizing_root;
    private RelativeLayout rl_voice_record;
    private RecyclerView rlv_voice_status;
    private RelativeLayout rl_top_recognizing;
    /**
     * Layer that receives the animated RenderEffect blur; it is made invisible below API 31.
     */
    private FrameLayout fl_blur_mask;
    private TextView tv_view_all;
    /**
     * Holds the view-all link; it is visible only when more than two records exist.
     */
    private FrameLayout fl_show_all;

    /**
     * carId is only passed on to X3VoiceRecStatusDialog when the view-all link is tapped.
     */
    private long receiveBaseId, carId;
    /**
     * Zero until setWorkBaseId runs; initView uses it to look up saved records, so it must be set
     * before initView.
     */
    private long workBaseId;
    private String sourceType;
    /**
     * Sent as the serviceFunType extra when either button starts the service; it stays null unless
     * assigned or set through setServiceFunType.
     */
    public String serviceFunType;
    /**
     * Drawn once per dialog instance, so every service start from this dialog reuses it for both
     * the uploadId extra and the file name (uploadId + ".m4a").
     */
    private String uploadId = VoiceDetectionHelper.getUpLoadId();
    private String lang;

    private X3VoiceAnalysisRecordAdapter recordAdapter;

    /**
     * sourceType should be one of the Type constants; initView and onClick compare it with equals,
     * so any other value keeps the XML layout and starts the service directly on click.
     */
    public X3VoiceDetectionDialog(@NonNull Context context, long receiveBaseId, long carId, String sourceType) {
        super(context);
        this.receiveBaseId = receiveBaseId;
        this.carId = carId;
        this.sourceType = sourceType;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        svb_start = getView(R.id.svb_start);
        v_line = getView(R.id.v_line);
        rl_voice_init = getView(R.id.rl_voice_init);
        rl_voice_recognizing_root = getView(R.id.rl_voice_recognizing_root);
        rl_voice_record = getView(R.id.rl_voice_record);
        svb_goon_start = getView(R.id.svb_goon_start);
        rlv_voice_status = getView(R.id.rlv_voice_status);
        rl_top_recognizing = getView(R.id.rl_top_recognizing);
        fl_blur_mask = getView(R.id.fl_blur_mask);
        tv_view_all = getView(R.id.tv_view_all);
        fl_show_all = getView(R.id.fl_show_all);

        svb_start.setOnClickListener(this);
        svb_goon_start.setOnClickListener(this);
        tv_view_all.setOnClickListener(this);
        // Records are stored per workBaseId; a null bean or an empty list hides both the
        // recognizing header and the view-all link.
        DetectionVoiceStatusBean detectionVoiceStatusBean = X3VoiceFileStatusHelper.getDetectionVoiceStatusBean(workBaseId);
        if (detectionVoiceStatusBean != null) {
            List<DetectionVoiceStatusBean.VoiceBean> voiceUpLoadIdList = detectionVoiceStatusBean.voiceUpLoadIdList;
            if (!X3StringUtils.isListEmpty(voiceUpLoadIdList)) {
                // With three or more records the link appears, and the adapter below gets
                // firstN(list, 2); for example, 5 records show 2 rows plus the link to the full
                // list.
                if (voiceUpLoadIdList.size() > 2) {
                    fl_show_all.setVisibility(View.VISIBLE);
                } else {
                    fl_show_all.setVisibility(View.GONE);
                }
                List<DetectionVoiceStatusBean.VoiceBean> tempvoiceUpLoadIdList = X3Utils.firstN(voiceUpLoadIdList, 2);
                rlv_voice_status.setLayoutManager(new LinearLayoutManager(mContext));
                recordAdapter = new X3VoiceAnalysisRecordAdapter(mContext);
                recordAdapter.setData(tempvoiceUpLoadIdList);
                rlv_voice_status.setAdapter(recordAdapter);
                recordAdapter.setOnClickVoiceListener(this);
            } else {
                rl_top_recognizing.setVisibility(View.GONE);
                fl_show_all.setVisibility(View.GONE);
            }
        } else {
            rl_top_recognizing.setVisibility(View.GONE);
            fl_show_all.setVisibility(View.GONE);
        }
        // This builds a tag such as "en-US". A locale with no country gives "en".
        lang = LanguageUtiles.getAppLanguageTag(getContext());
        // Recognizing and both CREATE_FROM_* sources skip the start panel and show the recognizing
        // panel, and the CREATE_FROM_* ones also relabel the continue button; SERVICE_INFO_CREATE
        // and RESUME keep the layout's default visibility.
        if (Type.Recognizing.equals(sourceType)) {
            rl_voice_record.setVisibility(View.GONE);
            rl_voice_init.setVisibility(View.GONE);
            rl_voice_recognizing_root.setVisibility(View.VISIBLE);
        } else if (Type.CREATE_FROM_DETECTION_POINT.equals(sourceType)
                || Type.CREATE_FROM_SYSTEM_LIST.equals(sourceType)) {
            rl_voice_record.setVisibility(View.GONE);
            rl_voice_init.setVisibility(View.GONE);
            rl_voice_recognizing_root.setVisibility(View.VISIBLE);
            svb_goon_start.setDescriptionText(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_des_goon));
        }
        // RenderEffect exists only from API 31, so older devices hide the mask and skip the
        // animation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            fl_blur_mask.setVisibility(View.INVISIBLE);
            return;
        } else {
            // The blur radius grows from 0 to 60 px over 420 ms, fast at first and then slowing,
            // and each frame rebuilds the effect at the current radius.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 60f);
            animator.setDuration(420);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(valueAnimator -> {
                float radius = (float) valueAnimator.getAnimatedValue();
                // 半径过小时清除模糊效果
                if (radius < 0.25f) {
                    fl_blur_mask.setRenderEffect(null);
                    return;
                }

                try {
                    // 上、左、下三边羽化 24dp
                    RenderEffect eff = buildFeatheredBlur(radius, 24f, 24f, 24f, 0f, this.fl_blur_mask);
                    fl_blur_mask.setRenderEffect(eff);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            });
            animator.start();

        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_voice_detection;
    }


    @Override
    public void show() {
        super.show();
    }

    /**
     * String keys for sourceType; the dialog compares them with equals and forwards the value
     * unchanged as the sourceType extra.
     */
    public interface Type {
        String SERVICE_INFO_CREATE = "SERVICE_INFO_CREATE";
        String RESUME = "RESUME";
        String Recognizing = "Recognizing";
        String CREATE_FROM_DETECTION_POINT = "CREATE_FROM_DETECTION_POINT";
        String CREATE_FROM_SYSTEM_LIST = "CREATE_FROM_SYSTEM_LIST";

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.svb_start) {
            if (Type.SERVICE_INFO_CREATE.equals(sourceType)) {
                // Returns early when X3Utils.isFrequentlyExecute reports a repeat within 2000 ms,
                // so quick double taps do not send duplicate start requests.
                if (X3Utils.isFrequentlyExecute(v_line, 2000)) {
                    return;
                }
                // This source has no work id yet; the server creates one, and onDone starts the
                // service with it.
                startAudioInspection(receiveBaseId);
            } else {
                // workBaseId + "" sends the long as a decimal string, for example "0" when
                // setWorkBaseId was never called.
                startAudioService(workBaseId + "", this.sourceType, serviceFunType);
            }
        } else if (v.getId() == R.id.svb_goon_start) {
            startAudioService(workBaseId + "", this.sourceType, serviceFunType);
        } else if (v.getId() == R.id.tv_view_all) {
            // The second dialog gets the same ids and sourceType, so its full list matches the two
            // rows shown here.
            X3VoiceRecStatusDialog dialog = new X3VoiceRecStatusDialog(mContext, receiveBaseId, carId, this.sourceType);
            dialog.setWorkBaseId(workBaseId);
            dialog.show();
        }
    }

    /**
     * Posts receiveBaseId to voiceDetection/startAudioInspection, and on success starts the
     * service with the returned workBaseId and an empty serviceFunType; the workBaseId field
     * itself is not updated.
     */
    public void startAudioInspection(long receiveBaseId) {
        StartAudioInspectionReqBean reqBean = new StartAudioInspectionReqBean();
        reqBean.receiveBaseId = receiveBaseId;
        NetWorkHttp.getApi()
                .startAudioInspection(reqBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<AudioInspectionWorkBaseInfoBean>(HttpStatusHelper.getHttpUrlCode("voiceDetection/startAudioInspection")) {
                    @Override
                    protected void onDone(AudioInspectionWorkBaseInfoBean result) {
                        startAudioService(result.workBaseId, X3VoiceDetectionDialog.this.sourceType);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }

    /**
     * Overload for the server path; it passes "" instead of the serviceFunType field.
     */
    private void startAudioService(String workBaseId, String sourceType) {
        startAudioService(workBaseId, sourceType, "");
    }

    /**
     * The workBaseId and sourceType parameters shadow the fields, while receiveBaseId, lang and
     * uploadId are read from fields.
     */
    private void startAudioService(String workBaseId, String sourceType, String serviceFunType) {
        Intent intent = new Intent(getContext(), X3AudioStreamFgService.class);
        intent.setAction("com.belvivia.mechanic_base.service.ACTION_START");
        intent.putExtra("extra.WS_URL", AudioWsClient.streamUrl());
        intent.putExtra("workBaseId", workBaseId + "");
        intent.putExtra("uploadId", uploadId + "");
        intent.putExtra("receiveBaseId", receiveBaseId);
        intent.putExtra("lang", lang + "");
        intent.putExtra("fileName", uploadId + ".m4a");
        intent.putExtra("sourceType", sourceType);
        intent.putExtra("serviceFunType", serviceFunType);
        // From API 26 a started service that must keep running in the background is launched with
        // startForegroundService; older versions use a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().startForegroundService(intent);
        } else {
            getContext().startService(intent);
        }

    }

    @Override
    public void onClickVoiceListener(DetectionVoiceStatusBean.VoiceBean voiceBean) {
        // Starts uploading the tapped record's file, then attaches the completion handler to the
        // UpLoadVoiceHelper singleton.
        UpLoadVoiceHelper.getInstance().upLoadFiles(voiceBean.filePath, -1);
        UpLoadVoiceHelper.getInstance().setOnVoiceUpLoadListener(new UpLoadVoiceHelper.OnVoiceUpLoadListener() {
            @Override
            public void onVoiceUpLoadListener(AwsFileBean bean, String originPath, int requestCode) {
                // After the upload, this asks for the answer stream with the uploaded resource id
                // and a freshly drawn upload id, not the uploadId field.
                VoiceUpLoadRetryBean voiceUpLoadRetryBean = new VoiceUpLoadRetryBean();
                voiceUpLoadRetryBean.ifFinish = true;
                voiceUpLoadRetryBean.workBaseId = workBaseId;
                voiceUpLoadRetryBean.resourceId = bean.id;
                voiceUpLoadRetryBean.uploadId = VoiceDetectionHelper.getUpLoadId();
                VoiceDetectionHelper.getInstance().voiceGenerateDetectionAnswerStreamPC(voiceUpLoadRetryBean);
                // If the helper signals a retry, the service restarts for the same workBaseId with
                // serviceFunType VOICE_RE_PARSE.
                VoiceDetectionHelper.getInstance().setOnVoiceRetryListener(new VoiceDetectionHelper.OnVoiceRetryListener() {
                    @Override
                    public void onVoiceRetryListener() {
                        startAudioService(workBaseId + "", X3VoiceDetectionDialog.this.sourceType, "VOICE_RE_PARSE");
                    }
                });
            }
        });

    }

    public long getWorkBaseId() {
        return workBaseId;
    }

    /**
     * onClick and the retry handler read this value at tap time, so a later call changes which
     * work they start.
     */
    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }

    /**
     * Builds a blur of radiusPx from chained passes of at most 25 px each, with the total capped
     * at 1000, and returns null for a zero, negative or NaN radius. For example, 60 becomes three
     * passes of 25, 25 and 10, while 20 becomes a single pass of 20.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private static RenderEffect buildStrongBlur(float radiusPx, Shader.TileMode tileMode) {
        if (radiusPx <= 0f || Float.isNaN(radiusPx)) return null;

        if (tileMode == null) tileMode = Shader.TileMode.CLAMP;

        // 设定半径上限
        final float maxRadius = 1000f;
        float remain = Math.min(maxRadius, radiusPx);

        // 如果半径小于等于单次最大值，直接返回单次 blur
        if (remain <= 25f) {
            float r = Math.max(0.25f, remain); // 避免过小
            return RenderEffect.createBlurEffect(r, r, tileMode);
        }

        // 将半径拆分成多段（每段 <= 25）
        List<Float> parts = new ArrayList<>();
        while (remain > 25f) {
            parts.add(25f);
            remain -= 25f;
        }

        if (remain > 0f) {
            // This adds the leftover after the whole 25 px steps, such as 10 from 60. For exactly
            // 50 the loop stops with 25 remaining, which is added here, giving 25 and 25.
            parts.add(Math.max(0.25f, remain));
        }


        // 从第一段开始链式组合：结果 effect = blur1 ∘ blur2 ∘ ... = 最终模糊
        RenderEffect effect = RenderEffect.createBlurEffect(parts.get(0), parts.get(0), tileMode);
        // 把后面的 blur 作为“外层”链接到前一个效果之上
        for (int i = 1; i < parts.size(); i++) {
            RenderEffect next = RenderEffect.createBlurEffect(parts.get(i), parts.get(i), tileMode);
            // createChainEffect(outer, inner) -> outer 在结果上应用于 inner
            effect = RenderEffect.createChainEffect(next, effect);
        }

        return effect;
    }

    /**
     * Returns the blur masked so that it fades out over the given dp width along each edge with a
     * positive feather; edges with 0 keep the full blur. DECAL tiling makes samples outside the
     * view transparent instead of stretching the edge pixels.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private RenderEffect buildFeatheredBlur(float blurRadiusPx, float featherTopDp, float featherLeftDp, float featherBottomDp, float featherRightDp, View targetView) {
        RenderEffect blur = buildStrongBlur(blurRadiusPx, Shader.TileMode.DECAL);
        if (blur == null) return null;
        if (featherTopDp <= 0 && featherLeftDp <= 0 && featherBottomDp <= 0 && featherRightDp <= 0)
            return blur;
        // 需要 width/height
        if (targetView.getWidth() == 0 || targetView.getHeight() == 0) {
            // 如果 view 尚未布局，返回不带羽化的 blur
            return blur;
        }

        // Feather widths are converted to pixels; for example, 24 dp at density 3.0 becomes 72 px.
        float density = targetView.getResources().getDisplayMetrics().density;
        Shader combinedShader = null;

        // 顶部羽化
        if (featherTopDp > 0) {
            float featherPx = featherTopDp * density;
            // Alpha rises from 0 at the top edge to full at featherPx, and CLAMP keeps it opaque
            // below that.
            Shader topShader = new LinearGradient(0f, 0f, 0f, featherPx, 0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP);
            combinedShader = topShader; // 首先使用它（后面和其它 shader 混合）
        }

        // 左侧羽化
        if (featherLeftDp > 0) {
            float featherPx = featherLeftDp * density;
            Shader leftShader = new LinearGradient(0f, 0f, featherPx, 0f, 0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP);
            if (combinedShader == null) combinedShader = leftShader;
            else
                combinedShader = new ComposeShader(combinedShader, leftShader, PorterDuff.Mode.MULTIPLY);
        }
        // 底部羽化
        if (featherBottomDp > 0) {
            float featherPx = featherBottomDp * density;
            // A reversed gradient anchored at the view height, so alpha drops to 0 at the bottom
            // edge.
            Shader bottomShader = new LinearGradient(0f, targetView.getHeight() - featherPx, 0f,
                    targetView.getHeight(), 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
            if (combinedShader == null) combinedShader = bottomShader;
            else
                combinedShader = new ComposeShader(combinedShader, bottomShader, PorterDuff.Mode.MULTIPLY);
        }
        // 右侧羽化
        if (featherRightDp > 0) {
            float featherPx = featherRightDp * density;
            Shader rightShader = new LinearGradient(targetView.getWidth() - featherPx, 0f, targetView.getWidth(),
                    0f, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
            if (combinedShader == null) combinedShader = rightShader;
            else
                combinedShader = new ComposeShader(combinedShader, rightShader, PorterDuff.Mode.MULTIPLY);
        }
        // At least one feather is positive by this point, so combinedShader has been set.
        RenderEffect maskEffect = RenderEffect.createShaderEffect(combinedShader);

        // 用 DST_IN 把 blurred 保留在 mask 的 alpha 区域
        return RenderEffect.createBlendModeEffect(blur, maskEffect, BlendMode.DST_IN);
    }

    public String getServiceFunType() {
        return serviceFunType;
    }

    public void setServiceFunType(String serviceFunType) {
        this.serviceFunType = serviceFunType;
    }
}
