/*
 * Runs a search for common inspection issues: doSearchResult sends the receive base id and issue
 * name to the searchCommonInspectionIssues API, and on success passes the returned list to the
 * listener set through setOnSearchListener. The listener must be set before the response arrives,
 * because a null listener means the result is dropped. Errors are ignored.
 */
package com.belvivia.mechanic_base.utils.alone;

import com.belvivia.mechanic_base.bean.first.FirstSearchPartsBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;

import java.util.List;

/**
 * 搜索常用检测问题
 */
public class FirstSearchHelper {

    public void doSearchResult(String receiveBaseId,String inspectionIssuesName){
        NetWorkHttp.getApi().searchCommonInspectionIssues(receiveBaseId,inspectionIssuesName)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<FirstSearchPartsBean>>("3375") {
                    @Override
                    protected void onDone(List<FirstSearchPartsBean> response) {
                        if(listener != null){
                            listener.OnSearchListener(response);
                        }
                    }
                    @Override
                    protected void showError(String error) {

                    }
                });

    }


    /**
     * Each helper instance holds one listener, and setting a new one replaces the previous one.
     */
    OnSearchListener listener;
    public void setOnSearchListener(OnSearchListener listener){
        this.listener = listener;
    }
    public interface OnSearchListener{
        void OnSearchListener(List<FirstSearchPartsBean> mList);
    }

}
