/*
 * Bundles four Android views into one object; every field is set at construction.
 */
package com.belvivia.mechanic_base.bean.alone;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SelectServiceMapBean {
    public LinearLayout ll_check_add;
    public TextView tv_default_add;
    public TextView tv_check_add;
    public RelativeLayout rl_add;


    /**
     * The parameters come in the order ll_check_add, tv_default_add, rl_add, tv_check_add, which
     * differs from the field order, so callers must not swap the two TextView arguments.
     */
    public SelectServiceMapBean(LinearLayout ll_check_add, TextView tv_default_add, RelativeLayout rl_add,TextView tv_check_add) {
        this.ll_check_add = ll_check_add;
        this.tv_default_add = tv_default_add;
        this.rl_add = rl_add;
        this.tv_check_add = tv_check_add;
    }
}
