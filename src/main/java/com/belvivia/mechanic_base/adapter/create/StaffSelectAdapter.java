/*
 * Lists staff members for picking one in a RecyclerView, and keeps a parallel list of ticks,
 * sList, that must stay the same length as the staff list. The changeStaff overloads rebuild both
 * lists and choose the ticked row, either from flags on the beans or from a staff id. The id-based
 * overloads report the chosen bean to IOnSelectStaff.iOnSelectStaff. Tapping a row moves the tick
 * from lastIndex to the tapped row and reports it through iOnManuSelectStaff. The public flags
 * change how ticks are chosen and how rows are drawn, so set them before calling changeStaff or
 * binding.
 */
package com.belvivia.mechanic_base.adapter.create;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.create.StaffListBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundImageView;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

public class StaffSelectAdapter extends RecyclerView.Adapter<StaffSelectAdapter.StaffSelectHolder> {

    private Context mContext;
    /**
     * Replaced by reference on each changeStaff call, so the caller's list becomes the adapter's
     * data.
     */
    private List<StaffListBean> mList;

    // selection state per list position
    private List<Boolean> sList;
    /**
     * Position of the row that is currently ticked. The tap handler unticks this row before
     * ticking the new one, so it must point inside sList.
     */
    private int lastIndex = 0;

    /**
     * When set, changeStaff treats positions 0 and 1 specially: with no staff id, position 0 stays
     * unticked and position 1 is ticked.
     */
    public boolean ifServiceListItemAddStaff;
    public boolean hideIdleTag;
    public boolean isAllTab;
    public boolean isNoArrange;

    private int selfIndex = -1;

    public StaffSelectAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    public boolean isShowNoTag;

    /**
     * Ticks are copied from each bean's isSelectedStaff flag, and when several are set the last
     * one becomes lastIndex. If none is set, lastIndex stays 0, or 1 in add-staff mode with
     * isShowNoTag. This overload does not call the listener.
     */
    public void changeStaff(List<StaffListBean> list) {
        mList = list;
        sList.clear();

        lastIndex = 0;
        if (ifServiceListItemAddStaff && isShowNoTag) {
            lastIndex = 1;
            selfIndex = 1;
        }

        for (int i = 0; i < list.size(); i++) {
            sList.add(i, list.get(i).isSelectedStaff);
            if (list.get(i).isSelectedStaff) {
                selfIndex = i;
                lastIndex = i;
            }
        }

        if (iOnSelectStaff != null) {
        }

        notifyDataSetChanged();
    }

    /**
     * Chooses the tick by staff id. For example, ids [0, 5, 9] with staffBaseId 9 and add-staff
     * mode off give ticks [false, false, true] and lastIndex 2, and the bean with id 9 goes to
     * iOnSelectStaff. With staffBaseId 0 in add-staff mode, position 1 is ticked but is reported
     * only if isShowNoTag is set; otherwise row 0 is reported.
     */
    public void changeStaff(List<StaffListBean> list, long staffBaseId) {
        mList = list;
        sList.clear();

        int index = 0;
        if (ifServiceListItemAddStaff && staffBaseId == 0 && isShowNoTag) {
            index = 1;
        }

        for (int i = 0; i < list.size(); i++) {
            if (i == 1 && staffBaseId == 0 && ifServiceListItemAddStaff) {
                sList.add(i, true);
            } else if (ifServiceListItemAddStaff && i == 0 && staffBaseId == 0) {
                sList.add(i, false);
            } else {
                sList.add(i, staffBaseId == list.get(i).id);
            }

            // The non-zero guard keeps an id of 0 from matching a bean whose id is also 0 and
            // moving the default index.
            if (staffBaseId != 0 && staffBaseId == list.get(i).id) {
                index = i;
            }
        }
        lastIndex = index;
        // With a listener set, the list must contain position index, because it is read here
        // without a size check.
        if (iOnSelectStaff != null) {
            iOnSelectStaff.iOnSelectStaff(mList.get(index));
        }
        notifyDataSetChanged();
    }

    /**
     * Works like the id overload, and also records isNoArrange. On tab 0 only, in add-staff mode
     * with no staff id, it also ticks any bean whose selected flag is set. Only a positive id
     * moves the reported index. The size check skips the callback when index falls outside the
     * list, for example index 1 on a one-item list.
     */
    public void changeStaff(List<StaffListBean> list, long staffBaseId, boolean isNoArrange, int currentTab) {
        mList = list;
        sList.clear();
        int index = 0;
        this.isNoArrange = isNoArrange;
        if (ifServiceListItemAddStaff && staffBaseId == 0 && isShowNoTag) {
            index = 1;
        }

        Log.e("selected_tag_", "ifServiceListItemAddStaff = " + ifServiceListItemAddStaff);


        for (int i = 0; i < list.size(); i++) {

            if ((i == 1 && staffBaseId == 0 && ifServiceListItemAddStaff
                && currentTab == 0) || (staffBaseId == 0 && ifServiceListItemAddStaff && list.get(i).selected && currentTab == 0)) {
                sList.add(i, true);
                Log.e("selected_tag_", list.get(i).name + " \uff1a true ");
            } else if (ifServiceListItemAddStaff && i == 0 && staffBaseId == 0) {
                sList.add(i, false);
                Log.e("selected_tag_", list.get(i).name + " \uff1a false ");
            } else {
                sList.add(i, staffBaseId == list.get(i).id);
                Log.e("selected_tag_", list.get(i).name + " \uff1a == " + (staffBaseId == list.get(i).id));
            }

            if (staffBaseId > 0 && staffBaseId == list.get(i).id) {
                index = i;
            }
        }
        lastIndex = index;
        if (iOnSelectStaff != null && index < mList.size()) {
            StaffListBean staffListBean = mList.get(index);
            // Copies the adapter's no-arrange flag onto the bean, so the listener receives it
            // along with the chosen staff.
            staffListBean.isNoArrangeSelected = this.isNoArrange;
            iOnSelectStaff.iOnSelectStaff(staffListBean);
        }
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public StaffSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StaffSelectHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_staff_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StaffSelectHolder holder, int position) {
        // sList is indexed by the same position as mList, so both must have been rebuilt together
        // by changeStaff.
        holder.iv_selected.setImageResource(sList.get(position) ? R.mipmap.x3_staff_selected : R.mipmap.x3_staff_normal);
        Log.e("selected_tag_", mList.get(position).name + " \uff1a sList.get(position)= " + sList.get(position));

        // Placeholder rows (isNoSelected) load their isNoSelectedIcon as given, while real staff
        // load their portrait through getImageUrl. In both cases the header mipmap is the fallback
        // image.
        if (!mList.get(position).isNoSelected) {

            // Loading is skipped for a finishing Activity. Any exception from the loader is only
            // printed, so binding carries on.
            if (mContext instanceof Activity) {
                try {
                    if (!((Activity) mContext).isFinishing()) {
                        X3GlideNewUtils.loadCircleImage(mContext, X3StringUtils.getImageUrl(mList.get(position).portrait), holder.rv_view, R.mipmap.x3_car_owner_header);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    X3GlideNewUtils.loadCircleImage(mContext, X3StringUtils.getImageUrl(mList.get(position).portrait), holder.rv_view, R.mipmap.x3_car_owner_header);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            X3GlideNewUtils.loadCircleImage(mContext, mList.get(position).isNoSelectedIcon, holder.rv_view, R.mipmap.x3_car_owner_header);
        }

        holder.rtv_idle.setText(mContext.getString(R.string.x3_work_idle));

        // hideIdleTag hides the idle tag on every row; otherwise the tag shows only for beans
        // whose isWorker is false.
        if (hideIdleTag) {
            holder.rtv_idle.setVisibility(View.GONE);
        } else {
            holder.rtv_idle.setVisibility(mList.get(position).isWorker ? View.GONE : View.VISIBLE);
        }

        // The row whose name equals the "no select staff" string never shows the idle tag,
        // whatever the flags above decided.
        if (mContext.getString(R.string.x3_no_select_staff).equals(mList.get(position).name)) {
            holder.rtv_idle.setVisibility(View.GONE);
        }

        if (isAllTab) {
            // on the "all" tab the post name is shown after the staff name
            if (mList.get(position).selected) {
                // A selected bean's name gets the self suffix string, then the post name in
                // parentheses only when that is not empty: name, suffix, " (post)".
                holder.tv_name.setText(mList.get(position).name
                        + mContext.getString(R.string.set_plan_work_self)
                        + (X3StringUtils.isEmpty(mList.get(position).postBaseName) ? "" : " (" + mList.get(position).postBaseName + ")"));
            } else {
                holder.tv_name.setText(mList.get(position).name + (X3StringUtils.isEmpty(mList.get(position).postBaseName) ? "" : " (" + mList.get(position).postBaseName + ")"));

            }
        } else {
            if (mList.get(position).selected) {
                holder.tv_name.setText(mList.get(position).name + mContext.getString(R.string.set_plan_work_self));
            } else {
                holder.tv_name.setText(mList.get(position).name);
            }
        }

        // The last row's bottom divider is made invisible but keeps its space, while other rows
        // show it.
        if (position == mList.size() - 1) {
            holder.v_bottom.setVisibility(View.INVISIBLE);
        } else {
            holder.v_bottom.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Returns this, so the listener can be set in a chain after construction.
     */
    public StaffSelectAdapter setiOnSelectStaff(IOnSelectStaff iOnSelectStaff) {
        this.iOnSelectStaff = iOnSelectStaff;
        return this;
    }

    IOnSelectStaff iOnSelectStaff;

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * iOnSelectStaff fires when the id-based changeStaff overloads choose a row in code, and
     * iOnManuSelectStaff fires when the user taps a row.
     */
    public interface IOnSelectStaff {
        void iOnSelectStaff(StaffListBean staff);

        void iOnManuSelectStaff(StaffListBean staff);
    }

    class StaffSelectHolder extends RecyclerView.ViewHolder {
        RoundImageView rv_view;
        TextView tv_name;
        ImageView iv_selected;
        View v_bottom;
        RoundTextView rtv_idle;


        public StaffSelectHolder(@NonNull View itemView) {
            super(itemView);
            rv_view = itemView.findViewById(R.id.rv_view);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_selected = itemView.findViewById(R.id.iv_selected);
            v_bottom = itemView.findViewById(R.id.v_bottom);
            rtv_idle = itemView.findViewById(R.id.rtv_idle);
            // Unticks lastIndex first and ticks the tapped row second, so tapping the row that is
            // already ticked leaves it ticked. Both rows are redrawn, and then lastIndex moves to
            // the tapped position.
            itemView.setOnClickListener(v -> {
                int index = getAbsoluteAdapterPosition();
                // Each remove followed by an add at the same index replaces the entry in place,
                // which keeps sList the same length as mList.
                sList.remove(lastIndex);
                sList.add(lastIndex, false);
                sList.remove(index);
                sList.add(index, true);
                notifyItemChanged(lastIndex);
                notifyItemChanged(index);
                lastIndex = index;
                if (iOnSelectStaff != null) {
                    StaffListBean staffListBean = mList.get(index);
                    staffListBean.isNoArrangeSelected = isNoArrange;
                    iOnSelectStaff.iOnManuSelectStaff(staffListBean);
                }
            });
        }
    }

}
