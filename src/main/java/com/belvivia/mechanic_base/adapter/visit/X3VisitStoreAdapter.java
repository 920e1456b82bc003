/*
 * Shows a grid of string tags where at most one is selected, with sList holding one flag for each
 * tag. A tag is selected either by tapping it or by calling changeSelectStatus with its text. Both
 * paths rewrite every flag so that only the chosen index is true, then redraw the whole grid. Taps
 * are also reported to the item click listener by position.
 */
package com.belvivia.mechanic_base.adapter.visit;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;

import java.util.ArrayList;
import java.util.List;

public class X3VisitStoreAdapter extends RecyclerView.Adapter<X3VisitStoreAdapter.TagViewHolder> {
    private Context mContext;
    private List<String> mList;
    private List<Boolean> sList;

    public X3VisitStoreAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    /**
     * 更改标签数据
     */
    public void changeTagData(List<String> strings) {
        // Keeps the caller's list by reference and resets every flag to false, so no tag is
        // selected right after loading.
        mList = strings;
        sList.clear();
        for(int i = 0; i < mList.size(); i++) {
            sList.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Picks the last index whose text equals select: with tags [A, B, A] and select "A", index 2
     * is chosen. If nothing matches, the flags stay as they were but the grid is still redrawn.
     * select must be non-null, since equals is called on it.
     */
    public void changeSelectStatus(String select) {
        int selection = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (select.equals(mList.get(i))) {
                selection = i;
            }
        }
        if (selection != -1) {
            for (int i = 0; i < sList.size(); i++) {
                // Remove then add at the same index keeps the list's size and order while leaving
                // true only at the matched index.
                sList.remove(i);
                sList.add(i, i == selection);
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_gv_idea_item_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        holder.tv_title.setText(mList.get(position));
        // The tag's background and text colour follow its flag, so every redraw reflects the
        // current selection.
        if (sList.get(position)) {
            holder.tv_title.setBackgroundResource(R.drawable.x3_shape_idea_select_item);
            holder.tv_title.setTextColor(Color.parseColor("#0077FF"));
        } else {
            holder.tv_title.setBackgroundResource(R.drawable.x3_shape_idea_unselect_item);
            holder.tv_title.setTextColor(Color.parseColor("#333333"));
        }
        // The click uses the position captured at bind time, which is correct because every change
        // here redraws all rows. The listener is called after the flags are rewritten and before
        // the redraw.
        holder.itemView.setOnClickListener(v -> {
            for (int i = 0; i < sList.size(); i++) {
                sList.remove(i);
                sList.add(i, i == position);
            }
            if(itemClickListener!= null) {
                itemClickListener.itemClick(position);
            }
            notifyDataSetChanged();
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        public TagViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }

    private ItemClickListener itemClickListener;

    public interface ItemClickListener{
        void itemClick(int position);
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
