/*
 * Starts an audio inspection: it asks the server for a work order, then launches the foreground
 * audio streaming service with an Intent that carries the session fields held in this singleton.
 * startAudioInspection stores receiveBaseId and calls startAudioService only when the request
 * succeeds. The two-argument startAudioService fills in the stored serviceFunType. carNum,
 * sourceType and the other fields are read when the Intent is built, so setters must run before
 * that.
 */
package com.belvivia.mechanic_base.utils.voicedetection;

import android.content.Intent;
import android.os.Build;

import com.belvivia.mechanic_base.mapi.api.AudioWsClient;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.voicedetection.AudioInspectionWorkBaseInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.StartAudioInspectionReqBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.service.X3AudioStreamFgService;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.LanguageUtiles;

/**
 * @description 创建开始发送声音
 */
public class X3CreateStartVoiceHelper {

    private long receiveBaseId;/*接待ID*/
    private long carId;/*车辆id*/
    private long workBaseId;/*工单id*/
    private String carNum;
    private String sourceType;/*音频来源类型*/
    public String serviceFunType;//服务功能类型
    /**
     * Taken once when the singleton is created, so every start reuses the same uploadId and file
     * name unless setUploadId replaces it.
     */
    private String uploadId = VoiceDetectionHelper.getUpLoadId();
    private String lang;

    private static class SingleInstance {
        private static final X3CreateStartVoiceHelper mInstance = new X3CreateStartVoiceHelper();
    }

    public static X3CreateStartVoiceHelper getInstance() {
        return X3CreateStartVoiceHelper.SingleInstance.mInstance;
    }

    //1.请求开始接口获取workBaseId
    public void startAudioInspection(long receiveBaseId) {
        StartAudioInspectionReqBean reqBean = new StartAudioInspectionReqBean();
        reqBean.receiveBaseId = receiveBaseId;
        NetWorkHttp.getApi()
                .startAudioInspection(reqBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<AudioInspectionWorkBaseInfoBean>(HttpStatusHelper.getHttpUrlCode("voiceDetection/startAudioInspection")) {
                    @Override
                    protected void onDone(AudioInspectionWorkBaseInfoBean bean) {
                        // Stored before startAudioService so the Intent carries this
                        // receiveBaseId. The long workBaseId field is not updated; the server's
                        // value goes straight to the service.
                        X3CreateStartVoiceHelper.this.receiveBaseId = receiveBaseId;
                        // sourceType is read from the field when the response arrives, so a
                        // setSourceType call made before then still takes effect.
                        startAudioService(bean.workBaseId, sourceType);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {

                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }

    //2.开始录音，并通知service
    public void startAudioService(String workBaseId, String sourceType) {
        // Fills in the serviceFunType field as the third argument.
        startAudioService(workBaseId, sourceType, serviceFunType);
    }

    //2.开始录音，并通知service
    public void startAudioService(String workBaseId, String sourceType, String serviceFunType) {
        // Gives the form "es-ES". A locale without a country gives "es".
        lang = LanguageUtiles.getAppLanguageTag(X3MyApp.getInstance().getApp());
        // workBaseId, sourceType and serviceFunType come from the arguments. uploadId,
        // receiveBaseId, lang and carNum come from the singleton's fields at this moment.
        Intent i = new Intent(X3MyApp.getInstance().getApp(), X3AudioStreamFgService.class);
        i.setAction("com.belvivia.mechanic_base.service.ACTION_START");
        i.putExtra("extra.WS_URL", AudioWsClient.streamUrl());
        i.putExtra("workBaseId", workBaseId + "");
        i.putExtra("uploadId", uploadId + "");
        i.putExtra("receiveBaseId", receiveBaseId);
        i.putExtra("lang", lang + "");//es-ES
        // String concatenation turns null into the text "null", so an unset carNum is sent as
        // "null"; the same holds for uploadId and lang.
        i.putExtra("carNum", carNum + "");
        // The file name is derived from uploadId; for example, uploadId abc gives abc.m4a.
        i.putExtra("fileName", uploadId + ".m4a");
        i.putExtra("sourceType", sourceType);
        i.putExtra("serviceFunType", serviceFunType);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 及以上，必须用 startForegroundService
            X3MyApp.getInstance().getApp().startForegroundService(i);
        } else {
            // 8.0 以下继续用 startService
            X3MyApp.getInstance().getApp().startService(i);
        }
    }

    public long getReceiveBaseId() {
        return receiveBaseId;
    }

    public void setReceiveBaseId(long receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
    }

    public long getCarId() {
        return carId;
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }

    public long getWorkBaseId() {
        return workBaseId;
    }

    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getServiceFunType() {
        return serviceFunType;
    }

    public void setServiceFunType(String serviceFunType) {
        this.serviceFunType = serviceFunType;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }
}
