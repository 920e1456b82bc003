/*
 * Lists maintenance plan items with a name, a recommended-cycle mileage and a check icon, and lets
 * the user toggle each item in and out of selectedList. Each toggle updates the icon directly and
 * reports the new selection count to OnCreateClickListener. setDataList replaces the items and
 * empties the selection. The icon on bind is derived from selectedList membership, so the list and
 * the icons stay consistent across recycling.
 */
package com.belvivia.mechanic_base.adapter.maintain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.kproduce.roundcorners.RoundRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class X3CreatePlanAdapter extends RecyclerView.Adapter<X3CreatePlanAdapter.MainTainHolder> {

    private List<X3AllPlanBean.MaintenanceListDTO> mList;
    private Context mContext;
    /**
     * Membership is tested with contains, so two DTOs that are equal under equals count as the
     * same selection.
     */
    private ArrayList<X3AllPlanBean.MaintenanceListDTO> selectedList = new ArrayList<>();
    public OnCreateClickListener listener;

    public X3CreatePlanAdapter(Context context) {
        mContext = context;
    }

    /**
     * The selection is emptied along with the data, so entries from an earlier list never remain
     * selected.
     */
    public void setDataList(List<X3AllPlanBean.MaintenanceListDTO> list) {
        mList = list;
        selectedList.clear();
        notifyDataSetChanged();
    }

    public List<X3AllPlanBean.MaintenanceListDTO> getmList() {
        return mList;
    }

    @NonNull
    @Override
    public MainTainHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MainTainHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_create_plan_item, parent, false));
    }

    class MainTainHolder extends RecyclerView.ViewHolder {
        TextView tv_plan_name;
        TextView tv_mile;
        ImageView iv_icon;
        RoundRelativeLayout rrl_root;

        public MainTainHolder(@NonNull View itemView) {
            super(itemView);
            tv_mile = itemView.findViewById(R.id.tv_mile);
            tv_plan_name = itemView.findViewById(R.id.tv_plan_name);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            rrl_root = itemView.findViewById(R.id.rrl_root);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull MainTainHolder holder, int position) {
        final X3AllPlanBean.MaintenanceListDTO bean = mList.get(position);

        holder.tv_plan_name.setText(bean.serviceBaseName);
        // The unit is read from SpHelper on each bind, falling back to "km", so a changed unit
        // appears on the next bind.
        String km = (String) SpHelper.getData("MileageUnit", "km");
        if(bean.recommendedCycleKm<=0){
            holder.tv_mile.setVisibility(View.GONE);
        }else {
            holder.tv_mile.setVisibility(View.VISIBLE);
        }
        // The text is set even when the view is hidden; for example a cycle of 5000 with unit "km"
        // formats "5000km" into x3_plan_mile.
        holder.tv_mile.setText(String.format(mContext.getString(R.string.x3_plan_mile),bean.recommendedCycleKm+km));
        // Recomputed on every bind because a recycled holder may still show another item's icon.
        holder.iv_icon.setImageResource(selectedList.contains(bean)
                ? R.mipmap.x3_work_plan_selected_icon : R.mipmap.x3_work_plan_normal_icon);

        holder.rrl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The icon is also switched here, on tap.
                if(selectedList.contains(bean)){
                    selectedList.remove(bean);
                    holder.iv_icon.setImageResource(R.mipmap.x3_work_plan_normal_icon);
                }else {
                    selectedList.add(bean);
                    holder.iv_icon.setImageResource(R.mipmap.x3_work_plan_selected_icon);
                }

                if(listener!=null){
                    // Reports only the count, for example 2 after selecting two items; the items
                    // themselves come from getSelectedList.
                    listener.onCreateClickListener(selectedList.size());
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public interface OnCreateClickListener {
        void onCreateClickListener(int size);
    }

    /**
     * Returns the adapter's live list, so the caller's changes to it alter the selection directly.
     */
    public ArrayList<X3AllPlanBean.MaintenanceListDTO> getSelectedList() {
        return selectedList;
    }

    /**
     * Swaps in the list reference without notifying, so icons update only after the caller
     * refreshes the adapter.
     */
    public void setSelectedList(ArrayList<X3AllPlanBean.MaintenanceListDTO> selectedList) {
        this.selectedList = selectedList;
    }

    public void setListener(OnCreateClickListener listener) {
        this.listener = listener;
    }
}
