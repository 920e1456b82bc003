/*
 * Declares an RxJava observer base that ignores subscribe, error and completion events by default,
 * and leaves onNext plus the loading-message, no-network and error-status hooks to subclasses.
 */
package com.belvivia.mechanic_base.mapi.response;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public abstract void onNext(T t);

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {
    }

    protected abstract String LoadingMessage();

    protected abstract void NoNetCallBack();

    public abstract void showErrorStatus(int status);
}
