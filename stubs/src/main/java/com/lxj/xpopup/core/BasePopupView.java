// Stand-in for XPopup (com.lxj.xpopup.core): a FrameLayout holding getImplLayoutId(), shown in a PopupWindow.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.lxj.xpopup.XPopup;

public abstract class BasePopupView extends FrameLayout {
    public XPopup.PopupInfo popupInfo = new XPopup.PopupInfo();
    private PopupWindow window;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    /** Called once when the content is inflated, before the first show. */
    protected void onCreate() {
    }

    protected void initPopupContent() {
    }

    /** Called after the popup has been dismissed. */
    protected void onDismiss() {
    }

    /** Whether the popup is shown next to popupInfo.atView (attach popups) or centred. */
    boolean isAttach() {
        return false;
    }

    public BasePopupView show() {
        if (isShow()) {
            return this;
        }
        if (!created) {
            int layout = getImplLayoutId();
            if (layout != 0) {
                LayoutInflater.from(getContext()).inflate(layout, this, true);
            }
            initPopupContent();
            created = true;
            onCreate();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        boolean attach = isAttach() && popupInfo.atView != null;
        // The popup is shown in a plain PopupWindow, with no show or dismiss animation, whereas
        // XPopup animates popups in and out. The stub never reads popupInfo.viewMode, so
        // isViewMode has no effect here.
        window = new PopupWindow(this, attach ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                attach ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, popupInfo.requestFocus);
        window.setBackgroundDrawable(new ColorDrawable(!attach && popupInfo.hasShadowBg ? 0x7F000000 : Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(this::afterDismiss);
        if (!attach) {
            setOnClickListener(v -> dismiss());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.setClickable(true);
                ((LayoutParams) child.getLayoutParams()).gravity = Gravity.CENTER;
            }
        }
        if (attach) {
            View anchor = popupInfo.atView;
            int x = popupInfo.offsetX;
            if (popupInfo.centerHorizontal) {
                measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                x += (anchor.getWidth() - getMeasuredWidth()) / 2;
            }
            window.showAsDropDown(anchor, x, popupInfo.offsetY);
        } else {
            View root = popupInfo.atView != null ? popupInfo.atView.getRootView() : rootOf(getContext());
            window.showAtLocation(root, Gravity.CENTER, popupInfo.offsetX, popupInfo.offsetY);
        }
        return this;
    }

    private static View rootOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("A popup needs an Activity context");
        }
        return ((Activity) context).getWindow().getDecorView();
    }

    public boolean isShow() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (isShow()) {
            if (popupInfo.callback != null) {
                popupInfo.callback.beforeDismiss(this);
            }
            window.dismiss();
        }
    }

    private void afterDismiss() {
        window = null;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDismiss();
        if (popupInfo.callback != null) {
            popupInfo.callback.onDismiss(this);
        }
        if (popupInfo.destroyOnDismiss) {
            removeAllViews();
            created = false;
        }
    }
}
