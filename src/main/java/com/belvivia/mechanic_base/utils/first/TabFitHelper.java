package com.belvivia.mechanic_base.utils.first;

import android.graphics.Paint;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Fits a row of text tabs into their container's width: the tabs keep textSp and are spaced
 * evenly with gaps between minGapDp and maxGapDp; when they do not fit even with the smallest gap,
 * the text is made smaller, down to minTextSp. Runs once the container has been laid out.
 */
public class TabFitHelper {

    public static void fitTabs(LinearLayout container, List<TextView> tabs, float minGapDp, float maxGapDp,
                               float textSp, float minTextSp) {
        if (container == null || tabs == null || tabs.isEmpty()) {
            return;
        }
        container.post(() -> {
            float density = container.getResources().getDisplayMetrics().density;
            int available = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
            if (available <= 0) {
                return;
            }
            int gaps = tabs.size() - 1;
            float minGap = minGapDp * density;
            float maxGap = maxGapDp * density;

            float size = textSp;
            float textWidth = measure(tabs, size);
            while (size > minTextSp && textWidth + gaps * minGap > available) {
                size = Math.max(minTextSp, size - 0.5f);
                textWidth = measure(tabs, size);
            }
            float gap = gaps > 0 ? (available - textWidth) / gaps : 0;
            gap = Math.max(minGap, Math.min(maxGap, gap));

            for (int i = 0; i < tabs.size(); i++) {
                TextView tab = tabs.get(i);
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                ViewGroup.LayoutParams params = tab.getLayoutParams();
                if (params instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
                    lp.setMarginStart(i == 0 ? 0 : Math.round(gap));
                    lp.setMarginEnd(0);
                    tab.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * Total width in px of the tabs' texts (plus their paddings) at the given size.
     */
    private static float measure(List<TextView> tabs, float sizeSp) {
        float total = 0;
        for (TextView tab : tabs) {
            Paint paint = new Paint(tab.getPaint());
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                    tab.getResources().getDisplayMetrics()));
            CharSequence text = tab.getText();
            total += paint.measureText(text == null ? "" : text.toString())
                    + tab.getPaddingLeft() + tab.getPaddingRight();
        }
        return total;
    }
}
