/*
 * Binds gallery pictures and videos into banner pages, each showing the item's image in a zoomable
 * photo view. Video items also show a play icon. For them a tap on the image and a tap on the play
 * icon both go to the same listener, while for other items only the image tap does. The listener
 * is read when the tap happens, so it may be set or replaced after binding.
 */
package com.belvivia.mechanic_base.adapter.usedcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.usedcar.GalleryPicBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.photoview.OnPhotoTapListener;
import com.belvivia.mechanic_base.widget.photoview.X3PhotoView;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class UsedCarGalleryDetailAdapter extends BannerAdapter<GalleryPicBean, UsedCarGalleryDetailAdapter.DetailHolder> {
    private Context mContext;
    /**
     * Read at tap time by every bound page; while it is null, taps do nothing.
     */
    OnPhotoViewItemClickListener onPhotoViewItemClickListener;

    public UsedCarGalleryDetailAdapter(Context context, List<GalleryPicBean> galleryList) {
        // The list goes to the banner base class, which hands each item and its position to
        // onBindView.
        super(galleryList);
        this.mContext = context;
    }

    @Override
    public DetailHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new DetailHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_used_car_gallery_detail_photo_item, parent,false));
    }

    @Override
    public void onBindView(DetailHolder holder, final GalleryPicBean data, final int position, int size) {
        if (data.mimeType.contains("video/*")) {
            // For a video, the image at data.url is loaded into the photo view and the play icon
            // is shown over it.
            X3GlideNewUtils.loadNormalImage2(mContext, X3StringUtils.getImageUrl(data.url), holder.photoView,0);
            holder.iv_play.setVisibility(View.VISIBLE);
            holder.photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    if (onPhotoViewItemClickListener != null) {
                        onPhotoViewItemClickListener.onPhotoViewItemClick(data, position);
                    }
                }
            });
            holder.photoView.setVisibility(View.VISIBLE);
            holder.iv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onPhotoViewItemClickListener != null) {
                        onPhotoViewItemClickListener.onPhotoViewItemClick(data, position);
                    }
                }
            });
        } else {
            holder.photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    if (onPhotoViewItemClickListener!=null){
                        onPhotoViewItemClickListener.onPhotoViewItemClick(data, position);
                    }
                }
            });
            holder.photoView.setVisibility(View.VISIBLE);
            X3GlideNewUtils.loadNormalImage2(mContext, X3StringUtils.getImageUrl(data.url), holder.photoView,0);
            // The play icon is hidden because a recycled holder may have shown it for a video.
            holder.iv_play.setVisibility(View.GONE);
        }

    }

    public static class DetailHolder extends RecyclerView.ViewHolder {
        public X3PhotoView photoView;
        public ImageView iv_play;

        public DetailHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.pv_item);
            iv_play = itemView.findViewById(R.id.iv_play);
            // Every page scales its image to fit inside the view without cropping.
            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    public interface OnPhotoViewItemClickListener {
        /**
         * Receives the bound item and the position onBindView was given for it.
         */
        void onPhotoViewItemClick(GalleryPicBean concentBean, int position);
    }

    public OnPhotoViewItemClickListener getOnPhotoViewItemClickListener() {
        return onPhotoViewItemClickListener;
    }

    public void setOnPhotoViewItemClickListener(OnPhotoViewItemClickListener onPhotoViewItemClickListener) {
        this.onPhotoViewItemClickListener = onPhotoViewItemClickListener;
    }
}
