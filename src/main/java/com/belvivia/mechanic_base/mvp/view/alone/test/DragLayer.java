/*
 * Overlays the screen and draws a floating bitmap under the finger while a photo is dragged from
 * an album cell or a side-panel item. The callbacks and delete zone come in through attach. A drag
 * starts in startDrag or startDragFromSide, and from then on the layer intercepts every touch,
 * follows raw screen coordinates, auto-scrolls near its top and bottom edges and arms the delete
 * zone on hover. On release it asks the callbacks which album is under the finger and which of its
 * nine cells holds the point, then reports a delete or a drop and ends through endDrag.
 */
package com.belvivia.mechanic_base.mvp.view.alone.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DragLayer extends FrameLayout {

    public interface DragCallbacks {
        // 开始拖拽（cell 或 side），side 为 -1,-1
        // 第三参数可传 null，DragLayer 使用内部 dragBitmap 绘制
        void onDragStart(int srcAlbumPos, int srcCellPos, @Nullable Photo photo);

        // 结束拖拽（不论是否删除都会回调）
        void onDragEnd();

        // 放置到目标相册的某一格
        void onDropToCell(int targetAlbumPos, int targetCellPos);

        // 删除拖拽的 cell
        void onDelete();

        // 请求列表在两端自动滚动（可根据手指位置调节速度）
        void requestListScrollBy(int dy);

        // 根据全局 Y 找到命中的相册（>=0 为相册位置）
        int findAlbumByGlobalY(int globalY);

        int getAlbumCount();

        boolean albumHasSpace(int albumPos);

        // 返回相册内某个位置在全局坐标系中的矩形（或 null）
        Rect getAlbumCellGlobalRect(int albumPos, int cellPos);


    }

    private DragCallbacks cb;

    // 源起点（侧边栏为 -1/-1）
    private int srcAlbumPos = -1, srcCellPos = -1;
    private boolean fromSidePanel = false;   //是不是从侧边栏滑过来的
    private int srcSourceIndex = -1;         // 触发拖拽时的侧边项索引

    public boolean isFromSidePanel() {
        return fromSidePanel;
    }

    public int getSrcSourceIndex() {
        return srcSourceIndex;
    }


    // 拖拽状态
    private boolean dragging;
    /**
     * dispatchDraw paints this image whenever it is non-null, and endDrag clears it.
     */
    Bitmap dragBitmap;
    private float touchX, touchY;          // 手指在全局坐标
    private float offsetX, offsetY;        // 手指到位图左上角的偏移
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DeleteZoneView deleteZone;
    private Rect deleteRect = new Rect();
    /**
     * Height of each edge band, in dp, that triggers auto-scroll.
     */
    private final float edgeDP = 88f;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
        setFocusable(true);
    }

    public void attach(DragCallbacks cb, DeleteZoneView deleteZone) {
        this.cb = cb;
        this.deleteZone = deleteZone;
    }

    // 开始拖拽（cell → *）
    public void startDrag(View srcCellView, int srcAlbumPos, int srcCellPos, @Nullable Bitmap preBmp) {
        // A second call during an active drag is ignored, so the current source and bitmap are
        // kept.
        if (dragging) return;
        if (cb != null) cb.requestListScrollBy(0); // 立即停滚
        this.srcAlbumPos = srcAlbumPos;
        this.srcCellPos = srcCellPos;

        // 位图
        dragBitmap = (preBmp != null) ? preBmp : createBitmapFromView(srcCellView);
        // Without a bitmap, dragging stays false and touches pass through as before.
        if (dragBitmap == null) return;

        // 获取源 View 的全局位置
        int[] loc = new int[2];
        srcCellView.getLocationOnScreen(loc);
// 源 View 的视觉中心
        float vcX = loc[0] + srcCellView.getWidth() / 2f;
        float vcY = loc[1] + srcCellView.getHeight() / 2f;
// 以视觉中心初始化 touchX/touchY
        touchX = vcX;
        touchY = vcY;
// 偏移：让手指中心对齐位图中心，并整体向上再多一点点
        offsetX = dragBitmap.getWidth() / 2f;
        // For a 200×200 px bitmap at density 2, offsetX is 100 and offsetY is 100 + 24 = 124, so
        // the image center sits 24 px above the finger.
        offsetY = dragBitmap.getHeight() / 2f + dp(12);

        dragging = true;
        if (deleteZone != null) deleteZone.show();

        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if (cb != null) cb.onDragStart(srcAlbumPos, srcCellPos, null);

        // 保持拦截
        setClickable(true);
        invalidate();
    }

    // 入口（侧边栏 → *）
    public void startDragFromSide(View srcView, int sourceIndex, @Nullable Bitmap preBmp) {
        if (dragging) return;

        // fromSidePanel and srcSourceIndex stay set until endDrag resets them, so callbacks can
        // read them through the getters during the drag; album and cell positions are -1 to mark
        // the side-panel source.
        fromSidePanel = true;
        srcSourceIndex = sourceIndex;
        srcAlbumPos = -1;
        srcCellPos = -1;

        dragBitmap = (preBmp != null) ? preBmp : createBitmapFromView(srcView);
        if (dragBitmap == null) return;

        int[] loc = new int[2];
        srcView.getLocationOnScreen(loc);
        float vcX = loc[0] + srcView.getWidth() / 2f;
        float vcY = loc[1] + srcView.getHeight() / 2f;

        touchX = vcX; touchY = vcY;
        offsetX = dragBitmap.getWidth() / 2f;
        offsetY = dragBitmap.getHeight() / 2f + dp(12);

        dragging = true;
        setClickable(true);
        if (deleteZone != null) deleteZone.show();
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if (cb != null) cb.onDragStart(-1, -1, null);
        invalidate();
    }

    // 拖拽中的移动、释放处理
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Outside a drag the layer acts as a normal FrameLayout; during a drag it consumes every
        // event.
        if (!dragging) return super.onTouchEvent(e);

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates put the finger in the same screen space that getLocationOnScreen
                // and the global rects use.
                touchX = e.getRawX();
                touchY = e.getRawY();

                // 两端自动滚动
                int lyLocal = (int) e.getY(); // DragLayer 局部坐标
                // The edge bands are measured against this view's own height, so the local y is
                // passed here.
                handleAutoScrollIfNeeded(lyLocal);

                // 删除区命中变红
                if (deleteZone != null) {
                    Rect dr = deleteZone.getGlobalRect();
                    deleteZone.setArmed(dr.contains((int) touchX, (int) touchY));
                }
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean inDelete = false;
                if (deleteZone != null) {
                    Rect dr = deleteZone.getGlobalRect();
                    // Deletion depends on where the finger is released, not on the armed state
                    // left by the last move.
                    inDelete = dr.contains((int) e.getRawX(), (int) e.getRawY());
                }
                // Deleting takes priority: a release over the zone never reaches the cell search.
                if (inDelete) {
                    if (cb != null) cb.onDelete();
                    endDrag(true);
                    return true;
                }

                // 正常命中逻辑
                if (cb != null) {
                    int targetAlbum = cb.findAlbumByGlobalY((int) e.getRawY());
                    if (targetAlbum >= 0) {
                        // Only the first cell whose rectangle contains the point receives the
                        // drop; a release between cells or outside all albums ends the drag with
                        // no drop.
                        for (int pos = 0; pos < 9; pos++) {
                            Rect r = cb.getAlbumCellGlobalRect(targetAlbum, pos);
                            if (r != null && r.contains((int) e.getRawX(), (int) e.getRawY())) {
                                cb.onDropToCell(targetAlbum, pos);
                                endDrag(false);
                                return true;
                            }
                        }
                    }
                }

                endDrag(false);
                return true;
        }
        return true;
    }

    /**
     * Resets the side-panel fields and removes the floating image by clearing dragBitmap and
     * invalidating, then reports onDragEnd last, after all state is cleared.
     */
    private void endDrag(boolean fadeOutFast) {
        dragging = false;

        deleteZone.hide();
        fromSidePanel = false;
        srcSourceIndex = -1;

        if (fadeOutFast) {
            dragBitmap = null;
            invalidate();
        } else {
            dragBitmap = null;
            invalidate();
        }
        cb.onDragEnd();
    }

    // 靠近上下边缘时自动滚动，越靠边越快（80→420）
    private void handleAutoScrollIfNeeded(int localY) {
        // At density 2 the band is 176 px. A finger at local y 44 gives t = (176 - 44) / 176 =
        // 0.75 and dy = -(80 + 340 × 0.75) = -335, which scrolls up. Between the bands dy stays 0
        // and no scroll is requested.
        int h = getHeight();
        int dy = 0;
        float zone = dp(edgeDP);
        if (localY < zone) {
            float t = (zone - localY) / zone;
            dy = (int) -lerp(80, 420, t);
        } else if (localY > h - zone) {
            float t = (localY - (h - zone)) / zone;
            dy = (int) lerp(80, 420, t);
        }
        if (dy != 0) cb.requestListScrollBy(dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 背景空实现，保留子 View 的绘制
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);
        // The image is drawn after the children, so it floats above them.
        if (dragBitmap != null) {
            float left = touchX - offsetX;
            float top = touchY - offsetY;

            // An alpha of 244 out of 255 leaves the image slightly translucent.
            shadowPaint.setAlpha((244));
            canvas.drawBitmap(dragBitmap, left, top, shadowPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 拖拽中拦截所有事件，避免 RecyclerView 接管
        if (dragging) return true;
        return super.onInterceptTouchEvent(ev);
    }

    private static float lerp(float min, float max, float t) {
        // t is clamped to 0..1, so a finger beyond the view edge scrolls at 420 and never faster.
        return min + (max - min) * Math.max(0, Math.min(1, t));
    }

    private int dp(float v) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 12 dp at density 2.625 gives
        // 31.5 + 0.5, which is 32 px.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Bitmap createBitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        // The view is rendered at its current laid-out size into a new ARGB_8888 bitmap; a zero
        // width or height makes createBitmap throw.
        Bitmap src = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(src);
        view.draw(c);
        view.setDrawingCacheEnabled(false);
        return src;
    }
}
