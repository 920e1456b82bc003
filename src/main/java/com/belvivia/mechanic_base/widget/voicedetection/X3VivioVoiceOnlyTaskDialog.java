/*
 * Shows a full-screen bottom sheet listing voice-only tasks, which are audio record beans looked
 * up by uploadId. The dialog keeps its own audioList, and every public mutator changes that list
 * first. The adapter is touched only once initView has created it, so data set before the dialog
 * is shown is applied by updateUI when the view is built. Adapter clicks are forwarded to an
 * optional OnTaskActionListener. Completion updates may arrive off the main thread and are posted
 * back to it. When the view is destroyed, playback and animations are stopped.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.adapter.voicedetection.X3VivioVoiceOnlyTaskAdapter;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.dialog.X3BaseBottomSheetDialogFragment2;
import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 纯语音任务列表弹窗
 * </pre>
 */
public class X3VivioVoiceOnlyTaskDialog extends X3BaseBottomSheetDialogFragment2 {

    private static final String TAG = "X3VivioVoiceOnlyTaskDialog";

    /**
     * Bundle key under which newInstance(long) stores receiveBaseId and from which parseArguments
     * reads it back.
     */
    private static final String ARG_RECEIVE_BASE_ID = "arg_receive_base_id";

    private FrameLayout flClose;
    private ImageView ivClose;
    private TextView tvTitle;
    private RecyclerView rvTaskList;
    private LinearLayout llEmpty;

    private X3VivioVoiceOnlyTaskAdapter voiceAdapter;
    /**
     * Source of truth for the task data, kept in the same order as the adapter so an index here is
     * also an adapter position; it exists before the view, so setAudioList or addAudio calls made
     * before showing are not lost.
     */
    private List<X3VivioAudioRecInfoBean> audioList = new ArrayList<>();
    /**
     * Set from the arguments Bundle or setReceiveBaseId; stays 0 when neither supplies it.
     */
    private long receiveBaseId;
    private OnTaskActionListener taskActionListener;

    /** 主线程 Handler，用于在非主线程触发 adapter 刷新时切回主线程 */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Both callbacks have empty default bodies, so an implementer overrides only the one it needs.
     */
    public interface OnTaskActionListener {
        default void onTaskClick(X3VivioAudioRecInfoBean audioBean, int position) {}
        default void onRetryTask(X3VivioAudioRecInfoBean audioBean, int position) {}
    }

    /**
     * Creates the dialog without arguments, so receiveBaseId stays 0 unless setReceiveBaseId is
     * called.
     */
    public static X3VivioVoiceOnlyTaskDialog newInstance() {
        return new X3VivioVoiceOnlyTaskDialog();
    }

    /**
     * Putting the id in the arguments Bundle rather than a field lets it come back when Android
     * re-creates the fragment.
     */
    public static X3VivioVoiceOnlyTaskDialog newInstance(long receiveBaseId) {
        X3VivioVoiceOnlyTaskDialog dialog = new X3VivioVoiceOnlyTaskDialog();
        Bundle args = new Bundle();
        args.putLong(ARG_RECEIVE_BASE_ID, receiveBaseId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // A tap outside the sheet does not close it, but dragging it down does.
        setAllowTouchOutsideDismiss(false);
        setAllowSwipeToDismiss(true);
        setFullScreen(true);
    }

    @Override
    protected void onDialogShown() {
        super.onDialogShown();
        // Sizing runs here rather than in initView because the Material bottom sheet container is
        // looked up through the shown dialog.
        ensureFullScreenHeight();
        setDraggableStatus(true);
    }

    /**
     * Applies full-screen sizing once now and once more from a runnable posted to the sheet.
     * Because that runnable runs later, possibly after dismissal, it checks getDialog and isAdded
     * again and looks the sheet up afresh.
     */
    private void ensureFullScreenHeight() {
        if (getDialog() == null) return;

        // This R is the Material library's, so design_bottom_sheet is the Material bottom sheet
        // container, not a view from this module's layout.
        View bottomSheet = getDialog().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet == null) return;

        applyFullScreenHeight(bottomSheet);

        bottomSheet.post(() -> {
            if (getDialog() != null && isAdded()) {
                View bs = getDialog().findViewById(R.id.design_bottom_sheet);
                if (bs != null) {
                    applyFullScreenHeight(bs);
                }
            }
        });
    }

    /**
     * The height is only rewritten when it differs, avoiding a redundant setLayoutParams. With
     * fitToContents off and an expanded offset of 0, the expanded state reaches the top of the
     * parent, and the sheet is forced into that state.
     */
    private void applyFullScreenHeight(View bottomSheet) {
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomSheet.setLayoutParams(layoutParams);
        }

        // BottomSheetBehavior.from throws IllegalArgumentException if the view has no
        // BottomSheetBehavior in a CoordinatorLayout.
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setFitToContents(false);
        behavior.setExpandedOffset(0);

        if (behavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        bottomSheet.requestLayout();
    }

    @Override
    protected int getLayoutId() {
        return com.belvivia.mechanic_base.R.layout.x3_dialog_vivio_voice_only_task;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // These ids use the fully qualified module R because the imported R is the Material one.
        flClose = view.findViewById(com.belvivia.mechanic_base.R.id.fl_close);
        ivClose = view.findViewById(com.belvivia.mechanic_base.R.id.iv_close);
        tvTitle = view.findViewById(com.belvivia.mechanic_base.R.id.tv_title);
        rvTaskList = view.findViewById(com.belvivia.mechanic_base.R.id.rv_task_list);
        llEmpty = view.findViewById(com.belvivia.mechanic_base.R.id.ll_empty);

        // This must run before updateUI, which calls voiceAdapter.setData and would fail on a null
        // adapter.
        setupRecyclerView();

        flClose.setOnClickListener(v -> dismiss());

        parseArguments();
        updateUI();
    }

    private void setupRecyclerView() {
        voiceAdapter = new X3VivioVoiceOnlyTaskAdapter(mContext);
        rvTaskList.setLayoutManager(new LinearLayoutManager(mContext));
        rvTaskList.setAdapter(voiceAdapter);

        // Adapter clicks are passed on, with onRetryClick becoming onRetryTask. The listener is
        // read at click time, so it may be set before or after the view exists, and a null
        // listener makes clicks do nothing.
        voiceAdapter.setOnVoiceTaskClickListener(new X3VivioVoiceOnlyTaskAdapter.OnVoiceTaskClickListener() {
            @Override
            public void onTaskClick(X3VivioAudioRecInfoBean audioBean, int position) {
                if (taskActionListener != null) {
                    taskActionListener.onTaskClick(audioBean, position);
                }
            }

            @Override
            public void onRetryClick(X3VivioAudioRecInfoBean audioBean, int position) {
                if (taskActionListener != null) {
                    taskActionListener.onRetryTask(audioBean, position);
                }
            }
        });
    }

    private void parseArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // A missing key yields 0; with no arguments at all, any value from setReceiveBaseId is
            // kept.
            receiveBaseId = args.getLong(ARG_RECEIVE_BASE_ID, 0);
        }
    }

    /**
     * For an empty list the adapter is given the empty data and the empty view is shown.
     */
    private void updateUI() {
        // Called from initView and from setAudioList. Unlike updateEmptyState it also pushes the
        // whole list to the adapter, so it suits full replacement rather than single-item changes.
        if (X3StringUtils.isListEmpty(audioList)) {
            rvTaskList.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            voiceAdapter.setData(audioList);
        } else {
            rvTaskList.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            voiceAdapter.setData(audioList);
        }
    }

    /**
     * Copies the entries into the existing audioList instead of keeping the caller's list. A null
     * or empty argument leaves it empty; for example, setAudioList(null) after the view exists
     * shows the empty view.
     */
    public void setAudioList(List<X3VivioAudioRecInfoBean> list) {
        audioList.clear();
        if (!X3StringUtils.isListEmpty(list)) {
            audioList.addAll(list);
        }
        if (voiceAdapter != null) {
            updateUI();
        }
    }

    public void addAudio(X3VivioAudioRecInfoBean audio) {
        // Null beans are ignored. The bean goes to the end of both audioList and the adapter so
        // their indexes stay aligned; before the view exists it is only stored.
        if (audio != null) {
            audioList.add(audio);
            if (voiceAdapter != null) {
                voiceAdapter.addTask(audio);
                updateEmptyState();
            }
        }
    }

    /**
     * 通过 uploadId 删除任务
     * @param uploadId 要删除的任务的 uploadId
     */
    public void removeTaskByUploadId(String uploadId) {
        // A null or empty uploadId removes nothing.
        if (X3StringUtils.isEmpty(uploadId)) {
            return;
        }
        int positionToRemove = -1;
        // Only the first bean with a matching uploadId is removed. Its index is also used as the
        // adapter position: in [A, B, C], removing B's id drops index 1 from both.
        for (int i = 0; i < audioList.size(); i++) {
            X3VivioAudioRecInfoBean bean = audioList.get(i);
            if (bean != null && uploadId.equals(bean.getUploadId())) {
                positionToRemove = i;
                break;
            }
        }
        if (positionToRemove >= 0) {
            audioList.remove(positionToRemove);
            if (voiceAdapter != null) {
                voiceAdapter.removeTask(positionToRemove);
                // Only visibility is toggled here; removeTask already changed the adapter's data.
                updateEmptyState();
            }
        }
    }

    /**
     * 通过 uploadId 更新任务的解析完成状态
     *
     * 解析完成状态会写入对应的 audioBean，并通知 adapter 刷新该条目、结束其重试状态
     *
     * @param uploadId   任务的 uploadId
     * @param fullText   解析结果文本（可为空）
     * @return true-更新成功，false-未找到对应任务
     */
    public boolean updateTaskCompleteStatus(String uploadId, String fullText) {
        // Both guards log and return false, so the caller cannot tell "no task" apart from bad
        // input except through the log.
        if (X3StringUtils.isEmpty(uploadId)) {
            X3LogUtils.e(TAG, "updateTaskCompleteStatus: uploadId 为空");
            return false;
        }
        if (X3StringUtils.isListEmpty(audioList)) {
            X3LogUtils.e(TAG, "updateTaskCompleteStatus: 任务列表为空");
            return false;
        }

        boolean found = false;
        int foundPosition = -1;

        // 遍历更新数据
        for (int i = 0; i < audioList.size(); i++) {
            X3VivioAudioRecInfoBean bean = audioList.get(i);
            if (bean != null && uploadId.equals(bean.getUploadId())) {
                // 更新解析完成状态
                bean.setCompleteStatus(true);

                // 解析完成时，把 parsingStatus 置 false
                bean.parsingStatus = false;

                // 更新解析文本（如果有）
                if (!X3StringUtils.isEmpty(fullText)) {
                    bean.setFullText(fullText);
                }

                found = true;
                foundPosition = i;
                X3LogUtils.e(TAG, "updateTaskCompleteStatus: 更新成功, uploadId=" + uploadId);
                break;
            }
        }

        // 通知adapter刷新UI（如果找到了对应任务）
        if (found && foundPosition >= 0 && voiceAdapter != null) {
            // Copied into an effectively final local so the posted lambda can capture it.
            final int position = foundPosition;
            // 检查当前是否在主线程
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // 主线程：直接调用
                voiceAdapter.notifyItemChanged(position);
                // 同时结束该任务的重试状态
                voiceAdapter.finishRetry(uploadId);
            } else {
                // 子线程：通过 Handler 切换到主线程
                mainHandler.post(() -> {
                    voiceAdapter.notifyItemChanged(position);
                    voiceAdapter.finishRetry(uploadId);
                });
            }
        }

        return found;
    }

    /**
     * 更新任务的uploadId（用于重试场景）
     *
     * @param oldUploadId 旧的uploadId
     * @param newUploadId 新的uploadId
     * @return 是否更新成功
     */
    public boolean updateTaskUploadId(String oldUploadId, String newUploadId) {
        // Returns false for an empty id on either side, for identical ids where there is nothing
        // to change, or when no bean matches.
        if (X3StringUtils.isEmpty(oldUploadId) || X3StringUtils.isEmpty(newUploadId)) {
            return false;
        }
        if (oldUploadId.equals(newUploadId)) {
            return false;
        }
        // Only the first bean with the old id is renamed. The adapter's updateRetryingTaskId is
        // then given both ids, and only when the view exists.
        for (X3VivioAudioRecInfoBean bean : audioList) {
            if (bean != null && oldUploadId.equals(bean.getUploadId())) {
                bean.setUploadId(newUploadId);
                X3LogUtils.e(TAG, "updateTaskUploadId: 更新成功, old=" + oldUploadId + ", new=" + newUploadId);
                if (voiceAdapter != null) {
                    voiceAdapter.updateRetryingTaskId(oldUploadId, newUploadId);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 结束任务的重试动画
     */
    public void finishRetry(String uploadId) {
        // Does nothing before the view is created.
        if (voiceAdapter != null) {
            voiceAdapter.finishRetry(uploadId);
        }
    }

    /**
     * 检查任务是否正在重试
     */
    public boolean isTaskRetrying(String uploadId) {
        // Reports false whenever the adapter does not exist yet.
        return voiceAdapter != null && voiceAdapter.isTaskRetrying(uploadId);
    }

    /**
     * 通知任务状态变化，触发UI刷新
     * @param uploadId 任务的uploadId
     */
    public void notifyTaskStatusChanged(String uploadId) {
        if (X3StringUtils.isEmpty(uploadId) || voiceAdapter == null) {
            return;
        }

        for (int i = 0; i < audioList.size(); i++) {
            X3VivioAudioRecInfoBean bean = audioList.get(i);
            if (bean != null && uploadId.equals(bean.getUploadId())) {
                // The "status_changed" payload goes to the adapter's payload-aware
                // onBindViewHolder for a partial rebind. Unlike updateTaskCompleteStatus there is
                // no thread switch, so the caller must be on the main thread.
                voiceAdapter.notifyItemChanged(i, "status_changed");
                X3LogUtils.e(TAG, "notifyTaskStatusChanged: 刷新位置=" + i + ", uploadId=" + uploadId);
                break;
            }
        }
    }

    /**
     * Used after incremental changes that already notified the adapter, so it only swaps between
     * the list and the empty view.
     */
    private void updateEmptyState() {
        if (X3StringUtils.isListEmpty(audioList)) {
            rvTaskList.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            rvTaskList.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        }
    }

    public List<X3VivioAudioRecInfoBean> getAudioList() {
        // Returns a shallow copy: callers can't reorder the dialog's list, but the beans
        // themselves are shared.
        return new ArrayList<>(audioList);
    }

    public void setReceiveBaseId(long receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
    }

    public long getReceiveBaseId() {
        return receiveBaseId;
    }

    public void setOnTaskActionListener(OnTaskActionListener listener) {
        this.taskActionListener = listener;
    }

    public boolean isShowing() {
        // True only while the fragment is attached and its dialog window is actually showing.
        return isAdded() && getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDestroyView() {
        // Playback and animations are stopped while the adapter still exists, before the base
        // class tears the view down.
        if (voiceAdapter != null) {
            voiceAdapter.stopAudioPlayback(false);
            voiceAdapter.stopAllAnimations();
        }
        super.onDestroyView();
    }
}
