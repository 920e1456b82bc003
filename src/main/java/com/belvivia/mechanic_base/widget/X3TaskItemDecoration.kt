/*
 * Draws group header bands and a pinned top header for a RecyclerView whose adapter is an
 * X3HomeTaskAdapter, and toggles the adapter's expand state when a tap lands on the completion
 * label column. getItemOffsets leaves a headHeight gap above every group-head item, and onDraw
 * paints that item's title, completion label and expand/collapse icon into the gap. onDrawOver
 * paints the pinned header for the first visible item over the list, and pushes it upward when the
 * next item starts a new group. Both draw passes register the decoration as its own touch listener
 * the first time they see a RecyclerView. After that, onInterceptTouchEvent decides which gestures
 * to claim and onTouchEvent flips the state on ACTION_DOWN. The paints, text rects and icons are
 * shared by all passes, and their colors are reset before each use.
 */
package com.belvivia.mechanic_base.widget

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvivia.mechanic_base.R
import com.belvivia.mechanic_base.adapter.common.X3HomeTaskAdapter
import com.belvivia.mechanic_base.app.X3MyApp

/**
 * Acts both as an item decoration and as an item touch listener on the same RecyclerView. The
 * touch hit zones are worked out from the same padding, label width and 13dp gap that the drawing
 * code uses.
 */
class X3TaskItemDecoration : RecyclerView.ItemDecoration(), RecyclerView.OnItemTouchListener {
    // 分组顶部悬停区域view
    private var topHeight = dp2px(34)
    /**
     * The fill color is set again on every onDrawOver call, so it never carries over from earlier
     * state.
     */
    private val topPaint = Paint() //矩形画笔
    private val topTextPaint = Paint() //文字画笔

    /**
     * This is a pixel size. It is converted once at construction through dp2px, using the system
     * display metrics.
     */
    private var topTextSize = dp2px(14)
    private var topTextPadding = dp2px(20)
    private val topTextRect = Rect() //文字属性矩形

    // 分组view
    private var headHeight = dp2px(34)
    private val headPaint = Paint()
    private val headTextPaint = Paint()
    private var headTextSize = dp2px(14)
    /**
     * Sets the left inset of group titles and the right margin of the completion label and icon.
     * It also enters both touch hit tests, so changing it moves the drawn label and its tap zone
     * together.
     */
    var headTextPadding = dp2px(20)
    private val headTextRect = Rect() //文字属性矩形

    /**
     * Decoded once in init. If a decode yields null, the matching icon is skipped by the ?.let
     * guards rather than drawn.
     */
    private var expandBitmap: Bitmap? = null//展开图标
    private var collaseBitmap: Bitmap? = null//收起图标

    /**
     * Holds the last RecyclerView this decoration drew into. onTouchEvent reads the adapter
     * through it.
     */
    private var rlv_parent:RecyclerView? = null
    init {
        topPaint.isAntiAlias = true
        topPaint.strokeWidth = 5f
        topPaint.style = Paint.Style.FILL
        topTextPaint.color = Color.parseColor("#707380")
        topTextPaint.style = Paint.Style.FILL
        topTextPaint.isAntiAlias = true
        topTextPaint.textSize = topTextSize.toFloat()

        headPaint.isAntiAlias = true
        headPaint.strokeWidth = 5f
        headPaint.style = Paint.Style.FILL
        headTextPaint.color = Color.parseColor("#707380")
        headTextPaint.style = Paint.Style.FILL
        headTextPaint.isAntiAlias = true
        headTextPaint.textSize = headTextSize.toFloat()
        // Needs the X3MyApp instance and its application resources to be reachable when the
        // decoration is constructed.
        expandBitmap = BitmapFactory.decodeResource(
                X3MyApp.getInstance().getApp().resources,
                R.mipmap.x3_task_show
        )

        collaseBitmap = BitmapFactory.decodeResource(
                X3MyApp.getInstance().getApp().resources,
                R.mipmap.x3_task_gone
        )
    }

    override fun onDraw(
        c: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.onDraw(c, parent, state)
        // An identity check, so the listener is added once for each new RecyclerView. A listener
        // on a previous RecyclerView is not removed here.
        if (rlv_parent !== parent) {
            rlv_parent = parent
            parent.addOnItemTouchListener(this)
        }
        if (parent.adapter is X3HomeTaskAdapter) {
            val adapter=parent.adapter as X3HomeTaskAdapter
            // childCount covers only attached children, so only on-screen items get an inline
            // header.
            val count = parent.childCount
            val left = parent.paddingStart
            val right = parent.width - parent.paddingEnd
            for (i in 0 until count) {
                val childView = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(childView)
                // Skips a child whose header band would start above the top padding. For example,
                // with headHeight 102px and paddingTop 0, a child at top 80 gives 80 - 102 = -22
                // and is skipped. onDrawOver paints the pinned header over that region instead.
                if (childView.top - headHeight < parent.paddingTop) continue
                if (adapter.isGroupHead(position)) { // 只有分组的第一个Item绘制分组标题
                    //绘制分组矩形
                    val name = adapter.getGroupName(position)
                    headPaint.color = Color.parseColor("#F5F5F7")
                    // This rect matches exactly the gap that getItemOffsets reserved above the
                    // group head.
                    val r = Rect(
                        left, // 矩形框的左边
                        childView.top - headHeight, // 上边（注意你想画在顶部还是底部咯）
                        right, // 右边
                        childView.top  // 底边
                    )
                    c?.drawRect(r, headPaint)
                    //绘制分组文字
                    headTextPaint.color = Color.parseColor("#707380")
                    headTextPaint.getTextBounds(name, 0, name.length, headTextRect)
                    // Centers the text vertically in the band, then lifts it by 2dp. For example,
                    // headHeight 102 and a text height of 30 give (102 - 30) / 2 = 36, with
                    // integer division. The baseline lands at child top - 36 - 2dp.
                    c?.drawText(
                        name,
                        left + headTextPadding.toFloat(),
                        childView.top.toFloat() - (headHeight - headTextRect.height()) / 2-dp2px(2),
                        headTextPaint
                    )
                    //绘制完成文字
                    if(adapter.isComplete(position)){
                        // Right-aligns the label at right - padding - label width - 13dp. The icon
                        // is drawn further right, ending at right - padding.
                        val completeName = adapter.getCompleteName()
                        headPaint.color = Color.parseColor("#F5F5F7")
                        headTextPaint.color = Color.parseColor("#0077ff")
                        headTextPaint.getTextBounds(completeName, 0, completeName.length, headTextRect)
                        c?.drawText(
                                completeName,
                                right.toFloat() - headTextPadding - headTextRect.width()- dp2px(13),
                                childView.top.toFloat() - (headHeight - headTextRect.height()) / 2-dp2px(1),
                                headTextPaint
                        )
                        // Which icon is drawn depends on the adapter's single isExpand flag, not
                        // on a per-group value.
                        if(adapter.isExpand()){//展开
                            //绘制收起图标
                            collaseBitmap?.let {
                                c?.drawBitmap(
                                    it,
                                    right.toFloat() - headTextPadding - it.width,
                                    childView.top.toFloat() - (headHeight - it.height) / 2-dp2px(5),
                                    headPaint
                                )
                            }
                        }else{
                            //绘制展开图标
                            expandBitmap?.let {
                                c?.drawBitmap(
                                    it,
                                    right.toFloat() - headTextPadding - it.width,
                                    childView.top.toFloat() - (headHeight - it.height) / 2-dp2px(5),
                                    headPaint
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDrawOver(
            c: Canvas,
            parent: RecyclerView,
            state: RecyclerView.State
    ) {
        super.onDrawOver(c, parent, state)
        if (rlv_parent !== parent) {
            rlv_parent = parent
            parent.addOnItemTouchListener(this)
        }
        if (parent.adapter is X3HomeTaskAdapter) {
            val adapter=parent.adapter as X3HomeTaskAdapter
            val layoutManager = parent.layoutManager
            if (layoutManager is LinearLayoutManager) {
                // If no view holder is found for this position, view is null and nothing is
                // pinned.
                val position = layoutManager.findFirstVisibleItemPosition()
                val view = parent.findViewHolderForAdapterPosition(position)?.itemView
                val left = parent.paddingStart
                val right = parent.width - parent.paddingEnd
                val top = parent.paddingTop
                //判断下列是否是最后一个第一个
                if (view!=null) {
                    // When the item after the first visible one is a group head, the pinned band
                    // shrinks to the space left above the first view's bottom. For example,
                    // topHeight 102 and view.bottom - top = 40 give a 40px band. The title
                    // baseline becomes top + 40 - 36 - 2dp, so the title slides up with the band.
                    if(adapter.isGroupHead(position+1)){
                        val height = Math.min(topHeight, view.bottom - top)
                        val r = Rect(left, top, right, top + height)
                        topPaint.color = Color.parseColor("#F5F5F7")
                        c?.drawRect(r, topPaint)
                        // 绘制文字部分，如果想要把文字放一半在方形上，一半在矩形内，可以把文字的top设置成方形的bottom
                        val name = adapter.getGroupName(position)
                        topTextPaint.getTextBounds(name, 0, name.length, topTextRect)

                        val cliprect = Rect(left, top, right, top + height)
                        // The save, clip and restore around this draw keep the sliding title
                        // inside the shrinking band. Restoring afterward keeps the clip from
                        // affecting later drawing on the canvas.
                        c.save()
                        c?.clipRect(cliprect)
                        c?.drawText(
                            name,
                            left + topTextPadding.toFloat(),
                            top.toFloat() + height - (topHeight - topTextRect.height()) / 2-dp2px(2),
                            topTextPaint
                        )
                        c.restore()

                    }else{
                        // The full-height pinned band is drawn when the next item stays in the
                        // same group.
                        var r = Rect(
                            left, // 矩形框的左边
                            top, // 上边（注意你想画在顶部还是底部咯）
                            right, // 右边
                            top+topHeight  // 底边
                        )
                        topPaint.color = Color.parseColor("#F5F5F7")
                        c?.drawRect(r, topPaint)
                        val name = adapter.getGroupName(position)
                        topTextPaint.getTextBounds(name, 0, name.length, topTextRect)
                        c?.drawText(
                            name,
                            left + topTextPadding.toFloat(),
                            top.toFloat() + topHeight - (topHeight - topTextRect.height()) / 2-dp2px(2),
                            topTextPaint
                        )
                        //绘制完成文字
                        if(adapter.isComplete(position)){//完成
                            val completeName = adapter.getCompleteName()
                            headPaint.color = Color.parseColor("#F5F5F7")
                            headTextPaint.color = Color.parseColor("#0077ff")
                            headTextPaint.getTextBounds(completeName, 0, completeName.length, headTextRect)
                            c?.drawText(
                                    completeName,
                                    right.toFloat() - headTextPadding - headTextRect.width()- dp2px(13),
                                    top.toFloat() + topHeight - (topHeight - headTextRect.height()) / 2-dp2px(1),
                                    headTextPaint
                            )
                            if(adapter.isExpand()){
                                //绘制收起图标
                                collaseBitmap?.let {
                                    c?.drawBitmap(
                                            it,
                                            right.toFloat() - headTextPadding - it.width,
                                            top.toFloat() + topHeight - (topHeight - it.height) / 2-dp2px(5),
                                            headPaint
                                    )
                                }
                            }else{
                                //绘制展开图标
                                expandBitmap?.let {
                                    c?.drawBitmap(
                                            it,
                                            right.toFloat() - headTextPadding - it.width,
                                            top.toFloat() + topHeight - (topHeight - it.height) / 2-dp2px(5),
                                            headPaint
                                    )
                                }
                            }

                        }



                    }

                }
            }
        }
    }

    /**
     * Only group-head items get a top offset of headHeight. Every other item keeps the empty
     * offsets set by super.
     */
    override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        if (parent.adapter is X3HomeTaskAdapter) {
            val adapter=parent.adapter as X3HomeTaskAdapter
            val position = parent.getChildAdapterPosition(view)
            if (adapter.isGroupHead(position)) {
              outRect.set(0, headHeight, 0, 0)//分组的第一项，预留分组高度
            }
        }
    }

    /**
     * Uses the system display metrics rather than the app context. toInt truncates the fractional
     * pixel toward zero.
     */
    fun dp2px(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    /**
     * Flips the expand state whenever x falls between the label's left edge and
     * adapter.getWidth(). Only x is tested here, because onInterceptTouchEvent has already checked
     * y.
     */
    override fun onTouchEvent(rv: RecyclerView, event: MotionEvent) {
        // Called only after onInterceptTouchEvent returned true for the gesture. The hit zone's
        // left edge uses the measured width of the completion label.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val x=event.x
            val adapter = rlv_parent?.adapter as X3HomeTaskAdapter
            if(x>=(adapter.getWidth()-headTextPadding-completeTextWidth(adapter)-dp2px(13)) && x<=adapter.getWidth()){
                adapter.changeExpand(!adapter.isExpand())
            }
        }
    }

    /**
     * Claims a gesture only inside the completion label column, from the label's left edge to
     * adapter.getWidth().
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val adapter = rv.adapter as X3HomeTaskAdapter
        val layoutManager = rv.layoutManager
        layoutManager as LinearLayoutManager
        val position = layoutManager.findFirstVisibleItemPosition()
        val isComplete=adapter.isComplete(position)
        // The branch is entered when the first visible item is complete, or when the touch lies
        // below the top topHeight band.
        if(isComplete || (!isComplete && !(e.y in 0.0..topHeight.toDouble()))){
            val headView = layoutManager.findViewByPosition(adapter.getAddIndex())
            val  topY = headView?.bottom
            val  headView2 = layoutManager.findViewByPosition(adapter.getAddIndex()+1)
            val  bottomY = headView2?.top
            // If the item at getAddIndex() is off-screen, only the pinned top band counts as a
            // hit. Otherwise the vertical range runs from that item's bottom to the top of the
            // item after it, which is the inline header gap drawn by onDraw. If that next item is
            // missing, the upper bound falls back to 0.
            return if(topY==null){
                (e.x>=(adapter.getWidth()-headTextPadding-completeTextWidth(adapter)-dp2px(13)) && e.x<=adapter.getWidth()) && ( e.y in 0.0..topHeight.toDouble() )
            }else{
                (e.x>=(adapter.getWidth()-headTextPadding-completeTextWidth(adapter)-dp2px(13)) && e.x<=adapter.getWidth()) && ( e.y in topY.toDouble()..(bottomY ?:0).toDouble() )
            }
        }
        // Reached only when the first visible item is not complete and y is inside the top band.
        // In that case it always returns false, so the touch passes through.
        return isComplete && e.y in 0.0..topHeight.toDouble()
    }

    /**
     * Left empty, so a child's request to stop interception has no effect on this listener.
     */
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    /**
     * Measures with headTextPaint, the paint used to draw the label. Paint color does not change
     * text bounds, so this width equals the drawn label's width.
     */
    private fun completeTextWidth(adapter: X3HomeTaskAdapter): Int {
        val completeName = adapter.getCompleteName()
        val rect = Rect()
        headTextPaint.getTextBounds(completeName, 0, completeName.length, rect)
        return rect.width()
    }



}
