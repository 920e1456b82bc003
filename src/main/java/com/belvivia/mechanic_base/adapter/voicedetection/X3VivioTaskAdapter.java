/*
 * Backs a RecyclerView list of voice-recording tasks (taskType 1, carrying an audio bean) and
 * image-classification tasks (taskType 2, carrying an image bean), binding each row's title,
 * subtitle, state icons and click actions. New lists arrive through setData, which stamps each
 * bean with a reusable temporary id looked up by a match key, diffs against the current rows and
 * dispatches partial updates; setDataForce, addTask, updateTask and removeTask change rows
 * directly. Shared state ties the members together: tmpUniqueIdCache maps match keys to ids,
 * loadingAnimators maps getTaskStableKey keys to rotating spinners, and retryingTaskIds holds the
 * uploadIds shown as retrying until finishRetry, updateRetryingTaskId or clearAllRetryingStates
 * change them. Every bind picks one TaskUIState per row and starts or stops that key's spinner to
 * match. Voice rows also drive X3AudioPlayerHelper, and its callbacks refresh only the affected
 * row's icon with the PAYLOAD_AUDIO_PLAY_STATE payload.
 */
package com.belvivia.mechanic_base.adapter.voicedetection;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioTaskBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.UniqueIdHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.voicedetection.X3AudioPlayerHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * AI Vivio 任务列表适配器
 */
public class X3VivioTaskAdapter extends RecyclerView.Adapter<X3VivioTaskAdapter.TaskViewHolder> {

    private static final String TAG = "X3VivioTaskAdapter";
    
    /** Key 分隔符，用于区分 taskType 和其他字段 */
    private static final String KEY_SEPARATOR = "|||";

    private final Context mContext;
    /**
     * Owned list behind getItemCount and every bind; setData and setDataForce refill it in place
     * instead of replacing the reference, and TaskDiffCallback receives this very object as its
     * old list.
     */
    private final List<X3VivioTaskBean> mTaskList;
    // taskKey -> Animator，key 由 getTaskStableKey 生成
    private final Map<String, ObjectAnimator> loadingAnimators;
    /**
     * May stay null; every call site checks it at click or callback time, so setting it late still
     * reaches rows bound earlier.
     */
    private OnTaskItemClickListener itemClickListener;

    // 记录正在重试的任务 uploadId（用于 UI 状态管理）
    private final Set<String> retryingTaskIds = new HashSet<>();

    // 临时唯一ID缓存：按匹配键复用 ID
    // key为匹配字段拼接的字符串，value 为临时唯一ID
    private final Map<String, String> tmpUniqueIdCache = new HashMap<>();

    /**
     * Payload 常量
     */
    public static final String PAYLOAD_STATUS_CHANGED = "status_changed";
    /**
     * getChangePayload puts these same literal strings into a Set, and onBindViewHolder matches
     * them with contains, so a constant and its literal must change together.
     */
    public static final String PAYLOAD_FULLTEXT_CHANGED = "fulltext_changed";
    public static final String PAYLOAD_UPLOAD_ID_CHANGED = "upload_id_changed";
    /**
     * Sent as a bare String, not inside a Set, by refreshAudioPlayState and
     * refreshAudioPlayStateForSource; onBindViewHolder accepts it in both forms.
     */
    public static final String PAYLOAD_AUDIO_PLAY_STATE = "audio_play_state";

    /**
     * 任务 UI 状态枚举
     * <p>
     * 任务状态互斥，使用枚举确保只有一种状态生效
     */
    private enum TaskUIState {
        /** 加载中（显示旋转 Loading） */
        LOADING,
        /** 已完成（显示状态图标 + 帮助图标） */
        COMPLETED,
        /** 重试中（显示旋转 Loading） */
        RETRYING,
        /** 无特殊 UI（仅显示基础元素，如图片解析已完成） */
        NONE
    }

    /**
     * The context is kept for inflating rows, reading display density, reaching the audio service
     * and starting playback; the list and animator map start empty.
     */
    public X3VivioTaskAdapter(Context context) {
        this.mContext = context;
        this.mTaskList = new ArrayList<>();
        this.loadingAnimators = new HashMap<>();
    }

    /**
     * 设置数据（使用 DiffUtil 计算差异，只刷新变化的项）
     */
    public void setData(List<X3VivioTaskBean> tasks) {
        // The steps run in a fixed order: ids are stamped onto the new beans first so the diff and
        // getTaskStableKey can see them, the diff is taken while mTaskList still holds the old
        // rows, animators and cache entries for vanished keys are dropped, and only then are the
        // rows swapped and the updates dispatched.
        Log.e(TAG, "setData: 开始, 新列表大小=" + (tasks != null ? tasks.size() : 0) + ", 当前列表大小=" + mTaskList.size());
        
        // 创建新列表副本
        List<X3VivioTaskBean> newList = new ArrayList<>();
        // A null or empty input leaves the copy empty, so the diff then removes every current row;
        // the beans themselves are shared with the caller and receive their ids in place.
        if (!X3StringUtils.isListEmpty(tasks)) {
            newList.addAll(tasks);
        }

        // 为新列表中的对象分配临时唯一ID（复用缓存中的ID）
        assignTmpUniqueIds(newList);

        // 使用 DiffUtil 计算差异（增量更新）- 必须在修改 mTaskList 之前计算
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                new TaskDiffCallback(mTaskList, newList));

        // 清理已移除的任务动画
        cleanupAnimations(newList);

        // 清理缓存中不再使用的匹配键
        cleanupTmpUniqueIdCache(newList);

        // 更新数据源
        mTaskList.clear();
        // TaskDiffCallback was handed this same list object as its old list, so it is cleared and
        // refilled rather than reassigned.
        mTaskList.addAll(newList);
        
        Log.e(TAG, "setData: dispatchUpdatesTo 开始");
        // 通知 RecyclerView 进行增量刷新
        diffResult.dispatchUpdatesTo(this);
        Log.e(TAG, "setData: dispatchUpdatesTo 结束");
    }

    /**
     * 强制刷新数据（完全重建）
     */
    public void setDataForce(List<X3VivioTaskBean> tasks) {
        // 停止所有动画
        stopAllAnimations();

        // 更新数据源
        mTaskList.clear();
        // Unlike setData, every spinner is cancelled up front and the list is rebuilt without a
        // diff, so every visible row is fully rebound; ids are still assigned, straight onto the
        // caller's beans.
        if (!X3StringUtils.isListEmpty(tasks)) {
            // 为新数据分配临时唯一ID
            assignTmpUniqueIds(tasks);
            // With a null or empty input nothing is added, and the cache cleanup below then drops
            // every cached match key because no active key remains.
            mTaskList.addAll(tasks);
        }

        // 清理缓存
        cleanupTmpUniqueIdCache(mTaskList);

        // 完全刷新
        notifyDataSetChanged();
    }

    /**
     * 清理不再需要的动画
     */
    private void cleanupAnimations(List<X3VivioTaskBean> newList) {
        // Builds the set of stable keys for the incoming rows; since ids were assigned just
        // before, keys come from the ids where present and from the fallback fields otherwise, and
        // null keys are left out.
        Set<String> newTaskKeys = new HashSet<>();
        for (X3VivioTaskBean task : newList) {
            String taskKey = getTaskStableKey(task);
            if (taskKey != null) {
                newTaskKeys.add(taskKey);
            }
        }

        Log.e(TAG, "cleanupAnimations: 新列表任务数=" + newList.size() + ", newTaskKeys=" + newTaskKeys.size() + ", 当前动画数=" + loadingAnimators.size());

        // 移除新列表中不存在的动画
        Iterator<Map.Entry<String, ObjectAnimator>> iterator = loadingAnimators.entrySet().iterator();
        // An explicit Iterator lets entries be removed during the walk without a
        // ConcurrentModificationException.
        while (iterator.hasNext()) {
            Map.Entry<String, ObjectAnimator> entry = iterator.next();
            String taskKey = entry.getKey();
            if (!newTaskKeys.contains(taskKey)) {
                Log.e(TAG, "cleanupAnimations: 清理动画, taskKey=" + taskKey);
                // Cancels the spinner of a task that is no longer in the list and removes its
                // entry through the iterator.
                entry.getValue().cancel();
                iterator.remove();
            }
        }
    }

    /**
     * 为任务列表分配临时唯一ID
     * <p>
     * 复用策略：
     * 1. 如果对象已有 tmpUniqueId，直接复用
     * 2. 如果匹配键在缓存中存在，复用缓存的ID
     * 3. 否则生成新的临时唯一ID
     */
    private void assignTmpUniqueIds(List<X3VivioTaskBean> taskList) {
        // Null or empty input returns at once.
        if (X3StringUtils.isListEmpty(taskList)) {
            return;
        }

        // Null entries, rows whose type is neither 1 nor 2, and rows missing the bean for their
        // type are skipped and get no id.
        for (X3VivioTaskBean task : taskList) {
            if (task == null) {
                continue;
            }

            // 处理语音录音任务
            if (task.taskType == 1 && task.audioRecInfoBean != null) {
                assignTmpUniqueIdToAudio(task.audioRecInfoBean);
            }
            // 处理图片分类任务
            else if (task.taskType == 2 && task.imgClassifyInfoBean != null) {
                assignTmpUniqueIdToImg(task.imgClassifyInfoBean);
            }
        }
    }

    /**
     * 为语音录音对象分配/复用临时唯一ID
     */
    private void assignTmpUniqueIdToAudio(X3VivioAudioRecInfoBean bean) {
        // 如果已有临时ID，直接返回
        if (bean.hasTmpUniqueId()) {
            // An id already on the bean wins, so a bean passed through setData twice keeps its
            // first id even if its path, url or uploadId changed in between.
            return;
        }

        // 生成匹配键
        String matchKey = generateAudioMatchKey(bean);

        // 检查缓存中是否有已生成的ID
        String cachedId = tmpUniqueIdCache.get(matchKey);
        // A fresh bean whose match key was seen before, say AUDIO|||path:/a.m4a, receives the
        // cached id, which lets the diff treat a re-fetched copy of the same recording as the same
        // row.
        if (!X3StringUtils.isEmpty(cachedId)) {
            // 复用缓存的ID
            bean.setTmpUniqueId(cachedId);
            Log.e(TAG, "assignTmpUniqueIdToAudio: 复用缓存, matchKey=" + matchKey + ", tmpUniqueId=" + cachedId);
        } else {
            // 生成新的ID并缓存
            String newId = String.valueOf(UniqueIdHelper.getINSTANCE().nextId());
            // UniqueIdHelper supplies the new id as a number turned into text; it is cached under
            // the match key so later copies of this recording reuse it.
            bean.setTmpUniqueId(newId);
            tmpUniqueIdCache.put(matchKey, newId);
            Log.e(TAG, "assignTmpUniqueIdToAudio: 生成新ID, matchKey=" + matchKey + ", tmpUniqueId=" + newId);
        }
    }

    /**
     * 为图片分类对象分配/复用临时唯一ID
     */
    private void assignTmpUniqueIdToImg(X3VivioImgClassifyInfoBean bean) {
        // 如果已有临时ID，直接返回
        if (bean.hasTmpUniqueId()) {
            // Same reuse order as the audio variant: the bean's own id, then the id cached for its
            // match key, then a newly generated one.
            return;
        }

        // 生成匹配键
        String matchKey = generateImgMatchKey(bean);

        // 检查缓存中是否有已生成的ID
        String cachedId = tmpUniqueIdCache.get(matchKey);
        // Beans with equal workBaseId and mgtCreate, for example w7 and c1 giving IMG|||w7_c1,
        // share one id, even when both sit in the same list.
        if (!X3StringUtils.isEmpty(cachedId)) {
            // 复用缓存的ID
            bean.setTmpUniqueId(cachedId);
            Log.e(TAG, "assignTmpUniqueIdToImg: 复用缓存, matchKey=" + matchKey + ", tmpUniqueId=" + cachedId);
        } else {
            // 生成新的ID并缓存
            String newId = String.valueOf(UniqueIdHelper.getINSTANCE().nextId());
            bean.setTmpUniqueId(newId);
            tmpUniqueIdCache.put(matchKey, newId);
            Log.e(TAG, "assignTmpUniqueIdToImg: 生成新ID, matchKey=" + matchKey + ", tmpUniqueId=" + newId);
        }
    }

    /**
     * 生成语音录音任务的匹配键
     *
     * @return 格式：类型|||匹配字段，如：AUDIO|||path:/路径 或 AUDIO|||wb:xxx_time
     */
    private String generateAudioMatchKey(X3VivioAudioRecInfoBean bean) {
        // Only the first non-empty source among local path, url and uploadId is used, each behind
        // its own prefix so equal text from different fields gives different keys; a bean with
        // path /a.m4a and any url maps to AUDIO|||path:/a.m4a.
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append("AUDIO");
        keyBuilder.append(KEY_SEPARATOR);

        String localFilePath = X3StringUtils.getNoNUllStr(bean.getLocalFilePath());
        String url = X3StringUtils.getNoNUllStr(bean.getUrl());
        String uploadId = X3StringUtils.getNoNUllStr(bean.getUploadId());

        if (!X3StringUtils.isEmpty(localFilePath)) {
            keyBuilder.append("path:").append(localFilePath);
        } else if (!X3StringUtils.isEmpty(url)) {
            keyBuilder.append("url:").append(url);
        } else if (!X3StringUtils.isEmpty(uploadId)) {
            keyBuilder.append("upload:").append(uploadId);
        } else {
            // 使用 workBaseId + mgtModified 作为备用匹配键
            keyBuilder.append("wb:").append(X3StringUtils.getNoNUllStr(bean.getWorkBaseId()));
            // With no path, url or uploadId the key becomes wb: plus workBaseId, an underscore and
            // mgtModified, so beans that agree on those two fields share one cached id.
            keyBuilder.append("_").append(X3StringUtils.getNoNUllStr(bean.getMgtModified()));
        }

        return keyBuilder.toString();
    }

    /**
     * 生成图片分类任务的匹配键
     *
     * @return 格式：类型|||匹配字段，如：IMG|||workBaseId_mgtCreate
     */
    private String generateImgMatchKey(X3VivioImgClassifyInfoBean bean) {
        // Only workBaseId and mgtCreate form the key, so it stays the same while an uploadId or
        // completion status appears on the bean.
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append("IMG");
        keyBuilder.append(KEY_SEPARATOR);

        // 使用 workBaseId + mgtCreate 作为匹配键
        keyBuilder.append(X3StringUtils.getNoNUllStr(bean.getWorkBaseId()));
        keyBuilder.append("_").append(X3StringUtils.getNoNUllStr(bean.getMgtCreate()));

        return keyBuilder.toString();
    }

    /**
     * 清理临时唯一ID缓存中不再使用的匹配键
     */
    private void cleanupTmpUniqueIdCache(List<X3VivioTaskBean> newList) {
        // An empty cache has nothing to prune.
        if (tmpUniqueIdCache.isEmpty()) {
            return;
        }

        // 收集新列表中所有有效的匹配键
        Set<String> activeMatchKeys = new HashSet<>();
        // Each row's match key is rebuilt from its current fields; a bean whose fields changed
        // since its id was cached yields a different key, so its old entry is dropped here while
        // the bean itself keeps its id.
        for (X3VivioTaskBean task : newList) {
            if (task == null) {
                continue;
            }

            if (task.taskType == 1 && task.audioRecInfoBean != null) {
                activeMatchKeys.add(generateAudioMatchKey(task.audioRecInfoBean));
            } else if (task.taskType == 2 && task.imgClassifyInfoBean != null) {
                activeMatchKeys.add(generateImgMatchKey(task.imgClassifyInfoBean));
            }
        }

        // 移除缓存中不再使用的键
        int beforeSize = tmpUniqueIdCache.size();
        // retainAll on the key-set view removes map entries in place, so ids for match keys absent
        // from the new list are forgotten and a later bean with that key gets a fresh id.
        tmpUniqueIdCache.keySet().retainAll(activeMatchKeys);
        int afterSize = tmpUniqueIdCache.size();

        if (beforeSize != afterSize) {
            Log.e(TAG, "cleanupTmpUniqueIdCache: 清理缓存, 清理前=" + beforeSize + ", 清理后=" + afterSize);
        }
    }

    /**
     * 获取任务的 uploadId（用于重试状态管理）
     *
     * @param task 任务数据
     * @return uploadId，非法任务返回 null
     */
    @Nullable
    private String getTaskUploadId(@Nullable X3VivioTaskBean task) {
        // The result keys retryingTaskIds; null is returned for a null task, an unknown type or a
        // missing bean of the right type, and otherwise whatever the bean returns is passed
        // through.
        if (task == null) {
            return null;
        }
        if (task.taskType == 1 && task.audioRecInfoBean != null) {
            return task.audioRecInfoBean.getUploadId();
        }
        if (task.taskType == 2 && task.imgClassifyInfoBean != null) {
            return task.imgClassifyInfoBean.getUploadId();
        }
        return null;
    }

    /**
     * 获取任务的稳定 key（优先使用 tmpUniqueId，其次使用匹配键）
     *
     * @param task 任务数据
     * @return 任务的稳定 key，非法任务返回 null
     */
    @Nullable
    private String getTaskStableKey(@Nullable X3VivioTaskBean task) {
        if (task == null) {
            return null;
        }

        // 优先使用 tmpUniqueId
        if (task.taskType == 1 && task.audioRecInfoBean != null) {
            // When the bean carries a temporary id the key is VOICE|||id or PHOTO|||id, which
            // stays fixed while paths, urls or uploadIds change during upload, so the same spinner
            // keeps being found.
            X3VivioAudioRecInfoBean bean = task.audioRecInfoBean;
            if (bean.hasTmpUniqueId()) {
                return "VOICE" + KEY_SEPARATOR + bean.getTmpUniqueId();
            }
        } else if (task.taskType == 2 && task.imgClassifyInfoBean != null) {
            X3VivioImgClassifyInfoBean bean = task.imgClassifyInfoBean;
            if (bean.hasTmpUniqueId()) {
                return "PHOTO" + KEY_SEPARATOR + bean.getTmpUniqueId();
            }
        }

        // 备用：使用匹配键（兼容未设置 tmpUniqueId 的场景）
        StringBuilder keyBuilder = new StringBuilder();
        // Fallback for beans without an id: voice uses VOICE|||path|||url and appends uploadId
        // only when both path and url are empty, for example VOICE||||||u1.
        if (task.taskType == 1 && task.audioRecInfoBean != null) {
            X3VivioAudioRecInfoBean bean = task.audioRecInfoBean;
            String localFilePath = X3StringUtils.getNoNUllStr(bean.getLocalFilePath());
            String url = X3StringUtils.getNoNUllStr(bean.getUrl());
            keyBuilder.append("VOICE")
                    .append(KEY_SEPARATOR).append(localFilePath)
                    .append(KEY_SEPARATOR).append(url);
            if (X3StringUtils.isEmpty(localFilePath) && X3StringUtils.isEmpty(url)) {
                keyBuilder.append(X3StringUtils.getNoNUllStr(bean.getUploadId()));
            }
        } else if (task.taskType == 2 && task.imgClassifyInfoBean != null) {
            X3VivioImgClassifyInfoBean bean = task.imgClassifyInfoBean;
            // The photo fallback rests on uploadId alone, giving PHOTO|||u1 for uploadId u1.
            keyBuilder.append("PHOTO")
                    .append(KEY_SEPARATOR).append(X3StringUtils.getNoNUllStr(bean.getUploadId()));
        }

        String key = keyBuilder.toString();
        // An empty builder (unknown type or missing bean) or a key made only of the prefix and
        // separators identifies nothing, so null is returned and the animator helpers skip it.
        if (X3StringUtils.isEmpty(key) || key.equals("VOICE||||||") || key.equals("PHOTO|||")) {
            return null;
        }
        return key;
    }

    /**
     * DiffUtil.Callback 实现，用于计算 RecyclerView 的差异
     * - areItemsTheSame: 判断两个 item 是否是同一个（优先使用 tmpUniqueId 或 uploadId）
     * - areContentsTheSame: 判断内容是否相同（检查状态变化）
     */
    private static class TaskDiffCallback extends DiffUtil.Callback {

        /**
         * Both lists are held by reference; setData passes mTaskList itself as the old list.
         */
        private final List<X3VivioTaskBean> oldList;
        private final List<X3VivioTaskBean> newList;

        TaskDiffCallback(List<X3VivioTaskBean> oldList, List<X3VivioTaskBean> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows match only when the type agrees and some identifier agrees; both list entries
            // are dereferenced directly, so each element must be non-null.
            X3VivioTaskBean oldTask = oldList.get(oldItemPosition);
            X3VivioTaskBean newTask = newList.get(newItemPosition);

            // 1. 任务类型不同 → 肯定不是同一个
            if (oldTask.taskType != newTask.taskType) {
                return false;
            }

            // 2. 优先通过 tmpUniqueId 匹配（最可靠）
            String oldTmpId = getTmpUniqueId(oldTask);
            String newTmpId = getTmpUniqueId(newTask);
            // Once both sides carry an id the answer is final: different ids mean different rows
            // even when their uploadIds are equal.
            if (oldTmpId != null && newTmpId != null) {
                boolean same = oldTmpId.equals(newTmpId);
                Log.e("X3VivioTaskAdapter", "areItemsTheSame: oldTmpId=" + oldTmpId + ", newTmpId=" + newTmpId + ", result=" + same);
                return same;
            }

            // 3. 其次通过 uploadId 匹配（兼容临时ID未生成的情况）
            String oldUploadId = getUploadId(oldTask);
            String newUploadId = getUploadId(newTask);
            // Reached only when at least one side lacks an id; if either uploadId is also null the
            // rows count as different, which DiffUtil dispatches as a removal plus an insertion.
            if (oldUploadId != null && newUploadId != null) {
                return oldUploadId.equals(newUploadId);
            }

            // 无法确定唯一标识 → 认为不是同一个
            return false;
        }

        /**
         * 获取任务的临时唯一ID
         */
        @Nullable
        private String getTmpUniqueId(X3VivioTaskBean task) {
            if (task.taskType == 1 && task.audioRecInfoBean != null) {
                return task.audioRecInfoBean.getTmpUniqueId();
            }
            if (task.taskType == 2 && task.imgClassifyInfoBean != null) {
                return task.imgClassifyInfoBean.getTmpUniqueId();
            }
            return null;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Compares only what the row shows as state: parsingStatus and full text for voice,
            // completion for photo; if either bean is missing the rows count as unchanged, and
            // changes to dates, counts or uploadId alone trigger no rebind.
            X3VivioTaskBean oldTask = oldList.get(oldItemPosition);
            X3VivioTaskBean newTask = newList.get(newItemPosition);

            if (oldTask.taskType == 1) {
                // 语音录音任务：检查状态和完整文本
                if (oldTask.audioRecInfoBean != null && newTask.audioRecInfoBean != null) {
                    if (oldTask.audioRecInfoBean.parsingStatus != newTask.audioRecInfoBean.parsingStatus) {
                        return false;
                    }
                    if (!android.text.TextUtils.equals(
                            oldTask.audioRecInfoBean.getFullText(),
                            newTask.audioRecInfoBean.getFullText())) {
                        return false;
                    }
                }
            } else if (oldTask.taskType == 2) {
                // 图片分类任务：检查完成状态
                if (oldTask.imgClassifyInfoBean != null && newTask.imgClassifyInfoBean != null) {
                    if (oldTask.imgClassifyInfoBean.isCompleteStatus() != newTask.imgClassifyInfoBean.isCompleteStatus()) {
                        return false;
                    }
                }
            }

            return true;
        }

        @Override
        @Nullable
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // Change names go into one Set so several changes reach onBindViewHolder as a single
            // payload; an uploadId change is reported here, yet because areContentsTheSame ignores
            // it, it only travels alongside a status or text change.
            X3VivioTaskBean oldTask = oldList.get(oldItemPosition);
            X3VivioTaskBean newTask = newList.get(newItemPosition);

            Set<String> payloads = new HashSet<>();

            if (oldTask.taskType == 1) {
                // 检查音频任务
                if (oldTask.audioRecInfoBean != null && newTask.audioRecInfoBean != null) {
                    // 状态变化
                    if (oldTask.audioRecInfoBean.parsingStatus != newTask.audioRecInfoBean.parsingStatus) {
                        payloads.add("status_changed");
                    }

                    // 完整文本变化
                    if (!android.text.TextUtils.equals(
                            oldTask.audioRecInfoBean.getFullText(),
                            newTask.audioRecInfoBean.getFullText())) {
                        payloads.add("fulltext_changed");
                    }

                    // uploadId 变化
                    if (!android.text.TextUtils.equals(
                            oldTask.audioRecInfoBean.getUploadId(),
                            newTask.audioRecInfoBean.getUploadId())) {
                        payloads.add("upload_id_changed");
                    }
                }
            } else if (oldTask.taskType == 2) {
                // 检查图片任务
                if (oldTask.imgClassifyInfoBean != null && newTask.imgClassifyInfoBean != null) {
                    if (oldTask.imgClassifyInfoBean.isCompleteStatus() != newTask.imgClassifyInfoBean.isCompleteStatus()) {
                        payloads.add("status_changed");
                    }
                }
            }

            // A null payload makes RecyclerView fall back to a full bind of the row.
            return payloads.isEmpty() ? null : payloads;
        }

        /**
         * Same lookup as the outer getTaskUploadId; this static nested class holds no adapter
         * reference to call that instance method.
         */
        @Nullable
        private String getUploadId(X3VivioTaskBean task) {
            if (task.taskType == 1 && task.audioRecInfoBean != null) {
                return task.audioRecInfoBean.getUploadId();
            }
            if (task.taskType == 2 && task.imgClassifyInfoBean != null) {
                return task.imgClassifyInfoBean.getUploadId();
            }
            return null;
        }
    }

    /**
     * 更新单个任务
     */
    public void updateTask(int position, X3VivioTaskBean task) {
        // Out-of-range positions are ignored; the new bean gets no temporary id here, and only
        // this row is rebound, so neighbours' margins and dividers stay as they were.
        if (position >= 0 && position < mTaskList.size()) {
            mTaskList.set(position, task);
            notifyItemChanged(position);
        }
    }

    /**
     * 添加任务
     */
    public void addTask(X3VivioTaskBean task) {
        // Null is ignored. The new bean gets its id here, so its loader keeps the key that the
        // next setData uses, and the former last row is rebound to show its divider.
        if (task != null) {
            assignTmpUniqueIds(Collections.singletonList(task));
            mTaskList.add(task);
            notifyItemInserted(mTaskList.size() - 1);
            if (mTaskList.size() > 1) {
                notifyItemChanged(mTaskList.size() - 2);
            }
        }
    }

    /**
     * 删除任务
     */
    public void removeTask(int position) {
        // Out-of-range positions are ignored and nothing is notified.
        if (position >= 0 && position < mTaskList.size()) {
            // 获取被删除任务的信息
            X3VivioTaskBean task = mTaskList.get(position);
            // Key and uploadId are read while the bean is still in the list, because the spinner
            // and retry mark are found through them.
            String taskKey = getTaskStableKey(task);
            String uploadId = getTaskUploadId(task);

            // 1. 停止该任务的动画（如果有），必须先停止再移除
            stopAnimationByKey(taskKey);

            // 2. 清除该任务的重试状态 uploadId
            if (uploadId != null) {
                retryingTaskIds.remove(uploadId);
            }

            // 3. 记录删除前的列表大小
            int oldSize = mTaskList.size();

            // 4. 记录被删除项是否是首部/尾部
            boolean wasFirst = (position == 0);
            // Edge flags use the old size; removing index 2 of 3 sets wasLast, and the new last
            // row at index 1 is then rebound to hide its divider.
            boolean wasLast = (position == oldSize - 1);

            // 5. 从数据集中移除
            mTaskList.remove(position);

            // 6. 通知 RecyclerView 移除该项
            notifyItemRemoved(position);

            // 7. 如果新列表不为空，刷新边界项的 UI
            if (mTaskList.size() > 0) {
                // 如果原来是首部项，新首部需要更新（上间距）
                if (wasFirst && mTaskList.size() > 0) {
                    // The new first row is rebound so its top margin drops to 0.
                    notifyItemChanged(0);
                }
                // 如果原来是尾部项，新尾部需要更新（分割线）
                if (wasLast && mTaskList.size() > 0) {
                    notifyItemChanged(mTaskList.size() - 1);
                }
            }
        }
    }

    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent for layout params but without attaching, since RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.x3_item_vivio_task, parent, false);
        return new TaskViewHolder(view);
    }

    /**
     * 核心绑定方法（支持 payloads）
     * 根据传入的 payload 只更新特定的 UI 部分，提高性能
     */
    @Override
    public void onBindViewHolder(@NonNull TaskViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        // An empty payload list, which is what a null payload from getChangePayload arrives as,
        // falls through to the full bind.
        if (payloads.isEmpty()) {
            // 没有 payload，调用完整的绑定方法
            onBindViewHolder(holder, position);
            return;
        }

        X3VivioTaskBean task = mTaskList.get(position);
        if (task == null) {
            return;
        }

        // 获取当前任务的 uploadId
        String uploadId = getTaskUploadId(task);
        // Retry state is read once and applies to every payload handled in this bind.
        boolean isRetrying = uploadId != null && retryingTaskIds.contains(uploadId);

        Log.e(TAG, "onBindViewHolder with payloads: position=" + position + ", payloads=" + payloads + ", isRetrying=" + isRetrying);

        // 应用各种 payload
        for (Object payload : payloads) {
            // 音频播放状态变化（字符串类型的 payload）
            if (PAYLOAD_AUDIO_PLAY_STATE.equals(payload)) {
                Log.e(TAG, "onBindViewHolder: 音频播放状态变化，更新图标");
                // The bare string only refreshes the play icon; a voice row without a bean gets
                // the default icon with the pulse stopped.
                if (task.taskType == 1) {
                    bindAudioPlayState(holder, task.audioRecInfoBean);
                }
                continue;
            }

            // 变化集合（Set<String> 类型的 payload）
            if (payload instanceof Set<?>) {
                // getChangePayload only builds Set<String>, so this unchecked cast matches what
                // this adapter sends.
                Set<String> changes = (Set<String>) payload;
                
                // 重试中且 uploadId 变化时，跳过该 payload 的 UI 更新
                if (changes.contains(PAYLOAD_UPLOAD_ID_CHANGED) && isRetrying) {
                    // While the row's uploadId is marked as retrying, a Set that includes an
                    // uploadId change is skipped whole, including any status or text change it
                    // carries.
                    Log.e(TAG, "onBindViewHolder: uploadId 变化但重试中，跳过 UI 更新");
                    continue;
                }
                
                // 状态变化：更新状态图标
                if (changes.contains(PAYLOAD_STATUS_CHANGED)) {
                    Log.e(TAG, "onBindViewHolder: 状态变化，更新状态图标");
                    if (task.taskType == 1 && task.audioRecInfoBean != null) {
                        // Picks the same title text as the full bind for the row's type and state.
                        holder.tvTaskTitle.setText(task.audioRecInfoBean.parsingStatus
                                ? X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_analyzing_title) + "..."
                                : X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_record_title));
                    } else if (task.taskType != 1 && task.imgClassifyInfoBean != null) {
                        holder.tvTaskTitle.setText(task.imgClassifyInfoBean.isCompleteStatus()
                                ? X3StringUtils.getInstance().getResourcesString(R.string.x3_photo_classified_title)
                                : X3StringUtils.getInstance().getResourcesString(R.string.x3_img_class_ing) + "...");
                    }
                    // Swaps icons and spinner for the new state; margins, divider, subtitle and
                    // the row click listener are not touched on this path.
                    bindTaskStatus(holder, task, position);
                }
                // 音频播放状态变化（Set 类型，保留兼容）
                if (changes.contains(PAYLOAD_AUDIO_PLAY_STATE)) {
                    Log.e(TAG, "onBindViewHolder: 音频播放状态变化");
                    if (task.taskType == 1) {
                        bindAudioPlayState(holder, task.audioRecInfoBean);
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
        Log.e(TAG, "onBindViewHolder(full): position=" + position);
        
        // A full bind resets the whole row: top margin, divider, title, subtitle, icons, state and
        // every click listener.
        X3VivioTaskBean task = mTaskList.get(position);
        if (task == null) {
            return;
        }

        String newTaskKey = getTaskStableKey(task);
        // boundTaskKey records which task this holder showed last; a different key means the
        // holder is being reused for another task.
        String oldTaskKey = holder.boundTaskKey;

        // 检测任务 key 变化时，重置旧动画残留的旋转角度
        if (oldTaskKey != null && !oldTaskKey.equals(newTaskKey)) {
            // Only the angle is reset here; moving or cancelling the spinner is left to
            // bindTaskStatus and startLoadingAnimation, which compare the animator's target with
            // this holder's view.
            Log.e(TAG, "onBindViewHolder: 任务 key 变化, old=" + oldTaskKey + ", new=" + newTaskKey);
            // 只重置旋转属性，动画词典会在 bindTaskStatus 中处理
            holder.resetLoadingIconState();
        }
        holder.boundTaskKey = newTaskKey;

        // 内容上间距（第一个 item 间距为 0，其他 item 间距为 16dp）
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) holder.llContent.getLayoutParams();
        // The margin depends on position, so whenever rows shift the new first row must be
        // rebound, as removeTask does.
        if (position == 0) {
            contentParams.topMargin = 0;
        } else {
            // 16dp 转 px
            contentParams.topMargin = dpToPx(16);
        }
        // Setting the params back makes the changed margin take effect in the next layout.
        holder.llContent.setLayoutParams(contentParams);

        // 最后一个 item 不显示分割线
        if (position == mTaskList.size() - 1) {
            // INVISIBLE keeps the divider's space, so the last row keeps the same height as the
            // others.
            holder.vDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.vDivider.setVisibility(View.VISIBLE);
        }

        X3VivioAudioRecInfoBean audioRecInfoBean = task.audioRecInfoBean;
        X3VivioImgClassifyInfoBean imgClassifyInfoBean = task.imgClassifyInfoBean;

        if (1 == task.taskType) {// 语音录音任务
            // 先绑定音频播放状态（会更新任务图标）
            bindAudioPlayState(holder, audioRecInfoBean);
            // When the bean is null the title and subtitle are not set on this path.
            if (audioRecInfoBean != null) {
                // 标题显示
                if (!audioRecInfoBean.parsingStatus) {
                    holder.tvTaskTitle.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_record_title));
                    X3LogUtils.e("video_status_tag", "name 11111= " + audioRecInfoBean.getOriginalFileName());
                } else {
                    holder.tvTaskTitle.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_analyzing_title) + "...");
                    X3LogUtils.e("video_status_tag", "name 文案显示 录音解析中 = " + audioRecInfoBean.getOriginalFileName());
                }

                // The subtitle is mgtModified reformatted by nationDate; an empty value gives an
                // empty subtitle.
                holder.tvTaskSubtitle.setText(nationDate(X3StringUtils.getNoNUllStr(audioRecInfoBean.getMgtModified())));

            }

        } else {// 图片任务
            // Photo rows always show the image icon; no pulse is started for them.
            holder.ivTaskIcon.setImageResource(R.mipmap.x3_vivio_img);

            if (imgClassifyInfoBean != null) {
                // 标题显示
                if (imgClassifyInfoBean.isCompleteStatus()) {// 已完成
                    holder.tvTaskTitle.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_photo_classified_title));

                } else {
                    holder.tvTaskTitle.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_img_class_ing) + "...");
                }

                // Chinese locales (mainland, Hong Kong, Taiwan) append the 张 counter after the
                // total, others show the bare number, e.g. 12 · time.
                if (LanguageUtiles.isZhRCN() || LanguageUtiles.isZhRHK() || LanguageUtiles.isZhRTW()) {
                    holder.tvTaskSubtitle.setText(imgClassifyInfoBean.getTotalAmount() + "张" + " · " + nationDate(X3StringUtils.getNoNUllStr(imgClassifyInfoBean.getMgtCreate())));

                } else {
                    holder.tvTaskSubtitle.setText(imgClassifyInfoBean.getTotalAmount() + " · " + nationDate(X3StringUtils.getNoNUllStr(imgClassifyInfoBean.getMgtCreate())));
                }

            }

        }

        // 根据状态设置显示
        bindTaskStatus(holder, task, position);

        // 设置点击事件（ItemView）
        holder.itemView.setOnClickListener(v -> {
            // task and position are captured when the row is bound and handed to the listener on
            // click.
            if (itemClickListener != null) {
                itemClickListener.onTaskItemClick(task, position);
            }
        });

        // 设置图标点击事件（播放音频，仅对语音录音任务）
        if (1 == task.taskType) {
            // Only voice rows turn the icon into a play button.
            holder.flTaskIcon.setOnClickListener(v -> {
                handlePlayAudio(task);
            });
        } else {
            // The listener is removed and clickability cleared, so a holder reused from a voice
            // row stops playing audio when its icon is tapped.
            holder.flTaskIcon.setOnClickListener(null);
            holder.flTaskIcon.setClickable(false);
        }
    }



    /**
     * 格式化日期为本地化显示
     */
    private String nationDate(String date) {
        // Empty input returns an empty string before any parsing.
        if (X3StringUtils.isEmpty(date)) {
            return "";
        }
        // Input dates are expected in this pattern, with seconds.
        String initFormatDate = "yyyy-MM-dd HH:mm:ss";
        return nationDate(date, initFormatDate);

    }

    /**
     * 格式化日期为本地化显示（带自定义初始格式）
     *
     * @param date       原始日期字符串
     * @param initFormat 原始日期的格式（如 "yyyy-MM-dd HH:mm:ss"）
     */
    private String nationDate(String date, String initFormat) {
        // The Chinese output drops seconds; the foreign output puts the time before month, day and
        // year.
        String chineseFormat = "yyyy-MM-dd HH:mm";
        String foreignFormat = "HH:mm MMM dd,yyyy";
        return nationDate(date, initFormat, chineseFormat, foreignFormat);
    }

    /**
     * 格式化日期为本地化显示（完全自定义）
     *
     * @param date          原始日期字符串
     * @param initFormat    原始日期的格式
     * @param chineseFormat 中文环境输出格式
     * @param foreignFormat 外语环境输出格式
     */
    private String nationDate(String date, String initFormat, String chineseFormat, String foreignFormat) {
        // Delegates to X3DateUtils.SecondWithDay with the input pattern and both output patterns.
        return X3DateUtils.SecondWithDay(date, initFormat, chineseFormat, foreignFormat);
    }


    /**
     * 绑定任务状态（加载中/完成/重试）
     * <p>
     * 状态互斥逻辑：
     * <ul>
     *   <li>重试中（RETRYING）：显示旋转加载图标</li>
     *   <li>加载中（LOADING）：显示旋转加载图标</li>
     *   <li>已完成（COMPLETED）：显示完成状态和帮助图标</li>
     *   <li>none：仅基础元素（如图片解析完成）</li>
     * </ul>
     */
    private void bindTaskStatus(TaskViewHolder holder, X3VivioTaskBean task, int position) {
        // 获取任务的稳定 key 用于动画检查
        String stableKey = getTaskStableKey(task);
        
        // 获取当前任务的 uploadId（用于终止按钮点击处理）
        String uploadId = getTaskUploadId(task);
        
        // 检查任务是否正在重试中
        boolean isRetrying = uploadId != null && retryingTaskIds.contains(uploadId);
        
        // 检查动画词典中是否已有运行中的动画
        ObjectAnimator existingAnimator = stableKey != null ? loadingAnimators.get(stableKey) : null;
        // This checks that an animator for this key is running and rotates this holder's view.
        boolean hasRunningAnimation = existingAnimator != null && existingAnimator.isRunning()
                && existingAnimator.getTarget() == holder.ivTaskLoading;
        
        // 计算目标状态
        TaskUIState targetState = calculateTargetUIState(task, isRetrying);
        
        // The state comes from type, parsing or completion flag and retry membership;
        // hasRunningAnimation is true only when this key's spinner is running on this holder's own
        // loading view.
        Log.e(TAG, "bindTaskStatus: position=" + position + ", targetState=" + targetState 
                + ", isRetrying=" + isRetrying + ", hasRunningAnimation=" + hasRunningAnimation);

        // 如果正在重试中，且有运行中的动画，只更新终止按钮的点击事件，其他完全不变
        if (isRetrying && hasRunningAnimation && targetState == TaskUIState.RETRYING) {
            // This exit keeps a spinner already turning on this very view from being restarted on
            // rebinds during a retry; only the stop button's listener is replaced so it captures
            // the current holder, task and position.
            Log.e(TAG, "bindTaskStatus: 重试中且动画运行中，跳过全部 UI 更新");
            // 只更新终止按钮的点击事件
            String finalUploadId = uploadId;
            holder.ivTaskStop.setOnClickListener(v -> {
                handleCancelRetry(holder, task, position, finalUploadId);
            });
            return;
        }

        // 应用目标状态
        applyUIState(holder, task, position, targetState, uploadId, hasRunningAnimation);
    }

    /**
     * 计算任务的目标 UI 状态
     */
    private TaskUIState calculateTargetUIState(X3VivioTaskBean task, boolean isRetrying) {
        // Voice rows: retry beats parsing, parsing gives LOADING, anything else COMPLETED; a
        // finished recording whose uploadId is in retryingTaskIds shows RETRYING.
        if (task.taskType == 1 && task.audioRecInfoBean != null) {
            // 音频任务
            if (isRetrying) {
                return TaskUIState.RETRYING;
            }
            if (task.audioRecInfoBean.parsingStatus) {
                X3LogUtils.e("video_status_tag", "name 3333 音频解析中 = " + task.audioRecInfoBean.getOriginalFileName());
                return TaskUIState.LOADING;
            }
            return TaskUIState.COMPLETED;
        }
        
        // Photo rows never reach COMPLETED or RETRYING: finished ones show NONE and the rest
        // LOADING.
        if (task.taskType == 2 && task.imgClassifyInfoBean != null) {
            // 图片任务
            if (task.imgClassifyInfoBean.isCompleteStatus()) {
                return TaskUIState.NONE;
            }
            return TaskUIState.LOADING;
        }
        
        // Unknown types or missing beans get NONE, which also stops any spinner stored under the
        // row's key.
        return TaskUIState.NONE;
    }

    /**
     * 应用 UI 状态
     */
    private void applyUIState(TaskViewHolder holder, X3VivioTaskBean task, int position,
                              TaskUIState targetState, String uploadId, boolean hasRunningAnimation) {
        // Each branch sets all four optional icons, so nothing from the holder's previous task
        // stays visible.
        switch (targetState) {
            case LOADING:
            case RETRYING:
                // 显示加载图标，隐藏终止按钮
                setViewVisibilityIfNeeded(holder.ivTaskLoading, View.VISIBLE);
                setViewVisibilityIfNeeded(holder.ivTaskStop, View.GONE);
                // 隐藏完成相关元素
                setViewVisibilityIfNeeded(holder.ivTaskHelp, View.GONE);
                setViewVisibilityIfNeeded(holder.ivTaskStatus, View.GONE);
                // 启动动画（如果动画未运行）
                if (!hasRunningAnimation) {
                    // When no spinner runs on this view, startLoadingAnimation moves the key's
                    // spinner here or creates one.
                    startLoadingAnimation(holder.ivTaskLoading, task);
                }
                // 设置终止按钮点击
                if (targetState == TaskUIState.RETRYING) {
                    // During a retry the stop button leads to handleCancelRetry; during plain
                    // loading it reports onStopClick to the listener.
                    String finalUploadId = uploadId;
                    holder.ivTaskStop.setOnClickListener(v -> handleCancelRetry(holder, task, position, finalUploadId));
                } else {
                    holder.ivTaskStop.setOnClickListener(v -> {
                        if (itemClickListener != null) {
                            itemClickListener.onStopClick(task, position);
                        }
                    });
                }
                break;

            // Completed voice rows show the status icon, which acts as the retry button, plus the
            // help icon, and the key's spinner is stopped with its angle reset.
            case COMPLETED:
                // 隐藏加载和终止按钮
                setViewVisibilityIfNeeded(holder.ivTaskLoading, View.GONE);
                setViewVisibilityIfNeeded(holder.ivTaskStop, View.GONE);
                // 显示完成状态和帮助图标
                setViewVisibilityIfNeeded(holder.ivTaskHelp, View.VISIBLE);
                setViewVisibilityIfNeeded(holder.ivTaskStatus, View.VISIBLE);
                // 停止动画
                stopAnimationByTask(task);
                // 设置帮助图标点击
                holder.ivTaskHelp.setOnClickListener(v -> {
                    if (itemClickListener != null) {
                        itemClickListener.onHelpClick(task, position);
                    }
                });
                // 设置重试点击
                holder.ivTaskStatus.setOnClickListener(v -> handleRetryClick(holder, task, position, uploadId));
                break;

            default: // NONE
                // 隐藏所有可选元素（图片解析已完成等情况）
                setViewVisibilityIfNeeded(holder.ivTaskLoading, View.GONE);
                setViewVisibilityIfNeeded(holder.ivTaskStop, View.GONE);
                setViewVisibilityIfNeeded(holder.ivTaskHelp, View.GONE);
                setViewVisibilityIfNeeded(holder.ivTaskStatus, View.GONE);
                // 确保动画词典中不残留动画
                stopAnimationByTask(task);
                break;
        }
    }

    /**
     * 仅在可见性需要改变时设置（避免不必要的 measure/layout）
     */
    private void setViewVisibilityIfNeeded(View view, int targetVisibility) {
        // Comparing first skips setVisibility when the view already has the wanted value.
        if (view.getVisibility() != targetVisibility) {
            view.setVisibility(targetVisibility);
        }
    }

    /**
     * 绑定音频播放状态
     */
    private void bindAudioPlayState(TaskViewHolder holder, X3VivioAudioRecInfoBean audioBean) {
        // A null bean shows the default music icon and clears any pulse left from a previous
        // binding of this holder.
        if (audioBean == null) {
            holder.ivTaskIcon.setImageResource(R.mipmap.x3_vivio_circle_music);
            stopIconAnimation(holder.ivTaskIcon);
            return;
        }

        String localFilePath = audioBean.getLocalFilePath();
        String url = audioBean.getUrl();

        // 检查当前是否正在播放或准备播放该音频
        boolean isPlaying = X3AudioPlayerHelper.getInstance().isPlayingSource(localFilePath, url);
        // Preparing alone is not enough: isCurrentAudioSource must also confirm the helper's
        // current source is this row's path or url, otherwise every row would pulse while any clip
        // loads.
        boolean isPreparing = X3AudioPlayerHelper.getInstance().isPreparing()
                && isCurrentAudioSource(localFilePath, url);

        // All three branches set the same icon; only whether the pulse runs differs.
        if (isPlaying) {
            // 播放中：显示音乐图标并启动脉冲动画
            holder.ivTaskIcon.setImageResource(R.mipmap.x3_vivio_circle_music);
            startIconPulseAnimation(holder.ivTaskIcon);
        } else if (isPreparing) {
            // 准备中：同样显示脉冲动画
            holder.ivTaskIcon.setImageResource(R.mipmap.x3_vivio_circle_music);
            startIconPulseAnimation(holder.ivTaskIcon);
        } else {
            // 未播放：显示音乐图标并停止动画
            holder.ivTaskIcon.setImageResource(R.mipmap.x3_vivio_circle_music);
            stopIconAnimation(holder.ivTaskIcon);
        }
    }

    /**
     * 检查给定的音频源是否是当前正在处理的（准备中/播放中）
     */
    private boolean isCurrentAudioSource(String localFilePath, String url) {
        // A null current source returns false; empty path or url are skipped, so an empty field
        // never counts as a match.
        String currentSource = X3AudioPlayerHelper.getInstance().getCurrentPlayingSource();
        if (currentSource == null) {
            return false;
        }
        if (!X3StringUtils.isEmpty(localFilePath) && currentSource.equals(localFilePath)) {
            return true;
        }
        if (!X3StringUtils.isEmpty(url) && currentSource.equals(url)) {
            return true;
        }
        return false;
    }

    /**
     * 启动图标脉冲动画
     * 使用 AnimatorSet 实现 scale 动画循环
     */
    private void startIconPulseAnimation(ImageView imageView) {
        // 停止旧动画
        stopIconAnimation(imageView);

        // scale 动画（放大缩小循环）
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 1.15f, 1f);

        // Each axis goes 1 → 1.15 → 1 over 800 ms at constant speed; the repeat count is set on
        // the child animators because AnimatorSet has no repeat count of its own.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(800);
        animatorSet.setInterpolator(new LinearInterpolator());
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        // The set is kept as a view tag under R.id.iv_task_icon so stopIconAnimation can find and
        // cancel it on a later bind.
        animatorSet.start();

        // 保存动画引用以便停止
        imageView.setTag(R.id.iv_task_icon, animatorSet);
    }

    /**
     * 停止图标动画
     */
    private void stopIconAnimation(ImageView imageView) {
        // Cancels the stored set if there is one, then resets scale even without a tag, so a view
        // left mid-pulse returns to normal size.
        Object tag = imageView.getTag(R.id.iv_task_icon);
        if (tag instanceof AnimatorSet) {
            ((AnimatorSet) tag).cancel();
            imageView.setTag(R.id.iv_task_icon, null);
        }
        // 重置 scale
        imageView.setScaleX(1f);
        imageView.setScaleY(1f);
    }

    /**
     * 刷新指定音频的播放状态（只刷新对应 item 的图标）
     *
     * @param localFilePath 本地文件路径
     * @param url           远程 URL
     */
    public void refreshAudioPlayState(String localFilePath, String url) {
        // Finds the first voice row whose path or url equals a non-empty argument and sends the
        // bare play-state payload to that row only; the loop stops there, so a second row with the
        // same source is not refreshed.
        for (int i = 0; i < mTaskList.size(); i++) {
            X3VivioTaskBean task = mTaskList.get(i);
            if (task != null && task.taskType == 1 && task.audioRecInfoBean != null) {
                String taskLocalPath = task.audioRecInfoBean.getLocalFilePath();
                String taskUrl = task.audioRecInfoBean.getUrl();
                boolean match = false;
                if (!X3StringUtils.isEmpty(localFilePath) && localFilePath.equals(taskLocalPath)) {
                    match = true;
                } else if (!X3StringUtils.isEmpty(url) && url.equals(taskUrl)) {
                    match = true;
                }
                if (match) {
                    notifyItemChanged(i, PAYLOAD_AUDIO_PLAY_STATE);
                    break;
                }
            }
        }
    }

    /**
     * 处理播放音频
     *
     * @param task 任务数据
     */
    private void handlePlayAudio(X3VivioTaskBean task) {

        // A null task or bean shows the cannot-play toast and nothing else happens.
        if (task == null || task.audioRecInfoBean == null) {
            Log.e(TAG, "handlePlayAudio: task or audioRecInfoBean is null");
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_audio_cannot_play));
            return;
        }
        X3VivioAudioRecInfoBean audioBean = task.audioRecInfoBean;

        // 获取播放源
        String localFilePath = audioBean.getLocalFilePath();
        // playUrl, when set, is preferred over url; either one passes through
        // X3StringUtils.getImageUrl before playback.
        String url = X3StringUtils.isEmpty(audioBean.playUrl) ? X3StringUtils.getImageUrl(audioBean.getUrl()) : X3StringUtils.getImageUrl(audioBean.playUrl);

        Log.e(TAG, "handlePlayAudio: localFilePath=" + localFilePath + ", url=" + url);

        // 获取之前播放的音频源（在播放前记录）
        final String previousSource = X3AudioPlayerHelper.getInstance().getCurrentPlayingSource();
        // Previous source and activity are read before play is called, so the callbacks below see
        // the state from before this click.
        final boolean hadPreviousAudio = X3AudioPlayerHelper.getInstance().isPlaying()
                || X3AudioPlayerHelper.getInstance().isPreparing();

        Log.e(TAG, "handlePlayAudio: previousSource=" + previousSource + ", hadPreviousAudio=" + hadPreviousAudio);

        // 设置音量到最大
        setVolumeToMax();

        // 调用播放
        X3AudioPlayerHelper.getInstance().play(
                mContext,
                localFilePath,
                url,
                new X3AudioPlayerHelper.OnPlayListener() {
                    @Override
                    public void onPreparing() {
                        Log.e(TAG, "handlePlayAudio: 准备中...");
                        // 停止之前音频的动画（如果之前有播放且不是当前音频）
                        if (hadPreviousAudio && !X3StringUtils.isEmpty(previousSource)) {
                            // The previous row's pulse is stopped only when it was a different
                            // recording; replaying the same one relies on the refresh that
                            // follows.
                            boolean isSameSource = previousSource.equals(localFilePath) || previousSource.equals(url);
                            if (!isSameSource) {
                                Log.e(TAG, "handlePlayAudio: 停止之前音频的动画, previousSource=" + previousSource);
                                refreshAudioPlayStateForSource(previousSource);
                            }
                        }
                        // 刷新当前音频状态（触发脉冲动画）
                        refreshAudioPlayState(localFilePath, url);
                    }

                    @Override
                    public void onStart() {
                        Log.e(TAG, "handlePlayAudio: 开始播放");
                        // 刷新当前音频状态（确保显示脉冲动画）
                        refreshAudioPlayState(localFilePath, url);
                        if (itemClickListener != null) {
                            itemClickListener.onAudioPlayStart(task);
                        }
                    }

                    @Override
                    public void onPause() {
                        Log.e(TAG, "handlePlayAudio: 暂停");
                        // 刷新当前音频状态（停止动画）
                        refreshAudioPlayState(localFilePath, url);
                    }

                    @Override
                    public void onComplete() {
                        Log.e(TAG, "handlePlayAudio: 播放完成");
                        // 刷新当前音频状态（停止动画）
                        refreshAudioPlayState(localFilePath, url);
                        if (itemClickListener != null) {
                            itemClickListener.onAudioPlayComplete(task);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // The error path refreshes the row, shows the cannot-play toast and then
                        // informs the listener, in that order.
                        Log.e(TAG, "handlePlayAudio: 播放错误, error=" + error);
                        // 刷新当前音频状态（停止动画）
                        refreshAudioPlayState(localFilePath, url);
                        // 弹出无法播放 Toast
                        X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_audio_cannot_play));
                        if (itemClickListener != null) {
                            itemClickListener.onAudioPlayError(task, error);
                        }
                    }
                }
        );
    }

    /**
     * 设置系统音量到最大
     */
    private void setVolumeToMax() {
        // Raises STREAM_MUSIC to its maximum before every playback, passing no UI flags and
        // writing only when below maximum; any exception is logged and playback still goes ahead.
        if (mContext == null) {
            return;
        }
        try {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (currentVolume < maxVolume) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                    Log.e(TAG, "setVolumeToMax: 音量已调至最大, maxVolume=" + maxVolume);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "setVolumeToMax: 设置音量失败, error=" + e.getMessage());
        }
    }

    /**
     * 停止音频播放
     */
    public void stopAudioPlayback() {
        // The no-argument form refreshes the row of the clip that was active.
        stopAudioPlayback(true);
    }

    /**
     * 停止音频播放
     *
     * @param refreshUI 是否刷新 UI
     */
    public void stopAudioPlayback(boolean refreshUI) {
        X3AudioPlayerHelper helper = X3AudioPlayerHelper.getInstance();
        // Activity and source are read before helper.stop() so the refresh below targets the clip
        // active at the time of this call.
        boolean hasActiveAudio = helper.isPlaying() || helper.isPreparing();
        String currentSource = helper.getCurrentPlayingSource();

        Log.e(TAG, "stopAudioPlayback: refreshUI=" + refreshUI + ", hasActiveAudio=" + hasActiveAudio + ", currentSource=" + currentSource);

        helper.stop();

        // 只有需要刷新 UI 且之前有音频时才刷新
        if (refreshUI && hasActiveAudio && currentSource != null) {
            // With refreshUI false, or when nothing was active, no row is notified.
            refreshAudioPlayStateForSource(currentSource);
        }
    }

    /**
     * 刷新指定音频源对应的 item 状态（停止动画）
     *
     * @param source 音频源（localFilePath 或 url）
     */
    private void refreshAudioPlayStateForSource(String source) {
        // Matches one raw source against each voice row's path or url and refreshes only the first
        // match; empty sources and empty lists return early.
        if (X3StringUtils.isEmpty(source)) {
            return;
        }
        if (X3StringUtils.isListEmpty(mTaskList)) {
            return;
        }
        for (int i = 0; i < mTaskList.size(); i++) {
            X3VivioTaskBean task = mTaskList.get(i);
            if (task != null && task.taskType == 1 && task.audioRecInfoBean != null) {
                String taskLocalPath = task.audioRecInfoBean.getLocalFilePath();
                String taskUrl = task.audioRecInfoBean.getUrl();
                if (source.equals(taskLocalPath) || source.equals(taskUrl)) {
                    Log.e(TAG, "refreshAudioPlayStateForSource: 刷新 position=" + i);
                    notifyItemChanged(i, PAYLOAD_AUDIO_PLAY_STATE);
                    break;
                }
            }
        }
    }

    /**
     * 处理重试点击（启动加载动画）
     * <p>
     * 此方法只添加 retryingTaskIds 并通知监听器。
     */
    private void handleRetryClick(TaskViewHolder holder, X3VivioTaskBean task, int position, String uploadId) {
        // Retry is reachable only from the COMPLETED state, which only voice rows reach, so a
        // missing audio bean just returns.
        Log.e(TAG, "handleRetryClick: 开始处理重试, position=" + position + ", uploadId=" + uploadId);
        
        X3VivioAudioRecInfoBean audioRecInfoBean = task.audioRecInfoBean;
        if (audioRecInfoBean == null) {
            Log.e(TAG, "handleRetryClick: audioRecInfoBean is null");
            return;
        }
        
        // 1. 获取本地文件路径和资源ID
        String localFilePath = audioRecInfoBean.getLocalFilePath();
        String resourceId = audioRecInfoBean.getResourceId();
        // A retry needs a local file or a resourceId; with neither, the file-not-found toast is
        // shown and no state changes.
        if (X3StringUtils.isEmpty(localFilePath)) {
            // 本地文件路径为空时，检查是否有 resourceId
            if (X3StringUtils.isEmpty(resourceId)) {
                Log.e(TAG, "handleRetryClick: localFilePath is empty and resourceId is empty, cannot retry");
                // 本地文件已不在，弹出 Toast
                X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_file_not_found));
                return;
            }
            Log.e(TAG, "handleRetryClick: localFilePath is empty but resourceId exists, will call generate api directly, resourceId=" + resourceId);
        }
        
        // 2. 添加到重试中的任务集合（如果传入了 uploadId）
        if (uploadId != null) {
            // The mark makes later binds compute RETRYING for this row until it is removed; with a
            // null uploadId there is no mark, so the next full bind shows COMPLETED again.
            retryingTaskIds.add(uploadId);
            Log.e(TAG, "handleRetryClick: 添加到 retryingTaskIds, uploadId=" + uploadId);
        }
        
        // 3. UI 状态：隐藏帮助图标、重试图标和终止按钮，显示加载图标
        setViewVisibilityIfNeeded(holder.ivTaskHelp, View.GONE);
        setViewVisibilityIfNeeded(holder.ivTaskStatus, View.GONE);
        setViewVisibilityIfNeeded(holder.ivTaskLoading, View.VISIBLE);
        setViewVisibilityIfNeeded(holder.ivTaskStop, View.GONE);
        
        // 4. 启动旋转动画
        startLoadingAnimation(holder.ivTaskLoading, task);
        
        // 5. 设置终止按钮点击事件
        String finalUploadId = uploadId;
        holder.ivTaskStop.setOnClickListener(v -> {
            handleCancelRetry(holder, task, position, finalUploadId);
        });
        
        // 6. 通知外部监听器开始重试
        if (itemClickListener != null) {
            // The listener is told last, once the spinner already shows.
            itemClickListener.onRetryClick(task, position);
        }
    }

    /**
     * 处理取消重试点击
     */
    private void handleCancelRetry(TaskViewHolder holder, X3VivioTaskBean task, int position, String uploadId) {
    }

    /**
     * 重试完成后调用，清除正在重试的标记
     *
     * @param uploadId 之前重试的任务 uploadId
     */
    public void finishRetry(String uploadId) {
        // Only clears the mark; no row is notified, so the spinner keeps turning until the row is
        // rebound.
        Log.e(TAG, "finishRetry: uploadId=" + uploadId + ", before retryingTaskIds=" + retryingTaskIds);
        if (uploadId != null) {
            retryingTaskIds.remove(uploadId);
        }
        Log.e(TAG, "finishRetry: after retryingTaskIds=" + retryingTaskIds);
    }

    /**
     * 更新重试中任务集合中的 uploadId
     * <p>
     * 将旧的 uploadId 替换为新的 uploadId。
     *
     * @param oldUploadId 旧的 uploadId（发起重试时的 uploadId）
     * @param newUploadId 新的 uploadId
     * @return 是否成功更新（如果旧 uploadId 不在集合中，返回 false）
     */
    public boolean updateRetryingTaskId(String oldUploadId, String newUploadId) {
        Log.e(TAG, "updateRetryingTaskId: oldUploadId=" + oldUploadId + ", newUploadId=" + newUploadId 
                + ", before retryingTaskIds=" + retryingTaskIds);
        
        // Moves a retry mark when the task receives a new uploadId mid-retry, so the row still
        // computes RETRYING; empty or equal ids count as no update and return false.
        if (X3StringUtils.isEmpty(oldUploadId) || X3StringUtils.isEmpty(newUploadId)) {
            Log.e(TAG, "updateRetryingTaskId: 参数无效");
            return false;
        }
        
        if (oldUploadId.equals(newUploadId)) {
            Log.e(TAG, "updateRetryingTaskId: 新旧相同，无需更新");
            return false;
        }
        
        // 如果旧 uploadId 在集合中，替换为新 uploadId
        if (retryingTaskIds.contains(oldUploadId)) {
            retryingTaskIds.remove(oldUploadId);
            retryingTaskIds.add(newUploadId);
            Log.e(TAG, "updateRetryingTaskId: 更新成功, after retryingTaskIds=" + retryingTaskIds);
            return true;
        }
        
        Log.e(TAG, "updateRetryingTaskId: 未找到旧的 uploadId");
        return false;
    }

    /**
     * 检查任务是否正在重试中
     *
     * @param uploadId 任务 uploadId
     * @return 是否正在重试
     */
    public boolean isTaskRetrying(String uploadId) {
        return uploadId != null && retryingTaskIds.contains(uploadId);
    }

    /**
     * 清空所有正在重试的任务标记
     */
    public void clearAllRetryingStates() {
        // Clears every mark without notifying any row.
        retryingTaskIds.clear();
    }

    /**
     * 启动加载动画（旋转 loading）
     */
    private void startLoadingAnimation(ImageView imageView, X3VivioTaskBean task) {
        // Keeps one spinner per stable key: the stored animator is reused only while it runs on
        // this exact view, otherwise it is replaced.
        String taskKey = getTaskStableKey(task);
        
        // 防御性检查：key 或 imageView 为 null 时无法定位动画
        if (taskKey == null) {
            Log.e(TAG, "startLoadingAnimation: taskKey is null, skip animation");
            return;
        }
        if (imageView == null) {
            Log.e(TAG, "startLoadingAnimation: imageView is null, skip animation");
            return;
        }

        // 检查动画词典中是否已有运行中的动画
        ObjectAnimator existingAnimator = loadingAnimators.get(taskKey);
        // A running animator on another view means this task's row now lives in a different
        // holder; that old view's angle is reset before the animator is discarded.
        if (existingAnimator != null && existingAnimator.isRunning()) {
            // 检查动画目标是否与当前 imageView 相同
            Object currentTarget = existingAnimator.getTarget();
            if (currentTarget == imageView) {
                Log.e(TAG, "startLoadingAnimation: 动画已在运行且目标相同，跳过重建");
                return;
            }
            Log.e(TAG, "startLoadingAnimation: 动画目标变化（ViewHolder 复用），需要重建动画");
            // 重置旧目标的旋转角度
            if (currentTarget instanceof ImageView) {
                ((ImageView) currentTarget).setRotation(0f);
            }
        }

        // 停止并移除旧动画
        stopAnimationByKey(taskKey);

        // 重置旋转角度
        imageView.setRotation(0f);

        // 创建新动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f);
        // One full turn takes 1500 ms, starts from 0° and repeats forever at constant speed.
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

        // 存入词典
        loadingAnimators.put(taskKey, animator);
        Log.e(TAG, "startLoadingAnimation: 启动动画, taskKey=" + taskKey + ", loadingAnimators.size=" + loadingAnimators.size());
    }

    /**
     * 根据任务数据停止动画（会同时重置旋转角度）
     */
    private void stopAnimationByTask(X3VivioTaskBean task) {
        // A null task has no key and is ignored.
        if (task == null) {
            return;
        }
        String taskKey = getTaskStableKey(task);
        stopAnimationByKey(taskKey);
    }

    /**
     * 根据 taskKey 停止动画，并重置旋转角度为 0
     *
     * @param taskKey 任务的稳定 key
     */
    private void stopAnimationByKey(String taskKey) {
        if (taskKey == null) {
            return;
        }
        // Resets the angle of whichever view the animator targets, which may belong to a different
        // holder than the caller's, then cancels and drops the entry.
        ObjectAnimator animator = loadingAnimators.get(taskKey);
        if (animator != null) {
            // 获取动画目标 ImageView 并重置旋转角度
            Object target = animator.getTarget();
            if (target instanceof ImageView) {
                ((ImageView) target).setRotation(0f);
            }
            // 停止动画并从词典中移除
            animator.cancel();
            loadingAnimators.remove(taskKey);
            Log.e(TAG, "stopAnimationByKey: 停止动画并重置旋转, taskKey=" + taskKey + ", 剩余动画数=" + loadingAnimators.size());
        }
    }

    /**
     * 停止所有动画
     */
    public void stopAllAnimations() {
        // Cancels every spinner without resetting angles and empties the map, so later binds start
        // fresh animators.
        for (ObjectAnimator animator : loadingAnimators.values()) {
            if (animator != null) {
                animator.cancel();
            }
        }
        loadingAnimators.clear();
    }


    @Override
    public int getItemCount() {
        return mTaskList.size();
    }

    /**
     * dp 转 px
     */
    private int dpToPx(int dp) {
        // Rounds instead of truncating; 16 dp at density 2.75 gives 44 px, and at 1.5 gives 24 px.
        float density = mContext.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * 当 ViewHolder 被回收时
     * 停止该 ViewHolder 对应 item 的加载动画
     */
    @Override
    public void onViewRecycled(@NonNull TaskViewHolder holder) {
        super.onViewRecycled(holder);
        Log.e(TAG, "onViewRecycled: boundTaskKey=" + holder.boundTaskKey);
        // 停止该 ViewHolder 对应的 item 动画
        String taskKey = holder.boundTaskKey;
        // The holder's last key locates its spinner, which is stopped only if it still turns this
        // holder's view, because after a rebind the same key's animator may already target another
        // holder.
        if (taskKey != null) {
            ObjectAnimator animator = loadingAnimators.get(taskKey);
            if (animator != null && animator.isRunning()) {
                // 检查动画目标是否是当前 ViewHolder 的 imageView
                Object target = animator.getTarget();
                if (target == holder.ivTaskLoading) {
                    Log.e(TAG, "onViewRecycled: 停止动画, taskKey=" + taskKey);
                    // 停止并移除
                    stopAnimationByKey(taskKey);
                } else {
                    Log.e(TAG, "onViewRecycled: 动画目标不匹配，跳过停止");
                }
            }
        }
        // 重置旋转
        holder.resetLoadingIconState();
        // 清除绑定的 key
        holder.boundTaskKey = null;
    }

    /**
     * 获取简要调用栈信息
     */
    private String getSimpleStackTrace() {
        // Skips the first four frames, then keeps up to five frames whose class name contains one
        // of the three filters, written as method->line separated by spaces.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        // 跳过前4个栈帧
        int count = 0;
        for (int i = 4; i < stackTrace.length && count < 5; i++) {
            String className = stackTrace[i].getClassName();
            // 只记录业务相关的调用
            if (className.contains("das.mechanic") || className.contains("VivioTask") || className.contains("Dialog")) {
                sb.append(stackTrace[i].getMethodName()).append("->").append(stackTrace[i].getLineNumber()).append(" ");
                count++;
            }
        }
        return sb.toString();
    }

    /**
     * Click lambdas read the field when tapped, so a new listener also reaches rows bound before
     * this call.
     */
    public void setOnTaskItemClickListener(OnTaskItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Looks up the row's views once at creation and carries boundTaskKey between binds so the
     * adapter can detect reuse.
     */
    static class TaskViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llContent;             // 内容容器
        FrameLayout flTaskIcon;             // 任务图标容器
        ImageView ivTaskIcon;               // 任务图标
        TextView tvTaskTitle;               // 标题
        TextView tvTaskSubtitle;            // 副标题（数量、时间）
        ImageView ivTaskLoading;            // 加载图标（旋转）
        ImageView ivTaskStatus;             // 完成状态图标（点击重试）
        ImageView ivTaskHelp;               // 帮助图标
        ImageView ivTaskStop;               // 终止按钮
        View vDivider;                      // 分割线

        // 当前 ViewHolder 绑定的任务 key，用于检测绑定变化
        String boundTaskKey;

        TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            llContent = itemView.findViewById(R.id.ll_content);
            flTaskIcon = itemView.findViewById(R.id.fl_task_icon);
            ivTaskIcon = itemView.findViewById(R.id.iv_task_icon);
            tvTaskTitle = itemView.findViewById(R.id.tv_task_title);
            tvTaskSubtitle = itemView.findViewById(R.id.tv_task_subtitle);
            ivTaskLoading = itemView.findViewById(R.id.iv_task_loading);
            ivTaskStatus = itemView.findViewById(R.id.iv_task_status);
            ivTaskHelp = itemView.findViewById(R.id.iv_task_help);
            ivTaskStop = itemView.findViewById(R.id.iv_task_stop);
            vDivider = itemView.findViewById(R.id.v_divider);
        }

        /**
         * 重置加载图标状态
         */
        void resetLoadingIconState() {
            // Only the angle is reset; any animator still targeting this view stays in the
            // adapter's map.
            if (ivTaskLoading != null) {
                ivTaskLoading.setRotation(0f);
            }
        }
    }

    /**
     * Item 点击监听器
     */
    public interface OnTaskItemClickListener {
        /**
         * 任务项点击回调
         *
         * @param task     任务数据
         * @param position 位置索引
         */
        void onTaskItemClick(X3VivioTaskBean task, int position);

        /**
         * 重试点击回调（点击 ivTaskStatus 状态图标）
         * <p>
         * 回调前 Adapter 已显示 loading 动画，并将 uploadId 添加到 retryingTaskIds。
         *
         * @param task     任务数据
         * @param position 位置索引
         */
        default void onRetryClick(X3VivioTaskBean task, int position) {
        }

        /**
         * 帮助图标点击回调（点击 ivTaskHelp）
         *
         * @param task     任务数据
         * @param position 位置索引
         */
        default void onHelpClick(X3VivioTaskBean task, int position) {
        }

        /**
         * 终止按钮点击回调（加载中点击 ivTaskStop）
         *
         * @param task     任务数据
         * @param position 位置索引
         */
        default void onStopClick(X3VivioTaskBean task, int position) {
        }

        /**
         * 取消重试回调
         *
         * @param task     任务数据
         * @param position 位置索引
         */
        default void onCancelRetryClick(X3VivioTaskBean task, int position) {
        }

        /**
         * 音频播放开始回调
         *
         * @param task 任务数据
         */
        default void onAudioPlayStart(X3VivioTaskBean task) {
        }

        /**
         * 音频播放完成回调
         *
         * @param task 任务数据
         */
        default void onAudioPlayComplete(X3VivioTaskBean task) {
        }

        /**
         * 音频播放错误回调
         *
         * @param task  任务数据
         * @param error 错误信息
         */
        default void onAudioPlayError(X3VivioTaskBean task, String error) {
        }
    }

}
