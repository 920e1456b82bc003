/*
 * Handles a tap on a point's delete-comment control. It shows the comment box, then stops if the
 * box holds only blanks. Otherwise it opens a confirmation dialog whose OK handler receives this
 * listener and does the deletion using the fields captured here. Each field is fixed at
 * construction for one point row.
 */
package com.belvivia.mechanic_base.adapter.alone.voicedetection;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;

class X3VivioDetectionSystemPointAdapterDeleteCommentListener implements View.OnClickListener {
    final X3VivioDetectionSystemPointAdapter adapter;
    final EditText etItemComment;
    final AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean voiceRecognitionPoint;
    final X3VivioDetectionSystemPointAdapter.PointViewHolder pointHolder;
    /**
     * Kept apart from the point's own questionBaseId; only this value is used for the refresh
     * after deletion.
     */
    final long pointQuestionBaseId;

    public X3VivioDetectionSystemPointAdapterDeleteCommentListener(X3VivioDetectionSystemPointAdapter adapter, EditText editText, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean voiceRecognitionPoint, X3VivioDetectionSystemPointAdapter.PointViewHolder pointHolder, long pointQuestionBaseId) {
        this.adapter = adapter;
        this.etItemComment = editText;
        this.voiceRecognitionPoint = voiceRecognitionPoint;
        this.pointHolder = pointHolder;
        this.pointQuestionBaseId = pointQuestionBaseId;
    }

    @Override
    public void onClick(View view) {
        // 使评论输入框可见
        if (etItemComment.getVisibility() != View.VISIBLE) {
            // The box is shown even when the tap goes no further.
            etItemComment.setVisibility(View.VISIBLE);
        }

        // Trimmed before the check, so text such as "   " opens no dialog.
        if (X3StringUtils.isEmpty(etItemComment.getText().toString().trim())) {
            return;
        }

        // The adapter's mContext must be an Activity, or this cast throws.
        X3CommonOpDialog x3CommonOpDialog = new X3CommonOpDialog((Activity) adapter.mContext);
        x3CommonOpDialog.show();
        x3CommonOpDialog.init(
                X3StringUtils.getInstance().getResourcesString(R.string.x3_qa_save_tips),
                X3StringUtils.getInstance().getResourcesString(R.string.x3_del_all_comment)
        );
        // Passing this lets the confirm handler reach the same adapter, box, point and holder.
        x3CommonOpDialog.setOnOpClickListener(new X3VivioDetectionSystemPointAdapterDeleteCommentConfirmListener(this));
    }
}
