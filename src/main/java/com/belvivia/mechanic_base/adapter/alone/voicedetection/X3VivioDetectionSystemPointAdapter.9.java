package com.belvivia.mechanic_base.adapter.alone.voicedetection;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentResultBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.AIGenCommentHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionCacheManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 语音点检系统点位适配器
 * 负责RecyclerView数据渲染、状态管理和交互处理
 */
public class X3VivioDetectionSystemPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // ==================== 数据管理 ====================

    public List<AloneNewBean.ItemQuestionListBean> dataList;

    // ==================== 状态管理 ====================

    long workBaseId;

    /**
     * Weak, so a recycled or detached holder is not kept alive. It starts as a reference holding
     * null rather than as null.
     */
    private WeakReference<PointViewHolder> currentVoiceVH = new WeakReference<>(null);

    // ==================== 缓存与草稿管理 ====================

    final VoiceDetectionCacheManager cacheManager;
    /**
     * Unsaved comment text typed by the user, keyed by questionBaseId.
     */
    final LongSparseArray<String> commentDrafts;

    private boolean showHintRow = false;
    /**
     * Adapter position of the hint row. It is only read while showHintRow is true.
     */
    private int hintRowPosition;

    // ==================== 分组标题ViewHolder ====================

    /**
     * 分组标题ViewHolder
     * 显示分组标题文字和作答状态
     */
    public class SystemTitleFlodHolder extends RecyclerView.ViewHolder {
        TextView tv_system_title;
        ImageView iv_title_right_arrow;
        ImageView iv_system_answer_status_icon;
        TextView tv_system_answer_status;

        public SystemTitleFlodHolder(@NonNull View itemView) {
            super(itemView);
            tv_system_title = itemView.findViewById(R.id.tv_system_title);
            iv_title_right_arrow = itemView.findViewById(R.id.iv_title_right_arrow);
            iv_system_answer_status_icon = itemView.findViewById(R.id.iv_system_answer_status_icon);
            tv_system_answer_status = itemView.findViewById(R.id.tv_system_answer_status);
        }
    }

    /**
     * 可选的TextWatcher简化实现，只需实现需要的方法
     */
    public abstract class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Applies partial updates without a full rebind. The groups run in a fixed order: title
     * status, detection title, then recommend or comment, then voice interrupt and name, then
     * spin, then AI content. A recommend or comment payload ends the bind early.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, so it is handed to the two-argument bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        boolean isPointHolder = holder instanceof PointViewHolder;
        if (isPointHolder) {
            // 打印收到的payload类型
            StringBuilder payloadTypes = new StringBuilder();
            for (Object p : payloads) {
                payloadTypes.append(p.getClass().getSimpleName()).append(",");
            }
            X3LogUtils.e("aiCommentTag", "onBindViewHolder payloads: pos=" + position
                    + ", count=" + payloads.size()
                    + ", types=[" + payloadTypes + "]");
        }

        // 分组标题展示全部作答状态
        if (holder instanceof SystemTitleFlodHolder) {
            for (Object payload : payloads) {
                // If several status payloads arrive, the last one decides the icon and text.
                if (payload instanceof Payloads.SystemAnswerStatusChanged) {
                    if (((Payloads.SystemAnswerStatusChanged) payload).allAnswered) {
                        ((SystemTitleFlodHolder) holder).iv_system_answer_status_icon.setImageResource(R.mipmap.x3_grey_check_mark);
                        ((SystemTitleFlodHolder) holder).tv_system_answer_status.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_already_finish));
                    } else {
                        ((SystemTitleFlodHolder) holder).iv_system_answer_status_icon.setImageResource(R.mipmap.x3_normal_cicrle_grey);
                        ((SystemTitleFlodHolder) holder).tv_system_answer_status.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_finish_work));
                    }
                }
            }
        }
        if (holder instanceof DetectionTitleViewHolder) {// 交给检测标题自行处理payload
            // Each payload is handed on in arrival order.
            for (Object p : payloads) {
                X3LogUtils.e("ngd_notify", "有payload");
                ((DetectionTitleViewHolder) holder).applyPayload(p);
            }
        }

        if (isPointHolder) {
            // 处理建议服务payload
            for (Object p : payloads) {
                if (p instanceof Payloads.RecommendChanged) {
                    PointViewHolder pointViewHolder = (PointViewHolder) holder;
                    // 计算真实位置（跳过提示行）
                    int realPos = position;
                    // While the hint row is shown, adapter positions after it are one ahead of
                    // dataList. For example, with hintRowPosition 3, position 5 reads dataList
                    // index 4. The hint row's own position is not shifted.
                    if (showHintRow && position > hintRowPosition) {
                        realPos = position - 1;
                    }
                    // An out-of-range index ends the bind without touching the row, and all
                    // remaining payloads are skipped.
                    if (realPos < 0 || realPos >= dataList.size()) {
                        X3LogUtils.e("RecSvcDebug", "RecommendChanged: realPos越界! pos=" + position + ", realPos=" + realPos + ", dataSize=" + dataList.size());
                        return;
                    }

                    AloneNewBean.ItemQuestionListBean item = dataList.get(realPos);
                    if (item != null && item.voiceRecognitionPoint != null) {
                        List processedList = item.voiceRecognitionPoint.processRecommendedServicesOnly4VivioList;
                        // 根据当前点位的 loading 状态决定显示还是隐藏
                        if (item.voiceRecognitionPoint.isLoadingRecommendService) {
                            pointViewHolder.showRecommendServiceLoading();
                        } else {
                            pointViewHolder.hideRecommendServiceLoading();
                            pointViewHolder.bindRecommendService(processedList);
                        }
                    }
                    X3LogUtils.e("aiCommentTag", "RecommendChanged处理完毕, return退出, payloads.size=" + payloads.size() + ", 其他payload将被跳过!");
                    // Returning here ends the whole bind. Any other payloads in the same batch are
                    // dropped, including voice, name, spin and AI content ones. A RecommendChanged
                    // merged with another payload therefore only refreshes the recommendations.
                    return;
                }

                // 处理评论更新payload（局部刷新单个点位的评论内容）
                if (p instanceof Payloads.CommentChanged) {
                    PointViewHolder pointViewHolder = (PointViewHolder) holder;
                    // 计算真实位置（跳过提示行）
                    int realPos = position;
                    if (showHintRow && position > hintRowPosition) {
                        realPos = position - 1;
                    }
                    if (realPos < 0 || realPos >= dataList.size()) {
                        return;
                    }

                    AloneNewBean.ItemQuestionListBean item = dataList.get(realPos);
                    if (item != null && item.voiceRecognitionPoint != null) {
                        // 关闭 Loading
                        pointViewHolder.hideCommentGenerating();

                        String displayComment = getCommentDisplayText(item.voiceRecognitionPoint);

                        // 只在评论真正发生变化时才更新
                        if (pointViewHolder.ed_item_comment != null) {
                            String currentText = X3StringUtils.getNoNUllStr(pointViewHolder.ed_item_comment.getText().toString().trim());
                            String newText = X3StringUtils.getNoNUllStr(displayComment);
                            // The field is only rewritten when the text differs, so an unchanged
                            // comment keeps the user's cursor and does not trigger a layout
                            // update.
                            if (!currentText.equals(newText)) {
                                // 标记正在设置文本，防止 TextWatcher 处理
                                pointViewHolder.ed_item_comment.setTag(R.id.x3_voice_is_setting_text, true);
                                pointViewHolder.ed_item_comment.setText(displayComment);
                                pointViewHolder.ed_item_comment.setTag(R.id.x3_voice_is_setting_text, false);

                                // 更新评论布局
                                pointViewHolder.updateCommentLayout(displayComment);
                            }
                        }
                    }
                    // This is the same early exit as RecommendChanged. Whichever of the two comes
                    // first in the batch is the only payload applied.
                    return;
                }
            }
        }

        if (isPointHolder) {
            for (Object payload : payloads) {
                if (payload instanceof Payloads.VoiceRecognizeInterrupted) {
                    Payloads.VoiceRecognizeInterrupted voice = (Payloads.VoiceRecognizeInterrupted) payload;
                    applyVoiceStopUI((PointViewHolder) holder, voice.manualStop);
                    // The tracked voice holder is cleared only when it is this holder, so an
                    // interruption on another row does not drop the row that is currently
                    // recording.
                    if (currentVoiceVH != null && currentVoiceVH.get() == holder) {
                        currentVoiceVH = new WeakReference<>(null);
                    }
                    // continue prevents an interrupted payload from also being tested as a name
                    // change. Every payload in the batch is still visited.
                    continue;
                }
                if (payload instanceof Payloads.PointNameChanged) {
                    PointViewHolder pointViewHolder = (PointViewHolder) holder;
                    Payloads.PointNameChanged pointNameChanged = (Payloads.PointNameChanged) payload;
                    pointViewHolder.uli_point_name.setText(pointNameChanged.newName);
                }
            }
        }

        if (isPointHolder) {
            PointViewHolder pointViewHolder = (PointViewHolder) holder;
            AloneNewBean.ItemQuestionListBean item = dataList.get(position);
            long questionBaseIdNow = item.questionBaseId;
            for (Object payload : payloads) {
                if (payload instanceof Payloads.AiSpinStateChanged) {
                    X3LogUtils.e("ai_gen_helper", questionBaseIdNow + " 判断当前评论的loading是展示还是隐藏 ");
                    // Spin state comes from the lookup keyed by questionBaseId, not from the
                    // payload, so an older payload still shows the current state.
                    if (isAISpinning(questionBaseIdNow)) {
                        startSpin(pointViewHolder.iv_status_circle);
                    } else {
                        stopSpin(pointViewHolder.iv_status_circle);
                    }
                }
            }
        }

        // ==================== AI生成评论payload处理 ====================
        if (isPointHolder) {
            PointViewHolder pointViewHolder = (PointViewHolder) holder;
            AloneNewBean.ItemQuestionListBean item = dataList.get(position);
            long questionBaseIdNow = item.questionBaseId;
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = item.voiceRecognitionPoint;

            for (Object payload : payloads) {
                if (payload instanceof Payloads.AiGenContentChanged) {
                    X3LogUtils.e("aiCommentTag", "AiGenContentChanged处理开始: qid="
                            + questionBaseIdNow + ", pos=" + position);

                    // 点位状态已为PASS时，直接关闭生成中的loading
                    if ("PASS".equals(point.questionBaseStatus)) {
                        X3LogUtils.e("AiCommentUI", "AiGenContentChanged: 忽略（状态已变为PASS）questionBaseId=" + questionBaseIdNow);
                        pointViewHolder.isCommentGeneratingActive = false;
                        pointViewHolder.hideCommentGenerating();
                        return;
                    }

                    // ========== 步骤1: 重置状态标识 ==========
                    // 评论生成完毕，清除正在生成状态标识，允许下次生成
                    pointViewHolder.isCommentGeneratingActive = false;
                    X3LogUtils.e("AiCommentUI", "AiGenContentChanged: 重置 isCommentGeneratingActive=false");

                    // ========== 步骤2: 获取最新的评论内容 ==========
                    // 依次从草稿、缓存、point.evaluation 获取评论内容
                    String newComment = commentDrafts.get(point.questionBaseId);
                    if (newComment == null) {
                        newComment = cacheManager.getComment(workBaseId,
                                point.questionDetectionTempletSystemId,
                                point.questionToItemId,
                                point.questionBaseId);
                        if (newComment == null) {
                            newComment = X3StringUtils.getNoNUllStr(point.evaluation);
                            cacheManager.updateComment(workBaseId,
                                    point.questionDetectionTempletSystemId,
                                    point.questionToItemId,
                                    point.questionBaseId,
                                    newComment);
                        }
                    }

                    // ========== 步骤3: 恢复 UI 交互能力 ==========
                    // 启用删除按钮
                    pointViewHolder.ll_voice_del.setAlpha(1.0f);
                    pointViewHolder.ll_voice_del.setClickable(true);
                    pointViewHolder.ll_voice_del.setEnabled(true);

                    // 3.1: 启用语音按钮
                    pointViewHolder.rrl_voice.setAlpha(1.0f);
                    pointViewHolder.rrl_voice.setClickable(true);
                    pointViewHolder.rrl_voice.setEnabled(true);

                    // ========== 步骤4: 调用 helper 函数恢复 AI 评论相关 UI 元素 ==========
                    AiGenCommentResultBean resultBean = new AiGenCommentResultBean();
                    resultBean.setAiComment(newComment);
                    AIGenCommentHelper.getInstance().handleAiGenIngComment(
                            resultBean,
                            pointViewHolder.ll_ai_start_gen_comment,
                            pointViewHolder.cl_ai_gen_loading,
                            pointViewHolder.tv_ai_change_comment,
                            pointViewHolder.ed_item_comment,
                            pointViewHolder.tv_ai_cancel_gen_comment);
                    X3LogUtils.e("AiCommentUI", "AiGenContentChanged: handleAiGenIngComment 执行完成");

                    // ========== 步骤5: 使用 post 异步执行后续 UI 操作 ==========
                    final String finalNewComment = newComment;

                    // 使用post异步执行 rrl_voice 和 ll_voice_del 的显示，确保在下一帧改变
                    pointViewHolder.itemView.post(() -> {
                        X3LogUtils.e("AiCommentUI", "AiGenContentChanged: post 回调开始执行，恢复 UI 元素");

                        // 5.1: 恢复输入框显示
                        if (pointViewHolder.ed_item_comment != null && pointViewHolder.ed_item_comment.getVisibility() != View.VISIBLE) {
                            pointViewHolder.ed_item_comment.setVisibility(View.VISIBLE);
                            X3LogUtils.e("AiCommentUI", "AiGenContentChanged: ed_item_comment 设为 VISIBLE");
                        }

                        // 5.2: 恢复语音按钮显示
                        if (pointViewHolder.rrl_voice != null && pointViewHolder.rrl_voice.getVisibility() != View.VISIBLE) {
                            pointViewHolder.rrl_voice.setVisibility(View.VISIBLE);
                            X3LogUtils.e("AiCommentUI", "AiGenContentChanged: rrl_voice 设为 VISIBLE");
                        }

                        // 5.3: 恢复删除按钮显示
                        if (!X3StringUtils.isEmpty(finalNewComment) && pointViewHolder.ll_voice_del != null && pointViewHolder.ll_voice_del.getVisibility() != View.VISIBLE) {
                            pointViewHolder.ll_voice_del.setVisibility(View.VISIBLE);
                            X3LogUtils.e("AiCommentUI", "AiGenContentChanged: ll_voice_del 设为 VISIBLE");
                        }

                        X3LogUtils.e("AiCommentUI", "AiGenContentChanged: post 回调完成，UI 恢复完成");
                    });

                    // ========== 步骤6: 清除旧的 TextWatcher，防止重复绑定 ==========
                    TextWatcher oldWatcher = (TextWatcher) pointViewHolder.ed_item_comment.getTag(R.id.x3_voice_tag_text_watcher);
                    if (oldWatcher != null) {
                        pointViewHolder.ed_item_comment.removeTextChangedListener(oldWatcher);
                        pointViewHolder.ed_item_comment.setTag(R.id.x3_voice_tag_text_watcher, null);
                    }

                    // ========== 步骤7: 设置评论内容到输入框 ==========
                    // 获取输入框的原始内容（去除首尾空白）
                    String originalContent = X3StringUtils.getNoNUllStr(pointViewHolder.ed_item_comment.getText().toString().trim());
                    // 比较原始内容与新评论（避免不必要的 setText）
                    if (!originalContent.equals(newComment)) {
                        // 标记正在程序设置文本，防止 TextWatcher 触发保存逻辑
                        pointViewHolder.ed_item_comment.setTag(R.id.x3_voice_is_setting_text, true);
                        // 设置新文本到输入框
                        pointViewHolder.ed_item_comment.setText(newComment);
                        // 将光标移到末尾
                        pointViewHolder.ed_item_comment.setSelection(pointViewHolder.ed_item_comment.length());
                        // 清除标记
                        pointViewHolder.ed_item_comment.setTag(R.id.x3_voice_is_setting_text, false);
                    }

                    // ========== 步骤8: 绑定新的 TextWatcher（监听用户编辑） ==========
                    final String finalNewCommentForWatcher = newComment;
                    // The watcher is added only after the setText above, so it never sees the
                    // programmatically set text.
                    SimpleTextWatcher watcher = new SimpleTextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Drafts are written on every keystroke, keyed by questionBaseId. They
                            // take priority over the cache when the next AiGenContentChanged
                            // arrives.
                            Boolean isSettingText = (Boolean) pointViewHolder.ed_item_comment.getTag(R.id.x3_voice_is_setting_text);
                            if (Boolean.TRUE.equals(isSettingText)) {
                                return;
                            }
                            // 缓存用户输入的草稿
                            commentDrafts.put(point.questionBaseId, s == null ? "" : s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            super.afterTextChanged(s);
                            Boolean isSettingText = (Boolean) pointViewHolder.ed_item_comment.getTag(R.id.x3_voice_is_setting_text);
                            if (Boolean.TRUE.equals(isSettingText)) {
                                return;
                            }

                            // s holds the full current text. It is saved on every change, not only
                            // when editing ends.
                            String currentText = s.toString();
                            X3LogUtils.e("ai_gen_comment", "输入框编辑完成");
                            cacheManager.saveComment(workBaseId,
                                    point.questionDetectionTempletSystemId,
                                    point.questionToItemId,
                                    point.questionBaseId,
                                    currentText, false);
                            // 标记系统已修改
                            markSystemModified();
                            // 原评论不为空且被修改时，记录手动修改
                            if (!X3StringUtils.isEmpty(finalNewCommentForWatcher) && (!finalNewCommentForWatcher.equalsIgnoreCase(currentText))) {
                                // The empty string forces string concatenation. With workBaseId 12
                                // and a numeric system id 34, the key starts with "1234" rather
                                // than the sum 46.
                                SpHelper.saveData(workBaseId + "" + point.questionDetectionTempletSystemId + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                            }

                            // AI生成评论开关
                            boolean hasAi = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
                            // 当评论为空时，隐藏删除按钮
                            if (X3StringUtils.isEmpty(currentText)) {
                                if (pointViewHolder.ll_voice_del.getVisibility() != View.GONE) {
                                    pointViewHolder.ll_voice_del.setVisibility(View.GONE);
                                }
                                //清空ai的标识
                                SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + point.questionBaseId + "", "");

                                // For an empty comment with AI on, the comment block is
                                // right-aligned and vertically centred. The edit field keeps 80dp
                                // at its end for that block, and all AI action buttons are hidden.
                                if (hasAi || AiRateHelper.getInstance().isOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                                    // 评论为空时，评论布局靠右并垂直居中
                                    RelativeLayout.LayoutParams commentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    commentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                                    commentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                                    pointViewHolder.ll_comment_root.setLayoutParams(commentLayoutParams);

                                    RelativeLayout.LayoutParams etLayoutParams = new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    etLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                    etLayoutParams.setMarginEnd(X3ScreenUtils.dipToPx(80, X3MyApp.getInstance().getApp()));
                                    pointViewHolder.ed_item_comment.setLayoutParams(etLayoutParams);

                                    // 隐藏所有下方按钮
                                    if (pointViewHolder.ll_ai_start_gen_comment.getVisibility() != View.GONE) {
                                        pointViewHolder.ll_ai_start_gen_comment.setVisibility(View.GONE);
                                    }
                                    if (pointViewHolder.tv_ai_cancel_gen_comment.getVisibility() != View.GONE) {
                                        pointViewHolder.tv_ai_cancel_gen_comment.setVisibility(View.GONE);
                                    }
                                    if (pointViewHolder.tv_ai_change_comment.getVisibility() != View.GONE) {
                                        pointViewHolder.tv_ai_change_comment.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // 当评论不为空时，显示删除按钮
                                if (pointViewHolder.ll_voice_del.getVisibility() != View.VISIBLE) {
                                    pointViewHolder.ll_voice_del.setVisibility(View.VISIBLE);
                                }
                                // Without the AI switch, the realtime recognizer feature only
                                // moves the layout and returns before the manual-edit marker is
                                // written. With neither enabled, the marker is written and the
                                // layout is left as it was.
                                if (!hasAi) {
                                    if (AiRateHelper.getInstance().isOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                                        RelativeLayout.LayoutParams commentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                        commentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                        pointViewHolder.ed_item_comment.setLayoutParams(commentLayoutParams);
                                        // Deferred with post so ll_comment_root is placed below
                                        // the edit field after the field's new parameters have
                                        // been applied.
                                        pointViewHolder.ed_item_comment.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 评论不为空时，评论布局位于输入框下方
                                                RelativeLayout.LayoutParams commentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                                commentLayoutParams.addRule(RelativeLayout.BELOW, pointViewHolder.ed_item_comment.getId());
                                                commentLayoutParams.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                                                pointViewHolder.ll_comment_root.setLayoutParams(commentLayoutParams);
                                            }
                                        });
                                        return;
                                    }
                                    SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + point.questionBaseId + "", "COMMENT_MANAL_EDITE");
                                    return;
                                }

                                RelativeLayout.LayoutParams commentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                commentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                pointViewHolder.ed_item_comment.setLayoutParams(commentLayoutParams);
                                // This is the same deferral as above: the field's parameters are
                                // applied first, and the block below it is positioned on the next
                                // pass.
                                pointViewHolder.ed_item_comment.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 评论不为空时，评论布局位于输入框下方
                                        RelativeLayout.LayoutParams commentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                        commentLayoutParams.addRule(RelativeLayout.BELOW, pointViewHolder.ed_item_comment.getId());
                                        commentLayoutParams.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                                        pointViewHolder.ll_comment_root.setLayoutParams(commentLayoutParams);
                                    }
                                });

                                // The tag is consumed by the first non-empty edit after it is set.
                                // That edit only hides the start button; any later edit is marked
                                // as manual.
                                if ("has_ai_gen_comment".equals(pointViewHolder.ll_ai_start_gen_comment.getTag())) {
                                    pointViewHolder.ll_ai_start_gen_comment.setTag("");
                                    if (pointViewHolder.ll_ai_start_gen_comment.getVisibility() != View.GONE) {
                                        pointViewHolder.ll_ai_start_gen_comment.setVisibility(View.GONE);
                                    }
                                } else {
                                    // 标记为人工编辑
                                    SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + point.questionBaseId + "", "COMMENT_MANAL_EDITE");

                                    if (pointViewHolder.tv_ai_change_comment.getVisibility() != View.GONE) {
                                        pointViewHolder.tv_ai_change_comment.setVisibility(View.GONE);
                                    }
                                    //回退人工评论的时候，要展示该按钮
                                    if (AiRateHelper.getInstance().isShow("AI_Text_Check_PointComment") && pointViewHolder.ll_ai_start_gen_comment.getVisibility() != View.VISIBLE) {
                                        pointViewHolder.ll_ai_start_gen_comment.setVisibility(View.VISIBLE);
                                        X3LogUtils.e("ui_debug", "444444444");
                                    }
                                }
                            }
                        }
                    };
                    // 将 TextWatcher 绑定到输入框
                    pointViewHolder.ed_item_comment.addTextChangedListener(watcher);
                    // 记录已绑定的 TextWatcher（用于防重复绑定）
                    pointViewHolder.ed_item_comment.setTag(R.id.x3_voice_tag_text_watcher, watcher);

                    // ========== 步骤9: 收起 loading，展示 AI 评论按钮 ==========
                    if (pointViewHolder.cl_ai_gen_loading.getVisibility() != View.GONE) {
                        pointViewHolder.cl_ai_gen_loading.setVisibility(View.GONE);
                    }
                    if (pointViewHolder.ll_ai_start_gen_comment.getVisibility() != View.VISIBLE) {
                        pointViewHolder.ll_ai_start_gen_comment.setVisibility(View.VISIBLE);
                        X3LogUtils.e("ui_debug", "55555555");
                    }
                    if (pointViewHolder.tv_ai_change_comment.getVisibility() != View.VISIBLE) {
                        pointViewHolder.tv_ai_change_comment.setVisibility(View.VISIBLE);
                    }
                    //关闭动效
                    stopSpin(pointViewHolder.iv_status_circle);
                }
            }
        }
    }
}
