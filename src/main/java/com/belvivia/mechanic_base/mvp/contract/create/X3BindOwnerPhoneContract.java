/*
 * Declares the bind-owner-phone flow. The View supplies the mobile, area code and SMS code as
 * strings. The Presenter requests codes, areas and the car binding, and reports back through
 * success and error callbacks.
 */
package com.belvivia.mechanic_base.mvp.contract.create;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.login.AreaBean;
import com.belvivia.mechanic_base.bean.login.GlobalAreaBean;

import java.util.List;

public interface X3BindOwnerPhoneContract {

    interface View extends X3IBaseView {

        String getMobile();

        String getAreaCode();

        String getSmsCode();

        void getSmsCodeSuc(String msg);

        void showError(String msg);

        void bindCarSuccess();

        void getAreaByEnterpriseCodeSuc(GlobalAreaBean bean);

        void getAreaByEnterpriseCodeFail(String msg);

        void getCarBarCode(String msg);

        void getCarAfter(String msg);

        void getArea(List<AreaBean> list);
    }

    interface Presenter {

        void showAreaCodeByEnterpriseCode(String enterpriseCode);

        void requestMobileCode(String mMobile);

        /**
         * bindMyCar gets no phone or SMS code arguments, so those must come from the View's
         * getMobile, getAreaCode and getSmsCode.
         */
        void bindMyCar(long mReceiveBaseId, String CategoryCode);

        void getCarCode(long carId);

        void startFetchCarStatus(long carId);

        void requestArea();
    }
}
