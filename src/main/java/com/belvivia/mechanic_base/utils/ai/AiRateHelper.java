/*
 * Keeps per-login switches for AI features. getAiRate downloads a list of X3AiRateBean entries and
 * caches it as JSON through SpHelper, under AI_RATE_KEY plus the login's enterprise, area code and
 * mobile string. isShow, isOpen and getAiRateBean each reload and parse that cached JSON on every
 * call and look up the first entry whose type equals the given key, normally one of the Type
 * constants. When nothing is cached or no entry matches, they fall back to enabled. The visibility
 * and check helpers turn those answers into View flags, or a boolean plus an optional toast.
 */
package com.belvivia.mechanic_base.utils.ai;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_base.bean.ai.X3AiRateBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.WorkPoolHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

import java.util.List;

/**
 * AI 功能开关配置
 */
public class AiRateHelper {
    /**
     * Holder idiom: lazy, thread-safe creation of the single instance on first use.
     */
    private static class SingleInstance {
        private static final AiRateHelper mInstance = new AiRateHelper();
    }

    public static AiRateHelper getInstance() {
        return SingleInstance.mInstance;
    }

    /**
     * Prefix of the cache key; the suffix identifies the current login, so each login keeps its
     * own switch list. It is a non-final static, so reassigning it moves where every method reads
     * and writes.
     */
    public static String AI_RATE_KEY = "AI_RATE_KEY_";

    /**
     * Keys compared with X3AiRateBean.getType() in the lookups below, grouped by feature area as
     * the inner headings mark.
     */
    public interface Type {
        /**
         * 添加步骤
         */
        String AI_Entry_Work_GenerateStep = "AI_Entry_Work_GenerateStep"; //AI自动生成步骤
        String AI_RealTimeRecognizer_Work_CustomStepAdd = "AI_RealTimeRecognizer_Work_CustomStepAdd"; //自定义添加
        String AI_Text_Work_AddStep_AIHelp = "AI_Text_Work_AddStep_AIHelp"; //AI助手
        /**
         * 反馈问题
         */
        String AI_Entry_Work_ReportIssues = "AI_Entry_Work_ReportIssues"; //AI自动问题
        String AI_RealTimeRecognizer_Work_IssuesComment = "AI_RealTimeRecognizer_Work_IssuesComment"; //智能语音识别
        String AI_Text_Work_AddError_AIHelp = "AI_Text_Work_AddError_AIHelp"; //AI助手
        /**
         * 报价单
         */
        String AI_Image_CreatePrice = "AI_Image_CreatePrice"; //照片识别
        String AI_Text_PriceEstimate = "AI_Text_PriceEstimate"; //AI估价
        String AI_Entry_Check_Estimate = "AI_Entry_Check_Estimate"; //报价
        /**
         * 沟通工单(新)
         */
        String AI_Entry_Check_AICommunication = "AI_Entry_Check_AICommunication"; //AI辅助沟通
        /**
         * 质检设置
         */
        String AI_Entry_CheckAetting_Estimate = "AI_Entry_CheckAetting_Estimate";
        String AI_Entry_CheckAetting_Serviceitem = "AI_Entry_CheckAetting_Serviceitem" ; // 一键替换服务项目
        String AI_Entry_CheckSetting_AIPointComment = "AI_Entry_CheckSetting_AIPointComment"; //点评
        String AI_Entry_CheckSetting_PaddingPhoto = "AI_Entry_CheckSetting_PaddingPhoto"; //委托(新)
        String AI_Entry_CheckSetting_ServiceAiTouch = "AI_Entry_CheckSetting_ServiceAiTouch"; //委派(新)
        String AI_Text_Check_PointComment = "AI_Text_Check_PointComment"; //问题点文字AI接口
        String AI_RealTimeRecognizer_Check_PointComment = "AI_RealTimeRecognizer_Check_PointComment"; //问题点语音识别接口
        /**
         * OCR录入
         */
        String AI_Text_CreateBaseOcr = "AI_Text_CreateBaseOcr"; //生成OCR内容
        String AI_PhotoTake_Check_Point = "AI_PhotoTake_Check_Point"; //问题点拍照

        /**
         * 预检(新)
         */
        String AI_Entry_Pre_Tyre = "AI_Entry_Pre_Tyre"; //轮胎全状况
        String AI_Entry_Pre_InteriorValuables = "AI_Entry_Pre_InteriorValuables"; //车内贵重物
        String AI_Entry_Pre_CarAppearance= "AI_Entry_Pre_CarAppearance"; //车外观
        /**
         * 车牌识别
         */
        String AI_Image_CarBrand = "AI_Image_CarBrand"; //车辆品牌识别
        String AI_Image_CreateOrder  = "AI_Image_CreateOrder"; //照片识别
        /**
         * 问题点采集
         */
        String AI_RealTimeRecognizer_AIDiagnosis  = "AI_RealTimeRecognizer_AIDiagnosis"; //智能语音识别
        String AI_Entry_AIDiagnosis = "AI_Entry_AIDiagnosis"; //AI 故障诊断
        /**
         * 质检清单列表
         */
        String AI_RealTimeRecognizer_AICheckList = "AI_RealTimeRecognizer_AICheckList"; //智能语音识别
        String AI_Entry_CreateCheckList = "AI_Entry_CreateCheckList"; //AI生成质检
        String AI_PhotoTake_Pre_CarAppearance   = "AI_PhotoTake_Pre_CarAppearance"; //车外观拍照
        String AI_PhotoTake_Pre_Valuables = "AI_PhotoTake_Pre_Valuables"; //财务物品拍照
        String AI_PhotoTake_Pre_Dashboad = "AI_PhotoTake_Pre_Dashboad";  // 车内仪表拍照

        /**
         * 健康车检
         */
        String AI_Entry_HealthCheck_AudioCheck = "AI_Entry_HealthCheck_AudioCheck"; //AI听诊

        String AI_Quote_Write_Recommend_Reason = "AI_Quote_Write_Recommend_Reason"; // 生成推荐原因
    }

    /**
     * 获取开关配置并缓存到本地
     */
    public void getAiRate() {
        // Requests the config list on the default request schedulers;
        // HttpStatusHelper.getHttpUrlCode is given the endpoint path to produce the callback's
        // code.
        NetWorkHttp.getApi().getAiLevelConfig().compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<List<X3AiRateBean>>(HttpStatusHelper.getHttpUrlCode("aiLevenConfig/getAiLevelConfig")) {
            @Override
            protected void onDone(List<X3AiRateBean> rateBeanList) {
                // Serialization and the write run on WorkPoolHelper's worker, off the callback
                // thread, and any exception there is only printed.
                WorkPoolHelper.getInstance().runWork(() -> {
                    try {
                        String aiJson = JSON.toJSONString(rateBeanList);
                        // The key is built when the response arrives, so the list is stored under
                        // whichever login is current at that moment.
                        SpHelper.saveData(AI_RATE_KEY+ UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile(),aiJson);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                });
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void showError(String error) {

            }
        });
    }


    /**
     * 获取ai配置
     */
    public boolean isShow(String type) {
        // An empty type counts as shown, unlike isOpen, which treats it as closed.
        if(X3StringUtils.isEmpty(type)) {
            return true;
        }
        // The empty-string default means nothing is cached yet, which also resolves to shown.
        String aiRateJson = (String) SpHelper.getData(AI_RATE_KEY+UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile(),"");
        if(X3StringUtils.isEmpty(aiRateJson)) {
            return true;
        }
        List<X3AiRateBean> aiRateList =JSON.parseArray(aiRateJson.toString(),X3AiRateBean.class);
        if(!X3StringUtils.isListEmpty(aiRateList)) {
            // If the list holds duplicate types, the first entry wins; with no match, the feature
            // defaults to shown.
            for(X3AiRateBean rateBean :aiRateList) {
                if(type.equals(rateBean.getType())) {
                    return rateBean.isIsShow();
                }
            }
        }
        return true;
    }

    public boolean isOpen(String type) {
        // An empty type reports closed here, while a missing cache or a missing entry reports
        // open.
        if(X3StringUtils.isEmpty(type)) {
            return false;
        }
        String aiRateJson = (String) SpHelper.getData(AI_RATE_KEY+UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile(),"");
        if(X3StringUtils.isEmpty(aiRateJson)) {
            return true;
        }
        List<X3AiRateBean> aiRateList =JSON.parseArray(aiRateJson.toString(),X3AiRateBean.class);
        if(!X3StringUtils.isListEmpty(aiRateList)) {
            for(X3AiRateBean rateBean :aiRateList) {
                if(type.equals(rateBean.getType())) {
                    return rateBean.isIsOpen();
                }
            }
        }
        return true;
    }

    public X3AiRateBean getAiRateBean(String type) {
        // Always returns a new bean. The close message is copied only when an entry matches; on
        // every fallback path the message stays unset and open and show are both true.
        X3AiRateBean resultRateBean = new X3AiRateBean();
        if(X3StringUtils.isEmpty(type)) {
            resultRateBean.setIsOpen(true);
            resultRateBean.setIsShow(true);
            return resultRateBean;
        }
        String aiRateJson = (String) SpHelper.getData(AI_RATE_KEY+UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile(),"");
        if(X3StringUtils.isEmpty(aiRateJson)) {
            resultRateBean.setIsOpen(true);
            resultRateBean.setIsShow(true);
            return resultRateBean;
        }
        List<X3AiRateBean> aiRateList =JSON.parseArray(aiRateJson.toString(),X3AiRateBean.class);
        if(!X3StringUtils.isListEmpty(aiRateList)) {
            for(X3AiRateBean rateBean :aiRateList) {
                if(type.equals(rateBean.getType())) {
                    resultRateBean.setIsOpen(rateBean.isIsOpen());
                    resultRateBean.setIsShow(rateBean.isIsShow());
                    resultRateBean.setCloseMessage(rateBean.getCloseMessage());
                    return resultRateBean;
                }
            }
        }
        resultRateBean.setIsOpen(true);
        resultRateBean.setIsShow(true);
        return resultRateBean;
    }

    public int getAiRateVisible(String type) {
        // INVISIBLE hides the view but keeps its layout space; the overload below lets callers
        // pass another flag, such as GONE.
        return isShow(type)?View.VISIBLE:View.INVISIBLE;
    }

    public int getAiRateVisible(String type,int unVisibleFlag) {
        return isShow(type)?View.VISIBLE:unVisibleFlag;
    }

    public boolean checkAiRateOpen(String type) {
        return checkAiRateOpen(type,true);
    }

    /**
     * Returns true when isOpen does. Otherwise it returns false and, if showTip is set, toasts the
     * matching entry's closeMessage, which reads and parses the cache a second time. For an empty
     * type, isOpen is false while getAiRateBean sets no close message, so the toast text is
     * whatever getNoNUllStr returns for null.
     */
    public boolean checkAiRateOpen(String type,boolean showTip) {
        if(isOpen(type)) {
            return true;
        }
        if(showTip) {
            X3ToastUtils.showMessage(X3StringUtils.getNoNUllStr(getAiRateBean(type).getCloseMessage()));
        }
        return false;
    }

}
