/*
 * Shows the answer options of one single-check question as a tappable list and tracks which option
 * is chosen. The chosen state lives in isCheck, one Boolean per entry in dataList, built by
 * matching each option's optionDescription against the content string in the constructor or in
 * changeSelectChoice. onBindViewHolder styles each row from that state and from the option's
 * status. A tap rewrites isCheck so only that row is true, then reports the chosen description and
 * status through IOnClickAdapter. When isHis is true, rows use the history backgrounds and taps
 * change nothing.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 单检选项列表适配器
 */

public class X3AloneSimpleModelChoiceAdapter extends RecyclerView.Adapter<X3AloneSimpleModelChoiceAdapter.ChoiceHolder> {


    public Context mContext;
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> dataList;
    /**
     * Parallel to dataList: index i is true when option i is the chosen one, and every rebuild
     * gives it the same length as dataList.
     */
    private List<Boolean> isCheck;
    private String content;
    /**
     * When true, selected rows use the history drawables and the click handler returns before
     * touching the selection.
     */
    private boolean isHis;
    IOnClickAdapter iOnClickAdapter;
    private AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean aloneBean;


    /**
     * content must be non-null because equals is called on it; with options A, B, C and content B,
     * isCheck becomes false, true, false.
     */
    public X3AloneSimpleModelChoiceAdapter(Context context , AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean aloneBean,boolean isHis, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list,String content){
            mContext = context;
            dataList = list;
            this.content = content;
            this.aloneBean = aloneBean;
            this.isHis = isHis;
            isCheck = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                isCheck.add(content.equals(list.get(i).optionDescription));
            }
    }

    @NonNull
    @Override
    public ChoiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChoiceHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_alone_simple_choice_item,parent,false));
    }

    /**
     * Rebuilds the selection from a description the same way the constructor does, then redraws
     * every row; a content matching no option leaves nothing selected.
     */
    public void changeSelectChoice(String content){
        this.content = content;
        isCheck.clear();
        for (int i = 0; i < dataList.size(); i++) {
            isCheck.add(content.equals(dataList.get(i).optionDescription));
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ChoiceHolder holder, int position) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean bean = dataList.get(position);
        holder.tv_title.setText(bean.optionSingle +".");

        // The size check guards a position past the end of isCheck; only a selected row is colored
        // by its status, and every other row gets the plain background and text color.
        if(!X3StringUtils.isListEmpty(isCheck) && position < isCheck.size() && isCheck.get(position)){
            holder.rl_main.setBackgroundResource(R.drawable.x3_alone_btn_select);
            // Runs on every bind of the selected row, so the helper receives this option's
            // questionBaseId and status each time that row is drawn.
            AloneAnswerStatusHelper.getInstance().saveStatus(bean.questionBaseId,bean.status);
            if("MINOR".equals(bean.status)){
                if (isHis) {
                    holder.rl_main.setBackgroundResource(R.drawable.x3_alone_choice_minor_his_bg);
                }else {
                    holder.rl_main.setBackgroundResource(R.drawable.x3_alone_choice_minor_bg);
                }
                holder.tv_content.setTextColor(Color.parseColor("#F3850F"));
                holder.tv_title.setTextColor(Color.parseColor("#F3850F"));
            }else if("MAJOR".equals(bean.status)){
                if (isHis) {
                    holder.rl_main.setBackgroundResource(R.drawable.x3_alone_choice_dangerous_his_bg);
                }else {
                    holder.rl_main.setBackgroundResource(R.drawable.x3_alone_choice_dangerous_bg);
                }
                holder.tv_content.setTextColor(Color.parseColor("#F64458"));
                holder.tv_title.setTextColor(Color.parseColor("#F64458"));
            }else if("DANGEROUS".equals(bean.status)){
                if (isHis) {
                    holder.rl_main.setBackgroundResource(R.drawable.x3_alone_choice_dangerous_his_bg);
                }else {
                    holder.rl_main.setBackgroundResource(R.drawable.x3_alone_choice_dangerous_bg);
                }
                holder.tv_content.setTextColor(Color.parseColor("#F64458"));
                holder.tv_title.setTextColor(Color.parseColor("#F64458"));
            }else {
                if (isHis) {
                    holder.rl_main.setBackgroundResource(R.drawable.x3_alone_choice_normal_his_bg);
                }else {
                    holder.rl_main.setBackgroundResource(R.drawable.x3_alone_choice_normal_bg);
                }
                holder.tv_content.setTextColor(Color.parseColor("#18BE6B"));
                holder.tv_title.setTextColor(Color.parseColor("#18BE6B"));
            }

        }else {
            holder.rl_main.setBackgroundResource(R.drawable.x3_alone_choice_no_select_bg2);
            holder.tv_content.setTextColor(ContextCompat.getColor(mContext,R.color.c333));
            holder.tv_title.setTextColor(ContextCompat.getColor(mContext,R.color.c333));
        }

        holder.tv_content.setText(bean.optionDescription);
        holder.itemView.setOnClickListener(v -> {
            if(X3Utils.isFastClickView(holder.tv_content)){
                return;
            }
            if (isHis) {
                //历史记录，不让修改状态
                return;
            }
            // Rebuilt over all of dataList so that only the tapped index is true, whatever was
            // chosen before.
            isCheck.clear();
            for (int i = 0; i < dataList.size(); i++) {
                if (i == position) {
                    isCheck.add(true);
                }else {
                    isCheck.add(false);
                }
            }

            if(iOnClickAdapter != null){
                // content is refreshed only when a listener is set; getSaveCheckData then returns
                // the tapped option's description.
                content = getSaveCheckData();
                iOnClickAdapter.showAdapterData(content ,bean.status );
            }
            notifyDataSetChanged();
        });

    }


    @Override
    public int getItemCount() {
        // The count is zero whenever X3StringUtils.isListEmpty reports dataList empty.
        return X3StringUtils.isListEmpty(dataList) ? 0 : dataList.size();
    }

    class ChoiceHolder extends RecyclerView.ViewHolder{

        LinearLayout rl_main;
        TextView tv_content ;
        TextView tv_title ;

        public ChoiceHolder(@NonNull View itemView) {
            super(itemView);
            rl_main = itemView.findViewById(R.id.rl_main);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_title = itemView.findViewById(R.id.tv_title);

        }
    }

    /**
     * Returns the description of the first true entry in isCheck, or null when none is true.
     */
    public String getSaveCheckData() {
        String content = null;
        for (int i = 0; i < isCheck.size(); i++) {
            if (isCheck.get(i)) {
                content = dataList.get(i).optionDescription;
                break;
            }
        }

        return content;
    }

    public void setiOnClickAdapter(IOnClickAdapter iOnClickAdapter) {
        this.iOnClickAdapter = iOnClickAdapter;
    }

    public interface IOnClickAdapter{
        void showAdapterData(String content , String status);
    }
}
