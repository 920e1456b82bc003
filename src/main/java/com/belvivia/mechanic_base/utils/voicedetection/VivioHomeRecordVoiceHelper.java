/*
 * Keeps a newest-first list of home-screen voice records for the logged-in user, stored as one
 * JSON array in SpHelper and capped at 15 entries. Each call loads the full list through
 * getLocalListInternal, changes it in memory and saves it through saveListToLocal only when
 * something changed. getLocalList keeps only records whose fullFilePath points to an existing,
 * non-empty file, and saves the pruned list, so getLocalCount prunes storage too. Two static
 * methods separately track, under a fixed key, whether voice entry has been used before.
 */
package com.belvivia.mechanic_base.utils.voicedetection;

import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3HomeRecordResultBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Vivio 首页录入语音记录管理Helper
 *
 * 功能：
 * 1. 管理首页录入的本地语音记录
 * 2. 支持单条删除操作（根据 uploadId 删除）
 * 3. 防重复保存（基于 uploadId）
 * 4. 自动过滤本地文件不存在的无效记录
 */
public class VivioHomeRecordVoiceHelper {
    private static final String TAG = "VivioHomeRecordVoiceHelper";

    // ==================== 解析结果类型常量 ====================
    public interface ParsingResultType {
        String DETECTION = "DETECTION";
        String WORK = "WORK";
    }

    // ==================== SharedPreferences Key ====================
    private static final String SP_KEY_FIRST_VOICE = "first_voice_key_";
    public static final String Local_Audio_Path = "Local_Audio_Path";
    public static final String RE_ASSOISTE_RESID = "RE_ASSOISTE_RESID";

    // ==================== 存储限制 ====================
    /**
     * 存储大小限制
     */
    private static final int MAX_LOCAL_LIST_SIZE = 15;

    // ==================== 单例 ====================
    private static volatile VivioHomeRecordVoiceHelper sInstance;

    /**
     * Private so the only instance comes from getInstance; the helper holds no per-instance data,
     * so all state lives under SpHelper keys.
     */
    private VivioHomeRecordVoiceHelper() {
    }

    public static VivioHomeRecordVoiceHelper getInstance() {
        // Double-checked locking with the volatile sInstance, so at most one instance is built
        // even when threads race.
        if (sInstance == null) {
            synchronized (VivioHomeRecordVoiceHelper.class) {
                if (sInstance == null) {
                    sInstance = new VivioHomeRecordVoiceHelper();
                }
            }
        }
        return sInstance;
    }

    // ==================== 内部方法 ====================

    /**
     * 获取存储 Key
     * 格式：{userInfo}_local_voice_failed
     */
    private String getStorageKey() {
        // There is one list per user; unlike SP_KEY_FIRST_VOICE, this key carries the user prefix,
        // so each login sees its own records.
        return UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "_local_voice_failed";
    }

    // ==================== 业务方法 ====================

    /**
     * 保存音频记录到本地存储
     *
     * @param localBean 录入的音频记录
     */
    public void saveLocal(X3HomeRecordResultBean localBean) {
        if (localBean == null) {
            X3LogUtils.e(TAG, "saveLocal: localBean is null");
            return;
        }

        X3LogUtils.e(TAG, "saveLocal: uploadId=" + localBean.getUploadId() + ", fullPath=" + localBean.fullFilePath);

        getStorageKey();
        List<X3HomeRecordResultBean> list = getLocalListInternal();

        // 防重复检查：基于 uploadId 判断
        String uploadId = localBean.getUploadId();
        // Duplicates are only checked for a non-empty uploadId; beans without one are always
        // added.
        if (!X3StringUtils.isEmpty(uploadId)) {
            for (X3HomeRecordResultBean bean : list) {
                if (uploadId.equals(bean.getUploadId())) {
                    X3LogUtils.e(TAG, "saveLocal: uploadId already exists, skip");
                    return;
                }
            }
        }

        // 添加新记录到列表头部
        list.add(0, localBean);

        // 限制列表大小
        while (list.size() > MAX_LOCAL_LIST_SIZE) {
            // Removes from the tail, where the oldest records are: 15 stored plus the new one make
            // 16, and one removal brings the list back to 15.
            list.remove(list.size() - 1);
        }

        // 保存到 SharedPreferences
        saveListToLocal(list);
    }

    /**
     * 根据 uploadId 删除单条记录
     *
     * @param uploadId 要删除的 uploadId
     */
    public void removeByUploadId(String uploadId) {
        if (X3StringUtils.isEmpty(uploadId)) {
            return;
        }

        X3LogUtils.e(TAG, "removeByUploadId: uploadId=" + uploadId);

        List<X3HomeRecordResultBean> list = getLocalListInternal();
        boolean removed = false;

        // 删除匹配 uploadId 的记录（不删除本地文件）
        Iterator<X3HomeRecordResultBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            X3HomeRecordResultBean bean = iterator.next();
            // Only the first bean with this uploadId is removed.
            if (uploadId.equals(bean.getUploadId())) {
                iterator.remove();
                removed = true;
                X3LogUtils.e(TAG, "removeByUploadId: removed uploadId=" + uploadId);
                break;
            }
        }

        // Storage is rewritten only when a record was removed.
        if (removed) {
            saveListToLocal(list);
        }
    }

    /**
     * 获取音频记录列表
     * <p>
     * 自动以下处理：
     * 1. 过滤本地文件不存在的无效记录
     * 2. 过滤后自动保存更新后的列表
     */
    public List<X3HomeRecordResultBean> getLocalList() {
        List<X3HomeRecordResultBean> list = getLocalListInternal();

        // An empty stored list is returned directly, with no write.
        if (list.isEmpty()) {
            return list;
        }

        // 过滤无效记录：本地文件不存在
        List<X3HomeRecordResultBean> validList = new ArrayList<>();
        boolean hasInvalidRecord = false;

        for (X3HomeRecordResultBean bean : list) {
            // Validity depends only on the file, so a record without fullFilePath is always
            // dropped, whatever its uploadId.
            if (isFileExists(bean)) {
                validList.add(bean);
            } else {
                hasInvalidRecord = true;
                X3LogUtils.e(TAG, "getLocalList: file not exists, remove record. uploadId=" + bean.getUploadId() + ", fullPath=" + bean.fullFilePath);
            }
        }

        // 如果有无效记录，保存过滤后的列表
        if (hasInvalidRecord) {
            // Writes back only when something was dropped, so reading the list also prunes
            // storage.
            saveListToLocal(validList);
        }

        return validList;
    }

    /**
     * 判断音频文件是否存在
     *
     * @param bean 音频记录
     * @return true=文件存在；false=文件不存在
     */
    private boolean isFileExists(X3HomeRecordResultBean bean) {
        if (bean == null) {
            return false;
        }

        String fullPath = bean.fullFilePath;
        if (!X3StringUtils.isEmpty(fullPath)) {
            File file = new File(fullPath);
            // A zero-length file counts the same as a missing one.
            if (file.exists() && file.length() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取原始列表（内部使用，不过滤）
     */
    private List<X3HomeRecordResultBean> getLocalListInternal() {
        String key = getStorageKey();
        // The cast relies on this key only ever holding a String, which is what saveListToLocal
        // and clearAll write.
        String json = (String) SpHelper.getData(key, "");

        if (!X3StringUtils.isEmpty(json)) {
            try {
                List<X3HomeRecordResultBean> list = JSON.parseArray(json, X3HomeRecordResultBean.class);
                // Copied into a fresh ArrayList so saveLocal can insert at index 0; a parse
                // failure reads as empty, and the next save replaces the bad entry.
                return list != null ? new ArrayList<>(list) : new ArrayList<>();
            } catch (Exception e) {
                X3LogUtils.e(TAG, "getLocalListInternal: JSON parse error: " + e.getMessage());
                return new ArrayList<>();
            }
        }
        return new ArrayList<>();
    }

    /**
     * 保存列表到本地
     */
    private void saveListToLocal(List<X3HomeRecordResultBean> list) {
        String key = getStorageKey();
        String saveJson = JSON.toJSONString(list);
        SpHelper.saveData(key, saveJson);
        X3LogUtils.e(TAG, "saveListToLocal: saved " + list.size() + " records");
    }

    /**
     * 清空所有记录
     */
    public void clearAll() {
        String key = getStorageKey();
        // Stores an empty string instead of removing the key; getLocalListInternal reads that as
        // an empty list.
        SpHelper.saveData(key, "");
        X3LogUtils.e(TAG, "clearAll: all records cleared");
    }

    /**
     * 获取记录数量
     */
    public int getLocalCount() {
        // Counts through getLocalList, so it can also prune records whose files are gone.
        return getLocalList().size();
    }

    // ==================== 首次使用语音录入相关业务 ====================

    /**
     * 判断是否是首次使用语音录入
     *
     * @return true=首次使用；false=已使用过
     */
    public static boolean isFirstVoiceMode() {
        // This key has no user prefix, so the flag is shared across logins. The default false
        // means voice entry counts as first-use until markFirstVoiceUsed stores true.
        Boolean hasUsedVoice = (Boolean) SpHelper.getData(SP_KEY_FIRST_VOICE, false);
        return !hasUsedVoice;
    }

    /**
     * 标记已使用过语音录入
     */
    public static void markFirstVoiceUsed() {
        SpHelper.saveData(SP_KEY_FIRST_VOICE, true);
        X3LogUtils.e(TAG, "markFirstVoiceUsed: 已标记首次使用语音录入完成");
    }
}
