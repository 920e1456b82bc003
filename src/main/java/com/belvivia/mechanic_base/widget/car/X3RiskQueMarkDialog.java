/*
 * Bottom-sheet dialog for marking a risk question's services: it lists every service of the given
 * CarRiskQuestionBean and unlocks confirm only when the selection covers all of them. initView
 * wires the two buttons and fills the list. The adapter reports each selection change through
 * iOnSelectOP, which sets enableOk and recolors the confirm button. Confirm passes the adapter's
 * list to the listener and closes only when enableOk is true and a listener is set, while the left
 * button just closes.
 */
package com.belvivia.mechanic_base.widget.car;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.X3MarkPlanOpItemAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.car.CarRiskQuestionBean;
import com.belvivia.mechanic_base.bean.car.X3CarRiskMarkBean;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 风险服务标记
 */
public class X3RiskQueMarkDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, X3MarkPlanOpItemAdapter.IOnSelectOP {

    private RecyclerView rlv_op;

    private RoundButton rv_right;
    private RoundButton rv_left;

    private X3MarkPlanOpItemAdapter mAdapter;

    private String title;
    private X3OpItemBean currentSelect;
    private CarRiskQuestionBean riskBean;
    /**
     * Starts false, so confirm does nothing until iOnSelectOP reports a full selection.
     */
    private boolean enableOk;

    public X3RiskQueMarkDialog(@NonNull Context context, CarRiskQuestionBean bean) {
        super(context);
        riskBean = bean;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rlv_op = findViewById(R.id.rlv_op);
        rv_right = findViewById(R.id.rv_right);
        rv_left = findViewById(R.id.rv_left);

        rv_right.setOnClickListener(this);
        rv_left.setOnClickListener(this);
        configRlv();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_selected_op_dialog4;
    }

    private void configRlv() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rlv_op.setLayoutManager(manager);
        mAdapter = new X3MarkPlanOpItemAdapter(mContext);
        rlv_op.setAdapter(mAdapter);
        // Each service's sn and name are copied into a ServiceBean; a null riskBean or an empty
        // service list leaves the adapter with an empty list.
        List<X3CarRiskMarkBean.ServiceBean> mList = new ArrayList<>();
        if (riskBean != null) {
            List<CarRiskQuestionBean.ServiceBaseListBean> serviceBaseList = riskBean.serviceBaseList;
            if (!X3StringUtils.isListEmpty(serviceBaseList)) {
                mList.clear();
                for (CarRiskQuestionBean.ServiceBaseListBean sbb : serviceBaseList) {
                    X3CarRiskMarkBean.ServiceBean sb = new X3CarRiskMarkBean.ServiceBean();
                    sb.sn = sbb.serviceBaseSn;
                    sb.name = sbb.serviceBaseName;
                    mList.add(sb);
                }
            }
        }
        mAdapter.changeData(mList);
        mAdapter.setOnSelectOP(this);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rv_right) {
            if (listener != null && enableOk) {
                // Hands over the adapter's whole list, not the selected sn strings from
                // iOnSelectOP.
                listener.onSelectedInfoSubItemClick(mAdapter.getmList());
                dismiss();
            }
        } else if (view.getId() == R.id.rv_left) {
            // Closes without calling the listener.
            dismiss();
        }
    }

    OnSelectedItemListener listener;

    public void setListener(OnSelectedItemListener listener) {
        this.listener = listener;
    }

    public interface OnSelectedItemListener {
        void onSelectedInfoSubItemClick(List<X3CarRiskMarkBean.ServiceBean> snList);
    }

    @Override
    public void iOnSelectOP(List<String> sList) {
        if (X3StringUtils.isListEmpty(sList)) {
            this.enableOk = false;
            rv_right.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_disable_common));
        } else {
            // Only a selection whose size equals the number of services unlocks confirm: with 3
            // services, 2 selected keeps it disabled and 3 enable it.
            if (sList.size() == riskBean.serviceBaseList.size()) {
                this.enableOk = true;
                rv_right.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_blue_common));
            } else {
                this.enableOk = false;
                rv_right.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_disable_common));
            }
        }
    }
}
