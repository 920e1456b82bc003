/*
 * Shows a list of strings as rows of one text view each, for a RecyclerView. The adapter starts
 * with an empty list and displays whatever list changeSearch last supplied. Tapping a row hands
 * that row's string to both optional listeners, the item-click one first and then the save one.
 * Either listener may be unset or replaced at any time, since each is checked for null when the
 * tap happens.
 */
package com.belvivia.mechanic_base.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;

import java.util.ArrayList;
import java.util.List;

public class X3HomeSearchAdapter extends RecyclerView.Adapter<X3HomeSearchAdapter.HomeSearchHolder>{
    private Context context;
    private List<String> mList;
    private ItemClickListener itemClickListener;
    IOnSaveClick iOnSaveClick;

    public X3HomeSearchAdapter(Context context){
        this.context = context;
        mList = new ArrayList<>();
    }

    @NonNull
    @Override
    public HomeSearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeSearchHolder(LayoutInflater.from(context).inflate(R.layout.x3_home_search_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeSearchHolder holder, int position) {
        holder.tv_context.setText(mList.get(position));
        // Both callbacks receive the same string, and each is skipped on its own when null, so
        // setting only one of them is enough.
        holder.itemView.setOnClickListener(v->{
            if(itemClickListener != null)itemClickListener.itemClick(mList.get(position));
            if(iOnSaveClick != null)iOnSaveClick.iOnSaveClick(mList.get(position));
        });
    }

    /**
     * Keeps the given list itself rather than a copy and redraws every row. The list must not be
     * null, because getItemCount reads its size.
     */
    public void changeSearch(List<String> mList) {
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
            tv_context = itemView.findViewById(R.id.tv_context);
        }
    }

    public interface ItemClickListener{
        void itemClick(String content);
    }

    public interface IOnSaveClick{
        void iOnSaveClick(String  content);
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setiOnSaveClick(IOnSaveClick iOnSaveClick) {
        this.iOnSaveClick = iOnSaveClick;
    }

}
