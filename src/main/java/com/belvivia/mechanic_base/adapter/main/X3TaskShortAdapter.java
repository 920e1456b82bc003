/*
 * Shows quick tags for a task as removable chips, or a single add row when there are none.
 * getItemViewType and getItemCount both check whether mList is empty. An empty list gives one type
 * 0 row with an add button; otherwise there is one type 1 row per tag. Each row forwards taps to
 * IOnClearStr: the add button, the clear icon with the tag text, or the tag text itself to select
 * it.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷标签
 */
public class X3TaskShortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> mList;
    private Context mContext;
    IOnClearStr iOnClearStr;

    public X3TaskShortAdapter(Context mContext) {
        this.mContext = mContext;
        this.mList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list and redraws everything; an empty list switches the adapter to its
     * single add row.
     */
    public void changeShort(List<String> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 occurs only when the list is empty, so the add layout never appears beside tags.
        if (viewType == 0) {
            return new TaskShortAddHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_task_short_add_item, parent, false));
        }
        return new TaskShortHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_task_short_item, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            TaskShortAddHolder addHolder = (TaskShortAddHolder) holder;
            addHolder.tv_add.setOnClickListener(v -> {
                if (iOnClearStr != null) {
                    iOnClearStr.iOnAddShortStr();
                }
            });
        } else {
            TaskShortHolder shortHolder = (TaskShortHolder) holder;
            // In this branch position is a valid index into mList, because the row count comes
            // from it.
            shortHolder.tv_content.setText(mList.get(position));

            // Both listeners read the tag at the position captured at bind time and pass its text,
            // not its index.
            shortHolder.iv_clear.setOnClickListener(v -> {
                if (iOnClearStr != null) {
                    iOnClearStr.iOnClearShortStr(mList.get(position));
                }
            });

            shortHolder.tv_content.setOnClickListener(v -> {
                if (iOnClearStr != null) {
                    iOnClearStr.iOnSelectShortStr(mList.get(position));
                }
            });
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole list, not on the position, so every row shares the same
        // type at any time.
        return X3StringUtils.isListEmpty(mList) ? 0 : 1;
    }


    public void setiOnClearStr(IOnClearStr iOnClearStr) {
        this.iOnClearStr = iOnClearStr;
    }

    public interface IOnClearStr {
        void iOnClearShortStr(String content);//减
        void iOnSelectShortStr(String content);//加
        void iOnAddShortStr();//添加
    }

    @Override
    public int getItemCount() {
        // One row for the add item when the list is empty, otherwise one row per tag with no add
        // row after them.
        return X3StringUtils.isListEmpty(mList) ? 1 : mList.size();
    }

    /**
     * Holds the add button shown only when there are no tags.
     */
    class TaskShortAddHolder extends RecyclerView.ViewHolder {
        TextView tv_add;

        public TaskShortAddHolder(@NonNull View itemView) {
            super(itemView);
            tv_add = itemView.findViewById(R.id.tv_add);
        }
    }

    /**
     * Holds one tag's text and its clear icon.
     */
    class TaskShortHolder extends RecyclerView.ViewHolder {
        TextView tv_content;
        ImageView iv_clear;

        public TaskShortHolder(@NonNull View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
            iv_clear = itemView.findViewById(R.id.iv_clear);
        }
    }

}
