/*
 * Integer codes for the visual diagnosis analysis state: 0 means not analysed, 1 analysing, and 2
 * or 3 recognised. IntDef lets lint flag any other int passed where this type annotates.
 */
package com.belvivia.mechanic_base.def.alone;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * ai综合检测 -> 视觉诊断(分析状态)
 */
@IntDef(value = {AiAssistStatus.IDENTIFICATION_NO,AiAssistStatus.IDENTIFICATION_ING,AiAssistStatus.IDENTIFICATION_SUCCESS,AiAssistStatus.IDENTIFICATION_FAILED})
@Retention(RetentionPolicy.SOURCE)
public @interface AiAssistStatus {
    int IDENTIFICATION_NO=0; //未分析
    int IDENTIFICATION_ING=1; //分析中
    int IDENTIFICATION_SUCCESS=2; //已识别，识别成功
    int IDENTIFICATION_FAILED=3; //已识别，所有失败
}
