/*
 * Bundles a shown flag with a LinearLayout and an ImageView named iv_up so that a section's state
 * and its views travel together. The flag is only stored; setting it does not change either view.
 */
package com.belvivia.mechanic_base.bean.alone;

import android.widget.ImageView;
import android.widget.LinearLayout;

public class AloneHideBean {
    private boolean isShow;
    private LinearLayout linearLayout;
    private ImageView iv_up;

    /**
     * All three values are required; there is no empty constructor.
     */
    public AloneHideBean(boolean isShow, LinearLayout linearLayout, ImageView iv_up) {
        this.isShow = isShow;
        this.linearLayout = linearLayout;
        this.iv_up = iv_up;
    }

    public ImageView getIv_up() {
        return iv_up;
    }

    public void setIv_up(ImageView iv_up) {
        this.iv_up = iv_up;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public void setLinearLayout(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
    }
}
