/*
 * Declares the create-service screen's requests. These list store icons, receive-ready plates and
 * all store cars, and check a plate. They create, load, update and delete a receive base and set a
 * car owner. They recognize a plate, licence or VIN from an image File and update a car's
 * appearance. Most requests have a success callback; only some have a failure one.
 */
package com.belvivia.mechanic_base.mvp.contract.create;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.live.LiveSelectCarBean;
import com.belvivia.mechanic_base.bean.main.CarDriLicBean;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.CarPoolMainBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.main.UpadateReceBean;
import com.belvivia.mechanic_base.bean.main.ValidCarBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public interface X3CreateServiceContract {

    interface View extends X3IBaseView {

        void getStoreIconListSuccess(List<String> list);

        void getStoreCarNumReceiveSuccess(List<LiveSelectCarBean> lis);

        void listStoreAllCarSuccess(CarPoolMainBean bean);

        void listStoreAllCarFailed();

        void getCarInfo(ValidCarBean bean);

        /**
         * Delivers the new receiveBaseId alongside a carNum string, the same type saveReceiveBase
         * takes.
         */
        void createReceiveSuccess(long receiveBaseId,String carNum);

        void getReceiveBase(HomeMainCarBean bean);

        void updateReceiveBaseSuccess(UpadateReceBean bean);

        void updateReceiveBaseFailed();

        void uploadHeaderSuccess();

        void getCarNum(String carNum);

        void onGetDriLicNum(CarDriLicBean bean);

        void getVin(String vin);

        void getVinFail(String msg);

        void uploadCarPicSuccess(CarPicAndColorBean bean);

        void onErrorOp();
    }

    interface Presenter {

        void getStoreIconList(List<String> list);

        void getStoreCarNumReceive(HashMap<String, Object> hashMap);

        void listStoreAllCarNum();

        void searchByCarNum(String carNum);

        /**
         * Overload of searchByCarNum with a Boolean isY3 flag. Because it is a boxed Boolean,
         * callers can pass null.
         */
        void searchByCarNum(String carNum,Boolean isY3);

        void saveReceiveBase(String carNum);

        void getReceiveBase(long receiveBaseId);

        void updateReceiveCar(CarSelectBean carSelectBean, String mServicAdviser);

        void deleteReceiveCar(long id);

        /**
         * Takes the receive base id with the image File; success is reported by the argument-less
         * uploadHeaderSuccess.
         */
        void uploadHeaderAws(File file, long mReceiveBaseId);

        /**
         * 设置车主
         * @param carId 我的车的carID
         * @param userId 车主
         */
        void updateCarOwnerUserPortrait(long carId,long userId);

        void requestCarNum(File file);

        void requestDriLicNum(File file);

        void requestVin(File file);

        //更新车辆外观信息接口
        void uploadCarPic(long carId, String imgurl, String color);
    }
}
