/*
 * Draws a vertical index bar of letters separated by dot markers and turns touches on it into
 * letter selections. Whenever the list or the view size changes, the full letter list from
 * changeNum is reduced to a display list that fits the height, sampling evenly spaced letters
 * while keeping the first and last. A parallel index list maps each display slot to its position
 * in the full list, with -1 for dots. onDraw centres the display list vertically and stores the
 * offset that dispatchTouchEvent later uses to turn a touch y into a slot. The selection is
 * tracked as a full-list index and reported to the listener on touch changes and on release.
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
import java.util.Collections;
import java.util.List;

/**
 * 自适应滑动条
 * 当字母列表过长时，自动等距删除字母，保留首尾，并添加圆点分隔
 */
public class X3AdaptiveSlideBar extends View {
    // 滑动时output显示的字符的结果的回传接口
    private OnTouchLetterListener onTouchLetterListener;

    // 填充sideBar的字符的列表（原始完整字母列表）
    private List<String> fullLetterList = new ArrayList<>();

    // 实际显示的字母列表（经过筛选和圆点处理后的）
    private List<String> displayList = new ArrayList<>();

    // 实际显示的字母对应的原始索引映射
    private List<Integer> indexMapping = new ArrayList<>();

    // 画笔
    private Paint paint = new Paint();

    // 被选中的字母在原始列表中的索引值
    private int selectIndex = 0;

    // 每个字母的高度（包括圆点）
    private static final int ELEMENT_HEIGHT_DP = 15;
    /**
     * Pixel height of one slot, whether letter or dot. It divides the view height to get the slot
     * capacity and divides the touch y to find the touched slot.
     */
    private int singleHeight;
    private Context mContext;

    // 内容区域的顶部偏移量，用于实现垂直居中
    private float contentTopOffset = 0;

    // 字母文字大小
    private static final int TEXT_SIZE_DP = 10;

    // 圆点标记
    private static final String DOT = "•";

    /**
     * fromTouch is true for selection changes during DOWN and MOVE, and false for the final report
     * on UP or CANCEL.
     */
    public interface OnTouchLetterListener {
        /**
         * @param letter    当前选中的字母
         * @param fromTouch 是否来自于Touch操作
         */
        void onTouchLetterChange(String letter, boolean fromTouch);
    }

    public X3AdaptiveSlideBar(Context context) {
        this(context, null);
    }

    public X3AdaptiveSlideBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The slot height is converted from ELEMENT_HEIGHT_DP once, here. Clickable and focusable make
     * the view a touch target.
     */
    public X3AdaptiveSlideBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        singleHeight = X3ScreenUtils.dipToPx(ELEMENT_HEIGHT_DP, mContext);
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setOnTouchLetterListener(OnTouchLetterListener onTouchLetterListener) {
        this.onTouchLetterListener = onTouchLetterListener;
    }

    /**
     * 计算最终要显示的字母列表（包含圆点分隔）
     */
    private void calculateDisplayList() {
        // Both lists are cleared and rebuilt together, so position i in indexMapping always
        // describes slot i in displayList.
        displayList.clear();
        indexMapping.clear();

        if (fullLetterList == null || fullLetterList.isEmpty()) {
            return;
        }

        int viewHeight = getHeight();
        int totalLetters = fullLetterList.size();

        // 如果视图高度无效，使用所有字母
        if (viewHeight <= 0) {
            // Before layout, getHeight returns 0, so every letter is listed; onSizeChanged reruns
            // this method once a real height exists.
            buildFullListWithDots(totalLetters);
            return;
        }

        // 计算最多能显示的元素数量（字母+圆点）
        int maxElements = viewHeight / singleHeight;

        // 计算完整显示所有字母需要的元素数量
        int fullElements = totalLetters + (totalLetters - 1);

        // Example: a 300 px view with 45 px slots gives maxElements 6; 26 letters need 26 + 25 =
        // 51 slots, so the sampling branch is taken.
        if (fullElements <= maxElements) {
            // 高度足够，显示所有字母
            buildFullListWithDots(totalLetters);
        } else {
            // 需要筛选字母
            // 每两个字母间会有一个圆点，所以总元素 = n + (n-1) = 2n-1
            // 因此最多能显示的字母数 = (maxElements + 1) / 2
            int maxLetters = (maxElements + 1) / 2;

            // 确保至少显示首尾两个字母
            if (maxLetters < 2) {
                // For the example, (6 + 1) / 2 gives 3 letters. The floor of 2 keeps the first and
                // last letters even when fewer slots fit, so the list can then be taller than the
                // view.
                maxLetters = 2;
            }

            buildSmartList(maxLetters, totalLetters);
        }
    }

    /**
     * 构建完整字母列表（用于字母较少的情况）
     */
    private void buildFullListWithDots(int totalLetters) {
        // Letters and dots alternate; for example, 3 letters give letter, dot, letter, dot,
        // letter, with mapping 0, -1, 1, -1, 2.
        for (int i = 0; i < totalLetters; i++) {
            displayList.add(fullLetterList.get(i));
            indexMapping.add(i);

            // 如果不是最后一个，添加圆点
            if (i < totalLetters - 1) {
                displayList.add(DOT);
                indexMapping.add(-1); // -1表示这是圆点，不对应实际字母
            }
        }
    }

    /**
     * 构建智能筛选的字母列表（等间距采样）
     *
     * @param maxLetters  最多显示的字母数
     * @param totalLetters 总字母数
     */
    private void buildSmartList(int maxLetters, int totalLetters) {
        // 使用等间距采样算法选择字母索引
        List<Integer> selectedIndices = new ArrayList<>();

        // 始终包含首尾
        selectedIndices.add(0);

        // With maxLetters of 2, no middle letters are sampled and only the first and last remain.
        if (maxLetters >= 3) {
            // 计算中间需要显示的字母数量
            int middleCount = maxLetters - 2;

            // 使用浮点数计算等间距位置
            float step = (float) (totalLetters - 1) / (maxLetters - 1);

            for (int i = 1; i <= middleCount; i++) {
                // Trace with 26 letters and maxLetters 3: step is 25 / 2 = 12.5, middleCount is 1,
                // and Math.round(12.5) gives 13, so indices 0, 13 and 25 are kept.
                int index = Math.round(step * i);
                // 确保不重复且在有效范围内
                if (index > 0 && index < totalLetters - 1 && !selectedIndices.contains(index)) {
                    // This check rejects the endpoints and any repeats that rounding could
                    // produce, so every kept index is unique.
                    selectedIndices.add(index);
                }
            }
        }

        // 确保尾部在列表中
        if (!selectedIndices.contains(totalLetters - 1)) {
            // With a single letter, index 0 is already present, so it is not added a second time.
            selectedIndices.add(totalLetters - 1);
        }

        // 对索引进行排序，确保顺序正确
        Collections.sort(selectedIndices);

        // 构建最终显示列表（字母+圆点）
        for (int i = 0; i < selectedIndices.size(); i++) {
            // The indices have been sorted ascending, so letters appear in full-list order, and
            // each dot stands for the letters skipped between its neighbours.
            int originalIndex = selectedIndices.get(i);
            displayList.add(fullLetterList.get(originalIndex));
            indexMapping.add(originalIndex);

            // 如果不是最后一个选中的字母，添加圆点
            if (i < selectedIndices.size() - 1) {
                displayList.add(DOT);
                indexMapping.add(-1); // -1表示这是圆点
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A size change alters the slot capacity; this call is what replaces the full list built
        // while the height was still 0.
        super.onSizeChanged(w, h, oldw, oldh);
        // 视图大小改变时重新计算显示列表
        calculateDisplayList();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (displayList == null || displayList.isEmpty()) {
            return;
        }

        int height = getHeight();
        int width = getWidth();

        // 计算内容总高度（基于实际显示的元素数量）
        int displayCount = displayList.size();
        // Every slot counts, dots included: for example, 5 slots of 45 px make 225 px, so in a 300
        // px view the offset is 37.5 px. It is stored in a field because dispatchTouchEvent reads
        // it, and it is 0 before the first draw.
        int contentHeight = singleHeight * displayCount;

        // 计算顶部偏移量以实现垂直居中
        contentTopOffset = Math.max(0, (height - contentHeight) / 2f);

        // 计算文字大小（px）
        int textSize = X3ScreenUtils.dipToPx(TEXT_SIZE_DP, mContext);

        // 计算选中圆点的半径
        int radius = X3ScreenUtils.dipToPx(6, mContext);

        // 找到选中项在display列表中的位置
        int selectedDisplayIndex = findDisplayIndex(selectIndex);

        for (int i = 0; i < displayCount; i++) {
            String text = displayList.get(i);
            boolean isDot = DOT.equals(text);

            // The paint is reset on every slot because the selected slot switches colour and bold,
            // which would otherwise carry over to the slots after it.
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            paint.setFakeBoldText(false);

            // 设置文字颜色
            if (isDot) {
                paint.setColor(Color.parseColor("#CCCCCC"));
            } else {
                paint.setColor(Color.parseColor("#989AA2"));
            }

            // 计算文字位置
            float xPos = (width - paint.measureText(text)) / 2;
            // yPos is the text baseline at the bottom of slot i; in the example above, slot 0 sits
            // at 37.5 + 45 = 82.5 px.
            float yPos = contentTopOffset + singleHeight * (i + 1);

            // The measured glyph bounds place the circle's centre about half a glyph height above
            // the baseline, behind the letter.
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);

            // 如果是当前选中的字母，绘制选中圆和加粗字母
            if (!isDot && i == selectedDisplayIndex) {
                // The white circle is drawn first, then the paint switches to dark bold so the
                // letter drawn next sits on top of it.
                paint.setColor(Color.WHITE);
                // 绘制白色圆形背景
                canvas.drawCircle(getWidth() / 2f, yPos - bounds.height() / 2f, radius, paint);
                // 绘制字母
                paint.setColor(Color.parseColor("#333333"));
                paint.setFakeBoldText(true);
            }

            canvas.drawText(text, xPos, yPos, paint);
        }
    }

    /**
     * 根据原始索引找到在display列表中的位置
     */
    private int findDisplayIndex(int originalIndex) {
        // Exact match first: a selected full-list index that is currently shown maps straight to
        // its own slot.
        for (int i = 0; i < indexMapping.size(); i++) {
            if (indexMapping.get(i) == originalIndex) {
                return i;
            }
        }
        // 如果找不到，找最接近的字母
        int closestIndex = 0;
        // Otherwise the shown letter with the smallest distance wins, and strict < keeps the
        // earlier slot on ties. With shown indices 0, 13 and 25 and a selection of 5, the
        // distances 5, 8 and 20 pick slot 0. An empty mapping returns 0.
        int minDiff = Integer.MAX_VALUE;
        for (int i = 0; i < indexMapping.size(); i++) {
            int mapped = indexMapping.get(i);
            if (mapped >= 0) { // 只有真实字母才考虑
                int diff = Math.abs(mapped - originalIndex);
                if (diff < minDiff) {
                    minDiff = diff;
                    closestIndex = i;
                }
            }
        }
        return closestIndex;
    }

    /**
     * 更新选中位置
     *
     * @param index 选中的字母索引
     */
    public void changeSelectIndex(int index) {
        // Takes a full-list index and does not notify the listener; if that index is not shown,
        // onDraw highlights the nearest shown letter.
        this.selectIndex = index;
        invalidate();
    }

    /**
     * 更新字符列表
     *
     * @param list 新的字符列表
     */
    public void changeNum(List<String> list) {
        // The caller's items are copied into the field, so later adds or removes on the caller's
        // list do not affect the bar. selectIndex is kept as it was.
        this.fullLetterList.clear();
        if (list != null) {
            this.fullLetterList.addAll(list);
        }
        // 重新计算显示列表
        calculateDisplayList();
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true even when nothing is shown keeps the whole gesture with this view.
        if (displayList == null || displayList.isEmpty()) {
            return true;
        }

        int action = event.getAction();
        float y = event.getY();

        // 计算Touch到的元素索引（考虑顶部偏移）
        int totalHeight = singleHeight * displayList.size();
        int displayIndex;

        // Touches above or below the content are clamped to the first or last slot.
        if (y < contentTopOffset) {
            displayIndex = 0;
        } else if (y > contentTopOffset + totalHeight) {
            displayIndex = displayList.size() - 1;
        } else {
            // Example: y = 100 with a 37.5 px offset and 45 px slots gives 62.5 / 45, truncated to
            // 1, which is the dot between the first two letters.
            displayIndex = (int) ((y - contentTopOffset) / singleHeight);
        }

        // 确保索引在有效范围内
        displayIndex = Math.max(0, Math.min(displayIndex, displayList.size() - 1));

        // 如果点到的是圆点，找到最近的字母
        displayIndex = findNearestLetter(displayIndex);

        // 转换为原始索引
        int originalIndex = getOriginalIndex(displayIndex);

        // The index is resolved for every action. DOWN and MOVE update the selection and notify
        // only when it changes, while UP and CANCEL always report the letter under the finger with
        // fromTouch false.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // This stops the parent, such as a scrolling list, from taking over the gesture
                // while the finger drags along the bar.
                getParent().requestDisallowInterceptTouchEvent(true);
                updateSelection(originalIndex, true);
                return true;

            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                updateSelection(originalIndex, true);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(true);
                // The range check matters for an empty full list, where getOriginalIndex still
                // returns 0.
                if (onTouchLetterListener != null && originalIndex >= 0 && originalIndex < fullLetterList.size()) {
                    onTouchLetterListener.onTouchLetterChange(fullLetterList.get(originalIndex), false);
                }
                invalidate();
                return true;
        }
        return true;
    }

    /**
     * 如果点到的是圆点，找到最近的字母索引
     */
    private int findNearestLetter(int displayIndex) {
        // Out-of-range input falls back to the first slot.
        if (displayIndex < 0 || displayIndex >= displayList.size()) {
            return 0;
        }

        // 如果不是圆点，直接返回
        if (!DOT.equals(displayList.get(displayIndex))) {
            return displayIndex;
        }

        // 向前找最近的字母
        int prevIndex = displayIndex - 1;
        // Because letters and dots alternate, each loop moves at most one step, yet both still
        // work for any run of dots.
        while (prevIndex >= 0 && DOT.equals(displayList.get(prevIndex))) {
            prevIndex--;
        }

        // 向后找最近的字母
        int nextIndex = displayIndex + 1;
        while (nextIndex < displayList.size() && DOT.equals(displayList.get(nextIndex))) {
            nextIndex++;
        }

        // 选择距离更近的
        int prevDist = (prevIndex >= 0) ? (displayIndex - prevIndex) : Integer.MAX_VALUE;
        int nextDist = (nextIndex < displayList.size()) ? (nextIndex - displayIndex) : Integer.MAX_VALUE;

        // Equal distances prefer the earlier letter: for the dot at slot 1, both neighbours are
        // one slot away, so slot 0 is chosen.
        if (prevDist <= nextDist && prevIndex >= 0) {
            return prevIndex;
        } else if (nextIndex < displayList.size()) {
            return nextIndex;
        }

        return displayIndex; // 兜底返回
    }

    /**
     * 将display索引转换为原始索引
     */
    private int getOriginalIndex(int displayIndex) {
        if (displayIndex < 0 || displayIndex >= indexMapping.size()) {
            return 0;
        }
        // Dots map to -1, which becomes 0 here; after findNearestLetter the slot is normally a
        // letter, so this is only a fallback.
        int original = indexMapping.get(displayIndex);
        // 确保返回有效的索引
        return original >= 0 ? original : 0;
    }

    /**
     * 更新选中状态
     *
     * @param index     要选中的索引
     * @param fromTouch 是否来自触摸
     */
    private void updateSelection(int index, boolean fromTouch) {
        // When the index is unchanged, no callback fires and no redraw happens, so MOVE events
        // within one slot stay silent.
        if (selectIndex != index) {
            selectIndex = index;
            if (onTouchLetterListener != null && index >= 0 && index < fullLetterList.size()) {
                onTouchLetterListener.onTouchLetterChange(fullLetterList.get(index), fromTouch);
            }
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
