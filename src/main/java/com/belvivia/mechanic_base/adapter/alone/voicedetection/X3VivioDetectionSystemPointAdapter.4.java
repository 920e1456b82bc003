package com.belvivia.mechanic_base.adapter.alone.voicedetection;

import android.util.LongSparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentReqBean;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentResultBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioDetectionSingleBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceLocalAnswerBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.AIGenCommentHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionCacheManager;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Adapter for the detection points of one work order (workBaseId). Comment and answer drafts,
 * names and AI helpers are all keyed by questionBaseId.
 */
public class X3VivioDetectionSystemPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final VoiceDetectionCacheManager cacheManager;

    /**
     * AI 评论草稿
     * key: questionBaseId
     */
    final LongSparseArray<String> commentDrafts;

    /**
     * 暂存用户输入的答案文字
     * key: questionBaseId, value: 答案文字
     */
    private final LongSparseArray<String> answerDrafts;

    /**
     * 暂存检测点名称（description）
     * key: questionBaseId, value: 检测点名称
     */
    private final LongSparseArray<String> pointNameCache;

    public List<AloneNewBean.ItemQuestionListBean> dataList;// 渲染到界面的数据
    /**
     * Helpers are held weakly per questionBaseId and removed once a callback has been handled.
     */
    private final LongSparseArray<WeakReference<AIGenCommentHelper>> aiGenHelperMap;
    long workBaseId;

    private OnAddPointClickListener onAddPointClickListener;

    // 根据 questionBaseId 实时查找数据源中最新的检测点数据
    private AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean getPointByQuestionBaseId(long questionBaseId) {
        // Searches top-level items and the children of folded SYSTEM_TITLE_FOLD entries, so points
        // inside a collapsed group are still found. It returns the first match, or null when the
        // list is null, empty or has no match.
        if (dataList == null || dataList.isEmpty()) return null;
        for (AloneNewBean.ItemQuestionListBean item : dataList) {
            if (item.voiceRecognitionPoint != null && item.voiceRecognitionPoint.questionBaseId == questionBaseId) {
                return item.voiceRecognitionPoint;
            }
            if ("SYSTEM_TITLE_FOLD".equals(item.voiceDataType) && item.foldedChildItems != null) {
                for (AloneNewBean.ItemQuestionListBean child : item.foldedChildItems) {
                    if (child.voiceRecognitionPoint != null && child.voiceRecognitionPoint.questionBaseId == questionBaseId) {
                        return child.voiceRecognitionPoint;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取指定检测点的最新答案文字
     * 与 getCommentDisplayText 同一分层获取原则
     */
    private String getLatestAnswerForPoint(long questionBaseId, long systemId, long itemId) {
        // Lookup order is in-memory draft, then cache, then data source. An empty-string draft is
        // not null, so it still wins. That empty answer then stops the submission in
        // updatePointInfoWithLatestData, even when the cache holds text.
        String draft = answerDrafts.get(questionBaseId);
        if (draft != null) return draft;
        String cached = cacheManager.getAnswer(workBaseId, systemId, itemId, questionBaseId);
        if (cached != null) return cached;
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = getPointByQuestionBaseId(questionBaseId);
        if (point != null) return X3StringUtils.getNoNUllStr(point.answer);
        return "";
    }

    /**
     * 用最新数据更新检测点并提交
     */
    final void updatePointInfoWithLatestData(long questionBaseId) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point =
                getPointByQuestionBaseId(questionBaseId);
        if (point == null) {
            X3LogUtils.e("Adapter_UpdatePoint", "检测点未找到, questionBaseId=" + questionBaseId);
            return;
        }
        // 获取最新的原始答案
        String answer = getLatestAnswerForPoint(questionBaseId,
                point.questionDetectionTempletSystemId, point.questionToItemId);
        // Nothing is submitted when the latest answer is empty, so evaluation changes for an
        // unanswered point are not sent from here.
        if (X3StringUtils.isEmpty(answer)) return;
        // 更新所有答案字段
        point.options = answer;
        point.inputText = answer;
        point.realUserAnswer = answer;
        // 优先使用缓存的 description
        String cachedName = pointNameCache.get(questionBaseId);
        if (cachedName != null) {
            point.description = cachedName;
        }
        // 重新计算评价文本
        point.evaluation = getCommentDisplayText(point);
        // 提交
        X3VivioDetectionSingleBean singleBean = new X3VivioDetectionSingleBean();
        // Ids are sent as decimal strings, for example 345 becomes "345".
        singleBean.id = questionBaseId + "";
        singleBean.workBaseId = workBaseId + "";
        singleBean.question = point;
        VoiceDetectionHelper.updatePointInfo(singleBean);
        X3LogUtils.e("Adapter_UpdatePoint", "提交检测点更新: questionBaseId=" + questionBaseId
                + ", answer长度=" + answer.length());
    }

    private void updateAnswerStatusUI(PointViewHolder holder, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean aloneProvidedInfoBean, String answerString) {
        // With no answer the row returns to neutral colours and the status label is hidden. The
        // visibility checks skip redundant calls.
        if(X3StringUtils.isEmpty(answerString)){
             holder.rl_point_answer.setBackgroundResource(R.drawable.x3_common_f5f5f7_10_bg);
             holder.edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.c333));

            if(holder.tv_point_status.getVisibility() != View.GONE){
                holder.tv_point_status.setVisibility(View.GONE);
            }
        } else {
            if (holder.tv_point_status.getVisibility() != View.VISIBLE) {
                holder.tv_point_status.setVisibility(View.VISIBLE);
            }
            if("PASS".equals(aloneProvidedInfoBean.questionBaseStatus)){
                holder.rl_point_answer.setBackgroundResource(R.drawable.x3_alone_choice_normal_bg_r10);
                holder.edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.bg_greed_common));
                holder.tv_point_status.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.bg_greed_common));
            }else if("MINOR".equals(aloneProvidedInfoBean.questionBaseStatus)){
                holder.rl_point_answer.setBackgroundResource(R.drawable.x3_alone_choice_minor_bg_r10);
                holder.edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.bg_yellow_common));
                holder.tv_point_status.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.bg_yellow_common));
            }else if("MAJOR".equals(aloneProvidedInfoBean.questionBaseStatus)
            || "DANGEROUS".equals(aloneProvidedInfoBean.questionBaseStatus)){
                holder.rl_point_answer.setBackgroundResource(R.drawable.x3_alone_choice_dangerous_bg_r10);
                holder.edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.bg_red_common));
                holder.tv_point_status.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.bg_red_common));
            }else {
                holder.rl_point_answer.setBackgroundResource(R.drawable.x3_alone_choice_dangerous_bg_r10);
                holder.edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.bg_red_common));
                holder.tv_point_status.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.bg_red_common));
            }
        }
    }

    private void handleVoiceIdentifying(X3VivioDetectionSystemPointAdapter.VoiceIdentifyHolder voiceIdentifyHolder, int position) {
        voiceIdentifyHolder.startAllAnims();
    }

    private void handleAddPointButton(AddPointButtonHolder addPointButtonHolder, int position) {
        addPointButtonHolder.tv_add_point.setOnClickListener(v -> {
            // Repeated taps in quick succession are ignored.
            if (X3Utils.isFastClickView(v)) {
                return;
            }
            if (onAddPointClickListener != null) {
                onAddPointClickListener.onAddPointClick();
            }
        });
    }

    /**
     * 获取检测点评价的展示文案（三层优先级： 1. 评论草稿 2. 缓存的评论 3. 数据源原始值）
     */
    private String getCommentDisplayText(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point) {
        if (point == null) {
            return "";
        }
        // 1. 点评草稿（内存）
        String draft = commentDrafts.get(point.questionBaseId);
        // Only null falls through. A draft the user cleared to "" is shown as empty instead of
        // falling back to the cached or original comment.
        if (draft != null) {
            return draft;
        }
        // 2. 缓存的评论
        String cachedComment = cacheManager.getComment(
                workBaseId,
                point.questionDetectionTempletSystemId,
                point.questionToItemId,
                point.questionBaseId);
        if (cachedComment != null) {
            return cachedComment;
        }
        // 3. 数据源原始值，非空时写入缓存
        String rawComment = X3StringUtils.getNoNUllStr(point.evaluation);
        // The original evaluation is copied into the cache only when it is non-empty, so the next
        // call is answered by the cache layer.
        if (!X3StringUtils.isEmpty(rawComment)) {
             cacheManager.updateComment(
                    workBaseId,
                    point.questionDetectionTempletSystemId,
                    point.questionToItemId,
                    point.questionBaseId,
                    rawComment);
        }
        return rawComment;
    }

    /**
     * 生成AI评论
     */
    private void genComment(PointViewHolder holder,
                            long requestQuestionBaseId,
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean model,
                            EditText editText) {
        X3LogUtils.e("aiCommentTag", "genComment进入: qid=" + requestQuestionBaseId);
        // Status 1 is set and spinning starts before the switch checks below. An early return
        // leaves both as they are, and 2 is only set when a result arrives.
        model.aiCommentGenerateStatus = 1;
        setAISpinning(requestQuestionBaseId, true);
        startSpin(holder.iv_status_circle);

        // 确保编辑框可见
        if (editText.getVisibility() != View.VISIBLE) {
            editText.setVisibility(View.VISIBLE);
        }

        // 检测点评结束语音识别
        stopVoiceRecoginze(true,
                holder.ll_voice_recognize_progress,
                holder.rl_voice_rec_del,
                holder.awv_voice_wave,
                holder.ttv_voice_rec_big,
                editText);

        // AI开关未开启，提前退出
        if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Text_Check_PointComment")) {
            X3LogUtils.e("aiCommentTag", "genComment提前退出: AiRateHelper未开启, qid=" + requestQuestionBaseId);
            return;
        }
        // The tag is read here before it is cleared below. AI_AUTO_COMMENT means the editor text
        // is not sent as the existing comment.
        String commentType = (String) holder.ll_ai_start_gen_comment.getTag(R.id.x3_choice_answer);

        // 是否可以一键生成评论
         boolean aiGenCommentEnable = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", Boolean.FALSE);
        // The switch is stored per login (area code plus mobile prefix) and defaults to false when
        // never saved.
        if (!aiGenCommentEnable) {
            X3LogUtils.e("aiCommentTag", "genComment提前退出: aiGenCommentEnable=false, qid=" + requestQuestionBaseId);
            return;
        }

        AiGenCommentReqBean aiGenCommentReqBean = new AiGenCommentReqBean();
        aiGenCommentReqBean.setQuestionBaseName(model.description);
        aiGenCommentReqBean.setQuestionBaseStatus(X3AloneUtilsHelper.getStatusDesContent(model.questionBaseStatus));
        //直接设置评论
        if(!"AI_AUTO_COMMENT".equals(commentType)){
            aiGenCommentReqBean.setComment(editText.getText().toString().trim());
        }
        //清空评论标记
        holder.ll_ai_start_gen_comment.setTag(R.id.x3_choice_answer, "");

        //兜底值：若无本地答案，传空字符串，不传null
        X3VoiceLocalAnswerBean voiceLocalAnswerBean = VoiceDetectionHelper.getVoiceLocalAnswer(workBaseId, model.questionDetectionTempletSystemId, model.questionToItemId, model.questionBaseId);
        // Options are never null. A missing local answer is sent as an empty string.
        aiGenCommentReqBean.setOptions(voiceLocalAnswerBean == null ? "" : voiceLocalAnswerBean.answer);

        String currentCommentText = editText.getText().toString().trim();
        X3LogUtils.e("AiCommentUI", "genComment: questionBaseId=" + requestQuestionBaseId
                + ", currentCommentText=[" + currentCommentText + "]"
                + ", isEmpty=" + X3StringUtils.isEmpty(currentCommentText)
                + ", commentType=" + commentType);
        // An empty editor gets the full generating placeholder, while existing text gets the
        // loading overlay so the text stays visible.
        if (X3StringUtils.isEmpty(currentCommentText)) {
            X3LogUtils.e("AiCommentUI", "genComment: 调用 showCommentGenerating()（评论为空）");
            holder.showCommentGenerating();
        } else {
            X3LogUtils.e("AiCommentUI", "genComment: 调用 showAiGeneratingLoading()（评论有内容）");
            holder.showAiGeneratingLoading();
        }
        //生成文本
        AIGenCommentHelper aiGenHelper = getOrCreateCommentHelper(requestQuestionBaseId);
        aiGenHelper.setPointQuestionBaseId(requestQuestionBaseId);
        aiGenHelper.setAiGenCommentListener(new AIGenCommentHelper.GenerateAICommentListener() {
            @Override
            public void onGenerateAICommentListener(AiGenCommentResultBean aiGenCommentResultBean) {
                // The id is read back from the helper when the callback fires, not taken from the
                // request parameter. Results are therefore attributed to whatever id the helper
                // holds at that moment.
                long callbackQuestionBaseId = aiGenHelper.getPointQuestionBaseId();
                X3LogUtils.e("aiCommentTag", "回调触发: qid=" + callbackQuestionBaseId
                        + ", resultBean=" + (aiGenCommentResultBean == null ? "null" : "非null")
                        + ", status=" + model.questionBaseStatus);
               //根据类型修改状态
               if ("PASS".equals(model.questionBaseStatus)) {
                   // If the status became PASS while generation was running, the result is
                   // dropped. Spinning stops and the helper entry is removed, but no draft, cache
                   // or submission is written.
                   X3LogUtils.e("aiCommentTag", "回调提前退出: 状态已变为PASS, qid=" + callbackQuestionBaseId);
                   X3LogUtils.e("AiCommentUI", "AI评论返回忽略: questionBaseId=" + callbackQuestionBaseId + "（状态已变为PASS，请求已取消）");
                   setAISpinning(callbackQuestionBaseId, false);
                   aiGenHelperMap.remove(callbackQuestionBaseId);
                   return;
               } else {
                   String content = aiGenCommentResultBean.getAiComment() == null ? "" : aiGenCommentResultBean.getAiComment();
                   // The draft is stored before updatePointInfoWithLatestData runs, because that
                   // call rebuilds evaluation through getCommentDisplayText, which reads the draft
                   // first. Swapping these lines would submit the old comment.
                   commentDrafts.put(model.questionBaseId, content);
                   model.aiCommentGenerateStatus = 2;
                   model.lastAiGeneratedComment = content; // 记录 AI 刚生成的内容
                   cacheManager.saveComment(workBaseId, model.questionDetectionTempletSystemId,
                           model.questionToItemId, model.questionBaseId, content, false);
                   markSystemModified();
                   updatePointInfoWithLatestData(callbackQuestionBaseId);

                   // NO_POSITION only skips the UI refresh. The draft, cache and submission above
                   // have already happened, so a rebind later shows the generated text.
                   int pos = findPointAnswerInfoAdapterPosByQuestionId(callbackQuestionBaseId);
                   X3LogUtils.e("aiCommentTag", "回调findPos: qid=" + callbackQuestionBaseId + ", pos=" + pos);
                   if (pos == RecyclerView.NO_POSITION) {
                       setAISpinning(callbackQuestionBaseId, false);
                       X3LogUtils.e("aiCommentTag", "回调提前退出: pos=NO_POSITION, qid=" + callbackQuestionBaseId);
                       X3LogUtils.e("ai_gen_helper", "" + requestQuestionBaseId + "在屏幕外");
                       return;
                   } else {
                       X3LogUtils.e("ai_gen_helper", "" + requestQuestionBaseId + " 333生成的内容 = " + aiGenCommentResultBean.getAiComment());
                       //修改旋转状态
                       setAISpinning(callbackQuestionBaseId, false);
                       // The spin payload is dispatched before the content payload, as two
                       // separate notifications for the same position.
                       X3LogUtils.e("aiCommentTag", "回调dispatch: notifyItemChanged pos=" + pos + ", AiSpinStateChanged+AiGenContentChanged");
                       // 先通知旋转状态变化
                       notifyItemChanged(pos, new Payloads.AiSpinStateChanged(callbackQuestionBaseId));
                       // 再通知内容变化
                       if (pos != RecyclerView.NO_POSITION) {
                           notifyItemChanged(pos, new Payloads.AiGenContentChanged(callbackQuestionBaseId));
                       }
                   }
                   //记录该检测点的AI评论生成标记
                   if (aiGenCommentEnable) {
                       // The key joins the ids with no separator, so workBaseId 12 and
                       // questionBaseId 345 give AI_COMMENT_KEY12345.
                       SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + model.questionBaseId + "", "AI_GEN_COMMENT");
                   }
                   aiGenHelperMap.remove(callbackQuestionBaseId);
               }
            }
        });
        X3LogUtils.e("aiCommentTag", "genComment: generateAIComment调用, qid=" + requestQuestionBaseId);
        aiGenHelper.generateAIComment(aiGenCommentReqBean);
        // Spinning is set again after the request is issued.
        setAISpinning(requestQuestionBaseId, true);

        if (aiGenCommentEnable) {
            // While the tag reads AI_GEN_COMMENT_ING, the start button is made INVISIBLE, which
            // keeps its layout space, and the cancel label is shown.
            String currentTag = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + model.questionBaseId + "", "");
            if ("AI_GEN_COMMENT_ING".equals(currentTag)) {
                holder.tv_ai_cancel_gen_comment.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_cancel_info));
                if(holder.ll_ai_start_gen_comment.getVisibility() != View.INVISIBLE){
                    holder.ll_ai_start_gen_comment.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.tv_ai_cancel_gen_comment.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_ai_gen_cancle_comment_label));
                if(holder.ll_ai_start_gen_comment.getVisibility() != View.VISIBLE){
                    holder.ll_ai_start_gen_comment.setVisibility(View.VISIBLE);
                    X3LogUtils.e("ui_debug", "33333333");
                }
            }
            if(holder.tv_ai_cancel_gen_comment.getVisibility() != View.VISIBLE){
                holder.tv_ai_cancel_gen_comment.setVisibility(View.VISIBLE);
            }
        }
        if(holder.tv_ai_change_comment.getVisibility() != View.GONE){
            holder.tv_ai_change_comment.setVisibility(View.GONE);
        }
        // The spin payload is only dispatched when the point has an adapter position.
        int pos = findPointAnswerInfoAdapterPosByQuestionId(requestQuestionBaseId);
        if (pos != RecyclerView.NO_POSITION) {
            notifyItemChanged(pos, new Payloads.AiSpinStateChanged(requestQuestionBaseId));
        }

    }

    public class AddPointButtonHolder extends RecyclerView.ViewHolder {

        TextView tv_add_point;

        public AddPointButtonHolder(@NonNull View itemView) {
            super(itemView);
            tv_add_point = itemView.findViewById(R.id.tv_add_point);
        }
    }

    public interface OnAddPointClickListener {

        void onAddPointClick();
    }
}
