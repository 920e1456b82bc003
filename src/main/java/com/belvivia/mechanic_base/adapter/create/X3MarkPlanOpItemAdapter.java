/*
 * A RecyclerView adapter that shows service beans, each with two mutually exclusive choices named
 * "self" and "other". Choices are kept in sList as strings made of the bean's sn plus "self" or
 * "other". A click updates that list and the bean's finishStatus and deleteStatus flags, redraws
 * every row and reports the whole list to the listener. Rows come from changeData.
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

import java.util.ArrayList;
import java.util.List;

public class X3MarkPlanOpItemAdapter extends RecyclerView.Adapter<X3MarkPlanOpItemAdapter.SelectHolder> {

    private Context mContext;
    private List<X3CarRiskMarkBean.ServiceBean> mList;
    /**
     * Holds keys such as "A1self" or "A1other" for a bean whose sn is "A1". Each click removes the
     * opposite key, so a bean has at most one key. changeData does not clear this list, so choices
     * stay for any sn that appears again.
     */
    private List<String> sList;
    IOnSelectOP listener;


    public X3MarkPlanOpItemAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    public void changeData(List<X3CarRiskMarkBean.ServiceBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_mark_plan_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectHolder holder, int position) {
        X3CarRiskMarkBean.ServiceBean sb = mList.get(position);
        // Icon states come from sList, not from the bean flags.
        holder.iv_self_selected.setImageResource(sList.contains(sb.sn + "self") ? R.mipmap.x3_staff_selected : R.mipmap.x3_staff_normal);
        holder.iv_selected_other.setImageResource(sList.contains(sb.sn + "other") ? R.mipmap.x3_staff_selected : R.mipmap.x3_staff_normal);

        // Choosing self adds its key once, removes the other key and sets finishStatus true and
        // deleteStatus false. It then rebinds every row and passes the adapter's own sList object
        // to the listener.
        holder.rl_self.setOnClickListener(v -> {
            if (!sList.contains(sb.sn + "self")) {
                sList.add(sb.sn + "self");
            }
            sList.remove(sb.sn + "other");
            sb.finishStatus = true;
            sb.deleteStatus = false;
            notifyDataSetChanged();
            if (listener != null) {
                listener.iOnSelectOP(sList);
            }
        });
        // This mirrors the self click: the other key is kept, the self key is removed, and
        // deleteStatus is set true with finishStatus false.
        holder.rl_other.setOnClickListener(v -> {
            if (!sList.contains(sb.sn + "other")) {
                sList.add(sb.sn + "other");
            }
            sList.remove(sb.sn + "self");
            sb.deleteStatus = true;
            sb.finishStatus = false;
            notifyDataSetChanged();
            if (listener != null) {
                listener.iOnSelectOP(sList);
            }
        });
        if (sb == null)
            return;
        holder.tv_title.setText(sb.name);


    }


    /**
     * Returns the adapter so the call can be chained after the constructor.
     */
    public X3MarkPlanOpItemAdapter setOnSelectOP(IOnSelectOP listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        // A null list from changeData or setmList gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    public interface IOnSelectOP {
        void iOnSelectOP(List<String> list);
    }

    class SelectHolder extends RecyclerView.ViewHolder {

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
        }
    }

    public List<X3CarRiskMarkBean.ServiceBean> getmList() {
        return mList;
    }

    /**
     * Replaces the list without notifying, so the screen changes only on the next refresh.
     */
    public void setmList(List<X3CarRiskMarkBean.ServiceBean> mList) {
        this.mList = mList;
    }
}
