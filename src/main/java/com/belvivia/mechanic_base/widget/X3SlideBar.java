/*
 * Vertical index strip that draws a list of short labels stacked in the middle of the view and
 * highlights the selected one with a white circle and bold dark text. changeNum replaces the list
 * and changeSelectIndex moves the highlight. onDraw computes singleHeight and contentTopOffset,
 * and dispatchTouchEvent reuses both to map a touch's Y position to an index. Touches report the
 * label under the finger to onTouchLetterListener, with isTouched true while pressing or moving
 * and false on release or cancel. When isSelectWork is set, onMeasure sizes the strip from the
 * item count.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.utils.X3ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理滑动的Bar
 * onTouchLetterListener  ：  interface 按下、滑动和抬起时回调
 */

@SuppressWarnings("all") //抑制所有关于 Java “代码改进” 相关的诊断信息。
public class X3SlideBar extends View {

    private List<String> BAR_LETTERS = new ArrayList<>();    /*上下滚动的Bar 内容*/

    private Paint paint = new Paint();                      /*画笔*/

    /**
     * Starts at 0, so the first label is highlighted until changeSelectIndex or a touch moves the
     * selection. A release leaves it where it is.
     */
    private int selectIndex = 0;                            /*需要高亮的index*/
    private onTouchLetterListener onTouchLetterListener;    /*回调接口*/

    private boolean isShowBkg = false;   /*是否绘制白色背景*/

    /**
     * Row height in pixels, 22 dp. It is set in onDraw and read in dispatchTouchEvent, so touch
     * mapping uses the value from the last draw.
     */
    private int singleHeight;            /*每个slideBar的高度*/
    /**
     * Public flag read only in onMeasure. It must be set before layout for the count-based size to
     * apply.
     */
    public boolean isSelectWork = false;           /*是否选中作业*/

    // 添加顶部内容偏移量，用于计算实际的Y位置
    private float contentTopOffset = 0;
    private Context mContext;

    public X3SlideBar(Context context) {
        this(context,null);
    }

    public X3SlideBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public X3SlideBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    //    触发对应的事件通道
    public interface onTouchLetterListener {
        /**
         * 触发时回调当前index对应的内容
         * @param letter: 当前触发的内容
         * @param isTouched:  是否触发
         */
        void onTouchLetterChange(String letter,boolean isTouched);
    }

    /**
     * 接收触发的对象
     */
    public void setOnTouchLetterListener(onTouchLetterListener onTouchLetterListener) {
        this.onTouchLetterListener = onTouchLetterListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures first, so its result stands whenever isSelectWork is false or neither
        // dimension is AT_MOST.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isSelectWork){
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            //这里是Dp
            int mWidth = X3ScreenUtils.dipToPx(22,getContext());
            // 计算当前选择状态的实际高度
            int mHeight = (BAR_LETTERS.size() + 1) * X3ScreenUtils.dipToPx(22, getContext()) + X3ScreenUtils.dipToPx(10, getContext());
            // The height is one row more than the item count, plus 10 dp: with 5 labels it is 6 x
            // 22 + 10 = 142 dp, converted to pixels. The width is one 22 dp row. Only a side
            // measured AT_MOST takes these values; an EXACTLY side keeps the size from the parent.
            if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
                setMeasuredDimension(mWidth, mHeight);
            } else if (widthMode == MeasureSpec.AT_MOST) {
                setMeasuredDimension(mWidth, heightSize);
            } else if (heightMode == MeasureSpec.AT_MOST) {
                setMeasuredDimension(widthSize, mHeight);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //背景偶尔会是透明，所以在绘制的时候bg的赋值
        if (isShowBkg){
            canvas.drawColor(Color.WHITE);
        }
        // This check comes after the optional white fill, so an empty list still gets the
        // background. It keeps singleHeight and contentTopOffset from any earlier draw.
        if (0 == BAR_LETTERS.size()){
            return;
        }

        //获取控件高度和宽度
        int height = getHeight();
        int width = getWidth();
        singleHeight = X3ScreenUtils.dipToPx(22,mContext);
        // 计算所有内容的总高度
        int totalHeight = singleHeight * BAR_LETTERS.size();
        // 计算垂直居中的起始位置
        float marginTop = (height - totalHeight) / 2F;
        // 计算顶部内容偏移量
        contentTopOffset = Math.max(0, (height - totalHeight) / 2f);

        // Rows are centered as a block. With a 200 px view, 44 px rows (22 dp at density 2) and 3
        // labels, the total height is 132 and the offset is 34. Each y is a text baseline at the
        // bottom of its row, so label 0 sits at 78 and label 2 at 166.
        for (int i = 0; i < BAR_LETTERS.size(); i++) {
            String text = BAR_LETTERS.get(i);
            // The style is reset on every pass because the selected row switches the paint to bold
            // and dark text. Without the reset, the rows after it would inherit that style.
            paint.setAntiAlias(true);
            paint.setTextSize(X3ScreenUtils.dipToPx(10,mContext));
            paint.setFakeBoldText(false);
            // 设置颜色
            paint.setColor(Color.parseColor("#989AA2"));

            // 计算字体的width 和startX ,需要居中摆放
            float xpos = (width - paint.measureText(text)) / 2;
            // 让index在中间位置，上下差一个偏移量
            float ypos =  contentTopOffset + singleHeight * (i + 1);

            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            if (i == selectIndex) {
                //绘制上浮选中的圆背景
                paint.setColor(Color.WHITE);
                // The circle is centered half the text height above the baseline, so it sits
                // behind the glyphs, with a radius of 8 dp.
                canvas.drawCircle(getWidth() / 2f, ypos - (bounds.height() / 2f), X3ScreenUtils.dipToPx(8,mContext), paint);
                // 绘制黑色加粗文本
                paint.setColor(Color.parseColor("#333333"));
                paint.setFakeBoldText(true);
            }
            canvas.drawText(text, xpos, ypos, paint);
        }

    }


    /**
     * 设置当前高亮的index
     */
    public void changeSelectIndex(int selectIndex) {
        // Only moves the highlight; the listener is not called.
        this.selectIndex = selectIndex;
        invalidate();
    }

    /**
     *  数据可能在接口返回再回显
     * @param strings
     */
    public void changeNum(List<String> strings) {
        // The list is held as given, not copied. With isSelectWork the height is measured from the
        // item count, so a new layout pass follows.
        this.BAR_LETTERS = strings;
        requestLayout();
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The gesture is consumed even when there are no labels, so nothing passes on to the
        // view's normal touch handling.
        if (BAR_LETTERS == null || BAR_LETTERS.isEmpty()) {
            return true;
        }
        int action = event.getAction();
        float y = event.getY();
        // 计算所有内容的总高度
        int totalHeight = singleHeight * BAR_LETTERS.size();
        // 计算每个item的高度 ,根据Y轴,来处理选中哪一个
        int newIndex = 0;
        // 处理顶部空白区域
        if (y < contentTopOffset) {
            // Example with an offset of 34 and 44 px rows: y = 20 maps to 0, y = 100 gives (100 -
            // 34) / 44 = 1.5, truncated to 1, and any y past 166 maps to the last index.
            newIndex = 0;
        } else if (y > contentTopOffset + totalHeight) {
            // 处理底部空白区域
            newIndex = BAR_LETTERS.size() - 1;
        } else {
            // 在有效区域内
            newIndex = (int) ((y - contentTopOffset) / singleHeight);
        }

        // 确保索引在有效范围内
        if (newIndex < 0) newIndex = 0;
        // The clamp also covers a y exactly on the bottom edge, where the division gives the list
        // size itself.
        if (newIndex >= BAR_LETTERS.size()) newIndex = BAR_LETTERS.size() - 1;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 告诉父类不要拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
                // Press and move call the listener with true only when the index changes. Holding
                // still on one row sends a single callback, and a press on the row that is already
                // selected sends none.
                if (selectIndex != newIndex) {
                    selectIndex = newIndex;
                    if (null != onTouchLetterListener) {
                        // 回调onTouchLetterChange方法和索引条item的内容。
                        onTouchLetterListener.onTouchLetterChange(BAR_LETTERS.get(newIndex),true);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(true);
                // Release and cancel always report the row under the finger with false, even when
                // it matches the last reported row. selectIndex is not changed here, so the
                // highlight stays.
                if (null != onTouchLetterListener) {
                    onTouchLetterListener.onTouchLetterChange(BAR_LETTERS.get(newIndex),false);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (selectIndex != newIndex) {
                    selectIndex = newIndex;
                    if (null != onTouchLetterListener) {
                        onTouchLetterListener.onTouchLetterChange(BAR_LETTERS.get(newIndex),true);
                    }
                    invalidate();
                }
                break;
        }
        // Every event is consumed, including actions the switch does not handle.
        return true;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
