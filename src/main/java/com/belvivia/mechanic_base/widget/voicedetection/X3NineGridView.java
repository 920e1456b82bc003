/*
 * Shows up to nine items in a grid of three columns: bound image or video beans first, then
 * placeholders for the "必拍" minimum, then one add placeholder. setImages, addLocalImage and delPic
 * change the images list, reset the measure caches and call setDataDiff. setDataDiff builds a
 * model list, creates the nine Cell children on first use, binds and shows or hides each one, and
 * asks for layout only when the row count changes. onMeasure sizes square cells from the width,
 * using a static cell size shared by all instances plus per-instance caches. While
 * setScrolling(true) is in effect, layout requests are parked until scrolling stops. The
 * updateItemState methods change a bean's uploadStatus in place and rebuild only that cell's
 * overlay, delete, fail, uploading and play layers.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 九宫格图片录像控件
 *
 * 说明：
 * 1) 固定 9 个子视图（Cell），通过显示/隐藏复用。
 * 2) onMeasure 使用成员变量与全局缓存，行数变化时才请求布局。
 * 3) 占位图/删除等覆盖层按状态创建/回收（removeView），避免长期驻留视图树。
 * 4) 子项显隐可选 alpha 过渡（可关闭）。
 * 5) 可在代码中设置“删除按钮/占位图/失败icon/上传中icon/视频播放icon”的资源或 Drawable。
 * 6) 未满时末尾显示一个“添加按钮”，不足“必拍”数量的位置显示“必拍”占位。
 */
public class X3NineGridView extends ViewGroup {

    // ----- 分组（父级）位置标记，用于事件回调定位 -----
    private int parentPosition = -1;

    // ===== 检测相关 id（随回调传出）=====
    private long checkSystemId;
    /**
     * This id, checkSystemId, questionDetectionTempletItemId and questionBaseId are never used for
     * layout; they are passed unchanged into the Callbacks click methods, and only onPlayClick
     * leaves them out.
     */
    private long checkItemId;

    public int getParentPosition() {
        return parentPosition;
    }

    /**
     * Starts at -1 until a host sets it. The click lambdas read this field when the tap happens,
     * not when the cell is bound, so changing it after binding changes what later clicks report.
     */
    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public void setCheckSystemId(long checkSystemId) {
        this.checkSystemId = checkSystemId;
    }

    public void setCheckItemId(long checkItemId) {
        this.checkItemId = checkItemId;
    }


    public long getCheckItemId() {
        return checkItemId;
    }

    public long getCheckSystemId() {
        return checkSystemId;
    }


    private long questionBaseId;
    private long questionDetectionTempletItemId;

    public long getQuestionDetectionTempletItemId() {
        return questionDetectionTempletItemId;
    }
    public void setQuestionDetectionTempletItemId(long questionDetectionTempletItemId) {
        this.questionDetectionTempletItemId = questionDetectionTempletItemId;
    }


    public long getQuestionBaseId() { return questionBaseId; }

    public void setQuestionBaseId(long questionBaseId) {
        this.questionBaseId = questionBaseId;
    }
    /**
     * This overload leaves questionBaseId alone, so a view reused for another group keeps the old
     * base id unless the four-argument overload is called.
     */
    public void setDetectionIds(long checkSystemId, long checkItemId, long questionDetectionTempletItemId){
        this.checkSystemId = checkSystemId;
        this.checkItemId = checkItemId;
        this.questionDetectionTempletItemId = questionDetectionTempletItemId;
    }
    /**
     * Sets all four ids that the Callbacks methods pass along; call it before the user can tap,
     * because the values are read at click time.
     */
    public void setDetectionIds(long checkSystemId, long checkItemId, long questionDetectionTempletItemId, long questionBaseId){
        this.checkSystemId = checkSystemId;
        this.checkItemId = checkItemId;
        this.questionDetectionTempletItemId = questionDetectionTempletItemId;
        this.questionBaseId = questionBaseId;
    }
    private OnNineGridViewClickListener onNineGridViewClickListener;

    public void setOnNineGridViewClickListener(OnNineGridViewClickListener onNineGridViewClickListener) {
        this.onNineGridViewClickListener = onNineGridViewClickListener;
    }

    public interface OnNineGridViewClickListener {
        /**
         * The single method takes the same group position and ids as Callbacks.onAddClick, but
         * without the real image count and questionBaseId.
         */
        void  onAddCameraClickListener(int parentPosition,long checkSystemId,long checkItemId, long questionDetectionTempletItemId);
    }

    /** 图片加载器：由外部实现（Glide 等） */
    public interface ImageLoader {
        /**
         * Gets both the local path and the remote path so that the implementation can choose
         * between them. bindImageCell calls it only when a cell is bound to a new bean, and
         * reloadCurrentImages calls it for every bound image cell. clear is called from
         * clearCellState just before the ImageView's drawable is set to null.
         */
        void load(ImageView target, @Nullable String path, @Nullable String httpPath);

        /** 取消/清理目标上的旧请求（默认不做任何事） */
        default void clear(ImageView target) {}
    }


    // -----------------------------------------------------------------
    // 回调接口
    // -----------------------------------------------------------------
    /**
     * 回调：点击、删除、失败重试、点击“添加按钮/占位”
     * 参数带有 parent 相关信息，便于父容器直接处理业务。
     */
    public interface Callbacks {
        /** 点击已存在的图，index 为其在 images 中的索引 */
        void onImageClick(AloneImageAndRecordBean item, int index, int parentPosition, long checkSystemId, long checkItemId, long questionDetectionTempletItemId, long questionBaseId);
        /** 点击删除自身按钮；index 为该图在 images 中的索引（不存在则为 -1） */
        void onDeleteClick(AloneImageAndRecordBean item, int index, int parentPosition, long checkSystemId, long checkItemId, long questionDetectionTempletItemId, long questionBaseId);
        /** 点击失败蒙层重试；index 为该图在 images 中的索引（不存在则为 -1） */
        void onRetryClick(AloneImageAndRecordBean item, int index, int parentPosition, long checkSystemId, long checkItemId, long questionDetectionTempletItemId, long questionBaseId);
        /** 点击占位（包含“添加”按钮和其它占位）；currentRealCount 为当前真实图片数 */
        void onAddClick(int currentRealCount, int parentPosition,long checkSystemId,long checkItemId, long questionDetectionTempletItemId, long questionBaseId);

        /** 点击播放按钮 */
        void onPlayClick(AloneImageAndRecordBean item, int currentRealCount);
    }

    // -----------------------------------------------------------------
    // 常量
    // -----------------------------------------------------------------
    private static final int MAX = 9;

    // -----------------------------------------------------------------
    // 可配置项
    // -----------------------------------------------------------------
    private int span = 3;                  // 列数（固定 3，符合九宫格）
    /**
     * Used as the gap between cells and, when includeOuterSpacing is on, also as the border on all
     * four sides. It is converted with the system display metrics when the field is initialised,
     * so 8dp becomes 16px at density 2.0.
     */
    private int spacingPx = dpStatic(8);   // 间距
    private ImageLoader imageLoader;       // 外部加载器（Glide/Picasso 等）
    private Callbacks callbacks;           // 交互回调

    // ========= 占位样式（虚线相关参数）=========
    private int placeholderStrokeColor = 0xFFCCCCCC;       // 虚线圈颜色
    private int placeholderStrokeWidthPx = dpStatic(1);    // 虚线圈线宽
    private int placeholderDashIntervalPx = dpStatic(6);   // 虚线段长度/间隔
    private String textAdd = "拍照";                        // 唯一用于“尝试操作”的提示
    private String textRequired = "必拍";                  // 其它占位的文字

    // ===== 代码设置：删除/占位/失败/上传中/播放 Drawable =====
    private Drawable drawableAddButton = null;    // 如果为空，会用画好的“相机”矢量绘制
    private Drawable drawableRequired = null;     // “必拍”占位；如为空同样绘制“相机”图标
    /**
     * A null here means a fallback: the add and required placeholders draw the built-in camera,
     * delete uses DeleteIconView, and fail uses FailIconView. A null uploading or video-play
     * drawable keeps that icon hidden.
     */
    private Drawable drawableDelete = null;       // 删除按钮
    private Drawable drawableFail = null;         // 失败 icon（覆盖蒙层中心）
    private Drawable drawableUploading = null;    // 上传中 icon（覆盖蒙层中心）
    private Drawable drawableVideoPlay = null;   // 视频播放 icon
    // ==========================================================

    // -----------------------------------------------------------------
    // 状态数据
    // -----------------------------------------------------------------
    private final List<AloneImageAndRecordBean> images = new ArrayList<>(); // 真实图片数据（最多 9）
    /**
     * Cells are added to this ViewGroup in list order and no other children are added, so
     * getChildAt(i) is cells.get(i). onMeasure and onLayout depend on this.
     */
    private final List<Cell> cells = new ArrayList<>();                      // 9 个可复用 Cell 视图
    /**
     * Written by every onMeasure path and read by onLayout to size and place each cell.
     */
    private int cellSize;                                                    // 单元边长（由 measure 计算）
    /**
     * Starts at 1, so a first diff that needs only one row does not count as a row change.
     * setImages sets it to 0 so that its diff always counts as a change.
     */
    private int lastRowCount = 1;                                            // 记录上次行数，用于决定是否 requestLayout
    private final Rect workRect = new Rect();

    // 缓存可显示的单元数量（避免每次 getChildAt.getVisibility 统计）
    private int cachedVisibleCount = 0;

    // 滚动优化：标记滚动状态和缓存
    private boolean isScrolling = false;
    /**
     * Holds a reference to requestLayoutNow while scrolling. setScrolling(false) posts it, and
     * setDataDiff replaces it.
     */
    private Runnable pendingLayoutRequest = null;  // 挂起的布局请求
    /**
     * Per-instance result of the last full measure; -1 means unusable. Every data change resets
     * these so the next measure works out the height again.
     */
    private int cachedWidth = -1;
    private int cachedHeight = -1;
    private int cachedCellSize = -1;

    // 全局缓存（App级别，所有实例共享）
    private static int sGlobalCellSize = -1;      // 单元格大小（全局共用）
    /**
     * The width that sGlobalCellSize was computed for. Because both fields are static, a measure
     * at a different width clears the shared size for every instance.
     */
    private static int sGlobalScreenWidth = -1;   // 屏幕宽度（用于检测屏幕变化）

    // 标志：是否使用全局缓存（默认true）
    private boolean useGlobalCache = true;

    // 批量更新标记：临时屏蔽所有requestLayout，减少开销
    private int mBatchNesting = 0;
    /**
     * Set by the requestLayout override while mBatchNesting is above zero. endBatchUpdates turns
     * any number of such requests into one real layout request.
     */
    private boolean mLayoutDeferred = false;

    // 显隐与按钮相关开关
    private boolean enableAlphaTransition = true;            // 子项显隐渐变
    /**
     * When true and fewer than nine images are shown, one add placeholder takes the last model
     * slot. When false, only required placeholders can appear.
     */
    private boolean alwaysShowAddButtonWhenNotFull = true;   // 未满时是否总显示一个“添加/占位”
    private boolean showDeleteButtonWhenUploading = false;   // 上传中也显示删除（默认不显示）

    // -----------------------------------------------------------------
    // 构造方法
    // -----------------------------------------------------------------
    public X3NineGridView(Context context) { this(context, null); }

    public X3NineGridView(Context context, @Nullable AttributeSet attrs) { this(context, attrs, 0); }

    /**
     * setWillNotDraw(true) skips this group's own onDraw, but the cells still draw themselves. The
     * foreground gravity call is guarded because it needs API level 23 or higher.
     */
    public X3NineGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipToPadding(false);
        setSaveEnabled(true); // 保存/恢复子视图状态
        setWillNotDraw(true); // 自身无需 onDraw，优化性能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setForegroundGravity(Gravity.FILL);
        }
    }

    /**
     * A null callbacks object is allowed: every click listener checks it at click time. With a
     * null loader, bindImageCell shows a text label instead of an image.
     */
    public void setCallbacks(@Nullable Callbacks cb) { this.callbacks = cb; }
    public void setImageLoader(@Nullable ImageLoader loader) { this.imageLoader = loader; }

    /** 动态调整间距（强制首次创建后也能生效） */
    public void setSpacingPx(int px) {
        // Clearing the static cache affects every instance's next measure, not just this one,
        // because sGlobalCellSize assumes the same spacing everywhere.
        spacingPx = Math.max(0, px);
        // 间距改变时清除全局缓存，重新计算
        clearGlobalCache();
        requestLayout();
    }
    /** 占位“必拍”数量（最小0） */
    private int requiredMin = 3;
    /** 是否允许多个“必拍”占位 */
    private boolean multiPlaceholder = true;
    /** 动态调整“必拍”数量（0~9） */
    public void setRequiredMin(int n) {
        // Clamped to the grid capacity, so setRequiredMin(12) stores 9 and setRequiredMin(-1)
        // stores 0.
        requiredMin = Math.max(0, Math.min(9, n));
        // The grid is rebuilt at once. On a view that has not been bound yet, this is what creates
        // the nine cells.
        setDataDiff(); // 重新排版
    }
    public void setMultiPlaceholder(boolean enable) {
        multiPlaceholder = enable;
        setDataDiff(); // 重新排版
    }

    /**
     * 是否包含外边距（四周的间距）
     * true: 四周也留出 spacing
     * false: 只有格子之间有 spacing
     */
    private boolean includeOuterSpacing = false;

    public void setIncludeOuterSpacing(boolean include) {
        // Does nothing when the value is unchanged, so repeated calls from a list binder do not
        // clear the shared cache.
        if (this.includeOuterSpacing != include) {
            this.includeOuterSpacing = include;
            clearGlobalCache();
            requestLayout();
        }
    }

    /** 清除全局缓存（App级别，所有实例共享） */
    public static void clearGlobalCache() {
        // -1 is the "not computed" mark. onMeasure fills the shared cache again only while
        // sGlobalCellSize equals -1.
        sGlobalCellSize = -1;
        sGlobalScreenWidth = -1;
        X3LogUtils.e("⏱️Perf_Measure", "🗑️ 清除全局缓存");
    }

    /** 是否用“添加/占位”补齐未满场景 */
    public void setAlwaysShowAddButtonWhenNotFull(boolean always) {
        this.alwaysShowAddButtonWhenNotFull = always;
        setDataDiff();
    }

    /** 上传中是否显示删除按钮（默认不显示） */
    public void setShowDeleteButtonWhenUploading(boolean show) {
        // Only bound image cells are refreshed. A cell that shows no visible placeholder counts as
        // an image, so the item null check also skips cells that were never bound.
        this.showDeleteButtonWhenUploading = show;
        // 同步应用到已渲染的 cell
        for (int i = 0; i < cells.size(); i++) {
            Cell c = cells.get(i);
            // applyState runs here, then the injected icons are reapplied.
            if (c.isImage() && c.item != null) {
                // applyState only decides whether the delete view or the built-in X is visible;
                // applyInjectedIcons then gives deleteView its drawable. Without the second call,
                // a newly shown deleteView would have no image.
                c.applyState();
                c.applyInjectedIcons(drawableDelete, drawableFail, drawableUploading, drawableVideoPlay);
            }
        }
        invalidate();
    }

    /** 开关子项显隐渐变（滑动快时可关闭） */
    public void setAlphaTransitionEnabled(boolean enabled) {
        this.enableAlphaTransition = enabled;
    }

    /** 设置虚线占位的样式（颜色/线宽/虚线间距） */
    public void setPlaceholderStrokeStyle(@ColorInt int color, int widthPx, int gapPx) {
        // Stroke width is at least 1px and the dash interval at least 4px, so
        // setPlaceholderStrokeStyle(c, 0, 2) stores 1 and 4.
        this.placeholderStrokeColor = color;
        this.placeholderStrokeWidthPx = Math.max(1, widthPx);
        this.placeholderDashIntervalPx = Math.max(4, gapPx);
        // 样式改变需要刷新
        for (Cell c : cells) if (c.isPlaceholder()) c.placeholder.invalidate();
    }

    /** 设置占位提示文字：唯一“添加”文字 + 其它“必拍”文字 */
    public void setPlaceholderTexts(@Nullable String addText, @Nullable String requiredText) {
        // A null argument keeps the current text, so one text can be changed without repeating the
        // other.
        if (addText != null) this.textAdd = addText;
        if (requiredText != null) this.textRequired = requiredText;
        for (Cell c : cells) if (c.isPlaceholder()) c.placeholder.invalidate();
    }

    // ===== 图标/Drawable 注入（全局默认值） =====

    /** 设置‘添加按钮’占位 Drawable（为空时落回到自绘相机） */
    public void setAddButtonDrawable(@Nullable Drawable d) {
        this.drawableAddButton = d;
        refreshPlaceholders();
    }
    public void setAddButtonDrawableRes(@DrawableRes int res) {
        // safeGetDrawable returns null for any failure, so an invalid resource id has the same
        // effect as passing null: the drawn camera is used.
        this.drawableAddButton = safeGetDrawable(res);
        refreshPlaceholders();
    }

    /** 设置‘必拍’占位 Drawable（为空时落回到自绘相机） */
    public void setRequiredPlaceholderDrawable(@Nullable Drawable d) {
        this.drawableRequired = d;
        refreshPlaceholders();
    }
    public void setRequiredPlaceholderDrawableRes(@DrawableRes int res) {
        this.drawableRequired = safeGetDrawable(res);
        refreshPlaceholders();
    }

    /** 设置删除按钮 Drawable（为空时落回到内置 X） */
    public void setDeleteButtonDrawable(@Nullable Drawable d) {
        this.drawableDelete = d;
        refreshIcons();
    }
    public void setDeleteButtonDrawableRes(@DrawableRes int res) {
        this.drawableDelete = safeGetDrawable(res);
        refreshIcons();
    }

    /** 设置失败 icon Drawable（为空时绘制内置“!”） */
    public void setFailIconDrawable(@Nullable Drawable d) {
        this.drawableFail = d;
        refreshIcons();
    }
    public void setFailIconDrawableRes(@DrawableRes int res) {
        this.drawableFail = safeGetDrawable(res);
        refreshIcons();
    }

    /** 设置上传中 icon Drawable（为空时不显示上传中 icon） */
    public void setUploadingDrawable(@Nullable Drawable d) {
        this.drawableUploading = d;
        refreshIcons();
    }
    public void setUploadingDrawableRes(@DrawableRes int res) {
        this.drawableUploading = safeGetDrawable(res);
        refreshIcons();
    }
    /** 设置视频播放 icon Drawable（为空时不显示播放 icon） */
    public void setVideoPlayDrawable(@Nullable Drawable d) {
        this.drawableVideoPlay = d;
        refreshIcons();
    }
    public void setVideoPlayDrawableRes(@DrawableRes int res) {
        this.drawableVideoPlay = safeGetDrawable(res);
        refreshIcons();
    }
    // -----------------------------------------------------------------
    // 对外 API：设置图片 / 追加上传中 / 更新上传状态
    // -----------------------------------------------------------------
    /** 设置真实图片（最多 9 张，行数变化才 requestLayout） */
    public void setImages(@Nullable List<AloneImageAndRecordBean> list) {
        // Copies at most nine beans (the objects themselves, not copies), resets the measure
        // caches and unbinds every bound cell. Because unbinding sets c.item to null,
        // bindImageCell treats every bean as new and calls the loader again, even when the same
        // objects are passed back. With a null list the grid shows only placeholders.
        long setImagesStart = System.currentTimeMillis();

        // ✅ 滚动中也允许快速更新，避免丢数据
        // 但不触发requestLayout，等滚动停止后再统一处理

        images.clear();
        if (list != null) {
            // A longer list is cut off: twelve entries keep the first nine.
            for (int i = 0; i < Math.min(MAX, list.size()); i++) {
                images.add(list.get(i));
            }
        }

        // 数据更新后，强制重新计算大小（确保行数变化时能正确显示）
        lastRowCount = 0;  // 重置行数，强制重新计算
        // Together with lastRowCount = 0 above, this makes newRow differ in setDataDiff, so a
        // layout request is made now, or parked while scrolling.
        cachedHeight = -1;  // 清除缓存
        cachedWidth = -1;

        // ✅ 【重要】数据更新时，清除缓存，强制重新计算
        cachedCellSize = -1;

        // clearCellState cancels the loader's old request and blanks the ImageView, so an image
        // from the previous data set is not left visible while the new one loads.
        for (int i = 0; i < cells.size(); i++) {
            Cell cell = cells.get(i);
            if (cell.item != null) {
                clearCellState(cell);
            }
        }
        setDataDiff(); // 排版见 setDataDiff 内部

        long setImagesTime = System.currentTimeMillis() - setImagesStart;

        // The logged count is the size of the incoming list, so twelve passed entries log 12 even
        // though only nine are shown.
        int count = (list != null) ? list.size() : 0;
        // ✅ 高亮：setImages性能分析
        if (setImagesTime > 8) {
            X3LogUtils.e("⏱️Perf_SetImages", "🚨 慢setImages! 耗时=" + setImagesTime + "ms, 图=" + count);
        } else {
            X3LogUtils.e("⏱️Perf_SetImages", "📷 setImages: " + setImagesTime + "ms, 图=" + count);
        }
    }
    /**
     * 🔥 重新加载当前所有图片
     * 不清空数据，只重新加载每个 cell 的图片到 ImageView
     */
    public void reloadCurrentImages() {
        // Does nothing when there are no images or no loader.
        if (images.isEmpty() || imageLoader == null) return;

        int reloadCount = 0;
        // 遍历所有图片 cell，重新加载
        for (int i = 0; i < cells.size() && i < images.size(); i++) {
            Cell cell = cells.get(i);
            if (cell.isImage() && cell.item != null) {
                // 重新触发加载
                imageLoader.load(cell.ivImage, cell.item.getPath(), cell.item.getHttpPath());
                reloadCount++;
            }
        }

        if (reloadCount > 0) {
            X3LogUtils.e("NineGridReload", "九宫格重新加载了 " + reloadCount + " 张图片");
        }
    }
    /**
     * 单个九宫格加图
     */
    public void addLocalImage(AloneImageAndRecordBean item) {
        // A tenth image is dropped without any callback. The bean is added at the end, so existing
        // cells keep their beans; setDataDiff only binds the new cell and moves the placeholders.
        if (images.size() >= MAX) return; // 满了不添加
        images.add(item);
        // 添加图片后，强制重新计算大小
        cachedHeight = -1;
        cachedWidth = -1;
        // ✅ 【重要】添加图片时，清除缓存，强制重新计算
        cachedCellSize = -1;
        setDataDiff(); // 排版见 setDataDiff 内部
    }
    /**
     * Finds the first bean whose local id equals uuid; uuid 0 or a negative uuid never matches. It
     * changes uploadStatus and, if given, the remote path on that bean object, and redraws its
     * layers without calling the loader, so a new remote URL does not change the picture shown.
     */
    public void updateItemState(long uuid, int uploadStatus, @Nullable String httpUrlOrNull) {
        for (int i = 0; i < images.size(); i++) {
            AloneImageAndRecordBean it = images.get(i);
            if (uuid <= 0 || uuid != it.getLocResourceNineGridId()) continue;

            // 更新状态
            it.uploadStatus = uploadStatus;
            if (httpUrlOrNull != null) {
                it.setHttpPath(httpUrlOrNull);
            }
            // 定位对应 Cell，但避免发起网络加载；仅应用本地状态（上传中/失败/删除等）
            for (int c = 0; c < cells.size(); c++) {
                Cell cell = cells.get(c);
                // The cell is matched by reference to the bean it was bound to, so a cell bound to
                // an equal but separate object is not refreshed.
                if (!cell.isImage() || cell.item != it) continue;
                cell.applyState();
                cell.applyInjectedIcons(drawableDelete, drawableFail, drawableUploading, drawableVideoPlay);
                break;
            }
            // 触发重绘
            invalidate();
            break;
        }
    }

    /**
     * Besides the status, it writes the id the upload returned, so delPic and the id-based
     * updateItemState can later find this bean by id.
     */
    public void updateItemUpLoadDoneState(long uuid,long id, int uploadStatus, @Nullable String httpUrlOrNull) {
        for (int i = 0; i < images.size(); i++) {
            AloneImageAndRecordBean it = images.get(i);
            if (uuid <= 0 || uuid != it.getLocResourceNineGridId()) continue;

            // 更新状态
            it.uploadStatus = uploadStatus;
            it.setId(id);
            if (httpUrlOrNull != null) {
                it.setHttpPath(httpUrlOrNull);
            }
            // 定位对应 Cell，但避免发起网络加载；仅应用本地状态（上传中/失败/删除等）
            for (int c = 0; c < cells.size(); c++) {
                Cell cell = cells.get(c);
                if (!cell.isImage() || cell.item != it) continue;
                cell.applyState();
                cell.applyInjectedIcons(drawableDelete, drawableFail, drawableUploading, drawableVideoPlay);
                break;
            }
            // 触发重绘
            invalidate();
            break;
        }
    }
    /**
     * 通用：用 uuid 或 id 定位并更新某个子项状态（不加载网络图）
     * - uploadStatus: 0=上传中，1=成功，2=失败
     */
    public void updateItemState(long uuid, long id, int uploadStatus) {
        // A bean matches on a positive local id or a positive server id. For example, uuid 0 with
        // id 42 matches the bean whose getId() is 42. Only the first match is changed.
        for (int i = 0; i < images.size(); i++) {
            AloneImageAndRecordBean it = images.get(i);
            boolean hit = (uuid > 0 && uuid == it.getLocResourceNineGridId())
                    || (id > 0 && id == it.getId());
            if (!hit) continue;

            // 更新状态
            it.uploadStatus = uploadStatus;

            // 定位对应 Cell，但避免发起网络加载；仅应用本地状态（上传中/失败/删除等）
            for (int c = 0; c < cells.size(); c++) {
                Cell cell = cells.get(c);
                if (!cell.isImage() || cell.item != it) continue;
                cell.applyState();
                cell.applyInjectedIcons(drawableDelete, drawableFail, drawableUploading, drawableVideoPlay);
                break;
            }
            // 触发重绘
            invalidate();
            break;
        }
    }
    /** 只有实际图片数量（不含占位） */
    public int getRealImageCount() {
        return images.size();
    }

    /** 是否已满（含 uploading 也算真实图片） */
    public boolean isFull() {
        return images.size() >= MAX;
    }

    /** 剩余容量（满时为 0） */
    public int getRemainingCapacity() {
        return Math.max(0, MAX - images.size());
    }
    /** 还差多少到“必拍”数量 */
    public int getRemainingRequiredCount() {
        // For example, requiredMin 3 with one image gives 2; with four images it gives 0.
        return Math.max(0, requiredMin - images.size());
    }


    /** 返回真实数据的只读视图（避免外部误改） */
    public List<AloneImageAndRecordBean> getRealImages() {
        // The list is a read-only view, not a snapshot: it shows later changes to images, and
        // writes through it throw.
        return Collections.unmodifiableList(images);
    }
    // -----------------------------------------------------------------
    // 内部：数据源（图片 + 占位）与排版（仅改变行数时 requestLayout）
    // -----------------------------------------------------------------

    /** 占位类型：添加按钮、必拍占位 */
    private enum PlaceholderKind { ADD_BUTTON, REQUIRED }
    /**
     * An empty marker. In setDataDiff the model list mixes beans, these markers and nulls, and
     * instanceof decides how each cell is bound.
     */
    private static final class PlaceholderModel {
        final PlaceholderKind kind;
        PlaceholderModel(PlaceholderKind k){ this.kind = k; }
    }

    /** 确保固定 9 个子项已创建（首次添加时执行） */
    private void ensureCells() {
        // 已有9个单元，无需再创建
        if (cells.size() >= MAX) return;

        // 补齐到 9 个单元
        while (cells.size() < MAX) {
            // New cells start INVISIBLE rather than GONE. onLayout still gives them their grid
            // slot, and the onMeasure loops skip them.
            Cell c = new Cell(getContext());
            c.setVisibility(View.INVISIBLE);
            cells.add(c);
            addView(c); // addView 也有开销，但 9 个只发生一次
        }
    }

    /**
     * 根据实际数量确保对应的Cell已创建
     * @param neededCount 需要的单元数量
     */
    private void ensureCellsForCount(int neededCount) {
        // 已有足够的单元，无需创建
        if (cells.size() >= neededCount) return;

        // 只创建需要的数量，不创建多余的
        for (int i = cells.size(); i < neededCount && i < MAX; i++) {
            // Creates cells only up to neededCount, and never more than nine. Like ensureCells, it
            // appends each cell to the ViewGroup so the child order matches the list.
            Cell c = new Cell(getContext());
            c.setVisibility(View.INVISIBLE);
            cells.add(c);
            addView(c);
        }
    }

    /**
     * 数据排版
     * 用实际显示数量计算行数；行数收缩时立即隐藏多余单元，否则渐变隐藏
     */
    private void setDataDiff() {
        // Example with requiredMin 3, multiPlaceholder on, the add button on and one image:
        // needAdd is true, needReq is 2 and remain is 9-1-1=7, so reqShown is 2. The model becomes
        // image, REQUIRED, REQUIRED, ADD and five nulls, neededCount is 4 and newRow is 2.
        long setDataDiffStart = System.currentTimeMillis();
        // 组装模型列表：图片 + 占位
        List<Object> model = new ArrayList<>(MAX);

        // 1) 先放图片
        final int imgCount = Math.min(MAX, images.size());
        for (int i = 0; i < imgCount; i++) model.add(images.get(i));

        // 2) 取剩余空位
        final boolean needAdd = alwaysShowAddButtonWhenNotFull && imgCount < MAX;
        final int needReq = Math.max(0, requiredMin - imgCount);
        // The add slot is reserved before required placeholders are counted. With eight images,
        // remain is 0, so no required placeholder appears and only the add button fills the ninth
        // slot.
        int remain = MAX - imgCount - (needAdd ? 1 : 0);

        final int reqShown;
        if (remain <= 0) {
            reqShown = 0;
        } else if (multiPlaceholder) {
            reqShown = Math.min(needReq, remain);
        } else {
            // With multiple placeholders off, at most one required placeholder is shown, however
            // many are still missing. For example, needReq 3 shows one.
            reqShown = needReq > 0 ? Math.min(1, remain) : 0;
        }
        for (int i = 0; i < reqShown; i++) model.add(new PlaceholderModel(PlaceholderKind.REQUIRED));

        // 3) 末尾放入“尝试操作”的唯一添加按钮
        if (needAdd) model.add(new PlaceholderModel(PlaceholderKind.ADD_BUTTON));

        // 实际需要显示的数量
        final int neededCount = imgCount + reqShown + (needAdd ? 1 : 0);

        // 确保 9 个单元已创建
        ensureCells();

        // 补齐到 9 项，空位为 null
        while (model.size() < MAX) model.add(null);

        // At least one row is kept: with no images, the add button off and requiredMin 0,
        // neededCount is 0 and newRow is still 1.
        int newVisibleCells = neededCount;
        // ✅ 确保至少有1行
        int newRow = Math.max(1, (int) Math.ceil((float) newVisibleCells / span));
        boolean rowChanged = (newRow != lastRowCount);
        // lastRowCount is 0 only right after setImages. Then the earlier row count is worked out
        // from the visible count; for example, 5 visible cells gives 2 rows, so a new single row
        // counts as shrinking.
        int prevRow = lastRowCount > 0 ? lastRowCount : (int) Math.ceil((float) cachedVisibleCount / span);
        boolean rowShrinking = rowChanged && (newRow < prevRow);  // 行数减少了

        // Binding adds and removes views inside the cells. Any requestLayout that reaches this
        // view during the loop only sets mLayoutDeferred, and endBatchUpdates issues a single
        // request afterwards.
        beginBatchUpdates();
        for (int i = 0; i < MAX && i < cells.size(); i++) {
            Cell c = cells.get(i);
            Object m = model.get(i);
            if (m instanceof AloneImageAndRecordBean) {
                bindImageCell(c, (AloneImageAndRecordBean) m);
                showCell(c, true, false);
            } else if (m instanceof PlaceholderModel) {
                bindPlaceholderCell(c, (PlaceholderModel) m);
                showCell(c, true, false);
            } else {
                // Cells without a model are hidden at once when the grid loses rows, so a fading
                // cell is not left in space the new height no longer has. Otherwise they fade out.
                showCell(c, false, rowShrinking /* ✅ 传递是否需要立即隐藏 */);
            }
        }

        // 更新可见数量缓存（必须在showCell之后）
        cachedVisibleCount = 0;
        // This count from actual visibility replaces the increments made in showCell. A cell that
        // is fading out is still VISIBLE here and is counted; its fade end action later lowers the
        // count.
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).getVisibility() == View.VISIBLE) cachedVisibleCount++;
        }

        // Saved before any layout request so that the next diff compares against this result.
        lastRowCount = newRow;
        // Can make its own layout request if a child asked for one during binding, even when the
        // row count did not change.
        endBatchUpdates();

        // 行数变化：根据情况决定是否要重新测量
        if (rowChanged) {
            // 检查是否在父 RecyclerView 滚动中
            if (isScrolling) {
                // 滚动中：标记待布局，不阻塞
                if (pendingLayoutRequest != null) {
                    // Only one parked request is kept. The Runnable is stored but not posted;
                    // setScrolling(false) posts it.
                    removeCallbacks(pendingLayoutRequest);
                }
                pendingLayoutRequest = this::requestLayoutNow;
            } else {
                // 非滚动中：立即请求布局
                cachedHeight = -1;  // 清缓存，让系统重新计算
                // The global-cache branch works out the height from cachedVisibleCount anyway.
                // These resets keep the per-instance cache branch in onMeasure from returning the
                // old row count's height.
                cachedCellSize = -1;
                // requestLayoutNow skips this class's batch and scrolling checks. Both do not
                // apply at this point, because the batch has ended and scrolling is off.
                requestLayoutNow();
            }
        } else {
            // 行数不变：不调用 requestLayout，只 invalidate
            if (!isScrolling) {
                // Every cell always has its grid slot, so the same row count means no size change;
                // a redraw is enough for the new contents.
                invalidate();
            }
        }

        long setDataDiffTime = System.currentTimeMillis() - setDataDiffStart;
        if (setDataDiffTime > 3) {
            X3LogUtils.e("⏱️Perf_DataDiff", "🚨 慢DataDiff! 耗时=" + setDataDiffTime + "ms");
        }
    }

    /** 设置滚动状态并处理挂起的布局请求 */
    public void setScrolling(boolean scrolling) {
        // Should be set by the host while it scrolls. While true, requestLayout parks requests and
        // onMeasure reuses cached sizes. Only a change from true to false posts the parked request
        // and clears the per-instance caches.
        boolean wasScrolling = isScrolling;
        isScrolling = scrolling;

        // 滚动结束，执行所有挂起的布局请求
        if (wasScrolling && !scrolling) {
            if (pendingLayoutRequest != null) {
                // Posting runs the layout on a later main-thread message instead of inside the
                // caller's scroll-state callback.
                post(pendingLayoutRequest);
                pendingLayoutRequest = null;
            }
            // 清除缓存，让这次正常measure完成后重新建立缓存
            cachedWidth = -1;
            // With these reset, the next measure takes the full path, or the global-cache path if
            // the shared size still fits, instead of reusing the height fixed during the scroll.
            cachedHeight = -1;
            cachedCellSize = -1;
        }
    }

    /** 绑定图片单元 */
    private void bindImageCell(Cell c, AloneImageAndRecordBean it) {
        // 检查是否是同一个item，且内容相同
        boolean isSameItem = (c.item == it);
        // A different bean always reloads. For the same bean, both path pairs are read from one
        // object, so they match and the loader is not called again; setImages forces a reload by
        // setting c.item to null first.
        boolean needReload = !isSameItem;  // 新的item总是需要加载

        // 如果是相同item，检查内容是否真的改变（比较path/httpPath）
        if (isSameItem && c.item != null) {
            String oldPath = c.item.getPath();
            String oldHttp = c.item.getHttpPath();
            String newPath = it.getPath();
            String newHttp = it.getHttpPath();

            // 如果path或httpPath改变了，才需要重新加载
            needReload = !isStringEqual(oldPath, newPath) || !isStringEqual(oldHttp, newHttp);
        }

        c.item = it;
        c.setAsImage(); // 显示图片、隐藏占位
        // 加载图片（外部可自行选择 Glide 等）
        if (needReload) {
            // Without a loader, a text label is added. It shows the file name of the local path,
            // for example "b.jpg" for a path ending in "/b.jpg", or the remote path when there is
            // no local path.
            if (imageLoader != null) {
                imageLoader.load(c.ivImage, it.getPath(), it.getHttpPath());
            } else {
                // 兜底：简单显示文件名
                String debug = (it.getPath() != null) ? new File(it.getPath()).getName() : it.getHttpPath();
                c.showDebugText(debug);
            }
        }
        // 删除按钮：惰性创建＋移除时自动 removeView
        c.ensureDeleteView();

        // Both fail views are created for every image cell so the retry listeners below have
        // targets. applyState then removes them for statuses 0 and 1, and for status 2
        // bindFailViewClickEvent attaches listeners to the views that remain.
        c.ensureFailView(); /* 覆盖蒙层按状态再决定 */
        // A bean counts as video if either its local path or its remote path passes
        // X3StringUtils.isVideo2. Only then is a play view created, hidden until
        // applyInjectedIcons shows it.
        boolean isVideo = isVideoPath(it.getPath()) || isVideoPath(it.getHttpPath());
        if(isVideo){
            c.ensurePlayView();
        }

        // 恢复各类点击监听（防止 RecyclerView 复用时事件混乱）
        c.setOnClickListener(v -> {
            // The index is looked up when the tap happens, so images removed earlier shift it. A
            // bean that is no longer in the list reports -1.
            if (callbacks != null) callbacks.onImageClick(it, indexOfItem(it), parentPosition,
                    checkSystemId, checkItemId, questionDetectionTempletItemId, questionBaseId);
        });

        // Set on deleteView only; each rebind replaces it, so the lambda always holds the cell's
        // current bean.
        c.deleteView.setOnClickListener(v -> {
            if (callbacks != null) callbacks.onDeleteClick(it, indexOfItem(it), parentPosition,
                    checkSystemId, checkItemId, questionDetectionTempletItemId, questionBaseId);
        });
        if (c.failView != null) {
            c.failView.setOnClickListener(v -> {
                if (callbacks != null) callbacks.onRetryClick(it, indexOfItem(it), parentPosition,
                        checkSystemId, checkItemId, questionDetectionTempletItemId, questionBaseId);
            });
        }
        if (c.failInternal != null) {
            c.failInternal.setOnClickListener(v -> {
                if (callbacks != null) callbacks.onRetryClick(it, indexOfItem(it), parentPosition,
                        checkSystemId, checkItemId, questionDetectionTempletItemId, questionBaseId);
            });
        }
        // 应用状态（蒙层/上传中/失败）
        c.applyStateFrom(it);
        // 应用注入的 icon（删除/失败/上传中/播放）
        c.applyInjectedIcons(drawableDelete, drawableFail, drawableUploading, drawableVideoPlay);
    }

    // 辅助方法：安全地比较字符串，支持null
    private boolean isStringEqual(String s1, String s2) {
        // The reference check also covers two nulls; the null check stops one null from being
        // compared to a string.
        if (s1 == s2) return true;
        if (s1 == null || s2 == null) return false;
        return s1.equals(s2);
    }

    private boolean isVideoPath(String path) {
        return X3StringUtils.isVideo2(path);
    }

    /**
     * Example: width 1080, no padding, spacing 16px, outer spacing off gives totalWidth 32 and
     * (1048)/3 = 349 after integer division. With outer spacing on, 16*4 = 64 gives 1016/3 = 338.
     */
    private int computeCellSize(int w) {
        int contentW = Math.max(0, w - getPaddingLeft() - getPaddingRight());
        int totalWidth = includeOuterSpacing ? spacingPx * (span + 1) : spacingPx * Math.max(0, span - 1);
        return Math.max(0, (contentW - totalWidth) / span);
    }

    /** 绑定占位单元 */
    private void bindPlaceholderCell(Cell c, PlaceholderModel m) {
        // Both kinds get the same click handler: onAddClick with the current real image count.
        // Only the drawable differs.
        final boolean isAdd = (m.kind == PlaceholderKind.ADD_BUTTON);
        Drawable d = isAdd ? drawableAddButton : drawableRequired;
        c.setAsPlaceholder(d); // 显示占位卡片，隐藏图片与蒙层
        c.setOnClickListener(v -> {
            // 允许点击“添加”和“其它占位”，都视为一次添加图片入口
            if (callbacks != null) callbacks.onAddClick(getRealImageCount(), parentPosition, checkSystemId, checkItemId, questionDetectionTempletItemId, questionBaseId);
        });
    }

    /** 删除自身一条图片 */
    public void delPic(long localResId, long id){
        // Matches on a positive local id or a positive server id, and removes only the first
        // match. The loop ends right after the removal. setDataDiff then moves later beans up a
        // cell, so those cells see a new bean and reload.
        if(X3StringUtils.isListEmpty(images))return;
        for (AloneImageAndRecordBean resBean : images) {
            if((localResId > 0 && localResId == resBean.locResourceNineGridId) ||
                    (id > 0 && id == resBean.getId())){
                images.remove(resBean);
                // 数据变化后，强制重新计算大小
                cachedHeight = -1;
                cachedWidth = -1;
                // ✅ 【重要】删除图片时，清除缓存，强制重新计算
                cachedCellSize = -1;
                setDataDiff();
                break;
            }
        }
    }
    // 在 images 列表中定位项的索引
    private int indexOfItem(AloneImageAndRecordBean it) {
        // Compares references, so two equal but separate beans are told apart; the list never
        // holds more than nine.
        for (int i = 0; i < images.size(); i++) if (images.get(i) == it) return i;
        return -1;
    }

    /** 回收复用时的状态，避免旧状态残留（清除图片/播放标记） */
    private void clearCellState(Cell c) {
        // Setting item to null makes the next bindImageCell treat any bean as new and reload.
        // Overlay, delete and fail layers are left for applyState to replace.
        c.item = null;
        if (imageLoader != null && c.ivImage != null) imageLoader.clear(c.ivImage); // 告诉加载器取消旧请求
        if (c.ivImage != null) c.ivImage.setImageDrawable(null);
        if (c.playView != null && c.playView.getVisibility() != View.GONE) {
            c.playView.setVisibility(View.GONE);
        }
    }

    /** 显隐切换（可选渐变） */
    private void showCell(Cell c, boolean visible, boolean shouldHideImmediately) {
        // A cell that becomes visible fades from 0 to 1 in 120ms. For a cell that is already
        // visible, cancel stops any fade-out started by an earlier diff. ViewPropertyAnimator does
        // not run withEndAction on cancel, so that fade never hides it.
        if (visible) {
            // 要显示：直接显示或渐变显示
            if (c.getVisibility() != View.VISIBLE) {
                c.setVisibility(View.VISIBLE);
                cachedVisibleCount++;  // 更新缓存
                if (enableAlphaTransition) {
                    c.setAlpha(0f);
                    c.animate().alpha(1f).setDuration(120).start();
                } else {
                    c.setAlpha(1f);
                }
            } else {
                c.animate().cancel();
                c.setAlpha(1f);
            }
        } else {
            // 要隐藏：决定立即隐藏还是延迟隐藏
            if (shouldHideImmediately) {
                // 行数收缩时，立即隐藏（避免动画期间的空白）
                c.animate().cancel();
                // Alpha is reset to 1 so the next showCell on an already visible cell, or a new
                // fade-in, starts from a known value.
                c.setAlpha(1f);  // 恢复透明度（为后续复用准备）
                if (c.getVisibility() == View.VISIBLE) cachedVisibleCount--;
                c.setVisibility(View.INVISIBLE);
            } else {
                // 延迟隐藏：正常渐变隐藏
                if (c.getVisibility() != View.INVISIBLE) {
                    // Fades out in 80ms. The cell stays VISIBLE until the end action runs, so it
                    // is still counted and still measured until then.
                    if (enableAlphaTransition) {
                        c.animate()
                                .alpha(0f)
                                .setDuration(80)
                                .withEndAction(() -> {
                                    // Checking visibility here keeps a cell from being counted
                                    // down twice if it was already hidden some other way before
                                    // the fade ended.
                                    if (c.getVisibility() == View.VISIBLE) cachedVisibleCount--;
                                    c.setVisibility(View.INVISIBLE);
                                    c.setAlpha(1f);
                                })
                                .start();
                    } else {
                        if (c.getVisibility() == View.VISIBLE) cachedVisibleCount--;
                        c.setVisibility(View.INVISIBLE);
                        c.setAlpha(1f);
                    }
                }
            }
        }
    }

    /** 开始批量更新：屏蔽所有requestLayout调用 */
    private void beginBatchUpdates() {
        // A counter rather than a flag, so nested begin/end pairs make only one request when the
        // outer pair ends.
        mBatchNesting++;
    }

    /** 结束批量更新：执行一次总的 requestLayout */
    private void endBatchUpdates() {
        // An unmatched end call with the counter at 0 does nothing, so the counter cannot go
        // negative.
        if (mBatchNesting > 0) {
            mBatchNesting--;
            if (mBatchNesting == 0 && mLayoutDeferred) {
                mLayoutDeferred = false;
                super.requestLayout();
            }
        }
    }

    @Override
    public void requestLayout() {
        // 如果在批量更新中，只标记，不执行
        if (mBatchNesting > 0) {
            mLayoutDeferred = true;
            return;
        }

        // 滚动中：阻止所有布局请求，仅标记待处理
        if (isScrolling) {
            // Only the first blocked request creates the Runnable and writes the log; later ones
            // are dropped because they would do the same thing.
            if (pendingLayoutRequest == null) {
                pendingLayoutRequest = this::requestLayoutNow;
                X3LogUtils.e("⏱️Perf_Layout", "⚠️ 滚动中阻止requestLayout，推迟到滚动停止");
            }
            return;
        }
        super.requestLayout();
    }

    /** 强制立即执行布局请求（在滚动停止时调用） */
    private void requestLayoutNow() {
        // Calls ViewGroup's requestLayout directly, skipping this class's override. It is the one
        // way to request layout during a batch or a scroll.
        super.requestLayout();
    }

    // -----------------------------------------------------------------
    // 测量：由可见单元数决定的 “等边 3 列” 的高度
    // -----------------------------------------------------------------

    /**
     * onMeasure - 测量网格大小
     * 1. 全局缓存：所有实例共用cellSize，只在第一个时计算
     * 2. 滚动中用缓存，不重新计算
     * 3. cellSize 未变化时跳过子View的measure()
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        long measureStartTime = System.currentTimeMillis();

        // Only the size of the width spec is used, whatever its mode, so the grid always takes the
        // full width offered. For example, AT_MOST 1080 gives 1080.
        int w = MeasureSpec.getSize(widthMeasureSpec);

        // ✅ 【优化1】检查屏幕宽度是否变化（确保是同一屏幕）
        if (useGlobalCache && sGlobalScreenWidth > 0 && sGlobalScreenWidth != w) {
            // A new width makes the shared cell size invalid for all instances. Clearing it here
            // means the check below cannot hit with stale values.
            clearGlobalCache();
        }

        // ✅ 【优化2】全局缓存命中
        if (useGlobalCache && sGlobalCellSize > 0 && sGlobalScreenWidth == w && sGlobalCellSize == computeCellSize(w)) {
            // 全局缓存可用：复用cellSize，只测量可见子View

            // 重新计算高度（基于可见的Cell数量）
            int cellCount = cachedVisibleCount > 0 ? cachedVisibleCount : 1;
            // This branch is taken only when the shared size equals this instance's own
            // computeCellSize, so an instance with other padding falls through. Example: 4 visible
            // cells at size 349 with spacing 16 give 2 rows, height 2*349 + 16 = 714 plus padding,
            // or 746 plus padding with outer spacing.
            int row = Math.max(1, (int) Math.ceil((float) cellCount / span));
            int h;
            if (includeOuterSpacing) {
                int verticalSpacing = spacingPx * (row + 1);
                h = getPaddingTop() + getPaddingBottom() + row * sGlobalCellSize + verticalSpacing;
            } else {
                int verticalSpacing = spacingPx * Math.max(0, row - 1);
                h = getPaddingTop() + getPaddingBottom() + row * sGlobalCellSize + verticalSpacing;
            }

            // Unlike the full path, this ignores the height spec and sets the computed height as
            // is.
            setMeasuredDimension(w, h);

            // 记录cellSize到本地变量
            cellSize = sGlobalCellSize;
            cachedWidth = w;
            cachedHeight = h;
            cachedCellSize = sGlobalCellSize;

            // ✅ 【关键】复用时仍需设置可见子View的大小
            int childSpec = MeasureSpec.makeMeasureSpec(sGlobalCellSize, MeasureSpec.EXACTLY);
            // Visible cells are still measured with an exact square spec so that each Cell's
            // layers fill it. Invisible cells are skipped, while onLayout still places them.
            int measuredCount = 0;
            for (int i = 0; i < cells.size(); i++) {
                if (cells.get(i).getVisibility() == VISIBLE) {
                    View child = getChildAt(i);
                    if (child != null) {
                        child.measure(childSpec, childSpec);
                        measuredCount++;
                    }
                }
            }
            X3LogUtils.e("⏱️Perf_Measure", "🚀 全局缓存: 测量了" + measuredCount + "个子View, 耗时=" + (System.currentTimeMillis() - measureStartTime) + "ms");
            return;
        }

        // ✅ 【优化3】滚动中使用缓存，阻止重新计算
        if (isScrolling && cachedWidth == w && cachedHeight > 0 && cachedCellSize > 0) {
            // While scrolling, the height from before the scroll is kept even if the visible count
            // has changed, so rows do not jump until setScrolling(false).
            setMeasuredDimension(w, cachedHeight);
            cellSize = cachedCellSize;
            // ✅ 【重要】测量子View，确保大小正确（滚动时也需要）
            int childSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
            for (int i = 0; i < cells.size(); i++) {
                if (cells.get(i).getVisibility() == VISIBLE) {
                    View child = getChildAt(i);
                    if (child != null) {
                        child.measure(childSpec, childSpec);
                    }
                }
            }
            X3LogUtils.e("⏱️Perf_Measure", "✅ 滚动中使用缓存: " + (System.currentTimeMillis() - measureStartTime) + "ms");
            return;
        }

        // ✅ 【优化4】使用可见View数量（没有可见项时按1计）
        int cellCount = cachedVisibleCount > 0 ? cachedVisibleCount : 1;

        // 命中缓存：如果宽度没变且已有缓存，直接用缓存
        if (cachedWidth == w && cachedHeight > 0 && cachedCellSize > 0) {
            // Unlike the two branches above, this one measures no children, so cells shown since
            // the last measure keep the size they had before.
            setMeasuredDimension(w, cachedHeight);
            cellSize = cachedCellSize;
            X3LogUtils.e("⏱️Perf_Measure", "✅ 非滚动使用缓存: 0ms");
            return;
        }

        // 需要重新计算大小
        int oldCellSize = cachedCellSize;  // 保存旧的cellSize（用于对比变化）

        // 计算单元边长：(宽 - 水平内边距 - 水平间距) / span，向下取整
        int contentW = Math.max(0, w - getPaddingLeft() - getPaddingRight());

        // 根据 includeOuterSpacing 标志计算水平间距总和
        int totalWidth;
        if (includeOuterSpacing) {
            // 左右两边 + 中间 (span-1) 个间距 = (span+1)*spacing
            totalWidth = spacingPx * (span + 1);
        } else {
            // 只有中间 (span-1) 个间距
            totalWidth = spacingPx * Math.max(0, span - 1);
        }

        // Same formula as computeCellSize, which the global-cache branch uses to check that the
        // shared size is still right for this instance.
        cellSize = Math.max(0, (contentW - totalWidth) / span);

        // 高度计算：⌈cellCount/span⌉ 行 * cellSize + 纵向间距 + 上下内边距
        int row = Math.max(1, (int) Math.ceil((float) cellCount / span));
        // 包含外边距时为 (row+1) 个间距，否则为 (row-1) 个
        int verticalSpacing = includeOuterSpacing ? (spacingPx * (row + 1)) : (spacingPx * Math.max(0, row - 1));
        // Example: 5 visible cells give 2 rows; at size 349 and spacing 16 this is 698 + 16 = 714
        // plus padding, or 698 + 48 = 746 plus padding with outer spacing.
        int h = getPaddingTop() + getPaddingBottom()
                + row * cellSize + verticalSpacing;

        // 缓存计算结果
        cachedWidth = w;
        cachedHeight = h;
        cachedCellSize = cellSize;

        // 【优化】首次计算时保存到全局缓存（所有实例共享）
        if (useGlobalCache && sGlobalCellSize == -1) {
            // Only the first full measure after a clear fills the shared cache. Later instances
            // with different padding do not overwrite it and simply miss the global branch.
            sGlobalCellSize = cellSize;
            sGlobalScreenWidth = w;
            X3LogUtils.e("⏱️Perf_Measure", "💾 首次测量完成，保存全局缓存: cellSize=" + cellSize + ", width=" + w);
        }

        // resolveSize keeps the computed height under UNSPECIFIED, caps it under AT_MOST and uses
        // the given size under EXACTLY.
        setMeasuredDimension(w, resolveSize(h, heightMeasureSpec));

        // 【优化】只在cellSize真正改变时才重新测量子View
        // 对于不可见的子View（INVISIBLE/GONE），跳过measure()
        boolean needRemeasureChildren = (oldCellSize != cellSize) || (oldCellSize == 0);
        // oldCellSize is -1 after every data change, so the children are always measured again
        // then. A previous size of 0 from a zero-width measure also forces them to be measured.
        if (needRemeasureChildren) {
            // 第一次measure或cellSize改变时，测量所有可见的子View
            long childMeasureStart = System.currentTimeMillis();
            int childSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
            int measuredCount = 0;
            for (int i = 0; i < cells.size(); i++) {
                if (cells.get(i).getVisibility() == VISIBLE) {
                    View child = getChildAt(i);
                    if (child != null) {
                        child.measure(childSpec, childSpec);
                        measuredCount++;
                    }
                }
            }
            long childMeasureTime = System.currentTimeMillis() - childMeasureStart;
            long totalMeasureTime = System.currentTimeMillis() - measureStartTime;
            // ⚠️ 高亮：measure性能分析
            if (totalMeasureTime > 5) {
                X3LogUtils.e("⏱️Perf_Measure", "🚨 慢measure! 总=" + totalMeasureTime + "ms (子View=" + measuredCount + "个/" + childMeasureTime + "ms)");
            } else {
                X3LogUtils.e("⏱️Perf_Measure", "🔄 measure: " + totalMeasureTime + "ms, 子=" + measuredCount + "个");
            }
        } else {
            long totalMeasureTime = System.currentTimeMillis() - measureStartTime;
            X3LogUtils.e("⏱️Perf_Measure", "⚡ 跳过子View测量: " + totalMeasureTime + "ms");
        }
    }

    // -----------------------------------------------------------------
    // 排版：按网格布局所有单元
    // -----------------------------------------------------------------
    /**
     * onLayout - 排布网格
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        long layoutStart = System.currentTimeMillis();
        // The first cell's corner; it moves in by one spacing when outer spacing is on.
        int left = getPaddingLeft() + (includeOuterSpacing ? spacingPx : 0);
        int top  = getPaddingTop() + (includeOuterSpacing ? spacingPx : 0);

        // Every cell gets a slot, whatever its visibility: index i goes to row i/3, column i%3.
        // For example, i=4 with size 349 and spacing 16 sits at left + 365, top + 365.
        for (int i = 0; i < cells.size(); i++) {
            // 不区分可见性，所有单元都按网格位置排布
            int row = i / span;
            int col = i % span;
            int cl = left + col * (cellSize + spacingPx);
            int ct = top  + row * (cellSize + spacingPx);
            int cr = cl + cellSize;
            int cb = ct + cellSize;
            // 直接计算，不复用Rect
            getChildAt(i).layout(cl, ct, cr, cb);
        }
        long layoutTime = System.currentTimeMillis() - layoutStart;
        // Logs only layouts slower than 5ms.
        if (layoutTime > 5) {
            X3LogUtils.e("⏱️Perf_Layout", "📐 onLayout耗时: " + layoutTime + "ms, cells=" + cells.size());
        }
    }


    // -----------------------------------------------------------------
    // 单元格 Cell：持有 ImageView / PlaceholderView / 蒙层 / 状态 View 等（按需懒创建）
    // -----------------------------------------------------------------
    private class Cell extends FrameLayout {
        /**
         * A non-null item marks a bound image cell. After setAsPlaceholder the old bean stays
         * here, but isImage turns false because the placeholder is visible.
         */
        AloneImageAndRecordBean item;      // 绑定的真实数据（若非空表示“图片单元”）
        RoundedImageView ivImage;                 // 图片视图（图片单元时创建）

        PlaceholderView placeholder;       // 占位视图（相机图标或自定义 Drawable，点击可操作）
        FailIconView failInternal;
        DeleteIconView deleteInternal;
        View overlay;                      // 蒙层（上传中/失败时创建）
        ProgressBar progressBar;           // 上传进度（预留，当前不创建）
        ImageView uploadingView;           // 上传中 icon
        ObjectAnimator uploadingRotateAnim;// 上传中旋转动画（专门管理，避免与外部动画冲突）
        ImageView failView;                // 失败 icon（没有自定义 Drawable 时用内置实现）
        ImageView deleteView;              // 删除按钮（24dp）

        ImageView playView;                // 视频播放 icon（30dp，不可点击）
        /**
         * Clickable so that taps outside the delete and fail icons reach the cell listener set by
         * bindImageCell or bindPlaceholderCell.
         */
        public Cell(Context context) { super(context); init(); }

        private void init() {
            setClickable(true);
            setFocusable(true);
        }

        private void ensureImageView() {
            if (ivImage == null) {
                // The 10dp corner radius matches the overlay's corner radius, so the overlay
                // covers exactly the rounded image.
                ivImage = new RoundedImageView(getContext());
                ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivImage.setCornerRadiusDp(10);
                // Inserted at index 0 so the overlay and icons added later draw above the picture.
                addView(ivImage, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }

        private void removeImageView() {
            if (ivImage != null) { removeView(ivImage); ivImage = null; }
        }

        // ====== 内置 icon 的懒创建/可注入 Drawable ======
        private void ensureDeleteView() {
            // The 24dp button with a 6dp margin and 4dp padding leaves a 16dp drawable area
            // starting 10dp from the corner. The built-in X below is 16dp with a 10dp margin, so
            // both icons occupy the same spot.
            if (deleteView == null) {
                // 自定义删除 Drawable 的载体（右上角）
                deleteView = new ImageView(getContext());
                LayoutParams lpD = new LayoutParams(dp(24), dp(24));
                lpD.gravity = Gravity.TOP | Gravity.END;
                lpD.setMargins(dp(6), dp(6), dp(6), dp(6));
                deleteView.setClickable(true);
                deleteView.setFocusable(true);
                addView(deleteView, lpD);
                deleteView.setPadding(dp(4), dp(4), dp(4), dp(4));
            }
            // Created together with deleteView but GONE; applyState and applyInjectedIcons decide
            // which of the two is shown.
            if (deleteInternal==null) {
                // 内置自绘 X（无自定义 Drawable 时显示）
                deleteInternal = new DeleteIconView(getContext());
                LayoutParams lpDI = new LayoutParams(dp(16), dp(16));
                lpDI.gravity = Gravity.TOP | Gravity.END;
                lpDI.setMargins(dp(10), dp(10), dp(10), dp(10));
                deleteInternal.setVisibility(View.GONE);
                deleteInternal.setClickable(true);
                deleteInternal.setFocusable(true);
                addView(deleteInternal, lpDI);
            }
        }

        private void ensurePlayView() {
            // Created GONE and not clickable, so taps on the play icon fall through to the cell's
            // image click.
            if (playView == null) {
                playView = new ImageView(getContext());
                LayoutParams lpP = new LayoutParams(dp(30), dp(30));
                lpP.gravity = Gravity.CENTER;
                playView.setVisibility(View.GONE);
                playView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                playView.setClickable(false);
                playView.setFocusable(false);
                addView(playView, lpP);
            }
        }


        private void ensurePlaceholder() {
            if (placeholder == null) {
                placeholder = new PlaceholderView(getContext());
                placeholder.setVisibility(View.GONE);
                // Index 0 puts the placeholder under any layer that might still be there.
                // setAsPlaceholder removes those layers right after.
                addView(placeholder, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }

        private void ensureFailView() {
            // The custom-drawable fail view and the built-in "!" are both 28dp and centered on the
            // same spot. Both start GONE, and the failure state shows one of them.
            if (failView == null) {
                failView = new ImageView(getContext());
                LayoutParams lpF = new LayoutParams(dp(28), dp(28));
                lpF.gravity = Gravity.CENTER;
                failView.setVisibility(View.GONE);
                failView.setClickable(true);
                failView.setFocusable(true);
                addView(failView, lpF);
            }
            if(failInternal==null){
                failInternal = new FailIconView(getContext());
                LayoutParams lpFI = new LayoutParams(dp(28), dp(28));
                lpFI.gravity = Gravity.CENTER;
                failInternal.setVisibility(View.GONE);
                failInternal.setClickable(true);
                failInternal.setFocusable(true);
                addView(failInternal, lpFI);
            }



        }

        private void ensureUploadingView() {
            // Created GONE. It becomes visible and spins only when an uploading drawable has been
            // injected.
            if (uploadingView == null) {
                uploadingView = new ImageView(getContext());
                LayoutParams lpU = new LayoutParams(dp(28), dp(28));
                lpU.gravity = Gravity.CENTER;
                uploadingView.setVisibility(View.GONE);
                addView(uploadingView, lpU);
            }
        }

        private void ensureOverlay() {
            if (overlay == null) {
                overlay = new View(getContext());
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(0x80000000);
                gd.setCornerRadius(dp(10));
                overlay.setBackground(gd);
                overlay.setVisibility(View.GONE);
                // Index 1 places the overlay directly above the image at index 0 and below the
                // icons added later.
                addView(overlay, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }

        private void removePlaceholder() {
            if (placeholder != null) { removeView(placeholder); placeholder = null; }
        }

        private void removeOverlay() {
            if (overlay != null) { removeView(overlay); overlay = null; }
        }

        private void removeUploadingView() {
            // The animator targets this particular ImageView, so it is cancelled and dropped along
            // with the view. startUploadingSpin then creates a new one for the next uploadingView.
            stopUploadingSpin();
            if (uploadingRotateAnim != null) { uploadingRotateAnim.cancel(); uploadingRotateAnim = null; }
            if (uploadingView != null) { removeView(uploadingView); uploadingView = null; }
        }

        private void removeFailView() {
            if (failView != null) { removeView(failView); failView = null; }
            if (failInternal != null) { removeView(failInternal); failInternal = null; }
        }

        private void removeDeleteView() {
            if (deleteView != null) { removeView(deleteView); deleteView = null; }
            if (deleteInternal != null) { removeView(deleteInternal); deleteInternal = null; }
        }


        private void removePlayView() {
            if (playView != null) { removeView(playView); playView = null; }
        }

        private void removeProgressBar() {
            if (progressBar != null) { removeView(progressBar); progressBar = null; }
        }

        // ====== 设置 Cell 的显示模式 ======
        void setAsImage() {
            // Removes only the placeholder. Overlay, delete and fail layers are left to
            // applyState, which runs after binding.
            ensureImageView();
            ivImage.setVisibility(VISIBLE);
            removePlaceholder(); // 图片时不需要占位
        }

        void setAsPlaceholder(@Nullable Drawable custom) {
            // Switching to a placeholder removes every image-only layer, so no overlay, icon or
            // spinner from an earlier bean stays on an add or required cell.
            ensurePlaceholder();
            placeholder.setVisibility(VISIBLE);
            placeholder.setAsFullBleed(custom);
            // 其它可见层一律清理，避免遗留
            removeImageView();
            removeOverlay();
            removeUploadingView();
            removeFailView();
            removeDeleteView();
            removeProgressBar();
            removePlayView();
        }

        /**
         * isImage is just "no visible placeholder", so a new, never-bound cell also counts as an
         * image; callers check item as well.
         */
        boolean isPlaceholder() { return placeholder != null && placeholder.getVisibility() == VISIBLE; }
        boolean isImage()       { return !isPlaceholder(); }


        /**
         * Replaces the retry listeners set in bindImageCell. These read the cell's bean when the
         * tap happens and fire nothing once that bean has left the list. Nothing is attached if
         * callbacks was null when this ran.
         */
        private void bindFailViewClickEvent(){

            // 通过 callbacks 回传当前 cell 中实际的 item
            if (item == null) return;
            if (X3NineGridView.this.callbacks == null) return;

            if (failView != null) {
                failView.setOnClickListener(v -> {
                    AloneImageAndRecordBean cellItem = this.item;  // ✅ 使用cell中的实际item
                    if (callbacks != null && cellItem != null) {
                        int actualIndex = X3NineGridView.this.indexOfItem(cellItem);
                        if (actualIndex >= 0) {
                            callbacks.onRetryClick(cellItem,  actualIndex, parentPosition,
                                    checkSystemId, checkItemId, questionDetectionTempletItemId, questionBaseId);
                        }
                    }
                });
            }

            // 兼容内部失败图标（让其也能点）
            if (failInternal != null) {
                failInternal.setOnClickListener(v -> {
                    AloneImageAndRecordBean cellItem = this.item;  // ✅ 使用cell中的实际item
                    if (callbacks != null && cellItem != null) {
                        int actualIndex = X3NineGridView.this.indexOfItem(cellItem);
                        if (actualIndex >= 0) {
                            callbacks.onRetryClick(cellItem,  actualIndex, parentPosition,
                                    checkSystemId, checkItemId, questionDetectionTempletItemId, questionBaseId);
                        }
                    }
                });
            }

        }

        // ===== 图片单元核心：按状态装配交互与蒙层（懒创建）=====
        void applyStateFrom(AloneImageAndRecordBean it) {
            // Called at the end of bindImageCell, after the ImageView and delete and fail views
            // exist.
            item = it;
            applyState();
        }

        /**
         * A status other than 0, 1 or 2 matches no case and leaves all layers as they are.
         */
        void applyState() {
            if (item == null) return;

            // 只有 0/1/2 三种：上传中/成功/失败
            switch (item.uploadStatus) {
                case 0: // 上传中
                    ensureOverlay();
                    ensureUploadingView();
                    // The overlay always shows while uploading. The spinning icon appears only
                    // when an uploading drawable has been set.
                    overlay.setVisibility(VISIBLE);
                    // 上传中 icon：仅在有自定义 Drawable 时显示并旋转
                    if (drawableUploading != null) {
                        uploadingView.setImageDrawable(drawableUploading);
                        uploadingView.setVisibility(VISIBLE);
                        startUploadingSpin();
                    }
                    // 上传中时是否显示删除按钮：
                    if (showDeleteButtonWhenUploading) {
                        // Shows either the injected delete drawable's host or the built-in X,
                        // never both; which one depends only on whether drawableDelete is null.
                        ensureDeleteView();
                        deleteView.setVisibility(drawableDelete != null ? VISIBLE : GONE);
                        if (deleteInternal != null) {
                            deleteInternal.setVisibility(drawableDelete == null ? VISIBLE : GONE);
                        }
                    } else {
                        if (deleteView != null) deleteView.setVisibility(GONE);
                        if (deleteInternal != null) deleteInternal.setVisibility(GONE);
                    }
                    // 上传中不需要失败图
                    removeFailView();
                    // The fail views are removed because a retry can move a bean from failed back
                    // to uploading.
                    removeProgressBar();
                    break;

                // Success removes the overlay and the fail and uploading layers, so only the
                // image, the delete control and a possible play icon remain.
                case 1: // 上传成功
                    // 显示删除按钮（如果注入了自定义 Drawable，就用它覆盖；否则保持 deleteInternal）
                    ensureDeleteView();
                    deleteView.setVisibility(drawableDelete != null ? VISIBLE : GONE);
                    if (deleteInternal != null) {
                        deleteInternal.setVisibility(drawableDelete == null ? VISIBLE : GONE);
                    }
                    // 成功状态不需要蒙层/进度/失败图
                    removeOverlay();
                    removeUploadingView();
                    removeFailView();
                    removeProgressBar();
                    break;

                case 2: // 上传失败
                    // Creates the layers again if an earlier state removed them, and then attaches
                    // retry listeners to those views.
                    ensureOverlay();
                    ensureFailView();
                    ensureDeleteView();
                    overlay.setVisibility(VISIBLE);
                    // 失败 icon：优先用外部 Drawable，否则用内置
                    if (drawableFail != null) {
                        failView.setImageDrawable(drawableFail);
                        failView.setVisibility(VISIBLE);
                    } else {
                        if (failInternal != null) failInternal.setVisibility(VISIBLE);
                    }
                    // 显示删除按钮（同成功态逻辑）
                    deleteView.setVisibility(drawableDelete != null ? VISIBLE : GONE);
                    if (deleteInternal != null) {
                        deleteInternal.setVisibility(drawableDelete == null ? VISIBLE : GONE);
                    }
                    bindFailViewClickEvent();
                    // 上传中 icon 无需
                    removeUploadingView();
                    removeProgressBar();
                    break;
            }
        }
        /** 当有外部 Drawable 注入时，直接覆盖显示状态（不改变逻辑框架） */
        void applyInjectedIcons(@Nullable Drawable del,
                                @Nullable Drawable fail,
                                @Nullable Drawable uploading,
                                @Nullable Drawable videoPlay) {
            // 删除
            if (deleteView != null && item != null) {
                // Does nothing before ensureDeleteView has run. Unlike applyState, it also gives
                // deleteView its drawable, or clears it when none is set. For status 0 it follows
                // showDeleteButtonWhenUploading.
                switch (item.uploadStatus) {
                    case 0:
                        if (showDeleteButtonWhenUploading) {
                            if (del != null) {
                                deleteView.setImageDrawable(del);
                                deleteView.setVisibility(VISIBLE);
                                if (deleteInternal != null) deleteInternal.setVisibility(GONE);
                            } else {
                                deleteView.setImageDrawable(null);
                                deleteView.setVisibility(GONE);
                                if (deleteInternal != null) deleteInternal.setVisibility(VISIBLE);
                            }
                        } else {
                            deleteView.setVisibility(GONE);
                            if (deleteInternal != null) deleteInternal.setVisibility(GONE);
                        }
                        break;
                    case 1:
                    case 2:
                        if (del != null) {
                            deleteView.setImageDrawable(del);
                            deleteView.setVisibility(VISIBLE);
                            if (deleteInternal != null) deleteInternal.setVisibility(GONE);
                        } else {
                            deleteView.setImageDrawable(null);
                            deleteView.setVisibility(GONE);
                            if (deleteInternal != null) deleteInternal.setVisibility(VISIBLE);
                        }
                        break;
                }
            }

            // 失败 icon
            if (failView != null && item != null && item.uploadStatus == 2) {
                // Changes the fail views only in the failed state; the other states have already
                // removed them in applyState.
                if (fail != null) {
                    failView.setImageDrawable(fail);
                    failView.setVisibility(VISIBLE);
                    if (failInternal != null) failInternal.setVisibility(GONE);
                } else {
                    failView.setImageDrawable(null);
                    failView.setVisibility(GONE);
                    if (failInternal != null) failInternal.setVisibility(VISIBLE);
                }
            }

            // 上传中 icon
            if (uploadingView != null && item != null && item.uploadStatus == 0) {
                // With a drawable, the icon shows and spins. Without one, it hides and the spin
                // stops, which also resets its rotation.
                if (uploading != null) {
                    uploadingView.setImageDrawable(uploading);
                    if (progressBar != null) progressBar.setVisibility(GONE);
                    uploadingView.setVisibility(VISIBLE);
                    startUploadingSpin();
                } else {
                    uploadingView.setImageDrawable(null);
                    uploadingView.setVisibility(GONE);
                    stopUploadingSpin();
                    if (progressBar != null) progressBar.setVisibility(VISIBLE);
                }
            }

            // 视频播放 icon（仅视频且未上传中时显示）
            if (playView != null && item != null) {
                // The play icon needs a video path, a status other than uploading and an injected
                // drawable; otherwise it is hidden.
                boolean isVideo = isVideoPath(item.getPath()) || isVideoPath(item.getHttpPath());
                boolean isUploading = (item.uploadStatus == 0);
                if (isVideo && !isUploading && videoPlay != null) {
                    playView.setImageDrawable(videoPlay);
                    if (playView.getVisibility() != VISIBLE) playView.setVisibility(VISIBLE);
                } else {
                    if (playView.getVisibility() != GONE) playView.setVisibility(GONE);
                }
            }

        }

        // ===== 旋转动画控制：只影响自定义 uploadingDrawable =====
        private void startUploadingSpin() {
            // One turn every 800ms, linear, repeated forever. isStarted keeps repeated state
            // updates from restarting the rotation at 0, and a hidden icon is never started.
            if (uploadingView == null) return;
            if (uploadingRotateAnim == null) {
                uploadingRotateAnim = ObjectAnimator.ofFloat(
                        uploadingView, View.ROTATION, 0f, 360f);
                uploadingRotateAnim.setDuration(800);
                uploadingRotateAnim.setInterpolator(new LinearInterpolator());
                uploadingRotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
            }
            if (uploadingView.getVisibility() == VISIBLE && !uploadingRotateAnim.isStarted()) {
                uploadingRotateAnim.start();
            }
        }

        private void stopUploadingSpin() {
            // Resets the rotation after cancelling, so the next start does not begin from a tilted
            // angle.
            if (uploadingRotateAnim != null && uploadingRotateAnim.isStarted()) {
                uploadingRotateAnim.cancel();
                if (uploadingView != null) uploadingView.setRotation(0f); // 复位
            }
        }

        // 简单占位文字（未接入图片加载器时使用）
        void showDebugText(String t) {
            // Adds a new label at the bottom-start corner each time it is called; the label is not
            // kept in a field.
            TextView tv = new TextView(getContext());
            tv.setTextColor(0xFFFFFFFF);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setText(t == null ? "" : t);
            tv.setBackgroundColor(0x33000000);
            tv.setPadding(dp(4), dp(4), dp(4), dp(4));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM | Gravity.START;
            addView(tv, lp);
        }
    }


    // -----------------------------------------------------------------
    // 占位单元：默认“浅灰底+相机图标”，若注入 Drawable 则整片替换；点击区为整张卡
    // -----------------------------------------------------------------
    private class PlaceholderView extends AppCompatImageView {
        /**
         * When set, this drawable fills the card under CENTER_CROP and onDraw skips the camera
         * outline.
         */
        private Drawable customDrawable = null;
        private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public PlaceholderView(Context context) {
            super(context);
            setScaleType(ImageView.ScaleType.CENTER_CROP);
            setBackgroundColor(0xFFF5F5F5); // 默认底色
            iconPaint.setStyle(Paint.Style.STROKE);
            iconPaint.setStrokeCap(Paint.Cap.ROUND);
            iconPaint.setStrokeJoin(Paint.Join.ROUND);
            iconPaint.setColor(0xFF9E9E9E);
            iconPaint.setStrokeWidth(dp(2));
        }

        /** 作为“整格占位卡片”，若有自定义 Drawable 则用它填满整个格子 */
        void setAsFullBleed(@Nullable Drawable d) {
            // Passing null clears the image as well, so the card falls back to the grey background
            // with the drawn camera.
            this.customDrawable = d;
            setImageDrawable(d);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // 注入了自定义 Drawable：直接用 CENTER_CROP 铺满，无需再画默认图标
            if (customDrawable != null) return;

            int w = getWidth();
            int h = getHeight();
            final float cx = w / 2f;
            final float cy = h / 2f;
            // The camera is 32% of the shorter side. For a 349px cell: body 111.68 x 78.18, corner
            // radius 13.40 and lens radius about 21.89, all centered.
            final float camW = Math.min(w, h) * 0.32f;
            final float camH = camW * 0.70f;
            final float rr   = camW * 0.12f;

            RectF body = new RectF(cx - camW/2f, cy - camH/2f, cx + camW/2f, cy + camH/2f);
            canvas.drawRoundRect(body, rr, rr, iconPaint);

            // The two strokes make a small peak on the body's top edge: up from 15% to 35% of the
            // body width, rising by a quarter of its height, then back down at 55%.
            canvas.drawLine(body.left + camW*0.15f, body.top, body.left + camW*0.35f, body.top - camH*0.25f, iconPaint);
            canvas.drawLine(body.left + camW*0.35f, body.top - camH*0.25f, body.left + camW*0.55f, body.top, iconPaint);

            float lensR = camH * 0.28f;
            canvas.drawCircle(cx, cy, lensR, iconPaint);
        }
    }

    // -----------------------------------------------------------------
    // 自绘内置 icon：失败 “!”
    // -----------------------------------------------------------------
    private static class FailIconView extends View {
        /**
         * Example for 28dp at density 2.0 (56px): r=28, bar width max(2, 7.84)=7.84, center lifted
         * 2px to y=26. The bar runs from y=13.4 to y=26 and the dot is centered at y=37.2 with
         * radius 4.42.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        public FailIconView(Context context) { super(context); }
        @Override protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int w = getWidth(), h = getHeight();
            float r = Math.min(w, h)/2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFE53935);
            // 竖线
            float lineW = Math.max(2, r*0.28f);
            float lineH = r*0.9f;
            float cx = w/2f, cy = h/2f - dpStatic(1);
            float x1 = cx - lineW/2f, x2 = cx + lineW/2f;
            float y1 = cy - lineH/2f, y2 = cy + lineH/2f - r*0.45f;
            oval.set(x1, y1, x2, y2);
            canvas.drawRoundRect(oval, lineW/2f, lineW/2f, paint);
            // 点
            float dotR = lineW/2f;
            float dotCy = cy + r*0.4f;
            canvas.drawCircle(cx, dotCy, dotR+0.5f, paint);
        }
    }

    // -----------------------------------------------------------------
    // 自绘内置 icon：删除 X（Path 复用）
    // -----------------------------------------------------------------
    private static class DeleteIconView extends View {
        /**
         * Example for 16dp at density 2.0 (32px): stroke max(2, 5.12)=5.12, inset max(2,
         * 8.96)=8.96, so the two diagonals run between 8.96 and 23.04 on each axis.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path(); // 复用避免 onDraw 时新建
        public DeleteIconView(Context context) { super(context); }
        @Override protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int w = getWidth(), h = getHeight();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(Math.max(2f, Math.min(w, h) * 0.16f));
            paint.setColor(0xFFFFFFFF);
            float pad = Math.max(2f, Math.min(w, h) * 0.28f);
            path.reset();
            path.moveTo(pad, pad); path.lineTo(w - pad, h - pad);
            path.moveTo(w - pad, pad); path.lineTo(pad, h - pad);
            canvas.drawPath(path, paint);
        }
    }

    // -----------------------------------------------------------------
    // 小工具：刷新占位视图，使样式注入后立即重绘
    // -----------------------------------------------------------------
    private void refreshPlaceholders(){
        // Only redraws. A changed drawable reaches a placeholder only through bindPlaceholderCell
        // on the next setDataDiff.
        for (Cell c : cells) {
            if (c.isPlaceholder()) {
                c.placeholder.invalidate();
            }
        }
    }
    // 刷新所有“图片单元”的图标（删除/失败/上传中/播放）
    private void refreshIcons(){
        // Image cells get the current drawables, so an icon change is visible at once without
        // rebinding or reloading images.
        for (Cell c : cells) {
            if (c.isImage()) {
                c.applyInjectedIcons(drawableDelete, drawableFail, drawableUploading, drawableVideoPlay);
            }
        }
        invalidate();
    }

    // 安全地从 ResId 取 Drawable（不同 API 兼容）
    private Drawable safeGetDrawable(@DrawableRes int res) {
        // Any Throwable, including a missing resource, gives null, and null makes the callers fall
        // back to the built-in icons.
        try {
            return ContextCompat.getDrawable(getContext(), res);
        } catch (Throwable ignore) {
            return null;
        }
    }

    // 创建一个圆形背景
    private static GradientDrawable makeCircle(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setShape(GradientDrawable.OVAL);
        return gd;
    }

    // -----------------------------------------------------------------
    // 工具：dp/sp 换算
    // -----------------------------------------------------------------
    private int dp(int v) { return dpStatic(v); }
    private static int sp(Context c, int v) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, v, c.getResources().getDisplayMetrics());
    }
    /**
     * Uses the system display metrics instead of a Context, and the cast cuts off the fraction:
     * 8dp at density 2.75 is 22px, while 1dp at 2.75 is 2px.
     */
    private static int dpStatic(int v) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, v, ResourcesGetter.dm());
    }
    // 轻量：缓存 DisplayMetrics，避免频繁 getResources()
    private static final class ResourcesGetter {
        private static DisplayMetrics dm;
        static DisplayMetrics dm() {
            // Filled once on the first call and kept for the process, so every dp value uses the
            // metrics read at that time.
            if (dm == null) dm = Resources.getSystem().getDisplayMetrics();
            return dm;
        }
    }

    // -----------------------------------------------------------------
    // 事件：不拦截，交给子视图处理
    // -----------------------------------------------------------------
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) { return false; }
}
