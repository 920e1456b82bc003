/*
 * Bottom-sheet dialog that lists the service items of one work procedure for single selection and
 * reports the chosen item to a listener. The adapter's selection callback and the initial scan of
 * mList both set hasSelected, infoBean and the confirm colour: grey #D7D7DB with nothing selected,
 * blue #0077FF otherwise. Confirm does nothing until an item is selected.
 */
package com.belvivia.mechanic_base.widget.work;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.work.WorkPlanServiceAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.processsive.WorkServiceItemInfoBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.kproduce.roundcorners.RoundTextView;

import java.util.List;

public class X3WorkPlanServicePopUpWindow extends X3BaseBottomSheetDialog2 {
    RecyclerView rlv_product;
    RoundTextView rtv_ok;
    RoundTextView rtv_cancle;
    TextView tv_title;
    TextView tv_des;// 弹窗内容语
    View v_bottom_margin;
    private Context mContext;
    private WorkServiceItemInfoBean infoBean;
    private WorkPlanServiceAdapter adapter;
    private WorkProcessBean.WorkProcedureShortList shortBean;
    List<WorkServiceItemInfoBean> mList;
    /**
     * Gates the confirm button. Clearing the selection leaves the last infoBean in place, so
     * infoBean counts only while this is true.
     */
    boolean hasSelected;

    OnServiceClickListener listener;

    public X3WorkPlanServicePopUpWindow(Context context, WorkProcessBean.WorkProcedureShortList shortBean, List<WorkServiceItemInfoBean> mList) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.shortBean = shortBean;
        this.mList = mList;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        this.rlv_product = getView(R.id.rlv_product);
        this.rtv_ok = getView(R.id.rtv_ok);
        tv_title = getView(R.id.tv_title);
        tv_des = getView(R.id.tv_des);
        rtv_cancle = getView(R.id.rtv_cancle);
        v_bottom_margin = getView(R.id.v_bottom_margin);

        rlv_product.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new WorkPlanServiceAdapter(mContext, mList);
        rlv_product.setAdapter(adapter);

        // Only the first entry of the adapter's selected list is kept as infoBean.
        adapter.setListener(selectList -> {
            hasSelected = !X3StringUtils.isListEmpty(selectList);
            rtv_ok.setBackgroundColor(Color.parseColor(X3StringUtils.isListEmpty(selectList) ? "#D7D7DB" : "#0077FF"));
            if (!X3StringUtils.isListEmpty(selectList)) {
                infoBean = selectList.get(0);
            }
        });

        // Pre-selects the first item already flagged isSelected, so a dialog opened with a prior
        // choice can be confirmed without another tap; mList must be non-null or the loop throws.
        for (WorkServiceItemInfoBean tmpInfoBean : this.mList) {
            if (tmpInfoBean.isSelected) {
                hasSelected = true;
                rtv_ok.setBackgroundColor(Color.parseColor("#0077FF"));
                infoBean = tmpInfoBean;
                break;
            }
        }

        // The dialog is dismissed before the listener runs, so the callback runs while the dialog
        // is already closing.
        rtv_ok.setOnClickListener(v -> {
            if (hasSelected) {
                dismiss();
                if (listener != null) {
                    listener.onClickOkListener(infoBean);
                }
            }
        });

        rtv_cancle.setOnClickListener(v -> {
            dismiss();
        });

        // shortBean must be non-null, because its service base name becomes the title.
        tv_title.setText(shortBean.getServiceBaseName());

        // The extra bottom margin view is shown only when X3Utils.isAndroid15 reports true.
        if (X3Utils.isAndroid15()) {
            v_bottom_margin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_work_plan_service_dialog;
    }

    public interface OnServiceClickListener {
        void onClickOkListener(WorkServiceItemInfoBean infoBean);
    }

    public void setListener(OnServiceClickListener listener) {
        this.listener = listener;
    }
}
