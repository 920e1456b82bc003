/*
 * Declares the contract for recording the work steps of a process. Here View also supplies input:
 * the id, title, technic and two flags come through provider getters, so several Presenter calls
 * such as requestProceTempList take no or few arguments. Every Presenter method returns void, and
 * outcomes come back through View callbacks.
 */
package com.belvivia.mechanic_base.mvp.contract.process;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.custrecord.RecordTempBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessSBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessSnBean;

import java.io.File;
import java.util.List;

public interface CustRecordContract {
    interface View extends X3IBaseView {
        void requestTempListSuccess(List<RecordTempBean> tempBeanList);
        void setNewRecAdapter(List<ProcessSnBean> snList);
        long providerId();
        String provideTitle();
        boolean provideStandOrNot();
        boolean provideAnswer();
        void validStartStepSuccess(boolean valid);
        String providerTechnic();
        /**
         * The boolean View method and the Presenter method of the same name are separate
         * declarations; the Presenter one takes a step serial String.
         */
        void validProceStepSuccess(boolean valid);
        void getUpdatePictureSuccess(AloneImageAndRecordBean aloneImageAndRecordBean,int position,boolean isOn);
        void saveWorkStepListView();
        Boolean isViewFinishing();
        void delWorkStepSuccess(String stepSn);
    }

    interface Presenter {
        void requestProceTempList();
        void obtainProcedureTemplist(String[] arr);
        void validProceStepSuccess(String stepSn);
        void validStartStep(String stepSn);
        /**
         * position and isOn here match the arguments of getUpdatePictureSuccess, which ties a
         * saved picture back to its row.
         */
        void saveOrUpdateWorkResource(long workBaseId, int position, boolean isOn, String url,String resourceId);
        void saveWorkStepList(List<ProcessSBean> stepSBeanList);
        void delWorkStep(String technicSn,String stepSn);
        void uploadAwsImage(File file,int position,String url);
    }
}
