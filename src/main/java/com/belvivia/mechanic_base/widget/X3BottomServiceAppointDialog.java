/*
 * Lets the user choose one of a car owner's vehicles for a service appointment from a bottom
 * sheet. setCarInfo supplies the cars and the owner id, and a tap on a car in the adapter fills
 * the shared AppointClueBean and enables the confirm button. Confirming hands that bean to
 * IOnClickSelect, and onStart/onStop report the sheet's visibility to MobclickAgent under one page
 * name.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.groundpush.X3ServiceCarInfoAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.bean.ground.UserCarInfoBean;
import com.belvivia.mechanic_base.bean.main.AppointClueBean;
import com.belvivia.mechanic_base.utils.MobclickAgent;

import java.util.List;

public class X3BottomServiceAppointDialog extends X3BaseBottomSheetDialog implements
        View.OnClickListener, X3ServiceCarInfoAdapter.IOnClickCar {


    private TextView tv_cancel;
    private RecyclerView rlv_car;
    private Button btn_sure;
    private X3ServiceCarInfoAdapter carInfoAdapter;

    /**
     * Created once in initView and filled in place by each car tap, so it keeps the most recent
     * selection.
     */
    private AppointClueBean clueBean;
    private long carOwnId;

    public X3BottomServiceAppointDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        tv_cancel = (TextView) getView(R.id.tv_cancel);
        btn_sure = (Button) getView(R.id.btn_sure);
        rlv_car = (RecyclerView) getView(R.id.rlv_car);

        rlv_car.setLayoutManager(new LinearLayoutManager(mContext));

        tv_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);

        clueBean = new AppointClueBean();

        carInfoAdapter = new X3ServiceCarInfoAdapter(mContext);
        rlv_car.setAdapter(carInfoAdapter);
        carInfoAdapter.setiOnClickCar(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_appoint_service_bottom_dialog;
    }

    @Override
    public void show() {
        super.show();
        // Every show starts with the confirm button greyed and disabled until a car is picked; the
        // bean's earlier contents are not reset here.
        btn_sure.setBackgroundColor(Color.parseColor("#D5D5D5"));
        btn_sure.setEnabled(false);
    }

    public void setCarInfo(List<UserCarInfoBean> carInfos, long carOwnId) {
        // The owner id is kept even when the adapter does not exist yet, but the car list is then
        // dropped, so this must be called after initView.
        this.carOwnId = carOwnId;
        if (null != carInfoAdapter) {
            carInfoAdapter.changeGroup(carInfos);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (v.getId() == R.id.btn_sure) {
            if (null != iOnClickSelect) {
                iOnClickSelect.iOnClickSelectCar(clueBean);
            }

        }
    }

    IOnClickSelect iOnClickSelect;

    public void setiOnClickSelect(IOnClickSelect iOnClickSelect) {
        this.iOnClickSelect = iOnClickSelect;
    }

    public interface IOnClickSelect {
        void iOnClickSelectCar(AppointClueBean clueBean);
    }

    @Override
    public void iOnClickCarNext(long carBrand, long carFactory, long carId, String carType) {
        // The carFactory argument is stored as the style id and carType as the style name; the
        // owner id comes from the last setCarInfo call, so that call must come before a car is
        // tapped.
        clueBean.setCarBrandId(carBrand);
        clueBean.setCarStyleId(carFactory);
        clueBean.setCarId(carId);
        clueBean.setCarStyleName(carType);
        clueBean.setCarOwnerUserId(carOwnId);

        // Picking any car turns the button blue and enables it, so confirmation is only possible
        // once clueBean has car data.
        btn_sure.setBackgroundColor(Color.parseColor("#0077ff"));
        btn_sure.setEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The same page name is used in onStop, so each start is paired with a matching end.
        MobclickAgent.onPageStart("服务预约弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("服务预约弹窗");

    }
}
