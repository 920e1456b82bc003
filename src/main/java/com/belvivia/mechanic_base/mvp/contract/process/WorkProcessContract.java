/*
 * Declares the largest presenter and view pair, for the work procedure screen. It covers loading
 * and saving procedures; adding, renaming, sorting, rating and deleting them; attaching and
 * removing resources; audio and image classification; parts; maintenance plans; and cancelling or
 * completing a work base. Presenter methods return void, so each outcome reaches the screen as a
 * View callback. Many requests pass row context such as position and type that appears again in
 * the callback signatures, letting a callback find the list entry it concerns.
 */
package com.belvivia.mechanic_base.mvp.contract.process;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAssociateAudioResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PointSortImgBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PollingClassificationImgParamsBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceWebSocketConnectedBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessSiveTempLetBean;
import com.belvivia.mechanic_base.bean.processsive.VivioSaveWorkProcessBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.bean.work.AiCommitErrorsBean;
import com.belvivia.mechanic_base.bean.work.ManageMaintenanceBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkAddProcessResultBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkAssociateImageResultBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkDelImgBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkRenameProcessResultBean;
import com.belvivia.mechanic_base.bean.work.WorkAddProgressBean;
import com.belvivia.mechanic_base.bean.work.WorkErrorsBean;
import com.belvivia.mechanic_base.bean.work.X3WorkProcessCommentBean;
import com.belvivia.mechanic_base.bean.work.X3WorkYouTubeResult;
import com.belvivia.mechanic_base.bean.work.X3WorkYoutubeDto;

import java.io.File;
import java.util.List;
import java.util.Map;

public class WorkProcessContract {
    public interface View extends X3IBaseView {
        void getWorkProcedureInfoByWorkBaseIdSuc(WorkProcessBean workProcessBean);/** 获取工作遍历 */
        /**
         * Failure callbacks here differ in shape: this one takes a String code, while
         * getWorkProblemFail and several others take nothing.
         */
        void getWorkProcedureInfoByWorkBaseIdFail(String code);

        void saveWorkProcedureSuc(WorkProcessOwnerBean workProcessOwnerBean);/** 保存推荐工作遍历 */
        void saveWorkProcedureFail(String code);

        void getWorkProblemSuc(List<WorkErrorsBean> list);
        void getWorkProblemFail();

        /**
         * The id arrives as a single String, while obtainCancelWork sends a List of Long ids and
         * an int named isMaintenance rather than isAloneMaintenance.
         */
        void obtainCancelWorkSuc(String workBaseId,int isAloneMaintenance);
        void obtainCancelWorkFail();
        /**
         * The isFinish flag is not a parameter of getWorkServer, which takes isByStartWork
         * instead.
         */
        void getWorkServerListSuc(List<ProcessSiveTempLetBean> listBeans,boolean isFinish);
        void getWorkServerListFail();
        void additionalConstructionItemSuc();
        void additionalConstructionItemFail();

        void getProcedureAIStatusSuc(List<X3WorkProcessCommentBean> procedureAIStatusBeanList);
        void getProcedureAIStatusFail();
        void getWorkYoutubeVideoSuc(X3WorkYouTubeResult x3WorkYouTubeResult);
        void getWorkYoutubeVideoFail();


        void audioStartSuc(X3VoiceWebSocketConnectedBean bean);
        void audioStartFail();
        /**
         * The workProcedureId passed to audioFinishV2Map appears again here as the first argument,
         * ahead of the associate result.
         */
        void onDetectionWorkAudioFinishSuccess(String workProcedureId, VivioAssociateAudioResultBean associateAudioResultBean);
        void onDetectionWorkAudioFinishFail();
        void getImgClassificationRelevanceInfoSuc(List<X3PointSortImgBean> knowledgeVideoBeans);
        void getImgClassificationRelevanceInfoFail();
        void saveImgClassificationRelevanceInfoSuc();
        void saveImgClassificationRelevanceInfoFail(String code);

        void listAudioInfoByWorkBaseIdSuc(List<X3VivioAudioRecInfoBean> knowledgeVideoBeans);
        void listAudioInfoByWorkBaseIdFail();

        void listClassifyInfoByWorkBaseIdSuc(List<X3VivioImgClassifyInfoBean> knowledgeVideoBeans);
        void listClassifyInfoByWorkBaseIdFail();

        /**
         * Success gives a numeric work procedure id, even though uploadVoiceFile takes only an
         * audio string and a local path. Failure reports the url and bucket name instead of a
         * code.
         */
        void onUploadVoiceFileSuccess(long workProcedureId, String secretKey, String bucketName, String s3Url);
        void onUploadVoiceFileFail(String url, String bucketName);

        void getDetectionImgClassificationFailedResultSuc(X3ClassificationImgResultBean logicSmartClassificationImgResultBean);
        void getDetectionImgClassificationFailedResultFail(String code);

        /**
         * This is the callback for uploadWavAws: position, type, workPosition and wavFrom share
         * names with that request's parameters, while soundId and the AwsFileBean are values the
         * request does not pass.
         */
        void getAwsSoundIdSuccess(AwsFileBean awsFileBean, String soundId, int position, String method, int type, String text, String urlOrPath, boolean isVio, String workPosition, String wavFrom);

        /**
         * Success and failure both carry soundId, AwsFileBean, position, type and urlOrPath, so
         * either outcome can be tied to the same row. Failure has no code but adds awsUrl.
         */
        void saveWorkProcedureResourceIdSuc(VivioWorkAssociateImageResultBean bean, String soundId, AwsFileBean awsFileBean, int position, int type, String url, String urlOrPath);
        void saveWorkProcedureResourceIdFail(String soundId, String url, AwsFileBean awsFileBean, int position, int type, String urlOrPath, String awsUrl);


        /**
         * resourceId, sourceType, position, type, method and url from delWorkProcedureResourceId
         * appear in both callbacks. waveUrlOrPath is extra, and failure puts a String code first.
         */
        void delWorkProcedureResourceIdSuc(VivioWorkDelImgBean vivioWorkDelImgBean,long resourceId,int sourceType,int position,int type,String method,String url,String waveUrlOrPath);
        void delWorkProcedureResourceIdFail(String code,long resourceId,int sourceType,int position,int type,String method,String url,String waveUrlOrPath);


        /**
         * workProcedureId is a String here, although updateWorkProcedureName takes it as a long.
         */
        void updateWorkProcedureNameSuc(VivioWorkRenameProcessResultBean bean, String workProcedureId, int position, int type,String url,String awsUrl);
        void updateWorkProcedureNameFail(String code, String workProcedureId, int position, int type,String url,String awsUrl);

        /**
         * The beanList, position and isRefresh given to addWorkProcedure appear again in both
         * callbacks.
         */
        void addWorkProcedureSuc(VivioWorkAddProcessResultBean bean, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> beanList, int position, boolean isRefresh);
        void addWorkProcedureFail(String code, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> beanList, int position, boolean isRefresh);

        void updateWorkProcedureSortSuc(String workProcedureId, int isCustomer);
        void updateWorkProcedureSortFail(String code);

        /**
         * workProcedureResult is a String here, although updateWorkProcedureEvaluation takes it as
         * a long.
         */
        void updateWorkProcedureEvaluationSuc(String workProcedureId, String evaluation, String workProcedureResult);
        void updateWorkProcedureEvaluationFail(String code);

        void delWorkProcedurePartsSuc(CarPartsOilCategoryBean carPartsOilCategoryBean);
        void delWorkProcedurePartsFail(String code);
        /**
         * Success carries method, type, awsUrl and workProcedureResult, none of which are
         * parameters of delWorkProcedure; failure carries only a code.
         */
        void delWorkProcedureSuc(int position, String method, int type, String workProcedureId, String awsUrl, String workProcedureResult, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> beanList);
        void delWorkProcedureFail(String code);
        void saveCarConfirmEvaluationSuc(String s);
        void saveCarConfirmEvaluationFail(String code);
        /**
         * Both outcomes keep the isByStartWork flag that getWorkBaseHeader receives as
         * byStartWork, so each path can tell which entry started the load.
         */
        void getWorkBaseHeaderInfoSuc(WorkBaseHeaderBean workBaseHeaderBean, boolean isByStartWork);
        void getWorkBaseHeaderInfoFail(boolean isByStartWork);
        void obtainCompleteWorkVivioSuc(ProcessCompleteWorkBean processCompleteWorkBean); /** 工单完成 */
        void obtainCompleteWorkVivioFail(String code);/** 工单完成 */
        void getWorkPartsListSuc(List<CarPartsOilCategoryBean> carPartsOilCategoryBeanList);
        void getWorkPartsListFail(String code);

        void getWorkMaintenancePlanListSuc(ManageMaintenanceBean manageMaintenanceBean);
        void getWorkMaintenancePlanListFail(String code);


    }

    public interface Presenter {
        void getWorkProcedureInfoByWorkBaseId(long workBaseId);/** 获取遍历 */
        void uploadWavAws(File file, String fileName, int position, String technicSn, int type, String instructionProcessName,long workBaseId,String path,boolean isVioInstruction,String workPosition,String wavFrom);
        void saveWorkProcedure(WorkProcessBean workProcedureInfoList);/** 保存推荐遍历 */
        void delWorkProcedureParts(CarPartsOilCategoryBean carPartsOilCategoryBean);

        /**
         * Takes both position and index, along with brandType and path; only position and the list
         * have same-named counterparts in delWorkProcedureSuc.
         */
        void delWorkProcedure(String workProcedureId, String technicSn, long workId, int position, String brandType, int index, String path, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcessNoPartsBeanList);
        void getWorkProblem(long workBaseId);
        /**
         * Takes a list of ids, so one call can name several work bases at once.
         */
        void obtainCancelWork(List<Long> workBaseId,String isAppVersion,int isMaintenance);
        void getWorkServer(long workBaseId,boolean isByStartWork);/** 汽修终获取遍历 */


        void additionalConstructionItem(WorkAddProgressBean workAddProgressBean);
        void saveWorkProblemServer(AiCommitErrorsBean errorsBean);

        void getProcedureAIStatus(long workBaseId);

        void getWorkYoutubeVideo(X3WorkYoutubeDto x3WorkYoutubeDto);

        /**
         * audioStart and mainEnterAudioStart share one signature, a request body map plus a
         * connection bean. View declares a single audioStartSuc and audioStartFail for the outcome
         * of either.
         */
        void audioStart(Map<String, Object> bodyMap, X3VoiceWebSocketConnectedBean voiceWebSocketConnectedBean);
        void mainEnterAudioStart(Map<String, Object> bodyMap, X3VoiceWebSocketConnectedBean voiceWebSocketConnectedBean);
        void audioFinishV2Map(Map<String, Object> bodyMap, String workProcedureId);

        void getImgClassificationRelevanceInfo(long workProcedureId);
        /**
         * Sends a list of upload states; the failure callback returns a String code, while the
         * success callback takes no data.
         */
        void saveImgClassificationRelevanceInfo(List<X3ClassifyPicUpLoadStatusBean> states);
        void listAudioInfoByWorkBaseId(long workProcedureId);

        void listClassifyInfoByWorkBaseId(long workProcedureId);
        void uploadVoiceFile(String aAudioString, String localPath);

        /**
         * The polling parameter bean goes in, and either the classification result or a String
         * code comes back.
         */
        void getDetectionImgClassificationFailedResult(X3PollingClassificationImgParamsBean taskResultDto);


        /**
         * Stores a resource against both a work base id and a work base info id. soundId,
         * position, type and the AwsFileBean appear again in the saveWorkProcedureResourceId
         * callbacks.
         */
        void saveWorkProcedureResourceId(long workBaseId,long workBaseInfoId,String soundId,String sUrl,String surlOrPath,String manual,int position,int type,AwsFileBean awsFileBean);
        void delWorkProcedureResourceId(long workBaseId,long resourceId,String soundId,int sourceType,int position,int type,String method,String url);

        void updateWorkProcedureName(String name, long workProcedureId, String technicSn, int position, int type,String url);

        void addWorkProcedure(List<WorkProcessBean.WorkProcedureTemplateInfoListBean> beanList, int position, boolean isRefresh);
        /**
         * Sends the whole procedure bean with the moved id and isCustomer; only the id and the
         * flag appear in updateWorkProcedureSortSuc.
         */
        void updateWorkProcedureSort(VivioSaveWorkProcessBean workProcessBean, String workProcedureId, int isCustomer);
        void updateWorkProcedureEvaluation(String workProcedureId, long workProcedureResult, String manual, String evaluation);

        /**
         * The confirmation outcome returns as a bare String in saveCarConfirmEvaluationSuc, or as
         * a String code on failure.
         */
        void saveCarConfirmEvaluation(String manual,long workBaseId);
        void getWorkBaseHeader(long id,boolean byStartWork);
        void obtainCompleteWorkVivio(long workBaseId,int unableRepairConfirmOrder);/** 工单完成 */

        /** 配件报价 */
        void getWorkPartsList(long workBaseId);

        /**
         * Answered with a single ManageMaintenanceBean rather than a list, unlike
         * getWorkPartsList.
         */
        void getWorkMaintenancePlanList(long workBaseId);
    }
}
