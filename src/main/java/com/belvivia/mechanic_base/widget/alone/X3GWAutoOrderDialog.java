/*
 * Shows a centered dialog listing auto-order service entries and, on confirm, creates an order for
 * the first selected entry in two chained requests. createOrder sends that entry's serviceBaseSn
 * for receiveBaseId, and its success hands the returned group number to startAutoWork, which saves
 * the work base. On success the dialog posts three EventBus events, calls iBtnAffirmClick, shows a
 * toast and dismisses itself. The loading indicator shown before the first request is hidden on
 * every success, error, null-response and no-network path. That indicator only appears when the
 * host activity is an X3BaseActivity.
 */
package com.belvivia.mechanic_base.widget.alone;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.create.SaveWorkSuccessBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.X3GwOrderBean;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.bean.main.MainUpdateUnWorkBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.view.alone.X3GWAutoOrderAdapter;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class X3GWAutoOrderDialog extends Dialog {
    private Point mScreenPoint = new Point();
    private Activity mRootActivity;
    RecyclerView rlv_item;
    private X3GWAutoOrderAdapter gwAutoOrderAdapter;

    private Button btn_cancel;
    private Button btn_affirm;
    IBtnClick iBtnClick;
    private TextView tv_tip;
    /**
     * The dialog's own list, filled by the constructor; the adapter is built on this list.
     */
    private List<ServiceInfoBean.AutoOrderServiceBean> autoOrderServiceList = new ArrayList<>();
    private long receiveBaseId;
    /**
     * Set by the affirm handler to the chosen entry and read again when the work base is saved.
     */
    private ServiceInfoBean.AutoOrderServiceBean autoOrderServiceBean;
    private String autoOrderDes;

    /**
     * Entries are copied into the dialog's own list, so later adds or removes on the caller's list
     * do not reach the adapter, though the entry objects are shared. If the utility reports the
     * input empty, the list stays empty.
     */
    public X3GWAutoOrderDialog(Activity activity, List<ServiceInfoBean.AutoOrderServiceBean> autoOrderServiceList, long receiveBaseId, String orderDes) {
        super(activity, R.style.pointDialog);
        this.mRootActivity = activity;
        this.receiveBaseId = receiveBaseId;
        this.autoOrderDes = orderDes;
        if (!X3StringUtils.isListEmpty(autoOrderServiceList)) {
            this.autoOrderServiceList.clear();
            this.autoOrderServiceList.addAll(autoOrderServiceList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获得窗体对象
        Window mWindow = getWindow();
        //设置透明
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        // The content view must be set before initView, because initView looks up its views with
        // findViewById.
        this.setContentView(R.layout.x3_dialog_gw_auto_order);
        initDialogWindow();
        initView();
    }

    void initView() {
        rlv_item = findViewById(R.id.rlv_item);
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_tip = findViewById(R.id.tv_tip);
        tv_tip.setText(X3StringUtils.getNoNUllStr(autoOrderDes));
        rlv_item.setLayoutManager(new LinearLayoutManager(mRootActivity));
        gwAutoOrderAdapter = new X3GWAutoOrderAdapter(mRootActivity, autoOrderServiceList);
        rlv_item.setAdapter(gwAutoOrderAdapter);
        btn_affirm.setTag(false);
        // The 100 ms delay lets the RecyclerView attach its layout manager and lay out before
        // scrolling. If the entry at index 3 is the first one selected,
        // scrollToPositionWithOffset(3, 0) puts it at the top of the list.
        rlv_item.postDelayed(() -> {
            if (X3StringUtils.isListEmpty(autoOrderServiceList)) {
                return;
            }
            for (int i = 0; i < autoOrderServiceList.size(); i++) {
                ServiceInfoBean.AutoOrderServiceBean autoOrderServiceBean = autoOrderServiceList.get(i);
                if (autoOrderServiceBean.selected) {
                    try {
                        ((LinearLayoutManager) rlv_item.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stops after the first selected entry, so later selected entries never move
                    // the list.
                    return;
                }
            }
        }, 100);
        // Reads the selection flags from the adapter's list, and the first selected entry wins. If
        // the list is empty or no entry was ever picked, the click does nothing and the dialog
        // stays open.
        btn_affirm.setOnClickListener(view -> {
            if (!X3StringUtils.isListEmpty(gwAutoOrderAdapter.getmList())) {
                for (ServiceInfoBean.AutoOrderServiceBean serviceBean : gwAutoOrderAdapter.getmList()) {
                    if (serviceBean.selected) {
                        X3GWAutoOrderDialog.this.autoOrderServiceBean = serviceBean;
                        break;
                    }
                }
                if (X3GWAutoOrderDialog.this.autoOrderServiceBean != null) {
                    createOrder(X3GWAutoOrderDialog.this.autoOrderServiceBean);
                }
            }
        });
        btn_cancel.setOnClickListener(view -> {
            X3GWAutoOrderDialog.this.dismiss();
        });
    }

    /**
     * Shows loading here, and the loading is hidden only by startAutoWork or by a failure
     * callback. The request carries a one-element list holding the entry's serviceBaseSn.
     */
    private void createOrder(ServiceInfoBean.AutoOrderServiceBean autoOrderServiceBean) {
        showCreateLoading();
        List<String> list = new ArrayList<>();
        list.add(autoOrderServiceBean.serviceBaseSn);
        NetWorkHttp.getApi().saveOrDeleteReceiveVariantForStandard(receiveBaseId, list, false)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<ServiceInfoBean.WorkBaseBean>("3223") {
                    @Override
                    protected void onDone(ServiceInfoBean.WorkBaseBean serviceBean) {
                        // Passes the category name from the entry given to createOrder;
                        // startAutoWork uses it to build the X3GwOrderBean event.
                        startAutoWork(serviceBean, autoOrderServiceBean.serviceCategoryName);
                    }

                    @Override
                    protected void showError(String error) {
                        hideCreateLoading();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideCreateLoading();
                    }
                });
    }

    /**
     * A null response hides the loading and stops, so the indicator does not stay on screen when
     * there is nothing to save.
     */
    private void startAutoWork(ServiceInfoBean.WorkBaseBean serviceBean, String serviceCategoryName) {
        if (serviceBean == null) {
            hideCreateLoading();
            return;
        }
        // The map carries the receive id and the group number from the first response, and an
        // empty Long list is sent as the second argument.
        Map<String, Object> map = new HashMap<>();
        List<Long> list = new ArrayList<>();
        map.put("receiveBaseId", receiveBaseId);
        map.put("groupNo", serviceBean.receiveVariantGroupNo);
        NetWorkHttp.getApi().saveWorkBase(map, list).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<SaveWorkSuccessBean>("3222") {
                    @Override
                    protected void onDone(SaveWorkSuccessBean unWorkBean) {
                        hideCreateLoading();
                        X3LogUtils.e("getNotWorkList_", "X3BottomStaffDialog-790 发送刷新事件");
                        X3LogUtils.e("getNotWorkList_", "7777777777777 发送刷新 EventBus刷新");
                        MainUpdateUnWorkBean mainUpdateUnWorkBean = new MainUpdateUnWorkBean();
                        // Three events are posted in a fixed order: the unwork-list refresh, then
                        // DeleteFriends, then X3GwOrderBean.
                        EventBus.getDefault().post(mainUpdateUnWorkBean);

                        DeleteFriends delete = new DeleteFriends("Create_Work_Order", "DETECTION".equalsIgnoreCase(autoOrderServiceBean.serviceCategoryName));
                        EventBus.getDefault().post(delete);
                        X3GwOrderBean gwOrderBean = new X3GwOrderBean();
                        // The comparison ignores case, so a category name of "detection" or
                        // "Detection" also sets isDetection to true.
                        gwOrderBean.isDetection = "DETECTION".equalsIgnoreCase(serviceCategoryName);
                        EventBus.getDefault().post(gwOrderBean);

                        if (iBtnClick != null) {
                            iBtnClick.iBtnAffirmClick();
                        }
                        X3ToastUtils.showMessage(mRootActivity.getString(R.string.x3_auto_order_suc_tips));
                        // The dialog dismisses itself only after the callback and the toast have
                        // run.
                        X3GWAutoOrderDialog.this.dismiss();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideCreateLoading();
                    }

                    @Override
                    protected void showError(String error) {
                        hideCreateLoading();
                    }
                });
    }

    public void setiBtnClick(IBtnClick iBtnClick) {
        this.iBtnClick = iBtnClick;
    }

    /**
     * Centers the window and sets its width to 80% of the screen width, so a 1080-pixel-wide
     * screen gives a width of (int)(1080 * 0.8) = 864. If getSize is missing at runtime, the older
     * getWidth and getHeight fill the point instead.
     */
    private void initDialogWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager windowManager = mRootActivity.getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        try {
            defaultDisplay.getSize(mScreenPoint);
        } catch (NoSuchMethodError ignore) {
            mScreenPoint.x = defaultDisplay.getWidth();
            mScreenPoint.y = defaultDisplay.getHeight();
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (mScreenPoint.x * 0.8);
        window.setAttributes(lp);
    }

    /**
     * This dialog only calls iBtnAffirmClick, after an order is created successfully.
     */
    public interface IBtnClick {
        void iBtnCancleClick(int id);

        void iBtnAffirmClick();
    }

    /**
     * Any exception thrown while showing the loading is printed and swallowed, so the request
     * still goes out.
     */
    private void showCreateLoading() {
        try {
            if (mRootActivity instanceof X3BaseActivity) {
                X3BaseActivity baseActivity = (X3BaseActivity) mRootActivity;
                baseActivity.showLoading("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideCreateLoading() {
        try {
            if (mRootActivity instanceof X3BaseActivity) {
                X3BaseActivity baseActivity = (X3BaseActivity) mRootActivity;
                baseActivity.hideLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super.show() runs onCreate on the first call, which creates tv_tip, so the text can only be
     * set afterwards. Setting it again on each show reapplies autoOrderDes.
     */
    @Override
    public void show() {
        super.show();
        tv_tip.setText(X3StringUtils.getNoNUllStr(autoOrderDes));
    }
}
