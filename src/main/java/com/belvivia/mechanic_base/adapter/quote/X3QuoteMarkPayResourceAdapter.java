/*
 * Shows a list of attached quote resources, where each row has an icon, a file name and a close
 * button that removes the row. Callers fill it with changeData or addData. A listener set with
 * setOnClickDeleteListener is told which bean was removed, after the list has already shrunk and
 * redrawn. Entries of type "pdf" get a fixed icon, and every other entry is loaded from its local
 * path as a rounded image.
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
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.quote.X3QuoteResourceShowBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3QuoteMarkPayResourceAdapter extends RecyclerView.Adapter<X3QuoteMarkPayResourceAdapter.ResourceHolder> {

    private Context mContext;
    /**
     * Starts empty in the constructor, but changeData replaces it with the caller's own list
     * object, so later adds and removals here change that same list.
     */
    private List<X3QuoteResourceShowBean> mList;

    public X3QuoteMarkPayResourceAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    public void changeData(List<X3QuoteResourceShowBean> list) {
        mList = list;
        this.notifyDataSetChanged();
    }

    /**
     * Appends only when a list is set, but the full redraw runs either way.
     */
    public void addData(X3QuoteResourceShowBean showBean) {
        if (mList != null) {
            mList.add(showBean);
        }
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ResourceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_item_quote_attached, parent, false);
        return new ResourceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ResourceHolder holder, int position) {

        // Every row except the last gets a 16dp bottom gap converted to pixels. With three rows,
        // positions 0 and 1 get the gap and position 2 gets none.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rl_root.getLayoutParams();
        if (position == mList.size() - 1) {
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.bottomMargin = X3ScreenUtils.dip2px(16, X3MyApp.getInstance().getApp());
        }
        holder.rl_root.setLayoutParams(layoutParams);

        X3QuoteResourceShowBean resourceBean = mList.get(position);

        // Only the exact lowercase type "pdf" gets the built-in icon. Any other type, null
        // included, is loaded as an image from locPath with 6dp corners and a placeholder.
        if ("pdf".equals(resourceBean.type)) {
            holder.iv_icon.setImageResource(R.mipmap.x3_mark_pdf_icon);
        } else {
            X3GlideNewUtils.loadRoundCornerImage(mContext, resourceBean.locPath, holder.iv_icon, X3ScreenUtils.dipToPx(6, mContext), R.mipmap.x3_car_img_bg);

        }
        holder.tv_name.setText(X3StringUtils.getNoNUllStr(resourceBean.fileName));

        // Removes the row at the position bound here, redraws the whole list, then passes the
        // removed bean to the listener if one is set.
        holder.iv_close.setOnClickListener(v -> {
            mList.remove(position);
            notifyDataSetChanged();
            if (deleteListener != null) {
                deleteListener.onClickDeleteListener(resourceBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ResourceHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        ImageView iv_close;
        TextView tv_name;
        RelativeLayout rl_root;

        public ResourceHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            iv_close = itemView.findViewById(R.id.iv_close);
            tv_name = itemView.findViewById(R.id.tv_name);
            rl_root = itemView.findViewById(R.id.rl_root);

        }
    }

    /**
     * Optional; when it is null, rows are still removed, just without a callback.
     */
    OnClickDeleteListener deleteListener;

    public interface OnClickDeleteListener {
        void onClickDeleteListener(X3QuoteResourceShowBean resourceBean);
    }

    public void setOnClickDeleteListener(OnClickDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
