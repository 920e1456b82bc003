/*
 * Shows the detection points of one work order in a RecyclerView. Each point is drawn in one of
 * four states: identifying (gradient text plus a spinning circle), answer generated,
 * identification failed, or not generated. The state is chosen from the bean's aiGenerateStatus,
 * together with a shared map in AiAssistUpLoadPicHelper. That map marks points whose pictures are
 * being identified, keyed by workBaseId, system id and question id. Rotation animators are kept in
 * animatorMap so that a later bind of the same position and description can cancel them. initData
 * redraws everything, while notifyItemDataChange swaps the list but redraws one row.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.upload.AiAssistUpLoadPicHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 独立接单-ai辅助检测单item
 */
public class X3AiAssistAnswerAdapter extends RecyclerView.Adapter<X3AiAssistAnswerAdapter.AssistHolder> {

    private Context mContext;
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> mList;

    /**
     * This is the first segment of the key looked up in the helper's identifying map.
     */
    public long workBaseId;//检测单id

    /**
     * Keys are the position followed by the description. For example, position 0 with description
     * "Oil" gives "0Oil".
     */
    private Map<String, ObjectAnimator> animatorMap;


    public X3AiAssistAnswerAdapter(Context mContext, long workBaseId) {
        this.mContext = mContext;
        this.workBaseId = workBaseId;
        animatorMap = new HashMap<>();
    }

    /**
     * The input is copied into this adapter's own list. A null or empty input leaves no rows, and
     * every row is redrawn.
     */
    public void initData(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        if (!X3StringUtils.isListEmpty(list)) {
            mList.addAll(new ArrayList<>(list));
        }
        notifyDataSetChanged();
    }

    /**
     * The whole list is replaced, but only updatePos is redrawn. Other rows keep their previous
     * drawing until they are rebound, so the caller must pass the position whose data changed.
     */
    public void notifyItemDataChange(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> list, int updatePos) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        if (!X3StringUtils.isListEmpty(list)) {
            mList.addAll(new ArrayList<>(list));
        }
        notifyItemChanged(updatePos);
    }

    @NonNull
    @Override
    public AssistHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AssistHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_ai_assist_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AssistHolder holder, int position) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean mBean = mList.get(position);
        boolean isInAssistIdentifing = false;
        X3LogUtils.e("ai_point_uploading_", "show key = " + workBaseId + "_" + mBean.questionDetectionTempletSystemId + "_" + mBean.questionBaseId + "");
        // For example, workBaseId 88, system id 5 and questionBaseId 301 look up "88_5_301". A
        // null value stored for a present key counts as not identifying.
        if (AiAssistUpLoadPicHelper.getInstance().aiAssistPointIdentifingMap.containsKey(workBaseId + "_" + mBean.questionDetectionTempletSystemId + "_" + mBean.questionBaseId + "")) {
            isInAssistIdentifing = AiAssistUpLoadPicHelper.getInstance().aiAssistPointIdentifingMap.
                    get(workBaseId + "_" + mBean.questionDetectionTempletSystemId + "_" + mBean.questionBaseId + "") == null ? false :
                    AiAssistUpLoadPicHelper.getInstance().aiAssistPointIdentifingMap.
                            get(workBaseId + "_" + mBean.questionDetectionTempletSystemId + "_" + mBean.questionBaseId + "");
        }
        // This writes to the bean itself. Any point with a non-empty answer is therefore never
        // shown as identifying. An AI-generated point with an empty answer gets status 2 but falls
        // through to the not-generated branch, unless the identifying map marks it.
        if (mBean.isAIGenerated || !X3StringUtils.isEmpty(mBean.answer)) {
            mBean.aiGenerateStatus = 2;
        }
        // 280dp is applied on every bind. This undoes the 155dp narrowing that a recycled holder
        // may carry from the identifying or failure branches, and also replaces the width set in
        // the holder constructor.
        holder.tv_point_name.setMaxWidth(X3ScreenUtils.dipToPx(280, X3MyApp.getInstance().getApp()));
        if (mBean.aiGenerateStatus == 1 || (isInAssistIdentifing && X3StringUtils.isEmpty(mBean.answer))) {
            //识别中
            if (!LanguageUtiles.isZhRCN()) {
                // Outside the zh-CN locale, the name is narrowed to 155dp while a status text
                // shares the row.
                holder.tv_point_name.setMaxWidth(X3ScreenUtils.dipToPx(155, X3MyApp.getInstance().getApp()));
            }
            holder.iv_status.setVisibility(View.GONE);
            holder.iv_identifing.setVisibility(View.VISIBLE);
            holder.tv_point_answer.setVisibility(View.INVISIBLE);
            holder.tv_identify_ing.setVisibility(View.VISIBLE);
            holder.tv_point_name.setText((position + 1) + "." + X3StringUtils.getNoNUllStr(mBean.description) + ": ");

            int[] colors = new int[]{Color.parseColor("#10A0FF"), Color.parseColor("#D56EF0"), Color.parseColor("#FEA907"), Color.parseColor("#FEA907")};//填充颜色
            float[] cPos = new float[]{0.0f, 0.4f, 0.6f, 1.0f};//0~1.0F

            // The gradient width is estimated as text size times character count. For example,
            // 14px text with 5 characters gives a 70px span. Along that span the colour moves from
            // blue at 0, to purple at 0.4, to orange from 0.6 to the end.
            LinearGradient mLinearGradient = new LinearGradient(0, 0,
                    holder.tv_identify_ing.getPaint().getTextSize() * holder.tv_identify_ing.getText().length(), 0,
                    colors,
                    cPos,
                    Shader.TileMode.CLAMP);//CLAMP重复最后一个颜色至最后
            //TileMode有三种模式：CLAMP、REPEAT、MIRROR。
            //CLAMP重复最后一个颜色至最后
            //REPEAT重复着色的图像水平和垂直。
            //MIRROR重复着色的图像上，并颠倒它们的水平和垂直。

            holder.tv_identify_ing.getPaint().setShader(mLinearGradient);
            holder.tv_identify_ing.invalidate();
            holder.iv_identifing.setImageResource(R.mipmap.x3_ai_start);
            holder.iv_status_circle.setVisibility(View.VISIBLE);

            // Any animator already stored under this key is stopped first. Without this, rebinding
            // the same point would leave an older infinite rotation running alongside the new one.
            cancleAnimator(position + "" + X3StringUtils.getNoNUllStr(mBean.description));
            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(holder.iv_status_circle, "rotation",
                    0f, 360f);
            rotationAnimator.setDuration(500);
            rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE); //无限播放
            // The animator repeats forever. It stops only when a later bind under the same key
            // cancels it through cancleAnimator.
            rotationAnimator.start();
            //记录当前item正在播放动画
            animatorMap.put(position + "" + X3StringUtils.getNoNUllStr(mBean.description), rotationAnimator);

        } else if (mBean.aiGenerateStatus == 2 && !X3StringUtils.isEmpty(mBean.answer)) {//已生成
            holder.iv_status_circle.setVisibility(View.GONE);
            holder.iv_identifing.setVisibility(View.GONE);
            holder.iv_status.setVisibility(View.VISIBLE);
            holder.tv_point_answer.setVisibility(View.VISIBLE);
            holder.tv_identify_ing.setVisibility(View.INVISIBLE);
            holder.tv_point_name.setText((position + 1) + "." + X3StringUtils.getNoNUllStr(mBean.description) + ": ");

            // A tyre answer with no comma is repeated three times. For example, "235/45R18"
            // becomes "235/45R18,235/45R18,235/45R18". An answer that already contains a comma is
            // shown as it is.
            if ("TYRE_NUMBER".equals(mBean.type)) {//轮胎
                if (!X3StringUtils.isEmpty(mBean.answer)) {
                    String yelayALlAnswer = mBean.answer;
                    if (!mBean.answer.contains(",")) {
                        yelayALlAnswer = mBean.answer + "," + mBean.answer + "," + mBean.answer;
                    }
                    holder.tv_point_answer.setText(X3StringUtils.getNoNUllStr(yelayALlAnswer));
                }
            } else {
                holder.tv_point_answer.setText(X3StringUtils.getNoNUllStr(mBean.answer));
            }
            holder.tv_point_answer.setTextColor(Color.parseColor("#313340"));
            holder.iv_status.setImageResource(R.mipmap.x3_ai_assist_suc);
            cancleAnimator(position + "" + X3StringUtils.getNoNUllStr(mBean.description));
        } else if (mBean.aiGenerateStatus == 3) {//识别失败
            if (!LanguageUtiles.isZhRCN()) {
                holder.tv_point_name.setMaxWidth(X3ScreenUtils.dipToPx(155, X3MyApp.getInstance().getApp()));
            }
            holder.iv_status_circle.setVisibility(View.GONE);
            holder.iv_identifing.setVisibility(View.GONE);
            holder.iv_status.setVisibility(View.VISIBLE);
            holder.tv_point_answer.setVisibility(View.VISIBLE);
            holder.tv_identify_ing.setVisibility(View.INVISIBLE);
            holder.tv_point_name.setText((position + 1) + "." + X3StringUtils.getNoNUllStr(mBean.description) + ": ");
            holder.tv_point_answer.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_identify_fail));
            holder.tv_point_answer.setTextColor(Color.parseColor("#F64444"));
            holder.iv_status.setImageResource(R.mipmap.x3_alone_answer_warning);
            cancleAnimator(position + "" + X3StringUtils.getNoNUllStr(mBean.description));
        } else {//未生成
            holder.iv_status.setVisibility(View.INVISIBLE);
            holder.iv_status_circle.setVisibility(View.GONE);
            holder.iv_identifing.setVisibility(View.GONE);
            holder.tv_point_answer.setVisibility(View.INVISIBLE);
            holder.tv_identify_ing.setVisibility(View.INVISIBLE);
            holder.tv_point_name.setText((position + 1) + "." + X3StringUtils.getNoNUllStr(mBean.description));
            cancleAnimator(position + "" + X3StringUtils.getNoNUllStr(mBean.description));
        }


        // The click is forwarded in every state, including while identification is running.
        holder.itemView.setOnClickListener((View v) -> {
            if (listener != null) {
                listener.onAiAssistPointItemClickListener(mBean);
            }
        });


    }

    /**
     * A missing key is a no-op. The cancelled animator stays in the map until a later put for the
     * same key replaces it.
     */
    private void cancleAnimator(String key) {
        if (animatorMap.containsKey(key)) {
            ObjectAnimator rotationAnimator = animatorMap.get(key);
            rotationAnimator.cancel();
        }
    }

    @Override
    public int getItemCount() {
        return X3StringUtils.isListEmpty(mList) ? 0 : mList.size();
    }

    public static class AssistHolder extends RecyclerView.ViewHolder {
        TextView tv_point_name, tv_point_answer, tv_identify_ing;
        ImageView iv_status; //识别状态
        ImageView iv_identifing;
        ImageView iv_status_circle;//识别中..动画

        public AssistHolder(@NonNull View itemView) {
            super(itemView);
            tv_point_name = itemView.findViewById(R.id.tv_point_name);
            tv_point_answer = itemView.findViewById(R.id.tv_point_answer);
            iv_status = itemView.findViewById(R.id.iv_status);
            iv_status_circle = itemView.findViewById(R.id.iv_status_circle);
            tv_identify_ing = itemView.findViewById(R.id.tv_identify_ing);
            iv_identifing = itemView.findViewById(R.id.iv_identifing);
            // For Russian, the name gets 220dp when the holder is created. onBindViewHolder then
            // sets its own width on each bind.
            if (LanguageUtiles.isRU()) {
                tv_point_name.setMaxWidth(X3ScreenUtils.dipToPx(220, X3MyApp.getInstance().getApp()));
            }
        }
    }


    public OnAiAssistPointItemClickListener listener;

    public interface OnAiAssistPointItemClickListener {
        void onAiAssistPointItemClickListener(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean bean);
    }

    public List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> getmList() {
        return mList;
    }

    /**
     * Unlike initData, this keeps the caller's list object itself and does not notify, so later
     * changes by the caller show up on the next bind.
     */
    public void setmList(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> mList) {
        this.mList = mList;
    }

    public void setOnAiAssistPointItemClickListener(OnAiAssistPointItemClickListener listener) {
        this.listener = listener;
    }
}
