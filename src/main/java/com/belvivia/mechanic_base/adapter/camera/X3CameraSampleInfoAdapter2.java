/*
 * Creates rows from the same sample info layout as X3CameraSampleInfoAdapter, one per resource in
 * the list, but binds no data to them. Each row therefore shows its layout as inflated. The holder
 * looks up its views defensively because the video id in that shared layout may not be a
 * VideoView.
 */
package com.belvivia.mechanic_base.adapter.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.resource.ResourceBean;

import java.util.ArrayList;

public class X3CameraSampleInfoAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<ResourceBean> exampleResourceList;

    public X3CameraSampleInfoAdapter2(Context context, ArrayList<ResourceBean> exampleResourceList) {
        mContext = context;
        this.exampleResourceList = exampleResourceList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SampleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.x3_sample_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder _holder, int position) {
    }

    @Override
    public int getItemCount() {
        return exampleResourceList == null ? 0 : exampleResourceList.size();
    }

    public static class SampleHolder extends RecyclerView.ViewHolder {
        VideoView vv_video;
        LinearLayout ll_parent;

        public SampleHolder(@NonNull View itemView) {
            super(itemView);
            View video = itemView.findViewById(R.id.vv_video);
            // In the shared layout, X3CameraSampleInfoAdapter reads vv_video as a
            // JZVideoPlayerStandard3. The instanceof check leaves the field null rather than
            // throwing a ClassCastException when the view is not a VideoView.
            vv_video = video instanceof VideoView ? (VideoView) video : null;
            // findViewById returns null if the layout has no ll_parent.
            ll_parent = itemView.findViewById(R.id.ll_parent);
        }
    }
}
