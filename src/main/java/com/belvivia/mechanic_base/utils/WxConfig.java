/*
 * Holds WeChat app and mini-program settings as static members; the two app ids are fixed
 * constants, while the mini-program flag, id, share cover URLs and type are mutable statics, and
 * the URLs and type start as null until code assigns them.
 */
package com.belvivia.mechanic_base.utils;

/**
 * Description:Wx配置
 */
public class WxConfig {

    /**
     * Compile-time constants are inlined into the classes that read them.
     */
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String UK_APP_ID = "YOUR_WX_APP_ID";


    /**
     * 微信小程序是否开启
     */
    public static boolean miniProgramEnabled = true;
    /**
     * 微信小程序原始ID
     */
    public static String MINI_ID = "YOUR_WX_MINI_PROGRAM_ID";

    /**
     * 微信小程序---分享到微信好友时验车的封面地址
     */
    public static String miniProgramThumbInspectionUrl;

    /**
     * 微信小程序---分享到微信好友时维修施工的封面地址
     */
    public static String miniProgramThumbWorkUrl;

    /**
     * 微信小程序---分享到微信好友时电瓶的封面地址
     */
    public static String miniProgramThumbBatteryUrl;

    /**
     * 微信小程序---分享到微信好友时证书的封面地址
     */
    public static String miniProgramThumbCertificateUrl;

    /**
     * 微信小程序---分享到微信好友时默认的封面地址
     */
    public static String miniProgramThumbDefaultUrl;

    /**
     * 小程序类型
     */
    public static String miniProgramType;

}
