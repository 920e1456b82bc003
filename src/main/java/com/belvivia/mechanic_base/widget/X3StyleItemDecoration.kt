/*
 * Draws grouped section headers for a RecyclerView whose adapter is an X3SelectStyleAdapter.
 * getItemOffsets reserves a band of headHeight above each item the adapter marks as a group head,
 * and onDraw paints that band with the group name beneath the items. onDrawOver paints a pinned
 * header at the top padding for the group of the first visible item. When the next item starts a
 * new group, the pinned band shrinks to the first item's remaining height, so the incoming header
 * appears to push it up. Paints are built once in init and reused, with their shader swapped on
 * each draw, and text is placed from the right edge when LanguageUtiles reports a right-to-left
 * layout.
 */
package com.belvivia.mechanic_base.widget

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvivia.mechanic_base.adapter.common.X3SelectStyleAdapter
import com.belvivia.mechanic_base.utils.LanguageUtiles

import kotlin.math.min

class X3StyleItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * Height of the pinned band drawn by onDrawOver; every size here is converted from dp once, at
     * construction, through dp2px.
     */
    private var topHeight = dp2px(24)
    private var topPaint: Paint = Paint()
    private var topTextPaint: Paint = Paint()
    private var topTextSize = dp2px(14)
    private var topTextPadding = dp2px(16)
    private var topTextRect: Rect = Rect()

    /**
     * Height of the inline header band; getItemOffsets reserves exactly this much above each group
     * head, and onDraw fills that same space.
     */
    private var headHeight = dp2px(24)
    private var headPaint: Paint = Paint()
    private var headTextPaint: Paint = Paint()
    private var headTextSize = dp2px(14)
    private var headTextPadding = dp2px(16)
    /**
     * Horizontal text inset used only while the pinned header is being pushed up, in place of
     * topTextPadding.
     */
    private var linePadding = dp2px(16)
    private var lineTopPadding = dp2px(10)
    private var headTextRect: Rect = Rect()
    private var mPaint: Paint = Paint()
    /**
     * Paints are configured once here and shared by every draw call; only their shader is replaced
     * per frame.
     */
    init {
        topPaint.isAntiAlias = true
        topPaint.strokeWidth = 5.0f
        topPaint.style = Paint.Style.FILL

        topTextPaint.color = Color.parseColor("#333333")
        topTextPaint.style = Paint.Style.FILL
        topTextPaint.isAntiAlias = true
        topTextPaint.textSize = topTextSize.toFloat()

        headPaint.isAntiAlias = true
        headPaint.strokeWidth = 5.0f
        headPaint.style = Paint.Style.FILL

        headTextPaint.color = Color.parseColor("#333333")
        headTextPaint.style = Paint.Style.FILL
        headTextPaint.isAntiAlias = true
        headTextPaint.textSize = headTextSize.toFloat()


        mPaint.isAntiAlias = true
        mPaint.strokeWidth = dp2px(4).toFloat()
        mPaint.strokeCap = Paint.Cap.ROUND
    }

    /**
     * Runs beneath the item views, so each inline header fills the gap opened by getItemOffsets
     * for a visible child.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        val isRtl = LanguageUtiles.isRtl()

        val count = parent.childCount
        var rect: Rect
        var groupName: String

        val paddingLeft = parent.paddingLeft
        val paddingRight = parent.width - parent.paddingRight

        // With any other adapter type nothing is drawn.
        if (parent.adapter is X3SelectStyleAdapter) {
            val adapter = parent.adapter as X3SelectStyleAdapter
            for (i in 0 until count) {
                val child = parent.getChildAt(i)
                // The band is drawn only when all of it lies below the parent's top padding; with
                // paddingTop 0 and headHeight 48, a head whose top is at 40 is skipped, leaving
                // that area to the pinned header from onDrawOver.
                val position = parent.getChildAdapterPosition(child)
                //绘制Header
                if (child.top - headHeight >= parent.paddingTop && adapter.isGroupHead(position)) {
                    groupName = adapter.getGroupName(position)
                    val mLinearGradient: LinearGradient
                    // Both gradient colors are the same; the RTL and LTR branches differ only in
                    // their stop positions.
                    if (isRtl) {
                        mLinearGradient = LinearGradient(
                                paddingLeft * 1.0f,
                                (child.top - headHeight) * 1.0f,
                                paddingRight * 1.0f, (child.top) * 1.0f,
                                intArrayOf(Color.parseColor("#F5F5F7"), Color.parseColor("#F5F5F7")),
                                floatArrayOf(0.6f, 1.0f),
                                Shader.TileMode.CLAMP
                        )
                    } else {
                        mLinearGradient = LinearGradient(
                                paddingLeft * 1.0f,
                                (child.top - headHeight) * 1.0f,
                                paddingRight * 1.0f,
                                (child.top) * 1.0f,
                                intArrayOf(Color.parseColor("#F5F5F7"), Color.parseColor("#F5F5F7")),
                                floatArrayOf(0f, 0.4f),
                                Shader.TileMode.CLAMP
                        )
                    }

                    // The shader is set on the shared paint for each band, so its gradient spans
                    // this band's own rectangle rather than an earlier one.
                    headPaint.shader = mLinearGradient

                    //画矩形背景
                    rect = Rect(paddingLeft, child.top - headHeight, paddingRight, child.top)
                    c.drawRect(rect, headPaint)
                    //画字
                    headTextPaint.getTextBounds(groupName, 0, groupName.length, headTextRect)
                    // In RTL the name is right-aligned by subtracting its measured width from the
                    // parent's full width minus the padding; in LTR it starts at the left padding.
                    val startText = if (LanguageUtiles.isRtl()) {
                        (parent.width - headTextPadding - headTextRect.width()).toFloat()
                    } else {
                        (paddingLeft + headTextPadding).toFloat()
                    }
                    // The baseline centers the text bounds' height in the band: with child.top
                    // 200, headHeight 48 and a text height of 20, y is 200 - 14 = 186.
                    c.drawText(groupName, startText, (child.top - (headHeight - headTextRect.height()) / 2).toFloat(), headTextPaint)
                }
            }
        }
    }

    /**
     * Runs above the items, so the pinned header covers whatever has scrolled under the top
     * padding.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        val isRtl = LanguageUtiles.isRtl()

        val count = parent.childCount
        var rect: Rect
        var groupName: String

        val paddingLeft = parent.paddingLeft
        val paddingRight = parent.width - parent.paddingRight
        val paddingTop = parent.paddingTop

        if (parent.adapter is X3SelectStyleAdapter) {
            val adapter = parent.adapter as X3SelectStyleAdapter
            //获取第一个正在显示的Item位置
            val layoutManager = parent.layoutManager
            // Only a LinearLayoutManager supplies the first visible position here; other layout
            // managers get no pinned header.
            if (layoutManager is LinearLayoutManager) {
                val position = layoutManager.findFirstVisibleItemPosition()
                // If no view holder is found for that position, nothing is pinned this frame.
                val child = parent.findViewHolderForAdapterPosition(position)?.itemView
                if (child != null) {
                    //下一个位置如果是HeadView，就移动当前Head
                    if (adapter.isGroupHead(position + 1)) {
                        //获取第一个显示的Item高度和topDecoration已使用的高度的较小值
                        val min = min(topHeight, child.bottom - paddingTop)

                        // min is the pinned height, the smaller of topHeight and the distance from
                        // the top padding to the first item's bottom; with topHeight 48 and a
                        // distance of 30 the band is 30 high, and it keeps shrinking as the next
                        // group's header approaches.
                        rect = Rect(paddingLeft, paddingTop, paddingRight, paddingTop + min)
                        val linearGradient = if (isRtl) {
                            LinearGradient(
                                    paddingLeft * 1.0f,
                                    paddingTop * 1.0f,
                                    paddingRight * 1.0f,
                                    (paddingTop + min) * 1.0f,
                                    intArrayOf(Color.parseColor("#F5F5F7"), Color.parseColor("#F5F5F7")),
                                    floatArrayOf(0.6f, 1.0f),
                                    Shader.TileMode.CLAMP
                            )
                        } else {
                            LinearGradient(
                                    paddingLeft * 1.0f,
                                    paddingTop * 1.0f,
                                    paddingRight * 1.0f,
                                    (paddingTop + min) * 1.0f,
                                    intArrayOf(Color.parseColor("#F5F5F7"), Color.parseColor("#F5F5F7")),
                                    floatArrayOf(0f, 0.4f),
                                    Shader.TileMode.CLAMP
                            )
                        }

                        // topPaint is shared by both branches, so its shader is reassigned before
                        // each fill.
                        topPaint.shader = linearGradient


                        c.drawRect(rect, topPaint)
                        //画字
                        groupName = adapter.getGroupName(position)
                        topTextPaint.getTextBounds(groupName, 0, groupName.length, topTextRect)
                        // The clip matches the shortened band, and the save/restore pair around it
                        // keeps the clip from affecting any later drawing on this canvas.
                        val clipRect = Rect(paddingLeft, paddingTop, paddingRight, paddingTop + min)
                        //防止字体在borderView上面显示
                        c.save()
                        c.clipRect(clipRect)
                        val startLinear = if (LanguageUtiles.isRtl()) {
                            (parent.width - linePadding - topTextRect.width()).toFloat()
                        } else {
                            (paddingLeft + linePadding).toFloat()
                        }
                        // The baseline moves up with min: with paddingTop 0, min 30, topHeight 48
                        // and a text height of 20, y is 30 - 14 = 16 instead of 34 at full height,
                        // so the text slides up with the band.
                        c.drawText(groupName, startLinear, (paddingTop + min - (topHeight - topTextRect.height()) / 2).toFloat(), topTextPaint)
                        c.restore()
                    } else {
                        //画矩形背景
                        rect = Rect(paddingLeft, paddingTop, paddingRight, paddingTop + topHeight)

                        // When the next item is not a group head, the full topHeight band is drawn
                        // at the top padding.
                        val linearGradient = if (isRtl) {
                            LinearGradient(
                                    paddingLeft * 1.0f,
                                    paddingTop * 1.0f,
                                    paddingRight * 1.0f,
                                    (paddingTop + topHeight) * 1.0f,
                                    intArrayOf(Color.parseColor("#F5F5F7"), Color.parseColor("#F5F5F7")),
                                    floatArrayOf(0.6f, 1.0f),
                                    Shader.TileMode.CLAMP
                            )
                        } else {
                            LinearGradient(
                                    paddingLeft * 1.0f,
                                    paddingTop * 1.0f,
                                    paddingRight * 1.0f,
                                    (paddingTop + topHeight) * 1.0f,
                                    intArrayOf(Color.parseColor("#F5F5F7"), Color.parseColor("#F5F5F7")),
                                    floatArrayOf(0f, 0.4f),
                                    Shader.TileMode.CLAMP
                            )
                        }
                        topPaint.shader = linearGradient

                        c.drawRect(rect, topPaint)

                        //画字
                        groupName = adapter.getGroupName(position)
                        topTextPaint.getTextBounds(groupName, 0, groupName.length, topTextRect)
                        val startText = if (LanguageUtiles.isRtl()) {
                            (parent.width - topTextPadding - topTextRect.width()).toFloat()
                        } else {
                            (paddingLeft + topTextPadding).toFloat()
                        }
                        // Same centering as the inline header, but anchored to the band's bottom
                        // at paddingTop + topHeight.
                        c.drawText(groupName, startText, (paddingTop + topHeight - (topHeight - topTextRect.height()) / 2).toFloat(), topTextPaint)
                    }
                }
            }
        }
    }


    /**
     * Only group-head items get a top offset of headHeight; other items keep whatever the base
     * class set.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (parent.adapter is X3SelectStyleAdapter) {
            val adapter = parent.adapter as X3SelectStyleAdapter
            val position = parent.getChildAdapterPosition(view)
            if (adapter.isGroupHead(position)) {
                outRect.set(0, headHeight, 0, 0)
            }
        }
    }

    /**
     * Uses the system display metrics, so it can run during field initialization without a
     * Context; the result is truncated toward zero, e.g. 14dp at density 2.625 is 36.75 and
     * becomes 36.
     */
    fun dp2px(dp: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics).toInt()
    }
}
