package com.belvivia.mechanic_base.bean.alone.voicedetection;

//刷新语音分析结果
public class VivioAudioAnalyzeResultRefreshBean {
}
