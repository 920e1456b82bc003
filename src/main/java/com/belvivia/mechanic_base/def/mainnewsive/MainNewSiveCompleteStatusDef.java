/*
 * Defines completion codes 0 to 4, combining whether an answer was given with whether the work
 * order was touched or the detection order finished.
 */
package com.belvivia.mechanic_base.def.mainnewsive;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept only in source, so the compiled classes carry no trace of this annotation.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MainNewSiveCompleteStatusDef {
    /**
     * 未作答，未完成
     */
    int NO_ANSWER_NO_FINISH = 0;
    /**
     * 已作答完成
     */
    int ANSWER_TO_FINISH = 1;
    /**
     * 未作答，动了工单
     */
    int ADVANCE_TO_WORK = 2;
    /**
     * 未作答，未动工单
     */
    int NO_ADVANCE_TO_WORK = 3;

    /**
     * 已经完成检测工单
     */
    int ALREADY_FINISH_CHECK_WORK = 4;
}
