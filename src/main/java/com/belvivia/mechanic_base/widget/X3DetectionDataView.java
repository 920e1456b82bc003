/*
 * Draws an animated donut chart of detection data, where each list entry gets a ring arc sized by
 * its percentValue, a leader line and a value label. showDetectionDataView stores the entries and
 * display modes, then runs a 0-to-1 animator whose progress, held in percent, scales both arc
 * sweeps and label values, invalidating the view on each frame. onDraw walks the list in order,
 * carrying the running start angle and the previous label position between entries so crowded
 * labels get pushed apart. onDestory cancels the animation.
 */
package com.belvivia.mechanic_base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.main.DetailByCarBrandAndQuestionBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class X3DetectionDataView extends View {

    public Context mContext;
    public Paint mPaint;
    public Paint tPaint, cPaint;

    /**
     * type picks which amount feeds a count label (0 car-brand amount, 1 question-to-item amount,
     * 2 question-base amount); showType 0 shows percentages instead, any other value shows counts.
     */
    public int type, showType;
    /**
     * Animation progress from 0 to 1; it stays 0 until showDetectionDataView runs, so arcs have no
     * sweep before then.
     */
    private float percent;
    private int lastTextX = -1, lastTextY = -1;
    /**
     * Anchor of the previous entry's leader line, compared with the current one to detect
     * crowding; -1 means no entry has been placed yet in this pass.
     */
    private int lastMiddleX = -1, lastMiddleY = -1;
    public List<DetailByCarBrandAndQuestionBean.BrandAmountVoBean> mList;
    /**
     * radius_width is the radius to the middle of the stroke, so with the 24dp stroke the ring
     * spans 48dp to 72dp from the center.
     */
    private int radius_width, center_x, center_y;
    private ValueAnimator animator;

    private int textPadding;
    /**
     * Degrees swept by all earlier entries, measured from the top of the ring.
     */
    private float lastAngle;

    public X3DetectionDataView(Context context) {
        this(context, null);
    }

    public X3DetectionDataView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public X3DetectionDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        mList = new ArrayList<>();

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(X3ScreenUtils.dipToPx(24, mContext));

        cPaint = new Paint();
        cPaint.setStyle(Paint.Style.STROKE);
        cPaint.setAntiAlias(true);
        cPaint.setColor(ContextCompat.getColor(mContext, R.color.bg_B1B3BD));
        // Half of 1dp gives hairline leader lines.
        cPaint.setStrokeWidth(X3ScreenUtils.dip2px(1.0F, mContext) / 2);

        tPaint = new Paint();
        tPaint.setStyle(Paint.Style.FILL);
        tPaint.setAntiAlias(true);
        tPaint.setTextSize(X3ScreenUtils.dipToPx(14, mContext));
        tPaint.setColor(ContextCompat.getColor(mContext, R.color.c333));
        tPaint.setTypeface(ResourcesCompat.getFont(X3MyApp.getInstance().getApp(), R.font.din_text_type));
        // With center alignment, drawText's x is the label's midpoint, so onDraw offsets it by
        // half the text width.
        tPaint.setTextAlign(Paint.Align.CENTER);

        radius_width = X3ScreenUtils.dipToPx(60, mContext);
        textPadding = X3ScreenUtils.dipToPx(30, mContext);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Center and ring box are recomputed on every draw, so a size change needs no extra
        // handling.
        center_x = getWidth() / 2;
        center_y = getHeight() / 2;
        RectF rect = new RectF(center_x - radius_width, center_y - radius_width, center_x + radius_width, center_y + radius_width);

        lastTextX = -1;
        lastTextY = -1;
        lastMiddleY = -1;
        lastMiddleX = -1;

        for (int i = 0; i < mList.size(); i++) {

            if (i == 0) {
                lastAngle = 0;
            }

            String showText = "";
            switch (type) {
                case 0:
                    // Percent labels multiply percentValue by 100 times progress in BigDecimal,
                    // and longValue drops the fraction: 0.256 at full progress gives 25.6, shown
                    // as 25%. Count labels scale the amount by progress and truncate the same way.
                    // A type outside 0 to 2 leaves the label empty.
                    showText = showType == 0 ? (LanguageUtiles.getNumberByLocal(BigDecimal.valueOf(mList.get(i).percentValue).multiply(BigDecimal.valueOf(100.0 * percent)).longValue())) + "%" : (LanguageUtiles.getNumberByLocal((long) (mList.get(i).carBrandAmount * percent))) + "";
                    break;
                case 1:
                    showText = showType == 0 ? (LanguageUtiles.getNumberByLocal(BigDecimal.valueOf(mList.get(i).percentValue).multiply(BigDecimal.valueOf(100.0 * percent)).longValue())) + "%" : (LanguageUtiles.getNumberByLocal((long) (mList.get(i).questionToItemAmount * percent))) + "";
                    break;
                case 2:
                    showText = showType == 0 ? (LanguageUtiles.getNumberByLocal(BigDecimal.valueOf(mList.get(i).percentValue).multiply(BigDecimal.valueOf(100.0 * percent)).longValue())) + "%" : (LanguageUtiles.getNumberByLocal((long) (mList.get(i).questionBaseAmount * percent))) + "";
                    break;
            }

            // Each arc starts where the earlier slices' full shares end and sweeps its share times
            // progress, so during animation every slice grows from its own fixed start; -90 puts
            // angle zero at the top, and angles grow clockwise.
            mPaint.setColor(X3StringUtils.getDetectionColor(i));

            //当前圆弧起始角度
            canvas.drawArc(rect, -90 + lastAngle, (float) (mList.get(i).percentValue * 360 * percent), false, mPaint);
            // The anchor sits 12dp outside radius_width at the slice's unscaled middle angle, so
            // labels stay put while arcs grow; a first slice of 0.5 gives 0.5*360/2 - 90 = 90,
            // straight below the center.
            double middleAngel = mList.get(i).percentValue * 360 / 2 + lastAngle - 90;
            int middleAngelX = (int) (center_x + (radius_width + X3ScreenUtils.dipToPx(12, mContext)) * Math.cos(Math.toRadians(middleAngel)));
            int middleAngelY = (int) (center_y + (radius_width + X3ScreenUtils.dipToPx(12, mContext)) * Math.sin(Math.toRadians(middleAngel)));
            Path mPath = new Path();

            mPath.moveTo(middleAngelX, middleAngelY);

            double middleXPercent = Math.abs(middleAngelX - center_x) * 100 / center_x * 0.01f;
            double middleYPercent = Math.abs(middleAngelY - center_y) * 100 / center_y * 0.01f;
            // The leader line first runs 10dp away from the center on each axis, the side chosen
            // by which half of the view the anchor falls in.
            int lineEndX = middleAngelX >= center_x ? middleAngelX + X3ScreenUtils.dipToPx(10, mContext) : middleAngelX - X3ScreenUtils.dipToPx(10, mContext);
            int lineEndY = middleAngelY >= center_y ? middleAngelY + X3ScreenUtils.dipToPx(10, mContext) : middleAngelY - X3ScreenUtils.dipToPx(10, mContext);

            if (i == 0) {
                lastMiddleX = -1;
                lastMiddleY = -1;
                lastTextY = -1;
                lastTextX = -1;
            }
            int lastX = 0;
            // When this anchor is within 18dp of the previous one on both axes, the line end moves
            // 14dp further out horizontally and 14dp beyond the previous entry's line end
            // vertically, stacking crowded labels instead of overlapping them.
            if (lastMiddleY != -1 && Math.abs(lastMiddleX - middleAngelX) < X3ScreenUtils.dipToPx(18, mContext) &&
                    Math.abs(lastMiddleY - middleAngelY) < X3ScreenUtils.dipToPx(18,mContext)) {
                lineEndX = lineEndX < center_x ? lineEndX - X3ScreenUtils.dipToPx(14, mContext) : lineEndX + X3ScreenUtils.dipToPx(14, mContext);
                lineEndY = lineEndY < center_y ? (lastTextY - X3ScreenUtils.dipToPx(14, mContext)) : (lastTextY + X3ScreenUtils.dipToPx(14, mContext));
            }
            mPath.lineTo(lineEndX, lineEndY);
            // A 10dp horizontal tail follows, pointing away from the center.
            lastX = lineEndX >= center_x ? lineEndX + X3ScreenUtils.dipToPx(10, mContext) : lineEndX - X3ScreenUtils.dipToPx(10, mContext);
            mPath.lineTo(lastX, lineEndY);
            canvas.drawPath(mPath, cPaint);

            int textPointX = (int) (center_x + (radius_width + textPadding) * Math.cos(Math.toRadians(-90 + lastAngle + mList.get(i).percentValue * 360 - 10)));
            int textPointY = (int) (center_y + (radius_width + textPadding) * Math.sin(Math.toRadians(-90 + lastAngle + mList.get(i).percentValue * 360 - 10)));

            Rect textRect = new Rect();
            tPaint.getTextBounds(showText, 0, showText.length(), textRect);
            // The label sits 5dp past the tail end, on the tail's side; adding half the text
            // height to the line's y roughly centers the text on it.
            canvas.drawText(showText, lastX < center_x ? (lastX - textRect.width() / 2 - X3ScreenUtils.dipToPx(5, mContext)) : (lastX + textRect.width() / 2 + X3ScreenUtils.dipToPx(5, mContext)), lineEndY + textRect.height() / 2, tPaint);

            //记录角度
            lastAngle += mList.get(i).percentValue * 360;
            // lastAngle above advances by the full share, not the scaled sweep; this entry's
            // anchor and line end are kept for the crowding check on the next entry.
            lastMiddleX = middleAngelX;
            lastMiddleY = middleAngelY;

            lastTextX = lineEndX;
            lastTextY = lineEndY;

        }
    }

    public void showDetectionDataView(int showType, int type, List<DetailByCarBrandAndQuestionBean.BrandAmountVoBean> mList) {
        // A list judged empty returns early, keeping the earlier data and any running animation.
        if (X3StringUtils.isListEmpty(mList)) {
            return;
        }

        this.showType = showType;
        this.type = type;
        this.mList = mList;
        // Each call starts a new animator from 0 to 1 over 800ms after a 100ms delay; every frame
        // stores the progress and invalidates, so onDraw redraws with it.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setStartDelay(100);
        animator.setDuration(800);
        animator.addUpdateListener(animation -> {
            percent = (Float) animation.getAnimatedValue();//根据当前进度计算百分比
            invalidate();
        });
        animator.start();
    }

    public void onDestory() {
        // Only the animator from the latest showDetectionDataView call is held, and it is null
        // before the first call.
        if (animator != null) {
            animator.cancel();
        }
    }
}
