/*
 * Shows a vertical list of albums, each with an inner grid, and applies drags that DragLayer runs
 * between grid cells or onto a delete zone. A long press on a non-empty cell stores srcAlbum,
 * srcCell and draggingPhoto, snapshots the cell and starts the drag. onDragStart stops scrolling
 * and rebinds the source row. onDropToCell or onDelete then changes the albums list, and onDragEnd
 * rebinds the source row again and clears the stored source. DragLayer also asks this class for
 * the album count, free space, the row at a screen Y and on-screen cell bounds.
 */
package com.belvivia.mechanic_base.mvp.view.alone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.mvp.view.alone.test.Album;
import com.belvivia.mechanic_base.mvp.view.alone.test.AlbumAdapter;
import com.belvivia.mechanic_base.mvp.view.alone.test.DeleteZoneView;
import com.belvivia.mechanic_base.mvp.view.alone.test.DragLayer;
import com.belvivia.mechanic_base.mvp.view.alone.test.GridAdapter;
import com.belvivia.mechanic_base.mvp.view.alone.test.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * 多相册系统：
 *  - RecyclerView(竖向) -> 每个item 是一个相册；相册内是九宫格(内层 RecyclerView)
 *  - DragLayer 负责拖拽，DeleteZoneView 为删除区
 */
public class X3TestDetectionDragActivity2 extends AppCompatActivity implements GridAdapter.CellHost, DragLayer.DragCallbacks {
    private RecyclerView rv;

    private AlbumAdapter adapter;

    private DragLayer dragLayer;
    private DeleteZoneView deleteZone;

    /**
     * The same index addresses this list and the rows of rv, so the list must stay in the order
     * the adapter shows.
     */
    private final List<Album> albums = new ArrayList<>();

    // 当前源头（用于回写/删除等）
    private int srcAlbum = -1, srcCell = -1;
    /**
     * Set only by a long press on a non-empty cell; onDropToCell and onDelete do nothing while it
     * is null.
     */
    private Photo draggingPhoto = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drag_album);

        rv = findViewById(R.id.rvAlbums);
        dragLayer = findViewById(R.id.dragLayer);
        deleteZone = findViewById(R.id.deleteZone);

        rv.setLayoutManager(new LinearLayoutManager(this));
        seedData();
        adapter = new AlbumAdapter(albums, this);
        rv.setAdapter(adapter);

        // DragLayer 依赖外层，attach(callbacks, deleteZone)
        dragLayer.attach(this, deleteZone);
    }

    private void seedData() {
        // 5个相册，各自插入若干图片
        for (int i = 0; i < 5; i++) {
            Album a = new Album(i == 0 ? "未分类" : "相册" + i);
            int cnt = 3 + (i % 4); // 3,4,5,6,3
            for (int k = 0; k < cnt; k++) a.photos.add(new Photo("p" + i + "_" + k , ""));
            albums.add(a);
        }
    }

    // ==== GridAdapter.CellHost ====
    @Override
    public void onCellLongPress(View cellView, int albumPos, int cellPos, @Nullable Photo photo) {
        if (photo == null) return; // 空格禁止拖拽
        srcAlbum = albumPos;
        srcCell = cellPos;
        draggingPhoto = photo;

        // 取一张快照作为影子
        Bitmap snap = takeSnapshot(cellView);
        // 由 DragLayer 接管
        dragLayer.startDrag(cellView, albumPos, cellPos, snap);
    }

    @Override
    public Rect getCellGlobalRect(View cellView) {
        int[] loc = new int[2];
        cellView.getLocationOnScreen(loc);
        return new Rect(loc[0], loc[1], loc[0] + cellView.getWidth(), loc[1] + cellView.getHeight());
    }

    /**
     * Draws the cell's current look into a bitmap of the same size. The cell must already be laid
     * out, since Bitmap.createBitmap rejects a zero width or height.
     */
    private Bitmap takeSnapshot(View cellView) {
        Bitmap bmp = Bitmap.createBitmap(cellView.getWidth(), cellView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        cellView.draw(c);
        return bmp;
    }

    // ==== DragLayer.DragCallbacks ====
    @Override
    public void onDragStart(int srcAlbumPos, int srcCellPos, @Nullable Photo photo) {
        rv.stopScroll();//防止列表滚动与拖拽冲突
        // The whole source album row is rebound here, not just one cell of its grid.
        adapter.notifyItemChanged(srcAlbumPos);
    }

    @Override
    public void onDragEnd() {
        // 结束：刷新源相册并重置拖拽状态
        adapter.notifyItemChanged(srcAlbum);
        // The source is cleared after the rebind above so that later callbacks cannot reuse a
        // stale album or cell index.
        srcAlbum = -1;
        srcCell = -1;
        draggingPhoto = null;
    }

    @Override
    public void onDropToCell(int tgtAlbumPos, int tgtCellPos) {
        if (draggingPhoto == null) return;

        Album srcA = albums.get(srcAlbum);
        Album tgtA = albums.get(tgtAlbumPos);

        // The reject check runs before any change, so a refused drop leaves both albums as they
        // were.
        boolean tgtHasSpace = tgtA.hasSpace();
        boolean targetCellEmpty = tgtCellPos >= tgtA.photos.size();

        // 1) 目标相册已满且目标格非空：不允许替换 -> 拖回源位置（无动作），并震动+提示
        if (!tgtHasSpace && !targetCellEmpty) {
            dragLayer.performHapticFeedback(HapticFeedbackConstants.REJECT); // 震动
            Toast.makeText(this, "该九宫格已满", Toast.LENGTH_SHORT).show();
            return; // 保持 source 不变
        }

        // 同一相册内拖到非空格：直接交换两格
        if (srcAlbum == tgtAlbumPos && !targetCellEmpty) {
            // When srcCell equals tgtCellPos, both writes store the same photo and the list is
            // unchanged. Otherwise [a,b,c] with srcCell 2 and tgtCellPos 0 becomes [c,b,a].
            Photo other = srcA.photos.get(tgtCellPos);
            srcA.photos.set(tgtCellPos, srcA.photos.get(srcCell));
            srcA.photos.set(srcCell, other);
            adapter.notifyItemChanged(srcAlbum);
            return;
        }

        // 2) 允许移动：从源移除，再放到目标位置
        Photo moved = srcA.photos.remove(srcCell);

        // Removal comes first, so a same-album move is clamped against the shorter list: moving a
        // in [a,b,c] to empty cell 4 gives [b,c], then [b,c,a]. A non-empty target is reached only
        // from another album: moving b of [a,b,c] onto cell 0 of [x,y] leaves [b,y] and [a,x,c].
        if (targetCellEmpty) {
            // 不允许悬空：目标在矩形范围内但无对象 → 追加到尾部
            int insertIdx = Math.min(tgtCellPos, tgtA.photos.size());
            tgtA.photos.add(insertIdx, moved);
        } else {
            // 目标非空：目标相册未满 → 执行交换
            // 先取走目标格当前元素
            Photo target = tgtA.photos.get(tgtCellPos);
            // 用源元素覆盖目标位置
            tgtA.photos.set(tgtCellPos, moved);
            // 把原目标元素插入到源逻辑位置"srcCell"，这样源后续项整体右移一位
            // 注意：若此时源列表长度 < srcCell，则插到尾部
            srcA.photos.add(Math.min(srcCell, srcA.photos.size()), target);
        }

        // 刷新
        int first = Math.min(srcAlbum, tgtAlbumPos);
        int second = Math.max(srcAlbum, tgtAlbumPos);
        // A drop within one album sends a single notify.
        adapter.notifyItemChanged(first);
        if (first != second) adapter.notifyItemChanged(second);
    }

    @Override
    public void onDelete() {
        if (draggingPhoto == null) return;

        Album srcA = albums.get(srcAlbum);
        // Later photos shift left: deleting cell 0 of [a,b] leaves [b].
        srcA.photos.remove(srcCell);
        adapter.notifyItemChanged(srcAlbum);
        Toast.makeText(this, "已删除", Toast.LENGTH_SHORT).show();
    }

    // ==== 提供内层 GridView 的 Rect（DragLayer 命中判定用）====
    @Override
    public Rect getAlbumCellGlobalRect(int albumPos, int cellPos) {
        // Returns null when the album row or the cell holder is not laid out, for example when it
        // is scrolled off screen. The rectangle is in screen coordinates.
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(albumPos);
        if (vh == null) return null;
        RecyclerView grid = vh.itemView.findViewById(R.id.rvGrid);
        RecyclerView.ViewHolder cellVH = grid.findViewHolderForAdapterPosition(cellPos);
        if (cellVH == null) return null;
        int[] loc = new int[2];
        cellVH.itemView.getLocationOnScreen(loc);
        return new Rect(loc[0], loc[1], loc[0] + cellVH.itemView.getWidth(), loc[1] + cellVH.itemView.getHeight());
    }

    // ==== DragLayer 需要的额外接口 ====
    @Override public int getAlbumCount() {
        return albums.size();
    }

    @Override public boolean albumHasSpace(int albumPos) {
        return !albums.get(albumPos).isFull();
    }

    // 交给 DragLayer 使用的“按影子位置找相册（区间命中）”
    @Override public int findAlbumByGlobalY(int globalY) {
        // Rect.contains counts the top edge but not the bottom. A row at top 200 with height 300
        // matches Y 200 to 499, and Y 500 falls to the next row. Testing at centerX keeps X inside
        // the row, and a zero-height row never matches. No hit gives -1.
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        int first = lm.findFirstVisibleItemPosition();
        int last = lm.findLastVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
            if (vh == null) continue;
            int[] loc = new int[2];
            vh.itemView.getLocationOnScreen(loc);
            Rect r = new Rect(loc[0], loc[1], loc[0] + vh.itemView.getWidth(), loc[1] + vh.itemView.getHeight());
            if (r.contains(r.centerX(), globalY)) {
                return i;
            }
        }
        return -1;
    }

    @Override public void requestListScrollBy(int dy) { rv.scrollBy(0, dy); }
}
