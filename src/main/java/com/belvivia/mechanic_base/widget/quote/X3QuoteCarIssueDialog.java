/*
 * A bottom-sheet dialog that loads the list of vehicle issues for carId, lets the user toggle
 * them, and returns the selected ones on confirm. The load starts once the RecyclerView has been
 * laid out. Server items whose questionBaseId matches an entry of the list passed in (ignoring
 * case) are marked selected before the adapter gets the data. The loading indicator is posted with
 * a 500 ms delay and checks hasRequest, which each request outcome and dismiss set, so a quick
 * reply never shows it. Dismissing also disposes the pending subscription.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.quote.X3QuoteCarIssueAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.quote.X3QuoteCarIssueBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class X3QuoteCarIssueDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener {


    RecyclerView rlv_issue;
    TextView tv_cancel;
    TextView btn_next;
    LinearLayout ll_empty_root;

    Activity mRootActivity;
    X3QuoteCarIssueAdapter issueAdapter;
    /**
     * Issues chosen earlier, used only to pre-select matching server items; may be null or empty.
     */
    List<X3QuoteCarIssueBean> vehicleIssuesList;
    private long carId;
    private Disposable vehicleIssuesDisposable;
    /**
     * Set by every request outcome and on dismiss. A loader that is still pending checks it and is
     * skipped once the request has finished or the dialog is gone.
     */
    private volatile boolean hasRequest;

    /**
     * The activity drives the layout manager, the adapter and the loading indicator.
     */
    public X3QuoteCarIssueDialog(@NonNull Activity context, long carId, List<X3QuoteCarIssueBean> vehicleIssuesList) {
        super(context);
        mRootActivity = context;
        this.carId = carId;
        this.vehicleIssuesList = vehicleIssuesList;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {

        rlv_issue = (RecyclerView) getView(R.id.rlv_issue);
        tv_cancel = (TextView) getView(R.id.tv_cancel);
        btn_next = (TextView) getView(R.id.btn_next);
        ll_empty_root = (LinearLayout) getView(R.id.ll_empty_root);
        tv_cancel.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        rlv_issue.setLayoutManager(new LinearLayoutManager(mRootActivity));
        issueAdapter = new X3QuoteCarIssueAdapter(mRootActivity);
        rlv_issue.setAdapter(issueAdapter);
        // Posting defers the request until the view is attached.
        rlv_issue.post(() -> {
            getVehicleIssues(carId);
        });
    }


    private void getVehicleIssues(long carId) {
        // Example: a reply after 200 ms sets hasRequest first, so this delayed call finds it true
        // and shows nothing.
        rlv_issue.postDelayed(() -> {
            showRequestLoading();
        }, 500);
        NetWorkHttp.getApi().getVehicleIssues(carId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<X3QuoteCarIssueBean>>(HttpStatusHelper.getHttpUrlCode("newQuotation/getVehicleIssues")) {

                    @Override
                    protected void onDone(List<X3QuoteCarIssueBean> list) {
                        hasRequest = true;
                        hideRequestLoading();
                        // A null or empty reply shows the empty view and leaves the adapter
                        // unchanged.
                        handleDataUI(X3StringUtils.isListEmpty(list));

                        if (!X3StringUtils.isListEmpty(list)) {
                            // Example: a previous list with "Q1" and server items "q1" and "Q2"
                            // marks only "q1" selected; the inner break stops at the first match.
                            for (X3QuoteCarIssueBean serverIssueBean : list) {
                                // 初始进来数据高亮 来自网络结果和旧的结果结果做对比->汇总
                                if (X3StringUtils.isListEmpty(vehicleIssuesList)) {
                                    break;
                                }
                                for (X3QuoteCarIssueBean issueBean : vehicleIssuesList) {
                                    if (serverIssueBean.questionBaseId.equalsIgnoreCase(issueBean.questionBaseId)) {
                                        serverIssueBean.selected = true;
                                        break;
                                    }
                                }
                            }
                            issueAdapter.changeData(list);
                        }
                    }

                    @Override
                    protected void showError(String error) {
                        hideRequestLoading();
                        hasRequest = true;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideRequestLoading();
                        hasRequest = true;
                    }

                    @Override
                    protected void onCancelNet(Disposable d) {
                        super.onCancelNet(d);
                        if (vehicleIssuesDisposable != null) {
                            vehicleIssuesDisposable.dispose();
                        }
                        vehicleIssuesDisposable = d;
                    }
                });
    }


    private void handleDataUI(boolean isEmpty) {
        ll_empty_root.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        rlv_issue.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_quote_car_issue;
    }

    /**
     * 确定按钮
     */
    private OnClickConfirmListener onClickConfirmListener;

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (v.getId() == R.id.btn_next) {
            if (onClickConfirmListener != null) {
                // Only items currently flagged selected in the adapter are passed on, and an empty
                // list is passed if none are selected.
                List<X3QuoteCarIssueBean> list = issueAdapter.getmList();
                List<X3QuoteCarIssueBean> selectList = new ArrayList<>();
                if (!X3StringUtils.isListEmpty(list)) {
                    for (X3QuoteCarIssueBean issueBean : list) {
                        if (issueBean.selected) {
                            selectList.add(issueBean);
                        }
                    }
                }

                onClickConfirmListener.onClickConfirmListener(selectList);
            }
            // The dialog closes on confirm whether or not a listener is set.
            dismiss();
        }
    }


    private void showRequestLoading() {
        try {
            // Skipped once hasRequest is set, which covers a reply or a dismiss that arrived
            // within the 500 ms delay.
            if (mRootActivity instanceof X3BaseActivity && !hasRequest) {
                X3BaseActivity activity = (X3BaseActivity) mRootActivity;
                activity.showLoading("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideRequestLoading() {
        try {
            if (mRootActivity instanceof X3BaseActivity) {
                X3BaseActivity activity = (X3BaseActivity) mRootActivity;
                activity.hideLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Disposes the request so no callback touches the views after the dialog is gone.
        super.dismiss();
        if (vehicleIssuesDisposable != null) {
            vehicleIssuesDisposable.dispose();
        }
        // If the request is still pending, setting the flag stops the delayed loader from
        // appearing and hides any indicator already shown.
        if (!hasRequest) {
            hasRequest = true;
            hideRequestLoading();
        }
    }

    public interface OnClickConfirmListener {
        void onClickConfirmListener(List<X3QuoteCarIssueBean> list);
    }

    public void setOnClickConfirmListener(OnClickConfirmListener onClickConfirmListener) {
        this.onClickConfirmListener = onClickConfirmListener;
    }
}
