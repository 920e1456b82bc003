/*
 * Keeps, for each logged-in user and each receiveBaseId, a newest-first list of audio records
 * stored as one JSON array in SpHelper and capped at 25 entries. Each public operation loads the
 * whole list with getLocalListInternal, changes it in memory and writes it back through
 * saveListToLocal only when something changed. The singleton has no fields, so every call sees
 * whatever is currently stored. A record is saved with a local uploadId, gets server values and
 * parsingStatus=true/completeStatus=false from updateVoiceAfterUpload, and is flipped back by
 * updateCompleteStatus when parsing ends or when hasParsingTaskWithTimeout expires it.
 * getVoiceList drops records with no url, no usable local file and no uploadId, and saves the
 * result, so every query built on it also prunes storage.
 */
package com.belvivia.mechanic_base.utils.voicedetection;

import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 协助检测音频记录管理Helper
 * <p>
 * 功能：
 * 1. 按 receiveBaseId 隔离存储音频记录
 * 2. 管理音频记录的增删改查
 * 3. 支持单条音频的独立删除操作
 * 4. 防重复保存（基于 uploadId）
 * 5. 自动过滤无效记录（文件不存在或无 url 也无 uploadId）
 * 6. 增量更新记录状态
 */
public class ServiceInfoVoiceRecordHelper {
    private static final String TAG = "ServiceInfoVoiceRecordHelper";

    // ==================== SharedPreferences Key ====================
    /**
     * 协助检测本地文件语音列表 Key 前缀
     * 格式：{userCodePhone}_receiveBase_{receiveBaseId}_voice_list
     */
    private static final String KEY_PREFIX = "_receiveBase_";
    private static final String KEY_SUFFIX = "_voice_list";

    // ==================== 存储限制 ====================
    /**
     * 存储大小限制
     */
    private static final int MAX_LOCAL_LIST_SIZE = 25;

    // ==================== 单例 ====================
    private static volatile ServiceInfoVoiceRecordHelper sInstance;

    /**
     * Private so the only instance comes from getInstance; the helper holds no per-instance data,
     * so all state lives under SpHelper keys.
     */
    private ServiceInfoVoiceRecordHelper() {
    }

    public static ServiceInfoVoiceRecordHelper getInstance() {
        // Double-checked locking: the outer check avoids locking once the instance exists, the
        // inner check stops two threads that both saw null from each building one, and volatile on
        // sInstance makes the finished object visible to other threads.
        if (sInstance == null) {
            synchronized (ServiceInfoVoiceRecordHelper.class) {
                if (sInstance == null) {
                    sInstance = new ServiceInfoVoiceRecordHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 语音解析超时时间（分钟） - 超过此时间认为任务已失败
     */
    public static final long VOICE_PARSING_TIMEOUT_MINUTES = 5;

    // ==================== 内部方法 ====================

    /**
     * 获取存储 Key
     *
     * @param receiveBaseId 接待单ID
     * @return 存储Key
     */
    private String getStorageKey(long receiveBaseId) {
        // The user prefix separates logins, so the same receiveBaseId under another user reads a
        // different list; for example, id 42 gives {user}_receiveBase_42_voice_list.
        return UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile()
                + KEY_PREFIX
                + receiveBaseId
                + KEY_SUFFIX;
    }

    // ==================== 业务方法 ====================

    /**
     * 保存音频记录
     *
     * @param receiveBaseId 接待单ID，必传
     * @param audioBean     音频数据
     */
    public void saveVoice(long receiveBaseId, X3VivioAudioRecInfoBean audioBean) {
        // Ids of zero or below count as absent: the call only logs and stores nothing.
        if (receiveBaseId <= 0) {
            X3LogUtils.e(TAG, "saveVoice: receiveBaseId 无效, receiveBaseId=" + receiveBaseId);
            return;
        }
        if (audioBean == null) {
            X3LogUtils.e(TAG, "saveVoice: audioBean is null");
            return;
        }

        String uploadId = audioBean.getUploadId();
        X3LogUtils.e(TAG, "saveVoice: receiveBaseId=" + receiveBaseId + ", uploadId=" + uploadId);

        getStorageKey(receiveBaseId);
        List<X3VivioAudioRecInfoBean> list = getLocalListInternal(receiveBaseId);

        // 防重复检查
        if (!X3StringUtils.isEmpty(uploadId)) {
            for (X3VivioAudioRecInfoBean bean : list) {
                if (uploadId.equals(bean.getUploadId())) {
                    X3LogUtils.e(TAG, "saveVoice: uploadId 已存在, 跳过保存");
                    return;
                }
            }
        }

        // 新增到头部
        list.add(0, audioBean);

        // 限制大小
        while (list.size() > MAX_LOCAL_LIST_SIZE) {
            X3VivioAudioRecInfoBean removed = list.remove(list.size() - 1);
            X3LogUtils.e(TAG, "saveVoice: 列表超限，移除最旧记录, uploadId=" + removed.getUploadId());
        }

        // 保存到本地
        saveListToLocal(receiveBaseId, list);
    }

    /**
     * 根据 uploadId 删除单条记录
     *
     * @param receiveBaseId 接待单ID，必传
     * @param uploadId      要删除的 uploadId
     */
    public void removeByUploadId(long receiveBaseId, String uploadId) {
        if (receiveBaseId <= 0) {
            return;
        }
        if (X3StringUtils.isEmpty(uploadId)) {
            return;
        }
        X3LogUtils.e(TAG, "removeByUploadId: receiveBaseId=" + receiveBaseId + ", uploadId=" + uploadId);

        List<X3VivioAudioRecInfoBean> list = getLocalListInternal(receiveBaseId);
        boolean removed = false;

        // Iterator.remove lets the list shrink during the scan; the break means only the first
        // bean with this uploadId is removed.
        Iterator<X3VivioAudioRecInfoBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            X3VivioAudioRecInfoBean bean = iterator.next();
            if (uploadId.equals(bean.getUploadId())) {
                iterator.remove();
                removed = true;
                X3LogUtils.e(TAG, "removeByUploadId: 已移除, uploadId=" + uploadId);
                break;
            }
        }

        // Storage is rewritten only when a match was found, so an unknown uploadId leaves it
        // untouched.
        if (removed) {
            saveListToLocal(receiveBaseId, list);
        }
    }

    /**
     * 增量更新记录状态
     *
     * @param receiveBaseId  接待单ID，必传
     * @param uploadId       要更新的 uploadId
     * @param completeStatus 完成状态
     * @param parsingResult  解析结果
     * @return 是否更新成功
     */
    public boolean updateCompleteStatus(long receiveBaseId, String uploadId, boolean completeStatus, String parsingResult) {
        if (receiveBaseId <= 0) {
            return false;
        }
        if (X3StringUtils.isEmpty(uploadId)) {
            return false;
        }

        X3LogUtils.e(TAG, "updateCompleteStatus: receiveBaseId=" + receiveBaseId + ", uploadId=" + uploadId + ", complete=" + completeStatus);

        List<X3VivioAudioRecInfoBean> list = getLocalListInternal(receiveBaseId);
        boolean found = false;

        // Only the first bean with this uploadId is updated.
        for (X3VivioAudioRecInfoBean bean : list) {
            if (uploadId.equals(bean.getUploadId())) {
                bean.setCompleteStatus(completeStatus);
                // 同步更新 parsingStatus (completeStatus=true 表示解析完成，parsingStatus=false)
                bean.parsingStatus = !completeStatus;
                // An empty parsingResult keeps the existing fullText, so passing null only flips
                // the two flags, as hasParsingTaskWithTimeout does for expired tasks.
                if (!X3StringUtils.isEmpty(parsingResult)) {
                    bean.setFullText(parsingResult);
                }
                found = true;
                X3LogUtils.e(TAG, "updateCompleteStatus: 更新成功");
                break;
            }
        }

        if (found) {
            saveListToLocal(receiveBaseId, list);
        }

        // false means either invalid arguments or no record with this uploadId.
        return found;
    }

    /**
     * 更新记录的 uploadId（将本地ID替换为服务端返回的uploadId）
     *
     * @param receiveBaseId   接待单ID，必传
     * @param oldUploadId     原有的 uploadId（本地生成的ID）
     * @param newUploadId     新的 uploadId（服务端返回的）
     * @return 是否更新成功
     */
    public boolean updateUploadId(long receiveBaseId, String oldUploadId, String newUploadId) {
        if (receiveBaseId <= 0) {
            return false;
        }
        if (X3StringUtils.isEmpty(oldUploadId) || X3StringUtils.isEmpty(newUploadId)) {
            return false;
        }
        // An unchanged id returns false and nothing is written, so false does not necessarily mean
        // the record is missing.
        if (oldUploadId.equals(newUploadId)) {
            return false;
        }

        X3LogUtils.e(TAG, "updateUploadId: receiveBaseId=" + receiveBaseId + ", oldUploadId=" + oldUploadId + ", newUploadId=" + newUploadId);

        List<X3VivioAudioRecInfoBean> list = getLocalListInternal(receiveBaseId);
        boolean found = false;

        // Matching is by the old id; once this succeeds, later lookups must use newUploadId.
        for (X3VivioAudioRecInfoBean bean : list) {
            if (oldUploadId.equals(bean.getUploadId())) {
                bean.setUploadId(newUploadId);
                found = true;
                X3LogUtils.e(TAG, "updateUploadId: 更新成功");
                break;
            }
        }

        if (found) {
            saveListToLocal(receiveBaseId, list);
        }

        return found;
    }

    /**
     * 更新上传后的语音数据（包含 uploadId、resourceId、url）
     * 这个方法是 updateUploadId 的增强版本，同时更新 resourceId 和 url
     *
     * @param receiveBaseId 接待单ID
     * @param oldUploadId   原有的 uploadId（本地生成的）
     * @param newUploadId   新的 uploadId（服务端返回的）
     * @param resourceId    服务端返回的资源ID
     * @param url           服务端返回的音频URL
     * @return 是否更新成功
     */
    public boolean updateVoiceAfterUpload(long receiveBaseId, String oldUploadId, String newUploadId,
                                          long resourceId, String url) {
        if (receiveBaseId <= 0) {
            return false;
        }
        // Unlike updateUploadId, an empty newUploadId is accepted, and the record then keeps its
        // old id.
        if (X3StringUtils.isEmpty(oldUploadId)) {
            return false;
        }

        X3LogUtils.e(TAG, "updateVoiceAfterUpload: receiveBaseId=" + receiveBaseId +
                ", oldUploadId=" + oldUploadId + ", newUploadId=" + newUploadId + ", resourceId=" + resourceId);

        List<X3VivioAudioRecInfoBean> list = getLocalListInternal(receiveBaseId);
        boolean found = false;

        for (X3VivioAudioRecInfoBean bean : list) {
            if (oldUploadId.equals(bean.getUploadId())) {
                // 更新 uploadId（如果有新的）
                if (!X3StringUtils.isEmpty(newUploadId)) {
                    bean.setUploadId(newUploadId);
                }
                // 更新 resourceId
                if (resourceId > 0) {
                    // resourceId is stored as a string and only when positive, so passing 0 keeps
                    // the current value.
                    bean.setResourceId(String.valueOf(resourceId));
                }
                // 更新 url
                if (!X3StringUtils.isEmpty(url)) {
                    bean.setUrl(url);
                }
                // 标记为正在解析中
                bean.parsingStatus = true;
                // 标记为未完成，等待轮询更新
                bean.setCompleteStatus(false);
                found = true;
                X3LogUtils.e(TAG, "updateVoiceAfterUpload: 更新成功");
                break;
            }
        }

        if (found) {
            saveListToLocal(receiveBaseId, list);
        }

        return found;
    }

    /**
     * 获取音频记录列表
     * <p>
     * 自动进行以下处理：
     * 1. 过滤无效记录（无 url 的本地录音文件不存在，或无 url 也无 uploadId）
     * 2. 过滤后自动保存更新后的列表
     *
     * @param receiveBaseId 接待单ID，必传
     * @return 音频记录列表（已过滤无效记录）
     */
    public List<X3VivioAudioRecInfoBean> getVoiceList(long receiveBaseId) {
        if (receiveBaseId <= 0) {
            return new ArrayList<>();
        }

        List<X3VivioAudioRecInfoBean> list = getLocalListInternal(receiveBaseId);

        // An empty stored list is returned as is, with no write.
        if (list.isEmpty()) {
            return list;
        }

        // 过滤无效记录
        List<X3VivioAudioRecInfoBean> validList = new ArrayList<>();
        boolean hasInvalidRecord = false;

        // The original order is kept, so the filtered list stays newest-first.
        for (X3VivioAudioRecInfoBean bean : list) {
            if (isVoiceValid(bean)) {
                validList.add(bean);
            } else {
                hasInvalidRecord = true;
                X3LogUtils.e(TAG, "getVoiceList: 记录无效，已过滤. uploadId=" + bean.getUploadId());
            }
        }

        // 如果有无效记录，保存过滤后的列表
        if (hasInvalidRecord) {
            // Writes back only when a record was dropped, so reading the list also prunes storage.
            saveListToLocal(receiveBaseId, validList);
        }

        return validList;
    }

    /**
     * 判断音频记录是否有效
     * <p>
     * 有效规则：
     * 1. 有 url（云端地址）- 有效
     * 2. 无 url 但有本地路径 - 本地文件存在且非空时有效
     * 3. 无 url 也无本地路径但有 uploadId - 有效
     * 4. 以上都不满足 - 无效
     *
     * @param bean 音频记录
     * @return 是否有效
     */
    private boolean isVoiceValid(X3VivioAudioRecInfoBean bean) {
        if (bean == null) {
            return false;
        }

        // 优先检查 url
        if (!X3StringUtils.isEmpty(bean.getUrl())) {
            // A url makes the record valid whatever state its local file is in.
            return true;
        }

        // 只有无 url 时，才检查本地文件是否存在
        String localPath = bean.getLocalFilePath();
        // A local path decides on its own: a missing or zero-length file makes the record invalid
        // even if it also has an uploadId.
        if (!X3StringUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            return file.exists() && file.length() > 0;
        }

        // 既无url也无localFilePath，检查是否有uploadId（可能上传中还未返回url）
        if (!X3StringUtils.isEmpty(bean.getUploadId())) {
            return true;
        }

        return false;
    }

    /**
     * 获取原始列表（内部使用，不过滤）
     */
    private List<X3VivioAudioRecInfoBean> getLocalListInternal(long receiveBaseId) {
        String key = getStorageKey(receiveBaseId);
        // The cast relies on this key only ever holding a String, which is what saveListToLocal
        // and clearAll write.
        String json = (String) SpHelper.getData(key, "");

        // An empty value, including the "" written by clearAll, reads as an empty list.
        if (!X3StringUtils.isEmpty(json)) {
            try {
                List<X3VivioAudioRecInfoBean> list = JSON.parseArray(json, X3VivioAudioRecInfoBean.class);
                // The result is wrapped in a fresh ArrayList so callers can insert at index 0 and
                // remove entries.
                return list != null ? new ArrayList<>(list) : new ArrayList<>();
            } catch (Exception e) {
                X3LogUtils.e(TAG, "getLocalListInternal: JSON 解析错误: " + e.getMessage());
                return new ArrayList<>();
            }
        }
        return new ArrayList<>();
    }

    /**
     * 保存列表到本地
     */
    private void saveListToLocal(long receiveBaseId, List<X3VivioAudioRecInfoBean> list) {
        String key = getStorageKey(receiveBaseId);
        // The whole list is serialized on every save; there is no partial update of single
        // records.
        String saveJson = JSON.toJSONString(list);
        SpHelper.saveData(key, saveJson);
        X3LogUtils.e(TAG, "saveListToLocal: receiveBaseId=" + receiveBaseId + ", 保存 " + list.size() + " 条记录");
    }

    /**
     * 清空所有记录（指定 receiveBaseId）
     *
     * @param receiveBaseId 接待单ID，必传
     */
    public void clearAll(long receiveBaseId) {
        if (receiveBaseId <= 0) {
            return;
        }

        String key = getStorageKey(receiveBaseId);
        // Stores an empty string instead of removing the key; getLocalListInternal reads that as
        // an empty list.
        SpHelper.saveData(key, "");
        X3LogUtils.e(TAG, "clearAll: receiveBaseId=" + receiveBaseId + ", 已清空所有记录");
    }

    /**
     * 获取记录数量
     *
     * @param receiveBaseId 接待单ID，必传
     */
    public int getVoiceCount(long receiveBaseId) {
        // Counts through getVoiceList, so it can also prune invalid records from storage.
        return getVoiceList(receiveBaseId).size();
    }

    /**
     * 判断是否有未完成的语音任务（completeStatus = false）
     *
     * @param receiveBaseId 接待单ID，必传
     * @return true=有未完成任务；false=无未完成任务
     */
    public boolean hasActiveTask(long receiveBaseId) {
        // Works on the filtered list, so invalid records never count as active.
        List<X3VivioAudioRecInfoBean> list = getVoiceList(receiveBaseId);

        for (X3VivioAudioRecInfoBean bean : list) {
            if (!bean.isCompleteStatus()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否有正在解析中的任务（parsingStatus = true）
     *
     * @param receiveBaseId 接待单ID，必传
     * @return true=有正在解析的任务
     */
    public boolean hasParsingTask(long receiveBaseId) {
        List<X3VivioAudioRecInfoBean> list = getVoiceList(receiveBaseId);

        for (X3VivioAudioRecInfoBean bean : list) {
            if (bean.parsingStatus) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否有正在解析中且未超时的任务（parsingStatus = true）
     * <p>
     * 超时判断基于 mgtModified（任务创建/修改时间）：
     * - 如果任务创建时间超过 timeoutMinutes 分钟，认为任务已失败
     *
     * @param receiveBaseId  接待单ID，必传
     * @param timeoutMinutes 超时时间（分钟）
     * @return true=有正在解析且未超时的任务
     */
    public boolean hasParsingTaskWithTimeout(long receiveBaseId, long timeoutMinutes) {
        List<X3VivioAudioRecInfoBean> list = getVoiceList(receiveBaseId);
        boolean hasValidParsingTask = false;

        // Iterates a filtered snapshot. Each expired bean triggers updateCompleteStatus, which
        // reloads and rewrites storage once per expired bean; the snapshot beans themselves are
        // not changed.
        for (X3VivioAudioRecInfoBean bean : list) {
            if (bean.parsingStatus) {
                // 检查是否超时
                if (isTaskTimeout(bean.getMgtModified(), timeoutMinutes)) {
                    // 超时，自动标记为完成
                    updateCompleteStatus(receiveBaseId, bean.getUploadId(), true, null);
                    X3LogUtils.e(TAG, "hasParsingTaskWithTimeout: 任务超时(" + timeoutMinutes + "分钟)，自动标记完成, uploadId=" + bean.getUploadId());
                } else {
                    hasValidParsingTask = true;
                }
            }
        }
        // true only if at least one parsing record is still within the timeout; expired ones are
        // cleared and ignored.
        return hasValidParsingTask;
    }

    /**
     * 判断任务是否已超时
     * <p>
     * 基于 mgtModified（任务创建/修改时间）判断：
     * - 如果任务创建时间距离现在超过 timeoutMinutes 分钟，认为任务已失败
     *
     * @param mgtModified    任务创建/修改时间（格式："yyyy-MM-dd HH:mm:ss"）
     * @param timeoutMinutes 超时时间（分钟）
     * @return true=已超时；false=未超时
     */
    private boolean isTaskTimeout(String mgtModified, long timeoutMinutes) {
        if (X3StringUtils.isEmpty(mgtModified)) {
            // 无法获取时间，默认认为已超时（防止永远阻塞）
            return true;
        }

        try {
            // A new formatter is built on every call; text that does not match this exact pattern
            // throws and is treated as timed out in the catch below.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date taskTime = sdf.parse(mgtModified);
            if (taskTime == null) {
                return true;
            }

            long currentTime = System.currentTimeMillis();
            long taskTimeMillis = taskTime.getTime();
            long diffMillis = currentTime - taskTimeMillis;
            // Integer division rounds down: 4 min 59 s gives 299999 ms / 60000 = 4, which is under
            // a timeout of 5; exactly 5 min gives 5 and times out. A timestamp in the future gives
            // a negative difference and never times out.
            long diffMinutes = diffMillis / (60 * 1000);

            // 超过指定分钟数认为超时
            return diffMinutes >= timeoutMinutes;

        } catch (Exception e) {
            X3LogUtils.e(TAG, "isTaskTimeout: 时间解析异常 - " + e.getMessage());
            // 解析异常时，默认认为已超时
            return true;
        }
    }
}
