/*
 * Lists the class names of dashboard warning elements, one per row, with a divider line under each
 * row except the last. setList copies the given elements into the adapter's own list, so later
 * changes to the caller's list are not seen until setList is called again.
 */
package com.belvivia.mechanic_base.adapter.main;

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
import com.belvivia.mechanic_base.bean.alone.DashboardWarnBean;

import java.util.ArrayList;
import java.util.List;

public class X3RecognitionStatusAdapter extends RecyclerView.Adapter<X3RecognitionStatusAdapter.RecognitionStatusHolder> {
    private Context mContext;
    private List<DashboardWarnBean.ElementsDTO> mList;

    public X3RecognitionStatusAdapter(Context mContext) {
        this.mContext = mContext;
        this.mList = new ArrayList<>();
    }

    /**
     * Clears and refills the list the adapter owns rather than keeping the argument. A null
     * argument makes addAll throw after the old rows are already cleared.
     */
    public void setList(List<DashboardWarnBean.ElementsDTO> mList) {
        this.mList.clear();
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecognitionStatusHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecognitionStatusHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_main_recognition_status_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecognitionStatusHolder holder, int position) {
        holder.tv_name.setText(mList.get(position).className);
        // The divider is hidden only on the final row. With four items, positions 0–2 show it and
        // position 3 hides it. The else branch is needed because a recycled holder may have had
        // its divider hidden earlier.
        if (position == mList.size() - 1) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class RecognitionStatusHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;
        TextView tv_name;
        View view_type;
        View view_line;
        RelativeLayout rl_item;

        /**
         * Looks up five views. Only tv_name and view_line are set during binding.
         */
        public RecognitionStatusHolder(@NonNull View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            iv_photo = itemView.findViewById(R.id.iv_photo);
            tv_name = itemView.findViewById(R.id.tv_name);
            view_type = itemView.findViewById(R.id.view_type);
            view_line = itemView.findViewById(R.id.view_line);
        }
    }
}
