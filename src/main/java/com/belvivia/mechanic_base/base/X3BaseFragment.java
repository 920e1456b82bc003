/*
 * Each page fragment gets the same setup order. The view is inflated and bound before the
 * presenter exists, so createPresenter may read the bound views, and initView runs after attach,
 * so it may call the presenter. Success and failure text goes to toasts, and Rx streams passed
 * through bindToLife stop at the fragment's DESTROY event.
 */
package com.belvivia.mechanic_base.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * @des 父类Fragment，X3BaseActivity的Fragment版本
 * onCreateView inflates getLayoutId(), then runs initializationViews (bind the views), creates and
 * attaches the presenter, and runs initView with the same root view. The presenter is detached
 * in onDestroy. The loading dialog belongs to the host activity.
 */
public abstract class X3BaseFragment<P extends X3BasePresenter> extends RxFragment implements X3IBaseView {

    protected P mPresenter;
    protected View mRootView;
    /**
     * Built in onCreateView from the host activity; showLoading and hideLoading use it without a
     * null check, so they need the view to have been created first.
     */
    private BaseViewProxy viewProxy;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract P createPresenter();

    protected void initializationViews(View mRootView) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initializationViews(mRootView);
        viewProxy = new BaseViewProxy(getActivity());
        // createPresenter may return null; then nothing is attached and onDestroy skips the
        // detach.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching nulls the presenter's mView, so callbacks that arrive later can tell the page
        // is gone.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        if (viewProxy != null) {
            viewProxy.destroy();
        }
    }

    public void showLoading(String text) {
        viewProxy.showLoading(text);
    }

    public void hideLoading() {
        viewProxy.hideLoading();
    }

    @Override
    public void showSuccess(String successMsg) {
        X3ToastUtils.showMessage(successMsg);
    }

    @Override
    public void showFaild(String errorMsg) {
        X3ToastUtils.showMessage(errorMsg);
    }

    @Override
    public void showNoNet() {

    }

    @Override
    public <T> LifecycleTransformer<T> bindToLife() {
        return bindUntilEvent(FragmentEvent.DESTROY);
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public void showMineDownNotice(String showType) {
    }
}
