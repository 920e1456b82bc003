/*
 * Shows service categories as a single-choice list with a fixed icon per category value. The
 * selection is kept as a list of values. Tapping a row clears it, adds that row's value, redraws
 * every row and sends the list to the listener. Callers can preset the selection with setsList and
 * read it with getsList.
 */
package com.belvivia.mechanic_base.adapter.quote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;

import java.util.ArrayList;
import java.util.List;

public class X3SelectCategoryAdapter extends RecyclerView.Adapter<X3SelectCategoryAdapter.SelectHolder> {

    private Context mContext;
    /**
     * The initial empty list is replaced by the constructor argument, so the adapter shows the
     * caller's list object itself.
     */
    private List<CommonKVParamBean> mList = new ArrayList<>();
    /**
     * Selected values. A tap leaves exactly one value, but setsList can install a list of any
     * length.
     */
    private List<String> sList = new ArrayList<>();

    public X3SelectCategoryAdapter(Context context, List<CommonKVParamBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public SelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_item_multiple_choice_op, parent, false);
        return new SelectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectHolder holder, int position) {

        CommonKVParamBean r = mList.get(position);

        // Values are matched to icons ignoring case. A value outside these six sets no icon, so
        // the row keeps whatever icon its recycled holder had.
        if ("MAINTAIN".equalsIgnoreCase(r.value)) {
            holder.iv_icon.setImageResource(R.mipmap.x3_service_maintain);
        } else if ("REPAIR".equalsIgnoreCase(r.value)) {
            holder.iv_icon.setImageResource(R.mipmap.x3_service_repair);
        } else if ("REPLACE".equalsIgnoreCase(r.value)) {
            holder.iv_icon.setImageResource(R.mipmap.x3_service_replace);
        } else if ("METAL_SPRAY".equalsIgnoreCase(r.value)) {
            holder.iv_icon.setImageResource(R.mipmap.x3_service_metal);
        } else if ("COSMETIC".equalsIgnoreCase(r.value)) {
            holder.iv_icon.setImageResource(R.mipmap.x3_service_cosmetic);
        } else if ("NONSTANDARD".equalsIgnoreCase(r.value)) {
            holder.iv_icon.setImageResource(R.mipmap.x3_service_other);
        }

        // Unlike the icon match, this check is case-sensitive: a selected "repair" does not tick a
        // row whose value is "REPAIR".
        if (sList.contains(r.value)) {
            holder.iv_selected.setImageResource(R.mipmap.x3_work_set_selected_icon);
        } else {
            holder.iv_selected.setImageResource(R.mipmap.x3_work_set_normal_icon);
        }
        holder.tv_name.setText(mList.get(position).label);

        // INVISIBLE hides the last row's divider but keeps its space in the layout.
        if (position == mList.size() - 1) {
            holder.v_bottom.setVisibility(View.INVISIBLE);
        } else {
            holder.v_bottom.setVisibility(View.VISIBLE);
        }

        // Clearing first keeps the choice single, so tapping the selected row keeps it selected
        // rather than toggling it off. The listener gets the live selection list, not a copy.
        holder.itemView.setOnClickListener(v -> {
            sList.clear();
            if (!sList.contains(r.value)) {
                sList.add(r.value);
            }

            notifyDataSetChanged();
            if (listener != null)
                listener.onItemClickListener(sList);
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class SelectHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        ImageView iv_selected;
        ImageView iv_icon;
        View v_bottom;

        public SelectHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_selected = itemView.findViewById(R.id.iv_select);
            v_bottom = itemView.findViewById(R.id.v_bottom);
            iv_icon = itemView.findViewById(R.id.iv_icon);
        }
    }

    OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClickListener(List<String> list);
    }

    public List<CommonKVParamBean> getmList() {
        return mList;
    }

    /**
     * Does not notify, so the caller must refresh the adapter after replacing the rows.
     */
    public void setmList(List<CommonKVParamBean> mList) {
        this.mList = mList;
    }

    public List<String> getsList() {
        return sList;
    }

    /**
     * Also does not notify; the check marks change on the next bind.
     */
    public void setsList(List<String> sList) {
        this.sList = sList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
