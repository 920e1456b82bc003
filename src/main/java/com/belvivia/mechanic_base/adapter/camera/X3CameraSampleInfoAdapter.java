/*
 * Lists sample resources, each as a JZ video player or an image with its remark text below. The
 * box is sized from the resource's width and height, scaled to fit the screen and capped in
 * height. Binding a video row records its player in vvMap under the position as a string. dealVV
 * then uses that map to stop all playback and start the player for one position. dealVV only works
 * after that position has been bound as a video.
 */
package com.belvivia.mechanic_base.adapter.camera;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.resource.ResourceBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.jz.JZVideoPlayerStandard3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class X3CameraSampleInfoAdapter extends RecyclerView.Adapter<X3CameraSampleInfoAdapter.SampleHolder> {
    private Context mContext;
    private ArrayList<ResourceBean> exampleResourceList;

    public X3CameraSampleInfoAdapter(Context context, ArrayList<ResourceBean> exampleResourceList) {
        mContext = context;
        this.exampleResourceList = exampleResourceList;
    }

    @NonNull
    @Override
    public SampleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SampleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.x3_sample_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SampleHolder holder, int position) {
        ResourceBean rb = exampleResourceList.get(position);
        // Holders are recycled, so both views are hidden and the text is cleared before anything
        // else. A row that returns early then shows nothing stale.
        holder.vv_video.setVisibility(View.GONE);
        holder.iv_res.setVisibility(View.GONE);
        holder.tv_des.setText("");
        if (rb == null) {
            return;
        }
        ResourceBean.ResourceInfoBean resourceInfo = rb.getResourceInfo();
        if (resourceInfo == null) {
            return;
        }

        if ("VIDEO".equals(resourceInfo.getResourceType())) {
            holder.vv_video.setVisibility(View.VISIBLE);
            holder.iv_res.setVisibility(View.GONE);

            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) holder.vv_video.getLayoutParams();

            // The defaults are 335x223 dp. tempMaxW and maxH keep the original dimensions for the
            // height cap below. Note that tempMaxW's default is 223 dp, not 335.
            int w = X3ScreenUtils.dip2px(335, mContext);
            int h = X3ScreenUtils.dip2px(223, mContext);
            int maxH = X3ScreenUtils.dip2px(223, mContext);
            int tempMaxW = X3ScreenUtils.dip2px(223, mContext);
            // If parsing fails, w and tempMaxW both keep their defaults, since the second
            // assignment never runs.
            try {
                w = Integer.parseInt(resourceInfo.getWidth());
                tempMaxW = Integer.parseInt(resourceInfo.getWidth());
            } catch (Exception e) {
            }
            try {
                h = Integer.parseInt(resourceInfo.getHeight());
                maxH = Integer.parseInt(resourceInfo.getHeight());
            } catch (Exception e) {
            }

            // Small videos are enlarged; larger ones are fitted to the screen width and capped at 380dp height
            if (w < 700) {
                // The 700 threshold compares raw pixel values. For example, 400x300 becomes
                // 600x450. This branch has no height cap, so 600x600 becomes 900x900.
                w = (int) (w * 1.5f);
                h = (int) (h * 1.5f);
            } else {
                // Take a 1080 px screen at density 3. The available width is 1080 - 240 = 840. A
                // 1400x1000 video gives ratioX = 1.667, h = 600 and w = 840.
                if (w > (X3ScreenUtils.getScreenWidth(mContext) - X3ScreenUtils.dip2px(80, mContext)) || (w < X3ScreenUtils.dip2px(200, mContext) && h < X3ScreenUtils.dip2px(200, mContext))) {
                    float ratioX = w * 1.0f / (X3ScreenUtils.getScreenWidth(mContext) - X3ScreenUtils.dip2px(80, mContext));
                    h = (int) (h / ratioX);
                    w = (X3ScreenUtils.getScreenWidth(mContext) - X3ScreenUtils.dip2px(80, mContext));

                    // The cap rescales from the original size, not the fitted one. At density 3,
                    // 380 dp is 1140 px. A 1000x3000 source gets ratioY = 3000/1140 = 2.63, so w =
                    // 380 and h = 1140.
                    if (h > X3ScreenUtils.dip2px(380, mContext)) {
                        float ratioY = maxH * 1.0f / X3ScreenUtils.dip2px(380, mContext);
                        w = (int) (tempMaxW / ratioY);
                        h = X3ScreenUtils.dip2px(380, mContext);
                    }
                }

                // This also applies when the fit branch was skipped, for example a tall video that
                // is already narrow enough. After the inner cap h equals the limit, so this check
                // does not fire again.
                if (h > X3ScreenUtils.dip2px(380, mContext)) {
                    float ratioY = maxH * 1.0f / X3ScreenUtils.dip2px(380, mContext);
                    w = (int) (tempMaxW / ratioY);
                    h = X3ScreenUtils.dip2px(380, mContext);
                }
            }

            p.width = w;
            p.height = h;
            holder.vv_video.setLayoutParams(p);

            String path = X3StringUtils.getImageUrl(resourceInfo.getUrl());
            String finalPath = path.contains("http://") ? X3MyApp.getInstance().getVideoCacheProxy(mContext).getProxyUrl(path) : path;
            holder.vv_video.setUp(finalPath, 0, "");
            // Only video rows write to the map. An entry stays there if that position is later
            // rebound as an image.
            vvMap.put("" + position, holder.vv_video);
        } else {
            // Images use the same fit-to-width and 380 dp cap as large videos, but without the
            // 1.5x enlargement step.
            holder.vv_video.setVisibility(View.GONE);
            holder.iv_res.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) holder.iv_res.getLayoutParams();

            int w = X3ScreenUtils.dip2px(335, mContext);
            int h = X3ScreenUtils.dip2px(223, mContext);
            int maxH = X3ScreenUtils.dip2px(223, mContext);
            int tempMaxW = X3ScreenUtils.dip2px(223, mContext);
            try {
                w = Integer.parseInt(resourceInfo.getWidth());
                tempMaxW = Integer.parseInt(resourceInfo.getWidth());
            } catch (Exception e) {
            }
            try {
                h = Integer.parseInt(resourceInfo.getHeight());
                maxH = Integer.parseInt(resourceInfo.getHeight());
            } catch (Exception e) {
            }

            if (w > (X3ScreenUtils.getScreenWidth(mContext) - X3ScreenUtils.dip2px(80, mContext)) || (w < X3ScreenUtils.dip2px(200, mContext) && h < X3ScreenUtils.dip2px(200, mContext))) {
                float ratioX = w * 1.0f / (X3ScreenUtils.getScreenWidth(mContext) - X3ScreenUtils.dip2px(80, mContext));
                h = (int) (h / ratioX);
                w = (X3ScreenUtils.getScreenWidth(mContext) - X3ScreenUtils.dip2px(80, mContext));

                if (h > X3ScreenUtils.dip2px(380, mContext)) {
                    float ratioY = maxH * 1.0f / X3ScreenUtils.dip2px(380, mContext);
                    w = (int) (tempMaxW / ratioY);
                    h = X3ScreenUtils.dip2px(380, mContext);
                }
            }

            if (h > X3ScreenUtils.dip2px(380, mContext)) {
                float ratioY = maxH * 1.0f / X3ScreenUtils.dip2px(380, mContext);
                w = (int) (tempMaxW / ratioY);
                h = X3ScreenUtils.dip2px(380, mContext);
            }

            p.width = w;
            p.height = h;
            holder.iv_res.setLayoutParams(p);

            X3GlideNewUtils.loadNormalImage(mContext, X3StringUtils.getImageUrl(resourceInfo.getUrl()), holder.iv_res, 0);
        }
        // The remark is set only after both checks pass. Rows that return early keep the cleared
        // text.
        holder.tv_des.setText(rb.getRemark());
    }

    @Override
    public int getItemCount() {
        return exampleResourceList == null ? 0 : exampleResourceList.size();
    }

    public static class SampleHolder extends RecyclerView.ViewHolder {
        ImageView iv_res;
        JZVideoPlayerStandard3 vv_video;
        TextView tv_des;

        public SampleHolder(@NonNull View itemView) {
            super(itemView);
            iv_res = itemView.findViewById(R.id.iv_res);
            vv_video = itemView.findViewById(R.id.vv_video);
            tv_des = itemView.findViewById(R.id.tv_des);
        }
    }

    /**
     * Keys are positions as strings, and values are the players most recently bound at those
     * positions.
     */
    private Map<String, JZVideoPlayerStandard3> vvMap = new HashMap<>();

    /**
     * Releasing all videos first means at most one player from this adapter is left playing
     * afterwards.
     */
    public void dealVV(int pos, ResourceBean rb) {
        JZVideoPlayerStandard3.releaseAllVideos();
        // A position that was never bound as a video does nothing, and no playback is started.
        if (vvMap.containsKey("" + pos)) {
            JZVideoPlayerStandard3 jz_view = vvMap.get("" + pos);

            if (rb == null) {
                return;
            }
            ResourceBean.ResourceInfoBean resourceInfo = rb.getResourceInfo();
            if (resourceInfo == null) {
                return;
            }

            String path = X3StringUtils.getImageUrl(resourceInfo.getUrl());
            // The video URL itself is loaded as the thumbnail, with black as the last argument.
            X3GlideNewUtils.loadNormalNoCropImage(mContext, path, jz_view.thumbImageView, Color.BLACK);
            String finalPath = path.contains("http://") ? X3MyApp.getInstance().getVideoCacheProxy(mContext).getProxyUrl(path) : path;
            jz_view.setUp(finalPath, 0, "");
            jz_view.startVideo();
            jz_view.onEvent(101);
            jz_view.onStatePlaying();
        }
    }
}
