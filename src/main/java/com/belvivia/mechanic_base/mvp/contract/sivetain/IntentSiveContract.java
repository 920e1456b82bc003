/*
 * Declares the MVP contract for the work-process screen of a work order. It covers process
 * templates, cancelling work, advance waiting time, start validation, live rooms and uploaded
 * videos, completion, added items, procedures, status and parts lists. The View also supplies the
 * current work base and receive base ids, since several Presenter requests take no id argument.
 */
package com.belvivia.mechanic_base.mvp.contract.sivetain;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.common.UploadVideoBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.live.FetchLiveBean;
import com.belvivia.mechanic_base.bean.maintain.AdvanceTimeBean;
import com.belvivia.mechanic_base.bean.maintain.CancelWorkBean;
import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessSiveTempLetBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.bean.work.WorkAddProgressBean;

import java.util.List;

/**
 * The Presenter and View names pair by stem, for example getWorkPartsList with getWorkPartsListSuc
 * and getWorkPartsListFail.
 */
public interface IntentSiveContract {
    interface View extends X3IBaseView {

        /**
         * Gives the Presenter side the current work base id. getWorkBaseStatus and
         * getWorkPartsList instead take it as a parameter.
         */
        long providerWorkBaseId();

        /**
         * 通用作业工序
         */
        void saveTechnicsTempletList(List<ProcessSiveTempLetBean> data, boolean isNeedFirst);

        /**
         * 请求取消作业列表
         */
        void requestCancelWorkSuccess(List<CancelWorkBean> data);

        /**
         * 更新fragment的tab标题
         */
        void changeServiceName(List<String> serviceNames);

        /**
         * 完成作业，释放工单的回调，关闭当前界面
         */
        void finishCurrent();

        /**
         * fromWait tells the View which path produced the new advance time data.
         */
        void updateAfterWork(boolean fromWait, AdvanceTimeBean data);

        void getWorkBaseHeaderInfo(WorkBaseHeaderBean data);

        void getWorkBaseHeaderInfoFail();

        long providerReceiveBaseId();

        /**
         * isStart reports the result of validStartStep for the given work base number.
         */
        void validStartStepSuccess(boolean isStart);

        void setContainMe(boolean isContain);

        void setContainMeFail();

        /**
         * The room id arrives here as an int, while generateLiveInfoOnLocal takes a long room id.
         */
        void getStoreLiveRoomSuccess(int roomId);

        void jumpComplete(ProcessCompleteWorkBean data);

        void getLiveInfoSuccess(FetchLiveBean data);

        void getUploadVideoSuccess(List<UploadVideoBean> result);

        void getWorkBaseSuccess(ServiceInfoBean.WorkBaseBean data);

        void resetBtnStatus();


        void additionalConstructionItemSuc();

        void additionalConstructionItemFail();

        /**
         * Receives the same WorkProcessOwnerBean type as getWorkBaseStatusSuc, so a saved
         * procedure list and a fetched status can share one display path.
         */
        void saveWorkProcedureSuc(WorkProcessOwnerBean data);

        void saveWorkProcedureFail(String msg);

        void getWorkBaseStatusSuc(WorkProcessOwnerBean mWorkProcessOwnerBean);

        void getWorkBaseStatusFail(String msg);

        void getWorkPartsListSuc(List<CarPartsOilCategoryBean> mCarPartsOilCategoryBeans);

        void getWorkPartsListFail(String msg);
    }

    /**
     * Requests without an id argument, such as getCancelWork, requestAdavance, obtainWorkBase and
     * getWorkBase, rely on ids held elsewhere, such as the View's provider methods.
     */
    interface Presenter {
        /**
         * 启动首保页面
         */
        void requestTainMain();

        /**
         * 请求取消作业列表
         */
        void getCancelWork();

        /**
         * 提交取消作业
         */
        void affirmCancelWork(List<CancelWorkBean> bean, boolean needRefresh);

        /**
         * 更新提前等待时间
         */
        void updateAdavancService(long minterNumber);

        void requestAdavance();

        void validStartStep(String workBaseNumber);

        void obtainWorkBase();

        void startStoreLiveRoom();

        void endStoreLiveRoom();

        void completeWorkBase(long workBaseId);

        /**
         * isOpen and roomId describe the live state whose info is generated for this work base.
         */
        void generateLiveInfoOnLocal(long workBaseId, boolean isOpen, long roomId);

        void listLiveUploadVideo(long workBaseId);

        void getWorkBase();


        /**
         * @desc 增项
         */
        void additionalConstructionItem(WorkAddProgressBean mWorkAddProgressBean);

        /**
         * @desc 保存施工工序列表
         */
        void saveWorkProcedure(WorkProcessBean data);

        /**
         * @desc 获取工单状态
         */
        void getWorkBaseStatus(long providerWorkBaseId);

        /**
         * @desc 获取配件清单详情
         */
        void getWorkPartsList(long providerWorkBaseId);
    }
}
