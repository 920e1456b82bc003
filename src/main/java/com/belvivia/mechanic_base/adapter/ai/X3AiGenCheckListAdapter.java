/*
 * Lists AI-detected check points: each row shows the point name and, built at bind time into
 * ll_answer_content, one icon-and-text line per condition. mList is held by reference from
 * changeData or setmList, and delPoint removes from that same list. The delete button reports a
 * point through OnClickDeletePointListener only after setHadGenDone(true); until then it is dimmed
 * and ignores taps.
 */
package com.belvivia.mechanic_base.adapter.ai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.ai.X3AiDetectionResultBean;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

/**
 * AI检测-生成报告-检测点列表适配器
 */
public class X3AiGenCheckListAdapter extends RecyclerView.Adapter<X3AiGenCheckListAdapter.DetectionPointHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied, so delPoint's removal also changes the caller's list.
     */
    private List<X3AiDetectionResultBean.MessagesBean> mList;
    private OnClickDeletePointListener listener;
    private boolean hadGenDone = false;//标准是否全部检测完成,true 响应删除按钮点击事件, false 不响应删除按钮点击事件

    public X3AiGenCheckListAdapter(Context context) {
        this.mContext = context;
    }


    public void changeData(List<X3AiDetectionResultBean.MessagesBean> list) {
        // Keeps the given list itself and redraws every row; with null, getItemCount gives 0.
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * 删除当前指定的点位数据
     *
     * @param deletePosition
     */
    public void delPoint(int deletePosition) {
        // Any exception from the removal, such as an index out of range or a null list, is printed
        // and swallowed with no refresh; on success every row redraws, so the positions captured
        // by the delete listeners are renewed.
        try {
            mList.remove(deletePosition);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public DetectionPointHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DetectionPointHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_ai_gen, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DetectionPointHolder holder, int position) {

        // contentBean is captured by the delete listener below.
        X3AiDetectionResultBean.MessagesBean messagesBean = mList.get(position);
        final X3AiDetectionResultBean.ContentBean contentBean = messagesBean.getContent();
        //设置检测点名称
        holder.tv_point_name.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_check_point) + "：" + X3StringUtils.getNoNUllStr(contentBean.getCheckpointName()));
        List<X3AiDetectionResultBean.ConditionListBean> conditionList = contentBean.getConditionList();
        //将所有的原始子视图移除
        holder.ll_answer_content.removeAllViews();

        // Rows are recycled, so the container is emptied first and then gets one answer view per
        // condition; a null or empty conditionList leaves it empty.
        if (!X3StringUtils.isListEmpty(conditionList)) {
            for (X3AiDetectionResultBean.ConditionListBean conditionListBean : conditionList) {
                // Inflated with the application context and no parent, so the params are set by
                // hand: full width, wrapped height, 10dp top margin.
                View answerView = LayoutInflater.from(X3MyApp.getInstance().getApp()).inflate(R.layout.x3_item_ai_gen_answer, null, false);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = X3ScreenUtils.dipToPx(10, X3MyApp.getInstance().getApp());
                answerView.setLayoutParams(lp);
                ImageView iv_answer_status = answerView.findViewById(R.id.iv_answer_status);
                TextView tv_answer_status = answerView.findViewById(R.id.tv_answer_status);
                // DANGEROUS and MAJOR share the error icon; any other status keeps the icon the
                // answer layout declares.
                if ("PASS".equals(conditionListBean.getConditionStatus())) {
                    iv_answer_status.setImageResource(R.mipmap.x3_detection_answer_normal);
                } else if ("MINOR".equals(conditionListBean.getConditionStatus())) {
                    iv_answer_status.setImageResource(R.mipmap.x3_detection_answer_minor);
                } else if ("DANGEROUS".equals(conditionListBean.getConditionStatus())) {
                    iv_answer_status.setImageResource(R.mipmap.x3_detection_answer_error);
                } else if ("MAJOR".equals(conditionListBean.getConditionStatus())) {
                    iv_answer_status.setImageResource(R.mipmap.x3_detection_answer_error);
                }
                tv_answer_status.setText(X3StringUtils.getNoNUllStr(conditionListBean.getConditionName()));
                holder.ll_answer_content.addView(answerView, lp);
            }
        }
        // setHadGenDone does not redraw, so the alpha catches up only on the next bind.
        holder.iv_del.setAlpha(hadGenDone ? 1.0f : 0.3f);
        //设置删除按钮
        holder.iv_del.setOnClickListener(v -> {
            //如果外面的检测已经完成了,那么直接响应删除按钮的点击事件,否则不响应
            if (listener != null && hadGenDone) {
                // Sends the bind-time position and whether this is the only point left, e.g. a
                // list of 1 gives true, a list of 3 gives false.
                listener.onClickDeletePointListener(contentBean, position, mList.size() == 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class DetectionPointHolder extends RecyclerView.ViewHolder {
        TextView tv_point_name;
        ImageView iv_del;
        LinearLayout ll_answer_content;

        public DetectionPointHolder(@NonNull View itemView) {
            super(itemView);
            tv_point_name = itemView.findViewById(R.id.tv_point_name);
            iv_del = itemView.findViewById(R.id.iv_del);
            ll_answer_content = itemView.findViewById(R.id.ll_answer_content);
        }
    }

    public interface OnClickDeletePointListener {

        /***
         * 删除按钮,删除当前的点位
         * @param contentBeanConfig
         * @param deletePosition
         * @param isLastDele  true, 当前删除的是列表中的最后一个点位
         */
        void onClickDeletePointListener(X3AiDetectionResultBean.ContentBean contentBeanConfig, int deletePosition, boolean isLastDele);
    }

    public void setOnClickDeletePointListener(OnClickDeletePointListener listener) {
        this.listener = listener;
    }

    public List<X3AiDetectionResultBean.MessagesBean> getmList() {
        return mList;
    }

    public void setmList(List<X3AiDetectionResultBean.MessagesBean> mList) {
        // Unlike changeData, nothing redraws here.
        this.mList = mList;
    }

    public boolean isHadGenDone() {
        return hadGenDone;
    }

    public void setHadGenDone(boolean hadGenDone) {
        this.hadGenDone = hadGenDone;
    }
}
