/*
 * Keeps a record of recorded voice files for each work order in SpHelper storage, as one
 * JSON-serialized DetectionVoiceStatusBean per workBaseId. Each public method that takes a
 * workBaseId follows the same path: it reads the stored string, parses it with fastjson, and finds
 * the first VoiceBean whose uploadId matches. Readers then return a field of that entry, while
 * writers change it and save the whole bean back under the same key. The long setVoiceStatus
 * overload and updateVoiceStartAnalyze create the record or append an entry when nothing matches.
 * updateVoiceStatus, cancelVoiceAnalyze, updateUploadId and duplicateVoiceRecordWithNewUploadId
 * need an existing record and a matching entry, and otherwise return without writing. Every public
 * method except getInstance is static, so the shared state lives only in the stored strings, not
 * in the singleton.
 */
package com.belvivia.mechanic_base.utils.voicedetection;

import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_base.bean.alone.voicedetection.DetectionVoiceStatusBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3VoiceFileStatusHelper {

    /**
     * The private constructor means getInstance is the only way to obtain an instance.
     */
    private X3VoiceFileStatusHelper() {

    }

    /**
     * Holder idiom: the JVM initializes mInstance when SingleInstance is first loaded, which
     * happens on the first getInstance call. Class initialization runs once, even when several
     * threads call at the same time.
     */
    private static class SingleInstance {
        private static final X3VoiceFileStatusHelper mInstance = new X3VoiceFileStatusHelper();
    }

    //使用SpHelper 存储语音文件状态
    //存储的key前缀
    private static final String VOICE_STATUS = "VOICE_STATUS";
    /**
     * Prefix of the per-work-order key, followed by the decimal workBaseId, so workBaseId 1024 is
     * stored under DETECTION_VOICE1024. The write paths of setVoiceStatus and
     * updateVoiceStartAnalyze do not check the id, so 0 or -5 give keys such as DETECTION_VOICE0
     * or DETECTION_VOICE-5.
     */
    private static final String DETECTION_VOICE = "DETECTION_VOICE";
    private static final String DETECTION_CANCEL_VOICE = "DETECTION_CANCEL_VOICE";


    public static X3VoiceFileStatusHelper getInstance() {
        return SingleInstance.mInstance;
    }

    /**
     * Status values kept in VoiceBean.status. They are plain strings, so they pass through the
     * JSON round trip unchanged. The only value this class sets on its own is RecognitionIng, on
     * duplicated entries; every other status arrives from callers.
     */
    public interface VoiceStatusType {
        //录音转文字中
        String RecognitionIng = "RecognitionIng";
        //录音转换 Success
        String Success = "Success";
        //录音转文字失败
        String Fail = "Fail";
        String Normal = "Normal";
        /**
         * cancelVoiceAnalyze sets the separate cancelAnalyzed flag and leaves status as it is, so
         * this value appears only when a caller passes it in as a status.
         */
        String CANCELED = "CANCELED";
    }


    /**
     * Writes under VOICE_STATUS plus upLoadId, a key separate from the per-work-order JSON, so no
     * VoiceBean changes. An empty upLoadId writes nothing, and no method in this class reads this
     * key back.
     */
    public static void setVoiceStatus(String upLoadId, String status) {
        if (X3StringUtils.isEmpty(upLoadId)) return;
        SpHelper.saveData(VOICE_STATUS + upLoadId, status);
    }


    /**
     * 获取voice 对象，记录录音上传id和文件名字归属的检测单号
     *
     * @param workBaseId 检测单号
     * @return 无数据时返回null
     */
    public static DetectionVoiceStatusBean getDetectionVoiceStatusBean(long workBaseId) {
        // The default "" stands in for a missing key, so the cast always receives a String and the
        // empty check below covers the case where nothing is stored.
        String voiceJson = (String) SpHelper.getData(DETECTION_VOICE + workBaseId, "");
        if (!X3StringUtils.isEmpty(voiceJson)) {
            // Parse errors are not caught here and reach the caller. The bean is built fresh from
            // the string, so editing the returned object does not change what is stored.
            DetectionVoiceStatusBean detectionVoiceStatusBean = JSON.parseObject(voiceJson, DetectionVoiceStatusBean.class);
            return detectionVoiceStatusBean;
        }
        return null;
    }


    /**
     * 有检测单数据 更新检测单数据
     * 检测单没有转换对象  初始化
     * 无检测检测单数据  记录检测单数据
     *
     * @param workBaseId 检测单号
     */
    public static void setVoiceStatus(long workBaseId, String upLoadId, String status, String fileName, String filePath) {
        // Create-or-update for one entry. With no stored string, or a string that parses to null,
        // a new record holding only this entry is saved. With an empty list the entry is appended.
        // Otherwise the first entry with this uploadId is updated, or a new one is appended when
        // none matches. Example: stored [A:Fail], call with uploadId A and status Success gives
        // [A:Success]; the same call with uploadId B gives [A:Fail, B:Success].
        if (X3StringUtils.isEmpty(upLoadId)) return;
        String voiceJson = (String) SpHelper.getData(DETECTION_VOICE + workBaseId, "");
        if (X3StringUtils.isEmpty(voiceJson)) {
            // initVoiceStatusBean writes a new record and does not read the old string.
            initVoiceStatusBean(workBaseId, upLoadId, status, fileName, filePath);
        } else {
            DetectionVoiceStatusBean detectionVoiceStatusBean = JSON.parseObject(voiceJson, DetectionVoiceStatusBean.class);
            // The stored string is replaced by a one-entry record, so anything in it is lost.
            if (detectionVoiceStatusBean == null) {//2.检测单没有转换对象  初始化
                initVoiceStatusBean(workBaseId, upLoadId, status, fileName, filePath);
            } else {
                List<DetectionVoiceStatusBean.VoiceBean> voiceUpLoadIdList = detectionVoiceStatusBean.voiceUpLoadIdList;
                // A missing list becomes an empty ArrayList so insertNewVoice has a list to add
                // to. The assignment in insertNewVoice then attaches it to the bean.
                if (voiceUpLoadIdList == null) voiceUpLoadIdList = new ArrayList<>();
                //1 有数据  更新
                if (!X3StringUtils.isListEmpty(voiceUpLoadIdList)) {
                    boolean hasVoice = false;//根据上传id判断是否还需要插入
                    int hasVoiceIndex = -1;

                    // Linear search that stops at the first match, so any later entry with the
                    // same uploadId is never updated here.
                    for (int i = 0; i < voiceUpLoadIdList.size(); i++) {
                        DetectionVoiceStatusBean.VoiceBean vb = voiceUpLoadIdList.get(i);
                        // upLoadId is the receiver of equals and is known to be non-empty, so an
                        // entry whose uploadId is null just fails to match.
                        if (upLoadId.equals(vb.uploadId)) {
                            hasVoice = true;
                            hasVoiceIndex = i;
                            break;
                        }
                    }
                    //1.1 更新 （更新上传id的语音文件状态）
                    if (hasVoice) {
                        if (hasVoiceIndex >= 0) {
                            DetectionVoiceStatusBean.VoiceBean vb = voiceUpLoadIdList.get(hasVoiceIndex);
                            // Status is overwritten unconditionally here, unlike
                            // updateVoiceStartAnalyze, which keeps a status that is already set.
                            // fileName and filePath of an existing entry are never changed by this
                            // path.
                            vb.status = status;
                            vb.workBaseId = workBaseId;
                            // mgtDate is filled only on the first update that finds it empty, so
                            // later updates keep the earlier time. This also fills the date on
                            // entries made by initVoiceStatusBean, which does not set it.
                            if (X3StringUtils.isEmpty(vb.mgtDate)) {
                                vb.mgtDate = X3DateUtils.formatCurrentTime();
                            }
                            // vb is already the element at this index, so removing it and adding
                            // it back leaves the list order and contents as they were.
                            voiceUpLoadIdList.remove(hasVoiceIndex);
                            voiceUpLoadIdList.add(hasVoiceIndex, vb);
                            detectionVoiceStatusBean.voiceUpLoadIdList = voiceUpLoadIdList;
                            // The whole bean is serialized, so every other entry is rewritten
                            // unchanged along with this one.
                            String updateVoiceJson = JSON.toJSONString(detectionVoiceStatusBean);
                            X3LogUtils.e("voice_status", "update updateVoiceJson 333333 = " + updateVoiceJson);
                            SpHelper.saveData(DETECTION_VOICE + workBaseId, updateVoiceJson);
                        }
                    } else {//检测单下的集合没有上传id 数据
                        insertNewVoice(workBaseId, upLoadId, status, detectionVoiceStatusBean, voiceUpLoadIdList, fileName, filePath);
                        return;
                    }
                } else {
                    // Reached when the stored list was null or empty, so the new entry becomes the
                    // first one.
                    insertNewVoice(workBaseId, upLoadId, status, detectionVoiceStatusBean, voiceUpLoadIdList, fileName, filePath);
                }
            }
        }


    }


    /**
     * 初始化语音文件状态集合
     *
     * @param workBaseId 检测单号
     * @param upLoadId   上传id
     * @param status     录音文件状态
     * @param fileName   语音文件名称
     * @param filePath   语音文件路径
     */
    private static void initVoiceStatusBean(long workBaseId, String upLoadId, String status, String fileName, String filePath) {
        // Builds a record with this single entry and saves it over the key, whatever was there
        // before. mgtDate is not assigned here, unlike in insertNewVoice; the next update of the
        // same uploadId through setVoiceStatus or updateVoiceStartAnalyze fills it in.
        DetectionVoiceStatusBean detectionVoiceStatusBean = new DetectionVoiceStatusBean();
        List<DetectionVoiceStatusBean.VoiceBean> voiceUpLoadIdList = new ArrayList<>();
        DetectionVoiceStatusBean.VoiceBean voiceBean = new DetectionVoiceStatusBean.VoiceBean();
        voiceBean.uploadId = upLoadId;
        voiceBean.status = status;
        voiceBean.fileName = fileName;
        voiceBean.filePath = filePath;
        voiceBean.workBaseId = workBaseId;
        voiceUpLoadIdList.add(voiceBean);
        detectionVoiceStatusBean.voiceUpLoadIdList = voiceUpLoadIdList;
        String updateVoiceJson = JSON.toJSONString(detectionVoiceStatusBean);
        X3LogUtils.e("voice_status", "initVoiceStatusBean updateVoiceJson = " + updateVoiceJson);
        SpHelper.saveData(DETECTION_VOICE + workBaseId, updateVoiceJson);
    }

    private static void insertNewVoice(long workBaseId, String upLoadId, String status, DetectionVoiceStatusBean detectionVoiceStatusBean, List<DetectionVoiceStatusBean.VoiceBean> voiceUpLoadIdList, String fileName, String filePath) {
        // Appends to the caller's list and saves the whole bean. Callers reach this only after
        // finding no entry with upLoadId, or when the list was empty, so no duplicate id is added
        // through this path.
        DetectionVoiceStatusBean.VoiceBean voiceBean = new DetectionVoiceStatusBean.VoiceBean();
        voiceBean.uploadId = upLoadId;
        voiceBean.status = status;
        voiceBean.fileName = fileName;
        voiceBean.filePath = filePath;
        voiceBean.workBaseId = workBaseId;
        // A new VoiceBean gets the current time unless its own initialization already set mgtDate.
        if (X3StringUtils.isEmpty(voiceBean.mgtDate)) {
            voiceBean.mgtDate = X3DateUtils.formatCurrentTime();
        }
        voiceUpLoadIdList.add(voiceBean);
        // Needed when the caller replaced a null list with a new ArrayList; otherwise this is the
        // same list the bean already holds.
        detectionVoiceStatusBean.voiceUpLoadIdList = voiceUpLoadIdList;
        String updateVoiceJson = JSON.toJSONString(detectionVoiceStatusBean);
        X3LogUtils.e("voice_status", "insertNewVoice updateVoiceJson = " + updateVoiceJson);

        SpHelper.saveData(DETECTION_VOICE + workBaseId, updateVoiceJson);
    }


    /**
     * 按国家格式转换日期
     *
     * @param createCheckDate 日期
     * @param LocalDateFormat 原始格式
     * @param case_CN         中国格式
     * @param case_UK         英国格式
     */
    private String nationDate(String createCheckDate, String LocalDateFormat, String case_CN, String case_UK) {
        // Passes all four arguments to X3DateUtils.SecondWithDay unchanged and returns its result.
        return X3DateUtils.SecondWithDay(createCheckDate, LocalDateFormat, case_CN, case_UK);
    }

    /**
     * 标记语音已取消分析
     *
     * @param workBaseId 检测单号
     * @param upLoadId   录音文件上传id
     */
    public static void cancelVoiceAnalyze(long workBaseId, String upLoadId) {
        // 1. 参数校验
        if (X3StringUtils.isEmpty(upLoadId)) {
            // There is no workBaseId range check here, unlike getVoiceAnalyzeStatus, so any id is
            // looked up as given.
            X3LogUtils.e("voice_status", "cancelVoiceAnalyze: upLoadId is empty");
            return;
        }

        // 2. 获取语音数据
        String voiceJson = (String) SpHelper.getData(DETECTION_VOICE + workBaseId, "");
        // Each early exit logs and returns without writing, so the stored string is replaced only
        // when a matching entry is found.
        if (X3StringUtils.isEmpty(voiceJson)) {
            X3LogUtils.e("voice_status", "cancelVoiceAnalyze: no voice data for workBaseId=" + workBaseId);
            return;
        }

        // 3. 解析 JSON
        DetectionVoiceStatusBean detectionVoiceStatusBean = JSON.parseObject(voiceJson, DetectionVoiceStatusBean.class);
        if (detectionVoiceStatusBean == null) {
            X3LogUtils.e("voice_status", "cancelVoiceAnalyze: parse failed for workBaseId=" + workBaseId);
            return;
        }

        // 4. 获取语音列表
        List<DetectionVoiceStatusBean.VoiceBean> voiceUpLoadIdList = detectionVoiceStatusBean.voiceUpLoadIdList;
        if (X3StringUtils.isListEmpty(voiceUpLoadIdList)) {
            X3LogUtils.e("voice_status", "cancelVoiceAnalyze: voiceUpLoadIdList is empty");
            return;
        }

        // 5. 查找并更新目标语音
        boolean found = false;
        for (DetectionVoiceStatusBean.VoiceBean voiceBean : voiceUpLoadIdList) {
            if (upLoadId.equals(voiceBean.uploadId)) {
                // Only the flag changes, and status is kept as it was. After this call,
                // getVoiceAnalyzeStatus still returns the old status while isVoiceCancelAnalyzed
                // returns true for the same id.
                voiceBean.cancelAnalyzed = true;
                found = true;
                break;
            }
        }

        if (found) {
            // 6. 保存更新后的数据
            String updateVoiceJson = JSON.toJSONString(detectionVoiceStatusBean);
            X3LogUtils.e("voice_status", "cancelVoiceAnalyze: success, workBaseId=" + workBaseId + ", upLoadId=" + upLoadId + ", json=" + updateVoiceJson);
            SpHelper.saveData(DETECTION_VOICE + workBaseId, updateVoiceJson);
        } else {
            X3LogUtils.e("voice_status", "cancelVoiceAnalyze: not found upLoadId=" + upLoadId);
        }
    }

    /**
     * 获取当前录音文件的分析状态
     *
     * @param workBaseId 检测单号
     * @param upLoadId   录音文件上传id
     * @return 返回语音状态或null
     */
    public static String getVoiceAnalyzeStatus(long workBaseId, String upLoadId) {
        // 1. 参数校验
        if (X3StringUtils.isEmpty(upLoadId)) {
            X3LogUtils.e("voice_status", "getVoiceAnalyzeStatus: upLoadId is empty");
            return null;
        }

        // Ids of 0 or below return null before storage is read, even if a record exists under such
        // a key.
        if (workBaseId <= 0) {
            X3LogUtils.e("voice_status", "getVoiceAnalyzeStatus: invalid workBaseId=" + workBaseId);
            return null;
        }

        // 2. 获取语音数据
        String voiceJson = (String) SpHelper.getData(DETECTION_VOICE + workBaseId, "");
        if (X3StringUtils.isEmpty(voiceJson)) {
            X3LogUtils.e("voice_status", "getVoiceAnalyzeStatus: no data for workBaseId=" + workBaseId);
            return null;
        }

        // 3. 解析 JSON
        DetectionVoiceStatusBean detectionVoiceStatusBean;
        // fastjson throws on malformed text. Catching it here turns a corrupt record into a null
        // result instead of an exception.
        try {
            detectionVoiceStatusBean = JSON.parseObject(voiceJson, DetectionVoiceStatusBean.class);
        } catch (Exception e) {
            X3LogUtils.e("voice_status", "getVoiceAnalyzeStatus: JSON parse error, workBaseId=" + workBaseId);
            return null;
        }

        if (detectionVoiceStatusBean == null) {
            X3LogUtils.e("voice_status", "getVoiceAnalyzeStatus: parse result is null, workBaseId=" + workBaseId);
            return null;
        }

        // 4. 查找目标语音
        List<DetectionVoiceStatusBean.VoiceBean> voiceUpLoadIdList = detectionVoiceStatusBean.voiceUpLoadIdList;
        if (X3StringUtils.isListEmpty(voiceUpLoadIdList)) {
            X3LogUtils.e("voice_status", "getVoiceAnalyzeStatus: voiceUpLoadIdList is empty, workBaseId=" + workBaseId);
            return null;
        }

        for (DetectionVoiceStatusBean.VoiceBean voiceBean : voiceUpLoadIdList) {
            // The null check skips holes in the list, which can occur when the stored JSON array
            // contains null.
            if (voiceBean != null && upLoadId.equals(voiceBean.uploadId)) {
                X3LogUtils.e("voice_status", "getVoiceAnalyzeStatus: found, workBaseId=" + workBaseId
                        + ", upLoadId=" + upLoadId + ", status=" + voiceBean.status);
                // Returns the first match's status as stored, so null means either no entry was
                // found or a caller stored a null status. The log lines do not tell these two
                // apart for the caller.
                return voiceBean.status;
            }
        }

        X3LogUtils.e("voice_status", "getVoiceAnalyzeStatus: not found, workBaseId=" + workBaseId + ", upLoadId=" + upLoadId);
        // Reached when the list is non-empty but no entry has this uploadId.
        return null;
    }

    /**
     * 更新语音状态（工具方法：仅更新SP缓存中的状态，不影响文件和互联网数据）
     *
     * @param workBaseId 检测单号
     * @param uploadId   录音文件上传id
     * @param status     新状态（参考 VoiceStatusType 中的常量）
     * @return 是否更新成功
     */
    public static boolean updateVoiceStatus(long workBaseId, String uploadId, String status) {
        // 1. 参数校验
        if (X3StringUtils.isEmpty(uploadId)) {
            X3LogUtils.e("voice_status", "updateVoiceStatus: uploadId is empty");
            return false;
        }

        // Same rule as getVoiceAnalyzeStatus: ids of 0 or below are rejected before any read.
        if (workBaseId <= 0) {
            X3LogUtils.e("voice_status", "updateVoiceStatus: invalid workBaseId=" + workBaseId);
            return false;
        }

        // 2. 获取语音数据
        String voiceJson = (String) SpHelper.getData(DETECTION_VOICE + workBaseId, "");
        if (X3StringUtils.isEmpty(voiceJson)) {
            X3LogUtils.e("voice_status", "updateVoiceStatus: no data for workBaseId=" + workBaseId);
            return false;
        }

        // 3. 解析 JSON
        DetectionVoiceStatusBean detectionVoiceStatusBean;
        try {
            detectionVoiceStatusBean = JSON.parseObject(voiceJson, DetectionVoiceStatusBean.class);
        } catch (Exception e) {
            X3LogUtils.e("voice_status", "updateVoiceStatus: JSON parse error=" + e.getMessage());
            return false;
        }

        if (detectionVoiceStatusBean == null) {
            X3LogUtils.e("voice_status", "updateVoiceStatus: parse result is null");
            return false;
        }

        // 4. 查找并更新目标语音
        List<DetectionVoiceStatusBean.VoiceBean> voiceUpLoadIdList = detectionVoiceStatusBean.voiceUpLoadIdList;
        if (X3StringUtils.isListEmpty(voiceUpLoadIdList)) {
            X3LogUtils.e("voice_status", "updateVoiceStatus: voiceUpLoadIdList is empty");
            return false;
        }

        boolean found = false;
        for (DetectionVoiceStatusBean.VoiceBean voiceBean : voiceUpLoadIdList) {
            if (voiceBean != null && uploadId.equals(voiceBean.uploadId)) {
                // Any string is accepted; it is not checked against VoiceStatusType. Only the
                // first entry with this uploadId changes, and fileName, filePath, mgtDate and
                // cancelAnalyzed stay as they were.
                voiceBean.status = status;
                found = true;
                X3LogUtils.e("voice_status", "updateVoiceStatus: found and updated, uploadId=" + uploadId + ", status=" + status);
                break;
            }
        }

        // Nothing is written when no entry matches, so the stored string stays byte-for-byte the
        // same.
        if (!found) {
            X3LogUtils.e("voice_status", "updateVoiceStatus: not found uploadId=" + uploadId);
            return false;
        }

        // 5. 保存更新后的数据
        try {
            String updateVoiceJson = JSON.toJSONString(detectionVoiceStatusBean);
            SpHelper.saveData(DETECTION_VOICE + workBaseId, updateVoiceJson);
            X3LogUtils.e("voice_status", "updateVoiceStatus: success, workBaseId=" + workBaseId + ", uploadId=" + uploadId + ", status=" + status);
            return true;
        } catch (Exception e) {
            X3LogUtils.e("voice_status", "updateVoiceStatus: save error=" + e.getMessage());
            return false;
        }
    }

    /**
     * Same create-or-append flow as the long setVoiceStatus overload, but on a matching entry the
     * status is written only when the stored one is empty. Example: with a stored status of Fail,
     * a call passing RecognitionIng leaves Fail; with an empty stored status, the entry becomes
     * RecognitionIng. As in setVoiceStatus, fileName and filePath are used only when an entry is
     * created.
     */
    public static void updateVoiceStartAnalyze(long workBaseId, String upLoadId, String status, String fileName, String filePath) {
        if (X3StringUtils.isEmpty(upLoadId)) return;

        String voiceJson = (String) SpHelper.getData(DETECTION_VOICE + workBaseId, "");
        if (X3StringUtils.isEmpty(voiceJson)) {
            initVoiceStatusBean(workBaseId, upLoadId, status, fileName, filePath);
        } else {
            DetectionVoiceStatusBean detectionVoiceStatusBean = JSON.parseObject(voiceJson, DetectionVoiceStatusBean.class);
            if (detectionVoiceStatusBean == null) {//2.检测单没有转换对象  初始化
                initVoiceStatusBean(workBaseId, upLoadId, status, fileName, filePath);

            } else {
                List<DetectionVoiceStatusBean.VoiceBean> voiceUpLoadIdList = detectionVoiceStatusBean.voiceUpLoadIdList;
                // A null list becomes an empty ArrayList so the append branch below has a list to
                // add to.
                if (voiceUpLoadIdList == null) voiceUpLoadIdList = new ArrayList<>();
                //1 有数据  更新
                if (!X3StringUtils.isListEmpty(voiceUpLoadIdList)) {
                    boolean hasVoice = false;//根据上传id判断是否还需要插入
                    int hasVoiceIndex = -1;

                    // Stops at the first entry with this uploadId, as in setVoiceStatus.
                    for (int i = 0; i < voiceUpLoadIdList.size(); i++) {
                        DetectionVoiceStatusBean.VoiceBean vb = voiceUpLoadIdList.get(i);
                        if (upLoadId.equals(vb.uploadId)) {
                            hasVoice = true;
                            hasVoiceIndex = i;
                            break;
                        }
                    }
                    //1.1 更新 （更新上传id的语音文件状态）
                    if (hasVoice) {
                        if (hasVoiceIndex >= 0) {
                            DetectionVoiceStatusBean.VoiceBean vb = voiceUpLoadIdList.get(hasVoiceIndex);
                            //状态为空时赋值，已有状态不覆盖
                            if (X3StringUtils.isEmpty(vb.status)) {
                                vb.status = status;
                            }
                            //时间如果为空，赋值
                            if (X3StringUtils.isEmpty(vb.mgtDate)) {
                                vb.mgtDate = X3DateUtils.formatCurrentTime();
                            }
                            //更新检测单号
                            vb.workBaseId = workBaseId;
                            // vb is the same object already at this index, so the list order is
                            // kept; the save below writes the whole bean back.
                            voiceUpLoadIdList.remove(hasVoiceIndex);
                            voiceUpLoadIdList.add(hasVoiceIndex, vb);
                            detectionVoiceStatusBean.voiceUpLoadIdList = voiceUpLoadIdList;
                            String updateVoiceJson = JSON.toJSONString(detectionVoiceStatusBean);
                            X3LogUtils.e("voice_status", "update updateVoiceJson 22222222 = " + updateVoiceJson);

                            SpHelper.saveData(DETECTION_VOICE + workBaseId, updateVoiceJson);
                        }
                    } else {//检测单下的集合没有上传id 数据
                        insertNewVoice(workBaseId, upLoadId, status, detectionVoiceStatusBean, voiceUpLoadIdList, fileName, filePath);
                        return;
                    }
                } else {
                    // Reached when the stored list was null or empty, so the new entry becomes the
                    // first one.
                    insertNewVoice(workBaseId, upLoadId, status, detectionVoiceStatusBean, voiceUpLoadIdList, fileName, filePath);
                }
            }
        }

    }


    private static void upDateVoice() {

    }

    /**
     * 复制 VoiceBean 对象，将原 uploadId 对应的记录复制一份，设置为新的 uploadId
     *
     * @param workBaseId  检测单号
     * @param oldUpLoadId 源录音文件的 uploadId（原记录）
     * @param newUpLoadId 新的录音文件 uploadId（复制目标）
     * @return 是否复制成功
     */
    public static boolean duplicateVoiceRecordWithNewUploadId(long workBaseId, String oldUpLoadId, String newUpLoadId) {
        // 1. 参数校验
        if (X3StringUtils.isEmpty(oldUpLoadId) || X3StringUtils.isEmpty(newUpLoadId)) {
            X3LogUtils.e("voice_status", "duplicateVoiceRecord: 参数无效, oldUpLoadId=" + oldUpLoadId + ", newUpLoadId=" + newUpLoadId);
            return false;
        }
        
        // Equal ids are rejected because the check for an existing newUpLoadId below would refuse
        // them anyway, after a needless read.
        if (oldUpLoadId.equals(newUpLoadId)) {
            X3LogUtils.e("voice_status", "duplicateVoiceRecord: 新旧 uploadId 相同，无需复制");
            return false;
        }

        // Ids of 0 or below are rejected before storage is read.
        if (workBaseId <= 0) {
            X3LogUtils.e("voice_status", "duplicateVoiceRecord: workBaseId 无效, workBaseId=" + workBaseId);
            return false;
        }

        // 2. 获取现有的语音数据
        String voiceJson = (String) SpHelper.getData(DETECTION_VOICE + workBaseId, "");
        if (X3StringUtils.isEmpty(voiceJson)) {
            X3LogUtils.e("voice_status", "duplicateVoiceRecord: 无数据, workBaseId=" + workBaseId);
            return false;
        }

        // 3. 解析 JSON
        DetectionVoiceStatusBean detectionVoiceStatusBean;
        try {
            detectionVoiceStatusBean = JSON.parseObject(voiceJson, DetectionVoiceStatusBean.class);
        } catch (Exception e) {
            X3LogUtils.e("voice_status", "duplicateVoiceRecord: JSON 解析失败, error=" + e.getMessage());
            return false;
        }

        if (detectionVoiceStatusBean == null) {
            X3LogUtils.e("voice_status", "duplicateVoiceRecord: 解析结果为空");
            return false;
        }

        // 4. 查找源 VoiceBean
        List<DetectionVoiceStatusBean.VoiceBean> voiceUpLoadIdList = detectionVoiceStatusBean.voiceUpLoadIdList;
        if (X3StringUtils.isListEmpty(voiceUpLoadIdList)) {
            X3LogUtils.e("voice_status", "duplicateVoiceRecord: voiceUpLoadIdList 为空");
            return false;
        }

        // Takes the first entry with oldUpLoadId as the source and leaves that entry in the list
        // unchanged.
        DetectionVoiceStatusBean.VoiceBean sourceVoiceBean = null;
        for (DetectionVoiceStatusBean.VoiceBean voiceBean : voiceUpLoadIdList) {
            if (voiceBean != null && oldUpLoadId.equals(voiceBean.uploadId)) {
                sourceVoiceBean = voiceBean;
                break;
            }
        }

        if (sourceVoiceBean == null) {
            X3LogUtils.e("voice_status", "duplicateVoiceRecord: 未找到原记录, oldUpLoadId=" + oldUpLoadId);
            return false;
        }

        // 5. 检查新的 uploadId 是否已存在
        boolean newUpLoadIdExists = false;
        // Refuses to add newUpLoadId when any entry already has it, so this method never creates a
        // second entry for an existing id.
        for (DetectionVoiceStatusBean.VoiceBean voiceBean : voiceUpLoadIdList) {
            if (voiceBean != null && newUpLoadId.equals(voiceBean.uploadId)) {
                newUpLoadIdExists = true;
                break;
            }
        }

        if (newUpLoadIdExists) {
            X3LogUtils.e("voice_status", "duplicateVoiceRecord: newUpLoadId 已存在, newUpLoadId=" + newUpLoadId);
            return false;
        }

        // 6. 创建新的 VoiceBean（复制原记录的文件名和路径，状态重置为转换中）
        DetectionVoiceStatusBean.VoiceBean newVoiceBean = new DetectionVoiceStatusBean.VoiceBean();
        newVoiceBean.uploadId = newUpLoadId;
        newVoiceBean.fileName = sourceVoiceBean.fileName;
        newVoiceBean.filePath = sourceVoiceBean.filePath;
        newVoiceBean.workBaseId = workBaseId;
        newVoiceBean.mgtDate = X3DateUtils.formatCurrentTime(); // 设置复制时的时间
        // 添加到列表
        voiceUpLoadIdList.add(newVoiceBean);
        detectionVoiceStatusBean.voiceUpLoadIdList = voiceUpLoadIdList;
        newVoiceBean.status = VoiceStatusType.RecognitionIng;
        newVoiceBean.cancelAnalyzed = false;

        // 7. 保存更新后的数据到 SP
        try {
            // An exception from serializing or saving becomes false. true means saveData returned
            // without throwing.
            String updateVoiceJson = JSON.toJSONString(detectionVoiceStatusBean);
            SpHelper.saveData(DETECTION_VOICE + workBaseId, updateVoiceJson);
            X3LogUtils.e("voice_status", "duplicateVoiceRecord: 复制成功, workBaseId=" + workBaseId + 
                    ", oldUpLoadId=" + oldUpLoadId + ", newUpLoadId=" + newUpLoadId + 
                    ", 列表大小=" + voiceUpLoadIdList.size());
            return true;
        } catch (Exception e) {
            X3LogUtils.e("voice_status", "duplicateVoiceRecord: 保存失败, error=" + e.getMessage());
            return false;
        }
    }

    /**
     * 根据旧的 uploadId 更新为新的 uploadId
     *
     * @param workBaseId  检测单号
     * @param oldUpLoadId 旧的录音文件 uploadId
     * @param newUpLoadId 新的录音文件 uploadId
     * @return 是否更新成功
     */
    public static boolean updateUploadId(long workBaseId, String oldUpLoadId, String newUpLoadId) {
        // 1. 参数校验
        if (X3StringUtils.isEmpty(oldUpLoadId) || X3StringUtils.isEmpty(newUpLoadId)) {
            X3LogUtils.e("voice_status", "updateUploadId: 参数无效, oldUpLoadId=" + oldUpLoadId + ", newUpLoadId=" + newUpLoadId);
            return false;
        }
        
        // Equal ids are rejected, so renaming an entry to its own id never writes anything.
        if (oldUpLoadId.equals(newUpLoadId)) {
            X3LogUtils.e("voice_status", "updateUploadId: 新旧 uploadId 相同，无需更新");
            return false;
        }

        // Ids of 0 or below are rejected before storage is read.
        if (workBaseId <= 0) {
            X3LogUtils.e("voice_status", "updateUploadId: workBaseId 无效, workBaseId=" + workBaseId);
            return false;
        }

        // 2. 获取现有的语音数据
        String voiceJson = (String) SpHelper.getData(DETECTION_VOICE + workBaseId, "");
        if (X3StringUtils.isEmpty(voiceJson)) {
            X3LogUtils.e("voice_status", "updateUploadId: 无数据, workBaseId=" + workBaseId);
            return false;
        }

        // 3. 解析 JSON
        DetectionVoiceStatusBean detectionVoiceStatusBean;
        try {
            detectionVoiceStatusBean = JSON.parseObject(voiceJson, DetectionVoiceStatusBean.class);
        } catch (Exception e) {
            X3LogUtils.e("voice_status", "updateUploadId: JSON 解析失败, error=" + e.getMessage());
            return false;
        }

        if (detectionVoiceStatusBean == null) {
            X3LogUtils.e("voice_status", "updateUploadId: 解析结果为空");
            return false;
        }

        // 4. 查找并更新 VoiceBean
        List<DetectionVoiceStatusBean.VoiceBean> voiceUpLoadIdList = detectionVoiceStatusBean.voiceUpLoadIdList;
        if (X3StringUtils.isListEmpty(voiceUpLoadIdList)) {
            X3LogUtils.e("voice_status", "updateUploadId: voiceUpLoadIdList 为空");
            return false;
        }

        boolean updated = false;
        for (DetectionVoiceStatusBean.VoiceBean voiceBean : voiceUpLoadIdList) {
            // Renames the first match in place, so its position, status, file fields, date and
            // cancel flag all stay. No check is made for an existing entry with newUpLoadId,
            // unlike in duplicateVoiceRecordWithNewUploadId. If one exists, later first-match
            // lookups return whichever of the two comes first in the list.
            if (voiceBean != null && oldUpLoadId.equals(voiceBean.uploadId)) {
                voiceBean.uploadId = newUpLoadId;
                updated = true;
                break;
            }
        }

        // Nothing is written when no entry has oldUpLoadId.
        if (!updated) {
            X3LogUtils.e("voice_status", "updateUploadId: 未找到匹配的记录, oldUpLoadId=" + oldUpLoadId);
            return false;
        }

        // 5. 保存更新后的数据到 SP
        try {
            // An exception from serializing or saving becomes false.
            String updateVoiceJson = JSON.toJSONString(detectionVoiceStatusBean);
            SpHelper.saveData(DETECTION_VOICE + workBaseId, updateVoiceJson);
            X3LogUtils.e("voice_status", "updateUploadId: 更新成功, workBaseId=" + workBaseId + 
                    ", oldUpLoadId=" + oldUpLoadId + ", newUpLoadId=" + newUpLoadId);
            return true;
        } catch (Exception e) {
            X3LogUtils.e("voice_status", "updateUploadId: 保存失败, error=" + e.getMessage());
            return false;
        }
    }

    /**
     * 判断 uploadId 是否属于指定的 workBaseId
     * 通过 SP 数据验证 uploadId 是否在指定 workBaseId 下存在
     * 
     * 如果 SP 中没有该 workBaseId 的数据，则返回 false
     * 
     * @param workBaseId 检测单号
     * @param uploadId 录音文件上传id
     * @return true: uploadId 属于该 workBaseId; false: 不属于或不存在
     */
    public static boolean isUploadIdBelongsToWorkBaseId(long workBaseId, String uploadId) {
        // 1. 参数校验
        if (X3StringUtils.isEmpty(uploadId)) {
            X3LogUtils.e("voice_status", "isUploadIdBelongsToWorkBaseId: uploadId is empty");
            return false;
        }

        // Ids of 0 or below return false without reading storage.
        if (workBaseId <= 0) {
            X3LogUtils.e("voice_status", "isUploadIdBelongsToWorkBaseId: invalid workBaseId=" + workBaseId);
            return false;
        }

        // 2. 从 SP 读取该 workBaseId 对应的语音数据
        String voiceJson = (String) SpHelper.getData(DETECTION_VOICE + workBaseId, "");
        if (X3StringUtils.isEmpty(voiceJson)) {
            X3LogUtils.e("voice_status", "isUploadIdBelongsToWorkBaseId: no data for workBaseId=" + workBaseId);
            return false;
        }

        // 3. 解析 JSON 数据
        try {
            DetectionVoiceStatusBean detectionVoiceStatusBean = JSON.parseObject(voiceJson, DetectionVoiceStatusBean.class);
            
            if (detectionVoiceStatusBean == null) {
                X3LogUtils.e("voice_status", "isUploadIdBelongsToWorkBaseId: parse result is null");
                return false;
            }

            // 4. 获取 voiceUpLoadIdList
            List<DetectionVoiceStatusBean.VoiceBean> voiceUpLoadIdList = detectionVoiceStatusBean.voiceUpLoadIdList;
            if (X3StringUtils.isListEmpty(voiceUpLoadIdList)) {
                X3LogUtils.e("voice_status", "isUploadIdBelongsToWorkBaseId: voiceUpLoadIdList is empty");
                return false;
            }

            // 5. 验证 uploadId 是否在该 workBaseId 下存在
            for (DetectionVoiceStatusBean.VoiceBean voiceBean : voiceUpLoadIdList) {
                if (voiceBean != null && uploadId.equals(voiceBean.uploadId)) {
                    X3LogUtils.e("voice_status", "isUploadIdBelongsToWorkBaseId: found, workBaseId=" + workBaseId + 
                            ", uploadId=" + uploadId);
                    return true;
                }
            }

            X3LogUtils.e("voice_status", "isUploadIdBelongsToWorkBaseId: not found, workBaseId=" + workBaseId + 
                    ", uploadId=" + uploadId);
            return false;
        } catch (Exception e) {
            X3LogUtils.e("voice_status", "isUploadIdBelongsToWorkBaseId: error=" + e.getMessage());
            return false;
        }
    }

    /**
     * 判断语音是否被取消分析
     *
     * @param workBaseId 检测单号
     * @param uploadId 录音文件上传id
     * @return false 没有被取消  true 取消分析
     */
    public static boolean isVoiceCancelAnalyzed(long workBaseId,String uploadId){
        // Returns false on every missing or failing path, so false means either not canceled or
        // unknown. There is no workBaseId range check here.
        if (X3StringUtils.isEmpty(uploadId)) return false;
        String voiceJson = (String) SpHelper.getData(DETECTION_VOICE + workBaseId, "");
        if(X3StringUtils.isEmpty(voiceJson)) return false;
        try {
            DetectionVoiceStatusBean detectionVoiceStatusBean = JSON.parseObject(voiceJson, DetectionVoiceStatusBean.class);
            // A parse result of null and an empty list are both treated as not canceled.
            if(detectionVoiceStatusBean == null || X3StringUtils.isListEmpty(detectionVoiceStatusBean.voiceUpLoadIdList)) return false;
            for (DetectionVoiceStatusBean.VoiceBean voiceBean : detectionVoiceStatusBean.voiceUpLoadIdList) {
                if(voiceBean != null && uploadId.equals(voiceBean.uploadId)){
                    // Returns the flag of the first entry with this uploadId; any later duplicate
                    // is not consulted.
                    return voiceBean.cancelAnalyzed;
                }
            }
        } catch (Exception e){
            // A parse error is logged and execution falls through to the false result below.
            X3LogUtils.e("voice_status", "isVoiceCancelAnalyzed: error=" + e.getMessage());
        }
        return false;
    }

}
