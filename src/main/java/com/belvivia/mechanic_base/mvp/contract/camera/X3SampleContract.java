/*
 * Holds an empty View and one parameterless media-load request, with no result callback declared.
 */
package com.belvivia.mechanic_base.mvp.contract.camera;

import com.belvivia.mechanic_base.base.X3IBaseView;

/**
 * @Type X3SampleContract
 * @Desc 查看样片的相关操作
 */
public interface X3SampleContract {

    interface View extends X3IBaseView {

    }

    interface Presenter {
        void loadMediaList();
    }
}
