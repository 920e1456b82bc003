/*
 * Shows related video entries as rows with a rounded cover image and a title, and passes the
 * tapped entry to an OnVideoClickListener when one is set. The constructor copies the given
 * entries into a new list. changeData stores the passed list itself, so a null or caller-owned
 * list can replace that copy.
 */
package com.belvivia.mechanic_base.adapter.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.work.X3WorkYouTubeBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关视频
 */
public class X3WorkYoutubeAdapter extends RecyclerView.Adapter<X3WorkYoutubeAdapter.IssueHolder> {

    private List<X3WorkYouTubeBean> mList;
    private Context mContext;


    public X3WorkYoutubeAdapter(Context mContext, List<X3WorkYouTubeBean> mList){
        this.mContext = mContext;
        // A null or empty input leaves an empty, non-null list.
        this.mList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(mList)) {
            this.mList.addAll(mList);
        }
    }

    public void changeData(List<X3WorkYouTubeBean> mList) {
        // No copy is made; a null argument leaves zero rows because getItemCount checks for null.
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public IssueHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IssueHolder(LayoutInflater.from(mContext).
                inflate(R.layout.x3_item_work_youtube,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull IssueHolder holder, int position) {

        final X3WorkYouTubeBean youTubeBean = mList.get(position);
        // The cover URL goes through X3StringUtils.getImageUrl before loading, with an 8dp corner
        // radius converted to pixels and x3_car_img_bg passed as the drawable resource.
        X3GlideNewUtils.loadRoundCornerImage(mContext, X3StringUtils.getImageUrl(youTubeBean.getCover()), holder.riv_cover,
                X3ScreenUtils.dipToPx(8,mContext), R.mipmap.x3_car_img_bg);
        holder.tv_title.setText(X3StringUtils.getNoNUllStr(youTubeBean.getTitle()));
        // Taps are ignored while no listener is set; otherwise the listener receives the bean
        // bound at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onVideoClickListener != null){
                    onVideoClickListener.onVideoClickListener(youTubeBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList .size();
    }

    class IssueHolder extends RecyclerView.ViewHolder{

        TextView tv_title;
        ImageView riv_cover;

        public IssueHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            riv_cover = itemView.findViewById(R.id.riv_cover);
        }
    }

    /**
     * Package-private and set through setOnVideoClickListener; it may be null.
     */
    OnVideoClickListener onVideoClickListener;

    public interface OnVideoClickListener{
        void onVideoClickListener(X3WorkYouTubeBean youTubeBean);
    }

    public OnVideoClickListener getOnVideoClickListener() {
        return onVideoClickListener;
    }

    public void setOnVideoClickListener(OnVideoClickListener onVideoClickListener) {
        this.onVideoClickListener = onVideoClickListener;
    }
}
