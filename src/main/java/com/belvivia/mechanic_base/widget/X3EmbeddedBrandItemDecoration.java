/*
 * Draws sticky group-title bands for a RecyclerView whose adapter is X3SelectBrandNewAdapter or
 * X3SelectStyleAdapter; with any other adapter, every method returns without drawing or
 * offsetting. getItemOffsets reserves a band of brandHeadHeight above each group-head item, and
 * onDraw paints the title into that gap. onDrawOver pins the current group's title at the top of
 * the list. Both adapters are read through the same two AdapterProxy questions, rebuilt on each
 * call. Titles start after the left margin in LTR and end before the right slide bar in RTL.
 */
package com.belvivia.mechanic_base.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.adapter.common.X3SelectBrandNewAdapter;
import com.belvivia.mechanic_base.adapter.common.X3SelectStyleAdapter;
import com.belvivia.mechanic_base.utils.LanguageUtiles;

public class X3EmbeddedBrandItemDecoration extends RecyclerView.ItemDecoration {
    // 内嵌头部的高度
    private final int brandHeadHeight = dp2px(24);
    // 字体大小
    private final int headTextSize = dp2px(14);
    // 字体相对于内嵌头部的间距
    private final int brandHeadTextPadding = dp2px(16);
    // 左边的margin
    private final int leftMargin = dp2px(12);
    // 右边滑竖条的宽度
    private final int slideBarWidth = dp2px(24);

    /**
     * Background paints are white so a band hides the rows under it; the top pair is used only by
     * onDrawOver.
     */
    private final Paint headBgPaint;
    private final Paint headTextPaint;
    private final Paint topBgPaint;
    private final Paint topTextPaint;

    /**
     * Reused for getTextBounds on each frame instead of allocating new rectangles.
     */
    private final Rect headTextRect = new Rect();
    private final Rect topTextRect = new Rect();

    public X3EmbeddedBrandItemDecoration() {
        headBgPaint = new Paint();
        headBgPaint.setColor(Color.WHITE);
        headBgPaint.setStyle(Paint.Style.FILL);
        headBgPaint.setAntiAlias(true);
        headTextPaint = new Paint();
        headTextPaint.setColor(Color.parseColor("#333333"));
        headTextPaint.setStyle(Paint.Style.FILL);
        headTextPaint.setAntiAlias(true);
        headTextPaint.setTextSize(headTextSize);

        topBgPaint = new Paint();
        topBgPaint.setColor(Color.WHITE);
        topBgPaint.setStyle(Paint.Style.FILL);
        topBgPaint.setAntiAlias(true);
        topTextPaint = new Paint();
        topTextPaint.setColor(Color.parseColor("#333333"));
        topTextPaint.setStyle(Paint.Style.FILL);
        topTextPaint.setAntiAlias(true);
        topTextPaint.setTextSize(headTextSize);
    }

    /**
     * Wraps the two supported adapters in AdapterProxy; null tells callers to skip all work.
     */
    private AdapterProxy getAdapterProxy(RecyclerView.Adapter<?> rawAdapter) {
        if (rawAdapter instanceof X3SelectBrandNewAdapter) {
            X3SelectBrandNewAdapter adapter = (X3SelectBrandNewAdapter)rawAdapter;
            return new AdapterProxy() {
                @Override
                public boolean isGroupHead(int position) {
                    return adapter.isGroupHead(position);
                }

                @Override
                public String getGroupName(int position) {
                    return adapter.getGroupName(position);
                }
            };
        } else if (rawAdapter instanceof X3SelectStyleAdapter) {
            X3SelectStyleAdapter adapter = (X3SelectStyleAdapter)rawAdapter;
            return new AdapterProxy() {
                @Override
                public boolean isGroupHead(int position) {
                    return adapter.isGroupHead(position);
                }

                @Override
                public String getGroupName(int position) {
                    return adapter.getGroupName(position);
                }
            };
        } else {
            return null;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

        AdapterProxy adapterProxy = getAdapterProxy(parent.getAdapter());
        if (adapterProxy == null) {
            return;
        }

        boolean isRtl = LanguageUtiles.isRtl();
        int count = parent.getChildCount();
        // Bands run from the left padding plus leftMargin to the width minus the right padding and
        // the slide bar, so the bar is never covered.
        int left = parent.getPaddingLeft() + leftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - slideBarWidth;
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(view);
            // An in-flow band is drawn only when it lies fully below the top padding; a band
            // partly scrolled past is covered by the pinned band from onDrawOver.
            if (view.getTop() - brandHeadHeight >= parent.getPaddingTop()) {
                if (adapterProxy.isGroupHead(childPosition)) {
                    // 画分头
                    String groupName = adapterProxy.getGroupName(childPosition);
                    Rect rect = new Rect(left, view.getTop() - brandHeadHeight, right, view.getTop());
                    c.drawRect(rect, headBgPaint);

                    // 画分头文案
                    headTextPaint.getTextBounds(groupName, 0, groupName.length(), headTextRect);
                    float startText;
                    if (isRtl) {
                        // In RTL the title is right-aligned to the band's right edge, inside the
                        // right padding and slide bar.
                        startText = right - brandHeadTextPadding - headTextRect.width();
                    } else {
                        startText = left + brandHeadTextPadding;
                    }
                    // The baseline sits half the spare height above the item's top. Example: a
                    // 48px band and 28px text bounds give a baseline 10px above view.getTop().
                    c.drawText(groupName, startText, view.getTop() - (brandHeadHeight - headTextRect.height()) / 2f, headTextPaint);
                }
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        AdapterProxy adapterProxy = getAdapterProxy(parent.getAdapter());
        if (adapterProxy == null) {
            return;
        }

        boolean isRtl = LanguageUtiles.isRtl();
        int left = parent.getPaddingLeft() + leftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - slideBarWidth;
        int top = parent.getPaddingTop();

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        // The first visible item decides which group's title is pinned; if no view holder is found
        // for it, nothing is pinned.
        int position = linearLayoutManager.findFirstVisibleItemPosition();
        RecyclerView.ViewHolder viewHolder = parent.findViewHolderForAdapterPosition(position);
        if (viewHolder == null) {
            return;
        }
        View childView = viewHolder.itemView;

        String groupName = adapterProxy.getGroupName(position);
        topTextPaint.getTextBounds(groupName, 0, groupName.length(), topTextRect);

        boolean isNextHead = adapterProxy.isGroupHead(position + 1);
        // When the next item starts a new group and the current item's bottom is above the band's
        // bottom, the band shrinks to that bottom. This lets the next group push the title up.
        if (isNextHead && childView.getHeight() + childView.getTop() < top + brandHeadHeight) {
            int bottom = childView.getHeight() + childView.getTop();
            Rect rect = new Rect(left,top, right, bottom);
            c.drawRect(rect, topBgPaint);

            // Clipping to the shrunken band cuts off the part of the title already pushed past it.
            // Example: with 24dp = 48px, top 0 and the item's bottom at 30px, the band covers 0 to
            // 30 and the text is centered in those 30px.
            int saveId = c.save();
            c.clipRect(left, top, right, bottom);

            // 画分头文案
            float startText;
            if (isRtl) {
                startText = right - brandHeadTextPadding - topTextRect.width();
            } else {
                startText = left + brandHeadTextPadding;
            }
            Paint.FontMetrics fm = topTextPaint.getFontMetrics();
            // Centers the text box on the band's middle using the font's ascent and descent,
            // rather than the text bounds that onDraw uses.
            float textBaseline = top + (bottom - top) / 2f - (fm.ascent + fm.descent) / 2f;
            c.drawText(groupName, startText, textBaseline, topTextPaint);
            c.restoreToCount(saveId);
        } else {
            // 画分头
            Rect rect = new Rect(left,top, right, top + brandHeadHeight);
            c.drawRect(rect, topBgPaint);

            // 画分头文案
            float startText;
            if (isRtl) {
                startText = right - brandHeadTextPadding - topTextRect.width();
            } else {
                startText = left + brandHeadTextPadding;
            }
            Paint.FontMetrics fm = topTextPaint.getFontMetrics();
            float textBaseline = top + brandHeadHeight / 2f - (fm.ascent + fm.descent) / 2f;
            c.drawText(groupName, startText, textBaseline, topTextPaint);
        }

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        AdapterProxy adapterProxy = getAdapterProxy(parent.getAdapter());
        if (adapterProxy == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        if (adapterProxy.isGroupHead(position)) {
            // Only group heads get a top offset of brandHeadHeight, which is the gap onDraw paints
            // into.
            outRect.set(0, brandHeadHeight, 0, 0);
        }
    }

    /**
     * Uses the system display metrics and truncates; at density 2.75, 24dp becomes 66px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Lets one drawing path serve both adapter types.
     */
    private interface AdapterProxy  {
        boolean isGroupHead(int position);
        String getGroupName(int position);
    }
}
