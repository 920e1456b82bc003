/*
 * Shows example resources in a list, picking a video row or an image row from each item's resource
 * type. Each video bind records its player and mask view under the position as a string, so dealJz
 * can later find them by position and start that row's video. playingPos links the two: dealJz
 * sets it, binds hide the mask only at that position, and a long press on a video resets it to -1.
 * Long presses on either row type go to one listener.
 */
package com.belvivia.mechanic_base.adapter.camera;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.resource.ResourceBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.jz.JZVideoPlayerStandard3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class X3CameraSampleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<ResourceBean> exampleResourceList;
    /**
     * The latest bind for a position overwrites its entry, so each key points at the view that
     * last showed that row.
     */
    private Map<String, JZVideoPlayerStandard3> vvMap = new HashMap<>();
    private Map<String, ImageView> maskMap = new HashMap<>();
    /** The position dealJz last unmasked, or -1; a rebind keeps its mask hidden. */
    private int playingPos = -1;
    OnResLongClickListener onResLongClickListener;


    public X3CameraSampleAdapter(Context mContext, ArrayList<ResourceBean> exampleResourceList) {
        this.mContext = mContext;
        this.exampleResourceList = exampleResourceList;
        vvMap.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // A null bean, missing info or an empty list falls through to type 1, the image row; only
        // the exact string "VIDEO" gives 0.
        String type = "";
        if (!X3StringUtils.isListEmpty(exampleResourceList)) {
            ResourceBean resourceBean = exampleResourceList.get(position);
            if (resourceBean != null && resourceBean.getResourceInfo() != null) {
                type = resourceBean.getResourceInfo().getResourceType();
            }
        }
        if ("VIDEO".equals(type)) {
            return 0;
        } else {
            return 1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == 0) {
            return new VideoHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_camera_sample_video_item, viewGroup, false));
        } else {
            return new ImageHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_camera_sample_img_item, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // A null bean or null info returns early, leaving the recycled holder showing whatever it
        // last bound.
        ResourceBean rb = exampleResourceList.get(position);
        if(rb == null){
            return;
        }
        ResourceBean.ResourceInfoBean resourceInfo = rb.getResourceInfo();
        if(resourceInfo == null){
            return;
        }

        String type = "";
        if (!X3StringUtils.isListEmpty(exampleResourceList)) {
            ResourceBean resourceBean = exampleResourceList.get(position);
            if (resourceBean.getResourceInfo() != null) {
                type = resourceBean.getResourceInfo().getResourceType();
            }
        }
        if (getItemViewType(position) == 0) {
            VideoHolder videoHolder = (VideoHolder) viewHolder;
            String path = X3StringUtils.getImageUrl(resourceInfo.getUrl());
            vvMap.put(position + "", videoHolder.jz_view);
            maskMap.put(position + "", videoHolder.iv_jz_mask);
            videoHolder.jz_view.setUp(path.contains("http://") ? X3MyApp.getInstance().getVideoCacheProxy(mContext)
                    .getProxyUrl(path) : path, 0, "");
            // A long press on a video covers it with its mask again, calls releaseAllVideos and
            // clears playingPos so later rebinds keep the mask shown, then notifies the listener.
            videoHolder.jz_view.setOnResLongClickListener(() -> {
                videoHolder.iv_jz_mask.setVisibility(View.VISIBLE);
                JZVideoPlayerStandard3.releaseAllVideos();
                playingPos = -1;
                if (onResLongClickListener != null) {
                    onResLongClickListener.onResLongClick();
                }
            });
            // For example, after dealJz(2, ...) a rebind of position 2 keeps its mask hidden,
            // while positions 0, 1 and 3 show theirs.
            videoHolder.iv_jz_mask.setVisibility(position == playingPos ? View.GONE : View.VISIBLE);
            // The mask loads from the same URL as the video and is the still shown until playback
            // starts.
            X3GlideNewUtils.loadNormalImage(mContext, X3StringUtils.getImageUrl(resourceInfo.getUrl()),
                    videoHolder.iv_jz_mask, 0);
        } else {
            ImageHolder imageHolder = (ImageHolder) viewHolder;
            X3GlideNewUtils.loadNormalImage(mContext, X3StringUtils.getImageUrl(resourceInfo.getUrl()),
                    imageHolder.iv_image, 0);
            // Returning false leaves the long press unconsumed.
            imageHolder.iv_image.setOnLongClickListener(v -> {
                if (onResLongClickListener != null) {
                    onResLongClickListener.onResLongClick();
                }
                return false;
            });
        }

    }

    @Override
    public int getItemCount() {
        return exampleResourceList == null ? 0 : exampleResourceList.size();
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        JZVideoPlayerStandard3 jz_view;
        ImageView iv_jz_mask;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            jz_view = itemView.findViewById(R.id.vv_video);
            iv_jz_mask = itemView.findViewById(R.id.iv_jz_mask);

        }
    }

    class ImageHolder extends RecyclerView.ViewHolder {

        ImageView iv_image;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }


    public interface OnResLongClickListener {
        void onResLongClick();
    }

    /**
     * Releases all videos, hides the mask at the given position and plays that position's video.
     */
    public void dealJz(int pos, ResourceBean rb) {
        // Calls releaseAllVideos before anything else, then records pos so a rebind of that row
        // keeps its mask hidden even if its views are not mapped yet.
        JZVideoPlayerStandard3.releaseAllVideos();
        playingPos = pos;
        if (maskMap.containsKey(pos + "")) {
            ImageView mask = maskMap.get(pos + "");
            mask.setVisibility(View.GONE);
        }
        // If the row was never bound as a video, nothing starts. A null bean or null info also
        // returns here, after the mask has already been hidden.
        if (vvMap.containsKey(pos + "")) {
            JZVideoPlayerStandard3 jz_view = vvMap.get(pos + "");

            if(rb == null){
                return;
            }
            ResourceBean.ResourceInfoBean resourceInfo = rb.getResourceInfo();
            if(resourceInfo == null){
                return;
            }

            String path = X3StringUtils.getImageUrl(resourceInfo.getUrl());

            X3GlideNewUtils.loadNormalNoCropImage(mContext, path, jz_view.thumbImageView, Color.BLACK);

            jz_view.setUp(path.contains("http://") ? X3MyApp.getInstance().getVideoCacheProxy(mContext)
                    .getProxyUrl(path) : path, 0, "");
            jz_view.startVideo();
            jz_view.onEvent(101);
            jz_view.onStatePlaying();
        }
    }

    public void setOnResLongClickListener(OnResLongClickListener onResLongClickListener) {
        this.onResLongClickListener = onResLongClickListener;
    }
}
