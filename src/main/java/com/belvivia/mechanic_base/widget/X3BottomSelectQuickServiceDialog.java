/*
 * Bottom sheet that lists quick services in a RecyclerView above a confirm button view. The
 * adapter reports each selection to iOnSelectServiceItem, which stores it and toggles the button's
 * state. iOnClickAffirm then either resets the button when nothing is stored, or dismisses and
 * passes the stored item to IOnSelectQuick. onStart and onStop report a matching page start and
 * page end.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3MainSelectServiceAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.main.MainSelectServiceBean;
import com.belvivia.mechanic_base.utils.MobclickAgent;

import java.util.List;

public class X3BottomSelectQuickServiceDialog extends X3BaseBottomSheetDialog2 implements X3MainSelectServiceAdapter.IOnSelectService, X3MemberButtonView.IOnClickAffirm {

    RecyclerView rlv_item;
    X3MemberButtonView mv_view;
    private X3MainSelectServiceAdapter serviceAdapter;
    MainSelectServiceBean serviceBean;

    public X3BottomSelectQuickServiceDialog(@NonNull Context context) {
        super(context);
    }

    IOnSelectQuick iOnSelectQuick;

    public void setiOnSelectQuick(IOnSelectQuick iOnSelectQuick) {

        this.iOnSelectQuick = iOnSelectQuick;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rlv_item = (RecyclerView) getView(R.id.rlv_item);
        mv_view = (X3MemberButtonView) getView(R.id.mv_view);
        rlv_item.setLayoutManager(new LinearLayoutManager(mContext));
        serviceAdapter = new X3MainSelectServiceAdapter(mContext);
        rlv_item.setAdapter(serviceAdapter);
        serviceAdapter.setiOnSelectService(this);
        mv_view.setiOnClickAffirm(this);
    }

    /**
     * Does nothing until initView has created the adapter, so a list passed before that is not
     * shown.
     */
    public void changeMainQuickBean(List<MainSelectServiceBean> mainQuickBean) {
        if (serviceAdapter != null) {
            serviceAdapter.changeServiceItem(mainQuickBean);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_select_quick_service_layout;
    }

    @Override
    public void iOnSelectServiceItem(MainSelectServiceBean serviceBean) {
        // A null selection clears the stored bean and sets the button's status to false.
        mv_view.changeBtnStatus(serviceBean != null);
        this.serviceBean = serviceBean;
    }

    @Override
    public void iOnClickAffirm() {
        // With nothing selected the button is reset and the sheet stays open.
        if (serviceBean == null) {
            mv_view.reset();
            return;
        }
        // Dismisses first, then hands the stored selection to the listener if one is set.
        dismiss();
        if (iOnSelectQuick != null) {
            iOnSelectQuick.iOnSelectQuickService(serviceBean);
        }
    }

    public interface IOnSelectQuick {
        void iOnSelectQuickService(MainSelectServiceBean serviceBean);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("选择检测项目弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("选择检测项目弹窗");
    }
}
