/*
 * Lint-only string type for the kinds of content the AI work-assist view shows. With SOURCE
 * retention the annotation is dropped at compile time, so callers pass plain strings and only the
 * IDE checks them against these six values.
 */
package com.belvivia.mechanic_base.def.ai;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 类描述：ai工作辅助展示数据的类型
 * 类名称：AiAssistShowContentType
 */
@StringDef(value = {AiAssistShowContentType.PRE_DETECTION, AiAssistShowContentType.DETECTION, AiAssistShowContentType.TOP_TIPS, AiAssistShowContentType.HISTORY_RECORDS, AiAssistShowContentType.ASK_TIPS, AiAssistShowContentType.CAR_ASK_TIPS})
@Retention(RetentionPolicy.SOURCE)
public @interface AiAssistShowContentType {
    String PRE_DETECTION = "PRE_DETECTION";
    String DETECTION = "DETECTION";
    String TOP_TIPS = "TOP_TIPS";
    String HISTORY_RECORDS = "HISTORY_RECORDS";
    String ASK_TIPS = "ASK_TIPS";
    String CAR_ASK_TIPS = "CAR_ASK_TIPS";
}
