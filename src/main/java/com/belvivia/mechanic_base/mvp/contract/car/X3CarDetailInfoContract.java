/*
 * Declares the car detail screen's requests and outcomes. By carId it loads car data, maintenance
 * plans and record history, and it also loads insurance brand statuses. It recognizes a plate
 * number, driving licence or VIN from an image File and saves edits. Each request has a success
 * and a failure callback. Every failure except getCarForMechanicV0411Fail carries a message
 * string.
 */
package com.belvivia.mechanic_base.mvp.contract.car;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.car.CarDetailInfoBean;
import com.belvivia.mechanic_base.bean.car.CarDetailInfoRecordBean;
import com.belvivia.mechanic_base.bean.car.UpdateCarDetailInfoBean;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.bean.main.CarDriLicBean;

import java.io.File;
import java.util.List;

public interface X3CarDetailInfoContract {

    interface View extends X3IBaseView {

        void getCarForMechanicV0411Suc(CarDetailInfoBean bean);

        void getCarForMechanicV0411Fail();

        void getAllPlanSuc(X3AllPlanBean bean);

        void getAllPlanFail(String msg);

        void findAllInsuranceBrandStatusSuc(List<X3OpItemBean> bean);

        void findAllInsuranceBrandStatusFail(String msg);

        void getCarDetailRecordSuc(List<CarDetailInfoRecordBean> list);

        void getCarDetailRecordFail(String msg);

        void getCarNumSuc(String carNum);

        void getCarNumFail(String msg);

        void onGetDriLicNumSuc(CarDriLicBean bean);

        void onGetDriLicNumFail(String msg);

        /**
         * Takes an untyped Object, so implementations cannot rely on a particular result type from
         * updateCarDetailInfo.
         */
        void updateCarDetailInfoSuc(Object o);

        void updateCarDetailInfoFail(String msg);

        void getVinSuc(String vin);

        void getVinFail(String msg);
    }

    interface Presenter {

        void getCarForMechanicV0411(long carId);

        void getCarMaintenancePlanListV2(long carId);

        void findAllInsuranceBrandStatus();

        void getCarDetailRecord(long carId, String plateNumber);

        /**
         * requestCarNum, requestDriLicNum and requestVin each take an image File and report
         * through the getCarNum, onGetDriLicNum and getVin callback pairs respectively.
         */
        void requestCarNum(File file);

        void requestDriLicNum(File file);

        void updateCarDetailInfo(UpdateCarDetailInfoBean bean);

        void requestVin(File file);
    }
}
