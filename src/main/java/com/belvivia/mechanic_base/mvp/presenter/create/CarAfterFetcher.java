/*
 * Acts as a consumer of a Long tick. On each accept it requests the car-after data for the stored
 * carId and hands the reply to CarAfterCallBack, which reports back to this presenter's view.
 */
package com.belvivia.mechanic_base.mvp.presenter.create;

import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

public class CarAfterFetcher implements Consumer<Long> {
    public final X3BindOwnerPhonePresenter presenter;
    public final long carId;

    public CarAfterFetcher(X3BindOwnerPhonePresenter presenter, long carId) {
        this.presenter = presenter;
        this.carId = carId;
    }

    @Override
    public void accept(Long aLong) throws Exception {
        NetWorkHttp.getApi().obtainCarAfter(carId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(presenter.mView.bindToLife())
                .subscribe(new CarAfterCallBack(this, "3135"));
    }
}
