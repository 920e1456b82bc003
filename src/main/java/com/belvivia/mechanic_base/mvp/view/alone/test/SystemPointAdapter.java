/*
 * Shows a mixed list of SystemPointBean items in two row layouts, chosen by each item's type.
 * Items of type "point" use the point layout, and any other type uses the picture layout with a
 * nine-grid image view. Only picture rows are configured on bind, and each of their image slots
 * loads the same fixed address through Glide whatever local and remote paths are passed in. Point
 * rows bind nothing.
 */
package com.belvivia.mechanic_base.mvp.view.alone.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.voicedetection.X3NineGridView;

import java.util.List;

public class SystemPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is public and final, so callers change its contents in place and must notify the
     * adapter themselves.
     */
    public final List<SystemPointBean> data;
    private Context mContext;

    public SystemPointAdapter(Context mContext, List<SystemPointBean> data) {
        this.data = data;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These codes must match getItemViewType: 0 for point rows, 1 for picture rows.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.x3_item_scroll_test_point, parent, false);
            return new PointViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.x3_item_scroll_test_pic, parent, false);
        return new DetectionTitleViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // A null or unknown type falls through to 1, the picture layout.
        SystemPointBean pointBean = data.get(position);
        if ("point".equals(pointBean.type)) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof DetectionTitleViewHolder systemHolder) {
            // A new loader object is set on every bind, so a recycled holder replaces its previous
            // loader each time.
            systemHolder.ngv_pic.setImageLoader(new X3NineGridView.ImageLoader() {
                @Override
                public void load(ImageView target, String local, String remote) {
                    // Glide.with(target) ties the request to the target view's lifecycle.
                    Glide.with(target)
                            .load(X3StringUtils.getImageUrl("pic.example/2025/10/22/16/33591XFGMzzhQ6RU.jpeg"))
                            .into(target);
                }

                @Override
                public void clear(ImageView target) {
                    // Clearing through Glide cancels any pending load for the slot, so a recycled
                    // cell does not show an old image.
                    Glide.with(target).clear(target);
                }
            });
            // 间距（px）
            systemHolder.ngv_pic.setSpacingPx(X3ScreenUtils.dipToPx(8, X3MyApp.getInstance().getApp()));
            systemHolder.ngv_pic.setRequiredMin(3);
            // 开启多图占位
            systemHolder.ngv_pic.setMultiPlaceholder(true);
            // 统一淡入
            systemHolder.ngv_pic.setAlphaTransitionEnabled(true);
        } else if (viewHolder instanceof PointViewHolder holder) {

        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size directly; an empty list shows no rows.
        return data.size();
    }

     static class DetectionTitleViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle ;
        X3NineGridView ngv_pic ;

        DetectionTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            ngv_pic = itemView.findViewById(R.id.ngv_pic);
        }
    }

    static class PointViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        RecyclerView rlv_service ;
        EditText edt_answer ;

        PointViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            rlv_service = itemView.findViewById(R.id.rlv_service);
            edt_answer = itemView.findViewById(R.id.edt_answer);
        }

    }
}
