/*
 * Runs a bottom sheet for choosing follow-up staff for a car and saving the choice to the server.
 * showAllStaff fetches candidate mechanics through the API. In the used-car case it pre-marks
 * those already in staffList before handing them to the adapter. The adapter reports the chosen
 * ids through iOnSelectStaff into sList. Confirm posts sList either as a used-car contact update
 * or as a follow-up list for carId, depending on isUsedCar. After a successful save the refresh
 * callback fires and the sheet closes; on failure a toast shows and it stays open.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.AddStaffAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.usedcar.AddStaffBean;
import com.belvivia.mechanic_base.bean.usedcar.UpdateStaffBean;
import com.belvivia.mechanic_base.bean.usedcar.UseCarH5Bean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.kproduce.roundcorners.RoundTextView;

import java.util.List;

/**
 * description：添加员工
 */
public class X3BottomAddStaffDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, AddStaffAdapter.IOnClickSelectStaff {

    private X3MaxHeightRecyclerView rlv_staff;
    private RoundTextView rv_cancel, rv_affirm;
    private AddStaffAdapter staffAdapter;
    /**
     * Ids last reported by the adapter, sent as they are by both submit methods.
     */
    private List<Long> sList;
    /**
     * Saved by showAllStaff and reused by the submits, so showAllStaff must run before confirm for
     * the save to target the right car.
     */
    private long carId;
    private boolean isUsedCar; //是否为二手车
    /**
     * Passed to the adapter once, when initView builds it; calling setCarflowupLimit afterwards
     * does not reach that adapter.
     */
    private int carflowupLimit = -1;
    /**
     * Ids already saved as used-car contacts, used only to pre-mark rows after loading.
     */
    public List<UseCarH5Bean.Staff> staffList;

    public X3BottomAddStaffDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Only this constructor sets isUsedCar; with the other one it stays false and confirm always
     * goes through submitStaffList.
     */
    public X3BottomAddStaffDialog(@NonNull Context context, boolean isUsedCar, List<UseCarH5Bean.Staff> staffList) {
        super(context);
        this.isUsedCar = isUsedCar;
        this.staffList = staffList;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rlv_staff = getView(R.id.rlv_staff);
        rv_cancel = getView(R.id.rv_cancel);
        rv_affirm = getView(R.id.rv_affirm);

        rlv_staff.setLayoutManager(new LinearLayoutManager(mContext));
        staffAdapter = new AddStaffAdapter(mContext, carflowupLimit);
        rlv_staff.setAdapter(staffAdapter);
        staffAdapter.setiOnClickSelectStaff(this);

        rv_affirm.setOnClickListener(this);
        rv_cancel.setOnClickListener(this);
        rv_cancel.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_cancel_info));
        rv_affirm.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_affirm_string));

    }

    public void showAllStaff(long carId) {
        this.carId = carId;

        NetWorkHttp.getApi().listFollowupMechanicForCarOwnerUser(carId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<List<AddStaffBean>>("3228") {
                    @Override
                    protected void onDone(List<AddStaffBean> addStaffBeans) {
                        // Skips rendering if the result arrives before initView has created the
                        // adapter.
                        if (staffAdapter != null) {
                            // Example: staffList ids 5 and 9 with fetched ids 3, 5 and 7 leaves
                            // only 5 selected; when not a used car or when staffList is empty, the
                            // selected flags from the server are kept.
                            if (isUsedCar && (!X3StringUtils.isListEmpty(staffList))) {
                                for (AddStaffBean staffBean : addStaffBeans) {
                                    staffBean.selected = false;
                                    for (UseCarH5Bean.Staff staff : staffList) {
                                        if (staff.id == (staffBean.id)) {
                                            staffBean.selected = true;
                                        }
                                    }
                                }
                            }
                            staffAdapter.changeStaff(addStaffBeans);
                        }
                    }

                    // Load errors are ignored, so the list keeps whatever it showed before.
                    @Override
                    protected void showError(String errorMsg) {
                    }
                });
    }

    /**
     * The isUsedCar parameter shadows the field: it chooses the request id and the marking below,
     * while onClick still reads the field set by the constructor.
     */
    public void showAllStaff(long carId, boolean isUsedCar) {
        this.carId = carId;
        // For a used car the request is sent with 0 instead of carId.
        NetWorkHttp.getApi().listFollowupMechanicForCarOwnerUser(isUsedCar ? 0 : carId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<List<AddStaffBean>>("3228") {
                    @Override
                    protected void onDone(List<AddStaffBean> addStaffBeans) {
                        if (staffAdapter != null) {
                            if (isUsedCar) {
                                //判断二手车当前保存的跟进人列表是否为空
                                if (!X3StringUtils.isListEmpty(staffList)) {
                                    for (AddStaffBean staffBean : addStaffBeans) {
                                        staffBean.selected = false;
                                        for (UseCarH5Bean.Staff staff : staffList) {
                                            if (staff.id == (staffBean.id)) {
                                                staffBean.selected = true;
                                            }
                                        }
                                    }
                                } else if (!X3StringUtils.isListEmpty(addStaffBeans)) {
                                    for (AddStaffBean staffBean : addStaffBeans) {
                                        staffBean.selected = false;
                                    }
                                }
                            }
                            staffAdapter.changeStaff(addStaffBeans);
                        }
                    }

                    @Override
                    protected void showError(String errorMsg) {
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_add_staff_dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rv_cancel) {
            dismiss();
        } else if (v.getId() == R.id.rv_affirm) {
            // Routing uses the field isUsedCar, not the value given to the two-argument
            // showAllStaff.
            if (isUsedCar)
                submitUsedCarStaffList();
            else
                submitStaffList();

        }
    }

    private void submitStaffList() {
        NetWorkHttp.getApi().reverseAddFollowup(carId, sList)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<Object>("3229") {
                    @Override
                    protected void onDone(Object o) {
                        if (iOnRefresh != null) {
                            iOnRefresh.iOnRefreshStaff();
                        }
                        // The sheet is dismissed only after success, so a failed save leaves the
                        // choices on screen for another try.
                        dismiss();
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        X3ToastUtils.showMessage(errorMsg);
                    }
                });

    }

    //二手车业务更新联系人
    private void submitUsedCarStaffList() {
        // Wraps carId and the chosen ids into the request body for the contact-update call.
        UpdateStaffBean staffBean = new UpdateStaffBean();
        staffBean.id = carId;
        staffBean.contactUsers = sList;
        NetWorkHttp.getApi().updateContactUsers(staffBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<Object>("3270") {
                    @Override
                    protected void onDone(Object o) {
                        if (iOnRefresh != null) {
                            iOnRefresh.iOnRefreshStaff();
                        }
                        dismiss();
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        X3ToastUtils.showMessage(errorMsg);
                    }
                });
    }

    IOnRefresh iOnRefresh;

    /**
     * Returns this so it can be chained after the constructor.
     */
    public X3BottomAddStaffDialog setiOnRefresh(IOnRefresh iOnRefresh) {
        this.iOnRefresh = iOnRefresh;
        return this;
    }

    public interface IOnRefresh {
        void iOnRefreshStaff();
    }

    @Override
    public void iOnSelectStaff(List<Long> sList) {
        // Stores the list reference the adapter passes; no copy is made here.
        this.sList = sList;
    }

    public int getCarflowupLimit() {
        return carflowupLimit;
    }

    public void setCarflowupLimit(int carflowupLimit) {
        this.carflowupLimit = carflowupLimit;
    }
}
