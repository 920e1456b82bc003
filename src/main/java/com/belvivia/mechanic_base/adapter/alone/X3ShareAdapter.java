/*
 * Renders share options as rows, each showing a drawable resource and a description from an
 * AloneShareBean. It forwards a tapped row's position and share type to an IOnItemClick listener.
 * The list comes in through the constructor and is used directly. The listener is checked when
 * each click fires, so it can be registered before or after binding.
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
import com.belvivia.mechanic_base.bean.alone.AloneShareBean;

import java.util.List;

/**
 * 分享 适配器
 */
public class X3ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference from the constructor; getItemCount and onBindViewHolder call into it
     * directly, so it must not be null.
     */
    private List<AloneShareBean> dateList;
    private Context mContext;

    public X3ShareAdapter(Context mContext, List<AloneShareBean> dateList) {
        this.dateList = dateList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShareHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_alone_share_item2, parent, false));
    }

    /**
     * Read at click time, so a listener set after rows are bound still receives taps; while it is
     * null, taps are ignored.
     */
    IOnItemClick iOnItemClick;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ShareHolder instances.
        ShareHolder shareHolder = (ShareHolder) holder;
        AloneShareBean aloneShareBean = dateList.get(position);
        // picId is used as a drawable resource id.
        shareHolder.iv_img.setImageResource(aloneShareBean.picId);
        shareHolder.tv_des.setText(aloneShareBean.des);

        // Each bind replaces the listener with one that captures this position and bean, so a
        // recycled row reports the item it currently shows.
        shareHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iOnItemClick != null) {
                    iOnItemClick.iOnItemCameraClick(position, aloneShareBean.type);
                }
            }
        });


    }

    public void setiOnItemClick(IOnItemClick iOnItemClick) {
        this.iOnItemClick = iOnItemClick;
    }

    @Override
    public int getItemCount() {
        return dateList.size();
    }

    public interface IOnItemClick {
        void iOnItemCameraClick(int position, AloneShareBean.ShareType type);
    }

    class ShareHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView tv_des;

        public ShareHolder(@NonNull View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_des = itemView.findViewById(R.id.tv_des);
        }
    }
}
