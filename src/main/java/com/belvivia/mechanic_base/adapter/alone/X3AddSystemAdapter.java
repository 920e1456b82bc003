/*
 * Displays groups of selectable items in a RecyclerView. Each row shows a title made from the
 * group's toSystem text, with a nested list of that group's itemList drawn by
 * X3AddSystemInnerItemAdapter. When an inner item is tapped, every row is redrawn so all inner
 * lists re-read the shared selection, and the tapped item is then passed to the
 * OnSystemItemClickListener. Rows appear only after setData; until then getItemCount reports 0
 * because the list is null.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneAddSystemBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddSystemBean.ItemListBean;
import com.belvivia.mechanic_base.widget.SimpleListView;

import java.util.List;

/**
 * 独立接单-添加项目
 */
public class X3AddSystemAdapter extends RecyclerView.Adapter<X3AddSystemAdapter.SearchHolder> {

    private Context mContext;
    private List<AloneAddSystemBean> mList;
    /**
     * When this equals "system_inner_add", every row title is hidden. It can be set only through
     * the two-argument constructor, so it stays fixed for the adapter's life.
     */
    private String fromType;

    public void setData(List<AloneAddSystemBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public X3AddSystemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public X3AddSystemAdapter(Context mContext, String fromType) {
        this.mContext = mContext;
        this.fromType = fromType;
    }

    public List<AloneAddSystemBean> getmList() {
        return mList;
    }

    /**
     * Unlike setData, this replaces the list without notifying, so the caller must trigger a
     * redraw.
     */
    public void setmList(List<AloneAddSystemBean> mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public SearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_add_system, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHolder holder, int position) {
        AloneAddSystemBean bean = mList.get(position);

        //如果是系统内部添加
        if ("system_inner_add".equals(fromType)) {
            // Visibility is only ever turned off here, which is consistent because fromType cannot
            // change after construction. The text below is still set.
            holder.tv_title.setVisibility(View.GONE);
        }

        // Highlight markup becomes a blue font tag before HTML parsing. For example, "Brake
        // <em>pad</em>" becomes "Brake <font color='#0077FF'>pad</font>", so "pad" shows in blue.
        String content = bean.toSystem.replaceAll("<em>", "<font color='#0077FF'>").replaceAll("</em>", "</font>");

        // The overload that takes flags exists only from API 24 (N). Older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.tv_title.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.tv_title.setText(Html.fromHtml(content));
        }

        // A fresh inner adapter is built on every bind, so each row always reflects the current
        // bean's itemList.
        X3AddSystemInnerItemAdapter itemAdapter = new X3AddSystemInnerItemAdapter(mContext, bean.itemList);
        itemAdapter.setOnItemClickListener((ItemListBean itemListBean) -> {
            // The inner adapter has just stored the new selection key in X3AloneAddPointHelper.
            // Redrawing all rows makes every inner list recompute its icons against that key, so
            // the previous choice in another group loses its mark.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onSystemItemClickListener(itemListBean);
            }
        });
        holder.slv_reason.setAdapter(itemAdapter);
    }

    class SearchHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        SimpleListView slv_reason;

        public SearchHolder(@NonNull View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            slv_reason = itemView.findViewById(R.id.slv_reason);

        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    private OnSystemItemClickListener listener;

    public interface OnSystemItemClickListener {
        void onSystemItemClickListener(ItemListBean itemListBean);
    }

    public void setOnSystemItemClickListener(OnSystemItemClickListener listener) {
        this.listener = listener;
    }
}
