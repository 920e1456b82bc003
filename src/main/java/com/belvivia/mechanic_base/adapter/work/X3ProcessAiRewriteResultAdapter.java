/*
 * Shows a list of AI-generated process options. Each row shows the process name painted with a
 * horizontal color gradient, and a tap hands that option to a registered OnClickProcessListener.
 * Data arrives through the constructor or changeData. Both keep the caller's list reference
 * without copying it, and changeData then redraws every row.
 */
package com.belvivia.mechanic_base.adapter.work;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.work.AiProcessCustomBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * AI工序重新生成结果选择
 */
public class X3ProcessAiRewriteResultAdapter extends RecyclerView.Adapter<X3ProcessAiRewriteResultAdapter.SolutionHolder> {

    private Context mContext;
    private List<AiProcessCustomBean.AiProcessBean> mList = new ArrayList<>();

    public X3ProcessAiRewriteResultAdapter(Context mContext, List<AiProcessCustomBean.AiProcessBean> mList){
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * Replaces the whole data set and rebinds every row; a null list simply shows nothing, because
     * getItemCount treats null as empty.
     */
    public void changeData(List<AiProcessCustomBean.AiProcessBean> mList) {

        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SolutionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SolutionHolder(LayoutInflater.from(mContext).
                inflate(R.layout.x3_item_process_ai_rewrite,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull SolutionHolder holder, int position) {
        AiProcessCustomBean.AiProcessBean processBean = mList.get(position);
        holder.tv_process_name.setText(X3StringUtils.getNoNUllStr(processBean.getProcessName()));
        // Must run after setText, because the gradient's width is taken from the text length
        // currently in the view.
        handleTipsColorFont(holder.tv_process_name);
        // Taps are ignored while no listener has been set; otherwise the listener receives the
        // bean bound at this position.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickProcessListener(processBean);
            }
        });
    }

    /**
     * description:处理颜色tips
     */
    private void handleTipsColorFont(TextView colorTv) {
        int[] colors = {Color.parseColor("#10A0FF"),Color.parseColor("#AA7EF5"),Color.parseColor("#9D7BF4"),Color.parseColor("#9D7BF4")};
        float[] cPos = {0,0.5f,0.8f,1.0f};
        // The gradient ends at text size times character count, an estimate of the text width. For
        // example, 40px text with 5 characters spans 0 to 200px, with stops at 0, 100, 160 and
        // 200px, and CLAMP keeps the last color past 200px. The last two stops share one color, so
        // the final fifth is flat.
        LinearGradient mLinearGradient = new LinearGradient(
                0, 0, colorTv.getTextSize()*(float)colorTv.getText().length(), 0,
                colors,
                cPos,
                Shader.TileMode.CLAMP);
        // The shader is set on this TextView's own Paint, so it colors all its text; invalidate
        // forces a redraw with it.
        colorTv.getPaint().setShader(mLinearGradient);
        colorTv.invalidate();
    }

    @Override
    public int getItemCount() {
        // A null list from the constructor or changeData yields no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    class SolutionHolder extends RecyclerView.ViewHolder{

        TextView tv_process_name;

        public SolutionHolder(@NonNull View itemView) {
            super(itemView);
            tv_process_name = itemView.findViewById(R.id.tv_process_name);
        }
    }

    public OnClickProcessListener listener;

    public interface OnClickProcessListener{

        void onClickProcessListener(AiProcessCustomBean.AiProcessBean processBean);
    }

    public void setOnClickProcessListener(OnClickProcessListener l){
        this.listener = l;
    }
}
