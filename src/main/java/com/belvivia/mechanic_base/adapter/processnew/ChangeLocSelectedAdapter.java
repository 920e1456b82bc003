/*
 * Shows a list of nearby location entries, each with an optional feature heading, a detail name
 * and a bottom divider, and reports a tapped entry to a registered IOnSelectOP listener.
 * changeData refills the adapter's own list in place and redraws every row. Clicks read that same
 * list at the holder's current position, so whatever list binding uses is also the one clicks
 * report from.
 */
package com.belvivia.mechanic_base.adapter.processnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.processsive.ProcessNearByPointLocBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChangeLocSelectedAdapter extends RecyclerView.Adapter<ChangeLocSelectedAdapter.SelectHolder> {

    /**
     * Created empty in the constructor and refilled in place by changeData; setmList replaces the
     * reference itself.
     */
    private List<ProcessNearByPointLocBean> mList;
    private Context mContext;

    public ChangeLocSelectedAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();

    }

    /**
     * Clearing comes first, so a list that isListEmpty judges empty leaves the adapter with no
     * rows rather than the old ones.
     */
    public void changeData(List<ProcessNearByPointLocBean> list) {
        mList.clear();
        if (!X3StringUtils.isListEmpty(list))
            mList.addAll(list);
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public SelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_work_change_loc_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectHolder holder, int position) {
        // An entry flagged isFirstHolder hides its heading even if it has a featureName; otherwise
        // the heading shows only when featureName is non-empty.
        if (mList.get(position).isFirstHolder)
            holder.tv_feature_name.setVisibility(View.GONE);
        else if (X3StringUtils.isEmpty(mList.get(position).featureName))
            holder.tv_feature_name.setVisibility(View.GONE);
        else {
            holder.tv_feature_name.setVisibility(View.VISIBLE);
            holder.tv_feature_name.setText(mList.get(position).featureName);
        }
        holder.tv_loc_name.setText(mList.get(position).detailName);

        // The last row hides its divider with INVISIBLE, keeping its space; with 3 rows, position
        // 2 hides it while positions 0 and 1 show it.
        if (position == mList.size() - 1) {
            holder.v_bottom.setVisibility(View.INVISIBLE);
        } else {
            holder.v_bottom.setVisibility(View.VISIBLE);
        }
    }

    IOnSelectOP listener;

    /**
     * Returns this so the setter can be chained after construction.
     */
    public ChangeLocSelectedAdapter setOnSelectOP(IOnSelectOP listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class SelectHolder extends RecyclerView.ViewHolder {

        TextView tv_feature_name;
        TextView tv_loc_name;
        View v_bottom;

        public SelectHolder(@NonNull View itemView) {
            super(itemView);
            tv_feature_name = itemView.findViewById(R.id.tv_feature_name);
            tv_loc_name = itemView.findViewById(R.id.tv_loc_name);
            v_bottom = itemView.findViewById(R.id.v_bottom);

            itemView.setOnClickListener(view -> {
                // The position is read at click time rather than captured at bind, so a row that
                // has moved still reports its current entry; NO_POSITION, as during a pending
                // removal, is ignored.
                int position = getAbsoluteAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.iOnSelectOP(mList.get(position));
                }

            });
        }
    }

    public interface IOnSelectOP {
        void iOnSelectOP(ProcessNearByPointLocBean locBean);
    }

    public List<ProcessNearByPointLocBean> getmList() {
        return mList;
    }

    /**
     * Swaps the list without notifying the adapter, so the caller must trigger a refresh for the
     * rows to change.
     */
    public void setmList(List<ProcessNearByPointLocBean> mList) {
        this.mList = mList;
    }
}
