package com.belvivia.mechanic_base.base;

/**
 * @des 父类presenter，持有当前页面的view
 * The view is set by attachView when the page creates its presenter and cleared by detachView when
 * the page is destroyed, so callbacks that arrive later must check mView for null. mView is
 * public because helper classes next to a presenter (fetchers, loader callbacks) reach the view
 * through the presenter.
 */
public abstract class X3BasePresenter<V extends X3IBaseView> {

    public V mView;

    public void attachView(V view) {
        this.mView = view;
    }

    public void detachView() {
        this.mView = null;
    }
}
