/*
 * Pairs test-car screen requests with View callbacks. The staff list and save report either
 * success or failure. requestStaffInfo and getAllByReceiveBaseIdV2 have only success-side
 * callbacks, getStaffInfo and getAllByReceiveBaseIdV2Suc.
 */
package com.belvivia.mechanic_base.mvp.contract.alone;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.AloneSaveTestCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneTestStaffBean;
import com.belvivia.mechanic_base.bean.main.StaffBean;
import com.belvivia.mechanic_base.bean.pickcar.PickCarPreBean;

import java.util.List;

public interface X3TestCarContract {

    interface View extends X3IBaseView{
        void getStaffListSuc(List<AloneTestStaffBean> list);
        void getStaffListFail();
        void saveSuc(AloneSaveTestCarBean bean);
        void saveFail();
        void getStaffInfo(StaffBean bean);
        void getAllByReceiveBaseIdV2Suc(PickCarPreBean pickCarPreBean);
    }

    interface Presenter{

        void getStaffList();

        /**
         * save takes the same AloneSaveTestCarBean type that saveSuc hands back.
         */
        void save(AloneSaveTestCarBean bean);
        void requestStaffInfo();
        void getAllByReceiveBaseIdV2(long receiveBaseId);
    }
}
