/*
 * Shows a vertical list of albums, each with an inner grid of cells, next to a list of loose
 * photos, and applies the drags that DragLayer runs between them. A long press on a non-empty cell
 * or a side item records the photo. For a cell it also records the album and cell index. It then
 * snapshots the pressed view and hands the drag to DragLayer. The DragCallbacks methods use that
 * recorded state to insert, move, swap or delete photos and rebind the album rows they touch, and
 * onDragEnd clears it. DragLayer also asks this class for the album count, free space, the row at
 * a screen Y and on-screen cell bounds.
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
import com.belvivia.mechanic_base.mvp.view.alone.test.SideAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 多相册系统：
 *  - RecyclerView(竖向) -> 每个item 是一个相册；相册内是九宫格(内层 RecyclerView)
 *  - 侧边列表作为拖拽源，可拖入相册
 *  - DragLayer 负责拖拽，DeleteZoneView 为删除区
 */
public class X3TestDetectionDragActivity extends AppCompatActivity implements GridAdapter.CellHost, DragLayer.DragCallbacks, SideAdapter.SourceHost {
    private RecyclerView rv;
    private RecyclerView rvSide;//侧边列表

    private AlbumAdapter adapter;
    private SideAdapter sideAdapter;

    private DragLayer dragLayer;
    private DeleteZoneView deleteZone;

    /**
     * The same index addresses this list and the rows of rv, so albums must stay in the order the
     * adapter shows them.
     */
    private final List<Album> albums = new ArrayList<>();
    private final List<Photo> sidePhotos = new ArrayList<>();

    // 当前源头（用于回写/删除等）
    private int srcAlbum = -1, srcCell = -1;
    /**
     * Set by each long press that starts a drag; onDropToCell and onDelete do nothing while it is
     * null.
     */
    private Photo draggingPhoto = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drag_album);

        rv = findViewById(R.id.rvAlbums);
        rvSide = findViewById(R.id.rvSide);
        dragLayer = findViewById(R.id.dragLayer);
        deleteZone = findViewById(R.id.deleteZone);

        rv.setLayoutManager(new LinearLayoutManager(this));
        seedAlbums();
        adapter = new AlbumAdapter(albums, this);
        rv.setAdapter(adapter);

        rvSide.setLayoutManager(new LinearLayoutManager(this));
        seedSidePhotos();
        sideAdapter = new SideAdapter(sidePhotos, this);
        rvSide.setAdapter(sideAdapter);

        // DragLayer 依赖外层，attach(callbacks, deleteZone)
        dragLayer.attach(this, deleteZone);
    }

    private void seedAlbums() {
        // 5个相册，各自插入若干图片
        for (int i = 0; i < 5; i++) {
            Album a = new Album(i == 0 ? "未分类" : "相册" + i);
            int cnt = 3 + (i % 4); // 3,4,5,6,3
            for (int k = 0; k < cnt; k++) a.photos.add(new Photo("p" + i + "_" + k , ""));
            albums.add(a);
        }
    }

    private void seedSidePhotos() {
        for (int i = 0; i < 30; i++) {
            sidePhotos.add(new Photo("s" + i, ""));
        }
    }

    // ==== GridAdapter.CellHost ====
    @Override
    public void onCellLongPress(View cellView, int albumPos, int cellPos, @Nullable Photo photo) {
        if (photo == null) return; // 空格禁止拖拽
        // The source is stored before startDrag so the drop and delete callbacks can find the
        // photo in albums.
        srcAlbum = albumPos;
        srcCell = cellPos;
        draggingPhoto = photo;

        // 取一张快照作为影子
        Bitmap snap = takeSnapshot(cellView);
        // 由 DragLayer 接管
        dragLayer.startDrag(cellView, albumPos, cellPos, snap);

        // 防止列表滚动与拖拽冲突
        rv.stopScroll();
    }

    @Override
    public Rect getCellGlobalRect(View cellView) {
        int[] loc = new int[2];
        cellView.getLocationOnScreen(loc);
        return new Rect(loc[0], loc[1], loc[0] + cellView.getWidth(), loc[1] + cellView.getHeight());
    }

    /**
     * Draws the view's current look into a bitmap of the same size. The view must already be laid
     * out, since Bitmap.createBitmap rejects a zero width or height.
     */
    private Bitmap takeSnapshot(View v) {
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        v.draw(c);
        return bmp;
    }
    /**
     * Only the photo is recorded. srcAlbum and srcCell keep -1 from their initial value or the
     * last onDragEnd, and the drop and delete paths check dragLayer.isFromSidePanel() rather than
     * these fields.
     */
    @Override
    public void onSourceLongPress(View cellView, int sourceIndex, Photo photo) {
        // 侧面板作为“源”，只包含 photo，没有 srcCell/srcalbum
        draggingPhoto = photo;

        Bitmap snap = takeSnapshot(cellView);
        dragLayer.startDragFromSide(cellView, sourceIndex, snap);

        rv.stopScroll();
    }


    // ==== DragLayer.DragCallbacks ====
    @Override
    public void onDragStart(int srcAlbumPos, int srcCellPos, @Nullable Photo photo) {
        // A negative album position skips the marking. An album row that is off screen has no
        // holder, so nothing is marked then either.
        if(srcAlbumPos >= 0){
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(srcAlbumPos);
            if (vh != null) {
                RecyclerView grid = vh.itemView.findViewById(R.id.rvGrid);
                // The "dragging" payload goes to the grid adapter's bind for that one cell; the
                // album row itself is not rebound.
                RecyclerView.Adapter<?> gAdapter = grid.getAdapter();
                if (gAdapter == null) return;
                gAdapter.notifyItemChanged(srcCellPos, "dragging"); // 隐藏
            }
        }
    }

    private boolean dataChanged = false;

    @Override
    public void onDragEnd() {
        // 结束：数据有变化时刷新源相册，并重置拖拽状态
        if(dataChanged && srcAlbum >= 0) adapter.notifyItemChanged(srcAlbum);
        srcAlbum = -1;
        srcCell = -1;
        draggingPhoto = null;
        dataChanged = false;
    }

    @Override
    public void onDropToCell(int tgtAlbumPos, int tgtCellPos) {
        if (draggingPhoto == null) return;

        // 相册内拖回原位置：不处理
        if (!dragLayer.isFromSidePanel() && tgtAlbumPos == srcAlbum && tgtCellPos == srcCell) return;

        Album tgtA = albums.get(tgtAlbumPos);

        //来自侧面板：只处理插入到目标格子
        if (dragLayer.isFromSidePanel()) {
            // A drop on this path adds the same Photo object to the album while it also stays in
            // sidePhotos.
            boolean albumFull = tgtA.isFull();
            boolean cellEmpty = tgtCellPos >= tgtA.photos.size();

            //相册已满 且目标格不为空 → 判为无效落点
            if (albumFull && !cellEmpty) {
                dragLayer.performHapticFeedback(HapticFeedbackConstants.REJECT);
                Toast.makeText(this, "该九宫格已满", Toast.LENGTH_SHORT).show();
                // 注意：不从 sidePhotos 里删除，相当于“吐回界面”
                return;
            }

            // Clamping keeps the list free of gaps. With 4 photos, a drop on cell 7 appends at
            // index 4, while a drop on cell 1 inserts at 1 and shifts the old 1..3 to 2..4.
            int insertIdx = Math.min(tgtCellPos, tgtA.photos.size());

            //相册未满：插入到当前格子位置，整体右移
            if (!albumFull) {
                tgtA.photos.add(insertIdx, draggingPhoto);
                adapter.notifyItemChanged(tgtAlbumPos);
            }else{
                // Reached when the album is full but the drop landed past its last photo: the user
                // gets a toast only, with no haptic, and nothing is inserted.
                Toast.makeText(this, "无空位", Toast.LENGTH_SHORT).show();
            }

            return;
        }
        //相册 -> 相册
        Album srcA = albums.get(srcAlbum);

        // This check runs before the same-album swap, so even a swap between two cells of an album
        // without space is refused, and no album changes.
        boolean tgtHasSpace = tgtA.hasSpace();
        boolean targetCellEmpty = tgtCellPos >= tgtA.photos.size();

        // 1) 目标相册已满且目标格非空：不允许替换 -> 拖回源位置（无动作），并震动+提示
        if (!tgtHasSpace && !targetCellEmpty) {
            dragLayer.performHapticFeedback(HapticFeedbackConstants.REJECT); // 震动
            Toast.makeText(this, "该九宫格已满", Toast.LENGTH_SHORT).show();
            return; // 保持 source 不变
        }

        // 同一相册内拖到非空格：直接交换两格
        if (srcA == tgtA && !targetCellEmpty) {
            // The album size stays the same: [a,b,c,d] with srcCell 0 and tgtCellPos 2 becomes
            // [c,b,a,d].
            Collections.swap(srcA.photos, srcCell, tgtCellPos);
            adapter.notifyItemChanged(srcAlbum);
            return;
        }

        // 2) 允许移动：从源移除，再放到目标位置
        Photo moved = srcA.photos.remove(srcCell);

        // Removal comes first, so a same-album move is clamped against the shorter list: moving a
        // in [a,b,c] to empty cell 5 gives [b,c], then [b,c,a]. The non-empty branch is reached
        // only across albums, because same-album drops on a non-empty cell returned above.
        // Dragging b of [a,b,c] onto cell 0 of [x,y] leaves the target as [b,y] and the source as
        // [a,x,c], so both sizes are kept.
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
        // min and max only order the two rows; a drop within one album sends a single notify.
        adapter.notifyItemChanged(first);
        if (first != second) adapter.notifyItemChanged(second);
    }

    @Override
    public void onDelete() {
        if (draggingPhoto == null) return;

        // 来自侧面板：拖到删除区只表示“取消”，不能动系统列表
        if (dragLayer.isFromSidePanel()) {
            Toast.makeText(this, "已取消", Toast.LENGTH_SHORT).show();
            return;
        }

        // 来自相册：执行删除
        Album srcA = albums.get(srcAlbum);
        // Later photos shift left: deleting cell 1 of [a,b,c] leaves [a,c].
        srcA.photos.remove(srcCell);
        adapter.notifyItemChanged(srcAlbum);
        Toast.makeText(this, "已删除", Toast.LENGTH_SHORT).show();
    }

    // ==== 提供内层 GridView 的 Rect（DragLayer 命中判定用）====
    @Override
    public Rect getAlbumCellGlobalRect(int albumPos, int cellPos) {
        // Returns null when the album row or the cell holder is not laid out, for example when it
        // is scrolled off screen. The rectangle is in screen coordinates, the same as
        // getCellGlobalRect.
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
        // The cast holds because onCreate installs a LinearLayoutManager. Only visible rows are
        // tested, and both edges count, so a Y on the border between two rows returns the upper
        // row. No hit gives -1.
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        int first = lm.findFirstVisibleItemPosition();
        int last = lm.findLastVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
            if (vh == null) continue;
            int[] loc = new int[2];
            vh.itemView.getLocationOnScreen(loc);
            if (globalY >= loc[1] && globalY <= loc[1] + vh.itemView.getHeight()) {
                return i;
            }
        }
        return -1;
    }

    @Override public void requestListScrollBy(int dy) { rv.scrollBy(0, dy); }
}
