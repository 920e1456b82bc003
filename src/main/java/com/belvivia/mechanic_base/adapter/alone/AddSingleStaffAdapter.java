/*
 * Shows staff members in a RecyclerView with single selection. Tapping a row clears every selected
 * flag and then toggles the tapped one, so at most one member is selected after any tap. sList
 * mirrors the ids of the selected beans: it is rebuilt from the flags in changeStaff and after
 * each tap, then passed to the listener. The adapter keeps the caller's list itself, so the flag
 * changes are visible to the caller.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.usedcar.AddStaffBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class AddSingleStaffAdapter extends RecyclerView.Adapter<AddSingleStaffAdapter.AddStaffHolder> {

    private List<AddStaffBean> mList;
    private Context mContext;
    /**
     * Ids of the beans whose selected flag is set, in list order. The list is always rebuilt from
     * the flags rather than edited in place.
     */
    private List<Long> sList;

    public AddSingleStaffAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    /**
     * Keeps the given list by reference and fills sList from it, so a preselected bean counts
     * before any tap. A null list throws on list.size().
     */
    public void changeStaff(List<AddStaffBean> list) {
        mList = list;
        sList.clear();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).selected) {
                sList.add(list.get(i).id);
            }
        }
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public AddSingleStaffAdapter.AddStaffHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddStaffHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_add_staff_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AddSingleStaffAdapter.AddStaffHolder holder, int position) {
        X3GlideNewUtils.loadNormalImage(mContext, X3StringUtils.getImageUrl(mList.get(position).portrait), holder.rv_staff,R.mipmap.x3_car_owner_header);
        holder.tv_staff_name.setText(mList.get(position).name);
        // The check image follows the bean's flag, so rebinding after a tap is enough to update
        // every row.
        holder.iv_select.setImageResource(mList.get(position).selected ? R.mipmap.x3_car_select : R.mipmap.x3_car_no_select);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddStaffBean staffBean  = mList.get(position);
                // The old flag is read before all flags are cleared, so tapping the selected row
                // deselects it. If row 2 was selected, tapping row 2 leaves nothing selected,
                // while tapping row 0 leaves only row 0 selected.
                boolean selected = staffBean.selected;
                for (AddStaffBean s:mList) {
                    s.selected=false;
                }
                staffBean.selected=!selected;

                // Removing and reinserting the same bean at the same index leaves the list's
                // contents as they were. notifyDataSetChanged then redraws all rows, because other
                // rows may have lost their selection.
                mList.remove(position);
                mList.add(position, staffBean);
                notifyDataSetChanged();
                sList.clear();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).selected) {
                        sList.add(mList.get(i).id);
                    }
                }
                // The listener receives the live sList, which the adapter clears and refills on
                // the next tap or changeStaff.
                if (iOnClickSelectStaff != null) {
                    iOnClickSelectStaff.iOnSelectStaff(sList);
                }
            }
        });
    }

    IOnClickSelectStaff iOnClickSelectStaff;

    /**
     * Returns this so the setter can be chained after construction.
     */
    public AddSingleStaffAdapter setiOnClickSelectStaff(IOnClickSelectStaff iOnClickSelectStaff) {
        this.iOnClickSelectStaff = iOnClickSelectStaff;
        return this;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class AddStaffHolder extends RecyclerView.ViewHolder {

        TextView tv_staff_name;

        ImageView iv_select;

        RoundImageView rv_staff;

        public AddStaffHolder(@NonNull View itemView) {
            super(itemView);
            rv_staff = itemView.findViewById(R.id.rv_staff);
            tv_staff_name = itemView.findViewById(R.id.tv_staff_name);
            iv_select = itemView.findViewById(R.id.iv_select);
        }
    }

    public interface IOnClickSelectStaff {
        void iOnSelectStaff(List<Long> selectStaffList);
    }
}
