/*
 * Lists appearance-recognition results as numbered cards, each with the part name, damage type and
 * probability score. Results not flagged ifManEdit also show the damaged area and the area ratio.
 * setList copies the given results into the adapter's own list and redraws everything, then
 * onBindViewHolder formats one result per row. Results flagged ifManEdit hide both area rows and
 * add a label in parentheses to their score.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.DashboardWarnBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3AppearanceRecognitionStausAdapter extends RecyclerView.Adapter<X3AppearanceRecognitionStausAdapter.RecognitionStatusHolder> {
    private Context mContext;
    /**
     * The adapter's own list; setList changes its contents, not the reference, so later edits to
     * the caller's list do not reach the rows.
     */
    private List<DashboardWarnBean.RecognitionResult> mList;

    public X3AppearanceRecognitionStausAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    /**
     * Clears and refills the same list object; the argument must be non-null for addAll.
     */
    public void setList(List<DashboardWarnBean.RecognitionResult> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecognitionStatusHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecognitionStatusHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_main_appearance_recognition_status_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecognitionStatusHolder holder, int position) {
        // Sequence numbers are two digits for the first nine rows: with 1 to 9 items every row
        // gets a leading zero, and with 10 or more, positions 0 to 8 show 01 to 09, position 9
        // shows 10, position 10 shows 11 and so on.
        if (mList.size() == 1 || mList.size() == 2 || mList.size() == 3 || mList.size() == 4 || mList.size() == 5 || mList.size() == 6 || mList.size() == 7 || mList.size() == 8 || mList.size() == 9) {
            holder.tv_name_sequence.setText("0" + (position + 1));
        } else if (mList.size() >= 10) {
            if (position < 9) {
                holder.tv_name_sequence.setText("0" + (position + 1));
            } else {
                holder.tv_name_sequence.setText((position + 1) + "");
            }
        }
        holder.tv_name.setText(mList.get(position).parts);
        holder.tv_damage_value.setText(mList.get(position).type);
        // A manually edited result shows only the score, followed by the x3_huma_recognition text
        // in parentheses, e.g. 85%(text); the area rows are hidden.
        if (mList.get(position).ifManEdit) {
            holder.rl_area_ratio.setVisibility(View.GONE);
            holder.rl_damage_area.setVisibility(View.GONE);
            holder.tv_scorce_value.setText(mList.get(position).probability + "%(" + mContext.getString(R.string.x3_huma_recognition) + ")");
        } else {
            // Other results make both area rows visible again, which a reused holder needs after
            // showing a manual result.
            holder.rl_area_ratio.setVisibility(View.VISIBLE);
            holder.rl_damage_area.setVisibility(View.VISIBLE);
            holder.tv_scorce_value.setText(mList.get(position).probability + "%");
        }

        // The area goes through X3StringUtils.doubleum with 1 and is shown with a c㎡ suffix.
        double totalAre = X3StringUtils.doubleum(mList.get(position).totalArea, 1);
        holder.tv_damage_area_value.setText(totalAre + "c㎡");
        double totalRatio = mList.get(position).totalRatio;
        // Scaling by 100 turns a ratio such as 0.125 into 12.5, which then goes through doubleum
        // and gets a % suffix.
        totalRatio = totalRatio * 100;
        double totalRation = X3StringUtils.doubleum(totalRatio, 1);
        holder.tv_area_ratio_value.setText(totalRation + "%");
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holder that looks up the card's views once, when the row is inflated, so binding does no
     * view searches.
     */
    class RecognitionStatusHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_name_sequence;
        TextView tv_damage;
        TextView tv_damage_value;
        TextView tv_scorce;
        TextView tv_scorce_value;
        TextView tv_damage_area;
        TextView tv_damage_area_value;
        TextView tv_area_ratio;
        TextView tv_area_ratio_value;
        RelativeLayout rl_damage_area;
        RelativeLayout rl_area_ratio;

        public RecognitionStatusHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_name_sequence = itemView.findViewById(R.id.tv_name_sequence);
            tv_damage = itemView.findViewById(R.id.tv_damage);
            tv_damage_value = itemView.findViewById(R.id.tv_damage_value);
            tv_scorce = itemView.findViewById(R.id.tv_scorce);
            tv_scorce_value = itemView.findViewById(R.id.tv_scorce_value);
            tv_damage_area = itemView.findViewById(R.id.tv_damage_area);
            tv_damage_area_value = itemView.findViewById(R.id.tv_damage_area_value);
            tv_area_ratio = itemView.findViewById(R.id.tv_area_ratio);
            tv_area_ratio_value = itemView.findViewById(R.id.tv_area_ratio_value);
            rl_damage_area = itemView.findViewById(R.id.rl_damage_area);
            rl_area_ratio = itemView.findViewById(R.id.rl_area_ratio);
        }
    }
}
