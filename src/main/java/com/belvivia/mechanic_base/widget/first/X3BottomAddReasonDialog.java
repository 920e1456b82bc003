/*
 * A bottom sheet that fetches inspection reasons for the receive id, and for the work base id when
 * it is positive, each time it is shown. The user picks entries in the adapter, and confirming
 * saves the whole adapter list. The confirm button starts disabled and the first item click
 * enables it. A successful save posts two refresh events on EventBus, dismisses, and reports
 * "reason_save"; cancel reports "reason_skip" and dismisses. Both requests cast mContext to
 * X3BaseActivity, so the dialog must be built with such an activity.
 */
package com.belvivia.mechanic_base.widget.first;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.first.FistReasonAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.create.X3ServiceOnResumeBean;
import com.belvivia.mechanic_base.bean.create.X3ServiceOnResumeRefreshFirstBean;
import com.belvivia.mechanic_base.bean.first.FirstReasonBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3LoadingDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.kproduce.roundcorners.RoundButton;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加原因弹框
 */
public class X3BottomAddReasonDialog extends X3BaseBottomSheetDialog2 implements X3MemberButtonView.IOnClickAffirm {

    private RecyclerView rlv_reason;
    private RoundButton tv_cancel;
    private X3MemberButtonView rv_check;
    private FistReasonAdapter adapter;
    private long receiveId;
    private long workBaseId;
    private String fromType;
    private int index;

    /**
     * Leaves index at 0, so no scroll follows the load.
     */
    public X3BottomAddReasonDialog(@NonNull Context _mContext, long worlBaseId, long receiveId,String from) {
        super(_mContext);
        this.receiveId = receiveId;
        this.workBaseId = worlBaseId;
        this.fromType = from;

    }

    /**
     * An index above 0 scrolls that row to the top once the list arrives.
     */
    public X3BottomAddReasonDialog(@NonNull Context _mContext, long worlBaseId, long receiveId,String from, int index) {
        super(_mContext);
        this.receiveId = receiveId;
        this.workBaseId = worlBaseId;
        this.fromType = from;
        this.index = index;

    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rlv_reason = getView(R.id.rlv_reason);
        tv_cancel = getView(R.id.tv_cancel);
        rv_check = getView(R.id.rv_check);
        rlv_reason.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new FistReasonAdapter(mContext);
        rlv_reason.setAdapter(adapter);
        // Any item click enables confirm, and nothing in this class disables it again.
        adapter.setOnQuestionItemClickListener(partsBean -> {
            rv_check.changeBtnStatus(true);
        });
        tv_cancel.setOnClickListener(v -> {
            if (onClickReasonOpListener != null) {
                onClickReasonOpListener.OnClickReasonOpListener("reason_skip");
            }
            dismiss();
        });
        // fromType chooses the button texts; any other value keeps the layout's texts.
        // "Manual_Add" also renames the cancel button.
        if ("publish_add".equals(fromType)){
            rv_check.changeText(X3StringUtils.getInstance().getResourcesString(R.string.x3_btn_submit));

        }else if ("Manual_Add".equals(fromType)){
            rv_check.changeText(mContext.getString(R.string.x3_btn_submit));
            tv_cancel.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_cancel_info));
        }

        rv_check.setiOnClickAffirm(this);
        rv_check.changeBtnStatus(false);
    }

    /**
     * Created without a Looper argument, this Handler posts to the looper of the thread that
     * builds the dialog.
     */
    private Handler mHandler = new Handler();

    private void rvScrollToPos(int index) {
        // The scroll runs 250 ms after setData; offset 0 aligns the row's top with the list's top.
        mHandler.postDelayed(() -> ((LinearLayoutManager)rlv_reason.getLayoutManager()).scrollToPositionWithOffset(index, 0), 250);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_first_reason_dialog;
    }

    @Override
    public void show() {
        super.show();
        // Requesting after super.show means each reopening reloads the list.
        requestList();
    }

    private void requestList() {
        // A work base id of 0 or less is passed as null.
        Long wId = null;
        if (workBaseId > 0){
            wId = workBaseId;
        }
        NetWorkHttp.getApi().listInspectionIssuesAndException(receiveId, wId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3BaseActivity) mContext).bindToLife())
                .subscribe(new HttpCallBack<List<FirstReasonBean>>("3376") {
                    // Errors are ignored; the list keeps its previous contents.
                    @Override
                    protected void showError(String msg) {
                    }

                    @Override
                    protected void onDone(List<FirstReasonBean> list) {
                        adapter.setData(list);
                        if (index >0){
                            rvScrollToPos(index);
                        }
                    }
                });
    }

    @Override
    public void iOnClickAffirm() {
        saveReason();
    }

    private void saveReason() {
        // Nothing is sent when the adapter has no items.
        if (adapter == null || X3StringUtils.isListEmpty(adapter.getmList())) {
            return;
        }
        // The full adapter list is sent, together with the work base id.
        NetWorkHttp.getApi().saveOrUpdateInspectionIssuesAndException(adapter.getmList(), workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3BaseActivity) mContext).bindToLife())
                .subscribe(new HttpCallBack<Object>("3377") {
                    @Override
                    protected void showError(String msg) {

                    }

                    @Override
                    protected void onDone(Object bean) {
                        // Both refresh events are posted before dismissing and before the listener
                        // is called.
                        X3ServiceOnResumeBean bean1 = new X3ServiceOnResumeBean();
                        EventBus.getDefault().post(bean1);
                        X3ServiceOnResumeRefreshFirstBean bean2 = new X3ServiceOnResumeRefreshFirstBean();
                        EventBus.getDefault().post(bean2);
                        dismiss();
                        if (onClickReasonOpListener != null) {
                            onClickReasonOpListener.OnClickReasonOpListener("reason_save");
                        }
                    }
                });

    }

    private Dialog loadingDialog;

    public void showLoading(String text) {
        // The loading dialog is created once with the first text; later texts are ignored until
        // hideLoading drops it.
        if (loadingDialog == null) {
            loadingDialog = X3LoadingDialog.createLoadingDialog(mContext, text);
        }
        loadingDialog.show();
    }

    /***
     * 设置弹窗是否可返回
     */
    public void setCancelNo() {
        // This affects only a loading dialog that already exists, so call it after showLoading.
        if (loadingDialog != null) {
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Dropping the reference lets the next showLoading build a new dialog with its new
            // text.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public interface OnClickReasonOpListener {
        void OnClickReasonOpListener(String reason);
    }

    public void setOnClickReasonOpListener(OnClickReasonOpListener onClickReasonOpListener) {
        this.onClickReasonOpListener = onClickReasonOpListener;
    }

    /**
     * Public and possibly null; every call site checks it first.
     */
    public OnClickReasonOpListener onClickReasonOpListener;
}
