/*
 * Shows a read-only list of option entries in a RecyclerView, one row per entry. Each row has the
 * entry's option text plus a status label, label color and icon picked from the entry's status
 * string. The list starts empty and is replaced as a whole by changeData, which triggers a full
 * rebind. Rows are inflated from x3_alone_answer_item_layout and bound by position from the
 * current list.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;

import java.util.ArrayList;
import java.util.List;

public class X3AloneAnswerAdapter extends RecyclerView.Adapter<X3AloneAnswerAdapter.AloneAnswerHolder> {
    private Context mContext;
    /**
     * Starts as an empty list so getItemCount returns 0 before changeData is called. changeData
     * stores the caller's list itself, so that list must not be null, because getItemCount calls
     * size() on it.
     */
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> mList;
    private Drawable normal;
    private Drawable minor;
    private Drawable error;

    public X3AloneAnswerAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    public void changeData(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AloneAnswerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AloneAnswerHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_alone_answer_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AloneAnswerHolder holder, int position) {
        String op = mList.get(position).optionDescription;
        String status = mList.get(position).statusDesc;
        String nowStatus = mList.get(position).status;

        // Each status string is compared with the literal on the left, so a null status falls
        // through to the normal branch instead of throwing. DANGEROUS and MAJOR share the
        // grade_three color and the error icon and differ only in their text. Any other value is
        // shown as normal.
        if ("MINOR".equals(nowStatus)) {//轻微
            holder.tv_status.setText(mContext.getString(R.string.x3_minor_notice));
            holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.grade_two));
            holder.iv_status.setImageResource(R.mipmap.x3_detection_answer_minor);
        } else if ("DANGEROUS".equals(nowStatus)) {//危险
            holder.tv_status.setText(mContext.getString(R.string.x3_error_notice));
            holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.grade_three));
            holder.iv_status.setImageResource(R.mipmap.x3_detection_answer_error);
        } else if ("MAJOR".equals(nowStatus)) {
            holder.tv_status.setText(mContext.getString(R.string.x3_major_notice));
            holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.grade_three));
            holder.iv_status.setImageResource(R.mipmap.x3_detection_answer_error);
        } else {//正常
            holder.tv_status.setText(mContext.getString(R.string.x3_normal_notice));
            holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.c18));
            holder.iv_status.setImageResource(R.mipmap.x3_detection_answer_normal);
        }

        // String concatenation turns a null option description into the text "null" instead of
        // throwing.
        holder.tv_answer.setText(op + "");

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class AloneAnswerHolder extends RecyclerView.ViewHolder {
        TextView tv_status;
        TextView tv_answer;
        ImageView iv_status;

        public AloneAnswerHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once when the row is inflated and reused on every later bind of
            // this holder.
            tv_answer = itemView.findViewById(R.id.tv_answer);
            iv_status = itemView.findViewById(R.id.iv_status);
            tv_status = itemView.findViewById(R.id.tv_status);
        }
    }
}
