/*
 * Shows the sample resources in a RecyclerView, with each row either a looping video or an image
 * whose box is sized from the resource's own width and height. getItemViewType returns 0 when the
 * resource type is "VIDEO" and 1 otherwise. onCreateViewHolder uses that type to pick a layout and
 * holder. onBindViewHolder asks for the type again, so its cast always matches the holder that was
 * created. The adapter keeps a reference to the caller's list and reads it on every call, so list
 * changes show up only after a notify call.
 */
package com.belvivia.mechanic_base.adapter.camera;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.resource.ResourceBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;

public class X3CameraSampleAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<ResourceBean> exampleResourceList;

    public X3CameraSampleAdapter2(Context context, ArrayList<ResourceBean> exampleResourceList) {
        mContext = context;
        this.exampleResourceList = exampleResourceList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 comes only from getItemViewType for a "VIDEO" resource. Every other type gets the
        // image layout.
        if (0 == viewType) {
            return new SampleVideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.x3_camera_sample_video_item, parent, false));
        } else {
            return new SampleImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.x3_camera_sample_img_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder _holder, int position) {
        // getItemCount returns 0 for a null list, so this get only runs on a non-null list. A null
        // bean or a bean with no resource info returns here, leaving whatever a recycled holder
        // showed before.
        ResourceBean rb = exampleResourceList.get(position);
        if (rb == null) {
            return;
        }
        ResourceBean.ResourceInfoBean resourceInfo = rb.getResourceInfo();
        if (resourceInfo == null) {
            return;
        }
        // This reuses the same rule that chose the layout, which keeps the cast below consistent
        // with onCreateViewHolder.
        if (0 == getItemViewType(position)) {
            SampleVideoHolder holder = (SampleVideoHolder) _holder;
            holder.vv_video.setVideoURI(Uri.parse(X3StringUtils.getImageUrl(resourceInfo.getUrl())));
            holder.vv_video.start();
            // Restarting on completion makes the video loop until the view is recycled or
            // released.
            holder.vv_video.setOnCompletionListener(mp ->
                    holder.vv_video.start());
        } else {
            SampleImageHolder holder = (SampleImageHolder) _holder;
            X3GlideNewUtils.loadNormalImage(mContext, X3StringUtils.getImageUrl(resourceInfo.getUrl()), holder.iv_image, 0);

            // The cast assumes ll_parent sits inside a LinearLayout in the image layout.
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.ll_parent.getLayoutParams();
            // The defaults are 223x148 dp converted to pixels. The parsed strings are used as raw
            // pixels with no dp conversion, so a width of "600" gives a 600 px box on any screen.
            int w = X3ScreenUtils.dip2px(223, mContext), h = X3ScreenUtils.dip2px(148, mContext);
            // Each dimension is parsed on its own. A null, empty or non-numeric width keeps its
            // default while a valid height is still applied.
            try {
                w = Integer.parseInt(resourceInfo.getWidth());
            } catch (Exception e) {
            }
            try {
                h = Integer.parseInt(resourceInfo.getHeight());
            } catch (Exception e) {
            }

            // Only image rows are resized. Video rows keep the size set in their layout.
            p.width = w;
            p.height = h;
            holder.ll_parent.setLayoutParams(p);
        }
    }

    @Override
    public int getItemCount() {
        return exampleResourceList == null ? 0 : exampleResourceList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list there are no positions, so the default type from the base class is
        // not normally reached.
        if (X3StringUtils.isListEmpty(exampleResourceList)) {
            return super.getItemViewType(position);
        }
        ResourceBean resourceBean = exampleResourceList.get(position);
        // A null bean or missing info is treated as an image row, and binding then returns early
        // for it.
        if (resourceBean != null && resourceBean.getResourceInfo() != null) {
            if ("VIDEO".equals(resourceBean.getResourceInfo().getResourceType())) {
                return 0;
            }
            return 1;
        }
        return 1;
    }

    /**
     * 视屏
     */
    public static class SampleVideoHolder extends RecyclerView.ViewHolder {
        VideoView vv_video;
        LinearLayout ll_parent;

        public SampleVideoHolder(@NonNull View itemView) {
            super(itemView);
            // findViewById returns null if the layout has no such id.
            vv_video = itemView.findViewById(R.id.vv_video);
            ll_parent = itemView.findViewById(R.id.ll_parent);
        }
    }

    /**
     * 图片
     */
    public static class SampleImageHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        LinearLayout ll_parent;

        public SampleImageHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            ll_parent = itemView.findViewById(R.id.ll_parent);
        }
    }
}
