/*
 * Side panel with a scrim over a RecyclerView of anchors, shown and hidden by fading the whole
 * view and sliding the panel in from 280 dp off the edge. It reports anchor taps, drag start and
 * end, and a normalized 0..1 scroll progress. Progress is reported only while userDragging is set.
 * userDragging is shared by the touch listener, the scroll-state listener and the highlight task.
 * The list can also be moved from outside: highlightByIndex scrolls it to follow the content while
 * the user is not dragging, and opening jumps to the current highlight with one progress callback
 * dropped.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.DirectoryAdapter;
import com.belvivia.mechanic_base.bean.alone.voicedetection.Anchor;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DirectoryPanel extends FrameLayout {

    private View scrim, panel;
    private RecyclerView rv;
    private DirectoryAdapter adapter;

    private boolean open = false;
    /**
     * Written from both the touch listener and scroll-state changes; read by onScrolled and by the
     * deferred highlight task.
     */
    private final AtomicBoolean userDragging = new AtomicBoolean(false);
    private OnAnchorPicked onAnchorPicked;
    private OnDirectoryDragProgress onDirectoryDragProgress;

    // 开关标志：抑制一次进度回调（丢弃一次进度）
    private boolean suppressProgressOnce = false;
    private OnUserInteract onUserInteract;
    private OnDirectoryDragListener onDirectoryDragListener;

    public DirectoryPanel(Context c) {
        this(c, null);
    }

    public DirectoryPanel(Context c, @Nullable AttributeSet a) {
        this(c, a, 0);
    }

    public DirectoryPanel(Context c, @Nullable AttributeSet a, int d) {
        super(c, a, d);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.x3_view_directory_panel, this);
        scrim = findViewById(R.id.dp_scrim);
        panel = findViewById(R.id.dp_panel);
        rv = findViewById(R.id.dp_rv);

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DirectoryAdapter();
        rv.setAdapter(adapter);
        // With no item animator, highlight changes redraw rows in place without change animations.
        rv.setItemAnimator(null);

        // Starts hidden, transparent and shifted off to the side; open() animates all three back.
        setVisibility(GONE);
        setAlpha(0f);
        panel.setTranslationX(dp(280));

        scrim.setOnClickListener(v -> close());

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastState = RecyclerView.SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(@Nullable RecyclerView recyclerView, int newState) {
                // DRAGGING 及其后的 SETTLING（用户 fling）视为拖拽中；程序化滚动的 SETTLING 不改变状态
                boolean dragging = newState == RecyclerView.SCROLL_STATE_DRAGGING;
                boolean idle = newState == RecyclerView.SCROLL_STATE_IDLE;
                // DRAGGING sets the flag and IDLE clears it. SETTLING keeps it set only if it
                // follows DRAGGING, a fling; any other SETTLING leaves it unchanged.
                if (dragging || idle) userDragging.set(!idle);
                else if (lastState == RecyclerView.SCROLL_STATE_DRAGGING) userDragging.set(true);
                lastState = newState;
                if (dragging && onDirectoryDragListener != null) {
                    onDirectoryDragListener.onDirectoryDragStart();
                }
                // IDLE also arrives after programmatic scrolls, so drag-end can fire without a
                // preceding drag-start.
                if (idle && onDirectoryDragListener != null) {
                    onDirectoryDragListener.onDirectoryDragEnd();
                }
            }

            @Override
            public void onScrolled(@Nullable RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView == null) return;

                // 列表被程序化滚动时，不回传 progress，防止反馈闭环
                if (suppressProgressOnce) {
                    suppressProgressOnce = false;
                    return;
                }
                // Progress is reported only while userDragging is set, either by touch or by a
                // user drag and the fling that follows it.
                if (!userDragging.get()) return;

                // Example: scroll range 2000 and extent 800 give 1200; offset 600 yields progress
                // 0.5. Clamping to at least 1 avoids dividing by zero when all rows fit.
                int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                range = Math.max(range, 1);
                int off = rv.computeVerticalScrollOffset();
                float p = off * 1f / range;
                p = Math.max(0f, Math.min(1f, p));
                if (onDirectoryDragProgress != null) onDirectoryDragProgress.onProgress(p);
            }
        });


        // 记录用户拖拽状态
        rv.setOnTouchListener((v, e) -> {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    userDragging.set(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    userDragging.set(false);
                    break;
            }
            // Returning false leaves scrolling and clicks to the RecyclerView; the listener only
            // records state.
            return false;
        });

        adapter.setOnItemClick(item -> {
            // The picked anchor carries the item's title and adapter position.
            if (onAnchorPicked != null)
                onAnchorPicked.onPicked(new Anchor(item.title, item.adapterPosition));
        });
    }

    // 外部入口
    public void setAnchors(List<Anchor> data) {
        adapter.submit(data);
    }

    public void setOnAnchorPicked(OnAnchorPicked l) {
        this.onAnchorPicked = l;
    }

    public void setOnDirectoryDragProgress(OnDirectoryDragProgress cb) {
        this.onDirectoryDragProgress = cb;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        // Repeated calls while open do nothing, so animations are not restarted.
        if (open) return;
        open = true;
        setVisibility(VISIBLE);
        // Positions the list before the panel becomes visible through the fade-in.
        syncToCurrentHighlightSilently();
        animate().alpha(1f).setDuration(180).start();
        panel.animate().translationX(0f).setDuration(220).setInterpolator(new DecelerateInterpolator()).start();
    }

    public void close() {
        if (!open) return;
        open = false;
        // Visibility drops to GONE only once the fade-out ends, so the slide stays visible.
        animate().alpha(0f).setDuration(160).withEndAction(() -> setVisibility(GONE)).start();
        panel.animate().translationX(dp(280)).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
    }

    /**
     * 打开目录前调用：
     * 用“无副作用”的 suppressProgressOnce 来丢弃一次 onScrolled 回调，不修改 userDragging。
     */
    public void syncToCurrentHighlightSilently() {
        int idx = adapter.getHighlightIndex();
        // A negative index means nothing is highlighted, and no scroll or suppression happens.
        if (idx < 0) return;
        suppressProgressOnce = true; // 只屏蔽一次进度回调
        // Leaves up to three rows above the highlight, e.g. index 10 scrolls to position 7; early
        // indices clamp to 0.
        rv.scrollToPosition(Math.max(0, idx - 3));
    }


    public interface OnUserInteract {
        void onInteract();
    }

    public void setOnUserInteract(OnUserInteract l) {
        this.onUserInteract = l;
    }

    public void toggle() {
        if (open) {
            close();
        } else {
            open();
        }
    }

    /**
     * 当内容区域滚动时，同步目录高亮与位置
     */
    public void highlightByIndex(int idx) {
        // Unchanged highlights are skipped, so repeated content-scroll updates cost nothing.
        if (adapter.getHighlightIndex() == idx) return;
        final int target = idx;

        Runnable task = () -> {
            adapter.highlight(target);           // 只改高亮，不触发进度
            // While the user drags the list, only the highlight moves, so their scroll is not
            // overridden.
            if (!userDragging.get())
                rv.smoothScrollToPosition(Math.max(0, target - 3)); // 再映射到 rv
        };

        // 未在计算布局且未滚动时立即执行，否则推迟到下一动画帧
        if (!rv.isComputingLayout() &&
                rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            task.run();
        } else {
            // Changing adapter data while the RecyclerView is computing layout is not allowed, and
            // a running scroll would be interrupted, so the task waits for the next animation
            // frame.
            rv.postOnAnimation(task);
        }
    }


    public void setOnDirectoryDragListener(OnDirectoryDragListener cb) {
        this.onDirectoryDragListener = cb;
    }

    private float dp(int v) {
        // Converts dp to pixels, e.g. density 3 turns 280 into 840.
        return v * getResources().getDisplayMetrics().density;
    }

    public interface OnAnchorPicked {
        void onPicked(Anchor a);
    }

    public interface OnDirectoryDragProgress {
        void onProgress(float progress);
    }


    public interface OnDirectoryDragListener {
        void onDirectoryDragStart();

        void onDirectoryDragEnd();
    }
}
