/*
 * Screen that shows the activity_sample_info layout with X3SamplePresenter as its presenter;
 * initView sets nothing, so all content comes from the layout.
 */
package com.belvivia.mechanic_base.mvp.view.camera;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.mvp.contract.camera.X3SampleContract;
import com.belvivia.mechanic_base.mvp.presenter.camera.X3SamplePresenter;

public class X3SampleInfoActivity extends X3BaseActivity<X3SamplePresenter> implements X3SampleContract.View {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_sample_info;
    }

    /**
     * Returns true to the base class's transparency check.
     */
    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected X3SamplePresenter createPresenter() {
        return new X3SamplePresenter();
    }


    @Override
    protected void initView() {

    }
}
