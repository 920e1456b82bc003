/*
 * Feeds a RecyclerView with exactly nine square cells for one album. The leading cells show the
 * album's photos and the rest show placeholders. A long press on any cell, filled or empty, goes
 * to the host with the album position, the cell index and the photo or null, and that is where a
 * drag begins.
 */
package com.belvivia.mechanic_base.mvp.view.alone.test;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.VH> {

    public interface CellHost {
        // 通知宿主长按开始拖拽
        void onCellLongPress(View sourceCell, int albumPos, int cellPos, @Nullable Photo photo);

        // 返回该格在全局坐标系中的矩形（命中检测）
        Rect getCellGlobalRect(View cell);
    }

    private final Album album;
    private final int albumPos;
    private final CellHost host;

    public GridAdapter(Album album, int albumPos, CellHost host) {
        this.album = album;
        this.albumPos = albumPos;
        this.host = host;
    }

    @Override
    public int getItemCount() {
        // The count is fixed at nine whatever the album holds, matching Album.capacity and
        // DragLayer's nine-cell search.
        return 9;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int vt) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_photo, parent, false);
        int spans = 3;
        // Cells are sized for three per row from the parent's measured inner width: a 1080 px list
        // with 24 px padding on each side gives (1080 - 48) / 3 = 344 px squares.
        int w = (parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight()) / spans;
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(w, w);
        v.setLayoutParams(lp);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int pos) {
        // Positions past the end of the photo list bind as empty cells, so an album with 4 photos
        // shows 5 placeholders.
        final Photo p = pos < album.photos.size() ? album.photos.get(pos) : null;
        h.bind(p);
        h.itemView.setOnLongClickListener(v -> {
            host.onCellLongPress(v, albumPos, pos, p);
            return true;
        });
    }

    static class VH extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tvPlus;

        VH(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.ivPhoto);
            tvPlus = itemView.findViewById(R.id.tvPlus);
        }

        void bind(@Nullable Photo p) {
            if (p == null) {
                tvPlus.setVisibility(View.VISIBLE);
                iv.setImageDrawable(null);
                // 占位视觉：浅灰
                iv.setBackgroundColor(Color.parseColor("#F2F3F5"));
            } else {
                tvPlus.setVisibility(View.GONE);
                iv.setImageResource(android.R.drawable.ic_menu_gallery);
            }
        }
    }
}
