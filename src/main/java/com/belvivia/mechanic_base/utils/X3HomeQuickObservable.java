/*
 * Holds a single lazily created Observable through which code sends a PlanListBean to every
 * registered observer when a home quick entry changes.
 */
package com.belvivia.mechanic_base.utils;

import com.belvivia.mechanic_base.bean.plan.PlanListBean;

import java.util.Observable;

/**
 * @describe：快捷入口的改变
 */
public class X3HomeQuickObservable extends Observable {

    private static X3HomeQuickObservable quickObservable = null;

    public static X3HomeQuickObservable getInstance() {
        if (quickObservable == null) {
            synchronized (X3HomeQuickObservable.class) {
                if (quickObservable == null) {
                    quickObservable = new X3HomeQuickObservable();
                }
            }
        }
        return quickObservable;
    }

    public void changeQuickName(PlanListBean bean) {
        // notifyObservers does nothing unless the changed flag is set first; it clears the flag
        // after notifying.
        setChanged();
        notifyObservers(bean);
    }
}
