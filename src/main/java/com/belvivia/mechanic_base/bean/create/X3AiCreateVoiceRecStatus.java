package com.belvivia.mechanic_base.bean.create;

/**
 * 语音状态值
 */
public interface X3AiCreateVoiceRecStatus {
    // 成功
    String SUC = "SUC";
    // 失败
    String FAIL = "FAIL";
    // 识别中
    String RECING = "RECING";
}
