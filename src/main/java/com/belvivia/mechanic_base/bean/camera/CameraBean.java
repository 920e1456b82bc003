/*
 * Plain data holder passed around camera-related flows, carrying a request code, a result code, an
 * untyped payload, several numeric ids, two list positions, mileage values and a set of boolean
 * switches. Nothing in the class reads or acts on these values; callers either fill them through
 * one of the constructors or write the public fields and accessors directly. Two nested types,
 * ResBean and ResMappingBean, are separate holders that share no state with the outer instance.
 */
package com.belvivia.mechanic_base.bean.camera;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraBean {

    /**
     * Leaves requestCode and every id at 0, both position fields at -1, every flag false and
     * ifPhotoMap as an empty map, so callers must assign what they need afterwards.
     */
    public CameraBean() {
    }

    /**
     * Only the two constructors that take an int first argument set this; the other constructors
     * leave it at 0.
     */
    public int requestCode;


    public double currentMiles;//车辆里程




    public long resultCode;
    /**
     * Declared as Object, so any reader must cast it back to the type the creator stored; nothing
     * in this class records or checks that type.
     */
    public Object cameraData;
    //收车图片分区
    public long picCheckSystemId;
    public long picCheckItemId;
    public long picQuestionDetectionTempletItemId;
    public long picQuestionBaseId;
    //视频诊断id
    public long questionBaseId;
    //视频录制分区
    public int voiceDetectionPicPositionInParent = -1;
    //视频委托定位分区
    public int voiceRecServicePositionInParent = -1;
    public boolean isWork; //是否具有识别能力
    public boolean isBaseInfo;//是否是收车基础信息流程
    public boolean ignoreCamera; //忽略敬请期待
    public double perMiles;
    public String unique_id;

    public String verifyType;

    /**
     * Created eagerly, so getIfPhotoMap returns an empty map rather than null until setIfPhotoMap
     * replaces it.
     */
    public Map<String, Boolean> ifPhotoMap = new HashMap<>();

    /**
     * requestCode is not a parameter here and stays 0.
     */
    public CameraBean(long resultCode, Object cameraData, long picCheckSystemId, long picCheckItemId,
                      long picQuestionDetectionTempletItemId) {
        this.resultCode = resultCode;
        this.cameraData = cameraData;
        this.picCheckSystemId = picCheckSystemId;
        this.picCheckItemId = picCheckItemId;
        this.picQuestionDetectionTempletItemId = picQuestionDetectionTempletItemId;
    }

    /**
     * Sets only the result code and payload; requestCode and all ids stay 0.
     */
    public CameraBean(long resultCode, Object cameraData) {
        this.resultCode = resultCode;
        this.cameraData = cameraData;
    }

    /**
     * Same as the five-argument constructor, but also stores requestCode.
     */
    public CameraBean(int requestCode, long resultCode, Object cameraData, long picCheckSystemId, long picCheckItemId,
                      long picQuestionDetectionTempletItemId) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.cameraData = cameraData;
        this.picCheckSystemId = picCheckSystemId;
        this.picCheckItemId = picCheckItemId;
        this.picQuestionDetectionTempletItemId = picQuestionDetectionTempletItemId;
    }

    public CameraBean(int requestCode, long resultCode, Object cameraData) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.cameraData = cameraData;
    }

    /**
     * Public and also reachable through its accessor pair, while the five flags after it are
     * private and reachable only through their accessors; all six start false.
     */
    public boolean isAiFaultIdentify; //AI识别故障
    private boolean isVideoTakePicSnap; //视频抓拍
    private boolean isDamageSinglePicAiIdentifyEnable; //破损代检测
    private boolean isFirstDetectionDamageAiNotify; //破损代检测拍摄通知
    private boolean isFaultLightAiEnable; //异常灯检测
    private boolean isRichAiIdentifyEnable;//富媒体字幕

    /**
     * Public with no accessor, so it is read and written directly.
     */
    public boolean isAiCreateCarVinHor; //是否AI识别创建车档vin码拍摄

    public boolean isAiFaultIdentify() {
        return isAiFaultIdentify;
    }

    public void setAiFaultIdentify(boolean aiFaultIdentify) {
        isAiFaultIdentify = aiFaultIdentify;
    }

    public boolean isVideoTakePicSnap() {
        return isVideoTakePicSnap;
    }

    public void setVideoTakePicSnap(boolean videoTakePicSnap) {
        isVideoTakePicSnap = videoTakePicSnap;
    }

    public boolean isDamageSinglePicAiIdentifyEnable() {
        return isDamageSinglePicAiIdentifyEnable;
    }

    public void setDamageSinglePicAiIdentifyEnable(boolean damageSinglePicAiIdentifyEnable) {
        isDamageSinglePicAiIdentifyEnable = damageSinglePicAiIdentifyEnable;
    }

    public boolean isFirstDetectionDamageAiNotify() {
        return isFirstDetectionDamageAiNotify;
    }

    public void setFirstDetectionDamageAiNotify(boolean firstDetectionDamageAiNotify) {
        isFirstDetectionDamageAiNotify = firstDetectionDamageAiNotify;
    }

    public boolean isFaultLightAiEnable() {
        return isFaultLightAiEnable;
    }

    public void setFaultLightAiEnable(boolean faultLightAiEnable) {
        isFaultLightAiEnable = faultLightAiEnable;
    }

    public boolean isRichAiIdentifyEnable() {
        return isRichAiIdentifyEnable;
    }

    public void setRichAiIdentifyEnable(boolean richAiIdentifyEnable) {
        isRichAiIdentifyEnable = richAiIdentifyEnable;
    }

    /**
     * Independent of the outer instance; resPath stays null and the flag false until assigned.
     */
    public static class ResBean {
        public boolean isAiIndentifyEnable;
        public String resPath;
    }

    /**
     * Unlike ifPhotoMap in the outer class, both fields here start null, so a reader must check
     * before use.
     */
    public static class ResMappingBean {
        public Map<String, Boolean> aiEnableMap;
        public List<String> cameraList;
    }

    public long getPicQuestionDetectionTempletItemId() {
        return picQuestionDetectionTempletItemId;
    }

    public void setPicQuestionDetectionTempletItemId(long picQuestionDetectionTempletItemId) {
        this.picQuestionDetectionTempletItemId = picQuestionDetectionTempletItemId;
    }

    public Map<String, Boolean> getIfPhotoMap() {
        return ifPhotoMap;
    }

    /**
     * Keeps the caller's map reference, so later changes the caller makes to that map show through
     * getIfPhotoMap.
     */
    public void setIfPhotoMap(Map<String, Boolean> ifPhotoMap) {
        this.ifPhotoMap = ifPhotoMap;
    }

    public long getQuestionBaseId() {
        return questionBaseId;
    }

    public void setQuestionBaseId(long questionBaseId) {
        this.questionBaseId = questionBaseId;
    }
}
