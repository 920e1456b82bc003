/*
 * Declares the MVP pair for sending reports and fetching the car owner's mobile number. The View
 * declares only success callbacks, and the number arrives as a String.
 */
package com.belvivia.mechanic_base.mvp.contract.share;

import com.belvivia.mechanic_base.base.X3IBaseView;

public interface ShareMsgContract {
    interface View extends X3IBaseView {
        void sendSuccess();

        void getCarOwnerMobileSuccess(String mobile);

    }

    interface Presenter {
        void sendReport(long workBaseId, String type);

        void sendWorkReport(long workBaseId, String type);
        /**
         * 获取车主手机号
         */
        void getCarOwnerMobile(long workBaseId);
    }
}
