// Stand-in for WheelView (com.zyyoona7.wheel): a vertical wheel that draws its items, scrolls, snaps and reports the selection.
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends View {
    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    public interface OnWheelChangedListener {
        void onWheelScroll(int scrollOffsetY);

        void onWheelItemChanged(int oldPosition, int newPosition);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    private List<T> data = new ArrayList<>();
    private int selected;
    private int currentIndex;
    private float scrollOffset;
    private int visibleItems = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = Color.parseColor("#999999");
    private int selectedColor = Color.parseColor("#313133");
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private float lastY;
    private int scrollState = SCROLL_STATE_IDLE;
    private OnItemSelectedListener<T> itemSelectedListener;
    private OnWheelChangedListener wheelChangedListener;
    private boolean soundEffect;
    private SoundPool soundPool;
    private int soundId;
    private float playVolume = 0.3f;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        // The AttributeSet goes only to View here and is never read for wheel settings, so text
        // size, colours, visible items and other wheel attributes set in XML have no effect in
        // this stub; the WheelView library reads its own styled attributes in its constructor.
        super(context, attrs);
        scroller = new OverScroller(context);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    private float itemHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (fm.bottom - fm.top) * 2f;
    }

    private float maxOffset() {
        return Math.max(0, (data.size() - 1) * itemHeight());
    }

    public void setData(List<T> list) {
        data = list == null ? new ArrayList<>() : list;
        if (selected >= data.size()) {
            selected = data.isEmpty() ? 0 : data.size() - 1;
        }
        scroller.forceFinished(true);
        scrollOffset = selected * itemHeight();
        currentIndex = selected;
        requestLayout();
        invalidate();
    }

    public List<T> getData() {
        return data;
    }

    public void setSelectedItemPosition(int position) {
        if (data.isEmpty()) {
            return;
        }
        selected = Math.max(0, Math.min(position, data.size() - 1));
        currentIndex = selected;
        scroller.forceFinished(true);
        scrollOffset = selected * itemHeight();
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    public T getSelectedItemData() {
        return selected >= 0 && selected < data.size() ? data.get(selected) : null;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    public void setSoundEffect(boolean soundEffect) {
        this.soundEffect = soundEffect;
    }

    public void setSoundEffectResource(int rawResId) {
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build()).build();
        }
        soundId = soundPool.load(getContext(), rawResId, 1);
    }

    public void setPlayVolume(float volume) {
        playVolume = volume;
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        itemSelectedListener = listener;
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        wheelChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (T item : data) {
            maxWidth = Math.max(maxWidth, paint.measureText(String.valueOf(item)));
        }
        int w = (int) maxWidth + getPaddingLeft() + getPaddingRight();
        int h = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;
        int center = Math.round(scrollOffset / itemHeight);
        int half = visibleItems / 2 + 1;
        for (int i = center - half; i <= center + half; i++) {
            if (i < 0 || i >= data.size()) {
                continue;
            }
            float y = centerY + i * itemHeight - scrollOffset;
            float distance = Math.min(1f, Math.abs(y - centerY) / (getHeight() / 2f));
            paint.setColor(i == center ? selectedColor : normalColor);
            paint.setAlpha((int) (255 * (1f - 0.6f * distance)));
            canvas.drawText(String.valueOf(data.get(i)), centerX, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                scroller.forceFinished(true);
                lastY = event.getY();
                setScrollState(SCROLL_STATE_DRAGGING);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                moveTo(scrollOffset - dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity());
                int vy = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(vy) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                    scroller.fling(0, (int) scrollOffset, 0, -vy, 0, 0, 0, (int) maxOffset());
                    setScrollState(SCROLL_STATE_SCROLLING);
                    postInvalidateOnAnimation();
                } else {
                    snap();
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(vy) < 50) {
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void moveTo(float offset) {
        scrollOffset = Math.max(0, Math.min(offset, maxOffset()));
        if (wheelChangedListener != null) {
            wheelChangedListener.onWheelScroll((int) scrollOffset);
        }
        int index = Math.round(scrollOffset / itemHeight());
        if (index != currentIndex) {
            int old = currentIndex;
            currentIndex = index;
            if (wheelChangedListener != null) {
                wheelChangedListener.onWheelItemChanged(old, index);
            }
            if (soundEffect && soundPool != null && soundId != 0) {
                soundPool.play(soundId, playVolume, playVolume, 1, 0, 1f);
            }
        }
        invalidate();
    }

    private void snap() {
        int target = (int) (Math.round(scrollOffset / itemHeight()) * itemHeight());
        if (target != (int) scrollOffset) {
            scroller.startScroll(0, (int) scrollOffset, 0, target - (int) scrollOffset, 200);
            setScrollState(SCROLL_STATE_SCROLLING);
            postInvalidateOnAnimation();
        } else {
            settle();
        }
    }

    @Override
    public void computeScroll() {
        if (scrollState == SCROLL_STATE_SCROLLING) {
            if (scroller.computeScrollOffset()) {
                moveTo(scroller.getCurrY());
                postInvalidateOnAnimation();
            } else if (scrollOffset % itemHeight() > 1 && itemHeight() - scrollOffset % itemHeight() > 1) {
                snap();
            } else {
                settle();
            }
        }
    }

    private void settle() {
        setScrollState(SCROLL_STATE_IDLE);
        if (data.isEmpty()) {
            return;
        }
        selected = Math.max(0, Math.min(Math.round(scrollOffset / itemHeight()), data.size() - 1));
        scrollOffset = selected * itemHeight();
        invalidate();
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(this, data.get(selected), selected);
        }
        if (wheelChangedListener != null) {
            wheelChangedListener.onWheelSelected(selected);
        }
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            if (wheelChangedListener != null) {
                wheelChangedListener.onWheelScrollStateChanged(state);
            }
        }
    }
}
