/*
 * Bottom-sheet dialog that lists every saved voice record for workBaseId, the full list that
 * X3VoiceDetectionDialog cuts to two rows. setWorkBaseId must run before initView because the
 * lookup uses it. With no bean or an empty list, the RecyclerView gets no adapter. Tapping a
 * record re-uploads its file and asks VoiceDetectionHelper for the answer stream. On a retry
 * signal it starts X3AudioStreamFgService with VOICE_RE_PARSE, using the same extras as the main
 * dialog.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.mapi.api.AudioWsClient;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.voicedetection.X3VoiceAnalysisRecordAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.alone.voicedetection.DetectionVoiceStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VoiceUpLoadRetryBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.service.X3AudioStreamFgService;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.upload.UpLoadVoiceHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VoiceFileStatusHelper;

import java.util.List;

/**
 * 智能语音识别记录状态列表
 */
public class X3VoiceRecStatusDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, X3VoiceAnalysisRecordAdapter.OnClickVoiceListener {


    private RecyclerView rlv_voice_status;

    private long receiveBaseId, carId;
    private long workBaseId;
    private String sourceType;
    /**
     * Drawn once per dialog and reused for the uploadId and fileName extras of every re-parse
     * start.
     */
    private String uploadId = VoiceDetectionHelper.getUpLoadId();
    /**
     * Set in initView from the app language and sent as the lang extra.
     */
    private String lang;

    private X3VoiceAnalysisRecordAdapter recordAdapter;

    public X3VoiceRecStatusDialog(@NonNull Context context, long receiveBaseId, long carId, String sourceType) {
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
        rlv_voice_status = getView(R.id.rlv_voice_status);
        // Looks up the records stored for workBaseId, which is 0 unless setWorkBaseId ran first.
        DetectionVoiceStatusBean detectionVoiceStatusBean = X3VoiceFileStatusHelper.getDetectionVoiceStatusBean(workBaseId);
        if (detectionVoiceStatusBean != null) {
            List<DetectionVoiceStatusBean.VoiceBean> voiceUpLoadIdList = detectionVoiceStatusBean.voiceUpLoadIdList;
            if (!X3StringUtils.isListEmpty(voiceUpLoadIdList)) {
                rlv_voice_status.setLayoutManager(new LinearLayoutManager(mContext));
                recordAdapter = new X3VoiceAnalysisRecordAdapter(mContext);
                // Unlike the main dialog, this passes the whole list with no two-row cap.
                recordAdapter.setData(voiceUpLoadIdList);
                rlv_voice_status.setAdapter(recordAdapter);
                recordAdapter.setOnClickVoiceListener(this);
            }
        }
        lang = LanguageUtiles.getAppLanguageTag(getContext());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_voice_rec_status;
    }


    @Override
    public void show() {
        super.show();
    }


    @Override
    public void onClick(View v) {

    }

    public void startAudioInspection(long receiveBaseId) {

    }

    /**
     * Builds the same intent as X3VoiceDetectionDialog.startAudioService: the workBaseId and
     * sourceType parameters shadow the fields, receiveBaseId, lang and uploadId come from fields,
     * and on API 26+ the service is started in the foreground.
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().startForegroundService(intent);
        } else {
            getContext().startService(intent);
        }
    }

    private void startAudioService(String workBaseId) {

    }

    @Override
    public void onClickVoiceListener(DetectionVoiceStatusBean.VoiceBean voiceBean) {
        // Starts uploading the tapped record's file, then attaches the completion handler to the
        // UpLoadVoiceHelper singleton.
        UpLoadVoiceHelper.getInstance().upLoadFiles(voiceBean.filePath, -1);
        UpLoadVoiceHelper.getInstance().setOnVoiceUpLoadListener(new UpLoadVoiceHelper.OnVoiceUpLoadListener() {
            @Override
            public void onVoiceUpLoadListener(AwsFileBean bean, String originPath, int requestCode) {
                // On completion, this requests the answer stream with the uploaded resource id and
                // a newly drawn upload id instead of the uploadId field.
                VoiceUpLoadRetryBean voiceUpLoadRetryBean = new VoiceUpLoadRetryBean();
                voiceUpLoadRetryBean.ifFinish = true;
                voiceUpLoadRetryBean.workBaseId = workBaseId;
                voiceUpLoadRetryBean.resourceId = bean.id;
                voiceUpLoadRetryBean.uploadId = VoiceDetectionHelper.getUpLoadId();
                VoiceDetectionHelper.getInstance().voiceGenerateDetectionAnswerStreamPC(voiceUpLoadRetryBean);
                VoiceDetectionHelper.getInstance().setOnVoiceRetryListener(new VoiceDetectionHelper.OnVoiceRetryListener() {
                    @Override
                    public void onVoiceRetryListener() {
                        // A retry signal restarts streaming for this dialog's workBaseId and
                        // sourceType with serviceFunType VOICE_RE_PARSE.
                        startAudioService(workBaseId + "", X3VoiceRecStatusDialog.this.sourceType, "VOICE_RE_PARSE");
                    }
                });
            }
        });

    }

    public long getWorkBaseId() {
        return workBaseId;
    }

    /**
     * Call this before initView; X3VoiceDetectionDialog calls it right after construction and
     * before show.
     */
    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }
}
