/*
 * Shows the maintenance plans attached to a quote, one row per plan with a numbered title, a
 * description line and a row of option tags. Plans with a positive carMaintenancePlanId get four
 * options (run, edit, delete, ignore), and the others get two (create, ignore). An EditePlanHelper
 * cached in planOpMap drives each row's tags. Its click callback turns the tapped option index
 * into an operation code, which it passes to the OnPlanOpClickListener together with the bean and
 * position. Binding also rewrites priceOperationStatusEnum on the bean to match the option shown
 * as selected.
 */
package com.belvivia.mechanic_base.adapter.plan;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.plan.PlanEditeOpBean;
import com.belvivia.mechanic_base.bean.plan.PlaneInQuoteBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.plan.EditePlanHelper;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaneInQuoteAdapter extends RecyclerView.Adapter<PlaneInQuoteAdapter.PlanHolder> {
    private Activity mContext;
    private List<PlaneInQuoteBean.PlanInfoListBean> mList;
    /**
     * Keyed by the numbered row title, so the same service at another position gets its own
     * helper. Helpers stay in the map for the adapter's lifetime.
     */
    private Map<String, EditePlanHelper> planOpMap = new HashMap<>();
    OnPlanOpClickListener listener;

    public PlaneInQuoteAdapter(Activity context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    /**
     * The given list is used as is, not copied. A null list shows no rows, because getItemCount
     * checks for it.
     */
    public void setData(List<PlaneInQuoteBean.PlanInfoListBean> planInfoList) {
        mList = planInfoList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PlanHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlanHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_plan_in_quote_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlanHolder holder, int position) {
        PlaneInQuoteBean.PlanInfoListBean bean = mList.get(position);
        // For position 0 and service name "Oil", the title is "1.Oil", which is also the planOpMap
        // key.
        String planTopTitle = (position + 1) + "." + bean.serviceBaseName;
        holder.tv_service_name.setText(planTopTitle);
        EditePlanHelper planHelper;
        if (planOpMap.containsKey(planTopTitle)) {
            planHelper = planOpMap.get(planTopTitle);
            // A key mapped to null gets a fresh helper for this bind only, and that helper is not
            // stored.
            if (planHelper == null) {
                planHelper = new EditePlanHelper();
            }
        } else {
            planHelper = new EditePlanHelper();
            planOpMap.put(planTopTitle, planHelper);
        }

        // The callback is replaced on every bind, so it always refers to the holder, bean and
        // position of the latest bind as holders are recycled.
        planHelper.setOnPlanClickListener((planType, index) -> {
            if (EditePlanHelper.RECOMMEND_PLAN_TYPE.equals(planType)) {
                // The index follows the order that getOpList builds for the recommended type: 0
                // run, 1 UPDATE, 2 DELETE, 3 IGNORE.
                if (index == 0) {
                    //正常执行 所有状态都变成正常执行
                    holder.tv_des.setTextColor(Color.parseColor("#707380"));
                    bottomOpStatus(1, holder);
                    // The listener receives "FINISH" only for a plan with a positive id. Otherwise
                    // it receives the empty string, and the bean's status is left unchanged.
                    String type = "";
                    if (bean.carMaintenancePlanId > 0) {
                        type = "FINISH";
                        bean.priceOperationStatusEnum = "FINISH";
                    }
                    bean.noActReason = "";
                    if (listener != null) {
                        listener.onPlanOpClickListener(bean, type, position);
                    }
                } else if (index == 1) {
                    if (listener != null) {
                        listener.onPlanOpClickListener(bean, "UPDATE", position);
                    }

                } else if (index == 2) {
                    if (listener != null) {
                        listener.onPlanOpClickListener(bean, "DELETE", position);
                    }

                } else if (index == 3) {
                    if (listener != null) {
                        listener.onPlanOpClickListener(bean, "IGNORE", position);
                    }
                }
            } else {
                //add
                if (index == 0) {
                    if (listener != null) {
                        listener.onPlanOpClickListener(bean, "CREATE", position);
                    }
                } else if (index == 1) {
                    if (listener != null) {
                        listener.onPlanOpClickListener(bean, "IGNORE", position);
                    }
                }
            }
        });

        // The colour is reset first because a recycled holder may still carry the colour of a
        // previous row. Only the UPDATE or CREATE branch can change it below.
        holder.tv_des.setTextColor(Color.parseColor("#707380"));
        // DELETE and IGNORE show the reason label with the stored delete or no-action reason.
        // UPDATE and CREATE show warningDes, and any other status shows the fulfilled text.
        if ("DELETE".equals(bean.priceOperationStatusEnum)) {
            holder.tv_des.setText(mContext.getString(R.string.x3_plan_reason_label) + "：" + bean.delCauseDesc);
        } else if ("IGNORE".equals(bean.priceOperationStatusEnum)) {
            holder.tv_des.setText(mContext.getString(R.string.x3_plan_reason_label) + "：" + bean.noActReason);
        } else if ("UPDATE".equals(bean.priceOperationStatusEnum) || "CREATE".equals(bean.priceOperationStatusEnum)) {
            holder.tv_des.setText(bean.warningDes);
            // The check compares against the localized x3_now_to_work text, so it depends on
            // warningDes holding exactly that string.
            if (mContext.getString(R.string.x3_now_to_work).equals(bean.warningDes)) {
                holder.tv_des.setTextColor(Color.parseColor("#F64458"));
            } else {
                holder.tv_des.setTextColor(Color.parseColor("#707380"));
            }
        } else {
            holder.tv_des.setText(mContext.getString(R.string.x3_plan_fulfill_des));
            // Any other status, null included, becomes FINISH here, so the selection code below
            // treats it as the run option.
            bean.priceOperationStatusEnum = "FINISH";
        }

        if (bean.carMaintenancePlanId > 0) {
            //记录型保养推荐
            List<PlanEditeOpBean> mOpList = getOpList(EditePlanHelper.RECOMMEND_PLAN_TYPE);
            int select = 0;
            // The status maps to the option index the callback uses: DELETE 2, IGNORE 3, UPDATE 1,
            // and anything else 0.
            if ("DELETE".equals(bean.priceOperationStatusEnum)) {
                select = 2;
            } else if ("IGNORE".equals(bean.priceOperationStatusEnum)) {
                select = 3;
            } else if ("UPDATE".equals(bean.priceOperationStatusEnum)) {
                select = 1;
            } else {
                select = 0;
                // For example, a plan with id 5 and status CREATE first gets warningDes as its
                // text above. It then lands here with index 0, and that text is replaced by the
                // fulfilled text.
                bottomOpStatus(1, holder);
            }

            planHelper.initPlanOp(mContext, holder.tfl_config, mOpList, select, EditePlanHelper.RECOMMEND_PLAN_TYPE);
        } else {
            //创建
            List<PlanEditeOpBean> mOpList = getOpList("");
            int select = 0;
            // Any status other than CREATE, including the FINISH set above, becomes IGNORE with
            // index 1. The text falls back to the default no-action reason when noActReason is
            // empty.
            if ("CREATE".equals(bean.priceOperationStatusEnum)) {
                select = 0;
            } else {
                select = 1;
                bean.priceOperationStatusEnum = "IGNORE";
                if (X3StringUtils.isEmpty(bean.noActReason)) {
                    holder.tv_des.setText(mContext.getString(R.string.x3_plan_reason_label) + "：" + mContext.getString(R.string.x3_plan_no_act_reason));
                } else {
                    holder.tv_des.setText(mContext.getString(R.string.x3_plan_reason_label) + "：" + bean.noActReason);
                }
            }

            planHelper.initPlanOp(mContext, holder.tfl_config, mOpList, select, EditePlanHelper.ADD_PLAN_TYPE);
        }
    }

    /**
     * Builds a new list on each call, and its order defines the index codes used in the click
     * callback. Labels are read through the top activity held by X3MyApp rather than through
     * mContext. The run option carries an empty value.
     */
    private List<PlanEditeOpBean> getOpList(String type) {
        List<PlanEditeOpBean> mOpList = new ArrayList<>();
        if (EditePlanHelper.RECOMMEND_PLAN_TYPE.equals(type)) {
            PlanEditeOpBean run = new PlanEditeOpBean();
            run.value = "";
            run.label = X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getTopActivity(), R.string.plan_run);
            mOpList.add(run);
            PlanEditeOpBean edite = new PlanEditeOpBean();
            edite.value = "UPDATE";
            edite.label = X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getTopActivity(), R.string.plan_edit);
            mOpList.add(edite);
            PlanEditeOpBean del = new PlanEditeOpBean();
            del.value = "DELETE";
            del.label = X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getTopActivity(), R.string.plan_delete);
            mOpList.add(del);
            PlanEditeOpBean no = new PlanEditeOpBean();
            no.value = "IGNORE";
            no.label = X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getTopActivity(), R.string.x3_plan_no_act);
            mOpList.add(no);
        } else {
            //创建
            PlanEditeOpBean edite = new PlanEditeOpBean();
            edite.value = "CREATE";
            edite.label = X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getTopActivity(), R.string.x3_create_run_plan);
            mOpList.add(edite);

            PlanEditeOpBean no = new PlanEditeOpBean();
            no.value = "IGNORE";
            no.label = X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getTopActivity(), R.string.x3_plan_no_act);
            mOpList.add(no);
        }
        return mOpList;
    }

    public void setListener(OnPlanOpClickListener listener) {
        this.listener = listener;
    }

    /**
     * @param index
     * 1 正常执行
     */
    private void bottomOpStatus(int index, PlanHolder holder) {
        // Only index 1 has an effect, setting the fulfilled text. Any other value leaves the row
        // unchanged.
        if (index == 1) {
            holder.tv_des.setText(mContext.getString(R.string.x3_plan_fulfill_des));
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class PlanHolder extends RecyclerView.ViewHolder {
        TextView tv_service_name, tv_des;
        X3TagFlowLayout tfl_config;

        public PlanHolder(@NonNull View itemView) {
            super(itemView);
            tv_service_name = itemView.findViewById(R.id.tv_service_name);
            tv_des = itemView.findViewById(R.id.tv_des);
            tfl_config = itemView.findViewById(R.id.tfl_config);
        }
    }

    /**
     * The type is "FINISH", the empty string, "UPDATE", "DELETE", "IGNORE" or "CREATE". The
     * position is the adapter position at the time of the bind.
     */
    public interface OnPlanOpClickListener {
        void onPlanOpClickListener(PlaneInQuoteBean.PlanInfoListBean bean, String type, int position);
    }
}
