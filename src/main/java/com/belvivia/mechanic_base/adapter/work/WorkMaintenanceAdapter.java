/*
 * Draws the rows of a maintenance-plan list for a plain ListView. Each row shows a plan name,
 * either a recommend notice or the next due date and mileage, and a check icon with the service
 * that fulfils the plan. Tapping a selected row clears its selection in the bean, blanks its
 * stored entry in SpHelper and posts the bean on EventBus. Tapping an unselected row only stores a
 * clone of the bean in WorkProcessPlanHelper's shortBean and leaves the row as it is.
 */
package com.belvivia.mechanic_base.adapter.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean.WorkProcedureShortList;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.work.WorkProcessPlanHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WorkMaintenanceAdapter extends BaseAdapter {

    private Context mContext;
    List<String> snList;
    /**
     * Part of each stored key, "WORK_MAINTAIN_PLAN_KEY" + workBaseId + "_" + serviceBaseSn; e.g.
     * base 12 and sn A1 give WORK_MAINTAIN_PLAN_KEY12_A1.
     */
    long workBaseId;
    private List<WorkProcedureShortList> mList = new ArrayList<>();
    /**
     * Read once from the "MileageUnit" preference, with km as the default, and appended after the
     * expected mileage.
     */
    private final String mileUnit;

    public WorkMaintenanceAdapter(Context context, long baseId, List<WorkProcedureShortList> workScoreBeanList) {
        mContext = context;
        workBaseId = baseId;
        mileUnit = (String) SpHelper.getData("MileageUnit", "km");
        // The list is copied but the beans are shared, so selection changes made here reach the
        // caller's objects.
        mList.clear();
        if (X3StringUtils.isListEmpty(workScoreBeanList)) {
            // 没有数据
        } else {
            mList.addAll(workScoreBeanList);
        }
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkProcedureShortList bean = mList.get(position);
        convertView = LayoutInflater.from(mContext).inflate(R.layout.x3_work_maintenance_item, parent, false);
        // 可以执行的维修保养 推荐
        // 灰色 下次保养计划 80000 km
        // 红色 完成项目
        // 有的话 图标显示 勾选
        TextView tv_plan_name = convertView.findViewById(R.id.tv_plan_name);
        TextView tv_plan_des = convertView.findViewById(R.id.tv_plan_des);
        TextView tv_plan_do = convertView.findViewById(R.id.tv_plan_do);
        ImageView iv_selected = convertView.findViewById(R.id.iv_selected);
        RelativeLayout rl_plan = convertView.findViewById(R.id.rl_plan);
        convertView.findViewById(R.id.v_divider);
        tv_plan_name.setText(bean.getServiceBaseName());
        // Recommended plans get red text. Other plans get grey text: the warning date followed by
        // the formatted expected mileage and the unit.
        if (bean.isRecommend()) {
            tv_plan_des.setTextColor(mContext.getColor(R.color.bg_red_common));
            tv_plan_des.setText(mContext.getString(R.string.x3_now_to_work));
        } else {
            tv_plan_des.setTextColor(mContext.getColor(R.color.bg_707380));
            tv_plan_des.setText(X3DateUtils.getShowTime(bean.getWarningDate()) + String.format(mContext.getString(R.string.expect_mile), bean.getNextReplaceCycleKm() + "") + mileUnit);
        }
        // The fulfil line shows only while the bean is selected.
        tv_plan_do.setVisibility(bean.isSelected() ? View.VISIBLE : View.GONE);
        tv_plan_do.setText(String.format(mContext.getString(R.string.x3_process_plan_do), bean.getFulfilServiceBaseName()));
        tv_plan_do.setTextColor(mContext.getColor(R.color.bg_red_common));
        iv_selected.setImageResource(bean.isSelected() ? R.mipmap.x3_quote_product_selected_icon : R.mipmap.x3_quote_product_normal_icon);
        // The lambda captures this row's bean and views, so a tap acts on the bean used to build
        // this row.
        rl_plan.setOnClickListener(view -> {
            if (bean.isSelected()) {
                // 已经选中
                iv_selected.setImageResource(!bean.isSelected() ? R.mipmap.x3_quote_product_selected_icon : R.mipmap.x3_quote_product_normal_icon);
                bean.setSelected(!bean.isSelected());
                bean.setFulfilServiceBaseName("");
                bean.setFulfilServiceBaseSn("");
                tv_plan_do.setVisibility(View.GONE);
                try {
                    X3LogUtils.e("service_tag", "WORK_MAINTAIN_PLAN_KEY" + workBaseId + "_" + bean.getServiceBaseSn() + " 清空数据 ");
                    // Stores an empty string under the key rather than removing it; failures are
                    // only printed.
                    SpHelper.saveData("WORK_MAINTAIN_PLAN_KEY" + workBaseId + "_" + bean.getServiceBaseSn(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The event is the bean itself, posted after its fulfil fields are cleared.
                EventBus.getDefault().post(bean);
            } else {
                // 记下当前选择的保养计划
                try {
                    // Keeps a separate copy of the bean; if cloning throws, shortBean keeps its
                    // earlier value.
                    WorkProcessPlanHelper.getInstance().shortBean = bean.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    public interface OnItemClickListener {//项目选择事件
        void onClickPartsListener(WorkProcedureShortList worker);
    }

    OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
