/*
 * Defines int codes 0 to 4 for the kinds of work-order photo operations; annotation fields are
 * implicitly public static final.
 */
package com.belvivia.mechanic_base.def.finish;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Retained only in source, so the compiler discards every use of this annotation.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface X3WorkType {
    /**
     * 正常工单
     */
    int Type_Work = 0;
    /**
     * 单独拍照工单
     */
    int Type_Alone = 1;
    /**
     * 第一次操作
     */
    int Type_First = 2;
    /**
     * 完成工单操作
     */
    int Type_Order_Done = 3;
    /**
     * 重新拍照
     */
    int RE_WORK = 4;
}
