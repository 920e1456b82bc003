/*
 * Lists plain strings as tappable text rows inflated from x3_bottom_process_name_new. The list
 * starts empty, and changeSearch swaps it for a new one and redraws every row. A tap passes the
 * row's text to two optional listeners. ItemClickListener is called first, then IOnSaveClick, and
 * any listener that is not set is skipped.
 */
package com.belvivia.mechanic_base.adapter.processnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;

import java.util.ArrayList;
import java.util.List;

public class ProcessNameHistoryAdapterNew extends RecyclerView.Adapter<ProcessNameHistoryAdapterNew.HomeSearchHolder> {
    private Context context;
    /**
     * Replaced by reference in changeSearch. It must not be null, because getItemCount calls
     * size() on it.
     */
    private List<String> mList;
    private ItemClickListener itemClickListener;

    public ProcessNameHistoryAdapterNew(Context context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    @Override
    public HomeSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeSearchHolder(
                LayoutInflater.from(context).inflate(R.layout.x3_bottom_process_name_new, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeSearchHolder holder, int position) {

        holder.tv_context.setText(mList.get(position));
        // Both listeners receive the same string, the text shown in this row.
        holder.itemView.setOnClickListener(v -> {
            if (null != itemClickListener) {
                itemClickListener.itemClick(mList.get(position));
            }
            if (iOnSaveClick != null){
                iOnSaveClick.iOnSaveClick(mList.get(position));
            }
        });
    }

    public void changeSearch(List<String> mList) {
        // The given list is stored as it is, not copied, so the caller's later changes to it are
        // read on the next bind.
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class HomeSearchHolder extends RecyclerView.ViewHolder {
        private TextView tv_context;

        public HomeSearchHolder(View itemView) {
            super(itemView);
            // The row text lives in the view with id tv_tag of the inflated layout.
            tv_context = itemView.findViewById(R.id.tv_tag);
        }
    }

    public interface ItemClickListener {
        void itemClick(String tvStr);
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Second optional tap listener, set through setiOnSaveClick and checked for null before each
     * call.
     */
    IOnSaveClick iOnSaveClick;

    public void setiOnSaveClick(IOnSaveClick iOnSaveClick) {
        this.iOnSaveClick = iOnSaveClick;
    }

    public interface IOnSaveClick {
        void iOnSaveClick(String txt);
    }
}
