// Stand-in for XPopup (com.lxj.xpopup): the Builder that configures and attaches a popup view.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class XPopup {
    /** The settings a Builder hands to the popup it shows. */
    public static class PopupInfo {
        public View atView;
        public boolean destroyOnDismiss;
        public boolean viewMode;
        public int offsetX;
        public int offsetY;
        public boolean centerHorizontal;
        public boolean hasShadowBg = true;
        public boolean hasStatusBar = true;
        public boolean requestFocus = true;
        public SimpleCallback callback;
    }

    public static class Builder {
        private final PopupInfo info = new PopupInfo();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder isDestroyOnDismiss(boolean value) {
            info.destroyOnDismiss = value;
            return this;
        }

        public Builder atView(View view) {
            info.atView = view;
            return this;
        }

        public Builder isViewMode(boolean value) {
            info.viewMode = value;
            return this;
        }

        public Builder offsetX(int value) {
            info.offsetX = value;
            return this;
        }

        public Builder offsetY(int value) {
            info.offsetY = value;
            return this;
        }

        public Builder isCenterHorizontal(boolean value) {
            info.centerHorizontal = value;
            return this;
        }

        public Builder hasShadowBg(boolean value) {
            info.hasShadowBg = value;
            return this;
        }

        public Builder hasStatusBar(boolean value) {
            info.hasStatusBar = value;
            return this;
        }

        public Builder isRequestFocus(boolean value) {
            info.requestFocus = value;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            info.callback = callback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = info;
            return popupView;
        }
    }
}
