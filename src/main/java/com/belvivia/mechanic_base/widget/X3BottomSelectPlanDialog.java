/*
 * Popup window that lists service plans from the shared WorkProcessPlanHelper, lets the user pick
 * one and confirm it. onViewCreated reads the title data and the item list from that helper's
 * single instance. It wires the adapter's selection callback and preselects the first item already
 * flagged as selected. hasSelected and infoBean are shared by the selection callback, the startup
 * scan and the OK button, and they decide whether OK acts and what it passes to
 * OnServiceClickListener. A swipe with a fraction of 0.2 or more closes the popup.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.work.WorkPlanServiceAdapter;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.processsive.WorkServiceItemInfoBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.work.WorkProcessPlanHelper;
import com.kproduce.roundcorners.RoundTextView;

import razerdp.basepopup.BasePopupWindow;

public class X3BottomSelectPlanDialog extends BasePopupWindow {

    RecyclerView rlv_product;
    RoundTextView rtv_ok;
    TextView tv_title, tv_des;
    private X3SwipeBackLayout sl_view;
    /**
     * Plan handed to the listener on OK; set either from an adapter selection or from the startup
     * scan.
     */
    private WorkServiceItemInfoBean infoBean;
    private WorkPlanServiceAdapter adapter;
    private WorkProcessBean.WorkProcedureShortList shortBean;
    /**
     * True while at least one plan is selected; OK does nothing while it is false.
     */
    boolean hasSelected;

    public X3BottomSelectPlanDialog(@NonNull Context context, WorkProcessBean.WorkProcedureShortList shortBean) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.x3_work_plan_service_activity);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        shortBean = WorkProcessPlanHelper.getInstance().shortBean;
        sl_view = findViewById(R.id.sl_view);
        rlv_product = findViewById(R.id.rlv_product);
        rlv_product = findViewById(R.id.rlv_product);
        rtv_ok = findViewById(R.id.rtv_ok);
        tv_title = findViewById(R.id.tv_title);
        tv_des = findViewById(R.id.tv_des);
        rlv_product.setLayoutManager(new LinearLayoutManager(getContext()));


        adapter = new WorkPlanServiceAdapter(getContext(), WorkProcessPlanHelper.getInstance().mList);
        rlv_product.setAdapter(adapter);
        // The callback gets the current selection. An empty one clears hasSelected and switches
        // the button to the second color but leaves infoBean as it was, and OK then ignores it.
        adapter.setListener((selectList) -> {
            hasSelected = !X3StringUtils.isListEmpty(selectList);
            rtv_ok.setBackgroundColor(hasSelected ? Color.parseColor("#0077FF") : Color.parseColor("#D7D7DB"));
            if (!X3StringUtils.isListEmpty(selectList))
                infoBean = selectList.get(0);
        });
        // Restores an earlier choice: the first item with isSelected set enables OK and becomes
        // infoBean, matching what the selection callback would do.
        for (WorkServiceItemInfoBean tmpInfoBean : WorkProcessPlanHelper.getInstance().mList) {
            if (tmpInfoBean.isSelected) {
                hasSelected = true;
                rtv_ok.setBackgroundColor(Color.parseColor("#0077FF"));
                infoBean = tmpInfoBean;
                break;
            }
        }
        rtv_ok.setOnClickListener((v) -> {
            if (hasSelected) {
                dismiss();
                if (listener != null) {
                    listener.onClickOkListener(infoBean);
                }
            }
        });
        tv_title.setText(shortBean.getServiceBaseName());
        sl_view.setIsBackToEnd(false);
        sl_view.setSwipeBackListener(new X3SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onViewPositionChanged(View mView, float swipeBackFraction, float swipeBackFactor) {
                Log.e("swipeBackFraction", "swipeBackFraction = " + swipeBackFraction);
                // At a fraction of 0.2 or more the swipe is treated as finished and the popup
                // dismissed; smaller swipes only log the fraction.
                if (swipeBackFraction >= 0.2) {
                    onViewSwipeFinished(mView, true);
                }
            }

            @Override
            public void onViewSwipeFinished(View mView, boolean isEnd) {
                if (isEnd) {
                    dismiss();
                }
            }

            @Override
            public void onViewBack() {

            }
        });

    }

    OnServiceClickListener listener;

    public void setListener(OnServiceClickListener listener) {
        this.listener = listener;
    }

    public interface OnServiceClickListener {
        void onClickOkListener(WorkServiceItemInfoBean infoBean);
    }

}
