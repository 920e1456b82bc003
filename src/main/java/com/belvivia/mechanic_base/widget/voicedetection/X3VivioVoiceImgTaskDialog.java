/*
 * Shows a full-screen bottom sheet that lists audio and image analysis tasks for one work order
 * and keeps the list current by polling. Rows come either from a serialized list in the arguments
 * or from a caller-supplied TaskDataProvider. Each successful fetch rebuilds the whole list:
 * server audio results first, then locally cached voice uploads the server has not listed, then
 * image results, and the adapter data is replaced. Polling runs on a main-looper Handler through
 * pollRunnable, and each request's callback schedules the next run: 5 s while any task is
 * incomplete, 10 s otherwise. The provider and a positive work order id must be set before
 * initView for polling to start on its own. Adapter item events are forwarded unchanged to the
 * OnTaskActionListener.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.voicedetection.X3VivioTaskAdapter;
import com.belvivia.mechanic_base.bean.alone.voicedetection.DetectionVoiceStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioTaskBean;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.voicedetection.X3VoiceFileStatusHelper;
import com.belvivia.mechanic_base.widget.dialog.X3BaseBottomSheetDialogFragment2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 语音/图片流程中的任务列表对话框
 *
 * 生命周期：
 * - 在 onResume/onPause 中调用 resumePolling/pausePolling
 * - 在 onDestroyView 中调用 stopPolling
 */
public class X3VivioVoiceImgTaskDialog extends X3BaseBottomSheetDialogFragment2 {

    /**
     * Used for the polling and setup logs; the uploadId methods log under a literal string with
     * the same value.
     */
    private static final String TAG = "X3VivioTaskDialog";

    /**
     * Bundle key for the serialized ArrayList of tasks; parseArguments replaces taskList only when
     * this key holds a non-null list.
     */
    private static final String ARG_TASK_LIST = "arg_task_list";
    /**
     * Bundle key for the work order id; parseArguments reads it with a default of 0, and any id of
     * 0 or less keeps polling from starting.
     */
    private static final String ARG_WORK_BASE_ID = "arg_work_base_id";

    /** 轮询配置 */
    private static final long POLL_INTERVAL_ACTIVE = 5000L;    // 有活跃任务时轮询间隔（毫秒）
    /**
     * Used by scheduleNextPoll when the last rebuilt list has no incomplete task, so requests go
     * out half as often as with POLL_INTERVAL_ACTIVE.
     */
    private static final long POLL_INTERVAL_IDLE = 10000L;     // 无活跃任务时轮询间隔（毫秒）
    /**
     * Delay after a failed fetch. onFailure applies it directly rather than through
     * scheduleNextPoll, so it does not depend on hasActiveTask.
     */
    private static final long POLL_RETRY_INTERVAL = 5000L;     // 请求失败时重试间隔（毫秒）
    /**
     * Counts failures in a row. With a value of 3, the first and second failures each retry after
     * POLL_RETRY_INTERVAL and the third pauses polling; a success resets the count to 0.
     */
    private static final int MAX_CONSECUTIVE_FAILURES = 3;     // 最大连续失败次数
    /**
     * The views are looked up in initView and stay null until then. Methods that touch them either
     * check taskAdapter, which is created in the same pass, or run only from polling that starts
     * there.
     */
    private FrameLayout flClose;
    private ImageView ivClose;
    private TextView tvTitle;
    private RecyclerView rvTaskList;
    private LinearLayout llEmpty;
    
    /**
     * Created in setupRecyclerView. A null value means the view has not been built yet, and the
     * public list methods then change only taskList.
     */
    private X3VivioTaskAdapter taskAdapter;
    /**
     * The dialog's own list of the rows shown. Each add, update and remove is applied here and to
     * the adapter, and every successful poll replaces the whole list.
     */
    private ArrayList<X3VivioTaskBean> taskList = new ArrayList<>();
    /**
     * Holds the last raw lists from the provider or a setter; onPollDataReceived overwrites them
     * with the fetched lists without copying them.
     */
    private List<X3VivioAudioRecInfoBean> audioList;
    private List<X3VivioImgClassifyInfoBean> classifyList;
    /**
     * Used as the request key for the provider and as the key for the local voice status cache in
     * buildTaskList; it must be above 0 for polling to run.
     */
    private long workBaseId;
    /**
     * May be null. Every forward checks it first, so events are dropped until a listener is set.
     */
    private OnTaskActionListener taskActionListener;
    /**
     * Source for each poll; without it, startPolling and refreshData do nothing.
     */
    private TaskDataProvider dataProvider;
    
    /** 轮询相关 */
    private final Handler pollHandler = new Handler(Looper.getMainLooper());
    /**
     * Built in initView. startPolling refuses to run while it is null, and stopPolling and
     * pausePolling remove its pending posts.
     */
    private Runnable pollRunnable;
    /**
     * True between startPolling and stopPolling. pollRunnable and scheduleNextPoll check it, so a
     * post left over after stopping does nothing.
     */
    private volatile boolean isPollingStarted = false;
    /**
     * Set by pausePolling (from onPause or after too many failures) and cleared by resumePolling.
     * While it is set, queued runs return early and no new run is scheduled.
     */
    private volatile boolean isPollingPaused = false;
    /**
     * Set just before fetchTaskData and cleared in either callback. A timer tick that finds it set
     * reschedules itself instead of sending a second request.
     */
    private volatile boolean isRequestInFlight = false;
    /**
     * Failures in a row since the last success, startPolling, refreshData or resetAndResume.
     */
    private int consecutiveFailures = 0;
    /**
     * Result of checkHasActiveTask on the last rebuilt list; it chooses between the 5000 ms and
     * 10000 ms intervals.
     */
    private boolean hasActiveTask = false;

    /**
     * 创建无参数实例
     */
    public static X3VivioVoiceImgTaskDialog newInstance() {
        // With no arguments, parseArguments changes nothing, so the id and rows come only from the
        // setters.
        return new X3VivioVoiceImgTaskDialog();
    }

    /**
     * 仅传入 workBaseId（通过 DataProvider 获取数据）
     */
    public static X3VivioVoiceImgTaskDialog newInstance(long workBaseId) {
        // With only the id in the arguments, the list starts empty and is filled by the first
        // poll, provided a provider was set before the view is built.
        X3VivioVoiceImgTaskDialog dialog = new X3VivioVoiceImgTaskDialog();
        Bundle args = new Bundle();
        args.putLong(ARG_WORK_BASE_ID, workBaseId);
        dialog.setArguments(args);
        return dialog;
    }
    
    /**
     * 创建实例（接收任务列表）
     */
    public static X3VivioVoiceImgTaskDialog newInstance(@NonNull List<X3VivioTaskBean> taskList) {
        X3VivioVoiceImgTaskDialog dialog = new X3VivioVoiceImgTaskDialog();
        Bundle args = new Bundle();
        // Copies the caller's list into a new ArrayList, so later changes to the caller's list do
        // not reach the Bundle. The task beans must be serializable for the Bundle to be saved.
        args.putSerializable(ARG_TASK_LIST, new ArrayList<>(taskList));
        dialog.setArguments(args);
        return dialog;
    }
    
    /**
     * 创建实例（接收任务列表和工单ID）
     */
    public static X3VivioVoiceImgTaskDialog newInstance(@NonNull List<X3VivioTaskBean> taskList, long workBaseId) {
        // Combines both: rows from the list show at once, and polling replaces them on its first
        // success once a provider is set.
        X3VivioVoiceImgTaskDialog dialog = new X3VivioVoiceImgTaskDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TASK_LIST, new ArrayList<>(taskList));
        args.putLong(ARG_WORK_BASE_ID, workBaseId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // Touching outside leaves the sheet open, but a downward swipe closes it.
        setAllowTouchOutsideDismiss(false);
        setAllowSwipeToDismiss(true);
        setFullScreen(true);
    }

    @Override
    protected void onDialogShown() {
        super.onDialogShown();
        // 再次确保设置正确的高度和行为
        ensureFullScreenHeight();
        // 确保可以拖动关闭
        setDraggableStatus(true);
    }

    /**
     * 确保全屏高度 - 多次尝试设置高度以防被其他代码覆盖
     */
    private void ensureFullScreenHeight() {
        // Returns without effect when the dialog or its Material bottom-sheet container is not
        // present yet.
        if (getDialog() == null) {
            return;
        }
        
        View bottomSheet = getDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet == null) {
            return;
        }
        
        // 设置高度
        applyFullScreenHeight(bottomSheet);
        
        // 使用 post 确保在布局完成后再次设置
        bottomSheet.post(() -> {
            // The posted run happens after the current layout pass. The dialog may have been
            // dismissed by then, so the run checks isAdded and looks the sheet up again rather
            // than reusing the captured view.
            if (getDialog() != null && isAdded()) {
                View bs = getDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (bs != null) {
                    applyFullScreenHeight(bs);
                }
            }
        });
    }
    
    /**
     * 应用全屏高度设置
     */
    private void applyFullScreenHeight(View bottomSheet) {
        // 设置高度
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        // Rewrites the layout params only when the height differs, so repeated calls skip
        // setLayoutParams; requestLayout below still runs each time.
        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomSheet.setLayoutParams(layoutParams);
        }
        
        // 设置行为
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
        // With fitToContents off, the behaviour honours expandedOffset, and an offset of 0 puts
        // the expanded sheet at the top of its container instead of stopping at the content
        // height.
        behavior.setFitToContents(false);
        behavior.setExpandedOffset(0);
        
        // 强制展开
        if (behavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        
        bottomSheet.requestLayout();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_vivio_voice_img_task;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // The order of steps matters: the adapter must exist before parseArguments and updateUI
        // fill it, and initPolling comes last so the first request sees the parsed workBaseId.
        flClose = view.findViewById(R.id.fl_close);
        ivClose = view.findViewById(R.id.iv_close);
        tvTitle = view.findViewById(R.id.tv_title);
        rvTaskList = view.findViewById(R.id.rv_task_list);
        llEmpty = view.findViewById(R.id.ll_empty);
        
        setupRecyclerView();
        
        // 设置关闭按钮点击事件
        flClose.setOnClickListener(v -> dismiss());
        
        // 解析参数
        parseArguments();
        
        // 更新列表显示
        updateUI();
        
        // 初始化轮询
        initPolling();
    }
    
    private void setupRecyclerView() {
        taskAdapter = new X3VivioTaskAdapter(mContext);
        rvTaskList.setLayoutManager(new LinearLayoutManager(mContext));
        rvTaskList.setAdapter(taskAdapter);
        
        // 设置适配器监听器
        taskAdapter.setOnTaskItemClickListener(new X3VivioTaskAdapter.OnTaskItemClickListener() {
            @Override
            public void onTaskItemClick(X3VivioTaskBean task, int position) {
                if (taskActionListener != null) {
                    taskActionListener.onTaskClick(task, position);
                }
            }
            
            @Override
            public void onRetryClick(X3VivioTaskBean task, int position) {
                if (taskActionListener != null) {
                    taskActionListener.onRetryTask(task, position);
                }
            }
            
            @Override
            public void onHelpClick(X3VivioTaskBean task, int position) {
                if (taskActionListener != null) {
                    taskActionListener.onHelpClick(task, position);
                }
            }
            
            @Override
            public void onStopClick(X3VivioTaskBean task, int position) {
                if (taskActionListener != null) {
                    taskActionListener.onStopTask(task, position);
                }
            }
            
            @Override
            public void onCancelRetryClick(X3VivioTaskBean task, int position) {
                if (taskActionListener != null) {
                    taskActionListener.onCancelRetryTask(task, position);
                }
            }
        });
    }
    
    private void parseArguments() {
        Bundle args = getArguments();
        if (args != null) {
            @SuppressWarnings("unchecked")
            ArrayList<X3VivioTaskBean> list = (ArrayList<X3VivioTaskBean>) args.getSerializable(ARG_TASK_LIST);
            // A missing list leaves taskList as it was, so rows given through setTaskList before
            // the view was built are kept.
            if (list != null) {
                taskList.clear();
                taskList.addAll(list);
            }
            // getLong returns 0 when the key is absent, so whenever any arguments exist, this
            // replaces a workBaseId set earlier through setWorkBaseId. With no arguments at all,
            // the field keeps its value.
            workBaseId = args.getLong(ARG_WORK_BASE_ID, 0);
        }
    }
    
    private void updateUI() {
        // Both branches hand taskList to the adapter, so an empty list also clears the rows; only
        // the visibility of the list and the empty view differs.
        if (X3StringUtils.isListEmpty(taskList)) {
            rvTaskList.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            taskAdapter.setData(taskList);
        } else {
            rvTaskList.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            taskAdapter.setData(taskList);
        }
    }
    
    /**
     * 设置任务列表
     */
    public void setTaskList(List<X3VivioTaskBean> list) {
        // Clears first, so a null or empty input leaves no rows. Before initView the rows are only
        // stored, and updateUI draws them when the view is built.
        taskList.clear();
        if (!X3StringUtils.isListEmpty(list)) {
            taskList.addAll(list);
        }
        if (taskAdapter != null) {
            updateUI();
        }
    }
    
    /**
     * 添加任务
     */
    public void addTask(X3VivioTaskBean task) {
        // Null tasks are ignored. The task is appended to taskList and passed to the adapter
        // separately, and updateEmptyState hides the empty view on the first add.
        if (task != null) {
            taskList.add(task);
            if (taskAdapter != null) {
                taskAdapter.addTask(task);
                updateEmptyState();
            }
        }
    }
    
    /**
     * 更新任务
     */
    public void updateTask(int position, X3VivioTaskBean task) {
        // Out-of-range positions and null tasks are ignored without error, for example when a poll
        // has rebuilt the list in between.
        if (position >= 0 && position < taskList.size() && task != null) {
            taskList.set(position, task);
            if (taskAdapter != null) {
                taskAdapter.updateTask(position, task);
            }
        }
    }
    
    /**
     * 移除任务
     */
    public void removeTask(int position) {
        // Uses the same bounds check as updateTask; for example, with 3 rows, position 3 or -1
        // does nothing.
        if (position >= 0 && position < taskList.size()) {
            taskList.remove(position);
            if (taskAdapter != null) {
                taskAdapter.removeTask(position);
                updateEmptyState();
            }
        }
    }
    
    /**
     * 根据 uploadId 移除任务
     * @param uploadId 上传文件的ID
     */
    public void removeTaskByUploadId(String uploadId) {
        // An empty id matches nothing, so the method returns at once.
        if (X3StringUtils.isEmpty(uploadId)) {
            return;
        }
        
        // Searches in list order and stops at the first match, so only one row is removed even if
        // two tasks share an uploadId.
        int positionToRemove = -1;
        for (int i = 0; i < taskList.size(); i++) {
            X3VivioTaskBean task = taskList.get(i);
            String taskUploadId = null;
            
            // taskType: 1 = 音频, 2 = 图片
            if (task.taskType == 1 && task.audioRecInfoBean != null) {
                taskUploadId = task.audioRecInfoBean.getUploadId();
            } else if (task.taskType == 2 && task.imgClassifyInfoBean != null) {
                taskUploadId = task.imgClassifyInfoBean.getUploadId();
            }
            
            if (uploadId.equals(taskUploadId)) {
                positionToRemove = i;
                break;
            }
        }
        
        if (positionToRemove >= 0) {
            // Delegates to removeTask so the bounds check and the empty-state update are shared.
            removeTask(positionToRemove);
        }
    }
    
    /**
     * 标记任务重试完成（供外部调用）
     * 
     * @param uploadId 上传文件的ID
     */
    public void finishRetry(String uploadId) {
        // Retry state is held only in the adapter. Before initView these calls do nothing, and
        // isTaskRetrying reports false.
        if (taskAdapter != null) {
            taskAdapter.finishRetry(uploadId);
        }
    }
    
    /**
     * 检查任务是否正在重试中
     * 
     * @param uploadId 上传文件的ID
     * @return 是否正在重试中
     */
    public boolean isTaskRetrying(String uploadId) {
        return taskAdapter != null && taskAdapter.isTaskRetrying(uploadId);
    }
    
    /**
     * 清除所有重试中状态
     */
    public void clearAllRetryingStates() {
        if (taskAdapter != null) {
            taskAdapter.clearAllRetryingStates();
        }
    }
    
    /**
     * 根据旧的 uploadId 更新任务的 uploadId
     * 用于重试时获取到新的 uploadId 后更新任务列表
     * 
     * @param oldUpLoadId 原来的上传文件ID
     * @param newUpLoadId 新的上传文件ID
     * @return 是否成功更新
     */
    public boolean updateTaskUploadId(String oldUpLoadId, String newUpLoadId) {
        X3LogUtils.e("X3VivioTaskDialog", "updateTaskUploadId: 开始更新, oldUpLoadId=" + oldUpLoadId + ", newUpLoadId=" + newUpLoadId);
        
        // Returns false without any change for an empty id, equal old and new ids, or an empty
        // list. Only audio tasks (type 1) are searched, so an image task keeps its id even when it
        // matches.
        if (X3StringUtils.isEmpty(oldUpLoadId) || X3StringUtils.isEmpty(newUpLoadId)) {
            X3LogUtils.e("X3VivioTaskDialog", "updateTaskUploadId: 参数无效, oldUpLoadId=" + oldUpLoadId + ", newUpLoadId=" + newUpLoadId);
            return false;
        }
        
        // 如果新旧 uploadId 相同，无需更新
        if (oldUpLoadId.equals(newUpLoadId)) {
            X3LogUtils.e("X3VivioTaskDialog", "updateTaskUploadId: 新旧 uploadId 相同，无需更新");
            return false;
        }
        
        if (X3StringUtils.isListEmpty(taskList)) {
            X3LogUtils.e("X3VivioTaskDialog", "updateTaskUploadId: 任务列表为空");
            return false;
        }
        
        boolean found = false;
        int foundPosition = -1;
        
        // 遍历任务列表，找到匹配的音频任务并更新 uploadId
        for (int i = 0; i < taskList.size(); i++) {
            X3VivioTaskBean task = taskList.get(i);
            if (task != null && task.taskType == 1 && task.audioRecInfoBean != null) {
                String currentUploadId = task.audioRecInfoBean.getUploadId();
                // The id is changed on the bean held in taskList itself, so anything else that
                // references that bean sees the new id.
                if (oldUpLoadId.equals(currentUploadId)) {
                    // 更新 uploadId
                    task.audioRecInfoBean.setUploadId(newUpLoadId);
                    found = true;
                    foundPosition = i;
                    X3LogUtils.e("X3VivioTaskDialog", "updateTaskUploadId: 任务数据更新成功, position=" + i + ", oldUpLoadId=" + oldUpLoadId + ", newUpLoadId=" + newUpLoadId);
                    break;
                }
            }
        }
        
        // 如果找到并更新成功，同步更新适配器中的 retryingTaskId
        if (found && taskAdapter != null) {
            // Moves the adapter's retrying marker to the new id, so isTaskRetrying and finishRetry
            // keep working after the retry upload gets a fresh id; the row is not redrawn here.
            boolean retryIdUpdated = taskAdapter.updateRetryingTaskId(oldUpLoadId, newUpLoadId);
            X3LogUtils.e("X3VivioTaskDialog", "updateTaskUploadId: retryingTaskId 更新结果=" + retryIdUpdated);
            
            // 不调用 notifyItemChanged，避免刷新导致闪烁
            X3LogUtils.e("X3VivioTaskDialog", "updateTaskUploadId: 重试中状态，跳过 notifyItemChanged 避免闪烁");
        }
        
        if (!found) {
            X3LogUtils.e("X3VivioTaskDialog", "updateTaskUploadId: 未找到匹配的任务, oldUpLoadId=" + oldUpLoadId);
        }
        
        return found;
    }
    
    /**
     * 根据 uploadId 查找任务
     * 
     * @param uploadId 上传文件的ID
     * @return 找到的任务，未找到返回 null
     */
    public X3VivioTaskBean findTaskByUploadId(String uploadId) {
        // Returns the bean held in taskList, not a copy. Changes the caller makes show after the
        // next adapter refresh, and a poll rebuild replaces these beans.
        if (X3StringUtils.isEmpty(uploadId) || X3StringUtils.isListEmpty(taskList)) {
            return null;
        }
        
        for (X3VivioTaskBean task : taskList) {
            if (task == null) {
                continue;
            }
            
            String taskUploadId = null;
            
            // Uses the same id rule as removeTaskByUploadId: audio tasks read from
            // audioRecInfoBean and image tasks from imgClassifyInfoBean.
            if (task.taskType == 1 && task.audioRecInfoBean != null) {
                taskUploadId = task.audioRecInfoBean.getUploadId();
            } else if (task.taskType == 2 && task.imgClassifyInfoBean != null) {
                taskUploadId = task.imgClassifyInfoBean.getUploadId();
            }
            
            if (uploadId.equals(taskUploadId)) {
                return task;
            }
        }
        
        return null;
    }
    
    /**
     * 强制更新音频任务的完成状态并刷新UI
     * @param uploadId 上传文件ID
     * @param fullText 完整文本（可选，用于更新文本内容）
     * @return 是否更新成功
     */
    public boolean updateTaskCompleteStatus(String uploadId, String fullText) {
        // Only audio tasks are matched, so for an image uploadId this logs not-found and returns
        // false.
        if (X3StringUtils.isEmpty(uploadId)) {
            X3LogUtils.e("X3VivioTaskDialog", "updateTaskCompleteStatus: uploadId 为空");
            return false;
        }
        
        if (X3StringUtils.isListEmpty(taskList)) {
            X3LogUtils.e("X3VivioTaskDialog", "updateTaskCompleteStatus: 任务列表为空");
            return false;
        }
        
        boolean found = false;
        int foundPosition = -1;
        
        // 遍历任务列表，找到匹配的任务
        for (int i = 0; i < taskList.size(); i++) {
            X3VivioTaskBean task = taskList.get(i);
            if (task == null) {
                continue;
            }
            
            // 处理音频任务
            if (task.taskType == 1 && task.audioRecInfoBean != null) {
                String currentUploadId = task.audioRecInfoBean.getUploadId();
                // Marks the matched bean complete in place. fullText is written only when it is
                // non-empty, so a null or empty value keeps the existing text.
                if (uploadId.equals(currentUploadId)) {
                    // 强制设置为成功状态
                    task.audioRecInfoBean.setCompleteStatus(true);
                    
                    // 如果提供了 fullText，更新文本内容
                    if (!X3StringUtils.isEmpty(fullText)) {
                        task.audioRecInfoBean.setFullText(fullText);
                    }
                    
                    found = true;
                    foundPosition = i;
                    X3LogUtils.e("X3VivioTaskDialog", "updateTaskCompleteStatus: 更新成功, uploadId=" + uploadId + ", position=" + i);
                    break;
                }
            }
        }
        
        // 如果找到并更新成功，强制刷新UI（必须在主线程中）
        if (found && foundPosition >= 0 && taskAdapter != null) {
            final int position = foundPosition;
            // Adapter notifications must run on the main thread. When called there, the row
            // refreshes at once; from another thread, the refresh and the retry clearing are
            // posted to the main-looper pollHandler, so the return value comes before the redraw.
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                taskAdapter.notifyItemChanged(position);
                // 同时清除重试状态（如果有）
                taskAdapter.finishRetry(uploadId);
            } else {
                pollHandler.post(() -> {
                    taskAdapter.notifyItemChanged(position);
                    taskAdapter.finishRetry(uploadId);
                });
            }
        }
        
        if (!found) {
            X3LogUtils.e("X3VivioTaskDialog", "updateTaskCompleteStatus: 未找到匹配的任务, uploadId=" + uploadId);
        }
        
        return found;
    }
    
    /**
     * 更新空状态显示
     */
    private void updateEmptyState() {
        // Only toggles visibility; the caller changes the adapter data beforehand.
        if (X3StringUtils.isListEmpty(taskList)) {
            rvTaskList.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            rvTaskList.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        }
    }
    
    /**
     * 获取任务列表
     */
    public List<X3VivioTaskBean> getTaskList() {
        // Returns a snapshot, so editing the result does not change the dialog's rows, though the
        // task beans themselves are shared.
        return new ArrayList<>(taskList);
    }

    /**
     * 任务操作监听接口
     */
    public interface OnTaskActionListener {
        /**
         * 点击任务项（播放/查看）
         */
        default void onTaskClick(X3VivioTaskBean task, int position) {}
        
        /**
         * 点击重试按钮
         */
        default void onRetryTask(X3VivioTaskBean task, int position) {}
        
        /**
         * 点击帮助按钮
         */
        default void onHelpClick(X3VivioTaskBean task, int position) {}
        
        /**
         * 点击停止按钮
         */
        default void onStopTask(X3VivioTaskBean task, int position) {}
        
        /**
         * 点击取消重试按钮
         */
        default void onCancelRetryTask(X3VivioTaskBean task, int position) {}
        
        /**
         * 数据刷新回调（轮询获取到新数据后触发）
         *
         * @param taskList 最新的任务列表
         */
        default void onDataRefreshed(List<X3VivioTaskBean> taskList) {}
    }
    
    // ==================== 以下为音频/图片列表数据 ====================
    
    /**
     * 设置音频列表数据
     */
    public void setAudioList(List<X3VivioAudioRecInfoBean> audioList) {
        // The value is only stored. Nothing here draws rows from it, and the next successful poll
        // overwrites it.
        this.audioList = audioList;
    }
    
    /**
     * 获取音频列表数据
     */
    public List<X3VivioAudioRecInfoBean> getAudioList() {
        return audioList;
    }
    
    /**
     * 设置图片列表数据
     */
    public void setClassifyList(List<X3VivioImgClassifyInfoBean> classifyList) {
        this.classifyList = classifyList;
    }
    
    /**
     * 获取图片列表数据
     */
    public List<X3VivioImgClassifyInfoBean> getClassifyList() {
        return classifyList;
    }
    
    /**
     * 设置工单ID
     */
    public void setWorkBaseId(long workBaseId) {
        X3LogUtils.e(TAG, "[DEBUG] setWorkBaseId() - workBaseId=" + workBaseId);
        // Takes effect for later requests. If it is called after initView, it does not start
        // polling by itself, so startPolling must follow.
        this.workBaseId = workBaseId;
    }
    
    /**
     * 获取工单ID
     */
    public long getWorkBaseId() {
        return workBaseId;
    }
    
    /**
     * 任务数据回调接口
     * 用于主动拉取接口数据时的回调
     */
    public interface TaskDataCallback {
        /**
         * 数据获取成功
         * @param audioList 音频列表
         * @param classifyList 分类列表
         */
        void onSuccess(List<X3VivioAudioRecInfoBean> audioList, List<X3VivioImgClassifyInfoBean> classifyList);
        
        /**
         * 数据获取失败
         * @param error 错误信息
         */
        void onFailure(String error);
    }
    
    /**
     * 任务数据提供者接口
     * 由调用方实现以提供数据拉取能力
     */
    public interface TaskDataProvider {
        /**
         * 主动拉取任务数据
         * @param workBaseId 工单ID
         * @param callback 数据回调
         */
        void fetchTaskData(long workBaseId, TaskDataCallback callback);
    }
    
    /**
     * 设置数据提供者
     * 用于支持轮询功能
     */
    public void setDataProvider(TaskDataProvider provider) {
        // The provider should answer each fetchTaskData through onSuccess or onFailure, because
        // the next poll is scheduled only from those callbacks; a fetch that never answers ends
        // the polling chain. Set it before the view is built to let initPolling start polling
        // automatically.
        X3LogUtils.e(TAG, "[DEBUG] setDataProvider() - provider=" + (provider != null ? "已设置" : "NULL"));
        this.dataProvider = provider;
    }
    
    /**
     * 设置任务操作监听
     */
    public void setOnTaskActionListener(OnTaskActionListener listener) {
        // Can be set or replaced at any time, because the adapter click handlers read the field on
        // each event.
        this.taskActionListener = listener;
    }
    
    // ==================== 以下为内部轮询实现 ====================
    
    /**
     * 初始化轮询 Runnable
     */
    private void initPolling() {
        X3LogUtils.e(TAG, "[DEBUG] initPolling() 被调用 - workBaseId=" + workBaseId + ", dataProvider=" + (dataProvider != null ? "已设置" : "NULL") + ", isPollingStarted=" + isPollingStarted);
        
        // A new Runnable is created on each initView; stopPolling in onDestroyView has already
        // removed the posts of the previous one.
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                X3LogUtils.e(TAG, "[DEBUG] pollRunnable.run() 被执行 - isPollingStarted=" + isPollingStarted + ", isPollingPaused=" + isPollingPaused);
                // The flags are checked at run time because a post may already be queued when
                // polling is stopped or paused.
                if (!isPollingStarted || isPollingPaused) {
                    X3LogUtils.e(TAG, "轮询已停止或暂停");
                    return;
                }
                
                // 如果上一个请求还在进行中，跳过本次
                if (isRequestInFlight) {
                    // A tick that lands while a fetch is still pending waits a further interval
                    // instead of overlapping it.
                    X3LogUtils.e(TAG, "上一个请求还在进行中，跳过本次轮询");
                    scheduleNextPoll();
                    return;
                }
                
                // 执行轮询请求
                executePollRequest();
            }
        };
        
        X3LogUtils.e(TAG, "[DEBUG] initPolling() 完成 - pollRunnable 已初始化");
        
        // 如果已经设置了 workBaseId 和 dataProvider，自动启动轮询
        if (workBaseId > 0 && dataProvider != null && !isPollingStarted) {
            // Polling starts automatically only here, at view creation; a provider or id supplied
            // later needs an explicit startPolling call.
            X3LogUtils.e(TAG, "[DEBUG] initPolling() - 条件满足，自动启动轮询");
            startPolling();
        }
    }
    
    /**
     * 启动轮询
     */
    public void startPolling() {
        X3LogUtils.e(TAG, "[DEBUG] startPolling() 被调用 - 检查前置条件...");
        X3LogUtils.e(TAG, "[DEBUG] - workBaseId=" + workBaseId + " (需要 > 0)");
        X3LogUtils.e(TAG, "[DEBUG] - dataProvider=" + (dataProvider != null ? "已设置" : "NULL") + " (不能为 NULL)");
        X3LogUtils.e(TAG, "[DEBUG] - pollRunnable=" + (pollRunnable != null ? "已初始化" : "NULL") + " (不能为 NULL)");
        X3LogUtils.e(TAG, "[DEBUG] - isPollingStarted=" + isPollingStarted + " (需要为 false)");
        
        // Each guard returns without changing state, so a failed start can be retried once the
        // missing piece is set. A null pollRunnable means initView has not run yet.
        if (workBaseId <= 0) {
            X3LogUtils.e(TAG, "[DEBUG] ❌ 启动失败: workBaseId 无效 (" + workBaseId + ")，无法启动轮询");
            return;
        }
        if (dataProvider == null) {
            X3LogUtils.e(TAG, "[DEBUG] ❌ 启动失败: dataProvider 未设置，无法启动轮询");
            return;
        }
        if (pollRunnable == null) {
            X3LogUtils.e(TAG, "[DEBUG] ❌ 启动失败: pollRunnable 未初始化（initView 尚未执行），无法启动轮询");
            return;
        }
        if (isPollingStarted) {
            X3LogUtils.e(TAG, "[DEBUG] ⚠️ 轮询已经在运行中，跳过重复启动");
            return;
        }
        
        X3LogUtils.e(TAG, "[DEBUG] ✓ 条件满足，启动轮询, workBaseId=" + workBaseId);
        // The flags are set before the first request so that its callback sees polling as running
        // and schedules the follow-up; the first fetch goes out at once rather than after one
        // interval.
        isPollingStarted = true;
        isPollingPaused = false;
        consecutiveFailures = 0;
        
        // 立即执行一次
        executePollRequest();
    }
    
    /**
     * 停止轮询
     */
    public void stopPolling() {
        X3LogUtils.e(TAG, "停止轮询");
        // Clears both flags and removes queued runs. A fetch already in flight still calls back,
        // but scheduleNextPoll then returns, and a retry posted by onFailure returns at its first
        // check.
        isPollingStarted = false;
        isPollingPaused = false;
        pollHandler.removeCallbacks(pollRunnable);
    }
    
    /**
     * 暂停轮询
     */
    public void pausePolling() {
        // Does nothing unless polling was started, so an onPause before any start leaves the flags
        // untouched.
        if (!isPollingStarted) {
            return;
        }
        X3LogUtils.e(TAG, "暂停轮询");
        isPollingPaused = true;
        pollHandler.removeCallbacks(pollRunnable);
    }
    
    /**
     * 恢复轮询
     */
    public void resumePolling() {
        // Fetches at once instead of waiting for the interval. It does not reset
        // consecutiveFailures, so after a pause caused by failures, one more failure pauses again.
        if (!isPollingStarted) {
            return;
        }
        X3LogUtils.e(TAG, "恢复轮询");
        isPollingPaused = false;
        executePollRequest();
    }
    
    /**
     * 执行轮询请求
     */
    private void executePollRequest() {
        // A detached fragment or a missing provider makes this call a no-op, and isRequestInFlight
        // is not set.
        if (dataProvider == null || !isAdded()) {
            return;
        }
        
        isRequestInFlight = true;
        X3LogUtils.e(TAG, "执行轮询请求, workBaseId=" + workBaseId);
        
        dataProvider.fetchTaskData(workBaseId, new TaskDataCallback() {
            @Override
            public void onSuccess(List<X3VivioAudioRecInfoBean> audioListData, 
                                  List<X3VivioImgClassifyInfoBean> classifyListData) {
                // Results that arrive after the fragment is detached are dropped, and no further
                // poll is scheduled.
                if (!isAdded()) {
                    return;
                }
                
                isRequestInFlight = false;
                consecutiveFailures = 0;
                
                // 使用主动拉取的数据刷新 UI
                onPollDataReceived(audioListData, classifyListData);
                
                // 调度下一次轮询
                scheduleNextPoll();
            }
            
            @Override
            public void onFailure(String error) {
                if (!isAdded()) {
                    return;
                }
                
                isRequestInFlight = false;
                consecutiveFailures++;
                X3LogUtils.e(TAG, "轮询失败, 连续失败次数=" + consecutiveFailures + ", error=" + error);
                
                // With a limit of 3: failures 1 and 2 each post a retry 5000 ms later, and failure
                // 3 pauses polling. onResume or resetAndResume can bring it back; refreshData
                // fetches once but does not unpause.
                if (consecutiveFailures >= MAX_CONSECUTIVE_FAILURES) {
                    X3LogUtils.e(TAG, "连续失败次数过多，暂停轮询");
                    pausePolling();
                } else {
                    // 失败后延迟重试
                    pollHandler.postDelayed(pollRunnable, POLL_RETRY_INTERVAL);
                }
            }
        });
    }
    
    /**
     * 调度下一次轮询
     */
    private void scheduleNextPoll() {
        if (!isPollingStarted || isPollingPaused) {
            return;
        }
        
        // 根据是否有活跃任务决定轮询间隔
        long interval = hasActiveTask ? POLL_INTERVAL_ACTIVE : POLL_INTERVAL_IDLE;
        
        X3LogUtils.e(TAG, "调度下一次轮询, 间隔=" + interval + "ms, hasActiveTask=" + hasActiveTask);
        pollHandler.postDelayed(pollRunnable, interval);
    }
    
    /**
     * 轮询数据接收回调
     * 在轮询请求成功后调用，传入最新数据
     */
    private void onPollDataReceived(List<X3VivioAudioRecInfoBean> newAudioList, 
                                     List<X3VivioImgClassifyInfoBean> newClassifyList) {
        // 更新列表数据
        audioList = newAudioList;
        // The provider's lists are kept as given, without copying.
        classifyList = newClassifyList;
        
        // 构建新的任务列表（直接全部重新构建）
        List<X3VivioTaskBean> newTaskList = buildTaskList(newAudioList, newClassifyList);
        
        // 检查是否有活跃任务
        hasActiveTask = checkHasActiveTask(newTaskList);
        
        // 更新 UI
        updateTaskListWithDiff(newTaskList);
        
        // 通知外部数据已刷新
        if (taskActionListener != null) {
            // Listeners receive the same list instance that the adapter gets, while taskList holds
            // a separate copy.
            taskActionListener.onDataRefreshed(newTaskList);
        }
    }
    
    /**
     * 构建任务列表
     * 合并接口数据和本地缓存数据，确保本地已提交但接口未返回的 uploadId 也能显示
     * 音频、图片任务放在同一个数据源里面。
     */
    private List<X3VivioTaskBean> buildTaskList(List<X3VivioAudioRecInfoBean> audioList,
                                                 List<X3VivioImgClassifyInfoBean> classifyList) {
        List<X3VivioTaskBean> result = new ArrayList<>();

        // 获取本地缓存的检测语音状态（用于合并）
        DetectionVoiceStatusBean voiceStatusBean = X3VoiceFileStatusHelper.getDetectionVoiceStatusBean(workBaseId);
        // The local cache for this work order supplies voice uploads the server has not listed
        // yet, plus the cancel marks that hide server rows; a null cache disables both.
        List<DetectionVoiceStatusBean.VoiceBean> localVoiceList = voiceStatusBean != null ? voiceStatusBean.voiceUpLoadIdList : null;

        // 记录已从接口获取的 uploadId，避免重复
        Set<String> addedUploadIds = new HashSet<>();

        // 1. 添加音频任务
        if (!X3StringUtils.isListEmpty(audioList)) {
            for (X3VivioAudioRecInfoBean audio : audioList) {
                if (audio != null) {
                    String uploadId = audio.getUploadId();
                    // 过滤掉本地已标记取消分析的（音频）条目
                    boolean isCanceled = false;
                    // Server audio whose uploadId a local entry marks cancelAnalyzed is left out.
                    // Its id is not recorded, and step 2 skips the canceled local entry, so the
                    // task appears nowhere.
                    if (!X3StringUtils.isListEmpty(localVoiceList) && !X3StringUtils.isEmpty(uploadId)) {
                        for (DetectionVoiceStatusBean.VoiceBean localVoice : localVoiceList) {
                            if (uploadId.equals(localVoice.uploadId) && localVoice.cancelAnalyzed) {
                                isCanceled = true;
                                break;
                            }
                        }
                    }
                    if (!isCanceled) {
                        result.add(X3VivioTaskBean.fromAudio(audio));
                        if (!X3StringUtils.isEmpty(uploadId)) {
                            addedUploadIds.add(uploadId);
                        }
                    }
                }
            }
        }
        // 2. 补充本地缓存中接口未返回的 uploadId
        if (!X3StringUtils.isListEmpty(localVoiceList)) {
            // Example: the server returns audio A and B, and the cache holds A, C with status
            // Normal, D with another status and E canceled. The result is A, B, C, followed by the
            // image tasks. Local entries without an uploadId are never matched to server rows, and
            // they are added whenever they pass the other checks.
            for (DetectionVoiceStatusBean.VoiceBean localVoice : localVoiceList) {
                if (localVoice == null) {
                    continue;
                }

                // 跳过已添加的（通过 uploadId 匹配）
                if (!X3StringUtils.isEmpty(localVoice.uploadId) && addedUploadIds.contains(localVoice.uploadId)) {
                    continue;
                }

                // 仅添加未被取消的本地条目
                if (localVoice.cancelAnalyzed) {
                    continue;
                }

                // 仅处理状态为空或为 Normal 的本地音频记录
                String status = localVoice.status;
                if (!X3StringUtils.isEmpty(status) && !"Normal".equals(status)) {
                    continue;
                }

                // 使用统一的转换方法，减少重复代码
                X3VivioAudioRecInfoBean audioBean = X3VivioAudioRecInfoBean.fromVoiceBean(localVoice);
                // A null result from fromVoiceBean skips that local entry.
                if (audioBean != null) {
                    result.add(X3VivioTaskBean.fromAudio(audioBean));
                }
            }
        }

        // 3. 添加图片任务
        if (!X3StringUtils.isListEmpty(classifyList)) {
            // Image tasks get no local merging or cancel filtering and always follow all audio
            // rows.
            for (X3VivioImgClassifyInfoBean classify : classifyList) {
                if (classify != null) {
                    result.add(X3VivioTaskBean.fromImg(classify));
                }
            }
        }

        return result;
    }
    
    /**
     * 检查是否有活跃任务（未完成状态）
     */
    private boolean checkHasActiveTask(List<X3VivioTaskBean> list) {
        // Returns true as soon as one audio or image task is incomplete. Tasks of any other type
        // and tasks without their bean count as inactive, and an empty list counts as idle.
        if (X3StringUtils.isListEmpty(list)) {
            return false;
        }
        
        for (X3VivioTaskBean task : list) {
            if (task.taskType == 1) {
                if (task.audioRecInfoBean != null && !task.audioRecInfoBean.isCompleteStatus()) {
                    return true;
                }
            } else if (task.taskType == 2) {
                if (task.imgClassifyInfoBean != null && !task.imgClassifyInfoBean.isCompleteStatus()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 更新任务列表（整体替换）
     */
    private void updateTaskListWithDiff(List<X3VivioTaskBean> newTaskList) {
        // 直接更新整个列表
        taskList.clear();
        // There is no diffing: taskList is emptied and refilled and the adapter receives the whole
        // new list, so every row is rebound on each successful poll.
        taskList.addAll(newTaskList);
        
        if (taskAdapter != null) {
            taskAdapter.setData(newTaskList);
        }
        
        updateEmptyState();
    }
    
    /**
     * 手动触发一次数据刷新
     */
    public void refreshData() {
        // Works even when polling is stopped or paused, and it resets the failure count. After a
        // success, the next poll is scheduled only if polling is running and not paused.
        if (dataProvider != null && workBaseId > 0) {
            consecutiveFailures = 0;
            executePollRequest();
        }
    }
    
    /**
     * 重置失败计数，若轮询已暂停则恢复轮询
     */
    public void resetAndResume() {
        consecutiveFailures = 0;
        // resumePolling returns at once when polling was never started, so in that case this call
        // only clears the count.
        if (isPollingPaused) {
            resumePolling();
        }
    }
    
    // ==================== 生命周期方法 ====================
    
    @Override
    public void onResume() {
        super.onResume();
        // 如果轮询已启动但被暂停，恢复轮询
        if (isPollingStarted && isPollingPaused) {
            resumePolling();
        }
    }
    
    @Override
    public void onPause() {
        // Pausing removes queued runs, so no new request starts while the dialog is not in the
        // foreground.
        super.onPause();
        // 暂停轮询
        if (isPollingStarted && !isPollingPaused) {
            pausePolling();
        }
    }
    
    /**
     * Polling stops before the views are torn down, so no queued run fires after they are gone;
     * the adapter's audio playback and animations are stopped as well.
     */
    @Override
    public void onDestroyView() {
        // 停止轮询
        stopPolling();
        // 停止音频播放和动画
        if (taskAdapter != null) {
            taskAdapter.stopAudioPlayback(false);
            taskAdapter.stopAllAnimations();
        }
        super.onDestroyView();
    }
}
