/*
 * Maps request paths to short codes held as strings. The table is filled once, in the static
 * block, when the class is first used. getHttpUrlCode then looks a path up and falls back to
 * "3000" for any path not in the table. Callers such as ITConfigHelper pass the code for a path
 * into the HttpCallBack they attach to that request. Both static fields are public and not final,
 * so other code can read or change them, and a lookup sees whatever the map holds at the time of
 * the call.
 */
package com.belvivia.mechanic_base.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static and the class keeps no per-instance state, so it is used only through
 * CODE_MAP, TRANSLATE_CODE and getHttpUrlCode.
 */
public class HttpStatusHelper {
    /**
     * Keys are request paths with no leading slash, matched exactly and case-sensitively; values
     * are codes stored as strings. For example, the key "auth/getMathConfig" maps to "3533". No
     * path is put twice, so the order of the puts below does not matter. A later put with a key
     * that is already present would replace its code.
     */
    public static Map<String, String> CODE_MAP = new HashMap();
    /**
     * Kept apart from the map as an int. It is not a map value and not the lookup fallback, so
     * callers reach it only by reading this field directly.
     */
    public static int TRANSLATE_CODE = 3195;

    static {
        // These puts run once, at class initialisation, so the full table is in place before any
        // getHttpUrlCode call. This entry stands apart from the run that starts at "3411" below.
        // Codes are plain strings, so nothing keeps them sequential or checks their range.
        CODE_MAP.put("oss/multipartUpload", "3102");
        // A version suffix is part of the key. A request to the unsuffixed path, or to one ending
        // in another version, falls back to "3000" unless it has its own entry.
        CODE_MAP.put("mechanic/receive/getReceiveBaseV2", "3411");
        CODE_MAP.put("order/getServiceBaseListInfoForWorkV3", "3412");
        CODE_MAP.put("order/searchServiceBase", "3413");
        CODE_MAP.put("mechanic/markAllNormal", "3414");
        CODE_MAP.put("mechanic/receive/getReceiveBaseListByStatusIdV2", "3415");
        CODE_MAP.put("mechanic/receive/getReceiveBaseStatusListAndAmountV2", "3416");
        CODE_MAP.put("system/getSmsPreview", "3417");
        CODE_MAP.put("quotation/getQuotationConfig", "3418");
        CODE_MAP.put("system/listCountryAreaCode", "3419");
        CODE_MAP.put("systemShare/getShowAreaCode", "3420");
        CODE_MAP.put("mechanic/receive/setNotifyReportInformation", "3421");
        CODE_MAP.put("translate/queryTranslationPermissions", "3422");
        CODE_MAP.put("pageTranslate/savePageTranslateString", "3423");
        CODE_MAP.put("translate/pageStringI18n", "3424");
        CODE_MAP.put("translate/updateI18nString", "3425");
        CODE_MAP.put("translate/getTranslateAssistant", "3426");
        CODE_MAP.put("profile/updateDefectIdentificationStatus", "3427");
        CODE_MAP.put("profile/getDefectIdentificationStatus", "3428");
        CODE_MAP.put("mechanic/defectIdentification", "3429");
        CODE_MAP.put("base/uploadDeviceInfo", "3430");
        CODE_MAP.put("auth/showMileageUnit", "3431");
        CODE_MAP.put("gpt/listCarCommonProblems", "3432");
        CODE_MAP.put("mechanic/getOriginalProcedureQuestionList", "3433");
        CODE_MAP.put("newQuotation/priceOcr", "3435");
        CODE_MAP.put("gpt/receiveBaseOcr", "3436");
        CODE_MAP.put("mechanic/receive/bindCarByPhoneV3", "3437");
        CODE_MAP.put("detection/getCarOwnerMobileByType", "3438");
        CODE_MAP.put("receiveBase/getCarPlan", "3439");
        CODE_MAP.put("receiveBase/getCompleteAndNotList", "3440");
        CODE_MAP.put("receiveBase/updateReceivePlan", "3441");
        // Paths with the same final segment but different prefixes are separate keys:
        // "receiveBase/getCompleteAndNotList" maps to "3440", while this one maps to "3442".
        CODE_MAP.put("mechanic/receive/getCompleteAndNotList", "3442");
        CODE_MAP.put("aiTool/carBrandRecognition", "3443");
        CODE_MAP.put("aiTool/validCarTypeInfo", "3444");
        CODE_MAP.put("oss/deleteResource", "3445");
        CODE_MAP.put("oss/multipartUploadAi", "3446");
        CODE_MAP.put("mechanic/listQuestion", "3447");
        CODE_MAP.put("mechanic/clearAiData", "3448");
        CODE_MAP.put("mechanic/getQuestion", "3449");
        CODE_MAP.put("mechanic/updateQuestion", "3450");
        CODE_MAP.put("mechanic/validateCarInfo", "3451");
        CODE_MAP.put("aiTool/appearanceRecognitionAll", "3451");
        CODE_MAP.put("aiTool/instrumentPanelRecognition", "3452");
        // The V1216 suffix belongs to each of these keys, while the unsuffixed
        // "quotation/getQuotationConfig" above keeps its own code, "3418".
        CODE_MAP.put("quotation/groupListV1216", "3453");
        CODE_MAP.put("quotation/recentUsePartsInfoV1216", "3454");
        CODE_MAP.put("quotation/pagePartsInfoV1216", "3455");
        CODE_MAP.put("quotation/getQuotationByIdV1216", "3456");
        CODE_MAP.put("quotation/saveOrUpdateReceivePriceV1216", "3457");
        CODE_MAP.put("mechanic/receive/getIfShowConfig", "3458");
        CODE_MAP.put("mechanic/receive/showLastName", "3459");
        CODE_MAP.put("profile/updateAICommentEnabled", "3460");
        CODE_MAP.put("mechanic/generateAIComment", "3461");
        CODE_MAP.put("aiTool/instrumentValuablesRecognition", "3462");
        CODE_MAP.put("construction/getWorkProcedureInfoByWorkBaseIdV2", "3463");
        CODE_MAP.put("gpt/getStreamRsp", "3464");
        CODE_MAP.put("base/getConfigByType", "3465");
        CODE_MAP.put("aiWorkBase/workProblemOptimize", "3466");
        CODE_MAP.put("aiWorkBase/saveOrUpdateWorkProblem", "3467");
        CODE_MAP.put("aiWorkBase/getWorkProblem", "3468");
        CODE_MAP.put("aiWorkBase/deleteWorkProblemServerById", "3469");
        CODE_MAP.put("aiWorkBase/deleteWorkProblem", "3470");
        CODE_MAP.put("aiWorkBase/repairWorkProblem", "3471");
        CODE_MAP.put("aiWorkBase/getWorkProblemServer", "3472");
        CODE_MAP.put("mechanic/car/getNotResolveQuestionsV2", "3473");
        CODE_MAP.put("aiWorkBase/workProcessOptimize", "3474");
        CODE_MAP.put("aiWorkBase/saveWorkProcess", "3475");
        CODE_MAP.put("gpt/generateWorkStepV2", "3476");
        CODE_MAP.put("aiWorkBase/saveWorkProblemServer", "3477");
        CODE_MAP.put("aiWorkBase/getWorkMaintenancePlanList", "3478");
        CODE_MAP.put("aiWorkBase/updateWorkMaintenancePlan", "3479");
        CODE_MAP.put("gpt/generateTemplateAIInspectionTemplates", "3480");
        CODE_MAP.put("gpt/getAiDetectionStreamRsp", "3481");
        CODE_MAP.put("gpt/removeAIQuestionBase", "3482");
        CODE_MAP.put("gpt/confirmAIInspectionTemplates", "3483");
        CODE_MAP.put("gpt/updateQuestionDetectionTempletName", "3484");
        CODE_MAP.put("gpt/listAICheckpointSampleImages", "3485");
        CODE_MAP.put("gpt/queryServiceBaseReference", "3486");
        // The V4 path gets "3487" while the V3 path above keeps "3412", so a caller that switches
        // versions must also switch the path string to get the matching code.
        CODE_MAP.put("order/getServiceBaseListInfoForWorkV4", "3487");
        CODE_MAP.put("order/getQuestionDetectionTempletInfoV250508", "3488");
        CODE_MAP.put("order/searchServiceBaseV2", "3489");
        CODE_MAP.put("order/getServiceBaseListWithRouterInfo", "3490");
        CODE_MAP.put("newQuotation/aiEstimateQuotation", "3491");
        CODE_MAP.put("quotation/saveReceivePriceSnList", "3492");
        CODE_MAP.put("newQuotation/cancelAiEstimateQuotation", "3493");
        CODE_MAP.put("newQuotation/deleteReceivePriceDetailById", "3494");
        CODE_MAP.put("newQuotation/saveOrUpdateReceivePriceDetail", "3495");
        CODE_MAP.put("newQuotation/setReceivePricePreferentialInfo", "3496");
        CODE_MAP.put("quotation/serverPriceIsComplete", "3497");
        CODE_MAP.put("newQuotation/moveGetQuotationById", "3498");
        CODE_MAP.put("newQuotation/pagePartsInfo", "3499");
        CODE_MAP.put("newQuotation/getQuotationFieldByType", "3500");
        // Same method name as "quotation/getQuotationConfig" ("3418"), yet the newQuotation prefix
        // gives "3501", so the prefix decides the code.
        CODE_MAP.put("newQuotation/getQuotationConfig", "3501");
        CODE_MAP.put("newQuotation/showQuotationType", "3502");
        CODE_MAP.put("newQuotation/saveReceivePriceSnList", "3503");
        CODE_MAP.put("newQuotation/updateReceivePriceDetail", "3504");
        CODE_MAP.put("newQuotation/pageWorkList", "3505");
        CODE_MAP.put("newQuotation/getDiscountConfig", "3506");
        CODE_MAP.put("newQuotation/updatePriceDetailDiscount", "3507");
        CODE_MAP.put("newQuotation/getQuotationPrice", "3508");
        CODE_MAP.put("gpt/generateCommunicationScript", "3509");
        CODE_MAP.put("aiLevenConfig/getAiLevelConfig", "3510");
        CODE_MAP.put("aiReceiveBase/receiveInfoRecognition", "3511");
        CODE_MAP.put("mechanic/receive/validCarReceive", "3512");
        CODE_MAP.put("aiReceiveBase/saveReceiveBase", "3513");
        CODE_MAP.put("mechanic/clearWorkCache", "3514");
        CODE_MAP.put("newQuotation/setPriceVat", "3515");
        CODE_MAP.put("order/getServiceBaseListInfoForWorkV0630", "3516");
        CODE_MAP.put("order/getServiceBaseListInfoV0630", "3517");
        CODE_MAP.put("newQuotation/writePriceRecommendedReason", "3518");
        CODE_MAP.put("construction/getProcedureAIStatus", "3519");
        CODE_MAP.put("order/getServiceBaseListForBrand", "3520");
        CODE_MAP.put("order/getServiceBaseListForRouter", "3521");
        CODE_MAP.put("order/getAiEstimateConfig", "3522");
        CODE_MAP.put("construction/getWorkYoutubeVideo", "3523");
        // Paired paths such as generate and verify are separate entries with separate codes, and
        // adding one of a pair does not cover the other.
        CODE_MAP.put("auth/generateCaptcha", "3524");
        CODE_MAP.put("auth/verifyCaptcha", "3525");
        CODE_MAP.put("mechanic/getAllTyreAge", "3526");
        CODE_MAP.put("gpt/tireIdentification", "3527");
        CODE_MAP.put("aiTool/instrumentUpholsteryRecognition", "3528");
        CODE_MAP.put("inspection/showUpholsteryFirstType", "3529");
        CODE_MAP.put("mechanic/aiRecommendServer", "3530");
        CODE_MAP.put("gpt/aiGeneratedProjectQuotes", "3531");
        CODE_MAP.put("receiveBase/setReceiveBaseConfig", "3532");
        CODE_MAP.put("auth/getMathConfig", "3533");
        CODE_MAP.put("receiveBaseTable/updateReceiveTablePriority", "3534");
        CODE_MAP.put("receiveBaseTable/updateReceiveTableStatus", "3535");
        CODE_MAP.put("usedCar/updateUsedCarTableStatus", "3536");
        CODE_MAP.put("usedCar/updateUsedCarPriority", "3537");
        CODE_MAP.put("usedCar/showUsedCarStatusV2", "3538");
        CODE_MAP.put("newQuotation/showPricePayType", "3539");
        CODE_MAP.put("newQuotation/updateReceivePricePayStatusNew", "3540");
        CODE_MAP.put("newQuotation/updateCarPlanStatus", "3541");
        CODE_MAP.put("mechanic/receive/showAllCarStyleV1", "3542");
        CODE_MAP.put("voiceDetection/startAudioInspection", "3543");
        // The oss/audio start, update and finish paths each get a distinct code, so each step of
        // that sequence passes its own value to its callback.
        CODE_MAP.put("oss/audioStart", "3544");
        CODE_MAP.put("oss/audioUpdate", "3545");
        CODE_MAP.put("oss/audioFinish", "3546");
        CODE_MAP.put("voiceDetection/getAudioInspectionInfo", "3547");
        CODE_MAP.put("voiceDetection/voiceGenerateDetectionAnswerStreamPC", "3548");
        CODE_MAP.put("voiceDetection/getVoiceGenerateDetectionAnswerStreamRestMove", "3549");
        CODE_MAP.put("voiceDetection/getWorkCreateInfo", "3550");
        CODE_MAP.put("mechanic/getImgClassificationRelevanceInfo", "3551");
        CODE_MAP.put("mechanic/saveImgClassificationRelevanceInfo", "3552");
        CODE_MAP.put("oss/batchClassificationByResourceId", "3553");
        CODE_MAP.put("mechanic/getDetectionImgClassificationResult", "3554");
        CODE_MAP.put("oss/listAudioInfoByWorkBaseId", "3555");
        CODE_MAP.put("oss/listClassifyInfoByWorkBaseId", "3556");
        // finishV2 is a separate key from "oss/audioFinish" and maps to "3557" rather than "3546".
        CODE_MAP.put("oss/audioFinishV2", "3557");
        CODE_MAP.put("detectionOrder/updateWorkBasePersonalityConfigMove", "3558");
        CODE_MAP.put("mechanic/receive/showReceiveNotice", "3559");
        CODE_MAP.put("mechanic/receive/showReceiveFiledChoice", "3560");
        CODE_MAP.put("auth/google", "3561");
        CODE_MAP.put("auth/showAreaList", "3562");
        CODE_MAP.put("mechanic/receive/addNewShop", "3563");
        CODE_MAP.put("mechanic/receive/joinShop", "3564");
        CODE_MAP.put("mechanic/receive/validUser", "3565");
        CODE_MAP.put("valid/verifyCode", "3566");
        CODE_MAP.put("valid/sendSmsCodeV2", "3567");
        CODE_MAP.put("mechanic/receive/getLatestReceiveBaseList", "3568");
        CODE_MAP.put("mechanic/receive/getLatestAudio", "3569");
        CODE_MAP.put("mechanic/receive/pageAllReceiveBaseList", "3570");
        CODE_MAP.put("mechanic/receive/searchReceiveBase", "3571");
        CODE_MAP.put("oss/uploadPictureForAudio", "3572");
        CODE_MAP.put("oss/uploadAudio", "3573");
        CODE_MAP.put("mechanic/receive/removePicture", "3574");
        CODE_MAP.put("mechanic/receive/removeAudio", "3575");
        CODE_MAP.put("mechanic/getQuestionListByWorkBaseId", "3576");
        CODE_MAP.put("workBase/saveWorkProcedureResourceId", "3577");
        CODE_MAP.put("workBase/delWorkProcedureResourceId", "3578");
        CODE_MAP.put("workBase/updateWorkProcedureName", "3579");
        CODE_MAP.put("workBase/saveWorkProcedure", "3580");
        CODE_MAP.put("workBase/updateWorkProcedureSort", "3581");
        CODE_MAP.put("workBase/updateWorkProcedureEvaluation", "3582");
        CODE_MAP.put("workBase/saveWorkProcedureParts", "3583");
        CODE_MAP.put("workBase/delWorkProcedureParts", "3584");
        CODE_MAP.put("workBase/delWorkProcedure", "3585");
        CODE_MAP.put("workBase/saveCarConfirmEvaluation", "3586");
        CODE_MAP.put("profile/updateStaffBaseMobile", "3587");
        CODE_MAP.put("profile/updateStaffBaseEmail", "3588");
        // Last entry in the table. The codes here rise in insertion order, but lookups do not
        // depend on that order because the map is a HashMap.
        CODE_MAP.put("detectionOrder/saveWorkQuestionBase", "3589");
    }

    /**
     * Two lookups against the same map: containsKey chooses between the table value and the
     * fallback. Traced: "auth/getMathConfig" returns "3533". "/auth/getMathConfig" (leading slash)
     * and "auth/getmathconfig" (different case) both return "3000". A null url also yields "3000",
     * since HashMap allows null in containsKey and no null key is stored.
     */
    public static String getHttpUrlCode(String url) {
        if (!CODE_MAP.containsKey(url)) {
            // Every unknown path shares this one code, so a returned "3000" does not tell which
            // path was asked for.
            return "3000";
        }
        return CODE_MAP.get(url);
    }
}
