package com.belvivia.mechanic_base.mapi.response;

/**
 * HttpCallBack for requests that only handle the data: onSuccess gets it on status 0. Failures
 * get HttpCallBack's handling (the server message as a toast, transport errors as toasts).
 */
public abstract class X3BaseSubscriber<T> extends HttpCallBack<T> {

    protected X3BaseSubscriber(String reqUrlCode) {
        super(reqUrlCode);
    }

    protected abstract void onSuccess(T data);

    @Override
    protected void onDone(T data) {
        onSuccess(data);
    }

    @Override
    protected void showError(String errorMsg) {
    }
}
