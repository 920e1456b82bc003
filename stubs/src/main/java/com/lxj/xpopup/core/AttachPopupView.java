// Stand-in for XPopup (com.lxj.xpopup.core): a popup shown below the Builder's atView.
package com.lxj.xpopup.core;

import android.content.Context;

public abstract class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    boolean isAttach() {
        return true;
    }
}
