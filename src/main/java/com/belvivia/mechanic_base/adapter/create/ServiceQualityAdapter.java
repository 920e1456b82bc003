/*
 * Shows one row per service quality-check record in a RecyclerView: the service name, a
 * comma-joined list of assigned staff, a status of not checked, passed or failed (each with its
 * own text color), and finished against total step counts. Callers fill the rows through
 * changeServiceList and register an IOnClickOrder to learn which record a tapped row holds. Every
 * bind reads the shared backing list by position, which is also how the first and last rows get
 * their own spacing and divider handling.
 */
package com.belvivia.mechanic_base.adapter.create;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.create.ServiceQualityBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceQualityAdapter extends RecyclerView.Adapter<ServiceQualityAdapter.ServiceQualityHolder> {
    private Context mContext;
    /**
     * Backing list read by position in every bind; changeServiceList refills this same object in
     * place, while setmList swaps in the caller's own list.
     */
    private List<ServiceQualityBean> mList = new ArrayList<>();
    IOnClickOrder listener;
    private final String moneyUnit;

    public ServiceQualityAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
        moneyUnit = (String) SpHelper.getData("MoneyCode", "£");
    }

    /**
     * Replaces the rows only when X3StringUtils.isListEmpty reports the new list non-empty; an
     * empty input keeps the current rows, yet the full redraw still runs.
     */
    public void changeServiceList(List<ServiceQualityBean> mList) {
        if (!X3StringUtils.isListEmpty(mList)) {
            this.mList.clear();
            this.mList.addAll(mList);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ServiceQualityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServiceQualityHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_service_quality_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceQualityHolder holder, int position) {
        ServiceQualityBean bean = mList.get(position);

        //顶部补充的高度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ll_top_title.getLayoutParams();
        // The first row sits flush at the top (margin 0) and every later row gets an 18dp gap
        // above its title block; both branches assign the margin, so a recycled holder never keeps
        // a value from its previous position.
        if (position == 0) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = X3ScreenUtils.dipToPx(18, mContext);
        }
        holder.ll_top_title.setLayoutParams(layoutParams);
        // Only index size()-1 hides its divider; setting VISIBLE in the other branch restores it
        // on a view recycled from the last slot.
        if (position == mList.size() - 1) {
            holder.v_divider.setVisibility(View.GONE);
        } else {
            holder.v_divider.setVisibility(View.VISIBLE);
        }

        // Each staff name is followed by a comma, so staff A and B give "A,B,", which the trim
        // below turns into "A,B"; with no staff the text stays empty and "--" is shown instead.
        StringBuilder sb = new StringBuilder();
        if (!X3StringUtils.isListEmpty(bean.getStaffBaseList())) {
            for (ServiceQualityBean.Staff st : bean.getStaffBaseList()) {
                sb.append(st.getStaffBaseName()).append(",");
            }
        }
        String staff = sb.toString();
        if (X3StringUtils.isEmpty(staff)) {
            holder.tv_staff.setText(mContext.getString(R.string.x3_service_qa_staff) + "：--");
        } else {
            staff = staff.substring(0, staff.length() - 1);
            holder.tv_staff.setText(mContext.getString(R.string.x3_service_qa_staff) + "：" + staff);
        }
        holder.tv_name.setText(bean.getServiceBase().getName());

        //质检状态：null未质检，true合格，false不合格
        if (null == bean.getPassStatus()) {
            holder.tv_status.setText(mContext.getString(R.string.x3_service_no_yet_qa));
            holder.tv_status.setTextColor(Color.parseColor("#0077FF"));
        } else {
            holder.tv_status.setText(bean.getPassStatus().booleanValue() ? mContext.getString(R.string.x3_service_qa_pass) : mContext.getString(R.string.x3_service_qa_no_pass));
            holder.tv_status.setTextColor(bean.getPassStatus().booleanValue() ? Color.parseColor("#18BE6B") : Color.parseColor("#F64444"));
        }

        // Progress reads as finished over total, e.g. 3 done of 5 shows the step label followed by
        // ": 3/5".
        holder.tv_step.setText(mContext.getString(R.string.x3_service_qa_step) + ": " + bean.getFinishAmont() + "/" + bean.getTotalAmount());
        // The listener is read at click time, so one set after binding still receives taps; with
        // none set, taps do nothing.
        holder.itemView.setOnClickListener((v) -> {
            if (null != listener) {
                listener.iOnClickOrder(bean);
            }
        });
    }


    public void setListener(IOnClickOrder listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ServiceQualityHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_staff;
        TextView tv_status;
        TextView tv_step;
        View v_divider;
        LinearLayout ll_top_title;

        public ServiceQualityHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_step = itemView.findViewById(R.id.tv_step);
            tv_staff = itemView.findViewById(R.id.tv_staff);
            v_divider = itemView.findViewById(R.id.v_divider);
            ll_top_title = itemView.findViewById(R.id.ll_top_title);
        }
    }

    /**
     * Receives the bean behind the tapped row.
     */
    public interface IOnClickOrder {
        void iOnClickOrder(ServiceQualityBean orderQtMap);
    }

    public List<ServiceQualityBean> getmList() {
        return mList;
    }

    /**
     * Keeps the given reference itself rather than copying it, so later changeServiceList calls
     * clear and refill the caller's list.
     */
    public void setmList(List<ServiceQualityBean> mList) {
        this.mList = mList;
    }
}
