/*
 * Shows a staff list with portrait, name and a check icon, keeps the ids of selected staff, and
 * reports them to a listener. changeStaff loads a list and rebuilds the id list from each bean's
 * selected flag. Row clicks flip that flag, enforce the carflowupLimit cap and rebuild the ids
 * again. The beans' selected field drives the icons, and sList is rebuilt from it after each
 * change. The listener receives sList itself, which the adapter later clears and refills.
 */
package com.belvivia.mechanic_base.adapter.create;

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
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.kproduce.roundcorners.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class AddStaffAdapter extends RecyclerView.Adapter<AddStaffAdapter.AddStaffHolder> {

    /**
     * Gets the selected id list after every load and toggle; when null, nothing is reported.
     */
    IOnClickSelectStaff iOnClickSelectStaff;
    private Context mContext;
    private List<AddStaffBean> mList;
    /**
     * Ids of selected rows in list order; it is rebuilt on each change and handed to the listener
     * by reference.
     */
    private List<Long> sList;
    /**
     * Maximum number of selected staff; -1 means no cap.
     */
    private int carflowupLimit = -1;

    public AddStaffAdapter(Context context, int carflowupLimit) {
        mContext = context;
        this.carflowupLimit = carflowupLimit;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    /**
     * Reports the initial selection right away, even when it is empty, so the listener starts in
     * step with the list.
     */
    public void changeStaff(List<AddStaffBean> list) {
        mList = list;
        sList.clear();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).selected) {
                sList.add(list.get(i).id);
            }
        }
        if (iOnClickSelectStaff != null) {
            iOnClickSelectStaff.iOnSelectStaff(sList);
        }

        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public AddStaffHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddStaffHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_add_staff_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AddStaffHolder holder, int position) {
        // Loads the portrait through the image utility, with the default header mipmap as
        // fallback.
        X3GlideNewUtils.loadNormalImage(mContext, X3StringUtils.getImageUrl(mList.get(position).portrait), holder.rv_staff, R.mipmap.x3_car_owner_header);
        holder.tv_staff_name.setText(mList.get(position).name);
        holder.iv_select.setImageResource(mList.get(position).selected ? R.mipmap.x3_car_select : R.mipmap.x3_car_no_select);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddStaffBean addStaffBean = mList.get(position);
                // A new pick is refused once the cap is reached, while tapping an already selected
                // row is always allowed so it can be deselected. Example: limit 2 and ids [5, 8]:
                // tapping 9 shows the message and returns, tapping 5 deselects it. Because of the
                // empty-list check, the first pick passes even with a limit of 0.
                if (!sList.contains(addStaffBean.id) && !X3StringUtils.isListEmpty(sList) && sList.size()>=carflowupLimit && carflowupLimit != -1) {
                    X3ToastUtils.showMessage(String.format(mContext.getString(R.string.x3_process_service_advisor),carflowupLimit+""));
                    return;
                }
                // Flips the flag on the bean itself; the remove/add pair puts the same object back
                // at its index.
                boolean selected = addStaffBean.selected;
                addStaffBean.selected = !selected;
                mList.remove(position);
                mList.add(position, addStaffBean);
                notifyItemChanged(position);
                // Rebuilt from every row rather than edited by one id, so the order of ids always
                // follows the list order.
                sList.clear();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).selected) {
                        sList.add(mList.get(i).id);
                    }
                }
                if (iOnClickSelectStaff != null) {
                    iOnClickSelectStaff.iOnSelectStaff(sList);
                }

            }
        });
    }

    /**
     * Returns the adapter so the setter can be chained after construction.
     */
    public AddStaffAdapter setiOnClickSelectStaff(IOnClickSelectStaff iOnClickSelectStaff) {
        this.iOnClickSelectStaff = iOnClickSelectStaff;
        return this;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface IOnClickSelectStaff {
        void iOnSelectStaff(List<Long> idList);
    }

    class AddStaffHolder extends RecyclerView.ViewHolder {
        RoundImageView rv_staff;
        TextView tv_staff_name;
        ImageView iv_select;

        public AddStaffHolder(@NonNull View itemView) {
            super(itemView);
            rv_staff = itemView.findViewById(R.id.rv_staff);
            tv_staff_name = itemView.findViewById(R.id.tv_staff_name);
            iv_select = itemView.findViewById(R.id.iv_select);
        }
    }
}
