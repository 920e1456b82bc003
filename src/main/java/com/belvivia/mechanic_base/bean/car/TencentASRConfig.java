/*
 * Plain holder of three strings: an app id, a secret id and a secret key.
 */
package com.belvivia.mechanic_base.bean.car;

/**
 * @Description: 第三方ASR实时语音识别配置
 */
public class TencentASRConfig {

    public String secretKey;
    public String secretId;
    public String appid;

}
