/*
 * Title view for a MagicIndicator pager navigator; after the base class handles selection, it can
 * also switch the typeface between a selected font and a normal font.
 */
package com.belvivia.mechanic_base.widget.translate;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * des: 指示器标题：选中与未选中除了颜色不同，开启 setDiffFontEnable 后还使用不同字体
 * （null 字体即默认字体）
 */
public class X3SimplePagerTitleView extends SimplePagerTitleView {
    /**
     * Off by default; while false, the fonts are never applied and the text keeps whatever
     * typeface it had.
     */
    private boolean diffFontEnable;
    private Typeface selectedFont;
    private Typeface normalFont;

    public X3SimplePagerTitleView(Context context) {
        super(context);
    }

    public void setDiffFontEnable(boolean diffFontEnable) {
        this.diffFontEnable = diffFontEnable;
    }

    /**
     * The font is only stored here; it takes effect at the next onSelected or onDeselected call.
     */
    public void setSelectedFont(Typeface selectedFont) {
        this.selectedFont = selectedFont;
    }

    public void setNormalFont(Typeface normalFont) {
        this.normalFont = normalFont;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        if (diffFontEnable) {
            setTypeface(selectedFont);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        if (diffFontEnable) {
            setTypeface(normalFont);
        }
    }
}
