package com.belvivia.mechanic_base.adapter.alone.voicedetection;

import android.os.Handler;
import android.util.LongSparseArray;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionCacheManager;
import java.util.List;

/**
 * Adapter for the detection points of one work order. It keeps per-point drafts, name overrides
 * and answer history keyed by questionBaseId, and reports AI recommendation and comment work to
 * the listeners.
 */
public class X3VivioDetectionSystemPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // workBaseId：用于构建评论缓存key
    long workBaseId;

    /**
     * Entries have different kinds given by voiceDataType; only "POINT" entries are looked up here
     * by their voiceRecognitionPoint.
     */
    public List<AloneNewBean.ItemQuestionListBean> dataList;
    final VoiceDetectionCacheManager cacheManager;

    private final LongSparseArray<String> answerDrafts; // 输入框草稿（实时）
    final LongSparseArray<String> commentDrafts; // 评论输入草稿：questionBaseId -> comment
    // 缓存检测点名称：questionBaseId -> name
    private final LongSparseArray<String> pointNameCache;
    // 上一次的答案内容：questionBaseId -> answer（用于检测答案清空）
    private final LongSparseArray<String> previousAnswerContent;
    /** 答案清空防抖 Handler */
    private final Handler answerClearDebounceHandler;
    /** 防抖任务缓存：questionBaseId → Runnable，用于取消/重置延迟删除 */
    private final LongSparseArray<Runnable> pendingClearDeleteTasks;

    private OnInputFocusListener onInputFocusListener;
    private OnPointNameEditedListener onPointNameEditedListener;
    private OnPointNameStatusListener onPointNameStatusListener;
    private OnAnswerStatusListener onAnswerStatusListener;

    /**
     * 输入框焦点变化监听器
     */
    public interface OnInputFocusListener {
        void onInputFocus(int point, View view);
    }

    /**
     * 检测点名称编辑监听器
     */
    public interface OnPointNameEditedListener {
        void onPointNameEdited(long questionBaseId, String newName);
    }

    /**
     * 检测点名称状态监听器
     */
    public interface OnPointNameStatusListener {
        void onPointNameStatusChanged(boolean isAllPass);
    }

    /**
     * 答案状态监听器
     */
    public interface OnAnswerStatusListener {
        void onAnswerStatusChanged(boolean isAllAnswered, int index, int position);
    }

    /**
     * 自定义检测项删除回调
     */
    public interface OnUserAddPointDeleteListener {
        void onUserAddPointDeleteClick(int position, long questionToItemId);
    }

    /**
     * 默认检测项操作回调
     */
    public interface OnDefaultPointOpListener {
        void onDefaultPointOpClick(View anchorView, long questionBaseId, String description);
    }

    /**
     * 默认检测项滑动删除回调
     */
    public interface OnSwipeDeleteListener {
        void onSwipeDeleteTriggered(int position, long questionBaseId, String description);
    }

    /**
     * 触发 AI 推荐（答案状态变化时自动调用）
     * @param position 当前在 dataList 中的位置
     * @param detectionBean 当前检测点数据
     * @param cycleReExaminationNum 答案内容
     * @param pointHolder 对应的 ViewHolder；无 holder 传 null
     */
    private void triggerAiRecommendOnStatusChange(int position,
                                                  AloneNewBean.ItemQuestionListBean detectionBean,
                                                  String cycleReExaminationNum,
                                                  PointViewHolder pointHolder) {
        if (detectionBean == null) {
            X3LogUtils.e("AiRecommend", "triggerAiRecommendOnStatusChange: detectionBean 为空");
            return;
        }

        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = detectionBean.voiceRecognitionPoint;
        // A bean without a voiceRecognitionPoint has no questionBaseId to work with, so nothing is
        // triggered.
        if (point == null) {
            X3LogUtils.e("AiRecommend", "triggerAiRecommendOnStatusChange: detectionBean 为空");
            return;
        }

        long questionBaseId = point.questionBaseId;

        X3LogUtils.e("AiRecommend", "状态变化触发AI推荐: questionBaseId=" + questionBaseId + ", status=" + point.questionBaseStatus + ", answer=" + cycleReExaminationNum);

        // 检查答案是否为空
        if (X3StringUtils.isEmpty(cycleReExaminationNum)) {
            X3LogUtils.e("AiRecommend", "状态变化触发: 答案为空，不触发");
            return;
        }

        // 防重复触发：如果已经在加载中，不再触发
        if (point.isLoadingRecommendService) {
            X3LogUtils.e("AiRecommend", "状态变化触发: 正在加载推荐服务，不触发");
            return;
        }

        // 立即显示loading UI
        point.isLoadingRecommendService = true;
        // The loading flag is set before the callback, so any trigger arriving while the request
        // runs returns early at the check above.
        if (pointHolder != null) {
            pointHolder.showRecommendServiceLoading();
        }

        X3LogUtils.e("AiRecommend", "状态变化触发: 显示 loading UI 完成，准备回调 Activity");

        // 调用AI推荐方法
        if (recommendListener != null) {
            recommendListener.onRequestAiRecommendService(detectionBean.questionDetectionTempletSystemId, detectionBean.questionToItemId, questionBaseId, cycleReExaminationNum, point.description, point.serverStatus, point.evaluationStatus);
        } else {
            X3LogUtils.e("AiRecommend", "状态变化触发: recommendListener 为空，无法回调");
            // With no listener the flag is reset at once, or this point would never trigger again.
            point.isLoadingRecommendService = false;
        }

        // 同时触发AI评论生成
        triggerAiGenCommentOnAnswerChange(questionBaseId, pointHolder);
    }

    /**
     * 处理状态变为 PASS 的情况：回调 Activity 处理推荐服务和评论，清理本地数据
     */
    private void handleStatusChangedToPass(int position,
                                           AloneNewBean.ItemQuestionListBean detectionBean,
                                           PointViewHolder pointHolder) {
        // Every later step reads the point, so a missing bean or point ends the PASS handling
        // without clearing anything.
        if (detectionBean == null) {
            X3LogUtils.e("AiRecommend", "handleStatusChangedToPass: detectionBean 为空");
            return;
        }

        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = detectionBean.voiceRecognitionPoint;
        if (point == null) {
            X3LogUtils.e("AiRecommend", "handleStatusChangedToPass: detectionBean 为空");
            return;
        }

        long questionBaseId = point.questionBaseId;
        long questionToItemId = detectionBean.questionToItemId;

        X3LogUtils.e("AiRecommend", "状态变为PASS，处理推荐服务和评论: questionBaseId=" + questionBaseId + ", questionToItemId=" + questionToItemId + ", isLoadingRecommendService=" + point.isLoadingRecommendService + ", hasRecommendService=" + (point.processRecommendedServicesOnly4VivioList != null && !point.processRecommendedServicesOnly4VivioList.isEmpty()) + ", isLoadingComment=" + point.isLoadingComment + ", hasComment=" + !X3StringUtils.isEmpty(point.evaluation));

        // 1. 清理推荐服务的本地数据（即使不在 loading 状态，如果本地有值就清理）
        boolean wasLoading = point.isLoadingRecommendService;
        point.isLoadingRecommendService = false;
        // Read whether services exist before the list is cleared in place below; checked
        // afterwards this would always be false and the callback at the end would be skipped.
        boolean hasService = point.processRecommendedServicesOnly4VivioList != null && !point.processRecommendedServicesOnly4VivioList.isEmpty();
        if (point.processRecommendedServicesOnly4VivioList != null) {
            point.processRecommendedServicesOnly4VivioList.clear();
        }

        if (pointHolder != null) {
            pointHolder.hideRecommendServiceLoading();
            // Binds the list that was just emptied, so the holder shows no services; a null list
            // is passed through as is.
            pointHolder.bindRecommendService(point.processRecommendedServicesOnly4VivioList);
        }

        // 2. 清理评论的本地数据（即使不在 loading 状态，如果本地有值就清理）
        boolean wasCommentLoading = point.isLoadingComment;
        point.isLoadingComment = false;
        // Captured before evaluation is overwritten with an empty string, for the same reason as
        // the service flags above.
        boolean hasCommentData = !X3StringUtils.isEmpty(point.evaluation);
        // 取消评论生成，清空评论数据
        point.evaluation = "";
        // -1 is written together with the empty evaluation and the null last AI comment, so none
        // of the earlier comment state is left on the point.
        point.aiCommentGenerateStatus = -1;
        point.lastAiGeneratedComment = null;

        if (pointHolder != null) {
            pointHolder.hideCommentGenerating();
            // 清空评论输入框和相关UI
            if (pointHolder.ed_item_comment != null) {
                // The tag is true only while setText runs and is reset right after, so code
                // reading it during this change sees a change made by code rather than by typing.
                pointHolder.ed_item_comment.setTag(R.id.x3_voice_is_setting_text, true);
                pointHolder.ed_item_comment.setText("");
                pointHolder.ed_item_comment.setTag(R.id.x3_voice_is_setting_text, false);
                pointHolder.updateCommentLayout("");
            }
            if (pointHolder.tv_ai_change_comment != null && pointHolder.tv_ai_change_comment.getVisibility() != View.GONE) {
                pointHolder.tv_ai_change_comment.setVisibility(View.GONE);
            }
            if (pointHolder.ll_ai_start_gen_comment != null && pointHolder.ll_ai_start_gen_comment.getVisibility() != View.GONE) {
                pointHolder.ll_ai_start_gen_comment.setVisibility(View.GONE);
            }
            if (pointHolder.tv_ai_cancel_gen_comment != null && pointHolder.tv_ai_cancel_gen_comment.getVisibility() != View.GONE) {
                pointHolder.tv_ai_cancel_gen_comment.setVisibility(View.GONE);
            }
        }

        // 3. 清理本地评论缓存
        commentDrafts.remove(questionBaseId);

        X3LogUtils.e("AiRecommend", "状态变为PASS，本地数据已清理: wasServiceLoading=" + wasLoading + ", hadServices=" + hasService + ", wasCommentLoading=" + wasCommentLoading + ", hadComment=" + hasCommentData);

        // 4. 判断是否需要回调 Activity（只有之前在 loading 或有数据时才回调）
        boolean needCallback = wasLoading || hasService || wasCommentLoading || hasCommentData;
        // A point that was not loading and had neither services nor a comment is already clean, so
        // no delete callback is sent.
        if (!needCallback) {
            X3LogUtils.e("AiRecommend", "状态变为PASS，无需回调（既不在loading也没有数据）");
            return;
        }

        // 5. 回调 Activity 删除推荐服务和评论
        if (recommendListener != null) {
            X3LogUtils.e("AiRecommend", "状态变为PASS，回调 Activity 删除推荐服务和评论: questionBaseId=" + questionBaseId);
            // Sent only after the local data is cleared, so the listener sees the point already
            // emptied.
            recommendListener.onStatusChangedToPassDeleteRecommendServices(position, questionBaseId, questionToItemId);
        } else {
            X3LogUtils.e("AiRecommend", "状态变为PASS，recommendListener 为空，无法回调");
        }
    }

    // ========== AI 推荐服务功能 ==========

    /**
     * AI 推荐服务回调接口
     */
    public interface OnRecommendServiceListener {
        void onAddRecServicesListener(int position1, long questionBaseId, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean ite, String names, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> sharedRecommendedServicesList);

        void onDeleteRecServicesListener(int position, long questionBaseId, AloneServiceListBean items);

        /**
         * 编辑推荐服务回调
         */
        void onEditRecServicesListener(int position, long questionBaseId, AloneServiceListBean items);

        /**
         * 请求 AI 推荐服务回调
         * @param questionDetectionTempletSystemId 检测点所属系统的id
         * @param questionToItemId 检测项ID
         * @param questionBaseId 检测点ID
         * @param answer 答案内容
         * @param pointName 检测点名称
         * @param serverStatus 检测点的 serverStatus
         * @param evaluationStatus 检测点的 evaluationStatus
         */
        void onRequestAiRecommendService(long questionDetectionTempletSystemId, long questionToItemId, long questionBaseId, String answer, String pointName, boolean serverStatus, boolean evaluationStatus);

        /**
         * 答案清空时删除所有推荐服务（防抖500ms后触发）
         * @param position adapter中的position
         * @param questionBaseId 检测点ID
         */
        void onAnswerClearedDeleteAllRecommendServices(int position, long questionBaseId);

        /**
         * 状态变为 PASS 时删除所有推荐服务与评论
         * @param position adapter中的position
         * @param questionBaseId 检测点ID
         * @param questionToItemId 检测项ID
         */
        void onStatusChangedToPassDeleteRecommendServices(int position, long questionBaseId, long questionToItemId);
    }

    /**
     * May be null; every call through it checks first, and a missing listener only logs.
     */
    private OnRecommendServiceListener recommendListener;

    /**
     * 判断答案是否应该触发AI推荐
     * @param point 检测点数据
     * @param answer 答案内容
     * @return 是否应该触发
     */
    private boolean shouldTriggerAiRecommendOnFocusLost(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point, String answer) {
        if (point == null) {
            X3LogUtils.e("AiRecommend", "shouldTrigger: point 为空");
            return false;
        }

        // 条件1：答案不是空的
        if (X3StringUtils.isEmpty(answer)) {
            X3LogUtils.e("AiRecommend", "shouldTrigger: 答案为空，不触发");
            return false;
        }

        // 条件2：答案状态不是 PASS（正常）
        String status = point.questionBaseStatus;
        // Compared exactly and case-sensitively with "PASS"; a null status does not match and
        // counts as not PASS.
        if ("PASS".equals(status)) {
            X3LogUtils.e("AiRecommend", "shouldTrigger: 答案状态为 PASS（正常），不触发");
            return false;
        }

        // 条件3：没有正在加载推荐服务
        if (point.isLoadingRecommendService) {
            X3LogUtils.e("AiRecommend", "shouldTrigger: 正在加载推荐服务，不触发");
            return false;
        }

        X3LogUtils.e("AiRecommend", "shouldTrigger: 满足所有条件，触发 AI 推荐");
        return true;
    }


    /**
     * 触发AI评论生成
     * @param questionBaseId 检测点ID
     * @param pointHolder 对应的 ViewHolder
     */
    private void triggerAiGenCommentOnAnswerChange(long questionBaseId, PointViewHolder pointHolder) {
        // Comment generation runs through the holder's view, so without a holder or its button no
        // comment is generated.
        if (pointHolder == null) {
            X3LogUtils.e("AiComment", "triggerAiGenComment: pointHolder 为空");
            return;
        }

        if (pointHolder.ll_ai_start_gen_comment == null) {
            X3LogUtils.e("AiComment", "triggerAiGenComment: ll_ai_start_gen_comment 为空");
            return;
        }

        // 检查当前检测点评论状态
        String commentKey = "AI_COMMENT_KEY" + workBaseId + "" + questionBaseId + "";
        // The key is the prefix followed by workBaseId and questionBaseId with no separator, e.g.
        // workBaseId 12 and questionBaseId 345 give "AI_COMMENT_KEY12345".
        String aiGenComment = (String) SpHelper.getData(commentKey, "");
        X3LogUtils.e("AiComment", "triggerAiGenComment: questionBaseId=" + questionBaseId + ", aiGenComment=" + aiGenComment);

        // 如果评论已经被手动编辑（不是初始状态也不是生成中状态），则不自动重新生成
        if (!X3StringUtils.isEmpty(aiGenComment) && !"AI_GEN_COMMENT".equals(aiGenComment) && !"AI_GEN_COMMENT_ING".equals(aiGenComment)) {
            X3LogUtils.e("AiComment", "triggerAiGenComment: 评论已被手动编辑（" + aiGenComment + "），不自动重新生成");
            return;
        }

        // 检查 AI 评论分级功能是否开启
        if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Text_Check_PointComment", false)) {
            X3LogUtils.e("AiComment", "triggerAiGenComment: AI 评论分级开关未开启");
            return;
        }

        // 设置AUTO标记，触发AI评论生成
        pointHolder.ll_ai_start_gen_comment.setTag(R.id.x3_choice_answer, "AI_AUTO_COMMENT");
        SpHelper.saveData(commentKey, "AI_GEN_COMMENT_ING");
        X3LogUtils.e("aiCommentTag", "triggerAiGen: performClick开始, qid=" + questionBaseId);
        pointHolder.ll_ai_start_gen_comment.performClick();
        X3LogUtils.e("aiCommentTag", "triggerAiGen: performClick结束, qid=" + questionBaseId);
        X3LogUtils.e("AiComment", "triggerAiGenComment: 触发评论重新生成 questionBaseId=" + questionBaseId);
    }

    /**
     * 处理答案清空检测（防抖500ms）
     * 规则：
     * 1. 答案从有值变为空值时，500ms 后检查是否需要删除推荐服务
     * 2. 如果没有推荐服务，取消删除
     * 3. 如果有推荐服务，执行删除
     * @param position adapter中的position
     * @param questionBaseId 检测点ID
     * @param currentAnswer 当前答案内容
     */
    private void handleAnswerClearDeleteRecommendServices(int position, long questionBaseId, String currentAnswer) {
        // 获取上次的答案内容
        String previousAnswer = previousAnswerContent.get(questionBaseId);
        // The stored answer is replaced on every call before any check, so going from non-empty to
        // empty is seen once per clearing; a second empty call finds wasEmpty true and cancels
        // instead.
        previousAnswerContent.put(questionBaseId, currentAnswer);

        boolean wasEmpty = X3StringUtils.isEmpty(previousAnswer);
        boolean isEmpty = X3StringUtils.isEmpty(currentAnswer);

        // 检测是否从有值变为空值
        if (!wasEmpty && isEmpty) {
            // 获取检测点数据
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = getPointByQuestionBaseId(questionBaseId);
            // With no point for this id there is nothing to delete, so any task that is still
            // pending is dropped.
            if (point == null) {
                cancelPendingClearDeleteTask(questionBaseId);
                return;
            }

            // 检查是否有推荐服务
            boolean hasRecommendService = !X3StringUtils.isListEmpty(point.processRecommendedServicesOnly4VivioList);

            // 如果没有推荐服务，取消删除任务
            if (!hasRecommendService) {
                // Nothing to delete, so a task from an earlier clearing is dropped rather than
                // left to run.
                cancelPendingClearDeleteTask(questionBaseId);
                return;
            }

            // 取消之前的延迟删除任务（如果有）
            cancelPendingClearDeleteTask(questionBaseId);

            // 创建新的延迟删除任务
            Runnable clearDeleteTask = () -> {
                // 清理 pending 映射
                pendingClearDeleteTasks.remove(questionBaseId);

                // 防抖期间检查用户是否重新输入了新内容
                // 检查草稿和缓存答案
                String latestDraft = answerDrafts.get(questionBaseId);
                // A null draft means no draft was recorded, so the cached answer is read with 0
                // for both middle ids. A non-null empty draft counts as still cleared.
                if (latestDraft == null) {
                    // 使用默认值0获取缓存答案
                    String dbAnswer = cacheManager.getAnswer(workBaseId, 0L, 0L, questionBaseId);
                    if (!X3StringUtils.isEmpty(dbAnswer)) {
                        X3LogUtils.e("AnswerClearDelete", "防抖期间用户输入了新内容，取消删除: questionBaseId=" + questionBaseId);
                        return;
                    }
                } else if (!X3StringUtils.isEmpty(latestDraft)) {
                    X3LogUtils.e("AnswerClearDelete", "防抖期间用户输入了新内容，取消删除: questionBaseId=" + questionBaseId);
                    return;
                }

                // 重新获取检测点数据
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean latestPoint = getPointByQuestionBaseId(questionBaseId);

                // 再次检查推荐服务是否还存在
                if (latestPoint == null || X3StringUtils.isListEmpty(latestPoint.processRecommendedServicesOnly4VivioList)) {
                    // The point is looked up again because its services may have been removed
                    // during the 500 ms wait.
                    X3LogUtils.e("AnswerClearDelete", "防抖期间推荐服务已被删除，取消删除: questionBaseId=" + questionBaseId);
                    return;
                }

                if (recommendListener != null) {
                    X3LogUtils.e("AnswerClearDelete", "触发删除所有推荐服务: questionBaseId=" + questionBaseId + ", serviceCount=" + latestPoint.processRecommendedServicesOnly4VivioList.size());
                    // position is the value captured when the task was scheduled, not looked up
                    // again when it runs.
                    recommendListener.onAnswerClearedDeleteAllRecommendServices(position, questionBaseId);
                }
            };

            // 保存任务并延迟执行
            pendingClearDeleteTasks.put(questionBaseId, clearDeleteTask);
            // Each new clearing cancels the earlier task first, so at most one task per
            // questionBaseId is pending, and it runs 500 ms after the last clearing.
            answerClearDebounceHandler.postDelayed(clearDeleteTask, 500);

            X3LogUtils.e("AnswerClearDelete", "答案清空，安排删除任务（防抖500ms）: questionBaseId=" + questionBaseId);
        } else {
            // 答案没有变为空值，取消可能存在的删除任务
            cancelPendingClearDeleteTask(questionBaseId);
        }
    }

    /**
     * 取消待执行的清空删除任务
     */
    private void cancelPendingClearDeleteTask(long questionBaseId) {
        Runnable pendingTask = pendingClearDeleteTasks.get(questionBaseId);
        if (pendingTask != null) {
            // removeCallbacks only matches the same Runnable instance that was posted, so the map
            // must hold exactly that object. A task that already ran has removed its own entry.
            answerClearDebounceHandler.removeCallbacks(pendingTask);
            pendingClearDeleteTasks.remove(questionBaseId);
        }
    }


    public void setOnInputFocusListener(OnInputFocusListener listener) {
        this.onInputFocusListener = listener;
    }

    /**
     * 根据 questionBaseId 获取检测点名称并显示编辑弹框
     * @param questionBaseId 检测点ID
     * @return 是否成功显示弹框（找到检测点并显示弹框）
     */
    public boolean showEditPointNameDialogByQuestionBaseId(long questionBaseId) {
        // A null or empty list means nothing can be found, so false is returned without searching.
        if (dataList == null || dataList.isEmpty()) {
            return false;
        }

        // 遍历 dataList，找到对应的检测点
        int pointPosition = -1;
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = null;

        // Only "POINT" entries with a point are checked, and the first one with a matching
        // questionBaseId wins.
        for (int i = 0; i < dataList.size(); i++) {
            AloneNewBean.ItemQuestionListBean item = dataList.get(i);
            if ("POINT".equals(item.voiceDataType) && item.voiceRecognitionPoint != null) {
                if (item.voiceRecognitionPoint.questionBaseId == questionBaseId) {
                    pointPosition = i;
                    point = item.voiceRecognitionPoint;
                    break;
                }
            }
        }

        // pointPosition stays -1 when no entry matched, and then no dialog is shown.
        if (pointPosition == -1 || point == null) {
            X3LogUtils.e("EditPointName", "未找到检测点: questionBaseId=" + questionBaseId);
            return false;
        }

        // 获取当前名称
        String currentName = pointNameCache.get(questionBaseId);
        // A name cached after editing takes priority over the point's own description.
        if (currentName == null) {
            currentName = X3StringUtils.getNoNUllStr(point.description);
        }

        // 显示编辑弹框
        showEditPointNameDialog(pointPosition, questionBaseId, currentName);
        return true;
    }

    public void setOnPointNameEditedListener(OnPointNameEditedListener listener) {
        this.onPointNameEditedListener = listener;
    }

    public void setOnPointNameStatusListener(OnPointNameStatusListener listener) {
        this.onPointNameStatusListener = listener;
    }

    public void setOnAnswerStatusListener(OnAnswerStatusListener listener) {
        this.onAnswerStatusListener = listener;
    }

    public void setOnUserAddPointDeleteListener(OnUserAddPointDeleteListener listener) {
        this.onUserAddPointDeleteListener = listener;
    }

    public void setOnDefaultPointOpListener(OnDefaultPointOpListener listener) {
        this.onDefaultPointOpListener = listener;
    }

    public void setOnSwipeDeleteListener(OnSwipeDeleteListener listener) {
        this.onSwipeDeleteListener = listener;
    }

    private OnUserAddPointDeleteListener onUserAddPointDeleteListener;
    private OnDefaultPointOpListener onDefaultPointOpListener;
    private OnSwipeDeleteListener onSwipeDeleteListener;
}
