/*
 * Shows voice-analysis tasks as rows with a music icon, a title that follows the analysis status,
 * a formatted time and a loading or status icon. setData gives each bean a run-time id, which a
 * cache keyed by path, url or uploadId reuses across calls. It then diffs the old list against the
 * new one by that id, prunes stale spinners and cache entries, and swaps the data. addTask and
 * removeTask edit the list directly and notify only the touched row and its neighbours. Playback
 * goes through the shared X3AudioPlayerHelper, whose callbacks re-bind only the play icon through
 * a payload. Spinners live in a map keyed by each task's stable key so they survive view reuse,
 * while manual retries are tracked by uploadId until finishRetry or updateRetryingTaskId changes
 * them.
 */
package com.belvivia.mechanic_base.adapter.voicedetection;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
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
 * 语音检测任务列表适配器（Voice-only Variant）
 *
 * @description 纯语音模式的任务列表适配器，用于显示语音分析任务
 *
 * 功能特性：
 * 1. 语音任务展示（音乐图标 + 标题 + 时间）
 * 2. 点击播放语音功能（显示音乐图标放大动画）
 * 3. 分析中状态标记（带旋转动画的 loading 图标）
 * 4. 点击任务回调给外部监听器
 * 5. 支持 DiffUtil 和 Payload 的局部更新机制
 */
public class X3VivioVoiceOnlyTaskAdapter extends RecyclerView.Adapter<X3VivioVoiceOnlyTaskAdapter.VoiceTaskViewHolder> {

    private static final String TAG = "X3VivioVoiceOnlyTaskAdapter";

    // ==================== 临时唯一标识符机制 ====================

    // 运行时生命周期缓存：matchKey -> tmpUniqueId（仅 APP 内存中存活）
    // 用于在列表更新时保持 tid 一致性，不持久化到本地
    private final Map<String, String> tmpUniqueIdCache = new HashMap<>();

    // key 拼接分隔符（匹配键唯一性）
    private static final String KEY_SEPARATOR = "|||";

    /**
     * 生成语音任务的匹配键
     * 无路径、URL、uploadId 时使用 workBaseId 和 mgtModified 兜底
     *
     * @param audioItem 语音任务项
     * @return 匹配键（格式：VOICE|||唯一标识）
     */
    private String generateMatchKey(X3VivioAudioRecInfoBean audioItem) {
        // Builds the key that ties a bean to its cached run-time id; the tags "path:", "url:" and
        // "upload:" keep a path and a url with the same text apart. Example: localFilePath
        // "/a.m4a" gives "VOICE|||path:/a.m4a"; with path, url and uploadId all empty, workBaseId
        // "7" and mgtModified "2" give "VOICE|||wb:7_2".
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append("VOICE").append(KEY_SEPARATOR);

        String localFilePath = X3StringUtils.getNoNUllStr(audioItem.getLocalFilePath());
        String url = X3StringUtils.getNoNUllStr(audioItem.getUrl());
        String uploadId = X3StringUtils.getNoNUllStr(audioItem.getUploadId());

        // 优先使用 localFilePath，其次 url，最后 uploadId
        if (!X3StringUtils.isEmpty(localFilePath)) {
            keyBuilder.append("path:").append(localFilePath);
        } else if (!X3StringUtils.isEmpty(url)) {
            keyBuilder.append("url:").append(url);
        } else if (!X3StringUtils.isEmpty(uploadId)) {
            keyBuilder.append("upload:").append(uploadId);
        } else {
            // 兜底：使用 workBaseId + mgtModified (时间戳) 尝试避免重复
            keyBuilder.append("wb:").append(X3StringUtils.getNoNUllStr(audioItem.getWorkBaseId()));
            keyBuilder.append("_").append(X3StringUtils.getNoNUllStr(audioItem.getMgtModified()));
        }

        return keyBuilder.toString();
    }

    private final Context mContext;
    /**
     * Backing list read by every bind; setData replaces its contents in place, and addTask and
     * removeTask edit it directly, so the positions sent to RecyclerView index into this list.
     */
    private final List<X3VivioAudioRecInfoBean> mAudioList = new ArrayList<>();

    // 记录任务 Key 对应的加载动画
    private final Map<String, ObjectAnimator> loadingAnimators = new HashMap<>();

    // --- Payload 更新支持 ---
    public static final String PAYLOAD_STATUS_CHANGED = "status_changed";
    /**
     * Payload that makes onBindViewHolder re-run only bindAudioPlayState; refreshAudioPlayState
     * and refreshAudioPlayStateForSource send it.
     */
    public static final String PAYLOAD_AUDIO_PLAY_STATE = "audio_play_state";
    // --- 逻辑状态机：仅用于 RETRYING 瞬态管理 ---
    private final Set<String> retryingTaskIds = new HashSet<>();

    /**
     * 任务 UI 状态枚举（仅针对 RETRYING 瞬态）
     */
    private enum TaskUIState {
        /**
         * calculateTargetUIState produces only LOADING, RETRYING and COMPLETED; LOADING and
         * RETRYING share one branch in applyUIState and differ only in that bindTaskStatus leaves
         * a running RETRYING spinner untouched.
         */
        LOADING,    // 后端分析中
        COMPLETED,  // 分析完成（显示状态图标）
        RETRYING,   // 手动触发重试中
        NONE        // 未开始
    }

    // 任务点击监听器
    private OnVoiceTaskClickListener itemClickListener;

    /**
     * The context inflates rows, supplies the density for dpToPx and the AudioManager, and is
     * handed to the audio helper on play.
     */
    public X3VivioVoiceOnlyTaskAdapter(Context context) {
        mContext = context;
    }

    /**
     * 设置任务列表数据
     *
     * @param audioList 语音任务列表
     */
    public void setData(List<X3VivioAudioRecInfoBean> audioList) {
        X3LogUtils.e(TAG, "setData: 新列表大小=" + (audioList != null ? audioList.size() : 0));

        // Copies into a fresh list so later edits to the caller's list cannot change mAudioList;
        // null or empty input yields an empty list, and the diff then removes every row.
        List<X3VivioAudioRecInfoBean> newList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(audioList)) {
            // Ids are assigned before the diff, so a new bean object for the same recording takes
            // the cached id of the old one and areItemsTheSame pairs them as one item instead of a
            // remove plus an insert.
            newList.addAll(audioList);
        }

        // 为所有任务项分配临时唯一标识符
        assignTmpUniqueIds(newList);

        // 执行 Diff 计算
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new VoiceDiffCallback(mAudioList, newList));

        // --- GC 逻辑：清理无效的动画引用和缓存 ---
        cleanupAnimations(newList);
        // Both prunes read newList, which already carries tmp ids: spinners of surviving tasks
        // keep their id-based keys, and cache entries stay only for match keys still present.
        cleanupTmpUniqueIdCache(newList);

        // 更新数据源
        mAudioList.clear();
        // mAudioList is cleared only after calculateDiff has run, because the callback holds this
        // same list object as its old list; dispatchUpdatesTo comes after the swap so the binds it
        // triggers read the new data.
        mAudioList.addAll(newList);

        // 分发更新
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * 为任务项分配临时唯一标识符
     *
     * @param tasks 任务列表
     */
    private void assignTmpUniqueIds(List<X3VivioAudioRecInfoBean> tasks) {
        // Null beans are skipped, and a bean that already has an id keeps it, even if its path or
        // url has changed since the id was given.
        if (X3StringUtils.isListEmpty(tasks)) {
            return;
        }

        for (X3VivioAudioRecInfoBean task : tasks) {
            if (task == null || task.hasTmpUniqueId()) {
                continue;
            }

            String matchKey = generateMatchKey(task);
            // Example: two setData calls, each bringing a new bean with url "u", both map to
            // "VOICE|||url:u"; the first draws an id from UniqueIdHelper and caches it, the second
            // reuses it. Two beans in one list with the same match key get the same id.
            String cachedId = tmpUniqueIdCache.get(matchKey);
            if (!X3StringUtils.isEmpty(cachedId)) {
                task.setTmpUniqueId(cachedId);
            } else {
                String newId = String.valueOf(UniqueIdHelper.getINSTANCE().nextId());
                task.setTmpUniqueId(newId);
                tmpUniqueIdCache.put(matchKey, newId);
            }
        }
    }

    /**
     * 清理不再存在的任务对应的加载动画
     *
     * @param newList 新数据列表
     */
    private void cleanupAnimations(List<X3VivioAudioRecInfoBean> newList) {
        // The new list's stable keys are collected first; any stored spinner whose key is absent
        // is cancelled and dropped from the map.
        Set<String> validKeys = new HashSet<>();
        for (X3VivioAudioRecInfoBean item : newList) {
            String key = getTaskStableKey(item);
            if (key != null) {
                validKeys.add(key);
            }
        }

        // 停止并移除不再存在的动画
        Iterator<Map.Entry<String, ObjectAnimator>> it = loadingAnimators.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ObjectAnimator> entry = it.next();
            if (!validKeys.contains(entry.getKey())) {
                entry.getValue().cancel();
                // Removal goes through the iterator, since removing from the map inside a for-each
                // loop would throw ConcurrentModificationException.
                it.remove();
            }
        }
    }

    /**
     * 清理已失效的 tmpUniqueId 缓存，避免列表项被删除后缓存无限增长
     *
     * @param newList 新数据列表
     */
    private void cleanupTmpUniqueIdCache(List<X3VivioAudioRecInfoBean> newList) {
        // An empty cache has nothing to prune, so the pass over the new list is skipped.
        if (tmpUniqueIdCache.isEmpty()) {
            return;
        }

        Set<String> validMatchKeys = new HashSet<>();
        for (X3VivioAudioRecInfoBean bean : newList) {
            if (bean == null) {
                continue;
            }
            validMatchKeys.add(generateMatchKey(bean));
        }

        // retainAll on the key view also removes the matching map entries, leaving only match keys
        // that a bean in the new list produces.
        tmpUniqueIdCache.keySet().retainAll(validMatchKeys);
    }

    /**
     * 获取任务的稳定唯一 Key
     * 优先使用运行时动态 ID（tmp_unique_id），其次使用路径/URL/uploadId
     */
    private String getTaskStableKey(X3VivioAudioRecInfoBean item) {
        // Callers read a null key as "no spinner to store, find or stop".
        if (item == null) return null;

        // 1. 尝试获取运行时唯一 ID
        if (item.hasTmpUniqueId()) {
            // Beans that went through setData or addTask were given a tmp id by
            // assignTmpUniqueIds, so this branch is the usual one. Example: id "42" gives
            // "VOICE|||42".
            return "VOICE" + KEY_SEPARATOR + item.getTmpUniqueId();
        }

        // 2. 降级：使用路径/URL/uploadId
        String localFilePath = X3StringUtils.getNoNUllStr(item.getLocalFilePath());
        // Fallback for beans without an id. Example: empty path and url "u" give "VOICE||||||u";
        // empty path and url with uploadId "9" give "VOICE||||||9".
        String url = X3StringUtils.getNoNUllStr(item.getUrl());

        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append("VOICE").append(KEY_SEPARATOR);
        keyBuilder.append(localFilePath).append(KEY_SEPARATOR);
        keyBuilder.append(url);

        // 如果都为空，尝试使用 uploadId
        if (X3StringUtils.isEmpty(localFilePath) && X3StringUtils.isEmpty(url)) {
            keyBuilder.append(X3StringUtils.getNoNUllStr(item.getUploadId()));
        }

        String key = keyBuilder.toString();
        // 避免空 Key 冲突
        if (key.equals("VOICE" + KEY_SEPARATOR + "" + KEY_SEPARATOR + "")) {
            // With path, url and uploadId all empty, every such bean would share the bare key, so
            // null is returned and those beans get no spinner.
            return null;
        }
        return key;
    }

    /**
     * DiffUtil 回调类
     */
    private static class VoiceDiffCallback extends DiffUtil.Callback {
        private final List<X3VivioAudioRecInfoBean> oldList;
        private final List<X3VivioAudioRecInfoBean> newList;

        VoiceDiffCallback(List<X3VivioAudioRecInfoBean> oldList, List<X3VivioAudioRecInfoBean> newList) {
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
            // Items match by tmp id when both have one, otherwise by uploadId when both have one;
            // in any other case they count as different, and DiffUtil shows a remove and an
            // insert.
            X3VivioAudioRecInfoBean oldItem = oldList.get(oldItemPosition);
            X3VivioAudioRecInfoBean newItem = newList.get(newItemPosition);

            // 优先使用运行时唯一 ID
            String oldId = oldItem.getTmpUniqueId();
            String newId = newItem.getTmpUniqueId();
            if (oldId != null && newId != null) {
                return oldId.equals(newId);
            }

            // 降级方案：使用 uploadId 作为唯一标识（如果 uploadId 为空，无法判定为同一项）
            String oldUploadId = oldItem.getUploadId();
            String newUploadId = newItem.getUploadId();
            if (oldUploadId != null && newUploadId != null) {
                return oldUploadId.equals(newUploadId);
            }

            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Because only parsingStatus is compared, a change in time, url or other fields alone
            // makes setData send no update for a matched row.
            X3VivioAudioRecInfoBean oldItem = oldList.get(oldItemPosition);
            X3VivioAudioRecInfoBean newItem = newList.get(newItemPosition);
            // 仅比较分析状态 (parsingStatus)
            // 播放状态由 PAYLOAD_AUDIO_PLAY_STATE 单独处理，这里不参与对比
            return oldItem.parsingStatus == newItem.parsingStatus;
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            X3VivioAudioRecInfoBean oldItem = oldList.get(oldItemPosition);
            X3VivioAudioRecInfoBean newItem = newList.get(newItemPosition);

            // This payload makes onBindViewHolder run only bindTaskStatus and refresh the title
            // text, instead of a full bind.
            if (oldItem.parsingStatus != newItem.parsingStatus) {
                return PAYLOAD_STATUS_CHANGED;
            }
            return null;
        }
    }

    /**
     * 实时添加一个新任务到列表末尾
     *
     * @param audioRecInfoBean 任务数据
     */
    public void addTask(X3VivioAudioRecInfoBean audioRecInfoBean) {
        // A null bean is ignored. The bean gets its id through the same cache as setData, so a
        // later setData carrying a new object for the same recording still matches it.
        if (audioRecInfoBean != null) {
            assignTmpUniqueIds(Collections.singletonList(audioRecInfoBean));
            mAudioList.add(audioRecInfoBean);
            // The bean is appended without a diff but with a tmpUniqueId, so its loader is stored
            // under the same id-based key that the next setData keeps.
            notifyItemInserted(mAudioList.size() - 1);
            // The previous last row was drawn as last with its divider hidden; it is re-bound so
            // the divider shows now that a row follows it.
            if (mAudioList.size() > 1) {
                notifyItemChanged(mAudioList.size() - 2);
            }
        }
    }

    /**
     * 从列表中移除一个任务
     */
    public void removeTask(int position) {
        // Out-of-range positions are ignored. The task's spinner and retry mark are cleared before
        // the bean leaves the list, so no spinner is left running for a row that no longer exists.
        if (position >= 0 && position < mAudioList.size()) {
            X3VivioAudioRecInfoBean task = mAudioList.get(position);//移除前获取 mAudioList 中对应的 task 对象
            String stableKey = getTaskStableKey(task);
            stopAnimationByKey(stableKey); //移除前，立即停止并清理该任务的动画
            //清理 retryingTaskIds 集合
            String uploadId = task.getUploadId();
            if (uploadId != null) {
                retryingTaskIds.remove(uploadId);
            }//从内存集合中移除旧的 uploadId
            mAudioList.remove(position);
            notifyItemRemoved(position);

            // --- 仅更新边界项 ---
            if (mAudioList.size() > 0) {
                // Only rows whose look depends on position are re-bound: a new first row needs a
                // top margin of 0, and after removing the last row the new last row must hide its
                // divider. Example: size 3, remove position 2, size becomes 2, position equals
                // size, so row 1 is re-bound.
                if (position == 0) {
                    notifyItemChanged(0);
                }
                if (position == mAudioList.size()) {
                    notifyItemChanged(mAudioList.size() - 1);
                }
            }
        }
    }

    @NonNull
    @Override
    public VoiceTaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself while the parent's layout
        // params still apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_item_vivio_task, parent, false);
        return new VoiceTaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VoiceTaskViewHolder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView passes an empty list when no payload was sent or a partial update cannot be
        // applied, so this falls back to the full bind.
        if (payloads.isEmpty()) {
            // 全量绑定
            onBindViewHolder(holder, position);
        } else {
            X3VivioAudioRecInfoBean audioItem = mAudioList.get(position);
            if (audioItem == null) {
                return;
            }

            // 部分更新：遍历所有 payload
            for (Object payload : payloads) {
                // Payloads can be merged, so one call may carry both kinds, and each is applied in
                // turn.
                if (PAYLOAD_AUDIO_PLAY_STATE.equals(payload)) {
                    // 仅更新播放图标动画
                    bindAudioPlayState(holder, audioItem);
                } else if (PAYLOAD_STATUS_CHANGED.equals(payload)) {
                    // 更新分析状态及标题
                    bindTaskStatus(holder, audioItem, position);
                    bindTaskTitle(holder, audioItem);
                }
            }
        }
    }

    // 设置任务标题
    private void bindTaskTitle(VoiceTaskViewHolder holder, X3VivioAudioRecInfoBean audioItem) {
        // A true parsingStatus means analysis is running, and the title becomes the analyzing text
        // plus "..."; false shows the plain file label.
        if (!audioItem.parsingStatus) {
            holder.tvTaskTitle.setText(X3StringUtils.getInstance().getResourcesString(R.string.vivio_audio_file_label));
        } else {
            String loading = X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_analyzing_title) + "...";
            holder.tvTaskTitle.setText(loading);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VoiceTaskViewHolder holder, int position) {
        X3VivioAudioRecInfoBean audioItem = mAudioList.get(position);
        if (audioItem == null) {
            return;
        }

        // --- 生命周期追踪：记录当前绑定信息 ---
        String currentStableKey = getTaskStableKey(audioItem);
        // boundTaskKey comes from this holder's previous bind; if it names another task, the
        // leftover spinner angle is cleared before this task's state is drawn.
        String oldStableKey = holder.boundTaskKey;
        // 如果 ViewHolder 复用导致绑定的任务发生了变化，立即重置底层 View 状态
        if (oldStableKey != null && !oldStableKey.equals(currentStableKey)) {
            holder.resetLoadingIconState();
        }

        // Stored so onViewRecycled can find this task's spinner and check whether it is attached
        // to this holder.
        holder.boundTaskKey = currentStableKey;

        // 设置上下间距（第一项顶部无间距，其他项有间距）
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.llContent.getLayoutParams();
        // Example: at density 2.0 a non-first row gets round(16 × 2.0) = 32 px of top margin, and
        // row 0 gets 0; this is why addTask and removeTask re-bind the row that becomes first.
        params.topMargin = position == 0 ? 0 : dpToPx(16);
        holder.llContent.setLayoutParams(params);

        // 设置分隔线可见性（最后一个项不显示分隔线）
        if (position == mAudioList.size() - 1) {
            // INVISIBLE rather than GONE keeps the divider's space, so the last row has the same
            // height as the others.
            holder.vDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.vDivider.setVisibility(View.VISIBLE);
        }

        // 设置初始播放状态
        bindAudioPlayState(holder, audioItem);

        bindTaskTitle(holder, audioItem);

        // 设置任务副标题（时间）
        String createTimeRaw = X3StringUtils.getNoNUllStr(audioItem.getMgtModified());
        // mgtModified becomes the subtitle; an empty value gives an empty subtitle.
        holder.tvTaskSubtitle.setText(formatDate(createTimeRaw));

        // 绑定状态逻辑
        bindTaskStatus(holder, audioItem, position);

        // 设置整个任务项点击事件
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time because the bound position goes stale after
            // inserts and removes; clicks while the holder has no position are dropped, and the
            // bean is the one captured at this bind.
            int currentPosition = holder.getAdapterPosition();
            if (itemClickListener != null && currentPosition != RecyclerView.NO_POSITION) {
                itemClickListener.onTaskClick(audioItem, currentPosition);
            }
        });

        // 设置音频播放图标点击事件
        holder.flTaskIcon.setOnClickListener(v -> {
            // The icon frame's own listener takes its taps, so they start playback instead of
            // firing onTaskClick.
            handlePlayAudio(audioItem);
        });
    }

    /**
     * 日期格式化：yyyy-MM-dd HH:mm:ss -> HH:mm MMM dd,yyyy
     */
    private String formatDate(String dateStr) {
        // Empty input returns "" without calling the date utility.
        if (X3StringUtils.isEmpty(dateStr)) {
            return "";
        }
        return X3DateUtils.SecondWithDay(dateStr, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "HH:mm MMM dd,yyyy");
    }

    /**
     * 绑定任务状态（核心逻辑，不负责播放动画）
     */
    private void bindTaskStatus(VoiceTaskViewHolder holder, X3VivioAudioRecInfoBean audioItem, int position) {
        String stableKey = getTaskStableKey(audioItem);
        String uploadId = audioItem.getUploadId();
        // Retry state is looked up by uploadId, not by stable key, so a bean without an uploadId
        // can never be in the retrying state.
        boolean isRetrying = uploadId != null && retryingTaskIds.contains(uploadId);

        // 检查是否已有正在运行的动画
        ObjectAnimator currentAnim = stableKey != null ? loadingAnimators.get(stableKey) : null;
        // A running animator under this key means some view is already spinning for this task,
        // possibly a different holder's view.
        boolean isAnimValid = currentAnim != null && currentAnim.isRunning();

        TaskUIState state = calculateTargetUIState(audioItem, isRetrying);

        // 【重要】如果正在重试且动画已运行，不要打断它
        if (isRetrying && isAnimValid && state == TaskUIState.RETRYING) {
            // Returning here leaves the views as handleRetryClick set them, so a re-bind during a
            // retry neither restarts nor resets the spinner.
            return;
        }

        applyUIState(holder, audioItem, position, state, uploadId, isAnimValid);
    }

    private TaskUIState calculateTargetUIState(X3VivioAudioRecInfoBean audioItem, boolean isRetrying) {
        // A retry outranks parsingStatus. Example: uploadId in retryingTaskIds and parsingStatus
        // false gives RETRYING, and the spinner stays until finishRetry removes the uploadId.
        if (isRetrying) {
            return TaskUIState.RETRYING;
        }
        if (audioItem.parsingStatus) {
            return TaskUIState.LOADING;
        }
        return TaskUIState.COMPLETED;
    }

    private void applyUIState(VoiceTaskViewHolder holder, X3VivioAudioRecInfoBean audioItem, int position,
                              TaskUIState state, String uploadId, boolean isAnimValid) {
        // The help and stop icons are hidden in every branch; the states differ only in whether
        // the loading icon or the status icon shows.
        switch (state) {
            case LOADING:
            case RETRYING:
                // 显示旋转动画
                setViewVisibilityIfNeeded(holder.ivTaskLoading, View.VISIBLE);
                setViewVisibilityIfNeeded(holder.ivTaskStop, View.GONE);
                setViewVisibilityIfNeeded(holder.ivTaskHelp, View.GONE);
                setViewVisibilityIfNeeded(holder.ivTaskStatus, View.GONE);
                if (!isAnimValid) {
                    startLoadingAnimation(holder.ivTaskLoading, audioItem);
                }
                break;
            case COMPLETED:
                setViewVisibilityIfNeeded(holder.ivTaskLoading, View.GONE);
                setViewVisibilityIfNeeded(holder.ivTaskStop, View.GONE);
                setViewVisibilityIfNeeded(holder.ivTaskHelp, View.GONE);
                setViewVisibilityIfNeeded(holder.ivTaskStatus, View.VISIBLE);
                // Finished tasks drop their spinner; stopAnimationByKey also resets the angle of
                // the view it spun. The status icon then serves as the retry button.
                stopAnimationByKey(getTaskStableKey(audioItem));

                // Re-set on every bind so the click uses this bind's item and uploadId, with the
                // holder's current position.
                holder.ivTaskStatus.setOnClickListener(v -> {
                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        handleRetryClick(holder, audioItem, currentPosition, uploadId);
                    }
                });
                break;
            default:
                setViewVisibilityIfNeeded(holder.ivTaskLoading, View.GONE);
                setViewVisibilityIfNeeded(holder.ivTaskStop, View.GONE);
                setViewVisibilityIfNeeded(holder.ivTaskHelp, View.GONE);
                setViewVisibilityIfNeeded(holder.ivTaskStatus, View.GONE);
                stopAnimationByKey(getTaskStableKey(audioItem));
                break;
        }
    }

    /**
     * 辅助方法：仅当可见性变化时才更新
     */
    private void setViewVisibilityIfNeeded(View view, int visibility) {
        // Every state change goes through this, so repeated binds with the same state leave the
        // views as they are.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 绑定音频播放状态（图标动画）
     */
    private void bindAudioPlayState(VoiceTaskViewHolder holder, X3VivioAudioRecInfoBean audioItem) {
        // A null bean shows the static icon at normal scale.
        if (audioItem == null) {
            holder.ivTaskIcon.setImageResource(R.mipmap.x3_vivio_circle_music);
            stopIconAnimation(holder.ivTaskIcon);
            return;
        }

        String localFilePath = audioItem.getLocalFilePath();
        String url = audioItem.getUrl();

        // 检查是否正在播放
        boolean isPlaying = X3AudioPlayerHelper.getInstance().isPlayingSource(localFilePath, url);
        // isPreparing describes the helper as a whole, so it counts for this row only when the
        // helper's current source is this row's path or url; otherwise every row would pulse while
        // any audio prepares.
        boolean isPreparing = X3AudioPlayerHelper.getInstance().isPreparing() &&
                isCurrentAudioSource(localFilePath, url);

        // 播放或准备中都需要显示动画
        boolean showAnimation = isPlaying || isPreparing;

        // 设置音频图标
        holder.ivTaskIcon.setImageResource(R.mipmap.x3_vivio_circle_music);

        // Starting a pulse always cancels any earlier one first, so re-binding a playing row
        // restarts its pulse rather than stacking a second one.
        if (showAnimation) {
            startIconPulseAnimation(holder.ivTaskIcon);
        } else {
            stopIconAnimation(holder.ivTaskIcon);
        }
    }

    /**
     * 检查是否是当前音频源
     *
     * @param localFilePath 本地文件路径
     * @param url 网络URL
     * @return 如果是当前音频源返回 true
     */
    private boolean isCurrentAudioSource(String localFilePath, String url) {
        // A row matches when the current source equals its non-empty path or its non-empty url;
        // empty values never match.
        String currentSource = X3AudioPlayerHelper.getInstance().getCurrentPlayingSource();
        if (currentSource == null) {
            return false;
        }

        // 检查是否匹配当前播放源
        if (!X3StringUtils.isEmpty(localFilePath) && currentSource.equals(localFilePath)) {
            return true;
        }
        if (!X3StringUtils.isEmpty(url) && currentSource.equals(url)) {
            return true;
        }

        return false;
    }

    /**
     * 启动音频图标放大动画
     */
    private void startIconPulseAnimation(ImageView iconView) {
        // Cancelling first keeps at most one pulse per icon view, since the earlier AnimatorSet is
        // found through the view tag.
        stopIconAnimation(iconView);

        // 创建放大缩小动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iconView, "scaleX", 1.0f, 1.15f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iconView, "scaleY", 1.0f, 1.15f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        // Each 800 ms cycle scales 1.0 → 1.15 → 1.0. Repeat is set on the two child animators, so
        // the set runs until it is cancelled.
        animatorSet.setDuration(800);
        animatorSet.setInterpolator(new LinearInterpolator());
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);

        animatorSet.start();
        // Stored in the icon's tag under R.id.iv_task_icon so stopIconAnimation can find and
        // cancel it on any later bind of this holder.
        iconView.setTag(R.id.iv_task_icon, animatorSet);
    }

    /**
     * 停止音频图标动画
     */
    private void stopIconAnimation(ImageView iconView) {
        Object animObj = iconView.getTag(R.id.iv_task_icon);
        if (animObj instanceof AnimatorSet) {
            ((AnimatorSet) animObj).cancel();
            iconView.setTag(R.id.iv_task_icon, null);
        }
        // Scale is reset even when no set was stored, so a cancelled pulse never leaves the icon
        // at an in-between size.
        iconView.setScaleX(1.0f);
        iconView.setScaleY(1.0f);
    }

    /**
     * 刷新指定音频源的播放状态
     * 供外部调用在播放状态变化时更新列表项
     *
     * @param localFilePath 本地文件路径
     * @param url 网络URL
     */
    public void refreshAudioPlayState(String localFilePath, String url) {
        // 遍历列表，找到匹配的项并通知更新
        for (int i = 0; i < mAudioList.size(); i++) {
            X3VivioAudioRecInfoBean item = mAudioList.get(i);
            if (item != null) {
                String itemLocalPath = item.getLocalFilePath();
                String itemUrl = item.getUrl();
                boolean matched = false;
                // Path is checked before url, and only the first matching row is notified; the
                // payload re-binds just its play icon and leaves spinner and title alone.
                if (!X3StringUtils.isEmpty(localFilePath) && localFilePath.equals(itemLocalPath)) {
                    matched = true;
                } else if (!X3StringUtils.isEmpty(url) && url.equals(itemUrl)) {
                    matched = true;
                }
                if (matched) {
                    notifyItemChanged(i, PAYLOAD_AUDIO_PLAY_STATE);
                    break;
                }
            }
        }
    }

    /**
     * 处理音频播放（委托给统一的音频播放辅助工具类）
     *
     * @param audioItem 音频项
     */
    private void handlePlayAudio(X3VivioAudioRecInfoBean audioItem) {
        // A null bean gets the cannot-play toast and the helper is not called.
        if (audioItem == null) {
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_audio_cannot_play));
            return;
        }

        // Example: with playUrl empty, url is getImageUrl(getUrl()); with playUrl set, it is
        // getImageUrl(playUrl). The helper receives both this url and the local path.
        String localFilePath = audioItem.getLocalFilePath();
        // 优先使用播放URL，其次使用原始 URL
        String url = X3StringUtils.isEmpty(audioItem.playUrl) ? X3StringUtils.getImageUrl(audioItem.getUrl()) :
                X3StringUtils.getImageUrl(audioItem.playUrl);

        // 记录之前播放的音频源
        String previousSource = X3AudioPlayerHelper.getInstance().getCurrentPlayingSource();
        // Read before play() so these values still describe the audio being replaced; onPreparing
        // uses them to stop the old row's pulse.
        boolean wasPlayingOrPreparing = X3AudioPlayerHelper.getInstance().isPlaying() || X3AudioPlayerHelper.getInstance().isPreparing();

        // 设置音量为最大
        setVolumeToMax();

        // 使用统一的音频播放辅助工具类
        X3AudioPlayerHelper.getInstance().play(mContext, localFilePath, url, new X3AudioPlayerHelper.OnPlayListener() {
            @Override
            public void onPreparing() {
                // 如果之前有播放其他音频，刷新之前播放的音频源状态
                if (wasPlayingOrPreparing && !X3StringUtils.isEmpty(previousSource)) {
                    // 如果当前音频源和之前不同，需要刷新之前播放的项状态
                    boolean isSameSource = previousSource.equals(localFilePath) || previousSource.equals(url);
                    // When the new source is the same recording, the refresh below already covers
                    // its row, so a second refresh is skipped.
                    if (!isSameSource) {
                        refreshAudioPlayStateForSource(previousSource);
                    }
                }
                refreshAudioPlayState(localFilePath, url);
            }

            @Override
            public void onStart() {
                // Each player callback re-binds only this row's icon; the helper's state at that
                // bind decides between pulse and static icon.
                refreshAudioPlayState(localFilePath, url);
            }

            @Override
            public void onPause() {
                refreshAudioPlayState(localFilePath, url);
            }

            @Override
            public void onComplete() {
                refreshAudioPlayState(localFilePath, url);
            }

            @Override
            public void onError(String error) {
                refreshAudioPlayState(localFilePath, url);
                // On error the row is refreshed first so its pulse stops, then the user is told
                // the audio cannot play.
                X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_audio_cannot_play));
            }
        });
    }

    /**
     * 设置音量为最大
     */
    private void setVolumeToMax() {
        // Without a context there is no AudioManager to reach, so the volume is left as it is.
        if (mContext == null) {
            return;
        }
        try {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // 如果当前音量不是最大音量，则设置为最大音量
                if (currentVolume < maxVolume) {
                    // Flag 0 sets the music stream to its maximum without showing the system
                    // volume panel; any exception is only logged, and playback still goes ahead.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                }
            }
        } catch (Exception e) {
            X3LogUtils.e(TAG, "setVolumeToMax error: " + e.getMessage());
        }
    }

    /**
     * 停止所有播放的音频（委托给统一的音频播放辅助工具类）
     *
     * @param refreshUI 是否刷新 UI 状态
     */
    public void stopAudioPlayback(boolean refreshUI) {
        // State and source are captured before stop() so the row that was playing can still be
        // found and refreshed afterwards.
        X3AudioPlayerHelper helper = X3AudioPlayerHelper.getInstance();
        // 记录当前播放的音频源（在停止前获取）
        boolean wasPlaying = helper.isPlaying() || helper.isPreparing();
        String currentSource = helper.getCurrentPlayingSource();

        // 停止播放
        helper.stop();

        // 刷新 UI（如果需要）
        if (refreshUI && wasPlaying && currentSource != null) {
            // 刷新当前播放音频源对应的列表项状态
            refreshAudioPlayStateForSource(currentSource);
        }
    }

    /**
     * 刷新指定音频源的播放状态（内部使用）
     *
     * @param audioSource 音频源
     */
    private void refreshAudioPlayStateForSource(String audioSource) {
        // Matches the source exactly against each row's path or url and notifies only the first
        // hit; used where only the helper's source string is known.
        if (X3StringUtils.isEmpty(audioSource) || X3StringUtils.isListEmpty(mAudioList)) {
            return;
        }
        // 遍历列表，找到匹配的项并通知更新
        for (int i = 0; i < mAudioList.size(); i++) {
            X3VivioAudioRecInfoBean item = mAudioList.get(i);
            if (item != null) {
                String itemLocalPath = item.getLocalFilePath();
                String itemUrl = item.getUrl();
                if (audioSource.equals(itemLocalPath) || audioSource.equals(itemUrl)) {
                    notifyItemChanged(i, PAYLOAD_AUDIO_PLAY_STATE);
                    break;
                }
            }
        }
    }

    /**
     * 处理重试按钮点击事件
     */
    private void handleRetryClick(VoiceTaskViewHolder holder, X3VivioAudioRecInfoBean audioItem, int position, String uploadId) {
        // A retry needs a local file or a resource id; with neither, the user gets a
        // file-not-found toast and nothing is marked.
        String localFilePath = audioItem.getLocalFilePath();
        String mediaFileUniqueId = audioItem.getResourceId();
        if (X3StringUtils.isEmpty(localFilePath) && X3StringUtils.isEmpty(mediaFileUniqueId)) {
            X3ToastUtils.showMessage(
                    X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_file_not_found));
            return;
        }

        // 1. 立即在内存中标记该 ID 正在重试
        if (uploadId != null) {
            // The mark is added before any view change, so a bind that runs meanwhile computes
            // RETRYING and keeps the spinner. With a null uploadId nothing is recorded, and the
            // next bind falls back to parsingStatus.
            retryingTaskIds.add(uploadId);
        }

        // 2. 立即执行一次局部 UI 更新，显示 Loading
        setViewVisibilityIfNeeded(holder.ivTaskHelp, View.GONE);
        // Views on the clicked holder are switched directly instead of through a notify, so the
        // spinner appears at once.
        setViewVisibilityIfNeeded(holder.ivTaskStatus, View.GONE);
        setViewVisibilityIfNeeded(holder.ivTaskLoading, View.VISIBLE);
        setViewVisibilityIfNeeded(holder.ivTaskStop, View.GONE);

        // 立即启动动画
        startLoadingAnimation(holder.ivTaskLoading, audioItem);

        // 3. 回调重试事件
        if (itemClickListener != null) {
            // The position is the adapter position read at click time; the default onRetryClick
            // does nothing.
            itemClickListener.onRetryClick(audioItem, position);
        }
    }

    /**
     * 完成重试（在重试完成后调用）
     */
    public void finishRetry(String uploadId) {
        // Only the mark is removed and no row is notified, so the row changes on its next bind,
        // such as the setData that brings the new parsingStatus.
        if (uploadId != null) {
            retryingTaskIds.remove(uploadId);
        }
    }

    /**
     * 更新重试任务的 ID 记录（当从旧 UploadId 切换到新 UploadId 时）
     *
     * @param oldUploadId 旧的上传任务 ID
     * @param newUploadId 新的上传任务 ID
     * @return boolean 是否成功更新了重试状态
     */
    public boolean updateRetryingTaskId(String oldUploadId, String newUploadId) {
        // Example: "a" marked, then ("a", "b") moves the mark to "b" and returns true; an unmarked
        // "a", an empty value, or equal ids return false and leave the set unchanged.
        if (X3StringUtils.isEmpty(oldUploadId) || X3StringUtils.isEmpty(newUploadId)) {
            return false;
        }
        if (oldUploadId.equals(newUploadId)) {
            return false;
        }
        if (retryingTaskIds.contains(oldUploadId)) {
            retryingTaskIds.remove(oldUploadId);
            retryingTaskIds.add(newUploadId);
            return true;
        }
        return false;
    }

    /**
     * 判断任务是否正在重试
     */
    public boolean isTaskRetrying(String uploadId) {
        return uploadId != null && retryingTaskIds.contains(uploadId);
    }

    /**
     * 启动加载动画（针对 View 的持久化动画，防止重用时中断）
     */
    private void startLoadingAnimation(ImageView loadingView, X3VivioAudioRecInfoBean audioItem) {
        // Tasks without a stable key get no spinner, since the animator could not be stored or
        // stopped later.
        String loadingKey = getTaskStableKey(audioItem);
        if (loadingKey == null || loadingView == null) return;

        // --- 关键防错：如果是同一个 View 且动画已经在跑，则不重置动画状态 ---
        ObjectAnimator existing = loadingAnimators.get(loadingKey);
        if (existing != null && existing.isRunning()) {
            // 如果正在运行的动画目标就是当前 View，则直接返回
            if (existing.getTarget() == loadingView) {
                // Same task and same view already spinning: restarting would make the icon jump
                // back to 0°.
                return;
            }
            // 如果目标 View 变了，旧的要复位
            Object target = existing.getTarget();
            // The task now shows in another holder's view; the old view's angle is reset so that
            // holder does not keep a tilted icon.
            if (target instanceof ImageView) {
                ((ImageView) target).setRotation(0f);
            }
        }

        // 停止旧的动画
        stopAnimationByKey(loadingKey);

        // 重置当前视图的角度，确保从起始位置开始
        loadingView.setRotation(0f);

        // One full turn every 1500 ms, linear and endless; it runs until stopAnimationByKey,
        // cleanupAnimations or stopAllAnimations cancels it.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f);
        rotation.setDuration(1500);
        rotation.setRepeatCount(ObjectAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.start();

        // Stored under the task key rather than the view, so bindTaskStatus finds it from the bean
        // and onViewRecycled from the holder's boundTaskKey.
        loadingAnimators.put(loadingKey, rotation);
    }

    /**
     * 根据稳定 Key 停止动画
     */
    private void stopAnimationByKey(String stableKey) {
        if (stableKey == null) return;
        ObjectAnimator anim = loadingAnimators.get(stableKey);
        if (anim != null) {
            // --- 关键：停止的同时，把正在操作的 ImageView 旋转还原，防止 View 复用后角度残留 ---
            Object target = anim.getTarget();
            if (target instanceof ImageView) {
                ((ImageView) target).setRotation(0f);
            }
            anim.cancel();
            loadingAnimators.remove(stableKey);
        }
    }

    /**
     * 停止所有正在运行的动画
     */
    public void stopAllAnimations() {
        // Afterwards the map is empty, so the next bind of a loading row starts a new spinner.
        for (ObjectAnimator anim : loadingAnimators.values()) {
            if (anim != null) {
                anim.cancel();
            }
        }
        loadingAnimators.clear();
    }

    @Override
    public int getItemCount() {
        return mAudioList.size();
    }

    /**
     * dp 转 px
     */
    private int dpToPx(int dp) {
        // Example: dpToPx(16) at density 2.75 gives round(44.0) = 44 px.
        float density = mContext.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * 当 ViewHolder 被回收时，立即复位 UI 状态
     */
    @Override
    public void onViewRecycled(@NonNull VoiceTaskViewHolder holder) {
        // The spinner is stopped only when its target is this holder's loading view; if the same
        // task's spinner has moved to another holder, that one keeps spinning.
        super.onViewRecycled(holder);

        // --- 核心：不是复位视图(visibility)，而是停止动画(animator) ---
        // 必须先拿旧 Key 去 Map 里找并停止
        String key = holder.boundTaskKey;
        if (key != null) {
            ObjectAnimator anim = loadingAnimators.get(key);
            if (anim != null && anim.isRunning()) {
                // 如果 Map 里的动画正是依附在这个要回收的 View 上，立即删除并复位
                if (anim.getTarget() == holder.ivTaskLoading) {
                    stopAnimationByKey(key);
                }
            }
        }

        // --- 复位 Loading 图标角度 ---
        holder.resetLoadingIconState();
        // Clearing the key means the next bind of this holder does not compare against a task it
        // no longer shows.
        holder.boundTaskKey = null;
    }

    /**
     * 设置任务点击监听器
     */
    public void setOnVoiceTaskClickListener(OnVoiceTaskClickListener listener) {
        // Both callbacks check for null before firing, so a null listener turns off task and retry
        // clicks.
        this.itemClickListener = listener;
    }

    /**
     * 任务点击监听接口
     */
    public interface OnVoiceTaskClickListener {
        /**
         * 点击任务项时回调
         */
        void onTaskClick(X3VivioAudioRecInfoBean audioRecInfoBean, int position);

        /**
         * 点击重试按钮回调
         */
        default void onRetryClick(X3VivioAudioRecInfoBean audioRecInfoBean, int position) {
        }
    }

    /**
     * ViewHolder 类
     */
    static class VoiceTaskViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llContent;
        FrameLayout flTaskIcon;
        ImageView ivTaskIcon;
        TextView tvTaskTitle;
        TextView tvTaskSubtitle;
        ImageView ivTaskLoading;
        ImageView ivTaskStatus;
        ImageView ivTaskHelp;
        ImageView ivTaskStop;
        View vDivider;

        // --- 追踪当前绑定的任务身份 ---
        String boundTaskKey;

        VoiceTaskViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind; boundTaskKey starts
            // null until the first full bind.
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
         * 复位 Loading 图标的旋转角度
         */
        void resetLoadingIconState() {
            // Only the rotation is reset; the loading icon's visibility is set by the next
            // applyUIState.
            if (ivTaskLoading != null) {
                ivTaskLoading.setRotation(0f);
            }
        }
    }
}
