/*
 * Draws grouped section headers for a RecyclerView whose adapter is an X3SelectStyleAdapter, with
 * a pinned header at the top and mirrored text placement for right-to-left layouts. getItemOffsets
 * reserves a headHeight gap above each item the adapter marks as a group head. onDraw paints a
 * header band and the group name into that gap, and onDrawOver then paints the header of the first
 * visible item's group across the top of the list. When the next item starts a new group, the
 * pinned band shrinks with the first item's bottom edge, so the incoming header appears to push it
 * away. The paints and measuring rects are shared fields that every draw pass reuses and mutates.
 */
package com.belvivia.mechanic_base.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.adapter.common.X3SelectStyleAdapter;
import com.belvivia.mechanic_base.utils.LanguageUtiles;

/**
 * 类名：X3EmbeddedStyleItemDecoration
 * <p/>
 * 描述：适用于RecyclerView进行分组时，绘制分组头及顶部悬浮分组头，适配RTL布局
 */
public class X3EmbeddedStyleItemDecoration extends RecyclerView.ItemDecoration {

    // 组头相关高度：以及各绘制相关区域间距
    private final int headHeight = dp2px(24);
    // 组头 - 文字：字号，左右间距
    private final int headTextSize = dp2px(14);
    /**
     * Horizontal inset of the header text: measured from left in LTR, and from the RecyclerView's
     * full width in RTL.
     */
    private final int headTextPadding = dp2px(16);
    // 顶部悬浮 - 高度，文字字号，左右间距
    private final int topHeight = dp2px(24);
    private final int topTextSize = dp2px(14);
    private final int topTextPadding = dp2px(16);
    // 左右两边间隔
    private final int leftMargin = dp2px(1);
    /**
     * Subtracted from the right edge of every band, so bands stop this many pixels short of the
     * right padding.
     */
    private final int slideBarWidth = dp2px(4) ;  // 滑动条宽度

    // 画笔相关
    private final Paint headPaint = new Paint();
    /**
     * The shader and text bounds on these paints and rects are overwritten for each header drawn,
     * so one instance holds drawing state that changes within a pass.
     */
    private final Paint headTextPaint;
    private final Paint topPaint;
    private final Paint topTextPaint;

    // 用于测量文字宽高
    private final Rect headTextRect;
    private final Rect topTextRect;

    /**
     * Configures the paints once; the text sizes are pixel values already computed by the field
     * initializers, which run before this body.
     */
    public X3EmbeddedStyleItemDecoration() {

        //用于分组背景和文本的绘制
        headPaint.setAntiAlias(true);
        headPaint.setStrokeWidth(5.0f);
        headPaint.setStyle(Paint.Style.FILL);

        headTextPaint = new Paint();
        headTextPaint.setColor(Color.parseColor("#333333"));
        headTextPaint.setStyle(Paint.Style.FILL);
        headTextPaint.setAntiAlias(true);
        headTextPaint.setTextSize(headTextSize);

        //用于顶部悬停背景和文本的绘制
        topPaint = new Paint();
        topPaint.setAntiAlias(true);
        topPaint.setStrokeWidth(5.0f);
        topPaint.setStyle(Paint.Style.FILL);

        topTextPaint = new Paint();
        topTextPaint.setColor(Color.parseColor("#333333"));
        topTextPaint.setStyle(Paint.Style.FILL);
        topTextPaint.setAntiAlias(true);
        topTextPaint.setTextSize(topTextSize);

        //用于测量文字高度和长度
        headTextRect = new Rect();
        topTextRect = new Rect();
    }

    /**
     * Runs before the children are drawn, so the band lands in the empty gap reserved by
     * getItemOffsets rather than over item content. Adapters that are not an X3SelectStyleAdapter
     * get no headers.
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

        RecyclerView.Adapter<?> rawAdapter = parent.getAdapter();
        if (!(rawAdapter instanceof X3SelectStyleAdapter)) {
            return;
        }
        X3SelectStyleAdapter adapter = (X3SelectStyleAdapter) rawAdapter;

        // Read on every pass, so a change of language direction moves the text on the next redraw.
        boolean isRtl = LanguageUtiles.isRtl();
        // 可视item数量：绘制背景、文字
        int count = parent.getChildCount();

        // 左边x坐标
        int left = parent.getPaddingLeft() + leftMargin;
        // 右边x坐标：padding在item生长区域内
        int right = parent.getWidth() - parent.getPaddingRight() - slideBarWidth;

        // A band is drawn only when it fits entirely below the top padding. Once a head scrolls to
        // within headHeight of the padding, its gap is left to the pinned header from onDrawOver.
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            // 当前item对应对应的位置
            int childPosition = parent.getChildAdapterPosition(view);

            // 当前item的头部高度大于RV顶部padding则显示分组头；顶部悬停显示的临界值
            if (view.getTop() - headHeight >= parent.getPaddingTop() && adapter.isGroupHead(childPosition)) {
                // 分组头显示内容
                String groupName = adapter.getGroupName(childPosition);

                // 矩形渐变 - 背景绘制
                Shader linearGradient;
                // Both branches span the whole band with the same two colors; only the stop
                // positions differ, 0.6 to 1.0 for RTL and 0.0 to 0.4 otherwise.
                if (isRtl) {
                    linearGradient = new LinearGradient(left,
                            view.getTop() - headHeight,
                            right,
                            view.getTop(),
                            new int[]{Color.parseColor("#F5F5F7"), Color.parseColor("#F5F5F7")},
                            new float[]{0.6f, 1.0f},
                            Shader.TileMode.CLAMP);
                } else {
                    linearGradient = new LinearGradient(left,
                            view.getTop() - headHeight,
                            right,
                            view.getTop(),
                            new int[]{Color.parseColor("#F5F5F7"), Color.parseColor("#F5F5F7")},
                            new float[]{0.0f, 0.4f},
                            Shader.TileMode.CLAMP);
                }

                // 矩形绘制
                headPaint.setShader(linearGradient);
                Rect rect = new Rect(left, view.getTop() - headHeight, right, view.getTop());
                c.drawRect(rect, headPaint);

                // 矩形渐变 - 文字绘制
                headTextPaint.getTextBounds(groupName, 0, groupName.length(), headTextRect);
                float startText;
                if (isRtl) {
                    // RTL puts the text's right edge headTextPadding in from the RecyclerView's
                    // own width, not from right, so the right padding and slideBarWidth are not
                    // counted here.
                    startText = parent.getWidth() - headTextPadding - headTextRect.width();
                } else {
                    startText = left + headTextPadding;
                }
                // The baseline sits half the leftover height above the item's top, which centers
                // the measured bounds. With headHeight 48px and bounds 20px tall, the baseline is
                // at top - 14 and the text top at top - 34, leaving 14px above and below.
                c.drawText(groupName, startText, view.getTop() - (headHeight - headTextRect.height()) / 2f, headTextPaint);
            }
        }
    }

    /**
     * Runs after the children are drawn, so the pinned header covers any item content under the
     * top padding. Needs a LinearLayoutManager to find the first visible position; with any other
     * manager nothing is drawn.
     */
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        RecyclerView.Adapter<?> rawAdapter = parent.getAdapter();
        if (!(rawAdapter instanceof X3SelectStyleAdapter)) {
            return;
        }
        X3SelectStyleAdapter adapter = (X3SelectStyleAdapter) rawAdapter;

        boolean isRtl = LanguageUtiles.isRtl();
        // 左边x坐标
        int left = parent.getPaddingLeft() + leftMargin;
        // 右边x坐标：padding在item生长区域内
        int right = parent.getWidth() - parent.getPaddingRight() - slideBarWidth;
        // 顶部y坐标
        int top = parent.getPaddingTop();

        // 当前item属于的分组头，处理顶部悬浮
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;

        // 第一个可见item位置
        int position = manager.findFirstVisibleItemPosition();
        RecyclerView.ViewHolder viewHolder = parent.findViewHolderForAdapterPosition(position);
        // Nothing is pinned when no view holder matches the first visible position, for example
        // while the list is empty.
        if (viewHolder == null) return;

        // 当前item的根布局view
        View childView = viewHolder.itemView;
        // 当前item对应的分组名称
        String groupName = adapter.getGroupName(position);
        // 测量文字高度
        topTextPaint.getTextBounds(groupName, 0, groupName.length(), topTextRect);

        //下一个item是否为分组头时候处理 - 两个控件h的处理
        boolean isNextHead = adapter.isGroupHead(position + 1);
        // The band shrinks when the next item starts a new group and the first item's bottom is
        // less than topHeight below the top padding. With topHeight 48px and the bottom 30px
        // below, the band is 30px tall.
        if (isNextHead && childView.getBottom() - top < topHeight) {
            //截取当前item根布局
            int bottom = childView.getBottom() - top;
            // 矩形渐变 - 背景绘制
            Shader linearGradient;
            if (isRtl) {
                linearGradient = new LinearGradient(left, top,
                        right, top + bottom,
                        new int[]{Color.parseColor("#F5F5F7"), Color.parseColor("#F5F5F7")},
                        new float[]{0.6f, 1.0f},
                        Shader.TileMode.CLAMP);
            } else {
                linearGradient = new LinearGradient(left, top,
                        right, top + bottom,
                        new int[]{Color.parseColor("#F5F5F7"), Color.parseColor("#F5F5F7")},
                        new float[]{0.0f, 0.4f},
                        Shader.TileMode.CLAMP);
            }
            // 矩形绘制
            topPaint.setShader(linearGradient);
            Rect rect = new Rect(left, top, right, top + bottom);
            c.drawRect(rect, topPaint);

            //截取当前item根布局，可以理解为一块画布
            int saveID = c.save();
            c.clipRect(left, top, right, top + bottom);
            // 矩形渐变 - 文字绘制
            float startText;
            if (isRtl) {
                startText = parent.getWidth() - topTextPadding - topTextRect.width();
            } else {
                startText = left + topTextPadding;
            }
            Paint.FontMetrics fontMetrics = topTextPaint.getFontMetrics();
            // ascent is negative, so subtracting half of ascent + descent moves the baseline below
            // the center. Ascent -26 and descent 7 give -19, which places the baseline 9.5px below
            // the band's center.
            float fontHeight = fontMetrics.ascent + fontMetrics.descent;
            c.drawText(groupName, startText, top + bottom / 2.0f - fontHeight / 2.0f, topTextPaint);
            //还原画布
            c.restoreToCount(saveID);
        } else { // 与保持悬浮一致
            Shader linearGradient;
            if (isRtl) {
                linearGradient = new LinearGradient(left, top,
                        right, top + topHeight,
                        new int[]{Color.parseColor("#F5F5F7"), Color.parseColor("#F5F5F7")},
                        new float[]{0.6f, 1.0f},
                        Shader.TileMode.CLAMP);
            } else {
                linearGradient = new LinearGradient(left, top,
                        right, top + topHeight,
                        new int[]{Color.parseColor("#F5F5F7"), Color.parseColor("#F5F5F7")},
                        new float[]{0.0f, 0.4f},
                        Shader.TileMode.CLAMP);
            }
            topPaint.setShader(linearGradient);
            Rect rect = new Rect(left, top, right, top + topHeight);
            c.drawRect(rect, topPaint);

            float startText;
            if (isRtl) {
                startText = parent.getWidth() - topTextPadding - topTextRect.width();
            } else {
                startText = left + topTextPadding;
            }
            Paint.FontMetrics fontMetrics = topTextPaint.getFontMetrics();
            float fontHeight = fontMetrics.ascent + fontMetrics.descent;
            c.drawText(groupName, startText, top + topHeight / 2.0f - fontHeight / 2.0f, topTextPaint);
        }
    }

    /**
     * Adds a headHeight top offset only to group-head items; other items keep whatever the base
     * call set. onDraw paints into this gap, so both rely on the same headHeight.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.Adapter<?> rawAdapter = parent.getAdapter();
        if (!(rawAdapter instanceof X3SelectStyleAdapter)) {
            return;
        }
        X3SelectStyleAdapter adapter = (X3SelectStyleAdapter) rawAdapter;

        int position = parent.getChildAdapterPosition(view);
        if (adapter.isGroupHead(position)) {
            // 左，上，右，下；顶部预留出分组头高度以绘制分组头
            outRect.set(0, headHeight, 0, 0);
        }
    }

    /**
     * DP转化为像素px，使用系统的屏幕密度
     *
     * @param dp 值
     * @return 像素
     */
    private int dp2px(int dp) {
        // Converts with the system display metrics rather than a context's, and the cast
        // truncates. At density 2.75, 24dp gives 66px and 1dp gives 2px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
