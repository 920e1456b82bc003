/*
 * Declares the select-work screen. It loads service lists from a parameter Map, searches, and
 * loads done-detection records for a car and a remaining-count tip.
 */
package com.belvivia.mechanic_base.mvp.contract.create;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.AloneLeftCountTipBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkSearchBean;
import com.belvivia.mechanic_base.bean.main.DoneDetectionBean;

import java.util.List;
import java.util.Map;

/**
 * Desc 选择作业项
 */
public interface X3SelectWorkContract {


    interface View extends X3IBaseView {

        /**
         * Delivers a String label with the beans. Neither list request takes a label argument, so
         * the implementation produces it.
         */
        void getServiceListSuccess(List<SelectWorkBean> beans, String mLable);

        void getServiceListFail();

        void getDoneDetectionListSuccess(List<DoneDetectionBean> list);

        void getDoneDetectionListFail();


        void getDetectionCountToastSuc(AloneLeftCountTipBean bean);

        void searchServiceBaseSuc(SelectWorkSearchBean bean);
        void searchServiceBaseFail(String msg);
    }

    interface Presenter {

        void getServiceList(Map<String, Object> hashMap);
        void getServiceBaseListInfoForWorkV0630(Map<String, Object> hashMap);
        void searchServiceBase(Map<String, Object> hashMap);


        //已检所需接接口数据
        void getDoneDetectionList(long carId);


        /**
         * Takes no arguments and has only a success callback, getDetectionCountToastSuc.
         */
        void getDetectionCountToast();
    }
}
