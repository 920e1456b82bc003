// Stand-in for FloatWindow (com.yhao.floatwindow): a floating window that can be shown and hidden.
package com.yhao.floatwindow;

import android.view.View;

public abstract class IFloatWindow {
    public abstract void show();

    public abstract void hide();

    public abstract boolean isShow();

    public abstract View getView();

    abstract void dismiss();
}
