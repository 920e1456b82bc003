/*
 * Fills an X3TagFlowLayout with one tag per plan option and reports taps to a registered
 * OnPlanClickListener, along with the planType given to initPlanOp. setSelectedIndex only has an
 * effect after initPlanOp, since that call creates the adapter it updates. The listener may be set
 * before or after initPlanOp, because the click lambda reads the field at tap time. The string
 * constants name plan operations and the two plan types callers can pass as planType.
 */
package com.belvivia.mechanic_base.utils.plan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.plan.PlanEditeOpBean;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3FlowLayout;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagAdapter;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class EditePlanHelper {

    public static String CREATE = "CREATE";
    public static String UPDATE = "UPDATE";
    public static String FULFIL = "FULFIL";
    public static String DELETE = "DELETE";
    public static String FINISH = "FINISH";
    public static String IGNORE = "IGNORE";
    public static String NO_OPERATE = "NO_OPERATE";
    public static String NO_FULFILL_REASON = "NO_FULFILL_REASON";

    public static String RECOMMEND_PLAN_TYPE = "recommend_type";
    public static String ADD_PLAN_TYPE = "add_type";

    private EditePlanHelper.OnPlanClickListener listener;

    /**
     * Null until initPlanOp runs; each call to initPlanOp replaces it.
     */
    X3TagAdapter tagAdapter;

    public void initPlanOp(Context mContext, X3TagFlowLayout tfl_config, List<PlanEditeOpBean> mReasonList, int defaultSelectedIndex,String planType) {
        // Shallow copy, so adding to or removing from the caller's list later does not change the
        // tags shown.
        List<PlanEditeOpBean> reasonList = new ArrayList<>(mReasonList);

        tagAdapter = new X3TagAdapter<PlanEditeOpBean>(reasonList) {
            @Override
            public View getView(X3FlowLayout parent, int position, PlanEditeOpBean bean) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.x3_mark_pay_plan_item,
                        tfl_config, false);
                tv.setText(bean.label);
                return tv;
            }
        };
        tfl_config.setOnTagClickListener((view, position, parent) -> {
            // Taps are dropped when no listener is set or when X3Utils.isFastClickView flags the
            // view; position is the tapped tag's index in the copied list.
            if (listener != null && !X3Utils.isFastClickView(view)) {
                listener.onPlanClickListener(planType, position);
            }
            return false;
        });

        // The default selection is set on the adapter before the adapter is attached to the
        // layout.
        tagAdapter.setSelectedList(defaultSelectedIndex);
        tfl_config.setAdapter(tagAdapter);

    }

    /**
     * Does nothing if initPlanOp has not run yet.
     */
    public void setSelectedIndex(int index){
        if(null!=tagAdapter){
            tagAdapter.setSelectedList(index);
        }
    }

    public interface OnPlanClickListener {
        void onPlanClickListener(String planType, int selectOptType);
    }


    public void setOnPlanClickListener(OnPlanClickListener listener) {
        this.listener = listener;
    }


}
