/*
 * String keys naming which input control a standalone check container shows: plain number input,
 * option choice, year-month picker, tyre choice, percent slider or tyre number input. Each value
 * is spelled exactly as its constant name, so received strings must match case exactly; lint
 * checks annotated uses only at source level.
 */
package com.belvivia.mechanic_base.def.alone;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 类描述：单独检测容器状态
 */
@StringDef(value = {AloneContainerStatusDef.NUMBER, AloneContainerStatusDef.CHOICE, AloneContainerStatusDef.YEAR_MONTH_CHOICE, AloneContainerStatusDef.TYRE_CHOICE, AloneContainerStatusDef.PERCENT_SLIDER, AloneContainerStatusDef.TYRE_NUMBER})
@Retention(RetentionPolicy.SOURCE)
public @interface AloneContainerStatusDef {
    String NUMBER = "NUMBER";                   //输入框
    String CHOICE = "CHOICE";                   //选项通过
    String YEAR_MONTH_CHOICE = "YEAR_MONTH_CHOICE";     //年月选择
    String TYRE_CHOICE = "TYRE_CHOICE";             // 胎噪轮胎选择
    String PERCENT_SLIDER = "PERCENT_SLIDER";           // 油耗拖动百分比
    String TYRE_NUMBER = "TYRE_NUMBER";             // 胎噪输入框 （包含 推荐尺寸）
}
