/*
 * Collects app-wide values: string keys (several of them handed to SpHelper), request codes and
 * camera type ids, relative H5 page paths, input limits and per-region server addresses, together
 * with static helpers that decide which server the app talks to. The address getters share one
 * order: in a debug build a non-empty stored debug override wins; otherwise a value saved earlier
 * by saveBaseUrl or the other save methods is read; when nothing is stored, a regional table
 * chosen by the login area code from UserInfoHelper is used. The same area code drives the region
 * tests such as isChina and getWhichCountry, so their answers follow whatever login area code is
 * currently stored. A few plain static fields also hold UI state shared by the whole process.
 */
package com.belvivia.mechanic_base.app;

import android.util.Log;

import com.belvivia.mechanic_base.BuildConfig;
import com.belvivia.mechanic_base.bean.common.LocaleBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.Locale;

/**
 * 应用相关常量
 */
public class X3Constent {

    //版本后缀
    public static String VERSION_SUFFIX = "";
    /**
     * Like most String keys in this class, this field is public static but not final, so it is not
     * a compile-time constant: readers always see its current value, and an assignment at run time
     * changes the key that every later lookup uses.
     */
    public static String IS_OPEN_SDK = "IS_OPEN_SDK";


    //基础数据配置文件
    public static String MECHANIC_BASE_CONFIG = "IT_BASE_CONFIG_KEY";
    //品牌账号管理
    public static String BRAND_MECHANIC_CONFIG = "BRAND_MECHANIC_CONFIG";


    public static String WORK_FIRST_SHOW_NOTICE = "WORK_FIRST_SHOW_NOTICE";


    //提交保存前功能公告
    public static String WORK_FIRST_SUBMIT_NOTICE = "WORK_FIRST_SUBMIT_NOTICE";


    //是否展示弱提示版本弹窗型号
    public static final String WEAK_UPDATE = "WEAK_UPDATE";
    //是否展示强提示版本弹窗型号
    public static final String STRONG_UPDATE = "STRONG_UPDATE";
    //是否展示强制提示版本弹窗型号
    public static final String FORCED_UPDATE = "FORCED_UPDATE";

    public static String BRAND_ICON = "BRAND_ICON";
    public static String ENTERPRISE_BRAND_ICON = "ENTERPRISE_BRAND_ICON";

    public static String LIVE_PHONE_NAME = "LIVE_PHONE_NAME";

    //文件管理，工作模式记录
    public static String WORK_MODEL = "WORK_MODEL";
    //腾讯IM是否调取过关闭登录
    public static String TENCENT_IM_CLOSE_LOGIN = "TENCENT_IM_CLOSE_LOGIN";
    //APP更新用的产品
    public static String APP_UPDATE_PRODUCT = "VIVIO";
    //本地存储已同意隐私协议
    public static String AGREED_PRIVACY_POLICY_KEY = "AGREED_PRIVACY_POLICY_KEY";

    //获取多语言词组的配置文件ID
    public static int GET_TRANSLATE_FILE_ID = 5;
    //多语言词组的配置文件ID
    public static int TRANSLATE_FILE_ID = 118;
    //端
    public static String TRANSLATE_PLATFORM = "android";
    //多语言产品
    public static String TRANSLATE_PRODUCT = "mechanic";


    /**
     * Reads the stored login email through SpHelper with the empty string as the default for a
     * missing entry and casts the result to String, so callers should test for empty rather than
     * null.
     */
    public static String getLoginEmail() {
        return (String) SpHelper.getData("email_key", "");
    }

    /**
     * 存下注册的手机号
     *
     * @param mobile
     */
    public static void saveRegistrationMobile(String mobile) {
        // Pairs with getRegistrationMobile through the same literal key; both methods must keep
        // the identical spelling of "registration_mobile_key", or the read would get its default
        // instead of the saved number.
        SpHelper.saveData("registration_mobile_key", mobile);
    }

    public static String getRegistrationMobile() {
        return (String) SpHelper.getData("registration_mobile_key", "");
    }

    /**
     * 导航维保跳转
     */
    public static String NAV_MAINTAIN = "NAV_MAITAIN";
    public static String NAV_MAINTAIN_INDEX = "NAV_MAINTAIN_INDEX";

    //导航二手车
    public static String NAV_SECOND_HAND_CAR = "NAV_SECOND_HAND_CAR";
    public static String NAV_SECOND_HAND_CAR_INDEX = "NAV_SECOND_HAND_CAR_INDEX";

    public static String NAV_TO_DO = "NAV_TO_DO";

    /**
     * The stored key carries a "_2" suffix that the field name lacks, so an entry written under
     * "QUICK_CAMERA_MODE" is not found through this field.
     */
    public static String QUICK_CAMERA_MODE = "QUICK_CAMERA_MODE_2";

    //独立报告，拍照等单独作为一个自己的命令流程，取按照按钮的位置定义的数据，而不是按照实际按下的数据
    public static String ALONE_CAMERA_ORDER = "ALONE_CAMERA_ORDER";

    public static final String CURRENT_MAKE_RECORD_PATH = "CURRENT_MAKE_RECORD_PATH";//当前视频路径

    /**
     * Within this class the request codes form separate blocks (160, 161, 166 to 169, 176 to 178,
     * 306 to 308, 3511 to 3546 in CameraRequestCode, plus 30001 and the CreateCar values), and no
     * value repeats another, so a new code should be picked outside these ranges to keep result
     * dispatch unambiguous.
     */
    public static final int CODE_ALONE_ADD_SERVICE_REQUEST = 166;
    public static final int CODE_ALONE_CHANGE_NEED_UPDATE = 167;
    // 添加售后服务项目后刷新选择售后服务的列表
    public static final int CODE_ALONE_ADD_SERVICE_REFRESH = 168;
    public static final int CODE_ALONE_IMAGE_TO_QUESTION = 169;
    public static final int CODE_GALLERY_ADD = 176;
    public static final int CODE_CREATE_USED_CAR_ORDER_VIN = 177;
    //二手车换封面
    public static final int USED_CAR_CHANGE_COVER_CAMERA_REQUEST = 178;

    public static final String USER_PASSWORD = "USER_PASSWORD";

    public static String DETECTION_SETTING_SHOW_MUST = "DETECTION_SETTING_SHOW_MUST";
    public static String HAS_TIP_DETECTION_SETTING_SHOW_MUST = "HAS_TIP_DETECTION_SETTING_SHOW_MUST";

    /**
     * 视频直播加密使用的key
     */
    public static String LIVE_AES = "LIVE_AES";

    /**
     * Both keys are written only by saveLiveBaseInfoUrl, each one only when its argument is
     * non-empty; no method in this class reads them back.
     */
    public static final String BASE_URL_LIVE_SAVE = "BASE_URL_LIVE";
    public static final String BASE_LIVE_INFO_SAVE = "BASE_LIVE_INFO_SAVE";

    /**
     * Stores two live-feature addresses independently. routerUrl gains "/router/api-v1/" and goes
     * under BASE_LIVE_INFO_SAVE, and url gains BASE_URL_ADDRESS and goes under BASE_URL_LIVE_SAVE.
     * An argument that X3StringUtils.isEmpty rejects skips only its own write and leaves the value
     * stored before it, so one call can update just one of the two.
     */
    public static void saveLiveBaseInfoUrl(String url, String routerUrl) {
        if (!X3StringUtils.isEmpty(routerUrl)) {

            Log.e("xxx_live_base22222", "保存直播的router地址====== " + routerUrl + "/router/api-v1/");
            // Both suffixes begin with "/", so arguments are expected without a trailing slash:
            // routerUrl "h" is saved as "h/router/api-v1/", while "h/" would produce a doubled
            // slash. The log line above prints exactly the value saved here.
            SpHelper.saveData(X3Constent.BASE_LIVE_INFO_SAVE, routerUrl + "/router/api-v1/");
        }

        if (!X3StringUtils.isEmpty(url)) {


            // Example: url "h" is stored as "h/mechanic/api-v1/", which has the same shape as the
            // regional native bases that getNativeHostUrl later strips back to "h".
            SpHelper.saveData(X3Constent.BASE_URL_LIVE_SAVE, url + BASE_URL_ADDRESS);
        }
    }

    public static final int REQUEST_CODE_PREVIEW = 30001;

    public static final String IS_LOGIN = "IS_LOGIN";

    public static final String DEFAULT_BRAND_IT = "DEFAULT_BRAND_IT";

    // 相册请求代码
    public static final int CODE_GALLERY_REQUEST = 160;
    // 相机请求代码
    public static final int CODE_CAMERA_REQUEST = 161;

    public static final int CODE_CAMERA_CAR_NUM_REQUEST = 306;
    public static final int CODE_CAMERA_VIN_REQUEST = 307;
    public static final int ALONE_SIGN_REQUEST = 308;

    public static final String AI_FAULT_ANALYSIS_IMAGE_COUNT = "AI_FAULT_ANALYSIS_IMAGE_COUNT";


    /**
     * The first 27 codes (3511 to 3537) are non-final static ints, so they are not constant
     * expressions and cannot be used as switch case labels; the nine VIVIO codes (3538 to 3546)
     * are final and can be. The sequence has no gaps, so the next free value is 3547.
     */
    public static class CameraRequestCode {
        //二手车封面拍照
        public static int USED_CAR_COVER_REQUEST = 3511;

        //进场拍照上报，基础信息
        public static int FIRST_ALONE_BASE_INFO = 3512;
        //进场拍照上报，灯光类型
        public static int FIRST_ALONE_Light_Type = 3513;
        //进场拍照上报，贵重物品
        public static int FIRST_ALONE_Rich_Type = 3514;
        //进场拍照上报，工具
        public static int FIRST_ALONE_Tools_Type = 3515;
        //进场拍照上报，车身损失
        public static int FIRST_ALONE_Car_Damage_Type = 3516;

        //检测项拍照 取得所有图片是否上传的情况
        public static int Work_All_Camera = 3517;

        //报价AI生成
        public static int QUOTE_AI_GENERTATE = 3518;

        //AI创建车单
        public static int QUOTE_CREATE_CAR_ORDER = 3519;

        //AI识别车型正面
        public static int AI_IDENTIFY_CAR_MODEL_FRONT = 3520;

        //AI识别车型背面
        public static int AI_IDENTIFY_CAR_MODEL_TAIL = 3521;

        //AI辅助检测拍照拍照
        public static int AI_ASSIST_DETECTION_PIC = 3522;
        //首检拍摄损伤的拍照结果
        public static int FIRST_DETECTION_AI_DAMAGE_REQUEST_CODE = 3523;

        //首检拍摄故障灯的拍照结果
        public static int FIRST_DETECTION_FAULT_LIGHT_REQUEST_CODE = 3524;

        //ai故障分析拍照
        public static int AI_FAULT_DIAGNOSIS_CAR_INFO = 3525;
        public static int AI_FAULT_DIAGNOSIS_AI_SECTION = 3526;

        // 修复记录异常拍照
        public static int WORK_RECORD_ERRORS_ISSUES_REQUEST_CODE = 3527;

        //Ai 辅助生成拍照
        public static int AI_GEN_DETECTION_ALBUM_REQUEST_CODE = 3528;
        //Ai 创建云服务车单拍摄车牌
        public static int AI_CREATE_CAR_NUM_REQUEST_CODE = 3529;

        //报价原因图片拍照
        public static int QUOTE_REASON_PIC_REQUEST_CODE = 3530;
        //首检拍摄封面轮胎
        public static int FIRST_TYRE_PIC_REQUEST_CODE = 3531;
        //首检拍摄AI车内部
        public static int FIRST_AI_CAR_INTERIOR_PIC_REQUEST_CODE = 3532;
        //首检车内部
        public static int FIRST_CAR_INTERIOR_PIC_REQUEST_CODE = 3533;
        //UK创建车单拍摄vin码
        public static int UK_AI_CREATE_VIN_REQUEST_CODE = 3534;
        //CN,UK 拍摄车型识别
        public static int AI_CAR_MODE_REC_REQUEST_CODE = 3535;

        //CN AI创建VIN从相册获取图片
        public static int CN_VIN_FROM_ALBUM_RESULT_CODE = 3536;

        //报价标记付款拍摄水单请求code
        public static int QUOTE_MARK_PAY_PIC_REQUEST_CODE = 3537;

        //VIVIO 照片分类
        public final static int VIVIO_PIC_CLASSIFICATION_RESULT_CODE = 3538;
        //VIVIO 服务中的照片分类
        public final static int VIVIO_PIC_HAS_POINT_REQUEST_CODE = 3539;
        //VIVIO 系统底部开始照片分类
        public final static int VIVIO_SYSTEM_BOTTOM_START_IMG_CLASSIFY_REQUEST_CODE = 3540;
        //VIVIO 首页照片分类
        public final static int VIVIO_HOME_PIC_REQUEST_CODE = 3541;
        //VIVIO 语音详情照片分类
        public final static int VIVIO_VOICE_DETAIL_PIC_REQUEST_CODE = 3542;
        //VIVIO 服务中的查看详情底部照片分类
        public final static int VIVIO_SERVICE_INFO_BOTTOM_VOICE_REQUEST_CODE = 3543;
        //VIVIO 作业底部照片分类
        public final static int VIVIO_WORK_BOTTOM_CLASS_REQUEST_CODE = 3544;
        //VIVIO 创建车单录制语音详情取照片的返回
        public final static int VIVIO_AUDIO_DIALOG_CLASS_REQUEST_CODE = 3545;
        //VIVIO 作业拍照的返回
        public final static int VIVIO_WORK_PIC_REQUEST_CODE = 3546;
    }

    /**
     * Type ids run from 9 to 33 and skip 26; each value is distinct. All of them are non-final, so
     * besides the edit warning in the comments, an assignment at run time would also change the
     * value that every reader sees.
     */
    public static class CameraType {
        //报价单AI智能估价拍照(此枚举在相机中建议，请勿修改)
        public static int QUOTE_AI = 9;
        //选择车型AI智能送货间拍照（此枚举在相机中建议，请勿修改）
        public static int CREATE_CAR_ORDER_AI = 10;
        //选择车型AI智能识别车型拍照（此枚举在相机中建议，请勿修改）
        public static int CREATE_AI_IDENTIFY_CAR_MODEL = 11;
        //AI辅助答案拍照（此枚举在相机中建议，请勿修改）
        public static int AI_ASSIST_ANSWER_TYPE = 12;
        //修理记录中常规的拍照（此枚举在相机中建议，请勿修改）
        public static int WORK_CAMERA_TYPE = 13;
        //检测时候的拍照（此枚举在相机中建议，请勿修改）
        public static int DETECTION_CAMERA_TYPE = 14;
        //首检页面损伤AI识别和贵重物品的拍摄检测（此枚举在相机中建议，请勿修改）
        public static int FIRST_DETECTION_AI_DAMAGE_TYPE = 15;
        //首检页面损伤AI识别单张照片拍摄检测（此枚举在相机中建议，请勿修改）
        public static int FIRST_DETECTION_AI_DAMAGE_SINGLE_PIC_TYPE = 16;
        //首检页面故障灯AI识别（此枚举在相机中建议，请勿修改）
        public static int FIRST_DETECTION_FAULT_LIGHT_TYPE = 17;
        //首检页面故贵重物品拍摄（此枚举在相机中建议，请勿修改）
        public static int FIRST_DETECTION_AI_RICH_TYPE = 18;
        //质检拍照（此枚举在相机中建议，请勿修改）
        public static int QUALITY_INSPECTION_TYPE = 19;
        //AI故障分析拍照
        public static int AI_FAULT_DIAGNOSIS_TYPE = 20;
        //AI故障分析的相册
        public static int AI_FAULT_ONLY_ALBUM_TYPE = 21;
        // 修复记录异常拍照
        public static int WORK_RECORD_ERRORS_ISSUES = 22;
        //首检页面车辆基本信息拍摄
        public static int FIRST_DETECTION_BASE_INFO = 23;
        //首检页面使用工具检测类型拍摄检测（此枚举在相机中建议，请勿修改）
        public static int FIRST_DETECTION_TOOLS = 24;
        //AI生成相册（此枚举在相机中建议，请勿修改）
        public static int AI_GEN_DETECTION_ALBUM_TYPE = 25;
        //报价单添加原因AI识别拍照（此枚举在相机中建议，请勿修改）
        public static int QUOTE_REC_REASON_TYPE = 27;
        //检测相册（此枚举在相机中建议，请勿修改）
        public static int DETECTION_ONLY_ALBUM_TYPE = 28;
        //AI首检轮胎相册（此枚举在相机中建议，请勿修改）
        public static int FIRST_TYRE_PIC_ALBUM_TYPE = 29;
        //AI首检车内部相册（此枚举在相机中建议，请勿修改）
        public static int FIRST_AI_CAR_INTERIOR_PIC_ALBUM_TYPE = 30;
        //首检车内部相册（此枚举在相机中建议，请勿修改）
        public static int FIRST_CAR_INTERIOR_PIC_ALBUM_TYPE = 31;
        //报价标记付款相册（此枚举在相机中建议，请勿修改）
        public static int QUOTE_MARK_PAY_ALBUM_TYPE = 32;
        //vivio轮胎分类（此枚举在相机中建议，请勿修改）
        public static int VIVIO_CLASSIFIY_TYRE_PIC_ALBUM_TYPE = 33;
    }

    public static String CAMERA_FROM_SOURCE_TYPE = "CAMERA_FROM_SOURCE_TYPE";

    /**
     * 是否是报价拍照
     */
    public static boolean isQuoteCamera = false;

    public static final String DEFAULT_ENTERPRISE_CODE = "AutoX3_Global";

    public static final String TAKE_PIC_FROM_ALONE_REPORT = "TAKE_PIC_FROM_ALONE_REPORT";
    public static final String TAKE_PIC_FROM_WORK_REPORT = "TAKE_PIC_FROM_WORK_REPORT";

    public static final int TAKE_CARMARE_DEFAULT_VERSION = 115;//默认版本号 用于控制不同版本的相机相册样式
    public static final int TAKE_CARMARE_DEFAULT_MODEL = 0;//默认的设备类型

    /**
     * 默认H5服务地址
     */
    public static String SERVICE_URL = "https://h5uk.platform.example/mechanic/";
    /**
     * Every regional H5 base ends in "/mechanic/", which getWxPreUrl and the other share builders
     * cut off to reach the site root. The non-final SERVICE_URL is the fallback for any area code
     * without its own entry, including "+44", "+82" and "+852".
     */
    public static final String ZH_SERVICE_URL = "https://h5cn.platform.example/mechanic/";
    public static final String US_SERVICE_URL = "https://h5us.platform.example/mechanic/";
    public static final String TW_SERVICE_URL = "https://h5tw.platform.example/mechanic/";
    public static final String DE_SERVICE_URL = "https://h5de.platform.example/mechanic/";
    public static final String MY_SERVICE_URL = "https://h5my.platform.example/mechanic/";
    public static final String IE_SERVICE_URL = "https://h5ie.platform.example/mechanic/";
    public static final String JP_SERVICE_URL = "https://h5jp.platform.example/mechanic/";
    public static final String NO_SERVICE_URL = "https://h5no.platform.example/mechanic/";
    public static final String AE_SERVICE_URL = "https://h5ae.platform.example/mechanic/";
    public static final String SA_SERVICE_URL = "https://h5sa.platform.example/mechanic/";
    public static final String SG_SERVICE_URL = "https://h5sg.platform.example/mechanic/";
    public static final String TH_SERVICE_URL = "https://h5th.platform.example/mechanic/";
    public static final String RU_SERVICE_URL = "https://h5ru.platform.example/mechanic/";

    public static final String BASE_SERVICE_URL_ADDRESS = "/mechanic/";
    //谷歌登录地址存储 key
    public static final String BASE_GOOGLE_LOGIN_URL_KEY = "BASE_GOOGLE_LOGIN_URL_KEY";

    /**
     * Written by saveBaseUrl and read by getH5BaseUrl, getWxPreUrl, getShareStepUrl,
     * getPushQuoteUrl, getPushShareQuoteUrl, getQAUrl and getShareMiniDefaultUrl, each of which
     * falls back to getBaseServiceUrlByAreaCode when nothing is stored.
     */
    public static final String BASE_SERVICE_URL_SAVE = "BASE_SERVICE_URL";
    /**
     * Written only by saveTmpBaseUrl; no method in this class reads it.
     */
    public static final String TMP_BASE_SERVICE_URL_SAVE = "TMP_BASE_SERVICE_URL_SAVE";


    public static final String AREA_CODE = "AREA_CODE";
    public static final String MILEAGEUNIT = "MileageUnit";
    public static final String MONEYUNIT = "MoneyUnit";
    public static final String MONEYCODE = "MoneyCode";//当前地区的通货代码

    //车档案详情的地址
    public static final String HOME_CAR_DETAIL_URL = "crm/vehicle/vehicle-detail.html?carId=";
    //    车辆计划详情
    public static final String HOME_CAR_PLAN_DETAIL_URL = "car-detail/plan/plan.html?carId=";
    //车辆问题发现详情
    public static final String HOME_CAR_Problem_DETAIL_URL = "car-detail/problem/problem.html?carId=";
    //    车主详情
    public static final String HOME_CUSETOM_DETAIL_URL = "crm/customer/customer-detail.html?carOwnerUserId=";
    //APP 首检独立报价点击进来的地址
    public static final String HOME_FIRST_ALONE_REPORT = "inspection/detail/index.html?id=";
    //首页进场点击进来的
    public static final String HOME_GET_GAR_DETAIL_URL = "receive/receive-detail.html?id=";
    //    完工
    public static final String HOME_FINISH_DETAIL_URL = "construction/detail/detail.html?";
    //    服务详情
    public static final String SERVICE_INFO_PAGE_URL = "serve/serve-detail.html?sn=";

    //    服务详情
    public static final String REFERENCE_SERVICE_INFO_PAGE_URL = "serve/serve-detail.html?sn=";

    //    待支付订单
    public static final String ORDER_NOT_PAY_URL = "msg/order-detail.html?id=";
    //    添加商商家
    public static final String ADD_SHOP_URL = "msg/recommend-detail.html?id=";
    //    保存工单成功走的地址
    public static final String SAVE_WORK_SUCCESS = "receive/success/success.html";
    //    查看报价
    public static final String CHECK_RECEIVE_QUOTATION = "quote/index.html?id=";
    //    添加作业生成工单
    public static final String MAIN_TAIN_ADD_WORK = "receive/add-work/add-work.html?";
    //    完成工单之后的保养计划
    public static final String WORK_FINSH_CHECK_PLAN = "cycle/cycle-check.html?";
    //    询价服务地址
    public static final String XUN_JIA_SERVICE_URL = "msg/inquiry-detail.html?id=";
    //   用户协议
    public static final String USER_AGREEMENT = "register/file/agreement.html";
    //   隐私协议
    public static final String PRIVACY_AGREEMENT = "register/file/privacy.html?source=app";

    //   隐私协议  英国用这个
    public static final String UK_PRIVACY_AGREEMENT = "https://i18n.platform.example/router/protocols/app_privacy_policy_en.html";


    //   VIVIO 隐私协议
    public static final String VIVIO_PRIVACY_AGREEMENT = "https://router.platform.example/agreement";
    //     VIVIO 隐私协议2
    public static final String VIVIO_PRIVACY_AGREEMENT_2 = "register/file/agreementvivio.html";


    /**
     * 走入物联网的首页，接车详情的地址
     */
    public static final String HOME_FINISH_DETAIL_MAIN_URL = "report/report-index.html?";
    //    预约详情
    public static final String HOME_APPOINT_DETAIL_URL = "appointment/appointment-detail.html?id=";
    //    我的工作任务
    public static final String MINE_WORK_DETAIL_URL = "construction/construction-record.html";
    //    我的预约任务
    public static final String MINE_APPIONT_DETAIL_URL = "appointment/appointment-record.html";
    //    我的界面查看收入
    public static final String MINE_WORK_RECOME_URL = "self/income.html";
    //    工单展示
    public static final String MINE_SHOW_DETAIL = "statistics/situation/situation.html";
    //    工单详情选择车型添加点位
    public static final String ADD_CUSTOM_POINT_URL = "point/index.html?";
    //   更换组合button
    public static final String MAIN_NEW_SIVE_URL = "cycle/serve-adjust.html?workBaseId=";
    //    分享给客户
    public static final String SHARE_STEP_URL = "wxh5/step/index.html?id=";

    //    报价单给客户看
    public static final String PUSH_QUOTE_DETAIL = "quote/detail/index.html?id=";
    //    QA 报告地址
    public static final String QA_REPORT_URL = "trialcar/detail/index.html?id=";


    //    Record_Maintenance 生成保养计划的权益申请页面
    public static final String Record_MaintenancePlan = "maintenancePlan/plan.html?";

    //    Record_视频直播页面
    public static final String Record_Live = "/im/im.html?";

    //  小程序地址
    public static final String SHARE_MINI_URL = "wxh5/construction/detail/detail.html?id=";
    //  小程序地址
    public static final String SHARE_ALONE_MINI_URL = "wxh5/report/report-index.html?workBaseId=";
    //  调整保养计划
    public static final String MAIN_NEW_TAIN_URL = "cycle/cycle-adjust.html?workBaseId=";

    //lottie底部展示轮播的url
    public static final String BOTTOM_SHOW_LOTTIE = "crm/vehicle/vehicle-inform.html?carId=";
    //二手车详情
    public static final String USED_CAR_DETAIL_INFO = "usedcar/vehicle/index.html?id=";
    //进场记录
    public static final String Entry_Key = "pickcar/approach/index.html?id=";
    /**
     * Most page paths in this block are relative with no leading slash, while the H5 bases end in
     * "/mechanic/", so plain concatenation gives exactly one slash. Many of them end in "?id=" or
     * a similar parameter name, so the caller appends the value directly. Record_Live is the
     * exception that starts with "/".
     */
    public static final String PICK_CAR_RECORD = "pickcar/pick/index.html?id=";
    public static final String TEST_CAR_RECORD = "trialcar/index.html?id=";


    //    推送测试相关
    public static final int TEST_LOCAL_NOTIFICATION = 1;//本地通知
    /**
     * These push test ids 1 to 6 overlap numerically with FullType and other small ids in this
     * class, so they stay unambiguous only when compared within their own group.
     */
    public static final int TEST_NOTIFICATION = 2;//推送通知
    public static final int TEST_SET_TAG = 3;//设置tag
    public static final int TEST_DEL_TAG = 4;//删除tag
    public static final int TEST_SET_ACCOUNT = 5;//设置账号
    public static final int TEST_DEL_ACCOUNT = 6;//删除账号
    public static final String LOCAL_NOTIFICATION_TITLE = "localtest";//本地通知的title
    public static final String TEST_TAG_NAME = "DiagnosisTag";//tag名字

    //强提醒时间 存本地  全局基准
    public static final String STRONG_REMINDER_TIME = "STRONG_REMINDER_TIME";
    //弱提醒允许次数（按天）
    public static final String WEAK_REMINDER_APP = "WEAK_REMINDER_APP";
    //强提醒红点（按天）
    public static final String STRONG_REMINDER_RED = "STRONG_REMINDER_RED";
    //弱提醒点击后的时长，进场一次保存一次 单位秒
    public static final String WEAK_REMINDER_CLICK = "WEAK_REMINDER_CLICK";
    //不提醒点击
    public static final String NO_REMINDER_CLICK = "NO_REMINDER_CLICK";

    // 主动触发h5异步回调
    public static boolean isH5CallBack = false;
    //拍照质量 存本地
    public static final String CAMERA_QUALITY = "CAMERA_QUALITY";


    //二手车输入价格框输入限制以及列表报价输入限制
    public static final int USED_CAR_PRICE = 99999999;
    //二手车输入里程框输入限制
    public static final int USED_CAR_MILE = 999999;
    //报价单折扣输入限制
    public static final int QUOTE_DISCOUNT = 9999999;
    //报价单价格输入限制
    public static final int QUOTE_PRICE_VALUE = 99999999;
    //报价单的数量 配件的
    public static final int QUOTE_PARTS_COUNT_1000 = 1000;
    //报价单的数量，工时的
    public static final int QUOTE_WORK_COUNT_999 = 999;

    /**
     * A plain static flag shared by every caller in the process. Nothing in this class resets it,
     * and its value is lost when the process ends.
     */
    public static boolean isVideoExporting = false; //是否正在导出视频

    public static String EXPORT_BROADCAST_URI = "EXPORT_BROADCAST_URI";//导出本地存储的 地址
    public static String WATER_MARK_TYPE = "WATER_MARK_TYPE";//水印模板类型
    public static String WATER_MARK_ENABLE = "WATER_MARK_ENABLE";//是否启用水印

    /**
     * The stored string is spelled "FRIST" while the field says "FIRST". Entries are found by the
     * string value, not the field name, so renaming the field changes nothing, but editing the
     * string changes which entry is found.
     */
    public static String FIRST_ALONE_CAMERA = "FRIST_ALONE_CAMERA";//独立报告拍照完毕之中的返回

    public static String PICS_SYN_TO_ALBUM = "PICS_SYN_TO_ALBUM";//拍摄照片同步到系统相册

    public static String ENTERPRISE_CODE = "ENTERPRISE_CODE";

    public static String IS_ENTERPRISE_LOGIN = "IS_ENTERPRISE_LOGIN";


    public static String EMMAIL_BIND_PHONE_NUM = "EMMAIL_BIND_PHONE_NUM";

    /**
     * CN又的了一个需求
     * 1、一个手机号可以创建多个企业号
     * 2、原手机号登陆是手机号为key，获取的企业号是原登陆返回的企业号
     * 3、新的是创建了多个手机号存下来
     */
    public static String ENTERPRISE_MOBILE = "ENTERPRISE_MOBILE";//key  创建的企业号  map对象为企业号 品牌名称 品牌id  (手机号与集合作为全局存储)
    /**
     * The key is the bare lowercase "mobile", unlike the upper-case keys around it, so it must be
     * used exactly as written.
     */
    public static String NORMAL_MOBILE = "mobile";//普通登录的手机号
    public static String ENTERPRISE_PWD = "ENTERPRISE_PWD";//存当前企业号的密码（可能用不到）
    public static String ENTERPRISE_BRAND_NAME = "ENTERPRISE_BRAND_NAME";//存当前企业号下的用户的品牌名称
    public static String NORMAL_BRAND_NAME = "NORMAL_BRAND_NAME";//普通登录的手机号下的用户的品牌名称

    /**
     * 多语言翻译与更新对应的url
     */

    public static String TRANSLATE_ROUTER = "TRANSLATE_ROUTER";
    /**
     * TRANSLATE_ROUTER and UPDATE_ROUTER are written by saveTranslateUpdateBaseUrl; no getter in
     * this class reads them.
     */
    public static String UPDATE_ROUTER = "UPDATE_ROUTER";
    //本地存储的区域码
    public static final String ENTERPRISE_AREA_CODE = "ENTERPRISE_AREA_CODE";
    public static final String CHANGE_STORE_ING = "CHANGE_STORE_ING";

    /**
     * 保存翻译和更新的基础地址
     *
     * @param router 翻译地址
     * @param base_h 更新地址
     */
    public static void saveTranslateUpdateBaseUrl(String router, String base_h) {
        // The translate router is stored with one "/" appended no matter how it already ends: "t"
        // becomes "t/", and "t/" becomes "t//". An empty router leaves the previous value in
        // place.
        if (!X3StringUtils.isEmpty(router)) {
            SpHelper.saveData(X3Constent.TRANSLATE_ROUTER, router + "/");
        }
        if (!X3StringUtils.isEmpty(base_h)) {
            // This is a contains test rather than an endsWith test. Any base_h holding
            // "router/api-v1" anywhere is stored unchanged, so "h/router/api-v1/" is kept as it
            // is, and so is a value that lacks the trailing slash; "h" becomes "h/router/api-v1/".
            if (base_h.contains("router/api-v1")) {
                SpHelper.saveData(X3Constent.UPDATE_ROUTER, base_h);
            } else {
                SpHelper.saveData(X3Constent.UPDATE_ROUTER, base_h + "/router/api-v1/");
            }

        }
    }

    /**
     * 保存基础地址
     *
     * @param baseUrl       原生基地址
     * @param baseServieUrl h5服务地址
     */
    public static void saveBaseUrl(String baseUrl, String baseServieUrl) {
        //每次切换环境 立马清空当前的动态地址
        NetWorkHttp.resetAllClient();
        // NetWorkHttp.resetAllClient runs before the arguments are checked, so cached clients are
        // reset even when the call stores nothing. Both addresses are required; if either one is
        // empty, neither is written, which keeps the two saved values from drifting apart.
        if (X3StringUtils.isEmpty(baseUrl) || X3StringUtils.isEmpty(baseServieUrl)) {
            return;
        }
        // The H5 base is written first and the native base second. getH5BaseUrl and the share-link
        // builders read the first key, and getNativeHostUrl reads the second.
        SpHelper.saveData(X3Constent.BASE_SERVICE_URL_SAVE, baseServieUrl);
        SpHelper.saveData(X3Constent.BASE_URL_SAVE, baseUrl);
    }

    /**
     * 保存临时基础地址
     */
    public static void saveTmpBaseUrl(String baseUrl, String baseServieUrl) {
        // Same all-or-nothing rule as saveBaseUrl, but without resetting network clients, and it
        // writes under the TMP keys, so the active addresses stay as they are.
        if (X3StringUtils.isEmpty(baseUrl) || X3StringUtils.isEmpty(baseServieUrl)) {
            return;
        }
        SpHelper.saveData(X3Constent.TMP_BASE_SERVICE_URL_SAVE, baseServieUrl);
        SpHelper.saveData(X3Constent.TMP_BASE_URL_SAVE, baseUrl);
    }

    /**
     * 根据应用语言取默认区域码
     */
    public static String getDefaultAreaCode() {
        // Uses the locale chosen inside the app, not the system one (compare
        // getDefaultLogineAreaCode). Language and country are both compared with equalsIgnoreCase,
        // so "ie" and "IE" match alike; the pairs are tried in the order written and the first
        // match wins.
        LocaleBean appLocale = LanguageUtiles.getAppLocale(LanguageUtiles.appContext);
        Locale locale = appLocale.locale;
        if (locale.getLanguage().equalsIgnoreCase("en") && locale.getCountry().equalsIgnoreCase("US")) {
            return "+1";
        } else if (locale.getLanguage().equalsIgnoreCase("zh") && locale.getCountry().equalsIgnoreCase("CN")) {
            return "+86";
        } else if (locale.getLanguage().equalsIgnoreCase("zh") && locale.getCountry().equalsIgnoreCase("TW")) {
            return "+886";
        } else if (locale.getLanguage().equalsIgnoreCase("en") && locale.getCountry().equalsIgnoreCase("ie")) {
            return "+353";
        } else if (locale.getLanguage().equalsIgnoreCase("de") && locale.getCountry().equalsIgnoreCase("de")) {
            return "+49";
        } else if (locale.getLanguage().equalsIgnoreCase("en") && locale.getCountry().equalsIgnoreCase("my")) {
            return "+60";
        } else if (locale.getLanguage().equalsIgnoreCase("ru")) {
            return "+7";
        } else if (locale.getLanguage().equalsIgnoreCase("ar") && locale.getCountry().equalsIgnoreCase("sa")) {
            return "+966";
        } else if (locale.getLanguage().equalsIgnoreCase("ar") && locale.getCountry().equalsIgnoreCase("ae")) {
            return "+971";
        } else if (locale.getLanguage().equalsIgnoreCase("ko") && locale.getCountry().equalsIgnoreCase("kr")) {
            return "+82";
        } else if (locale.getLanguage().equalsIgnoreCase("ja") && locale.getCountry().equalsIgnoreCase("jp")) {
            return "+81";
        } else if ((locale.getLanguage().equalsIgnoreCase("nb") || locale.getLanguage().equalsIgnoreCase("no"))
                && locale.getCountry().equalsIgnoreCase("no")) {
            return "+47";
        } else if (locale.getLanguage().equalsIgnoreCase("zh") && locale.getCountry().equalsIgnoreCase("hk")) {
            return "+852";
        } else {
            // Any locale not listed, en-GB included, falls back to "+44". Neither this method nor
            // getDefaultLogineAreaCode ever returns "+65" or "+66", even though
            // getBaseUrlByAreaCode has branches for them.
            return "+44";
        }
    }

    /**
     * Maps the stored login area code to a native API base ending in "/mechanic/api-v1/". Each
     * test is written as literal.equals(code), so a null or unknown code raises no exception and
     * reaches the last branch. This list covers "+82" and "+852", which
     * getBaseServiceUrlByAreaCode does not.
     */
    public static String getBaseUrlByAreaCode() {

        String area_code = UserInfoHelper.getInstance().getLoginAreaCode();
        if ("+1".equals(area_code)) {
            return usBaseUrl;
        } else if ("+86".equals(area_code)) {
            return zhBaseUrl;
        } else if ("+886".equals(area_code)) {
            return twBaseUrl;
        } else if ("+49".equals(area_code)) {
            return deBaseUrl;
        } else if ("+60".equals(area_code)) {
            return myBaseUrl;
        } else if ("+353".equals(area_code)) {
            return ieBaseUrl;
        } else if ("+81".equals(area_code)) {
            return jpBaseUrl;
        } else if ("+47".equals(area_code)) {
            return noBaseUrl;
        } else if ("+971".equals(area_code)) {
            return aeBaseUrl;
        } else if ("+966".equals(area_code)) {
            return saBaseUrl;
        } else if ("+65".equals(area_code)) {
            return sgBaseUrl;
        } else if ("+66".equals(area_code)) {
            return thBaseUrl;
        } else if ("+7".equals(area_code)) {
            return ruBaseUrl;
        } else if ("+82".equals(area_code)) {
            return krBaseUrl;
        } else if ("+852".equals(area_code)) {
            return hkBaseUrl;
        } else {
            // Fallback for "+44", null and every unlisted code. It returns the non-final baseUrl
            // field, so reassigning baseUrl at run time also changes this default.
            return baseUrl;
        }
    }

    /**
     * Walks the same area codes as getBaseUrlByAreaCode, but for the H5 service base. It has no
     * branch for "+82" or "+852", so those two codes get SERVICE_URL here while they get their own
     * native bases.
     */
    public static String getBaseServiceUrlByAreaCode() {
        String area_code = UserInfoHelper.getInstance().getLoginAreaCode();
        if ("+1".equals(area_code)) {
            return US_SERVICE_URL;
        } else if ("+86".equals(area_code)) {
            return ZH_SERVICE_URL;
        } else if ("+886".equals(area_code)) {
            return TW_SERVICE_URL;
        } else if ("+49".equals(area_code)) {
            return DE_SERVICE_URL;
        } else if ("+60".equals(area_code)) {
            return MY_SERVICE_URL;
        } else if ("+353".equals(area_code)) {
            return IE_SERVICE_URL;
        } else if ("+81".equals(area_code)) {
            return JP_SERVICE_URL;
        } else if ("+47".equals(area_code)) {
            return NO_SERVICE_URL;
        } else if ("+971".equals(area_code)) {
            return AE_SERVICE_URL;
        } else if ("+966".equals(area_code)) {
            return SA_SERVICE_URL;
        } else if ("+65".equals(area_code)) {
            return SG_SERVICE_URL;
        } else if ("+66".equals(area_code)) {
            return TH_SERVICE_URL;
        } else if ("+7".equals(area_code)) {
            return RU_SERVICE_URL;
        } else {
            return SERVICE_URL;
        }
    }


    /**
     * Same mapping as getDefaultAreaCode, but driven by the device locale from
     * LanguageUtiles.getSystemLocale, so the two can disagree: a phone set to ja-JP with the app
     * switched to de-DE gives "+81" here and "+49" from getDefaultAreaCode.
     */
    public static String getDefaultLogineAreaCode() {
        Locale locale = LanguageUtiles.getSystemLocale();
        if (locale.getLanguage().equalsIgnoreCase("en") && locale.getCountry().equalsIgnoreCase("US")) {
            return "+1";
        } else if (locale.getLanguage().equalsIgnoreCase("zh") && locale.getCountry().equalsIgnoreCase("CN")) {
            return "+86";
        } else if (locale.getLanguage().equalsIgnoreCase("zh") && locale.getCountry().equalsIgnoreCase("TW")) {
            return "+886";
        } else if (locale.getLanguage().equalsIgnoreCase("en") && locale.getCountry().equalsIgnoreCase("ie")) {
            return "+353";
        } else if (locale.getLanguage().equalsIgnoreCase("de") && locale.getCountry().equalsIgnoreCase("de")) {
            return "+49";
        } else if (locale.getLanguage().equalsIgnoreCase("en") && locale.getCountry().equalsIgnoreCase("my")) {
            return "+60";
        } else if (locale.getLanguage().equalsIgnoreCase("ru")) {
            return "+7";
        }  else if (locale.getLanguage().equalsIgnoreCase("ar") && locale.getCountry().equalsIgnoreCase("sa")) {
            return "+966";
        } else if (locale.getLanguage().equalsIgnoreCase("ar") && locale.getCountry().equalsIgnoreCase("ae")) {
            return "+971";
        }else if (locale.getLanguage().equalsIgnoreCase("ko") && locale.getCountry().equalsIgnoreCase("kr")) {
            return "+82";
        }else if (locale.getLanguage().equalsIgnoreCase("ja") && locale.getCountry().equalsIgnoreCase("jp")) {
            return "+81";
        } else if ((locale.getLanguage().equalsIgnoreCase("nb") || locale.getLanguage().equalsIgnoreCase("no"))
                && locale.getCountry().equalsIgnoreCase("no")) {
            return "+47";
        } else if (locale.getLanguage().equalsIgnoreCase("zh") && locale.getCountry().equalsIgnoreCase("hk")) {
            return "+852";
        } else {
            return "+44";
        }
    }

    /**
     * 多语言词组翻译的url
     *
     * @return
     */
    public static String translateUrl() {
        // Returns one fixed address with no debug override and no dependence on the area code.
        return "https://translate.platform.example";

    }

    //中文地址
    public static final String zhBaseUrl = "https://cn.platform.example/mechanic/api-v1/";
    /**
     * Each regional native base is a host followed by BASE_URL_ADDRESS, which is what lets
     * getNativeHostUrl recover the bare host by deleting that suffix.
     */
    public static final String usBaseUrl = "https://us.platform.example/mechanic/api-v1/";
    public static final String twBaseUrl = "https://tw.platform.example/mechanic/api-v1/";
    public static final String deBaseUrl = "https://de.platform.example/mechanic/api-v1/";
    public static final String myBaseUrl = "https://my.platform.example/mechanic/api-v1/";
    public static final String ieBaseUrl = "https://ie.platform.example/mechanic/api-v1/";
    public static final String jpBaseUrl = "https://jp.platform.example/mechanic/api-v1/";
    public static final String noBaseUrl = "https://no.platform.example/mechanic/api-v1/";
    public static final String aeBaseUrl = "https://ae.platform.example/mechanic/api-v1/";
    public static final String saBaseUrl = "https://sa.platform.example/mechanic/api-v1/";
    public static final String sgBaseUrl = "https://sg.platform.example/mechanic/api-v1/";
    public static final String thBaseUrl = "https://th.platform.example/mechanic/api-v1/";
    public static final String ruBaseUrl = "https://ru.platform.example/mechanic/api-v1/";
    public static final String krBaseUrl = "https://kr.platform.example/mechanic/api-v1/";
    public static final String hkBaseUrl = "https://hk.platform.example/mechanic/api-v1/";
    /**
     * Unlike the regional entries, this one is non-final; it is the fallback returned by
     * getBaseUrlByAreaCode for unmatched area codes.
     */
    public static String baseUrl = "https://uk.platform.example/mechanic/api-v1/";
    /**
     * Only getGoogleLoginRouterUrl reads these two. Release builds always get the first one, while
     * the test address is only the default of a debug lookup that runs after the same key was
     * already found non-empty.
     */
    public static final String GOOGLE_LOGIN_ROUTER_URL = "https://routerde.platform.example/router/api-v1/";
    public static final String GOOGLE_LOGIN_ROUTER_URL_TEST = "https://ntestrouter.platform.example/router/api-v1/";

    /**
     * A shared suffix: saveLiveBaseInfoUrl appends it and getNativeHostUrl removes it, so both
     * rely on this one value for the round trip "h" to "h/mechanic/api-v1/" and back to "h".
     */
    public static final String BASE_URL_ADDRESS = "/mechanic/api-v1/";
    /**
     * 用户默认登录时候选择的基地址
     */
    public static final String BASE_URL_SAVE = "BASE_URL";
    public static final String TMP_BASE_URL_SAVE = "TMP_BASE_URL_SAVE";

    /**
     * Fields of an interface are implicitly public, static and final. As compile-time constants
     * they are copied into every class that uses them, so editing a value here takes effect only
     * in callers that are recompiled.
     */
    public interface UserInfo {
        public static final String MINE_STAFF = "Mine_Staff";
        public static final String MINE_RANK = "Mine_Rank";
        public static final String STORE_NAME = "current_store_name";
        public static final String BRAND_LOGO = "brand_icon_url";
        public static final String STAFF_INFO_JSON = "staff_info_json";
    }

    public interface OrderInfoTabsType {
        String PRE_SERVICE_INSPECTION = "initial_check";
        String DETECTION = "detection";
        String CONSTRUCTION = "construction";
        String QUOTATION = "quoted_price";
        String QUALITY = "quality_testing";
        String VEHICLE_TEST = "trial_run";
    }

    /**
     * Fuel-type ids 0 to 4 as non-final ints. Like the other small id groups here, their values
     * overlap with unrelated constants, so compare them only with each other.
     */
    public static class FullType {
        //分类
        public static int NO_TYPE = 0;
        public static int OIL_TYPE = 1;
        public static int EV_TYPE = 2;
        public static int HB_TYPE = 3;
        public static int DO_TYPE = 4;
    }


    public interface H5Config {
        //跳转普通车主出报告地址
        String OWNER_VIEWED_PATH = "reportCheck/index.html?id=";
    }


    /**
     * Resolves the H5 root in three steps: a non-empty debug override (debug builds only), then
     * the saved BASE_SERVICE_URL_SAVE value, then the regional default from the login area code.
     */
    public static String getH5BaseUrl() {
        if (BuildConfig.isDebug && !X3StringUtils.isEmpty((String) SpHelper.getData("Debug_Base_H5_Url", ""))) {
            return (String) SpHelper.getData("Debug_Base_H5_Url", "");
        }
        // getBaseServiceUrlByAreaCode is evaluated on every call, as the default argument, even
        // when a saved value exists and is returned instead.
        return (String) SpHelper.getData(X3Constent.BASE_SERVICE_URL_SAVE, getBaseServiceUrlByAreaCode());
    }

    /**
     * Outside a debug build with a non-empty "Debug_Base_Url", this always returns the fixed
     * router address, and getUrlType and isCnTest depend on that.
     */
    public static String getBaseGeneralUrl() {
        if (BuildConfig.isDebug && !X3StringUtils.isEmpty((String) SpHelper.getData("Debug_Base_Url", ""))) {
            return (String) SpHelper.getData("Debug_Base_Url", "");
        }
        return "https://router.platform.example/router/api-v1/";
    }

    /**
     * 获取谷歌登录的基本地址必须包括/router/api-v1/
     *
     * @return
     */
    public static String getGoogleLoginRouterUrl() {
        // The override counts only when the stored value is non-empty, so the test address passed
        // as the default here is returned only if the stored entry vanishes between the check and
        // the read.
        if (BuildConfig.isDebug && !X3StringUtils.isEmpty((String) SpHelper.getData(X3Constent.BASE_GOOGLE_LOGIN_URL_KEY, ""))) {
            return (String) SpHelper.getData(X3Constent.BASE_GOOGLE_LOGIN_URL_KEY, GOOGLE_LOGIN_ROUTER_URL_TEST);
        }


        return GOOGLE_LOGIN_ROUTER_URL;
    }

    /**
     * This overload lets a debug override win. Pass true to the other overload to ignore the debug
     * value and use only the saved or regional native base.
     */
    public static String getNativeHostUrl() {
        return getNativeHostUrl(false);
    }

    /**
     * @param isOnlyServerSave 是否只用布置的服务器地址
     * @return
     */
    public static String getNativeHostUrl(boolean isOnlyServerSave) {
        //如果是debug则使用测试地址开发调试
        if (!isOnlyServerSave && BuildConfig.isDebug && !X3StringUtils.isEmpty((String) SpHelper.getData("Debug_Base_Url", ""))) {
            String host = (String) SpHelper.getData("Debug_Base_Url", "");
            int index = host.indexOf("router/");
            String url = host.substring(0, index);
            if (url.contains(":802")) {
                url = url.substring(0, url.indexOf(":802"));
            }
            if (url.contains("https://ntestrouter")) {
                url = url.replace("ntestrouter", "cntest");
            }
            return url;
        }
        // Release path, or debug with no override: the saved native base, else the regional
        // default. The empty check below also covers an empty string that was saved explicitly,
        // which the lookup default would not replace.
        String ht = (String) SpHelper.getData(X3Constent.BASE_URL_SAVE, getBaseUrlByAreaCode());
        if (X3StringUtils.isEmpty(ht)) {
            ht = getBaseUrlByAreaCode();
        }
        // String.replace removes the suffix wherever it appears, so "h/mechanic/api-v1/" becomes
        // "h". A saved base without the suffix is returned unchanged, trailing slash included.
        if (ht.contains(X3Constent.BASE_URL_ADDRESS)) {
            ht = ht.replace(X3Constent.BASE_URL_ADDRESS, "");
        }
        return ht;
    }

    /**
     * 测试网 改网络环境用时  使用测试网 传递环境
     *
     * @return
     */
    public static boolean isCnTest() {
        // A plain substring test on the general router address. Outside debug builds, or with an
        // empty debug override, getBaseGeneralUrl returns the fixed router address, which does not
        // contain "ntest", so the result there is false.
        if (getBaseGeneralUrl().contains("ntest")) {
            return true;
        }
        return false;
    }

    /**
     * 获取分享等外链，微信小程序h5相关链接前缀
     *
     * @param url
     * @return
     */
    public static String getWxPreUrl(String url) {
        // Builds an external link by keeping everything before the first "mechanic/" in the H5
        // base and appending url: base "h/mechanic/" plus "wxh5/step/index.html?id=" gives
        // "h/wxh5/step/index.html?id=". The debug and release branches differ only in where the
        // base comes from.
        if (BuildConfig.isDebug && !X3StringUtils.isEmpty((String) SpHelper.getData("Debug_Base_H5_Url", ""))) {
            String host = (String) SpHelper.getData("Debug_Base_H5_Url", "");
            int index = host.indexOf("mechanic/");
            String pre = host.substring(0, index);
            return pre + url;
        }
        String ht = (String) SpHelper.getData(X3Constent.BASE_SERVICE_URL_SAVE, getBaseServiceUrlByAreaCode());
        int index = ht.indexOf("mechanic/");
        String pre = ht.substring(0, index);
        return pre + url;
    }

    /**
     * Uses the same prefix rule as getWxPreUrl with SHARE_STEP_URL as the path, so
     * getWxPreUrl(SHARE_STEP_URL) yields the identical string.
     */
    public static String getShareStepUrl() {
        if (BuildConfig.isDebug && !X3StringUtils.isEmpty((String) SpHelper.getData("Debug_Base_H5_Url", ""))) {
            String host = (String) SpHelper.getData("Debug_Base_H5_Url", "");
            int index = host.indexOf("mechanic/");
            String pre = host.substring(0, index);
            return pre + X3Constent.SHARE_STEP_URL;
        }
        String ht = (String) SpHelper.getData(X3Constent.BASE_SERVICE_URL_SAVE, getBaseServiceUrlByAreaCode());
        int index = ht.indexOf("mechanic/");
        String pre = ht.substring(0, index);
        return pre + X3Constent.SHARE_STEP_URL;
    }

    /**
     * Unlike the share builders, this keeps the whole H5 base, "mechanic/" included: "h/mechanic/"
     * gives "h/mechanic/quote/detail/index.html?id=".
     */
    public static String getPushQuoteUrl() {
        if (BuildConfig.isDebug && !X3StringUtils.isEmpty((String) SpHelper.getData("Debug_Base_H5_Url", ""))) {
            String host = (String) SpHelper.getData("Debug_Base_H5_Url", "");
            return host + X3Constent.PUSH_QUOTE_DETAIL;
        }
        String ht = (String) SpHelper.getData(X3Constent.BASE_SERVICE_URL_SAVE, getBaseServiceUrlByAreaCode());
        return ht + X3Constent.PUSH_QUOTE_DETAIL;
    }

    /**
     * String.replace swaps every "mechanic" in the base, including any inside the host name:
     * "h/mechanic/" becomes "h/wxh5/", and the result is "h/wxh5/quote/detail/index.html?id=".
     */
    public static String getPushShareQuoteUrl() {
        if (BuildConfig.isDebug && !X3StringUtils.isEmpty((String) SpHelper.getData("Debug_Base_H5_Url", ""))) {
            String host = (String) SpHelper.getData("Debug_Base_H5_Url", "");
            host = host.replace("mechanic", "wxh5");
            return host + X3Constent.PUSH_QUOTE_DETAIL;
        }
        String ht = (String) SpHelper.getData(X3Constent.BASE_SERVICE_URL_SAVE, getBaseServiceUrlByAreaCode());
        ht = ht.replace("mechanic", "wxh5");
        return ht + X3Constent.PUSH_QUOTE_DETAIL;
    }

    /**
     * Uses the same whole-base rule as getPushQuoteUrl, with QA_REPORT_URL as the path.
     */
    public static String getQAUrl() {
        if (BuildConfig.isDebug && !X3StringUtils.isEmpty((String) SpHelper.getData("Debug_Base_H5_Url", ""))) {
            String host = (String) SpHelper.getData("Debug_Base_H5_Url", "");
            return host + X3Constent.QA_REPORT_URL;
        }
        String ht = (String) SpHelper.getData(X3Constent.BASE_SERVICE_URL_SAVE, getBaseServiceUrlByAreaCode());
        return ht + X3Constent.QA_REPORT_URL;
    }

    /**
     * type 1 picks SHARE_ALONE_MINI_URL; every other value, 0 and negatives included, picks
     * SHARE_MINI_URL. The prefix is cut at the first "mechanic/", as in getWxPreUrl.
     */
    public static String getShareMiniDefaultUrl(int type) {
        if (BuildConfig.isDebug && !X3StringUtils.isEmpty((String) SpHelper.getData("Debug_Base_H5_Url", ""))) {
            String host = (String) SpHelper.getData("Debug_Base_H5_Url", "");
            int index = host.indexOf("mechanic/");
            String pre = host.substring(0, index);
            if (type == 1) {
                return pre + SHARE_ALONE_MINI_URL;
            } else {
                return pre + SHARE_MINI_URL;
            }
        }
        String ht = (String) SpHelper.getData(X3Constent.BASE_SERVICE_URL_SAVE, getBaseServiceUrlByAreaCode());
        int index = ht.indexOf("mechanic/");
        String pre = ht.substring(0, index);
        if (type == 1) {
            return pre + SHARE_ALONE_MINI_URL;
        } else {
            return pre + SHARE_MINI_URL;
        }
    }


    /**
     * 获取国家性别id（车主性别记忆）
     */
    public static int getCountrySex() {
        // Returns a per-region id: "+86" and "+886" share 0, "+966" and "+971" share 7, and every
        // other or missing code, "+44" and "+1" included, gets 1. The equals calls are made on the
        // literals, so a null area code reaches the default without an exception.
        String area_code = UserInfoHelper.getInstance().getLoginAreaCode();
        if ("+86".equals(area_code) || "+886".equals(area_code)) {
            return 0;
        } else if ("+49".equals(area_code)) { //德国
            return 2;
        } else if ("+81".equals(area_code)) {//日本
            return 3;
        } else if ("+47".equals(area_code)) {//挪威
            return 4;
        } else if ("+66".equals(area_code)) {//泰国
            return 5;
        } else if ("+7".equals(area_code)) {//俄国
            return 6;
        } else if ("+966".equals(area_code)) {//沙特阿拉伯
            return 7;
        }else if ("+971".equals(area_code)) {//阿联酋
            return 7;
        }else if ("+82".equals(area_code)) {//韩国
            return 8;
        } else {
            return 1;
        }
    }

    /**
     * 判断是否是中国
     *
     * @return
     */
    public static boolean isChina() {
        // Each of these region tests compares the current login area code with literals, so a null
        // code gives false. isChina accepts only "+86", while isChinaAndTw also accepts "+886".
        String area_code = UserInfoHelper.getInstance().getLoginAreaCode();
        return "+86".equals(area_code);
    }

    public static boolean isKr() {
        String area_code = UserInfoHelper.getInstance().getLoginAreaCode();
        return "+82".equals(area_code);
    }

    public static boolean isJapan() {
        String area_code = UserInfoHelper.getInstance().getLoginAreaCode();
        return "+81".equals(area_code);
    }

    /**
     * Checks the saved UI language, not the area code. The value under "language", with "en-GB" as
     * the default, counts as Chinese when it starts with "zh", so "zh-CN" and "zh-TW" both give
     * true. Anything thrown inside the try is printed, and the method then returns true.
     */
    public static boolean isChinese() {
        try {

            String currentLanguage = (String) SpHelper.getData("language", "en-GB");
            StringBuilder local = new StringBuilder();
            local.append(String.format("lang=%s", currentLanguage));

            if (currentLanguage.startsWith("zh")) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean isTh() {
        String area_code = UserInfoHelper.getInstance().getLoginAreaCode();
        return "+66".equals(area_code);
    }

    public static boolean isChinaAndTw() {
        String area_code = UserInfoHelper.getInstance().getLoginAreaCode();
        return "+86".equals(area_code) || "+886".equals(area_code);
    }

    /**
     * 得到哪个国家的Id  之后区分所有的国家的东西所用
     */
    public static int isWhichCountry() {
        // A coarse three-way split: 0 for "+86", 1 for "+49", 2 for everything else. Its ids do
        // not match getWhichCountry, where 1 means "+886" and 4 means "+49", so results from the
        // two must not be mixed.
        String area_code = UserInfoHelper.getInstance().getLoginAreaCode();
        if ("+86".equals(area_code)) {
            return 0;
        } else if ("+49".equals(area_code)) { //德国
            return 1;
        } else {
            return 2;
        }
    }


    /**
     * 得到哪个国家的Id  之后区分所有的国家的东西所用
     */
    public static int getWhichCountry() {
        // "+966" falls through to the "+971" case, so both give 11, and the default returns 3, the
        // same id as "+44". A switch on a String calls hashCode on the value, so the area code
        // must be non-null here, unlike in the equals-based helpers.
        String area_code = UserInfoHelper.getInstance().getLoginAreaCode();
        switch (area_code) {
            case "+86":
                return 0;
            case "+886":
                return 1;
            case "+60":
                return 2;
            case "+44":
                return 3;//英国
            case "+49":
                return 4;//德国
            case "+1":
                return 5;//美国
            case "+353":
                return 6;//爱尔兰
            case "+81":
                return 7;//日本
            case "+47":
                return 8;//挪威
            case "+66":
                return 9;//泰国
            case "+7":
                return 10;//俄罗斯
            case "+966"://沙特阿拉伯
            case "+971":
                return 11;//阿联酋
            case "+82":
                return 12;//韩国
            default:
                return 3;

        }
    }

    /**
     * 软件盘延迟弹出时长
     *
     * @return
     */
    public static int getKeyBoardDelayed() {
        // A fixed value that depends on neither region nor device; every call returns 300.
        return 300;
    }


    /**
     * 软件盘相关
     */
    public static interface KeyBoard {
        public static final int DefaultOpenHeight = 320;

        public static final int DefaultCloseHeight = 10;

    }

    /**
     * 获取调试地址类型 1:线上 2:其他 3:本地
     *
     * @return
     */
    public static int getUrlType() {
        // Classifies the debug native address: an override containing "192.168." gives 3, one
        // starting with the fixed router prefix used by getBaseGeneralUrl gives 1, and anything
        // else gives 2. Release builds and an empty override both give 1.
        if (BuildConfig.isDebug && !X3StringUtils.isEmpty((String) SpHelper.getData("Debug_Base_Url", ""))) {
            String host = (String) SpHelper.getData("Debug_Base_Url", "");
            if (host.contains("192.168.")) {
                return 3;
            } else if (host.startsWith("https://router.platform.example")) {
                return 1;
            } else {
                return 2;
            }

        } else {
            return 1;
        }

    }

    /**
     * 语音自动回复记录
     */
    public static interface AiComment {
        public static final String AI_AUTO_COMMENT = "AI_AUTO_COMMENT";
    }

    /**
     * AI生成沟通话术需要的参数处理
     * 工作记录异常问题和车主自行确认项
     */
    public static interface GenerateCommunicationScript {
        String NewBie_Type = "NOVICE";//菜鸟话术
        String Old_Hand_Type = "EXPERT";//老手话术
    }

    /**
     * 工单处理的详情
     */
    public static interface WorkOrderConfig {
        //        标识反馈异常类型
        String Record_Errors_Issues = "Record_Errors_Issues";
        // 车主已知风险确认ID
        String Car_Confirm = "car_service_sn";
        // 养车建议ID
        String Maintenance_Plan = "maintenance_service_sn";
        // 约定下次保养项目、里程
        String Staff_Comment = "comment_service_sn";
        /**
         * AI_Rewrite_Suc and Save_Error_Suc share the value 1, so a check against one also matches
         * the other; they can only be told apart by where they are used.
         */
        int AI_Rewrite_Suc = 1;//AI 改写成功 的id 自己生成的  并非服务器生成的
        int Save_Error_Suc = 1;//保存报错 且 这个 id 成功 标识
        // 工时上ai 生成 服务无结果
        String Repair_Server_NotGenerate = "notGenerate";
        // ai生成中
        String Repair_Server_InProduction = "InProduction";
        //ai生成 成功
        String Repair_Server_success = "success";
        //ai生成 失败
        String Repair_Server_error = "error";
        //作业报告 加工 标识使用
        String Solution_Text_Animation = "Solution_Text_Animation";
        // 记录异常 位置的 最大高度 高于 这个高度 需要 在adapter 中自己设置为这个高度
        String Work_Record_Max_Height = "Work_Record_Max_Height";
        // 记录异常 位置的 最小高度 低于 这个高度 需要 在adapter 中自己设置为这个高度
        String Work_Record_Min_Height = "Work_Record_Min_Height";
        //最大字数
        int Record_Error_CN_Count = 20;
        /**
         * Both pairs of limits use 20 for CN and 100 for UK, five times as many characters.
         */
        int Record_Error_UK_Count = 100;
        int Custom_Process_CN_Count = 20;
        int Custom_Process_UK_Count = 100;
        //工单版本
        int Work_Order_Version = 2;
        String AI_GEN_PROCESS = "work_step_default_name";
    }

    //分享于定检 订阅等通知
    public static interface Share {
        String FROM_DETECTION_FINISH = "FROM_DETECTION_FINISH";
    }


    /**
     * 轮胎参数
     */
    public static interface TyreParams {
        String Brand = "Brand";
        String Size = "Size";
        String Age = "Age";

    }

    public static interface DetectionConfig {
        /**
         * 录制异常问题相关
         */
        String AI_Gen_Detection = "AI_Gen_Detection";
        String ONE_OP = "ONE_OP";
        String TWO_OP = "TWO_OP";
        String THREE_OP = "THREE_OP";
        /**
         * 报告样式
         */
        String REFERENCE_LIST_KEY = "REFERENCE_LIST_KEY";
        String VISUAL_INSPECTION = "VISUAL_INSPECTION";
        int REPORT_REVIEW_STATUS = 0;
        //ai 评语免费次数
        String AI_COMMENT_KEY = "AI_COMMENT_KEY";
        //老版本相机
        String OLD_CAMERA = "OLD_CAMERA";
        //维修费用独立报告开关
        String DETECTION_REPAIR_COST_ENABLE_KEY = "DETECTION_REPAIR_COST_KEY";
        //检测项费用
        String DETECTION_POINT_COST = "DETECTION_POINT_COST";
        //已估价标识
        String RETRY_ESTIMATE_COST = "had_estimate_cost";

        /**
         * 问题类型
         */
        String Choice_Question = "Choice_Question";
        String Numerical_Question = "Numerical_Question";
        String Percentage_Question = "Percentage_Question";
        String Tire_Question = "Tire_Question";

        String ANSWER_STATUS_KEY = "ANSWER_STATUS_KEY";
        String ANSWER_AI_REC_SERVICE_KEY = "ANSWER_AI_REC_SERVICE_KEY";


    }

    /**
     * Interfaces nested inside an interface are implicitly public and static, so Quote.Discount,
     * Quote.DiscountCalculateType and the two range holders are reached through Quote with no
     * instance; their doubles are compile-time constants too.
     */
    public interface Quote {
        //原厂配件
        String ORIGINAL_PART = "OEM";
        //品牌
        String BRAND_PART = "PXN";
        //估价中
        String ESTIMATE_ING = "ING";
        //估价失败
        String ESTIMATE_FAIL = "FAIL";
        //估价成功
        String ESTIMATE_SUC = "SUC";
        //未估价
        String ESTIMATE_NO = "NO";
        //报价单选配件dialog的来源
        String QUOTE_LIST_PARTS_EDITE_DIALOG_SOURCE = "quote_list_edite_parts";
        //关联选配件
        String PART_ORIGINAL_PART = "PRATS_TYPE_OEM";
        String PART_BRAND_PART = "PRATS_TYPE_PXN";

        //报价单显示按照单位
        String SHOW_QUOTATION_TYPE_UNIT = "unit";
        //报价单显示按照折扣
        String SHOW_QUOTATION_TYPE_DISCOUNT = "discount";

        // AI 估价配置
        String AiEstimateConfig = "AiEstimateConfig";

        /**
         * 报价配置模块
         */
        public interface Discount {

            //单项折扣，（工时，保养项目，配件）
            public final static String SINGLE_DISCOUNT_PART = "parts";
            public final static String SINGLE_DISCOUNT_WORK = "work";

            //全局折扣
            public final static String ALL_DISCOUNT = "ALL_DISCOUNT";
        }


        //计算折扣类型
        public interface DiscountCalculateType {


            //折扣类型按照折扣的金额
            public final static String AMOUNT = "DISCOUNT_MONEY";

            //折扣类型按照折扣的百分比
            public final static String PERCENT = "DISCOUNT_PERCENT";
        }


        //自定义模块
        public interface CustomValueRange {


            //增值税税点最大值
            double VAT_RATE_MAX = 1000d;
        }

        //折扣数值范围
        public interface DiscountValueRange {

            //折扣百分比最大值
            double DISCOUNT_PERCENT_MAX = 100d;
        }
    }

    //自定义检测项
    public static interface CustomDetectionPoint {

        //系统检测项追加
        String Detection_System_Innner_Add = "Detection_System_Innner_Add";

    }


    /**
     * 维保折叠规则
     */
    public static interface CollapseRule {

        //默认展示全部
        String Expand_All = "allUnfold";
        //默认收起全部
        String Collapse_All = "allFewer";
        //默认故障收起，正常展开
        String Collapse_Default_Expand_Auto = "partUnfold";

        String CollapseRuleKey = "CollapseRuleKey";
    }

    /**
     * 首检 - 相关静态类
     */
    public interface FirstDetection {

        /**
         * 首检项版本
         */
        public final static int First_Detection_Version = 10;

        public final static String Car_In_Key = "Car_In_Key";

        //贵重物品基础点
        public final static String Rich_Valuables = "sys_thing_001";
        //内饰基础点
        public final static String Car_Interior = "sys_upholstery_001";
        //基础功能基础点
        public final static String Basic_Function = "sys_basic_function_001";

    }

    /**
     * 轮胎胎压显示分割线
     */
    public static String Tyre_Fist_Show = "Tyre_Fist_Show";
    /**
     * OCR相关
     */
    public static interface CreateCar {
        /**
         * 自动识别车牌和vin
         */
        int CN_CAR_NUM_AND_VIN = 53001;
        /**
         * 识别车牌返回的参数
         */
        int CN_CAR_NUM_REC_RESULT_CODE = 53002;
        /**
         * 识别vin返回的参数
         */
        int CN_CAR_VIN_REC_RESULT_CODE = 530023;

    }

    public static interface ServiceRecType {
        String TIME = "TIME";
        String MILE = "MILE";
    }

    public static interface VivioDetection {
        //vivio当前是否在解析语音 值：true false
        String VIVIO_IS_IN_PARSE_ING = "VIVIO_IS_IN_PARSE_ING";

        //vivio当前时候弹过AI解析中的弹框
        String VIVIO_SERVICE_PARSE_ING = "VIVIO_SERVICE_PARSE_ING";
        //vivio的问题解析完成的个数 ，是对所有历史言论的解析结果取数量，语音一句话可能有多个结果，只用相对大小区分是否新的结果，而不是绝对大小
        String VIVIO_ANSWER_COUNT = "VIVIO_ANSWER_COUNT";
        //vivio 系统检测项是否被人为修改过
        String VIVIO_SYSTEM_HAS_MODIFY = "VIVIO_SYSTEM_HAS_MODIFY";
        public final static int START_VIVIO_THORD = 1500;
        /**
         * vivio Ai 默认配置项
         */
        public final static String VIVIO_AI_CONFIG_KEY = "VIVIO_AI_CONFIG_KEY";
    }

    /**
     * These type strings are non-final statics, so unlike the interface constants they are read at
     * run time and could be reassigned for every caller.
     */
    public static class DetectionModelType {
        //普通版类型
        public static String NormalAnswerType = "NORMAL";
        //简易版类型
        public static String SimpleAnswerType = "SIMPLE";
        //AI辅助检测类型
        public static String AiAssistAnswerType = "AI_HEALTHCHECK";

    }

    /**
     * 首页主导航功能区分的type标识
     */
    public static class HomeNavigationType {
        public static String DETECTION_TYPE = "DETECTION_TYPE";//独立上报
        public static String USEDCAR_TYPE = "USEDCAR_TYPE";//二手车
        public static String TODO_TYPE = "TODO_TYPE";//代办信息
        public static String ONLY_ME_TYPE = "ONLY_ME_TYPE";//仅与我相关
    }

    /**
     * 独立报告界面第一次进来显示ai的引导
     */
    public static String FIRST_SHOW_AI_FAULT_IDENTIFY = "FIRST_SHOW_AI_FAULT_IDENTIFY";
    /**
     * vivio检测项 ai推荐自动弹框
     */
    public static final String VIVIO_DETECTION_AI_RECOMMEND_SERVICE = "VIVIO_DETECTION_AI_RECOMMEND_SERVICE";
    /**
     * vivio检测项 ai推荐自动弹框 标识是否从品牌编辑界面进来的
     */
    public static final String VIVIO_DETECTION_AI_RECOMMEND_FROM_BRAND = "VIVIO_DETECTION_AI_RECOMMEND_FROM_BRAND";
    /**
     * vivio检测项 不使用门店的检测项 环车拍几张(大于大于返回不一样)
     */
    public static final String VIVIO_DETECTION_AI_FILL_REFERENCE_PHOTO = "VIVIO_DETECTION_AI_FILL_REFERENCE_PHOTO";
    /**
     * vivio检测项 不使用品牌检测项Ai推荐和品牌一模一样
     */
    public static final String VIVIO_DETECTION_AI_ONLY_STORE_PHOTO = "VIVIO_DETECTION_AI_ONLY_STORE_PHOTO";

    /**
     * 俄语存储 key
     */

    public static String LAN_RU_SAVE_KEY = "LAN_RU_SAVE_KEY";

    /**
     * 创建车单  最后一个信息
     */
    public static String CREATE_CAR_LAST_NAME = "CREATE_CAR_LAST_NAME";

    /**
     * 创建车单，车主信息使用的
     */
    //中国的创建车车单的字段 配置
    public static String CREATE_CAR_CONFIG_KEY = "CREATE_CAR_CONFIG_KEY";
    //特殊企业的配置项
    public static String DX_CREATE_CAR_FIELD_KEY = "DX_CREATE_CAR_FIELD_KEY";

    /**
     * Ai开关枚举
     */
    public static interface InspectionType {
        public final static String ONLY_BRAND = "ONLY_BRAND";
        public final static String ONLY_ROUTE = "ONLY_ROUTE";
        public final static String BRAND_ROUTE = "BRAND_ROUTE";
        public final static String EXPAND = "EXPAND";
        public final static String CLOSED = "CLOSED";

    }

    /**
     * 首检贵重物品测试
     */
    public final static String FIRST_DETECTION_AI_RICH = "FIRST_DETECTION_AI_RICH";
    /**
     * AI辅助自动评语开关
     */
    public final static String AI_ASSIST_AUTO_COMMENT = "AI_ASSIST_AUTO_COMMENT_SWITCH";
    /**
     * 检测项单独的智能推荐配置
     */
    public final static String DETECTION_AI_RECOMMEND_SERVICE = "DETECTION_AI_RECOMMEND_SERVICE";
    public final static String AI_RECOMMEND_SERVICE_SELL_LEVEL = "AI_RECOMMEND_SERVICE_SELL_LEVEL";

    /**
     * 作业保养计划配置
     */
    public final static String WORK_MAINTAIN_PLAN_KEY = "WORK_MAINTAIN_PLAN_KEY";

    //企业号
    public static final String GW_ENTERPRISE_CODE = "601633";
    public static final String DX_ENTERPRISE_CODE = "dx86";
    //通用输入框字数限制
    public static final int Common_Input_Count = 250;
    //无文字时的占位
    public static final String NO_TEXT_HOLDER = "--";
    public static final String TENCENT_ASR_CONFIG = "TENCENT_ASR_CONFIG";
    /**
     * A single non-final int shared across the process; an assignment anywhere changes it for
     * every later reader.
     */
    public static int Error_Camera_Height = 470;
    public static String StatusBarHeight = "StatusBarHeight";
    public static String NavigationBarHeight = "NavigationBarHeight";
    public static String COMMON_UNDERSCORE = "_";

    /**
     * Starts as null, and nothing in this class assigns it, so readers must handle null until some
     * other code sets it.
     */
    public static String currentPageName;
    public static String DETECTION_SERVICE_CART = "DETECTION_SERVICE_CART";
    public static String HOME_BATCH_DELIVERY = "home_batch_delivery";
    public static String SINGLE_DELIVERY_CAR = "single_delivery_car";
    public static String REPLENISH_SINGLE_DELIVERY_CAR = "replenish_single_delivery_car";
    /**
     * A boolean static that defaults to false and keeps its value only while the process lives; a
     * restart resets it.
     */
    public static boolean HAS_SHOW_DELIVERY_PLAN_EXPIRE;


    /**
     * AI生成评语类型
     */
    public static class AIGenCommentType {

        public static final String AI_GEN_COMMENT_COUNT = "AI_GEN_COMMENT_COUNT";

        public static final String AI_GEN_COMMENT = "AI_GEN_COMMENT";

        public static final String SHORT = "SHORT";//生成一句话异常问题
        public static final String LONG = "LONG";//生成3句话异常问题
    }

    //检测相册的压缩 检测大小
    public static int UPLOAD_PIC_IGNORESIZE = 100;

    //首检ai 贵重物品、内饰、内饰  ai 识别照片压缩大小
    public static int FIRST_DETECTION_AI_PIC_IGNORE_SIZE = 300;

    /**
     * 检测项调取AI智能推荐记录拍摄过的照片加字段
     */
    public static String AI_ASSIST_UPLOAD_PIC_RESULT = "AI_ASSIST_UPLOAD_PIC_RESULT";
    public static String AI_ASSIST_MANUAL_DETECTION_TYPE = "AI_ASSIST_MANUAL_DETECTION_TYPE";

    public static String DETECTION_SOURCE_TYPE = "DETECTION_FROM_SOURCE_TYPE";

    public static final String ENABLE_CONFIG_GUANCE = "ENABLE_CONFIG_GUANCE";
    public static final String GUANCE_URL = "GUANCE_URL";
    public static final String GUANCE_APPID = "GUANCE_APPID";
    public static final String ONLINE_STAFF_STAR_NAME = "ONLINE_STAFF_STAR_NAME";
    public static final String GLOBAL_AI_ENABLE = "GLOBAL_AI_ENABLE";
    public static final String ALONE_NO_TIPS_PARTS = "NO_TIPS_PARTS";
    public static final String KEY_BOARD_HEIGHT = "KEY_BOARD_HEIGHT";
    public static final String ALONE_POINT_APPLY_RESULT = "ALONE_POINT_APPLY_RESULT";
    public static final String ALONE_RECENT_DATA = "ALONE_RECENT_DATA";
    public static final String ALONE_ANSWER_TYPE = "ALONE_ANSWER_TYPE";

    //相机标识
    public static final int DetectionCountType = 1;//检测独立标识
    /**
     * The two flags are 1 and 2, distinct values, so a single int can tell the detection source
     * from the work-report source.
     */
    public static final int WorkCountType = 2;//作业报告标识

    public static final String TOKEN_KEY = "token";
    public static final String DETECTION_AI_FAULT_IDENTIFICATION = "DETECTION_AI_FAULT_IDENTIFICATION";
    public static final String FIRST_DETECTION_DAMAGE_SINGLE_PIC_AI_KEY = "FIRST_DETECTION_DAMAGE_SINGLE_PIC_AI_KEY";
    public static final String FIRST_FAULT_LIGHT_AI_KEY = "FIRST_FAULT_LIGHT_AI_KEY";


    /**
     * 点检报告和作业告报同样需要答案的图片放到同一个储藏地
     */
    public static String DETECTION_ANSWER_DETAIL_MODIFY = "alone_detail_modify";

    // 当前点检下最大或者最小字段
    public static String DETECTION_MINOR_MAJOR_COUNT = "minor_major_Count";

    //已回答检测点数量
    public static String ALREADY_ANSWER_POINT_COUNT = "already_answer_point_count";

    //当前工单的AI辅助检测是否全部回答没有弹框后续进来直接跳转
    public static String DETECTION_QUESTION_AI_ASSIST_ANSWERED = "detection_question_ai_assist_answered";

    //当前工单的完整性检测是否全部回答没有弹框后续进来直接跳转
    public static String DETECTION_HAS_CLEAR_ANSWER = "detection_has_clear_answer";

    //AI点检功能最近拍摄照片的后缀
    public static String DETECTION_RECENT_PIC_SUFFIX = "recentPicSuffix";
    //AI点检功能最近检测点的后缀
    public static String DETECTION_RECENT_POINT_SUFFIX = "recentPointSuffix";

    public static String AI_ASSIST_MANUAL_ANSWER_LOC_PIC = "ai_assist_manual_answer_loc_pic";

    /**
     * 如果是在ai点检中   做点别的操作的时候需要返回这个地方继续点检
     */
    public static String IN_AI_ASSIST_ING = "in_ai_assist_ing";


    /**
     * 1防抖，可以用频率过滤，当有请求结果回来之前就点击按钮一直点击则不允许点击 2防止被反复点击来退出。
     */
    public static int ThrottleMIlls_Short = 300;
    /**
     * Two throttle windows, 300 and 500, held in non-final ints; changing either at run time
     * affects every place that reads it afterwards.
     */
    public static int ThrottleMIlls_Long = 500;


}
