package com.belvivia.mechanic_base.mvp.view.alone.test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;

import java.util.List;

/**
 * Side panel of photos that can be dragged into the albums: a long press hands the cell to the
 * host as the drag source.
 */
public class SideAdapter extends RecyclerView.Adapter<SideAdapter.VH> {

    public interface SourceHost {
        void onSourceLongPress(View cellView, int sourceIndex, Photo photo);
    }

    private final List<Photo> photos;
    private final SourceHost host;

    public SideAdapter(List<Photo> photos, SourceHost host) {
        this.photos = photos;
        this.host = host;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_side_photo, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int position) {
        Photo photo = photos.get(position);
        h.tvId.setText(photo.id);
        // Like the grid cells, a photo shows the stock gallery icon.
        h.ivPhoto.setImageResource(android.R.drawable.ic_menu_gallery);
        h.itemView.setOnLongClickListener(v -> {
            host.onSourceLongPress(v, h.getBindingAdapterPosition(), photo);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvId;

        VH(@NonNull View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            tvId = itemView.findViewById(R.id.tvId);
        }
    }
}
