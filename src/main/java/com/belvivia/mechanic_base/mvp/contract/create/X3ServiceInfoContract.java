/*
 * Ties a Presenter that asks for work on a service reception to a View that receives the outcomes
 * through callbacks. The work covers loading its data, saving inspections, and running image, tyre
 * and audio recognition. Every Presenter method returns void, so results and errors reach the
 * screen through View methods. Many of these come as a Suc/Success and Fail pair. Several requests
 * pass context objects whose types the matching callbacks accept again. An implementation can hand
 * those back so the View can tell results from overlapping requests apart.
 */
package com.belvivia.mechanic_base.mvp.contract.create;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AloneTyreBean;
import com.belvivia.mechanic_base.bean.alone.VivioSelectReportTypeBean;
import com.belvivia.mechanic_base.bean.alone.X3HighFrequencyBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.AudioInspectionWorkBaseInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.StartAudioInspectionReqBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAssociateAudioResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceWebSocketConnectedBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.car.TencentASRConfig;
import com.belvivia.mechanic_base.bean.car.X3DXCustomerNoticeBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.create.MapReceiveStatusBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.bean.create.X3FirstAloneKVBean;
import com.belvivia.mechanic_base.bean.first.AiDamagePicIdentifyBean;
import com.belvivia.mechanic_base.bean.first.AiFaultLightBean;
import com.belvivia.mechanic_base.bean.first.CarInteriorServiceBean;
import com.belvivia.mechanic_base.bean.first.FirstFaultTypeBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationRequestBean;
import com.belvivia.mechanic_base.bean.first.TyreAgeParamsBean;
import com.belvivia.mechanic_base.bean.main.CarDriLicBean;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.pickcar.PickCarResBean;
import com.belvivia.mechanic_base.bean.plan.PlanDeliveryBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessExportVideoResBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessVideoBgmBean;
import com.belvivia.mechanic_base.bean.share.MiniProgramBean;
import com.belvivia.mechanic_base.bean.usedcar.CarOpInfoBean;

import java.io.File;
import java.util.List;

/**
 * Nests both halves in one type so a screen and its presenter implement matching sides of the same
 * contract; neither interface holds any state of its own.
 */
public interface X3ServiceInfoContract {

    /**
     * Because no method here returns a value, a caller gets nothing back from the call itself; the
     * outcome has to arrive through the View's callbacks.
     */
    interface Presenter {
        void getReceiveForMechanic(long receiveId);

        void getReceiveBaseTableInfoAloneWork(long receiveId, String tabId);

        void getTabsList(long receiveId);

        void getReceiveStatusList(long receiveId);

        void getReceiveBase(long receiveId);

        void getReceiveBaseV2(long receiveId);

        /**
         * Takes a local image File, as requestCarNum and requestDriLicNum do, unlike the
         * recognition calls further down that take a String url; the View's getVin takes a String.
         */
        void requestVin(File imageFile);

        void updateReceiveCar(CarSelectBean carBean, String status, boolean isRefresh);

        void uploadCarPic(long id, String color, String type);

        void closeReceiveBase(long receiveId);

        void getDetectionFirstInfo(long receiveId, boolean isRefresh);

        void saveDetectionFirstInfo(List<DetectionNewBean> beans, long receiveId);

        void updatePredictCollectionTime(long receiveId, String time);

        void showTyreBrand();

        void getAllTyreParameter();

        void getCarMaintenancePlanListV2(long receiveId);

        void getSyntheticVideoInfo(long receiveId);

        void getVideoBgm();

        void getMiniProgramShareConfig();

        void showDetectionFirstType(int receiveId);

        void showDetectionFirstFaultType(int configType);

        void getAllLight();

        void getEditeDetectionFirstInfo(long reqId, boolean isFirst);

        void requestCarNum(File imageFile);

        void requestDriLicNum(File imageFile);

        void listCarCommonProblems(long modelsId);

        void getCarPlan(long receiveId,boolean isShare);

        /**
         * itemName and cameraBean travel with the picture list, and appearanceRecognitionAllSuc
         * accepts both types again, so each recognised question list can be attached to the right
         * item and shot; the failure callback keeps cameraBean but has no itemName.
         */
        void appearanceRecognitionAll(List<AiDamagePicIdentifyBean> picList, String itemName, CameraBean cameraBean);

        /**
         * isSub is not among the parameters of instrumentPanelRecognitionSuc, which gets only the
         * light list, so a caller that issues both kinds of request must track which one is
         * pending itself.
         */
        void instrumentPanelRecognition(String url, boolean isSub);

        void instrumentValuablesRecognition(String url);

        void getConfigByType(String configType);

        void getAllTyreAge();

        /**
         * Both tireIdentificationSuc and tireIdentificationFail accept a
         * TireIdentificationRequestBean, so either outcome can carry the request back and be
         * matched to the tyre it was asked for.
         */
        void tireIdentification(TireIdentificationRequestBean requestBean);

        /**
         * itemName and awsFileBean reappear in the success callback's parameters, but
         * instrumentUpholsteryRecognitionFail takes none, so a failure cannot be tied to a
         * particular file through the callback alone.
         */
        void instrumentUpholsteryRecognition(String url, String itemName,AwsFileBean awsFileBean);

        void showUpholsteryFirstType();

        void startAudioInspection(StartAudioInspectionReqBean audioInspectionReqBean);
        /**
         * Takes an X3VoiceWebSocketConnectedBean, and audioStartSuc accepts the same type, letting
         * the connection object flow back to the View on success; audioStartFail carries nothing.
         */
        void audioStart(String photoName, long receiveId, X3VoiceWebSocketConnectedBean connectedBean);

        void showReceiveNotice(long isWhichStage);

        void getQuestionListByWorkBaseId(long workBaseId);

        /**
         * Takes two path strings, while the View's upload callbacks identify the file by fileNo
         * and voicePath; the success one also adds a workBaseId and the uploaded voiceUrl.
         */
        void uploadVoiceFile(String voicePath, String filePath);

        /**
         * The answer comes back as the boolean belongsTo on onValidateWorkBaseSuccess, so a
         * completed check can still say no; a check that fails outright arrives with a msg
         * instead.
         */
        void validateWorkBaseContainMe(long workBaseId);

        void showReportType(long workBaseId);
    }

    /**
     * Extends X3IBaseView, so implementers also carry whatever that base declares. Failure
     * callbacks here differ in shape: some take an error String, some take nothing, and some
     * receive the request context again.
     */
    interface View extends X3IBaseView {
        void getReceiveSuccess(ServiceInfoBean detectionBean);

        void getTabsSuccess(ServiceInfoBean model);

        void getReceiveStatusListSuccess(MapReceiveStatusBean mapReceiveStatusBean);

        void getReceiveBase(HomeMainCarBean homeMainCarBean);

        void updateCarTypeSuccess();

        void updateCarTypeFail();

        void uploadCarPicSuccess(CarPicAndColorBean carPicAndColorBean);

        void getVin(String vin);

        void closeReceiveBaseSuccess(PickCarResBean beans);

        void getDetectionFirstInfoSuccess(List<DetectionNewBean> detectionNewBeans);

        void saveDetectionFirstInfoSuccess();

        void showTyreBrandSuc(List<CarOpInfoBean.OpBean> list);
        void showTyreBrandFail(String error);

        void getAllTyreParameterSuc(List<AloneTyreBean> list);
        void getAllTyreParameterFail(String error);

        void getAllPlanSuc(X3AllPlanBean allPlanBean);
        void getAllPlanFail(String error);


        void getSyntheticVideoInfoSuc(ProcessExportVideoResBean bean);
        void getSyntheticVideoInfoFail(String error);

        void getVideoBgmSuc(List<ProcessVideoBgmBean> beanList);
        void getVideoBgmFail(String error);

        void getMiniProgramShareConfigSuc(MiniProgramBean miniProgramBean);

        void getReceiveBaseTableInfoAloneWorkSuc(List<ServiceInfoBean.WorkBaseBean> list);

        void showDetectionFirstTypeSuc(X3FirstAloneKVBean kvBean);
        void showDetectionFirstTypeFail(String error);

        void showDetectionFirstTypeFaultSuc(List<FirstFaultTypeBean> list);
        void showDetectionFirstTypeFaultFail(String error);

        void getCarNum(String carNum);

        void onErrorOp();

        void onGetDriLicNum(CarDriLicBean driLicBean);

        void listCarCommonProblemsSuc(List<X3HighFrequencyBean> beanList);
        void listCarCommonProblemsFail();

        void getCarPlanSuc(List<PlanDeliveryBean> planDeliveryBeans);
        void getCarPlanFail(String error);

        void appearanceRecognitionAllSuc(List<DetectionNewBean.QuestionToItemDetectionBean> beanList, String itemName, CameraBean cameraBean);
        void appearanceRecognitionAllFail(String error, CameraBean cameraBean);

        void instrumentPanelRecognitionSuc(List<AiFaultLightBean> beanList);
        void instrumentPanelRecognitionFail();

        void getConfigByTypeSuc(TencentASRConfig tencentASRConfig);

        void getConfigByTypeFail();

        void getAllTyreAgeSuc(TyreAgeParamsBean tyreAgeParamsBean);
        void getAllTyreAgeFail();

        void tireIdentificationSuc(TireIdentificationRequestBean requestBean,List<TireIdentificationBean> beanList);
        void tireIdentificationFail(TireIdentificationRequestBean requestBean);

        void instrumentUpholsteryRecognitionSuc(List<DetectionNewBean.QuestionToItemDetectionBean> beanList, String itemName,AwsFileBean awsFileBean);
        void instrumentUpholsteryRecognitionFail();

        void showUpholsteryFirstTypeSuc(List<CarInteriorServiceBean> beanList);
        void showUpholsteryFirstTypeFail();

        void startAudioInspectionSuc(AudioInspectionWorkBaseInfoBean audioInspectionWorkBaseInfoBean);
        void startAudioInspectionFail();
        void audioStartSuc(X3VoiceWebSocketConnectedBean connectedBean);
        void audioStartFail();

        void showReceiveNoticeSuc(List<X3DXCustomerNoticeBean> noticeBeans);
        void showReceiveNoticeFail();

        void getQuestionListByWorkBaseIdSuc(AloneNewBean aloneNewBean);
        void getQuestionListByWorkBaseIdFail(String error);

        void onDetectionWorkAudioFinishSuccess(String fileNo, VivioAssociateAudioResultBean associateAudioResultBean);

        void onUploadVoiceFileSuccess(long workBaseId, String fileNo, String voicePath, String voiceUrl);
        void onUploadVoiceFileFail(String fileNo, String voicePath);

        void onValidateWorkBaseSuccess(long videoNo ,boolean belongsTo);
        void onValidateWorkBaseFail(long videoNo ,String msg);

        void showReportTypeSuc(List<VivioSelectReportTypeBean> dataBeans);
        void showReportTypeFail(String msg);


    }
}
