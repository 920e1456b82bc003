/*
 * A bottom sheet for choosing one staff member and assigning them to a work item. Each show()
 * fetches the store's staff list and loads it into StaffSelectAdapter. In assignment mode the
 * adapter is given an id to preselect: the first fetched staff, or the first staff already on the
 * work item. A manual pick from the adapter is stored in staffBean. Confirming sends
 * assignWorkStaff with that one id. On success it posts two EventBus events, notifies
 * OnChangeStaffListener and closes. assignStaff should be called before confirming, since onClick
 * reads workBaseBean.workBaseId. mContext must implement X3IBaseView, because both requests cast
 * it to bind to its lifecycle.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.StaffSelectAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.StaffListBean;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.bean.main.MainUpdateUnWorkBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class X3BottomChangeStaffDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, StaffSelectAdapter.IOnSelectStaff, X3MemberButtonView.IOnClickAffirm, X3BottomWorkTimeDialog.IOnSelectTime {
    private RoundTextView rtv_cancle, rtv_ok;
    private RecyclerView rlv_staff;
    private LinearLayout ll_bottom;
    private StaffSelectAdapter staffAdapter;
    /**
     * Set only in iOnManuSelectStaff; stays null until the user makes a choice in the list.
     */
    private StaffListBean staffBean;
    private ServiceInfoBean.WorkBaseBean workBaseBean;
    /**
     * Set by either assignStaff overload and never reset; it makes the staff response pass a
     * preselection id to the adapter.
     */
    private boolean isAssignStaff;
    /**
     * When true, the first staff in the fetched list is preselected instead of the work item's
     * current staff.
     */
    private boolean isNoArrangeSelectStaff;
    private boolean isDetection;

    public X3BottomChangeStaffDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rtv_cancle = getView(R.id.rtv_cancle);
        rtv_ok = getView(R.id.rtv_ok);
        rlv_staff = getView(R.id.rlv_staff);
        ll_bottom = getView(R.id.ll_bottom);

        rlv_staff.setLayoutManager(new LinearLayoutManager(mContext));
        staffAdapter = new StaffSelectAdapter(mContext);
        rlv_staff.setAdapter(staffAdapter);
        staffAdapter.hideIdleTag = true;
        // The dialog receives selection callbacks; of these, only iOnManuSelectStaff stores
        // anything.
        staffAdapter.setiOnSelectStaff(this);

        rtv_cancle.setOnClickListener(this);
        rtv_ok.setOnClickListener(this);
    }

    /**
     * Stores the work item and turns on assignment mode; isNoArrangeSelectStaff keeps whatever
     * value it had before.
     */
    public void assignStaff(ServiceInfoBean.WorkBaseBean workBaseBean, boolean isDetection) {
        this.workBaseBean = workBaseBean;
        isAssignStaff = true;
        this.isDetection = isDetection;
        String startTime = this.workBaseBean.startTime;
        if (X3StringUtils.isEmpty(startTime)) return;
    }

    /**
     * Same as the two-argument overload, but also sets which staff member is preselected.
     */
    public void assignStaff(ServiceInfoBean.WorkBaseBean workBaseBean, boolean isDetection, boolean isNoArrangeSelectStaff) {
        this.workBaseBean = workBaseBean;
        isAssignStaff = true;
        this.isNoArrangeSelectStaff = isNoArrangeSelectStaff;
        this.isDetection = isDetection;
        String startTime = this.workBaseBean.startTime;
        if (X3StringUtils.isEmpty(startTime)) return;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_change_staff_dialog;
    }

    @Override
    public void show() {
        super.show();
        ll_bottom.setVisibility(View.VISIBLE);
        // The staff list is requested again on every show, so reopening the sheet picks up
        // changes.
        requestStaff();
    }

    /**
     * The cast to X3IBaseView throws ClassCastException if the dialog was built with any other
     * Context.
     */
    private void requestStaff() {
        NetWorkHttp.getApi().listStoreStaffBase()
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<List<StaffListBean>>("3221") {
                    @Override
                    protected void onDone(List<StaffListBean> data) {
                        // A null or empty response becomes an empty list, so the adapter always
                        // gets a non-null list.
                        if (X3StringUtils.isListEmpty(data))
                            data = new ArrayList<>();
                        if (staffAdapter == null) return;
                        if (isAssignStaff) {
                            List<ServiceInfoBean.StaffBaseBean> staffBaseList = workBaseBean.staffBaseList;
                            if (isNoArrangeSelectStaff) {
                                // Preselect the first fetched entry, for example id 12 from [12,
                                // 30]; an empty list gives 0.
                                staffAdapter.changeStaff(data, X3StringUtils.isListEmpty(data) ? 0 : data.get(0).id);
                            } else {
                                // Preselect the first staff member already on the work item, or 0
                                // when it has none.
                                staffAdapter.changeStaff(data, X3StringUtils.isListEmpty(staffBaseList)? 0 : staffBaseList.get(0).id);
                            }
                        } else {
                            // Outside assignment mode the list is shown with no preselection.
                            staffAdapter.changeStaff(data);
                        }
                    }

                    @Override
                    protected void showError(String er) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rtv_cancle) {
            cancel();
        } else if (v.getId() == R.id.rtv_ok) {
            // Without a manual pick, confirm does nothing and the sheet stays open.
            if (staffBean == null) return;
            // The API takes a list, but this dialog always sends exactly one id.
            List<Long> staffList = new ArrayList<>();
            staffList.add(staffBean.id);
            NetWorkHttp.getApi().assignWorkStaff(workBaseBean.workBaseId, staffList)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(((X3IBaseView) mContext).bindToLife())
                    .subscribe(new HttpCallBack<Object>("3234") {
                        @Override
                        protected void onDone(Object o) {
                            X3LogUtils.e("getNotWorkList_", "X3BottomChangeStaffDialog-MainUpdateUnWorkBean 发送刷新事件");
                            X3LogUtils.e("getNotWorkList_", "8888888888888 发送刷新 EventBus刷新");
                            // An empty MainUpdateUnWorkBean is posted for any EventBus subscriber
                            // that refreshes on it.
                            MainUpdateUnWorkBean unWorkBean = new MainUpdateUnWorkBean();
                            EventBus.getDefault().post(unWorkBean);
                            if (onChangeStaffListener != null) onChangeStaffListener.changeStaffRefresh();
                            X3LogUtils.e("table_tag_", "bottom_change_staff_dialog");
                            // Also posts a DeleteFriends event tagged "Create_Work_Order" carrying
                            // this dialog's isDetection flag.
                            DeleteFriends deleteFriends = new DeleteFriends("Create_Work_Order", isDetection);
                            EventBus.getDefault().post(deleteFriends);

                            // The sheet is closed only on this success path; showError here does
                            // nothing.
                            X3BottomChangeStaffDialog.this.cancel();
                        }

                        @Override
                        protected void showError(String er) {

                        }
                    });
        }
    }

    /**
     * Ignored here; only iOnManuSelectStaff records a choice.
     */
    @Override
    public void iOnSelectStaff(StaffListBean staffBean) {

    }

    @Override
    public void iOnManuSelectStaff(StaffListBean staffBean) {
        this.staffBean = staffBean;
        if (!isAssignStaff) return;
    }

    @Override
    public void iOnClickAffirm() {

    }

    @Override
    public void iOnSelectWorkTime(long startTime) {

    }

    OnChangeStaffListener onChangeStaffListener;

    /**
     * Returns this so the setter can be chained.
     */
    public X3BottomChangeStaffDialog setOnChangeStaffListener(OnChangeStaffListener onChangeStaffListener) {
        this.onChangeStaffListener = onChangeStaffListener;
        return this;
    }

    /**
     * changeStaffRefresh is called after a successful assignment, once the MainUpdateUnWorkBean
     * event has been posted and before the sheet closes.
     */
    public interface OnChangeStaffListener {
        void changeStaffRefresh();

    }
}
