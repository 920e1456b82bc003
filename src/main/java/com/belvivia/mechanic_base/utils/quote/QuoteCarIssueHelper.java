/*
 * Lets the user choose vehicle issues for one quotation line in a dialog, then applies the choice
 * both to the on-screen list and to the server. requestCarIssue opens the dialog with the current
 * issues. On confirm, the adapter of slv_car_issues and the bean each get their own copy of the
 * chosen list, and the bean is then saved through updateReceivePriceDetail.
 */
package com.belvivia.mechanic_base.utils.quote;

import android.app.Activity;

import com.belvivia.mechanic_base.adapter.quote.X3QuoteIssuesAdapter;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.X3QuoteCarIssueBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.widget.SimpleListView;
import com.belvivia.mechanic_base.widget.quote.X3QuoteCarIssueDialog;

import java.util.ArrayList;
import java.util.List;

public class QuoteCarIssueHelper {

    private static class SingleInstance {
        private static final QuoteCarIssueHelper instance = new QuoteCarIssueHelper();
    }

    public static QuoteCarIssueHelper getInstance() {
        return SingleInstance.instance;
    }


    public interface Type {
        //初始化车辆问题
        String INIT = "INIT";
        //添加车辆问题
        String ADD = "ADD";
    }
    ////////////////////////////获取车辆问题，用于刷新车辆问题adapter///////////////////////////////////////////////////////////////////


    public void requestCarIssue(Activity activity, long carId,
                                QuotationInfo.ReceivePriceDetailVoListBean currentBean,
                                SimpleListView slv_car_issues,
                                List<X3QuoteCarIssueBean> vehicleIssuesList, String id,String type) {


        X3QuoteCarIssueDialog issueDialog = new X3QuoteCarIssueDialog(activity, carId, vehicleIssuesList);

        issueDialog.setOnClickConfirmListener(chooseCarIssueList -> {

            // Assumes the list view already has an X3QuoteIssuesAdapter. Any other adapter throws
            // ClassCastException, and a missing one leads to a NullPointerException on setDatas.
            X3QuoteIssuesAdapter issuesAdapter = (X3QuoteIssuesAdapter) slv_car_issues.getAdapter();
            issuesAdapter.setDatas(new ArrayList<>(chooseCarIssueList));

            // clear() empties the old list object in place, so anyone still holding that same
            // object sees it emptied; the bean then gets a fresh copy of the choice.
            if (currentBean.vehicleIssuesList != null) {
                currentBean.vehicleIssuesList.clear();
            }
            currentBean.vehicleIssuesList = new ArrayList<>(chooseCarIssueList);
            updateReceivePriceDetail(currentBean);

        });

        issueDialog.show();
    }


    /**
     * Sends the whole bean to the server without waiting; the success and error callbacks are
     * empty, so the result changes nothing here.
     */
    public void updateReceivePriceDetail(QuotationInfo.ReceivePriceDetailVoListBean bean) {

        NetWorkHttp.getApi().updateReceivePriceDetail(bean).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("newQuotation/updateReceivePriceDetail")) {
                    @Override
                    protected void onDone(Object bean) {

                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {


                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();

                    }


                });

    }


}
