package com.belvivia.mechanic_base.mapi.schedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread switching shared by every request: the work runs on an I/O thread and the results come
 * back on the main thread. The stream keeps its items unchanged.
 */
public class RxSchedulersHelper {

    /**
     * Used as .compose(RxSchedulersHelper.defaultComposeRequest()) on any Observable: API calls
     * (X3BaseCallModel and plain replies), timers and mapped streams. Callers may name the type of
     * the data they expect, as in RxSchedulersHelper.&lt;Bean&gt;defaultComposeRequest(), whether the
     * stream carries the bean itself or the X3BaseCallModel around it, so the transformer is
     * returned without type arguments and the stream keeps the type its subscriber gives it.
     */
    @SuppressWarnings("rawtypes")
    public static <T> ObservableTransformer defaultComposeRequest() {
        return new ObservableTransformer<Object, Object>() {
            @Override
            public Observable<Object> apply(Observable<Object> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
