/*
 * Presenter for the sample contract whose loadMediaList is empty, so it loads nothing.
 */
package com.belvivia.mechanic_base.mvp.presenter.camera;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.mvp.contract.camera.X3SampleContract;

public class X3SamplePresenter extends X3BasePresenter implements X3SampleContract.Presenter{


    @Override
    public void loadMediaList() {

    }
}
