/*
 * Shows a long document in a RecyclerView together with a fast-scroll handle and a directory panel
 * of anchors, and keeps the three in step. Ordinary content scrolling moves the handle and
 * highlights the anchor of the first visible item. Dragging the handle or the panel does the
 * reverse: it scrolls the list to a fraction of its scroll range, and on release snaps to the
 * anchor that owns the first visible item. The two drag flags stop the scroll listener from
 * writing handle progress back while a drag is moving the list. Each interaction also restarts a
 * main-thread timer that fades the handle and closes the panel after a quiet period.
 */
package com.belvivia.mechanic_base.mvp.view.alone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.AnchoredAdapter;
import com.belvivia.mechanic_base.bean.alone.voicedetection.Anchor;
import com.belvivia.mechanic_base.bean.alone.voicedetection.DocItem;
import com.belvivia.mechanic_base.widget.voicedetection.DirectoryPanel;
import com.belvivia.mechanic_base.widget.voicedetection.FastScroller;

import java.util.ArrayList;
import java.util.List;

public class X3DetectionFastScrollActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private FastScroller fastScroller;
    private DirectoryPanel directoryPanel;
    AnchoredAdapter adapter;

    // 锚点 & 状态
    private List<Anchor> anchors;
    /**
     * Set in onScrubStart and cleared in onScrubEnd. While true, onScrolled returns at once, so
     * the handle, the highlight and the timer are driven only by the scrub callbacks.
     */
    private boolean isUserScrubbing = false; // 是否正在拖拽手柄
    private int lastFirstVisible = -1;

    // 自动隐藏
    private static final long AUTO_HIDE_DELAY = 1400L;
    /**
     * Bound to the main looper so the hide runnable runs on the UI thread and may touch views.
     */
    private final Handler uiHideHandler = new Handler(Looper.getMainLooper());
    /**
     * Hides the handle and closes the panel. bumpAutoHide reposts it each time, so it runs only
     * after AUTO_HIDE_DELAY (1400 ms) passes with no interaction.
     */
    private final Runnable uiHideRunnable = () -> {
        if (fastScroller != null) fastScroller.fadeOut();
        if (directoryPanel != null) directoryPanel.close();
    };
    private final Runnable hideRunnable = () -> fastScroller.fadeOut();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x3_activity_detection_fastscroll);

        // Turns on edge-to-edge drawing, so the insets listener below must pad the root itself.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        final View root = findViewById(R.id.root);

        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            Insets status = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            Insets nav    = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            Insets ime    = insets.getInsets(WindowInsetsCompat.Type.ime());

            // 底部按“导航栏或键盘”中更大的那个来留白
            final int bottom = Math.max(nav.bottom, ime.bottom);
            // The top padding follows the status bar, and left and right padding are kept. For
            // example, a 48 px navigation bar with a 300 px keyboard open gives 300 px at the
            // bottom.
            v.setPadding(v.getPaddingLeft(), status.top, v.getPaddingRight(), bottom);
            return insets;
        });
        // Asks for insets to be dispatched now, so the listener pads the root before the first
        // layout.
        ViewCompat.requestApplyInsets(root);

        recyclerView   = findViewById(R.id.rv);
        fastScroller   = findViewById(R.id.fast_scroller);
        directoryPanel = findViewById(R.id.directory_panel);

        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The mock document has 12 sections, each with 2 headers and 12 paragraphs, which gives
        // 168 items.
        adapter = new AnchoredAdapter(buildMockDoc());
        recyclerView.setAdapter(adapter);

        // 锚点
        anchors = adapter.getAnchors();
        // The panel gets the same anchor list that the activity uses for its index lookups, so
        // both sides agree on anchor indices.
        directoryPanel.setAnchors(anchors);

        // RV 滚轮监听：驱动手柄 + 目录高亮 + 自动隐藏
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@Nullable RecyclerView rv, int newState) {
                // Dragging or settling shows the handle. Reaching idle only restarts the timer, so
                // the handle fades 1400 ms after the list stops.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    showAndAutoHide();
                } else {
                    // 刚停下：重新计时
                    bumpAutoHide();
                }
            }

            @Override
            public void onScrolled(@Nullable RecyclerView rv, int dx, int dy) {
                if (rv == null) return;

                // 跳过手势拖拽导致的滚动
                if (isUserScrubbing) return;

                if (rv == null) return;

                // 拖动期间别回写手柄，避免和用户手势打架
                if (!isUserScrubbing && !isDirectoryScrubbing) {
                    // Progress is offset divided by the scrollable distance. With range 10000,
                    // extent 2000 and offset 4000, p = 4000 / 8000 = 0.5. When all content fits on
                    // screen the divisor becomes 1 and the offset is 0, so p is 0.
                    int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                    range = Math.max(range, 1); // 防除零
                    int off = rv.computeVerticalScrollOffset();
                    float p = (range <= 0) ? 0f : (off * 1f / range);
                    fastScroller.setProgressFromContentScroll(p);
                }

                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                if (lm instanceof LinearLayoutManager && anchors != null && !anchors.isEmpty()) {
                    int first = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
                    int last  = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                    int total = (recyclerView.getAdapter() != null) ? recyclerView.getAdapter().getItemCount() : -1;
                    // The highlight starts from the anchor that owns the first visible item. If
                    // the last item is visible, the final anchor is forced, because the last
                    // sections can never scroll to the top. For example, with 168 items and last =
                    // 167, the highlight goes to anchors.size() - 1.
                    int idx    = Anchor.indexOfAnchorForAdapterPos(anchors, first);
                    if (total > 0 && last >= total - 1) {
                        idx = anchors.size() - 1; // 末尾兜底
                    }
                    directoryPanel.highlightByIndex(idx);
                }

                // Every scroll frame restarts the hide timer, so the UI stays visible during a
                // long fling.
                bumpAutoHide();
            }
        });

        //手柄拖拽：按比例跳 & 结束吸附锚点
        fastScroller.setCallbacks(new FastScroller.Callbacks() {
            @Override
            public void onScrubStart() {
                isUserScrubbing = true;
                // Halts any running smooth scroll, such as an earlier snap, so it does not fight
                // the drag.
                recyclerView.stopScroll();
                recyclerView.fling(0, 0); // 取消惯性
                fastScroller.setDragging(true);
                showAndAutoHide(); // 拖动时保持显示
            }

            @Override
            public void onScrubTo(float progress) {
                // Maps drag progress onto the scroll range and scrolls by the difference from the
                // current offset. With range 8000 and progress 0.25 the target is 2000; from an
                // offset of 500 that is scrollBy(0, 1500). A negative range clamps to 0, so the
                // target becomes 0.
                int range  = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
                int target = (int) (progress * Math.max(0, range));
                int cur    = recyclerView.computeVerticalScrollOffset();

                recyclerView.scrollBy(0, target - cur);              // 滚内容
                // onScrolled skips updates while isUserScrubbing is true, so the handle position
                // is set here directly.
                fastScroller.setProgressFromContentScroll(progress); // 手动同步一次手柄进度
                bumpAutoHide();

            }

            @Override
            public void onScrubEnd() {
                isUserScrubbing = false;
                // Runs after the flag is cleared, so the snap's own scroll frames update the
                // handle again through onScrolled.
                snapToNearestAnchor();
                bumpAutoHide();
            }

            @Override
            public void onHandleClick() {
                // The panel is toggled first. Only when it ends up shown is the highlight
                // recomputed from the first visible item and the panel's position synced without
                // firing a pick.
                directoryPanel.toggle();
                if (directoryPanel.isShown()) {
                    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    if (lm instanceof LinearLayoutManager && anchors != null && !anchors.isEmpty()) {
                        int first = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
                        int idx   = Anchor.indexOfAnchorForAdapterPos(anchors, first);
                        directoryPanel.highlightByIndex(idx);
                        // 命中索引后，静默同步面板到当前高亮
                        directoryPanel.syncToCurrentHighlightSilently();
                    }
                }
                showAndAutoHide();
            }
        });

        // 目录选择：滚到锚点并关闭目录
        directoryPanel.setOnAnchorPicked(anchor -> {
            // Starts an animated scroll to the picked anchor, then hides the panel and the handle
            // at once instead of waiting for the timer. The highlight index is found from the
            // anchor's own position, not from the scroll, which is still in progress.
            smoothScrollToAdapterPos(anchor.adapterPosition);
            directoryPanel.close();
            fastScroller.fadeOut();

            directoryPanel.highlightByIndex(Anchor.indexOfAnchorForAdapterPos(anchors, anchor.adapterPosition));

            bumpAutoHide();
        });

        directoryPanel.setOnDirectoryDragListener(new DirectoryPanel.OnDirectoryDragListener() {
          @Override
          public void onDirectoryDragStart() {
              // Makes onScrolled skip writing handle progress, because the progress callback below
              // sets it itself.
              isDirectoryScrubbing = true;
              // 暂停 RV 在途动画/惯性，避免“争夺”滚动
              recyclerView.stopScroll();
              recyclerView.fling(0, 0);
              showAndAutoHide();
          }
          @Override
          public void onDirectoryDragEnd() {
              isDirectoryScrubbing = false;
              snapToNearestAnchor();
              bumpAutoHide();
          }
        });

        directoryPanel.setOnDirectoryDragProgress(progress -> {
          int range  = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
          int target = (int) (progress * Math.max(0, range));
          int cur    = recyclerView.computeVerticalScrollOffset();
          // Uses the same progress-to-offset mapping as the handle scrub, so both controls land on
          // the same place for the same fraction.
          recyclerView.scrollBy(0, target - cur); // 单一数据源：拖目录驱动 RV

          // 把当前进度同步给手柄
          float p = (range <= 0) ? 0f : (target * 1f / range);
          // Since target is progress times range, p is the drag progress after the int cast, and
          // it is 0 when nothing can scroll.
          fastScroller.setProgressFromContentScroll(p);

          // 高亮当前锚点
          if (anchors != null && !anchors.isEmpty()) {
              RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
              if (lm instanceof LinearLayoutManager) {
                  int first = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
                  int last  = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                  int total = (recyclerView.getAdapter() != null) ? recyclerView.getAdapter().getItemCount() : -1;
                  int idx    = Anchor.indexOfAnchorForAdapterPos(anchors, first);
                  // Uses the same end-of-list fallback as onScrolled, so the panel highlights the
                  // last anchor once the final item is on screen.
                  if (total > 0 && last >= total - 1) idx = anchors.size() - 1;
                  directoryPanel.highlightByIndex(idx);
              }
          }
          bumpAutoHide();
        });
    }

    /** 由拖拽进度映射到锚点索引（避免浮点误差导致吸附偏差） */
    private int progressToIndex(float progress, int count) {
        // Maps progress in [0, 1] onto an anchor index. With count 5 and progress 0.6, 0.6 * 4 =
        // 2.4, which floors to 2. The 1e-6 keeps a product such as 1.9999999 from flooring to 1.
        // Progress at or above 0.999 returns the last index.
        if (count <= 1) return 0;
        if (progress >= 0.999f) return count - 1; // 视为“在(或接近)底部”
        final float x = Math.max(0f, Math.min(0.999f, progress)); // 夹紧到 [0, 0.999]
        return (int) Math.floor(x * (count - 1) + 1e-6f);
    }

    /** 当前第一个可见项对应的“所属锚点”，平滑滚到该锚点，并在目录里高亮 */
    private void snapToNearestAnchor() {
        // Does nothing when there are no anchors, when the layout manager is not linear, or when
        // no item is laid out yet.
        if (anchors == null || anchors.isEmpty()) return;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) return;

        int first = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) return;

        int idx = Anchor.indexOfAnchorForAdapterPos(anchors, first);
        // Clamps the lookup result into the valid anchor range before it is used with get().
        idx = Math.max(0, Math.min(anchors.size() - 1, idx));
        int targetAdapterPos = anchors.get(idx).adapterPosition;

        smoothScrollToAdapterPos(targetAdapterPos);
        directoryPanel.highlightByIndex(idx);
    }

    // —— 自动隐藏：重置计时器 —— //
    private void bumpAutoHide() {
        // Removing before posting keeps at most one pending hide, so the delay always counts from
        // the latest call.
        uiHideHandler.removeCallbacks(uiHideRunnable);
        uiHideHandler.postDelayed(uiHideRunnable, AUTO_HIDE_DELAY);
    }

    /** 唤出并刷新自动隐藏 */
    private void showAndAutoHide() {
        if (fastScroller != null) fastScroller.fadeIn();
        bumpAutoHide();
    }

    /** 平滑滚动到指定位置，并与顶部对齐 */
    private void smoothScrollToAdapterPos(int position) {
        RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(this) {
            @Override protected int getVerticalSnapPreference() {
                // Aligns the target item's top with the list's top, so the anchor header lands at
                // the top of the screen.
                return SNAP_TO_START; // 贴顶
            }
        };
        scroller.setTargetPosition(position);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // No scroll is started if the RecyclerView has no layout manager.
        if (lm != null) lm.startSmoothScroll(scroller);
    }

    // —— Mock 文档：多章节标题 + 段落 —— //
    private List<DocItem> buildMockDoc() {
        List<DocItem> list = new ArrayList<>();
        int sections = 12;
        for (int i = 1; i <= sections; i++) {
            list.add(DocItem.header("第 " + i + " 节 · 总览"));
            list.addAll(paragraphs("这一节是关于主题 " + i + " 的说明，包含若干段落，模拟真实文档滚动体验。"));
            list.add(DocItem.header("第 " + i + ".2 节 · 细节"));
            list.addAll(paragraphs("这里是更细粒度的小节内容，提供额外的描述与列表信息。"));
        }
        return list;
    }
    private List<DocItem> paragraphs(String seed) {
        List<DocItem> ps = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // The number of full stops repeats in a cycle of 1, 2, 3, so paragraphs differ
            // slightly in length.
            ps.add(DocItem.paragraph(seed + " 段落 " + (i + 1) + "。".repeat((i % 3) + 1)));
        }
        return ps;
    }

    // 是否正在拖目录
    private boolean isDirectoryScrubbing = false;
}
