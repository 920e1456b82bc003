/*
 * Adapter for a horizontal strip of numbered items, one per CustomRecordListBean, where each label
 * is the item's 1-based position. Each item is styled white on a highlighted background when its
 * record has images (and, in select mode, also a name), and grey on a plain background otherwise.
 * setData swaps in a new list and mode, then refreshes either every row or a single row. A tap on
 * a row passes its position to the listener stored by setIOnClickSelectItem, so that listener must
 * be set before rows are tapped.
 */
package com.belvivia.mechanic_base.adapter.processnew;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.custrecord.CustomRecordListBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TransverseTitleAdapter  extends RecyclerView.Adapter<TransverseTitleAdapter.MyTransverseTitleViewHolder> {
    private List<CustomRecordListBean> mList;
    private boolean isSelect;
    private Context context;
    public TransverseTitleAdapter(Context context) {
        this.context=context;
        mList = new ArrayList<>();
    }
    @NonNull
    @Override
    public MyTransverseTitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyTransverseTitleViewHolder(LayoutInflater.from(context).inflate(R.layout.transverse_title_adapter, parent, false));
    }
    public void setData(List<CustomRecordListBean> mList, boolean isSelect) {
        this.mList = mList;
        this.isSelect = isSelect;
        notifyDataSetChanged();
    }
    /**
     * Replaces the whole list and mode but redraws only the row at index item, so other rows keep
     * their old styling until they are next bound; use it only when that single row changed.
     */
    public void setData(List<CustomRecordListBean> mList, boolean isSelect,int item) {
        this.mList = mList;
        this.isSelect = isSelect;
        notifyItemChanged(item);
    }
    @Override
    public  long getItemId(int position) {
        return position;
    }
    IOnClickSelectItem iOnClickTake;
    @Override
    public void onBindViewHolder(@NonNull MyTransverseTitleViewHolder holder, int position) {
        // Shows 1-based numbering: position 0 displays "1", position 4 displays "5".
        holder.title_tv_select.setText((position +1)+ "");
        List<AloneImageAndRecordBean> imageBeans= mList.get(position).getMList();
        // In select mode an item is highlighted only when it has both images and a name
        if (isSelect) {
            if (!X3StringUtils.isListEmpty(imageBeans)&&!X3StringUtils.isEmpty(mList.get(position).getName())) {
                holder.title_tv_select.setTextColor(Color.parseColor("#ffffff"));
                holder.title_imge_select.setBackground(ContextCompat.getDrawable(context, R.drawable.x3_bg_fff_shape_ls));
            } else {
                holder.title_tv_select.setTextColor(Color.parseColor("#666666"));
                holder.title_imge_select.setBackground(ContextCompat.getDrawable(context, R.drawable.x3_bg_fff_shape));
            }
        } else {
            // Outside select mode a name is not needed; any non-empty image list is enough to
            // highlight the item.
            if (!X3StringUtils.isListEmpty(imageBeans)) {
                holder.title_tv_select.setTextColor(Color.parseColor("#ffffff"));
                holder.title_imge_select.setBackground(ContextCompat.getDrawable(context, R.drawable.x3_bg_fff_shape_ls));
            } else {
                holder.title_tv_select.setTextColor(Color.parseColor("#666666"));
                holder.title_imge_select.setBackground(ContextCompat.getDrawable(context, R.drawable.x3_bg_fff_shape));
            }
        }
        // The lambda keeps the position from this bind, which stays correct only while rows are
        // rebound after the list changes.
        holder.item_on_rl.setOnClickListener(v -> iOnClickTake.getIOnClickSelectItem(position));
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * Caches the three child views once per inflated row so binding does not look them up again.
     */
    class  MyTransverseTitleViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout title_imge_select;
        private TextView title_tv_select;
        private RelativeLayout item_on_rl;
        public MyTransverseTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            title_imge_select = itemView.findViewById(R.id.title_imge_select);
            title_tv_select = itemView.findViewById(R.id.title_tv_select);
            item_on_rl = itemView.findViewById(R.id.item_on_rl);
        }
    }
    public void setIOnClickSelectItem(IOnClickSelectItem iOnClickSelectItem) {
        iOnClickTake = iOnClickSelectItem;
    }

    public interface IOnClickSelectItem {
        void getIOnClickSelectItem(int n);
    }
}
