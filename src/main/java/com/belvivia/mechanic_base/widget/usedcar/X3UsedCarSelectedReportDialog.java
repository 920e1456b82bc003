/*
 * Bottom sheet that lists car reports, lets the user pick one, and confirms the pick with a create
 * button. configRlv builds the adapter with the preselected report id. Each pick from the adapter
 * is stored in selectedCarReportBean through iOnSelectReport. Pressing create passes the last
 * stored pick and the detection flag to the listener and then dismisses; cancel only dismisses.
 */
package com.belvivia.mechanic_base.widget.usedcar;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.usedcar.UsedCarBottomSelectedReportAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.usedcar.CarReportBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

public class X3UsedCarSelectedReportDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, UsedCarBottomSelectedReportAdapter.IOnSelectReport {

    private RecyclerView rlv_op;
    private TextView  tv_cancel;
    private Button btn_create;

    private UsedCarBottomSelectedReportAdapter mAdapter;
    OnSelectedItemListener listener;

    private List<CarReportBean> mList ;

    //是否是 面检
    private boolean ifDetection;

    public X3UsedCarSelectedReportDialog(@NonNull Context context, List<CarReportBean> mList,boolean ifDetection) {
        super(context);
        // Keeps the caller's list reference, so the adapter receives that same list object.
        this.mList = mList;
        this.ifDetection = ifDetection;
    }

    /**
     * Read only when configRlv creates the adapter, so it must be set before initView runs for the
     * adapter to see it.
     */
    private long selectedReportId;
    public void setSelectedReportId(long selectedReportId) {
        this.selectedReportId = selectedReportId;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {

        rlv_op = findViewById(R.id.rlv_op);
        tv_cancel = findViewById(R.id.tv_cancel);
        btn_create = findViewById(R.id.btn_create);

        tv_cancel.setOnClickListener(this);
        btn_create.setOnClickListener(this);
        configRlv();
    }



    @Override
    protected int getLayoutId() {
        return R.layout.x3_used_car_selected_report_dialog;
    }

    private void configRlv() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rlv_op.setLayoutManager(manager);
        mAdapter = new UsedCarBottomSelectedReportAdapter(mContext,selectedReportId);
        rlv_op.setAdapter(mAdapter);
        mAdapter.changeStaff(mList);
        mAdapter.setOnSelectOP(this);

        tv_cancel.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_cancel_info));

    }


    /**
     * Stays null until the adapter reports a pick, so pressing create first sends null to the
     * listener.
     */
    private CarReportBean selectedCarReportBean;
    @Override
    public void show() {
        super.show();

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_cancel){
            dismiss();
        }else if(v.getId()==R.id.btn_create){
            // Dismissal follows whether or not a listener is set, so create always closes the
            // sheet.
            if(listener!=null){
                listener.onSelectedBottomReportItemClick(selectedCarReportBean,ifDetection);
            }

            dismiss();
        }
    }


    public void setListener(OnSelectedItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void iOnSelectReport(CarReportBean bean) {
        // Each pick replaces the previous one, and only the last is sent when create is pressed.
        selectedCarReportBean = bean;
    }

    public interface OnSelectedItemListener {
        void onSelectedBottomReportItemClick(CarReportBean bean,boolean ifDetection);
    }
}
