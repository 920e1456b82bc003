/*
 * Shows inspection questions as a single-choice list, each row with its description, a selected
 * mark and a nested list of its answer options. The choice is the row's questionBaseId as a
 * string, kept in sList; tapping a different row replaces it, rebinds all rows and then tells the
 * listener which bean was picked. setEnable(false) makes every tap do nothing and leaves the shown
 * choice as it is.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.SimpleListView;

import java.util.ArrayList;
import java.util.List;

public class X3ChangeStanderAdapter extends RecyclerView.Adapter<X3ChangeStanderAdapter.PointHolder> {

    private Context mContext;
    /**
     * Kept by reference from the constructor, not copied.
     */
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> mList;
    OnClickChangeStanderListener listener;
    /**
     * Starts empty, so no row is marked until the first tap; after any tap it holds exactly one id
     * string.
     */
    private List<String> sList;
    private boolean isEnable = true;

    public X3ChangeStanderAdapter(Context mContext, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionList) {
        this.mContext = mContext;
        mList = questionList;
        sList = new ArrayList<>();
    }

    @NonNull
    @Override
    public PointHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PointHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_change_stander, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PointHolder holder, int position) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean = mList.get(position);
        holder.tv_point_name.setText(X3StringUtils.getNoNUllStr(bean.description));
        // Matching uses the id turned into text, so two rows sharing a questionBaseId would both
        // show as selected.
        if (sList.contains(bean.questionBaseId + "")) {
            holder.iv_select.setImageResource(R.mipmap.x3_work_set_selected_icon);
        } else {
            holder.iv_select.setImageResource(R.mipmap.x3_work_set_normal_icon);
        }
        // A new inner adapter is built on every bind from this row's option list.
        X3ChangeStanderInnerAdapter innerAdapter = new X3ChangeStanderInnerAdapter(mContext, bean.questionCarMilesDeductionEntityList);
        holder.slv_answer.setAdapter(innerAdapter);

        // The answer list, the title bar and the v_click view all lead to the same handler, each
        // checked against isEnable.
        holder.slv_answer.setOnClickListener(v -> {
            if(isEnable)onItemClick(bean);
        });
        holder.rl_title.setOnClickListener(v -> {
            if(isEnable)onItemClick(bean);
        });
        holder.v_click.setOnClickListener(v -> {
            if(isEnable)onItemClick(bean);
        });
    }

    private void onItemClick(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean){
        // Tapping the row already chosen returns early, so the listener fires only when the choice
        // changes.
        if (sList.contains(bean.questionBaseId + "")) {
            return;
        }
        sList.clear();
        sList.add(bean.questionBaseId + "");
        notifyDataSetChanged();
        if (listener != null) listener.onClickChangeStanderListener(bean);
    }

    public void setOnClickChangeStanderListener(OnClickChangeStanderListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Returns 0 whenever X3StringUtils.isListEmpty reports the list empty.
        if (X3StringUtils.isListEmpty(mList)) return 0;
        return mList.size();
    }

    class PointHolder extends RecyclerView.ViewHolder {

        TextView tv_point_name;
        SimpleListView slv_answer;
        ImageView iv_select;
        RelativeLayout rl_title;
        View v_click;

        public PointHolder(@NonNull View itemView) {
            super(itemView);
            tv_point_name = itemView.findViewById(R.id.tv_point_name);
            iv_select = itemView.findViewById(R.id.iv_select);
            slv_answer = itemView.findViewById(R.id.slv_answer);
            rl_title = itemView.findViewById(R.id.rl_title);
            v_click = itemView.findViewById(R.id.v_click);
        }
    }

    public interface OnClickChangeStanderListener {
        void onClickChangeStanderListener(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean);
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }
}
