package com.belvivia.mechanic_base.bean.alone.voicedetection;

// 创建detection订单 刷新  list中 detection中 正式解析完成/正式解析中 状态
public class X3DetectionOrderVoiceParsingBean  {
    /**
     * true marks formal parsing as in progress and false as finished, for the recording in
     * upLoadId.
     */
    public boolean isParsing;
    public String upLoadId;
}
