package com.belvivia.mechanic_base.bean.alone.voicedetection;

// 刷新语音订单的检测 一键生成AI检测的fragment
public class X3CreateVoiceOrderRefreshDetectionFragmentBean {
}
