/*
 * Bundles references to Android widgets (text views, an image view, relative and linear layouts)
 * into one object with public fields and no logic.
 */
package com.belvivia.mechanic_base.bean.alone;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AiRecommendServerUIBean {
    /**
     * Each field stays null until a caller assigns a view to it.
     */
    public TextView tv_rec_service_identify_ing;
    public ImageView iv_rec_service_status_circle;
    public RelativeLayout rl_ai_rec_service_gen_loading_root;
    public RelativeLayout rl_add;
    public LinearLayout ll_add_and_loading;

    public LinearLayout ll_check_add;
    public TextView tv_check_add;
    public TextView tv_check;
}
