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
 * @des ViewPager页面懒加载Fragment
 * A page of a ViewPager/ViewPager2. The view is built as in X3BaseFragment (getPreBundle with the
 * arguments in onCreate, then initializationViews, presenter, initView in onCreateView), but the
 * data is loaded only when the page is actually shown: the first time it becomes visible
 * getBundle(arguments) and lazyInit() run once, and everyInit() runs on every visible pass.
 * A page counts as visible while it is resumed, not hidden and its user-visible hint is set
 * (the hint is what the old FragmentStatePagerAdapter uses; ViewPager2 only resumes the current
 * page). isShowing tells whether the page is visible now.
 */
public abstract class X3BaseViewPagerLazyFragment<P extends X3BasePresenter> extends RxFragment implements X3IBaseView {

    protected P mPresenter;
    protected View mRootView;
    /**
     * Whether this page is the one on screen now.
     */
    protected boolean isShowing;
    private boolean isFirstVisible = true;
    private BaseViewProxy viewProxy;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract P createPresenter();

    /**
     * Runs once, the first time the page becomes visible, after getBundle.
     */
    protected abstract void lazyInit();

    /**
     * Runs each time the page becomes visible, after lazyInit on the first time.
     */
    protected abstract void everyInit();

    /**
     * Reads the arguments the first time the page becomes visible, before lazyInit.
     */
    public abstract void getBundle(Bundle bundle);

    /**
     * Reads the arguments in onCreate, before the views are built.
     */
    public void getPreBundle(Bundle bundle) {
    }

    protected void initializationViews(View mRootView) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getPreBundle(getArguments());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initializationViews(mRootView);
        viewProxy = new BaseViewProxy(getActivity());
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() && !isHidden()) {
            dispatchVisible(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed() && getUserVisibleHint()) {
            dispatchVisible(!hidden);
        }
    }

    private void dispatchVisible(boolean visible) {
        if (isShowing == visible) {
            return;
        }
        isShowing = visible;
        if (!visible) {
            return;
        }
        if (isFirstVisible) {
            isFirstVisible = false;
            if (getArguments() != null) {
                getBundle(getArguments());
            }
            lazyInit();
        }
        everyInit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isShowing = false;
        // A page whose view is rebuilt (ViewPager keeps only nearby pages) loads again.
        isFirstVisible = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
