package com.belvivia.mechanic_base.adapter.alone.voicedetection;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.EditText;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.AIGenCommentHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionCacheManager;
import java.util.List;
import java.util.Set;

/**
 * Lists the detection points of one system. Each row shows a point's name, answer, recommended
 * services and comment. Input is kept per questionBaseId in drafts and the cache manager, so text
 * survives when rows are recycled.
 */
public class X3VivioDetectionSystemPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    long workBaseId;//这是工单id
    public List<AloneNewBean.ItemQuestionListBean> dataList;

    //数据缓存管理器
    final VoiceDetectionCacheManager cacheManager;

    //输入框草稿
    private final LongSparseArray<String> answerDrafts;
    final LongSparseArray<String> commentDrafts;
    private final LongSparseArray<String> pointNameCache;

    //答案为空的检测点，记录的是questionBaseId
    private final Set<Long> emptyAnswerPointIds;

    //检测点之前的答案内容
    private final LongSparseArray<String> previousAnswerContent;

    //获得焦点时的答案内容
    private final LongSparseArray<String> focusAnswerContent;

    //获得焦点时的检测点状态
    private final LongSparseArray<String> focusPointStatus;


    /**
     * Set from the position captured at bind time when an answer or comment field gains focus.
     */
    private int focusedAdapterPos;

    /**
     * Set from getBindingAdapterPosition() when the voice button is tapped, not from the bind-time
     * position.
     */
    private int txVoiceTTsAdapterPos;

    /**
     * When true, starting a new recognition waits 400 ms after preStopVoiceEngine().
     */
    private boolean isVoiceRecognizIng;//是否正在语音识别


    private OnInputFocusListener onInputFocusListener;

    public interface OnInputFocusListener {
        void onInputFocus(int position, View clickV);
    }


    //删除监听
    public interface OnUserAddPointDeleteListener {
        void onUserAddPointDeleteClick(int position, long questionBaseId);
    }

    //默认检测点操作监听
    public interface OnDefaultPointOpListener {
        void onDefaultPointOpClick(View v, long questionBaseId, String description);
    }

    private OnUserAddPointDeleteListener onUserAddPointDeleteListener;

    private OnDefaultPointOpListener onDefaultPointOpListener;

    /**
     * No-op TextWatcher, so the watchers below override only the callbacks they need.
     */
    public abstract class SimpleTextWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

        public void onTextChanged(CharSequence sequence, int start, int before, int count) {}

        public void afterTextChanged(Editable editable) {}
    }

    /**
     * Rebinds every listener on each call, because holders are recycled. Anything left from a
     * previous point would write into that point's drafts and cache.
     */
    private void bindPoint(PointViewHolder holder, int position) {
        AloneNewBean.ItemQuestionListBean detectionBean = dataList.get(position);
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = detectionBean.voiceRecognitionPoint;

        // Logs whether the row bean and its voiceRecognitionPoint carry the same system and item
        // ids. Cache keys below use the point's ids.
        X3LogUtils.e("loc_an_info_tag", "bindPoint: questionBaseId=" + point.questionBaseId +
                ", detectionBean.systemId=" + detectionBean.questionDetectionTempletSystemId +
                ", detectionBean.itemId=" + detectionBean.questionToItemId +
                ", voiceRecognitionPoint.systemId=" + point.questionDetectionTempletSystemId +
                ", voiceRecognitionPoint.itemId=" + point.questionToItemId +
                ", ID是否一致=" + (detectionBean.questionDetectionTempletSystemId == point.questionDetectionTempletSystemId &&
                detectionBean.questionToItemId == point.questionToItemId));

        final long questionBaseId = point.questionBaseId;
        // User-added points get a delete button and no default-point menu. Default points get the
        // reverse. Both branches clear the other listener so a recycled row does not keep a stale
        // one.
        if (point.userAdd) {
            holder.tv_point_label_title.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_check_point) + "(" + X3StringUtils.getInstance().getResourcesString(R.string.x3_self_input) + ")：");
            if (holder.iv_del_user_add_point.getVisibility() != View.VISIBLE) {
                holder.iv_del_user_add_point.setVisibility(View.VISIBLE);
            }
            holder.iv_del_user_add_point.setOnClickListener(v -> {
                if (onUserAddPointDeleteListener != null) {
                    onUserAddPointDeleteListener.onUserAddPointDeleteClick(position, questionBaseId);
                }

            });

            if (holder.ll_op_default_point.getVisibility() != View.GONE) {
                holder.ll_op_default_point.setVisibility(View.GONE);
            }
            holder.ll_op_default_point.setOnClickListener(null);
        } else {
            holder.tv_point_label_title.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_check_point) + "：");
            if (holder.iv_del_user_add_point.getVisibility() != View.GONE) {
                holder.iv_del_user_add_point.setVisibility(View.GONE);
            }
            holder.iv_del_user_add_point.setOnClickListener(null);

            if (holder.ll_op_default_point.getVisibility() != View.VISIBLE) {
                holder.ll_op_default_point.setVisibility(View.VISIBLE);
            }
            // A name in pointNameCache overrides point.description. The menu receives the name as
            // it was at bind time.
            String defaultDescription = pointNameCache.get(questionBaseId);
            if (defaultDescription == null) {
                defaultDescription = X3StringUtils.getNoNUllStr(point.description);
            }
            final String defaultDescriptionFinal = defaultDescription;
            holder.ll_op_default_point.setOnClickListener(v -> {
                if (onDefaultPointOpListener != null) {
                    onDefaultPointOpListener.onDefaultPointOpClick(v, questionBaseId, defaultDescriptionFinal);
                }
            });
        }


        String pointDescription = pointNameCache.get(questionBaseId);
        if (pointDescription == null) {
            pointDescription = X3StringUtils.getNoNUllStr(point.description);
        }
        X3LogUtils.e("adapter_point_onbind", "检测点 名称 = " + pointDescription);
        holder.uli_point_name.setText(pointDescription);
        holder.uli_point_name.setTextSizeSp(15f);
        holder.uli_point_name.setUnderlineHeightDp(2);
        holder.uli_point_name.setUnderlineColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.c333));


        holder.uli_point_name.setLineFollowsTextWidth(true);
        holder.uli_point_name.setFontResource(R.font.roboto_medium);
        holder.uli_point_name.setUnderlineHorizontalPaddingDp(0);
        holder.uli_point_name.setMinUnderlineWidthDp(20);
        holder.uli_point_name.setMaxLength(300);
        holder.uli_point_name.setMaxLinesByEnter(10);
        // The name is read-only inline. Tapping opens a dialog instead, which re-reads the cache
        // at click time so a rename made after binding is used.
        holder.uli_point_name.setEditable(false);

        holder.uli_point_name.setOnCustomClickListener(v -> {
            String currentName = pointNameCache.get(questionBaseId);
            if (currentName == null) {
                currentName = X3StringUtils.getNoNUllStr(point.description);
            }
            showEditPointNameDialog(position, questionBaseId, currentName);
        });

        holder.tv_point_status.setText(X3AloneUtilsHelper.getStatusDesContent(point.questionBaseStatus));

        // Answer source order: unsaved draft, then cached answer, then the bean's answer. When the
        // cache has nothing, the bean's answer (or "" for null) is written into it. Later reads
        // then hit the cache.
        String answerText = answerDrafts.get(point.questionBaseId);
        if (answerText == null) {
            answerText = cacheManager.getAnswer(workBaseId, point.questionDetectionTempletSystemId,
                    point.questionToItemId, point.questionBaseId);
            if (answerText == null) {
                answerText = X3StringUtils.getNoNUllStr(point.answer);
                cacheManager.updateAnswer(workBaseId, point.questionDetectionTempletSystemId,
                        point.questionToItemId, point.questionBaseId, answerText);
            }
        }

//保存系统ID和选项ID，供 TextWatcher 使用
        final long finalSystemId = point.questionDetectionTempletSystemId;
        final long finalItemId = point.questionToItemId;

        // Recorded only the first time a point is bound. Rebinding does not overwrite it.
        if (previousAnswerContent.get(questionBaseId) == null) {
            initPreviousAnswerContent(questionBaseId, answerText);
        }

        SimpleTextWatcher answerWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The bind code sets this tag around its own setText. Programmatic text is then
                // never taken as a user draft or saved.
                Boolean isSetting = (Boolean) holder.edt_point_answer.getTag(R.id.x3_voice_is_setting_text);
                if (Boolean.TRUE.equals(isSetting)) return;
                String currentText = charSequence == null ? "" : charSequence.toString();
                answerDrafts.put(questionBaseId, currentText);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                Boolean isSetting = (Boolean) holder.edt_point_answer.getTag(R.id.x3_voice_is_setting_text);
                if (Boolean.TRUE.equals(isSetting)) return;
                // Order matters here. The cache is saved before the UI status, the empty-answer
                // set and the counts are recomputed, so those steps see the new answer.
                String newAnswer = editable.toString();
                cacheManager.saveAnswer(workBaseId, finalSystemId, finalItemId,
                        questionBaseId, newAnswer, false);

                //实时更新 UI 状态
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentPoint = getPointByQuestionBaseId(questionBaseId);
                if (currentPoint != null) {
                    updateAnswerStatusUI(holder, currentPoint, newAnswer);
                }
                // Keeps emptyAnswerPointIds equal to the set of points whose current answer is
                // empty. An id is added or removed on every edit.
                if (X3StringUtils.isEmpty(newAnswer)) {
                    emptyAnswerPointIds.add(questionBaseId);
                } else {
                    emptyAnswerPointIds.remove(questionBaseId);
                }
                checkAndNotifyAnswerStatus();

                updateSystemAnswerCount();
                markSystemModified();
                handleAnswerClearDeleteRecommendServices(position, questionBaseId, newAnswer);
            }


        };

        // Removes the watcher left by this holder's previous binding. Without this, one edit would
        // fire several watchers, some with another point's questionBaseId.
        if (holder.edt_point_answer.getTag(R.id.x3_voice_answer_text_watcher) instanceof TextWatcher) {
            TextWatcher oldWatcher = (TextWatcher) holder.edt_point_answer.getTag(R.id.x3_voice_answer_text_watcher);
            holder.edt_point_answer.removeTextChangedListener(oldWatcher);
            holder.edt_point_answer.setTag(R.id.x3_voice_answer_text_watcher, null);
        }
        // Cleared on bind, so a focus loss that follows a rebind is ignored unless the user
        // focused this field again.
        holder.edt_point_answer.setTag(R.id.x3_voice_has_user_focus, null);
        holder.edt_point_answer.addTextChangedListener(answerWatcher);
        holder.edt_point_answer.setTag(R.id.x3_voice_answer_text_watcher, answerWatcher);

        //设置文本：只有内容实际不同时才调用setText
        String currentText = X3StringUtils.getNoNUllStr(holder.edt_point_answer.getText().toString());
        if (!currentText.equals(X3StringUtils.getNoNUllStr(answerText))) {
            // TRUE before and FALSE after setText, so the watcher skips this change. setText is
            // skipped when the text already matches, which keeps the cursor and avoids a redundant
            // cycle.
            holder.edt_point_answer.setTag(R.id.x3_voice_is_setting_text, Boolean.TRUE);
            holder.edt_point_answer.setText(answerText);
            holder.edt_point_answer.setTag(R.id.x3_voice_is_setting_text, Boolean.FALSE);
        }
        updateAnswerStatusUI(holder, point, holder.edt_point_answer.getText().toString());

        holder.edt_point_answer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focus) {
                if (focus) {
                    // Snapshot of the answer and status on focus. Focus loss compares against the
                    // answer to detect a real edit.
                    String content = holder.edt_point_answer.getText().toString();
                    focusAnswerContent.put(questionBaseId, content);
                    AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentPoint = getPointByQuestionBaseId(questionBaseId);
                    if (currentPoint != null) {
                        String currentStatus = X3StringUtils.getNoNUllStr(currentPoint.questionBaseStatus);
                        focusPointStatus.put(questionBaseId, currentStatus);
                    }

                    holder.edt_point_answer.setTag(R.id.x3_voice_has_user_focus, Boolean.TRUE);
                    X3LogUtils.e("AiRecommend_Focus", "获得焦点: questionBaseId=" + questionBaseId + ", position=" + position + ", content=[" + content + "]");
                    focusedAdapterPos = position;
                    if (onInputFocusListener != null) {
                        onInputFocusListener.onInputFocus(position, v);
                    }
                } else {
                    Boolean hasUserFocus = (Boolean) holder.edt_point_answer.getTag(R.id.x3_voice_has_user_focus);
                    X3LogUtils.e("AiRecommend_Focus", "失去焦点: questionBaseId=" + questionBaseId + ", position=" + position + ", hasUserFocus=" + hasUserFocus + ", hasFocusRecord=" + (focusAnswerContent.indexOfKey(questionBaseId) >= 0));
                    // Focus can be lost without the user ever focusing the field, for example
                    // after a rebind. Those cases are skipped, as are fields with no snapshot.
                    if (!Boolean.TRUE.equals(hasUserFocus)) {
                        X3LogUtils.e("AiRecommend_Focus", "跳过失去焦点处理: 从未获得用户焦点, questionBaseId=" + questionBaseId);
                        return;
                    }
                    if (focusAnswerContent.indexOfKey(questionBaseId) < 0) {
                        X3LogUtils.e("AiRecommend_Focus", "跳过失去焦点处理: focusAnswerContent 无记录, questionBaseId=" + questionBaseId);
                        return;
                    }
                    holder.edt_point_answer.setTag(R.id.x3_voice_has_user_focus, null);
                    String focusText = X3StringUtils.getNoNUllStr(focusAnswerContent.get(questionBaseId));
                    String currentText = X3StringUtils.getNoNUllStr(holder.edt_point_answer.getText().toString());

                    // Called on every user focus loss, whether the text changed or not.
                    handleAnswerFocusLostForAiRecommend(position, questionBaseId, finalSystemId, finalItemId, point, holder);

                    //内容变化后更新整个检测点信息
                    if (!focusText.equals(currentText)) {
                        updatePointInfoWithLatestData(questionBaseId);
                        refreshParentFoldAnswerStatus(questionBaseId);
                    }
                }
            }
        });


        //确保推荐服务View已inflate
        holder.ensureRecommendServiceInflated();
        //推荐服务
        {
            // While services are loading, only the loading state is shown. The list is bound once
            // loading ends.
            if (point.isLoadingRecommendService) {
                holder.showRecommendServiceLoading();
            } else {
                holder.hideRecommendServiceLoading();
                holder.bindRecommendService(point.processRecommendedServicesOnly4VivioList);
            }
        }


        //确保评语View已inflate
        holder.ensureCommentSectionInflated();
        //评语+AI生成
        {

            EditText ed_item_comment = holder.ed_item_comment;

            // The generating animation shows only while a comment is loading and the point is not
            // yet evaluated.
            if (point.evaluationStatus || !point.isLoadingComment) {
                holder.hideCommentGenerating(true);
            } else {
                //显示动画
                holder.showCommentGenerating();

            }

            // Captured once per bind. The watcher compares later edits with this value, not with
            // the latest cache.
            String commentNew = getCommentDisplayText(point);

            SimpleTextWatcher wozzz_wtcher = new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    Boolean isSetting = (Boolean) ed_item_comment.getTag(R.id.x3_voice_is_setting_text);
                    if (Boolean.TRUE.equals(isSetting)) return;
                    String currentText = charSequence == null ? "" : charSequence.toString();
                    commentDrafts.put(point.questionBaseId, currentText);

                }


                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);

                    String curCommentContent = s.toString();

                    //根据内容实时更新评语layout
                    holder.updateCommentLayout(curCommentContent);


                    Boolean isSetting = (Boolean) ed_item_comment.getTag(R.id.x3_voice_is_setting_text);
                    if (!Boolean.TRUE.equals(isSetting)) {
                        X3LogUtils.e("ai_gen_comment", "输入框编辑完成");
                        //用户编辑，写入缓存
                        cacheManager.saveComment(workBaseId, point.questionDetectionTempletSystemId,
                                point.questionToItemId, point.questionBaseId, curCommentContent, false);
                        markSystemModified();

                        // A manual change, ignoring case, to a non-empty bound comment sets a
                        // modify flag. The flag is keyed by workBaseId plus systemId.
                        if (!X3StringUtils.isEmpty(commentNew)) {
                            if (!commentNew.equalsIgnoreCase(curCommentContent)) {
                                //评语被手动编辑，这里缓存一个状态
                                SpHelper.saveData(X3VivioDetectionSystemPointAdapter.this.workBaseId + "" + point.questionDetectionTempletSystemId + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                            }
                        }

                        // aiCommentGenerateStatus rules applied here. An empty comment forces -1
                        // and hides all AI buttons. Typing into an empty comment moves -1 to 0. An
                        // edit that differs from lastAiGeneratedComment moves 2 to 0.
                        if (X3StringUtils.isEmpty(curCommentContent)) {
                            if (point.aiCommentGenerateStatus != -1) {
                                point.aiCommentGenerateStatus = -1;
                                point.lastAiGeneratedComment = null;
                                if (holder.tv_ai_change_comment.getVisibility() != View.GONE) {
                                    holder.tv_ai_change_comment.setVisibility(View.GONE);
                                }
                                if (holder.ll_ai_start_gen_comment.getVisibility() != View.GONE) {
                                    holder.ll_ai_start_gen_comment.setVisibility(View.GONE);
                                }
                                if (holder.tv_ai_cancel_gen_comment.getVisibility() != View.GONE) {
                                    holder.tv_ai_cancel_gen_comment.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (point.aiCommentGenerateStatus == -1) {
                                point.aiCommentGenerateStatus = 0;

                                // The start-generation button is shown only when the user's
                                // AI_GEN_COMMENT flag is on and AiRateHelper allows
                                // "AI_Text_Check_PointComment".
                                Boolean has_open_ai = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", Boolean.FALSE);
                                if (has_open_ai && AiRateHelper.getInstance().isShow("AI_Text_Check_PointComment")) {
                                    if (holder.ll_ai_start_gen_comment.getVisibility() != View.VISIBLE) {
                                        holder.ll_ai_start_gen_comment.setVisibility(View.VISIBLE);
                                    }
                                }

                            } else if (point.aiCommentGenerateStatus == 2 && !curCommentContent.equals(point.lastAiGeneratedComment)) {
                                point.aiCommentGenerateStatus = 0;
                                point.lastAiGeneratedComment = null;
                                if (holder.tv_ai_change_comment.getVisibility() != View.GONE) {
                                    holder.tv_ai_change_comment.setVisibility(View.GONE);
                                }
                                Boolean has_open_ai = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", Boolean.FALSE);
                                if (has_open_ai && AiRateHelper.getInstance().isShow("AI_Text_Check_PointComment")) {
                                    if (holder.ll_ai_start_gen_comment.getVisibility() != View.VISIBLE) {
                                        holder.ll_ai_start_gen_comment.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                        }


                        // AI_COMMENT_KEY, keyed by workBaseId plus questionBaseId, is "" for an
                        // empty comment and "COMMENT_MANAL_EDITE" otherwise. The exception is the
                        // first change after the "has_ai_gen_comment" tag is seen.
                        if (X3StringUtils.isEmpty(curCommentContent)) {
                            SpHelper.saveData("AI_COMMENT_KEY" + X3VivioDetectionSystemPointAdapter.this.workBaseId + "" + point.questionBaseId + "", "");

                        } else {
                            final Boolean is_AI_COMMENT = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", Boolean.FALSE);
                            if (is_AI_COMMENT) {
                                // The tag is consumed once. It is reset to "" and the start button
                                // is hidden, without marking a manual edit.
                                if ("has_ai_gen_comment".equals(holder.ll_ai_start_gen_comment.getTag())) {
                                    //已经生成了评语，将标记重置为空
                                    holder.ll_ai_start_gen_comment.setTag("");
                                    if (holder.ll_ai_start_gen_comment.getVisibility() != View.GONE) {
                                        holder.ll_ai_start_gen_comment.setVisibility(View.GONE);
                                    }
                                } else {
                                    SpHelper.saveData("AI_COMMENT_KEY" + X3VivioDetectionSystemPointAdapter.this.workBaseId + "" + point.questionBaseId + "", "COMMENT_MANAL_EDITE");
                                    if (holder.tv_ai_change_comment.getVisibility() != View.GONE) {
                                        holder.tv_ai_change_comment.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                SpHelper.saveData("AI_COMMENT_KEY" + X3VivioDetectionSystemPointAdapter.this.workBaseId + "" + point.questionBaseId + "", "COMMENT_MANAL_EDITE");

                            }
                        }
                    }
                }
            };

            // Same recycling rule as the answer watcher. Drop the previous binding's comment
            // watcher before adding this one.
            if (ed_item_comment.getTag(R.id.x3_voice_tag_text_watcher) instanceof TextWatcher) {
                TextWatcher oldWatcher = (TextWatcher) ed_item_comment.getTag(R.id.x3_voice_tag_text_watcher);
                ed_item_comment.removeTextChangedListener(oldWatcher);
                ed_item_comment.setTag(R.id.x3_voice_tag_text_watcher, null);
            }
            ed_item_comment.addTextChangedListener(wozzz_wtcher);
            ed_item_comment.setTag(R.id.x3_voice_tag_text_watcher, wozzz_wtcher);

            //设置文本
            String commentText = X3StringUtils.getNoNUllStr(commentNew);
            // Only the editor's text is trimmed before comparing, so trailing whitespace the
            // editor alone holds does not cause a setText.
            if (!X3StringUtils.getNoNUllStr(ed_item_comment.getText().toString().trim()).equals(commentText)) {
                //设置内容
                X3LogUtils.e("ai_gen_helper", point.questionBaseId + " 内容不一样，开始设置内容，displayText = " + commentNew);
                ed_item_comment.setTag(R.id.x3_voice_is_setting_text, Boolean.TRUE);
                ed_item_comment.setText(commentNew);
                ed_item_comment.setTag(R.id.x3_voice_is_setting_text, Boolean.FALSE);

            } else {
                X3LogUtils.e("ai_gen_helper", point.questionBaseId + " 内容一样 ，displayText = " + commentNew);
            }

            //更新评语layout
            holder.updateCommentLayout(commentText);

            ed_item_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        ed_item_comment.setTag(R.id.x3_voice_has_user_focus, Boolean.TRUE);
                        // Snapshot taken on focus. Focus loss refreshes the point only if the
                        // comment changed from it.
                        ed_item_comment.setTag(R.id.x3_voice_comment_focus_content, X3StringUtils.getNoNUllStr(ed_item_comment.getText().toString()));
                        focusedAdapterPos = position;
                        if (onInputFocusListener != null) {
                            onInputFocusListener.onInputFocus(position, view);
                        }
                    } else {
                        Boolean hasUserFocus = (Boolean) ed_item_comment.getTag(R.id.x3_voice_has_user_focus);
                        if (Boolean.TRUE.equals(hasUserFocus)) {
                            ed_item_comment.setTag(R.id.x3_voice_has_user_focus, null);
                            String focusText = X3StringUtils.getNoNUllStr((String) ed_item_comment.getTag(R.id.x3_voice_comment_focus_content));
                            String currentText = X3StringUtils.getNoNUllStr(ed_item_comment.getText().toString());
                            if (!focusText.equals(currentText)) {
                                updatePointInfoWithLatestData(questionBaseId);
                            }
                        }
                    }
                }

            });

            // A recycled row may still hold focus from its previous point. Clearing it here fires
            // the focus-loss listener just installed for this point.
            if (ed_item_comment.hasFocus()) {
                ed_item_comment.clearFocus();
            }

            holder.ll_voice_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    X3Utils.hideKeyBoard(view);
                    // This setText is not guarded, so the watcher runs: it saves "" to the cache
                    // and resets the AI status. clearComment then removes the cache entry.
                    ed_item_comment.setText("");
                    holder.ll_rec_progress_area.setVisibility(View.GONE);
                    stopVoiceRecoginze(false, holder.ll_voice_recognize_progress, holder.rl_voice_rec_del, holder.awv_voice_wave, holder.ttv_voice_rec_big, ed_item_comment);
                    point.evaluationStatus = false;

                    cacheManager.clearComment(workBaseId, point.questionDetectionTempletSystemId, point.questionToItemId, questionBaseId);
                    point.aiCommentGenerateStatus = -1;
                    point.lastAiGeneratedComment = null;
                    // Refreshes every row, not just this one.
                    notifyDataSetChanged();
                }
            });

            holder.rrl_voice.setOnClickListener(view -> {
                txVoiceTTsAdapterPos = holder.getBindingAdapterPosition();
                preStopVoiceEngine();
                // Waits 400 ms only when recognition is already running, so the stop from
                // preStopVoiceEngine() can finish before a new one starts.
                holder.rrl_voice.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Recognition starts only if AiRateHelper allows
                        // "AI_RealTimeRecognizer_Check_PointComment".
                        if (!AiRateHelper.getInstance().checkAiRateOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                            return;
                        }

                        if (ed_item_comment.getVisibility() != View.VISIBLE) {
                            ed_item_comment.setVisibility(View.VISIBLE);
                        }

                        X3LogUtils.e("ai_voice_", "开始语音识别111");
                        itemRequestPermission(holder, holder.ll_comment_root, ed_item_comment, holder.rrl_voice, holder.iv_voice_stop, holder.ll_voice_recognize_progress, holder.rl_voice_rec_del, holder.awv_voice_wave, holder.ttv_voice_rec_big, questionBaseId);
                    }
                }, isVoiceRecognizIng ? 400L : 0L);

            });

            holder.iv_voice_stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ed_item_comment.getVisibility() != View.VISIBLE) {
                        ed_item_comment.setVisibility(View.VISIBLE);
                    }
                    stopVoiceRecoginze(true, holder.ll_voice_recognize_progress, holder.rl_voice_rec_del, holder.awv_voice_wave, holder.ttv_voice_rec_big, ed_item_comment);

                    // The trimmed comment is saved after recognition stops, so its final text is
                    // cached.
                    String curCommentContentNew = ed_item_comment.getText().toString().trim();
                    cacheManager.saveComment(workBaseId, point.questionDetectionTempletSystemId, point.questionToItemId, point.questionBaseId, curCommentContentNew, false);
                    markSystemModified();
                }
            });

            holder.ll_ai_start_gen_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores repeated taps, so a single tap starts only one generation request.
                    if (X3Utils.isFastClickView(holder.ll_ai_start_gen_comment)) {
                        return;
                    }

                    genComment(holder, questionBaseId, point, ed_item_comment);
                }
            });


            holder.tv_ai_change_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (X3Utils.isFastClickView(holder.tv_ai_change_comment)) {
                        return;
                    }

                    genComment(holder, questionBaseId, point, ed_item_comment);
                }
            });

            holder.tv_ai_cancel_gen_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same rule as the watcher: an empty comment means -1, otherwise 0.
                    if (X3StringUtils.isEmpty(ed_item_comment.getText().toString())) {
                        point.aiCommentGenerateStatus = -1;
                    } else {
                        point.aiCommentGenerateStatus = 0;
                    }
                    point.lastAiGeneratedComment = null;

                    if (ed_item_comment.getVisibility() != View.VISIBLE) {
                        ed_item_comment.setVisibility(View.VISIBLE);
                    }
                    holder.hideCommentGenerating();
                    if (holder.tv_ai_cancel_gen_comment.getVisibility() != View.GONE) {
                        holder.tv_ai_cancel_gen_comment.setVisibility(View.GONE);
                    }
                    AIGenCommentHelper tempChat = getAiCommentHelper(questionBaseId);

                    if (tempChat != null) {
                        tempChat.cancleAiGenComment();
                    }
                    //停止动画
                    setAISpinning(questionBaseId, false);
                    // Only the answer row of this point is refreshed, with a payload, so that row
                    // need not rebind fully.
                    int adapterPos = findPointAnswerInfoAdapterPosByQuestionId(questionBaseId);
                    if (adapterPos != -1) {
                        notifyItemChanged(adapterPos, new Payloads.AiSpinStateChanged(questionBaseId));
                    }

                }
            });


            {
                AIGenCommentHelper.getInstance().setAiGenIngAnimation(holder.tv_ai_gen_label);
                AIGenCommentHelper.getInstance().setAiGenIngAnimation(holder.tv_identify_ing);
                AIGenCommentHelper.getInstance().setAiGenIngAnimation(holder.tv_rec_service_identify_ing);
                AIGenCommentHelper.getInstance().setAiGenIngAnimation(holder.tv_ai_change_comment);
            }

            // Spinner state is kept per questionBaseId, not per view, so a recycled row shows the
            // state of the point it now holds.
            if (isAISpinning(questionBaseId)) {
                startSpin(holder.iv_status_circle);
            } else {
                stopSpin(holder.iv_status_circle);
            }

            // Brings the status in line with the watcher rule before the buttons are restored. A
            // non-empty comment never keeps -1.
            if (!X3StringUtils.isEmpty(commentText) && point.aiCommentGenerateStatus == -1) {
                point.aiCommentGenerateStatus = 0;
                X3LogUtils.e("AiStatusDebug", "bindPoint 修正状态: qid=" + questionBaseId + " -1→0");
            }
            holder.restoreAiCommentButtonState(point);


        }


    }

}
