/*
 * Bottom sheet offering two text options whose taps are forwarded to an OnClickItemBottom callback
 * supplied through setOnClickItemBottom. Neither tap dismisses the sheet.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;

public class X3BottomTaskDialog extends X3BaseBottomSheetDialog {
    private            TextView            tx_date_tv;
    private            TextView            tx_date_tv_two;
    private            RelativeLayout      rll_tilte_style;
    OnClickItemBottom onClickItemBottom;

    public X3BottomTaskDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        tx_date_tv = findViewById(R.id.tx_date_tv);
        tx_date_tv_two = findViewById(R.id.tx_date_tv_two);
        rll_tilte_style = findViewById(R.id.rll_tilte_style);
        // The callback field is read at tap time, not here. setOnClickItemBottom may therefore be
        // called after initView, but it must be called before the first tap or the tap throws
        // NullPointerException.
        tx_date_tv.setOnClickListener(v -> onClickItemBottom.getOnClickOne());
        tx_date_tv_two.setOnClickListener(v -> onClickItemBottom.getOnClickTwo());
        ViewTreeObserver vto2 = rll_tilte_style.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removes itself on the first layout pass, so it runs only once.
                rll_tilte_style.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_task;
    }

    public void setOnClickItemBottom(OnClickItemBottom onClickItemBottom) {
        this.onClickItemBottom = onClickItemBottom;
    }

    /**
     * Callback for the two options: getOnClickOne fires for tx_date_tv and getOnClickTwo for
     * tx_date_tv_two.
     */
    public interface OnClickItemBottom {
        void getOnClickOne();

        void getOnClickTwo();
    }
}
