/*
 * RecyclerView adapter for maintenance plans that draws each plan's name, due information and
 * selection, and stores the chosen fulfilling service in SpHelper. Tapping a selected row clears
 * its flag and fulfil fields and blanks the stored entry. Tapping an unselected row opens
 * X3WorkPlanServicePopUpWindow over workServiceList. Only when the popup calls back does the row
 * become selected and take the chosen service's name and sn. The bean is then stored as fastjson
 * JSON under a key built from workBaseId and the plan's serviceBaseSn.
 */
package com.belvivia.mechanic_base.adapter.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean.WorkProcedureShortList;
import com.belvivia.mechanic_base.bean.processsive.WorkServiceItemInfoBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.work.X3WorkPlanServicePopUpWindow;

import java.util.ArrayList;
import java.util.List;

public class WorkMaintenancePlanAdapter extends RecyclerView.Adapter<WorkMaintenancePlanAdapter.PlanHolder> {

    private Context mContext;
    List<String> snList;
    /**
     * Used in the key "WORK_MAINTAIN_PLAN_KEY" + workBaseId + "_" + serviceBaseSn; e.g. 7 and B2
     * give WORK_MAINTAIN_PLAN_KEY7_B2.
     */
    long workBaseId;
    private List<WorkProcedureShortList> mList = new ArrayList<>();
    /**
     * Read from UserInfoHelper once, in the constructor, and appended after the expected mileage.
     */
    private final String mileUnit;
    /**
     * Service choices passed to the popup; copied once, and changeData does not touch them.
     */
    private List<WorkServiceItemInfoBean> workServiceList = new ArrayList<>();

    public WorkMaintenancePlanAdapter(Context context, long baseId, List<WorkProcedureShortList> list, List<WorkServiceItemInfoBean> services) {
        mContext = context;
        workBaseId = baseId;
        mileUnit = UserInfoHelper.getInstance().getMileageUnit();
        // Both lists are copied, so later edits to the caller's lists change no rows until
        // changeData is called.
        mList.clear();
        if (!X3StringUtils.isListEmpty(list)) {
            // 有数据
            mList.addAll(list);
        }
        workServiceList.clear();
        if (!X3StringUtils.isListEmpty(services)) {
            // 有数据
            workServiceList.addAll(services);
        }
    }
    /**
     * Replaces every plan row and redraws; a null or empty list leaves no rows.
     */
    public void changeData(List<WorkProcedureShortList> list) {
        mList.clear();
        if (!X3StringUtils.isListEmpty(list)) {
            // 有数据
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public PlanHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlanHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_work_maintenance_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlanHolder holder, int position) {
        WorkProcedureShortList bean = mList.get(position);
        holder.tv_plan_name.setText(bean.getServiceBaseName());
        // Recommended plans show a red notice. Other plans show grey text: the warning date, then
        // the expected mileage and the unit.
        if (bean.isRecommend()) {
            holder.tv_plan_des.setTextColor(mContext.getColor(R.color.bg_red_common));
            holder.tv_plan_des.setText(mContext.getString(R.string.x3_now_to_work));
        } else {
            holder.tv_plan_des.setTextColor(mContext.getColor(R.color.bg_707380));
            holder.tv_plan_des.setText(X3DateUtils.getShowTime(bean.getWarningDate()) + String.format(mContext.getString(R.string.expect_mile), bean.getNextReplaceCycleKm() + "") + mileUnit);
        }
        // The fulfil line and the icon both follow isSelected, so a rebind shows the state left by
        // the last tap or popup choice.
        holder.tv_plan_do.setVisibility(bean.isSelected() ? View.VISIBLE : View.GONE);
        holder.tv_plan_do.setText(String.format(mContext.getString(R.string.x3_process_plan_do), bean.getFulfilServiceBaseName()));
        holder.tv_plan_do.setTextColor(mContext.getColor(R.color.bg_red_common));
        holder.iv_selected.setImageResource(bean.isSelected() ? R.mipmap.x3_quote_product_selected_icon : R.mipmap.x3_quote_product_normal_icon);

        // The lambda captures this position's bean, so a tap writes to the bean bound here.
        holder.rl_plan.setOnClickListener(v -> {
            if (bean.isSelected()) {
                // 已经选中
                holder.iv_selected.setImageResource(!bean.isSelected() ? R.mipmap.x3_quote_product_selected_icon : R.mipmap.x3_quote_product_normal_icon);
                bean.setSelected(!bean.isSelected());
                bean.setFulfilServiceBaseName("");
                bean.setFulfilServiceBaseSn("");
                holder.tv_plan_do.setVisibility(View.GONE);
                try {
                    X3LogUtils.e("service_tag", "WORK_MAINTAIN_PLAN_KEY" + workBaseId + "_" + bean.getServiceBaseSn() + " 清空数据 ");
                    // Stores an empty string rather than deleting the key; exceptions are only
                    // printed.
                    SpHelper.saveData("WORK_MAINTAIN_PLAN_KEY" + workBaseId + "_" + bean.getServiceBaseSn(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // 有可以完成的执行方案
                X3WorkPlanServicePopUpWindow popUpWindow = new X3WorkPlanServicePopUpWindow(mContext,bean,workServiceList);
                popUpWindow.show();
                popUpWindow.setListener(data -> {
                    // Same flip-first icon choice, here going from unselected to selected.
                    holder.iv_selected.setImageResource(!bean.isSelected() ? R.mipmap.x3_quote_product_selected_icon : R.mipmap.x3_quote_product_normal_icon);
                    bean.setSelected(!bean.isSelected());
                    bean.setFulfilServiceBaseName(data.serviceName);
                    bean.setFulfilServiceBaseSn(data.serviceSn);
                    holder.tv_plan_do.setVisibility(View.VISIBLE);
                    holder.tv_plan_do.setText(String.format(mContext.getString(R.string.x3_process_plan_do), bean.getFulfilServiceBaseName()));
                    try {
                        // Serialises the whole bean, including its new fulfil name and sn; save
                        // errors are only printed.
                        String jsonData = JSON.toJSONString(bean);
                        SpHelper.saveData("WORK_MAINTAIN_PLAN_KEY" + workBaseId + "_" + bean.getServiceBaseSn(), jsonData);
                        X3LogUtils.e("service_tag","WORK_MAINTAIN_PLAN_KEY" + workBaseId + "_" + bean.getServiceBaseSn()+" 添加数据 = " + jsonData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Covers a null list set through setmList.
        return mList == null ? 0 : mList.size();
    }

    class PlanHolder extends RecyclerView.ViewHolder {
        TextView tv_plan_name, tv_plan_des, tv_plan_do;
        ImageView iv_selected;
        RelativeLayout rl_plan;

        public PlanHolder(@NonNull View itemView) {
            super(itemView);
            tv_plan_name = itemView.findViewById(R.id.tv_plan_name);
            tv_plan_des = itemView.findViewById(R.id.tv_plan_des);
            tv_plan_do = itemView.findViewById(R.id.tv_plan_do);
            iv_selected = itemView.findViewById(R.id.iv_selected);
            rl_plan = itemView.findViewById(R.id.rl_plan);
        }
    }

    public interface OnItemClickListener {
        void onClickPartsListener(WorkProcedureShortList worker);
    }

    /**
     * Returns the live list, so callers see each bean's current selection.
     */
    public List<WorkProcedureShortList> getmList() {
        return mList;
    }

    /**
     * Replaces the list reference without a notify; rows redraw only after a later notify call.
     */
    public void setmList(List<WorkProcedureShortList> mList) {
        this.mList = mList;
    }

    OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
