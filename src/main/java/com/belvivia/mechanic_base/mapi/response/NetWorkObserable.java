package com.belvivia.mechanic_base.mapi.response;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseCallModel;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3VersionUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for X3BaseCallModel replies that splits them into onSuccess (status 0, with the data)
 * and onResultError (any other status, as a ResponseError). Transport failures go to onError.
 * The default handlers show the message as a toast when showTips is set; a subclass overrides
 * them to handle errors itself.
 */
public abstract class NetWorkObserable<T> implements Observer<X3BaseCallModel<T>> {
    /**
     * 接口请求编号，用于错误提示
     */
    private final String reqUrlCode;
    private final boolean showTips;

    protected NetWorkObserable(String reqUrlCode, boolean showTips) {
        this.reqUrlCode = reqUrlCode;
        this.showTips = showTips;
    }

    protected abstract void onSuccess(T data);

    protected void onResultError(ResponseError<T> error) {
        NetworkErrorManager.resultError(error, showTips, showTips);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(X3BaseCallModel<T> model) {
        if (model.status == 0) {
            onSuccess(model.data);
        } else {
            onResultError(new ResponseError<>(model.status, model.errorInfo, model.data));
        }
    }

    @Override
    public void onError(Throwable e) {
        X3LogUtils.e("NetWorkObserable", reqUrlCode + ": " + e);
        if (showTips) {
            X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_net_error) + "\n" + X3VersionUtils.getVersion() + ": " + reqUrlCode);
        }
    }

    @Override
    public void onComplete() {
    }
}
