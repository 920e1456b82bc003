/*
 * Groups one View and five child widgets of standard Android types so they can be passed around as
 * a unit; it neither creates nor inflates any of them, and every field starts null.
 */
package com.belvivia.mechanic_base.bean.alone;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RepairCostUIBean {

    public View repairCostView;
    public RelativeLayout rl_const_title;
    public TextView tv_estimate_cost_tips;
    public RelativeLayout rl_cost_loading_root;
    public ImageView iv_cost_circle;
    public TextView tv_start_cost;
}
