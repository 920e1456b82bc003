/*
 * Tab title for a MagicIndicator common navigator: it inflates a layout holding a TextView inside
 * a ShadowLayout and restyles them when the navigator reports selection. onSelected gives the tab
 * dark text, a stroked background and an 8dp rounded shadow card, while onDeselected greys the
 * text and clears the background and shadow. The content-bound methods report the ShadowLayout's
 * frame in this view's parent coordinates, so a measurable indicator can size itself to the card.
 * Clicks on the title are forwarded to OnTabClickListener.
 */
package com.belvivia.mechanic_base.widget.alone;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.lihang.ShadowLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class StaffCardPagerTitleView extends FrameLayout implements IMeasurablePagerTitleView {

    private TextView titleView;
    private ShadowLayout shadowLayout;
    /**
     * Read only in onSelected and onDeselected; the setters below do not restyle the current
     * state.
     */
    private int colorSelectedText = Color.parseColor("#111111");
    private int colorNormalText = Color.parseColor("#8A8A8E");
    OnTabClickListener onTabClickListener;

    public StaffCardPagerTitleView(Context context) {
        this(context, null);
    }

    public StaffCardPagerTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StaffCardPagerTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // attachToRoot true makes the inflated layout a child of this FrameLayout, so the lookups
        // below search it.
        LayoutInflater.from(context).inflate(R.layout.x3_item_staff_tab, this, true);
        titleView = findViewById(R.id.tv_tab);
        shadowLayout = findViewById(R.id.sl_tab);

        // Only the title text handles clicks, so taps on the frame outside it are not forwarded.
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTabClickListener != null) {
                    onTabClickListener.onTabClickListener();
                }
            }
        });
    }

    // ====== IPagerTitleView 状态回调 ======
    @Override
    public void onSelected(int index, int totalCount) {
        titleView.setTextColor(colorSelectedText);
        titleView.setBackgroundResource(R.drawable.x3_common_e6e6eb_stroke_r8_bg);
        // Sizes are converted from dp through the application context: 8dp corners and a 3dp
        // shadow spread.
        shadowLayout.setCornerRadius(X3ScreenUtils.dipToPx(8, X3MyApp.getInstance().getApp()));
        shadowLayout.setShadowLimit(X3ScreenUtils.dipToPx(3, X3MyApp.getInstance().getApp()));
        // Alpha 0x0f makes a faint black shadow.
        shadowLayout.setShadowColor(Color.parseColor("#0f000000"));
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        titleView.setTextColor(colorNormalText);
        titleView.setBackgroundResource( 0);
        // Zero radius, zero spread and a transparent colour remove the card effect.
        shadowLayout.setCornerRadius(0);
        shadowLayout.setShadowLimit(0);
        shadowLayout.setShadowColor(Color.parseColor("#00000000"));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) { }

    // ====== IMeasurablePagerTitleView（让指示器按“内容区”测量/绘制） ======
    @Override
    public int getContentLeft() {
        // Once laid out, the card's left offset plus this view's left gives its left edge in the
        // parent's coordinates.
        if (shadowLayout != null && shadowLayout.getWidth() > 0) return getLeft() + shadowLayout.getLeft();
        // 预测量
        Rect b = measureShadowBounds();
        // Before layout the card is assumed centred: left 300, width 200 and a card 120 wide give
        // 300 + 100 − 60 = 340.
        return getLeft() + getWidth() / 2 - b.width() / 2;
    }

    @Override
    public int getContentRight() {
        if (shadowLayout != null && shadowLayout.getWidth() > 0) return getLeft() + shadowLayout.getRight();
        Rect b = measureShadowBounds();
        return getLeft() + getWidth() / 2 + b.width() / 2;
    }

    @Override
    public int getContentTop() {
        if (shadowLayout != null && shadowLayout.getHeight() > 0) return getTop() + shadowLayout.getTop();
        Rect b = measureShadowBounds();
        return getTop() + getHeight() / 2 - b.height() / 2;
    }

    @Override
    public int getContentBottom() {
        if (shadowLayout != null && shadowLayout.getHeight() > 0) return getTop() + shadowLayout.getBottom();
        Rect b = measureShadowBounds();
        return getTop() + getHeight() / 2 + b.height() / 2;
    }

    /**
     * Only the width and height of the returned rectangle are used; it always starts at 0,0.
     */
    private Rect measureShadowBounds() {
        Rect r = new Rect();
        if (shadowLayout == null) {
            r.set(0, 0, getWidth(), getHeight());
            return r;
        }
        // 尝试用已测量的宽高，否则用 UNSPECIFIED 方式预测量一次
        int w = shadowLayout.getWidth();
        int h = shadowLayout.getHeight();
        // Falls back from the laid-out size to the measured size, and last measures the card
        // unconstrained to get its natural content size.
        if (w <= 0 || h <= 0) {
            w = shadowLayout.getMeasuredWidth();
            h = shadowLayout.getMeasuredHeight();
            if (w <= 0 || h <= 0) {
                int ws = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                int hs = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                // This writes new measured dimensions into the ShadowLayout, which the next layout
                // pass replaces.
                shadowLayout.measure(ws, hs);
                w = shadowLayout.getMeasuredWidth();
                h = shadowLayout.getMeasuredHeight();
            }
        }
        r.set(0, 0, w, h);
        return r;
    }

    // ====== 内容设置 ======
    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    public CharSequence getText() {
        return titleView.getText();
    }

    public int getColorSelectedText() {
        return colorSelectedText;
    }

    public void setColorSelectedText(int colorSelectedText) {
        this.colorSelectedText = colorSelectedText;
    }

    public int getColorNormalText() {
        return colorNormalText;
    }

    public void setColorNormalText(int colorNormalText) {
        this.colorNormalText = colorNormalText;
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public interface OnTabClickListener {
        void onTabClickListener();
    }
}
