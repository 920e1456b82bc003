/*
 * Shows CommonKVParamBean labels as tappable rows and passes the tapped bean to an
 * OnClickKVListener. There is no setData: the adapter reads the list given to its constructor
 * directly. A caller that changes that list's contents must notify the adapter itself.
 */
package com.belvivia.mechanic_base.adapter.quote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

public class QuoteSelectKVAdapter extends RecyclerView.Adapter<QuoteSelectKVAdapter.QuoteHolder> {

    /**
     * This is held by reference. A null list is allowed and gives zero rows, as getItemCount
     * shows.
     */
    private List<CommonKVParamBean> mList;
    private Context mContext;
    OnClickKVListener listener;

    public QuoteSelectKVAdapter(Context context, List<CommonKVParamBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public QuoteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuoteHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_quote_select_kv, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull QuoteHolder holder, int position) {
        CommonKVParamBean bean = mList.get(position);

        // The divider is made visible on every bind, so recycled rows always show it whatever
        // state they had before.
        holder.v_divider.setVisibility(View.VISIBLE);

        // The label is passed through getNoNUllStr before display, so a missing label does not go
        // straight to setText.
        holder.tv_name.setText(X3StringUtils.getNoNUllStr(bean.label));

        // The tap is attached to rl_root rather than itemView. The listener is read when the tap
        // happens, so it may be set after binding.
        holder.rl_root.setOnClickListener(v -> {
            if (null != listener) listener.onClickKVListener(bean);
        });
    }

    public void setListener(OnClickKVListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return null == mList ? 0 : mList.size();
    }

    class QuoteHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_nav;
        View v_divider;
        RelativeLayout rl_root;

        public QuoteHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_nav = itemView.findViewById(R.id.iv_nav);
            v_divider = itemView.findViewById(R.id.v_divider);
            rl_root = itemView.findViewById(R.id.rl_root);
        }
    }

    public interface OnClickKVListener {
        void onClickKVListener(CommonKVParamBean bean);
    }
}
