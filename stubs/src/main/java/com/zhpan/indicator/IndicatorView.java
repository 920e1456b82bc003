// Stand-in for viewpagerindicator (com.zhpan.indicator): slider dots that follow a ViewPager/ViewPager2.
package com.zhpan.indicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

/** Style 0 draws circles, any other style rounded rectangles; orientation 1 stacks the sliders vertically. */
public class IndicatorView extends View {
    private int normalColor = Color.parseColor("#8C6C6D72");
    private int checkedColor = Color.parseColor("#8C18171C");
    private float normalWidth;
    private float checkedWidth;
    private float sliderHeight;
    private float gap;
    private int slideMode;
    private int indicatorStyle;
    private int orientation;
    private int position;
    private float offset;
    private ViewPager2 pager2;
    private ViewPager pager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalWidth = checkedWidth = gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        sliderHeight = normalWidth / 2;
    }

    public void setSliderColor(int normal, int checked) {
        normalColor = normal;
        checkedColor = checked;
        invalidate();
    }

    public void setSliderWidth(float normal, float checked) {
        normalWidth = normal;
        checkedWidth = checked;
        requestLayout();
    }

    public void setSliderHeight(float height) {
        sliderHeight = height;
        requestLayout();
    }

    public void setIndicatorGap(float gap) {
        this.gap = gap;
        requestLayout();
    }

    /**
     * The slide mode is stored here but nothing reads it, so the sliders always blend size and
     * color between the two pages; in the library, the slide mode chooses how the checked slider
     * moves from one position to the next.
     */
    public void setSlideMode(int slideMode) {
        this.slideMode = slideMode;
    }

    public void setIndicatorStyle(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
        requestLayout();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    public void setupWithViewPager(ViewPager2 viewPager2) {
        pager2 = viewPager2;
        pager = null;
        position = viewPager2.getCurrentItem();
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
                onScrolled(pos, positionOffset);
            }
        });
        RecyclerView.Adapter<?> adapter = viewPager2.getAdapter();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    requestLayout();
                    invalidate();
                }
            });
        }
        requestLayout();
    }

    public void setupWithViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager2 = null;
        position = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
                onScrolled(pos, positionOffset);
            }
        });
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    requestLayout();
                    invalidate();
                }
            });
        }
        requestLayout();
    }

    private void onScrolled(int pos, float positionOffset) {
        position = pos;
        offset = positionOffset;
        invalidate();
    }

    private int count() {
        if (pager2 != null && pager2.getAdapter() != null) {
            return pager2.getAdapter().getItemCount();
        }
        if (pager != null && pager.getAdapter() != null) {
            return pager.getAdapter().getCount();
        }
        return 0;
    }

    private float thickness() {
        return indicatorStyle == 0 ? Math.max(normalWidth, checkedWidth) : sliderHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = count();
        float length = count == 0 ? 0 : (count - 1) * (normalWidth + gap) + checkedWidth;
        float thick = thickness();
        int w = (int) Math.ceil(orientation == 1 ? thick : length);
        int h = (int) Math.ceil(orientation == 1 ? length : thick);
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float along = 0;
        float thick = thickness();
        for (int i = 0; i < count; i++) {
            float checkedPart = i == position ? 1 - offset : i == position + 1 ? offset : 0;
            float size = normalWidth + (checkedWidth - normalWidth) * checkedPart;
            float cross = indicatorStyle == 0 ? size : sliderHeight;
            paint.setColor((Integer) evaluator.evaluate(checkedPart, normalColor, checkedColor));
            if (orientation == 1) {
                rect.set(getPaddingLeft() + (thick - cross) / 2, getPaddingTop() + along,
                        getPaddingLeft() + (thick + cross) / 2, getPaddingTop() + along + size);
            } else {
                rect.set(getPaddingLeft() + along, getPaddingTop() + (thick - cross) / 2,
                        getPaddingLeft() + along + size, getPaddingTop() + (thick + cross) / 2);
            }
            float r = Math.min(rect.width(), rect.height()) / 2;
            canvas.drawRoundRect(rect, r, r, paint);
            along += size + gap;
        }
    }
}
