/*
 * Draws an eight-segment fuel gauge with seven white dividers, a coloured fill up to the chosen
 * segment and five percentage labels beneath it. The user picks a segment by tapping it or
 * dragging sideways. onDraw recomputes the segment width from the current view width, then paints
 * the background, the fill, the labels and finally the dividers on top. dispatchTouchEvent records
 * where the press started and decides whether the gesture is horizontal. onTouchEvent reads that
 * shared state and turns the finger's x into a segment index through getAfterOil. In right-to-left
 * layouts both the fill and the touch mapping count from the right edge.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

public class X3FirstAloneOilView extends View {
    private Paint mPaint;
    //底部文字的笔
    private Paint tPaint;
    private Context mContext;
    private int topMargin;
    private int rectWidth;
    private int rectHeight;
    private int paddingMargin;
    /**
     * Index of the last filled segment, 0 to 7 once set; -1 means nothing has been chosen yet, and
     * drawPrograss then draws no fill at all.
     */
    private int oilNum = -1;//当前油量
    private Bitmap oilBitmap;//油图标
    private String[] stepLabels;//底部步进文字
    /**
     * Holds a colour resource id, not a colour value: drawPrograss passes it to
     * ContextCompat.getColor and replaces it on every draw according to the level.
     */
    private int bgColor = R.color.bg_13BE85;
    /**
     * Number of segments, which sets the divider count and the upper clamp in getAfterOil;
     * onDraw's width formula uses the literals 7 and 8, which match this default.
     */
    private int maxNum = 8;

    /**
     * Minimum finger travel in pixels before a move counts as a drag; a release closer than this
     * on both axes is treated as a tap.
     */
    private int touchSlop;
    /**
     * Press position, written by dispatchTouchEvent on ACTION_DOWN and read by both touch methods
     * to measure how far the finger has moved.
     */
    private float downX, downY;
    /**
     * Becomes true once a move is classified as horizontal; it keeps the parent from intercepting
     * and lets ACTION_MOVE update the level.
     */
    private boolean isDraggingHoriz = false;

    public X3FirstAloneOilView(Context context) {
        this(context, null);
    }

    public X3FirstAloneOilView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public X3FirstAloneOilView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // 设置触摸操作所需的值
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        mPaint = new Paint();
        //进度条是实心的
        mPaint.setStyle(Paint.Style.FILL);
        //是否抗锯齿
        mPaint.setAntiAlias(true);
        //底部文本的画笔
        tPaint = new Paint();
        //实心填充
        tPaint.setStyle(Paint.Style.FILL);
        //是否抗锯齿
        tPaint.setAntiAlias(true);
        tPaint.setTextSize(X3ScreenUtils.dipToPx(10, mContext));
        tPaint.setColor(ContextCompat.getColor(mContext, R.color.bg_707380));
        topMargin = X3ScreenUtils.dipToPx(15, mContext);
        paddingMargin = X3ScreenUtils.dipToPx(4, mContext);
        // Bar geometry in pixels: the bar starts topMargin below the top and is rectHeight tall,
        // and paddingMargin is both the divider width and the spacing unit for the labels.
        rectHeight = X3ScreenUtils.dipToPx(34, mContext);
        oilBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.first_alone_oil_icon, null);
        // drawBottomText always draws index 0 in the leftmost slot, so reversing the array here
        // makes the left end read 100% in right-to-left layouts.
        if (LanguageUtiles.isRtl()) {
            stepLabels = new String[]{"100%", "75%", "50%", "25%", "0%"};
        } else {
            stepLabels = new String[]{"0%", "25%", "50%", "75%", "100%"};
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The eight segments share the width left after seven dividers: for example, a width of
        // 360 and paddingMargin of 12 give (360 - 84) / 8 = 34, and integer division drops the
        // remainder.
        rectWidth = (getWidth() - paddingMargin * 7) / 8;
        //画背景
        drawBackGround(canvas);
        //画进度
        drawPrograss(canvas);
        //画底部文字
        drawBottomText(canvas);
        //画白色分隔条
        mPaint.setColor(-1);
        // Dividers are drawn last so they cut the fill into segments; divider i starts right after
        // segment i, so with rectWidth 34 and a gap of 12 the first two start at 34 and 80.
        for (int i = 0; i < maxNum -1; i++) {
            int left = (i + 1) * rectWidth + i * paddingMargin;
            canvas.drawRect(new RectF(left, topMargin, left + paddingMargin, topMargin + rectHeight), mPaint);
        }
    }

    /**
     * Negative levels are raised to 0, but values above 7 are stored as given; the colour argument
     * lasts only until the next draw, when drawPrograss picks the colour from the level.
     */
    public void changePrograss(int progress, int color) {
        if (progress < 0) {
            progress = 0;
        }
        oilNum = progress;
        bgColor = color;
        invalidate();
    }

    public int getCurrentPrograss() {
        return oilNum;
    }

    /**
     * 画进度
     *
     * @param canvas
     */
    private void drawPrograss(Canvas canvas) {
        // -1 is the initial no-level state; after changePrograss or any touch selection the level
        // is at least 0, so this early return is no longer taken.
        if (oilNum == -1) {
            return;
        }
        // The colour follows the level: segment 0 is red, 1 to 3 orange and 4 and above green,
        // each stored as a resource id.
        if (oilNum <= 0) {
            bgColor = R.color.bg_F64444;
        } else if (oilNum <= 3) {
            bgColor = R.color.bg_FF9A2E;
        } else {
            bgColor = R.color.bg_13BE85;
        }
        mPaint.setColor(ContextCompat.getColor(mContext, bgColor));
        if (LanguageUtiles.isRtl()) {
            // This is the right edge of the filled span measured from the left, then mirrored:
            // with width 360, rectWidth 34, a gap of 12 and level 2, 3*34 + 2*12 = 126, so the
            // fill starts at 234.
            int end = (oilNum + 1) * rectWidth + oilNum * paddingMargin;
            end = getMeasuredWidth() - end;
            if (end < paddingMargin) {
                end = paddingMargin;
            }
            X3LogUtils.e("oil_tag", "end = " + end);
            canvas.drawRoundRect(new RectF(end, topMargin, getMeasuredWidth(), topMargin + rectHeight), X3ScreenUtils.dipToPx(10, mContext), X3ScreenUtils.dipToPx(10, mContext), mPaint);
            // The last segment fills the whole bar with both ends rounded and returns before any
            // corners are squared.
            if (oilNum == maxNum - 1) {
                canvas.drawRoundRect(new RectF(0, topMargin, getMeasuredWidth(), topMargin + rectHeight), X3ScreenUtils.dipToPx(10, mContext), X3ScreenUtils.dipToPx(10, mContext), mPaint);
                return;
            }
            canvas.drawRoundRect(new RectF(end, topMargin, getMeasuredWidth(), topMargin + rectHeight), X3ScreenUtils.dipToPx(10, mContext), X3ScreenUtils.dipToPx(10, mContext), mPaint);
            X3LogUtils.e("oil_tag", "oilNum = " + oilNum);
            if (oilNum == 0) {
                X3LogUtils.e("oil_tag", "oilNum = " + oilNum);
                // Covers from one gap left of the fill's start to half a segment inward, which
                // squares off the fill's rounded left corners so its leading edge is straight.
                canvas.drawRect(new RectF(end - paddingMargin, topMargin, end + rectWidth / 2, topMargin + rectHeight), mPaint);
            } else {
                canvas.drawRect(new RectF(end - paddingMargin, topMargin, end + rectWidth / 2, topMargin + rectHeight), mPaint);
            }
        } else {
            // Right edge of segment oilNum: with rectWidth 34, a gap of 12 and level 2, 3*34 +
            // 2*12 = 126.
            int right = (oilNum + 1) * rectWidth + oilNum * paddingMargin;
            if (right < rectWidth) {
                right = rectWidth;
            }

            canvas.drawRoundRect(new RectF(0, topMargin, right, topMargin + rectHeight), X3ScreenUtils.dipToPx(10, mContext), X3ScreenUtils.dipToPx(10, mContext), mPaint);
            // The last segment keeps the bar's rounded right end, so no square patch is drawn over
            // it.
            if (oilNum == maxNum - 1) {
                return;
            }
            // A square patch over the current segment hides the fill's rounded right corners; for
            // segment 0 the patch covers only the right half, so the bar's rounded left end stays.
            if (oilNum == 0) {
                canvas.drawRect(new RectF(oilNum * (rectWidth + paddingMargin) + rectWidth / 2, topMargin, oilNum * (rectWidth + paddingMargin) + rectWidth, topMargin + rectHeight), mPaint);
            } else {
                canvas.drawRect(new RectF(oilNum * (rectWidth + paddingMargin), topMargin, oilNum * (rectWidth + paddingMargin) + rectWidth, topMargin + rectHeight), mPaint);
            }
        }
    }

    /**
     * 画底部文字
     *
     * @param canvas
     */
    private void drawBottomText(Canvas canvas) {
        // Labels sit 3 gaps below the bar. The first is centred 2 gaps in from the left, the
        // middle three are centred on dividers 1, 3 and 5, and the last is right-aligned 2 gaps
        // from the right edge. In right-to-left layouts stepLabels is reversed, so the same slots read
        // 100% to 0%.
        Rect rect = new Rect();
        //起始位置是0
        tPaint.getTextBounds(stepLabels[0], 0, stepLabels[0].length(), rect);
        canvas.drawText(X3StringUtils.formatString(stepLabels[0]), paddingMargin * 2 - rect.width() / 2, topMargin + rectHeight + paddingMargin * 3 + rect.height(), tPaint);
        //其他
        tPaint.getTextBounds(stepLabels[1], 0, stepLabels[1].length(), rect);
        // For example, rectWidth 34 and a gap of 12 put this label's centre at 68 + 12 + 6 = 86,
        // the middle of divider 1.
        canvas.drawText(X3StringUtils.formatString(stepLabels[1]), rectWidth * 2 + paddingMargin + paddingMargin / 2 - rect.width() / 2, topMargin + rectHeight + paddingMargin * 3 + rect.height(), tPaint);
        //其他
        tPaint.getTextBounds(stepLabels[2], 0, stepLabels[2].length(), rect);
        canvas.drawText(X3StringUtils.formatString(stepLabels[2]), rectWidth * 4 + paddingMargin * 3 + paddingMargin / 2 - rect.width() / 2, topMargin + rectHeight + paddingMargin * 3 + rect.height(), tPaint);
        //其他
        tPaint.getTextBounds(stepLabels[3], 0, stepLabels[3].length(), rect);
        canvas.drawText(X3StringUtils.formatString(stepLabels[3]), rectWidth * 6 + paddingMargin * 5 + paddingMargin / 2 - rect.width() / 2, topMargin + rectHeight + paddingMargin * 3 + rect.height(), tPaint);
        //末尾的固定位置
        tPaint.getTextBounds(stepLabels[4], 0, stepLabels[4].length(), rect);
        canvas.drawText(X3StringUtils.formatString(stepLabels[4]), getWidth() - rect.width() - paddingMargin * 2, topMargin + rectHeight + paddingMargin * 3 + rect.height(), tPaint);
    }

    /**
     * 画背景
     *
     * @param canvas
     */
    private void drawBackGround(Canvas canvas) {
        //背景
        mPaint.setColor(Color.parseColor("#F2F2F5"));
        // The grey rounded track spans the full width and is drawn first, so the fill and the
        // dividers sit on top of it.
        canvas.drawRoundRect(new RectF(0, topMargin, getWidth(), topMargin + rectHeight), X3ScreenUtils.dipToPx(10, mContext), X3ScreenUtils.dipToPx(10, mContext), mPaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before onTouchEvent for each event, so the drag classification made here is
        // ready by the time onTouchEvent reads isDraggingHoriz.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isDraggingHoriz = false;
                // A new press releases any earlier claim, so the parent may intercept again until
                // the direction of the gesture is known.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);

                if (!isDraggingHoriz) {
                    // Whichever axis first passes touchSlop and dominates decides the gesture:
                    // horizontal claims it from the parent for the rest of the press, vertical
                    // leaves it to the parent, and a smaller movement decides nothing yet.
                    if (dx > dy && dx > touchSlop) {
                        // 水平滑动
                        isDraggingHoriz = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (dy > dx && dy > touchSlop) {
                        // 垂直滑动
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    // 已经确定为水平拖动
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // The event is passed on before the flag is cleared because onTouchEvent's
                // ACTION_UP branch still needs isDraggingHoriz to accept a finished drag.
                boolean handled = super.dispatchTouchEvent(ev);
                isDraggingHoriz = false;
                return handled;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();

        switch (action) {
            // Claiming ACTION_DOWN is what makes the later MOVE and UP events of the same gesture
            // reach this view.
            case MotionEvent.ACTION_DOWN:
                // 只返回true，不处理垂直滑动
                return true;

            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                float dx = Math.abs(upX - downX);
                float dy = Math.abs(upY - downY);

                // 只有在确定是水平滑动或点击时处理
                if (isDraggingHoriz || (dx < touchSlop && dy < touchSlop)) {
                    getAfterOil(upX);
                    performClick();
                    isDraggingHoriz = false;
                    return true;
                }
                // Any other release, such as the end of a vertical swipe, leaves the level
                // unchanged and reports the event as unhandled.
                isDraggingHoriz = false;
                return false;

            case MotionEvent.ACTION_MOVE:
                // While the finger drags sideways, the fill follows it segment by segment.
                if (isDraggingHoriz) {
                    getAfterOil(event.getX());
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
                isDraggingHoriz = false;
                return false;

            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Maps an x coordinate to a segment index using a step of one segment plus one gap, clamps the
     * index to 0 through 7, and repaints only when the index changes.
     */
    private void getAfterOil(float x) {
        int newVal;
        if (LanguageUtiles.isRtl()) {
            // Right-to-left layouts count from the right edge: with width 360 and a step of 46, x
            // = 300 gives (360 - 300) / 46 = 1, and any x up to 46 selects the last segment.
            if (x <= rectWidth + paddingMargin) {
                newVal = maxNum - 1;
            } else {
                newVal = (int) ((getMeasuredWidth() - x) / (rectWidth + paddingMargin));
            }
        } else {
            // Left to right, a step of 46 maps x = 100 to 100 / 46 = 2, and any x from 7 * 46 =
            // 322 onward selects the last segment.
            if (x >= (rectWidth + paddingMargin) * (maxNum - 1)) {
                newVal = maxNum - 1;
            } else {
                newVal = (int) (x / (rectWidth + paddingMargin));
            }
        }
        // 确保值在有效范围内
        newVal = Math.max(0, Math.min(maxNum - 1, newVal));
        if (newVal != oilNum) {
            oilNum = newVal;
            invalidate();
        }
    }

    @Override
    public boolean performClick() {
        // super.performClick notifies any attached click listener; this method reports the click
        // as handled whatever that call returns.
        super.performClick();
        // 处理点击事件
        return true;
    }

    public int getBgColor() {
        return bgColor;
    }

    /**
     * A value set here is replaced on the next draw once a level is set, because drawPrograss
     * recomputes it.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }
}
