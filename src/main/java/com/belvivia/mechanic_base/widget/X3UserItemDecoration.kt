/*
 * Draws grouped section headers for a RecyclerView whose adapter is one of five adapter types.
 * Each call picks its branch with an is-check on parent.adapter, and other adapters get no offsets
 * and no drawing. getItemOffsets opens a band above each item the adapter reports as a group head.
 * onDraw fills that band with a background, an optional blue accent line and the group name.
 * onDrawOver pins a header for the first visible item's group at the top padding and shrinks it as
 * the next head scrolls up. The shared Paint and Rect fields are reconfigured (shader, text
 * bounds) right before each use.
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
import androidx.core.graphics.toColorInt
import androidx.core.graphics.withClip
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvivia.mechanic_base.adapter.common.X3CarPoolAdapter
import com.belvivia.mechanic_base.adapter.common.X3SelectBrandNewAdapter
import com.belvivia.mechanic_base.adapter.common.X3SelectCarModelAdapter
import com.belvivia.mechanic_base.adapter.common.X3SelectCrmQuestionAdapter
import com.belvivia.mechanic_base.mvp.view.create.fragment.X3AddServiceWorkAdapter
import com.belvivia.mechanic_base.utils.LanguageUtiles
import kotlin.math.min

/**
 * One instance can serve any of the five adapters because every callback dispatches on the
 * adapter's runtime type. The X3SelectCarModelAdapter, X3SelectCrmQuestionAdapter and
 * X3CarPoolAdapter branches draw the same header. The brand adapter uses a shorter flat band
 * without an accent line. X3AddServiceWorkAdapter draws its label at a fixed 29dp inset, also
 * without an accent line.
 */
class X3UserItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * Full height of the sticky header drawn by onDrawOver for the four non-brand adapters. It
     * equals headHeight, so a pinned header lines up with the band onDraw paints above a head
     * item.
     */
    private val topHeight = dp2px(32)
    /**
     * Fill paint for the sticky band. Its shader is replaced with a fresh LinearGradient before
     * every drawRect in onDrawOver.
     */
    private val topPaint = Paint()
    /**
     * Text paint for the sticky label; its colour, anti-aliasing and 14dp size are set in init.
     */
    private val topTextPaint = Paint()
    private val topTextSize = dp2px(14)
    private val topLinePadding = dp2px(14)
    /**
     * Distance from the start edge to the sticky label for the accent-line adapters. At 34dp it
     * clears the 4dp accent line drawn at linePadding (20dp).
     */
    private val topTextPadding = dp2px(34)
    /**
     * Scratch rectangle filled by getTextBounds for the sticky label. Its width positions RTL text
     * and its height drives the vertical offset.
     */
    private val topTextRect = Rect()


    private fun isBrandAdapter(parent: RecyclerView): Boolean {
        return parent.adapter is X3SelectBrandNewAdapter
    }

    /**
     * Height of the gap getItemOffsets reserves above a group head for the four non-brand
     * adapters, and of the band onDraw paints there. It must stay equal to topHeight, or the
     * sticky header and the in-list band will differ in size.
     */
    private val headHeight = dp2px(32)
    /**
     * Band height for X3SelectBrandNewAdapter, used for its item offset, its in-list band and its
     * sticky header alike. At density 3 it is 72px, against 96px for headHeight.
     */
    private val brandHeadHeight = dp2px(24)
    private val topLinePaint = Paint()
    /**
     * Fill paint for in-list bands; its shader is reassigned for every head in onDraw.
     */
    private val headPaint = Paint()
    /**
     * Text paint for in-list group names, configured in init the same way as topTextPaint.
     */
    private val headTextPaint = Paint()
    private val headTextSize = dp2px(14)
    /**
     * Start inset of in-list labels for the accent-line adapters. It matches topTextPadding, so a
     * label does not jump sideways when it becomes the sticky header.
     */
    private val headTextPadding = dp2px(34)

    /**
     * Start inset of brand labels in both onDraw and onDrawOver. It is smaller than
     * headTextPadding because brand headers have no accent line to clear.
     */
    private val brandHeadTextPadding = dp2px(16)
    /**
     * Horizontal distance of the accent line from the start side. It is added to left in LTR and
     * subtracted from parent.width in RTL.
     */
    private val linePadding = dp2px(20)
    /**
     * Gap left above and below the accent line inside a band. With a 32dp band at density 3 (96px)
     * and 30px insets, the line runs 36px.
     */
    private val lineTopPadding = dp2px(10)
    private val brandLineTopPadding = dp2px(5)
    /**
     * Scratch rectangle for in-list label bounds, overwritten for each head.
     */
    private val headTextRect = Rect()

    /**
     * Stroke paint for the vertical accent line: 4dp wide with round caps, so each end extends
     * half the width (2dp) past its endpoint. Its shader is set per line to a blue-to-transparent
     * vertical gradient.
     */
    private val mPaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = dp2px(4).toFloat()
        strokeCap = Paint.Cap.ROUND
    }


    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style =
            Paint.Style.STROKE
        strokeWidth = dp2px(1).toFloat()
        color = ("#EDEEF0").toColorInt()
    }

    private val textBounds = Rect()

    /**
     * Runs once at construction. strokeWidth has no visible effect on these FILL paints, since
     * they only fill rectangles and draw text. Text sizes are the dp2px Int results converted to
     * Float pixels.
     */
    init {
        topPaint.isAntiAlias = true
        topPaint.strokeWidth = 5f
        topPaint.style = Paint.Style.FILL
        topTextPaint.color = "#333333".toColorInt()
        topTextPaint.style = Paint.Style.FILL
        topTextPaint.isAntiAlias = true
        topTextPaint.textSize = topTextSize.toFloat()
        headPaint.isAntiAlias = true
        headPaint.strokeWidth = 5f
        headPaint.style = Paint.Style.FILL
        headTextPaint.color = "#333333".toColorInt()
        headTextPaint.style = Paint.Style.FILL
        headTextPaint.isAntiAlias = true
        headTextPaint.textSize = headTextSize.toFloat()
    }

    /**
     * Runs before the children are drawn, so anything here sits beneath item views. The headers
     * land in the empty gap getItemOffsets reserved, so items do not cover them. A band is painted
     * at child.top − height..child.top for each attached group-head child whose whole band lies at
     * or below paddingTop. Bands that would cross the top padding are skipped, leaving that region
     * to the sticky header from onDrawOver.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // 遍历所有条目并绘制分组头
        val isRtl = LanguageUtiles.isRtl()
        // Brand branch: a flat grey band, no accent line, and text inset by brandHeadTextPadding.
        // left and right come from paddingLeft/paddingRight rather than start/end.
        if (parent.adapter is X3SelectBrandNewAdapter) {

            val childCount = parent.childCount
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            val adapter = parent.adapter
            // The bare cast smart-casts the local adapter for the rest of the block, so
            // isGroupHead and getGroupName resolve on the concrete type.
            adapter as X3SelectBrandNewAdapter
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)

                // Can be RecyclerView.NO_POSITION (-1) for a child that is being removed or is not
                // yet bound. The value goes to isGroupHead unchanged.
                val position = parent.getChildAdapterPosition(child)

                // Draws only when the whole band fits inside the content area. At density 3 with
                // paddingTop 0, brandHeadHeight is 72px. A head child at top 60 gives −12 and is
                // skipped; one at top 100 gives 28 and is drawn.
                if (child.top - brandHeadHeight >= parent.paddingTop) {

                    if (adapter.isGroupHead(position)) {

                        val groupName = adapter.getGroupName(position)

                        // Both gradient colours are the same grey, so the RTL and LTR stop
                        // positions give the same solid fill. The branches differ only in where an
                        // invisible transition would fall.
                        val lineGradient = if (isRtl) {
                            LinearGradient(
                                1.0f * left,
                                1.0f * (child.top - brandHeadHeight),
                                1.0f * right,
                                1.0f * child.top,
                                intArrayOf(
                                    "#F5F5F7".toColorInt(),
                                    "#F5F5F7".toColorInt()
                                ),
                                floatArrayOf(0.6f, 1f),
                                Shader.TileMode.CLAMP
                            )
                        } else {
                            LinearGradient(
                                1.0f * left,
                                1.0f * (child.top - brandHeadHeight),
                                1.0f * right,
                                1.0f * child.top,
                                intArrayOf(
                                    "#F5F5F7".toColorInt(),
                                    "#F5F5F7".toColorInt()
                                ),
                                floatArrayOf(0.0f, 0.4f),
                                Shader.TileMode.CLAMP
                            )
                        }

                        headPaint.shader = lineGradient
                        // Exactly the gap reserved by getItemOffsets: from brandHeadHeight above
                        // the child's top down to the child's top, across the padded width.
                        val rect = Rect(left, child.top - brandHeadHeight, right, child.top)
                        c.drawRect(rect, headPaint)

                        // Measures the label into headTextRect. Its width right-aligns RTL text
                        // and its height sets the baseline offset.
                        headTextPaint.getTextBounds(groupName, 0, groupName.length, headTextRect)
                        // In RTL the label's right edge sits brandHeadTextPadding in from
                        // parent.width, so paddingRight is not subtracted. In LTR the label starts
                        // brandHeadTextPadding after paddingLeft.
                        val x = if (isRtl) {
                            (parent.width - brandHeadTextPadding - headTextRect.width()).toFloat()
                        } else {
                            (left + brandHeadTextPadding).toFloat()
                        }
                        // Puts the baseline (band − bounds height)/2 above child.top, using
                        // integer division, which roughly centres glyphs without descenders.
                        // Example: a 72px band and 30px bounds put the baseline at child.top − 21.
                        c.drawText(
                            groupName,
                            x,
                            (child.top - (brandHeadHeight - headTextRect.height()) / 2).toFloat(),
                            headTextPaint
                        )
                    }

                }

            }
        }else if (parent.adapter is X3SelectCarModelAdapter) {

            // Car-model branch: the band fades horizontally between grey and white, a blue accent
            // line runs down it, and the label sits at headTextPadding. Bounds use
            // paddingLeft/paddingRight.
            val childCount = parent.childCount
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            val adapter = parent.adapter
            adapter as X3SelectCarModelAdapter
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)

                val position = parent.getChildAdapterPosition(child)

                // Same fit test as the brand branch, but with headHeight. At density 3 a head
                // child needs child.top ≥ paddingTop + 96 to get its band drawn here.
                if (child.top - headHeight >= parent.paddingTop) {

                    if (adapter.isGroupHead(position)) {

                        val groupName = adapter.getGroupName(position)

                        // In LTR the band is grey at the left edge and blends to white by 40% of
                        // the width, with CLAMP keeping white beyond. RTL mirrors this: white
                        // until 60%, then grey at the right edge. Either way the grey sits on the
                        // label's side.
                        val lineGradient = if (isRtl) {
                            LinearGradient(
                                1.0f * left,
                                1.0f * (child.top - headHeight),
                                1.0f * right,
                                1.0f * child.top,
                                intArrayOf(
                                    "#FFFFFF".toColorInt(),
                                    "#F5F5F7".toColorInt()
                                ),
                                floatArrayOf(0.6f, 1f),
                                Shader.TileMode.CLAMP
                            )
                        } else {
                            LinearGradient(
                                1.0f * left,
                                1.0f * (child.top - headHeight),
                                1.0f * right,
                                1.0f * child.top,
                                intArrayOf(
                                    "#F5F5F7".toColorInt(),
                                    "#FFFFFF".toColorInt()
                                ),
                                floatArrayOf(0.0f, 0.4f),
                                Shader.TileMode.CLAMP
                            )
                        }

                        headPaint.shader = lineGradient
                        // Same rectangle as the gap from getItemOffsets.
                        val rect = Rect(left, child.top - headHeight, right, child.top)
                        c.drawRect(rect, headPaint)


                        // Accent line x. In RTL it is measured from parent.width, so paddingRight
                        // is not subtracted.
                        val x = if (LanguageUtiles.isRtl()) {
                            (parent.width - linePadding).toFloat()
                        } else {
                            (left + linePadding).toFloat()
                        }
                        // Vertical gradient along the line itself, opaque blue at the upper
                        // endpoint fading to transparent at the lower one. It is built per head
                        // because its endpoints follow child.top.
                        val gradient = LinearGradient(
                            x,
                            (child.top - headHeight + lineTopPadding).toFloat(),
                            x,
                            (child.top - lineTopPadding).toFloat(),
                            "#0077FF".toColorInt(), // 顶部颜色
                            Color.TRANSPARENT, // 底部颜色，透明
                            Shader.TileMode.CLAMP
                        )
                        // The shader on the shared paint is replaced each time, so one head's
                        // gradient coordinates are never used for another.
                        mPaint.shader = gradient
                        // The line runs from lineTopPadding below the band top to lineTopPadding
                        // above child.top. At density 3 that is child.top − 66 to child.top − 30.
                        c.drawLine(
                            x,
                            (child.top - headHeight + lineTopPadding).toFloat(),
                            x,
                            (child.top - lineTopPadding).toFloat(),
                            mPaint
                        )



                        // headTextPadding (34dp) exceeds linePadding (20dp) plus half the 4dp
                        // stroke. The label therefore starts clear of the line in both directions.
                        headTextPaint.getTextBounds(groupName, 0, groupName.length, headTextRect)
                        val textX = if (LanguageUtiles.isRtl()) {
                            (parent.width - headTextPadding - headTextRect.width()).toFloat()
                        } else {
                            (left + headTextPadding).toFloat()
                        }
                        // Same baseline rule as the brand branch, using headHeight. A 96px band
                        // and 30px bounds put the baseline at child.top − 33.
                        c.drawText(
                            groupName,
                            textX,
                            (child.top - (headHeight - headTextRect.height()) / 2).toFloat(),
                            headTextPaint
                        )
                    }

                }

            }
        } else if (parent.adapter is X3SelectCrmQuestionAdapter) {

            // Draws the same band, accent line and label as the car-model branch. The only
            // difference is that left and right come from paddingStart/paddingEnd. Any change to
            // the header look has to be repeated in each of these copies.
            val childCount = parent.childCount
            // paddingStart and paddingEnd resolve to the right and left padding when the view's
            // layout direction is RTL. The band bounds here therefore follow layout direction, not
            // absolute sides.
            val left = parent.paddingStart
            val right = parent.width - parent.paddingEnd
            val adapter = parent.adapter
            adapter as X3SelectCrmQuestionAdapter
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)

                val position = parent.getChildAdapterPosition(child)

                if (child.top - headHeight >= parent.paddingTop) {

                    if (adapter.isGroupHead(position)) {

                        val groupName = adapter.getGroupName(position)

                        // Same grey/white gradient pair as the car-model branch, mirrored for RTL.
                        val lineGradient = if (isRtl) {
                            LinearGradient(
                                1.0f * left,
                                1.0f * (child.top - headHeight),
                                1.0f * right,
                                1.0f * child.top,
                                intArrayOf(
                                    "#FFFFFF".toColorInt(),
                                    "#F5F5F7".toColorInt()
                                ),
                                floatArrayOf(0.6f, 1f),
                                Shader.TileMode.CLAMP
                            )
                        } else {
                            LinearGradient(
                                1.0f * left,
                                1.0f * (child.top - headHeight),
                                1.0f * right,
                                1.0f * child.top,
                                intArrayOf(
                                    "#F5F5F7".toColorInt(),
                                    "#FFFFFF".toColorInt()
                                ),
                                floatArrayOf(0.0f, 0.4f),
                                Shader.TileMode.CLAMP
                            )
                        }

                        headPaint.shader = lineGradient
                        val rect = Rect(left, child.top - headHeight, right, child.top)
                        c.drawRect(rect, headPaint)


                        // As before, the RTL x is taken from parent.width, regardless of
                        // paddingEnd.
                        val x = if (LanguageUtiles.isRtl()) {
                            (parent.width - linePadding).toFloat()
                        } else {
                            (left + linePadding).toFloat()
                        }
                        val gradient = LinearGradient(
                            x,
                            (child.top - headHeight + lineTopPadding).toFloat(),
                            x,
                            (child.top - lineTopPadding).toFloat(),
                            "#0077FF".toColorInt(), // 顶部颜色
                            Color.TRANSPARENT, // 底部颜色，透明
                            Shader.TileMode.CLAMP
                        )
                        mPaint.shader = gradient
                        c.drawLine(
                            x,
                            (child.top - headHeight + lineTopPadding).toFloat(),
                            x,
                            (child.top - lineTopPadding).toFloat(),
                            mPaint
                        )



                        headTextPaint.getTextBounds(groupName, 0, groupName.length, headTextRect)
                        val textX = if (LanguageUtiles.isRtl()) {
                            (parent.width - headTextPadding - headTextRect.width()).toFloat()
                        } else {
                            (left + headTextPadding).toFloat()
                        }
                        c.drawText(
                            groupName,
                            textX,
                            (child.top - (headHeight - headTextRect.height()) / 2).toFloat(),
                            headTextPaint
                        )
                    }

                }

            }
        }else if (parent.adapter is X3CarPoolAdapter) {

            // Identical drawing to the CRM-question branch, including the start/end padding
            // bounds.
            val childCount = parent.childCount
            val left = parent.paddingStart
            val right = parent.width - parent.paddingEnd
            val adapter = parent.adapter
            adapter as X3CarPoolAdapter
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)

                val position = parent.getChildAdapterPosition(child)

                if (child.top - headHeight >= parent.paddingTop) {

                    if (adapter.isGroupHead(position)) {

                        val groupName = adapter.getGroupName(position)

                        val lineGradient = if (isRtl) {
                            LinearGradient(
                                1.0f * left,
                                1.0f * (child.top - headHeight),
                                1.0f * right,
                                1.0f * child.top,
                                intArrayOf(
                                    "#FFFFFF".toColorInt(),
                                    "#F5F5F7".toColorInt()
                                ),
                                floatArrayOf(0.6f, 1f),
                                Shader.TileMode.CLAMP
                            )
                        } else {
                            LinearGradient(
                                1.0f * left,
                                1.0f * (child.top - headHeight),
                                1.0f * right,
                                1.0f * child.top,
                                intArrayOf(
                                    "#F5F5F7".toColorInt(),
                                    "#FFFFFF".toColorInt()
                                ),
                                floatArrayOf(0.0f, 0.4f),
                                Shader.TileMode.CLAMP
                            )
                        }

                        headPaint.shader = lineGradient
                        val rect = Rect(left, child.top - headHeight, right, child.top)
                        c.drawRect(rect, headPaint)


                        val x = if (LanguageUtiles.isRtl()) {
                            (parent.width - linePadding).toFloat()
                        } else {
                            (left + linePadding).toFloat()
                        }
                        val gradient = LinearGradient(
                            x,
                            (child.top - headHeight + lineTopPadding).toFloat(),
                            x,
                            (child.top - lineTopPadding).toFloat(),
                            "#0077FF".toColorInt(), // 顶部颜色
                            Color.TRANSPARENT, // 底部颜色，透明
                            Shader.TileMode.CLAMP
                        )
                        mPaint.shader = gradient
                        c.drawLine(
                            x,
                            (child.top - headHeight + lineTopPadding).toFloat(),
                            x,
                            (child.top - lineTopPadding).toFloat(),
                            mPaint
                        )



                        headTextPaint.getTextBounds(groupName, 0, groupName.length, headTextRect)
                        val textX = if (LanguageUtiles.isRtl()) {
                            (parent.width - headTextPadding - headTextRect.width()).toFloat()
                        } else {
                            (left + headTextPadding).toFloat()
                        }
                        c.drawText(
                            groupName,
                            textX,
                            (child.top - (headHeight - headTextRect.height()) / 2).toFloat(),
                            headTextPaint
                        )
                    }

                }

            }
        }else if (parent.adapter is X3AddServiceWorkAdapter) {

            // Add-service branch: only the group name is drawn here, at a fixed 29dp inset. No
            // band rectangle and no accent line are painted in onDraw for this adapter.
            val childCount = parent.childCount
            val left = parent.paddingStart
            val right = parent.width - parent.paddingEnd
            val adapter = parent.adapter
            adapter as X3AddServiceWorkAdapter
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)

                val position = parent.getChildAdapterPosition(child)

                if (child.top - headHeight >= parent.paddingTop) {

                    if (adapter.isGroupHead(position)) {

                        val groupName = adapter.getGroupName(position)

                        val lineGradient = if (isRtl) {
                            LinearGradient(
                                1.0f * left,
                                1.0f * (child.top - headHeight),
                                1.0f * right,
                                1.0f * child.top,
                                intArrayOf(
                                    "#FFFFFF".toColorInt(),
                                    "#F5F5F7".toColorInt()
                                ),
                                floatArrayOf(0.6f, 1f),
                                Shader.TileMode.CLAMP
                            )
                        } else {
                            LinearGradient(
                                1.0f * left,
                                1.0f * (child.top - headHeight),
                                1.0f * right,
                                1.0f * child.top,
                                intArrayOf(
                                    "#F5F5F7".toColorInt(),
                                    "#FFFFFF".toColorInt()
                                ),
                                floatArrayOf(0.0f, 0.4f),
                                Shader.TileMode.CLAMP
                            )
                        }

                        // The gradient is assigned to headPaint, but no draw call in this branch
                        // uses headPaint. The next branch that draws with it replaces the shader
                        // first.
                        headPaint.shader = lineGradient
                        headTextPaint.getTextBounds(groupName, 0, groupName.length, headTextRect)
                        // 29dp is converted with dp2px for every head on every frame rather than
                        // read from a field.
                        val textX = if (LanguageUtiles.isRtl()) {
                            (parent.width - dp2px(29) - headTextRect.width()).toFloat()
                        } else {
                            (left + dp2px(29)).toFloat()
                        }
                        // Same baseline rule as the other 32dp branches: the baseline sits
                        // (headHeight − bounds height)/2 above child.top.
                        c.drawText(
                            groupName,
                            textX,
                            (child.top - (headHeight - headTextRect.height()) / 2).toFloat(),
                            headTextPaint
                        )
                    }

                }

            }
        }
    }

    /**
     * Runs after the children are drawn, so the sticky header covers whatever item lies under the
     * top padding. It takes the first visible adapter position, gets that item's group name and
     * paints a header at paddingTop. When the following item is a group head, the header shrinks
     * to the space the first item still occupies, so the incoming head appears to push it out.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // Recorded before any clipping, so the final restoreToCount can undo every c.save() made
        // in the branches below, including those left open after clipRect.
        val saveCount = c.saveCount
        val isRtl = LanguageUtiles.isRtl()
        // Absolute-side bounds shared by the branches. The CRM-question and add-service branches
        // shadow left and right with start/end padding.
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        // Sticky headers are anchored to paddingTop, the same edge onDraw's fit test uses. When a
        // head sits exactly at paddingTop + band height, both callbacks paint the same rectangle.
        val top = parent.paddingTop
        if (parent.adapter is X3SelectBrandNewAdapter) {

            val adapter = parent.adapter
            adapter as X3SelectBrandNewAdapter
            // Returns without drawing for any layout manager that is not a LinearLayoutManager;
            // GridLayoutManager passes because it is a subclass. No save has been made yet, so an
            // early return leaves the canvas untouched.
            val layoutManager = (parent.layoutManager as? LinearLayoutManager) ?: return
            // Position of the item at the top. The sticky label is that item's group name even
            // when the item itself is not a group head.
            val position = layoutManager.findFirstVisibleItemPosition()

            // Null when no attached holder matches the position; then no sticky header is drawn
            // this frame.
            val viewHolder = parent.findViewHolderForAdapterPosition(position)
            val view = viewHolder?.itemView ?: return


            // Checks whether the item just below the first visible one starts a new group. That is
            // the only case in which the pinned header must give way.
            val next = adapter.isGroupHead(position + 1)
            // view.height + view.top is the first item's bottom edge in parent coordinates. The
            // brand header shrinks only once that bottom is above brandHeadHeight. Example at
            // density 3: top −40 and height 100 give bottom 60 < 72, so the band is 60px tall.
            if (next && view.height + view.top < brandHeadHeight) {

                // The band runs from top to top plus the first item's bottom. With paddingTop 0,
                // its lower edge therefore tracks the item's bottom exactly.
                val rect = Rect(left, top, right, top + (view.height + view.top))
                // As in onDraw, both stops share one grey, so the band is solid.
                val lineGradient = if (isRtl) {
                    LinearGradient(
                        1.0f * left,
                        1.0f * (top),
                        1.0f * right,
                        1.0f * (top + (view.height + view.top)),
                        intArrayOf(
                            "#F5F5F7".toColorInt(),
                            "#F5F5F7".toColorInt()
                        ),
                        floatArrayOf(0.6f, 1f),
                        Shader.TileMode.CLAMP
                    )
                } else {
                    LinearGradient(
                        1.0f * left,
                        1.0f * (top),
                        1.0f * right,
                        1.0f * (top + (view.height + view.top)),
                        intArrayOf(
                            "#F5F5F7".toColorInt(),
                            "#F5F5F7".toColorInt()
                        ),
                        floatArrayOf(0.0f, 0.4f),
                        Shader.TileMode.CLAMP
                    )
                }

                topPaint.shader = lineGradient
                c.drawRect(
                    rect, topPaint
                )
                // Asks for the group of the first visible position, which is the group being
                // scrolled away.
                val groupName = adapter.getGroupName(position)
                topTextPaint.getTextBounds(groupName, 0, groupName.length, topTextRect)


                // withClip saves, clips to the shrunken band, runs the block and restores. Label
                // glyphs below the band's bottom are hidden, and the clip does not affect later
                // drawing.
                c.withClip(left, top, right, top + (view.height + view.top)) {
                    val x = if (isRtl) {
                        (parent.width - brandHeadTextPadding - topTextRect.width()).toFloat()
                    } else {
                        (left + brandHeadTextPadding).toFloat()
                    }


                    // 计算基线偏移
                    val fontMetrics = topTextPaint.fontMetrics
                    // Centres the text vertically in the band: half the band height plus top,
                    // minus the midpoint of ascent (negative) and descent. Example: a 60px band at
                    // top 0 with ascent −39 and descent 10 gives 30 + 14.5 = 44.5.
                    val baseline =
                        (view.height + view.top) / 2f + top - (fontMetrics.ascent + fontMetrics.descent) / 2f
                    c.drawText(
                        groupName,
                        x,
                        baseline,
                        topTextPaint
                    )
                }
            } else {


                // Not being pushed, so a full brandHeadHeight band is drawn at the top. This also
                // covers the case where the next item is a head but the first item's bottom is
                // still at or below brandHeadHeight.
                val rect = Rect(left, top, right, top + brandHeadHeight)
                val lineGradient = if (isRtl) {
                    LinearGradient(
                        1.0f * left,
                        1.0f * (top),
                        1.0f * right,
                        1.0f * (top + brandHeadHeight),
                        intArrayOf(
                            "#F5F5F7".toColorInt(),
                            "#F5F5F7".toColorInt()
                        ),
                        floatArrayOf(0.6f, 1f),
                        Shader.TileMode.CLAMP
                    )
                } else {
                    LinearGradient(
                        1.0f * left,
                        1.0f * (top),
                        1.0f * right,
                        1.0f * (top + brandHeadHeight),
                        intArrayOf(
                            "#F5F5F7".toColorInt(),
                            "#F5F5F7".toColorInt()
                        ),
                        floatArrayOf(0.0f, 0.4f),
                        Shader.TileMode.CLAMP
                    )
                }

                topPaint.shader = lineGradient
                c.drawRect(
                    rect, topPaint
                )
                val groupName = adapter.getGroupName(position)
                topTextPaint.getTextBounds(groupName, 0, groupName.length, topTextRect)
                val x = if (isRtl) {
                    (parent.width - brandHeadTextPadding - topTextRect.width()).toFloat()
                } else {
                    (left + brandHeadTextPadding).toFloat()
                }
                // 计算基线偏移
                val fontMetrics = topTextPaint.fontMetrics
                // Same centring as above with the full band. A 72px band with ascent −39 and
                // descent 10 puts the baseline at top + 50.5.
                val baseline =
                    brandHeadHeight / 2f + top - (fontMetrics.ascent + fontMetrics.descent) / 2f
                c.drawText(
                    groupName,
                    x,
                    baseline,
                    topTextPaint
                )
            }
        }else if (parent.adapter is X3SelectCarModelAdapter) {

            // Car-model sticky header: a fading band, a blue accent line and the label at
            // topTextPadding.
            val adapter = parent.adapter
            adapter as X3SelectCarModelAdapter
            val layoutManager = (parent.layoutManager as? LinearLayoutManager) ?: return
            val position = layoutManager.findFirstVisibleItemPosition()

            val viewHolder = parent.findViewHolderForAdapterPosition(position)
            val view = viewHolder?.itemView ?: return


            // Unlike the brand branch, any head in the next position sends the header through the
            // min clamp, so no separate threshold test is needed.
            val next = adapter.isGroupHead(position + 1)
            if (next) {

                // Space left above the first item's bottom, capped at topHeight. Example at
                // density 3 with paddingTop 0: view.bottom 40 gives 40px, while view.bottom 150
                // gives the full 96px.
                val realTopHeight = min(topHeight, view.bottom - top)
                val rect = Rect(left, top, right, top + realTopHeight)
                // The sticky band fades into Color.TRANSPARENT instead of white. Items drawn
                // underneath stay visible on the far side of the band.
                val lineGradient = if (isRtl) {
                    LinearGradient(
                        1.0f * left,
                        1.0f * (top),
                        1.0f * right,
                        1.0f * (top + realTopHeight),
                        intArrayOf(
                            Color.TRANSPARENT,
                            "#F5F5F7".toColorInt()
                        ),
                        floatArrayOf(0.6f, 1f),
                        Shader.TileMode.CLAMP
                    )
                } else {
                    LinearGradient(
                        1.0f * left,
                        1.0f * (top),
                        1.0f * right,
                        1.0f * (top + realTopHeight),
                        intArrayOf(
                            "#F5F5F7".toColorInt(),
                            Color.TRANSPARENT
                        ),
                        floatArrayOf(0.0f, 0.4f),
                        Shader.TileMode.CLAMP
                    )
                }

                topPaint.shader = lineGradient
                c.drawRect(
                    rect, topPaint
                )
                val groupName = adapter.getGroupName(position)
                topTextPaint.getTextBounds(groupName, 0, groupName.length, topTextRect)


                // Clips the accent line and label to the shrunken band. This save is not restored
                // inside the branch; the restoreToCount after all branches pops it.
                c.save()
                c.clipRect(Rect(left, top, right, top + realTopHeight))
                val x = if (LanguageUtiles.isRtl()) {
                    (parent.width - linePadding).toFloat()
                } else {
                    (left + linePadding).toFloat()
                }
                // The accent line shortens with the band, running from lineTopPadding below top to
                // lineTopPadding above the band's bottom. With realTopHeight 96 it spans
                // top+30..top+66; with 60, both endpoints meet at top+30.
                val gradient = LinearGradient(
                    x,
                    (top + lineTopPadding).toFloat(),
                    x,
                    (top + realTopHeight - lineTopPadding).toFloat(),
                    "#0077FF".toColorInt(), // 顶部颜色
                    Color.TRANSPARENT, // 底部颜色，透明
                    Shader.TileMode.CLAMP
                )
                // The shader is rebuilt because the line's endpoints change every frame while the
                // header is being pushed.
                mPaint.shader = gradient
                c.drawLine(
                    x,
                    (top + lineTopPadding).toFloat(),
                    x,
                    (top + realTopHeight - lineTopPadding).toFloat(),
                    mPaint
                )


                val textX = if (LanguageUtiles.isRtl()) {
                    (parent.width - topTextPadding - topTextRect.width()).toFloat()
                } else {
                    (left + topTextPadding).toFloat()
                }

                // The label keeps the same distance from the band's bottom as in a full band, so
                // it slides up with the bottom edge and the clip hides what rises above top.
                // Example: topHeight 96, bounds height 30 and realTopHeight 40 put the baseline at
                // top + 40 − 33 = top + 7.
                c.drawText(
                    groupName,
                    textX,
                    (top + realTopHeight - (topHeight - topTextRect.height()) / 2).toFloat(),
                    topTextPaint
                )
            } else {


                // Not pushed: a full topHeight band with the line and label drawn unclipped. They
                // land where onDraw would draw them for a head at top + topHeight.
                val rect = Rect(left, top, right, top + topHeight)
                val lineGradient = if (isRtl) {
                    LinearGradient(
                        1.0f * left,
                        1.0f * (top),
                        1.0f * right,
                        1.0f * (top + topHeight),
                        intArrayOf(
                            Color.TRANSPARENT,
                            "#F5F5F7".toColorInt()
                        ),
                        floatArrayOf(0.6f, 1f),
                        Shader.TileMode.CLAMP
                    )
                } else {
                    LinearGradient(
                        1.0f * left,
                        1.0f * (top),
                        1.0f * right,
                        1.0f * (top + topHeight),
                        intArrayOf(
                            "#F5F5F7".toColorInt(),
                            Color.TRANSPARENT
                        ),
                        floatArrayOf(0.0f, 0.4f),
                        Shader.TileMode.CLAMP
                    )
                }

                topPaint.shader = lineGradient
                c.drawRect(
                    rect, topPaint
                )
                val groupName = adapter.getGroupName(position)


                val x = if (LanguageUtiles.isRtl()) {
                    (parent.width - linePadding).toFloat()
                } else {
                    (left + linePadding).toFloat()
                }
                val gradient = LinearGradient(
                    x,
                    (top + lineTopPadding).toFloat(),
                    x,
                    (top + topHeight - lineTopPadding).toFloat(),
                    "#0077FF".toColorInt(), // 顶部颜色
                    Color.TRANSPARENT, // 底部颜色，透明
                    Shader.TileMode.CLAMP
                )
                mPaint.shader = gradient
                c.drawLine(
                    x,
                    (top + lineTopPadding).toFloat(),
                    x,
                    (top + topHeight - lineTopPadding).toFloat(),
                    mPaint
                )

                // Text bounds are measured only after the line is drawn in this branch; only the
                // label position depends on them.
                topTextPaint.getTextBounds(groupName, 0, groupName.length, topTextRect)
                val textX = if (LanguageUtiles.isRtl()) {
                    (parent.width - topTextPadding - topTextRect.width()).toFloat()
                } else {
                    (left + topTextPadding).toFloat()
                }

                // Works out to top + (topHeight + bounds height)/2, apart from integer rounding.
                // With 96 and 30, the baseline is at top + 63.
                c.drawText(
                    groupName,
                    textX,
                    (top + topHeight - (topHeight - topTextRect.height()) / 2).toFloat(),
                    topTextPaint
                )
            }
        } else if (parent.adapter is X3SelectCrmQuestionAdapter) {

            // CRM-question sticky header: same drawing as the car-model branch.
            val adapter = parent.adapter
            adapter as X3SelectCrmQuestionAdapter
            val layoutManager = (parent.layoutManager as? LinearLayoutManager) ?: return
            val position = layoutManager.findFirstVisibleItemPosition()

            val viewHolder = parent.findViewHolderForAdapterPosition(position)
            val view = viewHolder?.itemView ?: return

            // Shadows the outer left and right with start/end padding, matching this adapter's
            // in-list band bounds.
            val left = parent.paddingStart
            val right = parent.width - parent.paddingEnd

            val next = adapter.isGroupHead(position + 1)
            if (next) {

                // Same clamp as the car-model branch: the band is the smaller of topHeight and the
                // first item's remaining height below top.
                val realTopHeight = min(topHeight, view.bottom - top)
                val rect = Rect(left, top, right, top + realTopHeight)
                val lineGradient = if (isRtl) {
                    LinearGradient(
                        1.0f * left,
                        1.0f * (top),
                        1.0f * right,
                        1.0f * (top + realTopHeight),
                        intArrayOf(
                            Color.TRANSPARENT,
                            "#F5F5F7".toColorInt()
                        ),
                        floatArrayOf(0.6f, 1f),
                        Shader.TileMode.CLAMP
                    )
                } else {
                    LinearGradient(
                        1.0f * left,
                        1.0f * (top),
                        1.0f * right,
                        1.0f * (top + realTopHeight),
                        intArrayOf(
                            "#F5F5F7".toColorInt(),
                            Color.TRANSPARENT
                        ),
                        floatArrayOf(0.0f, 0.4f),
                        Shader.TileMode.CLAMP
                    )
                }

                topPaint.shader = lineGradient
                c.drawRect(
                    rect, topPaint
                )
                val groupName = adapter.getGroupName(position)
                topTextPaint.getTextBounds(groupName, 0, groupName.length, topTextRect)


                // Same open save as the car-model branch, popped by the final restoreToCount. It
                // uses the int clipRect overload instead of a Rect.
                c.save()
                c.clipRect(left, top, right, top + realTopHeight)
                val x = if (LanguageUtiles.isRtl()) {
                    (parent.width - linePadding).toFloat()
                } else {
                    (left + linePadding).toFloat()
                }
                // Accent line shortening with the band, built exactly as in the car-model branch.
                val gradient = LinearGradient(
                    x,
                    (top + lineTopPadding).toFloat(),
                    x,
                    (top + realTopHeight - lineTopPadding).toFloat(),
                    "#0077FF".toColorInt(), // 顶部颜色
                    Color.TRANSPARENT, // 底部颜色，透明
                    Shader.TileMode.CLAMP
                )
                mPaint.shader = gradient
                c.drawLine(
                    x,
                    (top + lineTopPadding).toFloat(),
                    x,
                    (top + realTopHeight - lineTopPadding).toFloat(),
                    mPaint
                )


                val textX = if (LanguageUtiles.isRtl()) {
                    (parent.width - topTextPadding - topTextRect.width()).toFloat()
                } else {
                    (left + topTextPadding).toFloat()
                }

                // Baseline keeps a fixed offset from the band's bottom, so the label slides up and
                // is clipped at top.
                c.drawText(
                    groupName,
                    textX,
                    (top + realTopHeight - (topHeight - topTextRect.height()) / 2).toFloat(),
                    topTextPaint
                )
            } else {


                // Full-height band when the next item is not a head, drawn without clipping.
                val rect = Rect(left, top, right, top + topHeight)
                val lineGradient = if (isRtl) {
                    LinearGradient(
                        1.0f * left,
                        1.0f * (top),
                        1.0f * right,
                        1.0f * (top + topHeight),
                        intArrayOf(
                            Color.TRANSPARENT,
                            "#F5F5F7".toColorInt()
                        ),
                        floatArrayOf(0.6f, 1f),
                        Shader.TileMode.CLAMP
                    )
                } else {
                    LinearGradient(
                        1.0f * left,
                        1.0f * (top),
                        1.0f * right,
                        1.0f * (top + topHeight),
                        intArrayOf(
                            "#F5F5F7".toColorInt(),
                            Color.TRANSPARENT
                        ),
                        floatArrayOf(0.0f, 0.4f),
                        Shader.TileMode.CLAMP
                    )
                }

                topPaint.shader = lineGradient
                c.drawRect(
                    rect, topPaint
                )
                val groupName = adapter.getGroupName(position)


                val x = if (LanguageUtiles.isRtl()) {
                    (parent.width - linePadding).toFloat()
                } else {
                    (left + linePadding).toFloat()
                }
                val gradient = LinearGradient(
                    x,
                    (top + lineTopPadding).toFloat(),
                    x,
                    (top + topHeight - lineTopPadding).toFloat(),
                    "#0077FF".toColorInt(), // 顶部颜色
                    Color.TRANSPARENT, // 底部颜色，透明
                    Shader.TileMode.CLAMP
                )
                mPaint.shader = gradient
                c.drawLine(
                    x,
                    (top + lineTopPadding).toFloat(),
                    x,
                    (top + topHeight - lineTopPadding).toFloat(),
                    mPaint
                )

                topTextPaint.getTextBounds(groupName, 0, groupName.length, topTextRect)
                val textX = if (LanguageUtiles.isRtl()) {
                    (parent.width - topTextPadding - topTextRect.width()).toFloat()
                } else {
                    (left + topTextPadding).toFloat()
                }

                // Same full-band baseline as the car-model branch: top + 63 for a 96px band and
                // 30px bounds.
                c.drawText(
                    groupName,
                    textX,
                    (top + topHeight - (topHeight - topTextRect.height()) / 2).toFloat(),
                    topTextPaint
                )
            }
        }else if (parent.adapter is X3CarPoolAdapter) {

            // Car-pool sticky header: same drawing as the car-model branch. It keeps the outer
            // paddingLeft/paddingRight bounds, while its onDraw band uses paddingStart/paddingEnd.
            // The two give the same edges unless the layout direction is RTL with unequal side
            // paddings.
            val adapter = parent.adapter
            adapter as X3CarPoolAdapter
            val layoutManager = (parent.layoutManager as? LinearLayoutManager) ?: return
            val position = layoutManager.findFirstVisibleItemPosition()

            val viewHolder = parent.findViewHolderForAdapterPosition(position)
            val view = viewHolder?.itemView ?: return


            val next = adapter.isGroupHead(position + 1)
            if (next) {

                // Band shrinks to the first item's remaining height, capped at topHeight.
                val realTopHeight = min(topHeight, view.bottom - top)
                val rect = Rect(left, top, right, top + realTopHeight)
                val lineGradient = if (isRtl) {
                    LinearGradient(
                        1.0f * left,
                        1.0f * (top),
                        1.0f * right,
                        1.0f * (top + realTopHeight),
                        intArrayOf(
                            Color.TRANSPARENT,
                            "#F5F5F7".toColorInt()
                        ),
                        floatArrayOf(0.6f, 1f),
                        Shader.TileMode.CLAMP
                    )
                } else {
                    LinearGradient(
                        1.0f * left,
                        1.0f * (top),
                        1.0f * right,
                        1.0f * (top + realTopHeight),
                        intArrayOf(
                            "#F5F5F7".toColorInt(),
                            Color.TRANSPARENT
                        ),
                        floatArrayOf(0.0f, 0.4f),
                        Shader.TileMode.CLAMP
                    )
                }

                topPaint.shader = lineGradient
                c.drawRect(
                    rect, topPaint
                )
                val groupName = adapter.getGroupName(position)
                topTextPaint.getTextBounds(groupName, 0, groupName.length, topTextRect)


                // Clip for the pushed line and label. The save stays open until the final
                // restoreToCount.
                c.save()
                c.clipRect(left, top, right, top + realTopHeight)
                val x = if (LanguageUtiles.isRtl()) {
                    (parent.width - linePadding).toFloat()
                } else {
                    (left + linePadding).toFloat()
                }
                val gradient = LinearGradient(
                    x,
                    (top + lineTopPadding).toFloat(),
                    x,
                    (top + realTopHeight - lineTopPadding).toFloat(),
                    "#0077FF".toColorInt(), // 顶部颜色
                    Color.TRANSPARENT, // 底部颜色，透明
                    Shader.TileMode.CLAMP
                )
                mPaint.shader = gradient
                c.drawLine(
                    x,
                    (top + lineTopPadding).toFloat(),
                    x,
                    (top + realTopHeight - lineTopPadding).toFloat(),
                    mPaint
                )


                val textX = if (LanguageUtiles.isRtl()) {
                    (parent.width - topTextPadding - topTextRect.width()).toFloat()
                } else {
                    (left + topTextPadding).toFloat()
                }

                // Label slides up with the band's bottom edge and is clipped at top.
                c.drawText(
                    groupName,
                    textX,
                    (top + realTopHeight - (topHeight - topTextRect.height()) / 2).toFloat(),
                    topTextPaint
                )
            } else {


                // Full topHeight band, line and label, drawn without clipping.
                val rect = Rect(left, top, right, top + topHeight)
                val lineGradient = if (isRtl) {
                    LinearGradient(
                        1.0f * left,
                        1.0f * (top),
                        1.0f * right,
                        1.0f * (top + topHeight),
                        intArrayOf(
                            Color.TRANSPARENT,
                            "#F5F5F7".toColorInt()
                        ),
                        floatArrayOf(0.6f, 1f),
                        Shader.TileMode.CLAMP
                    )
                } else {
                    LinearGradient(
                        1.0f * left,
                        1.0f * (top),
                        1.0f * right,
                        1.0f * (top + topHeight),
                        intArrayOf(
                            "#F5F5F7".toColorInt(),
                            Color.TRANSPARENT
                        ),
                        floatArrayOf(0.0f, 0.4f),
                        Shader.TileMode.CLAMP
                    )
                }

                topPaint.shader = lineGradient
                c.drawRect(
                    rect, topPaint
                )
                val groupName = adapter.getGroupName(position)


                val x = if (LanguageUtiles.isRtl()) {
                    (parent.width - linePadding).toFloat()
                } else {
                    (left + linePadding).toFloat()
                }
                val gradient = LinearGradient(
                    x,
                    (top + lineTopPadding).toFloat(),
                    x,
                    (top + topHeight - lineTopPadding).toFloat(),
                    "#0077FF".toColorInt(), // 顶部颜色
                    Color.TRANSPARENT, // 底部颜色，透明
                    Shader.TileMode.CLAMP
                )
                mPaint.shader = gradient
                c.drawLine(
                    x,
                    (top + lineTopPadding).toFloat(),
                    x,
                    (top + topHeight - lineTopPadding).toFloat(),
                    mPaint
                )

                topTextPaint.getTextBounds(groupName, 0, groupName.length, topTextRect)
                val textX = if (LanguageUtiles.isRtl()) {
                    (parent.width - topTextPadding - topTextRect.width()).toFloat()
                } else {
                    (left + topTextPadding).toFloat()
                }

                c.drawText(
                    groupName,
                    textX,
                    (top + topHeight - (topHeight - topTextRect.height()) / 2).toFloat(),
                    topTextPaint
                )
            }
        }else if (parent.adapter is X3AddServiceWorkAdapter) {

            // Add-service sticky header. Unlike its onDraw branch, it paints the fading band, but
            // it has no accent line and its label sits at a 29dp inset.
            val adapter = parent.adapter
            adapter as X3AddServiceWorkAdapter
            val layoutManager = (parent.layoutManager as? LinearLayoutManager) ?: return
            val position = layoutManager.findFirstVisibleItemPosition()

            val viewHolder = parent.findViewHolderForAdapterPosition(position)
            val view = viewHolder?.itemView ?: return

            // Start/end bounds, matching this adapter's onDraw branch.
            val left = parent.paddingStart
            val right = parent.width - parent.paddingEnd
            val next = adapter.isGroupHead(position + 1)
            if (next) {

                // Same min clamp as the other pushed headers.
                val realTopHeight = min(topHeight, view.bottom - top)
                val rect = Rect(left, top, right, top + realTopHeight)
                val lineGradient = if (isRtl) {
                    LinearGradient(
                        1.0f * left,
                        1.0f * (top),
                        1.0f * right,
                        1.0f * (top + realTopHeight),
                        intArrayOf(
                            Color.TRANSPARENT,
                            "#F5F5F7".toColorInt()
                        ),
                        floatArrayOf(0.6f, 1f),
                        Shader.TileMode.CLAMP
                    )
                } else {
                    LinearGradient(
                        1.0f * left,
                        1.0f * (top),
                        1.0f * right,
                        1.0f * (top + realTopHeight),
                        intArrayOf(
                            "#F5F5F7".toColorInt(),
                            Color.TRANSPARENT
                        ),
                        floatArrayOf(0.0f, 0.4f),
                        Shader.TileMode.CLAMP
                    )
                }

                topPaint.shader = lineGradient
                c.drawRect(
                    rect, topPaint
                )
                val groupName = adapter.getGroupName(position)
                topTextPaint.getTextBounds(groupName, 0, groupName.length, topTextRect)


                // Here the clip covers only the label. The open save is popped by restoreToCount.
                c.save()
                c.clipRect(left, top, right, top + realTopHeight)
                val textX = if (LanguageUtiles.isRtl()) {
                    (parent.width - dp2px(29) - topTextRect.width()).toFloat()
                } else {
                    (left + dp2px(29)).toFloat()
                }

                // Sliding baseline: a fixed distance above the shrunken band's bottom, as in the
                // other pushed headers.
                c.drawText(
                    groupName,
                    textX,
                    (top + realTopHeight - (topHeight - topTextRect.height()) / 2).toFloat(),
                    topTextPaint
                )
            } else {


                // Full band when not pushed; no clip is set in this path.
                val rect = Rect(left, top, right, top + topHeight)
                val lineGradient = if (isRtl) {
                    LinearGradient(
                        1.0f * left,
                        1.0f * (top),
                        1.0f * right,
                        1.0f * (top + topHeight),
                        intArrayOf(
                            Color.TRANSPARENT,
                            "#F5F5F7".toColorInt()
                        ),
                        floatArrayOf(0.6f, 1f),
                        Shader.TileMode.CLAMP
                    )
                } else {
                    LinearGradient(
                        1.0f * left,
                        1.0f * (top),
                        1.0f * right,
                        1.0f * (top + topHeight),
                        intArrayOf(
                            "#F5F5F7".toColorInt(),
                            Color.TRANSPARENT
                        ),
                        floatArrayOf(0.0f, 0.4f),
                        Shader.TileMode.CLAMP
                    )
                }

                topPaint.shader = lineGradient
                c.drawRect(
                    rect, topPaint
                )
                val groupName = adapter.getGroupName(position)

                topTextPaint.getTextBounds(groupName, 0, groupName.length, topTextRect)
                val textX = if (LanguageUtiles.isRtl()) {
                    (parent.width - dp2px(29) - topTextRect.width()).toFloat()
                } else {
                    (left + dp2px(29)).toFloat()
                }

                // Full-band baseline, top + (topHeight + bounds height)/2 apart from integer
                // rounding.
                c.drawText(
                    groupName,
                    textX,
                    (top + topHeight - (topHeight - topTextRect.height()) / 2).toFloat(),
                    topTextPaint
                )
            }
        }
        // Pops every save made since saveCount, including those from the pushed-header branches.
        // The clip is gone before the RecyclerView or another decoration draws anything else.
        c.restoreToCount(saveCount)
    }

    /**
     * Reserves the header gap. super sets outRect to all zeros, so non-head items and unknown
     * adapters get no offset, and a group head gets only a top offset of the band height. onDraw
     * depends on this: the area child.top − height..child.top it paints is empty only because of
     * this offset.
     */
    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        // Brand heads get the shorter brandHeadHeight, the same value their onDraw band and sticky
        // header use.
        if (parent.adapter is X3SelectBrandNewAdapter) {

            // May be RecyclerView.NO_POSITION (-1) for a view being removed. It is passed to
            // isGroupHead unchanged.
            val position = parent.getChildAdapterPosition(view)
            val adapter = parent.adapter
            adapter as X3SelectBrandNewAdapter
            if (adapter.isGroupHead(position)) {

                outRect.set(
                    0,
                    brandHeadHeight,
                    0,
                    0
                )
            }
        }else if (parent.adapter is X3SelectCarModelAdapter) {

            val position = parent.getChildAdapterPosition(view)
            val adapter = parent.adapter
            adapter as X3SelectCarModelAdapter
            if (adapter.isGroupHead(position)) {
                // The other four adapters use headHeight, the same value that sizes onDraw's band
                // and its fit test.
                outRect.set(0, headHeight, 0, 0)

            }
        } else if (parent.adapter is X3SelectCrmQuestionAdapter) {

            val position = parent.getChildAdapterPosition(view)
            val adapter = parent.adapter
            adapter as X3SelectCrmQuestionAdapter
            if (adapter.isGroupHead(position)) {
                outRect.set(0, headHeight, 0, 0)
            }
        }else if (parent.adapter is X3CarPoolAdapter) {

            val position = parent.getChildAdapterPosition(view)
            val adapter = parent.adapter
            adapter as X3CarPoolAdapter
            if (adapter.isGroupHead(position)) {
                outRect.set(0, headHeight, 0, 0)
            }
        }else if (parent.adapter is X3AddServiceWorkAdapter) {

            val position = parent.getChildAdapterPosition(view)
            val adapter = parent.adapter
            adapter as X3AddServiceWorkAdapter
            if (adapter.isGroupHead(position)) {
                outRect.set(0, headHeight, 0, 0)
            }
        }

    }

    /**
     * Converts dp to whole pixels using the system Resources' display metrics rather than an app
     * context's, so app-level density overrides are not applied. toInt truncates: 14dp at density
     * 2.75 is 38.5 and becomes 38. It is called from the field initialisers and, for the 29dp
     * inset, on every draw.
     */
    fun dp2px(value: Int): Int {
        val r = Resources.getSystem()
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value.toFloat(),
            r.displayMetrics
        ).toInt()
    }
}
