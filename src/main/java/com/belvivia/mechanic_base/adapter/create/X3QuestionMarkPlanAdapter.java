/*
 * Shows service beans as numbered rows. Each row offers two mutually exclusive choices, "self" and
 * "other", stored in sList as the bean's sn plus that word. Choosing "other" reveals a tag flow
 * layout of reasons. Each bean's MaintenancePlanBeanHelper fills that layout from the shared
 * reason list. A click redraws only the clicked row, not the whole list. Clicking the choice that
 * is already selected does nothing, and the listener is not called.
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
import com.belvivia.mechanic_base.bean.car.X3CarRiskMarkBean;
import com.belvivia.mechanic_base.bean.create.ServiceConvertReasonBean;
import com.belvivia.mechanic_base.utils.plan.MaintenancePlanBeanHelper;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class X3QuestionMarkPlanAdapter extends RecyclerView.Adapter<X3QuestionMarkPlanAdapter.SelectHolder> {

    private Context mContext;
    private List<X3CarRiskMarkBean.ServiceBean> mList;
    /**
     * Set only by the two-argument changeData. The one-argument form keeps the earlier reasons,
     * which are null before any two-argument call. Whatever is here is passed to initReasonTag on
     * every bind.
     */
    private List<ServiceConvertReasonBean> mReasonList;
    private List<String> sList;
    IOnSelectOP listener;

    public X3QuestionMarkPlanAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    public void changeData(List<X3CarRiskMarkBean.ServiceBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Replaces both the rows and the reason list used for the tags, then rebinds every row.
     */
    public void changeData(List<X3CarRiskMarkBean.ServiceBean> mList, List<ServiceConvertReasonBean> reasonList) {
        this.mList = mList;
        this.mReasonList = reasonList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_question_mark_plan_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectHolder holder, int position) {
        X3CarRiskMarkBean.ServiceBean sb = mList.get(position);
        // The helper is created on the bean's first bind and stored on the bean, so later binds of
        // the same bean object reuse it.
        if (sb.reasonHelper == null) {
            sb.reasonHelper = new MaintenancePlanBeanHelper();
        }
        // Icon states come from sList, so a recycled holder shows the choice of the bean it is now
        // bound to.
        holder.iv_self_selected.setImageResource(sList.contains(sb.sn + "self") ? R.mipmap.x3_staff_selected : R.mipmap.x3_staff_normal);
        holder.iv_selected_other.setImageResource(sList.contains(sb.sn + "other") ? R.mipmap.x3_staff_selected : R.mipmap.x3_staff_normal);

        // If self is already chosen, the click returns early with no flag change and no callback.
        // Otherwise it adds the self key and removes the other key. It sets finishStatus true and
        // deleteStatus false, then reports the adapter's own sList. Finally it redraws only this
        // holder's icons and hides its tags.
        holder.rl_self.setOnClickListener(v -> {
            if (sList.contains(sb.sn + "self")) {
                return;
            }
            sList.add(sb.sn + "self");
            sList.remove(sb.sn + "other");
            sb.finishStatus = true;
            sb.deleteStatus = false;
            if (listener != null) {
                listener.iOnSelectOP(sList);
            }
            holder.iv_self_selected.setImageResource(sList.contains(sb.sn + "self") ? R.mipmap.x3_staff_selected : R.mipmap.x3_staff_normal);
            holder.iv_selected_other.setImageResource(sList.contains(sb.sn + "other") ? R.mipmap.x3_staff_selected : R.mipmap.x3_staff_normal);
            holder.tfl_config.setVisibility(View.GONE);
        });
        // This mirrors the self click: it keeps the other key, sets deleteStatus true and
        // finishStatus false, and shows the tag layout.
        holder.rl_other.setOnClickListener(v -> {
            if (sList.contains(sb.sn + "other")) {
                return;
            }
            sList.add(sb.sn + "other");
            sList.remove(sb.sn + "self");
            sb.deleteStatus = true;
            sb.finishStatus = false;
            if (listener != null) {
                listener.iOnSelectOP(sList);
            }
            holder.iv_self_selected.setImageResource(sList.contains(sb.sn + "self") ? R.mipmap.x3_staff_selected : R.mipmap.x3_staff_normal);
            holder.iv_selected_other.setImageResource(sList.contains(sb.sn + "other") ? R.mipmap.x3_staff_selected : R.mipmap.x3_staff_normal);
            holder.tfl_config.setVisibility(View.VISIBLE);
        });
        if (sb == null)
            return;
        // Tags are shown for rows marked other. For rows without it, the tag layout is hidden.
        if (sList.contains(sb.sn + "other")) {
            holder.tfl_config.setVisibility(View.VISIBLE);
        } else {
            holder.tfl_config.setVisibility(View.GONE);
        }
        // Numbering starts at one, so position 0 with name "Brakes" shows "1. Brakes".
        holder.tv_title.setText((position + 1) + ". " + sb.name);
        // The tag layout is filled on every bind with the current reason list and this bean. The
        // helper decides which tags appear.
        sb.reasonHelper.initReasonTag(mContext, holder.tfl_config, mReasonList, sb);
    }


    public X3QuestionMarkPlanAdapter setOnSelectOP(IOnSelectOP listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public interface IOnSelectOP {
        void iOnSelectOP(List<String> list);
    }

    class SelectHolder extends RecyclerView.ViewHolder {

        X3TagFlowLayout tfl_config;
        TextView tv_title, tv_name, tv_name_other;
        ImageView iv_self_selected, iv_selected_other;
        View rl_self, rl_other;
        View v_bottom;

        public SelectHolder(@NonNull View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_name_other = itemView.findViewById(R.id.tv_name_other);
            iv_self_selected = itemView.findViewById(R.id.iv_self_selected);
            iv_selected_other = itemView.findViewById(R.id.iv_selected_other);
            rl_self = itemView.findViewById(R.id.rl_self);
            rl_other = itemView.findViewById(R.id.rl_other);
            v_bottom = itemView.findViewById(R.id.v_bottom);
            tfl_config = itemView.findViewById(R.id.tfl_config);
        }
    }

    public List<X3CarRiskMarkBean.ServiceBean> getmList() {
        return mList;
    }

    /**
     * Replaces the list without notifying, so the rows change only on the next refresh.
     */
    public void setmList(List<X3CarRiskMarkBean.ServiceBean> mList) {
        this.mList = mList;
    }
}
