// Stand-in for XPopup (com.lxj.xpopup.core): a popup shown in the middle of the screen over a dim background.
package com.lxj.xpopup.core;

import android.content.Context;

public abstract class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }
}
