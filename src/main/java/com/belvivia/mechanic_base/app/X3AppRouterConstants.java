/*
 * Holds the route path strings of the screens that modules open on their own, grouped in the
 * nested Router interface. Fields declared in an interface are implicitly public, static and
 * final, and these are compile-time constant strings, so Java copies their values into any class
 * that reads them; after changing a value, recompile every class that uses it or it keeps the old
 * path. Each path starts with a slash and has two or more segments, and several paths share a
 * first segment, such as "/main/", "/work/finish/" or "/alone/info/". The last segment of each
 * path names an activity. Some comments repeat, for example two say 单独的快修的界面, yet the paths they
 * describe differ, so pick a constant by its value, not its comment.
 */
package com.belvivia.mechanic_base.app;

/**
 * 需要独立运行在模块的路由地址记录
 */
public interface X3AppRouterConstants {

    /**
     * app中的 路由地址记录
     */
    interface Router {

        //开屏页面
        String SPLASH_MAIN = "/splash/SplashActivity";

        //相册查看是图片的界面
        String SHOW_IMAGE = "/showimage/ShowImageActivity";

        //直播扫码的界面
        String LIVE_SCAN = "/livescan/LiveScanActivity";

        //主车接收裁剪过后的图片显示的界面
        String MAIN_CUT = "/maincar/MainCarCutActivity";

        //快照输入车架号的界面
        String QUICK_CAMERA = "/quick/X3ProcessTakeSetActivity";

        //上传视频到直播界面的显示
        String UPLOAD_VIDEO = "/uploadvideo/UploadVideoLiveActivity";

        //扫码捐赠 捐赠成功界面
        String GIFT_SUCCESS = "/giftdonation/GiftDonationSuccessActivity";

        //快照主车界面
        String USE_APP = "/useapp/UseAppActivity";

        //直播车型列表界面
        String LIVE_CAR_LIST = "/livecarlist/LiveCarListActivity";

        //单独的快修的界面
        String NEW_ALONE_SERVICE = "/newalone/NewAloneServiceActivity";

        //有网页链接的快修的H5界面
        String WEB_ALONE_SERVICE = "/newalone/X3WebAloneServiceActivity";

        //登录包裹的界面
        String LOGIN_CONTAINER = "/logincontain/LoginContainerActivity";

        //登录选择界面
        String VIVIO_LOGIN_METHOD = "/login/X3SelectLoginMethodActivity";

        // 扫描绑定设备的界面
        String CAR_BIND_CODE = "/carbind/CarBindCodeActivity";

        //绑定车主车辆的界面
        String CAR_BIND_PHONE = "/carbind/X3CarBindPhoneActivity";

        //输入vin码的页面
        String HOME_VIN = "/homevin/X3HomeVinActivity";

        //车牌号查询车架号界面
        String HOME_CAR_NUM_VIN = "/homecarnumvin/X3CnCarNumVinActivity";

        //主页面的夹抓显示的界面
        String HOME_CAMERA = "/homecamera/HomeCameraActivity";

        //车主可视化
        String MAIN_VISIT = "/visit/VisitActivity";

        //聊天的会话界面
        String MAIN_MESSAGE = "/immessage/IMMessageActivity";

        //os系 主车界面
        String MAIN_LUNCHER = "/main/MainActivity";

        //非晚上
        String VIVIO_MAIN_LUNCHER = "/main/VivioMainActivity";

        //晚上
        String VIVIO_MAIN_MINI_LUNCHER = "/main/VivioMainMiniActivity";

        //mini主车界面
        String MAIN_MINI = "/mainmini/MainMiniActivity";

        //os系，触发拍摄界面
        String WORK_CAPTURE = "/capture/work/WorkCaptureActivity";

        //单独的快修的界面
        String MAIN_TAIN = "/newtain/alone/MainNewTainActivity";

        //语音 界面
        String MAIN_VOICE_TAIN = "/newtain/alone/X3VoiceMainNewTainActivity";

        //车主可视化界面
        String MAIN_SIVE = "/mechanic/alone/MainNewSiveTainActivity";

        //topic搜索页面
        String ALONE_SEARCH = "/search/alone/AloneSearchActivity";

        //录制单独交互的页面
        String MAIN_FFMPEG = "/newtain/maintain/X3FFmpegActivity";

        //点检申请结果的列表界面
        String ALONE_POINT_APPLY_RESULT = "/pointapply/X3PointApplyResultListActivity";

        //地面推车的显示的界面
        String GROUND_PUSH = "/webview/ground/GroundPushActivity";

        //传送报告的界面
        String SEND_REPORT = "/report/send/SendReportActivity";

        //直播主页面
        String LIVE_MAIN = "/live/main/X3LiveActivity";

        //服务工单列表
        String SERVICE_LIST = "/service/list/X3ServiceListActivity";

        //提交工单的界面
        String WORK_FINISH = "/work/finish/X3WorkFinishActivity";

        //传送第三方自定义消息
        String SHARE_MSG_INFO = "/share/msg/X3SendShareMsgActivity";

        // 替换点检结果页面一系列页面跳转的新页面
        String WORK_FINISH_NEW = "/work/finish/X3AloneWorkFinishNewActivity";

        // AI生成话术
        String AI_GEN_TALKING_POINT = "/work/finish/X3AiTalkingPointsActivity";

        //检测工单的界面
        String DETECTION_FINISH_PATH = "/work/finish/X3DetectionFinishActivity";

        //在自有联络中使用的维修专用工单
        String REPAIR_WORK_FINISH_PATH = "/work/finish/X3WorkFinishActivityNew";

        //独立模块自有服务工单列表界面
        String SERVICE_INFO = "/serviceinfo/service/X3ServiceInfoActivity";

        //扫码创建服务工单的界面
        String CREATE_SERVICE = "/create/service/X3CreateServiceActivity";

        //点检的结果单独的一个界面
        String ALONE_INFO = "/alone/info/X3AloneActivity";

        //语音点检
        String VOICE_DETECTION_INFO = "/alone/info/X3VoiceInspectionActivity";

        //viviio详检
        String VIVIO_DETECTION_INFO = "/alone/info/X3ViVioDetectionActivity";

        //维保计划项
        String MAINTAIN_PLANE = "/serviceinfo/service/X3OriginalFactoryPlaneActivity";

        //直播播放界面
        String LIVE_PLAY = "/main/X3LiveVideoPlayActivity";

        //创建二手车业务工单（车牌没有）
        String CREATE_USED_CAR_SERVICE = "/base/X3CreateUsedCarServiceActivity";

        //快修 po单维修项
        String OP_QUOTE = "/quote/X3QuoteActivity";

        //////////////////////////////vivio模块///////////////////
        String MAIN_QR_HAND_CAR = "/main/QrHandCarActivity";

        /**
         * This path sits under the vivio divider, but its first segment is "/vivio/" while the
         * other paths in that block start with "/main/". It is also one of the few constants here
         * with no comment of its own.
         */
        String VIVIO_CAMERA = "/vivio/X3VivioCameraActivity";

        //通卖vivio到店页面
        String VIVIO_SEARCH_ARRIVE_LEFT_CAR = "/main/VivioSearchArriveLeftCarActivity";

        //通卖vivio播放页面
        String VIVIO_AUDIO_DETAIL = "/main/VivioAudioDetailActivity";
    }
}
