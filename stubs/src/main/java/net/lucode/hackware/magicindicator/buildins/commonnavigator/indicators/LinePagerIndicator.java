// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a line under the selected title that follows scrolling.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float xOffset;
    private float yOffset;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private List<Integer> colors = new ArrayList<>();
    private List<PositionData> positions = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    public void setStartInterpolator(Interpolator interpolator) {
        startInterpolator = interpolator != null ? interpolator : new LinearInterpolator();
    }

    public void setEndInterpolator(Interpolator interpolator) {
        endInterpolator = interpolator != null ? interpolator : new LinearInterpolator();
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    private float left(PositionData d) {
        if (mode == MODE_EXACTLY) {
            return d.mLeft + (d.width() - lineWidth) / 2;
        }
        return mode == MODE_WRAP_CONTENT ? d.mContentLeft + xOffset : d.mLeft + xOffset;
    }

    private float right(PositionData d) {
        if (mode == MODE_EXACTLY) {
            return d.mLeft + (d.width() + lineWidth) / 2;
        }
        return mode == MODE_WRAP_CONTENT ? d.mContentRight - xOffset : d.mRight - xOffset;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions.isEmpty()) {
            return;
        }
        if (!colors.isEmpty()) {
            int c1 = colors.get(Math.abs(position) % colors.size());
            int c2 = colors.get(Math.abs(position + 1) % colors.size());
            paint.setColor((Integer) new ArgbEvaluator().evaluate(positionOffset, c1, c2));
        }
        PositionData cur = PositionData.at(positions, position);
        PositionData next = PositionData.at(positions, position + 1);
        rect.left = left(cur) + (left(next) - left(cur)) * startInterpolator.getInterpolation(positionOffset);
        rect.right = right(cur) + (right(next) - right(cur)) * endInterpolator.getInterpolation(positionOffset);
        rect.top = getHeight() - lineHeight - yOffset;
        rect.bottom = getHeight() - yOffset;
        invalidate();
    }

    /**
     * In this stub, selection moves the line straight to the page; MagicIndicator's
     * LinePagerIndicator has an empty onPageSelected and places the line only from onPageScrolled.
     */
    @Override
    public void onPageSelected(int position) {
        onPageScrolled(position, 0, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }
}
