package com.belvivia.mechanic_base.mvp.view.alone.test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;

import java.util.List;

/**
 * Outer album list: each row is the album title and its 3x3 grid (GridAdapter). Positions equal
 * indices in the album list; long presses on cells go to the host.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.VH> {

    private final List<Album> albums;
    private final GridAdapter.CellHost host;

    public AlbumAdapter(List<Album> albums, GridAdapter.CellHost host) {
        this.albums = albums;
        this.host = host;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int position) {
        Album album = albums.get(position);
        h.tvTitle.setText(album.title + " (" + album.photos.size() + "/" + album.capacity + ")");
        // A new grid adapter per bind, so the grid shows this album at this position.
        h.rvGrid.setAdapter(new GridAdapter(album, position, host));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView tvTitle;
        RecyclerView rvGrid;

        VH(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            rvGrid = itemView.findViewById(R.id.rvGrid);
            rvGrid.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
        }
    }
}
