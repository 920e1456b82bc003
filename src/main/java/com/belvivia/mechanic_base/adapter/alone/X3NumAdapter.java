/*
 * Lists the questions of one check item as rows. Each status string in mList is paired with the
 * question description and answer at the same index in questList and answer. The status picks an
 * icon, while an unknown or empty status greys the row out and shows N/A in place of the answer.
 * Tapping a row passes the title index, the row index, the two check ids and the question's
 * questionBaseId to the IOnClickJump listener.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.graphics.Color;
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
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

public class X3NumAdapter extends RecyclerView.Adapter<X3NumAdapter.NumHolder> {

    private Context mContext;
    private List<String> mList;
    private List<String> answer;
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionList;
    private int titleIndex;
    private long checkSystemId;
    private long checkItemId;

    /**
     * The three lists are read by position and kept as given; index is the title index sent back
     * on every click.
     */
    public X3NumAdapter(Context mContext, List<String> mList, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questList,
                        List<String> answer, int index, long checkSystemId, long checkItemId) {
        this.mList = mList;
        this.mContext = mContext;
        this.answer = answer;
        this.titleIndex = index;
        this.questionList = questList;
        this.checkSystemId=checkSystemId;
        this.checkItemId=checkItemId;
    }

    @NonNull
    @Override
    public NumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NumHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_num_alone_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NumHolder holder, int position) {
        if (X3StringUtils.isListEmpty(mList)) return;
        // Only the first row hides its divider, so dividers appear only between rows.
        if (position == 0)
            holder.v_divider.setVisibility(View.GONE);
        else
            holder.v_divider.setVisibility(View.VISIBLE);
        // The number text is set even though the holder constructor hides tv_num.
        holder.tv_num.setText(X3StringUtils.formatInteger(position + 1) + ".");
        // Icon visibility and text colours are reset first because the default case below changes
        // them and holders are recycled.
        holder.v_status.setVisibility(View.VISIBLE);
        holder.tv_name.setTextColor(ContextCompat.getColor(mContext, R.color.c333));
        holder.tv_num.setTextColor(ContextCompat.getColor(mContext, R.color.c333));
        String status = mList.get(position);
        String answerContent = "";
        String itemName = "";
        // If questList or answer is shorter than mList, or null, the exception is caught and the
        // missing parts stay blank, leaving the label as just the colon and spaces.
        try {
            itemName = questionList.get(position).description;
            answerContent = answer.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.tv_name.setText(itemName + ":" + "  " + answerContent);
        // A null or empty status becomes "" so the switch goes to the default case; switching on a
        // null String would throw.
        if (X3StringUtils.isEmpty(status)) status = "";
        switch (status) {
            case "PASS":
                holder.v_status.setImageResource(R.mipmap.x3_alone_item_pass);
                break;
            case "MINOR":
                holder.v_status.setImageResource(R.mipmap.x3_alone_item_warning);
                break;
            case "MAJOR":
            // MAJOR and DANGEROUS share the danger icon.
            case "DANGEROUS":
                holder.v_status.setImageResource(R.mipmap.x3_alone_item_danger);
                break;
            default:
                holder.tv_name.setTextColor(Color.parseColor("#B1B3BD"));
                holder.tv_num.setTextColor(Color.parseColor("#B1B3BD"));
                holder.v_status.setImageResource(R.mipmap.x3_alone_item_no);
                holder.tv_name.setText(itemName + ":" + "  N/A");
                break;
        }
        // The listener is looked up when the row is tapped, so setting it after binding still
        // takes effect.
        holder.itemView.setOnClickListener(v -> {
            if (iOnClickJump != null) {
                iOnClickJump.iOnClickJumpToIndex(titleIndex,position,checkSystemId,checkItemId,questionList.get(position).questionBaseId);
            }
        });
    }

    public interface IOnClickJump {
        void iOnClickJumpToIndex(int titleIndex, int index,long checkSystemId,long checkItemId,long questionBaseId);
    }

    IOnClickJump iOnClickJump;

    public void setiOnClickJump(IOnClickJump iOnClickJump) {
        this.iOnClickJump = iOnClickJump;
    }

    @Override
    public int getItemCount() {
        // The row count follows mList alone; the question and answer lists do not limit it.
        if (X3StringUtils.isListEmpty(mList)) return 0;
        return mList.size();
    }

    class NumHolder extends RecyclerView.ViewHolder {
        TextView tv_num, tv_name;
        ImageView v_status;
        View v_divider;

        public NumHolder(@NonNull View itemView) {
            super(itemView);
            tv_num = itemView.findViewById(R.id.tv_num);
            v_status = itemView.findViewById(R.id.v_status);
            tv_name = itemView.findViewById(R.id.tv_name);
            v_divider = itemView.findViewById(R.id.v_divider);
            tv_num.setVisibility(View.GONE);
        }
    }
}
