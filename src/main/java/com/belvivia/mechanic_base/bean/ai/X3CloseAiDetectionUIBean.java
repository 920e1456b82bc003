package com.belvivia.mechanic_base.bean.ai;

//老的AI检测退出
public class X3CloseAiDetectionUIBean {
}
