/*
 * Clears every stored copy of one point's comment once the user confirms the delete dialog. It
 * works on the point model, the adapter's draft map and cache manager, the comment box and view
 * holder, the database comment bean and a shared-preference entry. All of these are reached
 * through the click listener passed in at construction. After clearing, it marks the system as
 * modified, hides the voice delete row and refreshes the point from its latest data.
 */
package com.belvivia.mechanic_base.adapter.alone.voicedetection;

import android.view.View;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;

class X3VivioDetectionSystemPointAdapterDeleteCommentConfirmListener implements X3CommonOpDialog.OnOpClickListener {
    /**
     * The click listener that opened the dialog; every object this class changes is read through
     * its fields.
     */
    final X3VivioDetectionSystemPointAdapterDeleteCommentListener listener;

    public X3VivioDetectionSystemPointAdapterDeleteCommentConfirmListener(X3VivioDetectionSystemPointAdapterDeleteCommentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClickOk() {
        // 清除AI生成客诉
        listener.voiceRecognitionPoint.aiCommentGenerateStatus = -1;
        listener.voiceRecognitionPoint.lastAiGeneratedComment = null;
        listener.voiceRecognitionPoint.evaluation = "";

        // 删除草稿数据
        listener.adapter.commentDrafts.remove(listener.voiceRecognitionPoint.questionBaseId);
        // The flag is true only while the box is cleared by code and is reset right after, so any
        // code that checks it can tell this change apart from user typing.
        listener.etItemComment.setTag(R.id.x3_voice_is_setting_text, true);
        listener.etItemComment.setText("");
        listener.etItemComment.setTag(R.id.x3_voice_is_setting_text, false);
        listener.pointHolder.updateCommentLayout("");
        // Saves an empty comment under the same four ids, so the cached copy matches the cleared
        // box.
        listener.adapter.cacheManager.saveComment(listener.adapter.workBaseId, listener.voiceRecognitionPoint.questionDetectionTempletSystemId, listener.voiceRecognitionPoint.questionToItemId, listener.voiceRecognitionPoint.questionBaseId, "", false);

        // 标记系统有修改
        listener.adapter.markSystemModified();

        // 清除 AloneItemCommentBean 的语音记录
        String commentKey = listener.adapter.workBaseId + "_" + listener.voiceRecognitionPoint.questionDetectionTempletSystemId + "_" + listener.voiceRecognitionPoint.questionToItemId + "_" + listener.voiceRecognitionPoint.questionBaseId;
        // The key joins four ids with underscores; workBaseId 5 and ids 7, 8 and 9 give "5_7_8_9".
        AloneItemCommentBean aloneItemCommentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(commentKey);
        if (aloneItemCommentBean != null) {
            // Setting the sound id to 0 detaches the voice record. A point with no stored bean is
            // skipped.
            aloneItemCommentBean.setEvaluationSoundId(0L);
            DaoSessionUtils.getInstance().updateAloneItemCommentBean(aloneItemCommentBean);
        }
        // 重置AI辅助状态
        String AI_COMMENT_KEY = "AI_COMMENT_KEY" + listener.adapter.workBaseId + "" + listener.voiceRecognitionPoint.questionBaseId + "";
        // This key has no separators; workBaseId 5 and questionBaseId 9 give "AI_COMMENT_KEY59".
        SpHelper.saveData(AI_COMMENT_KEY, "");

        // 隐藏语音删除布局
        if (listener.pointHolder.ll_voice_del.getVisibility() != View.GONE) {
            listener.pointHolder.ll_voice_del.setVisibility(View.GONE);
        }

        // 刷新当前点位信息
        listener.adapter.updatePointInfoWithLatestData(listener.pointQuestionBaseId);
    }

    /**
     * Cancel leaves the comment and all stored state unchanged.
     */
    @Override
    public void onClickCancel() {

    }
}
