/*
 * A bottom sheet that lists service statuses through ServiceStatusAdapter. The caller sets
 * statusList, carId and storeBaseId through the setters before initView runs, because initView
 * copies all three into the adapter once. Setting them later only replaces the fields and does not
 * reach the adapter.
 */
package com.belvivia.mechanic_base.widget.car;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.ServiceStatusAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.create.MapReceiveStatusBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

public class X3BottomServiceStatusDialog extends X3BaseBottomSheetDialog2 {

    private ServiceStatusAdapter statusAdapter;
    RecyclerView rlv_service;
    /**
     * Handed to changeExpandStatusList in initView. It stays null unless setStatusList is called
     * first.
     */
    List<MapReceiveStatusBean.ReceiveGraphEntityBean> statusList;
    TextView rtv_close;
    TextView tv_num;

    private long carId;
    private long storeBaseId;

    public X3BottomServiceStatusDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rlv_service = (RecyclerView) getView(R.id.rlv_service);
        rtv_close = (TextView) getView(R.id.rtv_close);
        rtv_close.setOnClickListener(v->{
            dismiss();
        });
        rlv_service.setLayoutManager(new LinearLayoutManager(getContext()));
        statusAdapter = new ServiceStatusAdapter(getContext());
        // The car and store ids are given to the adapter before the list is attached. Left unset,
        // both are 0.
        statusAdapter.setCarId(carId);
        statusAdapter.setStoreBaseId(storeBaseId);
        rlv_service.setAdapter(statusAdapter);
        statusAdapter.changeExpandStatusList(statusList);
        // The close label is set in code from the notice_close string resource.
        rtv_close.setText(X3StringUtils.getInstance().getResourcesString(R.string.notice_close));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_alone_service_status;
    }

    public List<MapReceiveStatusBean.ReceiveGraphEntityBean> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<MapReceiveStatusBean.ReceiveGraphEntityBean> statusList) {
        this.statusList = statusList;
    }

    public long getCarId() {
        return carId;
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }

    public long getStoreBaseId() {
        return storeBaseId;
    }

    public void setStoreBaseId(long storeBaseId) {
        this.storeBaseId = storeBaseId;
    }
}
