/*
 * Defines what a view must offer: success, failure and no-network feedback, an RxLifecycle
 * transformer tying streams to its lifecycle, and a transparency query.
 */
package com.belvivia.mechanic_base.base;

import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * @des 父类view统一接口
 */

public interface X3IBaseView {

    void showSuccess(String msg);

    void showFaild(String msg);

    void showNoNet();

    <T> LifecycleTransformer<T> bindToLife();

    /**
     * 是否透明，（透明状态下，最上层的view会显示出来）
     */
    boolean isTransparent();

    void showMineDownNotice(String msg);
}
