/*
 * Declares the AI car-creation flow. The Presenter recognizes receive info from a content string,
 * and a VIN or plate from image Files. It looks up a car by plate, loads and saves the receive
 * base, uploads a header image and updates the car. The View gets results per step, with
 * UpadateReceBean delivered on save and on header upload.
 */
package com.belvivia.mechanic_base.mvp.contract.create;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.create.X3AiCreateInfoRecognitionBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.main.UpadateReceBean;

import java.io.File;

public interface X3AiCreateCarContract {

    interface View extends X3IBaseView {

        void receiveInfoRecognitionSuc(X3AiCreateInfoRecognitionBean bean);

        /**
         * Failure reports only an int type, the same kind of value receiveInfoRecognition takes,
         * so the View can tell which recognition kind failed.
         */
        void receiveInfoRecognitionFail(int type);

        void getVin(String vin);

        void getVinFail(String msg);

        void getCarNumSuc(String carNum);

        void getCarNumFail(String msg);

        void searchByCarNumValidCarInfoSuc(HomeMainCarBean bean);

        void getReceiveBase(HomeMainCarBean bean);

        void saveReceiveBaseSuc(UpadateReceBean bean);

        void saveReceiveBaseFail();

        void uploadHeaderSuccess(UpadateReceBean bean);

        void uploadHeaderFail();

        void updateReceiveCar2Suc(Object obj);

        void updateReceiveCar2Fail();
    }

    interface Presenter {

        void receiveInfoRecognition(int type, String contentStr);

        void requestVin(File file);

        void requestCarNum(File file);

        void searchByCarNum(String carNum);

        void getReceiveBase(long receiveBaseId);

        void saveReceiveBase(CarSelectBean carSelectBean);

        /**
         * Takes an UpadateReceBean, the type saveReceiveBaseSuc delivers, along with a long
         * whichTime.
         */
        void uploadHeaderAws(File file, long whichTime, UpadateReceBean mUpadateReceBean);

        void updateReceiveCar(CarSelectBean carSelectBean);
    }
}
