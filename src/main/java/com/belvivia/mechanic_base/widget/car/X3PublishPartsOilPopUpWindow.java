/*
 * Bottom-sheet dialog that lists added parts and consumables, lets the user open an edit dialog
 * for a row or delete a row on the server, and announces a refresh when it closes. initView binds
 * the caller's list to the adapter, and that same list object is changed in place by edits and
 * deletions. Deletion picks a detection or a work-procedure endpoint by opType, shows the host
 * activity's loading indicator while the request runs, and removes the row only on success. Every
 * call to dismiss, from the confirm button or from deleting the last row, first posts a
 * PublishRefreshPartsOilBean on EventBus.
 */
package com.belvivia.mechanic_base.widget.car;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.car.X3PublishCarPartsOilAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.car.CarPartsOilBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.car.PublishRefreshPartsOilBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3MaxHeightRecyclerView;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 已添加的备件耗材信息的弹出框
 */
public class X3PublishPartsOilPopUpWindow extends X3BaseBottomSheetDialog2 implements X3MemberButtonView.IOnClickAffirm {
    X3MaxHeightRecyclerView rlv_brand;
    X3MemberButtonView btn_ok;

    X3PublishCarPartsOilAdapter mAdapter;
    private Activity mContext;
    private List<CarPartsOilCategoryBean> mList;
    /**
     * "detection" (matched ignoring case) selects the detection delete endpoint, and any other
     * value selects the work-procedure one; it is also handed to the adapter.
     */
    private String opType = "detection";

    public X3PublishPartsOilPopUpWindow(Activity context, List<CarPartsOilCategoryBean> mList) {
        this(context, mList, "detection");
    }

    /**
     * The list is kept by reference, so edits and deletions made here also change the caller's
     * list.
     */
    public X3PublishPartsOilPopUpWindow(Activity context, List<CarPartsOilCategoryBean> mList, String opType) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.mList = mList;
        this.opType = opType;
    }

    @Override
    protected boolean getDialogCancel(){
        return false;
    }

    @Override
    protected void initView() {
        rlv_brand = (X3MaxHeightRecyclerView) getView(R.id.rlv_brand);
        btn_ok = (X3MemberButtonView) getView(R.id.btn_ok);

        rlv_brand.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new X3PublishCarPartsOilAdapter(mContext, opType);
        rlv_brand.setAdapter(mAdapter);
        mAdapter.setData(mList);
        mAdapter.setOnClickPartsOilListener(new X3PublishCarPartsOilAdapter.OnClickPartsOilListener() {
            @Override
            public void onClickPartsOilListener(CarPartsOilCategoryBean bean, int pos) {
                // Copies the tapped row's fields into the bean shape the edit dialog takes, then
                // opens that dialog in "workUpdate" mode with the row's type.
                CarPartsOilBean partsOilBean = new CarPartsOilBean();
                partsOilBean.productCategoryName = bean.productCategoryName;
                partsOilBean.productCategorySn = bean.productCategorySn;
                partsOilBean.carPartsBrandName = bean.brand;
                partsOilBean.carPartsName = bean.name;
                partsOilBean.carPartsSpec = bean.partsDescribe;
                partsOilBean.carPartsSn = bean.partsNo;
                partsOilBean.id = bean.id;
                X3CarPartsOilPopUpWindow diy = new X3CarPartsOilPopUpWindow(mContext, partsOilBean, "workUpdate", 0L, "", "", bean.type);
                diy.setOnUpdatePartsListener(new X3CarPartsOilPopUpWindow.OnUpdatePartsListener() {
                    @Override
                    public void onUpdatePartsListener(CarPartsOilCategoryBean bean) {
                        // Removing then inserting at the same index swaps the edited bean in
                        // without changing order; if pos is out of range, remove throws first, the
                        // list stays unchanged and the exception is only printed.
                        try {
                            mList.remove(pos);
                            mList.add(pos, bean);
                            mAdapter.setData(mList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onWorkSavePartsSuc() {

                    }
                });
                diy.show();
            }

            @Override
            public void onClickDelPartsOilListener(CarPartsOilCategoryBean bean, int pos) {
                // A row with a null id is sent to the server as id 0.
                delParts(bean.id == null ? 0 : bean.id, pos);
            }
        });
        // Confirm routes through iOnClickAffirm to dismiss, so it also posts the refresh event.
        btn_ok.setiOnClickAffirm(this);
        btn_ok.changeBtnStatus(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_publish_parts_oil;
    }

    /**
     * The indicator appears only when the host is an X3BaseActivity; for any other Activity,
     * showing and hiding are both no-ops.
     */
    private void showLoading() {
        if (mContext instanceof X3BaseActivity) {
            ((X3BaseActivity) mContext).showLoading("");
        }
    }

    private void dismissLoading() {
        if (mContext instanceof X3BaseActivity) {
            ((X3BaseActivity) mContext).hideLoading();
        }
    }

    /**
     * pos is the row index captured at tap time and is removed only after the server confirms the
     * delete.
     */
    private void delParts(long id, int pos) {
        showLoading();
        if ("detection".equalsIgnoreCase(opType)) {
            NetWorkHttp.getApi().delDetectionParts(id)
                    .compose(RxSchedulersHelper.defaultComposeRequest()).
                    subscribe(new HttpCallBack<Object>("3390") {
                        @Override
                        protected void onDone(Object obj) {
                            // Loading is hidden before the list is touched, so the indicator
                            // clears even if removal fails.
                            X3PublishPartsOilPopUpWindow.this.dismissLoading();
                            // The empty check keeps remove from running on an empty list; if the
                            // last row goes, the dialog closes and, through dismiss, posts the
                            // refresh event.
                            if (!X3StringUtils.isListEmpty(mList)) {
                                mList.remove(pos);
                                mAdapter.setData(mList);
                                if (X3StringUtils.isListEmpty(mList))
                                    X3PublishPartsOilPopUpWindow.this.dismiss();
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            // Keeps the base no-network handling and then clears the indicator,
                            // which would otherwise stay up.
                            super.NoNetCallBack();
                            X3PublishPartsOilPopUpWindow.this.dismissLoading();
                        }

                        @Override
                        protected void showError(String error) {
                            // On an error only the indicator is cleared; the row stays in the
                            // list.
                            X3PublishPartsOilPopUpWindow.this.dismissLoading();
                        }
                    });
        } else {
            // Same flow as the detection branch, against the work-procedure delete endpoint.
            NetWorkHttp.getApi().delWorkProcedurePartsList(id)
                    .compose(RxSchedulersHelper.defaultComposeRequest()).
                    subscribe(new HttpCallBack<Object>("3391") {
                        @Override
                        protected void onDone(Object obj) {
                            X3PublishPartsOilPopUpWindow.this.dismissLoading();
                            if (!X3StringUtils.isListEmpty(mList)) {
                                mList.remove(pos);
                                mAdapter.setData(mList);
                                if (X3StringUtils.isListEmpty(mList))
                                    X3PublishPartsOilPopUpWindow.this.dismiss();
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            X3PublishPartsOilPopUpWindow.this.dismissLoading();
                        }

                        @Override
                        protected void showError(String error) {
                            X3PublishPartsOilPopUpWindow.this.dismissLoading();
                        }
                    });
        }
    }

    @Override
    public void dismiss() {
        // The refresh event goes out before the sheet closes, on every dismiss, even when nothing
        // was edited or deleted.
        next();
        super.dismiss();
    }

    @Override
    public void iOnClickAffirm() {
        dismiss();
    }

    private void next() {
        // The event carries no data; its type alone tells subscribers to reload.
        PublishRefreshPartsOilBean partsOilBean = new PublishRefreshPartsOilBean();
        EventBus.getDefault().post(partsOilBean);
    }
}
