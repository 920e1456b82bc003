/*
 * Defines detection progress codes 0 to 5, from not started through reserved; each field is an
 * implicitly static final int.
 */
package com.belvivia.mechanic_base.def.mainnewsive;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention: uses of the annotation vanish after compiling, while the constants are
 * inlined.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DetectionWorkStatus {
    /**
     * 未开工
     */
    int NO_START = 0;
    /**
     * 检测中
     */
    int WORKING = 1;
    /**
     * 检测完成
     */
    int FINISH = 2;
    /**
     * 取消检测
     */
    int CANCLE = 3;
    /**
     * 重新检测
     */
    int REDO = 4;

    /**
     * 预留阶段
     */
    int RESERVE = 5;
}
