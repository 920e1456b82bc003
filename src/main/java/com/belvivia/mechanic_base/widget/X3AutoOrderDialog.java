/*
 * Walks through a list of services one at a time and asks whether to create a work order for each.
 * Affirm runs two requests in sequence: createOrder attaches the service to receiveBaseId, then
 * startAutoWork saves a work order using the group number the first request returned. On success
 * it posts refresh events, notifies IBtnClick, and either moves currentPos to the next service or
 * dismisses after the last one; cancel skips to the next service. The click handler and every
 * callback share the canNext flag, which keeps one request chain in flight at a time.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.create.SaveWorkSuccessBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.bean.main.MainUpdateUnWorkBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class X3AutoOrderDialog extends Dialog {
    /**
     * Filled with the screen size in pixels by initDialogWindow and used only to size the dialog.
     */
    private Point mScreenPoint = new Point();
    private Activity mRootActivity = null;
    private TextView tv_title, tv_content;
    private Button btn_cancel, btn_affirm;
    private boolean isCancel;
    private View v_middle;
    /**
     * A private copy of the caller's list, so later changes to that list do not affect the walk. A
     * null or empty list leaves the copy empty.
     */
    private List<ServiceInfoBean.AutoOrderServiceBean> autoOrderServiceList = new ArrayList<>();
    /**
     * Index of the service currently offered. It runs from 0 up to the list size, and reaching the
     * size means every service has been handled.
     */
    private int currentPos;
    private ServiceInfoBean.AutoOrderServiceBean autoOrderServiceBean;
    private long receiveBaseId;
    private boolean canNext = true;
    /**
     * Set once any order succeeds, so skipping the final service still shows the success toast.
     */
    private boolean hasAutoOrder = false;

    public X3AutoOrderDialog(Activity activity, List<ServiceInfoBean.AutoOrderServiceBean> autoOrderServiceList, long receiveBaseId) {
        super(activity, R.style.pointDialog);
        mRootActivity = activity;
        this.receiveBaseId = receiveBaseId;
        if(!X3StringUtils.isListEmpty(autoOrderServiceList)){
            this.autoOrderServiceList.clear();
            this.autoOrderServiceList.addAll(autoOrderServiceList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_auto_order_dialog);
        initDialogWindow();
        initView();
    }

    void initView() {
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        v_middle = findViewById(R.id.v_middle);
        // Expects at least one service, because item 0 is read here without a check.
        autoOrderServiceBean = autoOrderServiceList.get(0);
        tv_content.setText(String.format(mRootActivity.getString(R.string.x3_auto_order_content),autoOrderServiceBean.serviceBaseName));
        // Nothing advances unless an IBtnClick listener is set. With three services, cancels move
        // currentPos 0→1→2, and the third cancel reaches 3, equal to the size. The dialog then
        // closes, showing the success toast only if an earlier order was created.
        btn_cancel.setOnClickListener(view -> {
            if (iBtnClick != null) {
                currentPos++;
                if(currentPos == autoOrderServiceList.size()){
                    if(hasAutoOrder) {
                        X3ToastUtils.showMessage(mRootActivity.getString(R.string.x3_auto_order_suc_tips));
                    }
                    dismiss();
                }else{
                    changeNext(currentPos);
                }
            }
        });
        btn_affirm.setOnClickListener(view -> {
            // canNext blocks double submission. It goes false before the request and back to true
            // in changeNext after a success or in the error callbacks after a failure. Fast clicks
            // are ignored.
            if(!X3Utils.isFastClickView(btn_affirm) && canNext) {
                if(currentPos < autoOrderServiceList.size()) {
                    // The in-progress toast appears for every service except the last; the last
                    // one ends with the success toast instead.
                    if(!(currentPos == autoOrderServiceList.size() - 1)) {
                        X3ToastUtils.showMessage(mRootActivity.getString(R.string.x3_auto_order_doing));
                    }
                    canNext = false;
                    createOrder(autoOrderServiceBean);
                }
            }
        });
    }

    /**
     * Re-enables affirm and switches the message to the service at pos. An index at or past the
     * end only re-enables affirm.
     */
    private void changeNext(int pos){
        canNext = true;
        if((!X3StringUtils.isListEmpty(autoOrderServiceList)) && pos < autoOrderServiceList.size()){
            autoOrderServiceBean = autoOrderServiceList.get(pos);
            tv_content.setText(String.format(mRootActivity.getString(R.string.x3_auto_order_content),autoOrderServiceBean.serviceBaseName));
        }
    }

    /**
     * First request: attach the service by its serviceBaseSn to receiveBaseId. On error affirm is
     * enabled again, so nothing advances on failure.
     */
    private void createOrder(ServiceInfoBean.AutoOrderServiceBean autoOrderServiceBean){
        List<String> idList = new ArrayList<>();
        // The endpoint takes a list of ids; here the list always holds just this service's
        // serviceBaseSn.
        idList.add(autoOrderServiceBean.serviceBaseSn);
        NetWorkHttp.getApi().saveOrDeleteReceiveVariantForStandard(receiveBaseId,idList,false)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<ServiceInfoBean.WorkBaseBean>("3223") {
                    @Override
                    protected void showError(String error) {
                        canNext = true;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        canNext = true;
                    }

                    @Override
                    protected void onDone(ServiceInfoBean.WorkBaseBean variantBean) {
                        // Only a successful first request moves on to the second. canNext stays
                        // false until startAutoWork's own callbacks reset it.
                        startAutoWork(variantBean);
                    }
                });
    }

    private void startAutoWork(ServiceInfoBean.WorkBaseBean variantBean){
        if(variantBean == null){
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Passed as an empty list alongside the map.
        List<Long> mList = new ArrayList<>();
        map.put("receiveBaseId",receiveBaseId);
        //添加工单后，需要当前工单组的唯一标示
        map.put("groupNo",variantBean.receiveVariantGroupNo);
        NetWorkHttp.getApi().saveWorkBase(map,mList)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<SaveWorkSuccessBean>("3222") {
                    @Override
                    protected void showError(String s) {
                        canNext = true;
                    }
                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        canNext = true;
                    }

                    @Override
                    protected void onDone(SaveWorkSuccessBean successBean) {
                        // Records that at least one order exists, so a later cancel on the last
                        // service still shows the success toast.
                        hasAutoOrder = true;
                        X3LogUtils.e("getNotWorkList_", "X3BottomStaffDialog-790 发送刷新事件");
                        X3LogUtils.e("getNotWorkList_", "7777777777777 发送刷新 EventBus刷新");
                        MainUpdateUnWorkBean unWorkBean = new MainUpdateUnWorkBean();
                        EventBus.getDefault().post(unWorkBean);
                        // The event's flag is true only when the service's category name equals
                        // DETECTION, ignoring case.
                        DeleteFriends deleteFriends = new DeleteFriends("Create_Work_Order","DETECTION".equalsIgnoreCase(autoOrderServiceBean.serviceCategoryName));
                        EventBus.getDefault().post(deleteFriends);
                        if (iBtnClick != null) {
                            iBtnClick.iBtnAffirmClick();
                        }
                        // After the last service, currentPos stays at size minus 1 and the dialog
                        // closes. Otherwise the index moves on, and changeNext re-enables affirm
                        // for the next service.
                        if(currentPos == autoOrderServiceList.size() - 1){
                            X3ToastUtils.showMessage(mRootActivity.getString(R.string.x3_auto_order_suc_tips));
                            dismiss();
                        }else{
                            currentPos++;
                            changeNext(currentPos);
                        }
                    }
                });
    }

    IBtnClick iBtnClick;

    public void setiBtnClick(IBtnClick iBtnClick) {
        this.iBtnClick = iBtnClick;
    }

    /**
     * Uses views found in onCreate, so call it only after the dialog is shown. With isCancel true,
     * the divider and cancel button are hidden and affirm takes the x3_already_know text, leaving
     * a single button.
     */
    public void changePassDialog(String title, String content, boolean isCancel) {
        this.isCancel = isCancel;
        tv_title.setText(title + "");
        tv_content.setText(content);
        v_middle.setVisibility(isCancel ? View.GONE : View.VISIBLE);
        btn_cancel.setVisibility(isCancel ? View.GONE : View.VISIBLE);
        btn_affirm.setText(isCancel?mRootActivity.getString(R.string.x3_already_know):mRootActivity.getString(R.string.x3_affirm_info));
    }


    private void initDialogWindow() {

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = mRootActivity.getWindowManager();
        Display d = m.getDefaultDisplay();
        try {
            d.getSize(mScreenPoint);
        } catch (NoSuchMethodError ignore) { //Older device
            mScreenPoint.x = d.getWidth();
            mScreenPoint.y = d.getHeight();
        }
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        // 70 percent of the screen width; for example, a 1080 px wide screen gives a 756 px
        // dialog.
        p.width = (int) (mScreenPoint.x * 0.7);    // 宽度设置为屏幕的0.7
        dialogWindow.setAttributes(p);     //设置生效
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page tracking starts on each start and ends in the dismiss override below. That includes
        // the dismissals triggered after the last service.
        MobclickAgent.onPageStart("是否全部通过弹窗");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        MobclickAgent.onPageEnd("是否全部通过弹窗");
    }

    public interface IBtnClick {
        void iBtnCancleClick(int position);

        void iBtnAffirmClick();
    }
}
