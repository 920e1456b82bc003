/*
 * Lists reports as a single-choice list with a selection icon per row, and opens a report page in
 * a web view when a row's info area is tapped. Selection lives in sList, a list of flags parallel
 * to mList, with lastIndex pointing at the row currently marked. changeStaff rebuilds both lists
 * and must run before rows can show, since the constructor starts them empty. Tapping a row's
 * selection area moves the mark from lastIndex to that row and reports the chosen bean through
 * IOnSelectReport.
 */
package com.belvivia.mechanic_base.adapter.usedcar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.bean.usedcar.CarReportBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UsedCarBottomSelectedReportAdapter extends RecyclerView.Adapter<UsedCarBottomSelectedReportAdapter.SelectHolder> {
    /**
     * Replaced by reference in changeStaff, so the caller's list and beans are the ones read and
     * changed here.
     */
    private List<CarReportBean> mList;
    /**
     * Report id that changeStaff(List) marks as selected when it finds a bean with that id.
     */
    long selectedReportId;
    private Context mContext;
    IOnSelectReport listener;
    /**
     * Per-row selected flags in the same size and order as mList; onBindViewHolder takes the icon
     * from here, not from the beans.
     */
    private List<Boolean> sList;
    /**
     * Index of the row whose flag is true, or 0 when none is; the selection click clears the flag
     * at this index before setting the new one.
     */
    private int lastIndex = 0;
    private int selfIndex = -1;

    public UsedCarBottomSelectedReportAdapter(Context mContext, long selectedId) {
        this.mContext = mContext;
        this.selectedReportId = selectedId;
        this.mList = new ArrayList<CarReportBean>();
        this.sList = new ArrayList<Boolean>();
    }

    /**
     * 更新数据
     */
    public void changeStaff(List<CarReportBean> staffBeans) {
        // Each bean whose id equals selectedReportId gets selected set to true, and lastIndex ends
        // on the last selected bean; for example flags [false, true, true] give lastIndex 2.
        mList = staffBeans;
        sList.clear();
        lastIndex = 0;
        for (int i = 0; i < staffBeans.size(); i++) {
            if (selectedReportId == mList.get(i).id) {
                mList.get(i).selected = true;
            }
            // sList was just cleared, so inserting at i appends in order.
            sList.add(i, mList.get(i).selected);
            if (staffBeans.get(i).selected) {
                selfIndex = i;
                lastIndex = i;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 更新数据
     */
    public void changeStaff(List<CarReportBean> staffBeans, long staffBaseId) {
        mList = staffBeans;
        sList.clear();
        lastIndex = 0;
        for (int i = 0; i < staffBeans.size(); i++) {
            // Takes the selected flags as the beans already hold them, without matching
            // selectedReportId.
            sList.add(staffBeans.get(i).selected);
            if (staffBeans.get(i).selected) {
                lastIndex = i;
            }
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_used_car_bottom_select_report_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectHolder holder, int position) {
        holder.iv_selected.setImageResource(sList.get(position) ? R.mipmap.x3_staff_selected : R.mipmap.x3_staff_normal);
        CarReportBean crb = mList.get(position);
        if (crb != null) {
            // Names are joined with no separator, so ["A", "B"] shows "AB"; a null or empty list
            // shows blank text.
            if (!X3StringUtils.isListEmpty(crb.nameList)) {
                String tmp = "";
                for (String str : crb.nameList) {
                    tmp += str;
                }
                holder.tv_name.setText(tmp);
            } else {
                holder.tv_name.setText("");
            }
            holder.tv_date.setText(crb.date);
            holder.tv_operator.setText(crb.operator);
        }
        // The bottom divider is hidden only under the last row.
        if (position == mList.size() - 1) {
            holder.v_bottom.setVisibility(View.INVISIBLE);
        } else {
            holder.v_bottom.setVisibility(View.VISIBLE);
        }
        holder.ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDark", true);
                // detectionStatus picks the detection report page or the construction report page,
                // and both pages receive crb.id as a query parameter.
                bundle.putString("title", crb.detectionStatus ? "查看检测报告页" : "查看施工报告页");
                bundle.putString("path", crb.detectionStatus ? "report/report-index.html?workBaseId=" + crb.id : "construction/detail/detail.html?id=" + crb.id);
                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
            }
        });
    }


    /**
     * Returns this so the call can be chained after the constructor.
     */
    public UsedCarBottomSelectedReportAdapter setOnSelectOP(IOnSelectReport listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class SelectHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_selected;
        TextView tv_date;
        TextView tv_operator;
        View v_bottom;
        LinearLayout ll_selected, ll_info;

        public SelectHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_selected = itemView.findViewById(R.id.iv_selected);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_operator = itemView.findViewById(R.id.tv_operator);
            v_bottom = itemView.findViewById(R.id.v_bottom);
            ll_selected = itemView.findViewById(R.id.ll_selected);
            ll_info = itemView.findViewById(R.id.ll_info);
            // Removing and re-adding at the same index replaces a flag in place. With lastIndex 0
            // and a tap on row 3, flag 0 becomes false, flag 3 becomes true, both rows are redrawn
            // and lastIndex becomes 3. Tapping the already selected row clears and then sets the
            // same flag, so it stays selected.
            ll_selected.setOnClickListener((view) -> {
                int absoluteAdapterPosition = getAbsoluteAdapterPosition();
                sList.remove(lastIndex);
                sList.add(lastIndex, false);
                sList.remove(absoluteAdapterPosition);
                sList.add(absoluteAdapterPosition, true);
                notifyItemChanged(lastIndex);
                notifyItemChanged(absoluteAdapterPosition);
                lastIndex = absoluteAdapterPosition;
                // Only sList changes here; the bean's selected field keeps its previous value.
                if (listener != null) {
                    listener.iOnSelectReport(mList.get(absoluteAdapterPosition));
                }
            });
        }
    }

    /**
     * 操作接口服务
     */
    public interface IOnSelectReport {
        /**
         * Receives the bean of the row just selected.
         */
        void iOnSelectReport(CarReportBean carReportBean);
    }
}
