/*
 * Lists tyre items, each with a round icon, a name, an optional brand and model line, and a
 * divider. changeData copies the given items into the adapter's own list and refreshes all rows.
 * setmList swaps the list reference without any notify call, so the caller must refresh
 * afterwards. Tapping a row's iv_del button passes that row's bound position to
 * TyreItemListener.onClickEditTyre, and nothing happens when no listener is set.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3FirstAloneTyreAdapter extends RecyclerView.Adapter<X3FirstAloneTyreAdapter.TyreHolder> {
    private Context mContext;
    private List<DetectionNewBean.QuestionToItemDetectionBean> mList = new ArrayList<>();

    TyreItemListener listener;

    public X3FirstAloneTyreAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Null or empty data leaves the list empty. Otherwise the same item objects are added, so only
     * the list itself is new.
     */
    public void changeData(List<DetectionNewBean.QuestionToItemDetectionBean> data) {
        mList.clear();
        if (!X3StringUtils.isListEmpty(data)) {
            mList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TyreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TyreHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_trye_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TyreHolder holder, int position) {
        DetectionNewBean.QuestionToItemDetectionBean questionAndEval = mList.get(position);
        // The item's itemUrl goes through X3StringUtils.getImageUrl before the icon is loaded.
        X3GlideNewUtils.loadFixCircleImage(mContext,
                X3StringUtils.getImageUrl(questionAndEval.itemUrl),
                holder.iv_left_icon,
                0);
        holder.tv_title.setText(questionAndEval.itemName);
        // The description is set only when both brand and model are non-empty. Otherwise tv_des
        // is cleared.
        if (!X3StringUtils.isEmpty(questionAndEval.brand) && !X3StringUtils.isEmpty(questionAndEval.model)) {
            holder.tv_des.setText(questionAndEval.brand + "：" + questionAndEval.model);
        } else {
            holder.tv_des.setText("");
        }
        // INVISIBLE rather than GONE hides the last row's divider while keeping that row the same
        // height as the others.
        if (position == mList.size() - 1) {
            holder.v_divider.setVisibility(View.INVISIBLE);
        } else {
            holder.v_divider.setVisibility(View.VISIBLE);
        }
        // The position is captured at bind time, so rows must be rebound after inserts or removals
        // for the callback to report current indexes.
        holder.iv_del.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickEditTyre(position);
            }
        });
    }

    /**
     * Returns the adapter's own list, so edits to it change the rows without a notify call.
     */
    public List<DetectionNewBean.QuestionToItemDetectionBean> getmList() {
        return mList;
    }

    public void setmList(List<DetectionNewBean.QuestionToItemDetectionBean> mList) {
        this.mList = mList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class TyreHolder extends RecyclerView.ViewHolder {
        private ImageView iv_left_icon;
        private TextView tv_title;
        private TextView tv_des;
        private ImageView iv_del;
        private View v_divider;

        public TyreHolder(@NonNull View itemView) {
            super(itemView);
            iv_left_icon = itemView.findViewById(R.id.iv_left_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_des = itemView.findViewById(R.id.tv_des);
            iv_del = itemView.findViewById(R.id.iv_del);
            v_divider = itemView.findViewById(R.id.v_divider);
        }
    }

    public interface TyreItemListener {
        void onClickEditTyre(int position);
    }

    public TyreItemListener getListener() {
        return listener;
    }

    public void setListener(TyreItemListener listener) {
        this.listener = listener;
    }
}
