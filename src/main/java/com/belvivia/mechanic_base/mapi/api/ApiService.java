/*
 * Declares the Retrofit contract the client uses to reach its backend: each abstract method ties
 * one relative path and HTTP verb to a typed RxJava 2 Observable, and Retrofit generates the
 * implementation at runtime from the annotations. An instance comes from a Retrofit built with a
 * base URL ending in a slash, an RxJava 2 call adapter and a body converter. Every method except
 * obtainCarBefore decodes its response into X3BaseCallModel parameterized by the payload type, so
 * the declared generic type alone decides how a body is read. Nothing is sent until the returned
 * Observable is subscribed, and each new subscription sends the request again. Several paths are
 * bound more than once with different parameters or payload types, and the interface holds no
 * state and enforces no call order between related endpoints.
 */
package com.belvivia.mechanic_base.mapi.api;

import com.belvivia.mechanic_base.base.X3BaseCallModel;
import com.belvivia.mechanic_base.bean.ai.X3AiAssistResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AiDetectionResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AiFaultResponseBean;
import com.belvivia.mechanic_base.bean.ai.X3AiGenDetectionListRequestBean;
import com.belvivia.mechanic_base.bean.ai.X3AiGenDetectionListResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AiRateBean;
import com.belvivia.mechanic_base.bean.ai.X3AskRequestBean;
import com.belvivia.mechanic_base.bean.ai.X3AskResponseBean;
import com.belvivia.mechanic_base.bean.ai.X3CreateDetectionBean;
import com.belvivia.mechanic_base.bean.ai.X3CreateDetectionResultBean;
import com.belvivia.mechanic_base.bean.ai.X3IssueRecordBean;
import com.belvivia.mechanic_base.bean.ai.X3ListSampleImagesBean;
import com.belvivia.mechanic_base.bean.ai.X3RemoveDetectionPointBean;
import com.belvivia.mechanic_base.bean.ai.X3ServiceReferenceBean;
import com.belvivia.mechanic_base.bean.ai.X3UpdateDetectionNameBean;
import com.belvivia.mechanic_base.bean.alone.AddCustomeServiceBean;
import com.belvivia.mechanic_base.bean.alone.AddCustomeServiceResultBean;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentReqBean;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentResultBean;
import com.belvivia.mechanic_base.bean.alone.AiIdentificationResultBean;
import com.belvivia.mechanic_base.bean.alone.AiRecommendServerParamsBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointNotifyRefreshBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddSystemBean;
import com.belvivia.mechanic_base.bean.alone.AloneDxGroupTitleBean;
import com.belvivia.mechanic_base.bean.alone.AloneLeftCountTipBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AlonePointResultBean;
import com.belvivia.mechanic_base.bean.alone.AloneProgressBean;
import com.belvivia.mechanic_base.bean.alone.AloneSaveTestCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneTestStaffBean;
import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.belvivia.mechanic_base.bean.alone.AloneTyreBean;
import com.belvivia.mechanic_base.bean.alone.ApplySelfPointBean;
import com.belvivia.mechanic_base.bean.alone.ApplyUpdatePointBean;
import com.belvivia.mechanic_base.bean.alone.DashboardWarnBean;
import com.belvivia.mechanic_base.bean.alone.DetectionAiIdentificationBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostParams;
import com.belvivia.mechanic_base.bean.alone.NewServiceHeaderBean;
import com.belvivia.mechanic_base.bean.alone.PictureRecogintionResultBean;
import com.belvivia.mechanic_base.bean.alone.PictureRecognitionBean;
import com.belvivia.mechanic_base.bean.alone.SearchBean;
import com.belvivia.mechanic_base.bean.alone.ServiceHeaderBean;
import com.belvivia.mechanic_base.bean.alone.TestRecommendBean;
import com.belvivia.mechanic_base.bean.alone.UnCompleteBean;
import com.belvivia.mechanic_base.bean.alone.VivioSelectReportTypeBean;
import com.belvivia.mechanic_base.bean.alone.X3BeforeCompleteValidateCarInfoBean;
import com.belvivia.mechanic_base.bean.alone.X3HighFrequencyBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.AudioInspectionWorkBaseInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.StartAudioInspectionReqBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAssociateAudioResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioBrandModelFromTextBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioBrandModelFromTextParamsBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VoiceUpLoadRetryBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3AnswerStreamRestBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3BatchClassificationImgBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PointSortImgBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PollingClassificationImgParamsBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3QuestionEvaluationServiceBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3QuestionGenRequestBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioDetectionSetRequestBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioDetectionSingleBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioDetectionSingleSaveResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.app.AppRecordInfoBean;
import com.belvivia.mechanic_base.bean.app.BrandMechanicBean;
import com.belvivia.mechanic_base.bean.app.HeartBeatTokenBean;
import com.belvivia.mechanic_base.bean.camera.TagDetectionBean;
import com.belvivia.mechanic_base.bean.car.CarAiCreateBean;
import com.belvivia.mechanic_base.bean.car.CarAiIdentifyBean;
import com.belvivia.mechanic_base.bean.car.CarAiReqBean;
import com.belvivia.mechanic_base.bean.car.CarCodeBean;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.bean.car.CarDetailInfoBean;
import com.belvivia.mechanic_base.bean.car.CarDetailInfoRecordBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.car.CarRiskBean;
import com.belvivia.mechanic_base.bean.car.CarRiskQuestionBean;
import com.belvivia.mechanic_base.bean.car.CarValidateIdentifyBean;
import com.belvivia.mechanic_base.bean.car.PartsOilBrandBean;
import com.belvivia.mechanic_base.bean.car.TencentASRConfig;
import com.belvivia.mechanic_base.bean.car.UpdateCarDetailInfoBean;
import com.belvivia.mechanic_base.bean.car.X3CarRiskMarkBean;
import com.belvivia.mechanic_base.bean.car.X3DXCustomerNoticeBean;
import com.belvivia.mechanic_base.bean.car.X3DxFiledChoiceBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.bean.common.DeleteVideoBean;
import com.belvivia.mechanic_base.bean.common.GenerateLiveBean;
import com.belvivia.mechanic_base.bean.common.ITConfigBean;
import com.belvivia.mechanic_base.bean.common.UploadVideoBean;
import com.belvivia.mechanic_base.bean.create.ArrangeWorkStaffBean;
import com.belvivia.mechanic_base.bean.create.InspectionPointDesBean;
import com.belvivia.mechanic_base.bean.create.MapReceiveStatusBean;
import com.belvivia.mechanic_base.bean.create.QuesSystemSnBean;
import com.belvivia.mechanic_base.bean.create.SaveWorkSuccessBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkSearchBean;
import com.belvivia.mechanic_base.bean.create.ServiceConvertBean;
import com.belvivia.mechanic_base.bean.create.ServiceConvertReasonBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.ServiceQualityBean;
import com.belvivia.mechanic_base.bean.create.ServiceQuoteBean;
import com.belvivia.mechanic_base.bean.create.ServiceTabsOrderBean;
import com.belvivia.mechanic_base.bean.create.ServiceTestCarBean;
import com.belvivia.mechanic_base.bean.create.StaffListBean;
import com.belvivia.mechanic_base.bean.create.UpdateServiceTabsCollapseBean;
import com.belvivia.mechanic_base.bean.create.X3AiCreateInfoRecognitionBean;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.bean.create.X3ChangeStoreHandStaffBean;
import com.belvivia.mechanic_base.bean.create.X3CreatePlanBean;
import com.belvivia.mechanic_base.bean.create.X3FaultLightBean;
import com.belvivia.mechanic_base.bean.create.X3FirstAloneKVBean;
import com.belvivia.mechanic_base.bean.create.X3HandStaffBean;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.bean.create.X3StoresBean;
import com.belvivia.mechanic_base.bean.crm.CrmMoreBean;
import com.belvivia.mechanic_base.bean.crm.MartTopForCarBena;
import com.belvivia.mechanic_base.bean.custrecord.AloneDetectionBean;
import com.belvivia.mechanic_base.bean.custrecord.DetectionImageBean;
import com.belvivia.mechanic_base.bean.custrecord.RecordTempBean;
import com.belvivia.mechanic_base.bean.first.AiDamagePicIdentifyBean;
import com.belvivia.mechanic_base.bean.first.AiFaultLightBean;
import com.belvivia.mechanic_base.bean.first.CarInteriorServiceBean;
import com.belvivia.mechanic_base.bean.first.FirstErrorTagBean;
import com.belvivia.mechanic_base.bean.first.FirstFaultTypeBean;
import com.belvivia.mechanic_base.bean.first.FirstReasonBean;
import com.belvivia.mechanic_base.bean.first.FirstSearchPartsBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationRequestBean;
import com.belvivia.mechanic_base.bean.first.TyreAgeParamsBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceNewBean;
import com.belvivia.mechanic_base.bean.ground.CarPropertiesBean;
import com.belvivia.mechanic_base.bean.ground.GetCarAfterBean;
import com.belvivia.mechanic_base.bean.ground.GetDateTimeBean;
import com.belvivia.mechanic_base.bean.ground.UserCarInfoBean;
import com.belvivia.mechanic_base.bean.ground.WorkCaptureBean;
import com.belvivia.mechanic_base.bean.im.AdminServiceBean;
import com.belvivia.mechanic_base.bean.im.AdminServiceInfoBean;
import com.belvivia.mechanic_base.bean.im.IMGetUserDataBen;
import com.belvivia.mechanic_base.bean.im.MsgInnerResultBean;
import com.belvivia.mechanic_base.bean.little.LittleAssistantBean;
import com.belvivia.mechanic_base.bean.live.FetchLiveBean;
import com.belvivia.mechanic_base.bean.live.LiveAtomicNumBean;
import com.belvivia.mechanic_base.bean.live.LiveCarListBean;
import com.belvivia.mechanic_base.bean.live.LiveCloseBean;
import com.belvivia.mechanic_base.bean.live.LiveRoomDetailBean;
import com.belvivia.mechanic_base.bean.live.LiveScanBean;
import com.belvivia.mechanic_base.bean.live.LiveSelectCarBean;
import com.belvivia.mechanic_base.bean.live.UpdateLiveStatusBean;
import com.belvivia.mechanic_base.bean.login.AreaBean;
import com.belvivia.mechanic_base.bean.login.GlobalAreaBean;
import com.belvivia.mechanic_base.bean.login.LoginRecordBean;
import com.belvivia.mechanic_base.bean.login.RegisterErrorBean;
import com.belvivia.mechanic_base.bean.login.UnitDefaultBean;
import com.belvivia.mechanic_base.bean.login.VivioAreaCodeBean;
import com.belvivia.mechanic_base.bean.login.VivioBindPhoneEmailBean;
import com.belvivia.mechanic_base.bean.login.VivioCreateShopParamsBean;
import com.belvivia.mechanic_base.bean.login.VivioGoogleLoginParamsBean;
import com.belvivia.mechanic_base.bean.login.VivioGoogleLoginResultBean;
import com.belvivia.mechanic_base.bean.login.VivioValidUserResultBean;
import com.belvivia.mechanic_base.bean.login.VivioValidUserSendValidCodeParamsBean;
import com.belvivia.mechanic_base.bean.login.VivioVerifyCodeParamsBean;
import com.belvivia.mechanic_base.bean.login.VivioVerifyCodeResultBean;
import com.belvivia.mechanic_base.bean.main.AloneThingBean;
import com.belvivia.mechanic_base.bean.main.AppointClueBean;
import com.belvivia.mechanic_base.bean.main.BottomShowBean;
import com.belvivia.mechanic_base.bean.main.BottomWorkListBean;
import com.belvivia.mechanic_base.bean.main.CarBodyTextBean;
import com.belvivia.mechanic_base.bean.main.CarBrandAndCommonBean;
import com.belvivia.mechanic_base.bean.main.CarBrandBean;
import com.belvivia.mechanic_base.bean.main.CarDriLicBean;
import com.belvivia.mechanic_base.bean.main.CarNewTypeBean;
import com.belvivia.mechanic_base.bean.main.CarNumRecognitionBean;
import com.belvivia.mechanic_base.bean.main.CarOwnerDaoBean;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.CarPoolMainBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.bean.main.CarStyleBean;
import com.belvivia.mechanic_base.bean.main.CarTyreAloneBean;
import com.belvivia.mechanic_base.bean.main.CheckNetBean;
import com.belvivia.mechanic_base.bean.main.CrmCarQuetionBean;
import com.belvivia.mechanic_base.bean.main.CrmCarSearchBean;
import com.belvivia.mechanic_base.bean.main.CrmCustomSearchBean;
import com.belvivia.mechanic_base.bean.main.CrmSearchBean;
import com.belvivia.mechanic_base.bean.main.DetailByCarBrandAndQuestionBean;
import com.belvivia.mechanic_base.bean.main.DetectionBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.bean.main.DetectionRankBean;
import com.belvivia.mechanic_base.bean.main.DetectionRankInfo;
import com.belvivia.mechanic_base.bean.main.DoneDetectionBean;
import com.belvivia.mechanic_base.bean.main.GiftBalanceBean;
import com.belvivia.mechanic_base.bean.main.GiftBalanceSubmitBean;
import com.belvivia.mechanic_base.bean.main.GiftBalanceSuccessBean;
import com.belvivia.mechanic_base.bean.main.GuanCeConfigBean;
import com.belvivia.mechanic_base.bean.main.HomeBodyItemBean;
import com.belvivia.mechanic_base.bean.main.HomeCarBean;
import com.belvivia.mechanic_base.bean.main.HomeColorBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.main.HomeNewColorBean;
import com.belvivia.mechanic_base.bean.main.HomeSetStatusBean;
import com.belvivia.mechanic_base.bean.main.HomeUsedCarBean;
import com.belvivia.mechanic_base.bean.main.HomeUserBean;
import com.belvivia.mechanic_base.bean.main.MainDaysAndMobileBean;
import com.belvivia.mechanic_base.bean.main.MapCarBrandBean;
import com.belvivia.mechanic_base.bean.main.NewCompleteTaskBean;
import com.belvivia.mechanic_base.bean.main.NewTaskBean;
import com.belvivia.mechanic_base.bean.main.ReceiveNoCloseBean;
import com.belvivia.mechanic_base.bean.main.ReceiveStatusBean;
import com.belvivia.mechanic_base.bean.main.SearchCarBrandBean;
import com.belvivia.mechanic_base.bean.main.SecondHandCarTabBean;
import com.belvivia.mechanic_base.bean.main.ShowCarOrderBean;
import com.belvivia.mechanic_base.bean.main.StaffBean;
import com.belvivia.mechanic_base.bean.main.UpadateReceBean;
import com.belvivia.mechanic_base.bean.main.UpdateReceiveCarBean;
import com.belvivia.mechanic_base.bean.main.UseAppBean;
import com.belvivia.mechanic_base.bean.main.UserBillBean;
import com.belvivia.mechanic_base.bean.main.UserBodyBean;
import com.belvivia.mechanic_base.bean.main.ValidCarBean;
import com.belvivia.mechanic_base.bean.main.VinResultBean;
import com.belvivia.mechanic_base.bean.main.VivioMainAudioBean;
import com.belvivia.mechanic_base.bean.main.VivioSearchArriveLeftCarBean;
import com.belvivia.mechanic_base.bean.main.VivioUploadAudioResultBean;
import com.belvivia.mechanic_base.bean.main.VlideCarNumBean;
import com.belvivia.mechanic_base.bean.main.X3CloseIdBean;
import com.belvivia.mechanic_base.bean.main.X3NewCourseStatusBean;
import com.belvivia.mechanic_base.bean.main.X3SaveTutorialsRecordBean;
import com.belvivia.mechanic_base.bean.main.X3XiaoErTongConfigBean;
import com.belvivia.mechanic_base.bean.maintain.AdvanceTimeBean;
import com.belvivia.mechanic_base.bean.maintain.CancelWorkBean;
import com.belvivia.mechanic_base.bean.maintain.MainTainPlanBean;
import com.belvivia.mechanic_base.bean.maintain.UpdateMainTainPlan;
import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;
import com.belvivia.mechanic_base.bean.pickcar.PickCarFetchBean;
import com.belvivia.mechanic_base.bean.pickcar.PickCarPreBean;
import com.belvivia.mechanic_base.bean.pickcar.PickCarResBean;
import com.belvivia.mechanic_base.bean.plan.PlanDelBean;
import com.belvivia.mechanic_base.bean.plan.PlanDeliveryBean;
import com.belvivia.mechanic_base.bean.plan.PlanListBean;
import com.belvivia.mechanic_base.bean.plan.PlaneInQuoteBean;
import com.belvivia.mechanic_base.bean.plan.UpdateDeliveryPlanBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessAiResponseBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessExportVideoResBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessNewBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessSBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessSiveTempLetBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessSnBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessVideoBgmBean;
import com.belvivia.mechanic_base.bean.processsive.VivioAddWorkServiceResultBean;
import com.belvivia.mechanic_base.bean.processsive.VivioDelWorkPartsResultBean;
import com.belvivia.mechanic_base.bean.processsive.VivioDelWorkProcessResultBean;
import com.belvivia.mechanic_base.bean.processsive.VivioSaveWorkEvaluationResultBean;
import com.belvivia.mechanic_base.bean.processsive.VivioSaveWorkProcessBean;
import com.belvivia.mechanic_base.bean.processsive.VivioSaveWorkProcessResultBean;
import com.belvivia.mechanic_base.bean.processsive.VivioUpdateWorkEvaluationResultBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.bean.qa.X3QaDetailBean;
import com.belvivia.mechanic_base.bean.quote.DiscountVatConfigBean;
import com.belvivia.mechanic_base.bean.quote.QuotationAiGenerateBean;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuotationProduct;
import com.belvivia.mechanic_base.bean.quote.QuotationReqAiBean;
import com.belvivia.mechanic_base.bean.quote.QuotationServiceInfoBean;
import com.belvivia.mechanic_base.bean.quote.QuotationStatusBean;
import com.belvivia.mechanic_base.bean.quote.QuoteAllDiscountDesBean;
import com.belvivia.mechanic_base.bean.quote.QuoteAllPartsBean;
import com.belvivia.mechanic_base.bean.quote.QuoteEstimateBean;
import com.belvivia.mechanic_base.bean.quote.QuoteEstimateRequestBean;
import com.belvivia.mechanic_base.bean.quote.QuotePartsBean;
import com.belvivia.mechanic_base.bean.quote.QuotePartsListBean;
import com.belvivia.mechanic_base.bean.quote.QuoteVateStatusBean;
import com.belvivia.mechanic_base.bean.quote.QuoteWorkPageBean;
import com.belvivia.mechanic_base.bean.quote.QuoteWorkTypeBean;
import com.belvivia.mechanic_base.bean.quote.UpdatePartLabourDiscountBean;
import com.belvivia.mechanic_base.bean.quote.X3QuoteCarIssueBean;
import com.belvivia.mechanic_base.bean.quote.X3QuoteMarkPayBean;
import com.belvivia.mechanic_base.bean.quote.X3QuoteRecReasonBean;
import com.belvivia.mechanic_base.bean.quote.X3QuoteRequestRecReasonBean;
import com.belvivia.mechanic_base.bean.quote.X3QuoteUpdateRateBean;
import com.belvivia.mechanic_base.bean.quote.X3QuoteWorkDetection;
import com.belvivia.mechanic_base.bean.record.BrowRecordBean;
import com.belvivia.mechanic_base.bean.record.BrowRecordCar;
import com.belvivia.mechanic_base.bean.record.ReceiveListBean;
import com.belvivia.mechanic_base.bean.record.RecordKeyBean;
import com.belvivia.mechanic_base.bean.register.MsgBean;
import com.belvivia.mechanic_base.bean.register.RegisterAndLoginBean;
import com.belvivia.mechanic_base.bean.register.RegisterBean;
import com.belvivia.mechanic_base.bean.report.X3AiTalkingPointRequestBean;
import com.belvivia.mechanic_base.bean.report.X3ReportTheme;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamBean;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamIdInfoBean;
import com.belvivia.mechanic_base.bean.set.X3FeedBackReqBean;
import com.belvivia.mechanic_base.bean.set.X3LanguageBean;
import com.belvivia.mechanic_base.bean.set.X3LanguageWord;
import com.belvivia.mechanic_base.bean.share.MiniProgramBean;
import com.belvivia.mechanic_base.bean.share.SendAreaCodeBean;
import com.belvivia.mechanic_base.bean.share.SendWhatsAppBean;
import com.belvivia.mechanic_base.bean.share.SharePreviewBean;
import com.belvivia.mechanic_base.bean.share.ShareStatisticsBean;
import com.belvivia.mechanic_base.bean.task.FollowCarAllBean;
import com.belvivia.mechanic_base.bean.task.SaveTodoBean;
import com.belvivia.mechanic_base.bean.translation.ReqTranslateListBean;
import com.belvivia.mechanic_base.bean.translation.SaveTranslateBean;
import com.belvivia.mechanic_base.bean.translation.TranslateInfoBean;
import com.belvivia.mechanic_base.bean.translation.TranslateListBean;
import com.belvivia.mechanic_base.bean.translation.TranslationPermissionBean;
import com.belvivia.mechanic_base.bean.translation.UpdateTranslateBean;
import com.belvivia.mechanic_base.bean.upload.X3InitUploadBean;
import com.belvivia.mechanic_base.bean.upload.X3UploadCompleteBean;
import com.belvivia.mechanic_base.bean.upload.X3UploadCompleteRequestBean;
import com.belvivia.mechanic_base.bean.usedcar.AddStaffBean;
import com.belvivia.mechanic_base.bean.usedcar.CarConfigBean;
import com.belvivia.mechanic_base.bean.usedcar.CarOpInfoBean;
import com.belvivia.mechanic_base.bean.usedcar.CarReportBean;
import com.belvivia.mechanic_base.bean.usedcar.EnterRecommendationBean;
import com.belvivia.mechanic_base.bean.usedcar.GalleryPicBean;
import com.belvivia.mechanic_base.bean.usedcar.GalleryTitleBean;
import com.belvivia.mechanic_base.bean.usedcar.PutAwayBean;
import com.belvivia.mechanic_base.bean.usedcar.UpdateConfigBean;
import com.belvivia.mechanic_base.bean.usedcar.UpdateStaffBean;
import com.belvivia.mechanic_base.bean.usedcar.UsedCarEntity;
import com.belvivia.mechanic_base.bean.usedcar.UsedCarFilterCondition;
import com.belvivia.mechanic_base.bean.usedcar.UsedCarInfoBean;
import com.belvivia.mechanic_base.bean.usedcar.UsedCarReceiveBaseBean;
import com.belvivia.mechanic_base.bean.usedcar.UsedCarResourceVo;
import com.belvivia.mechanic_base.bean.verification.CaptchaBean;
import com.belvivia.mechanic_base.bean.verification.ValidateCaptchaBean;
import com.belvivia.mechanic_base.bean.verison.ChangeVersion;
import com.belvivia.mechanic_base.bean.visit.VisitPhoneBean;
import com.belvivia.mechanic_base.bean.visit.VisitTextBean;
import com.belvivia.mechanic_base.bean.work.AiCommitErrorsBean;
import com.belvivia.mechanic_base.bean.work.AiProcessCustomBean;
import com.belvivia.mechanic_base.bean.work.ManageMaintenanceBean;
import com.belvivia.mechanic_base.bean.work.ProcessCustomAiRewriteRequestBean;
import com.belvivia.mechanic_base.bean.work.RepairErrorsRequestBean;
import com.belvivia.mechanic_base.bean.work.SaveAiProcessBean;
import com.belvivia.mechanic_base.bean.work.SaveResultWorkProblemBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkAddProcessResultBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkAssociateImageResultBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkDelImgBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkRenameProcessResultBean;
import com.belvivia.mechanic_base.bean.work.WorkAddProgressBean;
import com.belvivia.mechanic_base.bean.work.WorkErrorsBean;
import com.belvivia.mechanic_base.bean.work.WorkProblemOptimizeBean;
import com.belvivia.mechanic_base.bean.work.X3WorkProcessCommentBean;
import com.belvivia.mechanic_base.bean.work.X3WorkYouTubeResult;
import com.belvivia.mechanic_base.bean.work.X3WorkYoutubeDto;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {
    @GET("auth/getLatestAppVersion")
    Observable<X3BaseCallModel<ChangeVersion>> obtainLatestAppVersion(@Query("platform") String platform,
                                                                      @Query("product") String product);

    /*----------注册相关API----------*/

    @POST("auth/preRegisterByRegistrationCode")
    Observable<X3BaseCallModel<RegisterErrorBean>> obtainPreRegister(@Body RegisterBean bean);

    /**
     * Takes no arguments, so every call builds the same URL; the generic List type tells the
     * converter to read a collection of AreaBean entries inside the envelope rather than a single
     * object.
     */
    @GET("valid/showAreaCode")
    Observable<X3BaseCallModel<List<AreaBean>>> showAreaCode();

    /**
     * Returns one UnitDefaultBean; the matching write, updateSystemInfo further down, sends a
     * single label/value pair per call, so changing two settings takes two requests rather than
     * posting this bean back.
     */
    @GET("valid/getDefaultCurrencySymbolAndMileageUnit")
    Observable<X3BaseCallModel<UnitDefaultBean>> getDefaultUnit();


    @POST("valid/sendSmsCode")
    Observable<X3BaseCallModel<MsgBean>> obtainSmsCode(@Body RegisterBean bean);

    /**
     * Belongs to the same registration-code flow as obtainPreRegister, which decodes
     * RegisterErrorBean; this call decodes RegisterAndLoginBean, the payload type also returned by
     * obtainLogin, storeChange and the shop create and join calls.
     */
    @POST("auth/registerAndLoginByRegistrationCode")
    Observable<X3BaseCallModel<RegisterAndLoginBean>> obtainRegister(@Body RegisterBean bean);

    /**
     * The payload is typed Object, so nothing in the response is bound to a model class; callers
     * can inspect only the envelope and an untyped value.
     */
    @POST("auth/modifyMobile")
    Observable<X3BaseCallModel<Object>> obtainAlterPhone(@Body RegisterBean bean);

    @POST("auth/modifyImg")
    Observable<X3BaseCallModel<Object>> obtainAlterHeader(@Query("gender") String gender,
                                                           @Query("resourceId") long heaId);

    /*----------登录相关API----------*/

    @POST("auth/login")
    Observable<X3BaseCallModel<RegisterAndLoginBean>> obtainLogin(@Body RegisterBean bean);

    /**
     * POST with no parameters at all; Retrofit still sends an empty body because the POST verb
     * requires one, and each subscription sends a fresh request.
     */
    @POST("auth/logout")
    Observable<X3BaseCallModel<Object>> obtainLogout();

    @GET("circleMessage/generateUserSig/{userId}")
    Observable<X3BaseCallModel<Object>> generateUserSig(@Path("userId") String timId);

    /*----------重置密码相关API----------*/

    @POST("auth/validMobileForRegister")
    Observable<X3BaseCallModel<RegisterErrorBean>> validMobileForRegister(@Query("areaCode") String areaCode,
                                                                          @Query("mobile") String mobile);

    /**
     * Uses GET while validMobileForRegister uses POST, yet both place areaCode and mobile in the
     * query; as strings, leading zeros in either value survive unchanged where a numeric type
     * would drop them.
     */
    @GET("auth/validMobileForRestPassword")
    Observable<X3BaseCallModel<RegisterErrorBean>> validMobileForPwd(@Query("areaCode") String areaCode,
                                                                          @Query("mobile") String mobile);


    /**
     * Completes the reset flow with a RegisterBean body and an untyped payload, whereas
     * varifyResetPwdCode on a separate path returns RegisterErrorBean for the same body type.
     */
    @POST("auth/resetPassword")
    Observable<X3BaseCallModel<Object>> obtainResetPassword(@Body RegisterBean bean);

    /**
     * Shares its payload type RegisterErrorBean with validMobileForRegister, validMobileForPwd and
     * varifyResetPwdCode, so all four checks are read through the same model.
     */
    @POST("auth/validSMSCodeForApp")
    Observable<X3BaseCallModel<RegisterErrorBean>> verifyMsgCode(@Body RegisterBean bean);

    /**
     * Same body type and payload type as verifyMsgCode but a separate path, so the two code checks
     * cannot be swapped by changing arguments alone; only choosing the other method switches
     * endpoints.
     */
    @POST("auth/validSmsCodeForRestPassword")
    Observable<X3BaseCallModel<RegisterErrorBean>> varifyResetPwdCode(@Body RegisterBean bean);

    /*----------首页相关API----------*/

    @GET("mechanic/getNotWorkedBaseByStaffBaseId2")
    Observable<X3BaseCallModel<List<BottomShowBean>>> obtainStaffBaseWork();

    /**
     * Overload of the parameterless method just above on the same path: that one sends no ifToday
     * at all, while this one always sends ifToday=true or ifToday=false because the parameter is a
     * primitive boolean.
     */
    @GET("mechanic/getNotWorkedBaseByStaffBaseId2")
    Observable<X3BaseCallModel<List<BottomShowBean>>> obtainStaffBaseWork(@Query("ifToday") boolean ifToday);

    /**
     * Takes no identifier, so nothing in this request names the staff member beyond whatever the
     * HTTP client adds to every call.
     */
    @GET("mechanic/getStaffInfo2")
    Observable<X3BaseCallModel<StaffBean>> obtainStaffInfoBean();

    /**
     * Example: getWorkBaseHeader(1024) issues GET mechanic/getWorkBaseHeadInfo?id=1024 relative to
     * the base URL; the primitive long means an id is always sent, 0 included.
     */
    @GET("mechanic/getWorkBaseHeadInfo")
    Observable<X3BaseCallModel<WorkBaseHeaderBean>> getWorkBaseHeader(@Query("id") long id);

    /**
     * The payload is a boxed Boolean, so a missing value decodes to null, which callers must keep
     * apart from an explicit false.
     */
    @GET("mechanic/getWorkBaseValidate")
    Observable<X3BaseCallModel<Boolean>> obtainWorkBaseValidate(@Query("id") long id);

    /**
     * Three query values name the step to delete: procedureTempletSn, serviceBaseSn and
     * workBaseId, taken from the Java names proceSn, serSn and workId; null strings are dropped
     * from the URL while workBaseId is always sent.
     */
    @POST("mechanic/delWorkProcedureStep")
    Observable<X3BaseCallModel<Object>> delWorkStep(@Query("procedureTempletSn") String proceSn,
                                                                   @Query("serviceBaseSn") String serSn,
                                                                   @Query("workBaseId") long workId);

    /**
     * Same path as the later binding with an extra version parameter; this variant sends only id,
     * so the two produce different query strings for the same completion endpoint.
     */
    @GET("mechanic/completeWorkBase")
    Observable<X3BaseCallModel<ProcessCompleteWorkBean>> obtainCompleteWork(@Query("id") long id);

    /*----------单项诊断相关API----------*/

    @GET("mechanic/getItemListOfCheckGroup")
    Observable<X3BaseCallModel<List<AloneDxGroupTitleBean>>> obtainCheckDx(@Query("workBaseId") long workBaseId);

    /**
     * Reads AloneTitleBean groups for a work base, while obtainCheckDx just above reads
     * AloneDxGroupTitleBean from a different path for the same workBaseId key.
     */
    @GET("mechanic/check")
    Observable<X3BaseCallModel<List<AloneTitleBean>>> obtainCheck(@Query("workBaseId") long workBaseId);

    /**
     * All three arguments are primitives and always sent, in parameter order: (7, 12, 2) yields
     * workBaseId=7&questionDetectionTempletItemId=12&version=2.
     */
    @GET("mechanic/getQuestionListByItem")
    Observable<X3BaseCallModel<AloneNewBean>> obtainAloneBeanDx(@Query("workBaseId") long workBaseId,
                                                                 @Query("questionDetectionTempletItemId") long itemId,
                                                                 @Query("version") int version);

    /**
     * A POST whose inputs sit entirely in the query string, so its body is empty; the system id
     * here replaces the item id used by obtainAloneBeanDx, and both decode AloneNewBean.
     */
    @POST("mechanic/getProcedureQuestionListByProcedureTempletIdAndToSystem2")
    Observable<X3BaseCallModel<AloneNewBean>> obtainAloneBean(@Query("workBaseId") long workBaseId,
                                               @Query("questionDetectionTempletSystemId") long sysId,
                                               @Query("version") int version);

    /**
     * No paging or filter arguments are declared, so the whole tyre parameter list arrives in one
     * response.
     */
    @GET("mechanic/getAllTyreParameter")
    Observable<X3BaseCallModel<List<AloneTyreBean>>> obtainAllTyreParameter();

    @POST("mechanic/saveWorkProcedureQuestionList0324")
    Observable<X3BaseCallModel<Object>> obtainQuestionListDx(@Query("workBaseId") long workBaseId,
                                                              @Body List<AloneNewBean.ItemQuestionListBean> list,
                                                              @Query("evaluation") String evaluation,
                                                              @Query("evaluationSoundId") long evaluationSoundId,
                                                              @Query("version") int version);

    /**
     * Differs from obtainQuestionListDx by path and by the extra freeTemplate flag, which is
     * always sent as true or false because it is a primitive.
     */
    @POST("mechanic/saveWorkProcedureQuestionList")
    Observable<X3BaseCallModel<Object>> obtainQuestionList(@Query("workBaseId") long workBaseId,
                                                            @Body List<AloneNewBean.ItemQuestionListBean> list,
                                                            @Query("evaluation") String evaluation,
                                                            @Query("evaluationSoundId") long evaluationSoundId,
                                                            @Query("version") int version,
                                                            @Query("freeTemplate") boolean freeTemplate);

    /*----------取消工单相关API----------*/

    @GET("mechanic/listReceiveVariant")
    Observable<X3BaseCallModel<List<CancelWorkBean>>> obtainListReceive(@Query("workBaseId") long workBaseId);

    @POST("mechanic/updateReceiveVariantWorkStatusCancel")
    Observable<X3BaseCallModel<Object>> obtainCancelWork(@Body List<Long> ids);

    /*----------工单管理提前开始相关API----------*/

    @POST("mechanic/updateWorkBaseStartTime")
    Observable<X3BaseCallModel<AdvanceTimeBean>> obtainUpdateStartTime(@Query("workBaseId") long workBaseId);

    /*----------CRM增加置顶相关API----------*/

    @POST("mechanic/user/markTopForCarOwnerUser")
    Observable<X3BaseCallModel<Object>> markTopForCarOwnerUser(@Body MartTopForCarBena bena);

    /**
     * Shares MartTopForCarBena with markTopForCarOwnerUser; only the path tells the server whether
     * a car or an owner is meant, so the bean itself carries no such distinction.
     */
    @POST("mechanic/car/markTopForCar")
    Observable<X3BaseCallModel<Object>> markTopForCar(@Body MartTopForCarBena bena);

    /**
     * The flag is sent under the query key harMark exactly as written, so renaming the annotation
     * value would change what the server receives; carOwnerUserId comes from the Java parameter
     * id.
     */
    @POST("followup/saveHasMark")
    Observable<X3BaseCallModel<Object>> saveHasMark(@Query("carOwnerUserId") long id,
                                                     @Query("harMark") boolean status);

    /**
     * Car-level twin of saveHasMark with the same harMark key but carId instead of carOwnerUserId;
     * both flags are primitives and always sent.
     */
    @POST("followup/saveHasMarkForCar")
    Observable<X3BaseCallModel<Object>> saveHasMarkForCar(@Query("carId") long id,
                                                           @Query("harMark") boolean status);
    /**
     * Example: getCarList(55) sends carOwnerUserId=55; the Java name id differs from the query
     * key, and only the annotation value reaches the server.
     */
    @GET("followup/getCarListByCarownerUserId2")
    Observable<X3BaseCallModel<List<UserCarInfoBean>>> getCarList(@Query("carOwnerUserId") long id);


    /**
     * The Java method name is spelled differently from the path getMechanicPosterInfo; only the
     * path string is matched by the server, so tracing this endpoint is done by path.
     */
    @GET("profile/getMechanicPosterInfo")
    Observable<X3BaseCallModel<UserBillBean>> getMechicPoternInfo();

    /*----------施工录像相关API----------*/

    @GET("mechanic/listProcedureTempletSelf")
    Observable<X3BaseCallModel<List<RecordTempBean>>> requstListProcedureTemp();

    /**
     * List body plus workBaseId in the query; validProceStep further down checks a service and
     * work pair, but nothing in this interface ties that check to this save.
     */
    @POST("mechanic/saveWorkProcedureStepList2")
    Observable<X3BaseCallModel<Object>> saveWorkStepList(@Body List<ProcessSBean> list,
                                                         @Query("workBaseId") long woId);

    /**
     * Five query values and no body on a POST; standardOrNot and work_id are primitives and always
     * sent, null sn strings are dropped, and the result is a bare String payload.
     */
    @POST("mechanic/saveOrUpdateWorkProcedureStep")
    Observable<X3BaseCallModel<String>> saveOrUpdateStep(@Query("procedureTempletSn") String sn,
                                                          @Query("resourceId") long resId,
                                                          @Query("serviceBaseSn") String serviceBaseSn,
                                                          @Query("standardOrNot") boolean standardOrNot,
                                                          @Query("workBaseId") long work_id);

    /**
     * The array is sent as repeated technicTempletSns[] keys: {"a","b"} yields
     * technicTempletSns[]=a&technicTempletSns[]=b; an empty or null array adds nothing, and a null
     * element inside the array is skipped.
     */
    @GET("mechanic/getProcedureTemplet")
    Observable<X3BaseCallModel<List<ProcessSnBean>>> obtainProcedureTemplist(@Query("technicTempletSns[]") String[] sns,
                                                                        @Query("workBaseId") long workId,
                                                                        @Query("standardOrNot") boolean standardOrNot,
                                                                        @Query("serviceBaseSn") String SerSn);


    /**
     * Returns a Boolean for one service and work pair; being its own request, its answer is only
     * as current as the moment it was served, not when a later save is sent.
     */
    @POST("mechanic/validBeforeSaveWorkProcedureStepList")
    Observable<X3BaseCallModel<Boolean>> validProceStep(@Query("serviceBaseSn") String serviceBaseSn,
                                                         @Query("workBaseId") long workBaseId);



    /*----------动态车牌相关API----------*/

    @Multipart
    @POST("mechanic/receive/plateNumRecognition")
    Observable<X3BaseCallModel<String>> requestCarNum(@Part MultipartBody.Part file);

    @Multipart
    @POST("mechanic/receive/vehicleLicenseRecognize")
    Observable<X3BaseCallModel<CarDriLicBean>> vehicleLicenseRecognize(@Part MultipartBody.Part file);

    /**
     * usedCarStatus is a boxed Boolean: null leaves it out of the URL entirely, which is a
     * different request from sending usedCarStatus=false.
     */
    @POST("mechanic/receive/validCarReceive")
    Observable<X3BaseCallModel<ValidCarBean>> validCarInfo(@Query("carNum") String carNum,
                                                             @Query("usedCarStatus") Boolean usedCarStatus);

    /**
     * Only carNum is passed; the created receive base comes back typed as UpdateReceiveCarBean,
     * the same type updateReceiveCar accepts as its body.
     */
    @POST("mechanic/receive/saveReceiveBase")
    Observable<X3BaseCallModel<UpdateReceiveCarBean>> saveReceiveBase(@Query("carNum") String carNum);

    /**
     * Delete by id through a POST with query data only; Retrofit supplies an empty body, and id=0
     * is sent as written.
     */
    @POST("mechanic/receive/deleteReceiveBase")
    Observable<X3BaseCallModel<Object>> deleteReceiveBase(@Query("id") long id);

    /**
     * Same single-part upload shape as requestCarNum, with the result kept as a String payload
     * instead of a structured bean.
     */
    @Multipart
    @POST("mechanic/receive/vinRecognition")
    Observable<X3BaseCallModel<String>> vinRecognition(@Part MultipartBody.Part file);

    /**
     * Paging and filters travel in the UserBodyBean body rather than the URL;
     * requestCarForMechanic reuses the same body type but decodes HomeCarBean.
     */
    @POST("mechanic/user/pageUserForMechainc")
    Observable<X3BaseCallModel<HomeUserBean>> requestUserForMechanic(@Body UserBodyBean body);

    /**
     * Same path as updateReceiveCar2: this binding serializes UpdateReceiveCarBean and the other
     * CarSelectBean, so the shape of the posted body depends on which method is called.
     */
    @POST("mechanic/receive/updateReceiveBaseForCar")
    Observable<X3BaseCallModel<UpadateReceBean>> updateReceiveCar(@Body UpdateReceiveCarBean carBean);

    /**
     * Second binding of updateReceiveBaseForCar with a CarSelectBean body; both decode
     * UpadateReceBean, so callers handle the result the same way.
     */
    @POST("mechanic/receive/updateReceiveBaseForCar")
    Observable<X3BaseCallModel<UpadateReceBean>> updateReceiveCar2(@Body CarSelectBean carBean);

    /**
     * Reuses UserBodyBean from requestUserForMechanic, so one filter object can drive both the
     * owner and the car lists.
     */
    @POST("mechanic/car/pageCarForMechanicV2")
    Observable<X3BaseCallModel<HomeCarBean>> requestCarForMechanic(@Body UserBodyBean body);

    /**
     * Single-id read into HomeMainCarBean; getReceiveBaseV2, vinToCarType2 and
     * aiCreateCarValidCarInfo decode the same type from other paths.
     */
    @GET("mechanic/receive/getReceiveBase")
    Observable<X3BaseCallModel<HomeMainCarBean>> getReceiveBase(@Query("id") long id);


    /**
     * carNum rides in the query of a POST; if it is null the request goes out without any carNum
     * parameter.
     */
    @POST("mechanic/receive/carNumRecognition")
    Observable<X3BaseCallModel<CarNumRecognitionBean>> getCarNumRecognition(@Query("carNum") String carNum);


    /**
     * Body-only POST; AppointClueBean carries every field, so nothing about the owner appears in
     * the URL.
     */
    @POST("mechanic/user/saveCarowneruserCommunicationForAppointmentClue")
    Observable<X3BaseCallModel<Object>> saveForAppointClue(@Body AppointClueBean bean);

    /**
     * Mobile and wechat communications share CarOwnerDaoBean as body; only the path differs from
     * saveCommunicationForWechat.
     */
    @POST("mechanic/user/saveCarowneruserCommunicationForMobile")
    Observable<X3BaseCallModel<Object>> saveCommunicationForMobile(@Body CarOwnerDaoBean mobile);

    /**
     * Identical shape to saveCommunicationForMobile, so the path alone selects the channel being
     * recorded.
     */
    @POST("mechanic/user/saveCarowneruserCommunicationForWechat")
    Observable<X3BaseCallModel<Object>> saveCommunicationForWechat(@Body CarOwnerDaoBean bean);

    /**
     * saveToDo and updateToDo share SaveTodoBean; the path alone chooses between creating and
     * updating.
     */
    @POST("todoList/saveToDo")
    Observable<X3BaseCallModel<Object>> saveToDo(@Body SaveTodoBean save);


    /**
     * getToDo returns SaveTodoBean, the same type posted here, so a bean read from it can be sent
     * back unchanged.
     */
    @POST("todoList/updateToDo")
    Observable<X3BaseCallModel<Object>> updateToDo(@Body SaveTodoBean save);

    /**
     * completeToDo and cancelCompleteToDo are mirror POSTs with only an id query and no body.
     */
    @POST("todoList/completeToDo")
    Observable<X3BaseCallModel<Object>> completeToDo(@Query("id") long id);

    /**
     * Reads one to-do by id into the same bean type used for both writes.
     */
    @GET("todoList/getToDo")
    Observable<X3BaseCallModel<SaveTodoBean>> getToDo(@Query("id") long id);

    /**
     * Both this call and completeToDo accept any long id, including 0, which Retrofit still sends.
     */
    @POST("todoList/cancelCompleteToDo")
    Observable<X3BaseCallModel<Object>> cancelCompleteToDo(@Query("id") long id);

    /**
     * Paged search: pageNum and pageSize are primitives, so a page is always specified; (null, 1,
     * 20) yields pageNum=1&pageSize=20 with keyWord omitted.
     */
    @GET("todoList/pageFollowCarOwnerUser")
    Observable<X3BaseCallModel<FollowCarAllBean>> pageCarOwnerUser(@Query("keyWord") String key,
                                                                    @Query("pageNum") int page,
                                                                    @Query("pageSize") int size);

    /**
     * Brand list; showCarStyle takes the chosen brand id as an int, while receiveShowCarStyle
     * sends the same carBrandId key as a long.
     */
    @GET("mechanic/car/showCarBrand")
    Observable<X3BaseCallModel<List<MapCarBrandBean>>> showCarBrand();

    /**
     * carBrandId is an int here, so an id above Integer.MAX_VALUE cannot be passed through this
     * method.
     */
    @GET("mechanic/car/showCarStyle")
    Observable<X3BaseCallModel<List<MapCarBrandBean>>> showCarStyle(@Query("carBrandId") int id);

    /**
     * Mileage and age ranges both decode CarBrandBean lists, a type reused for other label lists
     * such as showToDoListTime.
     */
    @GET("mechanic/car/showCarMileRange")
    Observable<X3BaseCallModel<List<CarBrandBean>>> showCarMileRange();

    /**
     * Parameterless twin of showCarMileRange with the same payload type.
     */
    @GET("mechanic/car/showCarAgeRange")
    Observable<X3BaseCallModel<List<CarBrandBean>>> showCarAgeRange();

    /**
     * Returns a boxed Integer count; a missing payload arrives as null, not 0.
     */
    @GET("mechanic/user/getMobileVisitConnectAmount")
    Observable<X3BaseCallModel<Integer>> getMobileAmount(@Query("carOwnerUserId") long id);

    /**
     * The day string is passed through as written; Retrofit does not check its format, it only
     * percent-encodes characters such as spaces.
     */
    @GET("followup/getAppointTimeRange2")
    Observable<X3BaseCallModel<List<GetDateTimeBean>>> getAppointTimeRange2(@Query("day") String day);

    /**
     * No arguments; the templates come back as a LittleAssistantBean list in one response.
     */
    @GET("community/listWordsTemplet")
    Observable<X3BaseCallModel<List<LittleAssistantBean>>> getLittleAssistantData();

    /**
     * Not the same endpoint as getMobileAmount despite the similar path name: this one is under
     * community, keys on timIdentifier and decodes IMGetUserDataBen.
     */
    @GET("community/getMobileVisitConnectAmount")
    Observable<X3BaseCallModel<IMGetUserDataBen>> getMobileVisit(@Query("timIdentifier") String timIdentifier);


    /**
     * Looks up an owner by mobile and areaCode; both are strings, so leading zeros survive, and a
     * null areaCode leaves only mobile in the query.
     */
    @GET("community/getCarOwnerUserByMobile")
    Observable<X3BaseCallModel<VisitPhoneBean>> getCarOwnerUserByMobile(@Query("mobile") String mobile,
                                                             @Query("areaCode") String areaCode);

    /**
     * carOwnerUserId is an int here while saveHasMark and getMobileAmount send that key as a long,
     * so ids beyond the int range cannot be requested here.
     */
    @GET("community/listCommunication")
    Observable<X3BaseCallModel<List<VisitTextBean>>> listCommunication(@Query("carOwnerUserId") int id);

    /**
     * Marks a to-do read by an int id, whereas getToDo, completeToDo and cancelCompleteToDo take
     * long ids.
     */
    @POST("todoList/updateToDoRead")
    Observable<X3BaseCallModel<Object>> updateToDoRead(@Query("id") int id);


    /**
     * One call returns both brands and common-use entries in CarBrandAndCommonBean, so no separate
     * request for the common list is declared.
     */
    @GET("mechanic/receive/showCarBrandAndCommonUse")
    Observable<X3BaseCallModel<CarBrandAndCommonBean>> showCarBrandAndCommonUse();

    /**
     * Each picker level's query key names the previous level's id: carBrandId here, carStyleId in
     * receiveShowCarType, carTypeId in receiveShowCarColor.
     */
    @GET("mechanic/receive/showCarStyle")
    Observable<X3BaseCallModel<List<CarBrandBean>>> receiveShowCarStyle(@Query("carBrandId") long id);

    /**
     * Keyed by carStyleId as a long and decoded into CarNewTypeBean entries.
     */
    @GET("mechanic/receive/showCarType")
    Observable<X3BaseCallModel<List<CarNewTypeBean>>> receiveShowCarType(@Query("carStyleId") long id);

    /**
     * Both ids are int primitives and always sent: (3, 0) gives carTypeId=3&carId=0.
     */
    @GET("mechanic/receive/showCarColor")
    Observable<X3BaseCallModel<List<HomeNewColorBean>>> receiveShowCarColor(@Query("carTypeId") int typeId,
                                                                    @Query("carId") int carId);


    /**
     * 礼品修改和转赠
     */
    @POST("credit/present/getCreditPresentInfo")
    Observable<X3BaseCallModel<GiftBalanceBean>> getCreditPresentInfo(@Query("carOwnerUserId") long atomicNum);

    /**
     * Submits a GiftBalanceSubmitBean and receives GiftBalanceSuccessBean; the info call above is
     * a POST carrying only a query value.
     */
    @POST("credit/present/saveCreditPresent")
    Observable<X3BaseCallModel<GiftBalanceSuccessBean>> saveCreditPresent(@Body GiftBalanceSubmitBean bean);

    /**
     * Explicit-parameter form of the endpoint also bound by saveOrUpdateWorkResourceMap; every
     * argument is a primitive, so all ids and the remove flag always appear, e.g. remove=false.
     */
    @POST("mechanic/saveOrUpdateWorkProcedureQuestionResource_V211221")
    Observable<X3BaseCallModel<String>> saveOrUpdateWorkResource(@Query("questionDetectionTempletItemId") long itemId,
                                                                  @Query("resourceId") long resId,
                                                                  @Query("soundId") long soundId,
                                                                  @Query("workBaseId") long workBaseId,
                                                                  @Query("remove") boolean remove);

    /**
     * Map form of the same path: only keys present in the map are sent, in its iteration order; a
     * null map or a null value makes Retrofit throw IllegalArgumentException rather than drop the
     * key.
     */
    @POST("mechanic/saveOrUpdateWorkProcedureQuestionResource_V211221")
    Observable<X3BaseCallModel<String>> saveOrUpdateWorkResourceMap(@QueryMap Map<String,Object> map);


    /**
     * List body plus workBaseId; the response is WorkProcessOwnerBean, the type saveWorkProcedure
     * and getWorkBaseStatus also return.
     */
    @POST("mechanic/saveDetectionTouchServiceList")
    Observable<X3BaseCallModel<WorkProcessOwnerBean>> saveDetectionServiceList(@Body List<AloneServiceListBean> list,
                                                                                @Query("workBaseId") long id);

    /**
     * Lists stored sounds as RecordKeyBean, the element type relevanceReceiveBase posts and
     * saveSound returns.
     */
    @GET("sound/listSound")
    Observable<X3BaseCallModel<List<RecordKeyBean>>> listSound();

    /**
     * POST with only an id query; Retrofit sends an empty body.
     */
    @POST("sound/delSound")
    Observable<X3BaseCallModel<Object>> delSound(@Query("id") long id);


    /**
     * Sends neither body nor query values, so Retrofit posts an empty body; the reply is a single
     * RecordKeyBean.
     */
    @POST("sound/saveSound")
    Observable<X3BaseCallModel<RecordKeyBean>> saveSound();


    /**
     * Map<String,String> query: each entry becomes one parameter, and a null value throws
     * IllegalArgumentException before the request is built.
     */
    @GET("sound/listReceiveBase")
    Observable<X3BaseCallModel<List<ReceiveListBean>>> listReceiveBase(@QueryMap Map<String,String> map);


    /**
     * Links the given sound records to one receive base; validUploadReceiveBase takes the same
     * receiveBaseId and returns a list of strings.
     */
    @POST("sound/relevanceReceiveBase")
    Observable<X3BaseCallModel<Object>> relevanceReceiveBase(@Query("receiveBaseId") long id,
                                                              @Body List<RecordKeyBean> body);

    /**
     * Durations come back as HomeColorBean entries, the label type also used by showCurrency and
     * showTyreBrand.
     */
    @GET("sound/showDuration")
    Observable<X3BaseCallModel<List<HomeColorBean>>> showDuration();

    /**
     * GET keyed on receiveBaseId returning strings; the Java parameter id is sent as
     * receiveBaseId.
     */
    @GET("sound/validBeforeRelevanceReceiveBase")
    Observable<X3BaseCallModel<List<String>>> validUploadReceiveBase(@Query("receiveBaseId") long id);

    /**
     * Both ids are primitives sent in the query of a body-less POST; the String payload is
     * returned as decoded.
     */
    @POST("mechanic/receive/updateCarOwnerUserPortrait")
    Observable<X3BaseCallModel<String>> updateCarOwnerUserPortrait(@Query("carId") long carId,
                                                                    @Query("resourceId") long resourceId);

    /**
     * A plain parameterless GET despite the auth prefix; symbols arrive as HomeColorBean entries.
     */
    @GET("auth/showCurrencySymbol")
    Observable<X3BaseCallModel<List<HomeColorBean>>> showCurrency();

    /**
     * getCarForMechanicV0411 uses the same carId key on another path and decodes
     * CarDetailInfoBean; this one decodes CarPropertiesBean.
     */
    @GET("mechanic/car/getCarForMechanic")
    Observable<X3BaseCallModel<CarPropertiesBean>> getCarForMechanic(@Query("carId") long carId);

    /**
     * Boxed Boolean payload, whereas getOpenReportStatus and getRecordingScreenStatus return
     * Integer.
     */
    @GET("mechanic/getWorkBaseReportStatus")
    Observable<X3BaseCallModel<Boolean>> getWorkBaseReportStatus(@Query("id") long id);


    /**
     * Map query: callers choose which filter keys to send; any null value in the map fails the
     * call with IllegalArgumentException.
     */
    @GET("mechanic/car/showCarPicAndColor")
    Observable<X3BaseCallModel<List<CarPicAndColorBean>>> showCarPicAndColor(@QueryMap Map<String,Object> map);

    /**
     * Paged list driven entirely by the map; the other notification pages decode the same
     * AdminServiceBean type.
     */
    @GET("notification/pageNotificationForCarPlanRemind")
    Observable<X3BaseCallModel<AdminServiceBean>> getNotificationForCarRemind(@QueryMap Map<String,Object> map);

    /**
     * Same path as deleteCarMaintenancePlan, which also sends reason and otherReason; this variant
     * sends the id alone.
     */
    @POST("notification/deleteCarMaintenancePlan")
    Observable<X3BaseCallModel<Object>> deleteCarPlan(@Query("id") long id);

    /**
     * Reads plans under carplan while the delete and finish calls use the notification prefix;
     * they are distinct paths.
     */
    @GET("carplan/getCarMaintenancePlanList")
    Observable<X3BaseCallModel<List<PlanListBean>>> getCarMaintenancePlanList(@Query("carId") long id);

    /**
     * Bound twice, here and as finishCarMaintenancePlan, with identical path, parameter and
     * payload, so both build the same request.
     */
    @POST("notification/finishCarMaintenancePlan")
    Observable<X3BaseCallModel<Object>> finishCarPlan(@Query("id") long id);

    /**
     * Single remind record by id; updateCarPlan posts the same AdminServiceInfoBean back and
     * decodes it again.
     */
    @GET("notification/getNotificationForCarPlanRemind")
    Observable<X3BaseCallModel<AdminServiceInfoBean>> getCarPlanRemind(@Query("id") long id);

    /**
     * Body and payload are both AdminServiceInfoBean; updateCarMaintenancePlan reaches the same
     * path with a PlanListBean body and an untyped result.
     */
    @POST("notification/updateCarMaintenancePlan")
    Observable<X3BaseCallModel<AdminServiceInfoBean>> updateCarPlan(@Body AdminServiceInfoBean bena);

    /**
     * Multipart upload: each PartMap entry becomes a form-data part named by its key, the file
     * part is added as built, and qMap adds query parameters. A null entry value in either map
     * throws before sending.
     */
    @Multipart
    @POST("oss/multipartUpload")
    Observable<X3BaseCallModel<AwsFileBean>> uploadFileAws(@PartMap Map<String, RequestBody> map,
                                                            @Part MultipartBody.Part part,@QueryMap Map<String,Object> qMap);

    /**
     * The V2 path takes the identical three-argument shape, so switching between them changes only
     * the URL.
     */
    @Multipart
    @POST("oss/multipartUploadV2")
    Observable<X3BaseCallModel<AwsFileBean>> uploadFileAws2(@PartMap Map<String, RequestBody> map,
                                                            @Part MultipartBody.Part part,@QueryMap Map<String,Object> qMap);

    /**
     * Same path, parameters and payload as the first oss/multipartUpload binding, so requests
     * built through either method are identical.
     */
    @Multipart
    @POST("oss/multipartUpload")
    Observable<X3BaseCallModel<AwsFileBean>> uploadFileAwsForonstruction(@PartMap Map<String, RequestBody> map,
                                                            @Part MultipartBody.Part part,@QueryMap Map<String,Object> qMap);


    /**
     * Same paging-by-map contract as getNotificationForCarRemind, decoding AdminServiceBean.
     */
    @GET("notification/pageNotificationForAppointService")
    Observable<X3BaseCallModel<AdminServiceBean>> getNotificationForAppointService(@QueryMap Map<String,Object> map);


    /**
     * The nested List type makes the converter read an array of arrays of DetectionBean;
     * receiveBaseId is an int here, while the later overload sends a long.
     */
    @GET("mechanic/receive/getDetectionFirstInfoNew")
    Observable<X3BaseCallModel<List<List<DetectionBean>>>> getDetectionFirstInfo(@Query("receiveBaseId") int id,
                                                                                   @Query("isNewVersion") boolean isNewVersion);

    /**
     * Keyed by system sn and receive base; getNewQuestionSystemSn takes a query map instead and
     * decodes QuesSystemSnBean.
     */
    @GET("mechanic/receive/getQuestionBaseBySystemSn")
    Observable<X3BaseCallModel<List<CarTyreAloneBean>>> getQuestionSystemSn(@Query("questionToSystemSn") String sn,
                                                                             @Query("receiveBaseId") long id);


    /**
     * Tyre brands come back as generic HomeColorBean label entries.
     */
    @GET("mechanic/receive/showTyreBrand")
    Observable<X3BaseCallModel<List<HomeColorBean>>> showTyreBrand();

    /**
     * List body with receiveBaseId in the query; saveDetectionFirstInfoNew posts the same list
     * type to a different path.
     */
    @POST("mechanic/receive/saveDetectionFirstInfo")
    Observable<X3BaseCallModel<Object>> saveDetectionFirestInfo(@Body List<CarTyreAloneBean> bena,
                                                                  @Query("receiveBaseId") long id);

    /**
     * The remark is the body and the receive base a query value, so one bean can be posted for any
     * receive base.
     */
    @POST("mechanic/receive/saveOrUpdateRemark")
    Observable<X3BaseCallModel<Object>> saveOrUpdateRemark(@Query("receiveBaseId") long id,
                                                            @Body CarBodyTextBean body);

    /**
     * oilValue is a long, so fractional levels cannot be expressed here, and the value 0 is still
     * sent.
     */
    @POST("mechanic/receive/saveOrUpdateOil")
    Observable<X3BaseCallModel<Object>> saveOrUpdateOil(@Query("oilValue") long oil,
                                                         @Query("receiveBaseId") long id);

    /**
     * Returns AloneThingBean entries; saveOrUpdateThing sends strings back under the same
     * receiveBaseId key.
     */
    @GET("mechanic/receive/getBrandDetectionFirstThingList")
    Observable<X3BaseCallModel<List<AloneThingBean>>> getBrandFirstThing(@Query("receiveBaseId") long id);

    /**
     * The body is a list of strings; an empty list is a valid body and differs from a null list,
     * which throws before sending.
     */
    @POST("mechanic/receive/saveOrUpdateThing")
    Observable<X3BaseCallModel<Object>> saveOrUpdateThing(@Query("receiveBaseId") long id,
                                                           @Body List<String> body);

    /**
     * The boxed Boolean payload means null and false are distinct outcomes for callers.
     */
    @GET("valid/validSystemUserPassword")
    Observable<X3BaseCallModel<Boolean>> validSystemBeforePwd(@Query("oldPassword") String oldPassword);

    /**
     * Returns RegisterAndLoginBean, the same payload type as obtainLogin.
     */
    @GET("valid/updateSystemUserPassword")
    Observable<X3BaseCallModel<RegisterAndLoginBean>> updateSystemPassword(@Query("oldPassword") String oldPassword,
                                                                 @Query("newPassword") String newPassword);

    /**
     * Stores one label/value pair per call; changing two settings takes two requests.
     */
    @POST("valid/updateDefaultCurrencySymbolAndMileageUnit")
    Observable<X3BaseCallModel<Object>> updateSystemInfo(@Query("label") String label,
                                                          @Query("value") String value);
    /**
     * Sibling of obtainCompleteWork on a separate path, with an untyped payload instead of
     * ProcessCompleteWorkBean.
     */
    @GET("mechanic/completeWorkBaseForce")
    Observable<X3BaseCallModel<Object>> completeWorkBaseForce(@Query("id") long id);

    /**
     * 直播带看API
     */
    @GET("im/getLiveAtomicNum")
    Observable<X3BaseCallModel<LiveAtomicNumBean>> getLiveAtomicNum();

    /**
     * The liveInfoAES string goes into the query and Retrofit percent-encodes it, so callers pass
     * the raw text; pre-encoded input would be encoded a second time.
     */
    @POST("im/fetchLiveStatus")
    Observable<X3BaseCallModel<FetchLiveBean>> fetchLiveStatus(@Query("liveInfoAES") String str);

    /**
     * Body-only POST; a null UpdateLiveStatusBean throws before anything is sent.
     */
    @POST("im/updateLiveInfo")
    Observable<X3BaseCallModel<Object>> updateLiveStatus(@Body UpdateLiveStatusBean bean);

    /**
     * The map parameter is named carIdMap but may hold any keys; each entry becomes a query
     * parameter and a null value throws.
     */
    @POST("im/generateLiveInfo")
    Observable<X3BaseCallModel<LiveScanBean>> generateLiveInfo(@QueryMap Map<String,Object> carIdMap);

    /**
     * Same map contract used on a GET; listStoreCarNumReceive reads the same LiveSelectCarBean
     * type from another path.
     */
    @GET("mechanic/car/listStoreCarNum")
    Observable<X3BaseCallModel<List<LiveSelectCarBean>>> listStoreCarNum(@QueryMap Map<String,Object> carIdMap);

    /**
     * Parameterless list; getStoreLiveRoomDetail takes a room id as a long.
     */
    @GET("im/listStoreLiveRoom")
    Observable<X3BaseCallModel<List<LiveCarListBean>>> listStoreLiveRoom();

    /**
     * liveRoomId is a long here but an int in getHistoryLiveRoomDetail, though both decode
     * LiveRoomDetailBean.
     */
    @GET("im/getStoreLiveRoomDetail")
    Observable<X3BaseCallModel<LiveRoomDetailBean>> getStoreLiveRoomDetail(@Query("liveRoomId") long liveRoomId);

    /**
     * int id, so values beyond the int range cannot be requested through this method.
     */
    @GET("im/getHistoryLiveRoomDetail")
    Observable<X3BaseCallModel<LiveRoomDetailBean>> getHistoryLiveRoomDetail(@Query("liveRoomId") int liveRoomId);


    /**
     * LiveScanBean is both body and payload, the type generateLiveInfo returns; unHoldLiveCamera
     * posts the same type and ignores the reply type.
     */
    @POST("im/holdLiveCamera")
    Observable<X3BaseCallModel<LiveScanBean>> holdLiveCamera(@Body LiveScanBean bean);

    /**
     * Closing takes a LiveCloseBean body; a null argument throws IllegalArgumentException.
     */
    @POST("im/closeLiveRoom")
    Observable<X3BaseCallModel<Object>> closeLiveRoom(@Body LiveCloseBean bena);

    /**
     * Multipart with no query map; uploadVideo binds the same im/multipartUpload path with the
     * identical shape.
     */
    @Multipart
    @POST("im/multipartUpload")
    Observable<X3BaseCallModel<AwsFileBean>> liveUploadImg(@PartMap Map<String, RequestBody> map,
                                                            @Part MultipartBody.Part part);

    /**
     * Counterpart to holdLiveCamera with the same body type and an untyped reply.
     */
    @POST("im/unHoldLiveCamera")
    Observable<X3BaseCallModel<Object>> unHoldLiveCamera(@Body LiveScanBean bena);
    /**
     * 消息中心API
     */
    @GET("notification/pageNotificationForServiceNonstandard")
    Observable<X3BaseCallModel<AdminServiceBean>> notificationForServiceNonstandard(@QueryMap Map<String,Object> map);

    /**
     * The Java name reads UnPay while the path reads pageNotificationForUpPay; the server matches
     * only the path.
     */
    @GET("notification/pageNotificationForUpPay")
    Observable<X3BaseCallModel<AdminServiceBean>> notificationForUnPay(@QueryMap Map<String,Object> map);

    /**
     * Map-driven page like the other notification lists.
     */
    @GET("notification/pageNotificationForAddShoppingcart")
    Observable<X3BaseCallModel<AdminServiceBean>> notificationForAddShopCart(@QueryMap Map<String,Object> map);
    /**
     * 收车API
     */
    @Multipart
    @POST("mechanic/car/createCarPicTempletForCar")
    Observable<X3BaseCallModel<CarPicAndColorBean>> createCarPic(@Query("carId") long carId,
                                                                  @Query("carNum") String carNum,
                                                                  @Part MultipartBody.Part part);

    /**
     * The only method whose Observable is not wrapped in X3BaseCallModel: the response body is
     * read directly as CarCodeBean.
     */
    @GET("mechanic/receive/getQrCarBefore")
    Observable<CarCodeBean> obtainCarBefore(@Query("carId") long carId);

    /**
     * Parallel path to obtainCarBefore, but this one keeps the X3BaseCallModel wrapper, so the two
     * are decoded differently.
     */
    @GET("mechanic/receive/getQrCarAfter")
    Observable<X3BaseCallModel<GetCarAfterBean>> obtainCarAfter(@Query("carId") long carId);

    /**
     * All three values are path segments: (9, "1", "5550100") yields
     * .../bindCarByPhoneV3/9/1/5550100; a null string throws, and a slash inside a value is
     * percent-encoded rather than adding a segment.
     */
    @POST("mechanic/receive/bindCarByPhoneV3/{carId}/{areaCode}/{phoneNum}")
    Observable<X3BaseCallModel<Object>> bindCarByPhone(@Path("carId") long carId,
                                                        @Path("areaCode") String areaCode,
                                                        @Path("phoneNum") String phoneNum);

    /**
     * All inputs come from the map; the result type VlideCarNumBean is shared with
     * validReceivePayStatus.
     */
    @POST("mechanic/receive/saveSafeDetectionV0908")
    Observable<X3BaseCallModel<VlideCarNumBean>> saveSafeDetection(@QueryMap Map<String,Object> map);

    /**
     * Map query on a POST; returns AloneServiceListBean, the element type saveDetectionServiceList
     * accepts in its body.
     */
    @POST("mechanic/updateCarProductionAndCurrentMiles")
    Observable<X3BaseCallModel<AloneServiceListBean>> updateCarProductionAndMiles(@QueryMap Map<String,Object> map);

    /**
     * carNum is the only value; when null, the request carries no query at all.
     */
    @GET("mechanic/receive/validReceiveBasePayStatus")
    Observable<X3BaseCallModel<VlideCarNumBean>> validReceivePayStatus(@Query("carNum") String carNum);

    /**
     * No input, and the payload is a single PlanListBean rather than a list.
     */
    @GET("mechanic/receive/valideQuickServiceV0908")
    Observable<X3BaseCallModel<PlanListBean>> valideQuickService();

    /**
     * The type string is the only input, carried in the query with an empty POST body.
     */
    @POST("teachingVideo/listTeachingVideo_V210604")
    Observable<X3BaseCallModel<UseAppBean>> listTeachingVideo(@Query("type") String type);

    /**
     * Same two keys as getQuestionSystemSn but decodes DashboardWarnBean.
     */
    @GET("mechanic/receive/getDetailBySystemSn")
    Observable<X3BaseCallModel<DashboardWarnBean>> getDetailBySystemSn(@Query("questionToSystemSn") String sn,
                                                                        @Query("receiveBaseId") long id);

    /**
     * Mixes a file part with three query values on one multipart POST; getrecognitionStatus takes
     * the same sn and receiveBaseId pair.
     */
    @Multipart
    @POST("mechanic/receive/getDetectionPictureRecognition")
    Observable<X3BaseCallModel<PictureRecognitionBean>> getDetectionPictureRecognition(@Query("carId") long carId,
                                                                                        @Part MultipartBody.Part part,
                                                                                        @Query("questionToSystemSn") String sn,
                                                                                        @Query("receiveBaseId") long receiveBaseId);

    /**
     * Same key pair as the recognition upload, decoding PictureRecogintionResultBean.
     */
    @POST("mechanic/receive/getrecognitionStatus")
    Observable<X3BaseCallModel<PictureRecogintionResultBean>> getrecognitionStatus(@Query("questionToSystemSn") String sn,
                                                                                    @Query("receiveBaseId") long recId);

    /**
     * Uses the same sn and receiveBaseId pair and returns a String payload.
     */
    @POST("mechanic/receive/deleteDetectionFirstBySystemSn")
    Observable<X3BaseCallModel<String>> deleteDetectionFirstBySystemSn(@Query("questionToSystemSn") String sn,
                                                                        @Query("receiveBaseId") long recId);

    /**
     * Resource id in the query, empty POST body.
     */
    @POST("mechanic/receive/deletePicture")
    Observable<X3BaseCallModel<String>> deletePicture(@Query("resourceId") long resourceId);

    /**
     * Posts the same CarTyreAloneBean list type as saveDetectionFirestInfo, to a different path.
     */
    @POST("mechanic/receive/saveDetectionFirstInfoNew")
    Observable<X3BaseCallModel<Object>> saveDetectionFirstInfoNew(@Body List<CarTyreAloneBean> bean,
                                                                   @Query("receiveBaseId") long receiveBaseId);

    /**
     * 消息中心留言
     */

    @POST("mechanic/user/saveCommunicationMessages")
    Observable<X3BaseCallModel<Object>> saveCommunicationMsg(@Query("carowneruserCommunicationId") long id,
                                                              @Query("content") String mes);

    /**
     * Map-driven page decoding AdminServiceBean like the other notification lists.
     */
    @GET("notification/pageNotificationForCommunityMessages")
    Observable<X3BaseCallModel<AdminServiceBean>> pageNotificationForCommunity(@QueryMap Map<String,Object> map);


    /**
     * 首页功能
     */

    @GET("receiveBaseTable/getReceiveBaseStatusListAndAmountV3")
    Observable<X3BaseCallModel<List<ReceiveStatusBean>>> getRecevieBaseStatusList(@Query("ifSearch") boolean b);

    /**
     * A query map plus a separate receiveBaseStatusId; if the map also has that key, both values
     * are sent and the key appears twice, map entries first.
     */
    @GET("mechanic/receive/getReceiveBaseListByStatusIdV2")
    Observable<X3BaseCallModel<HomeBodyItemBean>> getReceiveStatusDetailList(@QueryMap Map<String,Object> map,
                                                                              @Query("receiveBaseStatusId") long id);

    /**
     * Both ids are primitives and always sent, receiveBaseId first.
     */
    @POST("mechanic/receive/updateReceiveBaseStatusByReceiveBaseId")
    Observable<X3BaseCallModel<Object>> updateReceiveStatus(@Query("receiveBaseId") long receiveId,
                                                             @Query("receiveBaseStatusId") long statusId);

    /**
     * Same ReceiveStatusBean element type as getRecevieBaseStatusList, keyed by one receive base.
     */
    @GET("mechanic/receive/getReceiveBaseStatusListExceptSelf")
    Observable<X3BaseCallModel<List<ReceiveStatusBean>>> getReceiveStatusExceptSelf(@Query("receiveBaseId") long receiveBaseId);

    /**
     * Car and user ordering options use parallel paths with the same ShowCarOrderBean payload.
     */
    @GET("mechanic/car/showOrderByNew")
    Observable<X3BaseCallModel<ShowCarOrderBean>> showOrderByNew();

    /**
     * User-side twin of showOrderByNew.
     */
    @GET("mechanic/user/showOrderByNew")
    Observable<X3BaseCallModel<ShowCarOrderBean>> showOrderByNewUser();

    /**
     * 数据查询搜索
     */
    @GET("mechanic/car/listCrmCarBodyFilterItem")
    Observable<X3BaseCallModel<List<CrmCarQuetionBean>>> listCrmCarBodyFilterItem();

    /**
     * Same CrmCarQuetionBean item type as listCrmCarBodyFilterItem, read from another path.
     */
    @GET("mechanic/car/listMaintenancePlanSearchFilterItem")
    Observable<X3BaseCallModel<List<CrmCarQuetionBean>>> listMaintenancePlanSearchFilterItem();

    /**
     * Takes no ids and no body, unlike saveHasMarkForCar, which names one car.
     */
    @POST("followup/unSetAllCarHasMark")
    Observable<X3BaseCallModel<Object>> unSetAllCarHasMark();

    /**
     * Owner-level counterpart of saveHasMark, also without arguments.
     */
    @POST("followup/unSetAllCustomerHasMark")
    Observable<X3BaseCallModel<Object>> unSetAllCustomerHasMark();


    /**
     * The map, though named body, becomes query parameters; the POST body itself is empty.
     */
    @POST("im/sendLiveInfoToCarOwner")
    Observable<X3BaseCallModel<Object>> sendLiveInfoToCarOwner(@QueryMap Map<String,Object> body);


    /**
     * CRM设置
     */
    @GET("mechanic/user/getSystemUserPreferenceInfoV2")
    Observable<X3BaseCallModel<HomeSetStatusBean>> getSystemUserPreferenceInfo();

    /**
     * Posts only the nested WorkTabStrBean, not the full HomeSetStatusBean that
     * getSystemUserPreferenceInfo returns.
     */
    @POST("mechanic/user/updateWorkTab")
    Observable<X3BaseCallModel<Object>> updateWorkTab(@Body HomeSetStatusBean.WorkTabStrBean body);

    /**
     * Each preference has its own POST carrying one query value, so saving several takes several
     * calls.
     */
    @POST("mechanic/user/updateLookMeOnly")
    Observable<X3BaseCallModel<Object>> updateLookMeOnly(@Query("lookMeOnly") boolean lookMeOnly);

    /**
     * The status id is a long in the query; updateReceiveStatus sends the same key together with a
     * receive base id.
     */
    @POST("mechanic/user/updateDefaultReceiveBaseStatus")
    Observable<X3BaseCallModel<Object>> updateDefaultReceiveBaseStatus(@Query("receiveBaseStatusId") long status);

    /**
     * 任务相关
     */

    @GET("todoList/showToDoListTime")
    Observable<X3BaseCallModel<List<CarBrandBean>>> showToDoListTime();

    /**
     * Same path as searchToDoList; this variant never sends keyword.
     */
    @GET("todoList/mapToDoListV2")
    Observable<X3BaseCallModel<NewTaskBean>> mapToDoList(@Query("timeEnum") String timeEnum);

    /**
     * Adds keyword to the mapToDoList request; with a null keyword the URL equals mapToDoList's
     * for the same timeEnum.
     */
    @GET("todoList/mapToDoListV2")
    Observable<X3BaseCallModel<NewTaskBean>> searchToDoList(@Query("keyword") String key,
                                                             @Query("timeEnum") String timeEnum);

    /**
     * Completed to-dos are paged through the map, unlike pageCarOwnerUser, which fixes pageNum and
     * pageSize as parameters.
     */
    @GET("todoList/pageCompleteToDoList")
    Observable<X3BaseCallModel<NewCompleteTaskBean>> mapToCompleteList(@QueryMap Map<String,Object> map);


    /**
     * Returns ProcessSiveTempLetBean entries; getWorkProceudreInfoByWorkBaseIdAndTechnicSn takes a
     * technicTempletSn alongside the same id key.
     */
    @GET("mechanic/getTechnicsTempletListByWorkBaseId")
    Observable<X3BaseCallModel<List<ProcessSiveTempLetBean>>> getTechnicsTempletListByWorkBaseId(@Query("id") long id);

    /**
     * serviceBaseSnList[] repeats per element: {"s1","s2"} gives
     * serviceBaseSnList[]=s1&serviceBaseSnList[]=s2 before technicTempletSn and id; a null or
     * empty array sends none of them.
     */
    @GET("mechanic/getWorkProceudreInfoByWorkBaseIdAndTechnicSn_20211015")
    Observable<X3BaseCallModel<ProcessNewBean>> getWorkProceudreInfoByWorkBaseIdAndTechnicSn(
            @Query("serviceBaseSnList[]") String[] sns,
                                                                            @Query("technicTempletSn") String technicSn,
                                                                            @Query("id") long id);

    /**
     * Short strings are added and removed by value: delMyShortStr sends the same text under the
     * same shortStr key.
     */
    @POST("todoList/saveMyShortStr")
    Observable<X3BaseCallModel<Object>> saveMyShortStr(@Query("shortStr") String shortStr);

    /**
     * Returns the saved short strings as plain text.
     */
    @GET("todoList/listMyShortStr")
    Observable<X3BaseCallModel<List<String>>> listMyShortStr();

    /**
     * Removes by the string itself rather than by an id.
     */
    @POST("todoList/delMyShortStr")
    Observable<X3BaseCallModel<Object>> delMyShortStr(@Query("shortStr") String shortStr);

    /**
     * Detections per car; getResourceListFromDetection then takes its filters as a query map.
     */
    @GET("mechanic/getDetectionWorkBaseList")
    Observable<X3BaseCallModel<List<AloneDetectionBean>>> getDetectionList(@Query("carId") long carId);

    /**
     * The map, though named body, becomes query parameters; a null value in it throws.
     */
    @GET("mechanic/getResourceListFromDetection")
    Observable<X3BaseCallModel<DetectionImageBean>> getResourceListFromDetection(@QueryMap Map<String,Object> body);

    /**
     * Same map contract and DetectionImageBean payload as getResourceListFromDetection, on the
     * work procedure path.
     */
    @GET("mechanic/getResourceListFromWorkProcedure")
    Observable<X3BaseCallModel<DetectionImageBean>> getResourceListFromWorkProcedure(@QueryMap Map<String,Object> bod);

    /**
     * Posts the ProcessNewBean type that getWorkProceudreInfoByWorkBaseIdAndTechnicSn returns, so
     * a loaded object can be sent back.
     */
    @POST("mechanic/saveWorkProceudreInfo")
    Observable<X3BaseCallModel<Object>> saveWorkProceudreInfo(@Body ProcessNewBean body);

    /**
     * crmClientSearch, crmCarSearch and crmSearchMore share CrmSearchBean as body and differ only
     * in path and payload type.
     */
    @POST("search/crmClientSearch")
    Observable<X3BaseCallModel<CrmCustomSearchBean>> crmClientSearch(@Body CrmSearchBean body);

    /**
     * Car results for the same search body, decoding CrmCarSearchBean.
     */
    @POST("search/crmSearch")
    Observable<X3BaseCallModel<CrmCarSearchBean>> crmCarSearch(@Body CrmSearchBean searchBean);

    /**
     * Third reading of the same search body, decoding CrmMoreBean.
     */
    @POST("search/crmSearchMore")
    Observable<X3BaseCallModel<CrmMoreBean>> crmSearchMore(@Body CrmSearchBean searchBean);

    /**
     * Three primitive ids, always sent: (4, 0, 9) still includes questionOptionId=0.
     */
    @GET("mechanic/getServiceBaseListLike")
    Observable<X3BaseCallModel<List<TestRecommendBean>>> getServiceBaseListLike(@Query("questionBaseId") long questionBaseId,
                                                                                @Query("questionOptionId") long questionOptionId,
                                                                                @Query("workBaseId") long workBaseId);


    /**
     * Parameterless rank summary; the paged lists are getDetectionRank and getDetectionRankWorld.
     */
    @GET("mechanic/getDetectionRankInfo")
    Observable<X3BaseCallModel<DetectionRankInfo>> getDetectionRankInfo();

    /**
     * No arguments are sent, so the brand and question named in the path are not supplied by this
     * call.
     */
    @GET("mechanic/getDetailByCarBrandAndQuestion")
    Observable<X3BaseCallModel<DetailByCarBrandAndQuestionBean>> getDetailByCarBrandAndQuestion();

    /**
     * Local and world rankings share the map contract and DetectionRankBean; only the path
     * differs.
     */
    @GET("mechanic/pageDetectionRank")
    Observable<X3BaseCallModel<DetectionRankBean>> getDetectionRank(@QueryMap Map<String,Object> map);

    /**
     * World counterpart of getDetectionRank with the same map rules.
     */
    @GET("mechanic/pageDetectionRankOfWorld")
    Observable<X3BaseCallModel<DetectionRankBean>> getDetectionRankWorld(@QueryMap Map<String,Object> map);

    /**
     * vinToCarType2 posts the same vin to the same path but decodes HomeMainCarBean; the method
     * chosen decides the payload type.
     */
    @POST("mechanic/receive/vinToCarType")
    Observable<X3BaseCallModel<VinResultBean>> vinToCarType(@Query("vin") String vin);

    /**
     * Second decoding of the vinToCarType response, into HomeMainCarBean.
     */
    @POST("mechanic/receive/vinToCarType")
    Observable<X3BaseCallModel<HomeMainCarBean>> vinToCarType2(@Query("vin") String vin);

    /**
     * The Java boolean isOwner is sent as isCarOwnerRequired; all three values are primitives and
     * always present.
     */
    @POST("im/generateLiveInfoOnLocal")
    Observable<X3BaseCallModel<FetchLiveBean>> generateLiveInfoOnLocal(@Query("carId") long carId,
                                                                        @Query("isCarOwnerRequired") boolean isOwner,
                                                                        @Query("workBaseId") long workBaseId);

    /**
     * Same path and shape as liveUploadImg.
     */
    @Multipart
    @POST("im/multipartUpload")
    Observable<X3BaseCallModel<AwsFileBean>> uploadVideo(@PartMap Map<String, RequestBody> map,
                                                          @Part MultipartBody.Part part);

    /**
     * The Java parameter wordBaseId is sent under the key workBaseId; all four values are
     * primitives.
     */
    @POST("im/generateLiveInfoByUploadVideo")
    Observable<X3BaseCallModel<GenerateLiveBean>> generateLiveInfoByUploadVideo(@Query("carId") long carId,
                                                                 @Query("isCarOwnerRequired") boolean isOwner,
                                                                 @Query("resourceId") long resourceId,
                                                                 @Query("workBaseId") long wordBaseId);

    /**
     * Lists uploaded videos per work base; deleteUploadLiveVideo takes a DeleteVideoBean body
     * rather than a bare id.
     */
    @GET("im/listLiveUploadVideo")
    Observable<X3BaseCallModel<List<UploadVideoBean>>> listLiveUploadVideo(@Query("workBaseId") long workBaseId);

    /**
     * Body-only delete; a null bean throws before sending.
     */
    @POST("im/deleteUploadLiveVideo")
    Observable<X3BaseCallModel<Object>> deleteUploadLiveVideo(@Body DeleteVideoBean body);

    /**
     * Returns the mobile as a String payload; sendReport and sendWorkReport take a mobile plus the
     * same workBaseId key.
     */
    @GET("detection/getCarOwnerUserMobile")
    Observable<X3BaseCallModel<String>> getCarOwnerUserMobile(@Query("workBaseId") long workBaseId);


    /**
     * mobile goes in the query, so a null mobile is omitted rather than sent empty.
     */
    @POST("detection/sendReport")
    Observable<X3BaseCallModel<Object>> sendReport(@Query("mobile") String mobile,
                                                    @Query("workBaseId") long workBaseId);

    /**
     * Same two keys as sendReport on the work-report path.
     */
    @POST("detection/sendWorkReport")
    Observable<X3BaseCallModel<Object>> sendWorkReport(@Query("mobile") String mobile,
                                                     @Query("workBaseId") long workBaseId);

    /**
     * The payload is a raw Map<String,Object>, so entries are not bound to a model; platformId is
     * an int and always sent.
     */
    @GET("translate/api-v1/i18nFile/android")
    Observable<X3BaseCallModel<Map<String,Object>>> getLanguageSet(@Query("language") String language,
                                                                    @Query("platformId") int platformId);


    /**
     * One string setting per call, sent as the workModel query value.
     */
    @POST("mechanic/user/updateWorkModel")
    Observable<X3BaseCallModel<Object>> updateWorkModel(@Query("workModel") String workModel);


    /**
     * Map query filtering; listStoreCarNum reads the same LiveSelectCarBean element type.
     */
    @GET("mechanic/car/listStoreCarNumReceive")
    Observable<X3BaseCallModel<List<LiveSelectCarBean>>>  listStoreCarNumReceive(@QueryMap Map<String,Object> bodyMap);

    /**
     * Parameterless; the whole result arrives as one CarPoolMainBean.
     */
    @GET("mechanic/car/listStoreAllCarNum")
    Observable<X3BaseCallModel<CarPoolMainBean>>  listStoreAllCarNum();

    /**
     * Map-driven plan list; getCarMaintencePlanListByCarId reads plans by an explicit carId and
     * monthType instead.
     */
    @GET("mechanic/car/listCarMaintencePlan")
    Observable<X3BaseCallModel<List<PlanListBean>>>  listCarMaintencePlan(@QueryMap Map<String,Object> bodyMap);


    /**
     * Returns a String keyed only by carId; sendCarMaintenceReport takes the same carId plus a
     * mobile.
     */
    @GET("mechanic/car/sendCarMaintenceReportBefore")
    Observable<X3BaseCallModel<String>> sendCarMaintenceReportBefore(@Query("carId") long carId);

    /**
     * carId is always sent; a null mobile is dropped from the query.
     */
    @POST("mechanic/car/sendCarMaintenceReport")
    Observable<X3BaseCallModel<Object>> sendCarMaintenceReport(@Query("carId") long carId,
                                                                @Query("mobile") String mobile);

    /**
     * monthType is an int and always sent alongside carId.
     */
    @GET("mechanic/car/getCarMaintencePlanListByCarId")
    Observable<X3BaseCallModel<List<PlanListBean>>>  getCarMaintencePlanListByCarId(@Query("carId") long carid,
                                                                                    @Query("monthType") int monthType);

    /**
     * Same list type and monthType as the carId variant, keyed by serviceBaseSn instead.
     */
    @GET("mechanic/car/getCarMaintencePlanListByServiceBaseSn")
    Observable<X3BaseCallModel<List<PlanListBean>>>  getCarMaintencePlanListByServiceBaseSn(@Query("serviceBaseSn") String sn,
                                                                                            @Query("monthType") int monthType);


    /**
     * Extends deleteCarPlan's request with reason and otherReason on the same path; a null
     * otherReason is omitted.
     */
    @POST("notification/deleteCarMaintenancePlan")
    Observable<X3BaseCallModel<Object>> deleteCarMaintenancePlan(@Query("id") long id,
                                                                  @Query("reason") String reason,
                                                                  @Query("otherReason") String otherReason);

    /**
     * Identical binding to finishCarPlan.
     */
    @POST("notification/finishCarMaintenancePlan")
    Observable<X3BaseCallModel<Object>> finishCarMaintenancePlan(@Query("id") long id);

    /**
     * Same path as updateCarPlan but with a PlanListBean body and untyped result.
     */
    @POST("notification/updateCarMaintenancePlan")
    Observable<X3BaseCallModel<Object>> updateCarMaintenancePlan(@Body PlanListBean bean );

    /**
     * Parameterless GET decoding MainDaysAndMobileBean.
     */
    @GET("mechanic/getRemaindValidityDaysAndMobile")
    Observable<X3BaseCallModel<MainDaysAndMobileBean>> getRemaindValidityDaysAndMobile();

    /**
     * A list of strings goes in and a list of strings comes back; the body is posted even when
     * empty.
     */
    @POST("mechanic/car/listStoreCarIcon")
    Observable<X3BaseCallModel<List<String>>> listStoreCarIcon(@Body List<String> list);

    /**
     * Grouped service list per work base; delDetectionService removes one entry by three ids.
     */
    @GET("mechanic/getDetectionTouchServiceListGroupByQuestionBase")
    Observable<X3BaseCallModel<List<AloneServiceNewBean>>> getTouchServiceList(@Query("workBaseId") long workBaseId);

    /**
     * The Java names deSerId and reasonId map to detectionTouchServiceId and questionBaseId; only
     * the annotation names reach the server.
     */
    @POST("mechanic/delDetectionTouchServiceByQuestionBaseIdAndDetectionTouchService")
    Observable<X3BaseCallModel<Object>> delDetectionService(@Query("detectionTouchServiceId") long deSerId,
                                                            @Query("questionBaseId") long reasonId,
                                                            @Query("workBaseId") long workBaseId);

    /**
     * Takes only workBaseId, unlike delDetectionService, which names a single entry.
     */
    @POST("mechanic/delAllTouchService")
    Observable<X3BaseCallModel<Object>> delAllTouchService(@Query("workBaseId") long id);


    /**
     * Single-bean update; saveDetectionServiceList posts the list form of the same type.
     */
    @POST("mechanic/updateDetectionTouchServiceSingle")
    Observable<X3BaseCallModel<Object>> updateDeService(@Body AloneServiceListBean bean);


    /**
     * Posts NewServiceHeaderBean whole; getServiceListByCarId returns the same type.
     */
    @POST("carplan/saveCarMaintenancePlan_V210707")
    Observable<X3BaseCallModel<Object>> saveCarMaintenancePlan(@Body NewServiceHeaderBean bean);

    /**
     * A null keyword is dropped, leaving only carId in the query.
     */
    @GET("carplan/searchServiceByCarId_V210707")
    Observable<X3BaseCallModel<List<NewServiceHeaderBean.AlreadyInPlanListBean>>> searchServiceByCarId(@Query("carId") long id,
                                                                                                        @Query("keyword") String key);

    /**
     * 智能心跳检测
     */
    @GET("heartbeat/getHeartbeatToken")
    Observable<X3BaseCallModel<HeartBeatTokenBean>> getHeartBeatToken();

    /**
     * 获取自定义服务信息
     */
    @POST("search/listServiceBaseByCategory")
    Observable<X3BaseCallModel<List<ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean>>> listServiceBaseByCategory(@Body SearchBean bean);


    /**
     * Item id and work id are primitives: (12, 7) yields
     * questionDetectionTempletItemId=12&workBaseId=7.
     */
    @GET("mechanic/getQuestionBaseListByTempletItemId")
    Observable<X3BaseCallModel<List<TagDetectionBean>>> getQuestionBaseListByTempletItemId( @Query("questionDetectionTempletItemId")  long tid,
                                                                                             @Query("workBaseId")  long id);

    /**
     * Share data for a work base, decoded as WorkCaptureBean.
     */
    @GET("detection/getWorkReportInfoForShare")
    Observable<X3BaseCallModel<WorkCaptureBean>> getWorkReportInfoForShare(@Query("workBaseId") long id);

    /**
     * getReceiveBaseForMechanicV221108 returns the same ServiceInfoBean type from another path.
     */
    @GET("mechanic/receive/getReceiveBaseForMechanic")
    Observable<X3BaseCallModel<ServiceInfoBean>> getReceiveBaseForMechanic(@Query("receiveBaseId") long id);

    /**
     * Parameterless; assignWorkStaff and saveWorkBase both post List<Long> bodies.
     */
    @GET("mechanic/receive/listStoreStaffBase")
    Observable<X3BaseCallModel<List<StaffListBean>>> listStoreStaffBase();

    /**
     * Query map plus a List<Long> body; both must be non-null, because Retrofit rejects a null
     * body and a null map.
     */
    @POST("order/saveWorkBaseV0823")
    Observable<X3BaseCallModel<SaveWorkSuccessBean>> saveWorkBase(@QueryMap Map<String,Object> map,
                                                                   @Body List<Long> body);

    /**
     * String list body with routerReference always sent; the reply is the WorkBaseBean nested in
     * ServiceInfoBean.
     */
    @POST("order/saveOrDeleteReceiveService")
    Observable<X3BaseCallModel<ServiceInfoBean.WorkBaseBean>> saveOrDeleteReceiveVariantForStandard(@Query("receiveBaseId") long id,
                                                                            @Body List<String> body,
                                                                            @Query("routerReference") boolean routerReference);
    /**
     * getServiceBaseListInfoForWork, its V0630 and V4 forms, getServiceBaseListWithRouterInfo,
     * ForBrand and ForRouter share this map-in, SelectWorkBean-list-out shape; only the path
     * differs.
     */
    @GET("order/getServiceBaseListInfoForWorkV2")
    Observable<X3BaseCallModel<List<SelectWorkBean>>> getServiceBaseListInfoForWork(@QueryMap Map<String,Object> map);

    /**
     * The key is receiveBaseId though the Java parameter is arrId.
     */
    @GET("mechanic/receive/mapReceiveGraphAndReceiveBaseAndEdaijiaBusinessStatus")
    Observable<X3BaseCallModel<MapReceiveStatusBean>> mapReceiveListStatus(@Query("receiveBaseId") long arrId);

    /**
     * openReportOnHub and getOpenReportStatus are keyed by workBaseId; the status is an Integer
     * payload, the open call's is untyped.
     */
    @GET("mechanic/openReportOnHub")
    Observable<X3BaseCallModel<Object>> openReportOnHub(@Query("workBaseId") long id);

    /**
     * Boxed Integer status, so null is possible when the payload is absent.
     */
    @GET("mechanic/getOpenReportStatus")
    Observable<X3BaseCallModel<Integer>> getOpenReportStatus(@Query("workBaseId") long id);

    /**
     * Follow-up mechanics per car; reverseAddFollowup posts ids for the same carId key.
     */
    @GET("mechanic/receive/listFollowupMechanicForCarOwnerUser")
    Observable<X3BaseCallModel<List<AddStaffBean>>> listFollowupMechanicForCarOwnerUser(@Query("carId") long id);

    /**
     * carId in the query, ids in the body; an empty list is still posted.
     */
    @POST("mechanic/receive/reverseAddFollowup")
    Observable<X3BaseCallModel<Object>> reverseAddFollowup(@Query("carId") long carId,
                                                            @Body List<Long> list);

    /**
     * Returns PickCarResBean for one base; closeReceiveBaseBatch sends several ids in an
     * X3CloseIdBean body.
     */
    @GET("order/closeReceiveBase")
    Observable<X3BaseCallModel<PickCarResBean>> closeReceiveBase(@Query("receiveBaseId") long id);

    /**
     * Four readers here: this path and the plain one return UnCompleteBean, the 1226V1 and 1226V2
     * paths return AloneProgressBean.
     */
    @GET("mechanic/getUnCompleteQuestionList0325")
    Observable<X3BaseCallModel<List<UnCompleteBean>>> getUnCompleteQuestionListDx(@Query("workBaseId") long id);

    /**
     * Same workBaseId key and UnCompleteBean payload as the variant above, on another path.
     */
    @GET("mechanic/getUnCompleteQuestionList")
    Observable<X3BaseCallModel<List<UnCompleteBean>>> getUnCompleteQuestionList(@Query("workBaseId") long id);

    /**
     * No input; the config arrives as BrandMechanicBean.
     */
    @GET("mechanic/getBrandMechConfig")
    Observable<X3BaseCallModel<BrandMechanicBean>> getBrandMechConfig();

    /**
     * Staff ids are the body while the work id is a query value; an empty list is posted as is.
     */
    @POST("mechanic/receive/assignWorkStaff")
    Observable<X3BaseCallModel<Object>> assignWorkStaff(@Query("workBaseId") long id,
                                                        @Body List<Long> arr);


    /**
     * recordingScreenOnHub and getRecordingScreenStatus pair the same way as the report-on-hub
     * calls.
     */
    @POST("mechanic/recordingScreenOnHub")
    Observable<X3BaseCallModel<Object>> recordingScreenOnHub(@Query("workBaseId") long id);

    /**
     * Boxed Integer status.
     */
    @GET("mechanic/getRecordingScreenStatus")
    Observable<X3BaseCallModel<Integer>> getRecordingScreenStatus(@Query("workBaseId") long id);


    /**
     * Query map plus a List<Long> body; neither may be null.
     */
    @POST("mechanic/receive/updateWorkBaseTime")
    Observable<X3BaseCallModel<Object>> updateWorkBaseTime(@QueryMap Map<String,Object> qMap,
                                                            @Body List<Long> list);

    /**
     * Returns the nested WorkBaseBean alone, the type saveOrDeleteReceiveVariantForStandard also
     * returns.
     */
    @GET("mechanic/receive/getWorkBase")
    Observable<X3BaseCallModel<ServiceInfoBean.WorkBaseBean>> getWorkBase(@Query("id") long id);

    /**
     * The generic type is ArrayList rather than List, so callers receive that concrete type.
     */
    @GET("maintenance/listMaintenanceServcieByCarId")
    Observable<X3BaseCallModel<ArrayList<MainTainPlanBean>>> listMaintenanceServcieByCarId(@Query("carId") long carId);

    /**
     * Map-driven form decoding QuesSystemSnBean; saveDetectionFirstInfo posts DetectionNewBean
     * lists.
     */
    @GET("mechanic/receive/getQuestionBaseBySystemSn_V0915")
    Observable<X3BaseCallModel<QuesSystemSnBean>> getNewQuestionSystemSn(@QueryMap Map<String,Object> map);

    /**
     * Close in name to saveDetectionFirestInfo, but this takes DetectionNewBean and the other
     * CarTyreAloneBean, on different paths.
     */
    @POST("mechanic/receive/saveDetectionFirstInfoNew_V0915")
    Observable< X3BaseCallModel<Object>> saveDetectionFirstInfo(@Body List<DetectionNewBean> detectionBean,
                                                                 @Query("receiveBaseId") long id);


    /**
     * Body-only update; a null bean throws before sending.
     */
    @POST("maintenance/updateMaintenanceServcie")
    Observable< X3BaseCallModel<Object>> updateMaintenanceServcie(@Body UpdateMainTainPlan body);

    /**
     * Parameterless; reuses LiveSelectCarBean as its element type.
     */
    @GET("mechanic/receive/listTyreDetectionCarNum")
    Observable<X3BaseCallModel<List<LiveSelectCarBean>>> listTyreDetectionCarNum();

    /**
     * A null keyword sends no filter; showAllCarStyleV1 reads SearchCarBrandBean entries for the
     * same key.
     */
    @GET("mechanic/receive/showAllCarStyle")
    Observable<X3BaseCallModel<List<CarStyleBean>>> showAllCarStyle(@Query("keyword") String key);

    /**
     * Untyped payload, unlike its boolean setter below.
     */
    @GET("profile/getCheckQuestionSet")
    Observable<X3BaseCallModel<Object>>  getCheckQuestionSet();

    /**
     * photoFirst is a primitive, so every call states the flag explicitly.
     */
    @POST("profile/updateCheckQuestionSet")
    Observable<X3BaseCallModel<Object>>  updateCheckQuestionSet(@Query("photoFirst") boolean b);

    /**
     * Comments per question base as plain strings.
     */
    @GET("mechanic/showCommonComments")
    Observable<X3BaseCallModel<List<String>>>  showCommonComments(@Query("questionBaseId") long id);

    /**
     * Completed detections per receive base.
     */
    @GET("order/getDetectionList")
    Observable<X3BaseCallModel<List<DoneDetectionBean>>> getDoneDetectionList(@Query("receiveBaseId") long id);

    /**
     * Parameterless GET decoding CheckNetBean.
     */
    @GET("network/networkDetection")
    Observable<X3BaseCallModel<CheckNetBean>>  networkDetection();

    /*---------------二手车相关API-------------*/

    @GET("usedCar/showUsedCarStatusV2")
    Observable<X3BaseCallModel<List<SecondHandCarTabBean>>> showUsedCarStatus();

    /**
     * The filter is the body, so paging and filters are not in the URL.
     */
    @POST("usedCar/getUsedCar")
    Observable<X3BaseCallModel<HomeUsedCarBean>> getUsedCarList(@Body UsedCarFilterCondition condition);

    /**
     * Gallery types per used car; getGalleryByType adds a parentToSysytem string to the same car
     * id.
     */
    @GET("usedCarGallery/getGalleryType")
    Observable<X3BaseCallModel<List<GalleryTitleBean>>> getGalleryType(@Query("usedCarId") long usedCarId);


    /**
     * The key is parentToSysytem as written; the Java name id is sent as usedCarId.
     */
    @GET("usedCarGallery/getGalleryByType")
    Observable<X3BaseCallModel<List<GalleryPicBean>>> getGalleryByType(@Query("usedCarId") long id,
                                                                        @Query("parentToSysytem") String sys);

    /**
     * Several ids deleted in one POST body; an empty list is still sent.
     */
    @POST("usedCarGallery/deleteGallery")
    Observable<X3BaseCallModel<Object>> delGalleryById(@Body List<Long> ids);

    /**
     * The Java parameter usedCarId is sent under key id, and the long named parentToSysytem under
     * resourceId.
     */
    @GET("usedCarGallery/updateGallery")
    Observable<X3BaseCallModel<Object>> updateGallery(@Query("id") long usedCarId,@Query("resourceId") long parentToSysytem);

    /**
     * Body-only POST with a UsedCarEntity.
     */
    @POST("usedCar/setCover")
    Observable<X3BaseCallModel<Object>> setCover(@Body UsedCarEntity entity) ;

    /**
     * Body-only save of a UsedCarResourceVo.
     */
    @POST("usedCarGallery/saveGallery")
    Observable<X3BaseCallModel<Object>> saveGallery(@Body UsedCarResourceVo rvo);

    /**
     * Looked up by vin; getConfigurationInfo uses the same key.
     */
    @GET("usedCar/getUsedCarInfo")
    Observable<X3BaseCallModel<UsedCarInfoBean>> getUsedCarInfo(@Query("vin") String vin);

    /**
     * No input; the enumerations arrive in CarOpInfoBean.
     */
    @GET("usedCar/mapUsedCarEnums")
    Observable<X3BaseCallModel<CarOpInfoBean>> mapUsedCarEnums();

    /**
     * Configuration rows for a vin; updateConfigurationInfo sends changes as UpdateConfigBean.
     */
    @GET("usedCar/getConfigurationInfo")
    Observable<X3BaseCallModel<List<CarConfigBean>>> getConfigurationInfo(@Query("vin") String vin);

    /**
     * Returns a boxed Long, so a missing value decodes to null.
     */
    @POST("usedCar/saveOrUpdateUsedCar")
    Observable<X3BaseCallModel<Long>> saveOrUpdateUsedCar(@Body UsedCarInfoBean entity);

    /**
     * The Java boolean detection is sent as ifDetection, always present.
     */
    @GET("usedCarReceive/showReportForUsedCar")
    Observable<X3BaseCallModel<List<CarReportBean>>> showReportForUsedCar(@Query("id") long id,
                                                                           @Query("ifDetection") boolean detection);


    /**
     * putAway, getConditionDetail and updateCondition share PutAwayBean, so a detail read can be
     * posted to updateCondition.
     */
    @POST("usedCar/putaway")
    Observable<X3BaseCallModel<Object>> putAway(@Body PutAwayBean bean);

    /**
     * Reads the PutAwayBean for one used car.
     */
    @GET("usedCar/getConditionDetail")
    Observable<X3BaseCallModel<PutAwayBean>> getConditionDetail(@Query("id") long id);


    /**
     * Same body type as putAway, on the update path.
     */
    @POST("usedCar/updateCondition")
    Observable<X3BaseCallModel<Object>> updateCondition(@Body PutAwayBean bean);

    /**
     * unshelve, reserve and unReserve each send id and fromStatus via GET; a null fromStatus is
     * omitted.
     */
    @GET("usedCar/unshelve")
    Observable<X3BaseCallModel<Object>> unshelve(@Query("id") long id,
                                                  @Query("fromStatus") String status);


    /**
     * Same two keys as unshelve.
     */
    @GET("usedCar/reserve")
    Observable<X3BaseCallModel<Object>> reserve(@Query("id") long id,
                                                 @Query("fromStatus") String status);

    /**
     * Same two keys as reserve.
     */
    @GET("usedCar/unReserve")
    Observable<X3BaseCallModel<Object>> unReserve(@Query("id") long id,
                                                   @Query("fromStatus") String status);

    /**
     * transactionPrice is a boxed Double: null omits it, and 12500.5 is sent as
     * transactionPrice=12500.5.
     */
    @POST("usedCar/outbound")
    Observable<X3BaseCallModel<Object>> outBound(@Query("id") long id,
                                                  @Query("fromStatus") String status,
                                                  @Query("subStatus") String sub,
                                                  @Query("transactionPrice") Double price);

    /**
     * Body-only POST of UpdateStaffBean.
     */
    @POST("usedCar/updateContactUsers")
    Observable<X3BaseCallModel<Object>> updateContactUsers(@Body UpdateStaffBean bean);

    /**
     * Body-only POST of EnterRecommendationBean.
     */
    @POST("usedCar/updateRecommendations")
    Observable<X3BaseCallModel<Object>> updateRecommendations(@Body EnterRecommendationBean bean);

    /**
     * tagPrice is a boxed Double converted with Double.toString, so ten million is sent as 1.0E7.
     */
    @GET("usedCar/updateTagPrice")
    Observable<X3BaseCallModel<Object>> updateTagPrice(@Query("usedCarId") long id,
                                                        @Query("tagPrice") Double price);


    /**
     * Sends fromStatus and toStatus; either one null is omitted from the query.
     */
    @POST("usedCar/updateUsedCarStatus")
    Observable<X3BaseCallModel<Object>> updateUsedCarStatus(@Query("id") long id,
                                                             @Query("fromStatus") String status,
                                                             @Query("toStatus") String toStatus);

    /**
     * Body-only POST of UpdateConfigBean.
     */
    @POST("usedCar/updateConfigurationInfo")
    Observable<X3BaseCallModel<Object>> updateConfigurationInfo(@Body UpdateConfigBean bean);

    /**
     * The Java statu is sent as usedCarStatus; null omits it.
     */
    @POST("mechanic/user/updateDefaultUsedCarStatus")
    Observable<X3BaseCallModel<Object>> updateDefaultUsedCarStatus(@Query("usedCarStatus") String statu);

    /**
     * carNum in the query; the reply is UsedCarReceiveBaseBean.
     */
    @POST("usedCarReceive/saveReceiveBaseForUsedCar")
    Observable<X3BaseCallModel<UsedCarReceiveBaseBean>> saveReceiveBaseForUsedCar(@Query("carNum") String carNum);

    /**
     * predictCollectionTime is a preformatted string; Retrofit percent-encodes spaces in it.
     */
    @GET("mechanic/receive/updatePredictCollectionTime")
    Observable<X3BaseCallModel<Object>> updatePredictCollectionTime(@Query("receiveBaseId") long id,
                                                                     @Query("predictCollectionTime") String times);

    /**
     * Parameterless; entries decode as AloneTestStaffBean.
     */
    @GET("mechanic/receive/getStaffList")
    Observable<X3BaseCallModel<List<AloneTestStaffBean>>> getStaffList();

    /**
     * AloneSaveTestCarBean is both body and payload.
     */
    @POST("qualityControl/save")
    Observable<X3BaseCallModel<AloneSaveTestCarBean>>  save(@Body AloneSaveTestCarBean bean);

    /**
     * notifyReportInformation is always sent; a null mobile is omitted.
     */
    @POST("mechanic/receive/sendCollectionCertificate")
    Observable<X3BaseCallModel<Object>>  sendCollectionCertificate(@Query("mobile") String mobile,
                                                                    @Query("receiveBaseId") long receiveBaseId,
                                                                    @Query("notifyReportInformation") boolean info);

    /**
     * Parameterless read into PickCarFetchBean.
     */
    @GET("base/getStoreBasePreference")
    Observable<X3BaseCallModel<PickCarFetchBean>>  getStoreBasePreference();

    /**
     * receiveBaseCode is a string, so leading zeros are kept; receiveBaseId is always sent, 0
     * included.
     */
    @GET("mechanic/receive/verifyReceiveBase")
    Observable<X3BaseCallModel<Long>>  verifyReceiveBase(@Query("isPreciseCollection") boolean isCollection,
                                                          @Query("receiveBaseCode") String receiveBaseCode,
                                                          @Query("receiveBaseId") long receiveBaseId);

    /**
     * The key is id although the Java name is receiveBaseId.
     */
    @GET("qualityControl/getAllByReceiveBaseIdV2")
    Observable<X3BaseCallModel<PickCarPreBean>>  getAllByReceiveBaseIdV2(@Query("id") long receiveBaseId);

    /**
     * updateQualityTesting posts the same X3QaDetailBean type back.
     */
    @GET("qualityControl/getQualityTestingByWorkBaseIdAndServiceBaseSn")
    Observable<X3BaseCallModel<X3QaDetailBean>>  getQualityTestingByWorkBaseIdAndServiceBaseSn(@Query("serviceBaseSn") String serviceBaseSn,
                                                                                                 @Query("workBaseId") long workBaseId);
    /**
     * Body type matches the read above.
     */
    @POST("qualityControl/updateQualityTesting")
    Observable<X3BaseCallModel<Object>>  updateQualityTesting(@Body X3QaDetailBean bean);

    /**
     * mobile and receiveBaseId in the query.
     */
    @POST("qualityControl/sendQualityTesting")
    Observable<X3BaseCallModel<Object>>  sendQualityTesting(@Query("mobile") String mobile,
                                                         @Query("receiveBaseId") long receiveBaseId);

    /**
     * The Java parameter receiveBaseId is sent under carId.
     */
    @GET("carplan/getCarMaintenancePlanListV2")
    Observable<X3BaseCallModel<X3AllPlanBean>>  getCarMaintenancePlanListV2(@Query("carId") long receiveBaseId);


    /**
     * Body-only save of X3CreatePlanBean.
     */
    @POST("carplan/saveCarMaintenancePlanList")
    Observable<X3BaseCallModel<Object>> saveCarMaintenancePlanList(@Body X3CreatePlanBean bean);

    /**
     * Keyed by workBaseId, decoding ProcessExportVideoResBean.
     */
    @GET("detection/getSyntheticVideoInfo")
    Observable<X3BaseCallModel<ProcessExportVideoResBean>>  getSyntheticVideoInfo(@Query("workBaseId") long workBaseId);


    /**
     * Parameterless list of ProcessVideoBgmBean.
     */
    @GET("detection/getVideoBgm")
    Observable<X3BaseCallModel<List<ProcessVideoBgmBean>>>  getVideoBgm();

    /**
     * Same ifToday key as obtainStaffBaseWork but a different path, with a BottomWorkListBean
     * payload instead of a list.
     */
    @GET("mechanic/getNotWorkedBaseByStaffBaseId2V2")
    Observable<X3BaseCallModel<BottomWorkListBean>>  getNotWorkedBaseByStaffBaseId2V2(@Query("ifToday") boolean ifToday);

    /**
     * A null enterpriseCode is omitted, leaving no query.
     */
    @GET("valid/showAreaCodeByEnterpriseCode")
    Observable<X3BaseCallModel<GlobalAreaBean>>  showAreaCodeByEnterpriseCode(@Query("enterpriseCode") String enterpriseCode);

    /**
     * Body-only POST of ShareStatisticsBean.
     */
    @POST("share/shareStatistics")
    Observable<X3BaseCallModel<Object>>  shareStatistics(@Body ShareStatisticsBean bean);

    /**
     * mobile and receiveBaseId in the query.
     */
    @POST("mechanic/receive/sendDetectionFirstSms")
    Observable<X3BaseCallModel<Object>>  sendDetectionFirstSms(@Query("mobile") String mobile,
                                                               @Query("receiveBaseId") long receiveBaseId);

    /**
     * Keyed by receivePriceId rather than receiveBaseId.
     */
    @POST("detection/sendQuotationSms")
    Observable<X3BaseCallModel<Object>>  sendQuotationSms(@Query("mobile") String mobile,
                                                           @Query("receivePriceId") long receivePriceId);

    /**
     * Parameterless read into MiniProgramBean.
     */
    @GET("miniprogram/getMiniProgramShareConfig")
    Observable<X3BaseCallModel<MiniProgramBean>>  getMiniProgramShareConfig();

    /**
     * updateReceiveTablePriority posts the same ServiceTabsOrderBean list back.
     */
    @GET("mechanic/receive/getReceiveTable")
    Observable<X3BaseCallModel<List<ServiceTabsOrderBean>>>   getReceiveTable();

    /**
     * GET with three values; priority int and status boolean are always sent.
     */
    @GET("mechanic/receive/updateReceiveTableStatus")
    Observable<X3BaseCallModel<Object>>   updateReceiveTableStatus(@Query("priority") int priority,
                                                                    @Query("receiveTableId") long receiveTableId,
                                                                    @Query("status") boolean status);

    /**
     * Parameterless GET with untyped result.
     */
    @GET("mechanic/receive/resetReceiveTable")
    Observable<X3BaseCallModel<Object>>   resetReceiveTable();

    /**
     * updateHomeReceiveTablePriority and updateHomeUsedCarPriority post the same element type to
     * other paths.
     */
    @POST("mechanic/receive/updateReceiveTablePriority")
    Observable<X3BaseCallModel<Object>>   updateReceiveTablePriority(@Body List<ServiceTabsOrderBean> bean);

    /**
     * getReceiveBaseTableInfo is bound four times, decoding ServiceQuoteBean, ServiceQualityBean,
     * ServiceTestCarBean or WorkBaseBean; since the declared type alone decides decoding, callers
     * pair each table value with the variant whose type fits it.
     */
    @GET("mechanic/receive/getReceiveBaseTableInfo")
    Observable<X3BaseCallModel<List<ServiceQuoteBean>>>   getReceiveBaseTableInfo(@Query("receiveBaseId") long id,
                                                                                 @Query("table") String table);
    /**
     * Quality variant of the same path.
     */
    @GET("mechanic/receive/getReceiveBaseTableInfo")
    Observable<X3BaseCallModel<List<ServiceQualityBean>>>   getReceiveBaseTableInfoQa(@Query("receiveBaseId") long id,
                                                                                     @Query("table") String table);
    /**
     * Test-car variant of the same path.
     */
    @GET("mechanic/receive/getReceiveBaseTableInfo")
    Observable<X3BaseCallModel<List<ServiceTestCarBean>>>   getReceiveBaseTableInfoTestCar(@Query("receiveBaseId") long id,
                                                                                             @Query("table") String table);

    /**
     * Same ServiceInfoBean payload as getReceiveBaseForMechanic, from another path.
     */
    @GET("mechanic/receive/getReceiveBaseForMechanic_V221108")
    Observable<X3BaseCallModel<ServiceInfoBean>>   getReceiveBaseForMechanicV221108(@Query("receiveBaseId") long receiveBaseId);

    /**
     * 确认收款、删除报价单
     */

    @GET("order/updateReceivePricePayStatus")
    Observable<X3BaseCallModel<Object>>   updateReceivePricePayStatus(@Query("id") long receiveBaseId);

    /**
     * GET carrying only the id key.
     */
    @GET("order/delReceivePrice")
    Observable<X3BaseCallModel<Object>> delReceivePrice(@Query("id") long recId);

    /*--------品牌相关API------*/

    @GET("brandManager/showStoreBase")
    Observable<X3BaseCallModel<List<X3StoresBean>>>   showStoreBase();

    /**
     * getAllStaffListV2 returns the same X3HandStaffBean type from another path.
     */
    @GET("brandManager/getAllStaffList")
    Observable<X3BaseCallModel<List<X3HandStaffBean>>>   getAllStaffList();

    /**
     * Returns RegisterAndLoginBean, the same payload type as obtainLogin.
     */
    @POST("brandManager/storeChange")
    Observable<X3BaseCallModel<RegisterAndLoginBean>>   storeChange(@Body X3ChangeStoreHandStaffBean bean);


    /**
     * updateUnCompleteReasonList posts UnCompleteListBean entries.
     */
    @GET("mechanic/receive/showUnCompleteReasonEnum")
    Observable<X3BaseCallModel<List<ServiceConvertReasonBean>>>  showUnCompleteReasonEnum();

    /**
     * List body; null throws.
     */
    @POST("mechanic/receive/updateUnCompleteReasonList")
    Observable<X3BaseCallModel<Object>>    updateUnCompleteReasonList(@Body List<ServiceConvertBean.UnCompleteListBean> list);

    /*-----看车记录API----*/
    @GET("browseHistory/recentlyBrowseHistory")
    Observable<X3BaseCallModel<BrowRecordBean>>   recentlyBrowseHistory();

    /**
     * pageNum and pageSize are primitives and always sent.
     */
    @GET("browseHistory/getHistory")
    Observable<X3BaseCallModel<List<BrowRecordCar>>>  getHistory(@Query("pageNum") int pageNum,
                                                                                  @Query("pageSize") int pageSize);
    /*-----报价单相关API----*/

    @GET("quotation/getQuotationById")
    Observable<X3BaseCallModel<QuotationInfo>>   getQuotationById(@Query("id") long id);

    /**
     * recentUsePartsInfoV1216 has identical parameters on another path.
     */
    @GET("quotation/recentUsePartsInfo")
    Observable<X3BaseCallModel<List<QuotationInfo.PartsWorkInfo>>>  recentUsePartsInfo(@Query("receiveBaseId") long receiveBaseId,
                                                                                        @Query("serviceBaseSn") String serviceBaseSn);

    /**
     * A null serviceBaseName omits the only parameter.
     */
    @GET("quotation/groupList")
    Observable<X3BaseCallModel<List<QuotePartsBean>>>  groupList(@Query("serviceBaseName") String name);

    /**
     * This path uses keyWord while pagePartsInfoV250521 uses keyword; query keys are
     * case-sensitive.
     */
    @GET("quotation/pagePartsInfo")
    Observable<X3BaseCallModel<QuoteAllPartsBean>>  pagePartsInfo(@Query("keyWord") String keyword,
                                                                   @Query("pageNum")  int page,
                                                                   @Query("pageSize") int size);

    /**
     * receiveBaseId is a String here, unlike the long used elsewhere.
     */
    @GET("quotation/getAllWorkType")
    Observable<X3BaseCallModel<List<QuoteWorkTypeBean>>>   getAllWorkType(@Query("receiveBaseId") String receive,
                                                                           @Query("serviceBaseSn") String sn);

    /**
     * keyWord is omitted when null.
     */
    @GET("partsInfo/getAllProductCategory")
    Observable<X3BaseCallModel<List<QuotationProduct>>>   getAllProductCategory(@Query("keyWord") String key);

    /**
     * partsNo lookup with an untyped result.
     */
    @GET("partsInfo/findByPartsNo")
    Observable<X3BaseCallModel<Object>>   findByPartsNo(@Query("partsNo") String sn);


    /**
     * QuotationInfo in and out, so the returned quote can replace the one sent.
     */
    @POST("quotation/saveOrUpdateReceivePrice")
    Observable<X3BaseCallModel<QuotationInfo>>   saveOrUpdateReceivePrice(@Body QuotationInfo info);

    /**
     * Map-driven list of QuotationServiceInfoBean.
     */
    @GET("quotation/getReceiveWorkServer")
    Observable<X3BaseCallModel<List<QuotationServiceInfoBean>>>   getReceiveWorkServer(@QueryMap Map<String,Object> map);

    /**
     * Posts service sns, returns price detail entries.
     */
    @POST("quotation/getServerNormQuotationByServerSn")
    Observable<X3BaseCallModel<List<QuotationInfo.ReceivePriceDetailVoListBean>>>   getServerNormQuotationByServerSn(@Body List<String>sns);

    /**
     * hidden is a primitive boolean, so both true and false go through this call.
     */
    @GET("detection/hiddenWorkBase")
    Observable<X3BaseCallModel<Object>>   hiddenWorkBase(@Query("hidden") boolean b,@Query("workBaseId") long workBaseId);

    /**
     * WorkBaseBean variant of getReceiveBaseTableInfo.
     */
    @GET("mechanic/receive/getReceiveBaseTableInfo")
    Observable<X3BaseCallModel<List<ServiceInfoBean.WorkBaseBean>>>   getReceiveBaseTableInfoAlone(@Query("receiveBaseId") long id,
                                                                                                     @Query("table") String table);

    /**
     * Status per receive base.
     */
    @GET("quotation/getQuotationStatus")
    Observable<X3BaseCallModel<QuotationStatusBean>>   getQuotationStatus(@Query("receiveBaseId") long receiveBaseId);


    /**
     * startDate is sent as the caller formats it.
     */
    @GET("mechanic/receive/workStaffBase")
    Observable<X3BaseCallModel<List<ArrangeWorkStaffBean>>>  workStaffBase(@Query("startDate") String time);

    /**
     * Key id carries receiveBaseId; updateReceivePricePayStatus and updateCarPlanStatus post
     * PlaneInQuoteBean back.
     */
    @GET("quotation/getQuotationCarPlan")
    Observable<X3BaseCallModel<PlaneInQuoteBean>>  getQuotationCarPlan(@Query("id") long receiveBaseId);

    /**
     * Parameterless list of PlanDelBean.
     */
    @GET("quotation/showDelCause")
    Observable<X3BaseCallModel<List<PlanDelBean>>>  showDelCause();

    /**
     * Overload of the GET updateReceivePricePayStatus taking an id; this POST sends a
     * PlaneInQuoteBean to quotation rather than order.
     */
    @POST("quotation/updateReceivePricePayStatus")
    Observable<X3BaseCallModel<Object>>  updateReceivePricePayStatus(@Body PlaneInQuoteBean info);

    /**
     * X3LanguageWord body on a POST returning the language list.
     */
    @POST("system/listSystemLanguage")
    Observable<X3BaseCallModel<List<X3LanguageBean>>>  listSystemLanguage(@Body X3LanguageWord word);

    /**
     * setWorkDetectionThemeStyle writes one style string for the same workBaseId.
     */
    @GET("mechanic/getAllDetectionThemeStyle")
    Observable<X3BaseCallModel<List<X3ReportTheme>>>  getAllDetectionThemeStyle(@Query("workBaseId") long word);

    /**
     * A null style is omitted, leaving only workBaseId.
     */
    @GET("mechanic/setWorkDetectionThemeStyle")
    Observable<X3BaseCallModel<Object>>  setWorkDetectionThemeStyle(@Query("workBaseId") long workBaseId,
                                                                     @Query("detectionThemeStyle") String detectionThemeStyle);



    /**
     * 巡检
     */

    @GET("mechanic/inspection/showDetectionFirstToStoreType")
    Observable<X3BaseCallModel<List<X3OpItemBean>>>  showDetectionFirstToStoreType();

    /**
     * X3OpItemBean entries, like showDetectionFirstToStoreType.
     */
    @GET("mechanic/inspection/findAllInsuranceBrandStatus")
    Observable<X3BaseCallModel<List<X3OpItemBean>>>  findAllInsuranceBrandStatus();

    /**
     * Path holds areaCode and phoneNum, query holds msgId and smsCode; null path values throw
     * while null query values are dropped.
     */
    @POST("mechanic/receive/bindCarByPhoneV2/{areaCode}/{phoneNum}")
    Observable<X3BaseCallModel<Object>>  bindCarByPhoneV2(@Path("areaCode") String areaCode,
                                                           @Path("phoneNum") String phoneNum,
                                                           @Query("msgId") String msgId,
                                                           @Query("smsCode") String smsCode);

    /**
     * Overload of the two-argument getDetectionFirstInfo: long id plus sign and version, decoding
     * DetectionNewBean lists.
     */
    @GET("mechanic/inspection/getDetectionFirstInfo_V230412")
    Observable<X3BaseCallModel<List<DetectionNewBean>>>   getDetectionFirstInfo(@Query("receiveBaseId") long receiveBaseId,
                                                                                 @Query("sign") boolean sign,
                                                                                 @Query("version") int version);

    /**
     * Adds isNewVersion to the same three keys.
     */
    @GET("mechanic/inspection/getDetectionFirstInfoDetail_V230412")
    Observable<X3BaseCallModel<List<DetectionNewBean>>>   getEditeDetectionFirstInfoDetail(@Query("receiveBaseId") long receiveBaseId,
                                                                                            @Query("sign") boolean sign,
                                                                                            @Query("version") int version,
                                                                                            @Query("isNewVersion") boolean isNewVersion);

    /**
     * fuelType int always sent; showDetectionFirstType uses it with another payload type.
     */
    @GET("mechanic/inspection/showDetectionFirstTypeV2")
    Observable<X3BaseCallModel<List<FirstFaultTypeBean>>>   showDetectionFirstTypeFault(@Query("fuelType") int type);

    /**
     * Same fuelType key, decoding X3FirstAloneKVBean.
     */
    @GET("mechanic/inspection/showDetectionFirstType")
    Observable<X3BaseCallModel<X3FirstAloneKVBean>>   showDetectionFirstType(@Query("fuelType") int type);

    /**
     * getAllByType narrows the same X3FaultLightBean list by a type string.
     */
    @GET("mechanic/inspection/getAllLight")
    Observable<X3BaseCallModel<List<X3FaultLightBean>>>   getAllLight();

    /**
     * A null type omits the filter.
     */
    @GET("mechanic/inspection/getAllByType")
    Observable<X3BaseCallModel<List<X3FaultLightBean>>>   getAllByType(@Query("type") String type);

    /**
     * V2 list of X3HandStaffBean.
     */
    @GET("brandManager/getAllStaffListV2")
    Observable<X3BaseCallModel<List<X3HandStaffBean>>>   getAllStaffListV2();


    /**
     * One car's CarDetailInfoBean.
     */
    @GET("mechanic/car/getCarForMechanicV0411")
    Observable<X3BaseCallModel<CarDetailInfoBean>>   getCarForMechanicV0411(@Query("carId") long carId);
    /**
     * The table string selects rows for the car.
     */
    @GET("mechanic/car/getCarTableInfo")
    Observable<X3BaseCallModel<List<CarDetailInfoRecordBean>>>   getCarTableInfo(@Query("carId") long carId,
                                                                                  @Query("table") String table);
    /**
     * Body-only POST of UpdateCarDetailInfoBean.
     */
    @POST("mechanic/car/updateCarDetailInfo")
    Observable<X3BaseCallModel<Object>>   updateCarDetailInfo(@Body UpdateCarDetailInfoBean bean);

    /**
     * Paged login records; both ints always sent.
     */
    @GET("mechanic/getLoginRecordList")
    Observable<X3BaseCallModel<LoginRecordBean>>   getLoginRecordList(@Query("pageNum") int pageNum,
                                                                       @Query("pageSize") int pageSize);

    /**
     * Keyed by carId, decoding CarRiskBean.
     */
    @GET("mechanic/receive/getCarStyleQuestion")
    Observable<X3BaseCallModel<CarRiskBean>>   getCarStyleQuestion(@Query("carId") long carId);

    /**
     * markResolve_V210628 posts an X3CarRiskMarkBean.
     */
    @GET("mechanic/car/getNotResolveQuestionsV2")
    Observable<X3BaseCallModel<List<CarRiskQuestionBean>>>   getNotResolveQuestions(@Query("carId") long carId);

    /**
     * Untyped result for one car and workProcedureQuestionId.
     */
    @GET("mechanic/car/getNotResolveService")
    Observable<X3BaseCallModel<Object>>   getNotResolveService(@Query("carId") long carId,
                                                                @Query("workProcedureQuestionId") long quesId);
    /**
     * Body-only POST.
     */
    @POST("mechanic/car/markResolve_V210628")
    Observable<X3BaseCallModel<Object>>   markResolve_V210628(@Body X3CarRiskMarkBean bean);

    /**
     * Body-only feedback POST.
     */
    @POST("feedback/save")
    Observable<X3BaseCallModel<Object>> feedback(@Body X3FeedBackReqBean bean);

    /**
     * The Java carId is sent as usedCarId.
     */
    @POST("usedCar/sendUsedCar")
    Observable<X3BaseCallModel<Object>> sendUsedCar(@Query("mobile") String mobile,
                                                     @Query("usedCarId") long carId);

    /**
     * initUpload returns X3InitUploadBean, uploadPart sends parts with query data in qMap,
     * completeUpload posts X3UploadCompleteRequestBean; this interface does not enforce that
     * order.
     */
    @POST("oss/part/initUpload")
    Observable<X3BaseCallModel<X3InitUploadBean>> initUpload();

    /**
     * qMap is Map<String,String>; a null value in it throws before sending.
     */
    @Multipart
    @POST("oss/part/uploadPart")
    Observable<X3BaseCallModel<Object>> uploadPart(@PartMap Map<String, RequestBody> map,
                                                    @Part MultipartBody.Part part,
                                                    @QueryMap Map<String,String> qMap);

    /**
     * Final call of the part upload trio, returning X3UploadCompleteBean.
     */
    @POST("oss/part/completeUpload")
    Observable<X3BaseCallModel<X3UploadCompleteBean>> completeUpload(@Body X3UploadCompleteRequestBean bean);

    /**
     * The workBase/additionalConstructionItem binding posts the same WorkAddProgressBean with a
     * typed result.
     */
    @POST("construction/additionalConstructionItem")
    Observable<X3BaseCallModel<Object>> additionalConstructionItem(@Body WorkAddProgressBean aBean);

    /**
     * version is a long here, always sent with workBaseId.
     */
    @GET("construction/getWorkProcedureInfoByWorkBaseIdV2")
    Observable<X3BaseCallModel<WorkProcessBean>>   getWorkProcedureInfoByWorkBaseId(@Query("workBaseId") long queryId,
                                                                                     @Query("version") long version);
    /**
     * The Java name version is sent as id; the other getWorkServer posts to gpt/generateWorkStepV2
     * instead.
     */
    @GET("construction/getWorkServer")
    Observable<X3BaseCallModel<List<ProcessSiveTempLetBean>>>   getWorkServer(@Query("id") long version);

    /**
     * Shares the name getWorkServer but not the path or payload; generateWorkStepV3 takes the same
     * parameters.
     */
    @POST("gpt/generateWorkStepV2")
    Observable<X3BaseCallModel<ProcessAiResponseBean>>   getWorkServer(@Query("serviceBaseName") String serviceBaseName,
                                                                        @Query("workBaseId") long workBaseId);

    /**
     * The list overload saveWorkProcedure posts to workBase/saveWorkProcedure instead.
     */
    @POST("construction/saveWorkProcedure")
    Observable<X3BaseCallModel<WorkProcessOwnerBean>>   saveWorkProcedure(@Body WorkProcessBean bean);

    /**
     * The Java name version is sent as id.
     */
    @GET("mechanic/getWorkBaseStatus")
    Observable<X3BaseCallModel<WorkProcessOwnerBean>>   getWorkBaseStatus(@Query("id") long version);


    /**
     * receiveBaseId is the key; the Java parameter is named version.
     */
    @GET("mechanic/car/getAiIssue")
    Observable<X3BaseCallModel<X3IssueRecordBean>>   getAiIssue(@Query("receiveBaseId") long version);

    /**
     * X3AskRequestBean in, X3AskResponseBean out.
     */
    @POST("mechanic/car/aiConsultation")
    Observable<X3BaseCallModel<X3AskResponseBean>>   aiConsultation(@Body X3AskRequestBean bean);

    /**
     * closeReceiveBaseBatch takes ids in X3CloseIdBean.
     */
    @GET("mechanic/receive/listReceiveBaseNonCloseV2")
    Observable<X3BaseCallModel<List<ReceiveNoCloseBean>>>   listReceiveBaseNonClose();

    /**
     * Body-only batch POST.
     */
    @POST("mechanic/receive/closeReceiveBaseBatch")
    Observable<X3BaseCallModel<Object>>   closeReceiveBaseBatch(@Body X3CloseIdBean bean);


    /**
     * The key type carries the Java parameter orderId.
     */
    @GET("detectionOrder/getDetectionCountToast")
    Observable<X3BaseCallModel<AloneLeftCountTipBean>>   getDetectionCountToast(@Query("type") int orderId);

    /**
     * mobile and carId in the query.
     */
    @POST("powerBattery/sendBatteryReport")
    Observable<X3BaseCallModel<Object>>   sendBatteryReport(@Query("mobile") String mobile,
                                                             @Query("carId") long carId);

    /**
     * Parameterless read into GuanCeConfigBean.
     */
    @GET("base/getObservationConfigStatus")
    Observable<X3BaseCallModel<GuanCeConfigBean>>   getObservationConfigStatus();

    /**
     * saveTutorialsRecord posts X3SaveTutorialsRecordBean.
     */
    @GET("tutorials/getTutorialsList")
    Observable<X3BaseCallModel<List<X3NewCourseStatusBean>>>   getTutorialsList();


    /**
     * Body-only POST.
     */
    @POST("tutorials/saveTutorialsRecord")
    Observable<X3BaseCallModel<Object>>   saveTutorialsRecord(@Body X3SaveTutorialsRecordBean courseStatusBean);


    /**
     * receiveBaseId is a String here; updateIssuesStatus adds issuesKey and status.
     */
    @GET("mechanic/inspection/getIssuesList")
    Observable<X3BaseCallModel<List<FirstErrorTagBean>>>   getIssuesList(@Query("receiveBaseId") String receiveId,
                                                                          @Query("modelKey") String key);

    /**
     * status is always sent; null strings are omitted.
     */
    @POST("mechanic/inspection/updateIssuesStatus")
    Observable<X3BaseCallModel<Object>>   updateIssuesStatus(@Query("receiveBaseId") String receiveId,
                                                              @Query("modelKey") String key,
                                                              @Query("issuesKey") String issuekey,
                                                              @Query("status") boolean status);

    /**
     * Name search within a receive base.
     */
    @GET("mechanic/inspection/issues/searchCommonInspectionIssues")
    Observable<X3BaseCallModel<List<FirstSearchPartsBean>>>   searchCommonInspectionIssues(@Query("receiveBaseId") String receiveId,
                                                                                            @Query("inspectionIssuesName") String key);

    /**
     * workBaseId is a boxed Long: null omits it, leaving only receiveBaseId.
     */
    @GET("mechanic/inspection/issues/listInspectionIssuesAndException")
    Observable<X3BaseCallModel<List<FirstReasonBean>>>  listInspectionIssuesAndException(@Query("receiveBaseId") long receiveId,
                                                                                          @Query("workBaseId") Long baseId);

    /**
     * The Java receiveId is sent as workBaseId.
     */
    @POST("mechanic/inspection/issues/saveOrUpdateInspectionIssuesAndException")
    Observable<X3BaseCallModel<Object>>   saveOrUpdateInspectionIssuesAndException(@Body List<FirstReasonBean> body,
                                                                                    @Query("workBaseId") long receiveId);

    /**
     * The map named systemId supplies all query values; its ItemListBean is addQuestionBase's
     * body.
     */
    @POST("mechanic/treeQuestionToItem")
    Observable<X3BaseCallModel<List<AloneAddSystemBean>>>  treeQuestionToItem(@QueryMap Map<String,Object> systemId);


    /**
     * Same map contract, decoding AloneAddPointBean.
     */
    @POST("mechanic/treeQuestionBase")
    Observable<X3BaseCallModel<AloneAddPointBean>>  treeQuestionBase(@QueryMap Map<String,Object> systemId);

    /**
     * Posts one ItemListBean.
     */
    @POST("mechanic/addQuestionBase")
    Observable<X3BaseCallModel<AloneAddPointNotifyRefreshBean>>  addQuestionBase(@Body AloneAddSystemBean.ItemListBean body);

    /**
     * Two primitives identify the question.
     */
    @POST("mechanic/removeQuestionBase")
    Observable<X3BaseCallModel<Object>>  removeQuestionBase(@Query("questionDetectionTempletQuestionId") long queId,
                                                             @Query("workBaseId") long workBaseId);

    /*学习详情*/
    @GET("base/getStudyInfo")
    Observable<X3BaseCallModel<X3XiaoErTongConfigBean>>  getStudyInfo();

    /**
     * A null keyWord lists by carId alone.
     */
    @GET("carParts/getCarParts")
    Observable<X3BaseCallModel<List<CarPartsOilBean>>>  getCarParts(@Query("carId") long id,
                                                                     @Query("keyWord") String key);

    /**
     * The key is productCategorySn though the Java name is id.
     */
    @GET("carParts/getCarPartsBrand")
    Observable<X3BaseCallModel<List<PartsOilBrandBean>>>  getCarPartsBrand(@Query("productCategorySn") String id);

    /**
     * Body-only POST of CarPartsOilBean.
     */
    @POST("carParts/saveOrUpdateCarParts")
    Observable<X3BaseCallModel<Object>>  saveOrUpdateCarParts(@Body CarPartsOilBean bean);

    /**
     * carId query plus a body list of sns.
     */
    @POST("detectionParts/getProductCategoryParts")
    Observable<X3BaseCallModel<List<CarPartsOilCategoryBean>>>  getProductCategoryParts(@Query("carId") long id,
                                                                                         @Body List<String> sns);

    /**
     * This getPartsList takes one sn under detectionParts; the three-argument overload uses
     * carParts.
     */
    @GET("detectionParts/getPartsList")
    Observable<X3BaseCallModel<List<CarPartsOilCategoryBean>>>  getPartsList(@Query("productCategorySn") String sn);


    /**
     * Body list plus two query ids.
     */
    @POST("detectionParts/saveDetectionParts")
    Observable<X3BaseCallModel<Object>>  saveDetectionParts(@Body List<CarPartsOilCategoryBean> bean,
                                                             @Query("questionBaseId") long queId,
                                                             @Query("workBaseId") long wId);


    /**
     * Parts per work base.
     */
    @GET("detectionParts/getDetectionPartsList")
    Observable<X3BaseCallModel<List<CarPartsOilCategoryBean>>>  getDetectionPartsList(@Query("workBaseId") long wId);

    /**
     * GET with the id key only.
     */
    @GET("detectionParts/delDetectionParts")
    Observable<X3BaseCallModel<Object>>  delDetectionParts(@Query("id") long wId);

    /**
     * GET with the id key only.
     */
    @GET("workBase/delWorkProcedurePartsList")
    Observable<X3BaseCallModel<Object>>  delWorkProcedurePartsList(@Query("id") long wId);

    /**
     * Body update of one CarPartsOilCategoryBean.
     */
    @POST("workBase/updateWorkProcedurePartsV2")
    Observable<X3BaseCallModel<Object>>  updateWorkProcedureParts(@Body CarPartsOilCategoryBean bean);

    /**
     * Three-argument overload; id is sent as receiveBaseId.
     */
    @GET("carParts/getPartsList")
    Observable<X3BaseCallModel<List<CarPartsOilCategoryBean>>>  getPartsList(@Query("keyWord") String key,
                                                                              @Query("procedureName") String name,
                                                                              @Query("receiveBaseId") long id);

    /**
     * Boxed Long result; a second binding later uses the same path and signature.
     */
    @POST("workBase/saveWorkProcedureParts")
    Observable<X3BaseCallModel<Long>>  saveWorkProcedureParts(@Body CarPartsOilCategoryBean basBean,
                                                                          @Query("procedureTempletSn") String procedureTempletSn,
                                                                          @Query("serviceBaseSn") String serviceBaseSn,
                                                                          @Query("workBaseId") long workBaseId);

    /**
     * V2 path; workBase/delWorkProcedureParts is bound separately with a typed result.
     */
    @GET("workBase/delWorkProcedurePartsV2")
    Observable<X3BaseCallModel<Object>>  delWorkProcedureParts(@Query("id") long id);

    /**
     * workBase/delWorkProcedure is bound separately with the same keys.
     */
    @GET("workBase/delWorkProcedureV2")
    Observable<X3BaseCallModel<Object>>  delWorkProcedure(@Query("procedureTempletSn") String procedureTempletSn,
                                                           @Query("serviceBaseSn") String serviceBaseSn,
                                                           @Query("workBaseId") long workBaseId);

    /**
     * Parts per work base.
     */
    @GET("workBase/getWorkPartsList")
    Observable<X3BaseCallModel<List<CarPartsOilCategoryBean>>>  getWorkPartsList(@Query("workBaseId") long wId);

    /**
     * Boxed Long result.
     */
    @POST("mechanic/saveQuestionSelf")
    Observable<X3BaseCallModel<Long>>  saveQuestionSelf(@Body ApplySelfPointBean bean);

    /**
     * Key-value entries.
     */
    @GET("mechanic/showQuestionType")
    Observable<X3BaseCallModel<List<CommonKVParamBean>>> showQuestionType();

    /**
     * Body-only POST.
     */
    @POST("mechanic/updateQuestionSelf")
    Observable<X3BaseCallModel<Object>>  updateQuestionSelf(@Body ApplyUpdatePointBean bean);

    /**
     * getAmountUnReadOfCheckList returns a Long count.
     */
    @GET("mechanic/getQuestionCheckList")
    Observable<X3BaseCallModel<List<AlonePointResultBean>>>  getQuestionCheckList();

    /**
     * Boxed Long; null is distinct from zero.
     */
    @GET("mechanic/getAmountUnReadOfCheckList")
    Observable<X3BaseCallModel<Long>>  getAmountUnReadOfCheckList();

    /**
     * Map query on a GET.
     */
    @GET("mechanic/updateMechViewModel")
    Observable<X3BaseCallModel<Object>>  updateMechViewModel(@QueryMap Map<String,Object> map);

    /**
     * V1 progress list.
     */
    @GET("mechanic/getUnCompleteQuestionList1226V1")
    Observable<X3BaseCallModel<List<AloneProgressBean>>>  getUnCompleteQuestionList1226V1(@Query("workBaseId") long workBaseId);

    /**
     * V2 progress list, same key.
     */
    @GET("mechanic/getUnCompleteQuestionList1226V2")
    Observable<X3BaseCallModel<List<AloneProgressBean>>>  getUnCompleteQuestionList1226V2(@Query("workBaseId") long workBaseId);

    /**
     * Boxed Boolean result.
     */
    @POST("system/sendShareMessage")
    Observable<X3BaseCallModel<Boolean>>  sendShareMessage(@Body SendWhatsAppBean bean);

    /**
     * Key-value entries.
     */
    @GET("mechanic/showServiceCategory")
    Observable<X3BaseCallModel<List<CommonKVParamBean>>>  showServiceCategory();

    /**
     * Body in, typed result out.
     */
    @POST("mechanic/saveServiceBaseSelf")
    Observable<X3BaseCallModel<AddCustomeServiceResultBean>>  saveServiceBaseSelf(@Body AddCustomeServiceBean bean);

    /**
     * Overloaded with the two-argument method, which calls notification/pageSystemNotification
     * instead.
     */
    @GET("notification/pageNotificationForType")
    Observable<X3BaseCallModel<MsgInnerResultBean>>  pageNotificationForType(@Query("notificationType") String type,
                                                                              @Query("pageNum") int numId,
                                                                              @Query("pageSize") int sizeId);

    /**
     * Same payload as getCarPlanRemind.
     */
    @GET("maintenance/getCarPlanRemindById")
    Observable<X3BaseCallModel<AdminServiceInfoBean>>  getCarPlanRemindById(@Query("id") long id);


    /**
     * Same Java name as the three-argument method, different path.
     */
    @GET("notification/pageSystemNotification")
    Observable<X3BaseCallModel<MsgInnerResultBean>>  pageNotificationForType(@Query("pageNum") int numId,
                                                                              @Query("pageSize") int sizeId);


    /**
     * Same HomeMainCarBean payload as getReceiveBase.
     */
    @GET("mechanic/receive/getReceiveBaseV2")
    Observable<X3BaseCallModel<HomeMainCarBean>>   getReceiveBaseV2(@Query("id") long id);

    /**
     * Map-driven list.
     */
    @GET("order/getServiceBaseListInfoForWorkV0630")
    Observable<X3BaseCallModel<List<SelectWorkBean>>>   getServiceBaseListInfoForWorkV0630(@QueryMap Map<String,Object> map);

    /**
     * searchServiceBaseV2 shares the shape.
     */
    @GET("order/searchServiceBase")
    Observable<X3BaseCallModel<SelectWorkSearchBean>>   searchServiceBase(@QueryMap Map<String,Object> map);

    /**
     * GET keyed by workBaseId.
     */
    @GET("mechanic/markAllNormal")
    Observable<X3BaseCallModel<Object>>   markAllNormal(@Query("workBaseId") long workBaseId);

    /**
     * getCarOwnerMobileByType also keys on bizType.
     */
    @GET("system/getSmsPreview")
    Observable<X3BaseCallModel<SharePreviewBean>>   getSmsPreview(@Query("bizType") String type,
                                                                   @Query("bizValue") long id);

    /**
     * getQuotationConfigNew reads DiscountVatConfigBean from another path.
     */
    @GET("quotation/getQuotationConfig")
    Observable<X3BaseCallModel<QuoteVateStatusBean>>   getQuotationConfig();

    /**
     * getShowAreaCode reads the same type.
     */
    @GET("system/listCountryAreaCode")
    Observable<X3BaseCallModel<List<SendAreaCodeBean>>>  listCountryWhatsAppAreaCode();

    /**
     * Same element type, another path.
     */
    @GET("systemShare/getShowAreaCode")
    Observable<X3BaseCallModel<List<SendAreaCodeBean>>>  getShowAreaCode();


    /**
     * status is always sent.
     */
    @POST("mechanic/receive/setNotifyReportInformation")
    Observable<X3BaseCallModel<Object>>  setNotifyReportInformation(@Query("areaCode") String areaCode,
                                                                     @Query("mobile") String mobile,
                                                                     @Query("receiveBaseId") long recId,
                                                                     @Query("notifyReportInformation") boolean status);



    /**
     * Parameterless read.
     */
    @GET("translate/queryTranslationPermissions")
    Observable<X3BaseCallModel<TranslationPermissionBean>> queryTranslationPermissions();

    /**
     * Body carries paging.
     */
    @POST("translate/pageStringI18n")
    Observable<X3BaseCallModel<TranslateListBean>> pageStringI18n(@Body ReqTranslateListBean bean);

    /**
     * Body-only POST.
     */
    @POST("pageTranslate/savePageTranslateString")
    Observable<X3BaseCallModel<Object>> savePageTranslateString(@Body SaveTranslateBean bean);

    /**
     * getTranslateAssistant posts the same body type.
     */
    @POST("translate/updateI18nString")
    Observable<X3BaseCallModel<Object>> updateI18nString(@Body UpdateTranslateBean bean);

    /**
     * Same body type, returning TranslateInfoBean.
     */
    @POST("translate/getTranslateAssistant")
    Observable<X3BaseCallModel<TranslateInfoBean>>  getTranslateAssistant(@Body UpdateTranslateBean bean);

    /**
     * Paired with getDefectIdentificationStatus.
     */
    @POST("profile/updateDefectIdentificationStatus")
    Observable<X3BaseCallModel<Object>> updateDefectIdentificationStatus(@Query("status") boolean status);

    /**
     * Boxed Boolean.
     */
    @GET("profile/getDefectIdentificationStatus")
    Observable<X3BaseCallModel<Boolean>> getDefectIdentificationStatus();
    /**
     * Body in, typed result out.
     */
    @POST("mechanic/defectIdentification")
    Observable<X3BaseCallModel<AiIdentificationResultBean>> defectIdentification(@Body DetectionAiIdentificationBean bean);

    /**
     * Body-only POST.
     */
    @POST("base/uploadDeviceInfo")
    Observable<X3BaseCallModel<Object>> uploadDeviceInfo(@Body AppRecordInfoBean bean);

    /**
     * Key-value entries.
     */
    @GET("auth/showMileageUnit")
    Observable<X3BaseCallModel<List<CommonKVParamBean>>> showMileageUnit();

    /**
     * Keyed by receiveBaseId.
     */
    @GET("gpt/listCarCommonProblems")
    Observable<X3BaseCallModel<List<X3HighFrequencyBean>>> listCarCommonProblems(@Query("receiveBaseId") long receiveBaseId);

    /**
     * POST with only workBaseId.
     */
    @POST("mechanic/getOriginalProcedureQuestionList")
    Observable<X3BaseCallModel<List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean>>> getOriginalProcedureQuestionList(@Query("workBaseId") long workBaseId);

    /**
     * Body in, typed result out.
     */
    @POST("newQuotation/priceOcr")
    Observable<X3BaseCallModel<QuotationAiGenerateBean>> priceOcr(@Body QuotationReqAiBean bean);


    /**
     * Body in, typed result out.
     */
    @POST("gpt/receiveBaseOcr")
    Observable<X3BaseCallModel<CarAiCreateBean>> receiveBaseOcr(@Body CarAiReqBean bean);

    /**
     * bizType and id keys.
     */
    @GET("detection/getCarOwnerMobileByType")
    Observable<X3BaseCallModel<String>> getCarOwnerMobileByType(@Query("bizType") String type,
                                                                @Query("id") long id);
    /**
     * ifExpire always sent.
     */
    @GET("receiveBase/getCarPlan")
    Observable<X3BaseCallModel<List<PlanDeliveryBean>>> getCarPlan(@Query("carId") long carId,
                                                                   @Query("ifExpire") boolean ifExpire);

    /**
     * getCompleteAndNotList reads ServiceConvertBean from receiveBase.
     */
    @GET("mechanic/receive/getCompleteAndNotList")
    Observable<X3BaseCallModel<ServiceConvertBean>> getCompleteAndNotListOld(@Query("receiveBaseId") long carId);

    /**
     * receiveBase variant.
     */
    @GET("receiveBase/getCompleteAndNotList")
    Observable<X3BaseCallModel<ServiceConvertBean>> getCompleteAndNotList(@Query("receiveBaseId") long carId);

    /**
     * Body-only POST.
     */
    @POST("receiveBase/updateReceivePlan")
    Observable<X3BaseCallModel<Object>> updateReceivePlan(@Body UpdateDeliveryPlanBean bean);

    /**
     * Body is a list of strings.
     */
    @POST("aiTool/carBrandRecognition")
    Observable<X3BaseCallModel<CarAiIdentifyBean>> carBrandRecognition(@Body List<String> url);

    /**
     * A null name is omitted.
     */
    @GET("aiTool/validCarTypeInfo")
    Observable<X3BaseCallModel<CarValidateIdentifyBean>> validCarTypeInfo(@Query("carBrandName") String name,
                                                                          @Query("carStyleName") String style);


    /**
     * PartMap, file part and query map.
     */
    @Multipart
    @POST("oss/multipartUploadAi")
    Observable<X3BaseCallModel<X3AiAssistResultBean>> multipartUploadAi(@PartMap Map<String, RequestBody> map,
                                                                        @Part MultipartBody.Part part, @QueryMap Map<String,Object> qMap);

    /**
     * Four primitives, all sent.
     */
    @POST("oss/deleteResource")
    Observable<X3BaseCallModel<Object>> deleteResource(
            @Query("workBaseId") long workBaseId,
            @Query("resourceId") long resourceId,
            @Query("questionDetectionTempletSystemId") long questionDetectionTempletSystemId,
            @Query("questionDetectionTempletQuestionId")long questionDetectionTempletQuestionId);

    /**
     * Three primitive keys.
     */
    @GET("mechanic/listQuestion")
    Observable<X3BaseCallModel<AloneNewBean.ItemQuestionListBean>> listQuestion (@Query("workBaseId") long workBaseId,
                                                                                 @Query("questionDetectionTempletSystemId") long questionDetectionTempletSystemId,
                                                                                 @Query("questionDetectionTempletItemId") long questionDetectionTempletItemId);

    /**
     * A null type is omitted.
     */
    @POST("mechanic/clearAiData")
    Observable<X3BaseCallModel<Object>> clearAiData(@Query("workBaseId") long workBaseId,
            @Query("questionDetectionTempletSystemId") long questionDetectionTempletSystemId,
            @Query("type") String type);

    /**
     * Two primitive keys.
     */
    @GET("mechanic/getQuestion")
    Observable<X3BaseCallModel<AloneNewBean>> getQuestion(@Query("workBaseId") long workBaseId,
                                                                      @Query("questionDetectionTempletQuestionId") long questionDetectionTempletQuestionId);

    /**
     * The Java worktab is sent as workBaseId.
     */
    @POST("mechanic/updateQuestion")
    Observable<X3BaseCallModel<Object>> updateQuestion(@Body List<AloneNewBean.ItemQuestionListBean> itemQuestionList,
                                                          @Query("workBaseId") long worktab,
                                                          @Query("questionDetectionTempletQuestionId") long questionDetectionTempletQuestionId);

    /**
     * Keyed by workBaseId.
     */
    @GET("mechanic/validateCarInfo")
    Observable<X3BaseCallModel<X3BeforeCompleteValidateCarInfoBean>> validateCarInfo(@Query("workBaseId") long workId);

    /**
     * The GET overload calls instrumentPanelRecognition.
     */
    @POST("aiTool/appearanceRecognitionAll")
    Observable<X3BaseCallModel<List<DetectionNewBean.QuestionToItemDetectionBean>>> appearanceRecognitionAll(@Body List<AiDamagePicIdentifyBean> bena);


    /**
     * Same Java name, other path.
     */
    @GET("aiTool/instrumentPanelRecognition")
    Observable<X3BaseCallModel<List<AiFaultLightBean>>> appearanceRecognitionAll(@Query("imgUrl") String url,
                                                                                  @Query("ifInspection") boolean ifInspection);

    /**
     * Grouped parts list.
     */
    @GET("quotation/groupListV1216")
    Observable<X3BaseCallModel<List<QuotePartsListBean>>> groupListV1216(@Query("serviceBaseName") String name);

    /**
     * Same keys as recentUsePartsInfo.
     */
    @GET("quotation/recentUsePartsInfoV1216")
    Observable<X3BaseCallModel<List<QuotationInfo.PartsWorkInfo>>>  recentUsePartsInfoV1216(@Query("receiveBaseId") long receiveBaseId,
                                                                                            @Query("serviceBaseSn") String serviceBaseSn);


    /**
     * Adds quickSearch.
     */
    @GET("quotation/pagePartsInfoV1216")
    Observable<X3BaseCallModel<QuoteAllPartsBean>>  pagePartsInfoV1216(@Query("keyWord") String keyword,
                                                                       @Query("pageNum")  int page,
                                                                       @Query("pageSize") int size,
                                                                       @Query("quickSearch") boolean quickSearch);


    /**
     * Parameterless read.
     */
    @GET("quotation/getPriceSelfColumnList")
    Observable<X3BaseCallModel<QuotationInfo.PartsWorkInfo>>  getPriceSelfColumnList();


    /**
     * Quote read by id.
     */
    @GET("quotation/getQuotationByIdV1216")
    Observable<X3BaseCallModel<QuotationInfo>>   getQuotationByIdV1216(@Query("id") long id);

    /**
     * QuotationInfo in and out.
     */
    @POST("quotation/saveOrUpdateReceivePriceV1216")
    Observable<X3BaseCallModel<QuotationInfo>>   saveOrUpdateReceivePriceV1216(@Body QuotationInfo info);


    /**
     * Parameterless read.
     */
    @GET("mechanic/receive/getIfShowConfig")
    Observable<X3BaseCallModel<CarCreateConfigBean>> getIfShowConfig();

    /**
     * Strings list.
     */
    @GET("mechanic/receive/showLastName")
    Observable<X3BaseCallModel<List<String>>> showLastName();

    /**
     * wordCount is a String.
     */
    @POST("profile/updateAICommentEnabled")
    Observable<X3BaseCallModel<Object>> updateAICommentEnabled( @Query("status") boolean status, @Query("wordCount") String wordCount);

    /**
     * Body in, typed result out.
     */
    @POST("mechanic/generateAIComment")
    Observable<X3BaseCallModel<AiGenCommentResultBean>> generateAIComment(@Body AiGenCommentReqBean bena);

    /**
     * Single imgUrl.
     */
    @GET("aiTool/instrumentValuablesRecognition")
    Observable<X3BaseCallModel<List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean>>> instrumentValuablesRecognition(@Query("imgUrl") String url);

    /**
     * gpt/getStreamRsp is bound three times with the same streamId key; the method chosen decides
     * the payload type.
     */
    @POST("gpt/getStreamRsp")
    Observable<X3BaseCallModel<X3AiFaultResponseBean>> getStreamRsp(@Query("streamId") String url);

    /**
     * The payload type is fixed for every type value.
     */
    @GET("base/getConfigByType")
    Observable<X3BaseCallModel<TencentASRConfig>> getConfigByType(@Query("type") String type);

    /**
     * One string key.
     */
    @GET("aiWorkBase/workProblemOptimize")
    Observable<X3BaseCallModel<WorkProblemOptimizeBean>> workProblemOptimize(@Query("optimize") String optimize);

    /**
     * saveWorkProblemServer posts the same type.
     */
    @POST("aiWorkBase/saveOrUpdateWorkProblem")
    Observable<X3BaseCallModel<SaveResultWorkProblemBean>> saveOrUpdateWorkProblem(@Body AiCommitErrorsBean bean);

    /**
     * Keyed by workBaseId.
     */
    @GET("aiWorkBase/getWorkProblem")
    Observable<X3BaseCallModel<List<WorkErrorsBean>>> getWorkProblem(@Query("workBaseId") long workBaseId);

    /**
     * GET by id.
     */
    @GET("aiWorkBase/deleteWorkProblemServerById")
    Observable<X3BaseCallModel<Object>> deleteWorkProblemServerById(@Query("id") long id);

    /**
     * GET by id.
     */
    @GET("aiWorkBase/deleteWorkProblem")
    Observable<X3BaseCallModel<Object>> deleteWorkProblem(@Query("id") long id);


    /**
     * Body-only POST.
     */
    @POST("aiWorkBase/repairWorkProblem")
    Observable<X3BaseCallModel<Object>> repairWorkProblem(@Body RepairErrorsRequestBean bean);

    /**
     * Keyed by id.
     */
    @GET("aiWorkBase/getWorkProblemServer")
    Observable<X3BaseCallModel<List<WorkErrorsBean.RepairServerBean>>> getWorkProblemServer(@Query("id") long id);

    /**
     * id and resourceId keys.
     */
    @GET("aiWorkBase/deleteWorkProblemResource")
    Observable<X3BaseCallModel<Object>> deleteWorkProblemResource(@Query("id") long id,
                                                                  @Query("resourceId") long rid);

    /**
     * Body in, typed result out.
     */
    @POST("aiWorkBase/workProcessOptimize")
    Observable<X3BaseCallModel<AiProcessCustomBean>> workProcessOptimize(@Body ProcessCustomAiRewriteRequestBean bean);

    /**
     * Body-only POST.
     */
    @POST("aiWorkBase/saveWorkProcess")
    Observable<X3BaseCallModel<Object>> saveWorkProcess(@Body SaveAiProcessBean bean);

    /**
     * Same body type as saveOrUpdateWorkProblem.
     */
    @POST("aiWorkBase/saveWorkProblemServer")
    Observable<X3BaseCallModel<Object>> saveWorkProblemServer(@Body AiCommitErrorsBean bean);

    /**
     * Keyed by workBaseId.
     */
    @GET("aiWorkBase/getWorkMaintenancePlanList")
    Observable<X3BaseCallModel<ManageMaintenanceBean>> getWorkMaintenancePlanList(@Query("workBaseId") long workBaseId);

    /**
     * Query id plus list body.
     */
    @POST("aiWorkBase/updateWorkMaintenancePlan")
    Observable<X3BaseCallModel<Object>> updateWorkMaintenancePlan(@Query("workBaseId") long workBaseId,@Body List<WorkProcessBean.WorkProcedureShortList> list);

    /**
     * Body in, typed result out.
     */
    @POST("gpt/generateTemplateAIInspectionTemplates")
    Observable<X3BaseCallModel<X3AiGenDetectionListResultBean>> generateTemplateAIInspectionTemplates(@Body X3AiGenDetectionListRequestBean bean);

    /**
     * Detection reading of gpt/getStreamRsp.
     */
    @POST("gpt/getStreamRsp")
    Observable<X3BaseCallModel<X3AiDetectionResultBean>> getAiDetectionStreamRsp(@Query("streamId") String streamId);

    /**
     * Boxed Boolean.
     */
    @POST("gpt/removeAIQuestionBase")
    Observable<X3BaseCallModel<Boolean>> removeAIQuestionBase(@Body X3RemoveDetectionPointBean bean);

    /**
     * Body in, typed result out.
     */
    @POST("gpt/confirmAIInspectionTemplates")
    Observable<X3BaseCallModel<X3CreateDetectionResultBean>> confirmAIInspectionTemplates(@Body X3CreateDetectionBean bean);

    /**
     * Body-only POST.
     */
    @POST("gpt/updateQuestionDetectionTempletName")
    Observable<X3BaseCallModel<Object>> updateQuestionDetectionTempletName(@Body X3UpdateDetectionNameBean bean);

    /**
     * Body in, list out.
     */
    @POST("gpt/listAICheckpointSampleImages")
    Observable<X3BaseCallModel<List<CommonResourceInfoParcelableBean>>> listAICheckpointSampleImages(@Body X3ListSampleImagesBean bean);

    /**
     * Body is a string list.
     */
    @POST("gpt/queryServiceBaseReference")
    Observable<X3BaseCallModel<List<X3ServiceReferenceBean>>> queryServiceBaseReference(@Body List<String> list);

    /**
     * Map-driven list.
     */
    @GET("order/getServiceBaseListInfoForWorkV4")
    Observable<X3BaseCallModel<List<SelectWorkBean>>> getServiceBaseListInfoForWorkV4(@QueryMap Map<String,Object> map);

    /**
     * The V250508 variant adds routerReference.
     */
    @GET("order/getQuestionDetectionTempletInfo")
    Observable<X3BaseCallModel<InspectionPointDesBean>> getQuestionDetectionTempletInfo(@Query("questionDetectionTempletId") long questionDetectionTempletId);

    /**
     * Map-driven search.
     */
    @GET("order/searchServiceBaseV2")
    Observable<X3BaseCallModel<SelectWorkSearchBean>> searchServiceBaseV2(@QueryMap Map<String,Object> map);

    /**
     * Map-driven list.
     */
    @GET("order/getServiceBaseListWithRouterInfo")
    Observable<X3BaseCallModel<List<SelectWorkBean>>> getServiceBaseListWithRouterInfo(@QueryMap Map<String,Object> map);


    /**
     * Adds routerReference.
     */
    @GET("order/getQuestionDetectionTempletInfoV250508")
    Observable<X3BaseCallModel<InspectionPointDesBean>> getQuestionDetectionTempletInfoV250508(
            @Query("questionDetectionTempletId") long questionDetectionTempletId,
            @Query("routerReference") boolean routerReference);

    /**
     * cancelAiEstimateQuotation takes an id.
     */
    @POST("newQuotation/aiEstimateQuotation")
    Observable<X3BaseCallModel<QuoteEstimateBean>>   aiEstimateQuotation(@Body QuoteEstimateRequestBean bean);

    /**
     * GET by id.
     */
    @GET("newQuotation/cancelAiEstimateQuotation")
    Observable<X3BaseCallModel<Object>>   cancelAiEstimateQuotation(@Query("id") long quote);

    /**
     * String list body.
     */
    @POST("newQuotation/deleteReceivePriceDetailById")
    Observable<X3BaseCallModel<Object>>   deleteReceivePriceDetailById(@Body List<String> list);

    /**
     * QuotationInfo body.
     */
    @POST("newQuotation/setReceivePricePreferentialInfo")
    Observable<X3BaseCallModel<Object>>   setReceivePricePreferentialInfo(@Body QuotationInfo bean);


    /**
     * Boxed Boolean.
     */
    @GET("quotation/serverPriceIsComplete")
    Observable<X3BaseCallModel<Boolean>>   serverPriceIsComplete(@Query("receiveBaseId") long receiveBaseId,
                                                                  @Query("receivePriceId") long quoteId);

    /**
     * Quote read by id.
     */
    @GET("newQuotation/getQuotationById")
    Observable<X3BaseCallModel<QuotationInfo>>   getQuotationByIdNew(@Query("id") long quoteId);


    /**
     * Uses the lowercase keyword key.
     */
    @GET("newQuotation/pagePartsInfo")
    Observable<X3BaseCallModel<QuoteAllPartsBean>>   pagePartsInfoV250521(@Query("keyword") String keyword,
                                                                          @Query("pageNum") int pageNum,
                                                                          @Query("pageSize") int pageSize,
                                                                          @Query("quickSearch") boolean quickSearch,
                                                                          @Query("serviceBaseSn") String serviceBaseSn);

    /**
     * Five keys; nulls omitted.
     */
    @GET("newQuotation/pageWorkList")
    Observable<X3BaseCallModel<QuoteWorkPageBean>>   pageWorkList(@Query("keyword") String keyword,
                                                                  @Query("pageNum") int pageNum,
                                                                  @Query("pageSize") int pageSize,
                                                                  @Query("serviceName") String serviceName,
                                                                  @Query("vin") String vin);
    /**
     * One string key.
     */
    @GET("newQuotation/getQuotationFieldByType")
    Observable<X3BaseCallModel<QuotationInfo.PartsWorkInfo>>   getQuotationFieldByType(@Query("type") String type);

    /**
     * Parameterless read.
     */
    @GET("newQuotation/getQuotationConfig")
    Observable<X3BaseCallModel<DiscountVatConfigBean>>   getQuotationConfigNew();

    /**
     * One string key.
     */
    @GET("newQuotation/showQuotationType")
    Observable<X3BaseCallModel<List<CommonKVParamBean>>>   showQuotationType(@Query("type") String type);

    /**
     * Two ids plus body.
     */
    @POST("newQuotation/saveReceivePriceSnList")
    Observable<X3BaseCallModel<List<QuotationInfo.ReceivePriceDetailVoListBean>>>   saveReceivePriceSnListNew(@Query("receiveBaseId") long receiveBaseId,
                                                                                                              @Query("receivePriceId") long quoteId,
                                                                                                              @Body List<String> strList);
    /**
     * Keyed by id.
     */
    @GET("newQuotation/moveGetQuotationById")
    Observable<X3BaseCallModel<QuotationInfo>>   moveGetQuotationById(@Query("id") long orderId);

    /**
     * Body-only POST.
     */
    @POST("newQuotation/updateReceivePriceDetail")
    Observable<X3BaseCallModel<Object>>   updateReceivePriceDetail(@Body QuotationInfo.ReceivePriceDetailVoListBean bean);

    /**
     * setDiscountConfig posts List<Double>.
     */
    @GET("newQuotation/getDiscountConfig")
    Observable<X3BaseCallModel<List<Double>>>   getDiscountConfig();

    /**
     * Body-only POST.
     */
    @POST("newQuotation/updatePriceDetailDiscount")
    Observable<X3BaseCallModel<Object>>   updatePriceDetailDiscount(@Body UpdatePartLabourDiscountBean bean);

    /**
     * Keyed by id.
     */
    @GET("newQuotation/getQuotationPrice")
    Observable<X3BaseCallModel<QuoteAllDiscountDesBean>>   getQuotationPrice(@Query("id") long orderId);

    /**
     * List<Double> body.
     */
    @POST("newQuotation/setDiscountConfig")
    Observable<X3BaseCallModel<Object>>   setDiscountConfig(@Body List<Double> bean);

    /**
     * getCommunicationScriptStreamRsp reads gpt/getStreamRsp.
     */
    @POST("gpt/generateCommunicationScript")
    Observable<X3BaseCallModel<X3TalkingStreamIdInfoBean>>   generateCommunicationScript(@Body X3AiTalkingPointRequestBean bean);

    /**
     * Talking-stream reading.
     */
    @POST("gpt/getStreamRsp")
    Observable<X3BaseCallModel<X3TalkingStreamBean>>   getCommunicationScriptStreamRsp(@Query("streamId") String streamId);

    /**
     * Parameterless list.
     */
    @GET("aiLevenConfig/getAiLevelConfig")
    Observable<X3BaseCallModel<List<X3AiRateBean>>>   getAiLevelConfig();

    /**
     * receiveIndex always sent.
     */
    @GET("aiReceiveBase/receiveInfoRecognition")
    Observable<X3BaseCallModel<X3AiCreateInfoRecognitionBean>>   receiveInfoRecognition(@Query("receiveIndex") int receiveIndex,
                                                                                         @Query("receiveInfo") String receiveInfo);

    /**
     * Same path as validCarInfo, decoding HomeMainCarBean.
     */
    @POST("mechanic/receive/validCarReceive")
    Observable<X3BaseCallModel<HomeMainCarBean>>   aiCreateCarValidCarInfo(@Query("carNum") String carNum,
                                                                           @Query("usedCarStatus") Boolean usedCarStatus);

    /**
     * Body overload of saveReceiveBase.
     */
    @POST("aiReceiveBase/saveReceiveBase")
    Observable<X3BaseCallModel<UpadateReceBean>>  saveReceiveBase(@Body CarSelectBean carBean);

    /**
     * GET by workBaseId.
     */
    @GET("mechanic/clearWorkCache")
    Observable<X3BaseCallModel<Object>>   clearWorkCache(@Query("workBaseId") long workBaseId);

    /**
     * Body-only POST.
     */
    @POST("newQuotation/setPriceVat")
    Observable<X3BaseCallModel<Object>>   setPriceVat(@Body X3QuoteUpdateRateBean bean);

    /**
     * Bound twice identically.
     */
    @GET("mechanic/getServiceBaseListInfoV0630")
    Observable<X3BaseCallModel<List<ServiceHeaderBean>>>   getServiceBaseListInfoV0630(@QueryMap Map<String,Object> map);


    /**
     * Same as above.
     */
    @GET("mechanic/getServiceBaseListInfoV0630")
    Observable<X3BaseCallModel<List<ServiceHeaderBean>>>   showServiceBaseListInfo(@QueryMap Map<String,Object> map);

    /**
     * saveCarMaintenancePlan posts this type.
     */
    @GET("carplan/getServiceListByCarId_V0630")
    Observable<X3BaseCallModel<NewServiceHeaderBean>>   getServiceListByCarId(@Query("carId") long carId);

    /**
     * Body in, typed result out.
     */
    @POST("newQuotation/writePriceRecommendedReason")
    Observable<X3BaseCallModel<X3QuoteRecReasonBean>>   writePriceRecommendedReason(@Body X3QuoteRequestRecReasonBean bean);

    /**
     * Keyed by carId.
     */
    @GET("newQuotation/getVehicleIssues")
    Observable<X3BaseCallModel<List<X3QuoteCarIssueBean>>>   getVehicleIssues(@Query("carId") long carId);

    /**
     * Keyed by receiveBaseId.
     */
    @GET("newQuotation/getServerCount")
    Observable<X3BaseCallModel<X3QuoteWorkDetection>>   getServerCount(@Query("receiveBaseId") long receiveBaseId);

    /**
     * Keyed by workBaseId.
     */
    @GET("construction/getProcedureAIStatus")
    Observable<X3BaseCallModel<List<X3WorkProcessCommentBean>>>   getProcedureAIStatus(@Query("workBaseId") long workBaseId);

    /**
     * Map-driven list.
     */
    @GET("order/getServiceBaseListForBrand")
    Observable<X3BaseCallModel<List<SelectWorkBean>>>   getServiceBaseListForBrand(@QueryMap Map<String,Object> map);

    /**
     * Map-driven list.
     */
    @GET("order/getServiceBaseListForRouter")
    Observable<X3BaseCallModel<List<SelectWorkBean>>>   getServiceBaseListForRouter(@QueryMap Map<String,Object> map);

    /**
     * Returns aiEstimateQuotation's body type.
     */
    @GET("newQuotation/getAiEstimateConfig")
    Observable<X3BaseCallModel<QuoteEstimateRequestBean>>   getAiEstimateConfig();

    /**
     * Body in, typed result out.
     */
    @POST("construction/getWorkYoutubeVideo")
    Observable<X3BaseCallModel<X3WorkYouTubeResult>>   getWorkYoutubeVideo(@Body X3WorkYoutubeDto bean);


    /**
     * Both primitives always sent.
     */
    @GET("auth/generateCaptcha")
    Observable<X3BaseCallModel<CaptchaBean>> generateCaptcha(@Query("deviceWidth") long deviceWidth,@Query("version") int version);

    /**
     * verifyCaptchaV2 posts the same body.
     */
    @POST("auth/verifyCaptcha")
    Observable<X3BaseCallModel<Boolean>> verifyCaptcha(@Body ValidateCaptchaBean bena);

    /**
     * Parameterless read.
     */
    @GET("mechanic/getAllTyreAge")
    Observable<X3BaseCallModel<TyreAgeParamsBean>> getAllTyreAge();

    /**
     * Body in, list out.
     */
    @POST("gpt/tireIdentification")
    Observable<X3BaseCallModel<List<TireIdentificationBean>>> tireIdentification(@Body TireIdentificationRequestBean bena);


    /**
     * Single imgUrl.
     */
    @GET("aiTool/instrumentUpholsteryRecognition")
    Observable<X3BaseCallModel<List<DetectionNewBean.QuestionToItemDetectionBean>>> instrumentUpholsteryRecognition(@Query("imgUrl") String imgUrl);

   /**
    * Parameterless list.
    */
   @GET("mechanic/inspection/showUpholsteryFirstType")
    Observable<X3BaseCallModel<List<CarInteriorServiceBean>>> showUpholsteryFirstType();

    /**
     * Nested AnalysisResult payload.
     */
    @POST("mechanic/aiRecommendServer")
    Observable<X3BaseCallModel<AiIdentificationResultBean.AnalysisResult>> aiRecommendServer(@Body AiRecommendServerParamsBean reqbena);

    /**
     * Body in, typed result out.
     */
    @POST("gpt/aiGeneratedProjectQuotes")
    Observable<X3BaseCallModel<DetectionRepairCostBean>> aiGeneratedProjectQuotes(@Body DetectionRepairCostParams bena);

    /**
     * statu always sent.
     */
    @POST("profile/updateAIGeneratedProjectQuotesEnabled")
    Observable<X3BaseCallModel<Object>>  updateAIGeneratedProjectQuotesEnabled(@Query("status") boolean statu);

    /**
     * Body-only POST.
     */
    @POST("receiveBase/setReceiveBaseConfig")
    Observable<X3BaseCallModel<Object>>  setReceiveBaseConfig(@Body UpdateServiceTabsCollapseBean bena);

    /**
     * Parameterless read.
     */
    @GET("auth/getMathConfig")
    Observable<X3BaseCallModel<ITConfigBean>>  getMathConfig();

    /**
     * receiveBaseTable path variant.
     */
    @POST("receiveBaseTable/updateReceiveTablePriority")
    Observable<X3BaseCallModel<Object>>   updateHomeReceiveTablePriority(@Body List<ServiceTabsOrderBean> bean);

    /**
     * pririty is sent as priority.
     */
    @GET("receiveBaseTable/updateReceiveTableStatus")
    Observable<X3BaseCallModel<Object>>   updateHomeReceiveTableStatus(@Query("priority")int pririty,
                                                                        @Query("receiveTableId")long receiveTableId,
                                                                        @Query("status")boolean status);


    /**
     * Used-car tab order body.
     */
    @POST("usedCar/updateUsedCarPriority")
    Observable<X3BaseCallModel<Object>>   updateHomeUsedCarPriority(@Body List<ServiceTabsOrderBean> bean);


    /**
     * Key usedCarTableId.
     */
    @GET("usedCar/updateUsedCarTableStatus")
    Observable<X3BaseCallModel<Object>>  updateHomeUsedCarTableStatus(@Query("priority")int pririty,
                                                                       @Query("usedCarTableId")long receiveTableId,
                                                                       @Query("status")boolean status);

    /**
     * Key-value entries.
     */
    @GET("newQuotation/showPricePayType")
    Observable<X3BaseCallModel<List<CommonKVParamBean>>>  showPricePayType();

    /**
     * Body-only POST.
     */
    @POST("newQuotation/updateReceivePricePayStatusNew")
    Observable<X3BaseCallModel<Object>>  updateReceivePricePayStatusNew(@Body X3QuoteMarkPayBean bean);

    /**
     * PlaneInQuoteBean body.
     */
    @POST("newQuotation/updateCarPlanStatus")
    Observable<X3BaseCallModel<Object>>  updateCarPlanStatus(@Body PlaneInQuoteBean bean);

    /**
     * SearchCarBrandBean list.
     */
    @GET("mechanic/receive/showAllCarStyleV1")
    Observable<X3BaseCallModel<List<SearchCarBrandBean>>> showAllCarStyleV1(@Query("keyword") String key);

    /**
     * Body in, typed result out.
     */
    @POST("voiceDetection/startAudioInspection")
    Observable<X3BaseCallModel<AudioInspectionWorkBaseInfoBean>>  startAudioInspection(@Body StartAudioInspectionReqBean bena);

    /**
     * oss/audioStart is bound three times: explicit uploadId and workBaseId, or two map forms.
     */
    @POST("oss/audioStart")
    Observable<X3BaseCallModel<Object>>  audioStart(@Query("uploadId") String uploadId,@Query("workBaseId") long workBaseId);

    /**
     * Map form; null values throw.
     */
    @POST("oss/audioStart")
    Observable<X3BaseCallModel<Object>>  audioStartMap(@QueryMap Map<String,Object> qMap);

    /**
     * Same map form as audioStartMap.
     */
    @POST("oss/audioStart")
    Observable<X3BaseCallModel<Object>>  mainEnterAudioStart(@QueryMap Map<String,Object> qMap);

    /**
     * audioFinishV2 adds audioType.
     */
    @POST("oss/audioFinish")
    Observable<X3BaseCallModel<Object>>  audioFinish(@Query("uploadId") String uploadId,@Query("workBaseId") long workBaseId);

    /**
     * A null audioType is omitted.
     */
    @POST("oss/audioFinishV2")
    Observable<X3BaseCallModel<Object>>  audioFinishV2(@Query("uploadId") String uploadId,
                                                       @Query("workBaseId") long workBaseId,
                                                       @Query("audioType") String audioType);

    /**
     * Map form with a typed result.
     */
    @POST("oss/audioFinishV2")
    Observable<X3BaseCallModel< VivioAssociateAudioResultBean>>  audioFinishV2Map(@QueryMap Map<String,Object> qMap);

    /**
     * uploadId and workBaseId.
     */
    @POST("oss/audioUpdate")
    Observable<X3BaseCallModel<Object>>  audioUpdate(@Query("uploadId") String uploadId,@Query("workBaseId") long workBaseId);

    /**
     * Untyped payload.
     */
    @GET("voiceDetection/getAudioInspectionInfo")
    Observable<X3BaseCallModel<Object>>  getAudioInspectionInfo(@Query("workBaseId") long workBaseId);

    /**
     * Body in, typed result out.
     */
    @POST("voiceDetection/voiceGenerateDetectionAnswerStreamPC")
    Observable<X3BaseCallModel<VivioAssociateAudioResultBean>>  voiceGenerateDetectionAnswerStreamPC(@Body VoiceUpLoadRetryBean retryBean);

    /**
     * A second binding adds receiveBaseId.
     */
    @GET("voiceDetection/getVoiceGenerateDetectionAnswerStreamRestMove")
    Observable<X3BaseCallModel<X3AnswerStreamRestBean>>  getVoiceGenerateDetectionAnswerStreamRestMove(@Query("workBaseId") long workBaseId,@Query("uploadId") String uploadId);

    /**
     * Adds receiveBaseId.
     */
    @GET("voiceDetection/getVoiceGenerateDetectionAnswerStreamRestMove")
    Observable<X3BaseCallModel<X3AnswerStreamRestBean>>  getVoiceGenerateDetectionAnswerStreamRestMove2(@Query("workBaseId") long workBaseId,
                                                                                                        @Query("uploadId") String uploadId,
                                                                                                        @Query("receiveBaseId") long receiveBaseId);

    /**
     * Body in, typed result out.
     */
    @POST("voiceDetection/getWorkCreateInfo")
    Observable<X3BaseCallModel<X3QuestionEvaluationServiceBean>>  getWorkCreateInfo(@Body X3QuestionGenRequestBean bean);

    /**
     * Keyed by workBaseId.
     */
    @GET("mechanic/getImgClassificationRelevanceInfo")
    Observable<X3BaseCallModel<List<X3PointSortImgBean>>>  getImgClassificationRelevanceInfo(@Query("workBaseId") long workBaseId);

    /**
     * List body.
     */
    @POST("mechanic/saveImgClassificationRelevanceInfoV2")
    Observable<X3BaseCallModel<Object>>  saveImgClassificationRelevanceInfo(@Body List<X3ClassifyPicUpLoadStatusBean> statusBeans);


    /**
     * Body-only POST.
     */
    @POST("oss/batchClassificationByResourceId")
    Observable<X3BaseCallModel<Object>>  batchClassificationByResourceId(@Body X3BatchClassificationImgBean bena);

    /**
     * getDetectionImgClassificationFailedResult posts the same body type.
     */
    @POST("mechanic/getDetectionImgClassificationResult")
    Observable<X3BaseCallModel<X3ClassificationImgResultBean>>  getDetectionImgClassificationResult(@Body X3PollingClassificationImgParamsBean bena);

    /**
     * Keyed by workBaseId.
     */
    @GET("oss/listAudioInfoByWorkBaseId")
    Observable<X3BaseCallModel<List<X3VivioAudioRecInfoBean>>>  listAudioInfoByWorkBaseId(@Query("workBaseId") long workBaseId);

    /**
     * Keyed by workBaseId.
     */
    @GET("oss/listClassifyInfoByWorkBaseId")
    Observable<X3BaseCallModel<List<X3VivioImgClassifyInfoBean>>>  listClassifyInfoByWorkBaseId(@Query("workBaseId") long workBaseId);

    /**
     * Body-only POST.
     */
    @POST("detectionOrder/updateWorkBasePersonalityConfigMove")
    Observable<X3BaseCallModel<Object>>  updateWorkBasePersonalityConfigMove(@Body X3VivioDetectionSetRequestBean bean);

    /**
     * Same body type as above.
     */
    @POST("mechanic/getDetectionImgClassificationFailedResult")
    Observable<X3BaseCallModel<X3ClassificationImgResultBean>>  getDetectionImgClassificationFailedResult(@Body X3PollingClassificationImgParamsBean bena);

    /**
     * Keyed by receiveBaseId.
     */
    @GET("mechanic/receive/showReceiveNotice")
    Observable<X3BaseCallModel<List<X3DXCustomerNoticeBean>>>  showReceiveNotice(@Query("receiveBaseId") long receiveBaseId);

    /**
     * Parameterless read.
     */
    @GET("mechanic/receive/showReceiveFiledChoice")
    Observable<X3BaseCallModel<X3DxFiledChoiceBean>>  showReceiveFiledChoice();

    /**
     * Body-only login; payload differs from obtainLogin's.
     */
    @POST("auth/google")
    Observable<X3BaseCallModel<VivioGoogleLoginResultBean>>  googleLogin(@Body VivioGoogleLoginParamsBean bena);


   /**
    * auth/showAreaList is bound again later identically.
    */
   @POST("auth/showAreaList")
    Observable<X3BaseCallModel<List<VivioAreaCodeBean>>> showAreaList();

   /**
    * addNewShop and joinShop share body and payload types.
    */
   @POST("mechanic/receive/addNewShop")
    Observable<X3BaseCallModel<RegisterAndLoginBean>>  addNewShop(@Body VivioCreateShopParamsBean bean);

   /**
    * Same body as addNewShop.
    */
   @POST("mechanic/receive/joinShop")
    Observable<X3BaseCallModel<RegisterAndLoginBean>>  joinShop(@Body VivioCreateShopParamsBean bean);

   /**
    * Body in, typed result out.
    */
   @POST("auth/validUser")
    Observable<X3BaseCallModel<VivioValidUserResultBean>>  validUser(@Body VivioValidUserSendValidCodeParamsBean bean);

   /**
    * Same body type as validUser.
    */
   @POST("valid/sendSmsCodeV2")
    Observable<X3BaseCallModel<MsgBean>>  sendSmsCodeV2(@Body VivioValidUserSendValidCodeParamsBean bean);
   /**
    * Body in, typed result out.
    */
   @POST("valid/verifyCode")
    Observable<X3BaseCallModel<VivioVerifyCodeResultBean>>  verifyCode(@Body VivioVerifyCodeParamsBean bean);
   /**
    * Same body type as verifyCaptcha.
    */
   @POST("auth/verifyCaptchaV2")
    Observable<X3BaseCallModel<Boolean>> verifyCaptchaV2(@Body ValidateCaptchaBean bena);

    /**
     * A null type is omitted.
     */
    @GET("mechanic/receive/getLatestReceiveBaseList")
    Observable<X3BaseCallModel<List<HomeBodyItemBean.ListBean>>> getLatestReceiveBaseList(@Query("type") String type);

    /**
     * Parameterless read.
     */
    @GET("mechanic/receive/getLatestAudio")
    Observable<X3BaseCallModel<VivioMainAudioBean>> getLatestAudio();

   /**
    * Both ints always sent.
    */
   @GET("mechanic/receive/pageAllReceiveBaseList")
    Observable<X3BaseCallModel<HomeBodyItemBean>> pageAllReceiveBaseList(@Query("type") String type,
                                                                          @Query("pageNum") int pageNum,
                                                                          @Query("pageSize") int pageSize);

   /**
    * A null keyword is omitted.
    */
   @GET("mechanic/receive/searchReceiveBase")
    Observable<X3BaseCallModel<VivioSearchArriveLeftCarBean>>  searchReceiveBase(@Query("keyword") String keyword);

   /**
    * Picture part plus maps.
    */
   @Multipart
   @POST("oss/uploadPictureForAudio")
    Observable<X3BaseCallModel<AwsFileBean>> uploadPictureForAudio(@PartMap Map<String, RequestBody> map,
                                                                   @Part MultipartBody.Part partPic,
                                                                   @QueryMap Map<String,Object> qMap);

    /**
     * partPic and partAudio are added as separate parts in parameter order; a null
     * MultipartBody.Part is skipped, and a request left with no parts at all throws
     * IllegalStateException.
     */
    @Multipart
    @POST("oss/uploadAudio")
    Observable<X3BaseCallModel<VivioUploadAudioResultBean>> uploadAudio(@PartMap Map<String, RequestBody> map,
                                                                          @Part MultipartBody.Part partPic,
                                                                          @Part MultipartBody.Part partAudio,
                                                                          @QueryMap Map<String,Object> qMap);

    /**
     * Both ints always sent.
     */
    @GET("mechanic/receive/pageAllAudio")
    Observable<X3BaseCallModel<VivioMainAudioBean>> pageAllAudio(@Query("pageNum") int pageNum,
                                                                 @Query("pageSize") int pageSize);

    /**
     * POST by id, empty body.
     */
    @POST("mechanic/receive/removePicture")
    Observable<X3BaseCallModel<Object>> removePicture(@Query("id") long id);

    /**
     * POST by id, empty body.
     */
    @POST("mechanic/receive/removeAudio")
    Observable<X3BaseCallModel<Object>> removeAudio(@Query("id") long id);

    /**
     * Body in, typed result out.
     */
    @POST("mechanic/receive/extractBrandModelFromText")
    Observable<X3BaseCallModel<VivioBrandModelFromTextBean>> extractBrandModelFromText(@Body VivioBrandModelFromTextParamsBean bean);

    /**
     * POST with only workBaseId.
     */
    @POST("mechanic/getQuestionListByWorkBaseId")
    Observable<X3BaseCallModel<AloneNewBean>> getQuestionListByWorkBaseId(@Query("workBaseId") long workBaseId);

    /**
     * Each list element becomes a part; an empty list leaves no parts, so building the request
     * throws IllegalStateException.
     */
    @Multipart
    @POST("oss/multipartUploads")
    Observable<X3BaseCallModel<AwsFileBean>> multipartUploads(@Part List<MultipartBody.Part> parts,
                                                              @QueryMap Map<String,Object> qMap);

    /**
     * technicsTempletSn is sent under its own key here, but delWorkProcedureResourceId sends it as
     * procedureTempletSn.
     */
    @GET("workBase/saveWorkProcedureResourceId")
    Observable<X3BaseCallModel<VivioWorkAssociateImageResultBean>>  saveWorkProcedureResourceId(@Query("resourceId") long resourceId,
                                                                  @Query("workBaseId") long workBaseId,
                                                                  @Query("serviceBaseSn") String serviceBaseSn,
                                                                  @Query("sn") String sn,
                                                                  @Query("technicsTempletSn") String technicsTempletSn);
    /**
     * The Java technicsTempletSn is sent as procedureTempletSn.
     */
    @GET("workBase/delWorkProcedureResourceId")
    Observable<X3BaseCallModel<VivioWorkDelImgBean>>  delWorkProcedureResourceId(@Query("resourceId") long resourceId,
                                                                                 @Query("workBaseId") long workBaseId,
                                                                                 @Query("serviceBaseSn") String serviceBaseSn,
                                                                                 @Query("procedureTempletSn") String technicsTempletSn);

    /**
     * Same key mapping as the delete above.
     */
    @GET("workBase/updateWorkProcedureName")
    Observable<X3BaseCallModel<VivioWorkRenameProcessResultBean>>  updateWorkProcedureName(@Query("workProcedureName") String workProcedureName,
                                                                                           @Query("workBaseId") long workBaseId,
                                                                                           @Query("serviceBaseSn") String serviceBaseSn,
                                                                                           @Query("procedureTempletSn") String technicsTempletSn);

    /**
     * List overload of saveWorkProcedure.
     */
    @POST("workBase/saveWorkProcedure")
    Observable<X3BaseCallModel<VivioWorkAddProcessResultBean>>  saveWorkProcedure(@Body List<WorkProcessBean.WorkProcedureTemplateInfoListBean>  workProcedureTemplateInfoList);


    /**
     * Same parameters as getWorkServer's V2 form.
     */
    @POST("gpt/generateWorkStepV3")
    Observable<X3BaseCallModel<ProcessAiResponseBean>>  generateWorkStepV3(@Query("serviceBaseName") String serviceBaseName,
                                                                            @Query("workBaseId") long workBaseId);

    /**
     * Body in, typed result out.
     */
    @POST("workBase/updateWorkProcedureSort")
    Observable<X3BaseCallModel<VivioSaveWorkProcessResultBean>>  updateWorkProcedureSort(@Body VivioSaveWorkProcessBean bean);

    /**
     * technicsTempletSn is sent as procedureTempletSn.
     */
    @GET("workBase/updateWorkProcedureEvaluation")
    Observable<X3BaseCallModel<VivioSaveWorkEvaluationResultBean>>  updateWorkProcedureEvaluation(@Query("workProcedureEvaluation") String workProcedureEvaluation,
                                                                                                  @Query("workBaseId") long workBaseId,
                                                                                                  @Query("serviceBaseSn") String serviceBaseSn,
                                                                                                  @Query("procedureTempletSn") String technicsTempletSn);

    /**
     * Same path and signature as saveWorkProcedureParts.
     */
    @POST("workBase/saveWorkProcedureParts")
    Observable<X3BaseCallModel<Long>>  saveWorkProcedurePartsVivio(@Body CarPartsOilCategoryBean basBean,
                                                                    @Query("procedureTempletSn") String procedureTempletSn,
                                                                    @Query("serviceBaseSn") String serviceBaseSn,
                                                                    @Query("workBaseId") long workBaseId);

    /**
     * Typed result.
     */
    @GET("workBase/delWorkProcedureParts")
    Observable<X3BaseCallModel<VivioDelWorkPartsResultBean>>  delWorkProcedurePartsVivio(@Query("id") long id);

    /**
     * Same keys as delWorkProcedure.
     */
    @GET("workBase/delWorkProcedure")
    Observable<X3BaseCallModel<VivioDelWorkProcessResultBean>> delWorkProcedureVivio(@Query("procedureTempletSn") String procedureTempletSn,
                                                                              @Query("serviceBaseSn") String serviceBaseSn,
                                                                              @Query("workBaseId") long workBaseId);
    /**
     * Null evaluation omitted.
     */
    @GET("workBase/saveCarConfirmEvaluation")
    Observable<X3BaseCallModel<VivioUpdateWorkEvaluationResultBean>>  saveCarConfirmEvaluation(@Query("evaluation") String evaluation,
                                                                                               @Query("workBaseId") long workBaseId);
    /**
     * Same body as additionalConstructionItem.
     */
    @POST("workBase/additionalConstructionItem")
    Observable<X3BaseCallModel<VivioAddWorkServiceResultBean>>  additionalConstructionItemVivio(@Body WorkAddProgressBean aBean);


    /**
     * Adds version to obtainCompleteWork's request.
     */
    @GET("mechanic/completeWorkBase")
    Observable<X3BaseCallModel<ProcessCompleteWorkBean>> obtainCompleteWorkVivio(@Query("id") long id,
                                                                                 @Query("version") int version);

    /**
     * Identical binding to showAreaList.
     */
    @POST("auth/showAreaList")
    Observable<X3BaseCallModel<List<VivioAreaCodeBean>>>  showAreaListVivio();

    /**
     * Null mobile omitted.
     */
    @POST("profile/updateStaffBaseMobile")
    Observable<X3BaseCallModel<VivioBindPhoneEmailBean>>  updateStaffBaseMobile(@Query("mobile") String mobile);

    /**
     * Null email omitted.
     */
    @POST("profile/updateStaffBaseEmail")
    Observable<X3BaseCallModel<VivioBindPhoneEmailBean>>  updateStaffBaseEmail(@Query("email") String email);

    /**
     * Keyed by receiveBaseId.
     */
    @GET("oss/showReportType")
    Observable<X3BaseCallModel<List<VivioSelectReportTypeBean>>>  showReportType(@Query("receiveBaseId") long receiveBaseId);

    /**
     * Body in, typed result out.
     */
    @POST("detectionOrder/saveWorkQuestionBase")
    Observable<X3BaseCallModel<X3VivioDetectionSingleSaveResultBean>>  saveWorkQuestionBase(@Body X3VivioDetectionSingleBean bean);
}
